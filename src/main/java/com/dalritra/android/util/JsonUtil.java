/*
 * Wraps one shared Gson instance and turns malformed JSON into null instead of an exception.
 */
package com.dalritra.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson解析，文本为null或格式不对时返回null
 */
public class JsonUtil {
	private static final Gson gson = new Gson();

	public static <T> T getObject(String json, Class<T> c) {
		if (json == null)
			return null;
		try {
			return gson.fromJson(json, c);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static <T> List<T> getArray(String json, Class<T> c) {
		if (json == null)
			return null;
		try {
			// Builds the type List<c> at runtime, so getArray(text, Foo.class) yields a List<Foo>.
			return gson.fromJson(json, TypeToken.getParameterized(List.class, c).getType());
		} catch (JsonParseException e) {
			return null;
		}
	}
}
