/*
 * fromValue matches GET or POST ignoring case, and any other string or null gives POST.
 */
package com.welvitor.rop.annotation;

public enum HttpAction {

	GET, POST;

	public static HttpAction fromValue(String action) {
		return GET.name().equalsIgnoreCase(action) ? GET : (POST.name()
				.equalsIgnoreCase(action) ? POST : HttpAction.POST);
	}
}
