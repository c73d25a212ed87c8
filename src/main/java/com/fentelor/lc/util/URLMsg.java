/*
 * Tags a request class with its URL path, HTTP method and an id defaulting to 0, readable at
 * runtime.
 */
package com.fentelor.lc.util;

import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 用于标记Http请求类的一个注解，指定请求对应的URL路径和请求方式
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface URLMsg {
	String path();

	HttpRequest.HttpMethod httpMethod();

	int id() default 0;
}
