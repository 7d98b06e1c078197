package com.dalmeren.healthmagicbox;

import android.view.View;

import com.androidplot.xy.BoundaryMode;

class ZoomResetClickListener implements View.OnClickListener {

	final SubGraphicReportActivity activity;

	ZoomResetClickListener(SubGraphicReportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) { 
		// Does nothing until both points exist.
		if (activity.minPoint != null && activity.maxPoint != null) {
			activity.minPoint.x = activity.minTime.floatValue();
			activity.maxPoint.x = activity.maxTime.floatValue();
			// Equal bounds would give a zero-width domain; each side is widened by 60000 ms, e.g.
			// 1000000 to 1000000 becomes 940000 to 1060000. Near today's times a float step is
			// about two minutes, so the widening is at least one step.
			if( activity.minPoint.x == activity.maxPoint.x ) {
				float pad = Math.max(60000f, Math.ulp(activity.maxPoint.x));
				activity.minPoint.x -= pad; //Subtract 1 minute
				activity.maxPoint.x += pad; //Add 1 minute
			}
	        activity.plot.setDomainBoundaries(activity.minPoint.x, activity.maxPoint.x, BoundaryMode.FIXED);
	        activity.plot.redraw();
		}
	}
}
