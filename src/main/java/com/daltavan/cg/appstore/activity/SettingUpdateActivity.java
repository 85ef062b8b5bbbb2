/*
 * Shows whether a newer build of this app is on the server and lets the user start downloading it.
 * onCreate fetches a small text file from Constants.SERVER_IP on a worker thread. It compares the
 * version before the comma with the installed versionName, keeps the size after the comma in size,
 * and posts 0 (same version), 1 (different) or 2 (any failure) to handler, which swaps the
 * progress bar for the status text. onClick then passes an AppInfo carrying that size to
 * ForceInstall, gated by the static MyApplication.isDown flag so a second tap during a download
 * only shows a toast.
 */
package com.daltavan.cg.appstore.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavan.cg.appstore.R;
import com.daltavan.cg.appstore.app.MyApplication;
import com.daltavan.cg.appstore.domain.AppInfo;
import com.daltavan.cg.appstore.utils.Constants;
import com.daltavan.cg.appstore.utils.ForceInstall;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The lint warning is suppressed because handler is an anonymous inner Handler that holds the
 * activity while messages posted from the worker thread are pending.
 */
@SuppressLint("HandlerLeak")
public class SettingUpdateActivity extends BaseActivity implements
		OnClickListener {

	private ProgressBar progressBar;
	private TextView versionView;
	/**
	 * Written by the worker thread from the trimmed second comma field and read by onClick; it
	 * stays null until a reply has been parsed.
	 */
	private String size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Comes after requestWindowFeature because Android rejects window feature requests once
		// content has been set.
		setContentView(R.layout.activity_setting_update);

		findViewById(R.id.setting_back).setOnClickListener(this);
		findViewById(R.id.btn_update).setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.pb_update_progress);
		versionView = (TextView) findViewById(R.id.tv_update_version);
		// The request runs off the main thread because Android forbids network calls there;
		// results reach the views only through handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "http://" + Constants.SERVER_IP + ":5566/sys_files_path/update.txt";
					OkHttpClient client = new OkHttpClient.Builder().build();
					Request request = new Request.Builder().url(url).build();
					Response response = client.newCall(request).execute();
					// 服务器返回格式：版本号,安装包大小
					String[] ver_size = response.body().string().split(",");
					String ver = ver_size[0];
					// For example, the body "1.2, 5.3M" gives ver "1.2" and size "5.3M"; a body
					// with no comma makes index 1 throw, which is caught and reported as message
					// 2.
					size = ver_size[1].trim();
					PackageManager pm = getPackageManager();
					PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
					// Plain string equality, so any mismatch, including a server version lower
					// than the installed one, is treated as an update (message 1).
					if (ver.equals(pi.versionName)) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// Reached on a network error, a malformed body or a package lookup failure
					// alike.
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.btn_update:
			AppInfo app = new AppInfo();
			app.setAppName("执法城管通");
			app.setAppUrl("http://" + Constants.SERVER_IP + ":5566/sys_files_path/files/resources/62390af24eee420e872cddeac5d646da.apk");
			// Carries whatever the check stored, so it is null if the user taps before the reply
			// arrives.
			app.setAppSize(size);

			Log.i("update", "isDown" + MyApplication.isDown);
			// The flag is static and shared process-wide; SplashScreen resets it to false at
			// startup.
			if (MyApplication.isDown) {
				Toast.makeText(this, "当前正在下载，请稍后！", Toast.LENGTH_SHORT).show();
			} else {
				// Set before starting the download so that repeat taps are rejected by the branch
				// above.
				MyApplication.isDown = true;
				ForceInstall.getInstance(this).down(app);
				findViewById(R.id.btn_update).setVisibility(View.GONE);
				versionView.setText("城管通正在下载，请勿关闭执法城管通，请稍后！");
				versionView.setTextColor(Color.parseColor("#00a200"));
			}
			break;
		}
	}

	/**
	 * Constructed during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only reveals versionView, leaving the text it has from the layout, and hides the
			// update button.
			case 0:
				progressBar.setVisibility(View.GONE);
				versionView.setVisibility(View.VISIBLE);
				findViewById(R.id.btn_update).setVisibility(View.GONE);

				break;
			case 1:
				progressBar.setVisibility(View.GONE);
				versionView.setVisibility(View.VISIBLE);
				findViewById(R.id.btn_update).setVisibility(View.VISIBLE);
				versionView.setText("当前有新版本是否更新");
				break;
			// Leaves the update button's visibility as the layout defines it.
			case 2:
				progressBar.setVisibility(View.GONE);
				versionView.setVisibility(View.VISIBLE);
				versionView.setText("服务器无响应");
				break;

			default:
				break;
			}
		}
	};

}
