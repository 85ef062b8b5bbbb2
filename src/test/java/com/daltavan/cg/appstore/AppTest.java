package com.daltavan.cg.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.czz.govsdk.GOVApiImpl;
import com.daltavan.cg.appstore.app.MyApplication;
import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.utils.ApnManager;
import com.daltavan.cg.appstore.utils.AppUtil;
import com.daltavan.cg.appstore.utils.DownUtil;
import com.daltavan.cg.appstore.utils.FontManager;
import com.daltavan.cg.appstore.utils.ForceInstall;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The tests' base: each test starts with a fresh app, its singletons and the gov network off. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetSingletons() {
		ReflectionHelpers.setStaticField(ApnManager.class, "instance", null);
		ReflectionHelpers.setStaticField(Dao.class, "dao", null);
		ReflectionHelpers.setStaticField(ForceInstall.class, "instance", null);
		ReflectionHelpers.setStaticField(DownUtil.class, "instance", null);
		ReflectionHelpers.setStaticField(FontManager.class, "instance", null);
		ReflectionHelpers.setStaticField(AppUtil.class, "pm", null);
		ReflectionHelpers.setStaticField(GOVApiImpl.class, "govOn", false);
		ReflectionHelpers.setStaticField(GOVApiImpl.class, "password", "123456");
		MyApplication.isDown = false;
		MyApplication.isShow = true;
	}

	protected static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, and lets the app's threads work, until an activity is started. */
	public static Intent waitForStart() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			idle(500);
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
		}
		return null;
	}

	/** Lets the app's threads work for a moment, then runs the main looper ms further. */
	public static void idle(long ms) throws InterruptedException {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The texts a view shows: each visible TextView's text, or an empty field's hint. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() == 0 && view instanceof EditText ? text.getHint() : text.getText();
			return shown == null || shown.length() == 0 ? "" : "[" + shown + "] ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
