/*
 * Wraps the login and password endpoints as one-call helpers. Each method names a relative
 * endpoint ending in .app and passes it, a string map of form fields and the caller's handler to
 * JsonObjectRequestProvider.excute, so results reach the caller only through the handler. Methods
 * given a map forward it as it is, while the others build a fresh map holding only the token,
 * phone number or password fields. The class keeps no state, so its calls can be made in any
 * order.
 */
package com.fentelor.lc.home;

import com.fentelor.lc.request.JsonObjectRequestProvider;
import com.fentelor.lc.request.RequestCallbackHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 登录相关请求逻辑
 */
public class LoginLogic {

	/**
	 * 登录请求
	 * 
	 * @param handler
	 *            数据处理句柄
	 * @param map
	 *            请求数据对象
	 */
	public void login(RequestCallbackHandler handler, Map<String, String> map) {
		String url = "appLogin.app";
		// The caller's map is forwarded unchanged, so it must already hold every field the login
		// request needs.
		JsonObjectRequestProvider.excute(1, url, handler, map);
	}

	/**
	 * 发送手机验证码
	 * 
	 * @param handler
	 *            数据处理句柄
	 * @param phoneNumber
	 *            手机号码
	 */
	public void sendPhoneCode(RequestCallbackHandler handler, String phoneNumber) {
		String url = "getAppPhoneCode.app";
		Map<String, String> map = new HashMap<String, String>();
		// The phone number is sent under the key userName.
		map.put("userName", phoneNumber);
		JsonObjectRequestProvider.excute(1, url, handler, map);
	}

	/**
	 * 修改登录密码
	 * 
	 * @param handler
	 * @param map
	 */
	public void updPwd(RequestCallbackHandler handler, Map<String, String> map) {
		String url = "updAppLoginPwd.app";
		// As in login, the map's keys and values are sent exactly as given.
		JsonObjectRequestProvider.excute(1, url, handler, map);
	}

	/**
	 * 修改支付密码
	 * 
	 * @param handler
	 *            数据处理句柄
	 * @param map
	 *            请求数据
	 */
	public void updAppPayPwd(RequestCallbackHandler handler,
			Map<String, String> map) {
		String url = "updAppPayPwd.app";
		JsonObjectRequestProvider.excute(1, url, handler, map);
	}

	/**
	 * 退出登录
	 * 
	 * @param handler
	 * @param authorityToken
	 */
	public void logout(RequestCallbackHandler handler, String authorityToken) {
		String url = "applogout.app";
		Map<String, String> map = new HashMap<String, String>();
		// The session is identified only by the authorityToken field.
		map.put("authorityToken", authorityToken);
		JsonObjectRequestProvider.excute(1, url, handler, map);
	}

	/**
	 * 获取登录信息
	 * 
	 * @param handler
	 *            数据处理句柄
	 */
	public void getLoginInfo(RequestCallbackHandler handler, String authorityToken) {
		String url = "getLoginInfo.app";
		Map<String, String> map = new HashMap<String, String>();
		map.put("authorityToken", authorityToken);
		JsonObjectRequestProvider.excute(1, url, handler, map);
	}

	/**
	 * 登录密码验证
	 * @param handler
	 * @param authorityToken
	 * @param pwd 登录密码
	 */
	public void checkLoginPass(RequestCallbackHandler handler,
			String authorityToken, String pwd) {
		String url = "checkLoginPwd.app";
		Map<String, String> map = new HashMap<String, String>();
		// The token and the password are sent together as two form fields.
		map.put("authorityToken", authorityToken);
		map.put("password", pwd);
		JsonObjectRequestProvider.excute(1, url, handler, map);
	}

}
