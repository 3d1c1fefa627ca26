/*
 * Resp subtype carrying one ring id, a play mode and a response, all as Strings; unlike Crbt, its
 * response is a single String.
 */
package cn.syrotor.imusic.model.crbt;

import cn.syrotor.imusic.model.Resp;

public class Crbt_new extends Resp {
	String crbtRingId;
	
	public String getCrbtRingId() {
		return crbtRingId;
	}

	public void setCrbtRingId(String crbtRingId) {
		this.crbtRingId = crbtRingId;
	}

	public String getPlaymode() {
		return playmode;
	}

	public void setPlaymode(String playmode) {
		this.playmode = playmode;
	}

	/**
	 * These fields have package access, so classes in this package can read them without the
	 * getters.
	 */
	String playmode;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	String response;
}
