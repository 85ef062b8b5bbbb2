package com.daltavan.cg.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.daltavan.cg.appstore.activity.Login;
import com.daltavan.cg.appstore.activity.MainActivity;
import com.daltavan.cg.appstore.activity.SplashScreen;
import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.domain.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric: mvn test -Dtest=Start. It launches SplashScreen and plays the
 * system's part only: the user's yes to the device-admin request, the installer (it prints the apk
 * it is handed) and launching each activity the app starts; it prints each screen. With -Duser=PHONE
 * (and -Dpassword, 123456 when unset) it also logs in on the Login screen, through the app-store
 * server at -Dcg.server.ip.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Activity screen = show(Robolectric.buildActivity(SplashScreen.class).setup().get());
		Intent next;
		while ((next = AppTest.waitForStart()) != null) {
			if (DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(next.getAction())) {
				ComponentName admin = next.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
				shadowOf(RuntimeEnvironment.getApplication().getSystemService(DevicePolicyManager.class))
						.setActiveAdmin(admin);
				System.out.println("(device admin: the user says yes)");
				shadowOf(screen).receiveResult(next, Activity.RESULT_OK, null);
				continue;
			}
			if (Intent.ACTION_VIEW.equals(next.getAction())) {
				System.out.println("(installer: handed " + next.getData().getPath() + ")");
				continue;
			}
			Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = show(Robolectric.buildActivity(started, next).setup().get());
			if (screen instanceof Login && System.getProperty("user") != null) {
				((EditText) screen.findViewById(R.id.login_username)).setText(System.getProperty("user"));
				((EditText) screen.findViewById(R.id.login_password)).setText(System.getProperty("password", "123456"));
				screen.findViewById(R.id.login_ok).performClick();
				AppTest.idle(1000);
				show(screen);
			}
		}
		if (screen instanceof MainActivity) {
			for (AppInfo info : Dao.getInstance(screen).getServerApp()) {
				System.out.println("server_app: " + info.getAppName() + " " + info.getPackageName() + " "
						+ info.getServerVersionName() + " type " + info.getType());
			}
		}
	}

	private static Activity show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + ": "
				+ AppTest.texts(screen.getWindow().getDecorView()));
		return screen;
	}
}
