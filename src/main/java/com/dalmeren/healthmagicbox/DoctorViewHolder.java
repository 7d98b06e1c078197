/*
 * Holds the three views of one doctor list row, so a recycled row can be rebound without looking
 * its views up again.
 */
package com.dalmeren.healthmagicbox;

import android.widget.ImageView;
import android.widget.TextView;

public final class DoctorViewHolder {
	public ImageView pictureView;
	public TextView titleView;
	public TextView infoView;
	final SubDocoterSuggestionActivity activity;
	
	public DoctorViewHolder(SubDocoterSuggestionActivity activity) {
		this.activity = activity;
	}
}
