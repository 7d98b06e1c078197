/*
 * Routes the create-profile dialog's buttons by index. Index 1 starts a brand-new profile by
 * running CreateTypeClickListener directly with create type totalnew, and indices other than 0 and
 * 1 are ignored.
 */
package com.dalmeren.healthmagicbox;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.dalmeren.healthmagicbox.widget.DialogButtonCallback;

class ProfileAddDialogListener implements DialogButtonCallback {

	final ProfileItemClickListener owner;
	private final View view;
	
	ProfileAddDialogListener(ProfileItemClickListener owner, View view)
	{
		this.owner = owner;
		this.view = view;
	}

  public void onButtonClick(Context context, DialogBuilder builder,
      Dialog dialog, int button, int which) {
      switch (which) {

      case 0:
        // The first button opens the share-code dialog.
        owner.activity.showShareDialog();
        break;

      case 1:
        CreateTypeClickListener ctListener = 
        		new CreateTypeClickListener(owner.activity, view, "totalnew");
        // Calling onClick directly reuses its intent building; the stored view must be the profile
        // tile so that the cast there holds.
        ctListener.onClick(dialog, which);
        break;

      default:
        break;
      }
  }
}
