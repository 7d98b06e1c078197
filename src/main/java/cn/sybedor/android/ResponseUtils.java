/*
 * Turns a JSON reply body into plain Java values: readMap parses it into nested HashMaps and
 * ArrayLists, and readValue copies entries of such a map into public fields of a new object. Both
 * check the interrupt flag first and pass failures through ClientException.wrap.
 */
package cn.sybedor.android;

import android.text.TextUtils;

import cn.sybedor.android.sdk.exception.ClientException;
import cn.sybedor.android.traffic.HttpReply;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads JSON reply bodies.
 */
public class ResponseUtils {

	/**
	 * The body as a map (arrays become lists), or null for an empty body.
	 */
	public static Map<String, Object> readMap(HttpReply response) throws InterruptedException {
		// Thread.interrupted clears the flag as it reads it, so the thrown exception is the only
		// trace left.
		if (Thread.interrupted())
			throw new InterruptedException();
		String body;
		try {
			body = response.getBody();
			if (TextUtils.isEmpty(body.trim()))
				return null;
			return toMap(new JSONObject(body));
		} catch (Exception e) {
			// A ClientException from below passes through unchanged; a JSON syntax error or other
			// failure becomes code 501000 with the reply's debug text.
			throw ClientException.wrap(e, response.getDebugInfo());
		}
	}

	/**
	 * Fills the public fields of a new T from the map entries of the same names.
	 */
	public static <T> T readValue(HttpReply response, Map<String, Object> map, Class<T> type)
			throws InterruptedException {
		if (Thread.interrupted())
			throw new InterruptedException();
		if (map == null)
			return null;
		try {
			T value = type.newInstance();
			for (Field field : type.getFields()) {
				Object v = map.get(field.getName());
				// Keys missing from the map, or JSON null, leave the field at its default.
				if (v == null)
					continue;
				Class<?> t = field.getType();
				// Numbers are narrowed by intValue, so 5.9 becomes 5; a string value fails the
				// cast and is wrapped.
				if (t == int.class || t == Integer.class)
					field.set(value, Integer.valueOf(((Number) v).intValue()));
				else if (t == String.class)
					field.set(value, String.valueOf(v));
				else
					field.set(value, v);
			}
			return value;
		} catch (Exception e) {
			throw ClientException.wrap(e, response.getDebugInfo());
		}
	}

	private static Map<String, Object> toMap(JSONObject json) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<?> keys = json.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			map.put(key, toValue(json.get(key)));
		}
		return map;
	}

	private static Object toValue(Object v) throws Exception {
		if (v instanceof JSONObject)
			return toMap((JSONObject) v);
		if (v instanceof JSONArray) {
			JSONArray array = (JSONArray) v;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++)
				list.add(toValue(array.get(i)));
			return list;
		}
		// JSONObject.NULL becomes a real null, so callers need only test for null.
		return v == JSONObject.NULL ? null : v;
	}
}
