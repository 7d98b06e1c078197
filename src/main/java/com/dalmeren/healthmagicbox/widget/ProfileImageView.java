/*
 * TextView subclass that also carries an ImageView reference, an image file name, a title and a
 * person id through plain getters and setters.
 */
package com.dalmeren.healthmagicbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

public class ProfileImageView extends TextView {
	/**
	 * These fields start null and are only stored and returned. Nothing here adds the ImageView to
	 * a layout or draws with the other values.
	 */
	private ImageView imageView;
	private String imageFilename;
	private String title;
	private String personId;

	public ProfileImageView(Context context) {
		super(context);
	}

	public ProfileImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public String getImagefilename() {
		return imageFilename;
	}

	public String getPersonid() {
		return personId;
	}

	public String getTitle() {
		return title;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setImagefilename(String imageFilename) {
		this.imageFilename = imageFilename;
	}

	public void setPersonid(String personId) {
		this.personId = personId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
