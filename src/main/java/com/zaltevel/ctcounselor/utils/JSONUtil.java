package com.zaltevel.ctcounselor.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Binds a JSON object to a bean's public fields by name.
 */
public class JSONUtil<T> {

	/**
	 * The bean, or null for empty text or text that is not a JSON object of that shape.
	 */
	public T JsonStrToObject(String json, Class<T> cls) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, cls);
		} catch (JsonParseException e) {
			Log.e("JSONUtil", "cannot parse " + cls.getSimpleName() + ": " + json, e);
			return null;
		}
	}
}
