/*
 * Extends BaseDialog with a cancel button and an optional text field that stays hidden until a
 * hint is set. Clicks route through onClickListener to confirm or cancel, and cancel also reports
 * the cancel button id to onDialogClickListener when one is set.
 */
package cn.syrotor.imusic.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.syrotor.imusic.R;

public class SimpleDialog extends BaseDialog {
	public static final int BTN_TYPE_CANCEL = 1;

	public Button mBtn_cancel;
	
	public EditText mEt_content;
	public SimpleDialog(Context context) {
		super(context, R.style.THeme_Dialog_NoFrame);
		mContext = context;
		setContentView(R.layout.simple_dialog);
		initContentView();
	}

	/**
	 * Sets no layout and binds no views, so the caller must set a content view and call
	 * initContentView before any method that touches mEt_content or mBtn_cancel.
	 */
	public SimpleDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
	}

    public void initContentView() {
    	super.initContentView();
    	mEt_content = (EditText)findViewById(R.id.simple_dialog_content_et);
    	mEt_content.setVisibility(View.GONE);
    	
    	mBtn_cancel = (Button)findViewById(R.id.btn_dialog_cancel);
    	
    	mBtn_cancel.setOnClickListener(onClickListener);
    }
    
	public void setContentHint(String hint, String text) {
		mEt_content.setVisibility(View.VISIBLE);
		mEt_content.setHint(hint);
		mEt_content.setText(text);
	}
	
	public void setContentHint(int hintId) {
		mEt_content.setVisibility(View.VISIBLE);
		mEt_content.setHint(hintId);
	}
	
	public void setEnable(boolean enable) {
		mEt_content.setEnabled(enable);
	}
	
	public String getContentText() {
		return mEt_content != null ? mEt_content.getEditableText().toString() : null;
	}

	
	/**
	 * The base class handles the type first. Here only BTN_TYPE_CANCEL (1) is handled, and other
	 * values change nothing in this class.
	 */
	public void setButtonText(int btn_type, String text) {
		super.setButtonText(btn_type, text);
		
		switch (btn_type) {
		case BTN_TYPE_CANCEL:
			mBtn_cancel.setText(text);
			break;
			
		default:
			break;
		}
	}
	
	public void setButtonText(int btn_type, int textId) {
		super.setButtonText(btn_type, textId);
		
		switch (btn_type) {
		case BTN_TYPE_CANCEL:
			mBtn_cancel.setText(textId);
			break;
			
		default:
			break;
		}
	}
    
    public View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_dialog_sure:
				confirm();
				break;
				
			case R.id.btn_dialog_cancel:
				cancel();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * The platform's back-key handling also calls cancel on a cancelable dialog, so the back key
	 * notifies the listener just as the cancel button does.
	 */
	public void cancel() {
		super.cancel();
		if (onDialogClickListener != null) {
			onDialogClickListener.onClick(this, R.id.btn_dialog_cancel);
		}
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
