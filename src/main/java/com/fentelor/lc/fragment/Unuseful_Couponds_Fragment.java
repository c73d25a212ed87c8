/*
 * Shows a read-only list of coupons that cannot be used for this investment, inside
 * ConfirmInvestActivity. The list comes from the constructor (or starts empty), and onAttach
 * stores the host activity before onCreateView runs. onCreateView inflates the layout, injects the
 * annotated views, then initView chooses between the list and the empty-state layout, and initData
 * binds the list to a CoupondAdapter.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.UsefulCouponds;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.velvidex.CoupondAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 不可用优惠券界面
 */
public class Unuseful_Couponds_Fragment extends Fragment{
	private View mView;
	private ConfirmInvestActivity mActivity;
	/**
	 * 不可用优惠券列表
	 */
	@ViewInject(R.id.id_unuseful_coupond_listview)
	private PullToRefreshListView mListView;
	private List<UsefulCouponds.Data.Coupons> mList;

	private ListView lv;
	private CoupondAdapter mAdapter;
	// 没有优惠券显示
	@ViewInject(R.id.id_null_couponds)
	private RelativeLayout mNullCoupondsLayout;
	
	/**
	 * The no-argument constructor starts with an empty list, so initView shows the empty-state
	 * layout.
	 */
	public Unuseful_Couponds_Fragment(){
		mList = new ArrayList<UsefulCouponds.Data.Coupons>();
	}
	
	/**
	 * The list is kept as given; a null list would throw in initView at size().
	 */
	public Unuseful_Couponds_Fragment(List<UsefulCouponds.Data.Coupons> list){
		mList = list;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.unuseful_couponds_layout, null);
		// Injection has to come before initView, because mListView and mNullCoupondsLayout are
		// only filled in by their ViewInject annotations.
		ViewUtils.inject(this, mView); 
		initView();
		initData();
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to a ConfirmInvestActivity; any other
		// host throws ClassCastException.
		mActivity = (ConfirmInvestActivity)activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView() {
		mListView.setPullToRefreshEnabled(false);
		if (mList.size() == 0) { 
			mNullCoupondsLayout.setVisibility(View.VISIBLE);
		} else {
			mNullCoupondsLayout.setVisibility(View.GONE);
		}
		lv = mListView.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));   
	}
	
	private void initData() {
		// Passes null in the four slots where Useful_Couponds_Fragment passes itself, and 1 where
		// that fragment passes 0.
		mAdapter = new CoupondAdapter(mActivity, mList, null, null, null, null, 1, false);
		mListView.setAdapter(mAdapter);
	}
}
