/*
 * Small replacement of xUtils 2 (not served), written for this app's callers:
 * the callbacks of HttpUtils.send, all delivered on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Has no onLoading or onCancelled, unlike xUtils 2's RequestCallBack, so callers never hear of
 * upload or download progress.
 */
public abstract class RequestCallBack<T> {
	private String requestUrl;

	public void onStart() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	/** The full URL of the request, query included. */
	public String getRequestUrl() {
		return requestUrl;
	}

	/** Set by HttpUtils before the first callback. */
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
}
