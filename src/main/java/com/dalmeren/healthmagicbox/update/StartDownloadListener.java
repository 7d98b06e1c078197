package com.dalmeren.healthmagicbox.update;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class StartDownloadListener implements DialogInterface.OnClickListener {
    final UpdateUiCallback owner;

    StartDownloadListener( UpdateUiCallback callback )
    {
    	this.owner = callback;
    }

    public void onClick( DialogInterface dialog, int which )
    {
    	owner.progressDialog = new ProgressDialog(owner.owner.context);
        owner.progressDialog.setMessage(owner.owner.context.getText(2131165307));
        owner.progressDialog.setIndeterminate(false);
        owner.progressDialog.setProgressStyle(1);
        owner.progressDialog.setMax(100);
        owner.progressDialog.setProgress(0);
        //点击屏幕//dialog不消失 
        owner.progressDialog.setCanceledOnTouchOutside(false);
        owner.progressDialog.show();
        owner.owner.startDownload();
    }
}
