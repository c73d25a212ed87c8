/*
 * Sends one HTTP request described by an annotated parameter object and forwards start, success
 * and failure to an HttpCallBack tagged with the URLMsg id. obtain takes an instance from a pooled
 * free list or makes a new one; send reads method, path and id from the class's URLMsg, turns
 * String fields into query parameters named by ParamsField, and hands them to SingleHttp. recycle
 * clears the references and returns the instance to a pool of at most 15.
 */
package com.fentelor.lc.util;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Field;

public class HttpUtil {
	private HttpCallBack callBack;
	private Context context;
	private Object params;

	public interface HttpCallBack {
		/**
		 * 开始请求
		 *
		 * @param id
		 */
		public void onStart(int id);

		/**
		 * 请求成功
		 *
		 * @param info
		 * @param id
		 */
		public void onSuccess(ResponseInfo<String> info, int id);

		/**
		 * 请求失败
		 *
		 * @param exception
		 * @param message
		 * @param id
		 */
		public void onFailure(HttpException exception, String message, int id);
	}

	/**
	 * Head of the free list, linked through next; sPoolSize counts its entries, and both change
	 * only under sPoolSync.
	 */
	private static HttpUtil sPool;
	private static int sPoolSize = 0;
	private HttpUtil next;

	private static final Object sPoolSync = new Object();

	private static final int MAX_POOL_SIZE = 15;

	public static HttpUtil obtain(Context context, Object params, HttpCallBack callBack) {
		synchronized (sPoolSync) {
			if (sPool != null) {
				HttpUtil m = sPool;
				m.context = context;
				m.params = params;
				m.callBack = callBack;
				sPool = m.next;
				m.next = null;
				sPoolSize--;
				return m;
			}
		}
		return new HttpUtil(context, params, callBack);
	}

	/**
	 * 回收到对象池
	 */
	public void recycle() {
		synchronized (sPoolSync) {
			// When 15 are already pooled, the instance is not linked in and keeps its references.
			if (sPoolSize < MAX_POOL_SIZE) {
				next = sPool;
				this.params = null;
				this.context = null;
				this.callBack = null;
				sPool = this;
				sPoolSize++;
			}
		}
	}

	private HttpUtil(Context context, Object params, HttpCallBack callBack) {
		super();
		this.params = params;
		this.context = context;
		this.callBack = callBack;
	}

	public HttpUtil send() {
		RequestParams requestParams = new RequestParams();
		// Recycled instances have params set to null, so send on one throws until it is obtained
		// again.
		if (this.params == null) {
			throw new RuntimeException("请先为访问接口定义参数类");
		}
		// A class without URLMsg gives null here, and the send call below then throws.
		final URLMsg urlMsg = this.params.getClass().getAnnotation(URLMsg.class);
		Field[] fields = this.params.getClass().getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);// 使私有字段可以访问
			try {
				Object value = field.get(this.params);
				// Only non-null String fields become parameters, and each of them needs
				// ParamsField, or paramsField is null.
				if (value != null && value instanceof String) {
					ParamsField paramsField = field.getAnnotation(ParamsField.class);
					requestParams.addQueryStringParameter(paramsField.pName(), (String) value);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// The callbacks read the callBack field when they run, so recycling before the response
		// drops the notices, and re-obtaining the instance hands them to the new callback.
		SingleHttp.getInstance().send(urlMsg.httpMethod(), urlMsg.path(), requestParams, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				if (callBack != null) {
					callBack.onFailure(exception, message, urlMsg.id());
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				if (callBack != null) {
					callBack.onSuccess(info, urlMsg.id());
				}
			}

			@Override
			public void onStart() {
				if (callBack != null) {
					callBack.onStart(urlMsg.id());
				}
				String requestUrl = getRequestUrl();
				// 不记录查询参数，避免密码等敏感信息进入日志
				if (requestUrl != null && requestUrl.indexOf('?') >= 0) {
					requestUrl = requestUrl.substring(0, requestUrl.indexOf('?'));
				}
				android.util.Log.e("URL", requestUrl);
			}

		});
		return this;
	}
}
