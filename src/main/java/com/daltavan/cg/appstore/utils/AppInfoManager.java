/*
 * Launches another installed app and checks whether a package is installed, through an eagerly
 * created singleton. startApp works on a new thread and tries up to three launch intents in turn,
 * falling back when one finds no activity. A final failure is reported by a toast posted to the
 * main thread.
 */
package com.daltavan.cg.appstore.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.widget.Toast;

import java.util.List;

public class AppInfoManager {

	
	private static AppInfoManager instance = new AppInfoManager();
	
	public static AppInfoManager getInstance(){
		return instance;
	}
	
	private AppInfoManager(){}
	
	/**
	 * First tries an intent whose action and package are both packageName, with a cg: data URI and
	 * the stored phone number as the username extra. Only if no activity handles it does it fall
	 * back to the package's launch intent, then to the first ACTION_MAIN activity found for the
	 * package. FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
	 */
	public void startApp(final Context context,final String packageName){
		new Thread(){

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setData(Uri.parse("cg:"));
				intent.setAction(packageName);
				intent.setPackage(packageName);
				intent.putExtra("username", LocalDataManager.getPhoneNumber(context));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				}catch(ActivityNotFoundException e){
					PackageManager pm = context.getPackageManager();
					Intent queryIntent = pm.getLaunchIntentForPackage(packageName);
					// Null means the package manager found no launch activity for this package.
					if(queryIntent != null){
						try {
							context.startActivity(queryIntent);
						}catch(ActivityNotFoundException e2){
							showLaunchFailed(context);
						}
					}else {
						Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
						resolveIntent.setPackage(packageName);
						List<ResolveInfo> rApps = pm.queryIntentActivities(resolveIntent, 0);
						if(rApps != null && !rApps.isEmpty()){
							ResolveInfo ri = rApps.iterator().next();
							if (ri != null) {
							      String className = ri.activityInfo.name;
							      Intent mIntent = new Intent(Intent.ACTION_MAIN);
							      mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							      mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							      ComponentName cn = new ComponentName(packageName, className);
							      mIntent.setComponent(cn);
							      try {
							      	context.startActivity(mIntent);
									} catch (ActivityNotFoundException | AndroidRuntimeException e3) {
										showLaunchFailed(context);
									}
							    }
						}else {
							showLaunchFailed(context);
						}
					}
				}
			
			}
			
		}.start();
	}

	// Toast 必须在主线程显示
	private void showLaunchFailed(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "无法启动该应用", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * A missing package throws NameNotFoundException, which is printed and gives false.
	 */
	public boolean isInstalled(Context context,String packageName){
		PackageInfo info = null;
		try{
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return info != null;
	}
}
