/*
 * Shows one person's pictures as square thumbnails in GridViewActivity's grid. The count comes
 * from PictureRepository.loadPictures, which also refreshes the list that loadBitmap indexes. Each
 * cell's edge is derived from the activity's dm and columnCount, so the activity must fill dm
 * before the grid first lays out.
 */
package com.dalmeren.healthmagicbox.gallary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalmeren.healthmagicbox.R;

/**
 * 照片管理的GridView适配器
 */
public class GridAdapter extends BaseAdapter {
	final GridViewActivity activity;

	Drawable placeholder;
    
    private Context context;
    
    String personId;
    
    public GridAdapter(GridViewActivity activity, Context c, String personId) {
    	super();
		this.activity = activity;
        context = c;
        this.personId = personId;
        placeholder = context.getResources().getDrawable(R.drawable.battery_unknown);
	}

    @Override
	public int getCount() {
    	return PictureRepository.getInstance(context).loadPictures(personId);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewExt imageView;
	
		if (convertView == null) {
            imageView = new ImageViewExt(context);
            
            // With 4 columns the edge is based on heightPixels, otherwise on widthPixels, minus 6
            // px per cell. For example, a width of 720 with 3 columns gives 720/3-6 = 234 px, and
            // a height of 1280 with 4 columns gives 1280/4-6 = 314 px.
            if(activity.columnCount == 4)
            	imageView.setLayoutParams(new AbsListView.LayoutParams(activity.dm.heightPixels/activity.columnCount-6,
                            activity.dm.heightPixels/activity.columnCount-6));
            else
            	imageView.setLayoutParams(new AbsListView.LayoutParams(activity.dm.widthPixels/activity.columnCount-6,
                        activity.dm.widthPixels/activity.columnCount-6));

            imageView.setAdjustViewBounds(true);
            
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
        	// Recycled cells keep the size set when they were created; only their bitmap is
        	// replaced.
        	imageView = (ImageViewExt) convertView;
        }


		imageView.setImageBitmap(PictureRepository.getInstance(context).loadBitmap(position, personId));
		    
		return imageView;
	}

}
