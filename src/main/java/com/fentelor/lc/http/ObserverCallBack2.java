/*
 * Adds back to HttpCallBack so cache hits and network results reach one listener.
 */
package com.fentelor.lc.http;

public  interface ObserverCallBack2 extends RequestHttpClient.HttpCallBack {
    void back(String jsonResult,int intUrl);
}
