/*
 * Holds one alarm record as an ORMLite-mapped row: each annotated field becomes a column, and
 * other code reads or changes it only through the getters and setters.
 */
package com.dalmeren.healthmagicbox.pojo;

import com.j256.ormlite.field.DatabaseField;

public class AlarmClock {

	/**
	 * The database assigns this key when ORMLite creates the row.
	 */
	@DatabaseField(generatedId=true)
	int id;
	
	@DatabaseField
	private String clockid;
	
	@DatabaseField
	private String personID;
	
	/**
	 * Kept as text even though it reads as a time value, so callers must convert it to a number
	 * themselves.
	 */
	@DatabaseField
	private String startTimeInMills;
	
	@DatabaseField
	private String cycle;
	
	@DatabaseField
	private String description;
	
	@DatabaseField
	private String answer;
	
	/**
	 * A row inserted without a value gets "0" here through the column default.
	 */
	@DatabaseField(defaultValue="0")
	private String syncid;
	
	public String getAnswer() {
		return answer;
	}
	public String getClockid() {
		return clockid;
	}
	public String getCycle() {
		return cycle;
	}
	public String getDescription() {
		return description;
	}
	
	public int getId() {
		return id;
	}
	public String getPersonID() {
		return personID;
	}
	public String getStartTimeInMills() {
		return startTimeInMills;
	}
	public String getSyncid() {
		return syncid;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setClockid(String clockid) {
		this.clockid = clockid;
	}
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setPersonID(String personID) {
		this.personID = personID;
	}
	public void setStartTimeInMills(String startTimeInMills) {
		this.startTimeInMills = startTimeInMills;
	}
	public void setSyncid(String syncid) {
		this.syncid = syncid;
	}
}
