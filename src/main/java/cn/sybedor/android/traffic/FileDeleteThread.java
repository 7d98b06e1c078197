/*
 * Deletes one file on a separate thread so that the caller does not wait; start must be called for
 * the deletion to run.
 */
package cn.sybedor.android.traffic;

import java.io.File;

import cn.sybedor.android.util.FileUtils;

class FileDeleteThread extends Thread {
    final TrafficFileStore owner;
    final File file;
    
    FileDeleteThread(TrafficFileStore owner, File file) {
        super();
        this.owner = owner;
        this.file = file;
    }
    
    @Override
    public void run() {
        FileUtils.deleteFile(file);
    }
}
