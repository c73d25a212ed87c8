/*
 * Shows the dialog_push_message layout as a full-screen, focusable popup. Its agree and disagree
 * buttons both only dismiss it.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fentelor.lc.R;

public class PushMessageDialogPopup extends PopupWindow {

	@SuppressWarnings("deprecation")
	public PushMessageDialogPopup(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_push_message, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		// A fully transparent background, so only the inflated layout is visible over the screen.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		
		// Neither listener reports which button was pressed; both just close the popup.
		view.findViewById(R.id.id_dialog_push_message_disagree).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.id_dialog_push_message_agree).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
