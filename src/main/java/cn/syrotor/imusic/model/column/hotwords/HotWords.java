/*
 * Subclass of Resp that carries a list of HotWord items.
 */
package cn.syrotor.imusic.model.column.hotwords;

import cn.syrotor.imusic.model.Resp;
import cn.syrotor.imusic.model.column.HotWord;

import java.util.List;

public class HotWords extends Resp{
	
	List<HotWord> response;

	/**
	 * The accessors are spelled Respsone, so a mapper that derives property names from accessors
	 * sees respsone, not response.
	 */
	public List<HotWord> getRespsone() {
		return response;
	}

	public void setRespsone(List<HotWord> response) {
		this.response = response;
	}
	
	

}
