/*
 * Orders AppInfo objects by app name with String.compareTo, which compares UTF-16 code units. Only
 * when the names are equal does it compare package names with the default-locale Collator.
 */
package com.daltavan.cg.appstore.domain;

import java.text.Collator;
import java.util.Comparator;

/**
 * app对象按应用名称排序，名称相同时按包名排序
 */
public class AppInfoComparator implements Comparator<Object> {

	@Override
	public int compare(Object appInfo1, Object appInfo2) {
		int result = 0;
		// An argument that is not an AppInfo throws ClassCastException here.
		AppInfo ai1 = (AppInfo) appInfo1;
		AppInfo ai2 = (AppInfo) appInfo2;
		if (ai1.getAppName().compareTo(ai2.getAppName()) > 0) {
			result = 1;
		} else if (ai1.getAppName().compareTo(ai2.getAppName()) < 0) {
			result = -1;
		} else {
			Comparator<Object> cmp = Collator.getInstance();
			result = cmp.compare(ai1.getPackageName(), ai2.getPackageName());
		}
		return result;
	}

}
