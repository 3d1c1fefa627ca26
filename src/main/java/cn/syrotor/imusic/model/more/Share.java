/*
 * Serializable pair of strings, a share record id and a share URL, both null until their setters
 * are called.
 */
package cn.syrotor.imusic.model.more;

import java.io.Serializable;

public class Share implements Serializable{
	
	private String shareRecordId;
	private String shareUrl;
	public String getShareRecordId() {
		return shareRecordId;
	}
	public void setShareRecordId(String shareRecordId) {
		this.shareRecordId = shareRecordId;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
