/*
 * Handler that setButtonsWithMode puts on the second button. It dismisses the builder's dialog,
 * then, if a callback was given, reports index 1 with the builder's context and mode.
 */
package com.dalmeren.healthmagicbox.widget;

import android.view.View;

class DialogSecondButtonAltListener implements View.OnClickListener {
    private final DialogButtonCallback callback;
    final DialogBuilder builder;


    DialogSecondButtonAltListener(DialogBuilder builder, DialogButtonCallback callback) {
        this.builder = builder;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        builder.dialog.dismiss();
        if (callback != null)
            callback.onButtonClick(builder.context, builder, builder.dialog, builder.mode,1);
    }

}
