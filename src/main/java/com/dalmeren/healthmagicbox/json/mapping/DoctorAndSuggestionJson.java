/*
 * Maps one DoctorAndSuggestion to and from JSON. fromJson reads the server's keys "created" and
 * "id", while toJsonObject writes "suggestionTime" and "suggestionsyncid", so the two methods do
 * not use the same key set.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.DoctorAndSuggestion;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorAndSuggestionJson extends JsonEntity {

	public DoctorAndSuggestionJson() {
		
	}
	
	public DoctorAndSuggestionJson(DoctorAndSuggestion doctorAndSuggestion) {
		super(doctorAndSuggestion);
	}

	/**
	 * The sync id arrives as text and goes through Integer.valueOf. A non-numeric id throws
	 * NumberFormatException, which is unchecked and is not wrapped in JSONException.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// A suggestion given to the constructor is filled in place; otherwise a new one is
		// created.
		if (value == null) {
			value = new DoctorAndSuggestion();
		}
		((DoctorAndSuggestion) value).setDoctorID(jsonObject.getString("doctorID"));
		((DoctorAndSuggestion) value).setSuggestion(jsonObject.getString("suggestion"));
		((DoctorAndSuggestion) value).setPersonID(jsonObject.getString("personID"));
		((DoctorAndSuggestion) value).setSuggestionTime(jsonObject.getString("created"));
		((DoctorAndSuggestion) value).setSuggestionsyncid(Integer.valueOf(jsonObject.getString("id")));
	
	}
	
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("doctorID", ((DoctorAndSuggestion) value).getDoctorID());
		jsonObject.put("suggestion", ((DoctorAndSuggestion) value).getSuggestion());
		jsonObject.put("personID", ((DoctorAndSuggestion) value).getPersonID());
		// Time and sync id are both written as strings through toString.
		jsonObject.put("suggestionTime", ((DoctorAndSuggestion) value).getSuggestionTime().toString());
		jsonObject.put("suggestionsyncid", ((DoctorAndSuggestion) value).getSuggestionsyncid().toString());
		return jsonObject;
	}


}
