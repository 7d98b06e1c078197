/*
 * Handles a long press on a profile tile. Any tile except the add placeholder gets a delete
 * confirmation handled by ProfileDeleteConfirmListener, which receives the tile itself.
 */
package com.dalmeren.healthmagicbox;

import android.view.View;
import android.widget.AdapterView;

import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.dalmeren.healthmagicbox.widget.ProfileImageView;

class ProfileLongClickListener implements AdapterView.OnItemLongClickListener {

	final HMBMainActivity activity;
	
	ProfileLongClickListener(HMBMainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {

    ProfileImageView profileView = 
    		(ProfileImageView) view;
    
  	if (!profileView.getPersonid().
  			equalsIgnoreCase("ADD_PERSON"))
  	{
    	DialogBuilder db = new DialogBuilder(activity)
      .setTitle("提示")
      .setMessage("删除此用户?")
      .setButtons("确定", "取消", new ProfileDeleteConfirmListener(this, profileView));
    db.build().show();
  	}
		// Always returns true, so the long press is consumed even on the add tile, where no dialog
		// appears.
		return true;
	}
}
