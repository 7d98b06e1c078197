/*
 * Titles the activity with the tapped row's zero-based position, so the first row shows "点击第0个项目",
 * then opens a dialog. The dialog's "是" button hands off to DoctorDialogOkListener, which reaches
 * the activity through this listener.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class DoctorItemClickListener implements AdapterView.OnItemClickListener {

	final DoctorSearchActivity activity;

	DoctorItemClickListener(DoctorSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// 标题提示用户点了第几个项目
		activity.setTitle("点击第" + position + "个项目");
		// The dialog message is fixed text, whichever row was tapped.
		AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.setTitle("显示")
				// 标题
				.setMessage("三金双黄连，每日四次，一次一片")
				// 设置内容
				.setPositiveButton("是",// 设置确定按钮
						new DoctorDialogOkListener(this)).show();	
	}
	
}
