/*
 * Serializable description of one track, combining catalog ids, names, play, download, ringtone
 * and lyric addresses, file details and a ring price. Constructors of different widths fill
 * different subsets of fields, and anything not passed keeps null, 0 or false until a setter fills
 * it. toString reports most fields for logging. Two pairs of accessors, getContentId/getContentID
 * and setCrbtRingId/setCrbtRingID, reach the same field.
 */
package cn.syrotor.imusic.model.recommend.hot;

import java.io.Serializable;

public class Music implements Serializable {
	/**
	 * Both flags default to false; a constructor that takes isLocalMusic overwrites the default
	 * after this initializer runs.
	 */
	private boolean isLocalMusic = false;
	private boolean isCollect = false;

	public Music() {
	}

	/**
	 * Fourteen-argument form that leaves index at 0, both flags false and searchId, crbtRingAddr,
	 * votes, logo and crbtRingPrice unset. Its fileFize and ringtongAddr parameters fill fileSize
	 * and ringtoneAddr, and the parameter order puts singerId before tingAddr.
	 */
	public Music(String contentId, String musicName, String singerName,
			String singerId, String tingAddr, String downAddr, String fileFize,
			String playTime, String fileType, String ringtongAddr,
			String lrcAddr, String crbtRingId, String resouceSrc,
			String contentType) {
		super();
		this.contentId = contentId;
		this.musicName = musicName;
		this.singerName = singerName;
		this.singerId = singerId;
		this.tingAddr = tingAddr;
		this.downAddr = downAddr;
		this.fileSize = fileFize;
		this.playTime = playTime;
		this.fileType = fileType;
		this.ringtoneAddr = ringtongAddr;
		this.lrcAddr = lrcAddr;
		this.crbtRingId = crbtRingId;
		this.resouceSrc = resouceSrc;
		this.contentType = contentType;
	}

	/**
	 * Starts with the label response rather than the class name and prints fileSize and
	 * ringtoneAddr under the keys fileFize and ringtongAddr; searchId, crbtRingAddr, votes, logo,
	 * crbtRingPrice and isCollect are not printed.
	 */
	@Override
	public String toString() {
		return "response [contentId=" + contentId + ", musicName=" + musicName
				+ ", singerName=" + singerName + ", singerId=" + singerId
				+ ", tingAddr=" + tingAddr + ", downAddr=" + downAddr
				+ ", index=" + index + ", fileFize=" + fileSize
				+ ", playTime=" + playTime + ", fileType=" + fileType
				+ ", ringtongAddr=" + ringtoneAddr + ", lrcAddr=" + lrcAddr
				+ ", crbtRingId=" + crbtRingId + ", resouceSrc=" + resouceSrc
				+ ", contentType=" + contentType + ", isLocalMusic="
				+ isLocalMusic + "]";
	}

	/**
	 * Full form that sets every field from its arguments, in the order the fields below are
	 * declared, followed by the two flags.
	 */
	public Music(String contentId, String musicName, String singerName,
			String singerId, String tingAddr, String downAddr, int index,
			String fileSize, String playTime, String fileType,
			String ringtoneAddr, String lrcAddr, String crbtRingId,
			String resouceSrc, String contentType, String searchId,
			String crbtRingAddr, String votes, String logo, int crbtRingPrice,
			boolean isLocalMusic, boolean isCollect) {
		super();
		this.contentId = contentId;
		this.musicName = musicName;
		this.singerName = singerName;
		this.singerId = singerId;
		this.tingAddr = tingAddr;
		this.downAddr = downAddr;
		this.index = index;
		this.fileSize = fileSize;
		this.playTime = playTime;
		this.fileType = fileType;
		this.ringtoneAddr = ringtoneAddr;
		this.lrcAddr = lrcAddr;
		this.crbtRingId = crbtRingId;
		this.resouceSrc = resouceSrc;
		this.contentType = contentType;
		this.searchId = searchId;
		this.crbtRingAddr = crbtRingAddr;
		this.votes = votes;
		this.logo = logo;
		this.crbtRingPrice = crbtRingPrice;
		this.isLocalMusic = isLocalMusic;
		this.isCollect = isCollect;
	}

