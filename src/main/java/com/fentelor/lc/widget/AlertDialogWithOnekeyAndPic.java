/*
 * Works like the one-key dialog wrapper, a non-cancelable custom AlertDialog, but it inflates
 * one_key_alert_dialog_layout2, so it expects the same view ids in that layout. It is shown on
 * construction and stays until dismiss is called, while the setters fill in the title, the message
 * and the two buttons.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.lc.R;

public class AlertDialogWithOnekeyAndPic {

	Context context;

	android.app.AlertDialog ad;

	TextView messageView;
	TextView titleView;
	View line;
	LinearLayout buttonLayout;
	Button yesBt;
	Button noBt;

	public AlertDialogWithOnekeyAndPic(Context ctx) {
		context = ctx;
		ad = new android.app.AlertDialog.Builder(ctx).create();
		ad.setCancelable(false);//设置在描述以外的区域 点击或按钮 点击不消失
		// Showing before setContentView matters: AlertDialog sets up its default content on first
		// show, and that would overwrite an earlier custom layout.
		ad.show();
		Window window = ad.getWindow();

		window.setContentView(R.layout.one_key_alert_dialog_layout2);

		messageView = (TextView) window.findViewById(R.id.message);
		titleView = (TextView) window.findViewById(R.id.alert_title);
		line = window.findViewById(R.id.line);
		buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
		yesBt = (Button) window.findViewById(R.id.button1);
		noBt = (Button) window.findViewById(R.id.button2);
	}

	public void showTitleVisible(String msg) {
		titleView.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		titleView.setText(msg);
	}

	public void setMessage(int msg) {
		messageView.setText(msg);
	}

	/**
	 * Changes only the first button's label and keeps any listener already set.
	 */
	public void setButtonText(String msg) {
		yesBt.setText(msg);
	}

	public void setMessage(String msg) {
		messageView.setText(msg);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		yesBt.setText(text);
		yesBt.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		noBt.setText(text);
		noBt.setOnClickListener(listener);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
