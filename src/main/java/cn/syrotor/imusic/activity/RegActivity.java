/*
 * Signs a user in with a phone number and an SMS verification code. onCreate keeps Sina Weibo
 * extras, registers an SmsReceiver and calls LoginService.login. The code button asks LoginService
 * for a code; the returned sequence number is kept in IMusicApplication.loginSeqCode and starts a
 * 60-second countdown on the button. The confirm button validates both fields and sends the
 * sequence number with the typed code to LoginService.regUser, which on success stores the User,
 * broadcasts a login action and opens MainTabFlingActivity. onDestroy stops the countdown and
 * unregisters the receiver.
 */
package cn.syrotor.imusic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.user.SeqCode;
import cn.syrotor.imusic.model.user.User;
import cn.syrotor.imusic.receiver.SmsReceiver;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.service.LoginService;
import cn.syrotor.imusic.service.RecordMessage;
import cn.syrotor.imusic.test.LogE;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

public class RegActivity extends BaseActivity {
    private EditText phoneEditText;
    private EditText codeEditText;
    private Button codeButton;
    private Button regButton;
    private String mSinaWeiboToken;
    private String mSinaWeiboId;
    private String mSinaExpireIn;
    private Context mContext;
    private SeqCode seqCode;
    private SmsReceiver smsReceiver;
    private TitleRelativeLayout reg_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg);
        mContext = this;
        Intent intent = getIntent();
        // The Sina Weibo id, token and expiry come from the starting Intent and are null when
        // those extras are absent.
        mSinaWeiboId = intent.getStringExtra("sinaId");
        mSinaWeiboToken = intent.getStringExtra("sinaToken");
        mSinaExpireIn = intent.getStringExtra("sinaExpireIn");
        
        smsReceiver = new SmsReceiver();
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        initview();
        LoginService.login(this);
    }
    /**
     * Seconds left on the code button's countdown; the Runnable decrements it and resets it to 60
     * on reaching zero, so the next request starts from a full minute.
     */
    private int recLen = 60;
    /**
     * Used only to post the countdown Runnable; its handleMessage adds nothing beyond the default.
     */
    private Handler handler = new Handler() {

	public void handleMessage(Message msg) {

	    super.handleMessage(msg);
	}
    };
    /**
     * Runs once per second. The first run, one second after a successful request, shows 59, and
     * the sixtieth run brings recLen to 0, makes the button clickable again and restores its label
     * instead of reposting.
     */
    private Runnable runnable = new Runnable() {

	@Override
	public void run() {
	    recLen--;
	    codeButton.setText("重新获取(" + recLen + ")");
	    if (recLen <= 0) {
		codeButton.setClickable(true);
		codeButton.setText("获取验证码");
		recLen = 60;
	    } else {
		handler.postDelayed(this, 1000);
	    }
	}
    };

    private void initview() {
	reg_title = (TitleRelativeLayout) findViewById(R.id.reg_title);
	reg_title.setTitleTvText("登录");
	reg_title.setBackbuttonVisibility(View.VISIBLE);
	reg_title.setTitle_btnVisibility(View.INVISIBLE);
	((TextView) findViewById(R.id.tv_title)).setText("登录");
	phoneEditText = (EditText) findViewById(R.id.reg_phonenum_et);
	codeEditText = (EditText) findViewById(R.id.reg_code_et);
	codeButton = (Button) findViewById(R.id.reg_code_bt);
	regButton = (Button) findViewById(R.id.reg_sure_bt);
	codeButton.setOnClickListener(onclick);
	regButton.setOnClickListener(onclick);
    }

    private View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both fields are read on every click, whichever button was pressed.
            String phonenum = phoneEditText.getText().toString();
            String code = codeEditText.getText().toString();
            switch (v.getId()) {
            case R.id.reg_code_bt:
                // 获取验证码
                if (StringUtils.checkPhoneNum(phonenum)) {
                    getVerifycode(mContext, phonenum);
                } else {
                    CommonUtils.showToast(mContext, "请输入正确的手机号码");
                    phoneEditText.requestFocus();
                }
                break;
            case R.id.reg_sure_bt:
                // 登陆或者注册
                if (checkInputMsg(phonenum, code)) {
                    // The sequence number from the last successful code request is sent instead of
                    // the phone number, and the soft keyboard is hidden only after the input
                    // passes validation.
                    register(mContext, IMusicApplication.loginSeqCode + "", code);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(regButton.getWindowToken(), 0);
                }
                break;
            }
        }
    };

    private void getVerifycode(Context context, String phonenum) {
	// On failure or a null result nothing happens, so the button stays clickable and no countdown
	// starts.
	LoginService.getRegVerifyCode(mContext, phonenum, new INetComplete() {
	    @Override
	    public void complete(boolean isSuc, Object obj) {
	    	System.out.println("isSuc----->"+isSuc);
		if (isSuc && obj != null) {
		    LogE.Loge("red",((SeqCode) obj).getSeqCode()+ "");
		    seqCode = (SeqCode) obj;
		    // Stored application-wide as a string because the confirm button reads it from
		    // IMusicApplication and not from the seqCode field.
		    IMusicApplication.loginSeqCode =  seqCode.getSeqCode() + "";
		    // Blocks further code requests until the Runnable makes the button clickable again.
		    codeButton.setClickable(false);
		    handler.postDelayed(runnable, 1000); // 一秒后开始倒计时
		}
	    }
	});
    }

    private void register(Context context, String loginSeqCode, String code) {
	LoginService.regUser(context, loginSeqCode, code, new INetComplete() {
	    @Override
	    public void complete(boolean isSuc, Object obj) {
		if (isSuc) {
		    // The result is cast to User and becomes the application-wide signed-in user before
		    // the broadcast notifies listeners.
		    IMusicApplication.sUser = (User) obj;
		    sendBroadcast(new Intent("cn.syrotor.imusic.ACTION_LOGIN_REGIST"));
		    Intent it = new Intent(mContext, MainTabFlingActivity.class);
		    // With CLEAR_TOP, Android removes any activities above an existing
		    // MainTabFlingActivity in the task, which includes this screen when it was opened from
		    // there.
		    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(it);

		    RecordMessage.isUpdataMessage(mContext);
		} else {
		    // Failure only shows a toast; the screen stays open so the user can try again.
		    CommonUtils.showToast(mContext, "注册失败");
		}
	    }
	});
    }

    /**
     * Checks the phone format before checking that a code is present, so only one toast appears
     * and focus moves to the first field that fails.
     */
    private boolean checkInputMsg(String phone, String code)// 非空验证
    {
	if (!StringUtils.checkPhoneNum(phone)) {
	    CommonUtils.showToast(mContext, "请输入正确的手机号码");
	    phoneEditText.requestFocus();
	    return false;
	}
	if (StringUtils.isEmpty(code)) {
	    CommonUtils.showToast(mContext, "验证码不能为空");
	    codeEditText.requestFocus();
	    return false;
	}
	return true;
    }
    @Override
    protected void onDestroy() {
        // Removes the pending countdown so the Runnable cannot update the button after the
        // activity is gone, then releases the receiver registered in onCreate.
        handler.removeCallbacks(runnable);
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }
}
