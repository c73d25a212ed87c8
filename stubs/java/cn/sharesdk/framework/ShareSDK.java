/*
 * Stand-in for ShareSDK (cn.sharesdk, not served): the share service is not rebuilt. Nothing is
 * registered or sent anywhere; OnekeyShare records what would have been shared.
 */
package cn.sharesdk.framework;

import android.content.Context;

/** Start of the share SDK. The stand-in has no service to set up. */
public class ShareSDK {

	/**
	 * Does nothing here; ShareSDK's initSDK sets up the SDK.
	 */
	public static void initSDK(Context context) {
	}
}
