/*
 * Runs as an activity with a dialog layout and offers three ways to enable the service named in
 * the prompt: a prefilled SMS, a direct call, or a code requested through CrbtService. The SMS and
 * call paths launch their action and finish at once. The code path finishes only after the request
 * succeeds with a nonzero code, which it stores in IMusicApplication.openCrbtCode before it opens
 * CrbtOpenActivity.
 */
package cn.syrotor.imusic.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.CrbtOpenActivity;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.user.SeqCode;
import cn.syrotor.imusic.receiver.SmsReceiver;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.util.CommonUtils;

public class RegCrbtDialog extends Activity implements View.OnClickListener {
	public Button mBtn_call;
	public Button mBtn_sendSms;

	public Button mBtn_confirm;
	public Context mContext;
	public TextView mTv_title, reg_title;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		setContentView(R.layout.reg_crbt_dialog);
		initContentView();
	}

	public void initContentView() {
		mTv_title = (TextView) findViewById(R.id.dialog_title);
		mTv_title.setText(R.string.dl_title_prompt);
		reg_title = (TextView) findViewById(R.id.reg_crbt_content_tv);
		// IMusicApplication.sUser must already be set when this activity starts, since its phone
		// number is built into the prompt text.
		reg_title.setText("我们检测到您的号码(" + IMusicApplication.sUser.getPhoneNum() + ")尚未开通彩铃功能，您可以通过以下方式开通,继续订购彩铃。");
		Button bt1 = (Button) findViewById(R.id.reg_crbt_sendsms_btn);
		bt1.setOnClickListener(this);
		Button bt2 = (Button) findViewById(R.id.reg_crbt_call_btn);
		bt2.setOnClickListener(this);
		Button bt3 = (Button) findViewById(R.id.reg_crbt_client_btn);
		bt3.setOnClickListener(this);

		mBtn_confirm = (Button) findViewById(R.id.btn_dialog_sure);
		mBtn_confirm.setText("以后再说");
		mBtn_confirm.setOnClickListener(this);
	}

	private void sendSms() {
		Uri smsToUri = Uri.parse("smsto:10001");   
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);   
		intent.putExtra("sms_body", "KTQCLY");   
		mContext.startActivity(intent);
		// 开通短信从 118100 回来时由 SmsReceiver 标记为彩铃用户（它在应用上下文上注销自己）
		IMusicApplication.registerCrbt = true;
		// Registered on the application context rather than this activity, so the receiver stays
		// registered after finish() below destroys the activity; the registerCrbt flag is set just
		// before it.
		getApplicationContext().registerReceiver(new SmsReceiver(), new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		finish();
	}

	private void call() {
		String num = "10000";
		Uri callUri = Uri.parse("tel:" + num);
		// ACTION_CALL dials at once without showing the dialer, which needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, callUri);
		mContext.startActivity(intent);
		finish();
	}

	private void confirm() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_sure: {
			confirm();
			break;
		}
		case R.id.reg_crbt_client_btn: {
			openCrbtCode();
			break;
		}
		case R.id.reg_crbt_sendsms_btn: {
			sendSms();
			break;
		}
		case R.id.reg_crbt_call_btn: {
			call();
			break;
		}
		}
	}

	private void openCrbtCode() {
		CrbtService crbtService = CrbtService.getInstance();
		crbtService.openCrbtCode(mContext, new INetComplete() {
			@Override
			public void complete(boolean isSuc, Object result) {
				// A failed request, a null result or a seq code of 0 does nothing, so the activity
				// stays open and the user can pick another option. Only a nonzero code is kept:
				// 123456, for example, is stored as the string "123456" before CrbtOpenActivity
				// opens.
				if (isSuc && (result != null)) {
					SeqCode validCode = (SeqCode) result;
					if (validCode.getSeqCode() != 0) {
						IMusicApplication.openCrbtCode = String.valueOf(validCode.getSeqCode());
						Intent intent = new Intent(mContext, CrbtOpenActivity.class);
						mContext.startActivity(intent);
						CommonUtils.showToast(mContext, "验证码已发送，请注意查收");
						confirm();
					}
				}
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 屏蔽菜单键
		if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
