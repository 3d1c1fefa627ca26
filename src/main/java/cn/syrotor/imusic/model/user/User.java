/*
 * Holds one user's profile and login state as a mutable bean with a getter and setter for each
 * field. userId starts at -1 and loginType at 0, which equals LOGIN_TYPE_IMSI; other fields start
 * as null or 0. Several near-duplicate fields stay independent, such as int userId versus String
 * uid, and phoneNum versus phonenum. Only updateListenMusicNum changes a value relative to its old
 * one.
 */
package cn.syrotor.imusic.model.user;

public class User {
	// 1 帐号登录 2 新浪微博登陆
	public static final int LOGIN_TYPE_IMSI = 0, LOGIN_TYPE_ACCOUNT = 1,
			LOGIN_TYPE_SINA_WEIBO = 2;
	/**
	 * new User().getUserId() returns -1 until setUserId runs; this int is unrelated to the String
	 * uid behind getUserid and setUserid.
	 */
	private int userId = -1;
	private String gender;
	private String nickName;
	private String psLogo;
	private String psText;
	private String ownConstellation;
	private String orderCrbtNum;
	private int listenMusicNum;
	/**
	 * The accessors getimsinum and setimsinum start with a lower-case i, so name-based bean
	 * binding sees the property as imsinum.
	 */
	private String imsinum;
	private String uid;
	/**
	 * phonenum is a separate field from phoneNum further down: setPhonenum and setPhoneNum write
	 * different fields, and toString prints only phoneNum.
	 */
	private String phonenum;
	private String iscrbtuser;

	private String sinaWeiBoId;

	private String sinaWeiBoAccessToken;

	/**
	 * setLoginType accepts any int; nothing checks it against the three LOGIN_TYPE constants.
	 */
	private int loginType;

	private String phoneNum;

	private int clientStartId;
	private String area;

	private String label;

	private String hasPwd;

	/**
	 * Prints only five fields, leaving out the nickname, gender, the other ids and the access
	 * token.
	 */
	@Override
	public String toString() {
		return "User [clientStartId=" + clientStartId + ", phoneNum="
				+ phoneNum + ", userId=" + userId + ", area=" + area
				+ ", label=" + label + "]";
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getClientStartId() {
		return clientStartId;
	}

	public void setClientStartId(int clientStartId) {
		this.clientStartId = clientStartId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPsLogo() {
		return psLogo;
	}

	public void setPsLogo(String psLogo) {
		this.psLogo = psLogo;
	}

	public String getPsText() {
		return psText;
	}

	public void setPsText(String psText) {
		this.psText = psText;
	}

	public String getOwnConstellation() {
		return ownConstellation;
	}

	public void setOwnConstellation(String ownConstellation) {
		this.ownConstellation = ownConstellation;
	}

	public String getOrderCrbtNum() {
		return orderCrbtNum;
	}

	public void setOrderCrbtNum(String orderCrbtNum) {
		this.orderCrbtNum = orderCrbtNum;
	}

	public int getListenMusicNum() {
		return listenMusicNum;
	}

	public void setListenMusicNum(int listenMusicNum) {
		this.listenMusicNum = listenMusicNum;
	}

	/**
	 * Adds extra to the current count, so a count of 5 followed by updateListenMusicNum(3) gives
	 * 8. A negative extra lowers the count, and a sum past the int maximum wraps around without
	 * any check.
	 */
	public void updateListenMusicNum(int extra) {
		this.listenMusicNum += extra;
	}

	public String getimsinum() {
		return imsinum;
	}

	public String getHasPwd() {
		return hasPwd;
	}

	public void setHasPwd(String hasPwd) {
		this.hasPwd = hasPwd;
	}

	public void setimsinum(String imsinum) {
		this.imsinum = imsinum;
	}

	public String getUserid() {
		return uid;
	}

	public void setUserid(String userid) {
		this.uid = userid;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getIscrbtuser() {
		return iscrbtuser;
	}

	public void setIscrbtuser(String iscrbtuser) {
		this.iscrbtuser = iscrbtuser;
	}

	public String getSinaWeiBoId() {
		return sinaWeiBoId;
	}

	public void setSinaWeiBoId(String sinaWeiBoId) {
		this.sinaWeiBoId = sinaWeiBoId;
	}

	public String getSinaWeiBoAccessToken() {
		return sinaWeiBoAccessToken;
	}

	public void setSinaWeiBoAccessToken(String sinaWeiBoAccessToken) {
		this.sinaWeiBoAccessToken = sinaWeiBoAccessToken;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

}
