/*
 * Holds a song's lyric sentences with the display width and height, and finds the sentence playing
 * at a given time.
 */
package cn.syrotor.imusic.lyric;

import java.util.List;

/**
 * 一首歌的歌词和显示区域大小。
 */
public class LrcInfo {

	private List<Sentence> list;
	private int width;
	private int height;

	public LrcInfo(List<Sentence> list, int width, int height) {
		this.list = list;
		this.width = width;
		this.height = height;
	}

	public List<Sentence> getList() {
		return list;
	}

	/**
	 * 当前时间所在的句子的序号，没有则为 -1。
	 */
	public int getNowSentenceIndex(long time) {
		if (list == null) {
			return -1;
		}
		// Linear scan where the first range containing time wins, with both ends inclusive: with
		// sentences 0–5000 and 5000–9000, time 5000 gives index 0.
		for (int i = 0; i < list.size(); i++) {
			Sentence sentence = list.get(i);
			if (time >= sentence.getBeginTime()
					&& time <= sentence.getBeginTime() + sentence.getDuring()) {
				return i;
			}
		}
		return -1;
	}

}
