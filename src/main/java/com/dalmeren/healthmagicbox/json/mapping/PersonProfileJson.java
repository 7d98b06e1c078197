/*
 * Maps one PersonProfile to and from JSON. Unlike the other mappers, it keeps the profile in its
 * own profile field instead of the inherited value, so callers read the result through getProfile.
 * Every text field must be present, while numeric fields fall back to defaults when absent or
 * null.
 */
package com.dalmeren.healthmagicbox.json.mapping;

import com.dalmeren.healthmagicbox.pojo.PersonProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonProfileJson extends JsonEntity {

	/**
	 * Holds the given or parsed profile. The inherited value is never set here, so getValue
	 * returns null for this class.
	 */
	PersonProfile profile;

	public PersonProfileJson() {
		
	}
	
	public PersonProfileJson(PersonProfile profile) {
		this.profile = profile;
	}

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// A profile given to the constructor is updated in place; otherwise a new one is created.
		if(profile == null){
			profile = new PersonProfile();
		}
		profile.setName(jsonObject.getString("name"));

		// isNull covers both a missing key and JSON null, so either case gives age 0.
		if(jsonObject.isNull("age")){
			profile.setAge(0);
		}else{
			profile.setAge(jsonObject.getInt("age"));
		}
		
		profile.setAllergy(jsonObject.getString("allergy"));
		profile.setDisease(jsonObject.getString("disease"));
		profile.setLife(jsonObject.getString("life"));
		profile.setEat(jsonObject.getString("eat"));
		profile.setIssues(jsonObject.getString("issues"));
		profile.setImageFileName(jsonObject.getString("imageFileName"));
		profile.setPersonID(jsonObject.getString("personID"));
		profile.setSharelist(jsonObject.getString("sharelist"));
		profile.setInvitedCode(jsonObject.getString("invitedCode"));
		profile.setSex(jsonObject.getString("sex"));
		profile.setQq(jsonObject.getString("qq"));
		profile.setSinaWeiBo(jsonObject.getString("sinaWeiBo"));
		profile.setModified(jsonObject.getString("modified"));

		// manualinput defaults to 0 when absent or null.
		if(jsonObject.isNull("manualinput")){
			profile.setManualinput(0);
		}else{
			profile.setManualinput(jsonObject.getInt("manualinput"));
		}
		// Birth day, month and year each default to 1, not 0, so a profile with no birth data
		// reads as day 1, month 1, year 1.
		if(jsonObject.isNull("birthDay")){
			profile.setBirthDay(1);
		}else{
			profile.setBirthDay(jsonObject.getInt("birthDay"));
		}
		
		if(jsonObject.isNull("birthMonth")){
			profile.setBirthMonth(1);
		}else{
			profile.setBirthMonth(jsonObject.getInt("birthMonth"));
		}
		
		if(jsonObject.isNull("birthYear")){
			profile.setBirthYear(1);
		}else{
			profile.setBirthYear(jsonObject.getInt("birthYear"));
		}
		
		// "weigth" and "heigth" default to 0.0 when absent or null. The keys keep this spelling in
		// both directions.
		if(jsonObject.isNull("weigth")){
			profile.setWeigth(0.0);
		}else{
			profile.setWeigth(jsonObject.getDouble("weigth"));
		}
		
		if(jsonObject.isNull("heigth")){
			profile.setHeigth(0.0);
		}else{
			profile.setHeigth(jsonObject.getDouble("heigth"));
		}
	
	}
	
	/**
	 * PersonProfileListJson collects parsed items through this getter.
	 */
	public PersonProfile getProfile() {
		return profile;
	}
	/**
	 * Writes the same 21 keys that fromJson reads. It needs profile set by the constructor or a
	 * prior fromJson.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("name", profile.getName());
		jsonObject.put("age", profile.getAge());
		jsonObject.put("heigth", profile.getHeigth());
		jsonObject.put("imageFileName", profile.getImageFileName());
		jsonObject.put("personID", profile.getPersonID());
		jsonObject.put("qq", profile.getQq());
		jsonObject.put("sex", profile.getSex());
		jsonObject.put("sinaWeiBo", profile.getSinaWeiBo());
		jsonObject.put("weigth", profile.getWeigth());
		jsonObject.put("birthDay", profile.getBirthDay());
		jsonObject.put("birthYear", profile.getBirthYear());
		jsonObject.put("birthMonth", profile.getBirthMonth());
		jsonObject.put("allergy", profile.getAllergy());
		jsonObject.put("disease", profile.getDisease());
		jsonObject.put("life", profile.getLife());
		jsonObject.put("eat", profile.getEat());
		jsonObject.put("issues", profile.getIssues());
		jsonObject.put("sharelist", profile.getSharelist());
		jsonObject.put("invitedCode", profile.getInvitedCode());
		jsonObject.put("manualinput", profile.getManualinput());
		jsonObject.put("modified", profile.getModified());
		return jsonObject;
	}


}
