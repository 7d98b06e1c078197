package com.dalmeren.healthmagicbox;

import android.view.Gravity;
import android.view.View;

import com.dalmeren.healthmagicbox.widget.SharePopupWindow;

class PopupOpenListener implements View.OnClickListener
{
	final SubLastProfileActivity activity;
	
	PopupOpenListener(SubLastProfileActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Each tap builds a new popup and keeps it in inputMenuPopup so the menu handlers can dismiss
		// it.
		activity.inputMenuPopup = new 
				SharePopupWindow(activity, activity.itemClickListener);
		
		activity.inputMenuPopup.showAtLocation((View) activity.findViewById(R.id.last_profile_listview), 
      Gravity.BOTTOM | Gravity.CENTER, 0, 0);
	}
}
