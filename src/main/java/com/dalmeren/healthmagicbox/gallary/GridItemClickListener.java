/*
 * Tapping a grid picture opens GalleryActivity at the same picture, passing the tapped index under
 * position and the activity's person id under personID.
 */
package com.dalmeren.healthmagicbox.gallary;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 照片管理的GridView适配器点击时事件
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
	final GridViewActivity activity;

	private Context context;
	
	public GridItemClickListener(GridViewActivity activity, Context c) {
		this.activity = activity;
        this.context = c;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(activity, GalleryActivity.class);
		// GalleryActivity reads this key and falls back to 0 when it is absent.
		intent.putExtra("position", position);
		intent.putExtra("personID", activity.personId);
		activity.startActivity(intent);
	}
}
