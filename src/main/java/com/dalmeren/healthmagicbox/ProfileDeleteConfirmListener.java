/*
 * Confirms removal of a profile. On the first button it asks the activity to remove the person
 * shown in the stored profile view, then shows a toast. Other buttons do nothing.
 */
package com.dalmeren.healthmagicbox;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.dalmeren.healthmagicbox.widget.DialogButtonCallback;
import com.dalmeren.healthmagicbox.widget.ProfileImageView;

class ProfileDeleteConfirmListener implements DialogButtonCallback
{
	final ProfileLongClickListener owner;
	private final ProfileImageView profileView;
	
	ProfileDeleteConfirmListener(ProfileLongClickListener owner, ProfileImageView profileView)
	{
		this.owner = owner;
		this.profileView = profileView;
	}

  public void onButtonClick(Context context, DialogBuilder builder,
      Dialog dialog, int button, int which) {
      switch (which) {

      case 0:
      	owner.activity.removePerson(profileView.getPersonid());
      	// This is called directly rather than by the system, so whatever the activity does on
      	// gaining focus runs again after the removal.
      	owner.activity.onWindowFocusChanged(true);
      	Toast.makeText(owner.activity, "", Toast.LENGTH_SHORT).show();
        break;

      default:
        break;
      }
  }
}
