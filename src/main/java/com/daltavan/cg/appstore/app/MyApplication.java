/*
 * Holds process-wide state and setup. onCreate saves the network state through ApnManager,
 * registers ExitBroadcastReceiver for the logout broadcast, configures ImageLoader and creates the
 * location client. It also builds the download bookkeeping lists, seeding downLoads and
 * downLoadAsSuspends from DBService's downloading tasks so unfinished downloads come back as
 * paused. Activities register in activityContainer so that exitApp can finish them when a logout
 * broadcast carries gov_state "3". The static flags are read and written directly by activities,
 * and UpdateHandler turns update-check results into a system-level dialog that starts
 * UpdateService.
 */
package com.daltavan.cg.appstore.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.daltavan.cg.appstore.R;
import com.daltavan.cg.appstore.db.DBService;
import com.daltavan.cg.appstore.domain.Task;
import com.daltavan.cg.appstore.service.UpdateService;
import com.daltavan.cg.appstore.utils.ApnManager;
import com.daltavan.cg.appstore.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 全局<code>Application</code>.
 */
@SuppressLint("HandlerLeak")
public class MyApplication extends Application {

	public static boolean isShow = true;

	/**
	 * Filled by addActivityContainer and emptied by removeActivityFromContainer; exitApp finishes
	 * every activity still listed.
	 */
	private LinkedList<Activity> activityContainer = new LinkedList<Activity>();
	private Context context;

	private Handler settingUpdateHandler;
	/**
	 * SplashScreen's worker thread replaces this set through setInstalledPkgs; the setter stores
	 * the given reference rather than copying it.
	 */
	private Set<String> installedPkgs = new HashSet<String>();

	/**
	 * Replaced as a whole by SplashScreen through setPack_version, in the same way as
	 * installedPkgs.
	 */
	private Map<String, String> pack_version = new HashMap<String, String>();

	public Map<String, String> getPack_version() {
		return pack_version;
	}

	public void setPack_version(Map<String, String> pack_version) {
		this.pack_version = pack_version;
	}

	public Set<String> getInstalledPkgs() {
		return installedPkgs;
	}

	public void setInstalledPkgs(Set<String> installedPkgs) {
		this.installedPkgs = installedPkgs;
	}

	/**
	 * Created during field initialisation of the Application, which happens on the main thread, so
	 * its messages are handled there.
	 */
	private Handler handler = new UpdateHandler();

	public MyApplication() {
		super();

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first in onCreate, before any receiver or client is set up.
		ApnManager.getInstance(this).saveNetState();

		// 注册广播接收器--接收注销广播
		BroadcastReceiver receiver = new ExitBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.czz.broadcast.LOGIN_OUT");
		this.registerReceiver(receiver, intentFilter);

		initImageLoader(); // 图片缓存配置初始化

		// 定位
		mLocationClient = new LocationClient(this);
		// Only registers the listener; onReceiveLocation stops the client once endTime has passed.
		mLocationClient.registerLocationListener(myListener);

		// 软件版本信息
		try {
			// 当前版本
			PackageInfo packageInfo = getApplicationContext()
					.getPackageManager().getPackageInfo(getPackageName(), 0);
			// Everything from here to the catch sits inside the try, so these collections are
			// created only after getPackageInfo returns normally.
			localVersionName = packageInfo.versionName;
			downLoadings = new ArrayList<String>(); // 正在下载中的APP的url集合（有序）
			downLoads = new ArrayList<String>(); // 下载中和下载暂停的App的url集合（有序）
			downLoadeds = new ArrayList<String>(); // 下载完成的APP的url集合（有序）
			downLoadedAsWaits = new ArrayList<String>(); // 安装等待中的APP的url集合（有序）
			downLoadAsSuspends = new ArrayList<String>(); // 暂停下载的APP的url集合（有序）
			downLoadAsError = new ArrayList<String>(); // 下载失败的APP的url集合（有序）
			linearContainURL = new ArrayList<String>(); // 暂停中和下载失败的APP的url集合（有序）
			clickRecords = new HashMap<String, Boolean>();
			updateRecords = new HashMap<String, Boolean>();

			DBService dbService = new DBService(getApplicationContext());
			List<Task> tasks = dbService.getDownloadingTask();
			// A null result seeds nothing; each restored task path goes into both downLoads and
			// downLoadAsSuspends, matching their meaning of paused downloads.
			if (tasks != null) {
				for (Task task : tasks) {
					downLoads.add(task.getPath());
					downLoadAsSuspends.add(task.getPath());
				}
			}

			// 音频
			pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);

			// 下载成功提示音
			successId = pool.load(getApplicationContext(),
					R.raw.complete, 1);
			// 开始下载提示音
			startId = pool.load(getApplicationContext(), R.raw.soft,
					1);
			NotificationIDs = new HashMap<String, Integer>(); // 用户通知栏信息缓存

			timeOutTasks = new ArrayList<String>(); // 下载完成重命名失败的app

			map = new HashMap<String, View>();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片缓存配置初始化。
	 */
	private void initImageLoader() {
		// 缓存文件的目录
		File cacheDir = new File(Constants.ICONATH);
		// mkdirs also creates missing parent directories, so the disc cache has a directory to
		// write into.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		// 创建配置ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 100) // 设置缓存文件的最大宽度和高度以及质量
				.threadPoolSize(3) // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 1) // 设置线程的优先级
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory() // 防止缓存多套尺寸的图片在内存中
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)) // 设置内存最大的缓存大小
				.memoryCacheSize(2 * 1024 * 1024)
				.imageDownloader(new BaseImageDownloader(getApplicationContext())) // 图片下载器
				.imageDecoder(new BaseImageDecoder(true)) // 开启调试信息输出
				.build();
		// Runs in Application.onCreate, before any activity can display an image; the memory cache
		// is 2 * 1024 * 1024 = 2 097 152 bytes.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 软件是否正在更新
	 */
	private boolean isUpdating;

