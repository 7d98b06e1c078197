/*
 * Records the selected disease as its zero-based spinner position in the search activity, relabels
 * the disease prompt and rebuilds the doctor list; clearing the selection changes nothing.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.view.View;
import android.widget.AdapterView;

class DoctorDiseaseSelectListener implements AdapterView.OnItemSelectedListener {
	
	final DoctorSearchActivity activity;
	
	DoctorDiseaseSelectListener(DoctorSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// 记录选中的疾病
		activity.diseaseIndex = position;
		activity.diseaseLabel.setText("你选择的疾病是：");
		activity.setupDoctorList();

	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
