/*
 * Reacts to package install and removal broadcasts by updating the application's installed-package
 * list and version map and building a one-entry change string. If the package is in the server app
 * list from Dao, it broadcasts PACKAGECHANGED and posts the change to the server on a new thread.
 * The change string lives in the operation field, which UpdateRunnable reads later, so it must be
 * assigned before sendPackageChanged starts the thread.
 */
package com.daltavan.cg.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltavan.cg.appstore.app.MyApplication;
import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.domain.AppInfo;
import com.daltavan.cg.appstore.utils.AppUtil;
import com.daltavan.cg.appstore.utils.Constants;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PackageReceiver extends BroadcastReceiver {
	private MyApplication app;
	private String operation = "";
	private List<AppInfo> serverInfos;

	@Override
	public void onReceive(Context context, Intent intent) {
		app = (MyApplication) context.getApplicationContext();
		// For intent data "package:com.example.x" this yields "com.example.x".
		String packageName = intent.getData().getEncodedSchemeSpecificPart();
		//排除本应用
		if (packageName.equals(context.getPackageName())) {
			return;
		}
		//更新列表
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			app.getInstalledPkgs().add(packageName);
			app.getPack_version().put(packageName, AppUtil.getVersionName(context, packageName));
			// For example, adding com.example.x gives
			// [{'packagename':'com.example.x','change':'1'}], and the removal branch below uses
			// '2'. For any other action, operation keeps its previous value.
			operation = "[{'packagename':'" + packageName + "','change':'1'}]";
		}

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			app.getInstalledPkgs().remove(packageName);
			app.getPack_version().remove(packageName);
			operation = "[{'packagename':'" + packageName + "','change':'2'}]";
		}
		serverInfos = Dao.getInstance(context).getServerApp();
		sendPackageChanged(context, packageName);
	}

	/**
	 * 包含Server相关的应用时通知list广播
	 */
	private void sendPackageChanged(Context context, String packageName) {
		// Each matching entry triggers its own broadcast and report thread, so duplicate entries
		// for one package send duplicate reports.
		for (AppInfo info : serverInfos) {
			if (info.getPackageName().equals(packageName)) {
				context.sendBroadcast(new Intent(Constants.PACKAGECHANGED));
				new Thread(new UpdateRunnable()).start();
			}
		}
	}

	/**
	 * 通知服务器应用包的变更
	 */
	class UpdateRunnable implements Runnable {

		@Override
		public void run() {
			try {
				String url = Constants.SERVER_URL;
				String username = app.getUsername();
				String password = app.getPassword();
				String cmd = Constants.CMD_REPORT;
				OkHttpClient client = new OkHttpClient.Builder()
						// 创建OKHttpClient对象
						.connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

				RequestBody requestBody = new FormBody.Builder() // 创建表单请求体
						.add("username", username).add("password", password).add("cmd", cmd)
						.add("operation", operation).build();
				Request request = new Request.Builder() // 创建Http请求
						.url(url).post(requestBody).build();
				Response response = client.newCall(request).execute();//发送请求
				if (response.isSuccessful()) {
					// The body is read and discarded. Only the success check gates this read, and
					// close() then releases the response.
					response.body().string();
				}
				response.close();
			} catch (Exception e) {
				// Network or server failures are only printed, and nothing retries the report.
				e.printStackTrace();
			}
		}
	}
}
