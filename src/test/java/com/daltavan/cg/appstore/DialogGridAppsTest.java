/*
 * Tests the office app grid dialog opened from MainActivity. An app installed at the server's
 * version is launched with the saved phone number. An older installed app is downloaded from the
 * file server into FORCEAPK and handed to the installer. An app whose apk already sits in APKPATH
 * is installed from there. install() is shared with the other tests.
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.GridView;

import com.daltavan.cg.appstore.activity.MainActivity;
import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.utils.Constants;
import com.daltavan.cg.appstore.utils.LocalDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The app grid launches an app at the server's version, and downloads and installs any other. */
public class DialogGridAppsTest extends AppTest {

	/**
	 * Adds a non-system package with the given version name to the shadow package manager.
	 */
	static void install(String pkg, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	private Intent clickApp(int position) throws Exception {
		// Every click builds a new MainActivity, opens the office dialog, and clicks the grid,
		// which is the first child of the dialog's content, at the given position.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.office).performClick();
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((GridView) content.getChildAt(0)).performItemClick(null, position, position);
		return waitForStart();
	}

	@Test
	public void chooseBetweenLaunchingAndDownloading() throws Exception {
		// Port 5566 serves only the old app's apk path, with a 5-byte body.
		serve(5566, "/sys_files_path/files/com.example.old.apk", "12345");
		Dao.getInstance(app()).insertServerApp(Arrays.asList(MainActivityTest.serverApp("办公", "com.example.office", "2.0", 1),
				MainActivityTest.serverApp("旧版", "com.example.old", "2.0", 1),
				MainActivityTest.serverApp("新装", "com.example.fresh", "1.0", 1)));
		install("com.example.office", "2.0");
		install("com.example.old", "1.9");
		LocalDataManager.setPhoneNumber(app(), "13800000000");

		Intent launch = clickApp(0);
		// The launch intent uses the package name both as its action and as its package, and it
		// passes the phone number as "username".
		assertEquals("com.example.office", launch.getAction());
		assertEquals("com.example.office", launch.getPackage());
		assertEquals("13800000000", launch.getStringExtra("username"));

		Intent downloaded = clickApp(1);
		assertEquals(Intent.ACTION_VIEW, downloaded.getAction());
		assertEquals(new File(Constants.FORCEAPK, "旧版.apk").getPath(), downloaded.getData().getPath());
		// The saved file holds the five bytes of "12345" served above.
		assertEquals(5, new File(Constants.FORCEAPK, "旧版.apk").length());

		// 新装.apk is placed in advance, and no server path for it is served, so the third click has
		// to install from APKPATH.
		new File(Constants.APKPATH).mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(Constants.APKPATH, "新装.apk"))) {
			out.write("12345".getBytes());
		}
		assertEquals(new File(Constants.APKPATH, "新装.apk").getPath(), clickApp(2).getData().getPath());
	}
}
