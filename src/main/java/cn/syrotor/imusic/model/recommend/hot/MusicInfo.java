/*
 * Resp subclass carrying a list of Music as its response; toString prints only that list, through
 * each Music's own toString, and no Resp fields.
 */
package cn.syrotor.imusic.model.recommend.hot;

import cn.syrotor.imusic.model.Resp;

import java.io.Serializable;
import java.util.List;

public class MusicInfo extends Resp implements Serializable{

	private List<Music> response;

	public List<Music> getResponse() {
		return response;
	}

	public void setResponse(List<Music> response) {
		this.response = response;
	}

	@Override
	public String toString() {
		return "MusicInfo [response=" + response + "]";
	}

}
