/*
 * Holds one friend's name, phone number and list of Cailing entries, plus a status code that
 * decides the text a list row shows. getFriendCrbts and getBtnText both read status, crbtUser and
 * the application-wide iscrbtuser flag to choose string resources, so status should be set before
 * either is called. getFriendCrbts also filters crbtList in place and caches the comma-joined ring
 * names in friendCrbts. It can also move status to STATUS_NO_CRBT, which then changes what
 * getBtnText returns.
 */
package cn.syrotor.imusic.model;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.model.crbt.Cailing;
import cn.syrotor.imusic.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友彩铃信息.
 */
public class FriendCrbt implements Serializable{

	/**
	 * Status codes read by getFriendCrbts and getBtnText; STATUS_LOAD_SUC has no case of its own
	 * and falls to the default branch, which checks crbtUser.
	 */
	public static final int STATUS_LOADING = 0; // 默认状态
	public static final int STATUS_LOAD_SUC = 1; // 加载成功
	public static final int STATUS_LOAD_FAILED = 2; // 加载失败
	public static final int STATUS_LOGIN_USER = 3; // 登录用户
	public static final int STATUS_NO_CRBT = 4; // 暂无彩铃
	private static final long serialVersionUID = 5496522497154117812L;

	// 朋友姓名
	private String friendName;

	// 电话号码
	private String friendPhone;

	// 订制彩铃短信
	private String orderCrbtSms;

	/** 是否彩铃用户. */
	private boolean crbtUser;

	// 彩铃列表
	private List<Cailing> crbtList;

	private String playMode;

	// 默认铃音
	private String defaultRingId;

	private boolean loadFailed;

	private boolean reload;

	private boolean hasOrder;

	private String btnText;

	/**
	 * Cached summary text; once non-empty, getFriendCrbts returns it without rechecking status or
	 * the list.
	 */
	private String friendCrbts;

	// 默认0 状态：0 属性加载按钮 1 文本 2 重新填充 3 设置彩铃 4订购彩铃
	private int status = STATUS_LOADING;

	/**
	 * hasOrder is set only by this constructor, the three-argument one and setHasOrder; the
	 * name-and-phone constructor leaves it false.
	 */
	public FriendCrbt(String phone, boolean hasOrder) {
		friendPhone = phone;
		this.hasOrder = hasOrder;
	}

	public FriendCrbt(String phone_name, String phone) {
		this.friendName = phone_name;
		this.friendPhone = phone;
	}

	public FriendCrbt(String phone_name, String phone, boolean hasOrder) {
		this(phone, hasOrder);
		this.friendName = phone_name;
	}

	public String getFriendPhone() {
		return friendPhone;
	}

	public void setFriendPhone(String friendPhone) {
		this.friendPhone = friendPhone;
	}

	public String getOrderCrbtSms() {
		return orderCrbtSms;
	}

	public void setOrderCrbtSms(String orderCrbtSms) {
		this.orderCrbtSms = orderCrbtSms;
	}

	public boolean isCrbtUser() {
		return crbtUser;
	}

	public void setCrbtUser(boolean crbtUser) {
		this.crbtUser = crbtUser;
	}

	public String getPlayMode() {
		return playMode;
	}

	public void setPlayMode(String playMode) {
		this.playMode = playMode;
	}

	public String getDefaultRingId() {
		return defaultRingId;
	}

	public void setDefaultRingId(String defaultRingId) {
		this.defaultRingId = defaultRingId;
	}

	@Deprecated
	public boolean isLoadFailed() {
		return loadFailed;
	}

	@Deprecated
	public void setLoadFailed(boolean loadFailed) {
		this.loadFailed = loadFailed;
	}

	@Deprecated
	public boolean isReload() {
		return reload;
	}

	@Deprecated
	public void setReload(boolean reload) {
		this.reload = reload;
	}

	public boolean isHasOrder() {
		return hasOrder;
	}

