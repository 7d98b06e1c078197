package com.dalmeren.healthmagicbox.update;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final StartupSyncManager owner;


    UpdateHandler( StartupSyncManager owner1 )
    {
    	super();
    	this.owner = owner1;
    }

    @Override
    public void handleMessage( Message msg )
    {
        switch( msg.what )
        {
        case 1: // '\001'
            owner.callback.onVersionChecked(Boolean.valueOf(owner.updateAvailable), owner.versionName);
            break;

        case 2: // '\002'
            owner.callback.onProgress(owner.progress);
            break;

        case 3: // '\003'
            owner.callback.onDownloadFinished(Boolean.valueOf(false), msg.obj.toString());
            break;

        case 4: // '\004'
            owner.callback.onDownloadFinished(Boolean.valueOf(true), "");
            break;

        case 5: // '\005'
            owner.callback.onCancelled();
            break;
        }
    }
}
