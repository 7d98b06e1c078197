/*
 * Turns each slider move on the physical exam screen into a measurement string for one input type.
 * It stores that string in the activity's pendingValues under the type's integer key and shows it
 * with its unit in the matching text view. Each instance serves the one type given at
 * construction, and each case maps the raw progress to a value by its own offset or scaling.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.widget.SeekBar;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.ormlite.HealthInputTypeEnum;

class HealthInputSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	private final PhysicalExamInputActivity activity;

	public HealthInputSeekBarListener(PhysicalExamInputActivity activity,
			HealthInputTypeEnum type) {
		super();
		this.activity = activity;
		this.type = type;
	}

	/**
	 * The null initializer runs before the constructor body, so the constructor's assignment wins;
	 * a null type passed in would make the switch throw NullPointerException.
	 */
	private HealthInputTypeEnum type = null;
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (type) {
		case TIWEN:
			// The slider works in tenths starting at 35.0. For example, progress 15 gives 365, so
			// whole 36 and tenths 5 give "36.5". Progress 0 gives "35.0".
			int whole = (seekBar.getProgress() + 350) / 10;
			int tenths = (seekBar.getProgress() + 350) % 10;
			String text = String.valueOf(whole) + "." + String.valueOf(tenths);
			activity.pendingValues.append(type.toInteger(), text);
			activity.temperatureText.setText(text + activity.getString(R.string.temperature_unit));
			break;
		// Heart rate, oxygen and weight use the raw progress as the value, so progress 72 stores
		// "72".
		case XINLV:
			activity.pendingValues.append(type.toInteger(),
					String.valueOf(seekBar.getProgress()));
			activity.heartRateText.setText(String.valueOf(seekBar.getProgress()) + activity.getString(R.string.heart_rate_unit));
			break;
		case XUEYANG:
			activity.pendingValues.append(type.toInteger(),
					String.valueOf(seekBar.getProgress()));
			activity.oxygenText.setText(String.valueOf(seekBar.getProgress()) +"%");
			break;
		// Diastolic pressure starts at 50: progress 30 stores and shows "80".
		case XUEYA_DIYA:
			activity.pendingValues.append(type.toInteger(),
					String.valueOf(seekBar.getProgress() + 50));
			activity.diastolicText.setText(String.valueOf(seekBar.getProgress() + 50) + activity.getString(R.string.diastolic_unit));
			break;
		// Systolic pressure starts at 80: progress 40 gives "120".
		case XUEYA_GAOYA:
			activity.pendingValues.append(type.toInteger(),
					String.valueOf(seekBar.getProgress() + 80));
			activity.systolicText.setText(String.valueOf(seekBar.getProgress() + 80) + activity.getString(R.string.diastolic_unit));
			break;
		case XUETANG_CANQIAN:
			// The value is progress * 2 + 20 in tenths, so the display moves in steps of 0.2 from
			// 2.0. Progress 30 gives 80, which shows as "8.0". This reads the activity's
			// bloodSugarBeforeSeekBar, not the seekBar argument. whole, tenths and text are those
			// declared in the TIWEN case and are assigned again here.
			whole = (activity.bloodSugarBeforeSeekBar.getProgress() * 20 / 10 + 20) / 10;
			tenths = (activity.bloodSugarBeforeSeekBar.getProgress() * 20 / 10 + 20) % 10;
			text = String.valueOf(whole) + "." + String.valueOf(tenths);
			activity.pendingValues.append(type.toInteger(), text);
			activity.bloodSugarBeforeText.setText(text + activity.getString(R.string.blood_sugar_unit));
			break;
		// Same scale as before-meal blood sugar but read from bloodSugarAfterSeekBar, so progress
		// 0 gives "2.0" and progress 40 gives 100, shown as "10.0".
		case XUETANG_CANHOU:
			whole = (activity.bloodSugarAfterSeekBar.getProgress() * 20 / 10 + 20) / 10;
			tenths = (activity.bloodSugarAfterSeekBar.getProgress() * 20 / 10 + 20) % 10;
			text = String.valueOf(whole) + "." + String.valueOf(tenths);
			activity.pendingValues.append(type.toInteger(), text);
			activity.bloodSugarAfterText.setText(text + activity.getString(R.string.blood_sugar_unit));
			break;
		case TIZHONG:
			activity.pendingValues.append(type.toInteger(),
					String.valueOf(seekBar.getProgress()));
			activity.weightText.setText(String.valueOf(seekBar.getProgress()) + activity.getString(R.string.weight_unit));
			break;
		// Height starts at 40: progress 130 gives "170".
		case SHENGAO:
			activity.pendingValues.append(type.toInteger(),
					String.valueOf(seekBar.getProgress() + 40));
			activity.heightText.setText(String.valueOf(seekBar.getProgress() + 40) + activity.getString(R.string.height_unit));
			break;
		// Any other type stores and shows nothing.
		default:
			break;
		}
	}

	/**
	 * Touch start and stop need no work because every change is already handled in
	 * onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
