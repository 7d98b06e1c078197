package com.dalmeren.healthmagicbox.gallary;

import android.content.Context;
import android.widget.ImageView;

/**
 * Thumbnail cell of the picture grid. GridAdapter sizes it and sets its bitmap; the bitmap is
 * let go when the cell leaves the window, so recycled-out cells hold no picture memory.
 */
public class ImageViewExt extends ImageView {

	public ImageViewExt(Context context) {
		super(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setImageDrawable(null);
	}
}
