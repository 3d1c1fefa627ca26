/*
 * Adds a Board list to Resp; the list stays null until setResponse stores it.
 */
package cn.syrotor.imusic.model.ringlib.board;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

public class BoardResp extends Resp{
	List<Board> response;

	public List<Board> getResponse() {
		return response;
	}

	public void setResponse(List<Board> response) {
		this.response = response;
	}
	
}
