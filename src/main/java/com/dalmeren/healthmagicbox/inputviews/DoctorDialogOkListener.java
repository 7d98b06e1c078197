/*
 * Positive-button handler for the doctor dialog: it opens ViewPagerActivity from the search
 * activity held by its parent listener, passing that activity's personId under the "personID"
 * extra.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalmeren.healthmagicbox.ViewPagerActivity;

class DoctorDialogOkListener implements DialogInterface.OnClickListener {
	
	final DoctorItemClickListener parentListener;
	
	DoctorDialogOkListener(DoctorItemClickListener parentListener) {
		this.parentListener = parentListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(parentListener.activity, ViewPagerActivity.class);
		intent.putExtra("personID", parentListener.activity.personId);
		parentListener.activity.startActivity(intent);
	}
}
