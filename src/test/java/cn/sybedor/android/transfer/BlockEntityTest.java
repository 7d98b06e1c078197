package cn.sybedor.android.transfer;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sybedor.android.traffic.CountingHttpEntity;
import cn.sybedor.android.traffic.TransferProgress;

/** A block's body as the uploader sends it: all of its bytes go out, and the listener learns how many to expect. */
@RunWith(RobolectricTestRunner.class)
public class BlockEntityTest {
	private static final byte[] DATA = "block data".getBytes();

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A file's stream cannot be marked; sent once, it still goes out whole. */
	@Test
	public void fileStreamIsSent() throws Exception {
		File file = dir.newFile();
		Files.write(file.toPath(), DATA);
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		try (FileInputStream in = new FileInputStream(file)) {
			new RepeatableInputStreamEntity(in, DATA.length).writeTo(sent);
		}
		assertArrayEquals(DATA, sent.toByteArray());
	}

	@Test
	public void sendingReportsTheTotal() throws Exception {
		final long[] last = new long[2];
		TransferProgress progress = new TransferProgress() {
			public void onDataReceived(long done, long total) {
			}

			public void onDataSended(long done, long total) {
				last[0] = done;
				last[1] = total;
			}
		};
		new CountingHttpEntity(new RepeatableInputStreamEntity(new ByteArrayInputStream(DATA), DATA.length), null,
				progress, true).writeTo(new ByteArrayOutputStream());
		assertArrayEquals(new long[] { DATA.length, DATA.length }, last);
	}
}
