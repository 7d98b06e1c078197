/*
 * Decrease-button handler of SeekBarWithAdjust. It moves the bar by the negative stepDown, and the
 * SeekBar keeps the result from going below 0.
 */
package com.dalmeren.healthmagicbox.widget;

import android.view.View;

class SeekDecreaseListener implements View.OnClickListener {
    final SeekBarWithAdjust adjust;

    SeekDecreaseListener(SeekBarWithAdjust adjust) {
        this.adjust = adjust;
    }

    @Override
    public void onClick(View v) {
        adjust.seekBar.incrementProgressBy(adjust.stepDown);
    }
}
