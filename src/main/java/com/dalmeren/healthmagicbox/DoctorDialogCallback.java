/*
 * Button handler for the doctor introduction dialog. Result 1, the second button, dismisses the
 * dialog, and every other result is ignored here.
 */
package com.dalmeren.healthmagicbox;

import android.app.Dialog;
import android.content.Context;

import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.dalmeren.healthmagicbox.widget.DialogButtonCallback;

class DoctorDialogCallback implements DialogButtonCallback {

	@Override
	public void onButtonClick(Context context, DialogBuilder builder, Dialog dialog, int id, int result) {
		if(result == 1) {
			dialog.dismiss();
		}		
	}

	final DoctorItemClickListener parent;
	
	DoctorDialogCallback(DoctorItemClickListener parent) {
		this.parent = parent;
	}
}
