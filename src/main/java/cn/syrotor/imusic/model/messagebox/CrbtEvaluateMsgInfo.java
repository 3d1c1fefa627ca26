/*
 * Holds only an integer id, read through its getter; it defaults to 0.
 */
package cn.syrotor.imusic.model.messagebox;

/**
 * 推送消息列表中的一条消息。
 */
public class CrbtEvaluateMsgInfo {

	private int id;

	public int getId() {
		return id;
	}

}
