/*
 * Two-button dialog with a custom title, an optional HTML-rendered message, and confirm and cancel
 * buttons. Without a listener, either button just dismisses. With one set, the listener gets the
 * clicked button's view id as its which argument, and the dialog stays open unless the listener
 * closes it.
 */
package cn.syrotor.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.syrotor.imusic.R;

public class TwoButtonDiaLog extends Dialog {
	public static final int BTN_TYPE_SURE = 0;
	public Context mContext;
	public Button mBtn_confirm;
	public Button mBtn_cancel;
	public TextView mTv_title;
	public TextView mTv_content;
	 public DialogInterface.OnClickListener onDialogClickListener;
	public TwoButtonDiaLog(Context context) {
		super(context, R.style.THeme_Dialog_NoFrame);
		mContext = context;
		setContentView(R.layout.basetwodialog);
		initContentView();
	}

	/**
	 * Sets no layout and binds no views; the caller must set a content view and call
	 * initContentView before using any setter.
	 */
	public TwoButtonDiaLog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
	}

	public void initContentView() {

		mTv_title = (TextView) findViewById(R.id.dialog_title);
		mTv_content = (TextView) findViewById(R.id.simple_dialog_content_tv);
		mTv_content.setVisibility(View.GONE);

		mBtn_confirm = (Button) findViewById(R.id.btn_dialog_sure);
		mBtn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);

		mBtn_confirm.setOnClickListener(onClickListener);
		mBtn_cancel.setOnClickListener(onClickListener);
	}
     
	public void setmBtn_confirmText(String confirmText){
		mBtn_confirm .setText(confirmText);
	}
	public void setmBtn_cancelText(String cancelText){
		mBtn_cancel .setText(cancelText);
	}
	
	/**
	 * Writes to the layout's own title view rather than the window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTv_title.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		mTv_title.setText(titleId);
	}

	/**
	 * The text is parsed as HTML, so tags such as <b> are rendered, and the view is made visible.
	 */
	public void setContentText(CharSequence content) {
		mTv_content.setVisibility(View.VISIBLE);
		mTv_content.setText(Html.fromHtml((String) content));
		
	}
    
	
	/**
	 * Loads the resource text and routes it through the CharSequence overload.
	 */
	public void setContentText(int resId) {
		setContentText(mContext.getText(resId));
	}
    
	//设置content字体大小
    public void setContentTextSize(int textSize) {
		mTv_content.setTextSize(textSize);
	}

	/**
	 * Only BTN_TYPE_SURE (0) is handled; the cancel label is set with setmBtn_cancelText.
	 */
	public void setButtonText(int id, String text) {
		switch (id) {
		case BTN_TYPE_SURE:
			mBtn_confirm.setText(text);
			break;

		default:
			break;
		}
	}

	public void setButtonText(int id, int textId) {
		switch (id) {
		case BTN_TYPE_SURE:
			mBtn_confirm.setText(textId);
			break;

		default:
			break;
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_dialog_sure:
				confirm(R.id.btn_dialog_sure);
				break;

			case R.id.btn_dialog_cancel:
				confirm(R.id.btn_dialog_cancel);
				break;

			default:
				break;
			}

		}
	};


	
	public void setOnDialogClickListener(DialogInterface.OnClickListener ocListener) {
		onDialogClickListener = ocListener;
	}
	
	/**
	 * type is a view id such as R.id.btn_dialog_sure, not a DialogInterface.BUTTON_ constant.
	 */
	public void confirm(int type) {
		if (onDialogClickListener != null) {
			onDialogClickListener.onClick(this, type);
		} else {
			super.dismiss();
		}
	} 
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A held MENU key's repeats are dropped here; the first event still passes.
		if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
