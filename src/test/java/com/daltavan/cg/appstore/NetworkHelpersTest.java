/*
 * Unit checks for three helpers, run against Robolectric's shadow services: ApnManager's
 * preference wrapper, Config's settings intents and root command, and CheckNet's connectivity
 * test. The APN checks show that no APN rows are found on this SDK, so getIdForApn gives -1. They
 * also show the operator stays 0 until a subscriber id is set.
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.daltavan.cg.appstore.utils.ApnManager;
import com.daltavan.cg.appstore.utils.CheckNet;
import com.daltavan.cg.appstore.utils.Config;

import org.junit.Test;

/** ApnManager, Config and CheckNet. */
public class NetworkHelpersTest extends AppTest {

	@Test
	public void apnManagerKeepsPreferencesAndFindsNoApnRowsOnNewSdks() {
		ApnManager apn = ApnManager.getInstance(app());
		apn.saveSharedPreference("username", "13800000000");
		// An empty string does not overwrite the stored username, as the next line shows.
		apn.saveSharedPreference("username", "");
		assertEquals("13800000000", apn.getSharedPreferenceString("username"));
		apn.saveSharedPreference("autoLogin", true);
		assertTrue(apn.getSharedPreference("autoLogin"));
		// A key that was never saved reads as false.
		assertFalse(apn.getSharedPreference(""));
		apn.saveSharedPreferenceLong("time", 42L);
		assertEquals(42L, apn.getSharedPreferenceLong("time"));
		// The application's getUsername reads the same stored preference.
		assertEquals("13800000000", app().getUsername());

		assertTrue(apn.isGovApn());
		assertFalse(apn.isJXWApn());
		assertFalse(apn.hasJXW());
		// With no APN rows found, the lookup by name gives -1.
		assertEquals(-1, apn.getIdForApn("cg"));
		assertEquals(0, apn.getOperators());
		// Setting a subscriber id on the shadow telephony service changes getOperators from 0 to
		// ChinaMobile.
		shadowOf(app().getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		assertEquals(ApnManager.ChinaMobile, apn.getOperators());
	}

	@Test
	public void configIntentsRootCommandAndNetStatus() {
		Intent data = Config.getDataSettingIntent();
		assertEquals("com.android.settings.WirelessSettings", data.getComponent().getClassName());
		// The data-settings intent carries only FLAG_ACTIVITY_NEW_TASK.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, data.getFlags());
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, Config.getApnSettingsIntent(app()).getAction());
		assertEquals("com.android.settings.wifi.WifiSettings", Config.getWifiettingsIntent(app()).getComponent().getClassName());
		assertTrue(Config.rootCommand("true"));

		assertTrue(CheckNet.GetNetStatus(app()));
		// With no active network info, CheckNet reports no network.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(CheckNet.GetNetStatus(app()));
	}
}