	public void setHasOrder(boolean hasOrder) {
		this.hasOrder = hasOrder;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<Cailing> getCrbtList() {
		return crbtList;
	}

	public void setCrbtList(List<Cailing> crbtList) {
		this.crbtList = crbtList;
	}

	/**
	 * Unlike setCrbtList, builds a new list of new Cailing objects, copying only these eight
	 * fields from each source item, so later changes to the source items do not reach this list.
	 */
	public void setCrbtList1(List<Cailing> crbtList) {
		this.crbtList = new ArrayList<Cailing>();

		for (int i = 0; i < crbtList.size(); i++) {
			Cailing ci = new Cailing();
			ci.setAuthor(crbtList.get(i).getAuthor());
			ci.setCrbtAddress(crbtList.get(i).getCrbtAddress());
			ci.setCrbtRingId(crbtList.get(i).getCrbtRingId());
			ci.setRingName(crbtList.get(i).getRingName());
			ci.setPrice(crbtList.get(i).getPrice());
			ci.setValidate(crbtList.get(i).getValidate());
			ci.setSupplier(crbtList.get(i).getSupplier());
			ci.setType(crbtList.get(i).getType());
			this.crbtList.add(ci);
		}
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getFriendCrbts() {
		if (!StringUtils.isEmpty(friendCrbts)) {
			return friendCrbts;
		}
		List<Cailing> tempCailingList = new ArrayList<Cailing>();
		if (crbtList != null) {
			for (int i = 0; i < crbtList.size(); i++) {
				// Items whose author is "160" are dropped, and crbtList is replaced by the
				// filtered list, so the removal persists for later calls.
				if (!crbtList.get(i).getAuthor().equals("160")) {
					tempCailingList.add(crbtList.get(i));
				}
			}
		}
		crbtList = tempCailingList;
		// Loading, failed and logged-in-user rows return a fixed message before any names are
		// joined, and nothing is cached for them.
		switch (status) {
		case STATUS_LOADING:
			return IMusicApplication.getAppContext().getString(R.string.listview_loading);
		case STATUS_LOAD_FAILED:
			return IMusicApplication.getAppContext().getString(R.string.listview_load_failed);
		case STATUS_LOGIN_USER:
			// For the login user row the answer depends on the application-wide flag rather than
			// this object's crbtUser.
			if ("Y".equals(IMusicApplication.iscrbtuser)) {
				return "";
			} else
				return IMusicApplication.getAppContext().getString(R.string.listitem_friend_crbt_no_crbtuser);
		default:
			// Remaining statuses, including STATUS_LOAD_SUC and STATUS_NO_CRBT, show the
			// listitem_friend_crbt_no_crbtuser text when crbtUser is false.
			if (!crbtUser)
				return IMusicApplication.getAppContext().getString(R.string.listitem_friend_crbt_no_crbtuser);
			break;
		}
		if (tempCailingList != null && !tempCailingList.isEmpty()) {
			StringBuilder friend_crbt = new StringBuilder();
			for (Cailing crbt : tempCailingList) {
				if (!StringUtils.isEmpty(crbt.getRingName())) {
					// Blank ring names are skipped; e.g. names "A", "" and "B" give "A,B" once the
					// trailing comma is cut.
					friend_crbt.append(crbt.getRingName()).append(",");
				}
			}
			// If every name was blank the list is emptied and the no-order text is cached, so
			// later calls return it directly.
			if (friend_crbt.length() <= 0) {
				tempCailingList.clear();
				friendCrbts = IMusicApplication.getAppContext().getString(R.string.listitem_friend_crbt_no_order_crbt);
			} else {
				friendCrbts = friend_crbt.substring(0, friend_crbt.length() - 1);
			}
			return friendCrbts;
		}
		// An empty filtered list moves status to STATUS_NO_CRBT, which makes getBtnText return the
		// order button text; this message is not cached, so the next call runs the checks again.
		setStatus(STATUS_NO_CRBT);
		return IMusicApplication.getAppContext().getString(R.string.listitem_friend_crbt_no_order_crbt);
	}

	public void setFriendCrbts(String friendCrbts) {
		this.friendCrbts = friendCrbts;
	}

	public String getBtnText() {
		// Derived from status and the crbtUser flags on each call rather than from the btnText
		// field.
		switch (status) {
		case STATUS_LOADING:
			return null;
		case STATUS_LOAD_FAILED:
			return IMusicApplication.getAppContext().getString(R.string.listview_refetch_btn);
		case STATUS_LOGIN_USER:
			if ("Y".equals(IMusicApplication.iscrbtuser))
				return IMusicApplication.getAppContext().getString(R.string.dl_btn_start_my_crbt); // 设置彩铃
			else
				return IMusicApplication.getAppContext().getString(R.string.dl_btn_open_crbt); // 开通彩铃
		case STATUS_NO_CRBT:
			return IMusicApplication.getAppContext().getString(R.string.dl_btn_order_crbt);
		default:
			if (!crbtUser) {
				return IMusicApplication.getAppContext().getString(R.string.listitem_friend_crbt_recommend);
			}
		}

		// STATUS_LOADING, and a crbt user with any status outside the listed cases, get null, so
		// callers must handle a missing label.
		return null;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}

}
