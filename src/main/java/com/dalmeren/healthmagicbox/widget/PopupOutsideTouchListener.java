/*
 * Dismisses SharePopupWindow when a touch is released above the top edge of its button layout. For
 * example, if that top is at 600, a release at y 400 dismisses the popup and one at 700 does not.
 */
package com.dalmeren.healthmagicbox.widget;

import android.view.MotionEvent;
import android.view.View;

import com.dalmeren.healthmagicbox.R;

class PopupOutsideTouchListener implements View.OnTouchListener {
    final SharePopupWindow popup;

    PopupOutsideTouchListener(SharePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = popup.contentView.findViewById(R.id.share_pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popup.dismiss();
            }
        }
        return true;
    }
}
