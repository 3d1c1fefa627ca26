/*
 * One lyric line with start and end times in milliseconds; only the end time can change after
 * construction.
 */
package cn.syrotor.imusic.lyric;

/**
 * 一句歌词：内容和起止时间（毫秒）。
 */
public class Sentence {

	private String content;
	private long beginTime;
	private long endTime;

	public Sentence(String content, long beginTime, long endTime) {
		this.content = content;
		this.beginTime = beginTime;
		this.endTime = endTime;
	}

	/**
	 * 结束时间暂取开始时间，由 setEndTime 补上。
	 */
	public Sentence(String content, long beginTime) {
		this(content, beginTime, beginTime);
	}

	public String getContent() {
		return content;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * 这一句的时长
	 */
	public long getDuring() {
		// Example: begin 12000 and end 15500 give 3500. A sentence built without an end time gives
		// 0 until setEndTime is called.
		return endTime - beginTime;
	}

}
