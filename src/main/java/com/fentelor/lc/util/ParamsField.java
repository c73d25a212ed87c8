/*
 * Tags a field with the name to send for it as a request parameter; runtime retention keeps it
 * readable by reflection.
 */
package com.fentelor.lc.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 用于标记post参数名称的一个注解，指定URL请求时post发送参数的名称
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamsField {
	String pName();
}
