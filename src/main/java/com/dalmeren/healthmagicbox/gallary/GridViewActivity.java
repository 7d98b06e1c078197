/*
 * Main picture-manager screen: a grid of the current person's pictures plus a camera button.
 * onCreate wires the adapter and the tap, long-press and camera listeners only when loadPersonId
 * succeeds. A rotation switches between three and four columns and re-sets the adapter. Regaining
 * window focus, as after returning from the camera or gallery, reloads the list and redraws the
 * grid.
 */
package com.dalmeren.healthmagicbox.gallary;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.GridView;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.base.BaseActivity;

/***
 * 照片管理主界面，使用GridView
 *
 */
public class GridViewActivity extends BaseActivity {
	DisplayMetrics dm;
	private GridAdapter adapter;
	GridView gridView;
	/**
	 * Read by GridAdapter to size cells; 3 in portrait, 4 in landscape.
	 */
	int columnCount = 3;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)   
			{   
				this.columnCount = 4;
			}   
			else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)   
			{   
				this.columnCount = 3;
			} 
			gridView.setNumColumns(columnCount);
			// Re-setting the adapter drops the recycled cells, whose size was fixed for the old
			// column count.
			gridView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_activity);

		if(loadPersonId()) {
			adapter = new GridAdapter(this, this, personId);

			gridView = (GridView) findViewById(R.id.gridview);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new GridItemClickListener(this, this));

			// Filled within onCreate, before the first layout asks GridAdapter for cell sizes.
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 增加拍照按钮事件
			Button cameraButton = (Button) findViewById(R.id.printButton);
			cameraButton.setOnClickListener(new OpenCameraClickListener(this));

			gridView.setOnItemLongClickListener(new DeletePhotoListener(this));
		}
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) { 
        super.onWindowFocusChanged(hasFocus); 
     
        if(hasFocus) { 
        	// Refreshes the repository list that the adapter and the delete callback index by
        	// position.
        	PictureRepository.getInstance(this).loadPictures(personId);
            gridView.invalidateViews();     
        } 
    }    
}
