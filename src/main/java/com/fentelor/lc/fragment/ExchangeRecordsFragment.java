/*
 * Hosts three child record pages (all, virtual goods, real goods) in a ViewPager under a title bar
 * and a row of three tabs, each tab with an underline view. selectPage keeps the underlines and
 * the pager in step. It is reached from swipes, from tab clicks and from the optional "goods_type"
 * argument read in onCreateView. ViewUtils.inject must run before initView, because it fills the
 * @ViewInject fields and binds the @OnClick handler. The back button finishes the host activity
 * saved in onAttach.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.jazzyviewpager.MyFragmentPagerAdapter;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ExchangeRecordsActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class ExchangeRecordsFragment extends Fragment implements View.OnClickListener {

	@ViewInject(R.id.back)
	private ImageButton mBack;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.id_exchange_records_pager)
	private ViewPager mExchangeRecordPager;
	@ViewInject(R.id.id_all_layout)
	private RelativeLayout mAllRecordsLayout;
	@ViewInject(R.id.id_all_line)
	private View mAllLine;
	@ViewInject(R.id.id_virtual_layout)
	private RelativeLayout mVirtualRecordsLayout;
	@ViewInject(R.id.id_virtual_line)
	private View mVirtualLine;
	@ViewInject(R.id.id_real_layout)
	private RelativeLayout mRealRecordsLayout;
	@ViewInject(R.id.id_real_line)
	private View mRealLine;

	/**
	 * Set in onAttach. The host must be an ExchangeRecordsActivity, or the cast throws.
	 */
	private ExchangeRecordsActivity mActivity;
	/**
	 * 所有的兑换记录界面
	 */
	private AllExchangeRecordsFragment mAllExchangeRecordsFragment;
	/**
	 * 虚拟商品的兑换记录界面
	 */
	private VirtualExchangeRecordsFragment mVirtualExchangeRecordsFragment;
	/**
	 * 实物商品的兑换记录界面
	 */
	private RealExchangeRecordsFragment mRealExchangeRecordsFragment;

	/**
	 * 页面容器
	 */
	private ArrayList<Fragment> mFragments;
	/**
	 * 页面适配器
	 */
	private MyFragmentPagerAdapter mAdapter;
	/**
	 * 跳转时候标识
	 */
	private int mGoodsType = 0;
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.exchange_records_layout, null);
		ViewUtils.inject(this, mView);
		if (getArguments() != null) {
			mGoodsType = getArguments().getInt("goods_type", 0);
		}
		initView();
		return mView;
	}

	private void initView() {
		mTitle.setText("兑换记录");
		mAllExchangeRecordsFragment = new AllExchangeRecordsFragment();
		mVirtualExchangeRecordsFragment = new VirtualExchangeRecordsFragment();
		mRealExchangeRecordsFragment = new RealExchangeRecordsFragment();

		mFragments = new ArrayList<Fragment>();
		mFragments.clear();
		// A limit of 1 keeps the pages on both sides of the current one. With three pages, all of
		// them stay alive while the middle one is shown.
		mExchangeRecordPager.setOffscreenPageLimit(1);
		mFragments.add(mAllExchangeRecordsFragment);
		mFragments.add(mVirtualExchangeRecordsFragment);
		mFragments.add(mRealExchangeRecordsFragment);
		mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), mFragments);
		// Swipes call selectPage so that the underline follows the pager. The listener is set
		// before the adapter and before the first selectPage call.
		mExchangeRecordPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				selectPage(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mExchangeRecordPager.setAdapter(mAdapter);
		// goods_type 0 opens page 0, 1 and 2 both open page 1, and 3 opens page 2. Any other value
		// selects nothing, so the pager shows page 0 and the underlines keep their layout
		// visibility.
		switch (mGoodsType) {
		case 0:
			selectPage(0);
			break;
		case 1:
		case 2:
			selectPage(1);
			break;
		case 3:
			selectPage(2);
			break;
		default:
			break;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (ExchangeRecordsActivity) activity;
	}

	@Override
	@OnClick({ R.id.back, R.id.id_all_layout, R.id.id_virtual_layout, R.id.id_real_layout })
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.id_all_layout:
			selectPage(0);
			break;
		case R.id.id_virtual_layout:
			selectPage(1);
			break;
		case R.id.id_real_layout:
			selectPage(2);
			break;
		default:
			break;
		}
	}

	private void selectPage(int i) {
		switch (i) {
		case 0:
			mAllLine.setVisibility(View.VISIBLE);
			mVirtualLine.setVisibility(View.INVISIBLE);
			mRealLine.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mAllLine.setVisibility(View.INVISIBLE);
			mVirtualLine.setVisibility(View.VISIBLE);
			mRealLine.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mAllLine.setVisibility(View.INVISIBLE);
			mVirtualLine.setVisibility(View.INVISIBLE);
			mRealLine.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// When this changes the page, onPageSelected calls selectPage again with the same index.
		// That second setCurrentItem targets the current item, so it fires no further callback.
		mExchangeRecordPager.setCurrentItem(i);
	}
}
