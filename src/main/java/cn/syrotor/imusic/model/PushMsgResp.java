/*
 * Carries a push message response's unread count and its list of CrbtEvaluateMsgInfo entries,
 * exposed through getters only.
 */
package cn.syrotor.imusic.model;

import cn.syrotor.imusic.model.messagebox.CrbtEvaluateMsgInfo;

import java.util.List;

/**
 * 推送消息列表：未读条数和消息列表。
 */
public class PushMsgResp {

	private int unreadCount;
	private List<CrbtEvaluateMsgInfo> messageList;

	public int getUnreadCount() {
		return unreadCount;
	}

	public List<CrbtEvaluateMsgInfo> getMessageList() {
		return messageList;
	}

}
