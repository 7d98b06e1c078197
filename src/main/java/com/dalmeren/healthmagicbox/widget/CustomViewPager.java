/*
 * ViewPager whose swiping can be switched off through setPagingEnabled; it starts enabled. While
 * disabled, both touch hooks return false without calling the pager, so no page drag starts.
 */
package com.dalmeren.healthmagicbox.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止滑动的ViewPager
 * 
 */
public class CustomViewPager extends ViewPager {

	private boolean pagingEnabled;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pagingEnabled = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			// An exception from the pager's own handling is printed, and the event is reported as
			// not handled instead of ending the app.
			try {
				return super.onInterceptTouchEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			try {
				return super.onTouchEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	public void setPagingEnabled(boolean b) {
		this.pagingEnabled = b;
	}
}
