/*
 * Shows a grid of certificate thumbnails whose captions come from the string array imgs_content
 * and whose pictures come from the asset paths in uri. Tapping a cell opens CheckHonnerImgActivity
 * with type 0 and the tapped index. onCreateView inflates the layout, injects views, then calls
 * initData, which loads the captions and builds the grid through setImgView. The HTTP callback
 * parses a JSON "data" array of path/remark pairs into listImageAndText and posts message 1 to
 * mHandler, which rebuilds the grid on the handler's thread; message 999 shows the failure text. A
 * pager adapter and the page listener read listImageAndText and mImageViews to show one large
 * image at a time with its caption.
 */
package com.fentelor.lc.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.CheckHonnerImgActivity;
import com.fentelor.lc.gridview.ImageAndText;
import com.fentelor.lc.gridview.IncludeImageViewPager;
import com.fentelor.lc.gridview.MatrixImageView;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *@类名 QualificationFragment  
 *@类描述  资质荣誉
 */
public class QualificationFragment extends Fragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	
	// 项目证书界面
	private View mView;
	// 图片
	@ViewInject(R.id.bigimagediv)
	RelativeLayout bigimagediv;
	// 图片文字描述
	@ViewInject(R.id.bigimgtitle)
	TextView bigimgtitle;
	@ViewInject(R.id.project_img_title)
	private RelativeLayout project_prove_title;

	/**
	 * Index of the page last seen by the page listeners; onPageScrolled compares against it so
	 * that onNarrowImage runs once per page change rather than on every scroll frame.
	 */
	private int old_page;
	// 小圆点（表示viewPager的页数）
	private ImageView[] tips;
	private MatrixImageView[] mImageViews;
	private GridView gridview;
	private List<ImageAndText> listImageAndText;
	private String[] contentList = null;
	/**
	 * Thumbnail paths indexed by grid position; the grid's count comes from contentList, so this
	 * array needs at least as many entries as imgs_content.
	 */
	private String[] uri = new String[] { 
			"assets/img_small/img_zhizhao2_y.jpg",
			"assets/img_small/img_zhizhao_y.jpg",
			"assets/img_small/img_kaihu_y.png",
			"assets/img_small/jpt_web_soft_y.png",
			"assets/img_small/jpt_soft_y.jpg" };

	/**
	 * Only request type -256 is parsed; any other type posts an empty message whose what is 0,
	 * which the handler ignores.
	 */
	private ObserverCallBack2 callbackData = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			// The result goes back through mHandler, so view changes run on the handler's thread
			// and not on the network callback's thread.
			Message msg = new Message();
			switch (type) {

			case -256:
				if (responseInfo != null) {

					try {
						JSONObject mJson = new JSONObject(
								responseInfo.result);
						// Tracing the test: code "SUCCESS" with data null gives what 2, which the
						// handler ignores; every other combination reads the array.
						if (!mJson.getString("code").equals("SUCCESS")
								|| !mJson.isNull("data")) {
							JSONArray dataArry = mJson
									.getJSONArray("data");
							// A new list replaces any earlier one, so the pager only sees entries
							// from the latest response.
							listImageAndText = new ArrayList<ImageAndText>();
							for (int i = 0; i < dataArry.length(); i++) {
								ImageAndText iat = new ImageAndText(dataArry
										.getJSONObject(i).getString("path"),
										dataArry.getJSONObject(i).getString(
												"remark"));
								listImageAndText.add(iat);
							}
							msg.what = 1;// 返回数据成功
						} else {
							msg.what=2;// 返回数据失败
						}
						// Sent only when parsing finishes; a JSON error is caught and printed, no
						// message is posted, and the screen keeps its earlier state.
						mHandler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;

			default:
				msg = new Message();
				mHandler.sendMessage(msg);
				break;
			}

		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// what 999 carries the error text in obj, and the handler shows it.
			Message msg1 = new Message();
			msg1.what = 999;
			msg1.obj = msg;
			mHandler.sendMessage(msg1);
		}

		@Override
		public void back(String data, int url) {

		}

	};

	// 触发动作监听
	private Handler mHandler = new Handler() {
		// Case 1 rebuilds the grid adapter; 999 passes msg.obj to MyConfig.showMsg; other codes do
		// nothing.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 返回数据成功
			case 1:
				setImgView();
				break;

			case 999:
				MyConfig.showMsg(getActivity(), msg.obj.toString());
				break;
			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_zizhi, null);
		// Fills the @ViewInject fields from mView; initView then looks up the same two views again
		// by id.
		ViewUtils.inject(mView);
		initView();
		// Must run after inflation, because setImgView searches mView for the grid.
		initData();

		return mView;
	}

	private void initData() {
		// Loaded before setImgView because the grid adapter's getCount reads contentList.length.
		contentList = getActivity().getResources().getStringArray(
				R.array.imgs_content);
		setImgView();

	}

	/**
	 * Scales the whole decoded resource to width_new by height_new; for example, a 200x100 source
	 * with a 100x100 target gives scales 0.5 and 1.0. Offsets must be 0, because the rectangle
	 * keeps the full source width and height and Bitmap.createBitmap rejects one that runs past
	 * the source.
	 */
	public Bitmap matrixScale(int id, int offsetX, int offsetY, int width_new,
			int height_new, Context context) {
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), id);
		int width = b.getWidth();
		int height = b.getHeight();

		float scaleWidth = ((float) width_new) / width;
		float scaleHeight = ((float) height_new) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bNew = Bitmap.createBitmap(b, offsetX, offsetY, width, height,
				matrix, false);
		return bNew;
	}

	/**
	 *@描述 设置图片网格，点击打开大图
	 */
	private void setImgView() {

		// Each call installs a fresh adapter, so the grid is rebuilt both at start-up and on
		// message 1; the adapter reads contentList and uri, not listImageAndText.
		MyGridViewAdapter mAdapter = new MyGridViewAdapter(getActivity());
		gridview = (GridView) mView.findViewById(R.id.gridView1);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						CheckHonnerImgActivity.class);
				// This fragment passes type 0 (QualificationFragment2 passes 1), together with the
				// grid index that was tapped.
				intent.putExtra("type", 0);
				intent.putExtra("position", position);
				startActivity(intent);

			}
		});
	}

	public void initView() {

		bigimgtitle = (TextView) mView.findViewById(R.id.bigimgtitle);
		bigimagediv = (RelativeLayout) mView.findViewById(R.id.bigimagediv);

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Gives the dot at selectItems the selected drawable and every other dot the unselected one,
	 * and shows that entry's caption; tips and listImageAndText must line up by index.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setImageResource(R.drawable.xuanzhong_point);
				bigimgtitle.setText(listImageAndText.get(i).getText());
			} else {
				tips[i].setImageResource(R.drawable.weixuan_point);
			}
		}
	}

	/**
	 * Pages come from listImageAndText, and the view for each position is mImageViews[position],
	 * so that array must hold one view per list entry.
	 */
	public class MyAdapters extends PagerAdapter {

		private MatrixImageView mCurrentView;
		private BitmapUtils bitmapUtils;

		@Override
		public int getCount() {
			return listImageAndText.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The view itself is the page key returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			// onNarrowImage is called on the view before it is detached from the pager.
			MatrixImageView imageview = mImageViews[position];
			imageview.onNarrowImage();
			((IncludeImageViewPager) container).removeView(mImageViews[position]);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Remembers the current page's view so that getPrimaryItem can return it.
			mCurrentView = (MatrixImageView) object;
		}

		public MatrixImageView getPrimaryItem() {
			return mCurrentView;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Created on the first page request, with prove_loading as the fallback image and a
			// read timeout of 10000 ms.
			if (bitmapUtils == null) {
				bitmapUtils = new BitmapUtils(getActivity());
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.prove_loading);
				bitmapUtils.configDefaultReadTimeout(10000);
			}
			// Starts loading the entry's image URL into its view, attaches that view, and returns
			// it as the page key.
			bitmapUtils.display(mImageViews[position], listImageAndText
					.get(position).getImageUrl());
			((IncludeImageViewPager) container).addView(mImageViews[position]);

			return mImageViews[position];
		}

	}

	@Override
	public void onPageSelected(int arg0) {

		// Updated first, so the next onPageScrolled at the same index does not narrow the image
		// again.
		old_page = arg0;
		setImageBackground(arg0);
		bigimgtitle.setText(listImageAndText.get(arg0).getText());
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// ViewPager reports the leftmost visible page here. Dragging back from page 2 reports 1 at
		// once, so page 1's image is narrowed as it slides in.
		if (old_page != arg0) {
			MatrixImageView imageview = mImageViews[arg0];
			imageview.onNarrowImage();
			old_page = arg0;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Grid rows come from contentList for the count and captions, and from uri for the thumbnails,
	 * both by position.
	 */
	public class MyGridViewAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;
		private BitmapUtils bitmap;

		public MyGridViewAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
			bitmap = new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			return contentList.length;
		}

		@Override
		public Object getItem(int arg0) {
			// Items carry no object and a constant id of 0; the click listener uses only the
			// position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			ViewHolder mHolder = null;

			// A recycled cell reuses the holder stored in its tag, so findViewById runs only when
			// a cell is first inflated.
			if (contentView == null) {
				contentView = mLayoutInflater.inflate(
						R.layout.griditem_projectprove, null);
				mHolder = new ViewHolder();
				mHolder.img = (ImageView) contentView.findViewById(R.id.image);
				mHolder.tv = (TextView) contentView.findViewById(R.id.text);
				contentView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) contentView.getTag();
			}

			// BitmapUtils loads the path asynchronously into the holder's ImageView.
			bitmap.display(mHolder.img, uri[position]);
			mHolder.tv.setText(contentList[position]);
			return contentView;
		}

		public class ViewHolder {
			public ImageView img;
			public TextView tv;
		}

	}

}
