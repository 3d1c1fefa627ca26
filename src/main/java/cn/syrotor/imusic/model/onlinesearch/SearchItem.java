/*
 * Groups the results of one search: a list of Music, a list of RadioItems and the search id; both
 * lists stay null until set, and their accessors are final.
 */
package cn.syrotor.imusic.model.onlinesearch;

import cn.syrotor.imusic.model.onlineradio.RadioItems;
import cn.syrotor.imusic.model.recommend.hot.Music;

import java.util.List;

public class SearchItem {
	
	private List<Music> musics;
	private List<RadioItems> radios;
	private String searchId;
	
	public SearchItem() {
	}
	
	public final List<Music> getMusics() {
		return musics;
	}
	
	public final void setMusics(List<Music> musics) {
		this.musics = musics;
	}
	
	public final List<RadioItems> getRadios() {
		return radios;
	}
	
	public final void setRadios(List<RadioItems> radios) {
		this.radios = radios;
	}

	public String getSearchId() {
		return searchId;
	}

	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

}
