/*
 * Shows four investment-record list pages in a ViewPager, with four tab labels and a sliding
 * underline cursor one quarter of the screen wide. initView sizes the cursor, wires the labels,
 * builds the pager with its adapter and page listener, and slides the cursor to the first tab.
 * Clicking a label only changes the pager page. The page listener animates the cursor from the tab
 * stored in currentItem to the new one, updates currentItem and calls changeTextColor, which
 * informs the host activity and highlights the matching label.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_InvestRecord_Activity;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class InvestRecordHuiYinFragment extends Fragment {

	private View mView;

	public static final int num = 4;
	Resources resources;
	@ViewInject(R.id.vPager)
	private ViewPager mPager;// 页卡内容
	/**
	 * Pages in pager order, built in InitViewPager; the adapter serves both its size and its items
	 * from here.
	 */
	private ArrayList<Fragment> fragmentsList;
	private ImageView ivBottomLine;
	/**
	 * Labels for pages 0 to 3, left to right, recoloured together by changeTextColor.
	 */
	private TextView tvTabNew, tvTabHot, tvTab, tvTabs;
	/**
	 * Start x of the opening animation, one tab width, so the cursor enters from the second tab's
	 * slot.
	 */
	private int position_one;
	/**
	 * Pixel width of one tab and of the cursor; tab i's cursor x is i * width.
	 */
	int width;
	/**
	 * Last selected page, used as the start of the next cursor animation.
	 */
	private int currentItem = 0;
	/**
	 * Cursor x under the first tab, where the opening animation ends.
	 */
	private int offset = 0;
	/**
	 * Needed by InitWidth during onCreateView; onAttach sets it first in the fragment lifecycle.
	 */
	private UserInfo_InvestRecord_Activity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("oncreate_ProduceFragment");
		mView = inflater.inflate(R.layout.invest_record_all_fragment_layout,
				null);
		ViewUtils.inject(mActivity, mView);
		initView();
		return mView;
	}

	public void initView() {
		resources = getActivity().getResources();
		// InitWidth must come first for width and position_one, and InitTextView before
		// InitViewPager, which colours tvTabNew.
		InitWidth(mView);
		InitTextView(mView);
		InitViewPager(mView);
		// 移动游标
		Animation animation = new TranslateAnimation(position_one, offset, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host of any other activity class causes a ClassCastException here.
		mActivity = (UserInfo_InvestRecord_Activity) activity;
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager(View parentView) {
		// Looked up explicitly, so the pager does not rely on the annotation injection in
		// onCreateView.
		mPager = (ViewPager) parentView.findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		// Declared in a different order from the add calls; pager order follows the adds, so
		// InvestRecordDaiQiXiFragment is page 1.
		Fragment jinFra = new InvestRecord_AllFragment("1");
		Fragment huiYFra = new InvestRecordYiQiXiFragment("1");
		Fragment huiJFra = new InvestRecordOverFragment("1", true);
		Fragment yueFra = new InvestRecordDaiQiXiFragment("0");

		fragmentsList.add(jinFra);
		fragmentsList.add(yueFra);
		fragmentsList.add(huiYFra);
		fragmentsList.add(huiJFra);

		// Uses the child fragment manager because these pages live inside this fragment.
		mPager.setAdapter(new MyHuiYInFragmentPagerAdapter(
				getChildFragmentManager()));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);
		// First tab is coloured directly, bypassing changeTextColor and the host activity
		// notification.
		tvTabNew.setTextColor(Color.parseColor("#fa5528"));
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView(View parentView) {
		tvTabNew = (TextView) parentView.findViewById(R.id.tv_tab_1);
		tvTabHot = (TextView) parentView.findViewById(R.id.tv_tab_2);
		tvTab = (TextView) parentView.findViewById(R.id.tv_tab_3);
		tvTabs = (TextView) parentView.findViewById(R.id.tv_tab_4);
		// Each listener holds a fixed page index; selection side effects happen in the page
		// listener.
		tvTabNew.setOnClickListener(new MyOnClickListener(0));
		tvTabHot.setOnClickListener(new MyOnClickListener(1));
		tvTab.setOnClickListener(new MyOnClickListener(2));
		tvTabs.setOnClickListener(new MyOnClickListener(3));
	}

	private void InitWidth(View parentView) {
		ivBottomLine = (ImageView) parentView.findViewById(R.id.cursor);

		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Integer division drops remainder pixels; 1080 pixels gives a tab width of 270.
		width = screenW / 4;
		position_one = width;// 单个水平动画位移
		// Cursor is one tab wide and 1 dp tall, the height converted by Util.dp2px.
		ivBottomLine
				.setLayoutParams(new FrameLayout.LayoutParams(
						dm.widthPixels / 4, Util.dp2px(mActivity, 1)));
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Remains null when the new page equals currentItem, so only the label colours are
			// refreshed.
			Animation animation = null;
			// Each case animates from currentItem * width to arg0 * width; with width 270, moving
			// from tab 3 to tab 0 goes from 810 to 0.
			switch (arg0) {
			case 0:
				if (currentItem == 1) {
					animation = new TranslateAnimation(width, 0, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(width * 2, 0, 0, 0);
				} else if (currentItem == 3) {
					animation = new TranslateAnimation(width * 3, 0, 0, 0);
				}
				break;
			case 1:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, width, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(width * 2, width, 0, 0);
				} else if (currentItem == 3) {
					animation = new TranslateAnimation(width * 3, width, 0, 0);
				}
				break;
			case 2:
				if (currentItem == 3) {
					animation = new TranslateAnimation(width * 3, width * 2, 0,
							0);
				} else if (currentItem == 1) {
					animation = new TranslateAnimation(width, width * 2, 0, 0);
				} else if (currentItem == 0) {
					animation = new TranslateAnimation(0, width * 2, 0, 0);
				}
				break;
			case 3:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, width * 3, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(width * 2, width * 3, 0,
							0);
				} else if (currentItem == 1) {
					animation = new TranslateAnimation(width, width * 3, 0, 0);
				}
				break;
			}

			// Stored before the animation starts so the next selection starts from this tab's
			// slot.
			currentItem = arg0;

			if (animation != null) {
				// Fill-after leaves the cursor at its end x, matching the start the next animation
				// assumes.
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
			changeTextColor(arg0);
		}

	}

	class MyHuiYInFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyHuiYInFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Backed by fragmentsList, which must be filled before this adapter is set on the
			// pager.
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentsList.get(arg0);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {

		}

		/**
		 * Empty, so pages leaving the screen are not detached and all four stay with the child
		 * fragment manager.
		 */
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Delegates to the base class, which treats every item as unchanged.
			return super.getItemPosition(object);
		}

	}

	public void changeTextColor(int position) {
		// Passes the selected page to the host activity through its static accessor before
		// recolouring.
		UserInfo_InvestRecord_Activity.getInstanse().changeRightTVState(
				position);
		// All four labels go back to the default colour and only the selected one is highlighted;
		// any position outside 0 to 3 leaves none highlighted.
		tvTabNew.setTextColor(Color.parseColor("#4a4e56"));
		tvTabHot.setTextColor(Color.parseColor("#4a4e56"));
		tvTab.setTextColor(Color.parseColor("#4a4e56"));
		tvTabs.setTextColor(Color.parseColor("#4a4e56"));
		switch (position) {
		case 0:
			tvTabNew.setTextColor(Color.parseColor("#fa5528"));
			break;
		case 1:
			tvTabHot.setTextColor(Color.parseColor("#fa5528"));
			break;
		case 2:
			tvTab.setTextColor(Color.parseColor("#fa5528"));
			break;
		case 3:
			tvTabs.setTextColor(Color.parseColor("#fa5528"));
			break;
		default:
			break;
		}
	}

}
