/*
 * Dialog callback that opens ViewPagerActivity for the profile shown in a stored view. It passes
 * that profile's person id and the stored create-type string as extras, and it ignores the dialog
 * and the button index.
 */
package com.dalmeren.healthmagicbox;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dalmeren.healthmagicbox.widget.ProfileImageView;

class CreateTypeClickListener implements
    DialogInterface.OnClickListener {
  final HMBMainActivity activity;
  View view;
  String createType;

  public CreateTypeClickListener(HMBMainActivity activity, View v, String createType) {
    this.activity = activity;
    this.view = v;
    this.createType = createType;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The stored view must be a ProfileImageView, or this cast throws ClassCastException.
    ProfileImageView profileView = 
    		(ProfileImageView) view;
    
  Intent intent = new Intent(activity, ViewPagerActivity.class);

  intent.putExtra("personID", profileView.getPersonid());
  intent.putExtra("createType", createType);
  activity.startActivity(intent);
  }
}
