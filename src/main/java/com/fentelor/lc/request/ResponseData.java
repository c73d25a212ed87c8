/*
 * Static helpers that read fields from a server's JSON reply: the common status fields at the top
 * level, the attributes object, the obj object and arrays of objects. Each helper catches
 * JSONException and returns null instead, so callers must treat null as a missing key or a value
 * of the wrong type.
 */
package com.fentelor.lc.request;

import com.fentelor.lc.util.ResponseCommInfo;
import com.fentelor.lc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData {

	/**
	 * All five fields are read in one try, so a single missing or unconvertible field among
	 * success, msg, authorityToken, authorityCode and url makes the whole result null.
	 */
	public static ResponseCommInfo getCommData(JSONObject jsonObject){
		ResponseCommInfo commData = new ResponseCommInfo();
		try {
			commData.setSuccess(jsonObject.getBoolean("success"));
			String msg = jsonObject.getString("msg");
			if(StringUtil.isNotEmpty(msg)){
				// Rewrites the &permil; entity in a non-empty message before it is stored.
				msg = msg.replace("&permil;", "\ufffd\ufffd");
			}
			commData.setMsg(msg);
			commData.setAuthorityToken(jsonObject.getString("authorityToken"));
			commData.setAuthorityCode(jsonObject.getString("authorityCode"));
			commData.setUrl(jsonObject.getString("url"));
		} catch (JSONException e) {
			commData = null;
		}
		return commData;
	}
	
	/**
	 * Returns null, not an empty list, for an empty array, so an empty array looks the same as a
	 * missing key. If an element is not a JSON object the loop stops there and the list filled so
	 * far is returned: [{a}, 5, {b}] gives a list holding only {a}.
	 */
	public static List<JSONObject> getAttrDataList(JSONObject jsonObject, String attributeKey){
		List<JSONObject> dataObject = null;
		try {
			JSONObject attribute = jsonObject.getJSONObject("attributes");
			JSONArray jsonarray = attribute.getJSONArray(attributeKey);
			if(jsonarray != null && jsonarray.length()>0) {			
				dataObject = new ArrayList<JSONObject>();
				for(int i=0; i<jsonarray.length(); i++) {
					dataObject.add(jsonarray.getJSONObject(i));
				}
			}
		} catch (JSONException e) {
		}
		return dataObject;
	}
	
	public static JSONObject getAttrDataObject(JSONObject jsonObject, String attrDataObj){
		JSONObject dataObject = null;
		try {
			JSONObject attribute = jsonObject.getJSONObject("attributes");
			dataObject = attribute.getJSONObject(attrDataObj);
		} catch (JSONException e) {
		}
		return dataObject;
	}
	
	public static String getAttrDataString(JSONObject jsonObject, String attrDataObj){
		String dataObject = null;
		try {
			JSONObject attribute = jsonObject.getJSONObject("attributes");
			dataObject = attribute.getString(attrDataObj);
		} catch (JSONException e) {
		}
		return dataObject;
	}
	
	/**
	 * Values that are not strings, such as numbers, are converted to text by getString.
	 */
	public static String getObjectString(JSONObject jsonObject, String attrDataObj){
		String dataObject = null;
		try {
			dataObject = jsonObject.getString(attrDataObj);
		} catch (JSONException e) {
		}
		return dataObject;
	}
	
	public static JSONObject getObjectData(JSONObject jsonObject){
		JSONObject dataObject = null;
		try {
			dataObject = jsonObject.getJSONObject("obj");
		} catch (JSONException e) {
		}
		return dataObject;
	}
	
	/**
	 * Reads the same path as getAttrDataString: a string under attributes.
	 */
	public static String getObjectDataString(JSONObject jsonObject, String attrDataObj){
		String dataObject = null;
		try {
			JSONObject attribute = jsonObject.getJSONObject("attributes");
			dataObject = attribute.getString(attrDataObj);
		} catch (JSONException e) {
		}
		return dataObject;
	}
	
	/**
	 * Reads the array straight from the given object rather than from attributes; the empty-array
	 * and partial-list results match getAttrDataList.
	 */
	public static List<JSONObject> getObjDataList(JSONObject jsonObject, String attrDataObj){
		List<JSONObject> dataObject = null;
		try {
			JSONArray jsonarray = jsonObject.getJSONArray(attrDataObj);
			if(jsonarray != null && jsonarray.length()>0) {			
				dataObject = new ArrayList<JSONObject>();
				for(int i=0; i<jsonarray.length(); i++) {
					dataObject.add(jsonarray.getJSONObject(i));
				}
			}
		} catch (JSONException e) {
		}
		return dataObject;
	}
}
