/*
 * Converts one DoctorProfile to and from a JSON object with nine keys. fromJson and toJsonObject
 * use the same key names, so output from one can be read back by the other.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.DoctorProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorProfileJson extends JsonEntity {

	public DoctorProfileJson() {
		
	}
	
	/**
	 * Stores the profile straight into the inherited value field. This has the same effect as the
	 * super(value) call the other mappers use.
	 */
	public DoctorProfileJson(DoctorProfile doctorProfile) {
		value = doctorProfile;
	}

	/**
	 * All nine keys are required, because getString throws JSONException on a missing key. A
	 * profile given to the constructor is updated in place.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (value == null) {
			value = new DoctorProfile();
		}
		((DoctorProfile) value).setDoctorAge(jsonObject.getString("doctorAge"));
		((DoctorProfile) value).setDoctorID(jsonObject.getString("doctorID"));
		((DoctorProfile) value).setDoctorIntroduction(jsonObject.getString("doctorIntroduction"));
		((DoctorProfile) value).setDoctorHospital(jsonObject.getString("doctorHospital"));
		((DoctorProfile) value).setDoctorName(jsonObject.getString("doctorName"));
		((DoctorProfile) value).setDoctorPictureFile(jsonObject.getString("doctorPictureFile"));
		((DoctorProfile) value).setDoctorSex(jsonObject.getString("doctorSex"));
		((DoctorProfile) value).setDoctorShortIntro(jsonObject.getString("doctorShortIntro"));
		((DoctorProfile) value).setDoctorDepartment(jsonObject.getString("doctorDepartment"));
	}
	
	/**
	 * Returns the text of toJsonObject. DoctorProfileListJson stores this string, not the object,
	 * for each item.
	 */
	@Override
	public String toJson() throws JSONException{
		return this.toJsonObject().toString();
	}
	/**
	 * Needs value set, either by the constructor or by a prior fromJson, because each getter is
	 * called on it.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("doctorAge", ((DoctorProfile) value).getDoctorAge());
		jsonObject.put("doctorID", ((DoctorProfile) value).getDoctorID());
		jsonObject.put("doctorIntroduction", ((DoctorProfile) value).getDoctorIntroduction());
		jsonObject.put("doctorHospital", ((DoctorProfile) value).getDoctorHospital());
		jsonObject.put("doctorName", ((DoctorProfile) value).getDoctorName());
		jsonObject.put("doctorPictureFile", ((DoctorProfile) value).getDoctorPictureFile());
		jsonObject.put("doctorSex", ((DoctorProfile) value).getDoctorSex());
		jsonObject.put("doctorShortIntro", ((DoctorProfile) value).getDoctorShortIntro());
		jsonObject.put("doctorDepartment", ((DoctorProfile) value).getDoctorDepartment());
		return jsonObject;
	}


}
