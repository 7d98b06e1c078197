/*
 * Turns a diet seek bar's position into a value for one fixed input type. It stores that value as
 * text in the activity's valuesByType under the type's integer code and shows the same number with
 * its unit in the matching label. Each listener instance serves one seek bar, and only the
 * progress callback does any work.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.widget.SeekBar;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.ormlite.HealthInputTypeEnum;

class DietSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final DietInputActivity activity;
	private HealthInputTypeEnum inputType;

	public DietSeekBarListener(DietInputActivity activity,
			HealthInputTypeEnum inputType) {
		this.activity = activity;
		this.inputType = inputType;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (inputType) {
		case YINSHIKALULI:
			// Each step is 30 calories, so progress 5 stores and shows 150.
			activity.valuesByType.append(inputType.toInteger(), seekBar.getProgress() * 30 + "");

			activity.calorieText.setText((seekBar.getProgress() * 30)
					+ activity.getString(R.string.diet_calorie_unit));
			break;
		case CHOUYAN:
			activity.valuesByType.append(inputType.toInteger(), seekBar.getProgress() + "");

			activity.smokingText.setText(seekBar.getProgress()
					+ activity.getString(R.string.diet_smoking_unit));
			break;

		case HEJIU:
			activity.valuesByType.append(inputType.toInteger(), seekBar.getProgress() + "");

			activity.alcoholText.setText(seekBar.getProgress()
					+ activity.getString(R.string.diet_alcohol_unit));
			break;

		case YAOWEI:
			// The integer addition runs before the string join, so progress 30 gives "70", not
			// "3040".
			activity.valuesByType.append(inputType.toInteger(), seekBar.getProgress() + 40 + "");

			activity.waistText
					.setText((seekBar.getProgress() + 40)
							+ activity.getString(R.string.diet_pressure_unit));
			break;
		case XIONGWEI:
			// Each step adds two, starting from 70, so progress 10 gives 90.
			activity.valuesByType.append(inputType.toInteger(), seekBar.getProgress()*2 + 70 + "");

			activity.chestText
					.setText((seekBar.getProgress()*2 + 70)
							+ activity.getString(R.string.diet_pressure_unit));
			break;

		case TUNWEI:
			// The value starts at 70 with one per step, so progress 0 gives 70.
			activity.valuesByType.append(inputType.toInteger(), seekBar.getProgress() + 70 + "");

			activity.hipText
					.setText((seekBar.getProgress() + 70)
							+ activity.getString(R.string.diet_pressure_unit));
			break;
		// Any other input type stores and shows nothing.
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