	/**
	 * 本地软件版本名称
	 */
	public String localVersionName;

	private ArrayList<String> downLoadings;

	private ArrayList<String> downLoads;

	private ArrayList<String> downLoadeds;

	private ArrayList<String> downLoadedAsWaits;

	private ArrayList<String> downLoadAsSuspends;

	private ArrayList<String> downLoadAsError;

	private ArrayList<String> linearContainURL;

	private Map<String, Boolean> clickRecords;

	private Map<String, Boolean> updateRecords;

	private Map<String, Integer> NotificationIDs;

	/**
	 * 音频播放
	 */
	private SoundPool pool;

	private int successId;

	public static boolean isDown = false;

	private int startId;

	private ArrayList<String> timeOutTasks;

	private Map<String, View> map;

	private boolean isConnected;

	private String apkUrl;

	/**
	 * Dispatches on the Constants handler codes: update found, no update, or no server response.
	 */
	private class UpdateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HANDLER_UPDATE) {
				showUpdateDialog();
			} else if (msg.what == Constants.HANDLER_NO_UPDATE) {
				// nextInt(2000) gives a delay of 0 to 1999 ms before message 0 is posted.
				settingUpdateHandler.sendEmptyMessageDelayed(0,
						new Random().nextInt(2000));
			} else if (msg.what == Constants.HANDLER_NO_RESPONSE) {
				Toast.makeText(context, "服务器无响应", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 显示软件升级的对话框
		 */
		void showUpdateDialog() {
			// The builder gets the application context, which cannot host an ordinary dialog
			// window; that is why the window type is set to TYPE_SYSTEM_ALERT below.
			AlertDialog.Builder alert = new AlertDialog.Builder(
					context.getApplicationContext());
			alert.setTitle("软件升级")
					.setMessage(
							"发现新版本,建议立即更新使用,升级后才能正常使用执法城管通,下载进度可以通过通知栏查看")
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent updateIntent = new Intent(context,
									UpdateService.class);
							updateIntent.putExtra("app_name",
									getResources().getString(R.string.app_name));
							// apkUrl is sent as is; UpdateService reads it under the "apk_url"
							// key.
							updateIntent.putExtra("apk_url", apkUrl);
							startService(updateIntent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							isUpdating = false;
						}
					});
			AlertDialog ad = alert.create();
			ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			// Together with setCancelable(false), this makes one of the two buttons the only way
			// to close the dialog.
			ad.setCanceledOnTouchOutside(false);
			ad.setCancelable(false);
			ad.show();
			// Set after show; only the cancel button sets it back to false.
			isUpdating = true;
		}
	}

	/**
	 * 安装指定路径的<code>Apk</code>文件。
	 */
	public synchronized void installApp(Context context, String filePath) {
		// Synchronized on the application instance, so concurrent install requests launch one at a
		// time.
		File file = new File(filePath);
		// Both checks are needed: a directory at the path fails isFile and shows the toast as
		// well.
		if (file.exists() && file.isFile()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			// NEW_TASK is required because startActivity is called on the application context, not
			// on an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Toast.makeText(context, "安装文件不存在或已被损坏", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 获取保存在<code>SharedPreferences</code>中用户的登录帐号。
	 */
	public String getUsername() {
		// Both credential getters read the private "config" preferences and return "" when the key
		// is absent.
		SharedPreferences preferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return preferences.getString("username", "");
	}

	/**
	 * 获取保存在<code>SharedPreferences</code>中用户的登录密码。
	 */
	public String getPassword() {
		SharedPreferences preferences = getSharedPreferences("config",
				MODE_PRIVATE);
		return preferences.getString("password", "");
	}

	private BDLocation location;
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Deadline in epoch milliseconds compared in onReceiveLocation.
	 */
	public long endTime;

	public void setLocation(BDLocation location) {
		this.location = location;
	}

	public void addActivityContainer(Activity activity) {
		activityContainer.add(activity);
	}

	public void removeActivityFromContainer(Activity activity) {
		// remove drops only the first occurrence, so an activity added twice stays listed once.
		if (activityContainer.contains(activity)) {
			activityContainer.remove(activity);
		}
	}

	public void exitApp() {
		// Finishing does not remove entries here; each activity stays listed until it removes
		// itself.
		for (Activity activity : activityContainer) {
			activity.finish();
		}
	}

	private long exitTime = 0;

	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored, so neither the stored location nor the stop check changes.
			if (location != null) {
				setLocation(location);
				// 到达结束时间后停止定位
				if (System.currentTimeMillis() >= endTime) {
					mLocationClient.stop();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 注销会发送广播，通过广播接收器接收。
	 */
	private class ExitBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The registered filter holds only this action, so the check matches every broadcast
			// this receiver gets.
			if (intent.getAction().equals("com.czz.broadcast.LOGIN_OUT")) {
				String str = intent.getStringExtra("gov_state");

				// Written with the constant first, so a missing gov_state extra (null) simply does
				// nothing.
				if ("3".equals(str)) {
					// 退出网络后，广播接收器监听到状态是3，所以退出程序
					exitApp();
				}
			}
		}
	}
}
