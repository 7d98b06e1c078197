/*
 * Stores the relation title chosen in the spinner on the profile activity, looking it up by
 * position in ConstantData.titles.
 */
package com.dalmeren.healthmagicbox;

import android.view.View;
import android.widget.AdapterView;

import com.dalmeren.healthmagicbox.pojo.ConstantData;

// 设定关系后的监听
class TitleSelectedListener implements AdapterView.OnItemSelectedListener {
    final ProfileActivity activity;

    TitleSelectedListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the position is used, so the spinner's entries must be in the same order as
        // ConstantData.titles.
        this.activity.relationTitle = (String) ConstantData.titles.get(position);
    }

    /**
     * When the selection becomes empty, the previous relation title is kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
