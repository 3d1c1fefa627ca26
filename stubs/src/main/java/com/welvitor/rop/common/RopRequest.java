// Stand-in for the ROP SDK's common.RopRequest (an outside SDK that can't be had here).
// Base class of the request beans; their own fields become the form fields of the call.
package com.welvitor.rop.common;

public class RopRequest {

	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
