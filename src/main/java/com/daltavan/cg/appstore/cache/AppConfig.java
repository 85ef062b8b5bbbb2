/*
 * Holds app-wide settings in one instance that is created when the class loads and never replaced.
 * Static fields hold network state, screen size, version strings and package flags, and they are
 * shared no matter how they are reached. Instance fields hold cache lifetimes and behaviour flags,
 * and they are read through getInstance(). Only the two network getters take a lock, and they lock
 * on that single instance. Every other accessor reads or writes without synchronization.
 */
package com.daltavan.cg.appstore.cache;

import com.daltavan.cg.appstore.domain.OverPassInfo;

import java.util.ArrayList;

/**
 * 软件配制文件，里面的数据从启动时开，系状到过后，就一直存在，不会消失
 *
 */
public final class AppConfig {

	private AppConfig() {
	}

	/**
	 * Built eagerly during class initialization, so getInstance never returns null and needs no
	 * locking of its own.
	 */
	private static AppConfig instance = new AppConfig();

	public static AppConfig getInstance() {
		return instance;
	}

	private static boolean isInit = false;

	private static boolean checkautoShow = true;
	// --展示图标
	private static boolean checkicon = true;
	// --展示图片
	private static boolean checkpic = true;
	// --开机一键安装
	private static boolean checkauto = true;
	// --在程序初次加载时，清理缓存
	private static boolean autoClearCache = false;

	// 同时只供下载3个应用
	private static int downcount = 3;
	// 图片大小上限5
	private static int filesize = 5;
	private static boolean isWifi = false;
	private static boolean isNetConnetion = true;

	private static boolean canDownNotWifi = true;

	private static boolean playSoundDownFinished = true;
	/** SD卡是否存在 */
	private static boolean isExistsSDCard = true;

	private static String softVersion = "1.1.3.5";
	private static String setupID = "sjly1.1.3.5";// setupID = setupID和softVersion连起来
	private static String phoneSn = "";
	private static String phoneNum = "";

	private static int phoneWidth = 0;
	private static int phoneHeight = 0;

	private static String cmNetType = "";
	private static String phoneNetType = "";
	
	private static String overPassPackageName = "";
	
	private static boolean refreshLocalPackage = false;
	
	private static boolean packageRemove = false;
	
	private static ArrayList<OverPassInfo> overPassPackagelist = null;


	/**
	 * packageRemove is static, so a value set here is seen through any path that reads it, without
	 * synchronization.
	 */
	public static boolean isPackageRemove() {
		return packageRemove;
	}

	public static void setPackageRemove(boolean packageRemove) {
		AppConfig.packageRemove = packageRemove;
	}

	public static boolean isRefreshLocalPackage() {
		return refreshLocalPackage;
	}

	/**
	 * Static like packageRemove, so the flag is shared by every caller and is not tied to the
	 * instance.
	 */
	public static void setRefreshLocalPackage(boolean refreshLocalPackage) {
		AppConfig.refreshLocalPackage = refreshLocalPackage;
	}

	/**
	 * Maps null to "" so callers of getSoftVersion and getphoneSn can compare or concatenate the
	 * result without a null check.
	 */
	private String getEmptyStringIfNull(String value) {
		return (value == null ? "" : value);
	}

	/**
	 * The monitor is the singleton itself, which is the same object getInstance() hands to
	 * callers.
	 */
	boolean getIsNetConnetion() {
		synchronized(this) {
			return isNetConnetion;
		}
	}

	boolean getIsWifi() {
		synchronized(this) {
			return isWifi;
		}
	}

	/**
	 * These package-private getters are visible only inside the cache package.
	 */
	int getPhoneHeight() {
		return phoneHeight;
	}

	int getPhoneWidth() {
		return phoneWidth;
	}

	/**
	 * Unlike getSoftVersion, this returns the raw field with no null-to-empty mapping.
	 */
	String getSetupID() {
		return setupID;
	}

	String getSoftVersion() {
		return getEmptyStringIfNull(softVersion);
	}

	String getphoneSn() {
		return getEmptyStringIfNull(phoneSn);
	}

	/**
	 * 1000 * 60 * 30 = 1,800,000 ms, i.e. 30 minutes. The product fits in an int before it is
	 * widened to long.
	 */
	private long listCacheTime = 1000 * 60 * 30;
	private long detailCacheTime = 1000 * 60 * 30;

	/**
	 * Starts true and changes only through setFirstRunning.
	 */
	private boolean isFirstRunning = true;

	private boolean isClear = false;
	
	private boolean isWeb = false;
	
	/**
	 * Defaults to true; callers read it through isFilterInstalledApp on the singleton.
	 */
	private boolean filterInstalledApp = true;

	public boolean isFilterInstalledApp() {
		return filterInstalledApp;
	}

	public void setFilterInstalledApp(boolean filterInstalledApp) {
		this.filterInstalledApp = filterInstalledApp;
	}

	public boolean isWeb() {
		return isWeb;
	}

	public void setWeb(boolean isWeb) {
		this.isWeb = isWeb;
	}

	public boolean isClear() {
		return isClear;
	}

	public void setClear(boolean isClear) {
		this.isClear = isClear;
	}

	public boolean isFirstRunning() {
		return isFirstRunning;
	}

	public void setFirstRunning(boolean isFirstRunning) {
		this.isFirstRunning = isFirstRunning;
	}

	public long getDetailCacheTime() {
		return detailCacheTime;
	}

	public void setDetailCacheTime(long detailCacheTime) {
		this.detailCacheTime = detailCacheTime;
	}

	public long getListCacheTime() {
		return listCacheTime;
	}

	public void setListCacheTime(long listCacheTime) {
		this.listCacheTime = listCacheTime;
	}

}
