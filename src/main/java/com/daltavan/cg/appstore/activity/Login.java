/*
 * Runs the login screen: it validates typed credentials or reuses stored ones when auto-login is
 * on, brings up the government network through IGOVAPI, then authenticates against the app server
 * and moves to MainActivity. The sequence is a chain of integer messages through one Handler. 291,
 * 304, 307 and LOGIN each post the next step after a delay. A successful network login posts 305
 * and 289, and 289 runs authUser on a worker thread, which reports back with 292 to 297 or 309.
 * Pressing back sets isback, after which the handler drops every message.
 */
package com.daltavan.cg.appstore.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.czz.govsdk.GOVAPIFactory;
import com.czz.govsdk.GOVApiImpl.GovErrorListener;
import com.czz.govsdk.GOVApiImpl.GovSuccessListener;
import com.czz.govsdk.IGOVAPI;
import com.daltavan.cg.appstore.R;
import com.daltavan.cg.appstore.receiver.SampleDeviceReceiver;
import com.daltavan.cg.appstore.ui.ScrollList;
import com.daltavan.cg.appstore.utils.ApnManager;
import com.daltavan.cg.appstore.utils.Constants;
import com.daltavan.cg.appstore.utils.ForceInstall;
import com.daltavan.cg.appstore.utils.GlobalConfig;
import com.daltavan.cg.appstore.utils.InitData;
import com.daltavan.cg.appstore.utils.LocalDataManager;

