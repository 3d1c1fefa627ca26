/*
 * Adds a RingBoxInfo list to Resp; the list stays null until setResponse stores it.
 */
package cn.syrotor.imusic.model.recommend.ringbox;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

public class RingBoxInfoResp extends Resp{
	List<RingBoxInfo> response;

	public List<RingBoxInfo> getResponse() {
		return response;
	}

	public void setResponse(List<RingBoxInfo> response) {
		this.response = response;
	}
}
