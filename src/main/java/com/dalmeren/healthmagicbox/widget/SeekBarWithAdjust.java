/*
 * Horizontal layout that inflates a SeekBar between increase and decrease buttons; each click
 * moves the progress by a step read from the Meter attributes. The constructor reads those
 * attributes and onFinishInflate builds the child views. seekBar therefore stays null until
 * inflation ends, and the other methods must not be called before then.
 */
package com.dalmeren.healthmagicbox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dalmeren.healthmagicbox.R;

public class SeekBarWithAdjust extends LinearLayout {
	private int maxValue = 100;
	private int progressValue = 50;

	int stepUp = 1;
	int stepDown = -1;

	SeekBar seekBar = null;

	public SeekBarWithAdjust(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);

		// attribute indexes of the Meter styleable: progress, max, step up, step down
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Meter);
		// A missing progress attribute defaults to 100, not to the field's initial 50, which puts
		// the thumb at the end of the default 0 to 100 range.
		progressValue = a.getInt(R.styleable.Meter_progress, 100);
		maxValue = a.getInt(R.styleable.Meter_max, 100);
		
		stepUp = a.getInt(R.styleable.Meter_incr, 1);
		stepDown = a.getInt(R.styleable.Meter_decr, 1);
		// decr is given as a positive step and negated here, so decr 5 makes each decrease click
		// call incrementProgressBy(-5).
		stepDown *= -1;
		
		a.recycle();
	}
	
	public int getProgress() {
		return seekBar.getProgress();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		LayoutInflater.from(getContext()).inflate(R.layout.seekbar, this);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setMax(maxValue);
		seekBar.setProgress(progressValue);

		Button increaseBtn = (Button) findViewById(R.id.increaseBtn);
		increaseBtn.setOnClickListener(new SeekIncreaseListener(this));

		Button decreaseBtn = (Button) findViewById(R.id.decreaseBtn);
		decreaseBtn.setOnClickListener(new SeekDecreaseListener(this));
	}

	public void setMax(int max) {
		maxValue = max;
		seekBar.setMax(maxValue);
	}


	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		seekBar.setOnSeekBarChangeListener(listener);
	}


	public void setProgress(int progress) {
		progressValue = progress;
		seekBar.setProgress(progressValue);
	}
}
