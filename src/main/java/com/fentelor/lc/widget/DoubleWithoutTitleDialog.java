/*
 * Creates a non-cancelable AlertDialog shown as an application panel window and replaces its
 * content with a two-button layout that has no title. Setters then fill in the message text and
 * both buttons. The dialog is visible once the constructor returns and stays until dismiss is
 * called.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.lc.R;

/**
 * 无头部的带有双button的自定义对话框
 */
public class DoubleWithoutTitleDialog {

	Context context;
	android.app.AlertDialog ad;
	TextView mContentTv;
	LinearLayout buttonLayout;
	TextView mFirstBtn;
	TextView mSecBtn;

	public DoubleWithoutTitleDialog(Context ctx) {
		context = ctx;
		if (ad == null) {
			ad = new android.app.AlertDialog.Builder(ctx).create();
			ad.setCancelable(false);// 设置在描述以外的区域 点击或按钮 点击不消失
			// The window type is set before show, while the window is not yet added.
			ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		}
		if (!ad.isShowing()) {
			ad.show();
		}
		Window window = ad.getWindow();

		// Set after show so that AlertDialog's own content setup does not replace this layout.
		window.setContentView(R.layout.dialog_regist_layout);

		mContentTv = (TextView) window.findViewById(R.id.id_content_hint);
		buttonLayout = (LinearLayout) window.findViewById(R.id.no_force_div);
		mFirstBtn = (TextView) window.findViewById(R.id.id_first_btn);
		mSecBtn = (TextView) window.findViewById(R.id.id_second_btn);
	}

	/**
	 * Returns true once dismiss has run; right after construction the dialog is showing, so it
	 * returns false.
	 */
	public boolean isDismissed() {
		return !ad.isShowing();
	}

	public void setMessage(int id) {
		mContentTv.setText(id);
	}

	public void setMessage(String msg) {
		mContentTv.setText(msg);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		mFirstBtn.setText(text);
		mFirstBtn.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		mSecBtn.setText(text);
		mSecBtn.setOnClickListener(listener);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
