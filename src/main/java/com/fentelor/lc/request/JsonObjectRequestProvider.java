/*
 * Builds and queues POST requests that expect a JSON object back, all through one lazily created
 * Volley queue and one shared retry policy. excute prefixes the relative URL with a fixed base and
 * wires new success and error listeners to the caller's handler. When that handler is an
 * AbstractCallbackHandler, it also shows its progress dialog and tags the request with its
 * Activity. Results then reach the handler through ResponseListener or ResponseErrorListener.
 */
package com.fentelor.lc.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.listener.ResponseErrorListener;
import com.fentelor.lc.listener.ResponseListener;
import com.fentelor.lc.util.Logger;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class JsonObjectRequestProvider {
	private static DefaultRetryPolicy defaultRetryPolicy;
	private static RequestQueue requestQueue;

	private static DefaultRetryPolicy getDefaultRetryPolicy(){
		if(defaultRetryPolicy==null){
			// 10-second timeout, zero retries and a backoff multiplier of 0, so each request is
			// sent once and fails if no reply comes within 10 seconds.
			defaultRetryPolicy=new DefaultRetryPolicy(10 * 1000, 0, 0.0f);
		}		
		return defaultRetryPolicy;
	}
	
	public static RequestQueue getRequestQueue() {
		if(requestQueue==null){
			// Turns off HTTP keep-alive before the queue opens its first connection.
			System.setProperty("http.keepAlive", "false");
	        requestQueue = Volley.newRequestQueue(JptApplication.ctx(), new HurlStack() {
				@Override
				protected HttpURLConnection createConnection(URL url) throws IOException {
		            HttpURLConnection connection = super.createConnection(url);
		            // A chunk length of 0 makes HttpURLConnection use its default chunk size, so
		            // request bodies are streamed in chunks rather than sent with a
		            // Content-Length.
		            connection.setChunkedStreamingMode(0);
		            return connection;
		        }
		    });
		}
		return requestQueue;
	}
	
	/**
	 * @param requestType
	 * 		请求类型，未使用，统一以POST提交
	 * @param url
	 * 		请求URL地址
	 * @param requestCallbackHandler
	 * 		成功或失败回调用方法
	 * @param params
	 * 		POST提交时的参数定义
	 */
	public static void excute(int requestType, String url, RequestCallbackHandler requestCallbackHandler, Map<String, String> params){
		String newUrl = "https://m.example" + url;
		
		Response.Listener<JSONObject> responseListener = new ResponseListener();
		((ResponseListener)responseListener).setCallbackHandler(requestCallbackHandler);
    	Response.ErrorListener errorListener = new ResponseErrorListener();
		((ResponseErrorListener)errorListener).setCallbackHandler(requestCallbackHandler);
		Logger.v("URL:" + newUrl);
		Logger.v("Params:" + params);
		if(requestCallbackHandler instanceof AbstractCallbackHandler)
			((AbstractCallbackHandler)requestCallbackHandler).showProgressDialog();
        // Method 1 is Volley's Request.Method.POST.
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(1, newUrl, params, responseListener, errorListener);
        jsonObjectRequest.setRetryPolicy(getDefaultRetryPolicy());
        // With the Activity as tag, this Activity's pending requests can be cancelled together
        // through the queue's cancelAll(tag).
        if(requestCallbackHandler instanceof AbstractCallbackHandler) {        	
        	jsonObjectRequest.setTag(((AbstractCallbackHandler)requestCallbackHandler).getContext());
        }
		getRequestQueue().add(jsonObjectRequest);
    }
}
