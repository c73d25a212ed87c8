/*
 * Small replacement of xUtils 2 (not served), written for this app's callers:
 * only the request methods that the callers name.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {
	private HttpRequest() {
	}

	public enum HttpMethod {
		/**
		 * Only these two, unlike xUtils 2, whose HttpMethod also names PUT, DELETE, HEAD and other
		 * methods.
		 */
		GET, POST
	}
}
