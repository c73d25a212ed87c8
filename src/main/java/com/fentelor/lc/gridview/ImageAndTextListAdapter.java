/*
 * Binds each ImageAndText item to a grid cell. The cell layout is inflated only when no recycled
 * view exists, and its child views are kept in a ViewCache tag. The image is loaded from the
 * item's URL by one lazily built BitmapUtils, and the item's text is set directly.
 */
package com.fentelor.lc.gridview;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * @Description: 工程验收照片适配器
 */
public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {

	/**
	 * Shared by all adapter instances and incremented on every getView call, so two bindings of
	 * the same URL get different ImageView tags, for example url+"0" and then url+"1".
	 */
	private static int URLCOUNT = 0;
	private static String TAG = "diaoliang";
	private GridView gridView;
	private BitmapUtils bitmapUtils;

	public ImageAndTextListAdapter(Activity context,
			List<ImageAndText> imageAndTexts, GridView gv) {
		super(context, 0, imageAndTexts);
		this.gridView = gv;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Activity activity = (Activity) getContext();
		View rowView = convertView;
		ViewCache viewCache;
		// The ViewCache is stored as the row's tag so that later calls on a recycled row reuse its
		// child views instead of inflating again.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.griditem_projectprove, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}
		ImageAndText imageAndText = getItem(position);
		String imageUrl = imageAndText.getImageUrl();
		final ImageView imageView = viewCache.getImageView();
		final String Tag = imageUrl + URLCOUNT;
		Log.i(TAG, "资源相同,用标签区分开");
		imageView.setTag(Tag);

		// Built on the first bind and kept for the adapter's life, so every cell shares one loader
		// with the same placeholder images and a 10000 ms read timeout.
		if (null == bitmapUtils) {
			bitmapUtils = new BitmapUtils(getContext());
			bitmapUtils
					.configDefaultLoadFailedImage(R.drawable.prove_loading);
			bitmapUtils
					.configDefaultLoadingImage(R.drawable.prove_loading);
			bitmapUtils.configDefaultReadTimeout(10000);
		}
		bitmapUtils.display( imageView, imageUrl);
		URLCOUNT++;

		TextView textView = viewCache.getTextView();
		textView.setText(imageAndText.getText());
		return rowView;
	}

}
