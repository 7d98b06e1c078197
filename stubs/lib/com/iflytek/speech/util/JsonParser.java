package com.iflytek.speech.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the iFlytek speech SDK's JsonParser: reads the text out of a dictation result in
 * the form the SpeechRecognizer stand-in reports.
 */
public class JsonParser {

	/**
	 * The words of one result ({"ws":[{"cw":[{"w":"..."}]},...]}) joined in order, taking the
	 * first candidate of each; when the text is not that form, the words read before it.
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
