/*
 * Builds and posts a new-message notification whose tap opens UdeskChatActivity, reached through
 * one lazily created instance; notifyMsg needs only a Context to reach the system notification
 * service.
 */
package com.fentelor.lc.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.udesk.activity.UdeskChatActivity;

import com.fentelor.lc.R;

public class NotificationUtils {

	private static NotificationUtils instance = null;

	private NotificationUtils() {

	}

	public static NotificationUtils getInstance() {

		// Created on the first call; later calls return the same object.
		if (instance == null) {

			instance = new NotificationUtils();
		}

		return instance;

	}

	public void notifyMsg(Context context, String message) {

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "你有一条新消息！";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;//通知后自动取消
		notification.defaults |= Notification.DEFAULT_VIBRATE;//手机震动
		notification.defaults |= Notification.DEFAULT_LIGHTS;//呼吸灯
		notification.defaults = Notification.DEFAULT_SOUND;//提示音

		Intent notificationIntent = new Intent(context, UdeskChatActivity.class);
		// CLEAR_TOP brings an existing chat activity forward and closes those above it rather than
		// stacking another copy.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, updated
		// with the latest intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		// A fixed id means each call replaces the shown notification instead of adding another.
		int MSG_ID = 1;
		mNotificationManager.notify(MSG_ID, notification);
	}
}
