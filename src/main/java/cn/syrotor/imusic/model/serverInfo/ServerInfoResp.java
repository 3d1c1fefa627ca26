/*
 * Adds a ServerInfo list to Resp; unlike the other response wrappers here, the list field is
 * private and reachable only through its accessors.
 */
package cn.syrotor.imusic.model.serverInfo;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

public class ServerInfoResp extends Resp {
	private List<ServerInfo> response;

	public List<ServerInfo> getResponse() {
		return response;
	}

	public void setResponse(List<ServerInfo> response) {
		this.response = response;
	}
	
	
}
