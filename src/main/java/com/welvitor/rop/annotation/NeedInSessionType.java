/*
 * isNeedInSession is false only for NO, so DEFAULT and null both count as needing a session.
 */
package com.welvitor.rop.annotation;

public enum NeedInSessionType {

	YES, NO, DEFAULT;

	public static boolean isNeedInSession(NeedInSessionType needSession) {
		return NO == needSession ? false : true;
	}

}
