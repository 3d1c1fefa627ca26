/*
 * Shows a frameless prompt with two ways to get a picture. The camera path asks a capture app to
 * write its photo to head.png in the app's image folder, and the album path opens the system
 * picker for any image. Both paths launch through the hosting activity's startActivityForResult,
 * so each result comes back to that activity's onActivityResult under that path's request code.
 * The dialog dismisses itself right after launching.
 */
package cn.syrotor.imusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.util.Constant;

import java.io.File;

public class PhotoSelDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * The context must be an Activity, because camera() and album() cast it to one to start the
	 * activity for a result; any other context throws a ClassCastException on click.
	 */
	public PhotoSelDialog(Context context) {
		super(context, R.style.THeme_Dialog_NoFrame);
		mContext = context;
		setContentView(R.layout.dialog_photo_sel);
		initContentView();
	}
	public Button mBtn_call;
	public Button mBtn_sendSms;
	
	public Button mBtn_confirm;
	public Context mContext;
	public TextView mTv_title;
	public void initContentView() {
		mTv_title = (TextView) findViewById(R.id.dialog_title);
		mTv_title.setText(R.string.dl_title_prompt);
		Button bt=(Button)findViewById(R.id.dl_camera_btn);
		bt.setOnClickListener(this);
		Button bt1=(Button)findViewById(R.id.dl_album_btn);
		bt1.setOnClickListener(this);
		mBtn_confirm = (Button) findViewById(R.id.btn_dialog_sure);
		mBtn_confirm.setText("下次吧~~~");
		mBtn_confirm.setOnClickListener(this);
	}
	
	private void camera(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   
		// EXTRA_OUTPUT makes the capture app save the full picture to this file rather than return
		// a small bitmap in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constant.STORAGE_IMAGE, "head.png")));
		((Activity)mContext).startActivityForResult(intent, 2012091801);
		dismiss();
	}
	
	private void album(){
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); 
        ((Activity)mContext).startActivityForResult(intent, 2012091802);
		dismiss();
	}
	
	private void confirm() {
		dismiss();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_sure: {
			confirm();
			break;
		}
		case R.id.dl_camera_btn:{
			camera();
			break;
		}
		case R.id.dl_album_btn:{
			album();
			break;
		}
		}
	}
	/**
	 * Only repeated menu-key events (repeat count above zero) are swallowed; a first press and all
	 * other keys get the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//屏蔽菜单键
	    if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
	        return true;
	    }
	    return super.dispatchKeyEvent(event);
	}
}
