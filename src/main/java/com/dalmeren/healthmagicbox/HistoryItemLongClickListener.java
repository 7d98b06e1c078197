/*
 * Handles a long press on a history row. Unless the row maps to record id 0, it shows a confirm
 * dialog with the row's text and hands the record id to DeleteConfirmListener, which does the
 * deletion.
 */
package com.dalmeren.healthmagicbox;

import android.view.View;
import android.widget.AdapterView;

import com.dalmeren.healthmagicbox.widget.DialogBuilder;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final SubLastProfileActivity activity;

	HistoryItemLongClickListener(SubLastProfileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index,
			long id) {
		boolean handled = false;
		Integer recordId = activity.idMapping.get(index);
		if (activity.idMapping.size() == 0 || recordId == 0)
		{
			// 用户还没有任何信息输入，或者加入的是一行空标题
			handled = false;
		}
		else
		{

    	DialogBuilder db = new DialogBuilder(activity)
      .setTitle("是否删除")
      .setMessage(activity.historyAdapter.getItem(index).toString())
      .setButtons("确定", "取消", new DeleteConfirmListener(this, recordId));
    db.build().show();
    
  	handled = true;
    
		}
		// Returns true only when the dialog was shown, marking the long press as consumed.
		return handled;
	}
}
