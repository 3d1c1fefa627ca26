/*
 * Resp subclass whose response field is the list of response items, one per singer in the
 * category.
 */
package cn.syrotor.imusic.model.artistlist;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

/**
 * 某一歌手分类下的歌手列表
 */
public class ArtistCategoryList extends Resp {

	private List<response> response;

	public List<response> getResponse() {
		return response;
	}

}
