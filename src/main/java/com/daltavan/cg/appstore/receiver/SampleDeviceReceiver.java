package com.daltavan.cg.appstore.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * 设备管理器，启动页请求用户激活
 */
public class SampleDeviceReceiver extends DeviceAdminReceiver {
}
