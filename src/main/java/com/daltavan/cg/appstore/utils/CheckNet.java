/*
 * Reports whether there is an active network that Android marks available, and gives false when no
 * network is active.
 */
package com.daltavan.cg.appstore.utils;

import android.content.Context;
import android.net.ConnectivityManager;

/**  
 * 手机网络状态检查
 */
public class CheckNet {
	
	public static boolean GetNetStatus(Context context) {
		boolean bNetSataus = false;
		
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (conn.getActiveNetworkInfo() !=null)	{
			bNetSataus = (conn.getActiveNetworkInfo().isAvailable());	
		}
		
		return bNetSataus;
	}
	
}
