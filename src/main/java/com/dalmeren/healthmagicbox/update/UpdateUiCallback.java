/*
 * Implements the update callbacks as user dialogs. An available version prompts for download, and
 * progress updates the dialog opened by StartDownloadListener. A finished download either installs
 * the package or offers a retry. Cancellation triggers nothing here.
 */
package com.dalmeren.healthmagicbox.update;

import android.app.ProgressDialog;

import com.dalmeren.healthmagicbox.R;

class UpdateUiCallback
    implements UpdateCallback
{
    ProgressDialog progressDialog;
    final StartupSyncManager owner;

    UpdateUiCallback( StartupSyncManager owner )
    {
    	this.owner = owner;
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
        // When no update is available nothing is shown. Otherwise the message is built as the
        // first text, then the version name, then the second text.
        if(updateAvailable)
        {
            DialogHelper.showDialog(owner.context, owner.context.getText(R.string.dialog_update_title), owner.context.getText(R.string.dialog_update_msg).toString() + versionName + owner.context.getText(R.string.dialog_update_msg2).toString(), owner.context.getText(R.string.dialog_update_btnupdate), new StartDownloadListener(this), owner.context.getText(R.string.dialog_update_btnnext), null);
        }
    }

    @Override
    public void onDownloadFinished( Boolean success, CharSequence message )
    {
        // The dialog is dismissed on success and failure alike, before installApk or the retry
        // dialog.
        if( progressDialog != null && progressDialog.isShowing() )
            progressDialog.dismiss();
        if( success )
        {
            owner.installApk();
        } else
        {
            DialogHelper.showDialog(owner.context, R.string.dialog_error_title, R.string.dialog_downfailed_msg, R.string.dialog_update_btnupdate, new RetryListener(this), R.string.dialog_downfailed_btnnext, null);
        }
    }
}
