/*
 * Immutable chart entry: the constructor sets the column id, name, image url and intro once, and
 * getters only read them. It has the same four kinds of values as Board, but is keyed by columnId
 * and has no setter.
 */
package cn.syrotor.imusic.model.ringlib.ranking;

/**
 * 一个排行榜：栏目ID、名称、图片和简介。
 */
public class response {

	private String columnId;
	private String name;
	private String imageUrl;
	private String intro;

	public response(String columnId, String name, String imageUrl, String intro) {
		this.columnId = columnId;
		this.name = name;
		this.imageUrl = imageUrl;
		this.intro = intro;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getIntro() {
		return intro;
	}

}
