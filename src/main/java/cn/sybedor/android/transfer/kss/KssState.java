package cn.sybedor.android.transfer.kss;

/**
 * Which blocks of an upload the cloud store holds. rev names the upload on the server; commit
 * it once every block is there.
 */
public class KssState {

	private final String rev;
	private final boolean[] done;

	public KssState(String rev, boolean[] done) {
		this.rev = rev;
		this.done = done;
	}

	public String getRev() {
		return rev;
	}

	public int getBlockCount() {
		return done.length;
	}

	public boolean isDone(int index) {
		return done[index];
	}

	public void setDone(int index) {
		done[index] = true;
	}

	public boolean isUnfinished() {
		for (boolean d : done) {
			if (!d)
				return true;
		}
		return false;
	}
}
