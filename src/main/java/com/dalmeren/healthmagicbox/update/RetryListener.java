/*
 * Retry button handler for the failed-download dialog: it restarts the download through the
 * manager behind the UI callback and opens no new progress dialog.
 */
package com.dalmeren.healthmagicbox.update;

import android.content.DialogInterface;

class RetryListener implements DialogInterface.OnClickListener {
    final UpdateUiCallback owner;

    RetryListener( UpdateUiCallback callback )
    {
    	this.owner = callback;
    }

    public void onClick( DialogInterface dialog, int which )
    {
    	owner.owner.startDownload();
    }
}
