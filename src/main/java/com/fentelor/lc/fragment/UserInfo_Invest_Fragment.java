/*
 * Shows the user's investment totals as a ring pie chart with one row per product, and sends taps
 * on those rows and buttons to record, transfer and redemption screens. onResume calls
 * requestData, which sends a GET for the investment endpoint through AnsynHttpUtilsRequest with
 * InvestCallback as the receiver. The callback parses the JSON reply and posts a message to
 * mInvestHandler, which fills the text views, builds the chart through getPieData and showChart,
 * and switches between the content and reload layouts. mActivity is set in onAttach and the views
 * and callback in onCreateView, and both run before the first onResume request.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.Gson;
import com.fentelor.bean.InvestmentBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.DyrTransferRecord_Activity;
import com.fentelor.lc.activity.Redeem_Activity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_InvestRecord_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.ShapeImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be attached to a UserInfo_Detail_Activity, because onAttach casts the host to that class
 * and a different host throws ClassCastException.
 */
public class UserInfo_Invest_Fragment extends Fragment implements View.OnClickListener {
	private InvestmentBean mInvestmentBean;
	/**
	 * The NO_DATA, REQUEST_FAIL and TIME_OUT codes are message what values for mInvestHandler, so
	 * they must stay distinct from INVEST_MONEY_REQUEST (0).
	 */
	private final static int NO_DATA = 1;
	private final static int REQUEST_FAIL = 2;
	private final static int TIME_OUT = 3;
	private PieChart mChart;
	private DecimalFormat mDecimalFormat;
	private LinearLayout mRRJLayout, mYLBLayout, mHYLayout, mHQLayout,
			mDYRLayout;
	private ImageButton mBackBtn;
	private TextView mRRJMoneyTv, mYLBMoneyTv, mHYMoneyTv, mHQMoneyTv,
			mDYRMoneyTv,mDYRtv;
	private UserInfo_Detail_Activity mActivity;
	/**
	 * Used both as the request id passed to requestByGet and as the handler code for a successful
	 * result.
	 */
	private final static int INVEST_MONEY_REQUEST = 0;
	private final static String INVEST_MONEY_URL = "/self/investment.lahtml";
	private InvestCallback mInvestCallback;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * the network callback's messages are applied on that thread.
	 */
	private Handler mInvestHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INVEST_MONEY_REQUEST:
				mReloadLayout.setVisibility(View.INVISIBLE);
				mContentLayout.setVisibility(View.VISIBLE);
				mInvestData = (InvestmentBean.Data) msg.obj;
				// Each amount field must be a numeric string, because Float.valueOf throws on null
				// or non-numeric text before any view is updated.
				mJRCValue = Float.valueOf(mInvestData.getJrc());
				mYLBValue = Float.valueOf(mInvestData.getYlb());
				mHYValue = Float.valueOf(mInvestData.getHy());
				mHQVaule = Float.valueOf(mInvestData.getHq());
				mDyrValue =Float.valueOf(mInvestData.getDyr());
				// The ",###,##0.00" pattern groups thousands and keeps two decimals, so "12345.6"
				// shows as "12,345.60" and "0" as "0.00".
				mInvestMoneyTv.setText(mDecimalFormat.format(Double
						.valueOf(mInvestData.getSum())));
				mJRCtv.setText(mDecimalFormat.format(Double.valueOf(mJRCValue)));
				mYLBtv.setText(mDecimalFormat.format(Double.valueOf(mYLBValue)));
				mHYtv.setText(mDecimalFormat.format(Double.valueOf(mHYValue)));
				mHQtv.setText(mDecimalFormat.format(Double.valueOf(mHQVaule)));
				mDYRtv.setText(mDecimalFormat.format(Double.valueOf(mDyrValue)));

					// With a total of zero, a single grey placeholder slice is drawn so the ring
					// still appears. Otherwise five slices are sized by the per-product values
					// cached just above, so those fields must be set before getPieData runs.
					if (Float.valueOf(mInvestData.getSum()) == 0) {
						PieData mPieData = getPieData(1, 1);
						showChart(mChart, mPieData);
					} else {
						PieData mPieData = getPieData(5, Float.valueOf(mInvestData.getSum()));
						showChart(mChart, mPieData);
					}
				
