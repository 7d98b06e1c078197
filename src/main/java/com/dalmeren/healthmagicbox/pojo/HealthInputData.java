/*
 * Stores one health measurement for a person as an ORMLite row: a type code, the value as text, a
 * location, the time as a Long and a sync counter, with the database generating id.
 */
package com.dalmeren.healthmagicbox.pojo;

import com.j256.ormlite.field.DatabaseField;

public class HealthInputData {
	public int getId() {
		return id;
	}

	public String getPersonID() {
		return personID;
	}

	public Integer getSyncid() {
		return syncid;
	}

	public String getValueData() {
		return valueData;
	}

	public String getValueLocation() {
		return valueLocation;
	}

	public Long getValueTime() {
		return valueTime;
	}

	public Integer getValueType() {
		return valueType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public void setSyncid(Integer syncid) {
		this.syncid = syncid;
	}

	public void setValueData(String valueData) {
		this.valueData = valueData;
	}

	public void setValueLocation(String valueLocation) {
		this.valueLocation = valueLocation;
	}

	public void setValueTime(Long valueTime) {
		this.valueTime = valueTime;
	}

	public void setValueType(Integer valueType) {
		this.valueType = valueType;
	}

	@DatabaseField(generatedId=true)
	int id;
	
	@DatabaseField
	private String personID;
	
	@DatabaseField
	private Integer valueType;
	
	@DatabaseField
	private String valueData;
	
	@DatabaseField
	private String valueLocation;
	
	@DatabaseField
	private Long valueTime;
	
	/**
	 * Objects from either constructor start with 0 here rather than null, because the field
	 * initializer runs before the constructor body.
	 */
	@DatabaseField
	private Integer syncid=0;
	
	/**
	 * ORMLite needs this no-argument constructor to create instances when it reads rows.
	 */
	public HealthInputData() {
		
	}
	
	/**
	 * Leaves valueLocation null and id 0, and takes the time as given with no unit or range check.
	 */
	public HealthInputData(String personID,Integer valueType,String valueData,Long valueTime) {
		this.valueData=valueData;
		this.valueType=valueType;
		this.valueTime=valueTime;
		this.personID=personID;
		
	}
}
