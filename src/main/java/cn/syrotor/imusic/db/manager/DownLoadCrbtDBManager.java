/*
 * Reuses all of DownLoadMusicDBManager's insert, delete and query logic against the
 * DownLoadCrbtDBHelper table, changing only how query builds each DownLoadInfo.
 */
package cn.syrotor.imusic.db.manager;

import android.content.Context;

import cn.syrotor.imusic.db.DownLoadCrbtDBHelper;
import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;
import cn.syrotor.imusic.model.recommend.hot.Music;

/**
 * 下载的铃声记录（为设铃声下载的文件）。以文件路径（ringtoneaddr）为准。
 */
public class DownLoadCrbtDBManager extends DownLoadMusicDBManager {

	public DownLoadCrbtDBManager(Context context) {
		super(new DownLoadCrbtDBHelper(context), DownLoadCrbtDBHelper.TABLE_NAME);
	}

	/**
	 * Uses the one-argument DownLoadInfo constructor, where the parent passes false as a second
	 * argument.
	 */
	@Override
	protected DownLoadInfo newInfo(Music music) {
		return new DownLoadInfo(music);
	}
}