				// Hidden again on every successful load.
				mBackButton4.setVisibility(View.INVISIBLE);
				// The profit line appears only for a non-zero value, so "5" shows the label
				// followed by "5.00" and "0" hides the view.
				if (Float.valueOf(mInvestData.getJrcprofit()) != 0) {
					mRRJMoneyTv.setVisibility(View.VISIBLE);
					mRRJMoneyTv.setText("可转收益"
							+ ""
							+ mDecimalFormat.format(Double.valueOf(mInvestData
									.getJrcprofit())));
				} else {
					mRRJMoneyTv.setVisibility(View.INVISIBLE);
				}
				// GONE rather than INVISIBLE, so a zero pending-transfer amount also frees the
				// row's space.
				if(Float.valueOf(mInvestData.getDyrTransfer()) != 0) {
					dyr_layout.setVisibility(View.VISIBLE);
					mDYRMoneyTv.setText(mDecimalFormat.format(Double.valueOf(mInvestData
							.getDyrTransfer())) + "转让待处理");
				}else {
					dyr_layout.setVisibility(View.GONE);
					
				}
				// Only the exact string "1" shows the transfer button. A null value leaves the
				// button's visibility as it was.
				if (mInvestData.getDyrOpen() != null) {
					if (mInvestData.getDyrOpen().equals("1")) {
						mBackButton2.setVisibility(View.VISIBLE);
					} else {
						mBackButton2.setVisibility(View.INVISIBLE);
					}
				}

				break;
			// Restores the content layout and passes the server's message, taken from msg.obj, to
			// MyConfig.showMsg.
			case REQUEST_FAIL:
				mReloadLayout.setVisibility(View.INVISIBLE);
				mContentLayout.setVisibility(View.VISIBLE);
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			// Swaps in the reload layout, whose button calls requestData again.
			case TIME_OUT:
				mReloadLayout.setVisibility(View.VISIBLE);
				mContentLayout.setVisibility(View.INVISIBLE);
				break;

