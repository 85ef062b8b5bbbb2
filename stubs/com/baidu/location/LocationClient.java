package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the location SDK's client (a device service this machine lacks). Nothing starts
 * it, so it reports nothing.
 */
public class LocationClient {

	private BDLocationListener listener;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void stop() {
		listener = null;
	}
}
