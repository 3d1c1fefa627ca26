/*
 * Opens the ringback-tone service on the client with an SMS verification code, reusing the verify
 * screen of CrbtVerifyActivity and overriding its request, confirm and action steps. The first
 * code was requested before this screen opened, so the request button starts locked. A new request
 * stores the returned sequence code in IMusicApplication.openCrbtCode. Confirm only checks that
 * the code is non-empty before calling openCrbt; success sets the shared ringback flags,
 * broadcasts the login/register action and finishes.
 */
package cn.syrotor.imusic.activity;

import android.content.Intent;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.ResponseVO;
import cn.syrotor.imusic.model.user.SeqCode;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;

/**
 * 客户端开通彩铃：RegCrbtDialog 已请求验证码（IMusicApplication.openCrbtCode），这里输入验证码开通。
 */
public class CrbtOpenActivity extends CrbtVerifyActivity {

    @Override
    protected void initContentView(){
	super.initContentView();
	((TextView) findViewById(R.id.dialog_title)).setText(R.string.dl_btn_open_crbt);
	// 验证码刚由 RegCrbtDialog 请求过，按钮从进入时开始锁定60秒
	lockRequest();
    }

    @Override
    protected void requestVerifyCode(){
	lockRequest();
	// The button is locked before the request is sent, so it stays locked even when the request
	// fails.
	crbtService.openCrbtCode(this, new INetComplete() {
	    @Override
	    public void complete(boolean isSuc, Object result) {
		// A sequence code of 0 is treated as a failure, the same as an unsuccessful or null
		// result.
		if (isSuc && result != null && ((SeqCode) result).getSeqCode() != 0) {
		    IMusicApplication.openCrbtCode = String.valueOf(((SeqCode) result).getSeqCode());
		    CommonUtils.showToast(mContext, "验证码已发送，请注意查收");
		} else {
		    CommonUtils.showToast(mContext, "验证码请求失败，请稍后再试。");
		}
	    }
	});
    }

    @Override
    protected void confirm(){
	// 开通彩铃不需要 crbt / ringBox
	String code = mEt_code.getText().toString();
	if(StringUtils.isEmpty(code)){
	    CommonUtils.showToast( mContext,"验证码不能为空！" );
	    mEt_code.requestFocus();
	    return ;
	}
	action(code);
    }

    @Override
    protected void action( String code ){
	crbtService.openCrbt(this, code, new INetComplete() {
	    @Override
	    public void complete(boolean isSuc, Object result) {
		if (isSuc) {
		    // 与 SmsReceiver.registerCrbt 相同：标记为彩铃用户并通知界面
		    IMusicApplication.registerCrbt = false;
		    IMusicApplication.iscrbtuser = "Y";
		    IMusicApplication.openCrbtCode = null;
		    sendBroadcast(new Intent("cn.syrotor.imusic.ACTION_LOGIN_REGIST"));
		    CommonUtils.showToast(mContext, "彩铃业务开通成功！");
		    finish();
		} else if (result instanceof ResponseVO && !StringUtils.isEmpty(((ResponseVO) result).getDesc())) {
		    CommonUtils.showToast(mContext, ((ResponseVO) result).getDesc());
		} else {
		    CommonUtils.showToast(mContext, "彩铃业务开通失败，请重试。");
		}
	    }
	});
    }
}
