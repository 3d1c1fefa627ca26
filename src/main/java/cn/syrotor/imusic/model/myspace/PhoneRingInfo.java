/*
 * Music subclass that adds an info string and an Android Uri to a track; each constructor passes
 * the track fields up to Music and then stores the Uri.
 */
package cn.syrotor.imusic.model.myspace;

import android.net.Uri;

import cn.syrotor.imusic.model.recommend.hot.Music;

public class PhoneRingInfo extends Music{
	
	public PhoneRingInfo() {
		super();
	}
	
	private String info;

	public String getInfo() {
		return info;
	}


	public void setInfo(String info) {
		this.info = info;
	}


	public Uri getUri() {
		return uri;
	}


	public void setUri(Uri uri) {
		this.uri = uri;
	}


	private Uri uri;
	
	public PhoneRingInfo(String contentId, String musicName,
			String singerName, String tingAddr, boolean isLocalMusic,Uri uri) {
		super(contentId, musicName, singerName, tingAddr, isLocalMusic);
		this.setUri(uri);
	}
	
	
	public PhoneRingInfo(String contentId, String musicName,
			String singerName, String tingAddr, boolean isLocalMusic,
			String crbtRingId, String ringtoneAddr, Uri uri) {
		super(contentId, musicName, singerName, tingAddr, isLocalMusic,
				crbtRingId, ringtoneAddr);
		this.setUri(uri);
	}


	/**
	 * Copies five fields only and leaves the Uri null; the source's tingAddr goes through the
	 * five-argument Music constructor, so it lands in ringtoneAddr and tingAddr stays null.
	 */
	public PhoneRingInfo(Music music) {
		this(music.getContentId(), music.getMusicName(), music.getSingerName(), music.getTingAddr(), music.isLocalMusic(), null);
	}
}
