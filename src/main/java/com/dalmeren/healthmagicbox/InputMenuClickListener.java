/*
 * Handles the buttons of the input popup menu. It first dismisses the popup held in the activity's
 * inputMenuPopup, then starts the input screen chosen by the clicked view's id, passing the
 * current person id. One button only shows a toast.
 */
package com.dalmeren.healthmagicbox;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.inputviews.DietInputActivity;
import com.dalmeren.healthmagicbox.inputviews.FitnessInputActivity;
import com.dalmeren.healthmagicbox.inputviews.HardwareInputActivity;
import com.dalmeren.healthmagicbox.inputviews.PhysicalExamInputActivity;
import com.dalmeren.healthmagicbox.inputviews.TakeAPictureActivity;

class InputMenuClickListener implements View.OnClickListener
{
	final SubLastProfileActivity activity;

	InputMenuClickListener(SubLastProfileActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View view) {
		// The popup is dismissed before routing, so it closes even for ids that match no case.
		activity.inputMenuPopup.dismiss();

		switch (view.getId()) {
		// Routes by view id: input_manually goes to fitness input, buy_hardware to physical-exam
		// input, hardware_bind to diet input, import_csv_file to TakeAPictureActivity and
		// import_ios to hardware input.
		case R.id.input_manually:
			Intent intent = new Intent(activity, FitnessInputActivity.class);
			intent.putExtra("personID", activity.personId);
			activity.startActivity(intent);
			break;
		case R.id.buy_hardware:
			intent = new Intent(activity, PhysicalExamInputActivity.class);
			intent.putExtra("personID", activity.personId);
			activity.startActivity(intent);
			break;
		case R.id.hardware_bind:
			intent = new Intent(activity, DietInputActivity.class);
			intent.putExtra("personID", activity.personId);
			activity.startActivity(intent);
			
			break;
		case R.id.take_a_picture:
			Toast.makeText(activity, "敬请期待", Toast.LENGTH_SHORT).show();
			
			break;
		case R.id.import_csv_file:
			intent = new Intent(activity, TakeAPictureActivity.class);
			intent.putExtra("personID", activity.personId);
			activity.startActivity(intent);
			
			break;
		case R.id.import_ios:
			intent = new Intent(activity, HardwareInputActivity.class);
			intent.putExtra("personID", activity.personId);
			activity.startActivity(intent);
			
			break;

		}
	}

}
