/*
 * Drives the Login activity end to end. login() fills the form and clicks OK, a local server
 * answers the verification and catalogue requests, and the test then waits for the next started
 * activity. A good login stores the phone, the catalogue time and the server apps, then moves to
 * MainActivity. A failed catalogue still moves on, while an unknown user or malformed input stays
 * on Login. The last test starts Login with stored auto-login credentials and checks that a failed
 * gov network brings the form back and clears auto-login.
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.daltavan.cg.appstore.activity.Login;
import com.daltavan.cg.appstore.activity.MainActivity;
import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.domain.AppInfo;
import com.daltavan.cg.appstore.utils.ApnManager;
import com.daltavan.cg.appstore.utils.LocalDataManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Login, against a server of the test's own on the app's port. */
public class LoginTest extends AppTest {

	/**
	 * A catalogue reply with two apps, of which only the office app has force set to autopush. The
	 * first test expects the second app, whose package the unread field names, to come back marked
	 * uninstalled.
	 */
	static final String CATALOG = "{\"time\":\"1700000000000\",\"unread\":\"com.example.old\",\"data\":["
			+ app("r1", "移动办公", "com.example.office", "2.0", "1", "autopush") + ","
			+ app("r2", "旧版考勤", "com.example.old", "1.0", "1", "") + "]}";

	/**
	 * Builds one catalogue entry as JSON text. Only the passed-in fields vary; size, description
	 * and the first picture are fixed, and the other three pictures are empty.
	 */
	static String app(String resid, String name, String pkg, String version, String type, String force) {
		return "{\"appsize\":\"27\",\"resid\":\"" + resid + "\",\"versionname\":\"" + version + "\",\"packagename\":\"" + pkg
				+ "\",\"appurl\":\"http://10.249.24.86:5566/sys_files_path/files/" + pkg + ".apk\",\"iconurl\":\"\",\"type\":\""
				+ type + "\",\"description\":\"d\",\"appname\":\"" + name + "\",\"force\":\"" + force
				+ "\",\"resPic1\":\"p1\",\"resPic2\":\"\",\"resPic3\":\"\",\"resPic4\":\"\"}";
	}

	/**
	 * Opens a fresh Login, types the credentials and clicks OK. What the click leads to is left
	 * for the caller to check.
	 */
	static Login login(String username, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(username);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_ok).performClick();
		return login;
	}

	@Test
	public void loginAuthenticatesInitialisesDataAndOpensMainActivity() throws Exception {
		// The cmd=9 verification is answered with a user id and phone, and the cmd=1 catalogue
		// request, sent with time=0, is answered with CATALOG.
		serve(7039, "username=13800000000&password=123456&cmd=9", "{\"userid\":\"7\",\"phone\":\"13800000000\"}", "password=123456&time=0&cmd=1", CATALOG);
		Login login = login("13800000000", "123456");
		assertEquals(MainActivity.class.getName(), waitForStart().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The scroll log shows the three stages in order.
		assertTrue(texts(login.findViewById(R.id.scroll)).contains("[身份验证通过] [正在初始化数据...] [数据初始化完毕]"));
		assertEquals("13800000000", LocalDataManager.getPhoneNumber(app()));
		// The catalogue's time string is saved as a long preference.
		assertEquals(1700000000000L, ApnManager.getInstance(app()).getSharedPreferenceLong("time"));
		List<AppInfo> apps = Dao.getInstance(app()).getServerApp();
		assertEquals(2, apps.size());
		// The stored download URL has the catalogue's host replaced by the loopback host the tests
		// serve on.
		assertEquals("http://127.0.0.1:5566/sys_files_path/files/com.example.office.apk", apps.get(0).getAppUrl());
		assertFalse(apps.get(0).isUnInstall());
		assertTrue(apps.get(1).isUnInstall());
	}

	@Test
	public void dataInitServerErrorStillOpensMainActivity() throws Exception {
		// Only verification is answered, so the catalogue request fails, yet MainActivity still
		// starts.
		serve(7039, "cmd=9", "{\"userid\":\"7\",\"phone\":\"13800000000\"}");
		login("13800000000", "123456");
		assertEquals(MainActivity.class.getName(), waitForStart().getComponent().getClassName());
	}

	@Test
	public void unknownUserIsRefused() throws Exception {
		// An empty JSON object as the verification reply counts as a refused login.
		serve(7039, "cmd=9", "{}");
		final Login login = login("13900000000", "123456");
		await(() -> texts(login.findViewById(R.id.scroll)).contains("[用户名或密码错误]"));
		// Expects no activity to have been started.
		assertNull(nextStarted());
	}

	@Test
	public void formatChecksStopBeforeTheNetwork() throws Exception {
		// A seven-digit username fails the format check with a toast before any request is made.
		// Below, a five-digit password and one with letters and an underscore are both refused the
		// same way.
		Login login = login("1380000", "123456");
		assertEquals("用户名格式错误，请重新输入。", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_password)).setText("12345");
		login.findViewById(R.id.login_ok).performClick();
		assertEquals("密码格式错误，请重新输入。", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_password)).setText("abc_123");
		login.findViewById(R.id.login_ok).performClick();
		assertEquals("密码格式错误，请重新输入。", ShadowToast.getTextOfLatestToast());
		// The log view is still hidden, so no login began.
		assertEquals(View.GONE, login.findViewById(R.id.scroll).getVisibility());
	}

	@Test
	public void govNetworkErrorShowsTheFormAgain() throws Exception {
		// With auto-login credentials stored, Login hides its form and logs in at once, as the
		// GONE check below shows.
		ApnManager.getInstance(app()).saveSharedPreference("autoLogin", true);
		ApnManager.getInstance(app()).saveSharedPreference("username", "13800000000");
		ApnManager.getInstance(app()).saveSharedPreference("password", "654321");
		final Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(View.GONE, login.findViewById(R.id.login_layout).getVisibility());
		// Waits for the failure path to show the form again. After it come the toast, the
		// prefilled username, the log entry and autoLogin being switched off.
		await(() -> login.findViewById(R.id.login_layout).getVisibility() == View.VISIBLE);
		assertEquals("建立政务网失败，请检查账号、密码是否填写错误", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000000", ((EditText) login.findViewById(R.id.login_username)).getText().toString());
		assertTrue(texts(login.findViewById(R.id.scroll)).contains("[登录失败]"));
		assertFalse(ApnManager.getInstance(app()).getSharedPreference("autoLogin"));
	}
}
