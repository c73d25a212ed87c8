/*
 * Callback receiving a raw JSON string plus the caller's request code.
 */
package com.fentelor.lc.http;

//简单实现直接返回json数据
public interface ObserverCallBack {
        void back(String jsonResult,int intUrl);
}
