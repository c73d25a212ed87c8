/*
 * Shows one month's repayment total and its P2P and net repayment lists, and steps between months.
 * Each change of month updates the label and calls requestData. MonthDataCallback parses the JSON
 * reply and posts the total and both lists in one message to mHandler, which replaces the fields
 * and calls showData. A month with no data takes the NO_DATA path, which empties the fields so
 * that only the placeholder text shows. The title's right button swaps this page for the year view
 * and passes it the shown year and month.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.bean.MonthPaymentPlanBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.PaymentPlanActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvidex.MonthPaymentPlanAdapter;
import com.velvidex.WebMonthPaymentPlanAdapter;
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

/**
 * One month of the repayment plan: the month's total and its P2P and net repayments. The month
 * comes from the arguments "Current_Year"/"Current_Month" (1-based), else from today; the title's
 * right button opens the year view of that month.
 */
public class MonthPaymentPlanFragment extends Fragment implements OnClickListener {
	private static final String INIT_DATA_URL = "/self/repayment-plan.lahtml";
	/**
	 * Message codes from MonthDataCallback to mHandler.
	 */
	private static final int HAS_DATA = 0;
	private static final int NO_DATA = 1;
	private static final int SERVER_ERROR = 2;
	// The same bounds as the year view.
	private static final int MIN_YEAR = 2014;
	/**
	 * The bounds are checked only when stepping across a year, and only by equality: going back
	 * from January stops when the year is MIN_YEAR, and going forward from December stops when it
	 * is MAX_YEAR.
	 */
	private static final int MAX_YEAR = 2022;

