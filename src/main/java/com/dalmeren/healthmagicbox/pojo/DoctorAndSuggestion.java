/*
 * Holds one doctor's suggestion for a person as an ORMLite row, with a database-generated id and
 * plain getters and setters over the text, time, doctor and person strings plus a sync counter.
 */
package com.dalmeren.healthmagicbox.pojo;

import com.j256.ormlite.field.DatabaseField;

public class DoctorAndSuggestion {
	public String getDoctorID() {
		return doctorID;
	}

	public int getId() {
		return id;
	}

	public String getPersonID() {
		return personID;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public String getSuggestionTime() {
		return suggestionTime;
	}

	public Integer getSuggestionsyncid() {
		return suggestionsyncid;
	}

	public void setDoctorID(String doctorID) {
		this.doctorID = doctorID;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public void setSuggestionTime(String suggestionTime) {
		this.suggestionTime = suggestionTime;
	}

	public void setSuggestionsyncid(Integer suggestionsyncid) {
		this.suggestionsyncid = suggestionsyncid;
	}

	/**
	 * The database assigns this on insert, so a new object reads 0 here until a DAO has created
	 * its row.
	 */
	@DatabaseField(generatedId=true)
	int id;
	
	@DatabaseField
	private String personID;
	
	@DatabaseField
	private String suggestion;
	
	@DatabaseField
	private String suggestionTime;
	
	@DatabaseField
	private String doctorID;
	
	/**
	 * This field has no initializer, so it stays null until set, unlike the sync counters in the
	 * question and health-data rows, which start at 0.
	 */
	@DatabaseField
	private Integer suggestionsyncid;
}
