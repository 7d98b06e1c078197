package com.dalmeren.healthmagicbox.pojo;

import com.j256.ormlite.field.DatabaseField;

/**
 * Each row pairs one doctorID with one hospital name, like DoctorAndDisease.
 */
public class DoctorAndHospital {

	@DatabaseField(generatedId=true)
	int id;

	@DatabaseField
	private String doctorID;

	@DatabaseField
	private String hospitalName;

	public String getHospitalName() {
		return hospitalName;
	}
}
