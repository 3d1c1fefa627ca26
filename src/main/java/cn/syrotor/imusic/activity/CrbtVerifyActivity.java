/*
 * Shows a dialog-style screen where the user requests an SMS verification code and then confirms
 * an order, either for a single ring (a Cailing passed as the "crbt" extra) or for a ring box (the
 * "ringBox" extra), in both cases through CrbtService. onCreate reads the extras, builds the views
 * and registers two receivers, which onDestroy unregisters. Requesting a code locks the request
 * button, and a Handler that reposts itself counts down until the button can be pressed again. A
 * "presesnt_ring_over" broadcast or the cancel button closes the screen.
 */
package cn.syrotor.imusic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.model.recommend.ringbox.RingBox;
import cn.syrotor.imusic.receiver.SmsReceiver;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.StringUtils;

public class CrbtVerifyActivity extends BaseActivity implements View.OnClickListener{
    protected Context mContext;
    /**
     * Single ring to order; it is null when the screen was opened for a ring box, and it takes
     * precedence over ringBox whenever both are set.
     */
    protected Cailing mCrbt;
    private SmsReceiver smsReceiver;
    protected EditText mEt_code;
    protected Button mBtn_request;
    private Button mBtn_confirm;
    private Button mBtn_cancel;
    /**
     * Wall-clock time in milliseconds after which the request button unlocks; lockRequest sets it
     * and mHandler reads it on each tick.
     */
    protected long mAllowRequestVerifyCodeTime;
    protected CrbtService crbtService ; 
    private RingBox ringBox ;
    private String columnId ;
    @Override
    protected void onCreate( Bundle savedInstanceState ){
	super.onCreate(savedInstanceState);
	crbtService = CrbtService.getInstance();
	setContentView(R.layout.crbt_verify);
	mContext = this ;
	// Either extra may be absent, which leaves mCrbt or ringBox null; requestVerifyCode and
	// confirm check both before calling the service.
	mCrbt = (Cailing) getIntent().getSerializableExtra("crbt");
	ringBox = (RingBox) getIntent().getSerializableExtra("ringBox");
	columnId = getIntent().getStringExtra("ColumnId");
	initContentView();
	addReceiver();
    }
    
    public void addReceiver(){
	System.out.println("**********CrbtVerifyActivity**addReceiver***************");
	smsReceiver = new SmsReceiver();
	registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	registerReceiver(presentRing, new IntentFilter("presesnt_ring_over"));
    }
    
    /**
     * Closes this screen when the "presesnt_ring_over" broadcast arrives; it is registered in
     * addReceiver and unregistered in onDestroy.
     */
    public BroadcastReceiver presentRing = new BroadcastReceiver() {
			
	@Override
	public void onReceive(Context context, Intent intent) {
	    if(intent.getAction().equals("presesnt_ring_over")){
		finish();
	    }
	}
    };

    protected void initContentView(){
	((TextView) findViewById(R.id.dialog_title)).setText(R.string.dl_title_crbt_order);
	mEt_code = (EditText) findViewById(R.id.crbt_verify_code_et);
	mBtn_request = (Button) findViewById(R.id.crbt_verify_request_btn);
	mBtn_request.setOnClickListener(this);
	mBtn_confirm = (Button) findViewById(R.id.btn_dialog_sure);
	mBtn_confirm.setOnClickListener(this);
	mBtn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
	mBtn_cancel.setOnClickListener(this);
    }

    /**
     * Each message redraws the countdown and reposts itself after 100 ms until the unlock time
     * passes; for example, 59,950 ms left shows 59 seconds because of integer division. onDestroy
     * removes pending messages so the loop stops with the activity.
     */
    protected Handler mHandler = new Handler(){
	public void handleMessage( Message msg ){
	    long time = mAllowRequestVerifyCodeTime-System.currentTimeMillis();
	    if(time>0){
		mBtn_request.setText(getString(R.string.dl_msg_request_verify_off_time, time/1000));
		mHandler.sendEmptyMessageDelayed(0, 100);
	    }else{
		mBtn_request.setEnabled(true);
		mBtn_request.setText(R.string.dl_btn_request_verify);
	    }
	    super.handleMessage(msg);
	};
    };

    /** Locks the request button for 60 seconds and starts its countdown. */
    protected void lockRequest(){
	mBtn_request.setEnabled(false);
	mAllowRequestVerifyCodeTime = System.currentTimeMillis()+6*10000;
	mHandler.sendEmptyMessage(0);
    }

    protected void requestVerifyCode(){
	// The button is locked before the ring data is checked, so the countdown also runs when the
	// toast reports incomplete data.
	lockRequest();
	// A single ring is preferred; the ring box is used only when mCrbt is missing or has no ring
	// id.
	if (mCrbt != null && !StringUtils.isEmpty(mCrbt.getCrbtRingId())) {
	    crbtService.orderCrbtCode(this, mCrbt, columnId, "true",null);
	}else if(ringBox != null && !StringUtils.isEmpty(ringBox.getRingId())){
	    crbtService.subCrbtBoxCode(this, "true", ringBox.getRingId(), columnId, null);
	}else{
	    CommonUtils.showToast(mContext, "彩铃信息不全，请重新订购。");
	}
	
    }

    protected void confirm(){
	String code = mEt_code.getText().toString();
	if(StringUtils.isEmpty(code)){
	    CommonUtils.showToast( mContext,"验证码不能为空！" );
	    mEt_code.requestFocus();
	    return ;
	}
	// Follows the same order as requestVerifyCode, except that the ring-box branch also requires
	// mCrbt to be null, so a Cailing without a ring id is rejected instead of falling back to the
	// box.
	if(mCrbt != null && !StringUtils.isEmpty(mCrbt.getCrbtRingId())){
	    action(code);
	}else if(mCrbt == null && ringBox != null && !StringUtils.isEmpty(ringBox.getRingId())){
	    action(code);
	}else{
	    CommonUtils.showToast(mContext, "彩铃信息不全，请重新订购。");
	}
	
    }

    /**
     * Sends the sequence code held in IMusicApplication together with the typed code; the branches
     * match confirm, so a non-null mCrbt always orders the single ring.
     */
    protected void action( String code ){
	if(mCrbt != null){
	    crbtService.orderCrbt(this, IMusicApplication.orderRingSeqCode, code);
	}else if(ringBox != null){
	    crbtService.orderCrbtBox(this, IMusicApplication.orderRingBoxSeqCode, code);
	}
    }
    
    private void cancel(){
	// Resets the application-wide isEnterCrbtVerifyCode flag before closing; the confirm path and
	// the broadcast-driven close do not reset it here.
	IMusicApplication.isEnterCrbtVerifyCode = false;
	CrbtVerifyActivity.this.finish();
    }

    @Override
    public void onClick( View v ){
	switch(v.getId()){
	case R.id.crbt_verify_request_btn:
	    requestVerifyCode();
	    break;
	case R.id.btn_dialog_sure:
	    confirm();
	    break;
	case R.id.btn_dialog_cancel:
	    cancel();
	    break;
	}
    }

    @Override
    protected void onDestroy(){
	// Stops the countdown loop so the Handler no longer updates the button of a destroyed
	// activity.
	mHandler.removeMessages(0);
	if(smsReceiver != null){
	    unregisterReceiver(smsReceiver);
	}
	if(presentRing != null){
	    unregisterReceiver(presentRing);
	}
	super.onDestroy();
    }
}
