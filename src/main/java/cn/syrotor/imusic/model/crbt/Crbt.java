/*
 * Resp subtype whose response carries a list of Cailing entries; the list is null until set.
 */
package cn.syrotor.imusic.model.crbt;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

public class Crbt extends Resp {
	List<Cailing> response;

	public List<Cailing> getResponse() {
		return response;
	}

	public void setResponse(List<Cailing> response) {
		this.response = response;
	}
	
	
}
