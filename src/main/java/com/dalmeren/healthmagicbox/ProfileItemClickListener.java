/*
 * Routes a tap on a profile grid tile by the tile's person id. The downloading placeholder shows a
 * wait toast and redraws the grid, and the add placeholder opens the create-profile dialog. Any
 * real person opens either FastUIActivity or ViewPagerActivity.
 */
package com.dalmeren.healthmagicbox;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.dalmeren.healthmagicbox.widget.ProfileImageView;

class ProfileItemClickListener implements AdapterView.OnItemClickListener {

	final HMBMainActivity activity;
	
	ProfileItemClickListener(HMBMainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int index, long id) {
		ProfileImageView profileView = 
				(ProfileImageView) view;
		
		// Placeholder ids are compared ignoring case, and the tapped view must be a
		// ProfileImageView.
		if (profileView.getPersonid().equalsIgnoreCase("DOWNLOADING_PERSON"))
		{
      Toast.makeText(activity,
          "下载中，请稍后", Toast.LENGTH_SHORT).show();
      // Marks the shared static adapter dirty and invalidates the grid's views, so every tile is
      // rebuilt with the current state.
      HMBMainActivity.adapter.markDirty();
      activity.gridView.invalidateViews();
		}	else
    if (profileView.getPersonid().equalsIgnoreCase("ADD_PERSON"))
    {
    	DialogBuilder db = new DialogBuilder(activity)
      .setTitle("提示")
      .setMessage("创建新用户?")
      .setButtons("输入分享码", "替她/他管理", new ProfileAddDialogListener(this, view));
    db.build().show();
    } else {
		Intent intent = null;
  	// fastUiEnabled picks the screen; both branches pass the same personID extra.
  	if (activity.fastUiEnabled)
  	{
	    intent = new Intent(activity, FastUIActivity.class);
		  
	  	intent.putExtra("personID", profileView.getPersonid());
	    activity.startActivity(intent);
      
  	} else {
	    intent = new Intent(activity, ViewPagerActivity.class);

	    intent.putExtra("personID", profileView.getPersonid());
	    activity.startActivity(intent);
  	}
    }
	}
}
