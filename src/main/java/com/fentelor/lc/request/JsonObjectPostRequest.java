/*
 * Sends its params as a form body through Volley and parses the reply as a JSON object. Volley
 * calls getParams to build the body, parseNetworkResponse on a worker thread, then deliverResponse
 * with the parsed object on success.
 */
package com.fentelor.lc.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Volley request that sends params as a form body and hands the reply, parsed as a JSON
 * object, to the listener.
 */
public class JsonObjectPostRequest extends Request<JSONObject> {

	private final Map<String, String> mParams;
	private final Response.Listener<JSONObject> mListener;

	public JsonObjectPostRequest(int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Errors, including a reply that is not JSON, go to the error listener passed here.
		super(method, url, errorListener);
		mParams = params;
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// The same map is returned on every call; Volley reads it when it builds a POST or PUT
		// body.
		return mParams;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes with the charset from the reply's Content-Type header, or Volley's default
			// when the header names none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// The cache entry comes from the reply's headers, so Volley can store it as those
			// headers allow.
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Reached only after a successful parse, with the object built in parseNetworkResponse.
		mListener.onResponse(response);
	}
}
