/*
 * Completes gifting a ringback tone with the verification code that the gifting dialog already
 * requested. The caller and ColumnId come from intent extras and are reused when a new code is
 * requested for the same ring id. action hands the code to presentCrbt with no callback, leaving
 * the result messages and the closing of this screen to that service.
 */
package cn.syrotor.imusic.activity;

import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;

/**
 * 赠送彩铃的验证码确认页（cn.syrotor.imusic.CRBT_PRESENT_VERIFY）。
 * 赠送框（CrbtPresentDialog / MySendFriendRingDialog）已请求过一次验证码，这里输入验证码完成赠送。
 * extras: crbt, caller, ColumnId
 */
public class CrbtPresentVerifyActivity extends CrbtVerifyActivity {
    private String mCaller;
    private String mColumnId;

    @Override
    protected void initContentView(){
	super.initContentView();
	((TextView) findViewById(R.id.dialog_title)).setText(R.string.dl_title_crbt_present);
	mCaller = getIntent().getStringExtra("caller");
	mColumnId = getIntent().getStringExtra("ColumnId");
	// 验证码刚由赠送框请求过，按钮从进入时开始锁定60秒
	lockRequest();
    }

    @Override
    protected void requestVerifyCode(){
	lockRequest();
	if (mCrbt != null && !StringUtils.isEmpty(mCrbt.getCrbtRingId())) {
	    // 成功时 getCrbtVerify 自己保存新的 seqCode
	    crbtService.getCrbtVerify(this, mCrbt.getCrbtRingId(), mCaller, mColumnId, new INetComplete() {
		@Override
		public void complete(boolean isSuc, Object result) {
		    // presentCaller is overwritten from the caller extra whether or not the request
		    // succeeded.
		    IMusicApplication.presentCaller = StringUtils.formatPhoneNum(mCaller);
		}
	    });
	}else{
	    CommonUtils.showToast(mContext, "彩铃信息不全，请重新订购。");
	}
    }

    @Override
    protected void action( String code ){
	// 无回调时 presentCrbt 自己提示结果并发送 presesnt_ring_over，本页随之关闭
	crbtService.presentCrbt(this, code, null);
    }
}
