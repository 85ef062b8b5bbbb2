/*
 * Tests FileUtil's naming, sizing and file helpers, and HttpUtil's GET, POST, file check and
 * download, against a local MockWebServer.
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.daltavan.cg.appstore.utils.Constants;
import com.daltavan.cg.appstore.utils.FileUtil;
import com.daltavan.cg.appstore.utils.HttpUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** FileUtil and HttpUtil. */
public class FileAndHttpTest extends AppTest {

	@Test
	public void fileUtilNamesSizesAndWritesFiles() throws Exception {
		// "a.apk?v=2" gives "apk" with the query dropped; a URL without an extension comes back
		// unchanged.
		assertEquals("apk", FileUtil.getFileExtendName("http://h/files/a.apk?v=2"));
		assertEquals("http://h/files/a", FileUtil.getFileExtendName("http://h/files/a"));
		// Scheme, host and port are stripped, leaving the path.
		assertEquals("/files/a.apk", FileUtil.getServerUrl("http://h:5566/files/a.apk"));
		// 999 stays in bytes; 1536 / 1024 = 1.5 gives "1.50 KB"; the short form of 2×1024×1024 is
		// "2.00M", with no space.
		assertEquals("999 B", FileUtil.getHumanSize(999));
		assertEquals("1.50 KB", FileUtil.getHumanSize(1536));
		assertEquals("2.00M", FileUtil.getShortHumanSize(2 * 1024 * 1024));

		// The storage state is set to mounted before the SD card helpers write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileUtil.createFile("com.example.a");
		assertTrue(FileUtil.CheckIsFile(Constants.APKPATH + "/com.example.a.apk"));
		FileUtil sd = new FileUtil();
		// Creates in/sub under the SD path and copies three bytes; the folder size of "in" counts
		// the nested file, giving 3.
		File written = sd.write2SDFromInput("in/sub", "b.apk", new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(written.toPath()));
		assertEquals(3, FileUtil.getFileSize(written.getPath()));
		assertEquals(3, FileUtil.getFolderSize(new File(sd.getSDPATH(), "in")));
		FileUtil.deleteFile(written.getPath());
		assertFalse(written.exists());
	}

	@Test
	public void httpUtilGetsPostsAndSaves() throws Exception {
		// The server keys are the path /page, the form field a=1 and the path /file.
		MockWebServer server = serve(0, "/page", "第一行\n第二行", "a=1", "posted", "/file", "12345");
		String base = "http://127.0.0.1:" + server.getPort();
		// Lines are joined without newlines, and a 404 gives an empty string.
		assertEquals("第一行第二行", HttpUtil.getHttp(base + "/page"));
		assertEquals("", HttpUtil.getHttp(base + "/missing"));
		// The POST to /post is matched by its form field a=1, not by its path.
		assertEquals("posted", HttpUtil.sendPost(base + "/post", "a=1", 1000));
		assertTrue(HttpUtil.CheckHttpFile(base + "/file"));
		assertFalse(HttpUtil.CheckHttpFile(base + "/missing"));
		File saved = new File(Constants.SAVEDIR, "saved");
		saved.getParentFile().mkdirs();
		HttpUtil.saveToFile(base + "/file", saved.getPath());
		assertEquals("12345", new String(Files.readAllBytes(saved.toPath())));
		// A 404 makes saveToFile throw IOException.
		assertThrows(IOException.class, () -> HttpUtil.saveToFile(base + "/missing", saved.getPath()));
		assertEquals("b", HttpUtil.CutStringDoSomething("<a>b</a>", "<a>", "</a>"));
		// When the end marker comes before the start marker, the result is empty.
		assertEquals("", HttpUtil.CutStringDoSomething("</a>b<a>", "<a>", "</a>"));
	}
}
