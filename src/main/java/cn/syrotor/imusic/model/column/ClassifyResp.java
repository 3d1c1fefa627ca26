/*
 * Subclass of Resp that carries a list of SingerClassify entries. The list stays null until
 * setResponse is called.
 */
package cn.syrotor.imusic.model.column;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

public class ClassifyResp extends Resp{
	private List<SingerClassify> response;

	public List<SingerClassify> getResponse() {
		return response;
	}

	public void setResponse(List<SingerClassify> response) {
		this.response = response;
	}
}
