/*
 * Immutable pair of name and phone number; because it is Serializable, it can be stored in an
 * Intent extra or a Bundle.
 */
package cn.syrotor.imusic.model.contact;

import java.io.Serializable;

/**
 * 选中的联系人：姓名和号码。
 */
public class Contact implements Serializable {

	private String name;
	private String phoneNum;

	public Contact(String name, String phoneNum) {
		this.name = name;
		this.phoneNum = phoneNum;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

}
