/*
 * Receives the outcomes of the update flow: the version check result, the download percentage,
 * download success or failure text, and cancellation.
 */
package com.dalmeren.healthmagicbox.update;

public interface UpdateCallback
{

    public abstract void onCancelled();

    public abstract void onProgress(int progress);

    public abstract void onVersionChecked(Boolean updateAvailable, CharSequence versionName);

    public abstract void onDownloadFinished(Boolean success, CharSequence message);
}
