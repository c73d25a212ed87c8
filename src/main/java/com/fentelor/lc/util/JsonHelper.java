/*
 * Serializes the JSONObject to text and lets a fresh Gson map its keys onto the fields of clazz.
 */
package com.fentelor.lc.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Turns a JSON object into a bean through Gson, by field names.
 */
public class JsonHelper {

	public static <T> T jsonToBean(JSONObject json, Class<T> clazz) {
		return new Gson().fromJson(json.toString(), clazz);
	}
}
