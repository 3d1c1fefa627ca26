/*
 * Runtime annotation for fields or methods whose orderType names a parsing mode, defaulting to
 * "object"; MainOrdBean uses "xmlObjectBean".
 */
package com.welvitor.parameters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @类说明: OrderType判断是解析方式
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface OrderType {
	String orderType() default "object";
}
