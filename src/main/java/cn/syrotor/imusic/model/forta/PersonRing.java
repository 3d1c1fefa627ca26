/*
 * Mutable record of a ringtone assigned to a contact. The constructors set nothing, only the music
 * name, or the name, singer, file path and uri. Contact, label and id are set only through
 * setters.
 */
package cn.syrotor.imusic.model.forta;

import java.io.Serializable;

/**
 * 设给联系人的专属铃声：铃声文件、媒体库uri、联系人和标签。
 */
public class PersonRing implements Serializable {

	/**
	 * Stays 0 until setId is called; no constructor sets it.
	 */
	private int id;
	private String musicName;
	private String singerName;
	private String path;
	private String uri;
	private String contact;
	private String label;

	public PersonRing() {
	}

	public PersonRing(String musicName) {
		this.musicName = musicName;
	}

	public PersonRing(String musicName, String singerName, String path, String uri) {
		this.musicName = musicName;
		this.singerName = singerName;
		this.path = path;
		this.uri = uri;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
