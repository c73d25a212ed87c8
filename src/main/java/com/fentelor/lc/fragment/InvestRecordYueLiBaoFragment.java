/*
 * Shows a four-tab pager of investment-record lists, with four tab labels and an underline cursor
 * image that slides under the selected tab. onAttach stores the hosting activity, then
 * onCreateView inflates the layout and initView wires everything: the cursor is sized to a quarter
 * of the screen width, the labels get click listeners that switch pages, and the pager is filled
 * with four child fragments. Every page change, whether by click or swipe, goes through
 * MyOnPageChangeListener, which slides the cursor from the previous tab's slot to the new one and
 * then recolours the labels through changeTextColor. The shared state is width, one tab slot in
 * pixels, and currentItem, the last selected page.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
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

public class InvestRecordYueLiBaoFragment extends Fragment {
	
	private View mView;
	private UserInfo_InvestRecord_Activity mActivity;
	@ViewInject(R.id.vPager)
	private ViewPager mPager;//页卡内容  
	private ArrayList<Fragment> fragmentsList;
	private ImageView ivBottomLine;
	/**
	 * Labels for tabs 0 to 3 in that order; the index given to each click listener and the
	 * positions in changeTextColor follow this order.
	 */
	private TextView tvTabNew ,tvTabHot,tvTab,tvTabs;
	
	/**
	 * Start x of the opening cursor animation; InitWidth sets it equal to width, so the cursor
	 * first slides from the second slot into the first.
	 */
	private int position_one;
	/**
	 * Page last handled by onPageSelected; it is read there, before being overwritten, to pick the
	 * animation's start slot.
	 */
	private int currentItem = 0 ;
	
	public static final int num = 4;
	/**
	 * End x of the opening cursor animation; it stays 0, the first tab's slot.
	 */
	private int offset = 0;
	/**
	 * One tab slot in pixels (screen width / 4); every cursor position is a multiple of it.
	 */
	int width;


	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
			Bundle savedInstanceState) {  
		mView = inflater.inflate(R.layout.invest_record_all_fragment_layout, null);
		ViewUtils.inject(mActivity, mView);
		
		// initView needs mView set here and, through InitWidth, mActivity from onAttach, which
		// runs earlier in the fragment lifecycle.
		initView();
		return mView;  
	}  


	@Override  
	public void onAttach(Activity activity) {  
		super.onAttach(activity); 
		// The cast throws ClassCastException if the fragment is attached to any other activity;
		// InitWidth later reads the window size through this reference.
		mActivity = (UserInfo_InvestRecord_Activity)activity;
	}
	
	public void initView(){
		Log.i("initView");
		// Order matters: InitWidth sets ivBottomLine and width, and InitTextView must run before
		// InitViewPager, which colours tvTabNew.
		InitWidth(mView);
		InitTextView(mView);
		InitViewPager(mView);
		// Opening slide: on a 1080-pixel-wide screen it moves the cursor from x 270 to x 0, and
		// setFillAfter keeps it there.
		TranslateAnimation animation = new TranslateAnimation(position_one, offset,
				0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
	}
	
	/** 
	 * 初始化ViewPager 
	 */  
	private void InitViewPager(View parentView) {
		Log.i("init viewpager");
		mPager = (ViewPager) parentView.findViewById(R.id.vPager);
		
		fragmentsList = new ArrayList<Fragment>();  
		
		Log.i("init viewpager");
		// List order is page order: index 0 to 3 must match tv_tab_1 to tv_tab_4 and the cursor
		// slots 0 to 3 used in onPageSelected.
		Fragment jinFra = new InvestRecord_YueLi_AllFragment();
		Fragment yueFra = new InvestRecordDaiQiXiFragment("5");
		Fragment huiYFra = new InvestRecordYiQiXiFragment("5");
		Fragment huiJFra = new InvestRecordOverFragment("5",true); 
		fragmentsList.add(jinFra);
		fragmentsList.add(yueFra);
		fragmentsList.add(huiYFra);
		fragmentsList.add(huiJFra);  
		
		// The child fragment manager is used because the pages are fragments nested inside this
		// fragment.
		mPager.setAdapter(new MyYueLiBaoFragmentPagerAdapter(getChildFragmentManager()));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());   
		mPager.setCurrentItem(0);
		
		// The first tab is highlighted directly here, without going through changeTextColor.
		tvTabNew.setTextColor(Color.parseColor("#fa5528"));
	}  

	private void InitTextView(View parentView) {   
		tvTabNew = (TextView) parentView.findViewById(R.id.tv_tab_1);
		tvTabHot = (TextView)parentView.findViewById(R.id.tv_tab_2);
		tvTab = (TextView)parentView.findViewById(R.id.tv_tab_3);
		tvTabs = (TextView)parentView.findViewById(R.id.tv_tab_4);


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
		// Integer division: a 1080-pixel screen gives 270, and any remainder of 1 to 3 pixels is
		// dropped.
		width = screenW / 4;
		position_one = width;

		// The cursor is one slot wide and 1 dp high.
		ivBottomLine.setLayoutParams(new FrameLayout.LayoutParams(dm.widthPixels / 4,
				Util.dp2px(mActivity, 1)));
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Changing the page fires onPageSelected, which moves the cursor and recolours the
			// labels, so the click needs to do nothing else.
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * Each branch builds a slide from currentItem*width to arg0*width; for example, going from
		 * page 1 to page 3 with width 270 slides from x 270 to x 810. Reselecting the current page
		 * matches no branch and leaves animation null.
		 */
		public void onPageSelected(int arg0) {
			Animation animation = null;


			switch (arg0) {
			case 0:
				if (currentItem == 1) {
					animation = new TranslateAnimation(width*1, 0, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(width*2, 0, 0, 0);
				}else if (currentItem == 3) {
					animation = new TranslateAnimation(width*3, 0, 0, 0);
				}
				break;
			case 1:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, width*1, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(width*2, width*1, 0, 0);
				} else if (currentItem == 3) {
					animation = new TranslateAnimation(width*3, width*1, 0, 0);
				}
				break;
			case 2:
				if (currentItem == 3) {
					animation = new TranslateAnimation(width*3, width*2, 0, 0);
				} else if (currentItem == 1) {
					animation = new TranslateAnimation(width*1, width*2, 0, 0);
				} else if (currentItem == 0) {
					animation = new TranslateAnimation(0, width*2, 0, 0);
				}
				break;
			case 3:
				Log.i("log currentItem == "+currentItem);
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, width*3, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(width*2, width*3, 0, 0);
				} else if (currentItem == 1) {
					animation = new TranslateAnimation(width*1, width*3, 0, 0);
				}
				break;
			}
			// Updated after the switch because the switch needs the previous page; it is updated
			// even when no animation was built.
			currentItem = arg0;
			if(animation != null){
				// FillAfter keeps the cursor at its end position once the 300 ms animation
				// finishes, because a TranslateAnimation does not move the view itself.
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
			
			changeTextColor(arg0);
		}
	}
	
	public void changeTextColor(int position){
		
		UserInfo_InvestRecord_Activity.getInstanse().changeRightTVState(position);
		
		// All four labels are reset to the normal colour, then only the selected one is
		// highlighted; a position outside 0 to 3 leaves all four unhighlighted.
		tvTabNew.setTextColor(Color.parseColor("#4a4e56"));
		tvTabHot.setTextColor(Color.parseColor("#4a4e56"));
		tvTab.setTextColor(Color.parseColor("#4a4e56"));
		tvTabs.setTextColor(Color.parseColor("#4a4e56"));
		
		switch(position){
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


	/**
	 * Serves the four fragments already built in InitViewPager instead of creating them in
	 * getItem.
	 */
	class MyYueLiBaoFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyYueLiBaoFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentsList.get(arg0);
		}

		@Override
		public int getItemPosition(Object object) {

			// Delegates to the default, which treats every page as unchanged, so
			// notifyDataSetChanged never re-creates pages.
			return super.getItemPosition(object);
		}

		/**
		 * Left empty without calling super, so pages that leave the offscreen range are neither
		 * detached nor destroyed and keep their views.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		/**
		 * Same empty handling for the older View-based overload.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

	}
}
