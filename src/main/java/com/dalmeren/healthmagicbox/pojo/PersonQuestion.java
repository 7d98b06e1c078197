/*
 * Records one question a person put to a doctor as an ORMLite row, with the question text, a time
 * string, a sync counter and a database-generated id.
 */
package com.dalmeren.healthmagicbox.pojo;

import com.j256.ormlite.field.DatabaseField;

public class PersonQuestion {
	public String getDoctorID() {
		return doctorID;
	}
	public int getId() {
		return id;
	}
	public String getPersonID() {
		return personID;
	}
	public String getQuestion() {
		return question;
	}
	public String getQuestionTime() {
		return questionTime;
	}
	public Integer getSyncid() {
		return syncid;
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
	public void setQuestion(String question) {
		this.question = question;
	}
	public void setQuestionTime(String questionTime) {
		this.questionTime = questionTime;
	}
	public void setSyncid(Integer syncid) {
		this.syncid = syncid;
	}
	@DatabaseField(generatedId=true)
	int id;
	
	@DatabaseField
	private String personID;
	
	@DatabaseField
	private String doctorID;
	
	/**
	 * The time is a string, and nothing here enforces its format.
	 */
	@DatabaseField
	private String questionTime;
	
	@DatabaseField
	private String question;
	
	/**
	 * Starts at 0 rather than null, as in HealthInputData, whereas the sync counter of a
	 * suggestion row starts null.
	 */
	@DatabaseField
	private Integer syncid=0;
}
