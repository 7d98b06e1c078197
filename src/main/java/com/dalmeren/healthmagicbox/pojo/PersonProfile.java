/*
 * Holds one person's health profile as an ORMLite row: identity, birth date, sex, height and
 * weight, contact handles, picture file name, and free-text fields for disease, life, eating
 * habits, allergy and issues, plus modification and sharing strings. The getters and setters are
 * plain field access with no checks or conversion, so any value is stored as given, including null
 * for the boxed and string fields.
 */
package com.dalmeren.healthmagicbox.pojo;

import com.j256.ormlite.field.DatabaseField;

public class PersonProfile {
	/**
	 * Returns null when age was never set, and unboxing that into an int at the call site then
	 * throws a NullPointerException.
	 */
	public Integer getAge() {
		return age;
	}

	public String getAllergy() {
		return allergy;
	}

	/**
	 * The birth fields are primitive ints, so a fresh object reads 0 in each of them, not null.
	 */
	public int getBirthDay() {
		return birthDay;
	}

	public int getBirthMonth() {
		return birthMonth;
	}

	public int getBirthYear() {
		return birthYear;
	}

	public String getDisease() {
		return disease;
	}
	
	public String getEat() {
		return eat;
	}

	/**
	 * Height and weight are boxed Doubles that may be null, and this class fixes no unit for them.
	 */
	public Double getHeigth() {
		return heigth;
	}

	public int getId() {
		return id;
	}

	public String getImageFileName() {
		return imageFileName;
	}
    
	public String getInvitedCode(){
		return invitedCode;
	}

	public String getIssues() {
		return issues;
	}

	public String getLife() {
		return life;
	}
	public Integer getManualinput() {
		return manualinput;
	}
	
	public String getModified() {
		return modified;
	}

	public String getName() {
		return name;
	}

	public String getPersonID() {
		return personID;
	}
    
	public String getQq() {
		return qq;
	}
    
	public String getSex() {
		return sex;
	}

	public String getSharelist(){
		return sharelist;
	}

	public String getSinaWeiBo() {
		return sinaWeiBo;
	}

	public Double getWeigth() {
		return weigth;
	}

	public void setAge(Integer age) {
		this.age=age;
	}

	public void setAllergy(String allergy) {
		this.allergy = allergy;
	}

	/**
	 * There is no range check, so setBirthDay(31) followed by setBirthMonth(2) is stored as is.
	 */
	public void setBirthDay(int birthday) {
		this.birthDay = birthday;
	}

	public void setBirthMonth(int birthMonth) {
		this.birthMonth = birthMonth;
	}
	
	public void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
	}
	public void setDisease(String disease) {
		this.disease = disease;
	}
	public void setEat(String eat) {
		this.eat = eat;
	}

	public void setHeigth(Double heigth) {
		this.heigth = heigth;
	}
    
	public void setId(int id) {
		this.id = id;
	}
	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}
     
	public void setInvitedCode(String invitedcode){
		this.invitedCode = invitedcode;
	}
	public void setIssues(String issues) {
		this.issues = issues;
	}
	public void setLife(String life) {
		this.life = life;
	}
	public void setManualinput(Integer manualinput) {
		this.manualinput = manualinput;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPersonID(String personID) {
		this.personID = personID;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setSharelist(String sharelist){
		this.sharelist = sharelist;
	}
	public void setSinaWeiBo(String sinaWeiBo) {
		this.sinaWeiBo = sinaWeiBo;
	}
	public void setWeigth(Double weigth) {
		this.weigth = weigth;
	}
	@DatabaseField(generatedId=true)
	int id;
	
	@DatabaseField
	private String name;
	@DatabaseField
	private String title;
	/**
	 * These defaults go into the column definitions when ORMLite creates the table, while a Java
	 * object still starts with 0 in each field.
	 */
	@DatabaseField(defaultValue="1")
	private int birthDay;
	@DatabaseField(defaultValue="1")
	private int birthMonth;
	@DatabaseField(defaultValue="1980")
	private int birthYear;
	
	@DatabaseField
	private String sex;
	@DatabaseField
	private Double heigth;
	@DatabaseField
	private Double weigth;
	@DatabaseField
	private String qq ;
 
	@DatabaseField
	private String sinaWeiBo ;
	@DatabaseField(defaultValue="NOPICTURE")
	private String imageFileName;

	@DatabaseField
	private String personID;
 
	@DatabaseField
	private Integer manualinput;
	@DatabaseField
	private Integer age;
	
	@DatabaseField
	private String invitedCode;
	
	@DatabaseField
	private String disease;
	@DatabaseField
	private String life;
	@DatabaseField
	private String eat ;
	
	@DatabaseField
	private String allergy;
	@DatabaseField
	private String issues;
	 
	@DatabaseField
	private String modified;
	
	/**
	 * The share list is a single string column, and whoever writes it decides any structure inside
	 * it.
	 */
	@DatabaseField
	private String sharelist;
}
