/*
 * Resp subclass carrying the banner list as a List of this package's response entries.
 */
package cn.syrotor.imusic.model.onlinebanner;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

/**
 * 铃音库首页的广告图列表
 */
public class OnlineBanner extends Resp {

	private List<response> response;

	public List<response> getResponse() {
		return response;
	}

}
