/*
 * Static helpers used across the app; the only state they share is the list of open flow screens.
 * The preference helpers use private SharedPreferences files named by the caller and commit at
 * once. The cookie helpers read the session cookie stored in the "commen" file, copy it into the
 * WebView CookieManager and flush after each change. The number formatters pass decimal strings
 * through BigDecimal into DecimalFormat. The share helper builds a ShareSDK OnekeyShare whose SMS
 * and Weibo variants are adjusted in a callback; the Weibo one uses the picture that
 * saveImageToGallery writes.
 */
package com.fentelor.lc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.fentelor.lc.R;
import com.fentelor.lc.application.JptApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;

/**
 * App-wide helpers: toasts, SharedPreferences by file and key, the screens of a multi-step flow,
 * screen metrics, number formats, the session cookie for WebViews, sharing and app/device info.
 */
public class MyConfig {

	/** Screens of the flow in progress, closed together by finishAcitities. */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMsg(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stores value under key in the private preferences file fileName; a null value removes the
	 * key.
	 */
	public static void putSharePre(Context context, String fileName, String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns; the file is
		// created on first use.
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void putSharePre(Context context, String fileName, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * The text stored under key in fileName, or null when there is none.
	 */
	public static String getSharePreStr(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * The number stored under key in fileName, or 0 when there is none.
	 */
	public static int getSharePreInt(Context context, String fileName, String key) {
		// A stored 0 and a missing key both give 0.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, 0);
	}

	/**
	 * Turns the HTML entities the server writes into message texts back into their characters,
	 * e.g. "1&nbsp;&amp;&nbsp;2" gives "1 & 2". Null stays null.
	 */
	public static String replaceChar(String str) {
		if (str == null) {
			return null;
		}
		// &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<"; replacing it first
		// would decode the text twice.
		return str.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&ldquo;", "\u201c").replace("&rdquo;", "\u201d").replace("&amp;", "&");
	}

	public static void addActivity(Activity activity) {
		// Activities stay referenced here until finishAcitities runs; adding one twice keeps two
		// entries.
		activities.add(activity);
	}

	/**
	 * Finishes every screen added through addActivity and forgets them.
	 */
	public static void finishAcitities() {
		for (Activity activity : activities) {
			// Screens that are already finishing, e.g. closed by the user, are not finished again.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is emptied so the next flow starts with no screens.
		activities.clear();
	}

	/** Screen width in pixels. */
	public static int getScreenWith(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	/** Screen height in pixels. */
	public static int getScreenHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	/** Pixels per dp. */
	public static float getScreenDensity(Context context) {
		return getDisplayMetrics(context).density;
	}

	/**
	 * All three screen helpers read the resources' DisplayMetrics, so width and height follow the
	 * current orientation.
	 */
	private static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * Amount with thousands separators and two decimals: "1234567.5" gives "1,234,567.50".
	 */
	public static String formatNumberWithDecimal(String number) {
		// new BigDecimal throws NumberFormatException on text that is not a number, e.g. "1,000".
		// The default HALF_EVEN rounding makes "2.345" give "2.34" and "2.355" give "2.36". The
		// separator and decimal symbols come from the default locale.
		return new DecimalFormat("###,###,##0.00").format(new BigDecimal(number));
	}

	/**
	 * Amount with thousands separators, without trailing zero decimals: "50000.00" gives "50,000",
	 * "1234.50" gives "1,234.5".
	 */
	public static String formatNumberWithDecimalWithoutZero(String number) {
		// The # places drop zero decimals only: "0.10" gives "0.1", and "0.004" gives "0".
		return new DecimalFormat("###,###,##0.##").format(new BigDecimal(number));
	}

	/**
	 * Amount without separators and without trailing zero decimals: "1000.00" gives "1000",
	 * "5.50" gives "5.5".
	 */
	public static String formatNumberWithDecimalWithoutZero2(String number) {
		// No grouping: "1234567" stays "1234567".
		return new DecimalFormat("0.##").format(new BigDecimal(number));
	}

	/**
	 * True for digits with an optional decimal part, e.g. "100", "0.5", "12.".
	 */
	public static boolean isNumeric(String str) {
		// At least one leading digit is needed, so ".5", "-1" and "" give false; a null str
		// throws.
		return str.matches("[0-9]+(\\.[0-9]*)?");
	}

	/**
	 * Where a request comes from, sent as "fromMode"/"registFrom": the Android app ("a", as the web
	 * pages' fromMode=a), its version and the device.
	 */
	public static String getJsonData() {
		JSONObject json = new JSONObject();
		try {
			json.put("fromMode", "a");
			// The application context is used, so this needs no context from the caller.
			json.put("version", getVersionName(JptApplication.ctx()));
			json.put("model", Build.MODEL);
			json.put("system", Build.VERSION.RELEASE);
		} catch (JSONException e) {
			// A JSONException is only logged; the keys put before it stay in the result.
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The session cookie ("a=1;b=2;") that RequestHttpClient stored at login, or null.
	 */
	public static String getCookie(Context context) {
		return getSharePreStr(context, "commen", "cookie");
	}

	/**
	 * Hands the stored session cookie to the WebView cookie manager for url, so pages of the site
	 * open logged in.
	 */
	public static void synCookies(Context context, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies are accepted app-wide, so WebViews keep what is set here.
		cookieManager.setAcceptCookie(true);
		String cookie = getCookie(context);
		if (cookie != null) {
			// setCookie takes one name=value per call, so the stored string is split: "a=1;b=2;"
			// gives "a=1" and "b=2", and the empty piece after the last ; is skipped.
			for (String pair : cookie.split(";")) {
				if (pair.trim().length() > 0) {
					cookieManager.setCookie(url, pair.trim());
				}
			}
		}
		flushCookies(context);
	}

	/**
	 * Clears the WebView cookies. The stored session cookie stays.
	 */
	@SuppressWarnings("deprecation")
	public static void removeCookie(Context context) {
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT >= 21) {
			// Passing null means no callback, so the removal may finish after this returns.
			cookieManager.removeAllCookies(null);
		} else {
			cookieManager.removeAllCookie();
		}
		flushCookies(context);
	}

	@SuppressWarnings("deprecation")
	private static void flushCookies(Context context) {
		// From API 21 CookieManager.flush persists the cookies; older systems need
		// CookieSyncManager, which is created here before sync.
		if (Build.VERSION.SDK_INT >= 21) {
			CookieManager.getInstance().flush();
		} else {
			CookieSyncManager.createInstance(context).sync();
		}
	}

	/**
	 * Opens the share panel (ShareSDK one-key share).
	 *
	 * @param platformToShare a platform name to share to directly, or null for the panel of all
	 * @param showContentEdit whether the edit page shows before sending
	 * @param url the page shared (title link and link)
	 * @param shortUrl the link put into the text of SMS and Weibo shares
	 * @param imageUrl the share logo of the page, if any; the share image is the app's local one
	 * @param bParseHtml whether title and text are HTML, to be shown as plain text
	 */
	public static void OnkeyShare(Context context, String platformToShare, boolean showContentEdit, String title,
			String text, String url, final String shortUrl, String imageUrl, boolean bParseHtml) {
		if (bParseHtml) {
			// Html.fromHtml drops the tags and decodes entities, e.g. "<b>Hi</b>&amp;" gives
			// "Hi&".
			title = title == null ? null : Html.fromHtml(title).toString();
			text = text == null ? null : Html.fromHtml(text).toString();
		}
		// Copied into a final local so the anonymous callback below can read it.
		final String shareText = text;
		// A link not yet shortened adds nothing to the text.
		final String link = shortUrl == null ? "" : shortUrl;
		OnekeyShare oks = new OnekeyShare();
		// Silent means sending without the edit page, hence the inversion.
		oks.setSilent(!showContentEdit);
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setUrl(url);
		oks.setText(shareText);
		// The common share picture, read from external storage; nothing here checks that the file
		// exists.
		oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/"
				+ context.getResources().getString(R.string.app_local_file_directory) + "/local_share.png");
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// SMS and Weibo carry the link in the text.
				if (platform.getName().equals(ShortMessage.NAME)) {
					// SMS is sent as text only, so the image path is cleared.
					paramsToShare.setImagePath(null);
					paramsToShare.setText(shareText + link);
				} else if (platform.getName().equals(SinaWeibo.NAME)) {
					// Weibo takes the picture that saveImageToGallery writes, and its URL field is
					// cleared because the link is already in the text.
					paramsToShare.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/jplicai/share.png");
					paramsToShare.setText(shareText + link);
					paramsToShare.setUrl(null);
				}
			}
		});
		oks.show(context);
	}

	/**
	 * 0 here and "" in getVersionName are the fallbacks when the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		try {
			return getPackageInfo(context).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return getPackageInfo(context).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	/**
	 * The Android version of the device, e.g. "14".
	 */
	public static String getPhoneFrameWork(Context context) {
		// The context is not used.
		return Build.VERSION.RELEASE;
	}

	/**
	 * True when the app packageName is installed.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		try {
			// Flags 0: only whether the lookup succeeds matters, and NameNotFoundException means
			// the app is not installed.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Writes bmp as the share picture &lt;external storage&gt;/jplicai/share.png (the Weibo share
	 * reads it), adds it to the gallery and tells the media scanner.
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp) {
		File appDir = new File(Environment.getExternalStorageDirectory(), "jplicai");
		if (!appDir.exists()) {
			// Only one level is made, directly below the external storage root.
			appDir.mkdir();
		}
		String fileName = "share.png";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// insertImage stores its own copy of the bitmap in the gallery, in addition to the file
		// written above.
		MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, fileName, null);
		// The scan broadcast makes the written file known to the media store.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
	}
}
