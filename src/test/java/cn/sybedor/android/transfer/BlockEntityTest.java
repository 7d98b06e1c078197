package cn.sybedor.android.transfer;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A block's body as the uploader sends it: all of its bytes go out. */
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
}
