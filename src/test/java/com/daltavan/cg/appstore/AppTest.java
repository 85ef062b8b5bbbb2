package com.daltavan.cg.appstore;

import static org.junit.Assert.assertTrue;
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
import com.daltavan.cg.appstore.utils.Constants;
import com.daltavan.cg.appstore.utils.DownUtil;
import com.daltavan.cg.appstore.utils.FontManager;
import com.daltavan.cg.appstore.utils.ForceInstall;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The tests' base: each test starts with a fresh app, its singletons and the gov network off. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private final List<MockWebServer> servers = new ArrayList<MockWebServer>();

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
		delete(new File(Constants.SAVEDIR));
	}

	@After
	public void stopServers() throws IOException {
		for (MockWebServer server : servers) {
			server.shutdown();
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	/**
	 * Serves the app on this machine's port: each request gets the body whose key it matches, a
	 * path or a form field such as cmd=9; any other gets 404.
	 */
	protected MockWebServer serve(int port, final String... keysAndBodies) throws IOException {
		MockWebServer server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				String form = "&" + request.getBody().clone().readUtf8() + "&";
				for (int i = 0; i < keysAndBodies.length; i += 2) {
					if (request.getPath().equals(keysAndBodies[i]) || form.contains("&" + keysAndBodies[i] + "&")) {
						return new MockResponse().setBody(keysAndBodies[i + 1]);
					}
				}
				return new MockResponse().setResponseCode(404);
			}
		});
		server.start(port);
		servers.add(server);
		return server;
	}

	protected static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, and lets the app's threads work, until an activity is started. */
	public static Intent waitForStart() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			idle(500);
			Intent intent = nextStarted();
			if (intent != null) {
				return intent;
			}
		}
		return null;
	}

	/** The next activity the app started, past the system's permission requests. */
	public static Intent nextStarted() {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
		return intent;
	}

	/** Runs the main looper, and lets the app's threads work, until done says so. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			idle(500);
		}
		assertTrue(done.getAsBoolean());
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
