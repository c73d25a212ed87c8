/*
 * Callback pair that receives either the parsed JSON body of a finished request or the Volley
 * error that ended it.
 */
package com.fentelor.lc.request;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface RequestCallbackHandler {

	public void onSuccess(JSONObject jsonObject);
	public void onFailed(VolleyError error);
}
