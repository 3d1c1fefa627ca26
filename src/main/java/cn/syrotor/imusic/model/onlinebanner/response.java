/*
 * Read-only banner entry with four strings and getters only; nothing in the class sets them or
 * checks the value of activeType.
 */
package cn.syrotor.imusic.model.onlinebanner;

/**
 * 一张广告图。activeType 为 "页面"（activeId 是网址）、"栏目"（activeId 是栏目ID）或 "模块"
 * （activeId 是模块号）。
 */
public class response {

	private String activeId;
	private String activeType;
	private String name;
	private String imageUrl;

	public String getActiveId() {
		return activeId;
	}

	public String getActiveType() {
		return activeType;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
