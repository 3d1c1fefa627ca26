/*
 * Adds a RingBox list to Resp; the package-private list stays null until setResponse stores it.
 */
package cn.syrotor.imusic.model.recommend.ringbox;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

public class RingBoxResp extends Resp {

	List<RingBox> response;

	public List<RingBox> getResponse() {
		return response;
	}

	public void setResponse(List<RingBox> response) {
		this.response = response;
	}
	
	
}