import java.util.regex.Matcher;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity implements OnClickListener {

	private CheckBox checkbox;
	private EditText usernameView, passwordView;

	/**
	 * Filled from the input fields by checkInput or from preferences on auto-login, then read
	 * later by the network login and by authUser on its worker thread.
	 */
	private String username, password;
	private static final int LOGIN = 3;
	private static final int MESSAGE_GOV_STATE_ERROR = 2;
	public static final String RED = "#FF0000";
	public static final String YELLOW = "#FFFF00";
	/**
	 * Mirrors the checkbox but reaches preferences only after authUser succeeds, so changing it
	 * before a failed login leaves the stored setting as it was.
	 */
	private boolean autoLogin = false;
	private ApnManager apnManager;
	private ScrollList scrollList;
	private boolean isback;
	private IGOVAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ComponentName mComponentName = new ComponentName(this,
				SampleDeviceReceiver.class);

		api = GOVAPIFactory.createGOVAPI(this.getApplicationContext(),
				mComponentName);

		ActivityCompat.requestPermissions(this, new String[] {
				Manifest.permission.CALL_PHONE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);

		apnManager = ApnManager.getInstance(this);
		init();
	}

	private void init() {
		usernameView = (EditText) findViewById(R.id.login_username);
		passwordView = (EditText) findViewById(R.id.login_password);

		checkbox = (CheckBox) findViewById(R.id.login_checkbox);
		scrollList = (ScrollList) findViewById(R.id.scroll);
		Button ok = (Button) findViewById(R.id.login_ok);
		ok.setOnClickListener(this);

		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				autoLogin = isChecked;
			}
		});
		// With auto-login on, the form is hidden and the stored credentials go straight into the
		// login chain; the stored username is the phone value authUser saved last time.
		autoLogin = apnManager.getSharedPreference("autoLogin");
		if (autoLogin) {
			findViewById(R.id.login_layout).setVisibility(View.GONE);
			username = apnManager.getSharedPreferenceString("username");
			password = apnManager.getSharedPreferenceString("password");
			initOk();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_ok:
			if (checkInput()) {
				initOk();
			}
			break;
		}

	}

	/**
	 * Trims both fields into username and password before matching, so those fields are
	 * overwritten even when validation fails; the username error is shown if both are invalid.
	 */
	private boolean checkInput() {
		boolean result = false;
		username = usernameView.getText().toString().trim();
		password = passwordView.getText().toString().trim();
		Matcher unMatcher, psMatcher;
		unMatcher = GlobalConfig.USERNAME_PATTERN.matcher(username);
		psMatcher = GlobalConfig.PASSWORD_PATTERN.matcher(password);
		if (!unMatcher.matches()) {
			Toast.makeText(getApplicationContext(), "用户名格式错误，请重新输入。",
					Toast.LENGTH_LONG).show();
		} else if (!psMatcher.matches()) {
			Toast.makeText(getApplicationContext(), "密码格式错误，请重新输入。",
					Toast.LENGTH_LONG).show();
		} else
			result = true;
		return result;
	}

	/**
	 * Written by the GOV error listener just before it posts MESSAGE_GOV_STATE_ERROR, whose case
	 * reads it; it is null until the first error.
	 */
	private String errorInfo = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isback) {
				return;
			}
			switch (msg.what) {
			case MESSAGE_GOV_STATE_ERROR:
				// Only two exact error texts get special handling. The wrong-credentials network
				// error reopens the form filled with the attempted values and turns stored
				// auto-login off. The mobile-data error gets a retry-later toast, and any other
				// text shows only the failure line from 309.
				if (errorInfo.trim().equals("建立政务网失败，请检查账号、密码是否填写错误")) {
					findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
					usernameView.setText(username);
					passwordView.setText(password);
					checkbox.setSelected(true);
					apnManager.saveSharedPreference("autoLogin", false);
					Toast.makeText(Login.this, errorInfo, Toast.LENGTH_LONG).show();
				} else if (errorInfo.trim().equals("移动数据网络异常")) {
					Toast.makeText(Login.this, "移动数据异常，请稍后再试！", Toast.LENGTH_LONG).show();
				}
				break;
			case LOGIN:
				// Success posts 305 and then 289 and stores the username as the phone number;
				// failure stores the text, then posts 309 before the error state.
				api.loginGovNet(username, password,
						new GovSuccessListener() {

							@Override
							public void onSuccessResponse(String response) {
								handler.sendEmptyMessage(305);
								handler.sendEmptyMessage(289);
								LocalDataManager.setPhoneNumber(Login.this, username);
							}

						}, new GovErrorListener() {

							@Override
							public void onErrorResponse(String errorResponse) {
								errorInfo = errorResponse;
								handler.sendEmptyMessage(309);
								handler.sendEmptyMessage(MESSAGE_GOV_STATE_ERROR);
							}
						});
				break;
			case 289:
				// authUser makes a blocking network call, so it runs off the main thread and
				// reports back only through handler messages and runOnUiThread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						authUser();
					}
				}).start();
				break;
			case 290:// 数据初始化完毕
				scrollList.addItem("数据初始化完毕", YELLOW, 20f);
				// Starts the forced-install check, opens MainActivity and closes this screen.
				ForceInstall.getInstance(Login.this).checkAndDown();
				startActivity(new Intent(Login.this, MainActivity.class));
				finish();
				break;
			case 291:// 创建接入点
				scrollList.addItem("正在创建接入点...", YELLOW, 20f);
				// 291 posts 304 after 2 s, 304 posts 307 after 1 s, and 307 posts LOGIN after 2 s,
				// so the network login starts about 5 s after initOk.
				handler.sendEmptyMessageDelayed(304, 2000);
				break;
			case 292:// 验证身份
				scrollList.addItem("正在验证身份...", YELLOW, 20f);
				break;
			case 293:// 身份验证通过
				scrollList.addItem("身份验证通过", YELLOW, 20f);
				scrollList.addItem("正在初始化数据...", YELLOW, 20f);
				// Data initialization runs in InitData, which is handed this same handler.
				new InitData(Login.this, this).start();
				break;
			case 294:// 密码错误
				scrollList.addItem("用户名或密码错误", RED, 20f);
				break;
			case 295:// 服务器无响应
				scrollList.addItem("服务器无响应", RED, 20f);
				break;
			case 297:// 返回格式有错误
				scrollList.addItem("服务器返回格式异常", RED, 20f);
				break;
			case 304:// 切换网络
				scrollList.addItem("正在切换网络...", YELLOW, 20f);
				handler.sendEmptyMessageDelayed(307, 1000);
				break;
			case 307:
				scrollList.addItem("正在连接网络...", YELLOW, 20f);
				handler.sendEmptyMessageDelayed(LOGIN, 2000);
				break;
			case 305:
				scrollList.addItem("网络连接成功", YELLOW, 20f);
				break;
			case 309:
				// Clears earlier progress lines so the failure line stands alone.
				scrollList.clear();
				scrollList.addItem("登录失败", RED, 20f);
				break;
			}
		}
	};

	/**
	 * Posts username, password and Constants.CMD_NEW_LOGIN as a form to Constants.SERVER_URL with
	 * a blocking call. A 2xx JSON reply with a non-empty userid counts as success. An empty userid
	 * posts 294, an unparsable body 297, a non-2xx status 295, and any other exception 309 plus a
	 * toast; those last three are delayed 1 s.
	 */
	private void authUser() {
		try {
			String address = Constants.SERVER_URL;
			handler.sendEmptyMessage(292);
			OkHttpClient client = new OkHttpClient.Builder().build();
			final RequestBody requestBody = new FormBody.Builder()
					.add("username", username).add("password", password)
					.add("cmd", Constants.CMD_NEW_LOGIN).build();
			Request request = new Request.Builder().url(address)
					.post(requestBody).build();
			Response response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				final String result = response.body().string();
				try {
					JSONObject obj = new JSONObject(result);
					String phoneNumber = obj.optString("phone");
					String userId = obj.optString("userid");
					if (TextUtils.isEmpty(userId)) {
						handler.sendEmptyMessage(294);
					} else {
						// The saved username is the server's phone field, not the typed name, and
						// auto-login reads that value back next time.
						apnManager.saveSharedPreference("userid", userId);
						apnManager.saveSharedPreference("autoLogin", autoLogin);
						apnManager.saveSharedPreference("username",
								phoneNumber);
						apnManager.saveSharedPreference("password", password);
						handler.sendEmptyMessage(293);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessageDelayed(297, 1000);
					e.printStackTrace();
				}
			} else {
				response.close();
				handler.sendEmptyMessageDelayed(295, 1000);
			}
		} catch (final Exception e1) {
			handler.sendEmptyMessageDelayed(309, 1000);
			// authUser runs on a worker thread; toasts must be shown on the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(Login.this, e1.toString(), Toast.LENGTH_SHORT).show();
				}
			});
			e1.printStackTrace();
		}
	}

	/**
	 * Clears the progress list and starts the chain at 291 unless the user has already pressed
	 * back.
	 */
	private void initOk() {
		scrollList.clear();
		scrollList.setVisibility(View.VISIBLE);
		if (!isback) {
			handler.sendEmptyMessage(291);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs out of the government network before finishing; isback also stops queued handler
		// steps from touching the closing screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isback = true;
			api.loginOutGovNet();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
