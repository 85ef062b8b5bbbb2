/*
 * Manages the device's APN rows through the telephony carriers content provider and records the
 * current network kind, through a lazily created singleton that keeps the first Context it is
 * given. getOperators turns the SIM's IMSI prefix into a carrier constant, and the create, switch,
 * check and open methods branch on it to choose which APN value to look for, insert or make
 * preferred. APN creation and the current-APN checks only run below Ice Cream Sandwich; on newer
 * releases isGovApn reports true and saveNetState records ZHWWANG without looking at the network.
 * getOperators also stores NUMERIC, which createGovApn's mobile branch reads after its own
 * getOperators call. The class also wraps a private "config" SharedPreferences file and
 * reflection-based mobile data calls.
 */
package com.daltavan.cg.appstore.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltavan.cg.appstore.domain.APN;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ApnManager {


	
	private static ApnManager instance = null;
	/**
	 * Only the Context from the first getInstance call is kept for the life of the singleton.
	 */
	private static Context mContext = null;
	
	public static final int ChinaNet = 3;
	public static final int ChinaUnicom = 2;
	public static final int ChinaMobile = 1;
	/**
	 * Both are overwritten by each getOperators call; NUMERIC becomes the numeric column of the
	 * ChinaMobile row that createGovApn inserts.
	 */
	private String IMSI = null;
	private String NUMERIC = null;
	/**
	 * Table of all APN rows; lookups here match its apn or name column.
	 */
	private final static Uri CUR_APN_URI = Uri.parse("content://telephony/carriers");
	/**
	 * Preferred-APN row; updating its apn_id with a row's _id makes that row the preferred APN.
	 */
	private final static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	
	private ApnManager(){
	}
	
	/**
	 * Lazily creates the singleton under the class lock; later callers get the same instance, and
	 * their context argument is ignored.
	 */
	public synchronized static ApnManager getInstance(Context context){
		if(instance == null){
			instance = new ApnManager();
			mContext = context;
		}
		return instance;
	}

	/**
	 * Returns the preferred APN row as an APN, or null on Ice Cream Sandwich and newer, when the
	 * query gives no cursor, or when the cursor is empty. Only the first row is read, and its _id
	 * string is parsed as an int.
	 */
	private APN getCurrentApn() {
		APN apn = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			int type = 1;//运行商类型现在默认1
			Cursor query = mContext.getContentResolver().query(
					PREFERRED_APN_URI,
					new String[] { "_id", "name", "apn", "type" },
					String.valueOf(type), null, "name ASC");
			if (query != null && query.getCount() > 0) {
				query.moveToFirst();
				String _id = query.getString(0);
				String name = query.getString(1);
				String _apn = query.getString(2);
				String _type = query.getString(3);
				apn = new APN();
				apn.setId(Integer.parseInt(_id));
				apn.setApnName(name);
				apn.setApn(_apn);
				apn.setType(_type);
			}
			// The cursor is closed whether or not a row was read.
			if (query != null)
				query.close();
		}
		return apn;
	}

	/**
	 * Starts as true, so on Ice Cream Sandwich and newer the check is skipped and reports true.
	 * Below that, the preferred APN's apn value must equal the value createGovApn inserts for the
	 * detected carrier; ChinaUnicom, an unknown carrier or no preferred APN gives false.
	 */
	public boolean isGovApn() {
		boolean flag = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			int type = getOperators();
			APN apn = getCurrentApn();
			if (apn != null) {
				if (type == ChinaMobile)
					flag = apn.getApn().equals("CGZD-DDN.BJ");
				else if (type == ChinaNet)
					flag = apn.getApn().equals("cg");// 无线城管
				else
					flag = false;
			} else
				flag = false;

		}
		return flag;
	}

	/**
	 * The start of the SIM's IMSI, read with its operator code at each call, picks a carrier
	 * constant. A null IMSI or an unmatched prefix gives 0, which no switch case in this class
	 * handles.
	 */
	public int getOperators() {
		int type = 0;
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Kept on the instance because createGovApn reads NUMERIC after this method runs.
		IMSI = tm.getSubscriberId();
		NUMERIC = tm.getSimOperator();
		if (IMSI != null) {
			// Prefixes are tested in order; for example an IMSI starting 46002 gives ChinaMobile
			// (1), and one starting 46003 gives ChinaNet (3).
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
					|| IMSI.startsWith("46007"))
				type = ChinaMobile;
			else if (IMSI.startsWith("46001"))
				type = ChinaUnicom;
			else if (IMSI.startsWith("46003"))
				type = ChinaNet;
		}
		return type;
	}

	/**
	 * 是否JXW APN
	 * */
	public boolean isJXWApn() {
		// getCurrentApn is null on Ice Cream Sandwich and newer, so this is false there; below
		// that it is true only when the preferred APN's apn column is vpdn.
		APN apn = getCurrentApn();
		return (apn != null && apn.getApn().equals("vpdn")) ? true : false;
	}

	/**
	 * Below Ice Cream Sandwich, inserts the carrier's gov APN row if hasZhengWu finds none. It
	 * then calls toggleWiFi(false) and toggleMobileData(true) whether or not a row was inserted.
	 * It does not make the new row preferred; switchCgApn does that.
	 */
	public void createGovApn() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (!hasZhengWu()) {
				ContentValues contentValues = null;
				// This call also refreshes NUMERIC for the ChinaMobile row; ChinaUnicom and an
				// unknown carrier (0) insert nothing.
				switch (getOperators()) {
				case ChinaNet:
					contentValues = new ContentValues();
					contentValues.put("name", "城管");
					contentValues.put("apn", "cg");
					contentValues.put("user", "USER_PLACEHOLDER");
					contentValues.put("password", "PASSWORD_PLACEHOLDER");
					mContext.getContentResolver().insert(CUR_APN_URI,
							contentValues);
					break;
				case ChinaMobile:
					contentValues = new ContentValues();
					contentValues.put("name", "CGZD-DDN.BJ");
					contentValues.put("apn", "CGZD-DDN.BJ");
					contentValues.put("user", "");
					contentValues.put("password", "");
					contentValues.put("numeric", NUMERIC);
					mContext.getContentResolver().insert(CUR_APN_URI,
							contentValues);
					break;
				case ChinaUnicom:
					break;
				}
			}
			toggleWiFi(false);
			toggleMobileData(true);
		}
	}

	/**
	 * Inserts the vpdn APN when hasJXW finds none; otherwise it updates user and password on every
	 * row whose apn is vpdn. Both values come from cell: user is cell plus a fixed suffix, and
	 * password is cell from index 5 on, so a cell of 12345678901 gives 678901. A cell shorter than
	 * five characters throws StringIndexOutOfBoundsException.
	 */
	public void createJXWApn(String cell) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (!hasJXW()) {
				ContentValues mContentValues = new ContentValues();
				mContentValues.put("name", "经信委");
				mContentValues.put("apn", "vpdn");
				mContentValues.put("user", cell + "@vpdn.example");
				mContentValues.put("password", cell.substring(5));
				mContext.getContentResolver().insert(CUR_APN_URI,
						mContentValues);
			} else {
				ContentValues mContentValues = new ContentValues();
				mContentValues.put("user", cell + "@vpdn.example");
				mContentValues.put("password", cell.substring(5));
				mContext.getContentResolver().update(CUR_APN_URI,
						mContentValues, "apn=?", new String[] { "vpdn" });
			}

			// Runs after both the insert path and the update path.
			toggleWiFi(false);
			toggleMobileData(true);

		}
	}

	/**
	 * Makes the row whose apn column equals apnName preferred; when none matches, getIdForApn's -1
	 * is written as apn_id. Not limited by SDK level.
	 */
	public void toggleApn(String apnName) {
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("apn_id", getIdForApn(apnName));
		mContext.getContentResolver().update(PREFERRED_APN_URI, mContentValues,
				null, null);
	}

	/**
	 * 切换到城管网络
	 * */
	public void switchCgApn() {
		// Stays 0 for ChinaUnicom or an unknown carrier, and getIdForApn gives -1 when the gov row
		// is missing; either value is still written to the preferred APN.
		int apn_id = 0;
		switch (getOperators()) {
		case ChinaNet:
			apn_id = getIdForApn("cg");
			break;
		case ChinaMobile:
			apn_id = getIdForApn("CGZD-DDN.BJ");
			break;
		case ChinaUnicom:
			break;
		}
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("apn_id", apn_id);
		mContext.getContentResolver().update(PREFERRED_APN_URI, mContentValues,
				null, null);
	}

	/**
	 * 是否创建了jxw
	 * */
	public boolean hasJXW() {
		// Collects every row's apn column and checks for vpdn; with no cursor the list is empty
		// and the result is false.
		List<String> mApnList = new ArrayList<String>();
		Cursor cr = mContext.getContentResolver().query(CUR_APN_URI, null, null,
				null, null);
		while (cr != null && cr.moveToNext()) {
			String apn = cr.getString(cr.getColumnIndex("apn"));
			mApnList.add(apn);
		}
		if (cr != null)
			cr.close();
		return mApnList.contains("vpdn");
	}

	/**
	 * 启用手机网络联网方式
	 * */
	public boolean open3G() {
		// Finds the row named CTNET or CMNET for the carrier and makes it preferred, returning
		// whether the provider reported any updated rows. id stays 0 for ChinaUnicom or an unknown
		// carrier, and getIdForName gives -1 when no row has that name.
		int id = 0;
		switch (getOperators()) {
		case ChinaNet:
			id = getIdForName("CTNET");
			break;
		case ChinaMobile:
			id = getIdForName("CMNET");
			break;
		case ChinaUnicom:
			break;
		default:
			break;
		}
		final ContentValues mContentValues = new ContentValues();
		mContentValues.put("apn_id", id);
		int update = mContext.getContentResolver().update(PREFERRED_APN_URI,
				mContentValues, null, null);
		return update > 0;
	}

	/**
	 * Returns the _id of the first row whose name column matches, or -1 for a null or empty
	 * cursor; getIdForApn matches the apn column instead.
	 */
	private int getIdForName(String name) {
		Cursor mCursor = mContext.getContentResolver().query(CUR_APN_URI, null, "name = ?",
				new String[] { name }, null);
		int mID = -1;
		if (mCursor != null) {
			if (mCursor.moveToFirst())
				mID = mCursor.getInt(mCursor.getColumnIndex("_id"));
			mCursor.close();
		}
		return mID;
	}

	/**
	 * 是否创建了城管APN
	 * */

	private boolean hasZhengWu() {
		// Same scan as hasJXW, but the value searched for depends on the carrier and matches what
		// createGovApn inserts. ChinaUnicom and unknown carriers report false, so createGovApn
		// reaches its switch, which inserts nothing for them.
		List<String> mApnList = new ArrayList<String>();
		Cursor cr = mContext.getContentResolver().query(CUR_APN_URI, null, null,
				null, null);
		while (cr != null && cr.moveToNext()) {
			String apn = cr.getString(cr.getColumnIndex("apn"));
			mApnList.add(apn);
		}
		if (cr != null)
			cr.close();
		switch (getOperators()) {
		case ChinaNet:
			return mApnList.contains("cg");
		case ChinaMobile:
			return mApnList.contains("CGZD-DDN.BJ");
		case ChinaUnicom:
			return false;
		}
		return false;
	}

	/**
	 * wifi开关，当前不做任何操作
	 * */

	public void toggleWiFi(boolean enabled) {
	}
	

	/**
	 * 移动网络开关
	 * */

	public boolean toggleMobileData(boolean enabled) {
		// Reads ConnectivityManager's non-public mService field by reflection and calls
		// setMobileDataEnabled on the object it holds. Returns true only when invoke returns
		// normally; each listed exception is printed and gives false, and any other exception
		// reaches the caller.
		boolean result = false;
		try {
			ConnectivityManager mgr = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getDeclaredField only finds fields declared directly on this runtime class, not on
			// its superclasses.
			Field iConnectivityManagerField = Class.forName(mgr.getClass().getName())
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField.get(mgr);
			Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
			result = true;
		} catch (ClassNotFoundException e) {
			result = false;
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			result = false;
			e.printStackTrace();
		} catch (SecurityException e) {
			result = false;
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			result = false;
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			result = false;
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			result = false;
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reports whether the Wi-Fi radio is switched on, not whether Wi-Fi is the active network.
	 */
	public boolean isWifi() {
		WifiManager wm = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		return wm.isWifiEnabled();
	}

	/**
	 * Returns the _id of the first row whose apn column equals apnName, or -1 when there is no
	 * cursor or no rows.
	 */
	public int getIdForApn(String apnName) {
		int mID = -1;
		Cursor mCursor = mContext.getContentResolver().query(CUR_APN_URI, null, "apn = ?",
				new String[] { apnName }, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			mID = mCursor.getInt(mCursor.getColumnIndex("_id"));
		}
		if (mCursor != null)
			mCursor.close();
		return mID;
	}

	/**
	 * Sets the shared Config.apnState from the active network. Wi-Fi gives WIFI. Mobile gives
	 * ZHWWANG, JXW or HLWANG, checking isGovApn first and then isJXWApn. Other types give -1, and
	 * no active or available network gives WEILIANWANG. It holds the instance lock while doing
	 * this.
	 */
	public synchronized void saveNetState() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					Config.apnState = Config.WIFI;
				} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					if (isGovApn())
						Config.apnState = Config.ZHWWANG;// 城管网络
					else if (isJXWApn())
						Config.apnState = Config.JXW;// 经信委网络
					else
						Config.apnState = Config.HLWANG; // 3G
				} else
					Config.apnState = -1;// 其它
			} else
				Config.apnState = Config.WEILIANWANG; // 未联网
		} else {
			// On Ice Cream Sandwich and newer the network is not inspected.
			Config.apnState = Config.ZHWWANG;
		}
	}

	/**
	 * A null or empty value is skipped, so an existing entry for key stays as it was; this method
	 * checks value, while the boolean and long savers check key.
	 */
	public void saveSharedPreference(String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			// The handle is opened on first use by any accessor and then reused by all of them.
			if (shared == null)
				shared = mContext.getSharedPreferences("config",
						Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = shared.edit();
			edit.putString(key, value);
			edit.commit();
		}
	}

	/**
	 * An empty or null key returns false without opening the file; a missing entry also reads as
	 * false.
	 */
	public boolean getSharedPreference(String key) {
		if (TextUtils.isEmpty(key))
			return false;
		if (shared == null)
			shared = mContext
					.getSharedPreferences("config",
							Context.MODE_PRIVATE);
		return shared.getBoolean(key, false);
	}

	/**
	 * Set lazily by whichever preference accessor runs first.
	 */
	SharedPreferences shared;

	/**
	 * Returns an empty string for an empty key or a missing entry.
	 */
	public String getSharedPreferenceString(String key) {
		if (TextUtils.isEmpty(key))
			return "";
		if (shared == null)
			shared = mContext
					.getSharedPreferences("config",
							Context.MODE_PRIVATE);
		return shared.getString(key, "");
	}

	public void saveSharedPreference(String key, boolean value) {
		if (!TextUtils.isEmpty(key)) {
			if (shared == null)
				shared = mContext
						.getSharedPreferences("config",
								Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = shared.edit();
			edit.putBoolean(key, value);
			edit.commit();
		}
	}

	/**
	 * Returns 0 for an empty key or a missing entry.
	 */
	public long getSharedPreferenceLong(String key) {
		if (TextUtils.isEmpty(key))
			return 0;
		if (shared == null)
			shared = mContext
					.getSharedPreferences("config",
							Context.MODE_PRIVATE);
		return shared.getLong(key, 0);
	}

	public void saveSharedPreferenceLong(String key, long value) {
		if (!TextUtils.isEmpty(key)) {
			if (shared == null)
				shared = mContext
						.getSharedPreferences("config",
								Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = shared.edit();
			edit.putLong(key, value);
			edit.commit();
		}
	}
	/**
	 * Calls the manager's getMobileDataEnabled by reflection; getMethod finds only public methods,
	 * including inherited ones. Any exception, including the method not existing, prints a trace
	 * and leaves the result false.
	 */
	public boolean isMobileDate() {
		boolean isOpen = false;
		Class<?> iConnectivityManagerClass = null;
		try {
			ConnectivityManager mgr = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			iConnectivityManagerClass = Class
					.forName(mgr.getClass().getName());
			Method method = iConnectivityManagerClass
					.getMethod("getMobileDataEnabled");
			method.setAccessible(true);
			isOpen = (Boolean) method.invoke(mgr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOpen;
	}
}
