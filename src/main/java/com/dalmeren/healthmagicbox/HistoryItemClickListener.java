/*
 * Opens InputsCatagoryActivity for a tapped history row. It maps the row index to a record id
 * through the activity's idMapping, loads that record, and passes the person id and the record's
 * value type as extras.
 */
package com.dalmeren.healthmagicbox;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalmeren.healthmagicbox.pojo.HealthInputData;

import java.sql.SQLException;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	
	final SubLastProfileActivity activity;
	
	HistoryItemClickListener(SubLastProfileActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int index, long id) {
  	Integer recordId = activity.idMapping.get(index);
		if (activity.idMapping.size() == 0 || recordId == 0)
		{
			// 用户还没有任何信息输入，或者加入的是一行空标题
		}
		else
		{
    	Intent intent = new Intent(activity, InputsCatagoryActivity.class);
    	intent.putExtra("personID", activity.personId);
    
			HealthInputData input = null;
			try {
				input = activity.getDatabaseHelper(activity).getInputDataDao().queryForId(recordId);
				// A missing record or a query error ends the tap without starting anything.
				if (input == null)	return;
			} catch (SQLException e) {
				e.printStackTrace();
				return;
			}
			Integer inputType = input.getValueType();
			// Without a value type the intent is built but never started.
			if (inputType != null)
			{
				intent.putExtra("INPUT_TYPE", inputType.toString());
    		activity.startActivity(intent);
			}
		}
	}
}
