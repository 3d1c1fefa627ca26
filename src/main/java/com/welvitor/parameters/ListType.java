/*
 * Runtime annotation for fields or methods whose name gives a fully qualified class name, such as
 * a list's element type; defaults to "##default".
 */
package com.welvitor.parameters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @类说明: ListType判断bean里面的list是否数组
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface ListType {
	String name() default "##default";
}
