/*
 * Read-only detail of one message: id, title, sender and body text, read through getters; nothing
 * in the class assigns the fields.
 */
package cn.syrotor.imusic.model.message;

/**
 * 单条消息的详情（message_new/get/messageInfo）。
 */
public class MessageInfo {

	private String msgId;
	private String title;
	private String sender;
	private String msg;

	public String getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getSender() {
		return sender;
	}

	public String getMsg() {
		return msg;
	}

}
