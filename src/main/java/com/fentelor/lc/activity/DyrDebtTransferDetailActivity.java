/*
 * Shows one transferred debt product, lets the user estimate profit in a popup calculator, and
 * sends the invest button to the right next screen. onCreate only reads Intent extras. Each
 * onResume rebuilds view state in initView and calls requestData, whose two GET requests share
 * InitObserCallback and are told apart by type 0 (detail) and type 1 (recommend list). Results are
 * posted to mHandler, which stores the detail in mData and fills the views through initData, or
 * starts the rolling list. The invest button queries base info through callback2, whose outcome
 * becomes handler message 2, 3 or 4, opening the confirm-invest, login or account-opening screen.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentelor.bean.DebtDetailBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
import com.fentelor.lc.widget.VerticalRollingTextView;
import com.fentelor.lc.widget.progress_seekbar;
import com.velvidex.DataSetAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 债权转让 
 */
@ContentView(R.layout.activity_debt_transfer_detail_layout)
public class DyrDebtTransferDetailActivity extends BaseActivity implements OnClickListener, OnDismissListener,VerticalRollingTextView.OnItemClickListener{
	/**
	 * Overlay shown while the calculator popup is open; onDismiss hides it again.
	 */
	@ViewInject(R.id.zhezhao)
	public View overView;
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.id_rate_hint_layout)
	private RelativeLayout mRateHintLayout;
	@ViewInject(R.id.id_debt_detail_day)
	private TextView mDebtDayTv;
	@ViewInject(R.id.id_debt_detail_rate)
	private TextView mDebtRateTv;
	@ViewInject(R.id.id_award_recoed_key)
	private ImageView mAwardRecordImg;
	@ViewInject(R.id.id_award_recoed_value)
	private VerticalRollingTextView mVerticalRollingTv;
	@ViewInject(R.id.id_award_record_layout)
	private RelativeLayout mAwardRecordLayout;
	@ViewInject(R.id.share_bt)//分享
	private Button mShareBtn;
	@ViewInject(R.id.id_transfer_money_value)
	private TextView mDebtStartInvestTv;
	@ViewInject(R.id.id_transfer_times_value)
	private TextView mDebtStartTimesTv;
	@ViewInject(R.id.id_zqzr_self_price)
	private TextView mDebtSelfMoneyTv;
	@ViewInject(R.id.id_zqzr_official_price)
	private TextView mDebtOfficialMoneyTv;
	@ViewInject(R.id.id_start_time_img)
	private ImageView mStartImg;
	@ViewInject(R.id.id_end_time_img)
	private ImageView mEndImg;
	@ViewInject(R.id.id_until_time_img)
	private ImageView mUntilImg;
	@ViewInject(R.id.id_start_time_value)
	private TextView mDebtStartTimeTv;
	@ViewInject(R.id.id_end_time_value)
	private TextView mDebtEndTimeTv;
	@ViewInject(R.id.id_until_time_value)
	private TextView mDebtUntilTimeTv;
	@ViewInject(R.id.id_icon_calculator)
	private Button mCalculateBtn;
	/**
	 * These calculator views belong to the popup and stay null until showCaculator inflates it, so
	 * calcProfit must only run from the popup's text watcher.
	 */
	private TextView mCalculateProfitTv;
	private EditText calc_input_amount;
	private TextView calc_profit, calc_year_rate_value, calc_invest_date_value;
	@ViewInject(R.id.id_zqzr_product_process)
	private progress_seekbar mProgessBar;
	@ViewInject(R.id.id_zqzr_process_text)
	private TextView mProgressTv;
	@ViewInject(R.id.id_invest_button)
	private Button mConfirmBtn;

	public TextView investPeoples;// 购买人数

	private DecimalFormat mIntDecimalFormat;// 保留整数千分位数格式化
	private DecimalFormat mDoubleDecimalFormat;// 保留两位小数千分位数格式化

	private BitmapUtils mBitmapUtils;

	private PopupWindow mPopupWindow;
	private View mPopView, mView;
	private RelativeLayout mPopClose;

	/**
	 * Lines for the rolling recommend strip, filled from the type 1 response before
	 * HAS_RECOMMEND_LIST is posted.
	 */
	private List<String> mRecommendList;

	private static final String INIT_URL = "/zqzr/detail.lahtml";// 债券转让详情数据

	/**
	 * Handler message codes. 2, 3 and 4 are also used as literals by callback2 and mHandler for
	 * the invest routing, so any new code must avoid them.
	 */
	private static final int INIT_DATA = 0;
	private static final int HAS_RECOMMEND_LIST = 7;
	private static final int HAS_NOT_RECOMMEND_LIST = 8;

	/**
	 * One callback instance serves both requests in requestData. It is recreated on every
	 * onResume.
	 */
	private InitObserCallback mCallback;
	private DebtDetailBean mDebtDetailBean;
	private DebtDetailBean.Data mData;

	/** 项目简介 */
	public TextView tvProjectIntro;
	/** 投资记录 */
	public TextView tvInvestRecord;
	/** 显示原产品 */
	public TextView tvShowAssets;
	public ImageView ivProjectZm;
	public ImageView ivProjectRe;
	public TextView tvDan;
	public RelativeLayout id_transfer_detail_bottom_layout;

	/** 显示原产品 */
	public LinearLayout showAssetsLayout;

	/** 项目简介 */
	public LinearLayout projectIntroLayout;

	/** 投资记录 */
	public LinearLayout investRecordLayout;

	// 产品名称
	private String mProductTitle;

	/**
	 * Price and exchange values are set only when ptDiv is "1"; otherwise they keep their previous
	 * values.
	 */
	private String mProductExchange;

	private String mProductPrice;

	// 债权转让产品的ID
	private String mZQProductId;

	// 产品类型
	private int mProductType;

	// 转让债权ID
	private String mTransferId = "";

	/**
	 * Query parameters for the detail request, cleared and refilled on each requestData call.
	 */
	private Map<String, String> mParams = new HashMap<String, String>();

	/**
	 * Annual yield as a fraction: "6.5" from getPrdAnnualYield becomes 0.065. Only calcProfit uses
	 * it.
	 */
	private double mPrdRates;

	/**
	 * Together with mApplyAmount, taken from the detail data. calcProfit scales the apply amount
	 * by input divided by mAmount to get the cost of the entered share.
	 */
	private double mAmount;

	private double mApplyAmount;

	/**
	 * Day count for the calculator's interest term, parsed from getPrdRemainderDays. This is
	 * separate from the getRemainderDays text shown on screen.
	 */
	private int mPrdRemainderDays;

	private String productId;

	private String mEnterprisement, mIssueAmount, mProductDate, mProductCode;

	/**
	 * BigDecimal copy of the shown yield. It feeds the calculator's rate label and stays null
	 * until initData runs.
	 */
	private BigDecimal rate_total;

	private BigDecimal product_daysDecimal;

	/**
	 * Whole-number percent for the progress bar and text. It is 100 whenever status is "3".
	 */
	private int mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Extras are read once here. onResume later uses bottomDivHideFlag and productId, and
		// mTransferId is passed on to later screens.
		if (getIntent() != null) {
			mTransferId = getIntent().getStringExtra("transfer_id");
			// A true isVisible extra makes initView hide the bottom layout.
			bottomDivHideFlag = getIntent().getBooleanExtra("isVisible", false);
			productId = getIntent().getStringExtra("productId");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from login or purchase screens reloads the detail.
		// The confirm button is disabled again until fresh data arrives.
		initView();
		requestData();
	}

	private void initView() {
		mCallback = new InitObserCallback();
		mBitmapUtils = new BitmapUtils(this);
		mIntDecimalFormat = new DecimalFormat("###,###,###");
		mDoubleDecimalFormat = new DecimalFormat("###,###,##0.00");
		mView = LayoutInflater.from(DyrDebtTransferDetailActivity.this).inflate(
				R.layout.activity_debt_transfer_detail_layout, null);
		// The button stays disabled until initData finds the product still open. A failed or
		// non-SUCCESS detail response leaves it disabled.
		mConfirmBtn.setClickable(false);
		mConfirmBtn.setEnabled(false);
		// These views live inside the included function_model layout, so they are looked up
		// through it rather than injected.
		tvProjectIntro = (TextView) findViewById(R.id.function_model).findViewById(R.id.tv_project_intro);
		tvInvestRecord = (TextView) findViewById(R.id.function_model).findViewById(R.id.tv_invest_t);
		tvInvestRecord.setText("转让记录");
		ivProjectZm = (ImageView) findViewById(R.id.function_model).findViewById(R.id.iv_show_assset);
		ivProjectRe = (ImageView) findViewById(R.id.function_model).findViewById(R.id.img_record);
		tvShowAssets = (TextView) findViewById(R.id.function_model).findViewById(R.id.tv_show_asset);
		tvDan = (TextView) findViewById(R.id.function_model).findViewById(R.id.invest_amount_dan);
		showAssetsLayout = (LinearLayout) findViewById(R.id.function_model)
				.findViewById(R.id.show_assets_id);
		projectIntroLayout = (LinearLayout) findViewById(R.id.function_model).findViewById(
				R.id.product_profile_id);
		investRecordLayout = (LinearLayout) findViewById(R.id.function_model).findViewById(
				R.id.invest_record_id);
		investPeoples = (TextView) findViewById(R.id.function_model).findViewById(R.id.invest_amount_p);
		id_transfer_detail_bottom_layout=(RelativeLayout)findViewById(R.id.id_transfer_detail_bottom_layout);
		tvProjectIntro.setText("项目介绍");
		tvShowAssets.setText("查看原产品");
		tvInvestRecord.setText("转让记录");
		ivProjectZm.setImageResource(R.drawable.img_check_assets);
		ivProjectRe.setImageResource(R.drawable.img_record);
		tvDan.setVisibility(View.VISIBLE);
		if (bottomDivHideFlag) {
			id_transfer_detail_bottom_layout.setVisibility(View.GONE);
		} else {
			id_transfer_detail_bottom_layout.setVisibility(View.VISIBLE);
		}
		// Taps on the rolling strip arrive in onItemClick.
		mVerticalRollingTv.setOnItemClickListener(this);
	}

	/**
	 * Must run after mData is set, because the calculator yield is read from mData rather than
	 * from the debtData argument; mHandler sets mData just before calling it. Numeric fields are
	 * parsed with Integer.valueOf and Double.valueOf, so a non-numeric value throws
	 * NumberFormatException on the main thread.
	 */
	private void initData(DebtDetailBean.Data debtData) {
		mProductTitle = debtData.getProductName();
		
		mTitle.setText(debtData.getProductName());
		// ptDiv "1" also records the bill price and acceptance, and "2" sets type 2. Any other
		// value leaves mProductType as it was, which is 0 on first load. mProductType is passed to
		// the original product screen.
		if (debtData.getPtDiv().equals("1")) {
			mProductType = 1;
			mProductPrice = debtData.getBillsDenomination();
			mProductExchange = debtData.getBankAcceptances();
		} else if (debtData.getPtDiv().equals("2")) {
			mProductType = 2;
		} 
		mZQProductId = debtData.getPrdId();
		
		mDebtRateTv.setText(debtData.getCurAnnualYield());
		
		mDebtDayTv.setText(debtData.getRemainderDays());
		
		mPrdRemainderDays = Integer.valueOf(debtData.getPrdRemainderDays());
		mPrdRates = Double.valueOf(mData.getPrdAnnualYield()) / 100;
		mAmount = Double.valueOf(debtData.getAmount());
		mApplyAmount = Double.valueOf(debtData.getApplyAmount());
		
		// getMemo must hold at least two entries; index 0 and index 1 fill the two transfer info
		// texts.
		mDebtStartInvestTv.setText(debtData.getMemo()[0]);
		mDebtStartTimesTv.setText(debtData.getMemo()[1]);
		
		// mDoubleDecimalFormat renders 12345.6 as "12,345.60" and 0.5 as "0.50".
		mDebtSelfMoneyTv.setText(mDoubleDecimalFormat.format(Double.valueOf(debtData.getAmount())) + "元");
		mDebtOfficialMoneyTv.setText(mDoubleDecimalFormat.format(Double.valueOf(debtData.getApplyAmount()))
				+ "元");
		mDebtStartTimeTv.setText(debtData.getCreatTimeStr());
		mDebtEndTimeTv.setText(debtData.getEndTimeStr());
		mDebtUntilTimeTv.setText(debtData.getBillsMaturityDate());
		investPeoples.setText(debtData.getOrderCount());
		// Status "3" forces full progress whatever the percent is. Otherwise a percent such as
		// "0.456" becomes 45 via formatProgress.
		if (debtData.getStatus().equals("3")){
			mProgress =100;
		}else{
			mProgress = formatProgress(debtData.getPercent());
		}
		mProgressTv.setText(String.valueOf(mProgress) + "%");
		// setNewProgress takes 100 times the percent (45 becomes 4500), while setProgress below
		// takes the plain percent.
		mProgessBar.setNewProgress(mProgress * 100);
		// At 0 the thumb drawable is removed, so no point is drawn at the start of the bar.
		if (mProgress == 0) {
			mProgessBar.setThumb(null);
		} else {
			mProgessBar.setThumb(getResources().getDrawable(R.drawable.point));
		}
		mProgessBar.setProgress(mProgress);
		mProgessBar.startCustomedAnimation();

		mEnterprisement = debtData.getIssuer();
		mIssueAmount = debtData.getIssueAmount();
		mProductDate = debtData.getBillsMaturityDate();
		mProductCode = debtData.getPrdNo();
		rate_total = new BigDecimal(debtData.getCurAnnualYield());
		product_daysDecimal = new BigDecimal(debtData.getRemainderDays());
		// The button is enabled only when progress is below 100 and status is not "3".
		if (mProgress != 100) {
			if (!debtData.getStatus().equals("3")){
				mConfirmBtn.setClickable(true);
				mConfirmBtn.setEnabled(true);
			}else{
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
			}
		} else {
			mConfirmBtn.setClickable(false);
			mConfirmBtn.setEnabled(false);
		}

		// getDateProgress needs three entries. For each stage, "0" shows the gray icon and any
		// other value shows the red one.
		if (debtData.getDateProgress()[0].equals("0")) {
			mStartImg.setImageResource(R.drawable.icon_kaishouri_gray);
		} else {
			mStartImg.setImageResource(R.drawable.icon_kaishouri_red);
		}

		if (debtData.getDateProgress()[1].equals("0")) {
			mEndImg.setImageResource(R.drawable.icon_tingshou_gray);
		} else {
			mEndImg.setImageResource(R.drawable.icon_tingshou_red);
		}

		if (debtData.getDateProgress()[2].equals("0")) {
			mUntilImg.setImageResource(R.drawable.icon_jiexiri_gray);
		} else {
			mUntilImg.setImageResource(R.drawable.icon_jiexiri_red);
		}
		
		// INVISIBLE rather than GONE keeps the icon's space in the layout when there is no icon
		// URL.
		if (debtData.getRecommendIconApp()!=null
				&&!debtData.getRecommendIconApp().equals("")){
			mAwardRecordImg.setVisibility(View.VISIBLE);
			mBitmapUtils.display(mAwardRecordImg, debtData.getRecommendIconApp());
		}else{
			mAwardRecordImg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 将服务器给定的0.xx的小数点改为整形的xx
	 */
	private int formatProgress(String progess) {
		// Multiplies, then truncates toward zero: "0.456" gives 45.6f and then 45. A non-numeric
		// string throws NumberFormatException.
		return (int) (Float.valueOf(progess) * 100);
	}

	/**
	 * Handles both requests from requestData, switching on the type given to requestByGet.
	 * Failures and non-SUCCESS codes are dropped without any view change.
	 */
	class InitObserCallback implements ObserverCallBack2 {

		Gson gson = new Gson();

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result != null) {
				switch (type) {
				case 0:
					Log.e("债权转让详情Dyr 321-->"+responseInfo.result);
					try {
						JSONObject jobj=new JSONObject(responseInfo.result);
						// Only a SUCCESS code is parsed into DebtDetailBean. The data is handed to
						// mHandler so the views are updated from the handler.
						if (jobj.getString("code").equals("SUCCESS")) {
							mDebtDetailBean = gson.fromJson(responseInfo.result, DebtDetailBean.class);
							Message msg = mHandler.obtainMessage();
							msg.what = INIT_DATA;
							msg.obj = mDebtDetailBean.getData();
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 1:
					Log.e("推荐奖励列表--->" + (String) responseInfo.result);
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						if (json.getString("code").equals("SUCCESS")) {
							JSONArray array = json.getJSONArray("data");
							// A non-empty data array becomes mRecommendList and starts the rolling
							// strip. An empty array hides the whole award layout. A non-SUCCESS
							// code sends neither message.
							if (array != null && array.length() != 0) {
								Gson gson = new Gson();
								mRecommendList = gson.fromJson(array.toString(),
										new TypeToken<List<String>>() {
										}.getType());
								mHandler.sendEmptyMessage(HAS_RECOMMEND_LIST);
							} else {
								mHandler.sendEmptyMessage(HAS_NOT_RECOMMEND_LIST);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {}

		@Override
		public void back(String data, int type) {}

	}

	/**
	 * Handler() binds to the Looper of the thread that constructs the activity, so every message
	 * below is handled on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				// mData is assigned before initData because initData reads the annual yield from
				// mData.
				mData = (DebtDetailBean.Data) msg.obj;
				initData(mData);
				break;
			case HAS_RECOMMEND_LIST:
				// Each recommend string is shown as it is.
				mVerticalRollingTv.setDataSetAdapter(new DataSetAdapter<String>(mRecommendList){
					@Override protected String text(String s) {
						return s;
					}
				});
				// The strip is stopped again in onPause.
				mVerticalRollingTv.run();
				break;
			case HAS_NOT_RECOMMEND_LIST:
				mAwardRecordLayout.setVisibility(View.GONE);
				break;

			// Codes 2, 3 and 4 come from callback2: account opened, not logged in, no account.
			// Each screen receives mTransferId as proId.
			case 2:
				Intent investIntent = new Intent(
						DyrDebtTransferDetailActivity.this,
						ConfirmInvestActivity.class);
				investIntent.putExtra("FragmentKey", 1);// 进入确认投资页面
				investIntent.putExtra("productType", 2);

				investIntent.putExtra("proId", mTransferId);// 债权转让产品的ID!!

				DyrDebtTransferDetailActivity.this.startActivity(investIntent);
				break;
			case 3:
				// 没有登录，需要登陆
				Intent intents = new Intent(DyrDebtTransferDetailActivity.this, LoginActivity.class);
				intents.putExtra("product", 4);
				intents.putExtra("proId", mTransferId);
				DyrDebtTransferDetailActivity.this.startActivity(intents);
				break;
			case 4:
				// 没有开户，需要开户
				Intent userCountIntent = new Intent(DyrDebtTransferDetailActivity.this,
						UserInfo_UserCount_Detail_Activity.class);
				userCountIntent.putExtra("key", 4);
				userCountIntent.putExtra("streamMode", 1);
				userCountIntent.putExtra("streamEndPoint", 7);
				userCountIntent.putExtra("proId", mTransferId);
				DyrDebtTransferDetailActivity.this.startActivity(userCountIntent);

				break;
			}
		}
	};

	private void requestData() {
		// Cleared first because mParams is reused on every resume.
		mParams.clear();
		mParams.put("productId",productId);
		AnsynHttpUtilsRequest.requestByGet(this, "/product/dyrTrans-detail.lahtml", mCallback, 0, mParams, false, true);
		//推荐奖励记录请求
		AnsynHttpUtilsRequest.requestByGet(this, "/getRecommendReward.lahtml", mCallback, 1, null, false, true);
	}

	/**
	 * Profit is the interest over mPrdRemainderDays on a 360-day year, plus the entered principal,
	 * minus the cost of that share (apply amount times input divided by mAmount). Example: rate
	 * 0.06, input 1000, 90 days, apply amount 9800 and amount 10000 give 15 + 1000 - 980 = 35,
	 * shown as "35.00". Empty or unparsable input shows "0.00". A zero mAmount makes the double
	 * division yield infinity or NaN instead of throwing.
	 */
	private void calcProfit() {
		if (StringUtil.isNotEmpty(calc_input_amount.getText().toString())) {
			double transferDebt;
			try {
				transferDebt = Double.valueOf(calc_input_amount.getText().toString());
			} catch (NumberFormatException e) {
				calc_profit.setText("0.00");
				return;
			}
			double profit = mPrdRates * transferDebt * mPrdRemainderDays / 360.0 + transferDebt - mApplyAmount
					* transferDebt / mAmount;
			DecimalFormat df = new DecimalFormat("0.00");
			calc_profit.setText(df.format(profit));
		} else {
			calc_profit.setText("0.00");
		}
	}

	/**显示计算器*/
	public void showCaculator() {
		// The overlay dims the page behind the popup. onDismiss hides it again however the popup
		// is closed.
		overView.setVisibility(View.VISIBLE);
		mPopView = LayoutInflater.from(DyrDebtTransferDetailActivity.this).inflate(
				R.layout.popwindow_calculator_debt_layout, null);
		mCalculateProfitTv = (TextView) mPopView.findViewById(R.id.award_title);
		calc_input_amount = (EditText) mPopView.findViewById(R.id.input_value);
		calc_profit = (TextView) mPopView.findViewById(R.id.value);
		calc_year_rate_value = (TextView) mPopView.findViewById(R.id.year_rate_value);
		calc_invest_date_value = (TextView) mPopView.findViewById(R.id.invest_date_value);
		mPopClose = (RelativeLayout) mPopView.findViewById(R.id.pop_close);

		mPopClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null)
					mPopupWindow.dismiss();
			}
		});
		mCalculateProfitTv.setText(getResources().getString(R.string.dingqi_futrue_money));
		// Profit is recomputed on every text change in the amount field.
		calc_input_amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				calcProfit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Toggles the soft keyboard so the user can type an amount.
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		// The popup is focusable so the EditText can take input. Outside touches close it and fire
		// onDismiss.
		mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Each opening builds new views, and the input and profit are reset to an empty field and
		// "0.00".
		calc_input_amount.setText("");
		calc_profit.setText("0.00");

		// %,.2f formats the BigDecimal yield with grouping and two decimals, so 6.5 becomes
		// "6.50%".
		calc_year_rate_value.setText(String.format(
				"%,.2f",
				rate_total)
				+ "%");
		if(mData!=null)
			calc_invest_date_value.setText((mData.getRemainderDays()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The popup is closed on pause so it does not outlive the visible activity. Its dismissal
		// also hides the overlay.
		if ((mPopupWindow != null)) {
			mPopupWindow.dismiss();
		}
		mVerticalRollingTv.stop();
	}

	@Override
	@OnClick({ 2131296629, 2131297777, 2131297695, 2131297701, 2131297698, 2131296407, 2131296408, 2131296410,
			2131296414 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_icon_calculator:
			showCaculator();
			break;
		case R.id.id_invest_button:
			// The base info response decides the next screen in callback2. The type -254 is not
			// read there.
			AnsynHttpUtilsRequest.requestByGet(this, "/self/baseinfo.lahtml",
					callback2, -254, null, false, true);
			break;
		case R.id.id_award_recoed_key:
			Intent intent = new Intent(this, ShareWebviewActivity.class);
			intent.putExtra("webview_title", "推荐有礼");
			intent.putExtra("webview_share_title", "推荐有礼");
			intent.putExtra("webview_share_url", "https://m.finance.example/activity/recommend-activity.ljhtml?fromMode=a");
			startActivity(intent);
			break;
		case R.id.id_rate_hint_layout:
			showRateHintDialog(getString(R.string.current_fature_rate_hint));
			break;
		case R.id.back:
			finish();
			break;
			// default sits in the middle of the switch, but Java still matches the cases after it
			// by value.
			default:
				break;
		case R.id.product_profile_id:
			Intent intoIntent = new Intent(this, WebViewActivity.class);
			intoIntent.putExtra("title","项目介绍");
			intoIntent.putExtra("url", "https://m.finance.example/pageslc/product/credTransferIntroduce.html?fromMode=a&transferId="+mTransferId);
			startActivity(intoIntent);
			break;
			
		case R.id.show_assets_id:
			Intent reviewIntent = new Intent(this, Product_Detail_Activity.class);
			// mZQProductId and mProductType come from initData, so before the detail loads they
			// are null and 0.
			reviewIntent.putExtra("productId", mZQProductId);
			reviewIntent.putExtra("is_new_player", false);
			reviewIntent.putExtra("productType", mProductType);
			startActivity(reviewIntent);
			break;
			
		case R.id.invest_record_id:
			Intent recordintent = new Intent(this, ProductDetail_InvestRecordActivity.class);
			recordintent.putExtra("productNo", mTransferId);
			recordintent.putExtra("type", 4);
			startActivity(recordintent);
			break;
			
		}
	}

	/**账户余额回调*/
	public ObserverCallBack2 callback2 = new ObserverCallBack2() {

		// An auth value equal to the opened-account text sends message 2, and any other value
		// sends 4. A missing data object or auth key throws, is only printed, and nothing opens.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.i("assetinfo==" + responseInfo.result);
			try {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				JSONObject assetObject = jsonObject.getJSONObject("data");
				if (assetObject.getString("auth").equals("已开户")) {
					DyrDebtTransferDetailActivity.this.mHandler.sendEmptyMessage(2);
				} else {
					DyrDebtTransferDetailActivity.this.mHandler.sendEmptyMessage(4);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Only an Unauthorized failure leads to the login screen; other failures do nothing.
			if (msg.equals("Unauthorized")) {
				DyrDebtTransferDetailActivity.this.mHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void back(String data, int type) {
		}
	};

	/**是否显示底部的查看原始产品和项目说明*/
	public boolean bottomDivHideFlag = false;

	/**
	 * Called for every popup close, including the close button and the dismissal in onPause.
	 */
	@Override
	public void onDismiss() {
		overView.setVisibility(View.GONE);
	}

	/**
	 * The positive button only dismisses the dialog.
	 */
	private void showRateHintDialog(String hint) {
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(DyrDebtTransferDetailActivity.this);
		al.setMessage(hint);
		al.setPositiveButton("我知道了", new OnClickListener() {

			@Override
			public void onClick(View v) {
				al.dismiss();
			}
		});
	}

    @Override
    public void onItemClick(VerticalRollingTextView view, int index) {
        Intent intent = new Intent(this, ShareWebviewActivity.class);
        intent.putExtra("webview_title", "推荐有礼");
        intent.putExtra("webview_share_title", "推荐有礼");
        intent.putExtra("webview_share_url", "https://m.finance.example/activity/recommend-activity.ljhtml?fromMode=a");
        startActivity(intent);
    }
}
