/*
 * Starts the zxing CaptureActivity for a result with request code 0, so the scan comes back
 * through SubMedicalUsageActivity's onActivityResult.
 */
package com.dalmeren.healthmagicbox;

import android.content.Intent;
import android.view.View;

import com.zxing.activity.CaptureActivity;

class ScanButtonListener implements View.OnClickListener
{
	final SubMedicalUsageActivity activity;

	ScanButtonListener(SubMedicalUsageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
    Intent scanIntent = new Intent(activity, CaptureActivity.class);
    activity.startActivityForResult(scanIntent, 0);
	}
}
