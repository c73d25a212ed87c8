/*
 * Shows two qualification fragments in a ViewPager under two tab labels, with an underline image
 * that slides between the two halves of the screen. initView sizes the underline to half the
 * screen width, builds the pager and plays a start animation. Tab clicks move the pager, and the
 * page-change listener slides the underline and recolours the labels. currentItem records the last
 * selected page so the listener knows which way to slide. A static field holds the instance from
 * onCreate until onDestroy.
 */
package com.fentelor.lc.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.jazzyviewpager.MyFragmentPagerAdapter;
import com.fentelor.lc.R;
import com.fentelor.lc.fragment.QualificationFragment;
import com.fentelor.lc.fragment.QualificationFragment2;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * The layout comes from the ContentView annotation; ViewUtils.inject in onCreate fills the
 * ViewInject fields.
 */
@ContentView(R.layout.activity_jpt_honner)
public class JPTHonnerActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.project_img_title)
	private RelativeLayout project_prove_title;
	@ViewInject(R.id.zhengshu)
	private TextView tabZizhi;
	@ViewInject(R.id.rongyu)
	private TextView tabRongYu;
	@ViewInject(R.id.curser)
	private ImageView ivBottomLine;

	@ViewInject(R.id.bigimgtitle)
	TextView bigimgtitle;

	@ViewInject(R.id.vPager)
	private ViewPager mPager;// 页卡内容
	/**
	 * Stays 0; initView animates the underline from position_one to this x position.
	 */
	private int offset = 0;
	private int width = 0;// 动画图片宽度
	/**
	 * Set to width, the x position of the second tab's half of the screen.
	 */
	private int position_one = 0;
	/**
	 * Page last reported by onPageSelected. It starts at 0 to match the pager's first page.
	 */
	private int currentItem = 0;
	private static JPTHonnerActivity mActivity = null;
	private ArrayList<Fragment> fragmentsList;

	/**
	 * Returns the instance recorded in onCreate. When none is recorded, it creates an object with
	 * the constructor and stores it.
	 */
	public static JPTHonnerActivity getInstance() {
		if (mActivity == null) {
			mActivity = new JPTHonnerActivity();
		}
		return mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		mActivity = this;

	}

	@Override
	protected void onDestroy() {
		// Cleared only if the field still points to this object, so a newer instance already
		// recorded is kept.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	private void initView() {
		((TextView) project_prove_title.findViewById(R.id.title_text)).setText("资质证书");
		InitWidth();
		InitViewPager();

		// Slides the underline from position_one to 0 so it ends under the first tab; with a
		// 1080-pixel screen that is from 540 to 0.
		TranslateAnimation animation = new TranslateAnimation(position_one, offset, 0, 0);

		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
		tabZizhi.setOnClickListener(new MyOnClickListener(0));
		tabRongYu.setOnClickListener(new MyOnClickListener(1));
	}

	/**
	 * 获取屏幕宽度,设置下划线宽度
	 */
	private void InitWidth() {
		// For a 1080-pixel-wide screen, width and position_one become 540, so the underline spans
		// exactly one of the two tabs.
		int screenW = (int) MyConfig.getScreenWith(this);// 获取分辨率宽度
		width = screenW / 2;
		position_one = width;
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) ivBottomLine.getLayoutParams();
		rl.width = width;
		ivBottomLine.setLayoutParams(rl);

	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		Fragment jinFra = new QualificationFragment();
		Fragment yinFra = new QualificationFragment2();

		fragmentsList.add(jinFra);
		fragmentsList.add(yinFra);

		// List order sets the page indices: 0 is QualificationFragment and 1 is
		// QualificationFragment2, matching the indices given to MyOnClickListener.
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// each position's title fontcolor change
	public void changeTextColor(int index) {
		// Both labels are reset to the default colour first, then the selected one gets the
		// highlight colour; any other index leaves both in the default colour.
		tabZizhi.setTextColor(Color.parseColor("#4a4e56"));
		tabRongYu.setTextColor(Color.parseColor("#4a4e56"));

		switch (index) {
		case 0:
			tabZizhi.setTextColor(Color.parseColor("#fa5528"));
			break;
		case 1:
			tabRongYu.setTextColor(Color.parseColor("#fa5528"));
			break;
		default:
			break;
		}
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Changing the page makes the pager call onPageSelected, which slides the underline
			// and recolours the labels.
			mPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {

			Animation animation = null;
			switch (arg0) {
			case 0:

				// A slide happens only when switching pages: width to 0 when returning to page 0,
				// and 0 to width when moving to page 1. Reselecting the current page leaves
				// animation null.
				if (currentItem == 1) {
					animation = new TranslateAnimation(width, 0, 0, 0);

				}
				break;
			case 1:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, width, 0, 0);

				}
				break;

			}
			// Updated after choosing the direction, because the switch compares against the
			// previous page.
			currentItem = arg0;
			if (null != animation) {
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
			changeTextColor(arg0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	@Override
	@OnClick({ R.id.back, 2131296441, 2131296443 })
	public void onClick(View v) {
		// Only the back button has an action; the other bound ids fall to the default case.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * handler message 信息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Shows msg.obj as text, so a 999 message must carry a non-null obj.
			case 999:
				// 连接出错的的提示
				MyConfig.showMsg(JPTHonnerActivity.this, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

}
