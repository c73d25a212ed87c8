/*
 * Shows the detail page of one debt-transfer listing and lets the user buy it, check its original
 * product, or estimate profit. onCreate reads the transfer id and the bottom-bar flag from the
 * intent. Each onResume rebinds the views and sends two GET requests through one shared callback.
 * The parsed results are posted to mHandler, which fills the page or shows or hides the
 * recommendation ticker on the main thread. The confirm button requests account info, and
 * callback2 turns the answer into handler codes 2, 3 or 4 that open the invest, login or account
 * screen.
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

@ContentView(R.layout.activity_debt_transfer_detail_layout)
public class DebtTransferDetailActivity extends BaseActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener, VerticalRollingTextView.OnItemClickListener {
	/**
	 * Codes for messages sent to mHandler; codes 2, 3 and 4 are used as plain literals by
	 * callback2.
	 */
	private static final int INIT_DATA = 0;
	private static final int HAS_RECOMMEND_LIST = 7;
	private static final int HAS_NOT_RECOMMEND_LIST = 8;
	/**
	 * Set from remaining days and current annual yield in initData; rate_total is the rate shown
	 * in the calculator popup.
	 */
	private BigDecimal product_daysDecimal;
	private BigDecimal rate_total;
	/**
	 * Pattern "###,###,##0.00" formats 12345.6 as "12,345.60" and 0.5 as "0.50".
	 */
	private DecimalFormat mDoubleDecimalFormat;
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.share_bt)
	private Button mShareBtn;
	@ViewInject(R.id.id_icon_calculator)
	private Button mCalculateBtn;
	@ViewInject(R.id.id_zqzr_official_price)
	private TextView mDebtOfficialMoneyTv;
	@ViewInject(R.id.id_zqzr_self_price)
	private TextView mDebtSelfMoneyTv;
	/**
	 * Full parsed response of the detail request; mData holds its data part once the handler
	 * receives it.
	 */
	private DebtDetailBean mDebtDetailBean;
	private DebtDetailBean.Data mData;
	/**
	 * Reused for every detail request; requestData clears it first so that no stale keys are sent.
	 */
	private Map<String, String> mParams = new HashMap<String, String>();
	private InitObserCallback mCallback;
	private BitmapUtils mBitmapUtils;
	private DecimalFormat mIntDecimalFormat;
	@ViewInject(R.id.id_debt_detail_rate)
	private TextView mDebtRateTv;
	@ViewInject(R.id.id_debt_detail_day)
	private TextView mDebtDayTv;
	@ViewInject(R.id.id_transfer_money_value)
	private TextView mDebtStartInvestTv;
	@ViewInject(R.id.id_transfer_times_value)
	private TextView mDebtStartTimesTv;
	@ViewInject(R.id.id_start_time_value)
	private TextView mDebtStartTimeTv;
	@ViewInject(R.id.id_end_time_value)
	private TextView mDebtEndTimeTv;
	@ViewInject(R.id.id_until_time_value)
	private TextView mDebtUntilTimeTv;
	@ViewInject(R.id.id_zqzr_product_process)
	private progress_seekbar mProgessBar;
	@ViewInject(R.id.id_zqzr_process_text)
	private TextView mProgressTv;
	@ViewInject(R.id.id_invest_button)
	private Button mConfirmBtn;
	@ViewInject(R.id.id_rate_hint_layout)
	private RelativeLayout mRateHintLayout;/*展示利率提示*/
	@ViewInject(R.id.id_start_time_img)
	private ImageView mStartImg;
	@ViewInject(R.id.id_end_time_img)
	private ImageView mEndImg;
	@ViewInject(R.id.id_until_time_img)
	private ImageView mUntilImg;
	/**
	 * Whole-number percent, 0 to 100, from formatProgress, or forced to 100 when the status is
	 * "3".
	 */
	private int mProgress;
	private View mView;/* 整个界面视图对象 */
	private String mEnterprisement;
	private String mIssueAmount;
	private String mProductDate;
	private String mZQProductId;
	private String mProductCode;// 产品编号
	/**
	 * Stored as a fraction, so a product yield of "8.5" becomes 0.085 for calcProfit.
	 */
	private double mPrdRates;// 产品收益率
	private int mPrdRemainderDays;// 产品剩余天数
	/**
	 * Replaced in onCreate by the "transfer_id" extra; it is sent as the request key and passed to
	 * every screen opened from here.
	 */
	private String mTransferId = "";
	/**
	 * Together with mApplyAmount, it gives the cost ratio that calcProfit subtracts.
	 */
	private double mAmount;/* 发起的债权总金额 */
	private double mApplyAmount;/*剩余的债权金额*/
	/* 产品类型 */
	private int mProductType;// 1票据
	private String mProductPrice;// 票据面值
	private String mProductExchange;
	private String mProductTitle;/*产品名称*/
	/* 推荐奖励列表 */
	private List<String> mRecommendList;
	/* 推荐获取奖励 */
	@ViewInject(R.id.id_award_recoed_key)
	private ImageView mAwardRecordImg;
	@ViewInject(R.id.id_award_recoed_value)
	private VerticalRollingTextView mVerticalRollingTv;
	@ViewInject(R.id.id_award_record_layout)
	private RelativeLayout mAwardRecordLayout;/* 推荐有礼 */

	/**
	 * Created on the main thread, so the network callbacks post here and all view changes run on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				// mData must be set before initData runs, because initData reads the product yield
				// from mData rather than from its argument.
				mData = (DebtDetailBean.Data) msg.obj;
				initData(mData);
				break;
			case 2:
				// Code 2 comes from callback2 when the account is opened; it opens the
				// confirm-invest screen for this transfer.
				Intent investIntent = new Intent(DebtTransferDetailActivity.this,
						ConfirmInvestActivity.class);
				investIntent.putExtra("FragmentKey", 1);
				investIntent.putExtra("productType", 2);
				investIntent.putExtra("proId", mTransferId);
				startActivity(investIntent);
				break;

			case 3:
				// Code 3 comes from an "Unauthorized" failure of the account-info request; it
				// opens login with the transfer id.
				Intent intents = new Intent(DebtTransferDetailActivity.this,
						LoginActivity.class);
				intents.putExtra("product", 4);
				intents.putExtra("proId", mTransferId);
				startActivity(intents);
				break;

			case 4:
				// Code 4 means the account is not opened; it opens the account detail screen with
				// fixed mode extras and the transfer id.
				Intent userCountIntent = new Intent(DebtTransferDetailActivity.this,
						UserInfo_UserCount_Detail_Activity.class);
				userCountIntent.putExtra("key", 4);
				userCountIntent.putExtra("streamMode", 1);
				userCountIntent.putExtra("streamEndPoint", 7);
				userCountIntent.putExtra("proId", mTransferId);
				startActivity(userCountIntent);
				break;

			case HAS_RECOMMEND_LIST:
				// Wraps the list from the recommend request; each string is shown as it is, and
				// run starts the rolling display.
				mVerticalRollingTv
						.setDataSetAdapter(new DataSetAdapter<String>(mRecommendList) {
							@Override
							protected String text(String t) {
								return t;
							}
						});
				mVerticalRollingTv.run();
				break;
			case HAS_NOT_RECOMMEND_LIST:/* 隐藏推荐有礼 */
				mAwardRecordLayout.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * The popup views are inflated again on each showCaculator call, so these fields always point
	 * at the latest popup.
	 */
	private PopupWindow mPopupWindow;
	private View mPopView;
	private TextView mCalculateProfitTv;
	private EditText calc_input_amount;
	private TextView calc_profit;
	private TextView calc_year_rate_value;
	private TextView calc_invest_date_value;
	private RelativeLayout mPopClose;
	/**
	 * Dim mask made visible when the calculator opens and hidden again in onDismiss.
	 */
	@ViewInject(R.id.zhezhao)
	public View overView;
	public LinearLayout projectIntroLayout;
	public LinearLayout showAssetsLayout;
	public LinearLayout investRecordLayout;
	public TextView tvInvestRecord;
	public RelativeLayout id_transfer_detail_bottom_layout;
	public TextView tvShowAssets;
	public TextView tvProjectIntro;
	public ImageView ivProjectZm;
	public ImageView ivProjectRe;
	public boolean bottomDivHideFlag = false;	// true为不显示，false为显示

	public TextView tvDan;
	public TextView investPeoples;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate; it sets the layout and fills the injected fields that the
		// later methods use.
		ViewUtils.inject(this);
		// An "isVisible" extra of true hides the bottom bar with the confirm button; it defaults
		// to false, so the bar shows.
		if (getIntent() != null) {
			mTransferId = getIntent().getStringExtra("transfer_id");
			// 是否隐藏底部布局
			bottomDivHideFlag = getIntent().getBooleanExtra("isVisible", false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the page reloads after the user returns from investing and
		// shows new progress.
		initView();
		requestData();
	}

	private void initView() {
		mCallback = new InitObserCallback();
		mBitmapUtils = new BitmapUtils(this);
		mIntDecimalFormat = new DecimalFormat("###,###,###");
		mDoubleDecimalFormat = new DecimalFormat("###,###,##0.00");
		mView = LayoutInflater.from(this).inflate(
				R.layout.activity_debt_transfer_detail_layout, null);
		/* 初始化设置确认按钮 */
		mConfirmBtn.setClickable(false);
		mConfirmBtn.setEnabled(false);

		// These rows sit inside the included function_model layout, so each is found through that
		// container.
		tvProjectIntro = (TextView) findViewById(R.id.function_model).findViewById(R.id.tv_project_intro);
		tvInvestRecord = (TextView) findViewById(R.id.function_model).findViewById(R.id.tv_invest_t);
		tvInvestRecord.setText("转让记录");
		ivProjectZm = (ImageView) findViewById(R.id.function_model).findViewById(R.id.iv_show_assset);
		ivProjectRe = (ImageView) findViewById(R.id.function_model).findViewById(R.id.img_record);
		tvShowAssets = (TextView) findViewById(R.id.function_model).findViewById(R.id.tv_show_asset);
		tvDan = (TextView) findViewById(R.id.function_model).findViewById(R.id.invest_amount_dan);
		showAssetsLayout = (LinearLayout) findViewById(R.id.function_model).findViewById(R.id.show_assets_id);
		projectIntroLayout = (LinearLayout) findViewById(R.id.function_model).findViewById(R.id.product_profile_id);
		investRecordLayout = (LinearLayout) findViewById(R.id.function_model).findViewById(R.id.invest_record_id);
		investPeoples = (TextView) findViewById(R.id.function_model).findViewById(R.id.invest_amount_p);
		id_transfer_detail_bottom_layout = (RelativeLayout) findViewById(R.id.id_transfer_detail_bottom_layout);

		tvProjectIntro.setText("项目介绍");
		tvShowAssets.setText("查看原产品");
		tvInvestRecord.setText("转让记录");
		ivProjectZm.setImageResource(R.drawable.img_check_assets);
		ivProjectRe.setImageResource(R.drawable.img_record);
		tvDan.setVisibility(View.VISIBLE);
		// The flag from onCreate decides the bar on every resume.
		if(bottomDivHideFlag){
			id_transfer_detail_bottom_layout.setVisibility(View.GONE);
		}else{
			id_transfer_detail_bottom_layout.setVisibility(View.VISIBLE);
		}
		mVerticalRollingTv.setOnItemClickListener(this);
	}

	/* 加载债权转让详情数据 */
	private void initData(DebtDetailBean.Data debtData) {
		mProductTitle = debtData.getProductName();
		mTitle.setText(debtData.getProductName());
		/* 根据产品类型进行展示 */
		if(debtData.getPtDiv().equals("1")){
			mProductType = 1;
			mProductPrice = debtData.getBillsDenomination();
			mProductExchange = debtData.getBankAcceptances();
		}else if (debtData.getPtDiv().equals("2")){
			mProductType = 2;
		}
		mZQProductId = debtData.getPrdId();
		mDebtRateTv.setText(debtData.getCurAnnualYield());
		mDebtDayTv.setText(debtData.getRemainderDays());
		// These parses throw on non-numeric strings, and the throw is not caught here on the
		// handler thread.
		mPrdRemainderDays = Integer.valueOf(debtData.getPrdRemainderDays());
		mPrdRates = Double.valueOf(mData.getPrdAnnualYield())/100;
		mAmount = Double.valueOf(debtData.getAmount());
		mApplyAmount = Double.valueOf(debtData.getApplyAmount());
		/* 转让次数、转让金额 */
		mDebtStartInvestTv.setText(debtData.getMemo()[0]);
		mDebtStartTimesTv.setText(debtData.getMemo()[1]);
		/*官方总价、自定义总价*/
		mDebtSelfMoneyTv.setText(mDoubleDecimalFormat.format(Double.valueOf(debtData.getAmount()))+ "元");
		mDebtOfficialMoneyTv.setText(mDoubleDecimalFormat.format(Double.valueOf(debtData.getApplyAmount()))+ "元");
		mDebtStartTimeTv.setText(debtData.getCreatTimeStr());
		mDebtEndTimeTv.setText(debtData.getEndTimeStr());
		mDebtUntilTimeTv.setText(debtData.getBillsMaturityDate());
		investPeoples.setText(debtData.getOrderCount());
		// Status "3" forces the bar to full whatever percent says.
		if(debtData.getStatus().equals("3")){/*已售罄*/
			mProgress = 100;/*进度条为100%*/
		}else{
			mProgress = formatProgress(debtData.getPercent());
		}
		mProgressTv.setText((String.valueOf(mProgress)) + "%");
		// The custom bar gets the percent times 100 (45 becomes 4500) and also the plain percent
		// through setProgress.
		mProgessBar.setNewProgress(mProgress*100);
		if(mProgress == 0){/*如果进度为0，取消小点*/
			mProgessBar.setThumb(null);
		}else{/*设置小点*/
			mProgessBar.setThumb(getResources().getDrawable(R.drawable.point));
		}
		mProgessBar.setProgress(mProgress);
		mProgessBar.startCustomedAnimation();
		mEnterprisement = debtData.getIssuer();
		mIssueAmount = debtData.getIssueAmount();
		mProductDate = debtData.getBillsMaturityDate();
		mProductCode = debtData.getPrdNo();
		// BigDecimal throws NumberFormatException if the yield or the days are not plain numbers.
		rate_total = new BigDecimal(debtData.getCurAnnualYield());
		product_daysDecimal = new BigDecimal(debtData.getRemainderDays());
		// Buying is allowed only below 100% and when not sold out; percent "1.0" gives 100 and
		// disables it even if the status is not "3".
		if (mProgress != 100 && !debtData.getStatus().equals("3")) { // 未满且未售罄时确认按钮可用
			mConfirmBtn.setClickable(true);
			mConfirmBtn.setEnabled(true);
		} else {
			mConfirmBtn.setClickable(false);
			mConfirmBtn.setEnabled(false);
		}
		/* 时间点小图标：灰色：未进行 红色：已完成 */
		/*开售日*/
		if(debtData.getDateProgress()[0].equals("0")){
			/*灰色*/
			mStartImg.setImageResource(R.drawable.icon_kaishouri_gray);
		}else{
			/*红色*/
			mStartImg.setImageResource(R.drawable.icon_kaishouri_red);
		}
		/*停售日*/
		if(debtData.getDateProgress()[1].equals("0")){
			mEndImg.setImageResource(R.drawable.icon_tingshou_gray);
		}else{
			mEndImg.setImageResource(R.drawable.icon_tingshou_red);
		}
		/*到期日*/
		if(debtData.getDateProgress()[2].equals("0")){
			mUntilImg.setImageResource(R.drawable.icon_jiexiri_gray);
		}else{
			mUntilImg.setImageResource(R.drawable.icon_jiexiri_red);
		}
		// The icon is loaded from the given address by BitmapUtils; INVISIBLE keeps its space in
		// the row.
		if (debtData.getRecommendIconApp()!= null && !debtData.getRecommendIconApp().equals("")) {
			mAwardRecordImg.setVisibility(View.VISIBLE);
			mBitmapUtils.display(mAwardRecordImg,
					debtData.getRecommendIconApp());
		} else {
			mAwardRecordImg.setVisibility(View.INVISIBLE);
		}
	}
	
	/* 将小数进度值转为整数百分比 */
	private int formatProgress(String pro){
		// Multiplies the fraction and truncates, so "0.456" gives 45 and "0.999" gives 99; a
		// non-numeric string throws.
		return (int) (Float.valueOf(pro) * 100);
	}

	/* 请求数据 */
	private void requestData() {
		mParams.clear();
		mParams.put("transferId", mTransferId);
		// Type 0 is the detail request and type 1 is the recommend list with no params; the shared
		// callback routes on this type.
		AnsynHttpUtilsRequest.requestByGet(this, "/zqzr/detail.lahtml",
				mCallback, 0, mParams, false, true);
		AnsynHttpUtilsRequest.requestByGet(this,
				"/getRecommendReward.lahtml", mCallback, 1, null,
				false, true);
	}

	class InitObserCallback implements ObserverCallBack2 {
		Gson gson = new Gson();

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			// A null body, a code other than SUCCESS, or a JSON error sends no message, so the
			// page stays empty with the button off.
			if (responseInfo.result != null) {
				switch (type) {
				// 初始化数据请求
				case 0:
					Log.e("债权转让详情-->" + responseInfo.result);
					try {
						if (new JSONObject(responseInfo.result).getString(
								"code").equals("SUCCESS")) {
							// Gson maps the whole body, and only its data part travels to the
							// handler in msg.obj.
							mDebtDetailBean = gson.fromJson(
									responseInfo.result, DebtDetailBean.class);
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
					Log.e("推荐奖励列表--->" + responseInfo.result);
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						if (json.getString("code").equals("SUCCESS")) {
							// getJSONArray throws when "data" is missing or is not an array; an
							// empty array hides the recommend row.
							JSONArray array = json.getJSONArray("data");
							if (array == null || array.length() == 0) {
								mHandler.sendEmptyMessage(HAS_NOT_RECOMMEND_LIST);
							} else {
								Gson gson = new Gson();
								// The TypeToken subclass keeps the List<String> type so that Gson
								// builds strings from the array.
								mRecommendList = gson.fromJson(
										array.toString(),
										new TypeToken<List<String>>() {
										}.getType());
								mHandler.sendEmptyMessage(HAS_RECOMMEND_LIST);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}

		/**
		 * Failures of either request are ignored and leave the page as it was.
		 */
		@Override
		public void onFailure(HttpException error, String msg, int type) {
		}

		@Override
		public void back(String data, int url) {
		}
	}

	/*****************计算器相关数据************************/
	private void calcProfit(){
		// Expected gain is principal plus interest at the product rate over the remaining days on
		// a 360-day year, minus the cost of buying the principal. For 10000, a rate of 0.06, 90
		// days and apply/amount of 9800/10000: 10000+150−9800 = 350.00.
		if (StringUtil.isNotEmpty(calc_input_amount.getText().toString())) {
			double transferDebt;
			try {
				// Text such as "." passes the empty check but fails parsing, so 0.00 is shown.
				transferDebt = Double.valueOf(calc_input_amount.getText().toString());
			} catch (NumberFormatException e) {
				calc_profit.setText("0.00");
				return;
			}
			double profit = (transferDebt + (transferDebt*mPrdRates*mPrdRemainderDays)/360) - (transferDebt*mApplyAmount/mAmount);
			DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
			calc_profit.setText(df.format(profit));
		}else{
			calc_profit.setText("0.00");
		}
	}
	
	/**
	 * Builds a new popup on each call from values set by initData, so it is only meaningful after
	 * the detail data has arrived.
	 */
	public void showCaculator(){
		overView.setVisibility(View.VISIBLE);
		mPopView = LayoutInflater.from(this).inflate(
				R.layout.popwindow_calculator_debt_layout, null);
		mCalculateProfitTv = (TextView) mPopView.findViewById(R.id.award_title);
		calc_input_amount = (EditText) mPopView.findViewById(R.id.input_value);
		calc_profit = (TextView) mPopView.findViewById(R.id.value);
		calc_year_rate_value = (TextView) mPopView.findViewById(R.id.year_rate_value);
		calc_invest_date_value = (TextView) mPopView.findViewById(R.id.invest_date_value);
		mPopClose = (RelativeLayout) mPopView.findViewById(R.id.pop_close);
		mPopClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});

		mCalculateProfitTv.setText(getResources().getString(R.string.dingqi_futrue_money));
		// Recalculates on each keystroke, so the profit always matches the current input.
		calc_input_amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				calcProfit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard as the popup opens.
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		// The focusable flag lets the EditText inside the popup take input.
		mPopupWindow = new PopupWindow(mPopView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x55000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		// A tap outside closes the popup, and the dismiss listener then hides the mask.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Clearing the input fires the watcher, and the next line then resets the profit text
		// either way.
		calc_input_amount.setText("");
		calc_profit.setText("0.00");
		// "%,.2f" prints a rate of 7.5 as "7.50%".
		calc_year_rate_value.setText(String.format("%,.2f", rate_total) + "%");
		// mData is null until the detail response is handled, so the days are left blank before
		// then.
		if (mData != null) {
			calc_invest_date_value.setText(mData.getRemainderDays());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the popup and stops the ticker when leaving; the request in onResume restarts the
		// ticker through HAS_RECOMMEND_LIST.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		mVerticalRollingTv.stop();
	}

	@Override
	@OnClick({ R.id.back, // 返回
			R.id.id_icon_calculator,// 计算器
			R.id.id_invest_button,// 确认按钮
			R.id.id_award_recoed_key,// 推荐有礼
			R.id.id_rate_hint_layout, // 债权转让利率提示
			R.id.product_profile_id, //项目介绍
			R.id.show_assets_id,// 查看原产品
			R.id.invest_record_id // 转让记录
			})
	public void onClick(View v) {
		// xUtils routes clicks on the ids listed in @OnClick to this method.
		switch (v.getId()) {
		case R.id.id_icon_calculator:
			showCaculator();
			break;
		case R.id.id_invest_button:
			//跳转到投资页面

			AnsynHttpUtilsRequest.requestByGet(this, "/self/baseinfo.lahtml", callback2, -254, null, false, true);
			break;
		case R.id.id_award_recoed_key:// 推荐
			Intent intent = new Intent(this, ShareWebviewActivity.class);
			intent.putExtra("webview_title", "推荐有礼");
			intent.putExtra("webview_share_title", "推荐有礼");
			intent.putExtra("webview_share_url", "https://m.finance-app.example/activity/recommend-activity.ljhtml?fromMode=a");
			startActivity(intent);
			break;
		case R.id.id_rate_hint_layout:
			showRateHintDialog(getString(R.string.current_fature_rate_hint));
			break;
		case R.id.back:
			finish();
			break;
		case R.id.product_profile_id: //项目介绍
			Intent intoIntent = new Intent(DebtTransferDetailActivity.this, WebViewActivity.class);
			intoIntent.putExtra("title", "项目介绍");
			// The transfer id is added as a query parameter of the intro page.
			intoIntent.putExtra("url", "https://m.finance-app.example/pageslc/product/credTransferIntroduce.html?fromMode=a&transferId="+mTransferId);
			startActivity(intoIntent);
			break;
		case R.id.show_assets_id: //查看原产品
			// Opens the original product with its id and type, both set in initData.
			Intent reviewIntent = new Intent(this, Product_Detail_Activity.class);
			reviewIntent.putExtra("productId", mZQProductId);
			reviewIntent.putExtra("is_new_player", false);
			reviewIntent.putExtra("productType", mProductType);
			startActivity(reviewIntent);
			break;
		case R.id.invest_record_id://投资记录
			// Transfer records use this transfer's id with type 4.
			Intent recordintent = new Intent(this, ProductDetail_InvestRecordActivity.class);
			recordintent.putExtra("productNo", mTransferId);
			recordintent.putExtra("type", 4);
			startActivity(recordintent);
			break;
		}
	}

	/* 展示利率提示 */
	private void showRateHintDialog(String hint) {
		// Builds a one-button dialog whose button dismisses it.
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(this);
		al.setMessage(hint);
		al.setPositiveButton("我知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				al.dismiss();
			}
		});
	}

	@Override
	public void onDismiss() {
		// Called whenever the popup closes, from the close button, an outside tap or onPause.
		overView.setVisibility(View.GONE);
	}

	/* 推荐列表监听 */
	@Override
	public void onItemClick(VerticalRollingTextView view, int position) {
		// Any ticker item opens the same recommend page as the award icon; position is not used.
		Intent intent = new Intent(this, ShareWebviewActivity.class);
		intent.putExtra("webview_title", "推荐有礼");
		intent.putExtra("webview_share_title", "推荐有礼");
		intent.putExtra("webview_share_url", "https://m.finance-app.example/activity/recommend-activity.ljhtml?fromMode=a");
		startActivity(intent);
	}
	/**
	 * Reads data.auth from the account-info response: "已开户" (account opened) sends code 2, and any
	 * other value sends code 4.
	 */
	public ObserverCallBack2 callback2 = new ObserverCallBack2(){

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.i("assetinfo==" + responseInfo.result);
			try {
				JSONObject futureProObj = new JSONObject(responseInfo.result);
				String authString = futureProObj.getJSONObject("data").getString("auth");
				if(authString.equals("已开户")){
					mHandler.sendEmptyMessage(2);
				}else{
					mHandler.sendEmptyMessage(4);
				}

			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String message, int type) {
			// Only an "Unauthorized" failure leads to login; other failures do nothing.
			if(message.equals("Unauthorized")){
				mHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void back(String data, int url) {

		}
	};
}
