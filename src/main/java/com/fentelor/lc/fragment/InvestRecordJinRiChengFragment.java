/*
 * Shows four text tabs above a ViewPager of four child fragments, with a thin bar that slides
 * under the selected tab. onAttach keeps the host activity, which the width setup needs to measure
 * the screen. initView then sizes the bar to a quarter of the screen width, wires the tabs, builds
 * the pager and plays an opening slide of the bar. Tapping a tab only moves the pager. The
 * page-change listener is the one place that slides the bar from currentItem to the new page,
 * recolors the tabs and passes the index to the host activity.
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

public class InvestRecordJinRiChengFragment extends Fragment{

	private View mView;
	
	/**
	 * Number of tabs and pages; the screen width is divided by it to size the bar, and the pager
	 * holds this many fragments.
	 */
	public static final int num = 4;//Tab总数量

	@ViewInject(R.id.vPager)
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentsList;
	private ImageView ivBottomLine;
	private TextView tvTab;
	private TextView tvTabHot;
	private TextView tvTabNew;
	private TextView tvTabs;
	/**
	 * Index of the page last selected; onPageSelected reads it as the start of the slide before
	 * overwriting it.
	 */
	private int currentItem = 0;  //当前页卡编号
	/**
	 * Target x of the opening slide; nothing in this class changes it from 0, so the bar comes to
	 * rest under the first tab.
	 */
	private int offset = 0;    //动画图片偏移量

	/**
	 * Set equal to width by InitWidth; used only as the start x of the opening slide.
	 */
	private int position_one ;
	private UserInfo_InvestRecord_Activity mActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.invest_record_all_fragment_layout,
				null);
		ViewUtils.inject(mActivity, mView);
		initView();
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity;
		// InitWidth and the dp conversion both depend on this reference being set before
		// onCreateView.
		mActivity = (UserInfo_InvestRecord_Activity) activity;
	}
	
	public void initView() {
		Log.i("initView");
		
		// Order matters: InitWidth finds the bar and computes width, and InitTextView must run
		// before InitViewPager because InitViewPager colors tvTabNew.
		InitWidth(mView) ;
		/* 初始化四个 textview*/
		InitTextView(mView);
		/* 初始化 viewpager 及 指定当前指定的 fragment*/
		InitViewPager(mView);
		
		// Slides the bar from x=width to x=0 in 300 ms, e.g. from 270 to 0 on a 1080 px screen;
		// fill-after keeps it drawn at 0 because an animation does not move the view's layout
		// position.
		TranslateAnimation animation = new TranslateAnimation(position_one, offset, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
	}	
	/**
	 * 初始化 viewpager 及 指定当前指定的 fragment
	 */	
	int width;
	private void InitViewPager(View parentView) {
		Log.i("init viewpager");
		mPager = (ViewPager) parentView.findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		
		Log.i("init viewpager");
		
		// Page order must match the click indices 0 to 3 given to tabs tv_tab_1 to tv_tab_4.
		Fragment jinFra =  new InvestRecord_YueLi_AllFragment() ;
		Fragment yueFra =  new InvestRecordDaiQiXiFragment("5") ;
		Fragment huiYFra =  new InvestRecordYiQiXiFragment("5") ;
		Fragment huiJFra = new InvestRecordOverFragment("5",true);
		
		
		fragmentsList.add(jinFra);
		fragmentsList.add(yueFra);
		fragmentsList.add(huiYFra);
		fragmentsList.add(huiJFra);
		mPager.setAdapter(new MyYueLiBaoFragmentPagerAdapter(getChildFragmentManager()));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The item is already 0, so no page-change callback fires here; that is why the first tab
		// is highlighted directly on the next line.
		mPager.setCurrentItem(0); 
		tvTabNew.setTextColor(Color.parseColor("#fa5528"));
	}

	/**
	 * 初始化四个 textview
	 */	
	private void InitTextView(View parentView) {
		tvTabNew = (TextView) parentView.findViewById(R.id.tv_tab_1);
		tvTabHot = (TextView) parentView.findViewById(R.id.tv_tab_2);
		tvTab = (TextView) parentView.findViewById(R.id.tv_tab_3);
		tvTabs = (TextView) parentView.findViewById(R.id.tv_tab_4);
		tvTabNew.setOnClickListener(new MyOnClickListener( 0));
		tvTabHot.setOnClickListener(new MyOnClickListener( 1));
		tvTab.setOnClickListener(new MyOnClickListener( 2));
		tvTabs.setOnClickListener(new MyOnClickListener( 3));
	}
	
	/**
	 * 初始化 滚动条 的长度
	 */
	private void InitWidth(View parentView){
		ivBottomLine = (ImageView) parentView.findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		 mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Integer division, so a 1081 px screen still gives 270 px per tab and drops the
		// remainder; bar positions are then 0, 270, 540 and 810.
		width = screenW / num;
		position_one = width ;
		// The bar is one tab wide and 1 dp tall.
		ivBottomLine.setLayoutParams(new FrameLayout.LayoutParams(dm.widthPixels/num, Util.dp2px(mActivity, 1)));
	}
	
	public void changeTextColor(int i) {  
		// Passes the new tab index to the host activity through its static accessor before
		// recoloring.
		UserInfo_InvestRecord_Activity.getInstanse().changeRightTVState(i);
		tvTabNew.setTextColor(Color.parseColor("#4a4e56"));
		tvTabHot.setTextColor(Color.parseColor("#4a4e56"));
		tvTab.setTextColor(Color.parseColor("#4a4e56"));
		tvTabs.setTextColor(Color.parseColor("#4a4e56"));
		// All four tabs are reset to the plain color first, so only the matching case is
		// highlighted; an index outside 0 to 3 leaves every tab plain.
		switch (i) {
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
		}
	}

	class MyYueLiBaoFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyYueLiBaoFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return fragmentsList.size();
		}
		@Override
		public Fragment getItem(int arg0) {
			return fragmentsList.get(arg0);
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		/**
		 * Empty bodies skip the base class's detaching of the page fragment, so pages that scroll
		 * out of range stay attached with their views.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
		}
	}


	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener( int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only changes the page; the bar and the tab colors follow through onPageSelected.
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		//做tab 下的滚动条动画 ;
		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// Each case slides the bar from the old tab's x (currentItem times width) to the new
			// tab's x; going from tab 1 to tab 3 on a 1080 px screen moves it from 270 to 810.
			// Reselecting the current page matches no branch, so animation stays null and nothing
			// plays.
			switch (arg0) {
			case 0:
				if (currentItem == 1) {
					animation = new TranslateAnimation(width, 0, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(width*2, 0, 0, 0);
				} else if (currentItem == 3) {
					animation = new TranslateAnimation(width*3, 0, 0, 0);
				}

				break;
			case 1:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, width, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(width*2, width, 0, 0);
				} else if (currentItem == 3) {
					animation = new TranslateAnimation(width*3, width, 0, 0);
				}
				break;
			case 2:
				if (currentItem == 3) {
					animation = new TranslateAnimation(width*3, width*2, 0, 0);
				} else if (currentItem == 1) {
					animation = new TranslateAnimation(width, width*2, 0, 0);
				} else if (currentItem == 0) {
					animation = new TranslateAnimation(0, width*2, 0, 0);
				}
				break;
			case 3:
				Log.i("log currentItem == "+currentItem);
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, width*3, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(width*2,width*3, 0, 0);
				} else if (currentItem == 1) {
					animation = new TranslateAnimation(width, width*3, 0, 0);
				}
				break;
			}
			// Updated before the tabs are recolored, so the next selection starts its slide from
			// this page.
			currentItem = arg0;
			if(animation != null){
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
			changeTextColor(arg0);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
}
