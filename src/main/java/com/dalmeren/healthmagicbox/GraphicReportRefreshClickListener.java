/*
 * On click, opens the activity's series selector in single-choice mode, because false is passed as
 * the multi-choice flag.
 */
package com.dalmeren.healthmagicbox;

import android.view.View;

class GraphicReportRefreshClickListener implements View.OnClickListener {

	final SubGraphicReportActivity activity;

	GraphicReportRefreshClickListener(SubGraphicReportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.seriesSelector.setMultiChoiceAndShow(false);
	}


}
