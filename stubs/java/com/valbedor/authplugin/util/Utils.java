/*
 * Stand-in for the bank-card auth plugin (com.valbedor.authplugin, a payment SDK, not served):
 * the plugin's settings.
 */
package com.valbedor.authplugin.util;

/** Settings the app hands the plugin before starting it. */
public class Utils {

	private static String sPackageName;

	/** The package of the app that starts the plugin. */
	public static void setPackageName(String packageName) {
		sPackageName = packageName;
	}
}
