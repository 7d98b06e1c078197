/*
 * Bundles a person's identity with the highest known ids of several record kinds (alarms,
 * suggestions, questions, pictures, health input, reference data) and two modification dates, all
 * as strings. It is a plain in-memory object with no ORMLite annotations, so this code maps it to
 * no table, and the setters fill it field by field after construction.
 */
package com.dalmeren.healthmagicbox.pojo;

public class HeartBeatMessage {
	/**
	 * This is the only constructor, so every instance starts with a personID; the other fields
	 * stay null and id stays 0 until set.
	 */
	public HeartBeatMessage(String personID) {
		this.personID=personID;
	}
	public String getAlarmMaxID1() {
		return alarmMaxID1;
	}
	public String getAlarmMaxID2() {
		return alarmMaxID2;
	}
	public String getHidMaxID() {
		return hidMaxID;
	}
	public int getId() {
		return id;
	}
	public String getPersonID() {
		return personID;
	}
	public String getPictureMaxID() {
		return pictureMaxID;
	}
	public String getProfileModifiedDate() {
		return profileModifiedDate;
	}
	public String getQuestionMaxID() {
		return questionMaxID;
	}
	public String getReferenceDataMaxID() {
		return referenceDataMaxID;
	}
	public String getSuggestionMaxID() {
		return suggestionMaxID;
	}
	public String getUsername() {
		return username;
	}
	public String getUtopIDModifiedDate() {
		return utopIDModifiedDate;
	}
	public void setAlarmMaxID1(String alarmMaxID1) {
		this.alarmMaxID1 = alarmMaxID1;
	}
	public void setAlarmMaxID2(String alarmMaxID2) {
		this.alarmMaxID2 = alarmMaxID2;
	}
	public void setHidMaxID(String hidMaxID) {
		this.hidMaxID = hidMaxID;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setPersonID(String personID) {
		this.personID = personID;
	}
	public void setPictureMaxID(String pictureMaxID) {
		this.pictureMaxID = pictureMaxID;
	}
	public void setProfileModifiedDate(String profileModifiedDate) {
		this.profileModifiedDate = profileModifiedDate;
	}
	public void setQuestionMaxID(String questionMaxID) {
		this.questionMaxID = questionMaxID;
	}
	public void setReferenceDataMaxID(String referenceDataMaxID) {
		this.referenceDataMaxID = referenceDataMaxID;
	}
	public void setSuggestionMaxID(String suggestionMaxID) {
		this.suggestionMaxID = suggestionMaxID;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setUtopIDModifiedDate(String utopIDModifiedDate) {
		this.utopIDModifiedDate = utopIDModifiedDate;
	}
	private  int id;
	private String username;
	private String personID;
	/**
	 * These maxima are strings, so comparing two of them as text puts "9" after "10"; a numeric
	 * comparison needs parsing first.
	 */
	private String alarmMaxID1;
	private String alarmMaxID2;
	private String suggestionMaxID;
	private String questionMaxID;
	private String pictureMaxID;
	private String hidMaxID;
	private String referenceDataMaxID;
	/**
	 * This class fixes no format for either date string.
	 */
	private String profileModifiedDate;
	private String utopIDModifiedDate;
}
