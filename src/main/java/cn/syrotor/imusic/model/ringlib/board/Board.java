/*
 * Chart entry whose id, name and intro are fixed by the constructor. imageUrl is the exception: it
 * has a setter, so the picture can be replaced after construction.
 */
package cn.syrotor.imusic.model.ringlib.board;

/**
 * 榜单
 */
public class Board {

	private String boardId;
	private String name;
	private String imageUrl;
	private String intro;

	public Board(String boardId, String name, String imageUrl, String intro) {
		this.boardId = boardId;
		this.name = name;
		this.imageUrl = imageUrl;
		this.intro = intro;
	}

	public String getBoardId() {
		return boardId;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getIntro() {
		return intro;
	}

}
