// Stand-in for the ROP SDK's client.CompositeResponse (an outside SDK that can't be had here).
package com.welvitor.rop.client;

public class CompositeResponse {

	private Object successResponse;

	public CompositeResponse(Object successResponse) {
		this.successResponse = successResponse;
	}

	/** The reply mapped to the class given to post(): a HashMap or an instance of that class. */
	public Object getSuccessResponse() {
		return successResponse;
	}
}
