/*
 * Add-dialog callback: it ignores which button fired and calls addItem on the activity held by its
 * owning AddItemClickListener.
 */
package com.dalmeren.healthmagicbox;

import android.content.DialogInterface;

class ConfirmAddListener implements DialogInterface.OnClickListener {
	final AddItemClickListener owner;
	
	ConfirmAddListener(AddItemClickListener owner)
	{
		this.owner = owner;
	}
  public void onClick(DialogInterface dialog, int whichButton) {
    owner.activity.addItem();
  }
}
