/*
 * A plain bean for the shared reply fields: success, msg and authorityToken can only be set, while
 * authorityCode and url can also be read back.
 */
package com.fentelor.lc.util;

/**
 * The common head of a Volley JSON reply (success, msg, authority token and code, url), as
 * ResponseData.getCommData reads it.
 */
public class ResponseCommInfo {

	private boolean success;
	private String msg;
	private String authorityToken;
	private String authorityCode;
	private String url;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setAuthorityToken(String authorityToken) {
		this.authorityToken = authorityToken;
	}

	/**
	 * null until setAuthorityCode is called.
	 */
	public String getAuthorityCode() {
		return authorityCode;
	}

	public void setAuthorityCode(String authorityCode) {
		this.authorityCode = authorityCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
