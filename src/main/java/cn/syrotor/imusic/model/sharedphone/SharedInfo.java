/*
 * Immutable record of one shared SMS, built by SmsObserver from the user's phone number, one
 * receiver, the message body, a success or failure state and the SMS provider's date value.
 */
package cn.syrotor.imusic.model.sharedphone;

/**
 * 一条分享短信：发送方、接收方、内容、状态和时间（毫秒）。
 */
public class SharedInfo {

	private String sender;
	private String receiver;
	private String body;
	private String state;
	private long time;

	public SharedInfo(String sender, String receiver, String body, String state, long time) {
		this.sender = sender;
		this.receiver = receiver;
		this.body = body;
		this.state = state;
		this.time = time;
	}

	public String getSender() {
		return sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getBody() {
		return body;
	}

	public String getState() {
		return state;
	}

	public long getTime() {
		return time;
	}

}
