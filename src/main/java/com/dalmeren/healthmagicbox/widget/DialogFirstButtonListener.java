/*
 * Handler that setButtons puts on the first button. It dismisses the builder's dialog, then, if a
 * callback was given, reports index 0 with the builder's context and mode.
 */
package com.dalmeren.healthmagicbox.widget;

import android.view.View;

class DialogFirstButtonListener implements View.OnClickListener {
    private final DialogButtonCallback callback;
    final DialogBuilder builder;
    DialogFirstButtonListener(DialogBuilder builder, DialogButtonCallback callback) {
        this.builder = builder;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        builder.dialog.dismiss();
        if (callback != null)
            callback.onButtonClick(builder.context, builder, builder.dialog, builder.mode,0);
    }

}
