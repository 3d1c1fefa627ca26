/*
 * Holds one entry of a board listing: a content id, the music and actor names, the album, a photo
 * address and an integer position. The constructor sets all of them together, and the setters
 * replace them one at a time.
 */
package cn.syrotor.imusic.model.boardlist;

public class response {

	private String contentid;
	private String musicname;
	private String actorname;
	private String album;
	private String photoaddr;
	/**
	 * Stored as an int, unlike the string index of the artist song list model, so positions
	 * compare numerically and 9 comes before 10.
	 */
	private int index;
	
	
	
	public response(String contentid, String musicname, String actorname,
			String album, String photoaddr, int index) {
		this.contentid = contentid;
		this.musicname = musicname;
		this.actorname = actorname;
		this.album = album;
		this.photoaddr = photoaddr;
		this.index = index;
	}
	public String getContentid() {
		return contentid;
	}
	public void setContentid(String contentid) {
		this.contentid = contentid;
	}
	public String getMusicname() {
		return musicname;
	}
	public void setMusicname(String musicname) {
		this.musicname = musicname;
	}
	public String getActorname() {
		return actorname;
	}
	public void setActorname(String actorname) {
		this.actorname = actorname;
	}
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getPhotoaddr() {
		return photoaddr;
	}
	public void setPhotoaddr(String photoaddr) {
		this.photoaddr = photoaddr;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}



	
}
