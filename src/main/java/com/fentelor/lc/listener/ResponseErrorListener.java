/*
 * Receives Volley failures for one request, logs the error, its stack trace and the stack trace of
 * its cause one frame per line, then passes the error to the handler given by setCallbackHandler.
 * That setter must run before the request can fail, because onErrorResponse calls the handler
 * directly.
 */
package com.fentelor.lc.listener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentelor.lc.request.RequestCallbackHandler;
import com.fentelor.lc.util.Logger;

public class ResponseErrorListener implements Response.ErrorListener {
	private RequestCallbackHandler callbackHandler;
	
	public void setCallbackHandler(RequestCallbackHandler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		//	网络错误时会走这里!
		Logger.v("Response ERROR:" + error);
		if(error.getStackTrace() != null) {			
			for(int i=0; i<error.getStackTrace().length; i++) {
				Logger.v(error.getStackTrace()[i].toString());
			}
		}
		Logger.v("Response ERROR:" + error.getStackTrace());
		Logger.v("Response ERROR:" + error.getCause());
		// A Throwable may have no cause, so the cause is checked for null before its frames are
		// walked.
		if(error.getCause() != null && error.getCause().getStackTrace() != null) {			
			for(int i=0; i<error.getCause().getStackTrace().length; i++) {
				Logger.v(error.getCause().getStackTrace()[i].toString());
			}
		}
		callbackHandler.onFailed(error);
	}

}
