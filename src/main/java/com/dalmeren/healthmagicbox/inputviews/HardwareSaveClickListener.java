package com.dalmeren.healthmagicbox.inputviews;

import android.view.View;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.InputDataUploadTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

class HardwareSaveClickListener implements View.OnClickListener {
	
	final HardwareInputActivity activity; 
	
	HardwareSaveClickListener(HardwareInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		
		// With no records nothing is inserted, but the upload is still queued. An insert error
		// stops the remaining records, says so and keeps the screen and its records.
		if (activity.records != null) {
			try {
				Dao<HealthInputData, Integer> dao = activity.getDatabaseHelper(null).getInputDataDao();
				for (HealthInputData inputData: activity.records) {
					dao.create(inputData);
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
				Toast.makeText(activity, "保存失败！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		InputDataUploadTask task = new InputDataUploadTask(activity, activity.personId, new SyncCallbackImpl());
		TimedThreadPool.getInstance().execute(task);
		
		Toast.makeText(activity, "保存成功！", Toast.LENGTH_SHORT).show();
		// Clearing records means a repeated click inserts nothing twice.
		activity.records = null;
		activity.finish();
	}

}
