/*
 * Feeds a fixed list of views to a ViewPager, one page per view. Each view object serves as its
 * own page key.
 */
package com.dalmeren.healthmagicbox.util;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {  
    private ArrayList views;  
      
    /**
     * A null list gives an adapter with no pages.
     */
    public ViewPagerAdapter(ArrayList views){  
        if(views != null)  
            this.views = views;  
        else  
            this.views = new ArrayList();  
    }  
      
    @Override  
    public void destroyItem(View container, int position, Object object) {  
        ((ViewPager)container).removeView((View)views.get(position));  
    }  
  
    @Override  
    public void finishUpdate(View container) {}  
  
    @Override  
    public int getCount() {  
        return this.views.size();  
    }  
  
    @Override  
    public int getItemPosition(Object object) {  
        return super.getItemPosition(object);  
    }  
  
    /**
     * Returning the view itself as the key lets isViewFromObject match pages by identity.
     */
    @Override  
    public Object instantiateItem(View container, int position) {  
        ((ViewPager)container).addView((View)views.get(position));  
        return views.get(position);  
    }  
  
    @Override  
    public boolean isViewFromObject(View view, Object object) {  
        return view==object;  
    }  
  
    @Override  
    public void restoreState(Parcelable state, ClassLoader loader) {}  
  
    @Override  
    public Parcelable saveState() {  
        // No adapter state is saved, and restoreState ignores what it is given.
        return null;  
    }  
  
    @Override  
    public void startUpdate(View container) {}  
}
