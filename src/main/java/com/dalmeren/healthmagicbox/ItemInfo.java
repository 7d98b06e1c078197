/*
 * Holds a title and subtitle pair together with the SubMedicalUsageActivity it belongs to.
 */
package com.dalmeren.healthmagicbox;

class ItemInfo {
	String title;
	String subtitle;
	final SubMedicalUsageActivity activity;
	
	public ItemInfo(SubMedicalUsageActivity activity, String title, String subtitle) {
		this.activity = activity;
		this.title = title;
		this.subtitle = subtitle;
	}
}
