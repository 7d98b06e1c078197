/*
 * Answers a list-item tap by showing the tapped position in the title and opening a yes/no add
 * dialog; yes goes through ConfirmAddListener to the activity's addItem.
 */
package com.dalmeren.healthmagicbox;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class AddItemClickListener implements AdapterView.OnItemClickListener {

	final SubMedicalUsageActivity activity;
	
	AddItemClickListener(SubMedicalUsageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The position is zero-based, so the first row shows 0.
		activity.setTitle("点击第" + position + "个项目");
		new AlertDialog.Builder(activity)
		.setTitle("添加")
		.setMessage("三金双黄连，每日四次，一次一片")
		.setPositiveButton("是", new ConfirmAddListener(this))
		.setNegativeButton("否", null)
		.show();
	}
}
