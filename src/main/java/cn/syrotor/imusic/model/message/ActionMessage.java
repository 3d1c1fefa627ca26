/*
 * Read-only activity item holding a column id and name, an item name, a title, a link url and an
 * image; nothing in the class assigns the fields, which are only read through getters.
 */
package cn.syrotor.imusic.model.message;

/**
 * 活动资讯：有 columnId 时进入栏目，否则打开 url。
 */
public class ActionMessage {

	private String columnId;
	private String columnName;
	private String name;
	private String title;
	private String url;
	private String image;

	public String getColumnId() {
		return columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}

}
