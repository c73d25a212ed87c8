/*
 * Stand-in for the bank-card auth plugin (com.valbedor.authplugin, a payment SDK, not served):
 * the plugin's shared session state, read and written by other/HttpPostTask.
 */
package com.valbedor.authplugin.util;

/** Session state shared by the plugin's requests. */
public class CPGlobaInfo {

	/** Session id, sent as the "sessionId" header. */
	public static String C;

	/** Session cookie ("JSESSIONID=..."), sent as the "cookie" header and kept from replies. */
	public static String D;

	/** Text of the last reply; null after a failed or empty one. */
	public static String E;

	/** Reply data the plugin keeps beside E; cleared when a reply fails or is empty. */
	public static Object a_7;
}
