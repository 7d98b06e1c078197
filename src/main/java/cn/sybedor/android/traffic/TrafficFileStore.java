package cn.sybedor.android.traffic;

import java.io.File;

/**
 * A folder of traffic files; old ones are deleted off the caller's thread.
 */
public class TrafficFileStore {

	final File dir;

	public TrafficFileStore(File dir) {
		this.dir = dir;
	}

	public void delete(String name) {
		new FileDeleteThread(this, new File(dir, name)).start();
	}
}
