/*
 * Records the selected hospital as its zero-based spinner position in the search activity,
 * relabels the hospital prompt and rebuilds the doctor list; clearing the selection changes
 * nothing.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.view.View;
import android.widget.AdapterView;

class DoctorHospitalSelectListener implements AdapterView.OnItemSelectedListener {
	
	final DoctorSearchActivity activity;
	
	DoctorHospitalSelectListener(DoctorSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// 记录选中的医院
		activity.hospitalIndex = position;
		activity.hospitalLabel.setText("你选择的医院是：");
		activity.setupDoctorList();

	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
