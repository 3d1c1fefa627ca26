/*
 * Resp subtype whose response carries a list of ForTaLabel items; the list is null until set.
 */
package cn.syrotor.imusic.model.forta;

import cn.syrotor.imusic.model.Resp;

import java.util.List;

public class ForTaLabelResp extends Resp {
	private List<ForTaLabel> response;

	public List<ForTaLabel> getResponse() {
		return response;
	}

	public void setResponse(List<ForTaLabel> response) {
		this.response = response;
	}
	
	
}
