/*
 * Feeds GalleryExt full-size views of one person's pictures, taking both the count and the bitmaps
 * from the shared PictureRepository. getItem, getItemId and getView each record the position they
 * were last asked about in currentPosition. GalleryExt reads that field to decide whether a fling
 * has reached an end.
 */
package com.dalmeren.healthmagicbox.gallary;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryAdapter extends BaseAdapter {
    
	private Context context;
    
    String personId;
    
    private int currentPosition;
    

	public GalleryAdapter(Context c, String personId) {
		this.personId = personId;
		context = c;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}
	
	@Override
	public int getCount() {
		// Re-queries the database on every call and replaces the repository's list, which
		// loadBitmap then indexes.
		return PictureRepository.getInstance(context).loadPictures(personId);
	}

	@Override
	public Object getItem(int position) {
		currentPosition = position;
		return position;
	}

	@Override
	public long getItemId(int position) {
		currentPosition = position;
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentPosition = position;
		ImageView imageView = new ImageView(context);
		// 背景为黑色
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// MATCH_PARENT on both sides, so each picture fills the gallery and FIT_CENTER
		// letterboxes it on black.
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setImageBitmap(PictureRepository.getInstance(context).loadBitmap(position, personId));
		return imageView;
	}
}
