/*
 * Carries the parameters for sending an SMS code: the phone number and the SMS type, both strings
 * with setters only.
 */
package com.welvitor.parameters.sms;

import com.welvitor.rop.common.RopRequest;

/**
 * @类说明: sms.sendSms 下发短信验证码
 */
public class SmsRequest extends RopRequest {
	private String acc_nbr; // 手机号码
	private String sms_flag; // 短信类型

	public void setAcc_nbr(String acc_nbr) {
		this.acc_nbr = acc_nbr;
	}

	public void setSms_flag(String sms_flag) {
		this.sms_flag = sms_flag;
	}
}
