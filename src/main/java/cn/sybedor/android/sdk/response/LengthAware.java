package cn.sybedor.android.sdk.response;

/**
 * Something that knows the length of what it transfers.
 */
public interface LengthAware {
	long getLength();
}
