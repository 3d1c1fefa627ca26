/*
 * Resp subtype whose response carries a list of Message items; the list is null until set.
 */
package cn.syrotor.imusic.model.message;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

public class MessageResp extends Resp {

	private List<Message> response;

	public List<Message> getResponse() {
		return response;
	}

	public void setResponse(List<Message> response) {
		this.response = response;
	}
	
}
