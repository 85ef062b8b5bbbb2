package com.czz.govsdk;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the gov network SDK (a sign-in and VPN service this machine lacks). One network
 * state for the whole process: a login with the current password (system property gov.password,
 * 123456 when unset) turns the network on; a logout turns it off and broadcasts
 * com.czz.broadcast.LOGIN_OUT with gov_state "3".
 */
public class GOVApiImpl implements IGOVAPI {

	private static boolean govOn;
	private static String password = System.getProperty("gov.password", "123456");

	private Context context;

	GOVApiImpl(Context context) {
		this.context = context;
	}

	@Override
	public boolean isGovOn() {
		return govOn;
	}

	@Override
	public boolean openGovNetworkFirewall() {
		return true;
	}

	@Override
	public void loginGovNet(String username, String password, GovSuccessListener successListener,
			GovErrorListener errorListener) {
		if (GOVApiImpl.password.equals(password)) {
			govOn = true;
			successListener.onSuccessResponse("ok");
		} else {
			errorListener.onErrorResponse("建立政务网失败，请检查账号、密码是否填写错误");
		}
	}

	@Override
	public void updateGovPassword(String oldPassword, String newPassword, GovSuccessListener successListener,
			GovErrorListener errorListener) {
		if (password.equals(oldPassword)) {
			password = newPassword;
			successListener.onSuccessResponse("ok");
		} else {
			errorListener.onErrorResponse("原密码错误");
		}
	}

	@Override
	public void loginOutGovNet() {
		if (govOn) {
			govOn = false;
			context.sendBroadcast(new Intent("com.czz.broadcast.LOGIN_OUT").putExtra("gov_state", "3"));
		}
	}

	public interface GovSuccessListener {
		void onSuccessResponse(String response);
	}

	public interface GovErrorListener {
		void onErrorResponse(String errorResponse);
	}
}
