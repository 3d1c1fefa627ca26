/*
 * Resp subclass carrying the chart list as this package's response entries.
 */
package cn.syrotor.imusic.model.ringlib.ranking;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

/**
 * 排行榜列表
 */
public class Ranking extends Resp {

	private List<response> response;

	public List<response> getResponse() {
		return response;
	}

}
