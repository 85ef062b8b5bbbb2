/*
 * Started service that turns the app_name and apk_url extras into a TaskBean and hands it to
 * DownUtil's shared instance. Binding is not supported, and onBind returns null.
 */
package com.daltavan.cg.appstore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daltavan.cg.appstore.domain.TaskBean;
import com.daltavan.cg.appstore.utils.DownUtil;

/**
 * 软件升级：按app_name和apk_url下载安装包，下载完成后由DownUtil安装
 */
public class UpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		TaskBean task = new TaskBean();
		task.setName(intent.getStringExtra("app_name"));
		task.setUrl(intent.getStringExtra("apk_url"));
		DownUtil.getInstance(this).down(task);
		// Returns Service's default start mode; nothing here stops the service.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
