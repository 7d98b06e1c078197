/*
 * Builds a list of PersonQuestion values from a JSON array and serializes it as an index-keyed
 * object of JSON strings.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.PersonQuestion;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonQuestionListJson extends JsonListEntity {

	public PersonQuestionListJson() {
		
	}
	
	/**
	 * Wraps a list from the caller, so parsed questions are appended to that same list.
	 */
	public PersonQuestionListJson(List dataList) {
		super(dataList);
	}

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		JSONObject itemJson;

		try {
			// The wrapper key is "DoctorQuestion", not "PersonQuestion". An element without it
			// makes getJSONObject throw JSONException.
			itemJson = jsonObject.getJSONObject("DoctorQuestion");
			PersonQuestionJson personQuestionJson = (PersonQuestionJson) PersonQuestionJson.parse(itemJson, PersonQuestionJson.class);
			items.add(personQuestionJson.getValue());
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new JSONException(e.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new JSONException(e.toString());
		}
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject ret = new JSONObject();
		for (int i = 0; i < items.size(); i++) {
			PersonQuestionJson json = new PersonQuestionJson((PersonQuestion) items.get(i));
			// Each value is the question's JSON text, stored under its index as a string.
			ret.put(String.valueOf(i), json.toJson());
		}

		return ret;
	}
}
