/*
 * Static helpers that read package data from PackageManager into sets, maps and AppInfo objects.
 * The three bulk methods scan every installed package and keep only those without FLAG_SYSTEM.
 * Each builds a different result: package names, name-to-version pairs, or full AppInfo records
 * with label, icon, size and date. Single-package helpers look up one installed package or an APK
 * file on disk. The icon and version lookups share a static PackageManager cached from the first
 * Context passed.
 */
package com.daltavan.cg.appstore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.daltavan.cg.appstore.domain.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppUtil {

	/**
	 * Cached on first use by getAppIcon or getVersionName; the other methods fetch their own
	 * PackageManager.
	 */
	static PackageManager pm = null;
	
	public static Set<String> getInstalledPackageName(Context context){

		List<PackageInfo> packs = context.getPackageManager()
				.getInstalledPackages(0);

		Set<String> packageNameList = new HashSet<String>();
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			ApplicationInfo info = p.applicationInfo;
			//过滤系统默认应用
			// 非系统应用
			// The masked value is 0 or FLAG_SYSTEM. So <= 0 keeps only packages without the flag,
			// and updated system apps are excluded too.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				String appName = info.packageName;
				packageNameList.add(appName);
			}
		}
		return packageNameList;

	}
	
	public static Map<String,String> getPackageAndVersion(Context context){
		List<PackageInfo> packs = context.getPackageManager()
				.getInstalledPackages(0);
		Map<String,String> pack_version = new HashMap<>();
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			ApplicationInfo info = p.applicationInfo;
			// 非系统应用
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				String packageName = info.packageName;
				String versionName = p.versionName;
				pack_version.put(packageName,versionName);
			}
		}
		return pack_version;
	}
	
	public static List<AppInfo> getInstalledApps(Context context) {

		PackageManager pckMan = context.getPackageManager();
		List<PackageInfo> packs = pckMan
				.getInstalledPackages(0);

		List<AppInfo> myApps = new ArrayList<AppInfo>();
		for (int i = 0; i < packs.size(); i++) {
			// Created for every package but only added when the package passes the system filter.
			AppInfo appInfo = new AppInfo();
			PackageInfo p = packs.get(i);
			ApplicationInfo info = p.applicationInfo;
			// 非系统应用
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				//应用程序自定义的应用名称在程序中的名字
				String appName = info.loadLabel(pckMan).toString();
				String packageName = info.packageName;
				String versionName = p.versionName;
				// Size is the APK length in KiB, truncated. The cast applies to length() before
				// the division, so a 1,500,000-byte file gives 1500000 / 1024 = 1464.
				int appSize = (int) new File(info.publicSourceDir).length() / 1024;
				// Date is the APK file's last-modified time, formatted in GMT by Date.toGMTString.
				String date = new Date(new File(info.publicSourceDir).lastModified()).toGMTString();
				appInfo.setAppIcon(p.applicationInfo.loadIcon(context.getPackageManager()));
				appInfo.setAppName(appName);
				appInfo.setPackageName(packageName);
				appInfo.setServerVersionName(versionName);
				appInfo.setAppSize(appSize+"");
				appInfo.setDate(date);
				myApps.add(appInfo);
			}
		}
		return myApps;

	}
	
	/**
	 * Fills both server and local version with the installed version name. For an unknown package
	 * the exception is printed and an AppInfo with none of these fields set is returned, not null.
	 */
	public static AppInfo getAppInfo(Context c,String packageName){
		PackageManager pckMan = c.getPackageManager();
		AppInfo info = new AppInfo();
		try {
			ApplicationInfo applicationInfo = pckMan.getApplicationInfo(packageName, 0);
			PackageInfo packageInfo = pckMan.getPackageInfo(packageName, 0);
			String versionName = packageInfo.versionName;
			int appSize = (int) new File(applicationInfo.publicSourceDir).length() / 1024;
			String date = new Date(new File(applicationInfo.publicSourceDir).lastModified()).toGMTString();
			info.setServerVersionName(versionName);
			info.setLocalVersionName(versionName);
			info.setAppSize(appSize+"");
			info.setDate(date);
			info.setPackageName(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * An unknown package gives a fresh empty PackageInfo rather than null, so getVersionName
	 * returns a null versionName instead of throwing.
	 */
	public static PackageInfo getPackageInfo(Context c,String packageName){
		PackageManager pckMan = c.getPackageManager();
		PackageInfo packageInfo = new PackageInfo();
		try {
			packageInfo = pckMan.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}
	
	/**
	 * Reads an APK file that need not be installed. Returns null when the archive cannot be
	 * parsed; otherwise sets name, package, local version and icon.
	 */
	public static AppInfo getUninstallAppInfo(Context context, String filePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		AppInfo appInfo = null;
		if (info != null) {
			appInfo = new AppInfo();
			ApplicationInfo applicationInfo = info.applicationInfo;
			String appName = pm.getApplicationLabel(applicationInfo).toString();// 得到应用名
			String packageName = applicationInfo.packageName; // 得到包名
			String versionName = info.versionName; // 得到版本名
			Drawable icon = pm.getApplicationIcon(applicationInfo); // 得到图标信息

			appInfo.setAppName(appName);
			appInfo.setPackageName(packageName);
			appInfo.setLocalVersionName(versionName);
			appInfo.setAppIcon(icon);
		}
		return appInfo;
	}
	


	/**
	 * 根据包名获取图标
	 * 
	 * @throws PackageManager.NameNotFoundException
	 * */
	public static Drawable getAppIcon(Context context,String packageName) throws PackageManager.NameNotFoundException {
		// Uses the cached PackageManager, so the context only matters on the first call; a missing
		// package throws to the caller.
		if(pm==null)
			pm = context.getPackageManager();
			return pm.getApplicationIcon(packageName);// 得到图标信息
	}

	/**
	 * 根据包名获取版本
	 * */
	public static String getVersionName(Context context,String packageName) {
		if(pm==null)
			pm = context.getPackageManager();
		// An unknown package yields null here, through getPackageInfo's empty fallback.
		PackageInfo packageInfo = getPackageInfo(context, packageName);
		return packageInfo.versionName;
	}
	

	 
}
