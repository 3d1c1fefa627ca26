/*
 * Pairs two lists of Response that the constructor sets together.
 */
package cn.syrotor.imusic.model.radiocomplex;

import java.util.List;

public class RadioComplexInter {
	/**
	 * 配音圈数据
	 */
	List<Response> xinqs;
	/**
	 * 明星数据
	 */
	List<Response> actors;

	public List<Response> getActors() {
		return actors;
	}

	public void setActors(List<Response> actors) {
		this.actors = actors;
	}

	public List<Response> getXinqs() {
		return xinqs;
	}

	public void setXinqs(List<Response> xinqs) {
		this.xinqs = xinqs;
	}

	/**
	 * Takes actors first and xinqs second, the reverse of the field order, so callers must pass
	 * them in this order.
	 */
	public RadioComplexInter(List<Response> actors, List<Response> xinqs) {
		super();
		this.actors = actors;
		this.xinqs = xinqs;
	}
	
}
