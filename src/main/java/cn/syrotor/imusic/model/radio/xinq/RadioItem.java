/*
 * Serializable radio entry holding an id, name, picture, flags, play state and an optional track
 * list. The constructor fills the id, name, picture and the three flags, while type, creation
 * time, play status and track list keep their defaults until set. Accessors are final, so
 * subclasses cannot change how these fields are read or written.
 */
package cn.syrotor.imusic.model.radio.xinq;

import cn.syrotor.imusic.model.recommend.hot.Music;

import java.io.Serializable;
import java.util.List;

public class RadioItem implements Serializable {

	/**
	 * Fixed so that serialized radio items stay readable after class changes that keep the
	 * serialized form compatible.
	 */
	private static final long serialVersionUID = -5975264374112124765L;

	/**
	 * Ids are strings, so these constants must be compared with equals rather than ==.
	 */
	public static final String RADIO_ID_ONLINE_MUSIC = "-1";
	public static final String RADIO_ID_ADD_ITEM = "-2";
	public static final String RADIO_ID_GUNSHI_ITEM = "1015";

	/**
	 * Values for playStatus; since no constructor sets it, a new item starts at 0,
	 * PLAY_STATUS_IDEL.
	 */
	public static final int PLAY_STATUS_IDEL = 0;
	public static final int PLAY_STATUS_PLAY = 1;
	public static final int PLAY_STATUS_PAUSE = 2;

	private String boardid;
	private String boardname;
	private String boardpic;
	private String radioType;
	private boolean isStable;
	
	private boolean isGone;
	private boolean isFav;
	
	private long createdDate;
	private int playStatus;

	private List<Music> trackList;
	
	public RadioItem(String id, String radioName, String radioPic, boolean isstable, boolean isGone,boolean isFav) {
		boardid = id;
		boardname = radioName;
		boardpic = radioPic;
		isStable = isstable;
		this.isGone = isGone;
		this.isFav = isFav;
	}
	
	
	
	public final boolean isStable() {
		return isStable;
	}



	public final void setStable(boolean isStable) {
		this.isStable = isStable;
	}



	public final boolean isGone() {
		return isGone;
	}



	public final void setGone(boolean isGone) {
		this.isGone = isGone;
	}



	public final boolean isFav() {
		return isFav;
	}



	public final void setFav(boolean isFav) {
		this.isFav = isFav;
	}



	public final int getPlayStatus() {
		return playStatus;
	}

	public final void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}

	public final String getRadioName() {
		return boardname;
	}

	public final void setRadioName(String radioName) {
		this.boardname = radioName;
	}

	/**
	 * Returns null when no picture is set and otherwise the stored string unchanged.
	 */
	public final String getRadioPic() {
		if (boardpic == null) {
			return null;
		}
		boardpic.startsWith("http://");
		return boardpic;
	}

	public final void setRadioPic(String radioPic) {
		this.boardpic = radioPic;
	}

	public final String getRadioType() {
		return radioType;
	}

	public final void setRadioType(String radioType) {
		this.radioType = radioType;
	}

	public final long getCreatedDate() {
		return createdDate;
	}

	public final void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public final String getId() {
		return boardid;
	}

	public final void setId(String id) {
		this.boardid = id;
	}

	public final List<Music> getTrackList() {
		return trackList;
	}

	public final void setTrackList(List<Music> trackList) {
		this.trackList = trackList;
	}
}
