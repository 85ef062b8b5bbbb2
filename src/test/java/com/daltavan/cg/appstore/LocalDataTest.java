/*
 * Exercises the app's two local stores directly. Download_task rows are written raw through
 * DBHelper, then read and changed through DBService. Server app records are stored and queried
 * through the Dao singleton. The second test inserts the office app twice: the second insert's
 * version is kept, its new id is not, and the row count stays at two.
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.daltavan.cg.appstore.db.DBHelper;
import com.daltavan.cg.appstore.db.DBService;
import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.domain.AppInfo;
import com.daltavan.cg.appstore.domain.Task;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** DBService's download tasks and Dao's server apps. */
public class LocalDataTest extends AppTest {

	/**
	 * Inserts one download_task row. `success` serves both as the is_success flag and as the
	 * suffix of apk_name and package_name, so a success of 1 gives package com.example.1. Every
	 * row has file_size 100 and current_size 10.
	 */
	private static void task(SQLiteDatabase db, String path, int success) {
		ContentValues values = new ContentValues();
		values.put("path", path);
		values.put("apk_name", "a" + success);
		values.put("package_name", "com.example." + success);
		values.put("file_size", 100);
		values.put("current_size", 10);
		values.put("is_success", success);
		db.insert("download_task", null, values);
	}

	@Test
	public void dbServiceReadsAndUpdatesDownloadTasks() {
		SQLiteDatabase db = new DBHelper(app()).getWritableDatabase();
		// One unfinished row (0) and one finished row (1). Only the unfinished one is expected
		// back from getDownloadingTask.
		task(db, "http://h/a0.apk", 0);
		task(db, "http://h/a1.apk", 1);
		db.close();
		DBService service = new DBService(app());
		// Moves the matching row's current size from 10 to 60, which the read below confirms.
		service.update("http://h/a0.apk", 60);
		List<Task> tasks = service.getDownloadingTask();
		assertEquals(1, tasks.size());
		assertEquals("http://h/a0.apk", tasks.get(0).getPath());
		assertEquals(60, tasks.get(0).getCurrentSize());
		assertEquals(100, tasks.get(0).getFileSize());
		// getPackageName looks a row up by path and gives null when no row has that path.
		assertEquals("com.example.1", service.getPackageName("http://h/a1.apk"));
		assertNull(service.getPackageName("http://h/none.apk"));
	}

	@Test
	public void daoRoundTripsServerApps() {
		Dao dao = Dao.getInstance(app());
		AppInfo office = MainActivityTest.serverApp("执法城管通", "com.example.office", "1.0", 1);
		office.setForce(true);
		dao.insertServerApp(Arrays.asList(office, MainActivityTest.serverApp("地图", "com.example.map", "1.0", 4)));
		office.setServerVersionName("2.0");
		// The re-insert changes both version and id. The asserts show the new version is stored
		// and the new id is not.
		office.setId("changed");
		dao.insertServerApp(Arrays.asList(office));

		List<AppInfo> apps = dao.getServerApp();
		assertEquals(2, apps.size());
		assertEquals("r-com.example.office", apps.get(0).getId());
		assertEquals("2.0", apps.get(0).getServerVersionName());
		// The picture URLs survive the round trip as the same two-item list.
		assertEquals(Arrays.asList("p1", "p2"), apps.get(0).getPicUrls());
		assertFalse(apps.get(0).isUnInstall());
		assertEquals(1, dao.getAppInfosByType(4).size());
		// getApp is expected to give the office app's URL; office is the only app with force set.
		assertEquals(office.getAppUrl(), dao.getApp());
		assertEquals(Arrays.asList("p1", "p2"), dao.getForceDownServerApp().get(0).getPicUrls());
		// getAppName takes a comma-separated package list. The names come back office first,
		// although map is asked for first.
		assertEquals(Arrays.asList("执法城管通", "地图"), dao.getAppName("com.example.map,com.example.office"));

		// Marking office uninstalled flips isUnInstall, puts its URL in getUnistallAppUrl and
		// drops it from getForceDownServerApp.
		dao.updateUninstall("com.example.office");
		assertTrue(dao.getServerApp().get(0).isUnInstall());
		assertEquals(Arrays.asList(office.getAppUrl()), dao.getUnistallAppUrl());
		assertEquals(0, dao.getForceDownServerApp().size());
	}
}