			// NO_DATA arrives here and changes nothing on screen.
			default:
				break;
			}
		};
	};
	private View mView;
	private String mHasAuth;
	private InvestmentBean.Data mInvestData;
	private TextView mInvestMoneyTv, mJRCtv, mYLBtv, mHYtv, mHQtv;

	/**
	 * Cached by the handler because getPieData reads these fields rather than taking them as
	 * arguments.
	 */
	private float mJRCValue, mYLBValue, mHYValue, mHQVaule,mDyrValue;

	private ShapeImageView mYLBCircle, mHQCircle, mHYCircle,mDYRCircle;

	private TextView mYLBTitle, mHQTitle, mHYTitle,mDYRTitle;

	private View mReloadLayout, mContentLayout;

	private Button mReloadBtn,mBackButton2,mBackButton3,mBackButton4;

	private String mJrcProfit;

	private LinearLayout dyr_layout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the fragment container supplies the layout params when
		// the view is added.
		mView = inflater.inflate(R.layout.userinfo_invest_fragment_layout, null);
		 // On API 16 and up the navigation bar is hidden through the host's decor view, which
		 // needs mActivity to be set by onAttach first.
		 if (android.os.Build.VERSION.SDK_INT >= 16) {
			  View decorView = mActivity.getWindow().getDecorView();
			  int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			  decorView.setSystemUiVisibility(uiOptions);
			 }
		mChart = (PieChart) mView.findViewById(R.id.spread_pie_chart);
		// An empty no-data text keeps the chart area blank until the first response calls setData.
		mChart.setNoDataText("");
		mRRJLayout = (LinearLayout) mView
				.findViewById(R.id.id_invest_jinricheng_layout);
		mYLBLayout = (LinearLayout) mView
				.findViewById(R.id.id_invest_yuelibao_layout);
		mHYLayout = (LinearLayout) mView.findViewById(R.id.id_invest_huiyin_layout);
		mHQLayout = (LinearLayout) mView
				.findViewById(R.id.id_invest_huiqi_layout);
		mDYRLayout = (LinearLayout) mView
				.findViewById(R.id.id_invest_dyr_layout);
		mRRJLayout.setOnClickListener(this);
		mYLBLayout.setOnClickListener(this);
		mHYLayout.setOnClickListener(this);
		mHQLayout.setOnClickListener(this);
		mDYRLayout.setOnClickListener(this);
		mRRJMoneyTv = (TextView) mView.findViewById(R.id.id_rrj_money);
		mYLBMoneyTv = (TextView) mView.findViewById(R.id.id_ylb_money);
		mHYMoneyTv = (TextView) mView.findViewById(R.id.id_hy_money);
		mHQMoneyTv = (TextView) mView.findViewById(R.id.id_hq_money);
		// The amount text and dyr_layout are looked up inside mDYRLayout, so they must be children
		// of that row in the layout.
		mDYRMoneyTv = (TextView) mDYRLayout.findViewById(R.id.id_dyr_money);
		mDYRMoneyTv.setOnClickListener(this);
		dyr_layout = (LinearLayout)mDYRLayout.findViewById(R.id.dyr_layout);
		// The flag is only read and logged here.
		if (getArguments() != null) {
			mHasAuth = getArguments().getString("hasAuth");
			Log.i("用户是否认证："+mHasAuth);
		}
		// initView creates mInvestCallback, and requestData in onResume depends on it existing.
		initView();
		mDecimalFormat = new DecimalFormat(",###,##0.00");
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (UserInfo_Detail_Activity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data is fetched again every time the fragment resumes, for example when returning from a
		// record or redemption screen, so the totals reflect changes made there.
		requestData();
	}

	public void requestData() {
		// The INVEST_MONEY_REQUEST id is passed back as the url argument of the callback methods.
		AnsynHttpUtilsRequest.requestByGet(mActivity, INVEST_MONEY_URL,
				mInvestCallback, INVEST_MONEY_REQUEST, null, false, true);
	}

	/**
	 * Each product row reuses the same child ids (jinri_money, id_jinricheng_tv, id_shapeview), so
	 * each lookup goes through its row container first to get that row's instance.
	 */
	public void initView() {
		// 标题栏
		((TextView) mView.findViewById(R.id.invest_title)
				.findViewById(R.id.title_text)).setText(getActivity()
				.getResources().getString(R.string.invest_moneys));
		((ImageButton) mView.findViewById(R.id.invest_title)
				.findViewById(R.id.back)).setOnClickListener(this);

		mInvestMoneyTv = (TextView) mView.findViewById(R.id.chart_center_money);
		mJRCtv = (TextView) mView.findViewById(R.id.id_invest_jinricheng_layout)
				.findViewById(R.id.jinri_money);
		mYLBtv = (TextView) mView.findViewById(R.id.id_invest_yuelibao_layout)
				.findViewById(R.id.jinri_money);
		mHYtv = (TextView) mView.findViewById(R.id.id_invest_huiyin_layout)
				.findViewById(R.id.jinri_money);
		mHQtv = (TextView) mView.findViewById(R.id.id_invest_huiqi_layout)
				.findViewById(R.id.jinri_money);
		mDYRtv = (TextView) mView.findViewById(R.id.id_invest_dyr_layout)
				.findViewById(R.id.jinri_money);
		mBackButton2 = (Button)mView.findViewById(R.id.dyr_transfer);
		mBackButton3 = (Button)mView.findViewById(R.id.back_withmoney);
		mBackButton4  = (Button)mView.findViewById(R.id.back_withmoney1);
		mBackButton3.setOnClickListener(this);
		mBackButton4.setOnClickListener(this);
		mBackButton2.setOnClickListener(this);

		mYLBTitle = (TextView) mView.findViewById(R.id.id_invest_yuelibao_layout)
				.findViewById(R.id.id_jinricheng_tv);
		mHYTitle = (TextView) mView.findViewById(R.id.id_invest_jinricheng_layout)
				.findViewById(R.id.id_jinricheng_tv);
		mHQTitle = (TextView) mView.findViewById(R.id.id_invest_huiqi_layout)
				.findViewById(R.id.id_jinricheng_tv);
		mDYRTitle = (TextView) mView.findViewById(R.id.id_invest_dyr_layout)
				.findViewById(R.id.id_jinricheng_tv);
		// Titles are set in code, so the included rows can share one layout file.
		mYLBTitle.setText("月利宝");
		mHYTitle.setText("日日金"); 
		mHQTitle.setText("汇企众通");
		mDYRTitle.setText("定易融");


		mYLBCircle = (ShapeImageView) mView.findViewById(R.id.id_invest_yuelibao_layout)
				.findViewById(R.id.id_shapeview);
		// Row border colors match the chart's slice colors for the same product.
		mYLBCircle.setBorderColor(Color.parseColor("#6f71cb"));
		mHYCircle = (ShapeImageView) mView.findViewById(R.id.id_invest_huiyin_layout)
				.findViewById(R.id.id_shapeview);
		mHYCircle.setBorderColor(Color.parseColor("#fa5528"));
		mHQCircle = (ShapeImageView) mView.findViewById(R.id.id_invest_huiqi_layout)
				.findViewById(R.id.id_shapeview);
		mHQCircle.setBorderColor(Color.parseColor("#40cbf8"));
		mDYRCircle = (ShapeImageView) mView.findViewById(R.id.id_invest_dyr_layout)
				.findViewById(R.id.id_shapeview);
		mDYRCircle.setBorderColor(Color.parseColor("#fa5528"));


		// This is the same back button found above, so setting the listener again replaces it with
		// the same listener.
		mBackBtn = (ImageButton) mView.findViewById(R.id.invest_title)
				.findViewById(R.id.back);
		mBackBtn.setOnClickListener(this);
		// The callback instance is shared by every request, including reloads started from the
		// reload button.
		mInvestCallback = new InvestCallback();
		mContentLayout = mView.findViewById(R.id.id_content_layout);
		mReloadLayout = mView.findViewById(R.id.id_reload_layout);
		mReloadBtn = (Button) mView.findViewById(R.id.id_reload_btn);
		mReloadBtn.setOnClickListener(this);
	}

	/**
	 * 初始化图表
	 */
	public void showChart(PieChart pieChart, PieData pieData) {
		pieChart.setHoleColorTransparent(true);
		pieChart.setHoleRadius(60f);
		pieChart.setDescription("");
		pieChart.setDrawCenterText(false);
		if (!mInvestData.getSum().equals("")) {
			pieChart.setCenterText(mInvestData.getSum());
		} else {
			pieChart.setCenterText("");
		}
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(90);
		pieChart.setRotationEnabled(false);
		pieChart.setUsePercentValues(false);
		pieChart.setData(pieData);
		Legend mLegend = pieChart.getLegend();
		mLegend.setEnabled(false);
		pieChart.animateXY(1000, 1000);
	}

	/**
	 * 
	 * @param count
	 *            扇区数
	 * @param range
	 *            钱数
	 * @return 显示数据
	 */
	private PieData getPieData(int count, float range) {
		// The placeholder case puts one entry with value 1 and one label into a single grey
		// dataset, with no values drawn on the slice.
		if (count == 1) {
			ArrayList<String> xValues = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				xValues.add("");
			}
			ArrayList<Entry> yValues = new ArrayList<Entry>();
			float quarterly1 = 1;
			yValues.add(new Entry(quarterly1, 0));

			PieDataSet pieDataSet = new PieDataSet(yValues, "");
			pieDataSet.setSliceSpace(0f);

			ArrayList<Integer> colors = new ArrayList<Integer>();

			colors.add(Color.parseColor("#EFEFEF"));
			pieDataSet.setColors(colors);
			pieDataSet.setDrawValues(false);
			// Converts 5 dp to pixels: at 320 dpi, 5 * (320 / 160) = 10 px of selection shift.
			final float px = 5 * (getActivity().getResources()
					.getDisplayMetrics().densityDpi / 160f);
			pieDataSet.setSelectionShift(px);
			PieData pieData = new PieData(xValues, pieDataSet);
			return pieData;
		}
		// One empty x label is added per slice, so count must match the number of entries added
		// below.
		ArrayList<String> xValues = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			xValues.add("");
		}
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		float quarterly1 = mJRCValue;
		float quarterly2 = mYLBValue;
		float quarterly3 = mHYValue;
		float quarterly4 = mHQVaule;
		float quarterly5 = mDyrValue;
		// Entry indexes 0 to 4 pair by position with the five colors added below, so reordering
		// one list requires reordering the other.
		yValues.add(new Entry(quarterly1, 0));
		yValues.add(new Entry(quarterly2, 1));
		yValues.add(new Entry(quarterly3, 2));
		yValues.add(new Entry(quarterly4, 3));
		yValues.add(new Entry(quarterly5, 4));

		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		pieDataSet.setSliceSpace(0f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		// The colors are applied by index; the third and fifth entries share the same color.
		colors.add(Color.parseColor("#ffd859"));
		colors.add(Color.parseColor("#6f71cb"));
		colors.add(Color.parseColor("#fa5528"));
		colors.add(Color.parseColor("#40cbf8"));
		colors.add(Color.parseColor("#fa5528"));
		pieDataSet.setColors(colors);
		pieDataSet.setDrawValues(false);
		final float px = 5 * (mActivity.getResources().getDisplayMetrics().densityDpi / 160f);
		pieDataSet.setSelectionShift(px);
		PieData pieData = new PieData(xValues, pieDataSet);
		return pieData;
	}

	@Override
	public void onClick(View arg0) {
		// Dispatches on the view id. Most product rows open the same record screen and differ only
		// in the "entertainment" int and the "isFrom" flag.
		switch (arg0.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.id_reload_btn:
			requestData();
			break;
		case R.id.id_invest_dyr_layout:
			// statusType "0" here and "6" for the transfer button select different record lists on
			// the same screen.
			Intent mDyrIntent = new Intent(mActivity, UserInfo_InvestRecord_Activity.class);
			mDyrIntent.putExtra("statusType", "0");
			mDyrIntent.putExtra("entertainment", 0);
			mDyrIntent.putExtra("isFrom", true);
			startActivity(mDyrIntent);
			break;
		case R.id.id_invest_jinricheng_layout:
			Intent mJrcIntent = new Intent(mActivity,
					UserInfo_InvestRecord_Activity.class);
			mJrcIntent.putExtra("entertainment", 2);
			mJrcIntent.putExtra("isFrom", true);
			startActivity(mJrcIntent);
			break;
		case R.id.id_invest_yuelibao_layout:
		// The hidden back_withmoney1 button falls through to the same record screen as its product
		// row.
		case R.id.back_withmoney1:
			Intent mYlbIntent = new Intent(mActivity,
					UserInfo_InvestRecord_Activity.class);
			mYlbIntent.putExtra("entertainment", 3);
			mYlbIntent.putExtra("isFrom", true);
			startActivity(mYlbIntent);
			break;
		case R.id.id_invest_huiyin_layout:
			Intent mHyIntent = new Intent(mActivity,
					UserInfo_InvestRecord_Activity.class);

			// Sends the same entertainment value as the jinricheng row, but with isFrom false.
			mHyIntent.putExtra("entertainment", 2);
			mHyIntent.putExtra("isFrom", false);
			startActivity(mHyIntent);
			break;
		case R.id.id_invest_huiqi_layout:
			Intent mHqIntent = new Intent(mActivity,
					UserInfo_InvestRecord_Activity.class);
			mHqIntent.putExtra("entertainment", 1);
			mHqIntent.putExtra("isFrom", true);
			startActivity(mHqIntent);
			break;
		case R.id.id_dyr_money:
			Intent dyrIntent = new Intent(mActivity, DyrTransferRecord_Activity.class);
			startActivity(dyrIntent);
			break;
		case R.id.back_withmoney:
			Intent intent = new Intent(mActivity, Redeem_Activity.class);
			startActivity(intent);
			break;
		case R.id.dyr_transfer:
			Intent mdyrIntent = new Intent(mActivity, UserInfo_InvestRecord_Activity.class);
			mdyrIntent.putExtra("statusType", "6");
			mdyrIntent.putExtra("entertainment", 0);
			mdyrIntent.putExtra("isFrom", true);
			startActivity(mdyrIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs off the handler's thread, so it touches no views and passes results on as messages.
	 */
	class InvestCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			Gson gson = new Gson();
			Log.i("Init data :" + responseInfo.result);
			JSONObject mObject;
			try {
				mObject = new JSONObject(responseInfo.result);
				// A reply whose code is not "SUCCESS" is still parsed with Gson so its message can
				// be shown. A SUCCESS reply with a null "data" posts NO_DATA instead of a data
				// message.
				if (mObject.getString("code").equals("SUCCESS")) {
					mInvestmentBean = gson.fromJson(responseInfo.result,
							InvestmentBean.class);
					mObject.get("data");
					if (!mObject.isNull("data")) {
						Message msg = mInvestHandler.obtainMessage();
						msg.what = INVEST_MONEY_REQUEST;
						msg.obj = mInvestmentBean.getData();
						mInvestHandler.sendMessage(msg);
					} else {
						mInvestHandler.sendEmptyMessage(NO_DATA);
					}

				} else {
					// getMessage becomes msg.obj, which the handler calls toString on, so it must
					// not be null.
					mInvestmentBean = gson.fromJson(responseInfo.result,
							InvestmentBean.class);
					Message msg = mInvestHandler.obtainMessage();
					msg.what = REQUEST_FAIL;
					msg.obj = mInvestmentBean.getMessage();
					mInvestHandler.sendMessage(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {
			// Only exception code 1001 posts TIME_OUT and shows the reload layout. Any other
			// failure is only printed.
			if (error.getExceptionCode() == 1001) {
				mInvestHandler.sendEmptyMessage(TIME_OUT);
			}
			error.printStackTrace();
		}

		@Override
		public void back(String data, int url) {
		}

	}
}
