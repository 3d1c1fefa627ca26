/*
 * Callback telling a listener that a download finished and which entry it was.
 */
package cn.syrotor.imusic.service;

import cn.syrotor.imusic.model.downloadlist.DownLoadInfo;

/**
 * 描述：文件下载接口
 */
public interface IFileDownLoad {

	public void loadCompleted(boolean flag, DownLoadInfo info);
}
