package com.baidu.location;

/**
 * Stand-in for the location SDK's listener (a device service this machine lacks).
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
