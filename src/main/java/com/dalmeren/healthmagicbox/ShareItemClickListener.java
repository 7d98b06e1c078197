/*
 * When a share code is tapped, only the owner may remove it. The user row for this person must be
 * the only match, and its username must equal this device's identity uuid. A confirmation dialog
 * then passes the code to ShareRemoveDialogCallback.
 */
package com.dalmeren.healthmagicbox;

import android.view.View;
import android.widget.AdapterView;

import com.dalmeren.healthmagicbox.pojo.User;
import com.dalmeren.healthmagicbox.util.IdentityManager;
import com.dalmeren.healthmagicbox.widget.DialogBuilder;

import java.sql.SQLException;
import java.util.List;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

	final SharePageActivity activity;

	ShareItemClickListener(SharePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
      	// check if the user is the owner. if not, no permission to delete
      	boolean	isOwner = false;
    	try {
			List<User>		lst = activity.getHelper(activity).getUserDao().queryForEq("personID", activity.personId);
			// Zero or several matching users are treated as not the owner.
			if (lst.size() == 1) {
				if (lst.get(0).getUsername().equals(IdentityManager.getInstance(activity).getUuid(activity)))
					isOwner = true;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
			// A database error ends the handler without opening a dialog.
			return;
		}
      	if (!isOwner)	
      		return;
      	
      	final String	shareCode = (String)activity.shareAdapter.getItem(position);
      	
        new DialogBuilder(activity)
	        .setTitle("提示")
	        .setMessage("删除此分享?")
	        .setButtons("确定", "取消", new ShareRemoveDialogCallback(this, shareCode))
	        .build()
	        .show();
	}
}
