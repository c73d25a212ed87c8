/*
 * Shows a two-tab coupon picker for an investment confirmation. It reads the invest amount, profit
 * figures and product ids from its arguments, asks the server for matching coupons, and splits
 * them into an available page and an unavailable page inside a ViewPager. The request starts in
 * onCreateView, and CoupondsCallback hands the parsed data to mHandler. The handler fills the tab
 * labels and only then calls initData to build the child pages, so the pager stays empty until a
 * successful answer arrives. Tab clicks and swipes share the same highlight styling, and the title
 * controls either pop the picker or open a rules page.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.UsefulCouponds;
import com.fentelor.bean.UsefulCouponds.Data;
import com.fentelor.bean.UsefulCouponds.Data.Coupons;
import com.fentelor.jazzyviewpager.MyFragmentPagerAdapter;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiselectCoupondFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Message codes posted to mHandler: the first carries the parsed coupon data in obj, and the
	 * second has no payload and only triggers the server error toast.
	 */
	private static final int INIT_ALL_COUPONDS = 0x00;
	private static final int NO_DATA = 0x01;

	/**
	 * Endpoint paths for requestData, one per product type it handles: 0, 1, 2 and 5, in the order
	 * they are declared.
	 */
	private static final String UNREGULAR_COUPOND_URL = "/order/available-coupons.lahtml";
	private static final String YLB_COUPOND_URL = "/ylb-order/available-coupons.lahtml";
	private static final String TRANSFER_COUPOND_URL = "/transfer/available-coupons.lahtml";
	private static final String DYR_COUPON_URL = "/dyr-trans-order/available-coupons.lahtml";
	private Map<String, String> mParams;
	private View mView;
	private int mUsefulCoupondCount;
	private int mUnusefulCoupondCount;
	/**
	 * Both start as empty lists from initView, and the handler replaces them with the lists from
	 * the server response before initData hands them to the child pages.
	 */
	private List<Coupons> mAvailableCoupons;
	private List<Coupons> mUnavailableCoupons;

	private MyFragmentPagerAdapter mAdapter;
	private ArrayList<Fragment> mFragments;
	private Useful_Couponds_Fragment mUsefulCoupondFragment;
	private Unuseful_Couponds_Fragment mUnusefulCoupondFragment;

	private long mInvestMoney;
	private double mSumProfit;
	private CoupondsCallback mCallback;
	private String mProductId;
	private ConfirmInvestActivity mActivity;
	private UsefulCouponds mCouponds;
	private Data mAllData;
	private int mProductType;
	private String mDebtProductId;
	private double mDetrimentProfit;

	/**
	 * Keeps the count listener, which initData passes unchanged to the available-coupon page.
	 */
	public MultiselectCoupondFragment(CoupondCountListener coupondCountListener) {
		super();
		mCoupondCountListener = coupondCountListener;
	}

	@ViewInject(R.id.title_text_right)
	private TextView mExplaination;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.id_unuseful_coupond_tv)
	private TextView mUnusefulCoupondTv;
	@ViewInject(R.id.id_useful_coupond_tv)
	private TextView mUsefulCoupondTv;

	@ViewInject(R.id.id_multi_select_coupond_viewpager)
	private ViewPager mViewPager;
	@ViewInject(R.id.id_useful_line)
	private View mUsefulLine;
	@ViewInject(R.id.id_unuseful_line)
	private View mUnusefulLine;
	
	private CoupondCountListener mCoupondCountListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, then injected so the annotated view fields are set before
		// initView uses them.
		mView = inflater.inflate(R.layout.fragment_multiselect_coupond, null);
		ViewUtils.inject(this, mView);
		if (getArguments() != null) {
			mInvestMoney = getArguments().getLong("Invest_Amount");
			// mActivity is already set here because onAttach runs before onCreateView; the amount
			// is also stored on the host activity.
			mActivity.setLastInvestMoney(mInvestMoney);
			mSumProfit = getArguments().getDouble("Sum_Profit");
			mProductId = getArguments().getString("Product_Id");
			// The product type defaults to 0 when absent, which selects the regular order endpoint
			// in requestData.
			mProductType = getArguments().getInt("Product_Type", 0);
			mDetrimentProfit = getArguments().getDouble("Detriment_Profit");
			mDebtProductId = getArguments().getString("Debt_Product_Id");
		}
		// initView must run first because it creates mCallback, which requestData passes to the
		// request.
		initView();
		requestData(true);
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (ConfirmInvestActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Picks the endpoint and parameters from mProductType, and every request sends investAmount as
	 * text (e.g. 5000 becomes "5000"). Types other than 0, 1, 2 and 5 send no request, so the
	 * pager stays empty.
	 */
	private void requestData(boolean isShowDialog) {
		mParams = new HashMap<String, String>();
		mParams.put("investAmount", String.valueOf(mInvestMoney));
		Log.e("product type == " + mProductType);
		if (mProductType == 0) {
			mParams.put("productId", mProductId);
			AnsynHttpUtilsRequest.requestByGet(mActivity,
					UNREGULAR_COUPOND_URL, mCallback, 0, mParams, false,
					isShowDialog);
		} else if (mProductType == 1) {
			mParams.put("productId", mProductId);
			AnsynHttpUtilsRequest.requestByGet(mActivity, YLB_COUPOND_URL,
					mCallback, 0, mParams, false, isShowDialog);
		} else if (mProductType == 2) {
			// Transfer products send the debt product id as productId and the Product_Id argument
			// as transferId.
			mParams.put("productId", mDebtProductId);
			mParams.put("transferId", mProductId);
			AnsynHttpUtilsRequest.requestByGet(mActivity,
					TRANSFER_COUPOND_URL, mCallback, 0, mParams, false,
					isShowDialog);
		} else if (mProductType == 5) {
			mParams.put("productId", mProductId);
			mParams.put("transferId", mProductId);
			AnsynHttpUtilsRequest.requestByGet(mActivity,
					DYR_COUPON_URL, mCallback, 0, mParams, false,
					isShowDialog);
		}

	}

	private void initView() {
		mCallback = new CoupondsCallback();
		mAvailableCoupons = new ArrayList<Coupons>();
		mUnavailableCoupons = new ArrayList<Coupons>();
		mTitle.setText("优惠券");
		mExplaination.setVisibility(View.VISIBLE);
		mExplaination.setText("使用说明");
	}

	/**
	 * Parses each reply twice: first as a JSONObject to check the code field, then with Gson into
	 * UsefulCouponds. Only a SUCCESS code reaches the UI, through mHandler. Any other code, or a
	 * JSONException, is dropped without a message.
	 */
	class CoupondsCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			Log.e("全部优惠券" + responseInfo.result);
			if (responseInfo.result != null) {
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					if (json.getString("code").equals("SUCCESS")) {
						mCouponds = gson.fromJson(responseInfo.result,
								UsefulCouponds.class);
						Message msg = mHandler.obtainMessage();
						msg.what = INIT_ALL_COUPONDS;
						msg.obj = mCouponds.getData();
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			error.printStackTrace();
			// Only exception code 1001 shows the server error; other failures are only printed.
			if (error.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(NO_DATA);
			}
		}

		@Override
		public void back(String data, int url) {

		}
	}

	/**
	 * Builds both pages from the lists the handler has just stored, so it must run after they are
	 * replaced. The available page also receives the sum profit, the invest amount as its limit,
	 * and the detriment profit.
	 */
	private void initData() {
		mUsefulCoupondFragment = new Useful_Couponds_Fragment(
				mAvailableCoupons, this, mCoupondCountListener);
		mUnusefulCoupondFragment = new Unuseful_Couponds_Fragment(
				mUnavailableCoupons);
		mFragments = new ArrayList<Fragment>();
		mFragments.clear();
		mUsefulCoupondFragment.setSumProfit(mSumProfit);
		mUsefulCoupondFragment.setInvestLimit(mInvestMoney);
		mUsefulCoupondFragment.setDetrimentProfit(mDetrimentProfit);
		mFragments.add(mUsefulCoupondFragment);
		mFragments.add(mUnusefulCoupondFragment);
		mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
				mFragments);
		// Swipes restyle the tabs the same way the tab clicks in onClick do. The selected label
		// gets web_text_color and a visible underline, and the other label gets
		// home_message_text_color and an invisible line.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					mUsefulCoupondTv.setTextColor(getActivity().getResources()
							.getColor(R.color.web_text_color));
					mUsefulLine.setVisibility(View.VISIBLE);
					mUnusefulCoupondTv.setTextColor(getActivity()
							.getResources().getColor(
									R.color.home_message_text_color));
					mUnusefulLine.setVisibility(View.INVISIBLE);
					mViewPager.setCurrentItem(0);

				} else {
					mUsefulCoupondTv.setTextColor(getActivity().getResources()
							.getColor(R.color.home_message_text_color));
					mUsefulLine.setVisibility(View.INVISIBLE);
					mUnusefulCoupondTv.setTextColor(getActivity()
							.getResources().getColor(R.color.web_text_color));
					mUnusefulLine.setVisibility(View.VISIBLE);
					mViewPager.setCurrentItem(1);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
	}

	@Override
	@OnClick({ R.id.back, R.id.id_useful_coupond_tv, R.id.id_unuseful_coupond_tv, 
		R.id.title_text_right })
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the picker by popping the host activity's fragment back stack.
		case R.id.back:
			mActivity.getSupportFragmentManager().popBackStack();
			break;
		case R.id.id_useful_coupond_tv:
			mUsefulCoupondTv.setTextColor(getActivity().getResources()
					.getColor(R.color.web_text_color));
			mUsefulLine.setVisibility(View.VISIBLE);
			mUnusefulCoupondTv.setTextColor(getActivity().getResources()
					.getColor(R.color.home_message_text_color));
			mUnusefulLine.setVisibility(View.INVISIBLE);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.id_unuseful_coupond_tv:
			mUsefulCoupondTv.setTextColor(getActivity().getResources()
					.getColor(R.color.home_message_text_color));
			mUsefulLine.setVisibility(View.INVISIBLE);
			mUnusefulCoupondTv.setTextColor(getActivity().getResources()
					.getColor(R.color.web_text_color));
			mUnusefulLine.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(1);
			break;
		// Opens the usage-rules page in ShareWebviewActivity, passing the title and the share
		// fields as intent extras.
		case R.id.title_text_right:
			Intent intent = new Intent(mActivity,ShareWebviewActivity.class);
			intent.putExtra("webview_title", "使用说明");
			intent.putExtra("webview_share_title", "使用说明");
			intent.putExtra("webview_share_url", "https://m.couponhost.example/pageslc/product/chooseCouponRule.html?fromMode=a");
			startActivity(intent);
		default:
			break;
		}
	}

	/**
	 * Has the same effect as the back button: it pops the host activity's fragment back stack.
	 */
	public void popBack() {
		mActivity.getSupportFragmentManager().popBackStack();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An answer that arrives after the picker has left its screen has nothing to show on.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case INIT_ALL_COUPONDS:
				mAllData = (Data) msg.obj;
				// The response lists replace the ones from initView. For example, 3 available and
				// 2 unavailable coupons give counts 3 and 2, which are formatted into the two tab
				// labels through the useful_coupond and unuseful_coupond strings.
				mAvailableCoupons = mAllData.getAvailableCoupons();
				mUnavailableCoupons = mAllData.getUnavailableCoupons();
				mUsefulCoupondCount = mAvailableCoupons.size();
				mUnusefulCoupondCount = mUnavailableCoupons.size();
				mUsefulCoupondTv.setTextColor(getActivity().getResources()
						.getColor(R.color.web_text_color));
				mUsefulCoupondTv.setText(String.format(getActivity()
						.getResources().getString(R.string.useful_coupond),
						mUsefulCoupondCount));
				mUnusefulCoupondTv.setText(String.format(getActivity()
						.getResources().getString(R.string.unuseful_coupond),
						mUnusefulCoupondCount));
				// Runs last so the child pages receive the lists from the response rather than the
				// empty ones.
				initData();
				break;
			case NO_DATA:
				MyConfig.showMsg(mActivity, getActivity().getResources()
						.getString(R.string.server_error));
				break;
			}
		}
	};

	/**
	 * Reports a coupon count as an int; this fragment only stores the listener and hands it to the
	 * available-coupon page.
	 */
	public interface CoupondCountListener {
		public void getSelectedCouponds(int couponds);
	}
}
