/*
 * Resp subclass carrying the recommend page columns as a list of this package's response entries.
 */
package cn.syrotor.imusic.model.recommend;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

/**
 * 推荐页的栏目列表
 */
public class ColumnResp extends Resp {

	private List<response> response;

	public List<response> getResponse() {
		return response;
	}

}
