/*
 * Stand-in for ShareSDK (cn.sharesdk, not served): the look of the share panel, which the
 * stand-in does not show.
 */
package cn.sharesdk.onekeyshare;

/**
 * Only CLASSIC here; ShareSDK also offers SKYBLUE.
 */
public enum OnekeyShareTheme {
	CLASSIC
}
