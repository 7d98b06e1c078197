/*
 * Keeps the activity's indicator dots in step with the pager. On each page selection the selected
 * dot gets the pressed drawable and every other dot gets the normal one.
 */
package com.dalmeren.healthmagicbox;

import android.support.v4.view.ViewPager;

class PageIndicatorListener implements ViewPager.OnPageChangeListener {
	final ViewPagerActivity activity;
	
	PageIndicatorListener(ViewPagerActivity activity)
	{
		this.activity = activity;
	}
  public void onPageSelected(int selectedIndex) {
    for (int i = 0; i < activity.indicators.length; i++) {
    	// selectedIndex must be below indicators.length, or this array access throws.
    	activity.indicators[selectedIndex].setBackgroundResource(R.drawable.dot_pressed);
      if (selectedIndex != i) {
      	activity.indicators[i].setBackgroundResource(R.drawable.dot_normal);
      }
    }
  }

  /**
   * Scroll events are ignored, so the dots change only on selection.
   */
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  public void onPageScrollStateChanged(int state) {
  } 
}
