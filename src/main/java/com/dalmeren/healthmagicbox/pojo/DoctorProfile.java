/*
 * Describes a doctor as an ORMLite row: a database-generated id, a separate string doctorID, and
 * name, hospital, sex, age, department, picture file and two lengths of introduction, all held as
 * strings and reached through plain getters and setters.
 */
package com.dalmeren.healthmagicbox.pojo;

import com.j256.ormlite.field.DatabaseField;

public class DoctorProfile {
	/**
	 * ORMLite calls this empty constructor when it builds objects from query results, so it must
	 * stay.
	 */
	public DoctorProfile() {
		
	}
	/**
	 * Fills only name and hospital; every other field, doctorID included, stays null and id stays
	 * 0 until it is set or the row is inserted.
	 */
	public DoctorProfile(String name,String hospital) {
		this.doctorName=name;
		this.doctorHospital=hospital;
		
	}
	public String getDoctorAge() {
		return doctorAge;
	}
	public String getDoctorDepartment() {
		return doctorDepartment;
	}
	public String getDoctorHospital() {
		return doctorHospital;
	}
	public String getDoctorID() {
		return doctorID;
	}
	public String getDoctorIntroduction() {
		return doctorIntroduction;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public String getDoctorPictureFile() {
		return doctorPictureFile;
	}
	public String getDoctorSex() {
		return doctorSex;
	}
	public String getDoctorShortIntro() {
		return doctorShortIntro;
	}
	public int getId() {
		return id;
	}
	public void setDoctorAge(String doctorAge) {
		this.doctorAge = doctorAge;
	}
	public void setDoctorDepartment(String doctorDepartment) {
		this.doctorDepartment = doctorDepartment;
	}
	public void setDoctorHospital(String doctorHospital) {
		this.doctorHospital = doctorHospital;
	}
	public void setDoctorID(String doctorID) {
		this.doctorID = doctorID;
	}
	public void setDoctorIntroduction(String doctorIntroduction) {
		this.doctorIntroduction = doctorIntroduction;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public void setDoctorPictureFile(String doctorPictureFile) {
		this.doctorPictureFile = doctorPictureFile;
	}
	public void setDoctorSex(String doctorSex) {
		this.doctorSex = doctorSex;
	}
	public void setDoctorShortIntro(String doctorShortIntro) {
		this.doctorShortIntro = doctorShortIntro;
	}
	public void setId(int id) {
		this.id = id;
	}
	@DatabaseField(generatedId=true)
	int id;
	
	@DatabaseField
	private String doctorID;
	
	@DatabaseField
	private String doctorName;
	
	@DatabaseField
	private String doctorHospital;
	
	@DatabaseField
	private String doctorSex;
	
	/**
	 * Age is kept as text, so a caller must parse it before sorting or comparing it as a number.
	 */
	@DatabaseField
	private String doctorAge;
	
	@DatabaseField
	private String doctorShortIntro;
	
	@DatabaseField
	private String doctorIntroduction;
	
	@DatabaseField
	private String doctorDepartment;
	
	@DatabaseField
	private String doctorPictureFile;
}
