/*
 * Links one doctor ID to one disease name as an ORMLite row with a generated id; several diseases
 * for one doctor need several rows.
 */
package com.dalmeren.healthmagicbox.pojo;

import com.j256.ormlite.field.DatabaseField;

public class DoctorAndDisease {

	@DatabaseField(generatedId=true)
	int id;
	
	@DatabaseField
	private String doctorID;
	
	@DatabaseField
	private String diseaseName;

	public String getDiseaseName() {
		return diseaseName;
	}

	public String getDoctorID() {
		return doctorID;
	}

	public int getId() {
		return id;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	public void setDoctorID(String doctorID) {
		this.doctorID = doctorID;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	
}
