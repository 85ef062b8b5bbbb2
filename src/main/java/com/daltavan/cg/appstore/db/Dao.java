/*
 * Keeps a local copy of the server's app catalogue in the server_app table, through a singleton
 * over DBHelper. insertServerApp upserts rows by package name. getServerApp and
 * getForceDownServerApp rebuild AppInfo objects and decode the pics column from its list-string
 * form. updateUninstall and getAppName take comma-separated package names and build an IN clause
 * with one placeholder per name. getAppInfosByType and getApp load every row through getServerApp
 * and filter in memory. Each method opens and closes its own database.
 */
package com.daltavan.cg.appstore.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltavan.cg.appstore.domain.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Dao {

	private DBHelper dbHelper;
	private static Dao dao;

	private Dao(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * Keeps the Context from the first call. Later calls ignore their argument and get the same
	 * object.
	 */
	public static Dao getInstance(Context context) {
		if (dao == null)
			dao = new Dao(context);
		return dao;

	}

	public void insertServerApp(List<AppInfo> serverAppLatest) {

		// Existing package names are loaded first so each incoming app can be routed to either the
		// update or the insert statement.
		List<String> packageNames = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select distinct packagename from server_app";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String packageName = cursor.getString(0);
			packageNames.add(packageName);
		}
		cursor.close();

		String sqlInsert = "insert into server_app (appid,appname,packagename,versionname,appsize,iconurl,appurl,description,type,pics,force,uninstall) values (?,?,?,?,?,?,?,?,?,?,?,?)";
		String sqlUpdate = "update server_app set appname=?,versionname=?,appsize=?,iconurl=?,appurl=?,description=?,type=?,pics=?,force=?,uninstall=? where packagename=?";
		// The whole batch runs in one transaction, so its writes commit together.
		db.beginTransaction();
		for (AppInfo info : serverAppLatest) {
			// packageNames is not updated inside the loop, so two incoming entries that share a
			// new package name both take the insert branch.
			if (packageNames.contains(info.getPackageName())) {
				// Argument order follows sqlUpdate, with the package name last because it fills
				// the WHERE placeholder.
				Object[] bindArg = { info.getAppName(),
						info.getServerVersionName(), info.getAppSize(),
						info.getIconUrl(), info.getAppUrl(),
						info.getDescription(), info.getType(),
						info.getPicUrls(), info.isForce(), info.isUnInstall(),
						info.getPackageName() };
				// An update leaves appid untouched, so a row keeps the appid it was first inserted
				// with.
				db.execSQL(sqlUpdate, bindArg);
			} else {
				// Argument order follows the column list in sqlInsert, starting with appid.
				Object[] bindArg = { info.getId(), info.getAppName(),
						info.getPackageName(), info.getServerVersionName(),
						info.getAppSize(), info.getIconUrl(),
						info.getAppUrl(), info.getDescription(),
						info.getType(), info.getPicUrls(), info.isForce(),
						info.isUnInstall() };
				db.execSQL(sqlInsert, bindArg);
			}
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

	}

	/**
	 * This is the only synchronized method, and it locks on the Dao singleton.
	 */
	public synchronized List<AppInfo> getServerApp() {

		List<AppInfo> infos = new ArrayList<AppInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from server_app";
		Cursor cursor = db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			String appid = cursor.getString(cursor.getColumnIndex("appid"));
			String appName = cursor.getString(cursor.getColumnIndex("appname"));
			String packagename = cursor.getString(cursor.getColumnIndex("packagename"));
			String versionname = cursor.getString(cursor.getColumnIndex("versionname"));
			String appsize = cursor.getString(cursor.getColumnIndex("appsize"));
			String iconurl = cursor.getString(cursor.getColumnIndex("iconurl"));
			String appurl = cursor.getString(cursor.getColumnIndex("appurl"));
			String description = cursor.getString(cursor.getColumnIndex("description"));
			String pics = cursor.getString(cursor.getColumnIndex("pics"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			String uninstall = cursor.getString(cursor.getColumnIndex("uninstall"));

			AppInfo info = new AppInfo();
			info.setId(appid);
			info.setAppName(appName);
			info.setPackageName(packagename);
			info.setServerVersionName(versionname);
			info.setAppSize(appsize);
			info.setIconUrl(iconurl);
			info.setAppUrl(appurl);
			info.setDescription(description);
			// pics 以列表的 toString 形式保存，去掉两端的方括号
			pics = pics.substring(1, pics.length() - 1);
			// Example: "[a, b]" becomes "a, b" and then ["a", "b"]. "[]" gives a list holding one
			// empty string.
			info.setPicUrls(Arrays.asList(pics.split(", ")));
			info.setType(type);
			// Only the text "1" sets the flag true and any other text sets it false. A NULL column
			// leaves the AppInfo default in place.
			if (uninstall != null) {
				boolean isUninstall = uninstall.equals("1") ? true : false;
				info.setUnInstall(isUninstall);
			}
			infos.add(info);
		}
		cursor.close();
		db.close();
		return infos;
	}

	public void updateUninstall(String content) {
		// Example: "a,b" becomes ["a","b"] and then "?,?,''", where the trailing '' keeps the
		// clause valid after the final comma.
		String[] packageNames = content.split(",");
		StringBuilder sb = new StringBuilder();
		for (String s : packageNames) {
			sb.append("?,");
		}
		sb.append("''");

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String sql = "update server_app set uninstall=1 where packagename in ("
				+ sb.toString() + ")";
		// The placeholder count equals the array length, so every name is bound as a parameter and
		// none is pasted into the SQL.
		db.execSQL(sql, packageNames);
		db.close();

	}

	public List<AppInfo> getForceDownServerApp() {

		List<AppInfo> infos = new ArrayList<AppInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Rows whose force or uninstall value is NULL are not selected, because NULL never equals
		// a number.
		String sql = "select * from server_app where force=1 and uninstall=0";
		Cursor cursor = db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			String appid = cursor.getString(cursor.getColumnIndex("appid"));
			String appName = cursor.getString(cursor.getColumnIndex("appname"));
			String packagename = cursor.getString(cursor.getColumnIndex("packagename"));
			String versionname = cursor.getString(cursor.getColumnIndex("versionname"));
			String appsize = cursor.getString(cursor.getColumnIndex("appsize"));
			String iconurl = cursor.getString(cursor.getColumnIndex("iconurl"));
			String appurl = cursor.getString(cursor.getColumnIndex("appurl"));
			String description = cursor.getString(cursor.getColumnIndex("description"));
			String pics = cursor.getString(cursor.getColumnIndex("pics"));

			AppInfo info = new AppInfo();
			info.setId(appid);
			info.setAppName(appName);
			info.setPackageName(packagename);
			info.setServerVersionName(versionname);
			info.setAppSize(appsize);
			info.setIconUrl(iconurl);
			info.setAppUrl(appurl);
			info.setDescription(description);
			// Decodes pics the same way as getServerApp. type and uninstall are not copied into
			// these AppInfo objects.
			pics = pics.substring(1, pics.length() - 1);
			info.setPicUrls(Arrays.asList(pics.split(", ")));
			infos.add(info);
		}
		cursor.close();
		db.close();
		return infos;
	}

	/**
	 * Uses the same placeholder scheme as updateUninstall. Package names with no row are simply
	 * missing from the result, so it can be shorter than the input.
	 */
	public List<String> getAppName(String content) {
		String[] packageNames = content.split(",");
		StringBuilder sb = new StringBuilder();
		for (String s : packageNames) {
			sb.append("?,");
		}
		sb.append("''");
		List<String> appNames = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select appname from server_app where packagename in ("
				+ sb.toString() + ")";
		Cursor cursor = db.rawQuery(sql, packageNames);

		while (cursor.moveToNext()) {
			String appName = cursor.getString(cursor.getColumnIndex("appname"));
			appNames.add(appName);
		}
		cursor.close();
		db.close();
		return appNames;
	}

	public List<String> getUnistallAppUrl() {

		List<String> urls = new ArrayList<String>();

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Selects the rows flagged by updateUninstall, or by insertServerApp when an app's
		// isUnInstall was bound as 1.
		String sql = "select appurl from server_app where uninstall=1";
		Cursor cursor = db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			String url = cursor.getString(cursor.getColumnIndex("appurl"));
			urls.add(url);
		}
		cursor.close();
		db.close();

		return urls;
	}

	/**
	 * 按类型筛选服务器应用
	 * 
	 * @param requestType，应用类型
	 * @return，该类型的应用集合
	 */
	public List<AppInfo> getAppInfosByType(int requestType) {
		// Loads the full table through getServerApp, so this call also takes that method's lock.
		List<AppInfo> serverInfos = getServerApp();
		List<AppInfo> apps = new ArrayList<AppInfo>();
		for (AppInfo info : serverInfos) {

			if (info.getType() == requestType) {
				apps.add(info);
			}
		}
		return apps;
	}

	public String getApp() {
		List<AppInfo> serverInfos = getServerApp();
		String url = "";
		// The loop does not stop at a match, so if several rows carry the hard-coded name, the
		// last one's URL is returned. If none does, the result is "".
		for (int i = 0; i < serverInfos.size(); i++) {
			if ("执法城管通".equals(serverInfos.get(i).getAppName())) {
				url = serverInfos.get(i).getAppUrl();
			}
		}
		return url;

	}

}
