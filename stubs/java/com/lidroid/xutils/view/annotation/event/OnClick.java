/*
 * Small replacement of xUtils 2 (not served), written for this app's callers:
 * marks a method (taking the clicked View) that ViewUtils.inject binds as the click listener
 * of the views with these ids.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/**
	 * Takes no parentId, unlike xUtils 2's OnClick, so each id is looked up in the whole root.
	 */
	int[] value();
}
