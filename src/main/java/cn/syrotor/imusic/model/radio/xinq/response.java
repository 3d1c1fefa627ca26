/*
 * Radio station record fixed at construction: all eight values pass through the constructor and
 * there are no setters. radiocomplex.Response extends it without adding fields, so both types
 * carry the same data and are built the same way.
 */
package cn.syrotor.imusic.model.radio.xinq;

/**
 * 电台：ID、名称、主播、图片、本地图片路径、类型、简介和序号。
 */
public class response {

	private String id;
	private String radioName;
	private String actorName;
	private String radioPic;
	private String radiopath;
	private String radioType;
	private String intro;
	private int index;

	public response(String id, String radioName, String actorName, String radioPic, String radiopath,
			String radioType, String intro, int index) {
		this.id = id;
		this.radioName = radioName;
		this.actorName = actorName;
		this.radioPic = radioPic;
		this.radiopath = radiopath;
		this.radioType = radioType;
		this.intro = intro;
		this.index = index;
	}

	public String getId() {
		return id;
	}

	public String getRadioName() {
		return radioName;
	}

	public String getRadioPic() {
		return radioPic;
	}

	public String getRadiopath() {
		return radiopath;
	}

}
