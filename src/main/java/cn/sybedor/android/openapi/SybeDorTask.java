package cn.sybedor.android.openapi;

/**
 * An app task that started a transfer and is told how it ended.
 */
public interface SybeDorTask {

	void successfulRun(Object content);

	void failedRun(Object content);
}
