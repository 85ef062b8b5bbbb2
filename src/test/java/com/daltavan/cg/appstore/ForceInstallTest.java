/*
 * Tests that after a login, each forced ("autopush") server app that is missing or older than the
 * installed copy is downloaded into FORCEAPK and handed to the installer. Apps at the same version
 * and apps that are not forced are skipped. Port 7039 answers the login (cmd=9) and the app list
 * (cmd=1), and 5566 serves the apks.
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.daltavan.cg.appstore.utils.AppUtil;
import com.daltavan.cg.appstore.utils.Constants;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** After a login, the installer is handed each forced server app that is missing or older. */
public class ForceInstallTest extends AppTest {

	@Test
	public void loginHandsTheInstallerForcedAppsMissingOrOlder() throws Exception {
		DialogGridAppsTest.install("com.example.older", "1.9");
		// Installed "2.0.0" against server "2.0" counts as the same version, while installed 1.9
		// against 1.10 counts as older.
		DialogGridAppsTest.install("com.example.same", "2.0.0");
		app().setPack_version(AppUtil.getPackageAndVersion(app()));
		serve(7039, "cmd=9", "{\"userid\":\"7\",\"phone\":\"13800000000\"}", "cmd=1", "{\"time\":\"1\",\"unread\":\"\",\"data\":["
				+ LoginTest.app("r1", "missing", "com.example.missing", "1.0", "1", "autopush") + ","
				+ LoginTest.app("r2", "older", "com.example.older", "1.10", "1", "autopush") + ","
				+ LoginTest.app("r3", "same", "com.example.same", "2.0", "1", "autopush") + ","
				+ LoginTest.app("r4", "optional", "com.example.optional", "1.0", "1", "") + "]}");
		serve(5566, "/sys_files_path/files/com.example.missing.apk", "12345", "/sys_files_path/files/com.example.older.apk", "12345",
				"/sys_files_path/files/com.example.same.apk", "12345", "/sys_files_path/files/com.example.optional.apk", "12345");
		LoginTest.login("13800000000", "123456");

		Set<String> handed = new HashSet<String>();
		// Drains every started activity until waitForStart gives up, keeping the file paths of the
		// install (ACTION_VIEW) intents.
		for (Intent next; (next = waitForStart()) != null;) {
			if (Intent.ACTION_VIEW.equals(next.getAction())) {
				handed.add(next.getData().getPath());
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList(new File(Constants.FORCEAPK, "missing.apk").getPath(),
				new File(Constants.FORCEAPK, "older.apk").getPath())), handed);
		// FORCEAPK ends up holding only the two downloaded files, so the same-version and optional
		// apps were never fetched.
		assertEquals(new HashSet<String>(Arrays.asList("missing.apk", "older.apk")), new HashSet<String>(Arrays.asList(new File(Constants.FORCEAPK).list())));
	}
}
