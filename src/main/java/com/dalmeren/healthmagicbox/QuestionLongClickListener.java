/*
 * On a long press in the question list, opens a confirmation dialog for that question and hands
 * its id to DeleteQuestionDialogCallback.
 */
package com.dalmeren.healthmagicbox;

import android.view.View;
import android.widget.AdapterView;

import com.dalmeren.healthmagicbox.widget.DialogBuilder;

class QuestionLongClickListener implements AdapterView.OnItemLongClickListener {

	final SubDocoterSuggestionActivity activity;

	QuestionLongClickListener(SubDocoterSuggestionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		Integer questionid = activity.questionIds.get(position);
			  
		// An empty adapter or a row id of 0 opens no dialog, and returning false reports the long
		// press as not consumed.
		if (!activity.adapter.isEmpty() && questionid.intValue()!=0) {
	        new DialogBuilder(activity)
		        .setTitle("是否删除")
		        .setMessage(activity.adapter.getItem(position).toString())
		        .setButtons("确定", "取消", new DeleteQuestionDialogCallback(this, questionid))
		        .build()
		        .show();
	        return true;
		}
		return false;
	}
}
