/*
 * Content observer on the SMS provider. It waits until every outgoing SMS that carries the share
 * id has finished, then stores one SharedInfo per recipient and reports the recipients that
 * succeeded. Each onChange queries messages dated since construction whose body contains "/" plus
 * the id. It bails out while any match is still in the outbox or queued; otherwise it finishes
 * once and unregisters itself. Subclasses change the id and the report through the protected
 * mShareId and record.
 */
package cn.syrotor.imusic.service;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.SharedPhoneDBManager;
import cn.syrotor.imusic.dialog.ShareClientDialog;
import cn.syrotor.imusic.model.sharedphone.SharedInfo;
import cn.syrotor.imusic.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信分享客户端：注册在 content://sms 上，等分享短信（含分享链接里的记录 id）发送完毕后，
 * 记录 shareClient（收件人号码），把各收件人存入 SharedPhoneDBManager，然后注销自己。
 */
public class SmsObserver extends ContentObserver {

	private static final Uri SMS_URI = Uri.parse("content://sms");
	/** 短信 type 列：已发送、发件箱、发送失败、待发送 */
	private static final int TYPE_SENT = 2;
	private static final int TYPE_OUTBOX = 4;
	private static final int TYPE_FAILED = 5;
	private static final int TYPE_QUEUED = 6;

	protected Context mContext;
	/** 分享链接末尾的记录 id，用来认出分享短信 */
	protected String mShareId;
	/**
	 * Construction time in milliseconds; earlier messages carrying the same id are ignored.
	 */
	private long mStartTime;
	/**
	 * Set once results are stored, so notifications that are still queued are ignored.
	 */
	private boolean isDone = false;

	public SmsObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
		// Read once here, so a later change to the dialog field does not affect this observer.
		mShareId = ShareClientDialog.shareMusicId;
		mStartTime = System.currentTimeMillis();
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (isDone) {
			return;
		}
		if (StringUtils.isEmpty(mShareId)) {
			unregister();
			return;
		}
		List<String> sent = new ArrayList<String>();
		List<String> failed = new ArrayList<String>();
		String body = null;
		long time = 0;
		Cursor cursor = null;
		try {
			// Ascending date order leaves body and time taken from the newest sent or failed
			// match.
			cursor = mContext.getContentResolver().query(SMS_URI,
					new String[] { "address", "body", "type", "date" },
					"date >= ? and body like ?",
					new String[] { String.valueOf(mStartTime), "%/" + mShareId + "%" },
					"date asc");
			if (cursor == null) {
				return;
			}
			while (cursor.moveToNext()) {
				int type = cursor.getInt(2);
				// 还有未发完的，等下一次变化
				if (type == TYPE_OUTBOX || type == TYPE_QUEUED) {
					return;
				}
				String address = StringUtils.formatPhoneNum(cursor.getString(0));
				if (type == TYPE_SENT) {
					sent.add(address);
				} else if (type == TYPE_FAILED) {
					failed.add(address);
				} else {
					// Other types, such as inbox or draft rows, are skipped and do not end the
					// wait.
					continue;
				}
				body = cursor.getString(1);
				time = cursor.getLong(3);
			}
		} catch (Exception e) {
			// After a query error the observer stays registered and tries again on the next
			// change.
			e.printStackTrace();
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// No sent or failed row exists yet, so keep waiting for the next change.
		if (body == null) {
			return;
		}
		isDone = true;
		// The sender is null when no user is logged in; the records are stored anyway.
		String sender = IMusicApplication.sUser == null ? null : IMusicApplication.sUser.getPhoneNum();
		SharedPhoneDBManager manager = new SharedPhoneDBManager(mContext);
		for (String receiver : sent) {
			manager.update(new SharedInfo(sender, receiver, body, SharedPhoneDBManager.STATE_SUC, time));
		}
		for (String receiver : failed) {
			manager.update(new SharedInfo(sender, receiver, body, SharedPhoneDBManager.STATE_FAIL, time));
		}
		if (!sent.isEmpty()) {
			// Reported only when at least one message went out. Repeated numbers pass through
			// clearRepeat first, while the stored rows keep every entry.
			record(StringUtils.clearRepeat(sent), body);
		}
		unregister();
	}

	/**
	 * 上报分享记录，"D" 表示短信分享
	 */
	protected void record(String phones, String body) {
		RecordMessage.shareClient(mContext, phones, "D", mShareId, body);
	}

	private void unregister() {
		mContext.getContentResolver().unregisterContentObserver(this);
	}
}
