/*
 * Resp subclass whose response field holds the list of Album entries.
 */
package cn.syrotor.imusic.model.recommend.hot;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

public class AlbumResp extends Resp {

	private List<Album> response;

	public List<Album> getResponse() {
		return response;
	}

}
