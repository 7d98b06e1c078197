/*
 * Full-screen pager for one person's pictures. Once the person id loads, it fills a GalleryExt
 * from GalleryAdapter, jumps to the position passed in the intent and plays a zoom-in animation.
 * If loadPersonId fails, the layout stays without an adapter.
 */
package com.dalmeren.healthmagicbox.gallary;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.animation.AnimationUtils;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.base.BaseActivity;

/**
 * 大图浏览，使用Gallery实现
 *
 */
public class GalleryActivity extends BaseActivity {
    private DisplayMetrics dm;
	public int currentPosition;
	
    public GalleryActivity() {
    	currentPosition = 0;
    }	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gallery_activity);

        if (loadPersonId()) {
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			GalleryExt g = (GalleryExt) findViewById(R.id.gallery);
			
			// Defaults to 0, the first picture, when the caller sent no position extra.
			currentPosition = getIntent().getIntExtra("position", 0);
			g.setAdapter(new GalleryAdapter(this, personId));
	
			g.setSelection(currentPosition);
	
			g.setAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_enter));
		}
    }
}
