/*
 * Holds one comment as a mutable bean: an integer id, the commentator, a float ballot and the
 * content text, each read and replaced through its own getter and setter.
 */
package cn.syrotor.imusic.model.artistcomment;

public class CommentItems {
	
	private int commentid; 
	public int getCommentid() {
		return commentid;
	}
	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}
	public String getCommentator() {
		return commentator;
	}
	public void setCommentator(String commentator) {
		this.commentator = commentator;
	}
	public float getBallot() {
		return ballot;
	}
	public void setBallot(float ballot) {
		this.ballot = ballot;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	private String commentator;
	private float ballot;
	private String content;
	
	
	/**
	 * Does not take an id, so commentid stays at its default 0 until setCommentid is called
	 * separately.
	 */
	public CommentItems(String commentator, float ballot, String content) {
		this.commentator = commentator;
		this.ballot = ballot;
		this.content = content;
	}

}
