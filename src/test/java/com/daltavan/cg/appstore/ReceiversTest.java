/*
 * Checks the app's broadcast handling: PackageReceiver for installs and removals, connectivity
 * changes and the logout broadcast. Package broadcasts are delivered by calling PackageReceiver
 * directly. Each one is expected to update the application's installed set and version map and to
 * send one packagechanged broadcast. Only packages stored as server apps are reported to the
 * server, using the saved credentials. The logout test shows that a gov_state of 3 finishes the
 * open activities and a gov_state of 1 does not.
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.daltavan.cg.appstore.activity.MainActivity;
import com.daltavan.cg.appstore.activity.Setting;
import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.receiver.PackageReceiver;
import com.daltavan.cg.appstore.utils.ApnManager;
import com.daltavan.cg.appstore.utils.Config;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The broadcasts the app listens for. */
public class ReceiversTest extends AppTest {

	/**
	 * Counts the packagechanged broadcasts among all those recorded by the shadow application.
	 */
	private static int packageChangedCount() {
		int count = 0;
		for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
			count += "com.daltavan.cg.packagechanged".equals(sent.getAction()) ? 1 : 0;
		}
		return count;
	}

	/** Robolectric matches manifest receivers on actions alone, so the system's package broadcast is handed over here. */
	private static void packageBroadcast(String action, String packageName) throws InterruptedException {
		new PackageReceiver().onReceive(app(), new Intent(action, Uri.parse("package:" + packageName)));
		// Lets the receiver's queued work finish before the test reads its effects.
		idle(0);
	}

	@Test
	public void packageAddedOrRemovedUpdatesMapsAndReportsServerApps() throws Exception {
		// The server answers cmd=7 reports; the test later takes the recorded requests off it in
		// order.
		MockWebServer server = serve(7039, "cmd=7", "ok");
		Dao.getInstance(app()).insertServerApp(Arrays.asList(MainActivityTest.serverApp("办公", "com.example.office", "2.0", 1)));
		ApnManager.getInstance(app()).saveSharedPreference("username", "13800000000");
		ApnManager.getInstance(app()).saveSharedPreference("password", "123456");
		// Installs the package at version 1.5, which the add broadcast is expected to record.
		DialogGridAppsTest.install("com.example.office", "1.5");
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.office");
		assertTrue(app().getInstalledPkgs().contains("com.example.office"));
		assertEquals("1.5", app().getPack_version().get("com.example.office"));
		assertEquals(1, packageChangedCount());
		RecordedRequest report = server.takeRequest(10, TimeUnit.SECONDS);
		// The report body carries the stored username and password, cmd=7 and a URL-encoded
		// operation list naming the package and its change.
		assertEquals("username=13800000000&password=123456&cmd=7&operation=%5B%7B%27packagename%27%3A%27com.example.office%27%2C%27change%27%3A%271%27%7D%5D",
				report.getBody().readUtf8());

		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.office");
		assertFalse(app().getPack_version().containsKey("com.example.office"));
		// The removal sends a second report with a different change code.
		assertTrue(server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8().contains("%27change%27%3A%272%27"));

		// A package that is not a server app is still recorded and still counted, but no report
		// goes out, so takeRequest times out and returns null.
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other");
		assertTrue(app().getInstalledPkgs().contains("com.example.other"));
		assertEquals(2, packageChangedCount());
		assertNull(server.takeRequest(1, TimeUnit.SECONDS));
	}

	@Test
	public void connectivityChangeSavesTheNetState() throws Exception {
		// apnState is reset first, so the broadcast is what sets it to ZHWWANG.
		Config.apnState = 0;
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(0);
		assertEquals(Config.ZHWWANG, Config.apnState);
	}

	@Test
	public void logoutBroadcastFinishesEveryOpenActivity() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// A gov_state of 1 leaves activities open; the later gov_state of 3 finishes both
		// MainActivity and Setting.
		app().sendBroadcast(new Intent("com.czz.broadcast.LOGIN_OUT").putExtra("gov_state", "1"));
		idle(0);
		assertFalse(main.isFinishing());
		app().sendBroadcast(new Intent("com.czz.broadcast.LOGIN_OUT").putExtra("gov_state", "3"));
		idle(0);
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
	}
}
