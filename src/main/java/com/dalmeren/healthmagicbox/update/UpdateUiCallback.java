package com.dalmeren.healthmagicbox.update;

import android.app.ProgressDialog;

class UpdateUiCallback
    implements UpdateCallback
{
    ProgressDialog progressDialog;
    final StartupSyncManager owner;

    UpdateUiCallback( StartupSyncManager owner1 )
    {
    	this.owner = owner1;
    }

    @Override
    public void onCancelled()
    {
    }

    @Override
    public void onProgress( int progress )
    {
        if( progressDialog != null && progressDialog.isShowing() )
            progressDialog.setProgress(progress);
    }

    @Override
    public void onVersionChecked( Boolean updateAvailable, CharSequence versionName )
    {
        if(updateAvailable.booleanValue())
        {
            DialogHelper.showDialog(owner.context, owner.context.getText(2131165302), (new StringBuilder(String.valueOf(owner.context.getText(2131165303).toString()))).append(versionName).append(owner.context.getText(2131165304).toString()).toString(), owner.context.getText(2131165305), new StartDownloadListener(this), owner.context.getText(2131165306), null);
        }
    }

    @Override
    public void onDownloadFinished( Boolean success, CharSequence message )
    {
        if( progressDialog != null && progressDialog.isShowing() )
            progressDialog.dismiss();
        if( success.booleanValue() )
        {
            owner.installApk();
        } else
        {
            DialogHelper.showDialog(owner.context, 2131165311, 2131165312, 2131165305, new RetryListener(this), 2131165310, null);
        }
    }
}
