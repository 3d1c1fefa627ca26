/*
 * Plain holder for one online radio entry: an id, a name, user and listen counts, a photo and an
 * index, all stored as strings and set together by the single constructor or one by one through
 * setters.
 */
package cn.syrotor.imusic.model.onlineradio;

public class RadioItems {

	private String radioid;

	private String radioname; 
	/**
	 * Counts and index are text, so ordering or arithmetic on them needs parsing first; as
	 * strings, "10" sorts before "9".
	 */
	private String usercount; 
	private String listencount; 
	private String photo; 
	private String index; 
	
	public RadioItems(String radioid, String radioname, String usercount,
			String listencount, String photo, String index) {
		super();
		this.radioid = radioid;
		this.radioname = radioname;
		this.usercount = usercount;
		this.listencount = listencount;
		this.photo = photo;
		this.index = index;
	}
	public String getRadioid() {
		return radioid;
	}
	public void setRadioid(String radioid) {
		this.radioid = radioid;
	}
	public String getRadioname() {
		return radioname;
	}
	public void setRadioname(String radioname) {
		this.radioname = radioname;
	}
	public String getUsercount() {
		return usercount;
	}
	public void setUsercount(String usercount) {
		this.usercount = usercount;
	}
	public String getListencount() {
		return listencount;
	}
	public void setListencount(String listencount) {
		this.listencount = listencount;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	
}
