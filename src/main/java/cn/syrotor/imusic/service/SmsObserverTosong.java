/*
 * SmsObserver variant whose constructor swaps in the share id from ShareChoiceModeDialog and which
 * reports through RecordMessage.shareMusic with the content id and song url.
 */
package cn.syrotor.imusic.service;

import android.content.Context;
import android.os.Handler;

import cn.syrotor.imusic.dialog.ShareChoiceModeDialog;

/**
 * 短信分享歌曲：与 SmsObserver 相同，等分享短信发送完毕后记录 shareMusic。
 */
public class SmsObserverTosong extends SmsObserver {

	private String mContentId;
	private String mSongUrl;

	public SmsObserverTosong(Context context, Handler handler) {
		super(context, handler);
		// ShareChoiceModeDialog 在注册前刚写入本次分享的值
		mShareId = ShareChoiceModeDialog.shareMusicId;
		mContentId = ShareChoiceModeDialog.contentId;
		mSongUrl = ShareChoiceModeDialog.songUrl;
	}

	@Override
	protected void record(String phones, String body) {
		// Uses the same "D" code as SmsObserver.
		RecordMessage.shareMusic(mContext, phones, "D", mContentId, body, mSongUrl, mShareId);
	}
}
