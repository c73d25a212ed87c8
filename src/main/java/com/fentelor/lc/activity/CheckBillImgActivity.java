/*
 * Shows one image, loaded from the intent's url extra, in a view the user can zoom with gestures,
 * and uses the name extra as the title when it is present. A Volley request queue created in
 * onCreate feeds an ImageLoader whose cache never returns a bitmap, and onDestroy stops that
 * queue.
 */
package com.fentelor.lc.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.Log;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.polites.android.GestureImageView;

@ContentView(R.layout.check_bill_img)
public class CheckBillImgActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.image)
	public GestureImageView imageView;

	private String titleName;
	public String outUrl;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		((TextView) findViewById(R.id.img_title).findViewById(R.id.title_text))
				.setText("查看票面");
		((ImageView) findViewById(R.id.img_title).findViewById(R.id.back))
				.setOnClickListener(this);
		outUrl = getIntent().getStringExtra("url");
		titleName = getIntent().getStringExtra("name");

		if (titleName != null) {
			((TextView) findViewById(R.id.img_title).findViewById(
					R.id.title_text)).setText(titleName);
		}

		// The in-memory cache stores nothing and getBitmap always returns null, so each load goes
		// through the request queue.
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap bitmap) {
			}

			@Override
			public Bitmap getBitmap(String key) {
				return null;
			}
		};

		mQueue = Volley.newRequestQueue(this);
		ImageLoader imageLoader = new ImageLoader(mQueue, imageCache);
		// Zero resource ids mean no placeholder or error image is set on the view.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
		Log.i("url == " + outUrl);
		// With no url extra nothing is requested and the view stays empty.
		if (outUrl != null) {
			imageLoader.get(outUrl, listener);
		}
	}

	@OnClick(R.id.back)
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatch threads when the screen closes.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

}
