/*
 * Lets the user pick usable coupons for an investment and writes the result back to
 * ConfirmInvestActivity. CoupondAdapter calls back through the four listener interfaces:
 * isChooseCoupond enables or disables the other coupons by type, stacking flag and remaining
 * limit; getCoupondSumLimit and getCoupondProfit feed the running totals; setSelectedPositonStatus
 * sets one selected flag. The confirm button collects the selected positions, saves them as JSON
 * in SharedPreferences, reports the count, pushes type, flag, remaining limit and IDs to the
 * activity, then asks the parent MultiselectCoupondFragment to pop back. setSumProfit must be
 * called before onCreateView, which reads it.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.UsefulCouponds;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.util.Log;
import com.velvidex.CoupondAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 可用优惠券界面
 */
public class Useful_Couponds_Fragment extends Fragment implements View.OnClickListener, CoupondAdapter.ChooseCoupondProfitListener, CoupondAdapter.ChooseCoupondListener, CoupondAdapter.CoupondSumLimitListener, CoupondAdapter.ResetSelectedCouponListener {
	private View mView;
	private ConfirmInvestActivity mActivity;
	/**
	 * 可用优惠券列表
	 */
	@ViewInject(R.id.id_useful_coupond_listview)
	private PullToRefreshListView mCoupondListView;
	private List<UsefulCouponds.Data.Coupons> mList;

	@ViewInject(R.id.id_confirm_select_coupond_btn)
	private Button mConfirmBtn;
	private int mCoupondCount = 0;
	private boolean bIsConfirm = false;

	private CoupondAdapter mAdapter;

	// 已选优惠券的ID列表
	private List<String> mCoupondIdList;
	
	/**
	 * Used only to call popBack once the selection has been confirmed.
	 */
	private MultiselectCoupondFragment mParentFragment;
	
	/**
	 * The coupon objects in this list are changed in place (selected, enable and invalid-reason
	 * fields), so whoever shares the list sees those changes.
	 */
	public Useful_Couponds_Fragment(List<UsefulCouponds.Data.Coupons> list, MultiselectCoupondFragment parentFragment, MultiselectCoupondFragment.CoupondCountListener coupondCountListener) { 
		mList = list;
		mParentFragment = parentFragment;
		mCoupondCountListener = coupondCountListener;
	}
	
	// 没有优惠券显示
	@ViewInject(R.id.id_null_couponds)
	private RelativeLayout mNullCoupondsLayout;

	/**
	 * Receives the number of confirmed coupons when the confirm button is pressed.
	 */
	private MultiselectCoupondFragment.CoupondCountListener mCoupondCountListener;
	// 总收益
	@ViewInject(R.id.id_future_money)
	private TextView mTotalProfitTv;
	// 数字格式
	private DecimalFormat mInvestFormat;
	// 已经选择的优惠券位置列表
	private List<Integer> mSelectedCoupondList;
	// 标的剩余可投金额——[标的最高限额 — 已选优惠券金额]
	private long mTempCoupondLimit;
	// 判断用户是否选择过优惠券
	private boolean bHasSelect;
	// 判断用户是否选择优惠券
	private boolean bChooseCoupond;
	// 已选优惠券的类型
	private String mSelectedCoupondType;
	// 标的最高投资金额
	private long mInvestLimit;
	// 本标的总共优惠收益
	private double mSumProfit;
	// 本标的不含优惠券的收益
	private double mDetrimentProfit;
	// 本标的优惠券收益
	private double mCoupondProfit;
	// 优惠券多选标记
	private String mCanMultiSelect;
	// 剩余优惠券列表
	private List<Integer> mRemainCoupondList;
	// 保存选择优惠券的总额度
	private long mSumCoupondLimit;

