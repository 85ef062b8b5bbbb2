package com.czz.govsdk;

import android.content.ComponentName;
import android.content.Context;

/**
 * Stand-in for the gov network SDK's factory: hands out the local stand-in.
 */
public class GOVAPIFactory {

	public static IGOVAPI createGOVAPI(Context context, ComponentName admin) {
		return new GOVApiImpl(context);
	}
}
