/*
 * Covers the store's self-update. A local server serves update.txt and a five-byte APK.
 * MainActivity and SettingUpdateActivity are expected to offer the update and hand the downloaded
 * file to the installer. UpdateService is started directly with an app name and URL. Its tests
 * check where the file lands, that a partial file is replaced by the full body, that a full-size
 * file is handed over as it is, and that a cut connection leaves the DownUtil task in state -1.
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltavan.cg.appstore.activity.MainActivity;
import com.daltavan.cg.appstore.activity.SettingUpdateActivity;
import com.daltavan.cg.appstore.service.UpdateService;
import com.daltavan.cg.appstore.utils.Constants;
import com.daltavan.cg.appstore.utils.DownUtil;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The store's own update, from the server's update.txt, and UpdateService. */
public class SelfUpdateTest extends AppTest {

	/**
	 * The APK's URL on the local server; its body is the five bytes "12345".
	 */
	static final String APK = "http://127.0.0.1:5566/sys_files_path/files/resources/62390af24eee420e872cddeac5d646da.apk";

	@Before
	public void serveUpdate() throws Exception {
		// Runs before each test. update.txt reads "1.1,5" and the APK path is served a five-byte
		// body, so every install check below expects length 5.
		serve(5566, "/sys_files_path/update.txt", "1.1,5\n",
				"/sys_files_path/files/resources/62390af24eee420e872cddeac5d646da.apk", "12345");
	}

	/**
	 * An install is a VIEW intent with the APK MIME type on a five-byte file under FORCEAPK, named
	 * after the app.
	 */
	private static void assertInstalls(Intent install) {
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Constants.FORCEAPK, "执法城管通.apk"), apk);
		assertEquals(5, apk.length());
	}

	@Test
	public void mainActivityOffersTheNewerVersionAndInstallsIt() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertInstalls(waitForStart());
		// MainActivity finishes after handing over the install.
		await(() -> main.isFinishing());
	}

	/**
	 * Starts UpdateService through Robolectric with the app name, which becomes the saved file's
	 * name, and the APK URL.
	 */
	private static void startUpdateService(String name, String url) {
		Intent start = new Intent(app(), UpdateService.class).putExtra("app_name", name).putExtra("apk_url", url);
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
	}

	@Test
	public void updateServiceDownloadsThenInstalls() throws Exception {
		startUpdateService("执法城管通", APK);
		Intent install = waitForStart();
		// UpdateService saves under APKPATH, not under FORCEAPK as the activities do.
		assertEquals(new File(Constants.APKPATH, "执法城管通.apk").getPath(), install.getData().getPath());
		assertEquals(5, new File(Constants.APKPATH, "执法城管通.apk").length());
	}

	@Test
	public void updateServiceRestartsIgnoredRangesInstallsFinishedFilesAndFailsCutDownloads() throws Exception {
		File partial = new File(Constants.APKPATH, "执法城管通.apk");
		partial.getParentFile().mkdirs();
		// A two-byte partial file. The check below expects it to end up holding exactly the five
		// served bytes, not the old bytes with the rest appended.
		Files.write(partial.toPath(), "12".getBytes());
		startUpdateService("执法城管通", APK);
		assertEquals(partial.getPath(), waitForStart().getData().getPath());
		assertEquals("12345", new String(Files.readAllBytes(partial.toPath())));

		File finished = new File(Constants.APKPATH, "已下载.apk");
		// A file already five bytes long is handed straight to the installer.
		Files.write(finished.toPath(), "12345".getBytes());
		startUpdateService("已下载", APK);
		assertEquals(finished.getPath(), waitForStart().getData().getPath());

		QueueDispatcher cut = new QueueDispatcher();
		// setFailFast gives every request this response, which drops the connection partway
		// through the body.
		cut.setFailFast(new MockResponse().setBody("12345").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
		MockWebServer server = serve(0);
		server.setDispatcher(cut);
		final String url = server.url("/cut.apk").toString();
		startUpdateService("断开", url);
		// The task kept under this URL reaches state -1 when the download fails.
		await(() -> DownUtil.getInstance(app()).getTasks().get(url).getState() == -1);
	}

	@Test
	public void settingUpdateOffersTheNewerVersionAndInstallsIt() throws Exception {
		final SettingUpdateActivity update = Robolectric.buildActivity(SettingUpdateActivity.class).setup().get();
		// The update button becomes visible once the check against update.txt finds a newer
		// version.
		await(() -> update.findViewById(R.id.btn_update).getVisibility() == View.VISIBLE);
		assertEquals("当前有新版本是否更新", ((TextView) update.findViewById(R.id.tv_update_version)).getText().toString());
		update.findViewById(R.id.btn_update).performClick();
		assertInstalls(waitForStart());
	}
}
