/*
 * Runtime-retained field annotation holding a view id and a flag for attaching a click listener,
 * read by reflection at run time.
 */
package com.fentelor.lc.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
/**
 * 控件上下文class属性注释使用
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {

    /***
     * 控件ID
     */
    int id();

    /***
     * 是否需要设置点击事件
     */
    boolean click() default false;
}
