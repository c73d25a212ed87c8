/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk, not served): the share service is not
 * rebuilt. show() shares nothing; it records what would have been shared in SHARED.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.sharesdk.framework.Platform;

/**
 * Collects what to share, then {@link #show(Context)}: the platform is the one set through
 * {@link #setPlatform}, else the one a test put in {@link #pickedPlatform} (the user's choice on
 * the share panel). For that platform the customize callback runs, and the resulting title, text,
 * urls and image path go into {@link #SHARED}. With no platform, the record has platform null
 * and the callback is not called.
 */
public class OnekeyShare {

	/** What one show() would have shared. */
	public static class Shared {
		public final String platform;
		public final String title;
		public final String titleUrl;
		public final String text;
		public final String url;
		public final String imagePath;
		public final boolean silent;

		Shared(String platform, Platform.ShareParams params, boolean silent) {
			this.platform = platform;
			this.title = params.getTitle();
			this.titleUrl = params.getTitleUrl();
			this.text = params.getText();
			this.url = params.getUrl();
			this.imagePath = params.getImagePath();
			this.silent = silent;
		}
	}

	/** Every share recorded, oldest first. Tests read and clear it. */
	public static final List<Shared> SHARED = Collections.synchronizedList(new ArrayList<Shared>());

	/** The platform the user picks on the share panel when none was set; a test sets it. */
	public static volatile String pickedPlatform;

	private final Platform.ShareParams mParams = new Platform.ShareParams();
	private String mPlatform;
	private boolean mSilent;
	private ShareContentCustomizeCallback mCustomizeCallback;

	/**
	 * Here this is only copied into Shared; in ShareSDK, silent shares at once without the edit
	 * page.
	 */
	public void setSilent(boolean silent) {
		mSilent = silent;
	}

	/**
	 * In ShareSDK a set platform skips the panel and shares straight to it; here it only names the
	 * record.
	 */
	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	/** The look of the share panel; the stand-in shows none. */
	public void setTheme(OnekeyShareTheme theme) {
	}

	/** Panel as a dialog; the stand-in shows none. */
	public void setDialogMode() {
	}

	/** No sign-in through a platform's own app; the stand-in signs in nowhere. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		mParams.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		mParams.setTitleUrl(titleUrl);
	}

	public void setUrl(String url) {
		mParams.setUrl(url);
	}

	public void setText(String text) {
		mParams.setText(text);
	}

	public void setImagePath(String imagePath) {
		mParams.setImagePath(imagePath);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCustomizeCallback = callback;
	}

	/** Shares nothing: records what the chosen platform would have been handed. */
	public void show(Context context) {
		String platformName = mPlatform != null ? mPlatform : pickedPlatform;
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(mParams.getTitle());
		params.setTitleUrl(mParams.getTitleUrl());
		params.setText(mParams.getText());
		params.setUrl(mParams.getUrl());
		params.setImagePath(mParams.getImagePath());
		if (platformName != null && mCustomizeCallback != null) {
			mCustomizeCallback.onShare(new Platform(platformName), params);
		}
		SHARED.add(new Shared(platformName, params, mSilent));
	}
}
