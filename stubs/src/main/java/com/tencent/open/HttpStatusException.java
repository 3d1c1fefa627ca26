// Stand-in for the Tencent open SDK's HttpStatusException (an outside SDK that can't be had here).
package com.tencent.open;

public class HttpStatusException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpStatusException(String message) {
		super(message);
	}
}
