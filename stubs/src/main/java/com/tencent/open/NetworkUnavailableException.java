// Stand-in for the Tencent open SDK's NetworkUnavailableException (an outside SDK that can't be had here).
package com.tencent.open;

public class NetworkUnavailableException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkUnavailableException(String message) {
		super(message);
	}
}
