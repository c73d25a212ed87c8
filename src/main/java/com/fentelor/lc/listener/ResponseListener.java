/*
 * Receives the parsed JSON object of a successful Volley request, logs it and forwards it to the
 * handler's onSuccess, so setCallbackHandler must be called before the response arrives.
 */
package com.fentelor.lc.listener;

import com.android.volley.Response;
import com.fentelor.lc.request.RequestCallbackHandler;
import com.fentelor.lc.util.Logger;

import org.json.JSONObject;

public class ResponseListener implements Response.Listener<JSONObject> {
	private RequestCallbackHandler callbackHandler;

	public void setCallbackHandler(RequestCallbackHandler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	@Override
	public void onResponse(JSONObject response) {
		//	获取到数据信息时会回调这里
		Logger.v("Response OK:" + response);
		callbackHandler.onSuccess(response);
	}
	
}
