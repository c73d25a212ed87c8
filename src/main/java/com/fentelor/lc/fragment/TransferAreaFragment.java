/*
 * Hosts two debt-transfer lists in a NoScrollViewPager: DyrDebtTransfer_fragment at page 0 and
 * DebtTransferListFragment at page 1. Two switch buttons select the page, and their backgrounds
 * and text colours follow it. goToWhichFragment can be called before the view exists. In that case
 * it only records a flag, which onCreateView later reads to choose the starting page; once the
 * view exists it switches at once.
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
import com.fentelor.lc.util.Log;
import com.fentelor.lc.widget.NoScrollViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 债权转让区
 * */

public class TransferAreaFragment extends Fragment implements View.OnClickListener {
	private View mView;
	@ViewInject(R.id.id_dyr_switch_btn)
	private Button mDYRBtn;
	@ViewInject(R.id.id_hq_switch_btn)
	private Button mHQBtn;
	@ViewInject(R.id.vPager)
	private NoScrollViewPager mViewPager;
	private Fragment mDYRFragment;
	private Fragment mHQFragment;
	private ArrayList<Fragment> mFragmentsList;
	private MainActivity mActivity;
	/**
	 * Set true after the first onCreateView and never reset. It decides whether goToWhichFragment
	 * switches now or defers.
	 */
	private boolean mHasCreate = false;
	private boolean bEnterRRJ = false;// 是否是直接跳到人人金转让区
	private boolean bEnterYLB = false;// 是否是直接跳到月利宝转让区
	private boolean bEnterHQ = false;// 是否是直接跳到活期转让区
	private boolean bIsFirstIn = true;

	/**
	 * With this constructor mActivity starts null and is filled from getActivity() in
	 * onCreateView.
	 */
	public TransferAreaFragment() {
		super();
	}

	public TransferAreaFragment(MainActivity mActivity) {
		super();
		this.mActivity = mActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mActivity == null) {
			mActivity = (MainActivity) getActivity();
		}
		mView = inflater.inflate(R.layout.transfer_area_layout, null);
		ViewUtils.inject(this, mView);
		initFragmentList();
		mHasCreate = true;
		// The flags are checked in the order RRJ, YLB, HQ, and the first true one wins. They are
		// never cleared, so a recreated view picks the same page again.
		if (bEnterRRJ) {// 直接进入人人金区
			mViewPager.setCurrentItem(0);
			changeSwitchStatus(0);
			bIsFirstIn = false;
		} else if (bEnterYLB) {// 直接进入月利宝区
			mViewPager.setCurrentItem(1);
			changeSwitchStatus(1);
			bIsFirstIn = false;
		} else if (bEnterHQ) {// 直接进入活期区
			mViewPager.setCurrentItem(2);
			changeSwitchStatus(2);
			bIsFirstIn = false;
		} else {
			mViewPager.setCurrentItem(0);
			changeSwitchStatus(0);
		}
		return mView;
	}

	private void initFragmentList() {
		mHQFragment = new DebtTransferListFragment();// 活期债权转让fragment
		// The order of adds defines the page indices used by the buttons and by goToWhichFragment.
		mDYRFragment = new DyrDebtTransfer_fragment(mActivity);//等额债权转让fragment
		mFragmentsList = new ArrayList<Fragment>();
		mFragmentsList.add(mDYRFragment);
		mFragmentsList.add(mHQFragment);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), mFragmentsList));
	}

	private void changeSwitchStatus(int position) {
		Log.e("changeSwitchStatuc===>>>" + position);
		// Only positions 0 and 1 are handled; any other position leaves both buttons as they were.
		switch (position) {
		case 0:// 等额宝
			mDYRBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.rrj_press_btn));
			mDYRBtn.setTextColor(getActivity().getResources().getColor(R.color.white_background_color));
			mHQBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.hy_normal_btn));
			mHQBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
			break;
		case 1://活期转让
			mHQBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.hy_press_btn));
			mHQBtn.setTextColor(getActivity().getResources().getColor(R.color.white_background_color));
			mDYRBtn.setBackground(mActivity.getResources().getDrawable(R.drawable.rrj_normal_btn));
			mDYRBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
			break;
		}
	}

	/**
	 * Before the view is created, only positions 0 to 2 set a flag; any other position is ignored.
	 */
	public void goToWhichFragment(int position) {// 跳转到哪个fragment
		if (mHasCreate) {
			mViewPager.setCurrentItem(position);
			changeSwitchStatus(position);
		} else {
			switch (position) {
			case 0:
				bEnterRRJ = true;
				break;
			case 1:
				bEnterYLB = true;
				break;
			case 2:
				bEnterHQ = true;
				break;
			}
		}
	}

	@OnClick({ R.id.id_dyr_switch_btn, R.id.id_hq_switch_btn })
	@Override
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
		}
	}
}
