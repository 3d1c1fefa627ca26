/*
 * Immutable description of one cell on the local page; all four values are set in the constructor
 * and only read afterwards.
 */
package cn.syrotor.imusic.model.downloadlist;

/**
 * 本地页的一个格子：类型（1 为整行）、图标、名称和说明。
 */
public class LocalListItem {

	private int type;
	private int iconId;
	private String name;
	private String detail;

	public LocalListItem(int type, int iconId, String name, String detail) {
		this.type = type;
		this.iconId = iconId;
		this.name = name;
		this.detail = detail;
	}

	public int getType() {
		return type;
	}

	public int getIconId() {
		return iconId;
	}

	public String getName() {
		return name;
	}

	public String getDetail() {
		return detail;
	}

}
