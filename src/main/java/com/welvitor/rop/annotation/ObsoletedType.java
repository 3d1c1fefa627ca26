/*
 * isObsoleted is true only for YES; NO, DEFAULT and null give false.
 */
package com.welvitor.rop.annotation;

public enum ObsoletedType {

	YES, NO, DEFAULT;

	public static boolean isObsoleted(ObsoletedType obsoleted) {
		return YES == obsoleted ? true : false;
	}

}
