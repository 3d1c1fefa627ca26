/*
 * Reads incoming SMS, takes a code from each body with CommonUtils.getCodeFromSMS, and routes it
 * by the sender's first six characters and by which pending seq code in IMusicApplication is
 * non-empty. The constructor fills the sender prefixes in Constant from the server info. Several
 * handlers unregister this receiver from the application context, so it has to be registered there
 * at runtime.
 */
package cn.syrotor.imusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.service.CrbtService;
import cn.syrotor.imusic.service.LoginService;
import cn.syrotor.imusic.util.CommonUtils;
import cn.syrotor.imusic.util.Constant;
import cn.syrotor.imusic.util.StringUtils;

/**
 * 短信接收器
 */
public class SmsReceiver extends BroadcastReceiver {

	private CrbtService crbtService=CrbtService.getInstance();
	
	/**
	 * The telecom number fills SMS_LOGIN_NUM, unicom fills SMS_DELRING_NUM and mobile fills
	 * SMS_LOGIN_LT_NUM, each cut to its first six characters. A number shorter than six characters
	 * throws StringIndexOutOfBoundsException here.
	 */
	public SmsReceiver(){
		// With no server info, the Constant values stay as they were.
		if (IMusicApplication.serverInfo == null) return;
	    if(
	    		IMusicApplication.serverInfo
				.getSmsnumOfTelecom() != null){
	    	Constant.SMS_LOGIN_NUM = IMusicApplication.serverInfo
					.getSmsnumOfTelecom().substring(0,6);
	    }
		if(IMusicApplication.serverInfo
				.getSmsnumOfUnicom() != null){
			Constant.SMS_DELRING_NUM = IMusicApplication.serverInfo
					.getSmsnumOfUnicom().substring(0, 6);
		}
		if(
				IMusicApplication.serverInfo
				.getSmsnumOfMobile()!=null){
			Constant.SMS_LOGIN_LT_NUM = IMusicApplication.serverInfo
					.getSmsnumOfMobile().substring(0,6);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			if("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())){
				System.out.println("---->1ci");
			     StringBuilder sb = new StringBuilder();  
		         Bundle bundle = intent.getExtras();  
		         if (bundle != null) {  
		             // Each entry in "pdus" is one raw PDU. A multipart message arrives as several
		             // PDUs, and each part is routed on its own.
		             Object[] objArray = (Object[]) bundle.get("pdus");  
		             SmsMessage[] message = new SmsMessage[objArray.length];  
		             for (int i = 0; i < objArray.length; i++) {  
		                 message[i] = SmsMessage.createFromPdu((byte[])objArray[i]);  
		             }  
		             for (SmsMessage currentMessage : message) {  
		                 sb.append("短信来源");  
		                 String msgAddr = currentMessage.getDisplayOriginatingAddress();
		                 sb.append(msgAddr);  
		                 sb.append("\n------短信内容------\n");  
		                 String msgBody = currentMessage.getDisplayMessageBody();
		                 sb.append(msgBody);  
		                 String codeFromSMS = CommonUtils.getCodeFromSMS(msgBody);
		                 Log.i("sms", "sms received from " + msgAddr);
		                 // Only the first six characters are compared; for example, sender
		                 // "10690012345" becomes "106900".
		                 if(msgAddr.length() > 6){
		                	 msgAddr = msgAddr.substring(0,6);
		                 }
		                 // Login numbers take priority over every other branch. A login-number SMS
		                 // with no pending loginSeqCode is ignored.
		                 if(Constant.SMS_LOGIN_NUM.equals(msgAddr) || Constant.SMS_LOGIN_LT_NUM.equals(msgAddr)
							|| Constant.SMS_DELRING_NUM.equals(msgAddr)){
		                	 // 如果匹配到登录短信
		                	if(!StringUtils.isEmpty(IMusicApplication.loginSeqCode)){
		                		 login(context,codeFromSMS,msgAddr);
		                	 }
		                 }else if(!StringUtils.isEmpty(IMusicApplication.delRingSeqCode)){
		                	 delCrbt(context,codeFromSMS, msgAddr);
		                 }else if("118100".equals(msgAddr)){
		                	if(!StringUtils.isEmpty(IMusicApplication.sendRingSeqCode)){
		                		 System.out.println("赠送彩铃");
		                		 presentCrbt(context,codeFromSMS, msgAddr);
		                	}else if(!StringUtils.isEmpty(IMusicApplication.orderRingSeqCode)){
		                		 buyCrbt(context,codeFromSMS, msgAddr);
		                	}else if(!StringUtils.isEmpty(IMusicApplication.orderRingBoxSeqCode)){
		                		crbtService.orderCrbtBox(context,IMusicApplication.orderRingBoxSeqCode,codeFromSMS);
		                	}else if(IMusicApplication.registerCrbt){
			                  registerCrbt(context, msgAddr);
			                 }
		                 }
		               
		             }  
		         }
		     }
		}catch (Exception e) {
			// Any failure is logged and the SMS is dropped; nothing is rethrown.
			Log.e("sms", "sms handling failed", e);
		}
	}
	private void registerCrbt(Context context,String smsNum){
		// Marks the user as a ring subscriber, tells listeners through ACTION_LOGIN_REGIST, and
		// stops listening.
		if("118100".equals(smsNum)){
			IMusicApplication.registerCrbt = false;
			IMusicApplication.iscrbtuser = "Y";
			context.sendBroadcast(new Intent("cn.syrotor.imusic.ACTION_LOGIN_REGIST"));
			CommonUtils.showToast(context, "彩铃业务开通成功！");
			// Unregistering an instance that was never registered on the application context
			// throws IllegalArgumentException, which onReceive logs.
			context.getApplicationContext().unregisterReceiver(this);
		}
	}
	private void login(Context context,String code,String smsNum){
		LoginService.loginByVerifyCode(context, code,false);
		// Unregisters after one login attempt, so later codes are not picked up.
		context.getApplicationContext().unregisterReceiver(this);
	}
	private void buyCrbt(Context context,String code,String smsNum){
		if("118100".equals(smsNum)){
			// Sends the pending order seq code and the SMS code to orderCrbt.
			crbtService.orderCrbt(context,IMusicApplication.orderRingSeqCode,code);
		}
	}
	private void presentCrbt(Context context,String code,String smsNum){
		if("118100".equals(smsNum)){
			System.out.println("present crbt by sms code");
			crbtService.presentCrbt(context, code, null);
		}
	}
	private void delCrbt(Context context,String code,String smsnum){
		// For 118100 this only unregisters; the SMS code is not sent on.
		if("118100".equals(smsnum)){
			context.getApplicationContext().unregisterReceiver(this);
		}
	}
}
