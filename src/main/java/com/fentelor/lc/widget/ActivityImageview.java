/*
 * Wraps a single fixed-size ImageView that loads a remote picture through xUtils BitmapUtils,
 * showing a placeholder drawable while the picture loads and if the load fails. Only the
 * constructor that takes reqUrl builds the child and starts the load; the other three constructors
 * leave the layout with no children and these fields null. The measure and draw overrides just
 * defer to LinearLayout.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.HomeFragment;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class ActivityImageview extends LinearLayout {
	ImageView imageView;
	BitmapUtils mBitmapUtils;
	
	
	 BitmapDisplayConfig config;

	public ActivityImageview(Context context) {
		super(context);

	}

	public ActivityImageview(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ActivityImageview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ActivityImageview(Context context, String reqUrl) {
		super(context);
		imageView = new ImageView(context);
		mBitmapUtils = new BitmapUtils(context);
		 config = new BitmapDisplayConfig();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The dimension resources replace the WRAP_CONTENT sizes; getDimension returns pixels as a
		// float, so the cast drops any fraction.
		params.width = (int)getResources().getDimension(R.dimen.home_activity_image_width);
		params.height = (int)getResources().getDimension(R.dimen.home_activity_image_height);
		
		config.setLoadingDrawable(getResources().getDrawable(R.drawable.activity_default_img));
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.activity_default_img));
		imageView.setLayoutParams(params);
		// FIT_XY stretches the bitmap to exactly the fixed width and height, ignoring its aspect
		// ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mBitmapUtils.display(imageView, HomeFragment.encodeUrl(reqUrl),config);
		addView(imageView);
		
	}



	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	
	}
}
