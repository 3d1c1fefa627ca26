/*
 * An exit dialog built on SimpleDialog. It loads the exit_dialog layout and adds a third, "hidden"
 * button next to the inherited ones. Confirm, cancel and hidden clicks all go through this class's
 * onClickListener. The hidden action reports R.id.btn_dialog_hidden to onDialogClickListener when
 * one is set, and otherwise dismisses.
 */
package cn.syrotor.imusic.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.syrotor.imusic.R;

/**
 * Exit dialog
 *
 */
public class ExitDialog extends SimpleDialog {
	
	//添加隐藏btn
	private Button mBtn_hidden;
	//隐藏btn点击时类型
	public final static int BTN_TYPE_HIDDEN = 2;
	
	public ExitDialog(Context pContext) {
		// The layout is set only after the superclass constructor, then initContentView binds
		// views from exit_dialog.
		super(pContext, R.style.THeme_Dialog_NoFrame);

        setContentView(R.layout.exit_dialog);
        mContext = pContext;
        initContentView();
	}

	/**
	 * 初始化组件
	 */
	public void initContentView() {
		// The superclass binds its views first, and then the hidden button is looked up in the
		// same layout.
		super.initContentView();
        
        mBtn_hidden = (Button)this.findViewById(R.id.btn_dialog_hidden);
        mBtn_hidden.setOnClickListener(onClickListener);
	}
	
	/**
	 * The id goes to the superclass first, so its ids keep working, and BTN_TYPE_HIDDEN (2) is
	 * then handled here.
	 */
	public void setButtonText(int id,String text) {
		super.setButtonText(id, text);
		switch (id) {
		case BTN_TYPE_HIDDEN:
			mBtn_hidden.setText(text);
			break;

		default:
			break;
		}
	}
	
	public void setButtonText(int id,int resId) {
		super.setButtonText(id, resId);
		switch (id) {
		case BTN_TYPE_HIDDEN:
			mBtn_hidden.setText(resId);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Instance fields are set up before the constructor body runs, so this listener exists by the
	 * time the constructor calls initContentView.
	 */
	public android.view.View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_dialog_sure:
				confirm();
				break;
			case R.id.btn_dialog_cancel:
				cancel();
				break;
			case R.id.btn_dialog_hidden:
				hidden();
				break;
			default:
				break;
			}			
		}
	};
	
	/**
	 * Like confirm, this hands the click to the listener with the button's view id as "which".
	 * Without a listener it only dismisses.
	 */
	protected void hidden() {
		if (onDialogClickListener != null) {
			onDialogClickListener.onClick(this, R.id.btn_dialog_hidden);
		}
		else {
			super.dismiss();
		}
	}
	
	/**
	 * Held menu-key repeats are consumed, and everything else takes the superclass's dispatch
	 * path.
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
