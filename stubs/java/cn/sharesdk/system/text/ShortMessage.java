/*
 * Stand-in for ShareSDK (cn.sharesdk, not served): the SMS share platform, by name.
 */
package cn.sharesdk.system.text;

/**
 * Only the name here; in ShareSDK, ShortMessage is itself a Platform.
 */
public class ShortMessage {
	public static final String NAME = "ShortMessage";
}
