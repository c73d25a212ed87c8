/*
 * Small replacement of xUtils 2 (not served), written for this app's callers:
 * a successful reply; result holds the body text.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	/**
	 * Carries only the body, unlike xUtils 2, whose ResponseInfo also gives the status code,
	 * reason phrase and headers of the reply.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
