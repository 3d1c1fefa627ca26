/*
 * Holds a main order: a phone number, a description and a list of order items. The raw items list
 * starts empty. Its annotations, both kept at runtime, name OrdItemBean as the element class and
 * "xmlObjectBean" as the parsing mode for code that fills this bean.
 */
package com.welvitor.parameters.accept.bean;

import com.welvitor.parameters.ListType;
import com.welvitor.parameters.OrderType;

import java.util.ArrayList;

/**
 * @类说明: MainOrdBean解析主订单
 */
public class MainOrdBean {
	private String acc_nbr; // 手机号码
	private String ord_desc; // 订单描述
	@ListType(name = "com.welvitor.parameters.accept.bean.OrdItemBean")
	@OrderType(orderType = "xmlObjectBean")
	private ArrayList items = new ArrayList();

	public String getAcc_nbr() {
		return acc_nbr;
	}

	public void setAcc_nbr(String acc_nbr) {
		this.acc_nbr = acc_nbr;
	}

	public String getOrd_desc() {
		return ord_desc;
	}

	public void setOrd_desc(String ord_desc) {
		this.ord_desc = ord_desc;
	}

	public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}
}
