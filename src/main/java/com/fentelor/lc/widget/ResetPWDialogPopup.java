/*
 * Builds a full-screen, focusable popup with a transparent background from the dialog_push_message
 * layout; both of its buttons simply close it.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.fentelor.lc.R;

/**
 * 消息查看界面的弹出选择界面
 * 
 * @ClassName: ResetPWDialogPopup
 * 
 * 
 */
public class ResetPWDialogPopup extends PopupWindow {

	public ResetPWDialogPopup(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The layout is inflated with no parent, so its root's own size attributes are dropped;
		// the MATCH_PARENT width and height set below decide the popup's size.
		View view = inflater.inflate(R.layout.dialog_push_message, null);
		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 设置按钮监听
		view.findViewById(R.id.id_dialog_update_reset).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// Like the button above, this one only dismisses the popup and triggers no other action.
		view.findViewById(R.id.id_dialog_update_after).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

}
