/*
 * Download callback: returnResult() without info, or with the finished download's info.
 */
package cn.syrotor.imusic.util;

import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;

interface DownLoadResult {
	public void returnResult();

	public void returnResult(DownLoadInfo dli);

}
