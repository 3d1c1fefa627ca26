/*
 * Serializable pair of strings: a content text and a match value. It declares no constructor, so
 * both fields stay null until their setters are called.
 */
package cn.syrotor.imusic.model.content;

import java.io.Serializable;

public class Content implements Serializable {
	
	private static final long serialVersionUID = -3689115914769178781L;
	private String content;
	private String match;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}
}
