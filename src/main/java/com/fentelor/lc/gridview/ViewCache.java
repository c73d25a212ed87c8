/*
 * Holds one grid row's root view and finds its picture and caption views the first time each is
 * asked for, then returns the same view.
 */
package com.fentelor.lc.gridview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;

/**
 * View holder of one row of the project-proof picture grid (R.layout.griditem_projectprove): the
 * picture in R.id.image and its caption in R.id.text, looked up once.
 */
public class ViewCache {

	private View baseView;
	private ImageView imageView;
	private TextView textView;

	public ViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getImageView() {
		// Looked up once; later calls return the stored view.
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.image);
		}
		return imageView;
	}

	public TextView getTextView() {
		if (textView == null) {
			textView = (TextView) baseView.findViewById(R.id.text);
		}
		return textView;
	}
}
