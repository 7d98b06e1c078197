/*
 * Turns the integer messages posted by the version check and download threads into UpdateCallback
 * calls, on the thread whose Looper this handler was created on. Values such as progress and
 * versionName are read from the owner when the message is handled, not carried in the message.
 * Only failures carry text, in msg.obj.
 */
package com.dalmeren.healthmagicbox.update;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final StartupSyncManager owner;


    UpdateHandler( StartupSyncManager owner )
    {
    	super();
    	this.owner = owner;
    }

    @Override
    public void handleMessage( Message msg )
    {
        switch( msg.what )
        {
        case 1:
            owner.callback.onVersionChecked(owner.updateAvailable, owner.versionName);
            break;

        case 2:
            owner.callback.onProgress(owner.progress);
            break;

        case 3:
            owner.callback.onDownloadFinished(false, msg.obj.toString());
            break;

        case 4:
            owner.callback.onDownloadFinished(true, "");
            break;

        case 5:
            owner.callback.onCancelled();
            break;
        }
    }
}
