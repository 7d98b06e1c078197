/*
 * Increase-button handler of SeekBarWithAdjust. It moves the bar by stepUp, and the SeekBar keeps
 * the result from going above its max.
 */
package com.dalmeren.healthmagicbox.widget;

import android.view.View;

class SeekIncreaseListener implements View.OnClickListener {
    final SeekBarWithAdjust adjust;

    SeekIncreaseListener(SeekBarWithAdjust adjust) {
        this.adjust  = adjust;
    }

    @Override
    public void onClick(View v) {
        adjust.seekBar.incrementProgressBy(adjust.stepUp);
    }
}
