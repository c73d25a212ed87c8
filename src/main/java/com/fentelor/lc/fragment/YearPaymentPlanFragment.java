/*
 * Shows one year's repayment plan as a four-column grid of twelve months, with the year's total
 * above it, and lets the user step between years. onAttach keeps the host activity, then
 * onCreateView injects the views, reads the starting year and month from the arguments, sets up
 * state and sends the first GET request. Each reply is parsed by a callback into shared fields
 * (the month flags, invested and profit strings), and a message code is posted to mHandler, which
 * builds the grid. A year step from the buttons or a fling changes mCurYear and its label first,
 * then requests that year. The reply swaps in a new grid inside the ViewFlipper, or reverts the
 * step using mDirection.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.PaymentPlanActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.velvidex.YearPaymentPlanAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YearPaymentPlanFragment extends Fragment implements OnClickListener {
	private static final String INIT_DATA_URL = "/self/repayment-plan.lahtml";
	/**
	 * Message codes for mHandler. Codes 0 and 1 come only from InitYearDataCallback, codes 2, 3
	 * and 5 only from AnotherYearDataCallback, and code 4 from either callback when a failure
	 * carries exception code 1001.
	 */
	private static final int HAS_DATA = 0;
	private static final int NO_DATA = 1;
	private static final int ANOTHER_YEAR_DATA = 2;
	private static final int ANOTHER_YEAR_NO_DATA = 3;
	private static final int SERVER_ERROR = 4;
	private static final int ANOTHER_YEAR_FAILED = 5;

	@ViewInject(R.id.id_year_flipper)
	private ViewFlipper mYearFlipper;

	@ViewInject(R.id.id_select_year_tv)
	private TextView mCurrentYear;

	@ViewInject(R.id.id_year_amount_money)
	private TextView mYearAllAmount;

	@ViewInject(R.id.id_minus_btn)
	private ImageButton mLastYearBtn;

	@ViewInject(R.id.id_plus_btn)
	private ImageButton mNextBtn;

	@ViewInject(R.id.back)
	private ImageButton mBackBtn;

	@ViewInject(R.id.title_text)
	private TextView mTitle;

	@ViewInject(R.id.title_text_right)
	private TextView mGotoMonth;

	/**
	 * A new GridView is made for every shown year, and this field points to the newest one.
	 */
	private GridView mMonthGridView;
	/**
	 * mSystemYear is copied from mCurYear in initView, so it holds the year the fragment opened
	 * with, not a calendar reading.
	 */
	private int mSystemYear;
	private int mSystemMonth;
	private int mCurYear;
	private int mCurMonth;
	private String mYearInvest;
	private String mYearProfit;

	private YearPaymentPlanAdapter mGridAdapter;
	private PaymentPlanActivity mActivity;
	/**
	 * Twelve flags, where index 0 is January. A flag is true when the reply's sumData has that
	 * month's number as a key. The callbacks fill this list and the grid adapter receives it.
	 */
	private List<Boolean> mHasReturnList;
	private DecimalFormat mDecimalFormat;
	private View mView;
	private Map<String, String> mParams;

	private GestureDetector mGestureDetector = null;
	/**
	 * 1 means one year back and 2 means one year forward. It is set before the request and read by
	 * mHandler when the reply arrives, both to pick the animation and to revert a failed step.
	 */
	private int mDirection;
	/**
	 * Sum of the reply's money and interest strings. For example, "1000.00" and "50.50" give
	 * 1050.5, shown as ￥1,050.50.
	 */
	private Double mAllAcount = 0.00;
	private Double mNetIntrest = 0.00;
	private Double mP2PIntrest = 0.00;
	private InitYearDataCallback mCallback;
	private AnotherYearDataCallback mCallback2;

	/**
	 * Both response callbacks only store the parsed values and post a message, and all view
	 * changes happen here. Codes 0 and 1 build the first grid, while codes 2 and 3 replace the
	 * grid with a flip animation. Code 5 undoes a year step whose request failed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HAS_DATA:
				mAllAcount = Double.valueOf(mYearInvest)
						+ Double.valueOf(mYearProfit);
				initData();
				break;
			case NO_DATA:
				mYearInvest = "0.00";
				mYearProfit = "0.00";
				mNetIntrest = 0.00;
				mP2PIntrest = 0.00;
				initData();
				break;
			case ANOTHER_YEAR_DATA:
				mAllAcount = Double.valueOf(mYearInvest)
						+ Double.valueOf(mYearProfit);
				anotherData(0, mDirection);
				break;
			case ANOTHER_YEAR_NO_DATA:
				mYearInvest = "0.00";
				mYearProfit = "0.00";
				mAllAcount = 0.00;
				mNetIntrest = 0.00;
				mP2PIntrest = 0.00;
				anotherData(0, mDirection);
				break;
			case ANOTHER_YEAR_FAILED:
				// The grid still shows the year before the step, so the year and its label go
				// back to it.
				mCurYear = (mDirection == 2) ? mCurYear - 1 : mCurYear + 1;
				mCurrentYear.setText(new StringBuilder(String.valueOf(mCurYear))
						.append("年").toString());
				break;
			case SERVER_ERROR:
				MyConfig.showMsg(
						mActivity,
						YearPaymentPlanFragment.this.getActivity()
								.getResources()
								.getString(R.string.server_error));
				break;

			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ViewUtils.inject fills the @ViewInject fields and binds the @OnClick ids to onClick. It
		// must run before initView, which uses those views.
		mView = inflater.inflate(R.layout.year_payment_fragment_layout, null);
		ViewUtils.inject(this, mView);
		// Without arguments, both fields keep their default of 0.
		if (getArguments() != null) {
			mCurYear = getArguments().getInt("Current_Year");
			mCurMonth = getArguments().getInt("Current_Month");
		}
		initView();
		requestData(mCurYear, true);
		return mView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fragment lifecycle calls onAttach before onCreateView, so mActivity is set by the time
		// initView and requestData use it. A host that is not a PaymentPlanActivity makes this
		// cast throw ClassCastException.
		mActivity = (PaymentPlanActivity) activity;
	}

	private void initView() {
		mCallback = new InitYearDataCallback();
		mCallback2 = new AnotherYearDataCallback();
		mTitle.setText("回款计划");
		mGotoMonth.setVisibility(View.VISIBLE);
		mGotoMonth.setText("   月");

		mCurrentYear.setText(new StringBuilder(String.valueOf(mCurYear))
				.append("年").toString());
		mHasReturnList = new ArrayList<Boolean>();
		// Two fixed decimals with comma grouping, so 1234567.5 becomes "1,234,567.50".
		mDecimalFormat = new DecimalFormat(",###,##0.00");

		Calendar ca = Calendar.getInstance();
		mSystemYear = mCurYear;
		// Calendar.MONTH counts from 0, so adding 1 gives a month in the range 1 to 12.
		mSystemMonth = ca.get(Calendar.MONTH) + 1;
		mGestureDetector = new GestureDetector(mActivity,
				new MyGestureListener());
		// Emptying the flipper makes the first grid added by initData its only child.
		mYearFlipper.removeAllViews();
	}

	private void requestData(int year, boolean showDialog) {
		// requestData creates the parameter map that requestAnotherData later clears and reuses,
		// so requestData must run first.
		mParams = new HashMap<String, String>();
		mParams.clear();
		mParams.put("year", new StringBuilder(String.valueOf(year)).toString());

		AnsynHttpUtilsRequest.requestByGet(mActivity, INIT_DATA_URL,
				mCallback, 0, mParams, false, true);
	}

	private void requestAnotherData(int year, boolean showDialog) {
		mParams.clear();
		mParams.put("year", new StringBuilder(String.valueOf(year)).toString());

		AnsynHttpUtilsRequest.requestByGet(mActivity, INIT_DATA_URL, mCallback2,
				0, mParams, false, true);
	}

	private void addNewGridView() {
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Four columns lay out the twelve months as three rows.
		mMonthGridView = new GridView(mActivity);
		mMonthGridView.setNumColumns(4);
		mMonthGridView.setGravity(Gravity.CENTER_HORIZONTAL);
		mMonthGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mMonthGridView.setVerticalSpacing(40);
		mMonthGridView.setHorizontalSpacing(0);
		mMonthGridView.setLayoutParams(lp);

		// The total label is refreshed here as each grid is built, so it changes only once a reply
		// has been handled.
		mYearAllAmount.setText("￥" + mDecimalFormat.format(mAllAcount));
		// Touches on the grid go to the gesture detector, so a horizontal fling over the months
		// changes the year.
		mMonthGridView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}

	private void initData() {
		addNewGridView();
		mGridAdapter = new YearPaymentPlanAdapter(mActivity, mHasReturnList,
				mCurMonth, mCurYear);
		mMonthGridView.setAdapter(mGridAdapter);
		mYearFlipper.addView(mMonthGridView, 0);
	}

	private void anotherData(int start, int direction) {
		addNewGridView();
		// Only the opening year gets mCurMonth; any other year passes 0 as the month to the
		// adapter.
		if (mSystemYear != mCurYear) {
			mGridAdapter = new YearPaymentPlanAdapter(mActivity, mHasReturnList,
					0, mCurYear);
		} else {
			mGridAdapter = new YearPaymentPlanAdapter(mActivity, mHasReturnList,
					mCurMonth, mCurYear);
		}

		mMonthGridView.setAdapter(mGridAdapter);
		// The old grid sits at index 0 and the new one goes in at index 1. With two children, both
		// showNext and showPrevious land on index 1, because ViewAnimator wraps from -1 to the
		// last child. Only the animation pair differs between the two directions.
		mYearFlipper.addView(mMonthGridView, start + 1);

		if (direction == 1) {
			mYearFlipper.setInAnimation(AnimationUtils.loadAnimation(mActivity,
					R.anim.push_right_in));
			mYearFlipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity,
					R.anim.push_right_out));
			mYearFlipper.showPrevious();
		} else if (direction == 2) {
			mYearFlipper.setInAnimation(AnimationUtils.loadAnimation(mActivity,
					R.anim.push_left_in));
			mYearFlipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity,
					R.anim.push_left_out));
			mYearFlipper.showNext();
		}
		// Dropping the old grid leaves the new one as the only child at index 0, so the next step
		// again inserts at index 1.
		mYearFlipper.removeViewAt(0);
	}

	private void toNextYear() {
		// The label moves to the new year before the reply arrives. If the request fails, mHandler
		// uses mDirection to step back.
		mDirection = 2;
		++mCurYear;
		mCurrentYear.setText(new StringBuilder(String.valueOf(mCurYear))
				.append("年").toString());
		requestAnotherData(mCurYear, true);
	}

	private void toLastYear() {
		mDirection = 1;
		--mCurYear;
		mCurrentYear.setText(new StringBuilder(String.valueOf(mCurYear))
				.append("年").toString());
		requestAnotherData(mCurYear, true);
	}

	@OnClick({ R.id.id_plus_btn, R.id.id_minus_btn, R.id.back,
			R.id.title_text_right })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_minus_btn:
			// The two buttons keep the year between 2014 and 2022 when it starts inside that
			// range, and toLastYear and toNextYear are only reached through these checks or the
			// fling.
			if (mCurYear != 2014) {
				toLastYear();
			}
			break;
		case R.id.id_plus_btn:
			if (mCurYear != 2022) {
				toNextYear();
			}
			break;

		case R.id.back:
			mActivity.finish();
			break;

		// Closes this activity and opens a fresh PaymentPlanActivity with no extras.
		case R.id.title_text_right:
			mActivity.finish();
			Intent intent = new Intent(getActivity(),
					PaymentPlanActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * A fling whose start X minus end X is above 120 pixels moves forward a year, and one below
	 * -120 moves back. For example, a fling from x=400 to x=200 gives 200, which is next year.
	 * Either swipe is consumed even at a bound. Any exception is printed, and the fling is then
	 * not consumed.
	 */
	private class MyGestureListener extends SimpleOnGestureListener {
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				if ((e1.getX() - e2.getX()) > 120) {
					if (mCurYear != 2022) {
						toNextYear();
					}
					return true;
				} else if ((e1.getX() - e2.getX()) < -120) {
					if (mCurYear != 2014) {
						toLastYear();
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Handles the reply for the opening year. Only a "SUCCESS" code posts a message, so a
	 * different code or a JSONException builds no grid.
	 */
	class InitYearDataCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int flag) {
			Log.e("当年回款计划" + responseInfo.result);
			Object obj = responseInfo.result;
			if (obj != null) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String code = json.getString("code");
					if (code.equals("SUCCESS")) {
						if (json.has("data")) {
							mHasReturnList.clear();
							JSONObject dataObj = json.getJSONObject("data");
							JSONObject sonData = dataObj
									.getJSONObject("sumData");

							// Keys "1" through "12" are checked, so a sumData of {"3":…, "11":…}
							// sets true at indices 2 and 10.
							for (int i = 1; i <= 12; i++) {
								String key = "" + i;
								if (sonData.has(key)) {
									mHasReturnList.add(true);
								} else {
									mHasReturnList.add(false);
								}
							}

							JSONObject total = dataObj
									.getJSONObject("totalData");
							mYearInvest = total.getString("money");
							mYearProfit = total.getString("interest");
							mP2PIntrest = Double
									.valueOf(total.getString("p2pMoney"))
									+ Double.valueOf(total
											.getString("p2pInterest"));
							mNetIntrest = Double.valueOf(total
									.getString("netMoney"))
									+ Double.valueOf(total
											.getString("netInterest"));

							mHandler.sendEmptyMessage(HAS_DATA);
						} else {
							mHasReturnList.clear();
							for (int i = 1; i <= 12; i++) {
								mHasReturnList.add(false);
							}
							mHandler.sendEmptyMessage(NO_DATA);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			error.printStackTrace();
			// Only exception code 1001 shows the server error message. Other failures of the first
			// request post nothing.
			if (error.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(SERVER_ERROR);
			}
		}

		@Override
		public void back(String data, int requestCode) {
		}
	}

	/**
	 * Handles replies after a year step. A non-SUCCESS code, a JSONException, or any HTTP failure
	 * posts ANOTHER_YEAR_FAILED, which returns mCurYear to the grid still shown.
	 */
	class AnotherYearDataCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int flag) {
			Log.e("任意年回款计划" + responseInfo.result);
			Object obj = responseInfo.result;
			if (obj != null) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String code = json.getString("code");
					if (code.equals("SUCCESS")) {
						if (json.has("data")) {
							// A new list, so the shown grid keeps its own if this reply fails to parse.
							mHasReturnList = new ArrayList<Boolean>();
							JSONObject dataObj = json.getJSONObject("data");
							JSONObject sonData = dataObj
									.getJSONObject("sumData");

							for (int i = 1; i <= 12; i++) {
								String key = "" + i;
								if (sonData.has(key)) {
									mHasReturnList.add(true);
								} else {
									mHasReturnList.add(false);
								}
							}

							JSONObject total = dataObj
									.getJSONObject("totalData");
							mYearInvest = total.getString("money");
							mYearProfit = total.getString("interest");
							mP2PIntrest = Double
									.valueOf(total.getString("p2pMoney"))
									+ Double.valueOf(total
											.getString("p2pInterest"));
							mNetIntrest = Double.valueOf(total
									.getString("netMoney"))
									+ Double.valueOf(total
											.getString("netInterest"));

							mHandler.sendEmptyMessage(ANOTHER_YEAR_DATA);
						} else {
							mHasReturnList.clear();
							for (int i = 1; i <= 12; i++) {
								mHasReturnList.add(false);
							}
							mHandler.sendEmptyMessage(ANOTHER_YEAR_NO_DATA);
						}
					} else {
						mHandler.sendEmptyMessage(ANOTHER_YEAR_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(ANOTHER_YEAR_FAILED);
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			error.printStackTrace();
			// Code 1001 also shows the server error message, and the step is reverted for every
			// failure, whatever its code.
			if (error.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(SERVER_ERROR);
			}
			mHandler.sendEmptyMessage(ANOTHER_YEAR_FAILED);
		}

		@Override
		public void back(String data, int requestCode) {
		}
	}
}
