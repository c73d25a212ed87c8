/*
 * Holds four product fragments in a NoScrollViewPager and switches among them with four buttons.
 * Each switch moves the pager and calls changeSwitchStatus to restyle the buttons.
 * goToWhichFragment lets outside code pick a page. Before onCreateView has run, it only records a
 * pending flag, which onCreateView applies once the pager exists. mHasCreate marks that boundary.
 */
package com.fentelor.lc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fentelor.jazzyviewpager.MyFragmentPagerAdapter;
import com.fentelor.lc.R;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.widget.NoScrollViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 产品页，用切换按钮在各产品Fragment之间切换
 * */

public class WebFinanceFragment extends Fragment implements View.OnClickListener{
	private View mView;
	/** 注册年利加切换按钮 **/
	@ViewInject(R.id.id_rrj_switch_btn)
	private Button mRRJBtn;
	/** 月利宝切换按钮 **/
	@ViewInject(R.id.id_ylb_switch_btn)
	private Button mYLBBtn;
	/**  活期宝切换按钮 **/
	@ViewInject(R.id.id_hq_switch_btn)
	private Button mHQBtn;
	/** 单月利切换按钮 **/
	@ViewInject(R.id.id_dyr_switch_btn)
	private Button mDYRBtn;
	
	@ViewInject(R.id.vPager)
	private NoScrollViewPager mViewPager;
	
	private ArrayList<Fragment> mFragmentsList;
	// 注册年利加产品Fragment
	private Fragment mRRJFragment;
	// 月利宝产品Fragment
	private Fragment mYLBFragment;
	// 活期宝产品Fragment
	private Fragment mHQFragment;
	// 单月息Fragment
	private Fragment mDYRFragment;
	/**
	 * Becomes true once onCreateView has injected the views and set the adapter. Before that
	 * mViewPager is null, so goToWhichFragment must defer.
	 */
	private boolean mHasCreate = false;
	// 视图创建前请求切换的页面，在onCreateView中处理
	private boolean bEnterRRJ = false;
	private boolean bEnterYLB = false;
	private boolean bEnterHQ = false;
	private boolean bIsFirstIn = true;
	// Main Activity
	private MainActivity mActivity;
	/**
	 * The activity is kept from the constructor, or taken from the host when restored, and handed
	 * to each child product fragment.
	 */
	public WebFinanceFragment(){
	}
	/**
	 * The system rebuilds fragments through the no-argument constructor, which leaves mActivity
	 * null until onCreateView fills it in.
	 */
	public WebFinanceFragment(MainActivity activity){
		this.mActivity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.web_finance_layout, null);
		ViewUtils.inject(this, mView);
		if(mActivity == null){
			mActivity = (MainActivity) getActivity();
		}
		initFragmentList();
		mHasCreate = true;
		// The pending flags are checked in this order, and the first true one wins. Nothing here
		// resets them, so a later onCreateView applies the same page again.
		if(bEnterRRJ){
			mViewPager.setCurrentItem(0);
			changeSwitchStatus(0);
			bIsFirstIn = false;
		}else if(bEnterYLB){
			mViewPager.setCurrentItem(1);
			changeSwitchStatus(1);
			bIsFirstIn = false;
		}else if(bEnterHQ){
			mViewPager.setCurrentItem(2);
			changeSwitchStatus(2);
			bIsFirstIn = false;
		}
		return mView;
	}
	
	private void initFragmentList(){
		mRRJFragment = new Produce_rrj_Fragment(mActivity);
		mYLBFragment = new Produce_yuelibao_Fragment(mActivity);
		mHQFragment = new Product_huiju_fragment(mActivity);
		mDYRFragment = new Product_Dyr_fragment(mActivity);
		// The pager order is DYR, HQ, RRJ, YLB, so index 0 is DYR, 1 is HQ, 2 is RRJ and 3 is YLB,
		// as the button clicks in onClick expect.
		mFragmentsList = new ArrayList<Fragment>();
		mFragmentsList.add(mDYRFragment);
		mFragmentsList.add(mHQFragment);
		mFragmentsList.add(mRRJFragment);
		mFragmentsList.add(mYLBFragment);
		// getChildFragmentManager makes the four pages child fragments of this one, so they follow
		// its lifecycle.
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), mFragmentsList));
	}
	
	/**
	 * status is a pager position (0 DYR, 1 HQ, 2 RRJ, 3 YLB). The chosen button gets a pressed
	 * drawable and white text, and the other three get normal drawables and web_text_color. For
	 * example, 1 marks mHQBtn with ylb_press_btn.
	 */
	private void changeSwitchStatus(int status){
		switch (status) {
		case 0:
			mDYRBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.rrj_press_btn));
			mDYRBtn.setTextColor(getActivity().getResources().getColor(R.color.white_background_color));
			mRRJBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.hy_normal_btn));
			mRRJBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
			mYLBBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.hy_normal_btn));
			mYLBBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
			mHQBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.ylb_normal_btn));
			mHQBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
			break;
		case 1:
			mHQBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.ylb_press_btn));
			mHQBtn.setTextColor(getActivity().getResources().getColor(R.color.white_background_color));
			mRRJBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.hy_normal_btn));
			mRRJBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
			mYLBBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.hy_normal_btn));
			mYLBBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
			mDYRBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.rrj_normal_btn));
			mDYRBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
			break;
		case 2:
			mRRJBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.hy_press_btn));
			mRRJBtn.setTextColor(getActivity().getResources().getColor(R.color.white_background_color));
			mYLBBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.hy_normal_btn));
			mYLBBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
			mHQBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.ylb_normal_btn));
			mHQBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
			mDYRBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.rrj_normal_btn));
			mDYRBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
			break;
		case 3:
			mYLBBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.hy_press_btn));
			mYLBBtn.setTextColor(getActivity().getResources().getColor(R.color.white_background_color));
			mRRJBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.ylb_normal_btn));
			mRRJBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
			mHQBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.ylb_normal_btn));
			mHQBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
			mDYRBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.rrj_normal_btn));
			mDYRBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
			break;

		default:
			break;
		}
	}
	
	/**
	 * 切换到指定的Fragment，视图未创建时先记下，创建后再切换
	 * */
	public void goToWhichFragment(int index){
		// Once the views exist, index goes straight to the pager as a position.
		if(mHasCreate){
			mViewPager.setCurrentItem(index);
			changeSwitchStatus(index);
		}else{
			// Before the views exist, 0, 1 and 2 set flags that onCreateView maps back to
			// positions 0, 1 and 2. Any other index, 3 included, is dropped.
			switch (index) {
			case 0:
				bEnterRRJ = true;
				break;
			case 1:
				bEnterYLB = true;
				break;
			case 2:
				bEnterHQ = true;
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * ViewUtils.inject in onCreateView binds these four ids to this method, so no
	 * setOnClickListener call is made for them.
	 */
	@OnClick({R.id.id_dyr_switch_btn,R.id.id_hq_switch_btn,R.id.id_rrj_switch_btn,R.id.id_ylb_switch_btn})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_dyr_switch_btn:
			mViewPager.setCurrentItem(0);
			changeSwitchStatus(0);
			break;
		case R.id.id_hq_switch_btn:
			mViewPager.setCurrentItem(1);
			changeSwitchStatus(1);
			break;
		case R.id.id_rrj_switch_btn:
			mViewPager.setCurrentItem(2);
			changeSwitchStatus(2);
			break;
		case R.id.id_ylb_switch_btn:
			mViewPager.setCurrentItem(3);
			changeSwitchStatus(3);
			break;
		default:
			break;
		}
	}

}
