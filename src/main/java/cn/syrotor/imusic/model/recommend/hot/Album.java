/*
 * Read-only album entry holding id, name, intro and image url strings, with getters but no setters
 * or constructor arguments.
 */
package cn.syrotor.imusic.model.recommend.hot;

/**
 * 专辑
 */
public class Album {

	private String albumId;
	private String name;
	private String intro;
	private String imageUrl;

	public String getAlbumId() {
		return albumId;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
