/*
 * Holds fixed message texts as Unicode-escaped constants; the first three contain a {0}
 * placeholder, and the last two have none.
 */
package com.fentelor.lc.util;

public class MessageConst {
	public static final String W_0001 = "\u8bf7\u8f93\u5165{0}";

	public static final String W_0002 = "\u8bf7\u9009\u62e9{0}";

	public static final String W_0003 = "\u8f93\u5165\u7684\u5185\u5bb9\u8d85\u8fc7{0}\u5b57";

	public static final String W_0004 = "\u767b\u5f55\u5bc6\u7801\u5e94\u4e3a6\u4f4d";

	public static final String W_0005 = "\u4ea4\u6613\u5bc6\u7801\u5e94\u4e3a8~20\u4f4d\u6570\u5b57\u5b57\u6bcd\u7684\u7ec4\u5408";
}
