/*
 * Base for every screen: onCreate looks up the notification service and registers the activity
 * with MyApplication, and onDestroy unregisters it, so the application's container follows the
 * activities that are alive. Subclasses must let super.onCreate run before they use
 * mNotificationManager or clearAllNotify.
 */
package com.daltavan.cg.appstore.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltavan.cg.appstore.app.MyApplication;

/**
 * 所有界面的基类：登记到<code>MyApplication</code>，以便注销时统一关闭。
 */
public class BaseActivity extends Activity {

	protected NotificationManager mNotificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looked up once per activity; clearAllNotify depends on it being set here.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		((MyApplication) getApplication()).addActivityContainer(this);
	}

	@Override
	protected void onDestroy() {
		((MyApplication) getApplication()).removeActivityFromContainer(this);
		super.onDestroy();
	}

	/**
	 * 清除本应用的所有通知
	 */
	public void clearAllNotify() {
		mNotificationManager.cancelAll();
	}

	/**
	 * 通知栏点击时的默认意图
	 */
	public PendingIntent getDefalutIntent(int flags) {
		// Wraps an empty Intent, with no component or action, under request code 1; the flags are
		// passed straight to PendingIntent.getActivity.
		return PendingIntent.getActivity(this, 1, new Intent(), flags);
	}
}
