/*
 * isIgnoreSign is false for NO and DEFAULT, and true for YES or null.
 */
package com.welvitor.rop.annotation;

public enum IgnoreSignType {

	YES, NO, DEFAULT;

	public static boolean isIgnoreSign(IgnoreSignType ignoreSign) {
		return NO == ignoreSign || DEFAULT == ignoreSign ? false : true;
	}

}
