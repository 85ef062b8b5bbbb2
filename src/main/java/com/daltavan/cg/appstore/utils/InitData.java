/*
 * Runs one sync with the app store server on its own thread. It posts the saved username, password
 * and last sync time, parses the JSON reply into AppInfo records and saves them through Dao. It
 * then passes a non-empty "unread" field to Dao.updateUninstall and stores the server's time for
 * the next request. Every path ends by sending message 290 to the handler, and because the stored
 * time is written last, a failed run sends the old time again. deleteApkFile is separate and
 * removes cached APK files for a package.
 */
package com.daltavan.cg.appstore.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.domain.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitData extends Thread {
	private Context context;
	/**
	 * May be null, in which case sendMsg sends nothing.
	 */
	private Handler h;
	private ApnManager apnManager;

	public InitData(Context context, Handler h) {
		this.context = context;
		this.h = h;
		apnManager = ApnManager.getInstance(context);
	}

	@Override
	public void run() {
		getDataFromServer();
	}

	private void getDataFromServer() {
		try {
			String url = Constants.SERVER_URL;
			String username = apnManager.getSharedPreferenceString("username");
			String password = apnManager.getSharedPreferenceString("password");
			long time = apnManager.getSharedPreferenceLong("time");
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(10, TimeUnit.SECONDS)
					.build();
			RequestBody requestBody = new FormBody.Builder()
					.add("username", username)
					.add("password", password)
					.add("time", time + "")
					.add("cmd", Constants.CMD_INIT_DATA).build();
			Request request = new Request.Builder().url(url)
					.post(requestBody).build();
			Response response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				String responseData = response.body().string();
				if (!TextUtils.isEmpty(responseData)) {
					JSONObject obj = new JSONObject(responseData);
					// A missing key or a bad number throws here or further down. That skips the
					// whole batch and leaves the saved time unchanged.
					long server_time = Long.parseLong(obj.getString("time"));
					JSONArray array = obj.getJSONArray("data");
					String unRead = obj.getString("unread");

					List<AppInfo> serverApps = new ArrayList<AppInfo>();// 保存最新发布的应用到数据库
					String serverIp = Constants.SERVER_IP;
					for (int i = 0; i < array.length(); i++) {
						JSONObject subObj = array.getJSONObject(i);
						String appsize = subObj.getString("appsize");
						String resid = subObj.getString("resid");
						String versionname = subObj.getString("versionname");
						String packagename = subObj.getString("packagename");
						String appurl = subObj.getString("appurl");
						String iconurl = subObj.getString("iconurl");
						// Every occurrence of SERVER_IP_CG in the URLs is replaced by SERVER_IP.
						appurl = appurl.replace(Constants.SERVER_IP_CG, serverIp);
						iconurl = iconurl.replace(Constants.SERVER_IP_CG, serverIp);
						String type = subObj.getString("type");
						String description = subObj.getString("description");
						String appname = subObj.getString("appname");
						String force = subObj.getString("force");
						boolean autopush = false;
						if (force.equals("autopush")) {
							autopush = true;
						}
						// Picture URLs are stored in order from resPic1 to resPic4, even though
						// they are read in reverse.
						List<String> pics = new ArrayList<String>();
						String resPic4 = subObj.getString("resPic4");
						String resPic3 = subObj.getString("resPic3");
						String resPic2 = subObj.getString("resPic2");
						String resPic1 = subObj.getString("resPic1");
						pics.add(resPic1);
						pics.add(resPic2);
						pics.add(resPic3);
						pics.add(resPic4);
						AppInfo info = new AppInfo();
						info.setAppSize(appsize);
						info.setId(resid);
						info.setServerVersionName(versionname);
						info.setPackageName(packagename);
						info.setAppUrl(appurl);
						info.setIconUrl(iconurl);
						// A non-numeric type throws NumberFormatException, which drops every app
						// in this reply, not just this one.
						info.setType(Integer.parseInt(type));
						info.setPicUrls(pics);
						info.setDescription(description);
						info.setAppName(appname);
						info.setForce(autopush);
						info.setUnInstall(false);
						serverApps.add(info);
					}

					// 保存集合到数据库
					if (array.length() > 0) {
						Dao.getInstance(context).insertServerApp(serverApps);
					}

					if (!TextUtils.isEmpty(unRead)) {
						Dao.getInstance(context).updateUninstall(unRead);
					}

					sendMsg(290);

					// 保存服务器数据库最后的时间
					apnManager.saveSharedPreferenceLong("time", server_time);
				} else {
					sendMsg(290);
				}
			} else {
				// A response with a failed status is closed before the handler is told.
				response.close();
				sendMsg(290);
			}
		} catch (Exception e) {
			sendMsg(290);
			e.printStackTrace();
		}
	}

	/**
	 * For each app name that Dao lists for the package, deletes the matching APK from both APKPATH
	 * and FORCEAPK. Missing paths and directories are skipped, and the result of delete is not
	 * checked.
	 */
	public void deleteApkFile(String packageName) {
		List<String> appNames = Dao.getInstance(context).getAppName(packageName);
		if (appNames.size() > 0) {
			for (String appName : appNames) {
				File f = new File(Constants.APKPATH + File.separator + appName
						+ ".apk");

				if (f.exists() && f.isFile()) {
					f.delete();
				}

				File f2 = new File(Constants.FORCEAPK + File.separator + appName
						+ ".apk");
				if (f2.exists() && f2.isFile()) {
					f2.delete();
				}
			}
		}
	}

	private void sendMsg(int what) {
		if (h != null) {
			h.sendEmptyMessage(what);
		}
	}
}