	private String contentId;
	private String musicName;
	private String singerName;
	private String singerId;
	private String tingAddr;
	private String downAddr;
	/**
	 * Only the full constructor sets index, so tracks built by the other constructors all report
	 * 0.
	 */
	private int index;
	private String fileSize;
	private String playTime;
	private String fileType;
	private String ringtoneAddr;
	private String lrcAddr;
	private String crbtRingId;
	private String resouceSrc;
	private String contentType;
    /**
     * Set only by the full constructor or by setters; the narrower constructors leave these null,
     * and leave crbtRingPrice at 0, which cannot be told apart from an unset price.
     */
    private String searchId;
    private String crbtRingAddr;
    private String votes;
    private String logo;
    private int crbtRingPrice;
	
	public int getCrbtRingPrice() {
		return crbtRingPrice;
	}

	public void setCrbtRingPrice(int crbtRingPrice) {
		this.crbtRingPrice = crbtRingPrice;
	}

	public String getCrbtRingAddr() {
		return crbtRingAddr;
	}

	public void setCrbtRingAddr(String crbtRingAddr) {
		this.crbtRingAddr = crbtRingAddr;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	// the given address is kept as the ringtone address
	public Music(String contentId, String musicName, String singerName, String tingAddr, boolean isLocalMusic) {
		// Leaves tingAddr, crbtRingId and all unnamed fields null, so getTingAddr() on such a
		// track returns null; PhoneRingInfo(Music) reaches this path.
		super();
		this.contentId = contentId;
		this.musicName = musicName;
		this.singerName = singerName;
		this.ringtoneAddr = tingAddr;
		this.isLocalMusic = isLocalMusic;
	}

	/**
	 * Unlike the five-argument form, keeps tingAddr and ringtoneAddr apart, storing each in its
	 * own field along with crbtRingId.
	 */
	public Music(String contentId, String musicName, String singerName, String tingAddr, boolean isLocalMusic, String crbtRingId, String ringtoneAddr) {
		super();
		this.contentId = contentId;
		this.musicName = musicName;
		this.singerName = singerName;
		this.tingAddr = tingAddr;
		this.isLocalMusic = isLocalMusic;
		this.crbtRingId = crbtRingId;
		this.ringtoneAddr = ringtoneAddr;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setCrbtRingId(String crbtRingId) {
		this.crbtRingId = crbtRingId;
	}

	public boolean isLocalMusic() {
		return isLocalMusic;
	}

	public void setLocalMusic(boolean isLocalMusic) {
		this.isLocalMusic = isLocalMusic;
	}

	/**
	 * Same field as getContentId/setContentId; the two spellings are interchangeable.
	 */
	public String getContentID() {
		return contentId;
	}

	public void setContentID(String contentID) {
		this.contentId = contentID;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public String getTingAddr() {
		return tingAddr;
	}

	public void setTingAddr(String tingAddr) {
		this.tingAddr = tingAddr;
	}

	public String getDownAddr() {
		return downAddr;
	}

	public void setDownAddr(String downAddr) {
		this.downAddr = downAddr;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileFize) {
		this.fileSize = fileFize;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getRingtoneAddr() {
		return ringtoneAddr;
	}

	public void setRingtoneAddr(String ringtongAddr) {
		this.ringtoneAddr = ringtongAddr;
	}

	public String getLrcAddr() {
		return lrcAddr;
	}

	public void setLrcAddr(String lrcAddr) {
		this.lrcAddr = lrcAddr;
	}

	public String getCrbtRingId() {
		return crbtRingId;
	}

	/**
	 * Duplicates setCrbtRingId above; both write crbtRingId.
	 */
	public void setCrbtRingID(String crbtRingID) {
		this.crbtRingId = crbtRingID;
	}

	public String getResouceSrc() {
		return resouceSrc;
	}

	public void setResouceSrc(String resouceSrc) {
		this.resouceSrc = resouceSrc;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getSearchId() {
		return searchId;
	}

	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	public String getVotes() {
		return votes;
	}

	public void setVotes(String votes) {
		this.votes = votes;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

}
