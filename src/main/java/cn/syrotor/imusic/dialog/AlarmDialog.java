/*
 * A frameless dialog that offers two uses for a ringtone Uri: make it the system's default alarm
 * sound, or open an alarm app to change an existing alarm. Both buttons route through onClick,
 * which dismisses the dialog after acting.
 */
package cn.syrotor.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrotor.imusic.R;

public class AlarmDialog extends Dialog implements Button.OnClickListener{
	
	//上下文
	protected Context mContext;
	/**
	 * This is the sound chosen by the caller. It is used only by the confirm button.
	 */
	private Uri uri;

	public AlarmDialog(Context context, Uri uri) {
		super(context,R.style.THeme_Dialog_NoFrame);
		mContext = context;
		this.uri = uri;

		setContentView(R.layout.weixinshare);
		((ImageView)findViewById(R.id.dialog_title_left_image)).setImageResource(R.drawable.icon_weixin);
		TextView titleTv = (TextView)findViewById(R.id.dialog_title);
		Button btnConfirm = (Button)findViewById(R.id.btn_dialog_sure);
		Button btnCancel = (Button)findViewById(R.id.btn_dialog_cancel);
		
		btnConfirm.setText("设为默认闹钟");
		btnCancel.setText("为已有闹钟修改铃声");
		titleTv.setText("闹钟");
		
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_sure://默认闹钟
			// The constructor's uri is written as the actual default for the alarm ringtone type.
			RingtoneManager.setActualDefaultRingtoneUri(mContext,
					RingtoneManager.TYPE_ALARM, uri);
			break;
		case R.id.btn_dialog_cancel://为已有闹钟修改铃声
			Intent itent = new Intent();
			// The intent carries no hour, minute or ringtone extras, so the alarm app opens
			// without presets.
			itent.setAction(AlarmClock.ACTION_SET_ALARM);
			mContext.startActivity(itent);
			break;

		default:
			break;
		}
		
		// This runs for every click, including unknown ids, so the dialog always closes after a
		// button press.
		dismiss();
       
	}

}
