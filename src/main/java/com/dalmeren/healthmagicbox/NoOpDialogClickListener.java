/*
 * Dialog button listener that performs no action when clicked.
 */
package com.dalmeren.healthmagicbox;

import android.content.DialogInterface;

//无动作。实际上什么都没发生
class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final ProfileActivity activity;

    NoOpDialogClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
