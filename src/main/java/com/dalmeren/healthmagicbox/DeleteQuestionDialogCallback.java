/*
 * Handles the buttons of the confirmation dialog that a long press on a question opens. Result 0
 * deletes the question from the local database, reloads and redraws the list, then queues a server
 * delete. Any other result only dismisses the dialog.
 */
package com.dalmeren.healthmagicbox;

import android.app.Dialog;
import android.content.Context;

import com.dalmeren.healthmagicbox.pojo.PersonQuestion;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.DeleteQuestionTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.dalmeren.healthmagicbox.widget.DialogButtonCallback;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

class DeleteQuestionDialogCallback implements DialogButtonCallback {
	
	@Override
	public void onButtonClick(Context context, DialogBuilder builder, Dialog dialog, int id, int result) {
		if(result == 0) {
  			Dao<PersonQuestion, Integer> dao;
			try {
				dao = outer.activity.getHelper(outer.activity).getQuestionsDao();
	  			// The row is read before it is deleted because the server task still needs its
	  			// sync id and person id after the local row is gone.
	  			PersonQuestion question = dao.queryForId(questionId);
	  			// delete the question
	  			dao.deleteById(questionId);
	  			// reload the adapter
	  			outer.activity.loadQuestions(outer.activity.adapter);
	  			// loadQuestions refills the adapter's data, and this notify makes the list view
	  			// redraw with it.
	  			outer.activity.adapter.notifyDataSetChanged();
				
	  			// notify the server to update
	  			DeleteQuestionTask	deltask = new DeleteQuestionTask(question.getSyncid().toString(), question.getPersonID(), outer.activity, new SyncCallbackImpl());
	  			// The server delete runs on the shared timed pool instead of on this click
	  			// callback.
	  			TimedThreadPool.getInstance().execute(deltask);
			} catch (SQLException e) {
				// A database error is only printed. Nothing is shown to the user, and if the error
				// comes before the task is queued, the server is not told.
				e.printStackTrace();
			}
		} else {
			dialog.dismiss();
		}
	}

	final QuestionLongClickListener outer;
	private final Integer questionId;
	
	DeleteQuestionDialogCallback(QuestionLongClickListener outer, Integer questionId) {
		this.outer = outer;
		this.questionId = questionId;
	}
}
