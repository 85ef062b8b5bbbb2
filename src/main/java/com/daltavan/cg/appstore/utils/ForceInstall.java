/*
 * Downloads and installs apps that the server marks as mandatory. checkAndDown compares those
 * entries from Dao with the installed package versions held by MyApplication and calls down for
 * apps that are missing or older. down reuses a complete APK already on disk or queues a
 * TaskRunnable on a one-thread pool, so downloads run one at a time. Each task shows a progress
 * notification, writes into FORCEAPK and then installs, while failures go to handler so that
 * toasts are shown on its thread.
 */
package com.daltavan.cg.appstore.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.daltavan.cg.appstore.R;
import com.daltavan.cg.appstore.app.MyApplication;
import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.domain.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ForceInstall {
	private Context context;
	private ExecutorService threadPool;
	private NotificationManager mNotificationManager;
	/**
	 * Created by the first getInstance call and kept for later calls; because handler is built
	 * during construction, that first call must come from a thread with a Looper.
	 */
	private static ForceInstall instance;

	private ForceInstall(Context context) {
		this.context = context;
		threadPool = Executors.newFixedThreadPool(1);
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static ForceInstall getInstance(Context context) {
		if (instance == null) {
			instance = new ForceInstall(context);
		}
		return instance;
	}

	public void down(AppInfo info) {

		File pdir = new File(Constants.FORCEAPK);
		if (!pdir.exists()) {
			pdir.mkdirs();
		}

		File apk = new File(Constants.FORCEAPK, info.getAppName() + ".apk");

		// The advertised size must parse as a number; it is compared with file lengths to judge
		// whether an APK is complete.
		long appsize = Long.valueOf(info.getAppSize());
		// A wrong-sized copy in FORCEAPK is deleted before it is downloaded again.
		if (apk.exists() && apk.isFile()) {
			if (apk.length() == appsize) {
				installApp(apk.getAbsolutePath());
			} else {
				apk.delete();
				threadPool.execute(new TaskRunnable(info));
			}
		} else {
			// A complete copy in APKPATH is installed from there; a wrong-sized copy there is left
			// alone, and the new download goes to FORCEAPK.
			File file = new File(Constants.APKPATH, info.getAppName() + ".apk");
			if (file.exists() && file.isFile()) {
				if (file.length() == appsize) {
					installApp(file.getAbsolutePath());
				} else {
					threadPool.execute(new TaskRunnable(info));
				}

			} else {
				threadPool.execute(new TaskRunnable(info));
			}

		}

	}
	class TaskRunnable implements Runnable {
		private AppInfo info;
		private Notification notification;
		private RemoteViews views;
		private int notificationid;
		

		public TaskRunnable(AppInfo info) {
			this.info = info;
			initNotification();
		}

		private void initNotification() {
			notification = new Notification();
			// Notification id is the app size, so refreshProgress and both cancel calls address
			// the same notification.
			notificationid = Integer.valueOf(info.getAppSize()); // 用应用大小作为通知id
			notification.icon = android.R.drawable.stat_sys_download;
			notification.when = System.currentTimeMillis();
			notification.tickerText = "准备下载" + info.getAppName();
			// The ongoing flag keeps the notification from being swiped away while the download
			// runs.
			notification.flags |= Notification.FLAG_ONGOING_EVENT; // 下载中通知常驻
			views = new RemoteViews(context.getPackageName(), R.layout.notification_item);
			views.setTextViewText(R.id.notificationTitle, "正在下载：" + info.getAppName());
			views.setTextViewText(R.id.notificationPercent, "0%");
			views.setProgressBar(R.id.notificationProgress, 100, 0, false);
			notification.contentView = views;
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			notification.contentIntent = contentIntent;
			mNotificationManager.notify(notificationid, notification); // 开始下载
		}

		@Override
		public void run() {
			URL url = null;
			HttpURLConnection conn = null;
			InputStream input = null;
			FileOutputStream fos = null;
			try {
				url = new URL(info.getAppUrl());
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(30000);
				conn.setConnectTimeout(30000);
				int code = conn.getResponseCode();
				if (code == 200) {
					input = conn.getInputStream();
					byte[] buffer = new byte[2048];
					int len;
					int current = 0;
					int temp_current = 0;
					File pdir = new File(Constants.FORCEAPK);
					if (!pdir.exists()) {
						pdir.mkdirs();
					}
					long appsize = Long.valueOf(info.getAppSize());
					File file = new File(pdir, info.getAppName() + ".apk");
					fos = new FileOutputStream(file);
					while ((len = input.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						current += len;
						// Multiplying by 100L keeps the product in long; progress is the percent
						// of the advertised size.
						int progress = (int) (current * 100L / appsize);
						// Refreshes only after a gain of more than 5 points: for a 1,000,000-byte
						// app, 60,000 bytes gives 6 and updates, and the next update comes at 12.
						if (progress - temp_current > 5) {
							temp_current = progress;
							refreshProgress(progress);
						}
					}
					// The installer is started only after the whole body has been read.
					mNotificationManager.cancel(notificationid); // 下载完成，取消进度条通知
					installApp(Constants.FORCEAPK+File.separator+info.getAppName()+".apk");
					// When the app's name matches this hard-coded name, the running application
					// exits after starting the install.
					if(info.getAppName().equals("执法城管通")){
					MyApplication app=(MyApplication)context.getApplicationContext();
					app.exitApp();
					}
				} else {
					mNotificationManager.cancel(notificationid);
					// A non-200 response posts code 291 with the app name, shown on the handler's
					// thread.
					Message msg = handler.obtainMessage();
					msg.what = 291;
					msg.obj = info.getAppName();
					handler.sendMessage(msg);
				}

			} catch (Exception e) {
				// Any exception, including a bad URL, shows the generic network-failure toast.
				handler.sendEmptyMessage(-1);
				mNotificationManager.cancel(notificationid);
				e.printStackTrace();
			} finally {
				try {
					if (input != null) {
						input.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		private void refreshProgress(int progress) {
			views.setTextViewText(R.id.notificationPercent, progress + "%");
			views.setProgressBar(R.id.notificationProgress, 100, progress, false);
			mNotificationManager.notify(notificationid, notification);

		}


		
	}
	/**
	 * Toasts must be shown from the handler's thread rather than from the pool thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.what == -1) {
				Toast.makeText(context, "网络链接失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 291) {
				String appname = (String) msg.obj;
				if (!TextUtils.isEmpty(appname)) {
					Toast.makeText(context, appname + "\t地址错误", Toast.LENGTH_SHORT).show();
				}
			}

		};
	};
	private void installApp(String apkpath){
		// Installing is delegated to MyApplication with the APK's absolute path.
		MyApplication app=(MyApplication) context.getApplicationContext();
	    app.installApp(app, apkpath);
	}

	/**
	 * 检测从服务器上面获取的强制安装应用是否与本地应用有冲突，并执行相应的安装或者下载操作
	 */
	public void checkAndDown() {

		// Apps not installed locally are always downloaded; installed ones only when canUpgrade
		// says the server version is newer.
		List<AppInfo> list = Dao.getInstance(context).getForceDownServerApp();
		MyApplication app = (MyApplication) context.getApplicationContext();
		Map<String, String> map = app.getPack_version();
		for (AppInfo info : list) {
			String packageName = info.getPackageName();
			String serverVersion = info.getServerVersionName();
			if (map.containsKey(packageName)) {
				if (canUpgrade(serverVersion, map.get(packageName))) {
					down(info);
				}
			} else {
				down(info);
			}
		}

	}

	private boolean canUpgrade(String net, String current) {

		boolean upgrade = false;
		if (net == null || current == null) {
			return upgrade;
		}

		// Splits on runs of non-digits, so "v1.2" gives ["", "1", "2"]; a leading empty element is
		// removed by deleteNull.
		String[] netarray = net.split("\\D+");
		String[] currentarray = current.split("\\D+");

		if ("".equals(netarray[0])) {
			netarray = deleteNull(netarray);
		}
		if ("".equals(currentarray[0])) {
			currentarray = deleteNull(currentarray);
		}

		// Numeric fields are compared left to right, and the first one that differs decides:
		// "1.10" against "1.9" is an upgrade. Equal versions or a null side give false.
		for (int i = 0; i < netarray.length; i++) {
			if (i < currentarray.length) {
				Integer number_net = Integer.valueOf(netarray[i]);
				Integer number_current = Integer.valueOf(currentarray[i]);
				if (number_net > number_current) {
					return true;				
				}else if(number_net<number_current){
					return false;
				}
			} else {
				// Extra server fields count only if non-zero: "1.2.1" against "1.2" is an upgrade,
				// but "1.2.0" is not.
				Integer ret = Integer.valueOf(netarray[i]);
				if(ret>0){
					return true;
				}
			}
		}
		return upgrade;
		

	}

	/*
	 * 去掉数组中的空串
	 */
	private String[] deleteNull(String[] array) {
		StringBuilder buffer = new StringBuilder();
		for (String str : array) {
			if (!TextUtils.isEmpty(str)) {
				buffer.append(str + ",");
			}
		}
		// Joins the non-empty entries with commas and splits again; the trailing empty piece is
		// dropped by split, so ["", "1", "2"] becomes ["1", "2"].
		return buffer.toString().split(",");
	}

}
