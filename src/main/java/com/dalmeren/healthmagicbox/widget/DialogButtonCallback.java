/*
 * Receives a dialog button click after the dialog is dismissed, with the builder's mode and a
 * button index of 0 or 1.
 */
package com.dalmeren.healthmagicbox.widget;

import android.app.Dialog;
import android.content.Context;

public interface DialogButtonCallback {
    public void onButtonClick(Context context, DialogBuilder builder, Dialog dialog, int mode, int idx);
}
