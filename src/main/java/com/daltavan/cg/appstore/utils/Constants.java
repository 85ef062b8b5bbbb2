/*
 * Collects storage paths under external storage, server and push endpoints, command codes,
 * broadcast actions, handler and push command codes and category ids. It also provides small
 * display helpers: converting dip to pixels, reading the screen width and rendering a view into a
 * bitmap. The paths and SERVER_IP are computed once when the class loads, and SERVER_URL is built
 * from SERVER_IP. Setting the cg.server.ip system property before first use therefore changes
 * both.
 */
package com.daltavan.cg.appstore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

public class Constants {
	
	/**
	 * Resolved from external storage when the class loads. APKPATH, PICPATH, ERRORPATH and
	 * FORCEAPK are subfolders of it; ICONATH builds the same base path separately and ends in
	 * /cgStore/icon.
	 */
	public static final String SAVEDIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/cgStore";
	public static final String APKPATH=SAVEDIR+"/apk";
	public static final String ICONATH=Environment.getExternalStorageDirectory().getAbsolutePath()+"/cgStore/icon";
	public static final String PICPATH=SAVEDIR+"/pic";
	public static final String ERRORPATH=SAVEDIR+"/error";
	public static final String FORCEAPK=SAVEDIR+"/force";
	
	public static final String IP1 ="http://10.249.24.120:8080";
	
	public static final String APP_URL = IP1+"/cgpad/index/login";
	
	public static final String DETAIL_URL = IP1+"/cgpad/webservice/govInfos/detailInfos";
	/**
	 * The push addresses and ports are non-final, so they can be reassigned at runtime; each has a
	 * _CG counterpart that holds its own value.
	 */
	public static String PUSH_SERVER_IP = "172.28.48.12";
	public static String PUSH_SERVER_IP_CG = "10.249.0.77";
	public static String SERVER_PORT = "9966";
	public static String SERVER_PORT_CG = "9966";
	public static String PUSH_PORT = "9999";
	public static String PUSH_PORT_CG = "9999";
	
	public static final int DELAY_CONNECT_PUSH = 5;
	public static final String CMD_NEW_LOGIN = "9";
	public static final String CMD_LOGIN = "0";
	public static final String CMD_INIT_DATA = "1";
	public static final String CMD_REPORT = "7";
	public static final String CMD_LOCATION = "8";
	public static final String DOWNFINISHED="com.daltavan.cg.downfinished";
	public static final String PACKAGECHANGED="com.daltavan.cg.packagechanged";
	
	public static final String SERVER_URL_CG = "http://10.249.24.86:7039/mgp/client/doreq";
	public static final String SERVER_IP_CG = "10.249.24.86";
	/**
	 * Read once, when the class loads, from the cg.server.ip system property, falling back to the
	 * built-in default.
	 */
	public static final String SERVER_IP = System.getProperty("cg.server.ip", "172.28.48.3");
	public static final String SERVER_URL = "http://" + SERVER_IP + ":7039/mgp/client/doreq";
	public static final String NOTICE_URL_CG = "http://10.249.0.77:5000/sssc/msg/getNewMsgs";
	public static final String NOTICE_URL = "http://172.28.48.12:5000/sssc/msg/getNewMsgs";
	public static final int HANDLER_UPDATE = 1;
	public static final int HANDLER_NO_UPDATE = 2;
	public static final int HANDLER_NO_RESPONSE = 3;
	
	public static final int NEW_MESSAGE = 4;
	public static final int LOCATION_UPDATE = 4;
	
	public static final int PUSH_COMMAND_UPDATE = 0;
	public static final int PUSH_COMMAND_FORCEAPP = 1;
	public static final int PUSH_COMMAND_NOTICE = 2;
	public static final int PUSH_COMMAND_UNINSTALL = 3;
	
	public static final int TYPE_OFFICE = 1;    
	public static final int TYPE_DUCHA = 2;
	public static final int TYPE_FENXI = 3;
	public static final int TYPE_OTHER = 4;
	
	public static final String NET_TYPE = "1";
	public static final String NET_TYPE_CG = "2";
	public static final String NET_TYPE_JXW = "1";
	
	/**
	 * Multiplies dip by the screen density and adds 0.5 before truncating to int, which rounds to
	 * the nearest pixel. For example, 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int dip2px(Context context, float dipValue){
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dipValue * scale + 0.5f);
	}
	public static int getScreenWidth(Context context){  
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width in pixels taken from the current resources' display metrics.
		return dm.widthPixels;
    }  
	
	/**将用v创建的View转换成相同大小的Bitmap*/
	public static Bitmap convertToBitmap(View v){  
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw. RGB_565 has no alpha channel, so transparent areas of the view come out opaque.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);  
		Canvas canvas = new Canvas(bitmap);  
		v.draw(canvas);  
		return bitmap;
	}  
}
