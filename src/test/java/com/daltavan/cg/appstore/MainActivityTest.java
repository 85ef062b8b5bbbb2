/*
 * Checks MainActivity's tiles, its notification and its back key. serverApp builds a stored app
 * record that other tests reuse. Here one type-2 app is inserted, so the ducha tile has something
 * to list while the office tile, with none, shows a toast. Pausing is expected to post one
 * notification and resuming to clear it. The back test sets the gov SDK's static govOn flag,
 * confirms the dialog and checks for the logout broadcast.
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.czz.govsdk.GOVApiImpl;
import com.daltavan.cg.appstore.activity.ApplicationManagementActivity;
import com.daltavan.cg.appstore.activity.MainActivity;
import com.daltavan.cg.appstore.activity.Setting;
import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.domain.AppInfo;
import com.daltavan.cg.appstore.ui.DialogGridApps;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen. */
public class MainActivityTest extends AppTest {

	/**
	 * Builds a server app whose id is "r-" plus the package and whose URL is the local file path
	 * with the package as file name. Every record built here has size 5 and pictures p1 and p2.
	 */
	static AppInfo serverApp(String name, String pkg, String version, int type) {
		AppInfo info = new AppInfo();
		info.setId("r-" + pkg);
		info.setAppName(name);
		info.setPackageName(pkg);
		info.setServerVersionName(version);
		info.setAppSize("5");
		info.setAppUrl("http://127.0.0.1:5566/sys_files_path/files/" + pkg + ".apk");
		info.setType(type);
		info.setPicUrls(Arrays.asList("p1", "p2"));
		return info;
	}

	@Test
	public void tilesOpenTheirAppsSettingAndManagement() throws Exception {
		// A type-2 app for the ducha tile's dialog to list. No app of any other type is stored, so
		// the office tile finds none.
		Dao.getInstance(app()).insertServerApp(Arrays.asList(serverApp("督察", "com.example.ducha", "1.0", 2)));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		controller.pause();
		assertEquals(1, shadowOf(main.getSystemService(NotificationManager.class)).size());
		controller.resume();
		assertEquals(0, shadowOf(main.getSystemService(NotificationManager.class)).size());

		main.findViewById(R.id.office).performClick();
		assertEquals("暂无应用", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.ducha).performClick();
		Dialog grid = ShadowDialog.getLatestDialog();
		assertTrue(grid instanceof DialogGridApps);
		// Lets queued work run so the grid is filled before its texts are read.
		idle(0);
		assertTrue(texts(grid.getWindow().getDecorView()).contains("[督察]"));
		main.findViewById(R.id.setting).performClick();
		assertEquals(Setting.class.getName(), waitForStart().getComponent().getClassName());
		main.findViewById(R.id.manage).performClick();
		assertEquals(ApplicationManagementActivity.class.getName(), waitForStart().getComponent().getClassName());
	}

	@Test
	public void backAsksThenLogsOutAndCloses() throws Exception {
		ReflectionHelpers.setStaticField(GOVApiImpl.class, "govOn", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// One back press only opens the confirmation dialog; nothing finishes until its positive
		// button is pressed.
		assertFalse(main.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work queued by the button run before the finish and the broadcast are checked.
		idle(0);
		assertTrue(main.isFinishing());
		assertEquals("com.czz.broadcast.LOGIN_OUT", shadowOf(app()).getBroadcastIntents().get(0).getAction());
	}
}
