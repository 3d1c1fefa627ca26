/*
 * Immutable holder for one search hot word string.
 */
package cn.syrotor.imusic.model.column;

/**
 * 搜索热词
 */
public class HotWord {

	private String hotWord;

	public HotWord(String hotWord) {
		this.hotWord = hotWord;
	}

	public String getHotWord() {
		return hotWord;
	}

}
