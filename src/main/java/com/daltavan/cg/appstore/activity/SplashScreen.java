/*
 * Entry screen that decides where the user goes next. If IGOVAPI reports the gov network already
 * on, it goes straight to MainActivity. Otherwise a worker thread stores installed-package data in
 * MyApplication and posts message 0 no sooner than 1.5 s after starting. The handler then requires
 * device admin for SampleDeviceReceiver, asking for it when it is missing and continuing in
 * onActivityResult. It next opens the firewall and shows Login, unless a login was recorded under
 * 20 s ago or the user pressed back, which sets isback.
 */
package com.daltavan.cg.appstore.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.czz.govsdk.GOVAPIFactory;
import com.czz.govsdk.IGOVAPI;
import com.daltavan.cg.appstore.R;
import com.daltavan.cg.appstore.app.MyApplication;
import com.daltavan.cg.appstore.receiver.SampleDeviceReceiver;
import com.daltavan.cg.appstore.utils.ApnManager;
import com.daltavan.cg.appstore.utils.AppUtil;

/**
 * 启动页
 */
public class SplashScreen extends BaseActivity {

	private Context context;
	/**
	 * Request code that links the device-admin prompt to the check in onActivityResult.
	 */
	public static final int REQUEST_ENABLE = 110;
	private ComponentName mComponentName;
	private DevicePolicyManager mDevicePolicyManager = null;

	private IGOVAPI api;
	private ApnManager apnManager;
	/**
	 * Set by the back key so that a delayed message 0 does not open Login after the user has left.
	 */
	private boolean isback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// The same component identifies the admin receiver both to IGOVAPI and to the
		// isAdminActive checks.
		mComponentName = new ComponentName(this, SampleDeviceReceiver.class);
		mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		api = GOVAPIFactory.createGOVAPI(this.getApplicationContext(),
				mComponentName);

		// In this branch no layout is set and no worker thread starts; the screen finishes at
		// once.
		if (api.isGovOn()) {
			Intent newIntent = new Intent(context, MainActivity.class);
			startActivity(newIntent);
			finish();
		} else {
			apnManager = ApnManager.getInstance(this);
			setContentView(R.layout.activity_splash);

			// Clears the static download flag that SettingUpdateActivity uses to block concurrent
			// downloads.
			MyApplication.isDown = false;
			final MyApplication app = (MyApplication) this.getApplication();
			// Created on the main thread in onCreate, so the delayed message is handled on the UI
			// thread, where startActivity and view changes are allowed.
			Handler h = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						if (mDevicePolicyManager != null
								&& mDevicePolicyManager
										.isAdminActive(mComponentName)) {

							if (api.openGovNetworkFirewall()) {

								// 如果启动防火墙成功
								// 判断是否为注销，否 进入登陆界面
								// 是 无法进入登陆界面，提示稍后重试

								// 判断距离上次登陆成功的时间长短，如果小于20秒
								// 则属于注销状态

								long time = apnManager
										.getSharedPreferenceLong("loginTime");
								// Example: a loginTime 12 000 ms ago gives 12000 < 20000, so tv_15
								// is shown and the gov net is logged out instead of opening Login;
								// 25 000 ms ago goes to Login.
								if (System.currentTimeMillis() - time < 20000) {
									findViewById(R.id.tv_15).setVisibility(
											View.VISIBLE);

									if (api.isGovOn()) {
										api.loginOutGovNet(); // 注销，断开当前的网络连接
									}

								} else {
									if (!isback) {
										// 否则登陆页面显示
										Intent newIntent = new Intent(context,
												Login.class);
										startActivity(newIntent);
										SplashScreen.this.finish();
									}
								}
							} else {
								Toast.makeText(SplashScreen.this, "开启防火墙失败，请稍后重试！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// Without active admin, the system prompt is launched, and the flow
							// resumes in onActivityResult rather than here.
							Intent intent = new Intent(
									DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
							intent.putExtra(
									DevicePolicyManager.EXTRA_DEVICE_ADMIN,
									mComponentName);
							startActivityForResult(intent, REQUEST_ENABLE);
						}
					}
				}
			};

			new Thread(new Runnable() {
				// Time in milliseconds spent loading package data, used to pad the splash to 1.5
				// s.
				long takeTime = 0;

				@Override
				public void run() {
					long time = System.currentTimeMillis();
					app.setPack_version(AppUtil
							.getPackageAndVersion(SplashScreen.this.context));
					app.setInstalledPkgs(AppUtil
							.getInstalledPackageName(SplashScreen.this.context));

					takeTime = System.currentTimeMillis() - time;
					long delayed;
					// For example, a load of 400 ms gives a delay of 1100 ms, so about 1500 ms in
					// total; a load of 2000 ms gives 0 and the message is posted at once.
					if (takeTime < 1500) {
						delayed = 1500 - takeTime;
					} else {
						delayed = 0;
					}
					h.sendEmptyMessageDelayed(0, delayed);
				}
			}).start();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is ignored; admin state is re-read directly, so only the actual activation
		// decides the outcome.
		if (requestCode == REQUEST_ENABLE) {
			if (mDevicePolicyManager != null
					&& mDevicePolicyManager.isAdminActive(mComponentName)) {
				if (api.openGovNetworkFirewall()) {
					Intent newIntent = new Intent(context, Login.class);
					startActivity(newIntent);
					SplashScreen.this.finish();
				} else {
					Toast.makeText(SplashScreen.this, "开启网络防火墙失败",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(SplashScreen.this, "设备激活失败", Toast.LENGTH_LONG)
						.show();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back logs out of the gov net and finishes, but still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isback = true;
			api.loginOutGovNet();
			SplashScreen.this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
