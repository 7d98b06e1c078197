/*
 * Records a fitness seek bar's raw position for one fixed input type in the activity's
 * pendingValues, keyed by the type's integer code. For five known types it also shows the position
 * with a unit in the matching label. Progress is stored unscaled, so a shown number always matches
 * the stored text.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.widget.SeekBar;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.ormlite.HealthInputTypeEnum;

class FitnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final FitnessInputActivity activity;
	private HealthInputTypeEnum inputType;

	public FitnessSeekBarListener(FitnessInputActivity activity,
			HealthInputTypeEnum inputType) {
		this.activity = activity;
		this.inputType = inputType;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Storing happens before the switch, so types without a label are still recorded.
		activity.pendingValues.append(inputType.toInteger(), seekBar.getProgress() + "");
		switch (inputType) {
		case RUNKM:
			activity.runKmText.setText(seekBar.getProgress()
					+ activity.getString(R.string.fitness_run_km_unit));
			break;
		case RUNMINS:
			activity.runMinsText.setText(seekBar.getProgress()
					+ activity.getString(R.string.fitness_run_min_unit));
			break;
		case YANGWOQIZUO:
			activity.sitUpText.setText(seekBar.getProgress()
					+ activity.getString(R.string.fitness_step_unit));
			break;
		case YINTIXIANGSHANG:
			activity.pullUpText.setText(seekBar.getProgress()
					+ activity.getString(R.string.fitness_step_unit));
			break;
		case FUWOCHENG:
			activity.pushUpText.setText(seekBar.getProgress()
					+ activity.getString(R.string.fitness_step_unit));
			break;
		// Other types get no label update, but their value was already stored above.
		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
