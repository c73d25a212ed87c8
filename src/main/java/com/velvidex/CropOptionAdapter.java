/*
 * Binds a list of CropOption entries to rows of item_crop_option, putting each entry's icon into
 * iv_icon and its title into tv_name.
 */
package com.velvidex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;

import java.util.ArrayList;

/**
 * Rows of the crop-app chooser: each app's icon and name.
 */
public class CropOptionAdapter extends ArrayAdapter<CropOption> {

	private LayoutInflater mInflater;

	public CropOptionAdapter(Context context, ArrayList<CropOption> options) {
		super(context, R.layout.item_crop_option, options);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout root's own layout parameters are dropped; a
			// recycled row is reused as it is.
			convertView = mInflater.inflate(R.layout.item_crop_option, null);
		}
		CropOption item = getItem(position);
		// A null entry leaves a recycled row showing its previous content.
		if (item != null) {
			((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(item.title);
		}
		return convertView;
	}
}
