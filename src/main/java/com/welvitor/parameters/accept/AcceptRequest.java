/*
 * Carries the order-submit parameters on top of RopRequest: the main order, the SMS serial number
 * and the SMS verification code. The fields only have setters, with no getters here.
 */
package com.welvitor.parameters.accept;

import com.welvitor.parameters.accept.bean.MainOrdBean;
import com.welvitor.rop.common.RopRequest;

/**
 * @类说明: order.accept 提交订单
 */
public class AcceptRequest extends RopRequest {
	private MainOrdBean mainOrd; // 主订单
	private String sms_code; // 短信流水号
	private String sms_random_code; // 短信验证码

	public void setMainOrd(MainOrdBean mainOrd) {
		this.mainOrd = mainOrd;
	}

	public void setSms_code(String sms_code) {
		this.sms_code = sms_code;
	}

	public void setSms_random_code(String sms_random_code) {
		this.sms_random_code = sms_random_code;
	}
}
