/*
 * Lets the user choose an amount of a held debt to transfer and a processing date, previews the
 * fee, earnings and total payout, and submits the transfer. onCreate builds the views and fetches
 * the debt detail by order number; InitDataCallback passes the parsed data to mHandler, whose
 * INIT_DATA case runs initData. One amount field drives both DebtInputWatcher and
 * PriceInputWatcher, while the plus and minus buttons step the amount by the transfer unit.
 * Confirm validates the amount, opens a dialog and calls checkOrder; CheckBillCallback routes the
 * reply through mHandler to the record page or an error message.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.DyrDebtBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.AlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资产详情-申请转让
 * Description: 债权转让申请页面
 */
@ContentView(R.layout.activity_application_for_dyr_transfer)
public class DyrApplicationForTransferActivity extends BaseActivity implements View.OnClickListener,
		PopupWindow.OnDismissListener {
	/**
	 * Query parameters shared by requestData and checkOrder; each request clears the map first, so
	 * the detail fetch and the submission never send each other's keys.
	 */
	private Map<String, String> mParams = new HashMap<String, String>();

	/**
	 * 初始化数据
	 */
	private static final int INIT_DATA = 0;

	/**
	 * 提交数据检验成功
	 */
	private static final int CHECK_SUCCESS = 1;

	/**
	 * 提交数据检验失败
	 */
	private static final int CHECK_FAILED = 2;

	/**
	 * 初始化债权数据接口
	 */
	private static final String INIT_URL = "/dyr/redeemDetail.lahtml";

	/**
	 * 检验接口
	 */
	private static final String CHECK_URL = "/dyr/redeemApply.lahtml";

	/**
	 * 整数格式化
	 */
	private DecimalFormat mIntDecimalFormat = new DecimalFormat("###,###,###");

	/**
	 * 金额格式化
	 */
	private DecimalFormat mDoubleDecimalFormat = new DecimalFormat("###,###,##0.00");
	/**
	 * Two decimals with no grouping separators, used for the computed fee, earnings and total; the
	 * date and price watchers parse this text back with Double.valueOf, so 1234.5 becomes 1234.50.
	 */
	private DecimalFormat mValueDecimalFormat = new DecimalFormat("#0.00");

	/**
	 * 可转让金额
	 */
	private Double canTransferAmount;

	/**
	 * 实际年利率
	 */
	private double mActualRate;

	/**
	 * 实际年利率
	 */
	private String mActualRateString;

	/**
	 * 原始利率
	 */
	private double mOriginRate;

	/**
	 * 折让率
	 */
	private double mLowerRate;

	/**
	 * 剩余天数
	 */
	private int mDays;

	/**
	 * 申请债权的投资金额
	 */
	private double mApplyInvestMoney;

	/**
	 * 申请债权
	 */
	private DyrDebtBean mApplyDebtBean;
	/**
	 * Set only in mHandler's INIT_DATA case, just before initData reads it.
	 */
	private DyrDebtBean.Data mApplyDebtModel;

	/**
	 * 申请转让的债权金额
	 */
	private double mTransferDebt;

	/**
	 * 申请转让的债权价格
	 */
	private double mTransferPrice;

	/**
	 * 订单金额
	 */
	private int mAllTransferDebt;

	/**
	 * 订单号
	 */
	private String mOrderNo;

	/**
	 * 债权转让单个递增/递减单位金额
	 */
	private double mTransferUnit;

	/**
	 * 购买份数
	 */
	private int mPurchaseValue;

	/**
	 * 不变的转让提示信息，
	 */
	private String mTransferHint;

	/**
	 * 起投金额
	 */
	private double mStartInvest;

	/**
	 * 转让协议SpannableString型字符串
	 */
	private SpannableString mAgreementSpannableString;

	/**
	 * 实际手续费率
	 */
	private double mPoundageRate;

	@ViewInject(R.id.title_text)
	private TextView mTitle;

	/**
	 * 返回
	 */
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;

	/**
	 * 订单收益
	 */
	private double mAllTransferPromit;

	/**
	 * 可转让金额
	 */
	@ViewInject(R.id.id_has_debt_value)
	private TextView mHasDebtTv;

	/**
	 * 温馨提示
	 */
	@ViewInject(R.id.rule_tips)
	private TextView rule_tips;

	/**
	 * 手续费提示
	 */
	@ViewInject(R.id.shouxufei_tips)
	private TextView shouxufei_tips;

	/**
	 * id_has_debt_value_tips
	 */
	@ViewInject(R.id.id_has_debt_value_tips)
	private TextView id_has_debt_value_tips;

	/**
	 * 可转让债权
	 */
	@ViewInject(R.id.id_avaluable_amount)
	private EditText mAvaluableTransferAmountEt;

	/**
	 * 债权转让预期盈利
	 */
	@ViewInject(R.id.id_has_debt_sum_value)
	private TextView mTransferDebtAllMoneyTv;

	/**
	 * 债权转让手续费
	 */
	@ViewInject(R.id.id_has_debt_poundage_value)
	private TextView mTransferDebtPoundageTv;

	/**
	 * 减少按钮
	 */
	@ViewInject(R.id.id_minus_button)
	private ImageButton mMinusBtn;

	/**
	 * 添加按钮
	 */
	@ViewInject(R.id.id_plus_button)
	private ImageButton mPlusBtn;

	/**
	 * 确认债权转让按钮
	 */
	@ViewInject(R.id.id_confirm_transfer_debt_btn)
	private Button mConfirmBtn;

	/**
	 * 转让价格输入过滤器
	 */
	private PriceInputWatcher mPriceInputWatcher;

	/**
	 * 债权金额输入过滤器
	 */
	private DebtInputWatcher mDebtInputWatcher;

	/**
	 * 债权金额发生改变时前一刻的债权金额
	 */
	private String mLastInputDebt;

	/**
	 * 债权金额是否已经输入
	 */
	private boolean bHasInputDebt = false;

	/**
	 * 债权价格是否已经输入
	 */
	private boolean bHasInputPrice = false;

	/**
	 * Callback for the detail request in requestData; it posts INIT_DATA to mHandler.
	 */
	private InitDataCallback mCallback;
	/**
	 * Callback for the submission in checkOrder; it posts CHECK_SUCCESS or CHECK_FAILED to
	 * mHandler.
	 */
	private CheckBillCallback mCallback2;

	/**
	 * 标识债权金额是否是第一次输入
	 */
	private boolean bIsFirstInputDebt = true;

	/**
	 * 合适不合适标识
	 */
	private boolean bIsSuitted = true;

	/**
	 * 债权收益
	 */
	@ViewInject(R.id.debt_awart)
	private TextView debt_awart;
	/**
	 * 转让协议内容
	 */
	@ViewInject(R.id.id_debt_agreement_tv)
	private TextView mTransferDebtAgreementTv;
	/**
	 * 弹出popuWindow
	 */
	@ViewInject(R.id.date_select_layout)
	private RelativeLayout date_select_layout;
	/**
	 * Chosen processing date, written by the popup list; holdDays parses it as yyyy-MM-dd, and the
	 * watcher added in initView refreshes the preview whenever it changes.
	 */
	@ViewInject(R.id.date_value)
	private TextView date_value;
	/**
	 * Half-screen date list shown at the bottom; closing it calls onDismiss, which hides the
	 * zhezhao mask.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * 控件以外背景
	 */
	@ViewInject(R.id.zhezhaoview)
	View zhezhao;
	// 数据源
	private String[] teches;
	// listview
	private ListView dateLise;
	LayoutInflater inflater;
	// 容纳popuWindow的数据View
	private View mPopView;
	/**
	 * Order date from the server, the start point that holdDays measures from.
	 */
	private String createDays;
	private String days;
	/**
	 * Fee rate as a fraction: the server percentage divided by 100, so 0.5 becomes 0.005.
	 */
	private float fee;// 手续费
	/**
	 * Earnings rate as a fraction: annualized yield plus subsidy rate, each divided by 100, so 6
	 * and 1 give 0.07.
	 */
	private float yFee;// 年收益率
	private float initTransferAmount;// 起始金额
	private float stepAmount;// 步长
	private String mPhoneNum;

	/**
	 * 确认转让对话框
	 */
	AlertDialog ad;
	/**
	 * Bound to the looper of the thread that creates the activity, so the HTTP callbacks post here
	 * and all UI updates and navigation run on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				// The INIT_DATA message carries the Data object; if it is null, the page stays
				// unfilled.
				mApplyDebtModel = (DyrDebtBean.Data) msg.obj;
				if (mApplyDebtModel != null) {
					initData(mApplyDebtModel);
				}
				break;
			case CHECK_SUCCESS:
				// After a successful submission, the page is replaced by the transfer record list,
				// and finish stops Back from returning to this form.
				Intent dyrIntent = new Intent(DyrApplicationForTransferActivity.this,
						DyrTransferRecord_Activity.class);
				startActivity(dyrIntent);
				finish();
				break;
			case CHECK_FAILED:
				// CHECK_FAILED carries the message string from the server reply.
				MyConfig.showMsg(DyrApplicationForTransferActivity.this, msg.obj.toString());
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to run before any ViewInject field is used, as in the popup listener and
		// initView below.
		ViewUtils.inject(this);
		MyConfig.addActivity(this);

		if (getIntent() != null) {
			mOrderNo = getIntent().getStringExtra("order_no");// 订单号
		}
		inflater = getLayoutInflater();
		// The popup content is inflated here so that dateLise exists before initData sets its
		// adapter.
		mPopView = inflater.inflate(R.layout.popwindow_dyr_date_select, null);
		dateLise = (ListView) mPopView.findViewById(R.id.dateList);
		dateLise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// teches is the same array the adapter was built from, so position maps straight
				// to the chosen date; setting date_value fires its watcher, which recalculates the
				// preview.
				date_value.setText(teches[position]);
				mPopupWindow.dismiss();
			}
		});
		// initView must run before requestData because it creates mCallback, which requestData
		// passes to the request.
		initView();
		requestData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mCallback = new InitDataCallback();
		mCallback2 = new CheckBillCallback();
		mTitle.setText("转让申请");
		mApplyDebtBean = new DyrDebtBean();

		mDebtInputWatcher = new DebtInputWatcher();
		mPriceInputWatcher = new PriceInputWatcher();
		mAvaluableTransferAmountEt.requestFocus();
		// Both watchers listen to the same field, and TextView calls them in the order they were
		// added. DebtInputWatcher therefore updates mTransferDebt and bHasInputDebt first, then
		// PriceInputWatcher sets mTransferPrice and makes the final decision on the confirm
		// button.
		mAvaluableTransferAmountEt.addTextChangedListener(mDebtInputWatcher);
		mAvaluableTransferAmountEt.addTextChangedListener(mPriceInputWatcher);

		date_value.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Skips recalculation until the amount field has text, because the preview depends
				// on mTransferPrice.
				if (s == null || StringUtil.isEmpty(mAvaluableTransferAmountEt.getText().toString())) {
					return;
				} else {
					// Each calculate call reads holdDays again, so the earnings, fee, total and
					// formula tip all use the days between the order date and the newly chosen
					// date.
					debt_awart.setText("（债权收益：" + calculateAward(mTransferPrice) + "元）");
					mTransferDebtPoundageTv.setText(calculatePoundage(mTransferPrice) + "元");
					mTransferDebtAllMoneyTv.setText(calculateSumProfit(mTransferPrice,
							Double.valueOf(calculatePoundage(mTransferPrice)),
							Double.valueOf(calculateAward(mTransferPrice))) + "元");
					debt_awart.setText("（债权收益：" + calculateAward(mTransferPrice) + "元）");
					shouxufei_tips.setText("（申请转让债权*手续费率" + mPoundageRate + "%*持有天数" + holdDays() + "天 / 360）");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Value shown before any amount or date has been chosen.
		debt_awart.setText("（债权收益：0.00元）");
		mAgreementSpannableString = new SpannableString("注：一旦转让成功，代表您自愿放弃原订单优惠券收益，并默认您已阅读并同意《转让申请书》");
		// 默认不能点击减
		mMinusBtn.setClickable(false);
		mMinusBtn.setEnabled(false);
		// 默认不能点击加
		mPlusBtn.setClickable(false);
		mPlusBtn.setEnabled(false);
		// The span starts at index 35, the opening bracket of the agreement title, and runs to the
		// end, so only the bracketed title opens the agreement page.
		mAgreementSpannableString.setSpan(new MyClickableSpan() {
			@Override
			public void onClick(View widget) {

				// 点击跳转转让协议
				Intent intent = new Intent(DyrApplicationForTransferActivity.this, WebViewActivity.class);
				intent.putExtra("title", "协议");
				// The agreement page gets the order number and the current mTransferPrice, so it
				// reflects the amount typed at the moment of the click.
				intent.putExtra("url",
						"https://m.lender.example/self/agreement-transferApply-dyr.ljhtml?orderNo=" + mOrderNo + "&amount="
								+ mTransferPrice + "&fromMode=a");
				startActivity(intent);
			}
		}, 35, mAgreementSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTransferDebtAgreementTv.setText(mAgreementSpannableString);
		// LinkMovementMethod is needed for the span's onClick to fire; the transparent highlight
		// colour hides the tap highlight.
		mTransferDebtAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
		mTransferDebtAgreementTv.setHighlightColor(Color.TRANSPARENT);

		// Width -1 is MATCH_PARENT and the height is half the screen; the final true makes the
		// popup focusable so the list receives touches.
		mPopupWindow = new PopupWindow(mPopView, -1, (int) MyConfig.getScreenHeight(this) / 2, true);
		// The translucent background, together with outside touchability, lets a tap outside the
		// popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);

		mPopupWindow.setOnDismissListener(this);
	}

	/**
	 * 服务器端请求数据
	 */
	private void requestData() {
		// Cleared so that no key left over from a submission goes out with the detail request.
		mParams.clear();
		try {
			mParams.put("orderNo", mOrderNo);
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
		AnsynHttpUtilsRequest.requestByGet(this, INIT_URL, mCallback, 0, mParams, false, true);
	}

	/**
	 * 初始化数据
	 * 
	 * @param model
	 *            债权详情
	 */
	private void initData(DyrDebtBean.Data model) {
		// Every numeric field arrives as a string and is parsed here; a malformed value throws
		// NumberFormatException out of initData.
		canTransferAmount = Double.valueOf(model.getCanRedeemAmount());// 可转让金额
		mOriginRate = Double.valueOf(model.getAnnualizedYield());// 年化利率
		mTransferUnit = Integer.valueOf(model.getTransAmountUnit());// 递增金额
		mStartInvest = Integer.valueOf(model.getTransInitAmount());// 起始金额
		// The order amount becomes the upper bound for the plus button and judgeTransferDebt; the
		// can-redeem amount only feeds the labels and the hint.
		mAllTransferDebt = Integer.valueOf(model.getOrderAmount());// 存入金额
		mAllTransferPromit = Double.valueOf(model.getOrderProfit());// 订单收益
		mActualRateString = mDoubleDecimalFormat.format(mActualRate * 100);

		mHasDebtTv.setText(mDoubleDecimalFormat.format(Double.valueOf(model.getCanRedeemAmount())) + "元");// 可转让金额
		// Kept as the server percentage for the tip text, while fee below holds the same rate as a
		// fraction.
		mPoundageRate = Double.valueOf(model.getTransferFeeRate());// 手续费率

		rule_tips.setText("（转让起始金额" + mDoubleDecimalFormat.format(Double.valueOf(model.getTransInitAmount()))
				+ "，递增金额" + mIntDecimalFormat.format(Double.valueOf(model.getTransAmountUnit())) + "元）");
		mAvaluableTransferAmountEt.setHint(String.format(getResources().getString(R.string.apply_debt_invest_et_hint),
				(mDoubleDecimalFormat.format((Double.valueOf(model.getCanRedeemAmount()))))));
		// When the order amount is zero, the plus button stays disabled, as initView left it.
		if (mAllTransferDebt != 0) {
			mPlusBtn.setClickable(true);
			mPlusBtn.setEnabled(true);
		}
		createDays = model.getOrderDate();// 存入日期
		// Dates offered in the popup; the item click in onCreate indexes into this same array.
		teches = model.getDealDateList();// 预期处理日
		fee = Float.parseFloat(model.getTransferFeeRate()) / 100;// 手续费
		yFee = (Float.parseFloat(model.getAnnualizedYield()) / 100) + (Float.parseFloat(model.getSubsidyRate()) / 100);
		Log.e("利率== " + yFee);
		id_has_debt_value_tips.setText("（债权收益" + model.getOrderProfit() + "元，不含优惠券收益）");
		// The adapter is created only when the data arrives, so the popup list is empty until the
		// detail reply comes in.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.string_list_item, teches);
		dateLise.setAdapter(adapter);
		// The tip leaves out the day count until a date is chosen; the date and price watchers
		// rewrite it with holdDays.
		shouxufei_tips.setText("（申请转让债权*手续费率" + mPoundageRate + "%*持有天数 / 360）");
	}

	/**
	 * 判断转让债权合法性
	 * 
	 * @param transferDebt
	 *            转让债权
	 * @param stratInvset
	 *            起投金额
	 * @param chargeInvest
	 *            持有债权金额
	 * @param unitInvest
	 *            递增单位金额
	 */
	private void judgeTransferDebt(double transferDebt, double stratInvset, double chargeInvest, double unitInvest) {
		// 如果转让金额不合法进行提示
		if (transferDebt < stratInvset && !mAvaluableTransferAmountEt.getText().toString().equals("")) {
			// Checks run in order: below the start amount, above the ceiling, then not a multiple
			// of the unit. With start 1000, ceiling 5000 and unit 100, 900 fails here, 6000 fails
			// the second check, 1050 fails the third, and 2000 reaches the dialog.
			MyConfig.showMsg(this, "转让债权低于起投金额");
			mAvaluableTransferAmountEt.setText("");
			mMinusBtn.setClickable(false);
			mMinusBtn.setEnabled(false);
		} else if (transferDebt > chargeInvest) {
			MyConfig.showMsg(this, "转让债权超过持有债权");
			// Clearing the field makes DebtInputWatcher reset mTransferDebt to 0 and bHasInputDebt
			// to false, which disables confirm until a new amount is typed.
			mAvaluableTransferAmountEt.setText("");
			mMinusBtn.setClickable(false);
			mMinusBtn.setEnabled(false);
		} else if (transferDebt % unitInvest != 0) {
			// The remainder uses double %, so 1050 with a unit of 100 leaves 50 and is rejected.
			MyConfig.showMsg(this, "转让债权有误");
			mAvaluableTransferAmountEt.setText("");
			mMinusBtn.setClickable(false);
			mMinusBtn.setEnabled(false);
		} else {
			// 提交后台数据
			showCancelDialog();

		}
	}

	/**
	 * 计算债权的投资金额
	 * 
	 * @param transferDebt
	 * @param chagreDebt
	 * @param profit
	 * @return
	 */
	private Double calculateProfit(double transferDebt, double chagreDebt, double profit) {
		// Scales profit by the share transferred: transferring 2000 of a 5000 holding that has 100
		// profit gives 40.
		double result = transferDebt / chagreDebt * profit;
		return result;
	}

	/**
	 * 计算债权转让金封顶
	 * 
	 * @param transferDebt
	 * @param profit
	 * @param actualRate
	 * @param remainDays
	 * @param needSave
	 * @return
	 */
	private Double calculateUpLimitPrice(double transferDebt, double profit, double actualRate, int remainDays,
			boolean needSave) {
		// The quotient (debt + profit) * 360 / (days * rate + 360) is turned into text only to
		// count its fraction digits; debt 1000, profit 10, 36 days and rate 0.05 give about
		// 1004.975.
		String tempS = new StringBuilder(String.valueOf((transferDebt + profit) * 360 / (remainDays * actualRate + 360))).toString();
		String[] sArr = tempS.split("\\.");
		char[] tempC = sArr[1].toCharArray();

		// 小数位数
		int resultNum = tempC.length;

		// Without needSave, the raw quotient is returned unchanged.
		if (!needSave) {
			// 不需要进位时直接返回计算结果
			return Double.valueOf((transferDebt + profit) * 360 / (remainDays * actualRate + 360));
		} else {
			// With three or more fraction digits, 0.01 is added, so about 1004.975 becomes about
			// 1004.985; a quotient such as 1004.5 is returned as it is.
			if (resultNum >= 3) {
				// 小数位数大于或等于3位时第二位小数加一
				return Double.valueOf(((transferDebt + profit) * 360 / (remainDays * actualRate + 360) + 0.01));
			} else {
				// 小数位数小于3时返回结果
				return Double.valueOf((transferDebt + profit) * 360 / (remainDays * actualRate + 360));
			}
		}

	}

	/**
	 * 计算转让偿还利率
	 * 
	 * @param transferDebt
	 * @param profit
	 * @param transferPrice
	 * @param days
	 * @return
	 */
	private Double calculateTransferRate(double transferDebt, double profit, double transferPrice, int days) {

		// Annualized return in percent: the gain debt + profit - price, divided by price and
		// scaled by 360 / days. Debt 1000, profit 10, price 1000 and 36 days give 10.0.
		return (transferDebt + profit - transferPrice) * 360 / (days * transferPrice) * 100;
	}

	/**
	 * 存入日与预约处理日的天数差
	 */
	private int holdDays() {
		String selsctDays = date_value.getText().toString();
		Log.e("selectdays == " + selsctDays);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// Whole days between createDays and the chosen date; a date 30 days after the order date
		// gives 30.
		int diff = 0;
		if (!StringUtil.isEmpty(selsctDays)) {
			try {
				Date d1 = df.parse(createDays);
				cal.setTime(d1);
				long time1 = cal.getTimeInMillis();
				Date d2 = df.parse(selsctDays);
				cal.setTime(d2);
				long time2 = cal.getTimeInMillis();
				// The millisecond gap is divided by 86,400,000 and truncated to an int.
				diff = (int) ((time2 - time1) / (1000 * 60 * 60 * 24));
				Log.e("createTime == " + createDays + "|| selectDays == " + selsctDays + "|| getTime == " + d2.getTime());
			} catch (ParseException e) {
				// A date that fails to parse leaves diff at 0.
				e.printStackTrace();
			}
		} else {
			// An empty selection shows a prompt and returns 0, which makes every fee and earnings
			// figure built on it 0.00.
			MyConfig.showMsg(getApplicationContext(), "请选择预约处理日");
		}
		Log.e("差的天数== " + diff);
		return diff;
	}

	/**
	 * 计算手续费
	 */
	private String calculatePoundage(double transferDebt) {
		// With fee 0.005, an amount of 10000 and 72 days, this gives 0.005 * 10000 * 72 / 360 =
		// 10.00.
		return formatValue((fee * transferDebt * holdDays() / 360));
	}

	/**
	 * 计算收益
	 */
	private String calculateAward(double transferDebt) {
		// With yFee 0.07, an amount of 10000 and 72 days, this gives 0.07 * 10000 * 72 / 360 =
		// 140.00.
		return formatValue((yFee * transferDebt * holdDays() / 360));
	}

	/**
	 * 格式化数据
	 */
	private String formatValue(double value) {
		// DecimalFormat rounds half-even by default, to two places.
		return mValueDecimalFormat.format(value);
	}

	private String calculateSumProfit(double transferPrice, double pondage, double award) {
		// Price minus fee plus earnings; continuing the example above, 10000 - 10 + 140 =
		// 10130.00.
		return formatValue((transferPrice - pondage + award));
	}

	/**
	 * 对算得的结果进行格式化
	 * 
	 * @param value
	 * @return
	 */
	private Double formatResult(double value) {
		// Rounds down to at most two decimals and parses the text back; a grouping size of 0 keeps
		// separators out of the text, so 1234.567 becomes 1234.56.
		DecimalFormat formater = new DecimalFormat();
		formater.setMaximumFractionDigits(2);
		formater.setGroupingSize(0);
		formater.setRoundingMode(RoundingMode.FLOOR);
		return Double.valueOf(formater.format(value));
	}
	/**
	 * 提交转让申请
	 */
	private void checkOrder() {
		mParams.clear();
		mParams.put("orderNo", mOrderNo);
		// String.valueOf of a double keeps a fraction, so 2000 is sent as 2000.0.
		mParams.put("amount", String.valueOf(mTransferDebt));// 投资金额
		mParams.put("dealDate", date_value.getText().toString());// 处理日期
		AnsynHttpUtilsRequest.requestByGet(this, CHECK_URL, mCallback2, 0, mParams, false, true);
	}

	@Override
	@OnClick({ R.id.date_select_layout, R.id.back, R.id.id_plus_button, R.id.id_confirm_transfer_debt_btn,
			R.id.id_minus_button })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_minus_button:
			// 减少可转让债权
			if (mTransferDebt > mTransferUnit) {
				// Rounds up to a count of units, then steps down by one: with a unit of 100, 350
				// becomes 300, 300 becomes 200, and 150 becomes 100, clamped to no less than one
				// unit.
				mPurchaseValue = (int) Math.ceil(mTransferDebt / 1 / mTransferUnit);
				mTransferDebt = (mPurchaseValue - 1) * mTransferUnit;
				if (mTransferDebt <= mTransferUnit) {
					mTransferDebt = mTransferUnit;
				}
			} else {
				// At or below one unit, the amount is pinned to the unit and minus is switched
				// off.
				mTransferDebt = mTransferUnit;
				mMinusBtn.setClickable(false);
				mMinusBtn.setEnabled(false);
			}
			// Writing the text reruns both watchers, which recompute mTransferDebt, mTransferPrice
			// and the button states; the int cast drops any fraction.
			mAvaluableTransferAmountEt.setText(String.valueOf((int) mTransferDebt));
			break;
		case R.id.id_plus_button:
			// 添加可转让债权
			if (mTransferDebt < mAllTransferDebt) {
				// Rounds down to a count of units, then steps up by one: 350 becomes 400, and 0
				// becomes 100.
				mPurchaseValue = (int) Math.floor(mTransferDebt / 1 / mTransferUnit);
				mTransferDebt = (mPurchaseValue + 1) * mTransferUnit;
			} else {
				// Once the amount has reached the order amount, it is held there.
				mTransferDebt = mAllTransferDebt;
			}

			mMinusBtn.setClickable(true);
			mMinusBtn.setEnabled(true);
			mAvaluableTransferAmountEt.setText(String.valueOf((int) mTransferDebt));
			break;
		case R.id.date_select_layout:
			// 弹出下拉菜单
			zhezhao.setVisibility(View.VISIBLE);
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.id_confirm_transfer_debt_btn:
			// 确认债权转让
			judgeTransferDebt(mTransferDebt, mStartInvest, mAllTransferDebt, mTransferUnit);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 自定义点击事件
	 */
	abstract class MyClickableSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Colours the agreement title and removes the default link underline.
			ds.setColor(getResources().getColor(R.color.account_certification));
			ds.setUnderlineText(false);
		}
	}

	class InitDataCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("申请转让--->" + responseInfo.result);
			Gson gson = new Gson();
			if (null != responseInfo.result) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					String code = codeObject.getString("code");
					// org.json's get throws JSONException for a missing data key, and that
					// exception is caught below, so a reply without data, or with any code other
					// than SUCCESS, changes nothing on screen.
					if (code.equals("SUCCESS") && null != codeObject.get("data")) {
						// 成功
						Log.e("gogogogogoog");
						// The reply is parsed again with Gson, and only its Data object is handed
						// to mHandler.
						mApplyDebtBean = gson.fromJson(responseInfo.result, DyrDebtBean.class);
						Message msg = mHandler.obtainMessage();
						msg.what = INIT_DATA;
						msg.obj = mApplyDebtBean.getData();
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

	class CheckBillCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("债权转让申请结果--->" + responseInfo.result);
			if (null != responseInfo.result) {
				// 获取申请结果
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					String code = codeObject.getString("code");
					// Any code other than SUCCESS is reported with the reply's message field; if
					// that field is missing, the JSONException is swallowed and nothing is shown.
					if (code.equals("SUCCESS")) {
						// 成功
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
			Log.e("债权转让申请结果--->" + "onFailure");

		}

		@Override
		public void back(String data, int url) {
			Log.e("债权转让申请结果--->" + "back");

		}
	}

	/**
	 * 转让价格文字输入框的内容监听器， 内容监听器的主要作用是根据不同的输入框内容更新底下的计算结果界面。
	 * 超过8位的内容截取前8位，小数位超过两位时截取两位。
	 */
	class PriceInputWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Only the local s is shortened, not the field's text, so 123456789 is priced as
			// 12345678.
			if (s.toString().length() >= 9) {
				if (!String.valueOf(s.toString().charAt(8)).equals(".")) {
					// 超过8位且第9位不是小数点时截取前8位
					s = s.toString().subSequence(0, 8);
				}
			}
			// 小数点不能在开头
			if (s.toString().trim().startsWith(".")) {
				// A leading point returns before any state or button is touched.
				return;
			}

			// 末尾为小数点时不予处理
			if (s.toString().trim().endsWith(".")) {
				// A trailing point, as in 12., disables confirm and skips the rest until a digit
				// follows.
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
				return;
			}

			// 超过两位小数时截取两位
			if (s.toString().contains(".")) {
				// Digits past the second decimal are cut, so 12.345 is priced as 12.34.
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
				}
			}

			if (s.toString().startsWith("0")) {
				s.toString().trim().length();
			}

			if (s.toString().equals("")) {
				// 输入框为空时
				bHasInputPrice = false;
				mTransferPrice = 0.00;
				Log.e("输入框为空时，申请债权价格-->" + mTransferPrice);
				mTransferDebtAllMoneyTv.setText("0元");

				mTransferDebtPoundageTv.setText("0元");

			} else {
				// 数字不为零合法或为零不合法情况
				bHasInputPrice = true;
				// A value equal to zero, such as 0.00, counts as input but leaves the price at 0.
				if (Double.valueOf(s.toString()) == 0) {
					mTransferPrice = 0.00;
					mTransferDebtAllMoneyTv.setText("0元");

					mTransferDebtPoundageTv.setText("0元");
					Log.e("输入框为空时，申请债权价格-->" + mTransferPrice);
				} else {
					mTransferPrice = Double.valueOf(s.toString());
					// The preview is recomputed only when an amount exists and a date is chosen,
					// so holdDays never reaches its empty-date prompt from here.
					if (bHasInputDebt && !StringUtil.isEmpty(date_value.getText().toString())) {
						// 已输入债权且已选择处理日时计算手续费与收益
						mTransferDebtPoundageTv.setText(calculatePoundage(mTransferPrice) + "元");
						debt_awart.setText("（债权收益：" + calculateAward(mTransferPrice) + "元）");
						shouxufei_tips.setText("（申请转让债权*手续费率" + mPoundageRate + "%*持有天数" + holdDays() + "天 / 360）");
						mTransferDebtAllMoneyTv.setText(calculateSumProfit(mTransferPrice,
								Double.valueOf(calculatePoundage(mTransferPrice)),
								Double.valueOf(calculateAward(mTransferPrice))) + "元");
						
					}
					// Whatever this sets is overridden by the flag check at the end of the method.
					if (mTransferPrice != 0 && mTransferDebt != 0 && !StringUtil.isEmpty(date_value.getText().toString())) {
						// 设置确认转让按钮可点击
						mConfirmBtn.setClickable(true);
						mConfirmBtn.setEnabled(true);
					}
					Log.e("输入框不为空时，申请债权价格-->" + mTransferPrice);
				}

				// 输入框光标，当输入字符超过1位时
				try {
					if (s.length() >= 1) {
						SpannableString spanString = new SpannableString(s);
						Selection.setSelection(spanString, s.length());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			// This watcher runs after DebtInputWatcher, so this check has the final say on confirm
			// for each edit that gets this far: both flags must be set.
			if (bHasInputDebt && bHasInputPrice) {
				// 当两个输入框同时有数据时使确认转让按钮可点击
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

	/**
	 * 债权金额输入内容监听器
	 */
	class DebtInputWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (bIsFirstInputDebt) {
				// 第一次输入
				mLastInputDebt = s.toString();
				bIsFirstInputDebt = false;
			} else {
				// 第二次以上输入
				if (!s.toString().equals(mLastInputDebt)) {

					mLastInputDebt = s.toString();

				}
			}

			// Empty text and a lone point both clear the amount; with the amount at 0, plus is
			// enabled when the order amount is positive and minus stays off.
			if (s.toString().equals("") || s.toString().equals(".")) {
				// 输入框为空时
				bHasInputDebt = false;
				mTransferDebt = 0.00;
				mTransferDebtPoundageTv.setText("0元");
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
				bHasInputDebt = true;
				// A typed zero marks input as present, but keeps the amount at 0 and applies the
				// same button rules as empty text.
				if (Double.valueOf(s.toString()) == 0) {
					// 输入框为0时
					mTransferDebtPoundageTv.setText("0元");
					mTransferDebt = 0.00;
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
					mTransferDebt = Double.valueOf(s.toString());
					// Plus stays on below the order amount and minus above one unit; with unit 100
					// and order 5000, 100 disables minus and 5000 disables plus.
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
					// Provisional; the flag check below and PriceInputWatcher, which runs next,
					// decide the final state.
					if (mTransferPrice != 0 && mTransferDebt != 0) {
						// 设置确认转让按钮可点击
						mConfirmBtn.setClickable(true);
						mConfirmBtn.setEnabled(true);
					} else {
						mConfirmBtn.setClickable(false);
						mConfirmBtn.setEnabled(false);
					}
					Log.e("输入框不为空时，申请债权-->" + mTransferDebt);
				}

				// 输入框光标，当输入字符超过1位时
				if (s.length() >= 1) {
					// s is the field's own Editable here, so this moves the cursor to the end of
					// the text.
					Selection.setSelection((Spannable) s, s.length());
				}

			}

			// At this point bHasInputPrice still reflects the previous text, because
			// PriceInputWatcher has not yet run for this change.
			if (bHasInputDebt && bHasInputPrice) {
				// 当两个输入框同时有数据时使确认转让按钮可点击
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

	/***
	 * 提示框，确认债权转让
	 */
	public void showCancelDialog() {
		ad = new AlertDialog(this);
		ad.setMessage("是否确定申请债权转让?");
		// The button labelled 取消 only dismisses the dialog; the one labelled 确定 below calls
		// checkOrder.
		ad.setPositiveButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ad.dismiss();
			}
		});
		ad.setNegativeButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				checkOrder();

			}
		});

	}

	@Override
	public void onDismiss() {
		// Hides the mask shown by the date_select_layout click, however the popup was closed.
		zhezhao.setVisibility(View.GONE);
	}
}
