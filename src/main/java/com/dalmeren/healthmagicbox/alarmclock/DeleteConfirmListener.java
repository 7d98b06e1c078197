package com.dalmeren.healthmagicbox.alarmclock;

import android.app.Dialog;
import android.content.Context;

import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.dalmeren.healthmagicbox.widget.DialogButtonCallback;

class DeleteConfirmListener implements DialogButtonCallback{
	final DeleteAllClickListener clickListener;
	@Override
	public void onButtonClick(Context context,DialogBuilder dialogbuilder, Dialog dialog, int i, int j){
		if(j==0){
			clickListener.activity.cancelAlarms();
		}
	}
	DeleteConfirmListener(DeleteAllClickListener deleteallclicklistener){
		clickListener = deleteallclicklistener;
	}
}
