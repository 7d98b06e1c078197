package cn.sybedor.android.util;

/**
 * Something that holds a resource, such as an open connection, until released.
 */
public interface Releasable {
	void release();
}
