/*
 * Holds one HttpUtils created at class load; the private constructor leaves getInstance as the
 * only access.
 */
package com.fentelor.lc.util;

import com.lidroid.xutils.HttpUtils;

public class SingleHttp {

	private static HttpUtils http = new HttpUtils();

	private SingleHttp() {

	}

	public static HttpUtils getInstance() {
		return http;
	}
}
