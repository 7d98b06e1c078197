/*
 * Maps one PersonQuestion to and from JSON. The server id is read into the sync id, and the local
 * id is sent out under "clientID".
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.PersonQuestion;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonQuestionJson extends JsonEntity {

	public PersonQuestionJson() {
		
	}
	
	/**
	 * Sets value through super and then again directly; either one alone gives the same state.
	 */
	public PersonQuestionJson(PersonQuestion personQuestion) {
		super(personQuestion);
		value = personQuestion;
	}

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// Always starts a new PersonQuestion, so a question given to the constructor is replaced
		// rather than updated.
		value = new PersonQuestion();

		// An absent or null id gives sync id 0.
		if(jsonObject.isNull("id")){
			((PersonQuestion) value).setSyncid(0);
		}else{
			((PersonQuestion) value).setSyncid(jsonObject.getInt("id"));
		}
		((PersonQuestion) value).setDoctorID(jsonObject.getString("doctorID"));
		((PersonQuestion) value).setPersonID(jsonObject.getString("personID"));
		((PersonQuestion) value).setQuestion(jsonObject.getString("question"));
		((PersonQuestion) value).setQuestionTime(jsonObject.getString("questionTime"));
		
	}
	
	/**
	 * The sync id is not written back.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("clientID", ((PersonQuestion) value).getId());
		jsonObject.put("doctorID", ((PersonQuestion) value).getDoctorID());
		jsonObject.put("personID", ((PersonQuestion) value).getPersonID());
		jsonObject.put("question", ((PersonQuestion) value).getQuestion());
		jsonObject.put("questionTime", ((PersonQuestion) value).getQuestionTime());
		return jsonObject;
	}


}
