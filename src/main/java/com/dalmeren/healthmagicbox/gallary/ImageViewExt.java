package com.dalmeren.healthmagicbox.gallary;

import android.content.Context;
import android.widget.ImageView;

/**
 * Thumbnail cell of the picture grid. GridAdapter sizes it and sets its bitmap.
 */
public class ImageViewExt extends ImageView {

	public ImageViewExt(Context context) {
		super(context);
	}
}
