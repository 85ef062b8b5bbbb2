/*
 * Follows SplashScreen at start. Without an active device admin it asks for one, and once the
 * result comes back with the admin set it opens Login and finishes. Creating and destroying a
 * MainActivity just before start makes the splash show its notice instead of moving on. With the
 * admin active it opens Login, or MainActivity when the SDK's govOn flag is set, and back then
 * finishes it with the logout broadcast.
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.czz.govsdk.GOVApiImpl;
import com.daltavan.cg.appstore.activity.Login;
import com.daltavan.cg.appstore.activity.MainActivity;
import com.daltavan.cg.appstore.activity.SplashScreen;
import com.daltavan.cg.appstore.receiver.SampleDeviceReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The start, from SplashScreen. */
public class SplashScreenTest extends AppTest {

	/**
	 * Marks SampleDeviceReceiver as the active admin on the shadow policy manager.
	 */
	private void setAdminActive() {
		shadowOf(app().getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app(), SampleDeviceReceiver.class));
	}

	@Test
	public void startAsksForDeviceAdminThenOpensLogin() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent request = waitForStart();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		setAdminActive();
		// Hands an OK result for the admin request back to the splash, as the user's yes would.
		shadowOf(splash).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startWithinTwentySecondsOfLogoutShowsTheNotice() throws Exception {
		setAdminActive();
		// A MainActivity created and destroyed just before start puts the splash inside the window
		// after logout, so it starts nothing and shows tv_15.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertNull(waitForStart());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_15).getVisibility());
	}

	@Test
	public void startWithAdminActiveOpensLoginAndBackLogsOut() throws Exception {
		setAdminActive();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(Login.class.getName(), waitForStart().getComponent().getClassName());

		ReflectionHelpers.setStaticField(GOVApiImpl.class, "govOn", true);
		splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Back on the splash finishes it, and the logout broadcast is the first one recorded.
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(splash.isFinishing());
		assertEquals("com.czz.broadcast.LOGIN_OUT", shadowOf(app()).getBroadcastIntents().get(0).getAction());
	}
}
