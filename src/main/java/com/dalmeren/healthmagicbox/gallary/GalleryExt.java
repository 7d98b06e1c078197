/*
 * Gallery that turns each fling into a single step left or right, as a d-pad key press would. It
 * shows a toast when the user keeps flinging past the first or last picture. The end test relies
 * on the adapter's currentPosition and getCount.
 */
package com.dalmeren.healthmagicbox.gallary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.Toast;

public class GalleryExt extends Gallery {
	// Whether the first / last page has been reached.
	boolean reachedFirstPage = false;
	boolean reachedLastPage = false;
	public GalleryExt(Context context) {
		super(context);
	}

	public GalleryExt(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * True when the fling ends to the right of where it began; an equal x counts as not right and
	 * moves to the next picture.
	 */
	private boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
		return (e2.getX() > e1.getX()) ? true : false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		boolean ret = true;
		
		GalleryAdapter adapter = (GalleryAdapter) this.getAdapter();
		int position = adapter.getCurrentPosition();

		int count = adapter.getCount();
	
		if (isSwipeRight(e1, e2)) {  // Move previous
				
			// At position 0 the first fling only arms reachedFirstPage; a second fling there shows
			// the toast.
			if (position == 0 && reachedFirstPage) {
				Toast.makeText(getContext(), "已到第一页", Toast.LENGTH_SHORT)
						.show();
			} else if (position == 0) {
				reachedFirstPage = true;
			} else {
				// Moving back from anywhere but the first picture means the last page is no longer
				// the edge, so its flag is cleared.
				reachedLastPage = false;
			}
		
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			
		} else {  // Move next
		
			// Mirror of the previous-side case: with a count of 5 the end is position 4, where the
			// first fling arms reachedLastPage and the next one shows the toast.
			if (position == count - 1 && reachedLastPage) {
				Toast.makeText(getContext(), "已到最后一页", Toast.LENGTH_SHORT)
						.show();
			} else if (position == count - 1) {
				reachedLastPage = true;
			} else {
				reachedFirstPage = false;
			}
		
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);		

		}

		// Always true, so every fling is reported as handled.
		return ret;
	}
}
