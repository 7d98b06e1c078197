/*
 * Describes one reference range as an ORMLite row, keyed by a generated id and carrying a data
 * type, a gender code, a text description, an upper and lower limit, and a second limit pair named
 * for a dependency. All state lives in the annotated fields and is read and written only through
 * the getters and setters.
 */
package com.dalmeren.healthmagicbox.pojo;

import com.j256.ormlite.field.DatabaseField;

public class DataReferenceDescription {
	
	@DatabaseField(generatedId=true)
	int id;

	
	@DatabaseField
	private int referenceDataType;
	
	@DatabaseField
	int gender;
	
	/**
	 * ORMLite names the column after the field, so the column is spelled refernceDataDescription
	 * even though the accessors use the longer spelling. Renaming the field would rename the
	 * column.
	 */
	@DatabaseField
	private String refernceDataDescription;
	
	/**
	 * The limits are float, so a value such as 0.1 is held only approximately, and exact equality
	 * tests against it can miss.
	 */
	@DatabaseField
	private float upperLimitData;
	
	@DatabaseField
	private float lowerLimitData;
	
	@DatabaseField
	private float dependencyUpperLimitData;
	
	@DatabaseField
	private float dependencyLowerLimitData;

	
	@DatabaseField
	int syncId;
	
	public float getDependencyLowerLimitData() {
		return dependencyLowerLimitData;
	}

	public float getDependencyUpperLimitData() {
		return dependencyUpperLimitData;
	}
	
	public int getGender() {
		return gender;
	}
	
	public int getId() {
		return id;
	}
	
	public float getLowerLimitData() {
		return lowerLimitData;
	}
	
	public String getReferenceDataDescription() {
		return refernceDataDescription;
	}
	public int getReferenceDataType() {
		return referenceDataType;
	}
	public int getSyncId() {
		return syncId;
	}
	public float getUpperLimitData() {
		return upperLimitData;
	}


	public void setDependencyLowerLimitData(float dependencyLowerLimitData) {
		this.dependencyLowerLimitData = dependencyLowerLimitData;
	}


	public void setDependencyUpperLimitData(float dependencyUpperLimitData) {
		this.dependencyUpperLimitData = dependencyUpperLimitData;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}


	public void setId(int id) {
		this.id = id;
	}
	public void setLowerLimitData(float lowerLimitData) {
		this.lowerLimitData = lowerLimitData;
	}
	public void setReferenceDataDescription(String refernceDataDescription) {
		this.refernceDataDescription = refernceDataDescription;
	}
	public void setReferenceDataType(int referenceDataType) {
		this.referenceDataType = referenceDataType;
	}
	public void setSyncId(int syncId) {
		this.syncId = syncId;
	}
	public void setUpperLimitData(float upperLimitData) {
		this.upperLimitData = upperLimitData;
	}

}
