/*
 * Holds a ranking result for one person and one value type as an ORMLite row: the value,
 * descriptive info, two rank numbers (in box and in nation) and the category the result falls in.
 */
package com.dalmeren.healthmagicbox.pojo;

import com.j256.ormlite.field.DatabaseField;

public class TopHealth {

	public Integer getId() {
		return id;
	}

	public String getPersonID() {
		return personID;
	}

	public String getTopInfo() {
		return topInfo;
	}

	public Integer getTopNumberInBox() {
		return topNumberInBox;
	}

	public Integer getTopNumberInNation() {
		return topNumberInNation;
	}

	public String getTopResult() {
		return topResult;
	}

	public String getValueData() {
		return valueData;
	}

	public Integer getValueType() {
		return valueType;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public void setTopInfo(String topInfo) {
		this.topInfo = topInfo;
	}

	public void setTopNumberInBox(Integer topNumberInBox) {
		this.topNumberInBox = topNumberInBox;
	}

	public void setTopNumberInNation(Integer topNumberInNation) {
		this.topNumberInNation = topNumberInNation;
	}

	public void setTopResult(String topResult) {
		this.topResult = topResult;
	}

	public void setValueData(String valueData) {
		this.valueData = valueData;
	}

	public void setValueType(Integer valueType) {
		this.valueType = valueType;
	}

	/**
	 * This is a boxed Integer rather than an int, so a new object's id is null, not 0, until
	 * ORMLite assigns it on insert, and a caller that unboxes it earlier gets a
	 * NullPointerException.
	 */
	@DatabaseField(generatedId=true)
	private Integer id;
	@DatabaseField
	private String personID;
	@DatabaseField
	private Integer valueType;
	@DatabaseField
	private String valueData;
	@DatabaseField
	private String topInfo;
	/**
	 * Both ranks are nullable Integers with no range check.
	 */
	@DatabaseField
	private Integer topNumberInBox;
	@DatabaseField
	private Integer topNumberInNation;
	@DatabaseField
	private String topResult;//归入哪类
}
