/*
 * Confirms deletion of one history record. On the first button it reads the record, deletes it
 * from the local ORMLite table, then reloads and refreshes the owning activity's history list. It
 * then queues a DeleteInputDataTask that sends the delete by the record's sync id. Any other
 * button just dismisses the dialog.
 */
package com.dalmeren.healthmagicbox;

import android.app.Dialog;
import android.content.Context;

import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.DeleteInputDataTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.dalmeren.healthmagicbox.widget.DialogButtonCallback;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

class DeleteConfirmListener implements DialogButtonCallback {
	final HistoryItemLongClickListener owner;

	private final Integer recordId;
	DeleteConfirmListener(HistoryItemLongClickListener owner, Integer recordId)
	{
		this.owner = owner;
		this.recordId = recordId;
	}
	
  @Override
  public void onButtonClick(Context context, DialogBuilder builder,
      Dialog dialog, int button, int which) {
  	switch (which) {

      case 0:
    		HealthInputData input = null;
    
      	try {
    			Dao<HealthInputData, Integer> inputDataDao = owner.activity.getDatabaseHelper(owner.activity).getInputDataDao();
    			// The record is read before it is deleted because its sync id is still needed
    			// afterwards for the task.
    			input = inputDataDao.queryForId(recordId);
    			
          inputDataDao.deleteById(recordId);
          
          owner.activity.loadHistory(owner.activity.historyAdapter);
          owner.activity.historyAdapter.notifyDataSetChanged();

          DeleteInputDataTask deleteTask = 
          		new DeleteInputDataTask(input.getSyncid().toString(), 
              owner.activity,
              new SyncCallbackImpl());
          TimedThreadPool.getInstance().execute(deleteTask);
    			
    		} catch (SQLException e) {
    			e.printStackTrace();
    		}
        break;

      default:
      	dialog.dismiss();
      	break;
    }
  }
}
