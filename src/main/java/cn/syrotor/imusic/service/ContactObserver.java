/*
 * Clears ContactService's cached number-to-name map whenever the observed contact data changes,
 * then passes the change on to the base class.
 */
package cn.syrotor.imusic.service;

import android.database.ContentObserver;
import android.os.Handler;

import cn.syrotor.imusic.util.CommonUtils;

/**
 * 联系人监听
 *
 */
public class ContactObserver extends ContentObserver {

	public ContactObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		CommonUtils.error("contact has changed >>>>>>>>>>>>>>>>>>");
		ContactService.clear();
		super.onChange(selfChange);
	}
}
