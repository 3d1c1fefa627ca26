/*
 * Read-only singer entry in an artist list response: its id, its name and the address of its head
 * image.
 */
package cn.syrotor.imusic.model.artistlist;

/**
 * 歌手：歌手ID、名字和头像地址。
 */
public class response {

	private String singerId;
	private String name;
	private String imageUrl;

	public String getSingerId() {
		return singerId;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
