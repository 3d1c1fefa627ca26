/*
 * Resp subtype whose response carries a list of ActionMessage items; the list is null until set.
 */
package cn.syrotor.imusic.model.message;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

public class ActionMessageList extends Resp {

	private List<ActionMessage> response;

	public List<ActionMessage> getResponse() {
		return response;
	}

	public void setResponse(List<ActionMessage> response) {
		this.response = response;
	}
	
}
