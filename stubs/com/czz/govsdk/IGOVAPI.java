package com.czz.govsdk;

/**
 * Stand-in for the gov network SDK (a sign-in and VPN service this machine lacks):
 * the calls the app makes on it.
 */
public interface IGOVAPI {

	boolean isGovOn();

	boolean openGovNetworkFirewall();

	void loginGovNet(String username, String password, GOVApiImpl.GovSuccessListener successListener,
			GOVApiImpl.GovErrorListener errorListener);

	void updateGovPassword(String oldPassword, String newPassword, GOVApiImpl.GovSuccessListener successListener,
			GOVApiImpl.GovErrorListener errorListener);

	void loginOutGovNet();
}
