/*
 * Cancel-button handler of SharePopupWindow. It only dismisses the popup and never calls the item
 * listener.
 */
package com.dalmeren.healthmagicbox.widget;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
    final SharePopupWindow popup;
    PopupDismissClickListener(SharePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }

}
