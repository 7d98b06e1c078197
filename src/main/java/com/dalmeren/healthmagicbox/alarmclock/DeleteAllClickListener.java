/*
 * Handles a click by showing a two-button confirmation dialog. The answer goes to a
 * DeleteConfirmListener that holds this listener and reaches the activity through it.
 */
package com.dalmeren.healthmagicbox.alarmclock;

import android.view.View;

import com.dalmeren.healthmagicbox.widget.DialogBuilder;

class DeleteAllClickListener implements View.OnClickListener{
	final AlarmSettingActivity activity;
	@Override
	public void onClick(View view){
		(new DialogBuilder(activity)).setTitle("提示").setMessage("\u5220\u9664\u6240\u6709\u95F9\u949F?").setButtons("\u786E\u5B9A", "\u53D6\u6D88", new DeleteConfirmListener(this)).build().show();
	}
	DeleteAllClickListener(AlarmSettingActivity activity){
		this.activity = activity;
	}
}
