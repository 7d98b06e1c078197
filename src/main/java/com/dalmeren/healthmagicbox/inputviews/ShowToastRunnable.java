/*
 * Replaces the text of the activity's single shared toast and shows it, so each new message reuses
 * that one Toast.
 */
package com.dalmeren.healthmagicbox.inputviews;

class ShowToastRunnable implements Runnable {

	private final VoiceInputActivity activity;
	
	private final String text;
	
	ShowToastRunnable(VoiceInputActivity activity,
			final String text) {
		super();
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		activity.toast.setText(text);
		activity.toast.show();
	}
}
