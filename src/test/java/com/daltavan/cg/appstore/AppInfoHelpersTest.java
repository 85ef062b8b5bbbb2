/*
 * Robolectric tests of app helpers: installed-package queries leave system apps out, startApp
 * falls back to the package's main activity, AppInfoComparator orders by name and then by package,
 * and FontManager sizes text from the saved size and style. Each test prepares the package manager
 * shadow or LocalDataManager, calls the helper and checks what it returns.
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.daltavan.cg.appstore.domain.AppInfo;
import com.daltavan.cg.appstore.domain.AppInfoComparator;
import com.daltavan.cg.appstore.utils.AppInfoManager;
import com.daltavan.cg.appstore.utils.AppUtil;
import com.daltavan.cg.appstore.utils.FontManager;
import com.daltavan.cg.appstore.utils.LocalDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** AppUtil, AppInfoManager, AppInfoComparator, FontManager with LocalDataManager. */
public class AppInfoHelpersTest extends AppTest {

	@Test
	public void installedAppsLeaveSystemAppsOut() {
		// Installs an ordinary app at version 1.2 next to one flagged FLAG_SYSTEM; every
		// installed-app query below must leave the system one out.
		DialogGridAppsTest.install("com.example.user", "1.2");
		PackageInfo system = new PackageInfo();
		system.packageName = "com.example.system";
		system.applicationInfo = new ApplicationInfo();
		system.applicationInfo.packageName = "com.example.system";
		system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		shadowOf(app().getPackageManager()).installPackage(system);

		assertEquals("1.2", AppUtil.getPackageAndVersion(app()).get("com.example.user"));
		assertFalse(AppUtil.getPackageAndVersion(app()).containsKey("com.example.system"));
		assertTrue(AppUtil.getInstalledPackageName(app()).contains("com.example.user"));
		assertFalse(AppUtil.getInstalledPackageName(app()).contains("com.example.system"));
		// A package that is not installed gives a null version rather than an exception.
		assertNull(AppUtil.getVersionName(app(), "com.example.none"));
		assertTrue(AppInfoManager.getInstance().isInstalled(app(), "com.example.user"));
		assertFalse(AppInfoManager.getInstance().isInstalled(app(), "com.example.none"));
	}

	@Test
	public void startAppFallsBackToThePackagesMainActivity() throws Exception {
		ComponentName main = new ComponentName("com.example.user", "com.example.user.Main");
		// Registers com.example.user.Main as answering ACTION_MAIN, so the fallback has an
		// activity to find.
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN));
		// The application context, where no app answers the package's own action.
		Context context = new ContextWrapper(app()) {
			@Override
			public void startActivity(Intent intent) {
				if (intent.getComponent() == null) {
					throw new ActivityNotFoundException(intent.getAction());
				}
				super.startActivity(intent);
			}
		};
		AppInfoManager.getInstance().startApp(context, "com.example.user");
		// waitForStart runs the main looper until an activity start is recorded.
		assertEquals(main, waitForStart().getComponent());
	}

	@Test
	public void appsSortByNameThenPackage() {
		// Both apps named "b" tie on name, so the package decides: com.y (named "a") comes first,
		// then com.x before com.z.
		List<AppInfo> apps = new ArrayList<AppInfo>(Arrays.asList(MainActivityTest.serverApp("b", "com.z", "1", 1),
				MainActivityTest.serverApp("a", "com.y", "1", 1), MainActivityTest.serverApp("b", "com.x", "1", 1)));
		Collections.sort(apps, new AppInfoComparator());
		assertEquals("com.y com.x com.z", apps.get(0).getPackageName() + " " + apps.get(1).getPackageName() + " "
				+ apps.get(2).getPackageName());
	}

	@Test
	public void fontManagerFollowsTheSavedSizeAndStyle() {
		TextView text = new TextView(app());
		// With default settings, a requested size of 20 ends up as 14 sp; after saving BIG and
		// style 0, the same 20 becomes 24 sp, and a typeface is set.
		FontManager.getInstance(app()).changeFontSize(text, 20);
		// Dividing by scaledDensity turns the pixel size back into sp.
		assertEquals(14f, text.getTextSize() / app().getResources().getDisplayMetrics().scaledDensity, 0.01f);

		LocalDataManager.setFontSize(app(), FontManager.BIG);
		LocalDataManager.setFontStyle(app(), 0);
		// reset is called after the settings are saved, so the manager picks up the new values.
		FontManager.getInstance(app()).reset();
		FontManager.getInstance(app()).changeFontSize(text, 20);
		assertEquals(24f, text.getTextSize() / app().getResources().getDisplayMetrics().scaledDensity, 0.01f);
		assertNotNull(text.getTypeface());
	}
}
