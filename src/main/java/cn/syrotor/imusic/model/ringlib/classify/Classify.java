/*
 * Read-only category holding a name, an intro, an image url and a list of label strings; getLabels
 * returns the stored list reference.
 */
package cn.syrotor.imusic.model.ringlib.classify;

import java.util.List;

/**
 * 铃音分类：一个大类和其下的标签。
 */
public class Classify {

	private String name;
	private String intro;
	private String imageUrl;
	private List<String> labels;

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List<String> getLabels() {
		return labels;
	}

}
