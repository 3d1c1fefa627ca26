/*
 * Response subclass of Resp whose payload is a list of Cailing items. The list is stored by
 * reference, not copied.
 */
package cn.syrotor.imusic.model.cailing;

import cn.syrotor.imusic.model.Resp;

import java.util.ArrayList;

public class Response extends Resp {

	
	ArrayList<Cailing> response;

	public ArrayList<Cailing> getResponse() {
		return response;
	}

	public void setResponse(ArrayList<Cailing> response) {
		this.response = response;
	}

	
	public Response(ArrayList<Cailing> response) {
		super();
		this.response = response;
	}
}