	@ViewInject(R.id.back)
	private View mBackBtn;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.title_text_right)
	private TextView mGotoYear;
	@ViewInject(R.id.id_minus_btn)
	private View mLastMonthBtn;
	@ViewInject(R.id.id_plus_btn)
	private View mNextMonthBtn;
	@ViewInject(R.id.id_select_month_tv)
	private TextView mCurrentMonthTv;
	@ViewInject(R.id.id_month_amount_money)
	private TextView mMonthAmountTv;
	@ViewInject(R.id.id_p2p_plan_title)
	private TextView mP2PTitle;
	@ViewInject(R.id.id_p2p_plan_list)
	private ListView mP2PListView;
	@ViewInject(R.id.id_net_plan_title)
	private TextView mNetTitle;
	@ViewInject(R.id.id_net_plan_list)
	private ListView mNetListView;
	@ViewInject(R.id.id_null_plan_tv)
	private TextView mNullPlanTv;

	private PaymentPlanActivity mActivity;
	private View mView;
	private int mCurYear;
	private int mCurMonth;
	private double mMonthAmount;
	private List<MonthPaymentPlanBean.Data.P2PRepaymentList> mP2PList = new ArrayList<MonthPaymentPlanBean.Data.P2PRepaymentList>();
	private List<MonthPaymentPlanBean.Data.NetRepaymentList> mNetList = new ArrayList<MonthPaymentPlanBean.Data.NetRepaymentList>();
	/**
	 * Groups of three digits with two decimals: 1234567.5 shows as 1,234,567.50 and 0 as 0.00.
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat(",###,##0.00");
	/**
	 * One callback object serves every month request and the reply does not name its month, so
	 * whichever reply arrives last is the one shown.
	 */
	private MonthDataCallback mCallback = new MonthDataCallback();

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HAS_DATA:
				// obj holds the month's total and its two lists, parsed off the main thread.
				Object[] data = (Object[]) msg.obj;
				// The total arrives as a boxed Double in slot 0 and the lists in slots 1 and 2,
				// the order in which MonthDataCallback builds the array.
				mMonthAmount = (Double) data[0];
				mP2PList = (List<MonthPaymentPlanBean.Data.P2PRepaymentList>) data[1];
				mNetList = (List<MonthPaymentPlanBean.Data.NetRepaymentList>) data[2];
				showData();
				break;
			case NO_DATA:
				// Resets to an empty month, so showData hides both sections and shows mNullPlanTv.
				mMonthAmount = 0.00;
				mP2PList = new ArrayList<MonthPaymentPlanBean.Data.P2PRepaymentList>();
				mNetList = new ArrayList<MonthPaymentPlanBean.Data.NetRepaymentList>();
				showData();
				break;
			case SERVER_ERROR:
				// Only a toast is shown: the figures already on screen stay as they were, while
				// the label may already name the new month.
				MyConfig.showMsg(mActivity, msg.obj == null ? getString(R.string.server_error) : msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.month_payment_fragment_layout, null);
		ViewUtils.inject(this, mView);
		// Today's month is the default; Calendar.MONTH is 0-based, hence the +1 (March is 2 and
		// becomes 3).
		Calendar ca = Calendar.getInstance();
		mCurYear = ca.get(Calendar.YEAR);
		mCurMonth = ca.get(Calendar.MONTH) + 1;
		// Either argument may be missing, and each one falls back to today's value on its own.
		if (getArguments() != null) {
			mCurYear = getArguments().getInt("Current_Year", mCurYear);
			mCurMonth = getArguments().getInt("Current_Month", mCurMonth);
		}
		// initView must run after inject and after the year and month are set, because it prints
		// the month label.
		initView();
		requestData();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a PaymentPlanActivity, or this cast throws.
		mActivity = (PaymentPlanActivity) activity;
	}

	private void initView() {
		mTitle.setText("回款计划");
		mGotoYear.setVisibility(View.VISIBLE);
		mGotoYear.setText("   年");
		showMonth();
	}

	private void showMonth() {
		mCurrentMonthTv.setText(mCurYear + "年" + mCurMonth + "月");
	}

	private void requestData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("year", String.valueOf(mCurYear));
		params.put("month", String.valueOf(mCurMonth));
		AnsynHttpUtilsRequest.requestByGet(mActivity, INIT_DATA_URL, mCallback, 0, params, false, true);
	}

	private void showData() {
		// For example, a total of 1012.5 shows as ￥1,012.50.
		mMonthAmountTv.setText("￥" + mDecimalFormat.format(mMonthAmount));
		// New adapters are built on every call, so the lists always reflect the current fields.
		mP2PListView.setAdapter(new MonthPaymentPlanAdapter(mActivity, mP2PList));
		mNetListView.setAdapter(new WebMonthPaymentPlanAdapter(mActivity, mNetList));
		// A section with no rows hides its title and its list; mNullPlanTv shows only when both
		// sections are empty.
		int p2pVisible = mP2PList.isEmpty() ? View.GONE : View.VISIBLE;
		int netVisible = mNetList.isEmpty() ? View.GONE : View.VISIBLE;
		mP2PTitle.setVisibility(p2pVisible);
		mP2PListView.setVisibility(p2pVisible);
		mNetTitle.setVisibility(netVisible);
		mNetListView.setVisibility(netVisible);
		mNullPlanTv.setVisibility(mP2PList.isEmpty() && mNetList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void toLastMonth() {
		// January steps back to December of the previous year, so 2015-1 becomes 2014-12; at
		// 2014-1 nothing changes and no request is sent.
		if (mCurMonth == 1) {
			if (mCurYear == MIN_YEAR) {
				return;
			}
			mCurYear--;
			mCurMonth = 12;
		} else {
			mCurMonth--;
		}
		showMonth();
		requestData();
	}

	private void toNextMonth() {
		// December moves on to January of the next year; at December of MAX_YEAR the method
		// returns before any request is sent.
		if (mCurMonth == 12) {
			if (mCurYear == MAX_YEAR) {
				return;
			}
			mCurYear++;
			mCurMonth = 1;
		} else {
			mCurMonth++;
		}
		showMonth();
		requestData();
	}

	@OnClick({ R.id.back, R.id.title_text_right, R.id.id_minus_btn, R.id.id_plus_btn })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.title_text_right:
			// The year view of the shown month replaces this page.
			YearPaymentPlanFragment yearFragment = new YearPaymentPlanFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("Current_Year", mCurYear);
			bundle.putInt("Current_Month", mCurMonth);
			yearFragment.setArguments(bundle);
			// replace is committed without addToBackStack, so the back key does not return to this
			// page.
			mActivity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, yearFragment).commit();
			break;
		case R.id.id_minus_btn:
			toLastMonth();
			break;
		case R.id.id_plus_btn:
			toNextMonth();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads data.totalData (money + interest is the month's total) and the two lists
	 * data.p2pRepaymentList and data.netRepaymentList; a SUCCESS reply without data is an empty
	 * month.
	 */
	class MonthDataCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int flag) {
			Log.e("当月回款计划" + responseInfo.result);
			if (responseInfo.result == null) {
				return;
			}
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				// optString gives an empty string when message is missing, so the toast is then
				// empty rather than the default server_error text.
				if (!json.getString("code").equals("SUCCESS")) {
					mHandler.sendMessage(mHandler.obtainMessage(SERVER_ERROR, json.optString("message")));
					return;
				}
				// A missing or JSON-null data counts as an empty month, not as an error.
				if (!json.has("data") || json.isNull("data")) {
					mHandler.sendEmptyMessage(NO_DATA);
					return;
				}
				JSONObject dataObj = json.getJSONObject("data");
				JSONObject total = dataObj.getJSONObject("totalData");
				// money and interest come as strings: "1000.00" and "12.50" give 1012.5.
				Double amount = Double.valueOf(total.getString("money")) + Double.valueOf(total.getString("interest"));
				Gson gson = new Gson();
				List<MonthPaymentPlanBean.Data.P2PRepaymentList> p2p = new ArrayList<MonthPaymentPlanBean.Data.P2PRepaymentList>();
				// A missing key leaves the empty ArrayList in place, so showData never receives
				// null for an absent list.
				if (dataObj.has("p2pRepaymentList")) {
					p2p = gson.fromJson(dataObj.getJSONArray("p2pRepaymentList").toString(),
							new TypeToken<List<MonthPaymentPlanBean.Data.P2PRepaymentList>>() {}.getType());
				}
				List<MonthPaymentPlanBean.Data.NetRepaymentList> net = new ArrayList<MonthPaymentPlanBean.Data.NetRepaymentList>();
				if (dataObj.has("netRepaymentList")) {
					net = gson.fromJson(dataObj.getJSONArray("netRepaymentList").toString(),
							new TypeToken<List<MonthPaymentPlanBean.Data.NetRepaymentList>>() {}.getType());
				}
				mHandler.sendMessage(mHandler.obtainMessage(HAS_DATA, new Object[] { amount, p2p, net }));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			mHandler.sendMessage(mHandler.obtainMessage(SERVER_ERROR, msg));
		}

		@Override
		public void back(String data, int requestCode) {
		}
	}
}
