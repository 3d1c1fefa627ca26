/*
 * Serializable wrapper around a list of Contact objects. It keeps the list passed in by reference,
 * not a copy.
 */
package cn.syrotor.imusic.model.contact;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactList implements Serializable {
	ArrayList<Contact> mList;

	public ContactList(ArrayList<Contact> list) {
		mList = list;
	}

	public ArrayList<Contact> getmList() {
		return mList;
	}

	public void setmList(ArrayList<Contact> mList) {
		this.mList = mList;
	}


}
