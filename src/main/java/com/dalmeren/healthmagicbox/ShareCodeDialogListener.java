/*
 * When the first button is pressed, reads the share code typed into the dialog's editText field
 * and passes it to the activity's sharePerson. Empty input and other buttons are ignored.
 */
package com.dalmeren.healthmagicbox;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.dalmeren.healthmagicbox.widget.DialogButtonCallback;

class ShareCodeDialogListener implements DialogButtonCallback
{
	final HMBMainActivity activity;

	ShareCodeDialogListener(HMBMainActivity activity)
	{
		this.activity = activity;
	}
	
  public void onButtonClick(Context context, DialogBuilder builder,
      Dialog dialog, int button, int which) {
      switch (which) {

      case 0:
        // The dialog's layout must contain R.id.editText, or findViewById returns null here.
        String shareCode = ((EditText) dialog
            .findViewById(R.id.editText)).getText().toString();
        if (shareCode != null && shareCode.length() > 0)
          activity.sharePerson(shareCode);
        break;

      default:
        break;
      }
  }
}
