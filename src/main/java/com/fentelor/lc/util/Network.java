/*
 * Asks the ConnectivityManager for the active network and maps it to 0, 1 or 2; checkNetWork just
 * tests that result for nonzero.
 */
package com.fentelor.lc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's connection state, read from the ConnectivityManager.
 */
public class Network {

	/** No connection. */
	private static final int NETWORK_NONE = 0;
	/** Connected through Wi-Fi. */
	private static final int NETWORK_WIFI = 1;
	/** Connected through the mobile network (or any other kind). */
	private static final int NETWORK_MOBILE = 2;

	/**
	 * True when a connection is up.
	 */
	public static boolean checkNetWork(Context context) {
		return checkNetWorkType(context) != NETWORK_NONE;
	}

	/**
	 * 0 with no connection, 1 on Wi-Fi, 2 on the mobile network. The request cache keeps first
	 * pages 3 hours on Wi-Fi and 48 hours on mobile data.
	 */
	public static int checkNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no default network, and a network that is
		// still connecting counts as none until isConnected is true.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Every type other than Wi-Fi, Ethernet included, maps to 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}
}
