/*
 * Closes the inputs activity it was built with when the bound view is clicked.
 */
package com.dalmeren.healthmagicbox;

import android.view.View;

// 确定退出Activity
class FinishClickListener implements View.OnClickListener {
    final InputsCatagoryActivity activity;

    FinishClickListener(InputsCatagoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
