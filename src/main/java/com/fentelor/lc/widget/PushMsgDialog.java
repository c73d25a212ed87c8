/*
 * Wraps an AlertDialog that is shown as soon as it is constructed, with dialog_update_layout as
 * its content. Setters fill the title, the message and two buttons. The constructor shows the
 * dialog before it sets the content view and looks up the child views, so every setter writes
 * straight into the dialog already on screen.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.lc.R;

public class PushMsgDialog {
	android.app.AlertDialog ad;
	TextView messageView;
	TextView titleView;

	LinearLayout buttonLayout;

	TextView yesBt;
	TextView noBt;
	Context context;

	public PushMsgDialog(Context context) {
		this.context = context;
		if (ad == null) {
			ad = new android.app.AlertDialog.Builder(context).create();
			// The dialog is not cancelable, so the back key does not close it; only dismiss() or a
			// button listener that calls it does.
			ad.setCancelable(false);
			ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		}
		if (!ad.isShowing()) {
			ad.show();
		}
		Window window = ad.getWindow();
		// The content is set after show, so it replaces the layout the AlertDialog installs when
		// it is first shown.
		window.setContentView(R.layout.dialog_update_layout);
		titleView = (TextView) window.findViewById(R.id.update_dialog_title);
		messageView = (TextView) window.findViewById(R.id.update_dialog_message);
		buttonLayout = (LinearLayout) window.findViewById(R.id.no_force_div);
		// The positive text and listener go to update_next_btn and the negative ones to
		// update_now_btn.
		yesBt = (TextView) window.findViewById(R.id.update_next_btn);
		noBt = (TextView) window.findViewById(R.id.update_now_btn);
	}

	/**
	 * This is true once the wrapped dialog is no longer showing, including after dismiss().
	 */
	public boolean isDismissed() {
		return !ad.isShowing();
	}

	public void setMessage(int resId) {
		messageView.setText(resId);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setPositiveButton(String text, View.OnClickListener ok) {
		yesBt.setText(text);
		yesBt.setOnClickListener(ok);
	}

	public void setNegativeButton(String text, View.OnClickListener cancel) {
		noBt.setText(text);
		noBt.setOnClickListener(cancel);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
