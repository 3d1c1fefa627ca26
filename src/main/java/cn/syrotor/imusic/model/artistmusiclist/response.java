/*
 * Carries one song record as seventeen string fields, set all at once by the constructor and
 * readable or replaceable one by one through matching getters and setters. No field is parsed or
 * checked, so values such as the size, the index and the publish time stay in whatever text form
 * the caller supplied, and a null argument is stored as given.
 */
package cn.syrotor.imusic.model.artistmusiclist;

public class response {
	/**
	 * Takes seventeen strings by position, in the same order as the field declarations at the
	 * bottom of the class. Because every parameter has the same type, swapping two arguments, for
	 * example songname and songer, still compiles and only shows up as wrong data, so callers must
	 * match this order exactly.
	 */
	public response(String albumid, String fullsongaddress, String resourceid,
			String publishtime, String albumpic, String albumname,
			String crbtringid, String crbtaddress, String ringtoneaddress,
			String contentid, String songname, String extendname,
			String songer, String songsize, String ircadress, String language,
			String index) {
		this.albumid = albumid;
		this.fullsongaddress = fullsongaddress;
		this.resourceid = resourceid;
		this.publishtime = publishtime;
		this.albumpic = albumpic;
		this.albumname = albumname;
		this.crbtringid = crbtringid;
		this.crbtaddress = crbtaddress;
		this.ringtoneaddress = ringtoneaddress;
		this.contentid = contentid;
		this.songname = songname;
		this.extendname = extendname;
		this.songer = songer;
		this.songsize = songsize;
		this.ircadress = ircadress;
		this.language = language;
		this.index = index;
	}

	public String getAlbumid() {
		return albumid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}

	public String getFullsongaddress() {
		return fullsongaddress;
	}

	public void setFullsongaddress(String fullsongaddress) {
		this.fullsongaddress = fullsongaddress;
	}

	public String getResourceid() {
		return resourceid;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getAlbumpic() {
		return albumpic;
	}

	public void setAlbumpic(String albumpic) {
		this.albumpic = albumpic;
	}

	public String getAlbumname() {
		return albumname;
	}

	public void setAlbumname(String albumname) {
		this.albumname = albumname;
	}

	public String getCrbtringid() {
		return crbtringid;
	}

	public void setCrbtringid(String crbtringid) {
		this.crbtringid = crbtringid;
	}

	public String getCrbtaddress() {
		return crbtaddress;
	}

	public void setCrbtaddress(String crbtaddress) {
		this.crbtaddress = crbtaddress;
	}

	public String getRingtoneaddress() {
		return ringtoneaddress;
	}

	public void setRingtoneaddress(String ringtoneaddress) {
		this.ringtoneaddress = ringtoneaddress;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getSongname() {
		return songname;
	}

	public void setSongname(String songname) {
		this.songname = songname;
	}

	public String getExtendname() {
		return extendname;
	}

	public void setExtendname(String extendname) {
		this.extendname = extendname;
	}

	public String getSonger() {
		return songer;
	}

	public void setSonger(String songer) {
		this.songer = songer;
	}

	public String getSongsize() {
		return songsize;
	}

	public void setSongsize(String songsize) {
		this.songsize = songsize;
	}

	/**
	 * The getter and setter keep the field's own spelling, so a mapper that derives property names
	 * from accessors sees this property as ircadress.
	 */
	public String getIrcadress() {
		return ircadress;
	}

	public void setIrcadress(String ircadress) {
		this.ircadress = ircadress;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * The index is held as a string here, unlike the int index of the board list model, so
	 * comparing two indexes as text puts "10" before "9" unless the caller converts them to
	 * numbers first.
	 */
	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	/**
	 * The fields are declared after the accessors. Each would default to null, but the only
	 * constructor assigns every one of them.
	 */
	private String albumid;
	private String fullsongaddress;
	private String resourceid;
	private String publishtime;
	private String albumpic;
	private String albumname;
	private String crbtringid;
	private String crbtaddress;
	private String ringtoneaddress;
	private String contentid;
	private String songname;
	private String extendname;
	private String songer;
	private String songsize;
	private String ircadress;
	private String language;
	private String index;

}
