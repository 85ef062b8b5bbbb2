/*
 * Acts as the home screen. It shows five tiles: three open a grid of stored apps of one type, and
 * two open the settings or app-management screens after a short delay. onCreate connects the
 * IGOVAPI, deletes a previously downloaded update APK, and starts two background threads. One
 * thread compares the server's version with the installed one and can post message 2 to the
 * handler. That message shows an update prompt, and a download starts only when the static
 * MyApplication.isDown flag is clear. The static MyApplication.isShow flag decides whether leaving
 * the screen posts a "running in background" notification. Both exit paths log out of the
 * government network.
 */
package com.daltavan.cg.appstore.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.czz.govsdk.GOVAPIFactory;
import com.czz.govsdk.IGOVAPI;
import com.daltavan.cg.appstore.R;
import com.daltavan.cg.appstore.app.MyApplication;
import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.domain.AppInfo;
import com.daltavan.cg.appstore.receiver.SampleDeviceReceiver;
import com.daltavan.cg.appstore.ui.DialogGridApps;
import com.daltavan.cg.appstore.ui.MyImageView;
import com.daltavan.cg.appstore.ui.WinLayout;
import com.daltavan.cg.appstore.utils.ApnManager;
import com.daltavan.cg.appstore.utils.AppUtil;
import com.daltavan.cg.appstore.utils.Constants;
import com.daltavan.cg.appstore.utils.ForceInstall;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends BaseActivity implements
		MyImageView.OnViewClickListener, View.OnLongClickListener {

	MyApplication app;
	private IGOVAPI api;
	private String size;
	private ApnManager apnManager;

	/**
	 * This handler is created on the main thread with the activity, so messages posted from the
	 * update-check thread still show their dialog on the UI thread. Message 0 opens Setting, 1
	 * opens app management, and 2 shows the update prompt.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 0:
				startActivity(new Intent(MainActivity.this, Setting.class));

				break;

			case 1:
				startActivity(new Intent(MainActivity.this,
						ApplicationManagementActivity.class));

				break;

			case 2:
				new AlertDialog.Builder(MainActivity.this).setTitle("执法城管通有新版本，是否现在升级？")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								AppInfo app = new AppInfo();
								app.setAppName("执法城管通");
								app.setAppUrl("http://" + Constants.SERVER_IP + ":5566/sys_files_path/files/resources/62390af24eee420e872cddeac5d646da.apk");
								// size is the second field of the server's update file, which
								// checkUpdate stored before it posted message 2.
								app.setAppSize(size);

								// isDown is static and is set only after down() is called, so a
								// second tap on the prompt while a download runs only shows a
								// toast and does not start another download.
								if (MyApplication.isDown) {
									Toast.makeText(MainActivity.this, "当前正在下载，请稍后！",
											Toast.LENGTH_SHORT).show();

								} else {
									ForceInstall.getInstance(MainActivity.this)
											.down(app);
									MyApplication.isDown = true;
								}
							}
						}).setNegativeButton("返回", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * Created once by initNotify in onCreate and changed again by showIntentActivityNotify on each
	 * pause, so onPause relies on onCreate having run first.
	 */
	NotificationCompat.Builder mBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		app = (MyApplication) getApplication();

		ComponentName mComponentName = new ComponentName(this,
				SampleDeviceReceiver.class);

		api = GOVAPIFactory.createGOVAPI(this.getApplicationContext(),
				mComponentName);

		apnManager = ApnManager.getInstance(this);

		// File.delete returns false rather than throwing when no file exists at that path, so the
		// logged flag shows whether an old copy was actually removed.
		try {
			File file = new File(Constants.FORCEAPK + "/执法城管通.apk");
			boolean isDelete = file.delete();

			Log.i("devlog", "isDelete" + isDelete);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// initNotify must run before the first onPause, because that method uses mBuilder to post
		// the background notification.
		initView();
		initNotify();
		checkUpdate();
		getManager();

	}

	/**
	 * Stores package and version data and the installed package names on the application object,
	 * which other screens can read. The work runs off the main thread because it scans the package
	 * manager.
	 */
	private void getManager() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				app.setPack_version(AppUtil.getPackageAndVersion(MainActivity.this));
				app.setInstalledPkgs(AppUtil
						.getInstalledPackageName(MainActivity.this));
			}
		}).start();

	}

	private void checkUpdate() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					String url = "http://" + Constants.SERVER_IP + ":5566/sys_files_path/update.txt";
					OkHttpClient client = new OkHttpClient.Builder().build();
					Request request = new Request.Builder().url(url).build();
					Response response = client.newCall(request).execute();
					// response body is "version,size"
					String[] ver_size = response.body().string().split(",");
					String ver = ver_size[0];
					size = ver_size[1].trim();
					PackageManager pm = MainActivity.this.getPackageManager();
					PackageInfo pi = pm.getPackageInfo(MainActivity.this.getPackageName(), 0);

					// Any difference triggers the prompt, not only a newer version: a body of
					// "2.1,15M" against an installed "2.0" posts message 2, and "2.0,15M" posts
					// nothing.
					if (!ver.equals(pi.versionName)) {
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	private void initNotify() {
		mBuilder = new NotificationCompat.Builder(this);
		// These first title and text values are overwritten by showIntentActivityNotify before the
		// notification is ever posted from this class.
		mBuilder.setContentTitle("测试标题").setContentText("测试内容")
				.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
				.setTicker("测试通知来啦").setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setPriority(Notification.PRIORITY_MAX)
				.setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.ic_launcher);

	}

	public void showIntentActivityNotify() {
		mBuilder.setAutoCancel(true)
				.setContentTitle("政务通正在后台运行")
				.setContentText("当前处于政务网状态，互联网不可用！");

		// FLAG_ACTIVITY_SINGLE_TOP reuses this activity when it is already on top instead of
		// stacking a new copy. FLAG_UPDATE_CURRENT keeps one PendingIntent and refreshes it.
		Intent resultIntent = new Intent(MainActivity.this, MainActivity.class);

		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(pendingIntent);

		// The fixed id 123 makes each pause replace the same notification rather than add another
		// one.
		mNotificationManager.notify(123, mBuilder.build());
	}

	/**
	 * Loads the stored apps whose type matches. An empty result only shows a "no apps" toast.
	 * Otherwise the apps are shown in a grid dialog.
	 */
	private void open(int type) {
		Dao dao = Dao.getInstance(this);
		List<AppInfo> apps = dao.getAppInfosByType(type);

		if (apps.size() == 0) {
			Toast.makeText(this, "暂无应用", Toast.LENGTH_SHORT).show();
		} else {
			DialogGridApps dialog = new DialogGridApps(this, apps);
			dialog.show();
		}

	}

	/**
	 * Each WinLayout is paired with its MyImageView, and every image reports taps to onViewClick.
	 */
	private void initView() {
		WinLayout officeView = (WinLayout) findViewById(R.id.office);
		MyImageView imgOffice = (MyImageView) findViewById(R.id.img_office);
		officeView.setImageView(imgOffice);
		imgOffice.setOnClickIntent(this);

		WinLayout duchaView = (WinLayout) findViewById(R.id.ducha);
		MyImageView imgDucha = (MyImageView) findViewById(R.id.img_ducha);
		duchaView.setImageView(imgDucha);
		imgDucha.setOnClickIntent(this);

		WinLayout settingView = (WinLayout) findViewById(R.id.setting);
		MyImageView imgSetting = (MyImageView) findViewById(R.id.img_setting);
		settingView.setImageView(imgSetting);
		imgSetting.setOnClickIntent(this);
		imgSetting.setOnLongClickListener(this);

		WinLayout otherView = (WinLayout) findViewById(R.id.other);
		MyImageView imgOther = (MyImageView) findViewById(R.id.img_other);
		otherView.setImageView(imgOther);
		imgOther.setOnClickIntent(this);

		WinLayout manageView = (WinLayout) findViewById(R.id.manage);
		MyImageView imgManage = (MyImageView) findViewById(R.id.img_manage);
		manageView.setImageView(imgManage);
		imgManage.setOnClickIntent(this);

		imgSetting.setOnLongClickListener(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		clearAllNotify();
		// Records the time of leaving under "loginTime" through ApnManager before the
		// government-network session is closed.
		apnManager.saveSharedPreferenceLong("loginTime",
				System.currentTimeMillis());
		if (api.isGovOn()) {
			api.loginOutGovNet();
		}

	}

	@Override
	protected void onResume() {

		// Removes the background notification and re-arms isShow, so the next pause posts it again
		// unless a navigation path clears the flag first.
		clearAllNotify();
		MyApplication.isShow = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		// isShow is false when the user leaves through the settings or manage tiles or through the
		// exit dialog, so only other exits, such as the home key, post the notification.
		if (MyApplication.isShow) {
			showIntentActivityNotify();
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops the default back behaviour, so the activity closes only through the
		// dialog's confirm button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("确认退出吗？")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The flag is cleared before finish() so the onPause that follows does
							// not post a background notification for a screen that is closing.
							MyApplication.isShow = false;
							clearAllNotify();
							api.loginOutGovNet();
							MainActivity.this.finish();
						}
					}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewClick(MyImageView view) {
		switch (view.getId()) {
		case R.id.img_ducha:
			open(Constants.TYPE_DUCHA);
			break;
		case R.id.img_setting:
			MyApplication.isShow = false;
			// The 500 ms delay goes through the handler, and isShow is cleared first so the pause
			// this navigation causes posts no notification.
			handler.sendEmptyMessageDelayed(0, 500);
			break;
		case R.id.img_manage:

			MyApplication.isShow = false;
			handler.sendEmptyMessageDelayed(1, 500);
			break;
		case R.id.img_office:
			open(Constants.TYPE_OFFICE);
			break;
		case R.id.img_other:
			open(Constants.TYPE_OTHER);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}

}
