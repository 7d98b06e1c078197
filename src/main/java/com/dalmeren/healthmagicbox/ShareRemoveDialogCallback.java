/*
 * Removes one share code from a person's profile when result 0 is chosen. The profile's
 * space-separated share list is rebuilt without that code, saved locally, then uploaded so the
 * server copy changes too. A database error shows a short failure toast.
 */
package com.dalmeren.healthmagicbox;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.task.UploadPersonProfileTask;
import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.dalmeren.healthmagicbox.widget.DialogButtonCallback;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

class ShareRemoveDialogCallback implements DialogButtonCallback {
	@Override
	public void onButtonClick(Context context, DialogBuilder builder, Dialog dialog, int id, int result) {
		if(result == 0) {
  			try {
  				Dao<PersonProfile, Integer> dao = outer.activity.getHelper(outer.activity).getPersonProfileDao();
  				List<PersonProfile>	lstPersons = dao.queryForEq("personID", outer.activity.personId);
  				String	shareList = "";
  				// Only a single matching profile is updated. Zero or several matches leave
  				// everything unchanged.
  				if (lstPersons.size() == 1) {
  					String lst = lstPersons.get(0).getSharelist();
  					if (lst != null && lst.length() > 0) {
  						// remove this sharecode, and return the other share codes
  						String[] codes = lst.split("\\ ");
  						// With only one code in the list, the loop is skipped and the saved list
  						// becomes empty, whether or not that code matched.
  						if (codes.length > 1) {
  							for(String code:codes) {
  								if (!code.trim().equals(shareCode.trim())) {
  									shareList += code + " ";
  								}
  							}
  						}
  					}
  					
  					// update the share list
  					lstPersons.get(0).setSharelist(shareList);
  					dao.update(lstPersons.get(0));
  					// 服务器上的分享码也随资料一起更新
  					TimedThreadPool.getInstance().execute(new UploadPersonProfileTask(outer.activity,
  							outer.activity.personId, new SyncCallbackImpl()));
  				}
			} catch (SQLException e) {
				e.printStackTrace();
  				Toast.makeText(outer.activity.getApplicationContext(), "更新分享列表失败2dui " , Toast.LENGTH_SHORT).show();
			}
  		}	
	}
	
	final ShareItemClickListener outer;
	private final String		shareCode;
	
	ShareRemoveDialogCallback(ShareItemClickListener outer, String shareCode) {
		this.outer = outer;
		this.shareCode = shareCode;
	}
}
