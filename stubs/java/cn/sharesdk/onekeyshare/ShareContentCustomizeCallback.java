/*
 * Stand-in for ShareSDK (cn.sharesdk, not served): lets the caller change what one platform
 * shares, just before it is shared.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
