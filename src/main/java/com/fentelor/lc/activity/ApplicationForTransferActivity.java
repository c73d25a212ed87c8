/*
 * Lets the user transfer part of a held debt claim: an order number from the launching intent
 * drives a GET for the claim's details, then the user enters a claim amount and a price, which are
 * checked and sent by POST before the SMS code screen opens. Both network callbacks hand their
 * results to a main-thread Handler, which fills the screen or moves on. The two TextWatchers keep
 * mTransferDebt and mTransferPrice in step with the input fields and recompute the rate, fee and
 * net amount shown. The price range for a given claim comes from calculateProfit feeding
 * calculateUpLimitPrice, whose result formatResult floors to cents.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.ApplyDebtBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_application_for_transfer)
public class ApplicationForTransferActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Current claim amount and asking price; the watchers reset each to 0 when its field is empty,
	 * "." or parses to zero.
	 */
	private double mTransferDebt = 0;
	private double mTransferPrice = 0;
	/**
	 * Shared by requestData and checkOrder, so each one clears it before filling in its own
	 * parameters.
	 */
	private Map<String, String> mParams = new HashMap<String, String>();
	private ApplyDebtBean mApplyDebtBean;
	private static final String INIT_URL = "/self/transferApply-detail.lahtml";
	private static final String CHECK_URL = "/self/transferApply-check.lahtml";
	private SpannableString mAgreementSpannableString;
	private InitDataCallback mCallback;
	private CheckBillCallback mCallback2;
	/**
	 * Handler message codes; InitDataCallback sends the literal 0, which matches INIT_DATA.
	 */
	private static final int CHECK_FAILED = 2;
	private static final int CHECK_SUCCESS = 1;
	private static final int INIT_DATA = 0;
	private ApplyDebtBean.Data.Model mApplyDebtModel;
	private String mOrderNo;
	private double mOriginRate, mTransferUnit, mPoundageRate;
	private String mTransferHint;

	/**
	 * mPurchaseValue holds the number of transfer units worked out by the plus and minus buttons;
	 * mDays is the remaining holding days used in every price and rate formula.
	 */
	private int mPurchaseValue, mDays;

	// 格式化格式器
	private DecimalFormat mIntDecimalFormat = new DecimalFormat("###,###,###");
	/**
	 * Grouped two-decimal output for display, e.g. 12345.6 becomes "12,345.60".
	 */
	private DecimalFormat mDoubleDecimalFormat = new DecimalFormat(
			"###,###,##0.00");
	/**
	 * Ungrouped two-decimal output; calculatePoundage relies on this because its string is parsed
	 * back with Double.valueOf.
	 */
	private DecimalFormat mValueDecimalFormat = new DecimalFormat("#0.00");
	private DebtInputWatcher mDebtInputWatcher;
	private PriceInputWatcher mPriceInputWatcher;
	/**
	 * Confirm is enabled only when both flags are true, that is, when both fields hold text other
	 * than "" or ".".
	 */
	private boolean bHasInputDebt = false, bHasInputPrice = false;
	private String mPhoneNum;

	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.id_minus_button)
	private ImageButton mMinusBtn;
	@ViewInject(R.id.id_plus_button)
	private ImageButton mPlusBtn;
	@ViewInject(R.id.id_confirm_transfer_debt_btn)
	private Button mConfirmBtn;
	@ViewInject(R.id.id_debt_agreement_tv)
	private TextView mTransferDebtAgreementTv;
	@ViewInject(R.id.id_debt_transfer_edittext)
	private EditText mAvaluableTransferPriceEt;
	@ViewInject(R.id.id_avaluable_amount)
	private EditText mAvaluableTransferAmountEt;
	@ViewInject(R.id.id_has_debt_sum_value)
	private TextView mTransferDebtAllMoneyTv;
	@ViewInject(R.id.id_has_debt_percent_value)
	private TextView mTransferDebtPercentTv;
	@ViewInject(R.id.id_has_debt_poundage_value)
	private TextView mTransferDebtPoundageTv;
	@ViewInject(R.id.id_has_debt_value)
	private TextView mHasDebtTv;
	@ViewInject(R.id.id_expected_profit_value)
	private TextView mExpectedProfitTv;
	@ViewInject(R.id.id_origin_product_rate_value)
	private TextView mProductOriginRateTv;
	@ViewInject(R.id.id_debt_transfer_limit_hint)
	private TextView mApplyTransferDebtHintTv;
	@ViewInject(R.id.id_price_transfer_limit_hint)
	private TextView mTransferAmountTv;
	/**
	 * Last text seen in the amount field; a change to it clears the price field, so any price
	 * entered for an old amount is dropped.
	 */
	private String mLastInputDebt;
	private boolean bIsFirstInputDebt = true;
	private double mStartInvest, mAllTransferPromit;
	private int mAllTransferDebt;
	private double mActualRate;
	private double mLowerRate;
	private String mActualRateString;
	/**
	 * Result of the last judgeTransferPrice run; confirm submits only while it is true, and it
	 * keeps its old value when the price field is empty.
	 */
	private boolean bIsSuitted = true;

	/**
	 * Created on the main thread, so the network callbacks' messages, and the view updates they
	 * cause, run on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The model is null when the response had no model; the screen then keeps its empty
			// state.
			case INIT_DATA:
				mApplyDebtModel = (ApplyDebtBean.Data.Model) msg.obj;
				if (mApplyDebtModel != null) {
					initData(mApplyDebtModel);
				}
				break;
			case CHECK_SUCCESS:
				// Passes the phone number, order number, amount and price to the verification
				// screen, which completes the transfer.
				try {
					Intent intent = new Intent(ApplicationForTransferActivity.this,
							VertifyCodeActivity.class);
					intent.putExtra("vertify_phone", mPhoneNum);
					intent.putExtra("vertify_hint",
							"输入短信验证码成功后，表示同意进行债权转让");
					intent.putExtra("order_no", mOrderNo);
					intent.putExtra("transfer_debt", String.valueOf(mTransferDebt));
					intent.putExtra("transfer_price", String.valueOf(mTransferPrice));
					startActivity(intent);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				break;
			case CHECK_FAILED:
				// msg.obj holds the server's "message" string set by CheckBillCallback.
				MyConfig.showMsg(ApplicationForTransferActivity.this, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Views have to be injected before initView touches them.
		ViewUtils.inject(this);
		MyConfig.addActivity(this);
		// 取得orderNo
		if (getIntent() != null) {
			mOrderNo = getIntent().getStringExtra("order_no");
		}
		// mOrderNo has to be read first because requestData sends it and the agreement link embeds
		// it.
		initView();
		requestData();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mCallback = new InitDataCallback();
		mCallback2 = new CheckBillCallback();
		mTitle.setText("申请转让");
		mApplyDebtBean = new ApplyDebtBean();
		mDebtInputWatcher = new DebtInputWatcher();
		mPriceInputWatcher = new PriceInputWatcher();
		// The amount field starts focused, so leaving it fires the amount validation in its focus
		// listener.
		mAvaluableTransferAmountEt.requestFocus();
		mAvaluableTransferAmountEt.addTextChangedListener(mDebtInputWatcher);
		mAvaluableTransferPriceEt.addTextChangedListener(mPriceInputWatcher);
		mAgreementSpannableString = new SpannableString(
				"确认代表您同意《债权转让协议》");
		// The step buttons stay disabled until initData knows the unit size and the holding; plus
		// is then enabled if the holding is non-zero.
		mMinusBtn.setClickable(false);
		mMinusBtn.setEnabled(false);
		mPlusBtn.setClickable(false);
		mPlusBtn.setEnabled(false);

		// Index 7 starts the span right after the seven-character lead-in, so only the bracketed
		// agreement title is clickable.
		mAgreementSpannableString.setSpan(new MyClickableSpan() {


			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(ApplicationForTransferActivity.this,WebViewActivity.class);
				intent.putExtra("title","协议");
				// The agreement URL carries the current order number, claim amount and grouped
				// price, so it shows the values as entered when tapped.
				intent.putExtra("url","https://m.lender.example" +
						"/self/agreement-transferapply.ljhtml?orderNo="+mOrderNo
						+"&transferAmount="+mTransferDebt
						+"&transferPrice="+mDoubleDecimalFormat.format(mTransferPrice)
						+"&fromMode=a");
				startActivity(intent);

			}
		}, 7, mAgreementSpannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTransferDebtAgreementTv.setText(mAgreementSpannableString);
		// ClickableSpan gets clicks only with LinkMovementMethod; the transparent highlight hides
		// the tap background.
		mTransferDebtAgreementTv.setMovementMethod(LinkMovementMethod
				.getInstance());
		mTransferDebtAgreementTv.setHighlightColor(Color.TRANSPARENT);
		mAvaluableTransferAmountEt
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// On leaving the amount field, judgeTransferDebt may clear the field,
						// which in turn resets mTransferDebt to 0 through DebtInputWatcher.
						if (!hasFocus) {
							judgeTransferDebt(mTransferDebt, mTransferUnit,
									mAllTransferDebt, mTransferUnit);
							// A valid whole number of units fills the hint with two prices: one at
							// mLowerRate, rounded up a cent by calculateUpLimitPrice, and one at
							// mActualRate, left unadjusted, both floored to cents.
							if (mTransferDebt != 0
									&& (mTransferDebt % mTransferUnit) == 0) {

								mTransferAmountTv
										.setText(String
												.format(getResources().getString(
														R.string.apply_debt_price_hint),
														String.valueOf(mDoubleDecimalFormat.format(formatResult(calculateUpLimitPrice(
																mTransferDebt,
																calculateProfit(mTransferDebt, mAllTransferDebt, mAllTransferPromit),
																mLowerRate,
																mDays,
																true
																).doubleValue())))
														,String.valueOf(mDoubleDecimalFormat.format(formatResult(calculateUpLimitPrice(
																mTransferDebt,
																calculateProfit(mTransferDebt, mAllTransferDebt, mAllTransferPromit),
																mActualRate,
																mDays,false).doubleValue()))),mTransferHint));
							} else {
								// With no usable amount, both price placeholders show dashes.
								mTransferAmountTv.setText(String.format(
										getResources().getString(
												R.string.apply_debt_price_hint),
										"—",
										"—",mTransferHint));
							}
						}
					}
				});
		mAvaluableTransferPriceEt
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Price checks run when the price field loses focus, against the claim
						// amount in effect at that moment.
						if (!hasFocus) {
							judgeTransferPrice(mTransferPrice, mTransferDebt,
									calculateProfit(mTransferDebt,
											mAllTransferDebt, mAllTransferPromit));
						}
					}
				});
	}

	private void requestData() {
		// A null mOrderNo is stored as a null value in the HashMap, which raises no exception.
		mParams.clear();
		try {
			mParams.put("orderNo", mOrderNo);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// The response arrives in InitDataCallback, which posts INIT_DATA to mHandler.
		AnsynHttpUtilsRequest.requestByGet(ApplicationForTransferActivity.this,
				INIT_URL, mCallback, 0, mParams, false, true);
	}

	/**
	 * Runs once the detail response is parsed; it reads both the model and mApplyDebtBean, so the
	 * bean has to be assigned before the message is sent. Numeric fields come as strings and are
	 * parsed here.
	 */
	@SuppressWarnings("deprecation")
	private void initData(ApplyDebtBean.Data.Model model) {

		// 剩余可持有天数
		mDays = Integer.valueOf(model.getRemainderDays());
		// 年化收益率
		mOriginRate = Double.valueOf(model.getAnnualizedYield());
		// 转让单位金额
		mTransferUnit = (double) Integer.valueOf(model.getUnitAmount());
		// The unit amount sets both the transfer step and the minimum claim.
		mStartInvest = (double) Integer.valueOf(model.getUnitAmount());
		mAllTransferDebt = Integer.valueOf(model.getInvestAmount());
		mAllTransferPromit = Double.valueOf(model.getProEarningsMoney());
		// Rates are fractions: the display multiplies by 100, and the price formula uses them
		// as-is inside days * rate + 360.
		mActualRate = Double.valueOf(mApplyDebtBean.getData().getLowerLimitRate());
		mLowerRate = Double.valueOf(mApplyDebtBean.getData().getUpperLimitRate());
		// The server's rate message is HTML; it is turned into plain text to fill the third
		// placeholder of the price hint.
		mTransferHint = Html.fromHtml(mApplyDebtBean.getData().getRateMsg()).toString();
		mActualRateString = mDoubleDecimalFormat.format(mActualRate * 100);
		mHasDebtTv.setText(new StringBuilder(mDoubleDecimalFormat.format(Double
				.valueOf(model.getInvestAmount()))).append("元")
				.toString());
		mExpectedProfitTv.setText(new StringBuilder(mDoubleDecimalFormat
				.format(Double.valueOf(model.getProEarningsMoney()))).append(
				"元").toString());
		mPoundageRate = Double.valueOf(model.getTransferFeeRate());
		// The original rate is appended with "%" as-is, with no scaling.
		mProductOriginRateTv.setText(String.format(getResources().getString(
				R.string.apply_debt_origin_rate),
				new StringBuilder(String.valueOf(mDoubleDecimalFormat
						.format(mOriginRate))).append("%").toString()));
		mApplyTransferDebtHintTv
				.setText(String.format(getResources().getString(
						R.string.apply_debt_invest_hint), mDoubleDecimalFormat
						.format(Double.valueOf(model.getUnitStartAmount())),
						mDoubleDecimalFormat.format(Double.valueOf(model
								.getInvestAmount())),mIntDecimalFormat
						.format(Double.valueOf(model
								.getUnitStartAmount())),mIntDecimalFormat
						.format(Double.valueOf(model
								.getUnitAmount()))));
		mAvaluableTransferAmountEt.setHint(String.format(getResources()
				.getString(R.string.apply_debt_invest_et_hint),
				mDoubleDecimalFormat.format(Double.valueOf(model
						.getInvestAmount()))));
		// Until an amount is chosen, the price hint shows dashes.
		mTransferAmountTv.setText(String.format(getResources().getString(
				R.string.apply_debt_price_hint), "—",
				"—",mTransferHint));

		// With a zero holding, plus stays disabled from initView.
		if (mAllTransferDebt != 0) {
			mPlusBtn.setClickable(true);
			mPlusBtn.setEnabled(true);
		}
	}

	/**
	 * Checks in order: below the start amount (only when the field has text), above the holding,
	 * and not a multiple of the unit. Each failure shows a toast, clears the field and disables
	 * minus. An empty field leaves mTransferDebt at 0, so it passes all three checks.
	 */
	private void judgeTransferDebt(double transferDebt, double stratInvset,
			double chargeInvest, double unitInvest) {

		// The text check keeps an empty field from raising a "below start amount" toast when focus
		// moves away.
		if (transferDebt < stratInvset
				&& (!mAvaluableTransferAmountEt.getText().toString()
						.equals(""))) {
			MyConfig.showMsg(ApplicationForTransferActivity.this, "转让债权低于起投金额");
			mAvaluableTransferAmountEt.setText("");
			mMinusBtn.setClickable(false);
			mMinusBtn.setEnabled(false);
		} else if (transferDebt > chargeInvest) {
			MyConfig.showMsg(ApplicationForTransferActivity.this, "转让债权超过持有债权");
			mAvaluableTransferAmountEt.setText("");
			mMinusBtn.setClickable(false);
			mMinusBtn.setEnabled(false);
		} else if ((transferDebt % unitInvest) != 0) {
			// With unit 100, an amount of 250 gives 250 % 100 = 50, so it is rejected here.
			MyConfig.showMsg(ApplicationForTransferActivity.this, "转让债权有误");
			mAvaluableTransferAmountEt.setText("");
			mMinusBtn.setClickable(false);
			mMinusBtn.setEnabled(false);
		}
	}

	/**
	 * Checks the price against the bounds from calculateUpLimitPrice and sets bIsSuitted. Nothing
	 * happens when the price field is empty. A price out of range shows a toast and clears the
	 * field.
	 */
	private void judgeTransferPrice(double transferPrice, double transferDebt,
			double profit) {
		if (!mAvaluableTransferPriceEt.getText().toString().equals("")) {
			// With no amount entered, the bounds come from the whole holding's profit: the lower
			// bound uses the full holding and the upper bound uses one unit.
			if (mAvaluableTransferAmountEt.getText().toString().equals("")) {
				if (transferPrice < formatResult(calculateUpLimitPrice(
						mAllTransferDebt,
						calculateProfit(mAllTransferDebt, mAllTransferDebt,
								mAllTransferPromit), mLowerRate,
						mDays, true))) {
					MyConfig.showMsg(ApplicationForTransferActivity.this,
							"不低于预期年化收益率15.00%对应的转让价格");
					mAvaluableTransferPriceEt.setText("");
					bIsSuitted = false;
				} else if (transferPrice > formatResult(calculateUpLimitPrice(
						mTransferUnit,
						calculateProfit(mAllTransferDebt, mAllTransferDebt,
								mAllTransferPromit), mActualRate,
						mDays, false))) {
					MyConfig.showMsg(ApplicationForTransferActivity.this,
							"不高于预期年化收益率6.20%对应的转让价格");
					mAvaluableTransferPriceEt.setText("");
					bIsSuitted = false;
				}else{
					bIsSuitted = true;
				}
			} else {
				// With an amount entered, both bounds use that amount and its share of the profit,
				// the same values as the hint built in the focus listener.
				if (transferPrice < formatResult(calculateUpLimitPrice(
						mTransferDebt,
						calculateProfit(mTransferDebt, mAllTransferDebt,
								mAllTransferPromit), mLowerRate,
						mDays,true))) {
					MyConfig.showMsg(ApplicationForTransferActivity.this,
							"不低于预期年化收益率15.00%对应的转让价格");
					mAvaluableTransferPriceEt.setText("");
					bIsSuitted = false;
				} else if (transferPrice > formatResult(calculateUpLimitPrice(
						mTransferDebt,
						calculateProfit(mTransferDebt, mAllTransferDebt,
								mAllTransferPromit),mActualRate, 
						mDays, false))) {
					MyConfig.showMsg(ApplicationForTransferActivity.this,
							"不高于预期年化收益率6.20%对应的转让价格");
					mAvaluableTransferPriceEt.setText("");
					bIsSuitted = false;
				}else{
					bIsSuitted = true;
				}
			}
		}
	}

	/**
	 * Share of the expected profit for the transferred part: 1000 of 5000 with 250 profit gives
	 * 0.2 * 250 = 50. A zero holding divides a double by zero and gives Infinity or NaN, with no
	 * exception.
	 */
	private Double calculateProfit(double transferDebt, double chagreDebt,
			double profit) {
		return (double) (transferDebt / chagreDebt) * profit;
	}

	/**
	 * 计算转让价格上限
	 * 
	 * @param transferDebt
	 *            转让债权
	 * @param profit
	 *            层级收益
	 * @param actualRate
	 *            预期年化收益率
	 * @param remainDays
	 *            剩余时间
	 */
	private Double calculateUpLimitPrice(double transferDebt, double profit,
			double actualRate, int remainDays, boolean needSave) {

		// The price is (debt + profit) * 360 / (days * rate + 360), a 360-day year discount. The
		// decimal digits of its string form are counted to choose rounding. Example: debt 1000,
		// profit 50, rate 0.1, 90 days gives 378000 / 369 = 1024.3902…
		char[] tempC=new StringBuilder(String.valueOf((transferDebt + profit) * 360/ (remainDays * actualRate + 360))).toString().split("\\.")[1].toCharArray();
		int resultNum=tempC.length;
		// For the lower bound, a result with three or more decimals gets 0.01 added, so 1024.3902…
		// becomes 1024.4002…, which formatResult floors to 1024.40 rather than 1024.39.
		if(needSave){
			//下限，小数位大于2位则+0.01
			if(resultNum>=3){
				return (double)(transferDebt + profit) * 360/ (remainDays * actualRate + 360)+0.01;
			}else{
				return (double)(transferDebt + profit) * 360/ (remainDays * actualRate + 360);
			}
		}else{
			//上限，不做调整
			return (double)(transferDebt + profit) * 360/ (remainDays * actualRate + 360);
		}
	}

	/**
	 * 计算转让利率
	 * 
	 * @param transferDebt
	 *            转让债权大小
	 * @param profit
	 *            持有层报分成的收益
	 * @param transferPrice
	 *            转让价格
	 * @param days
	 *            剩余天数
	 */
	private Double calculateTransferRate(double transferDebt, double profit,
			double transferPrice, int days) {

		// The inverse of the price formula, in percent: debt 1000, profit 50, price 1024.40, 90
		// days gives 25.6 * 360 / (1024.40 * 90) * 100 ≈ 10.00.
		return (((double) (transferDebt + profit - transferPrice) * 360) / (transferPrice * days)) * 100;
	}

	/**
	 * 计算手续费，格式为0.00
	 */
	private String calculatePoundage(double transferDebt) {
		// Fee is price times mPoundageRate, so a price of 1000 at 0.002 gives "2.00".
		return formatValue((double) transferDebt * mPoundageRate);
	}

	/**
	 * 格式化数值，保留两位小数
	 */
	private String formatValue(double value) {
		return mValueDecimalFormat.format(value);
	}

	/**
	 * 计算总成交，格式为0.00
	 */
	private String calculateSumProfit(double transferPrice, double pondage) {
		// Net amount after the fee, e.g. 1000 - 2.00 gives "998.00".
		return formatValue((double) transferPrice - pondage);
	}

	/**
	 * 处理结果
	 */
	private Double formatResult(double value) {
		// 设置输出数字的精度
		DecimalFormat formater = new DecimalFormat();
		// With FLOOR rounding and grouping off, 1024.4002 formats as "1024.4" and parses back to
		// 1024.4, cutting fractions of a cent instead of rounding them.
		formater.setMaximumFractionDigits(2);// 设置最大长度
		formater.setGroupingSize(0);// 取消组合
		formater.setRoundingMode(RoundingMode.FLOOR);// 设置舍入规则
		return Double.valueOf(formater.format(value));
	}

	/**
	 * Sends the amount and price as Java double strings such as "300.0"; CheckBillCallback routes
	 * the result to CHECK_SUCCESS or CHECK_FAILED.
	 */
	private void checkOrder() {
		mParams.clear();
		mParams.put("orderNo", mOrderNo);
		mParams.put("transferAmount", String.valueOf(mTransferDebt));
		mParams.put("transferPrice", String.valueOf(mTransferPrice));
		Log.e("订单号->" + mOrderNo + "-转让债权->" + mTransferDebt + "-转让价格->"
				+ mTransferPrice);
		AnsynHttpUtilsRequest.requestByPost(ApplicationForTransferActivity.this,
				CHECK_URL, mCallback2, 0, mParams, false, true);
	}

	/**
	 * Handles the views bound by the OnClick annotation: step minus and plus, confirm and back.
	 */
	@OnClick({ R.id.id_minus_button, R.id.id_plus_button,
			R.id.id_confirm_transfer_debt_btn, R.id.back })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_minus_button:
			// Minus moves down to the next lower multiple of the unit: with unit 100 and debt 350,
			// ceil(3.5) = 4 gives 300, while 300 gives 200. It never goes below one unit.
			if (mTransferDebt > mTransferUnit) {
				mPurchaseValue = (int) Math
						.ceil((double) mTransferDebt / 1 / mTransferUnit);
				mTransferDebt = (mPurchaseValue - 1) * mTransferUnit;
				if (mTransferDebt <= mTransferUnit) {
					mTransferDebt = mTransferUnit;
				}
			} else {
				mTransferDebt = mTransferUnit;
				mMinusBtn.setClickable(false);
				mMinusBtn.setEnabled(false);
			}
			// Setting the text runs DebtInputWatcher again, which parses the value back into
			// mTransferDebt, updates the buttons and clears the price if the text changed.
			mAvaluableTransferAmountEt.setText(String.valueOf((int)mTransferDebt));
			// The price range in the hint is refreshed only for a whole number of units within the
			// holding.
			if (mTransferDebt >= mTransferUnit
					&& mTransferDebt <= mAllTransferDebt && mTransferDebt != 0
					&& (mTransferDebt % mTransferUnit) == 0) {
				mTransferAmountTv
						.setText(String
								.format(getResources().getString(
										R.string.apply_debt_price_hint)
										,String.valueOf(mDoubleDecimalFormat.format(formatResult(calculateUpLimitPrice(
												mTransferDebt,
												calculateProfit(mTransferDebt, mAllTransferDebt, mAllTransferPromit).doubleValue(),
												mLowerRate,
												mDays,true
												).doubleValue())))
										,String.valueOf(mDoubleDecimalFormat.format(formatResult(calculateUpLimitPrice(
														mTransferDebt,
														
														calculateProfit(mTransferDebt, mAllTransferDebt, mAllTransferPromit).doubleValue(),
														mActualRate,
														mDays,false).doubleValue()))),
										mTransferHint));
			} 
			break;
		case R.id.id_plus_button:
			// Plus moves to the next multiple above: with unit 100, debt 350 gives floor(3.5) + 1
			// = 4, so 400. If the holding is 380, the result is 400 and the range check below
			// skips the hint update.
			if (mTransferDebt < mAllTransferDebt) {
				mPurchaseValue = (int) Math.floor((double) mTransferDebt / 1
						/ mTransferUnit);
				mTransferDebt = (mPurchaseValue + 1) * mTransferUnit;
			} else {
				mTransferDebt = mAllTransferDebt;
			}
			// After any plus, minus is enabled, since the amount is no longer empty.
			mMinusBtn.setClickable(true);
			mMinusBtn.setEnabled(true);
			mAvaluableTransferAmountEt.setText(String.valueOf((int)mTransferDebt));
			if (mTransferDebt >= mTransferUnit
					&& mTransferDebt <= mAllTransferDebt && mTransferDebt != 0
					&& (mTransferDebt % mTransferUnit) == 0) {
				mTransferAmountTv
				.setText(String
						.format(getResources().getString(
								R.string.apply_debt_price_hint)
								,String.valueOf(mDoubleDecimalFormat.format(formatResult(calculateUpLimitPrice(
								mTransferDebt,
								calculateProfit(mTransferDebt, mAllTransferDebt, mAllTransferPromit).doubleValue(),
								mLowerRate,
								mDays,true
								).doubleValue())))
								,String.valueOf(mDoubleDecimalFormat.format(formatResult(calculateUpLimitPrice(
										mTransferDebt,
										
										calculateProfit(mTransferDebt, mAllTransferDebt, mAllTransferPromit).doubleValue(),
										mActualRate,
										mDays,false).doubleValue()))),
								mTransferHint));
			} 
		
			break;
		case R.id.id_confirm_transfer_debt_btn:
			// The price is checked again on confirm, because focus may not have left the price
			// field.
			judgeTransferPrice(mTransferPrice, mTransferDebt,
					calculateProfit(mTransferDebt, mAllTransferDebt,
							mAllTransferPromit));

			// A failed price check has already cleared the price field, so nothing is sent.
			if (bIsSuitted) {
				checkOrder();
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 监听文本变化
	 */
	class DebtInputWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The first change only records the text. Later changes to different text clear the
			// price field, which resets mTransferPrice and bHasInputPrice through
			// PriceInputWatcher.
			if (bIsFirstInputDebt) {
				mLastInputDebt = s.toString();
				bIsFirstInputDebt = false;
			} else {
				if (!s.toString().equals(mLastInputDebt)) {
					mAvaluableTransferPriceEt.setText("");
					mLastInputDebt = s.toString();
				}
			}
			// 当输入框为空时
			if (s.toString().equals("") || s.toString().equals(".")) {
				// Empty or "." counts as no amount: the rate and fee show zero, and with a debt of
				// 0, plus is enabled whenever the holding is positive.
				mTransferDebt = 0;
				mTransferDebtPercentTv.setText("0%");
				mTransferDebtPoundageTv.setText("0元");
				bHasInputDebt = false;
				Log.e("输入框为空时，申请债权-->" + mTransferDebt);
				if (mTransferDebt < mAllTransferDebt) {
					mPlusBtn.setClickable(true);
					mPlusBtn.setEnabled(true);
				} else {
					mPlusBtn.setClickable(false);
					mPlusBtn.setEnabled(false);
				}
				if (mTransferDebt > mTransferUnit) {
					mMinusBtn.setClickable(true);
					mMinusBtn.setEnabled(true);
				} else {
					mMinusBtn.setClickable(false);
					mMinusBtn.setEnabled(false);
				}
			} else {
				// 当输入框不为空时
				bHasInputDebt = true;
				// Input that parses to zero, such as "0" or "0.0", is handled like an empty field,
				// but bHasInputDebt stays true.
				if (Double.valueOf(s.toString()) == 0) {
					mTransferDebtPercentTv.setText("0%");
					mTransferDebtPoundageTv.setText("0元");
					mTransferDebt = 0;
					if (mTransferDebt < mAllTransferDebt) {
						mPlusBtn.setClickable(true);
						mPlusBtn.setEnabled(true);
					} else {
						mPlusBtn.setClickable(false);
						mPlusBtn.setEnabled(false);
					}
					if (mTransferDebt > mTransferUnit) {
						mMinusBtn.setClickable(true);
						mMinusBtn.setEnabled(true);
					} else {
						mMinusBtn.setClickable(false);
						mMinusBtn.setEnabled(false);
					}
				} else {
					// Plus stays enabled below the holding. Minus is enabled only above one unit,
					// so exactly one unit leaves it disabled.
					mTransferDebt = Double.valueOf(s.toString());
					if (mTransferDebt < mAllTransferDebt) {
						mPlusBtn.setClickable(true);
						mPlusBtn.setEnabled(true);
					} else {
						mPlusBtn.setClickable(false);
						mPlusBtn.setEnabled(false);
					}
					if (mTransferDebt > mTransferUnit) {
						mMinusBtn.setClickable(true);
						mMinusBtn.setEnabled(true);
					} else {
						mMinusBtn.setClickable(false);
						mMinusBtn.setEnabled(false);
					}
					// The transfer rate is shown only when both the price and the amount are
					// non-zero; otherwise confirm is disabled here.
					if (mTransferPrice != 0 && mTransferDebt != 0) {
						mConfirmBtn.setClickable(true);
						mConfirmBtn.setEnabled(true);
						mTransferDebtPercentTv
								.setText(new StringBuilder(mValueDecimalFormat
										.format(calculateTransferRate(
												mTransferDebt,
												calculateProfit(mTransferDebt,
														mAllTransferDebt,
														mAllTransferPromit),
												mTransferPrice, mDays)))
										.append("%").toString());
					} else {
						mTransferDebtPercentTv.setText("0%");
						mConfirmBtn.setClickable(false);
						mConfirmBtn.setEnabled(false);
					}
					Log.e("输入框不为空时，申请债权-->" + mTransferDebt);
				}
				// 这一步是判断当用户输入完一个字符后会将光标移至最后
				if (s.length() >= 1) {
					// The field's text is Editable and therefore Spannable, so the cast holds; the
					// cursor moves to the end after programmatic setText calls.
					Selection.setSelection((Spannable) s, s.length());
				}
			}
			// 判断是否可以申请转让
			if (bHasInputDebt && bHasInputPrice) {
				// This final check overrides the earlier confirm settings, so text in both fields
				// is enough to enable it.
				mConfirmBtn.setClickable(true);
				mConfirmBtn.setEnabled(true);
			} else {
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	class PriceInputWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A 9th character other than "." cuts the text back to 8 characters, e.g. "123456789"
			// becomes "12345678". The nested setText runs this watcher again with the shorter
			// text.
			if (s.toString().length() >= 9) {
				if (!String.valueOf(s.toString().charAt(8)).equals(".")) {
					s = s.toString().subSequence(0, 8);
					mAvaluableTransferPriceEt.setText(s);
					mAvaluableTransferPriceEt.setSelection(s.length());
				}
			}
			// 第一个字符不能为小数点
			if (s.toString().trim().startsWith(".")) {
				// A leading "." clears the field; the recursive call then sees empty text and
				// resets the price state.
				s = "";
				mAvaluableTransferPriceEt.setText(s);
			} else if (s.toString().trim().endsWith(".")) {
				// 最后一个字符为小数点时不可确认
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
			} else {
				// 当前输入的内容有小数点，并且有两位以上的小数点，截取长度
				if (s.toString().contains(".")) {
					// Keeps at most two decimals: "12.345" has 6 - 1 - 2 = 3 decimals, so it is
					// cut to indexOf(".") + 3 = 5 characters, giving "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(
								0,
								s.toString().indexOf(".")
										+ 2 + 1);
						mAvaluableTransferPriceEt.setText(s);
						mAvaluableTransferPriceEt.setSelection(s.length());
					}
				}
				// 第一个字符为0时，后面只能是小数点
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1
						&& !s.toString().substring(1, 2).equals(".")) {
					// A leading zero must be followed by ".", so "05" becomes "0".
					mAvaluableTransferPriceEt.setText(s.subSequence(0, 1));
					mAvaluableTransferPriceEt.setSelection(1);
				} else {
					// Empty or "." means no price: bHasInputPrice goes false, so confirm is
					// disabled below.
					if (s.toString().equals("") || s.toString().equals(".")) {
						// 当输入框为空时
						bHasInputPrice = false;
						mTransferPrice = 0;
						Log.e("输入框为空时，申请债权价格-->" + mTransferPrice);
						mTransferDebtPercentTv.setText("0%");
						mTransferDebtAllMoneyTv.setText("0元");
						mTransferDebtPoundageTv.setText("0元");
					} else {
						// 当输入框不为空时
						bHasInputPrice = true;
						if (Double.valueOf(s.toString()) == 0) {
							mTransferPrice = 0;
							mTransferDebtPercentTv.setText("0%");
							mTransferDebtAllMoneyTv.setText("0元");
							mTransferDebtPoundageTv.setText("0元");
							Log.e("输入框为空时，申请债权价格-->" + mTransferPrice);
						} else {
							mTransferPrice = Double.valueOf(s.toString());
							// Fee and net amount are shown only once an amount is present; the net
							// amount parses the fee string back so that both use the same rounded
							// fee.
							if (bHasInputDebt) {
								mTransferDebtPoundageTv.setText(new StringBuilder(calculatePoundage(mTransferPrice)).append("元").toString());
								mTransferDebtAllMoneyTv.setText(new StringBuilder(calculateSumProfit(mTransferPrice,Double.valueOf(calculatePoundage(mTransferPrice)))).append("元").toString());
							}
							
							
							// The rate uses the amount's share of the profit and the remaining
							// days, as calculateTransferRate does in DebtInputWatcher.
							if (mTransferPrice != 0 && mTransferDebt != 0) {
								mConfirmBtn.setClickable(true);
								mConfirmBtn.setEnabled(true);
								mTransferDebtPercentTv
										.setText(new StringBuilder(
												mValueDecimalFormat
														.format(calculateTransferRate(
																mTransferDebt,
																calculateProfit(
																		mTransferDebt,
																		mAllTransferDebt,
																		mAllTransferPromit),
																mTransferPrice,
																mDays))).append(
												"%").toString());
							} else {
								mTransferDebtPercentTv.setText("0%");
							}
							Log.e("输入框不为空时，申请债权价格-->" + mTransferPrice);
						}
						try {
							// The selection is set on a new SpannableString copy, not on the
							// field's own text; exceptions are caught and printed.
							if (s.length() >= 1) {
								Selection.setSelection(new SpannableString(s),
										s.length());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// 判断是否可以申请转让
					if (bHasInputDebt && bHasInputPrice) {
						// Confirm depends only on both fields being filled; the range check waits
						// for focus loss or confirm.
						mConfirmBtn.setClickable(true);
						mConfirmBtn.setEnabled(true);
					} else {
						mConfirmBtn.setClickable(false);
						mConfirmBtn.setEnabled(false);
					}
				}

			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	abstract class MyClickableSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Link text takes the account_certification color with no underline.
			ds.setColor(getResources().getColor(R.color.account_certification));
			ds.setUnderlineText(false);
		}

		@Override
		public abstract void onClick(View widget);

	}

	/******************
	 * 回调-放请求后的结果进行解析
	 ******************/

	/**
	 * 初始化数据回调
	 */
	class InitDataCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("申请转让--->" + responseInfo.result);
			// The status code is read first with org.json, and the whole body is mapped into
			// ApplyDebtBean by Gson only on SUCCESS.
			Gson gson = new Gson();
			if (null != responseInfo.result) {

				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);

					if(codeObject.getString("code")
							.equals("SUCCESS")){
						// JSONObject.get throws JSONException for a missing key rather than
						// returning null, so a response without "data" ends up in the catch below.
						if(codeObject.get("data") != null){
							mApplyDebtBean = gson.fromJson(responseInfo.result, ApplyDebtBean.class);
							// The phone number is kept for the verification screen opened after a
							// successful check.
							mPhoneNum = mApplyDebtBean.getData().getPhone();
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							// The bean is assigned before the message is sent, because initData
							// reads the rate limits and the message from mApplyDebtBean itself.
							msg.obj = mApplyDebtBean.getData().getModel();
							mHandler.sendMessage(msg);
						}	
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {

		}

		@Override
		public void back(String data, int url) {
		}

	}

	/**
	 * 提交转让订单查询是否能够转让的回调
	 */
	class CheckBillCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("债权转让申请结果--->" + responseInfo.result);
			if (null != responseInfo.result) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					// Any code other than SUCCESS is shown to the user as the response's
					// "message"; a missing key throws and is caught below.
					if (codeObject.getString("code").equals("SUCCESS")) {
						mHandler.sendEmptyMessage(CHECK_SUCCESS);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = CHECK_FAILED;
						msg.obj = codeObject.getString("message");
						mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
		}

		@Override
		public void back(String data, int url) {

		}

	}

}
