/*
 * Serializable label record whose name, columnId and intro are the values
 * ForTaLabelDBManager.update stores, with name as the lookup key.
 */
package cn.syrotor.imusic.model.forta;

import java.io.Serializable;

/**
 * 为TA定做的标签：名称、对应栏目ID和简介。
 */
public class ForTaLabel implements Serializable {

	private String name;
	private String columnId;
	private String intro;

	public String getName() {
		return name;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getIntro() {
		return intro;
	}

}
