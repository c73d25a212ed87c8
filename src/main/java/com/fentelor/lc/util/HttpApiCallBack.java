/*
 * Generic xUtils request callback whose success and failure methods both do nothing, so a subclass
 * may override only the one it needs.
 */
package com.fentelor.lc.util;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpApiCallBack<T> extends RequestCallBack<T> {
    @Override
    public void onSuccess(ResponseInfo<T> arg0) {
    }

    @Override
    public void onFailure(HttpException arg0, String arg1) {
    }
}
