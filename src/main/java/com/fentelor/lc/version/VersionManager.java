/*
 * The caller sets the callback and the version address, then calls checkVersion. The reply arrives
 * in mCheckCallback, which compares the offered version with the installed code, prepares the
 * update dialog when the offer is higher and then reports 1, 0 or -1 to the Callback. The dialog's
 * confirm button closes it and calls updateNow. updateNow queues the APK with DownloadManager and
 * registers a one-shot receiver on the application context that opens the installer when that
 * download completes. bIsUpdate and isDownloading are static, so all instances and other screens
 * share them.
 */
package com.fentelor.lc.version;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.AlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's update check. checkVersion asks the version address (GET, currentVersion = the
 * installed version code) and reads the reply {"obj":{"version":"12","url":"<apk address>"}}: a
 * version above the installed one offers the update in a dialog. updateNow downloads an APK
 * through the system DownloadManager and opens the installer when it is done.
 */
public class VersionManager {

	/** The check found no newer version. */
	private static final int RESULT_NO_UPDATE = 0;
	/** A newer version was found and offered. */
	private static final int RESULT_HAS_UPDATE = 1;
	/** The check failed (no answer, or an answer that can't be read). */
	private static final int RESULT_FAILED = -1;

	/** True while the update offer is on screen. */
	public static boolean bIsUpdate = false;

	/** True while a download started by updateNow runs. */
	public static boolean isDownloading = false;

	/**
	 * Told the outcome of checkVersion: 1 a newer version was offered, 0 none is newer, -1 the
	 * check failed.
	 */
	public interface Callback {
		void onChecked(int resultCode);
	}

	private Context mContext;
	private Callback mCallback;
	private String mVersionContentUrl;
	private AlertDialog mUpdateDialog;

	public VersionManager(Context context) {
		mContext = context;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public void setVersionContentUrl(String url) {
		mVersionContentUrl = url;
	}

	/**
	 * setVersionContentUrl must be called first: only the path of that address is sent, and
	 * Uri.parse rejects null.
	 */
	public void checkVersion() {
		Map<String, String> params = new HashMap<String, String>();
		// Sent as the versionCode in decimal text, e.g. "11".
		params.put("currentVersion", "" + MyConfig.getVersionCode(mContext));
		// The version address is asked on the app's backend (Constant.SERVICE_URL), at its path.
		AnsynHttpUtilsRequest.requestByGet(mContext, Uri.parse(mVersionContentUrl).getPath(), mCheckCallback, 0, params, false, false);
	}

	private ObserverCallBack2 mCheckCallback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int intUrl) {
			int result;
			try {
				JSONObject obj = new JSONObject(responseInfo.result).getJSONObject("obj");
				// The offered version is compared as an integer: "12" against installed 11 offers
				// the update, while "1.2" throws NumberFormatException and counts as a failed
				// check.
				if (Integer.parseInt(obj.getString("version")) > MyConfig.getVersionCode(mContext)) {
					// The dialog is prepared before the result is reported, so the Callback
					// receives 1 with the offer already set up.
					showUpdateDialog(obj.getString("url"));
					result = RESULT_HAS_UPDATE;
				} else {
					result = RESULT_NO_UPDATE;
				}
			} catch (JSONException e) {
				// A missing "obj", "version" or "url" key lands here.
				result = RESULT_FAILED;
			} catch (NumberFormatException e) {
				result = RESULT_FAILED;
			}
			checked(result);
		}

		@Override
		public void onFailure(HttpException error, String msg, int intUrl) {
			// Network and HTTP errors report -1 as well.
			checked(RESULT_FAILED);
		}

		@Override
		public void back(String jsonResult, int intUrl) {
		}
	};

	private void checked(int result) {
		if (mCallback != null) {
			mCallback.onChecked(result);
		}
	}

	private void showUpdateDialog(final String apkUrl) {
		// Set before the dialog is built; it stays true until dismissUpdateDialog runs.
		bIsUpdate = true;
		mUpdateDialog = new AlertDialog(mContext);
		mUpdateDialog.setMessage("发现新版本，是否立即更新？");
		mUpdateDialog.setPositiveButton("立即更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closed before the download starts, so bIsUpdate is false by the time
				// isDownloading becomes true.
				dismissUpdateDialog();
				updateNow(apkUrl);
			}
		});
		mUpdateDialog.setNegativeButton("以后再说", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissUpdateDialog();
			}
		});
	}

	/**
	 * Closes the update offer if it is showing; the next check may offer it again.
	 */
	public void dismissUpdateDialog() {
		if (mUpdateDialog != null) {
			mUpdateDialog.dismiss();
			mUpdateDialog = null;
		}
		// Reset even when no dialog was held.
		bIsUpdate = false;
	}

	/**
	 * Downloads the APK at url and, once it is there, opens the system installer with it.
	 */
	public void updateNow(String url) {
		// The application context outlives the screen, so the receiver and the installer launch
		// still work after the screen closes.
		final Context appContext = mContext.getApplicationContext();
		final DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// enqueue returns the id that the receiver matches against.
		final long downloadId = downloadManager.enqueue(request);
		isDownloading = true;

		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// ACTION_DOWNLOAD_COMPLETE is sent for every download on the device, so broadcasts
				// for other ids are ignored.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
					return;
				}
				// Unregistered at the first matching broadcast, so the receiver runs once per
				// updateNow.
				appContext.unregisterReceiver(this);
				isDownloading = false;
				// null when the download did not succeed; isDownloading has still been cleared
				// above, and no installer opens.
				Uri apk = downloadManager.getUriForDownloadedFile(downloadId);
				if (apk != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(apk, "application/vnd.android.package-archive");
					// NEW_TASK is needed to start an activity from the application context, and
					// the grant lets the installer read the downloaded file's content URI.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					appContext.startActivity(install);
				}
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 registration takes an export flag; EXPORTED lets the completion
			// broadcast from the download service, which runs in another process, reach the
			// receiver.
			appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			appContext.registerReceiver(receiver, filter);
		}
	}
}
