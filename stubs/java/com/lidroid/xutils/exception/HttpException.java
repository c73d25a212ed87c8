/*
 * Small replacement of xUtils 2 (not served), written for this app's callers:
 * the failure handed to RequestCallBack.onFailure; the code is the HTTP status (0 when the
 * request never got a status).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(int exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
