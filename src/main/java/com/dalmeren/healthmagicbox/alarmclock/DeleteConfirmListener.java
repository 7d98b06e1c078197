/*
 * Receives the answer from the delete-all confirmation dialog. Only the first button, index 0,
 * cancels the alarms, reaching the activity through the click listener that created this callback.
 */
package com.dalmeren.healthmagicbox.alarmclock;

import android.app.Dialog;
import android.content.Context;

import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.dalmeren.healthmagicbox.widget.DialogButtonCallback;

class DeleteConfirmListener implements DialogButtonCallback{
	final DeleteAllClickListener clickListener;
	@Override
	public void onButtonClick(Context context,DialogBuilder builder, Dialog dialog, int mode, int idx){
		if(idx==0){
			clickListener.activity.cancelAlarms();
		}
	}
	DeleteConfirmListener(DeleteAllClickListener clickListener){
		this.clickListener = clickListener;
	}
}
