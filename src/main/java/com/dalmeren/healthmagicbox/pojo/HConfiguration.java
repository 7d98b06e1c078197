/*
 * Carries application and access settings as plain strings in memory; it has no ORMLite
 * annotations, so this code maps it to no table.
 */
package com.dalmeren.healthmagicbox.pojo;

public class HConfiguration {
	/**
	 * These six constants are fixed string keys; nothing in this class reads them or ties them to
	 * the instance fields below.
	 */
	public static final String APP_KEY="APP_KEY";
	public static final String APP_SECRET="APP_SECRET";
	public static final String ACCESS_KEY_NAME="ACCESS_KEY";
	public static final String ACCESS_SECRET_NAME="ACCESS_SECRET";
	public static final String ACCESS_AUTH_TYPE_NAME="ACCESS_AUTH_TYPE_NAME";
	public static final String ACCESS_UID_NAME="ACCESS_UID_NAME";

	public String getAccess_AUTH_TYPE_name() {
		return access_AUTH_TYPE_name;
	}
	public String getAccess_KEY_name() {
		return access_KEY_name;
	}
	public String getAccess_SECRET_name() {
		return access_SECRET_name;
	}
	public String getAccess_UID_name() {
		return access_UID_name;
	}
	public String getApp_key() {
		return app_key;
	}
	public String getApp_secret() {
		return app_secret;
	}
	public String getSyncInterval() {
		return syncInterval;
	}
	public void setAccess_AUTH_TYPE_name(String access_AUTH_TYPE_name) {
		this.access_AUTH_TYPE_name = access_AUTH_TYPE_name;
	}
	public void setAccess_KEY_name(String access_KEY_name) {
		this.access_KEY_name = access_KEY_name;
	}
	public void setAccess_SECRET_name(String access_SECRET_name) {
		this.access_SECRET_name = access_SECRET_name;
	}
	public void setAccess_UID_name(String access_UID_name) {
		this.access_UID_name = access_UID_name;
	}
	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}
	public void setApp_secret(String app_secret) {
		this.app_secret = app_secret;
	}
	public void setSyncInterval(String syncInterval) {
		this.syncInterval = syncInterval;
	}
	String access_AUTH_TYPE_name;
	String access_KEY_name;
	String access_SECRET_name;
	String access_UID_name;
	String app_key;
	String app_secret;
	/**
	 * The interval is kept as a string, so callers must parse it before using it as a number, and
	 * this class fixes no unit.
	 */
	String syncInterval;
}
