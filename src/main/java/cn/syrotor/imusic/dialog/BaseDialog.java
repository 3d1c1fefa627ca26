/*
 * A frameless dialog base with a title, an optional HTML content line and a single confirm button.
 * The one-argument constructor loads base_dialog and binds those views. The two-argument
 * constructor leaves layout and binding to a subclass. A confirm click either goes to a
 * DialogInterface.OnClickListener, if one is set, or dismisses the dialog.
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

public class BaseDialog extends Dialog {

	/**
	 * This is the only button id the setButtonText overloads here respond to.
	 */
	public final static int BTN_TYPE_SURE = 0;

	//上下文
	public Context mContext;

	//标题
	public TextView mTv_title;
	//内容
	public TextView mTv_content;

	public Button mBtn_confirm;

	public DialogInterface.OnClickListener onDialogClickListener;

	/**
	 * This listener reacts only to the confirm button's id. Other views wired to it do nothing.
	 */
	private android.view.View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_dialog_sure:
				confirm();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Default Dialog,just default title and Sure button.
	 * @param context
	 */
	public BaseDialog(Context context) {
		super(context, R.style.THeme_Dialog_NoFrame);

		mContext = context;
		setContentView(R.layout.base_dialog);
		initContentView();
	}

	/**
	 * Dialog for more,You can custom the dialog view by yourself.
	 * You should set the view in your subclass by setContentView(). 
	 * @param context
	 * @param id
	 */
	public BaseDialog(Context context, int id) {
		// This constructor neither loads a layout nor calls initContentView. The view fields stay
		// null until the subclass sets its content view and binds them.
		super(context, id);

		mContext = context;
	}

	public void initContentView() {
		mTv_title = (TextView)this.findViewById(R.id.dialog_title);
		mTv_content = (TextView)this.findViewById(R.id.simple_dialog_content_tv);
		// The content line stays hidden until setContentText is called, so a title-only dialog
		// shows no empty text line.
		mTv_content.setVisibility(View.GONE);

		mBtn_confirm = (Button)this.findViewById(R.id.btn_dialog_sure);
		mBtn_confirm.setOnClickListener(onClickListener);
	}

	public void setTitle(CharSequence title) {
		mTv_title.setText(title);
	}

	public void setTitle(int resId) {
		mTv_title.setText(resId);
	}

	@SuppressWarnings("deprecation")
	public void setContentText(CharSequence content) {
		mTv_content.setVisibility(View.VISIBLE);
		mTv_content.setText(Html.fromHtml((String) content));
	}   

	/**
	 * Resource text goes through the CharSequence overload, so it must also resolve to a plain
	 * String.
	 */
	public void setContentText(int resId) {
		setContentText(mContext.getText(resId));
	}

	public void setContentTextSize(int size) {
		mTv_content.setTextSize(size);
	}

	public void setButtonText(int id,String text) {
		switch (id) {
		case BTN_TYPE_SURE:
			mBtn_confirm.setText(text);
			break;
		default:
			break;
		}
	}

	public void setButtonText(int id,int resId) {
		switch (id) {
		case BTN_TYPE_SURE:
			mBtn_confirm.setText(resId);
			break;
		default:
			break;
		}
	}

	/**
	 * When a listener is set, it must dismiss the dialog itself.
	 * @param listener
	 */
	public void setOnDialogClickListener(DialogInterface.OnClickListener listener) {
		onDialogClickListener = listener;
	}

	/**
	 * The listener receives R.id.btn_dialog_sure as its "which" argument, not a DialogInterface
	 * button constant. Without a listener the dialog just dismisses.
	 */
	public void confirm() {
		if (onDialogClickListener != null) {
			onDialogClickListener.onClick(this, R.id.btn_dialog_sure);
		}
		else {
			super.dismiss();
		}
	}

	/**
	 * Held menu-key repeats are eaten, and everything else goes to default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {    	
		/*
		 * Disable menu key,
		 */
		if (event.getRepeatCount() > 0) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
