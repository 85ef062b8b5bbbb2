/*
 * Walks the Setting menu and three of its screens. Each menu row opens its screen on a touch down
 * then up, matched by position in the rows and screens arrays. The login screen's toggle flips the
 * autoLogin preference, and the about screen shows name and version and closes on back. The
 * password screen refuses a wrong old password, a malformed new one and a mismatch, setting an
 * error on the field at fault. A correct change then shows a success toast and turns auto-login
 * off.
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.daltavan.cg.appstore.activity.Setting;
import com.daltavan.cg.appstore.activity.SettingAboutActivity;
import com.daltavan.cg.appstore.activity.SettingLoginActivity;
import com.daltavan.cg.appstore.activity.SettingPaswordActivity;
import com.daltavan.cg.appstore.activity.SettingUpdateActivity;
import com.daltavan.cg.appstore.utils.ApnManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The settings menu and its screens. */
public class SettingTest extends AppTest {

	@Test
	public void menuOpensEachSettingScreen() throws Exception {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// rows[i] must open screens[i], so the two arrays stay in the same order.
		int[] rows = { R.id.ll_setting_login, R.id.ll_setting_pasword, R.id.ll_setting_update, R.id.ll_setting_system };
		Class<?>[] screens = { SettingLoginActivity.class, SettingPaswordActivity.class, SettingUpdateActivity.class,
				SettingAboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// The rows are driven by a raw touch down and up rather than performClick.
			setting.findViewById(rows[i]).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			setting.findViewById(rows[i]).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}

		// The first toggle click turns autoLogin on with a toast; the second turns it off.
		SettingLoginActivity login = Robolectric.buildActivity(SettingLoginActivity.class).setup().get();
		login.findViewById(R.id.pwd_toggle).performClick();
		assertTrue(ApnManager.getInstance(app()).getSharedPreference("autoLogin"));
		assertEquals("配置成功,下次启动生效", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.pwd_toggle).performClick();
		assertFalse(ApnManager.getInstance(app()).getSharedPreference("autoLogin"));

		Activity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
		assertTrue(texts(about.getWindow().getDecorView()).contains("[执法城管通\n版本:1.0]"));
		about.findViewById(R.id.setting_back).performClick();
		assertTrue(about.isFinishing());
	}

	/**
	 * Fills the old, new and confirm fields, presses confirm and returns the error set on
	 * errorField. An errorField of 0 checks no field and returns null.
	 */
	private static CharSequence change(SettingPaswordActivity screen, String old, String first, String second, int errorField) {
		((EditText) screen.findViewById(R.id.old_pwd)).setText(old);
		((EditText) screen.findViewById(R.id.new_pwd)).setText(first);
		((EditText) screen.findViewById(R.id.comfirm_password)).setText(second);
		screen.findViewById(R.id.confirm).performClick();
		return errorField == 0 ? null : ((EditText) screen.findViewById(errorField)).getError();
	}

	@Test
	public void passwordChangeChecksThenUpdatesTheGovPassword() throws Exception {
		SettingPaswordActivity screen = Robolectric.buildActivity(SettingPaswordActivity.class).setup().get();
		// An old password of "12" is refused as incorrect, whatever the other two fields hold.
		assertEquals("原密码不正确", change(screen, "12", "654321", "654321", R.id.old_pwd).toString());
		assertEquals("新密码格式不正确", change(screen, "123456", "65432!", "65432!", R.id.new_pwd).toString());
		assertEquals("两次输入的密码不一致", change(screen, "123456", "654321", "654320", R.id.comfirm_password).toString());
		// Field errors raise no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		// A well-formed old password that is wrong gives no success toast.
		change(screen, "111111", "654321", "654321", 0);
		assertNotEquals("修改成功,下次启动生效", ShadowToast.getTextOfLatestToast());

		// With autoLogin on, a good change shows the success toast and turns autoLogin off.
		ApnManager.getInstance(app()).saveSharedPreference("autoLogin", true);
		change(screen, "123456", "654321", "654321", 0);
		assertEquals("修改成功,下次启动生效", ShadowToast.getTextOfLatestToast());
		assertFalse(ApnManager.getInstance(app()).getSharedPreference("autoLogin"));
	}
}
