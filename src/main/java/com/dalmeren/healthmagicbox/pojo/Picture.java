package com.dalmeren.healthmagicbox.pojo;

import com.j256.ormlite.field.DatabaseField;

/**
 * One picture of a person. The file itself lives in the cloud store under personID/filename;
 * syncid is the server's id, 0 until the upload is answered.
 */
public class Picture {

	// Boxed, because a picture read from the server carries no local id (null).
	@DatabaseField(generatedId=true)
	Integer id;

	@DatabaseField
	private String personID;

	@DatabaseField
	private String filename;

	@DatabaseField
	private String created;

	@DatabaseField
	private String description;

	@DatabaseField
	private Integer syncid=0;

	public Integer getId() {
		return id;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getSyncid() {
		return syncid;
	}

	public void setSyncid(Integer syncid) {
		this.syncid = syncid;
	}
}
