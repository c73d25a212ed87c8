/*
 * Hosts a three-page ViewPager of award-detail child fragments under three tab labels, with a
 * one-third-width underline cursor that slides to the selected tab. onCreateView reads the page,
 * type and pt arguments and any saved history flag, then initView sizes the cursor, wires the tabs
 * and builds the pager. Tab clicks only move the pager. The page-change listener then animates the
 * cursor from the previous page, stored in currentItem, and recolours the labels. accessHistory
 * decides whether the history variants of the child fragments are created.
 */
package com.fentelor.lc.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.jazzyviewpager.MyFragmentPagerAdapter;
import com.fentelor.lc.R;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class AwardRecordBaseFragment extends Fragment {

	public static final int num = 4;
	@ViewInject(R.id.vPager)
	private ViewPager mPager;
	@ViewInject(R.id.daoqi_ri)
	private TextView arrivelTimeTV;
	@ViewInject(R.id.change_out)
	private TextView changeOutTV;
	@ViewInject(R.id.buy_time)
	private TextView buyTimeTV;
	@ViewInject(R.id.sort_layout)
	private LinearLayout sortLayout;
	private ArrayList<Fragment> fragmentsList;
	private ImageView ivBottomLine;
	private TextView tvTabRRJ, tvTabDYR, tvTabHQ;
	private int currentItem = 0;
	private int offset = 0;
	int width;
	private int position_one;
	
	Resources resources;
	public int type = 0;
	public int pt = 0;
	
	Fragment jinFra;
	Fragment yueFra;
	Fragment huiYFra;
	
	public  int mEntertainment;
	public String statusType;
	//判断是否是查询历史
	private boolean accessHistory = false;
	
	private View mView;
	
	public AwardRecordBaseFragment() {
		
	}
	
	/**
	 * 如果查询历史记录，则传入true
	 * 
	 * */
	public AwardRecordBaseFragment(boolean status) {
		accessHistory = status;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView  = inflater.inflate(R.layout.award_all_fragment_layout, null);
		ViewUtils.inject(getActivity(), mView);
		// getArguments() must be set before the view is created, or these reads throw a
		// NullPointerException.
		mEntertainment = getArguments().getInt("page");
		statusType = getArguments().getString("type");
		pt = getArguments().getInt("pt");
		// Android recreates fragments through the no-argument constructor, so the history flag
		// comes back only through the saved state. It must be restored before initView, because
		// InitViewPager reads it.
		if (savedInstanceState != null) {
			accessHistory = savedInstanceState.getBoolean("accessHistory", accessHistory);
		}
		initView();
		
		return mView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("accessHistory", accessHistory);
	}

	public void initView() {
		resources = getActivity().getResources();
		
		// Order matters: InitWidth sets width and ivBottomLine, which the cursor animation uses.
		// InitTextView must run before InitViewPager, which colours tvTabDYR.
		InitWidth(mView);
		// 标题上的三个文本孔家
		InitTextView(mView);
		
		InitViewPager(mView);
		sortLayout = (LinearLayout)mView.findViewById(R.id.sort_layout);
		changeOutTV = (TextView)mView.findViewById(R.id.change_out);
		// Slides the cursor from the second slot to the first on open. On a 1080-pixel screen,
		// width is 360, so it moves from x=360 to x=0.
		TranslateAnimation animation = new TranslateAnimation(position_one, offset, 0, 0);
		// The cursor's layout position is never changed, so fillAfter is what keeps it drawn at
		// the animation's end point.
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
		
	}
	
	/**
	 * 初始化ViewPager
	 * 
	 * **/

	private void InitViewPager(View parentView) {
		mPager = (ViewPager)parentView.findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		if(accessHistory){
			jinFra = new UserInfo_AwardDetail_Fragment(true);
			yueFra = new UserInfo_InAwardDetail_Fragment(true);
			huiYFra = new UserInfo_OutAwardDetail_Fragment(true);
		}else{
			jinFra = new UserInfo_AwardDetail_Fragment();
			yueFra = new UserInfo_InAwardDetail_Fragment();
			huiYFra = new UserInfo_OutAwardDetail_Fragment();
		}
		
		fragmentsList.add(jinFra);
		fragmentsList.add(yueFra);
		fragmentsList.add(huiYFra);

		// The child fragment manager makes the three pages nested fragments owned by this
		// fragment.
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);
		
		// The label for page 0 is highlighted here directly, matching what changeTextColor(0)
		// would do.
		tvTabDYR.setTextColor(Color.parseColor("#faa200"));
	}
	
	private void InitTextView(View parentView) {
		tvTabRRJ = (TextView)parentView.findViewById(R.id.tv_tab_1);
		tvTabDYR = (TextView)parentView.findViewById(R.id.tv_tab_3);
		tvTabHQ = (TextView)parentView.findViewById(R.id.tv_tab_4);
		// Tab views map to pages out of id order: tv_tab_3 is page 0, tv_tab_4 is page 1 and
		// tv_tab_1 is page 2. changeTextColor must keep the same mapping.
		tvTabDYR.setOnClickListener(new MyOnClickListener(0));
		tvTabHQ.setOnClickListener(new MyOnClickListener(1));
		tvTabRRJ.setOnClickListener(new MyOnClickListener(2));
	}
	
	private void InitWidth(View parentView) {
		ivBottomLine = (ImageView)parentView.findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Integer division: 1080 gives 360, and 1081 also gives 360, leaving the remainder pixel
		// uncovered.
		width = screenW / 3;
		position_one = width;
		// The cursor is one third of the screen wide and 1dp tall.
		FrameLayout.LayoutParams para   = new FrameLayout.LayoutParams(dm.widthPixels/3, Util.dp2px(getActivity(), 1));
			
		ivBottomLine.setLayoutParams(para);
	}
	
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * i is the pager index this tab selects, not its position on screen.
		 */
		public MyOnClickListener(int i) {
			Log.e(" MyOnClickListener  arg0 == " + i);
			index = i;
		}
		@Override
		public void onClick(View v) {
			Log.e(" onClick  arg0 == " + index);
			mPager.setCurrentItem(index);
		}

    };
    
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			// The animation stays null when the page is reselected or arg0 is outside 0 to 2, so
			// the cursor does not move.
			Animation animation = null;
			
			Log.e(" onPageSelected  arg0 == " + arg0);
			// Each case translates from the old slot to the new one. For example, going from page
			// 0 to page 2 with width 360 moves the cursor from x=0 to x=720.
			switch (arg0) {
			case 0:
				if (currentItem == 1) {
					animation = new TranslateAnimation(width, 0, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(width * 2, 0, 0, 0);
				} 
				break;
			case 1:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, width, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(width*2, width, 0, 0);
				} 
				break;
			case 2:
				if (currentItem == 1) {
					animation = new TranslateAnimation(width, width*2, 0, 0);
				} else if (currentItem == 0) {
					animation = new TranslateAnimation(0, width * 2, 0, 0);
				}
				break;
			}
			
			// currentItem is updated only after the animation is chosen, because the branches
			// above depend on the previous page.
			currentItem = arg0;
			if(null != animation){
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
			
			changeTextColor(arg0);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) { }

		@Override
		public void onPageScrollStateChanged(int arg0) { }
	}
	
	/**
	 * sortLayout and changeOutTV are looked up in initView, so this must not be called before the
	 * view exists. Position 0 hides the sort row. Positions 2 and 3 show the expected-annual-yield
	 * header, and every other position shows the transfer-out header.
	 */
	public void changeSortLayoutVisible(int position){
		if(position == 0){
			sortLayout.setVisibility(View.GONE);
		}else{
			sortLayout.setVisibility(View.VISIBLE);
		} 
		
		if(position == 2 || position == 3 ){
			changeOutTV.setText("预期年化收益率");
		}else{
			changeOutTV.setText("转出");
		}
	}

	/**
	 * All three labels are reset to grey first, so only the selected one ends up highlighted. A
	 * position outside 0 to 2 leaves every label grey.
	 */
	public void changeTextColor(int position){
		tvTabRRJ.setTextColor(Color.parseColor("#4a4e56"));
		tvTabDYR.setTextColor(Color.parseColor("#4a4e56"));
		tvTabHQ.setTextColor(Color.parseColor("#4a4e56"));
		switch (position) {
    	   case 0:
    		   tvTabDYR.setTextColor(Color.parseColor("#faa200"));
    		   break;
    	   case 1:
    		   tvTabHQ.setTextColor(Color.parseColor("#faa200"));
    		   break;
    	   case 2:
    		   tvTabRRJ.setTextColor(Color.parseColor("#faa200"));
    		   break;
    	}
	}
}
