/*
 * Links an account username to a personID as an ORMLite row, with a retitle string, a modification
 * string and a serverID.
 */
package com.dalmeren.healthmagicbox.pojo;

import com.j256.ormlite.field.DatabaseField;

public class UserToPersons {

	public int getId() {
		return id;
	}

	public String getModified() {
		return modified;
	}

	public String getPersonID() {
		return personID;
	}

	public String getRetitle() {
		return retitle;
	}

	public String getServerID() {
		return serverID;
	}

	public String getUsername() {
		return username;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public void setRetitle(String retitle) {
		this.retitle = retitle;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@DatabaseField(generatedId=true)
	int id;
	/**
	 * No unique constraint is declared on username or personID, so one user can link to many
	 * persons and the same pair can be stored twice.
	 */
	@DatabaseField
	private String username ;
	@DatabaseField
	private String personID;
	@DatabaseField
	private String retitle;
	@DatabaseField
	private String modified;
	@DatabaseField
	private String serverID; 
}
