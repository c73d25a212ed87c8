package com.fentelor.lc.http;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;

public class SingleHttp {
    /**
     * One HttpUtils instance shared by every request in the process.
     */
    private static HttpUtils http = new HttpUtils();

    private SingleHttp() {

    }

    /**
     * The Context is not read. Each call reapplies UTF-8 response decoding and a current cache
     * expiry of 500 to the shared object, so the settings apply to all users.
     */
    public static HttpUtils getInstance(Context context) {
        http.configResponseTextCharset("UTF-8");
        http.configCurrentHttpCacheExpiry(500);
        return http;
    }
}
