/*
 * Plain holder for one evaluation of a ring: the ring's name and id, a friend's phone, the
 * commentary text and a float rating. Nothing is validated, and the rating reads 0.0 until it is
 * set.
 */
package cn.syrotor.imusic.model.messagebox;

public class CrbtEvaluateMsgResp {

	private String ringName;
	private String crbtRingId;
	private String friendPhone;
	private String commentary;
	/**
	 * Stored as given, with no range check.
	 */
	private float rating;
	public String getCrbtRingId() {
		return crbtRingId;
	}
	public void setCrbtRingId(String crbtRingId) {
		this.crbtRingId = crbtRingId;
	}
	public float getRating() {
		return rating;
	}
	public void setRating(float rating) {
		this.rating = rating;
	}
	public String getRingName() {
		return ringName;
	}
	public void setRingName(String ringName) {
		this.ringName = ringName;
	}
	public String getFriendPhone() {
		return friendPhone;
	}
	public void setFriendPhone(String friendPhone) {
		this.friendPhone = friendPhone;
	}
	public String getCommentary() {
		return commentary;
	}
	public void setCommentary(String commentary) {
		this.commentary = commentary;
	}
	
}
