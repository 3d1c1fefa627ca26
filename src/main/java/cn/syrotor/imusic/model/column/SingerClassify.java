/*
 * Holds one classification entry as four strings: a name, an image URL, a resource id and a
 * resource source.
 */
package cn.syrotor.imusic.model.column;

public class SingerClassify {
	
	private String name;
	private String imageUrl;
	private String resouceId;
	private String resouceSrc;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getResouceId() {
		return resouceId;
	}

	public void setResouceId(String resouceId) {
		this.resouceId = resouceId;
	}

	public String getResouceSrc() {
		return resouceSrc;
	}

	/**
	 * Takes the resource id first, before the name, which differs from the field order. Since all
	 * four parameters are strings, a misordered call still compiles but puts values in the wrong
	 * fields.
	 */
	public SingerClassify(String resouceId, String name, String imageUrl, String resouceSrc) {
		this.name = name;
		this.imageUrl = imageUrl;
		this.resouceId = resouceId;
		this.resouceSrc = resouceSrc;
	}


	public void setResouceSrc(String resouceSrc) {
		this.resouceSrc = resouceSrc;
	}

}
