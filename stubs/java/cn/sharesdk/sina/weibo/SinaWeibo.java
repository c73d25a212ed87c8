/*
 * Stand-in for ShareSDK (cn.sharesdk, not served): the Weibo share platform, by name.
 */
package cn.sharesdk.sina.weibo;

/**
 * Only the name here; in ShareSDK, SinaWeibo is itself a Platform.
 */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
