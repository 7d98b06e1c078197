/*
 * Delete-dialog callback: it ignores which button fired and calls removeItem on the activity held
 * by its owning DeleteItemClickListener, passing no item position.
 */
package com.dalmeren.healthmagicbox;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final DeleteItemClickListener owner;
	
	ConfirmDeleteListener(DeleteItemClickListener owner)
	{
		this.owner = owner;
	}
  public void onClick(DialogInterface dialog, int whichButton) {
    owner.activity.removeItem();
  }
}
