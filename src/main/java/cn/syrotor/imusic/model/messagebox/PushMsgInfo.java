/*
 * Push notice built in one step by its constructor. Every field is then fixed except hasShown, the
 * only one with a setter, so the shown flag can be flipped after the notice is displayed while
 * hasRead keeps its constructed value.
 */
package cn.syrotor.imusic.model.messagebox;

/**
 * 推送通知消息，hasRead 已读，hasShown 已弹出显示。
 */
public class PushMsgInfo {

	private String id;
	private String title;
	private String content;
	private String description;
	private String type;
	/**
	 * Creation time is kept as the string passed in; the class neither parses nor formats it.
	 */
	private String createTime;
	private boolean hasRead;
	private boolean hasShown;

	public PushMsgInfo(String id, String title, String content, String description, String type,
			String createTime, boolean hasRead, boolean hasShown) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.description = description;
		this.type = type;
		this.createTime = createTime;
		this.hasRead = hasRead;
		this.hasShown = hasShown;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public String getCreateTime() {
		return createTime;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public boolean isHasShown() {
		return hasShown;
	}

	public void setHasShown(boolean hasShown) {
		this.hasShown = hasShown;
	}

}
