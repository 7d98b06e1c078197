/*
 * Downloads the update package on a background thread and reports to the owning manager through
 * its handler. It reads the URL, target directory and cancel flag from the owner, and streams the
 * body into a fixed file name in that directory. After each read it stores a percentage in
 * owner.progress, then posts message 2. Message 4 marks the end of the stream, 5 a cancel, and 3
 * carries the exception text of a failed request.
 */
package com.dalmeren.healthmagicbox.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ApkDownloadThread extends Thread {
    final StartupSyncManager owner;

    ApkDownloadThread( StartupSyncManager owner )
    {
    	super();
    	this.owner = owner;
    }

    public void run()
    {
    	int totalSize;
        try
        {
            URL url = new URL(owner.downloadUrl);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            // Asking for identity encoding keeps the body uncompressed, so getContentLength refers
            // to the same bytes this loop counts.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.connect();
            totalSize = urlConnection.getContentLength();
            // An unknown length (-1) falls back to one million bytes so the percentage division
            // never uses zero or a negative size; 250000 bytes read then gives 25.
            if(totalSize <= 0)
                totalSize = 1000000;
            InputStream stream = urlConnection.getInputStream();
            File file = new File(owner.downloadDir, "updateapk.apk");
            if(file.exists())
            {
                file.delete();
            }
            FileOutputStream fs = new FileOutputStream(file);
            byte buffer[] = new byte[5120];
            int totalDownloaded = 0;
            do
            {
                int downloaded = stream.read(buffer);
                // read gives -1 at the end, which must not count
                totalDownloaded += Math.max(downloaded, 0);
                owner.progress = (int)((totalDownloaded / (float)totalSize) * 100F);
                owner.handler.sendMessage(owner.handler.obtainMessage(2));
                if(downloaded <= 0)
                {
                    owner.handler.sendEmptyMessage(4);
                    break;
                }
                fs.write(buffer, 0, downloaded);
            } while(!owner.cancelled);
            if(owner.cancelled)
                owner.handler.sendEmptyMessage(5);
            fs.close();
            stream.close();
        }
        catch(MalformedURLException e)
        {
            e.printStackTrace();
            owner.handler.sendMessage(owner.handler.obtainMessage(3, e.toString()));
        }
        catch(IOException e)
        {
            e.printStackTrace();
            owner.handler.sendMessage(owner.handler.obtainMessage(3, e.toString()));
        }
    }
}
