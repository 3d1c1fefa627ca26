/*
 * One order line: plan id, quantity and operation type, all stored as strings and set through
 * setters only.
 */
package com.welvitor.parameters.accept.bean;

/**
 * @类说明: OrdItemBean订单里的一项
 */
public class OrdItemBean {
	private String plan_id; // 套餐ID
	private String plan_num; // 数量
	private String item_type; // 操作类型，如 ADD

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	public void setPlan_num(String plan_num) {
		this.plan_num = plan_num;
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}
}