	// 存储优惠券状态的文件——SharedPreference
	private SharedPreferences sharedPreferences;
	// 已经选定优惠券列表
	private ArrayList<Integer> mRealSelectedCouponList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.useful_couponds_fragment, null);
		ViewUtils.inject(this, mView); 
		// This pattern groups thousands and always shows two decimals, for example 1234.5 becomes
		// "1,234.50".
		mInvestFormat = new DecimalFormat("###,###,##0.00");
		mSelectedCoupondList = new ArrayList<Integer>();
		mRemainCoupondList = new ArrayList<Integer>();
		mCoupondIdList = new ArrayList<String>();
		initView();
		
		// Shows the total profit from setSumProfit with the "元" suffix until the adapter's first
		// getCoupondProfit callback replaces it.
		mTotalProfitTv.setText(new StringBuilder(
				String.valueOf(mInvestFormat.format(getSumProfit())))
				.append("元").toString());

		// Whether coupons were chosen on an earlier visit is read from the activity and handed to
		// the adapter.
		bHasSelect = mActivity.isHasChoose();
		// This fragment registers itself in all four listener slots, and passes 0 where the
		// unusable-coupon list passes 1.
		mAdapter = new CoupondAdapter(mActivity, mList, this, this, this, this, 0, bHasSelect);
		mCoupondListView.setAdapter(mAdapter);
		// 获取标的最高投资金额
		mInvestLimit = getInvestLimit();
		// 获取已经选定优惠券状态
		sharedPreferences = mActivity.getSharedPreferences(
				"array",Activity.MODE_PRIVATE);
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (ConfirmInvestActivity)activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		mCoupondListView.setPullToRefreshEnabled(false);
		if (mList.size() == 0) {
			mNullCoupondsLayout.setVisibility(View.VISIBLE);
		} else {
			mNullCoupondsLayout.setVisibility(View.GONE);
		}
	}

	@OnClick({ R.id.id_confirm_select_coupond_btn })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_confirm_select_coupond_btn:
			mRealSelectedCouponList = new ArrayList<Integer>();
			mRealSelectedCouponList.clear();
			
			// The selection is rebuilt from each coupon's selected flag, not from
			// mSelectedCoupondList, so it reflects both isChooseCoupond and
			// setSelectedPositonStatus.
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).isSelected()) {
					mRealSelectedCouponList.add(i);
				}
			}
			Log.e("已经选择的优惠券张数->" + mRealSelectedCouponList.size());
			// 保存当前已选定优惠券信息到临时文件
			Gson gson = new Gson();
			SharedPreferences.Editor et = sharedPreferences.edit();
			// Saves positions, not IDs, as a JSON array such as [0,2] under "selected_coupons" in
			// the "array" preferences file; they only make sense against the same list order.
			et.putString("selected_coupons", gson.toJson(mRealSelectedCouponList));
			// commit writes synchronously before the count is reported and the fragment pops back.
			et.commit();
			
			mCoupondCount = mRealSelectedCouponList.size();
			mCoupondCountListener.getSelectedCouponds(mCoupondCount);
			
				if (mRealSelectedCouponList.size() != 0) {
					mActivity.setHasChoose(true);
				} else {
					mActivity.setHasChoose(false);
				}
				// The coupon profit is passed on even when nothing is selected; it is whatever
				// getCoupondProfit last reported.
				mActivity.setSumCoupondProfit(mCoupondProfit);
				// 如果已选择优惠券
				if (bChooseCoupond) {
					for (int i = 0; i < mRealSelectedCouponList.size(); i++) {
						mCoupondIdList.add(mList.get(mRealSelectedCouponList.get(i)).getId());
					}
					mActivity.setLastCoupondType(mSelectedCoupondType);
					mActivity.setLastCoupondMultiple(mCanMultiSelect);
					mActivity.setLastRemains(mTempCoupondLimit);
					mActivity.setLastCoupondList(mCoupondIdList);
				}
			// Popping back comes last, after the activity already holds the new state.
			mParentFragment.popBack();
			break;
		}
	}

	/**
	 * 判断用户是否选择优惠券
	 */
	@Override
	public void isChooseCoupond(boolean chooseCoupond, String coupondType,
			boolean coupondStatus, int position, List<Integer> selectedCouponds) {
		// The adapter calls this after toggling the coupon at position, an index into mList;
		// selectedCouponds is then used by mergeArrayList.
		bChooseCoupond = chooseCoupond;
		mSelectedCoupondList = selectedCouponds;
		mSelectedCoupondType = coupondType;
		// 保存当前优惠券是否允许叠加使用的标记
		mCanMultiSelect = mList.get(position).getCanSelectMultiple();
		// 更新当前优惠券的选中状态
		mList.get(position).setSelected(coupondStatus);
		// 如果已选择优惠券
		if (bChooseCoupond) {
			// If the coupon has no stacking flag, no other coupon's enable state is changed; only
			// its own selected flag is updated.
			if (mList.get(position).getCanSelectMultiple()!=null) {
				// 当前优惠券可多选
				if (mList.get(position).getCanSelectMultiple().equals("1")) {
					// Flag "1" (stackable): disable every coupon of another type, and every
					// same-type coupon flagged "0".
					for (int i = 0; i < mList.size(); i++) {
						// 如果类型与选中的优惠券类型不一致，禁用
						if (!mList.get(i).getType().equals(coupondType)) {
							mList.get(i).setEnable("0");
							mList.get(i).setInvalidReason("该券不可与已选优惠券叠加使用");
						} else {
							// 类型一致但该券不可叠加，禁用
							if (mList.get(position).getCanSelectMultiple()!=null) {
								if (mList.get(i).getCanSelectMultiple()!=null) {
									if (mList.get(i).getCanSelectMultiple().equals("0")) {
										mList.get(i).setEnable("0");
										mList.get(i).setInvalidReason("该券不可与已选优惠券叠加使用");
									}
								}
							}
						}
					}
					// 计算剩余可用额度
					mTempCoupondLimit = mInvestLimit - mSumCoupondLimit;
					// 计算剩余（未选）优惠券列表
					mergeArrayList();
					
					// Re-checks each unselected, stackable, same-type coupon against the remaining
					// limit. For example, with an invest limit of 10000 and 8000 already selected,
					// 2000 remains, so a "3000.00" coupon is disabled and a "1500" coupon is
					// enabled.
					for (int i = 0; i < mRemainCoupondList.size(); i++) {
						// 剩余优惠券中类型相同且可叠加的券
						if (mList.get(position).getCanSelectMultiple()!=null) {
							if (mList.get(mRemainCoupondList.get(i)).getCanSelectMultiple()!=null) {
								if (mList.get(mRemainCoupondList.get(i)).getCanSelectMultiple().equals("1") && mList.get(position).getType()
										.equals(mList.get(mRemainCoupondList.get(i)).getType())) {
									// 与剩余优惠额度比较，设置剩余优惠券是否还能使用
									if (Double.valueOf(subZeroAndDot(mList.get(mRemainCoupondList.get(i)).getLimit())) > mTempCoupondLimit) {
										// Only coupons that are still enabled get disabled here,
										// so an existing invalid reason on an already-disabled
										// coupon is kept.
										if (mList.get(mRemainCoupondList.get(i)).getEnable().equals("1")) {
											mList.get(mRemainCoupondList.get(i)).setEnable("0");
											mList.get(mRemainCoupondList.get(i)).setInvalidReason("该券不可与已选优惠券叠加使用");
										}
									} else {
										mList.get(mRemainCoupondList.get(i)).setEnable("1");
										mList.get(mRemainCoupondList.get(i)).setInvalidReason(null);
									}
								}
							}
						}
					}
				} else {
					// 不能叠加
					for (int i = 0; i < mList.size(); i++) {
						// Any other flag value means the coupon cannot be stacked, so every other
						// coupon is disabled.
						if (i != position) {
							mList.get(i).setEnable("0");
							mList.get(i).setInvalidReason("该券不可与已选优惠券叠加使用");
						}
					}
				}
			}
		} else {
			// When the adapter reports no choice, every coupon is enabled again and all invalid
			// reasons are cleared.
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).setEnable("1");
				mList.get(i).setInvalidReason(null);
			}
		}
		// Redraws the rows so the new enable states and reasons appear.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 计算剩余（未选）优惠券列表
	 */
	private void mergeArrayList() {
		// Rebuilt on every call as all indices minus the selected positions; removeAll matches
		// Integer values, so with size 4 and [1,3] selected the result is [0,2].
		mRemainCoupondList.clear();

		for (int i = 0; i < mList.size(); i++) {
			mRemainCoupondList.add(i);
		}
		mRemainCoupondList.removeAll(mSelectedCoupondList);
	}

	/**
	 * 获取选定优惠券的总收益
	 */
	public Double getSumProfit() {
		return mSumProfit;
	}

	/**
	 * 设置选定优惠券的总收益
	 * @param sumProfit
	 */
	public void setSumProfit(Double sumProfit) {
		this.mSumProfit = sumProfit;
	}

	/**
	 * 获取标的最高投资金额
	 */
	public long getInvestLimit() {
		return mInvestLimit;
	}

	/**
	 * 设置标的最高投资金额
	 * @param investLimit
	 */
	public void setInvestLimit(long investLimit) {
		this.mInvestLimit = investLimit;
	}
	
	@Override
	public void getCoupondSumLimit(long coupondSumLimit) {
		// The stacking check in isChooseCoupond uses whatever sum the adapter last reported here.
		mSumCoupondLimit = coupondSumLimit;
	}

	public double getDetrimentProfit() {
		return mDetrimentProfit;
	}

	public void setDetrimentProfit(double mDetrimentProfit) {
		this.mDetrimentProfit = mDetrimentProfit;
	}

	/** 
	 * 使用java正则表达式去掉多余的.与0 
	 */  
	 private String subZeroAndDot(String s){
		 // Only strings with a dot after the first character are trimmed: "200.50" becomes
		 // "200.5", "300.00" becomes "300", and "300" is returned unchanged.
		 if(s.indexOf(".") > 0){
		 	s = s.replaceAll("0+?$", "");//去掉多余的0  
		 	s = s.replaceAll("[.]$", "");//如最后一位是.则去掉  
		 }
		 return s;
	 }
	 
	/**
	 * 统计总收益（包含优惠券）
	 */
	private String calculateSumProfit() {
		// Adds the profit without coupons to the coupon profit, for example 120.5 plus 30 gives
		// "150.50".
		return mInvestFormat.format(mDetrimentProfit + mCoupondProfit);
	}
	
	@Override
	public void getCoupondProfit(double coupondProfit) {
		// The total label is recomputed every time the adapter reports a new coupon profit.
		mCoupondProfit = coupondProfit;
		mTotalProfitTv.setText(new StringBuilder(
				String.valueOf(calculateSumProfit()))
				.append("元").toString());
	}

	@Override
	public void setSelectedPositonStatus(int position, boolean isSelected) {
		Log.e("Pos->" + position + "Status->" + isSelected);
		// Only the selected flag changes; enable states stay as they are and no refresh is
		// triggered here.
		mList.get(position).setSelected(isSelected);
	}
	
}
