/*
 * Tests the app management screen: only server apps that are installed appear, apps whose server
 * version is newer come first with an update button, and a package-change broadcast refreshes the
 * list. rows() renders the texts of every adapter row into one string, each row followed by "| ".
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.daltavan.cg.appstore.activity.ApplicationManagementActivity;
import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.utils.AppUtil;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The installed server apps, upgradable ones first. */
public class ApplicationManagementActivityTest extends AppTest {

	/**
	 * Builds each row with a null convertView, so each row is read fresh from the adapter.
	 */
	private static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			sb.append(texts(adapter.getView(i, null, list))).append("| ");
		}
		return sb.toString();
	}

	@Test
	public void listsInstalledServerAppsUpgradableFirstAndRefreshes() throws Exception {
		Dao.getInstance(app()).insertServerApp(Arrays.asList(MainActivityTest.serverApp("督察", "com.example.ducha", "1.3", 2),
				MainActivityTest.serverApp("办公", "com.example.office", "2.0", 1),
				MainActivityTest.serverApp("地图", "com.example.map", "3.1", 4)));
		DialogGridAppsTest.install("com.example.ducha", "1.3");
		DialogGridAppsTest.install("com.example.office", "1.0");
		// The map is not installed yet, so only two rows are expected. Pack_version is filled
		// after the installs because the screen reads installed versions from it.
		app().setPack_version(AppUtil.getPackageAndVersion(app()));
		ApplicationManagementActivity manage = Robolectric.buildActivity(ApplicationManagementActivity.class).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.app_management_list);
		// 办公 is 1.0 locally and 2.0 on the server, so it shows both versions and 更新, and it sorts
		// ahead of 督察, which is already up to date.
		assertEquals("[办公] [版本:1.0->2.0] [类型:移动办公] [更新] [卸载] | [督察] [版本:1.3] [类型:执法督察] [卸载] | ", rows(list));

		View office = list.getAdapter().getView(0, null, list);
		office.findViewById(R.id.lapp_btn_update).performClick();
		// The update button only queues a download, as the toast shows.
		assertEquals("已保存到下载任务", ShadowToast.getTextOfLatestToast());
		// The uninstall button starts ACTION_DELETE with a "package:" URI for that row.
		office.findViewById(R.id.lapp_btn).performClick();
		Intent uninstall = nextStarted();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.office", uninstall.getDataString());

		DialogGridAppsTest.install("com.example.map", "3.1");
		// The map is installed and added to the version map, then the broadcast makes the screen
		// reload, so the list grows to 3.
		app().getPack_version().put("com.example.map", "3.1");
		app().sendBroadcast(new Intent("com.daltavan.cg.packagechanged"));
		idle(0);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void versionsCompareNumberByNumber() throws Exception {
		// Each case gives the package, the server version and the installed version. 1.10 beats
		// 1.9 number by number, 1.0.1 beats 1.0, "v2.0" beats 1.5 despite its prefix, 1.0.0 equals
		// 1.0, 1.2 is not newer than 1.10, and a null installed version shows as "null" with no
		// update.
		String[][] cases = { { "a.newer", "1.10", "1.9" }, { "b.longer", "1.0.1", "1.0" }, { "c.prefixed", "v2.0", "1.5" },
				{ "d.equal", "1.0.0", "1.0" }, { "e.older", "1.2", "1.10" }, { "f.unknown", "2.0", null } };
		for (String[] c : cases) {
			Dao.getInstance(app()).insertServerApp(Arrays.asList(MainActivityTest.serverApp(c[0], c[0], c[1], 1)));
			DialogGridAppsTest.install(c[0], c[2]);
		}
		app().setPack_version(AppUtil.getPackageAndVersion(app()));
		ApplicationManagementActivity manage = Robolectric.buildActivity(ApplicationManagementActivity.class).setup().get();
		// The expected order is the upgradable apps c, b, a first, then d, e, f.
		assertEquals("[c.prefixed] [版本:1.5->v2.0] [类型:移动办公] [更新] [卸载] | [b.longer] [版本:1.0->1.0.1] [类型:移动办公] [更新] [卸载] | "
				+ "[a.newer] [版本:1.9->1.10] [类型:移动办公] [更新] [卸载] | [d.equal] [版本:1.0] [类型:移动办公] [卸载] | "
				+ "[e.older] [版本:1.10] [类型:移动办公] [卸载] | [f.unknown] [版本:null] [类型:移动办公] [卸载] | ",
				rows((ListView) manage.findViewById(R.id.app_management_list)));
	}
}
