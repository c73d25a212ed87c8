/*
 * Small replacement of xUtils 2 (not served), written for this app's callers:
 * sends GET/POST requests with one Apache DefaultHttpClient (so its cookie store keeps the
 * session) on background threads and delivers RequestCallBack calls on the main thread.
 * A reply of status 300 or more is a failure: HttpException(status), message = reason phrase.
 * It keeps no response cache: every request goes to the server.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class HttpUtils {
	private static final int DEFAULT_TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final DefaultHttpClient httpClient;
	private volatile String responseTextCharset = "UTF-8";

	public HttpUtils() {
		this(DEFAULT_TIMEOUT);
	}

	/** connTimeout, in ms, bounds both the connect and each read. */
	public HttpUtils(int connTimeout) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connTimeout);
		HttpConnectionParams.setSoTimeout(params, connTimeout);
		ConnManagerParams.setTimeout(params, connTimeout);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
		ConnManagerParams.setMaxTotalConnections(params, 10);
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// No interceptors are added to the client, so requests carry no Accept-Encoding: gzip
		// header, unlike xUtils 2, whose HttpUtils asks for gzip and unpacks such replies itself.
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
	}

	/** The client every request of this instance goes through (a DefaultHttpClient). */
	public HttpClient getHttpClient() {
		return httpClient;
	}

	public HttpUtils configResponseTextCharset(String charSet) {
		if (charSet != null && charSet.length() > 0) {
			responseTextCharset = charSet;
		}
		return this;
	}

	/** Accepted for the callers; no response is cached here, so every request is sent. */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	/**
	 * Returns nothing and takes only String callbacks, unlike xUtils 2, whose generic send returns
	 * an HttpHandler that can cancel the request; here a started request always runs to onSuccess
	 * or onFailure.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		final RequestParams requestParams = params != null ? params : new RequestParams();
		final String requestUrl = requestParams.appendQueryString(url);
		final HttpRequest.HttpMethod requestMethod = method;
		if (callBack != null) {
			callBack.setRequestUrl(requestUrl);
			mainHandler().post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpException error;
				String msg;
				try {
					String result = execute(requestMethod, requestUrl, requestParams);
					deliverSuccess(callBack, new ResponseInfo<String>(result));
					return;
				} catch (HttpException e) {
					error = e;
					msg = e.getMessage();
				} catch (Throwable e) {
					error = new HttpException(e);
					msg = e.getMessage();
				}
				deliverFailure(callBack, error, msg);
			}
		});
	}

	private String execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws Exception {
		URI uri = toUri(url);
		HttpRequestBase request;
		if (method == HttpRequest.HttpMethod.POST) {
			HttpPost post = new HttpPost(uri);
			HttpEntity entity = params.getEntity();
			if (entity != null) {
				post.setEntity(entity);
			}
			request = post;
		} else {
			request = new HttpGet(uri);
		}
		for (NameValuePair h : params.getHeaders()) {
			request.addHeader(h.getName(), h.getValue());
		}
		HttpResponse response = httpClient.execute(request);
		StatusLine status = response.getStatusLine();
		HttpEntity entity = response.getEntity();
		String body = entity != null ? EntityUtils.toString(entity, responseTextCharset) : null;
		if (status.getStatusCode() >= 300) {
			throw new HttpException(status.getStatusCode(), status.getReasonPhrase());
		}
		return body;
	}

	/** Parses the URL, percent-encoding (UTF-8) the characters a URI may not hold as they are. */
	private static URI toUri(String url) throws URISyntaxException, UnsupportedEncodingException {
		try {
			return new URI(url);
		} catch (URISyntaxException e) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < url.length(); i++) {
				char c = url.charAt(i);
				if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
					sb.append(c);
				} else {
					int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
					for (byte b : url.substring(i, end).getBytes("UTF-8")) {
						sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
								.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
					}
					i = end - 1;
				}
			}
			return new URI(sb.toString());
		}
	}

	private void deliverSuccess(final RequestCallBack<String> callBack, final ResponseInfo<String> info) {
		if (callBack == null) {
			return;
		}
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private void deliverFailure(final RequestCallBack<String> callBack, final HttpException error, final String msg) {
		if (callBack == null) {
			return;
		}
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	/** Looked up at each post, so the current main looper gets the callback. */
	private static Handler mainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
