/*
 * Maps a login account to an ORMLite row with username, password, third-party login id and type,
 * invite id, phone, email and linked personID. setPassword stores whatever string it gets, so a
 * caller who wants the hashed form must run hashPassword first.
 */
package com.dalmeren.healthmagicbox.pojo;

import android.util.Base64;

import com.j256.ormlite.field.DatabaseField;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class User {

	public String getEmail() {
		return email;
	}

	public int getId() {
		return id;
	}

	public String getInviteID() {
		return inviteID;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The local copy keeps the password only as this salted hash (PBKDF2, the username as salt), and
	 * the local login compares hashes.
	 */
	public static String hashPassword(String username, String password) {
		try {
			// The salt comes from the username, so renaming a user without rehashing leaves a
			// stored value that no longer matches one computed under the new name; 10000
			// iterations set the work per call.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), username.getBytes("UTF-8"), 10000, 256);
			// 256 bits give 32 bytes, which Base64 encodes as 44 characters with one '=' pad, and
			// NO_WRAP keeps them on one line.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			return Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String getPersonID() {
		return personID;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public String getThirdloginID() {
		return thirdloginID;
	}

	public String getThirdlogintype() {
		return thirdlogintype;
	}

	public String getUsername() {
		return username;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInviteID(String inviteID) {
		this.inviteID = inviteID;
	}

	/**
	 * Stores the string exactly as passed, with no hashing here.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public void setThirdloginID(String thirdloginID) {
		this.thirdloginID = thirdloginID;
	}

	public void setThirdlogintype(String thirdlogintype) {
		this.thirdlogintype = thirdlogintype;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@DatabaseField(generatedId=true)
	int id;
	@DatabaseField
	private String username ;
	@DatabaseField
	private String password;
	@DatabaseField
	private String thirdloginID;
	@DatabaseField
	private String thirdlogintype;
	@DatabaseField
	private String inviteID;
	@DatabaseField
	private String phonenum;
	@DatabaseField
	private String email;
	@DatabaseField
	private String personID;
}
