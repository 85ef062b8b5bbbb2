package com.daltavan.cg.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.daltavan.cg.appstore.domain.AppInfo;
import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.utils.AppUtil;
import com.daltavan.cg.appstore.utils.Constants;
import com.daltavan.cg.appstore.utils.ForceInstall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 12: forced installs download each forced server app that is missing or older. */
public class ForceInstallTest extends AppTest {

	@Test
	public void checkAndDownFetchesForcedAppsMissingOrOlder() throws Exception {
		String[][] cases = { { "missing", "1.0", null }, { "older", "1.10", "1.9" }, { "same", "2.0", "2.0.0" }, { "newer", "1.0", "1.1" } };
		List<AppInfo> apps = new ArrayList<AppInfo>();
		for (String[] c : cases) {
			AppInfo info = MainActivityTest.serverApp(c[0], "com.example." + c[0], c[1], 1);
			info.setForce(true);
			apps.add(info);
			if (c[2] != null) {
				DialogGridAppsTest.install(info.getPackageName(), c[2]);
			}
		}
		AppInfo notForced = MainActivityTest.serverApp("optional", "com.example.optional", "1.0", 1);
		apps.add(notForced);
		Dao.getInstance(app()).insertServerApp(apps);
		serve(5566, "/sys_files_path/files/com.example.missing.apk", "12345", "/sys_files_path/files/com.example.older.apk", "12345");
		app().setPack_version(AppUtil.getPackageAndVersion(app()));

		ForceInstall.getInstance(app()).checkAndDown();
		assertEquals(new File(Constants.FORCEAPK, "missing.apk").getPath(), waitForStart().getData().getPath());
		assertEquals(new File(Constants.FORCEAPK, "older.apk").getPath(), waitForStart().getData().getPath());
		for (String skipped : new String[] { "same", "newer", "optional" }) {
			assertFalse(new File(Constants.FORCEAPK, skipped + ".apk").exists());
		}
	}
}
