package com.dalmeren.healthmagicbox;

/**
 * Holds a row's title and subtitle. The activity is only stored.
 */
class ItemInfo {
	String title;
	String subtitle;
	final SubMedicalUsageActivity activity;
	
	public ItemInfo(SubMedicalUsageActivity activity, String string, String string2) {
		this.activity = activity;
		title = string;
		subtitle = string2;
	}
}
