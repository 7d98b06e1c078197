/*
 * Handles the confirm button of the update dialog by opening a horizontal progress dialog on the
 * UI callback and then starting the download through the manager.
 */
package com.dalmeren.healthmagicbox.update;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.dalmeren.healthmagicbox.R;

class StartDownloadListener implements DialogInterface.OnClickListener {
    final UpdateUiCallback owner;

    StartDownloadListener( UpdateUiCallback callback )
    {
    	this.owner = callback;
    }

    public void onClick( DialogInterface dialog, int which )
    {
    	// The dialog is stored on the callback before startDownload, so onProgress and
    	// onDownloadFinished find it showing. Its maximum of 100 matches the percentage the
    	// download thread reports.
    	owner.progressDialog = new ProgressDialog(owner.owner.context);
        owner.progressDialog.setMessage(owner.owner.context.getText(R.string.dialog_downloading_msg));
        owner.progressDialog.setIndeterminate(false);
        owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        owner.progressDialog.setMax(100);
        owner.progressDialog.setProgress(0);
        //点击屏幕//dialog不消失 
        owner.progressDialog.setCanceledOnTouchOutside(false);
        owner.progressDialog.show();
        owner.owner.startDownload();
    }
}
