/*
 * Delete counterpart of AddItemClickListener: it shows the tapped position in the title and asks
 * yes/no, and yes reaches removeItem through ConfirmDeleteListener.
 */
package com.dalmeren.healthmagicbox;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class DeleteItemClickListener implements AdapterView.OnItemClickListener {
  final SubMedicalUsageActivity activity;
  
	DeleteItemClickListener(SubMedicalUsageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.setTitle("点击第" + position + "个项目");
		new AlertDialog.Builder(activity)
		.setTitle("删除")
		.setMessage("三金双黄连，每日四次，一次一片")
		.setPositiveButton("是", new ConfirmDeleteListener(this))
		.setNegativeButton("否", null)
		.show();

		// show() returns at once, so this refresh runs before the user answers.
		activity.second_adapter.notifyDataSetChanged();
	}
}
