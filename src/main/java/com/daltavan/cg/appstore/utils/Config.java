/*
 * Holds app-wide constants and mutable static flags for network types, third-party package names,
 * backend command codes, app categories and an APN profile. It also offers static helpers that
 * build settings-screen intents, read this app's own ApplicationInfo, run a shell command through
 * su and ping a host. The static initializer fills GovAppList and derives compareVersion from the
 * SDK string once, when the class loads, and getApnSettingsIntent relies on that value. The
 * helpers share no state beyond these statics and can be called in any order.
 */
package com.daltavan.cg.appstore.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class Config {
	public static final boolean DevelopmentMode = false;

	/**网络类型*/
	public static final int WEILIANWANG = 0;
	public static final int HLWANG = 1;
	public static final int ZHWWANG = 2;
	public static final int WIFI = 3;
	public static final int JXW = 4;

	/**第3方的包名*/
	public static final String packagName1="com.fenghuo.caxmap.client";
	public static final String packagName2="cn.com.cucsi.MobileOA_a";
	public static final String packagName3="com.mapabc.center";
	public static final String packagNameCeShi1="com.fiberhome.exmobi.engineer.client.gwymh";
	/**
	 * Filled once in the static block below, in the order packagName1, packagNameCeShi1,
	 * packagName2, packagName3. The reference is final but the list itself is mutable, so callers
	 * can still change its contents at runtime.
	 */
	public static final List<String> GovAppList=new ArrayList<String>();
	
	
	public static boolean isCheck = true;
	public static boolean isShow = false;
	/**
	 * Raw API level string from Build.VERSION.SDK; the static block compares it as text rather
	 * than as a number.
	 */
	public static String version = Build.VERSION.SDK;
	public static boolean isSupportDevice = true;
	public static final String downPath="/mnt/sdcard/";	
	public static final String cachePath="/mnt/sdcard/zhengwu";

	/**后台交互命令码*/
	public static final String authUserCmd = "0";//认证用户
	public static final String allAppCmd = "1";//请求应用列表
	public static final String noticeCmd = "3";//跟后台交互（即服务器会马上返回给应用反馈命令，如查找新版本）
	public static final String noticeFeedCmd = "4";//后台交互信息服务（即服务器是过段时间再返回，邮件、短信等）

	/**应用类别*/
	public static final String typeOfOffice="0";//办公
	public static final String typeOfTool="1";//工具
	public static final String typeOfAll="-1";//所有类别
	
	/**网络*/
	public static String cg_name="政务网";
	public static String cg_apn="vpdn.bjapn";
	public static final String cg_type="default";
	public static final String cg_current="1";
	public static final String cg_authtype="1";
	public static final String cg_protocol="IP";
	public static final String cg_roaming_protorcol="IP";
	public static final String cg_mnc="";
	public static final String cg_mcc="";
	public static final String cg_numeric="";
	public static final String cg_user="";
	public static final String cg_insert_by = "";
	public static final String cg_password="";
	public static final String cg_server="";
	public static final String cg_mmsproxy="";
	public static final String cg_mmsport="";
	public static final String cg_mmsprotocol="";
	public static final String cg_mmsc="";
	public static final String cg_proxy="";
	public static final String cg_port="";
	public static final String cg_operator="";
	public static final String cg_state="";
	
	/**appid*/
	public static final String appid="123456789";
	
	public static final String open="不支持直接开关,请手动开启数据开关";	
	public static final String close="不支持直接开关,请手动关闭数据开关";	
	
	public static int apnState = 0;

	/**判断系统版本号，低于4.0设置方法设置apn*/
	public static int compareVersion;
	static{
		GovAppList.add(packagName1);
		GovAppList.add(packagNameCeShi1);
		GovAppList.add(packagName2);
		GovAppList.add(packagName3);
		
		
		// The comparison is by string. A one-character level such as "9" gives -1. A two-character
		// level gives compareTo against "14": "10" yields -4 and "17" yields 3. Any other length
		// leaves the default 0, which getApnSettingsIntent treats the same as 14 or later.
		if(version.length()<2){
			compareVersion=-1;
		}else{
			if(version.length()==2){
				compareVersion=version.compareTo("14");
			}
		}
	}
	
	/**广播动作*/
	public static final String updateApnShow = "com.daltavan.updateshow";

	
	/**
	 * Builds an explicit intent for the mobile-data settings screen. When the lowercased model or
	 * manufacturer contains one of the listed substrings, it targets the phone app's Settings
	 * activity; otherwise it targets the settings app's WirelessSettings. The new-task flag lets
	 * it be started from a non-activity context.
	 */
	public static Intent getDataSettingIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);

		ComponentName comp = null;
		// A null model or manufacturer becomes an empty string, so contains() never runs on null.
		String sysVersion = Build.MODEL != null ? Build.MODEL.toLowerCase()
				: "";
		String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER
				.toLowerCase() : "";
		if (sysVersion.contains("nexus")
				|| sysVersion.contains("desire hd")
				|| sysVersion.contains("htc desire")
				|| manufacturer.contains("samsung")) {
			comp = new ComponentName("com.android.phone",
					"com.android.phone.Settings");
		} else {
			comp = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
		}

		intent.setComponent(comp);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}
	
	/**获取接入点的参数设置对应Intent*/
	@SuppressWarnings("deprecation")
	public static Intent getApnSettingsIntent(Context context) {
		Intent intent = new Intent();
		// compareVersion is set in the static block. A value of 0 or above uses the generic
		// wireless-settings action; a value below 0 opens the ApnSettings class of the settings
		// app directly.
		if(compareVersion >= 0){
			intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		}else{
			intent.setClassName("com.android.settings","com.android.settings.ApnSettings");
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	/**获取WIFI设置对应Intent*/
	public static Intent getWifiettingsIntent(Context context) {
		Intent intent = new Intent();
		// Opens the Wi-Fi settings activity by explicit class name, with the new-task flag so it
		// can be launched from outside an activity.
		intent.setClassName("com.android.settings","com.android.settings.wifi.WifiSettings");		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	public static ApplicationInfo getCurrentAppInfo(Context ctx){
		PackageManager pm = ctx .getPackageManager();
		ApplicationInfo ai = null;
		try {
			// Requests shared library files and meta-data for this app's own package. On
			// NameNotFoundException the stack trace is printed and null is returned, so callers
			// must check for null.
			ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES| PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ai;
	}

	public static boolean rootCommand(String command){
		Process process = null;
		DataOutputStream os = null;
		try {
			// Starts a su shell and writes the command followed by exit to its standard input, so
			// the shell ends after that one command; waitFor blocks until it does.
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			// Only an exit status of 0 counts as success. A non-zero status or any exception
			// returns false, and the finally block still closes the stream and destroys the
			// process.
			if (process.waitFor() != 0) {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}
		return true;
	}
	
	
	public static String pingHost(String host){
		String resault="";
		try {
			// Sends a single echo request (-c 1) with the -w limit and blocks until ping exits.
			// Exit status 0 yields "success"; any other status yields "faild".
			Process p = Runtime.getRuntime().exec("ping -c 1 -w 100 "
					+ host);

			// ping的状态
			int status = p.waitFor();
			p.destroy();
			if (status == 0) {
				resault = "success";
			} else {
				resault = "faild";
			}
		} catch (SocketException se) {

		}catch (IOException e) {
		
		}catch (InterruptedException e) {
			
		}
		
		// If exec or waitFor throws, the result keeps its initial value instead of either status
		// word.
		return resault;
	}
}
