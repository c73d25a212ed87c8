/*
 * Gives every screen a receiver that shows broadcast string resources as short toasts while the
 * screen is resumed. It registers the receiver in onResume and removes it in onPause, so the two
 * calls always come in pairs.
 */
package com.fentelor.lc.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.fentelor.lc.util.Network;

/**
 * Base of the app's screens. While a screen is in front it shows the messages that the request
 * layer broadcasts (AnsynHttpUtilsRequest.sendBroadcastReceiverMessage: a string resource id
 * under "msg") as a toast.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * The action the request layer's message broadcasts are sent with; the filter only lets this
	 * action through.
	 */
	private static final String ACTION_SHOW_MESSAGE = "com.fc.apps.vjmenu.app.showmgs";

	private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is a string resource id; 0 means it is missing.
			int msg = intent.getIntExtra("msg", 0);
			// No resource has id 0, so a broadcast without the extra shows nothing.
			if (msg != 0) {
				Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * True when the device has a connection.
	 */
	public static boolean isNetworkAvailable(Context context) {
		return Network.checkNetWork(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(ACTION_SHOW_MESSAGE);
		// From API 33 the receiver must be declared exported or not; RECEIVER_NOT_EXPORTED only
		// takes broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, filter);
		}
	}

	@Override
	protected void onPause() {
		// Runs before super so the receiver is gone before the screen goes to the background; a
		// paused screen shows no toasts.
		unregisterReceiver(mMessageReceiver);
		super.onPause();
	}
}
