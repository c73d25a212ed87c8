/*
 * Shows the history message screen, using the same layout and pager setup as the current-message
 * screen. The title reads "历史消息", and the one fragment is built with its constructor flag set to
 * true. On creation it reads the "push" extra and checks the network, then either builds the pager
 * or shows the no-network layout. The reload button is wired whether or not the network was found.
 * A quarter-width cursor is slid by onPageSelected from the page held in currentItem to the newly
 * selected page.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.jazzyviewpager.JazzyViewPager;
import com.fentelor.lc.R;
import com.fentelor.lc.fragment.UserInfo_MessageSystem_Fragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.Network;
import com.fentelor.lc.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 历史消息
 * 
 */
@ContentView(R.layout.activity_user_info__message_)
public class UserInfo_Message_Before_Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Taken from the "push" extra, false when absent. The back branch of onClick uses it to choose
	 * between finishing alone or starting MainActivity first.
	 */
	public Boolean flag;
	/** 显示Fragment的JazzyViewPager **/
	@ViewInject(R.id.jazzyPager)
	private JazzyViewPager jazzyPager;

	/** 动画图片滚动条 **/
	@ViewInject(R.id.cursor)
	private ImageView cursor;
	/** 动画图片宽度 */
	private int bmWidth;
	/** 当前页卡编号 */
	private int currentItem;
	/** 动画图片移动的坐标 */
	private Float width4;
	public boolean netWorded; // 是否有网络

	private UserInfo_MessageSystem_Fragment uif2; // 选项卡

	public ArrayList<Fragment> mFragmentList; // 选项卡列表

	/** 选项卡偏移量 **/
	private int offSet;

	/**
	 * 选项卡对应的控件
	 * ***/
	List<Map<String, View>> tabViews = new ArrayList<Map<String, View>>();

	private Animation animation; // 动画效果

	@ViewInject(R.id.no_net_view)
	View no_net_view; // 无网络提示布局

	@ViewInject(R.id.id_reload_btn)
	Button reload_btn; // 重新加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		flag = getIntent().getBooleanExtra("push", false);

		/* 网络是否联接 */
		netWorded = Network.checkNetWork(this);
		// Runs after injection and the network check, because initView reads both the injected
		// views and netWorded.
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	public void initView() {
		((ImageView) findViewById(R.id.message_title).findViewById(R.id.back))
				.setOnClickListener(this);
		// Unlike the current-message screen, the reload listener is set even when the network is
		// up.
		reload_btn.setOnClickListener(this);

		/** 历史消息标题 **/
		((TextView) findViewById(R.id.message_title).findViewById(R.id.title_text)).setText("历史消息");

		((TextView) findViewById(R.id.message_title).findViewById(
				R.id.title_text_right))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		if (netWorded) { // 有网络时
			initJazzyPager();
		} else {
			/* 没有网络时 */
			no_net_view.setVisibility(View.VISIBLE);
		}
	}

	private void initJazzyPager() {
		Log.i("initJazzyPager");
		mFragmentList = new ArrayList<Fragment>();
		uif2 = new UserInfo_MessageSystem_Fragment(true);// true:代表历史系统消息
		mFragmentList.add(uif2);

		jazzyPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);// 设置切屏效果
		TabFragmentAdapter jAdapter = new TabFragmentAdapter(
				getSupportFragmentManager(), mFragmentList);
		jazzyPager.setAdapter(jAdapter);
		jazzyPager.setPageMargin(30);
		jazzyPager.setFadeEnabled(true);
		jazzyPager.setOffscreenPageLimit(0);

		/*** 初始化动画 ***/
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The cursor gets a quarter of the screen width and a 1 dp height. Its current width is
		// read on the next line.
		cursor.setLayoutParams(new LinearLayout.LayoutParams(
				dm.widthPixels / 4, Util.dp2px(this, 1)));

		// This is the width from the last layout, not the params just set, so in onCreate it is 0.
		bmWidth = cursor.getWidth();

		int screenW = dm.widthPixels;// 获取分辨率宽度

		// With screenW 720 and bmWidth 0 this gives (180 - 0) / 3 = 60, the x shift applied by the
		// matrix below.
		offSet = (screenW / 4 - bmWidth) / 3; // 计算偏移量

		// The division is done in int before converting, so 721 pixels still gives 180.0.
		width4 = (float) (dm.widthPixels / 4);

		Matrix matrix = new Matrix();
		matrix.postTranslate(offSet, 0);

		cursor.setImageMatrix(matrix);// 设置动画初始位置

		jazzyPager.setSlideCallBack(new JazzyViewPager.SlideCallback() {
			@Override
			public void callBack(int position, float positionOffset) {

				if (position >= tabViews.size()) {
					return;
				}
				Map<String, View> map = tabViews.get(position);
				// The two views cross-fade: offset 0.6 gives the selected view alpha 0.6 and the
				// normal view 0.4.
				ViewHelper.setAlpha(map.get("selected"), positionOffset);
				ViewHelper.setAlpha(map.get("normal"), 1 - positionOffset);
			}
		});

		jazzyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				Log.i("position==" + arg0 + "currentItem==" + currentItem);
				Log.i("Flag == 4,its Position = " + arg0
						+ " its currentItem ===" + currentItem);

				// Each case builds a slide from currentItem * width4 to arg0 * width4. For
				// example, with width4 = 180, moving from page 0 to page 2 goes from 0 to 360.
				// When arg0 equals currentItem nothing new is built and the earlier animation, or
				// null, stays.
				switch (arg0) {
				case 0:
					if (currentItem == 1) {
						animation = new TranslateAnimation(width4, 0, 0, 0);
					} else if (currentItem == 2) {

						animation = new TranslateAnimation(width4 * 2, 0, 0, 0);
					} else if (currentItem == 3) {

						animation = new TranslateAnimation(width4 * 3, 0, 0, 0);
					}
					break;
				case 1:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, width4, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(width4 * 2, width4,
								0, 0);
					} else if (currentItem == 3) {
						animation = new TranslateAnimation(width4 * 3, width4,
								0, 0);
					}
					break;
				case 2:
					if (currentItem == 3) {
						animation = new TranslateAnimation(width4 * 3,
								width4 * 2, 0, 0);
					} else if (currentItem == 1) {
						animation = new TranslateAnimation(width4, width4 * 2,
								0, 0);
					} else if (currentItem == 0) {
						animation = new TranslateAnimation(0, width4 * 2, 0, 0);
					}
					break;
				case 3:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, width4 * 3, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(width4 * 2,
								width4 * 3, 0, 0);
					} else if (currentItem == 1) {
						animation = new TranslateAnimation(width4 * 1,
								width4 * 3, 0, 0);
					}
					break;
				}

				// This is updated only after the switch, which needs the previous page as the
				// start point.
				currentItem = arg0;

				// The animation lasts 150 ms.
				if (animation != null) {
					animation.setDuration(150);
					animation.setFillAfter(true);// True:图片停在动画结束位置
					cursor.setAnimation(animation);
				}

			}

		});

	}

	/** FragmentAdapter适配器 */
	private class TabFragmentAdapter extends FragmentPagerAdapter {

		/**
		 * The caller's list is used as passed. The page count and each page come straight from it.
		 */
		private ArrayList<Fragment> listFragments;

		public TabFragmentAdapter(FragmentManager fm,
				ArrayList<Fragment> listFragments) {
			super(fm);
			this.listFragments = listFragments;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Hands back the already created fragment. FragmentPagerAdapter asks for it only when
			// the FragmentManager has none for that position.
			return listFragments.get(arg0);// 显示第几个页面
		}

		@Override
		public int getCount() {
			return listFragments.size();// 有几个页面
		}
	}

	@Override
	@OnClick(R.id.back)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// From a push with MainActivity.FLG false, MainActivity is launched before finishing.
			// In every other case the activity just finishes.
			if (flag) { // 从推送进入时
				if (MainActivity.FLG) {
					finish();
				} else {
					Intent intent = new Intent(
							UserInfo_Message_Before_Activity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}

			} else {
				finish();
			}
			break;

		case R.id.id_reload_btn: // 重新加载
			// The pager is built only once the network check passes. Otherwise the no-network view
			// stays, ready for another tap.
			if (Network.checkNetWork(UserInfo_Message_Before_Activity.this)) {
				netWorded = true;
				no_net_view.setVisibility(View.GONE);
				initJazzyPager();

			}
			break;

		}
	}

}
