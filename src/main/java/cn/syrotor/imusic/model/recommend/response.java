/*
 * Immutable column entry: the constructor sets the id, name and type once and getters only read
 * them afterwards. Each field keeps exactly the string passed in, so null arguments stay null.
 */
package cn.syrotor.imusic.model.recommend;

/**
 * 推荐页的一个栏目：栏目ID、名称和类型。
 */
public class response {

	private String columnID;
	private String columnName;
	private String columnType;

	public response(String columnID, String columnName, String columnType) {
		this.columnID = columnID;
		this.columnName = columnName;
		this.columnType = columnType;
	}

	public String getColumnID() {
		return columnID;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getColumnType() {
		return columnType;
	}

}
