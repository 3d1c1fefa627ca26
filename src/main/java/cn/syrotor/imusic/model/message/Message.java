/*
 * Mutable, serializable bean for one message-box entry, with a no-argument constructor and a
 * getter and setter for each of its seven string fields. Being Serializable, a whole message can
 * travel as a serializable Intent or Bundle extra.
 */
package cn.syrotor.imusic.model.message;

import java.io.Serializable;

/**
 * 消息盒子的一条消息。status "0" 为未读；isSys "1" 为系统消息，"0" 为普通消息。
 */
public class Message implements Serializable {

	private String msgId;
	private String title;
	private String sender;
	/**
	 * Kept as a string, so compare it with "0".equals(status) rather than numerically; it is null
	 * until set.
	 */
	private String status;
	private String msg;
	private String targetId;
	private String isSys;

	public Message() {
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getIsSys() {
		return isSys;
	}

	public void setIsSys(String isSys) {
		this.isSys = isSys;
	}

}
