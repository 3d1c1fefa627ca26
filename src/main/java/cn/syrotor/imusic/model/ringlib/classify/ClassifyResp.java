/*
 * Adds a Classify list to Resp; the list stays null until setResponse supplies one.
 */
package cn.syrotor.imusic.model.ringlib.classify;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

public class ClassifyResp extends Resp {
	
	List<Classify> response;

	public List<Classify> getResponse() {
		return response;
	}

	public void setResponse(List<Classify> response) {
		this.response = response;
	}
	

}
