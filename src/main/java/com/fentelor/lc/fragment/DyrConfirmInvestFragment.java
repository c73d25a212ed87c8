/*
 * Runs the investment-confirmation screen: it loads a product's purchase terms and the user's
 * balance over HTTP, lets the user set an amount by typing, by the plus and minus buttons or by
 * the invest-all button, checks that amount against the minimum, the step unit, the remaining
 * quota and the balance, estimates profit with or without coupons, and submits an order before
 * swapping in PayFragment. The HTTP callbacks parse JSON and post Messages to mHandler, which
 * fills the fields and views on the handler's thread, chiefly through initData. MyTextWatcher
 * keeps mTempNum, the button states and the profit text in step with the amount field.
 * mProductType (0, 1, 2 or 5, read from the arguments) chooses the endpoints, the agreement links
 * and the PayFragment mode. onAttach must store the host activity before onCreateView runs, and
 * onStart fires the balance and product requests each time the fragment starts.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.HyhqBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.AccountContractActivity;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.ProductDetail_ShowAssets_Activity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.AlertDialog;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DyrConfirmInvestFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Callback contract for passing on a computed total profit together with the amount as text.
	 */
	public interface CalculateListener{
		public void getProfitAndInvest(double sumProfit, String investMoney);
	}
	/**
	 * Callback contract for passing on one chosen coupon's id, value, type code and flag.
	 */
	public interface SelectedCouponListener {

		public void getSpecCoupon(String id, String value, int couponType,
				boolean couponFlg);

	}

	/**
	 * Paths relative to the request helper's base. requestData chooses one of the amount endpoints
	 * by mProductType, requestOrder chooses the matching create endpoint, and the balance path
	 * also serves getMatchDebtData.
	 */
	private final static String USER_BANLANCE = "/self/balance.lahtml";  //获取用户剩余金额
	private final static String UNREGULARPRODUCT_INVEST_URL = "/order/amount.lahtml"; // 定期-投资接口
	private final static String DEBT_TRANSFER_INVEST_URL = "/transfer/amount.lahtml";//债转确认投资接口
	private final static String DEBT_TRANSFER_ORDER_URL = "/transfer/create.lahtml"; //债转投资提交订单
	private final static String UNREGULARPRODUCT_ORDER_URL = "/order/create.lahtml";  //下单接口
	private final static String YLB_ORDER_URL = "/ylb-order/create.lahtml";  //下单接口
	private final static String YLB_INVEST_URL = "/ylb-order/amount.lahtml";

	private final static String DYR_ORDER_URL = "/dyr-trans-order/amount.lahtml";
	private final static String DYR_ORDER_URL_CREATE = "/dyr-trans-order/create.lahtml";  //下单接口
	/**
	 * Message codes handled by mHandler. The HTTP callbacks post these codes instead of touching
	 * views directly, so every view update runs on the handler's thread.
	 */
	private final static int INIT_HYHQ_DATA = 0x00;
	private final static int NO_DATA = 0x01;
	private final static int REQUEST_FAIL = 0x02;
	private final static int TIME_OUT = 0x03;
	private final static int MAKE_ORDER = 0x04;
	private final static int REFRESH_DATA = 0x05;
	private final static int CLEAR_COUPONS_RECOURD = 0x06;
	private final static int USER_REMAINS = 0x07;
	private final static int NOT_BIND_CARD = 0x08;

	private final static int PRINCIPAL_COUPON_PROFIT = 0X01;
	private final static int CASH_COUPON_PROFIT = 0X02;
	private final static int INTEREST_COUPON_PROFIT = 0X03;

	private View mView;
	private ConfirmInvestActivity mParentActivity;
	/**
	 * Shared request parameters. requestOrder clears the map before filling it, while requestData
	 * only puts its id key without clearing.
	 */
	private Map<String, String> mParams;
	private OrderCallback mCallback2;
	private BalanceCallback mCallback4;
	private UnregularInvestConfirmCallback mCallback;

	private String mOrderNo;
	private double mPrdAnnualYield;
	private int mPrdRemainderDays;
	/**
	 * mDebtProductId is set only for type 2 in initData. It is sent as productId in the order and
	 * is put in the coupon bundle when non-null. mAutoSign is read from the product data.
	 */
	private String mDebtProductId, mAutoSign;

	/**
	 * Purchase terms parsed in initData: the step unit, the per-user limit, the minimum amount and
	 * the product's remaining quota. All are zero until the first product response arrives.
	 */
	private long mUnit, mLimit, mStartInvest, mProductRemains;
	/**
	 * The rate is kept as a percentage; getDetrimentProfit divides it by 100.
	 */
	private double mRate; // 利率
	private double mDetrimentProfit; // 期限收益
	private double mCouponProfit; // 优惠券收益
	private double mSumProfit; // 总收益
	private double mPureValue;  //去掉券的净收值
	/**
	 * Current amount, written by the text watcher, by the plus, minus and invest-all buttons, and
	 * by getDetrimentProfit. It is zero whenever the field is empty.
	 */
	private long mTempNum = 0; // 投资额
	/**
	 * Last amount the text watcher parsed. Opening the coupon page compares it with the activity's
	 * last invest money.
	 */
	private long mNewestMoney; // 用户最新输入的投资额

	private long mPurchaseValue;
	private int mCouponType; // 优惠券类型
	private int mDays; // 天数
	/**
	 * Coupon count reported by the coupon page; it is kept when the count later drops to zero.
	 */
	private int mSelectedCouponds; // 已选择优惠券个数

	private String mProductId, mCouponId, mCouponValue;

	/**
	 * mUseCoupon decides whether coupon profit and coupon ids go into the profit figure, the
	 * agreement links and the order.
	 */
	private boolean mUseCoupon = false, bIsNewerProduct;
	private long mEnterCoupondMoney;

	private String mUserAccountValue;
	private double mUserRemainsValue;

	/**
	 * The confirm button is enabled only when both flags are true: the agreement is ticked and the
	 * field holds a value other than "0".
	 */
	private boolean bHasAgree = false;
	private boolean bHasValue = false;
	@ViewInject(R.id.id_confirm_invest_btn)
	private Button mConfirmBtn;
	@ViewInject(R.id.id_freeze_remains_btn)
	private Button mFreezeRemainBtn;
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.id_plus_button)
	private ImageButton mPlusBtn;
	/**
	 * Amount input. Every setText on it runs MyTextWatcher, which recomputes mTempNum, the buttons
	 * and the profit.
	 */
	@ViewInject(R.id.id_avaluable_amount)
	private static EditText mInvestAmount;
	@ViewInject(R.id.id_minus_button)
	private ImageButton mMinusBtn;
	@ViewInject(R.id.id_remains_money)
	private TextView mRemains;
	@ViewInject(R.id.id_recharge_btn)
	private TextView mRechargeBtn;
	@ViewInject(R.id.id_all_invest_btn)
	private TextView mAllInvestBtn;
	@ViewInject(R.id.id_account_value)
	private TextView mAccountValue;
	@ViewInject(R.id.id_coupond_count)
	private TextView mCoupondCountTv;
	@ViewInject(R.id.id_coupon_profit_value)
	private TextView mCouponProfitValueTv;
	@ViewInject(R.id.id_buy_amount_notice)
	private TextView mNotices;
	@ViewInject(R.id.id_future_money)
	private TextView mFutureAmount;
	@ViewInject(R.id.id_confirm_investment)
	private TextView mInvestMoney;
	@ViewInject(R.id.id_view_couponds)
	private RelativeLayout mCoupondLayout;
	@ViewInject(R.id.id_invest_protocol)
	private TextView mProtocolTv;
	@ViewInject(R.id.id_no_coupond_tv)
	private TextView mNoCouponTv;
	@ViewInject(R.id.id_selected_coupond_count)
	private TextView mHasSelectedCoupond;
	@ViewInject(R.id.id_has_couponds_layout)
	private RelativeLayout mHasCouponLayout;

	@ViewInject(R.id.id_check_protocol_btn)
	private ImageView mProtocolCheckBtn;
	@ViewInject(R.id.id_tailmark_layout)
	private RelativeLayout mTailMarkLayout;

	@ViewInject(R.id.id_check_protocol_layout)
	private RelativeLayout mProtocolLayout;

	/**
	 * Filled from the "pt" argument and passed to PayFragment for product types 0 and 1; types 2
	 * and 5 pass "1" instead.
	 */
	public  String pt;

	@ViewInject(R.id.id_tailmark_hint)
	private TextView mTailMarkHint;
	@ViewInject(R.id.id_invest_protocol_key)
	private TextView mProtocolKey;
	@ViewInject(R.id.id_debt_invest_protocol)
	private TextView mDebtProtocol;

	@ViewInject(R.id.id_invest_match_layout)
	private RelativeLayout mPropertyLayout;
	@ViewInject(R.id.dingqi_line)
	private View mDingqiLine;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;
	private DecimalFormat mDecimalFormat, mInvestFormat;
	/**
	 * Created with the looper of the thread that builds the fragment, so the callbacks' posted
	 * messages update views on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case INIT_HYHQ_DATA:

				// Stores the parsed product data before initData reads it.
				mData = (HyhqBean.Data) msg.obj;
				initData();
				if (mProductType == 1) {
					// The check must come after initData, because initData is what sets mAutoSign.
					// For type 1 with auto-sign "0", the user is offered the contract screen.
					if ( mAutoSign != null && mAutoSign.equals("0")) {
						showBackDialog();

					}
				}

				break;

			case NOT_BIND_CARD:
				// Any balance reply whose code is not SUCCESS ends up here and shows a zero
				// balance.
				mAccountValue.setText("0.00元");
				break;

			case NO_DATA:

				break;

			case REQUEST_FAIL:
				// Shows the server's "message" text for unhandled error codes.
				MyConfig.showMsg(mParentActivity, msg.obj.toString());
				break;
			case REFRESH_DATA:
				// Posted for order codes E0113 and E0118. It drops coupon use, recomputes profit
				// without coupons, reloads the product terms and then shows the server message.
				mUseCoupon = false;
				mSumProfit = getSumProfit(mUseCoupon);
				mFutureAmount.setText(mInvestFormat.format(mSumProfit) + "元");
				mParentActivity.setHasChoose(mUseCoupon);
				requestData();
				MyConfig.showMsg(mParentActivity, msg.obj.toString());
				break;

			case TIME_OUT:
				MyConfig.showMsg(mParentActivity, mParentActivity.getResources()
						.getString(R.string.server_error));
				break;
			case MAKE_ORDER:
				// The "data" string of a successful order is handed to PayFragment. The mode
				// follows the product type: DINGQI for 0, YLB for 1, ZQZR_PAY for 2 and DYR for 5.
				Fragment payFragment = null;
				if(mProductType == 0){
					payFragment = new PayFragment(PayFragment.DINGQI,msg.obj.toString(),pt);
				}else if (mProductType == 1){
					payFragment = new PayFragment(PayFragment.YLB,msg.obj.toString(),pt);
				}else if (mProductType == 2){
					payFragment = new PayFragment(PayFragment.ZQZR_PAY,msg.obj.toString(),"1");
				}else if (mProductType == 5){
					payFragment = new PayFragment(PayFragment.DYR,msg.obj.toString(),"1");
				}
				// A fresh transaction is used on each order. The pay screen replaces this fragment
				// without a back-stack entry.
				mTransaction = mParentActivity.getSupportFragmentManager().beginTransaction();
				mTransaction.replace(R.id.container,payFragment).commit();
				break;
			case CLEAR_COUPONS_RECOURD:
				// Same coupon reset as REFRESH_DATA, but it also hides the coupon texts and does
				// not reload the product terms.
				mNoCouponTv.setVisibility(View.GONE);
				mHasSelectedCoupond.setVisibility(View.GONE);
				mParentActivity.setHasChoose(false);
				mUseCoupon = false;
				mSumProfit = getSumProfit(mUseCoupon);
				mFutureAmount.setText(mInvestFormat.format(mSumProfit) + "元");
				MyConfig.showMsg(mParentActivity, msg.obj.toString());

				break;

			case USER_REMAINS:
				// The balance string is shown as the server sent it, plus the 元 suffix. The
				// confirm, invest-all and recharge handlers later parse the balance back out of
				// this text. The values "0" and "null" display as 0.00.
				mUserAccountValue = (String) msg.obj;
				if (mUserAccountValue.equals("0")
						|| mUserAccountValue == null || mUserAccountValue.equals("null")) {
					mAccountValue.setText("0.00元");
				} else {
					mAccountValue.setText(""+ mUserAccountValue + "元");
				}
				break;

			default:

				break;

			}
		}

	};
	/**
	 * Product terms from the latest amount response, consumed by initData.
	 */
	private HyhqBean.Data mData;
	private String mathchAmount;
	private HyhqBean mBean;
	@ViewInject(R.id.match_tips)
	private TextView matchTips;
	@ViewInject(R.id.zhezhaoview)
	View zhezhao;
	@ViewInject(R.id.debt_no)
	private TextView debtNo;
	@ViewInject(R.id.id_seleted_img)
	private RadioButton chooseDebtBt;
	@ViewInject(R.id.debt_value)
	private TextView debtValue;
	@ViewInject(R.id.match_debt_layout)
	private RelativeLayout matchDebtLayout;
	private AlertDialog ad;
	/**
	 * Receives the coupon page's selected count. A non-zero count turns coupon use on and records
	 * the count; zero turns coupon use off.
	 */
	private MultiselectCoupondFragment.CoupondCountListener mCoupondCountListener = new MultiselectCoupondFragment.CoupondCountListener() {
		@Override
		public void getSelectedCouponds(int couponCount) {
			if (couponCount != 0) {
				mUseCoupon = true;
				mSelectedCouponds = couponCount;
			} else {
				mUseCoupon = false;

			}
		}

	};
	/**
	 * Built once in initView and reused each time the coupon page is opened; only its arguments
	 * bundle changes.
	 */
	private Fragment mMultiCoupondFragment;
	/**
	 * Registered with the host activity when the coupon page opens; calling it re-runs judgeValue
	 * on the current amount.
	 */
	private UnregularInvestFragment.HideSoftInputListener mHideSoftInputListener;
	private MyTextWatcher myTextWatcher;
	/**
	 * Raw limit string from the product data.
	 */
	private String mCanInvestMoney;
	private String mFreezeHint;
	/**
	 * Read from the "productType" argument, defaulting to 0. It decides endpoints, agreement text
	 * and pay mode.
	 */
	private int mProductType;
	/**
	 * Only for type 2: the apply amount and the transfer amount. Their ratio scales the displayed
	 * cost and enters the transfer profit formula.
	 */
	private double mApplyAmount;
	private double mTransferDebt;
	/**
	 * Agreement-variant code from the product data. It selects which clickable agreement links are
	 * built.
	 */
	private int mPtdiv;
	private String mHint;
	/**
	 * Refunding amount from the product data. The confirm check subtracts it from the balance when
	 * the quota covers the minimum.
	 */
	private double mFreezeRemainsValue = 0;
	private String realInvestMoney;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("onCreateView");
		// Inflated without a parent, so the layout's root attributes are not resolved against the
		// container.
		mView = inflater.inflate(R.layout.dyr_confirm_invest_layout, null);
		// Uses mParentActivity, which onAttach has already set because onAttach runs before
		// onCreateView.
		mParentActivity.isPayFragmentShow = false;
		// Injection must run before initView, since initView dereferences the injected views.
		ViewUtils.inject(this, mView);
		if (getArguments() != null) {
			mProductId = getArguments().getString("proId");
			mProductType = getArguments().getInt("productType",0);
			Log.e("querendingdan ==>> type == " + mProductType + "|| mProductId == " + mProductId);
			// Product id, type and the "pt" value all come from the arguments. Without arguments,
			// the type stays 0 and the id stays null.
			pt = getArguments().getString("pt");
		}

		// Balance callback, created here because both onStart and the text watcher use it.
		mCallback4 = new BalanceCallback();
		initView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a ConfirmInvestActivity; any other activity makes this cast throw
		// ClassCastException.
		mParentActivity = (ConfirmInvestActivity) activity;

	}

	@Override
	public void onStart() {
		super.onStart();
		// Both requests are repeated on every start, so returning from recharge or coupon pages
		// reloads the balance and terms.
		getUserBalance();
		requestData();
		// Before any product data has arrived, mTempNum, mRate and mDays are zero, so this shows
		// 0.00.
		getSumProfit(mUseCoupon);
		mFutureAmount.setText(mInvestFormat.format(mSumProfit) + "元");
	}

	private void initView() {
		// Only type 1 shows the asset-match row and hides the fixed-term divider line.
		if (mProductType == 1) {
			mPropertyLayout.setVisibility(View.VISIBLE);
			mPropertyLayout.setOnClickListener(this);
			mDingqiLine.setVisibility(View.GONE);
		}
		mCallback = new UnregularInvestConfirmCallback();
		mCallback2 = new OrderCallback();
		mParams = new HashMap<String, String>();
		myTextWatcher = new MyTextWatcher();
		mInvestAmount.addTextChangedListener(myTextWatcher);
		mFragmentManager = mParentActivity.getSupportFragmentManager();
		mTransaction = mFragmentManager.beginTransaction();
		mMultiCoupondFragment = new MultiselectCoupondFragment(
				mCoupondCountListener);
		// Number formats. The first groups whole numbers, for example 1234567 becomes "1,234,567".
		// The second always shows two decimals, for example 1234.5 becomes "1,234.50".
		mDecimalFormat = new DecimalFormat("###,###,###");
		mInvestFormat = new DecimalFormat("###,###,##0.00");
		// mTempNum is still 0 here, so minus and confirm start disabled until an amount is
		// entered.
		if (0 == mTempNum){
			bHasValue =false;
			mMinusBtn.setClickable(false);
			mMinusBtn.setEnabled(false);
			mConfirmBtn.setClickable(false);
			mConfirmBtn.setEnabled(false);
		}
		mHideSoftInputListener = new UnregularInvestFragment.HideSoftInputListener() {
			@Override
			public void hideSoftInputKeybroad() {
				judgeValue();
			}
		};
		// When the debt radio is checked with a non-empty field, an amount at or above the minimum
		// is taken as the real amount and shown in red.
		chooseDebtBt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				changeMathchStuts(arg1);
				if (arg1 && !mInvestAmount.getText().toString().equals("")) {
					if (Long.valueOf(mInvestAmount.getText().toString()) >= mStartInvest) {
						realInvestMoney = mInvestAmount.getText().toString();
						matchTips.setText(realInvestMoney);
						matchTips.setTextColor(getResources().getColor(R.color.red_for_button));
					} else if (mathchAmount != null && (Long.valueOf(mInvestAmount.getText().toString()) > Long.valueOf(mathchAmount) || Long.valueOf(mInvestAmount.getText().toString()) < mStartInvest)) {
						mInvestAmount.setText(mathchAmount);
						realInvestMoney = mInvestAmount.getText().toString();
						matchTips.setText(mathchAmount);
					}
				}
			}
		});
	}

	/**
	 * Enables the radio and uses the highlight colour when selected. Otherwise the radio is
	 * disabled and the texts turn dark.
	 */
	private void changeMathchStuts(boolean isSelected) {
		if (isSelected) {
			chooseDebtBt.setEnabled(true);
			debtNo.setTextColor(getResources().getColor(R.color.debt_match_select));
			debtValue.setTextColor(getResources().getColor(R.color.debt_match_select));
		} else {
			chooseDebtBt.setEnabled(false);
			debtNo.setTextColor(getResources().getColor(R.color.moreblack_color));
			debtValue.setTextColor(getResources().getColor(R.color.moreblack_color));
		}

	}


	private void requestData() {
		Log.e("request dyr....type == " +mProductType);
		// Type 2 identifies the item by "transferId"; every other type uses "productId".
		if (mProductType == 2) {
			mParams.put("transferId", mProductId);
		}else{
			mParams.put("productId",mProductId);
		}
		// Types other than 0, 1, 2 and 5 send no request, so the page stays unfilled.
		if(mProductType == 0){
			AnsynHttpUtilsRequest.requestByGet(mParentActivity,
					UNREGULARPRODUCT_INVEST_URL, mCallback, 0, mParams, false,
					true);
		}else if (mProductType == 1){
			AnsynHttpUtilsRequest.requestByGet(mParentActivity,
					YLB_INVEST_URL, mCallback, 0, mParams, false,
					true);
		}else if (mProductType == 2){
			AnsynHttpUtilsRequest.requestByGet(mParentActivity,
					DEBT_TRANSFER_INVEST_URL, mCallback, 0, mParams, false, true);
		}else if (mProductType == 5){
			AnsynHttpUtilsRequest.requestByGet(mParentActivity,
					DYR_ORDER_URL, mCallback, 0, mParams, false,
					true);
		}
	}

	private void getUserBalance() {
		// Sends no parameters; the reply arrives in BalanceCallback.
		AnsynHttpUtilsRequest.requestByGet(mParentActivity,
				USER_BANLANCE, mCallback4, 0, null, false, true);
	}

	// 根据接口返回的数据初始化页面
	private void initData() {
		// Type 2 reads the transfer figures and the remaining-days yield, and shows the two-link
		// agreement text. Type 5 shows the same two-link text without the transfer figures. The
		// rest show the single-link agreement.
		if (mProductType == 2) {
			mTransferDebt = Double.valueOf(mData.getAmount());
			mApplyAmount = Double.valueOf(mData.getApplyAmount());
			mDebtProductId = mData.getProductId();
			mPtdiv = Integer.valueOf(mData.getPtDiv());
			mDebtProtocol.setVisibility(View.VISIBLE);
			mProtocolKey.setVisibility(View.GONE);
			mProtocolTv.setVisibility(View.GONE);
			mPrdRemainderDays = Integer
					.valueOf(mData.getPrdRemainderDays());
			// The yield arrives as a percentage and is stored as a fraction, for example "8"
			// becomes 0.08, because getZQDetrimentProfit does not divide by 100.
			mPrdAnnualYield = Double.valueOf(mData.getPrdAnnualYield())/100;
			formatAgreement("《" + mData.getAgreementName() + "》", "《"
					+ mData.getAgreementNameTransfer() + "》");
		} else if (mProductType == 5) {

			mPtdiv = Integer.valueOf(mData.getPtdiv());
			mDebtProtocol.setVisibility(View.VISIBLE);
			mProtocolKey.setVisibility(View.GONE);
			mProtocolTv.setVisibility(View.GONE);

			formatAgreement("《" + mData.getAgreementName() + "》", "《"
					+ mData.getAgreementNameTransfer() + "》");
		} else {
			mPtdiv = Integer.valueOf(mData.getPtdiv());
			mDebtProtocol.setVisibility(View.GONE);
			mProtocolKey.setVisibility(View.GONE);
			mProtocolTv.setVisibility(View.VISIBLE);

			formatNewProtocol("《" +mData.getAgreementName() + "》");

		}
		mTitle.setText("投资");
		// Read after the type branches; mHandler checks it right after initData returns.
		mAutoSign =  mData.getIsAutoSign();
		mRemains.setText(mDecimalFormat.format(
				Double.valueOf(mData.getRemainder())) + "元");
		mNotices.setText(mData.getMemo());
		// This limit hint is replaced further down by the remaining-quota hint, so the field ends
		// up showing the remaining amount.
		mInvestAmount.setHint(String.format(mParentActivity.getResources()
				.getString(R.string.atmost_amount), mDecimalFormat
				.format(Double.valueOf(mData.getLimit()))));
		mCanInvestMoney = mData.getLimit();
		if (null != mData.getTailedMarkFlg()) {
			// Flag "0" shows the tail-note row. Html.fromHtml(...).toString() removes the markup
			// from the note.
			if (mData.getTailedMarkFlg().equals("0")) {
				mTailMarkLayout.setVisibility(View.VISIBLE);
				mTailMarkHint.setText(Html.fromHtml(mData.getTailedMarkMemo())
						.toString());
			} else {
				mTailMarkLayout.setVisibility(View.GONE);
			}
		}

		// Without coupons in use, the row shows the available coupon count, or the no-coupon text
		// when the count is null or 0. With coupons in use, it also shows how many were chosen.
		if (mUseCoupon == false) {
			if (mData.getCouponCount() == null
					|| Integer.valueOf(mData.getCouponCount()) == 0) {
				mHasCouponLayout.setVisibility(View.GONE);
				mNoCouponTv.setVisibility(View.VISIBLE);
			} else {
				mNoCouponTv.setVisibility(View.GONE);
				mHasSelectedCoupond.setVisibility(View.GONE);
				mHasCouponLayout.setVisibility(View.VISIBLE);
				mCoupondCountTv.setText(mData.getCouponCount());
			}
		} else {
			mNoCouponTv.setVisibility(View.GONE);
			mHasCouponLayout.setVisibility(View.VISIBLE);
			mCoupondCountTv.setText(mData.getCouponCount());
			mHasSelectedCoupond.setVisibility(View.VISIBLE);
			mHasSelectedCoupond.setText(String.format(
					getString(R.string.has_choose_couponds),
					mSelectedCouponds));

		}

		// These strings are parsed with valueOf, which throws for null or non-numeric values. The
		// rate goes through float before being widened into mRate.
		mUnit = Long.valueOf(mData.getUnit());
		mStartInvest = Long.valueOf(mData.getStartUnit());
		mLimit = Long.valueOf(mData.getLimit());
		mRate = Float.valueOf(mData.getRate());
		mDays = Integer.valueOf(mData.getDays());
		mProductRemains = Long.valueOf(mData.getRemainder());
		mHint = String.format(mParentActivity.getResources()
				.getString(R.string.limit_amount), mDecimalFormat
				.format(mProductRemains));
		mInvestAmount.setHint(mHint);

		// A null or zero refunding amount hides the freeze button. Otherwise the amount is kept
		// for the balance check and the interval text becomes the freeze dialog's message.
		if(mData.getRefunding() == null || Double.valueOf(mData.getRefunding()) == 0){
			mFreezeRemainBtn.setVisibility(View.GONE);
		}else{
			mFreezeRemainsValue = Double.valueOf(mData.getRefunding());
			mFreezeRemainBtn.setVisibility(View.VISIBLE);
			mFreezeHint = mData.getInterval();
		}

		// With no quota left, the amount field is disabled.
		if(mProductRemains <=0){
			mInvestAmount.setClickable(false);
			mInvestAmount.setEnabled(false);
		}else{
			mInvestAmount.setClickable(true);
			mInvestAmount.setEnabled(true);
		}
		if (!mInvestAmount.getText().toString().equals("")){
			// Plus stays available only while the typed amount differs from the remaining quota.
			if ( mProductRemains > 0 && Long.valueOf(mInvestAmount.getText().toString()) != mProductRemains){
				mPlusBtn.setClickable(true);
				mPlusBtn.setEnabled(true);
			} else{
				mPlusBtn.setClickable(false);
				mPlusBtn.setEnabled(false);
			}
		}
		mInvestAmount.setOnEditorActionListener(new  TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The Done key validates the amount. Returning false leaves the key's default
				// handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE){
					judgeValue();
				}
				return false;
			}
		});
	}

	/**
	 * Shows mathchAmount in the debt-value text.
	 */
	public void setDataToDebt(){
		debtValue.setText(mathchAmount);
	}

	/**
	 * Builds "我已阅读并同意" + str1 + "及" + str2 with two clickable links. The prefix is 7 characters,
	 * so the first link spans from 7 to 7 + str1.length(). The second starts one character later,
	 * skipping "及", and runs to the end. For example, with str1 "《A》" the spans are 7–10 and
	 * 11–end.
	 */
	private void formatAgreement(String str1, String str2) {
		String string = "我已阅读并同意" + str1 + "及" + str2;
		SpannableString spannableString = new SpannableString(string);
		// Only agreement codes 1, 2 and 6 set the text. Any other code leaves mDebtProtocol
		// without agreement text.
		switch (mPtdiv){
			case 1:
				spannableString.setSpan(new MyClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mParentActivity,
								WebViewActivity.class);
						intent.putExtra("title","协议");
						if (mUseCoupon) {
							// The link carries the current amount, and it carries the comma-joined
							// coupon ids only while coupons are in use, so the page reflects the
							// pending order.
							intent.putExtra("url",
									"https://m.lender.example/self/agreement-hy.ljhtml?productId="
											+ mProductId
											+ "&amount="
											+ mTempNum
											+ "&coupons=" + makeCoupondIdArray() + "&fromMode=a");
						} else {
							intent.putExtra("url",
									"https://m.lender.example/self/agreement-hy.ljhtml?productId="
											+ mProductId
											+ "&amount="
											+ mTempNum+ "&fromMode=a");
						}

						startActivity(intent);
					}
				}, 7, 7 + str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// The second link opens the transfer agreement and passes mProductId as both
				// transferId and productId.
				spannableString.setSpan(new MyClickableSpan() {

					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mParentActivity,
								WebViewActivity.class);
						intent.putExtra("title","协议");
						if (mUseCoupon) {
							intent.putExtra(
									"url",
									"https://m.lender.example/self/agreement-transfer.ljhtml?ptDiv="
											+ mPtdiv + "&transferId="
											+ mProductId + "&productId="
											+ mProductId + "&amount="
											+ mTempNum + "&couponId="
											+ makeCoupondIdArray() + "&fromMode=a");
						} else {
							intent.putExtra(
									"url",
									"https://m.lender.example/self/agreement-transfer.ljhtml?ptDiv="
											+ mPtdiv + "&transferId="
											+ mProductId + "&productId="
											+ mProductId + "&amount="
											+ mTempNum
											+ "&fromMode=a");
						}

						startActivity(intent);
					}
				}, 7 + str1.length() + 1, string.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// LinkMovementMethod is what makes the spans respond to taps. A highlight colour
				// of 0 is transparent, so a tapped link shows no highlight.
				mDebtProtocol.setText(spannableString);
				mDebtProtocol
						.setMovementMethod(LinkMovementMethod.getInstance());
				mDebtProtocol.setHighlightColor(0);
				break;
			// Unlike case 1, the first link sends mDebtProductId as productId and the screen's id
			// as transferId.
			case 2:
				spannableString.setSpan(new MyClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mParentActivity,
								WebViewActivity.class);
						intent.putExtra("title","协议");

						if (mUseCoupon) {
							intent.putExtra(
									"url",
									"https://m.lender.example/self/agreement-hq.ljhtml?ptDiv="
											+ mPtdiv + "&transferId="
											+ mProductId
											+ "&productId="
											+ mDebtProductId
											+ "&amount="
											+ mTempNum
											+ "&couponId=" + makeCoupondIdArray() + "&fromMode=a");
						} else {
							intent.putExtra(
									"url",
									"https://m.lender.example/self/agreement-hq.ljhtml?ptDiv="
											+ mPtdiv + "&transferId="
											+ mProductId
											+ "&productId="
											+ mDebtProductId
											+ "&amount="
											+ mTempNum + "&fromMode=a");
						}

						startActivity(intent);
					}
				}, 7, 7 + str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannableString.setSpan(new MyClickableSpan() {

					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mParentActivity,
								WebViewActivity.class);
						intent.putExtra("title","协议");
						if (mUseCoupon) {
							intent.putExtra(
									"url",
									"https://m.lender.example/self/agreement-transfer.ljhtml?ptDiv="
											+ mPtdiv + "&transferId="
											+ mProductId + "&productId="
											+ mProductId + "&amount="
											+ mTempNum + "&couponId="
											+ makeCoupondIdArray()+ "&fromMode=a");
						} else {
							intent.putExtra(
									"url",
									"https://m.lender.example/self/agreement-transfer.ljhtml?ptDiv="
											+ mPtdiv + "&transferId="
											+ mProductId + "&productId="
											+ mProductId + "&amount="
											+ mTempNum+ "&fromMode=a");
						}

						startActivity(intent);
					}
				}, 7 + str1.length() + 1, string.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mDebtProtocol.setText(spannableString);
				mDebtProtocol
						.setMovementMethod(LinkMovementMethod.getInstance());
				mDebtProtocol.setHighlightColor(0);
				break;
			// Code 6 links the two agreement pages for this transfer variant, passing mProductId
			// for both ids.
			case 6:
				spannableString.setSpan(new MyClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mParentActivity,
								WebViewActivity.class);
						intent.putExtra("title","协议");

						if (mUseCoupon) {
							intent.putExtra(
									"url",
									"https://m.lender.example/self/agreement-dyrtransfer.ljhtml?ptDiv="
											+ mPtdiv + "&transferId="
											+ mProductId
											+ "&productId="
											+ mProductId
											+ "&amount="
											+ mTempNum
											+ "&couponId=" + makeCoupondIdArray() + "&fromMode=a");
						} else {
							intent.putExtra(
									"url",
									"https://m.lender.example/self/agreement-dyrtransfer.ljhtml?ptDiv="
											+ mPtdiv + "&transferId="
											+ mProductId
											+ "&productId="
											+ mProductId
											+ "&amount="
											+ mTempNum + "&fromMode=a");
						}

						startActivity(intent);
					}
				}, 7, 7 + str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannableString.setSpan(new MyClickableSpan() {

					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mParentActivity,
								WebViewActivity.class);
						intent.putExtra("title","协议");
						if (mUseCoupon) {
							intent.putExtra(
									"url",
									"https://m.lender.example/self/agreement-transfer-dyr.ljhtml?ptDiv="
											+ mPtdiv + "&transferId="
											+ mProductId + "&productId="
											+ mProductId + "&amount="
											+ mTempNum + "&couponId="
											+ makeCoupondIdArray()+ "&fromMode=a");
						} else {
							intent.putExtra(
									"url",
									"https://m.lender.example/self/agreement-transfer-dyr.ljhtml?ptDiv="
											+ mPtdiv + "&transferId="
											+ mProductId + "&productId="
											+ mProductId + "&amount="
											+ mTempNum+ "&fromMode=a");
						}

						startActivity(intent);
					}
				}, 7 + str1.length() + 1, string.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mDebtProtocol.setText(spannableString);
				mDebtProtocol
						.setMovementMethod(LinkMovementMethod.getInstance());
				mDebtProtocol.setHighlightColor(0);
				break;
			default:
				break;

		}

	}

	/**
	 * A single link from character 7 to the end. The URL is chosen at tap time from mPtdiv (1, 2
	 * or 5), so it reflects the amount and coupons at that moment.
	 */
	private void formatNewProtocol(final String str) {
		String string = "我已阅读并同意" + str;
		SpannableString spannableString = new SpannableString(string);

		spannableString.setSpan(new MyClickableSpan() {
			@Override
			public void onClick(View widget) {

				Intent intent = new Intent(mParentActivity,
						WebViewActivity.class);
				intent.putExtra("title","协议");
				String protocol_url = "";
				switch (mPtdiv){
					case 1:
						if (mUseCoupon) {
							protocol_url = "https://m.lender.example/self/agreement-hy.ljhtml?productId="
											+ mProductId
											+ "&amount="
											+ mTempNum
											+ "&coupons=" + makeCoupondIdArray() + "&fromMode=a";
						} else {
							protocol_url = "https://m.lender.example/self/agreement-hy.ljhtml?productId="
											+ mProductId
											+ "&amount="
											+ mTempNum + "&fromMode=a";
						}
						break;
					case 2:
						if (mUseCoupon) {
							protocol_url = "https://m.lender.example/self/agreement-hq.ljhtml?productId="
									+ mProductId
									+ "&amount="
									+ mTempNum
									+ "&coupons=" + makeCoupondIdArray() + "&fromMode=a";
						} else {
							protocol_url = "https://m.lender.example/self/agreement-hq.ljhtml?productId="
									+ mProductId
									+ "&amount="
									+ mTempNum
									+ "&fromMode=a";
						}
						break;
					case 5:
						if (mUseCoupon) {
							protocol_url = "https://m.lender.example/self/agreement-ylb.ljhtml?productId="
									+ mProductId
									+ "&amount="
									+ mTempNum
									+ "&coupons=" + makeCoupondIdArray() + "&fromMode=a";
						} else {

							protocol_url = "https://m.lender.example/self/agreement-ylb.ljhtml?productId="
									+ mProductId
									+ "&amount="
									+ mTempNum
									+ "&fromMode=a";
						}
						break;
					// Any other code leaves protocol_url empty.
					default:
						break;
				}
				// This intent carries the chosen URL and is the one started.
				Intent intent2= new Intent(mParentActivity,WebViewActivity.class);
				intent2.putExtra("url", protocol_url);
				intent2.putExtra("title","协议");
				startActivity(intent2);

			}
		}, 7, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mProtocolTv.setText(spannableString);
		mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
		mProtocolTv.setHighlightColor(0);
	}

	/**
	 * Shared look for every agreement link: the account_certification colour and no underline.
	 */
	abstract class MyClickableSpan extends ClickableSpan {
		@Override
		public abstract void onClick(View widget);

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(getResources().getColor(R.color.account_certification));
			ds.setUnderlineText(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the tick image from bHasAgree when the fragment becomes visible again, for
		// example after returning from the coupon page.
		if(bHasAgree){
			mProtocolCheckBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_protocol_checked));
		}else{
			mProtocolCheckBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_protocol_default));
		}
	}

	// 取得订单号
	private void requestOrder() {
		// Type 2 orders by transferId, productId and amount. The other types order by productId, a
		// copy count and fromMode.
		mParams.clear();
		if (mProductType == 2) {
			mParams.put("transferId", mProductId);
			mParams.put("productId", mDebtProductId);
			mParams.put("amount", String.valueOf(mTempNum));
		} else {
			mParams.put("productId", mProductId);
			// Number of units, cut to int. For example 3000 with a unit of 1000 gives 3, and 2500
			// gives 2. A zero mUnit throws ArithmeticException.
			mParams.put("orderCopies", String.valueOf((int) (mTempNum / mUnit)));
			mParams.put("fromMode", MyConfig.getJsonData());
		}
		if (mUseCoupon == true){
			// The coupon ids are the ones the activity holds from the coupon page.
			mParams.put("coupons",makeCoupondIdArray());
		}
		if(mProductType == 0){
			AnsynHttpUtilsRequest.requestByPost(mParentActivity,
					UNREGULARPRODUCT_ORDER_URL, mCallback2, 0, mParams, false, true);
		}else if (mProductType == 1){
			AnsynHttpUtilsRequest.requestByPost(mParentActivity,
					YLB_ORDER_URL, mCallback2, 0, mParams, false, true);
		}else if (mProductType == 2){
			AnsynHttpUtilsRequest.requestByPost(mParentActivity,
					DEBT_TRANSFER_ORDER_URL, mCallback2, 0, mParams, false, true);
		}else if (mProductType == 5){
			AnsynHttpUtilsRequest.requestByPost(mParentActivity,
					DYR_ORDER_URL_CREATE, mCallback2, 0, mParams, false, true);
		}

	}

	/**
	 * Joins the activity's last coupon list with commas and no trailing separator; [a, b, c] gives
	 * "a,b,c", and an empty list gives "".
	 */
	private String makeCoupondIdArray() {

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < mParentActivity.getLastCoupondList().size(); i++) {
			if (i != mParentActivity.getLastCoupondList().size() - 1) {
				buffer.append(mParentActivity.getLastCoupondList()
						.get(i) + ",");
			} else {
				buffer.append(mParentActivity.getLastCoupondList()
						.get(i));
			}
		}

		return buffer.toString();
	}

	/**
	 * Stores its arguments in mRate, mDays and mTempNum. Every caller passes those same fields, so
	 * the stores leave them as they were.
	 */
	private double getDetrimentProfit(long investMoney, double rate,
			int days) {

		mRate = rate;
		mDays = days;
		mTempNum = investMoney;

		// Simple interest on a 360-day year. For example, 10000 at 6 for 90 days gives 10000 ×
		// 0.06 × 90 / 360 = 150.
		mDetrimentProfit = mTempNum * (mRate / 100) * mDays / 360;
		return mDetrimentProfit;

	}
	/**
	 * Profit for a debt transfer: interest on the input amount, plus the amount, minus what that
	 * amount costs at the apply/transfer ratio.
	 */
	private double getZQDetrimentProfit(double transfer_debt, double rate,
			int days,double apply_amount,double transfer_amount) {

		// For example, input 1000, rate 0.08, 90 days, apply 9900, transfer 10000: 20 + 1000 − 990
		// = 30.
		mDetrimentProfit = (transfer_debt*rate*days/360 )+transfer_debt- (transfer_debt*apply_amount/transfer_amount);
		return mDetrimentProfit;

	}
	/**
	 * The coupon profit comes from the activity, which holds the sum for the chosen coupons. It is
	 * cached in mCouponProfit.
	 */
	private double getCouponProfit() {

			mCouponProfit = mParentActivity.getSumCoupondProfit();

		return mCouponProfit;
	}

	private double getSumProfit(boolean useCoupon) {

		// For type 2 with an empty field, nothing is recomputed, and the previous mSumProfit is
		// rounded and returned.
		if (mProductType == 2) {
				if (!mInvestAmount.getText().toString().equals("")) {
					double mInputAmount =  Double.valueOf(mInvestAmount.getText().toString());
					if (useCoupon ) {

						mSumProfit = getZQDetrimentProfit(mInputAmount, mPrdAnnualYield, mPrdRemainderDays,mApplyAmount,mTransferDebt)
								+ getCouponProfit();
						mCouponProfitValueTv.setText(mInvestFormat
								.format(getCouponProfit()).toString()+"元");

					} else {
						mSumProfit = getZQDetrimentProfit(mInputAmount, mPrdAnnualYield, mPrdRemainderDays, mApplyAmount,mTransferDebt);
						mCouponProfitValueTv.setText("0.00元");

					}
				}
		}else{
			// Other types use mTempNum rather than the field text. The coupon-profit text is set
			// to the coupon sum or to 0.00 to match.
			if (useCoupon) {

				mSumProfit = getDetrimentProfit(mTempNum, mRate, mDays)
						+ getCouponProfit();
				mCouponProfitValueTv.setText(mInvestFormat
						.format(getCouponProfit()).toString()+"元");

			} else {
				mSumProfit = getDetrimentProfit(mTempNum, mRate, mDays);
				mCouponProfitValueTv.setText("0.00元");

			}
		}

		// Rounds half-up to two decimals, for example 150.125 becomes 150.13. The rounded value is
		// also stored in mSumProfit.
		BigDecimal bd = new BigDecimal(mSumProfit);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		mSumProfit = bd.doubleValue();
		return mSumProfit;
	}

	/**
	 * Corrects the typed amount after editing ends. Out-of-range values are replaced, which runs
	 * the text watcher again. A value that is not a multiple of the unit only produces a message.
	 */
	public void judgeValue() {
		String str = mInvestAmount.getText().toString();
		if (!str.equals("")){
			long value = Long.valueOf(str);
			if (mProductType != 0) {
				if (value < mStartInvest) {
					MyConfig.showMsg(
							mParentActivity,
							mParentActivity.getResources().getString(
									R.string.low_investment));
					// For types other than 0, an amount below the minimum is reset to one unit
					// rather than to the minimum.
					mInvestAmount.setText(String.valueOf(mUnit));
				} else if (value > mProductRemains) {
					MyConfig.showMsg(
							mParentActivity,
							mParentActivity.getResources().getString(
									R.string.large_investment));
					mInvestAmount.setText(String.valueOf(mProductRemains));
				} else if(mUnit != 0 ){
					if(value % mUnit != 0){
						MyConfig.showMsg(
								mParentActivity,
								mParentActivity.getResources().getString(
										R.string.wrong_investment));
					}
				}
			}else {
				// For type 0, a quota that covers the minimum gets the usual range checks, with
				// the reset going to the minimum.
				if(mProductRemains >= mStartInvest){
					if (value < mStartInvest) {
						MyConfig.showMsg(
								mParentActivity,
								mParentActivity.getResources().getString(
										R.string.low_investment));
						mInvestAmount.setText(String.valueOf(mStartInvest));
					} else if (value > mProductRemains) {
						MyConfig.showMsg(
								mParentActivity,
								mParentActivity.getResources().getString(
										R.string.large_investment));
						mInvestAmount.setText(String.valueOf(mProductRemains));
					} else if(mUnit != 0 ){
						if(value % mUnit != 0){
							MyConfig.showMsg(
									mParentActivity,
									mParentActivity.getResources().getString(
											R.string.wrong_investment));
						}
					}
				}else{
					// When the quota is below the minimum, only the exact remaining amount is
					// accepted; anything else is reset to it.
					if (value > mProductRemains) {
						MyConfig.showMsg(
								mParentActivity,
								mParentActivity.getResources().getString(
										R.string.over_limit_investment));
						mInvestAmount.setText(String.valueOf(mProductRemains));
					}else if(value < mProductRemains){
						MyConfig.showMsg(
								mParentActivity,
								mParentActivity.getResources().getString(
										R.string.need_limit_investment));
						mInvestAmount.setText(String.valueOf(mProductRemains));
					}
				}
			}
		}

	}

	/**
	 * With coupons in use, an amount different from the activity's last invest money clears the
	 * coupon choice. In every case the new amount becomes the activity's last invest money. It
	 * expects a digits-only string.
	 */
	private void hasChangedInvestMoney(String investMoney) {
		if (mUseCoupon) {
			if (mParentActivity.getLastInvestMoney() != Long
					.valueOf(investMoney)) {

				mNoCouponTv.setVisibility(View.GONE);
				mHasSelectedCoupond.setVisibility(View.GONE);
				mParentActivity.setHasChoose(false);
				mUseCoupon = false;
				mParentActivity.setLastInvestMoney(Long
						.valueOf(investMoney));

			} else {
				mParentActivity.setLastInvestMoney(Long
						.valueOf(investMoney));
			}
		} else {
			mParentActivity.setLastInvestMoney(Long
					.valueOf(investMoney));
		}
	}

	@Override
	@OnClick({ R.id.id_minus_button, R.id.id_plus_button,
			R.id.id_confirm_invest_btn, R.id.back, R.id.id_all_invest_btn,
			R.id.id_recharge_btn, R.id.id_view_couponds,
			R.id.id_check_protocol_layout, R.id.id_avaluable_amount,
			R.id.id_invest_match_layout, R.id.id_freeze_remains_btn
	})
	public void onClick(View v) {
		switch (v.getId()) {
		// Moves to the step below. Values at or below the minimum snap to the minimum and disable
		// minus.
		case R.id.id_minus_button:
			if (mTempNum > mStartInvest) {
				// Rounds up to whole units, then steps one down. For example, 2500 with unit 1000
				// gives ceil(2.5) = 3 and then 2000.
				mPurchaseValue = (long) Math.ceil(mTempNum * 1.0 / mUnit);
				mTempNum = (mPurchaseValue - 1) * mUnit;
				// The result is never below one unit. For example, 1500 with unit 1000 would step
				// to 1000 and stays there.
				if (mTempNum <= mUnit) {
					mTempNum = mUnit;
				}
			} else {
				mTempNum = mStartInvest;
				mMinusBtn.setClickable(false);
				mMinusBtn.setEnabled(false);
				mInvestAmount.setHint(mHint);
			}
			// Setting the text runs MyTextWatcher, which refreshes the profit and the button
			// states.
			mInvestAmount.setText(String.valueOf(mTempNum));
			break;
		case R.id.id_avaluable_amount:
			mInvestAmount.setCursorVisible(true);
			break;
		case R.id.id_plus_button:

			// Below the minimum, plus jumps to the minimum, or to the remaining quota when that is
			// smaller.
			if (mTempNum < mStartInvest) {
				if (mStartInvest < mProductRemains) {
					mTempNum = mStartInvest;
				}else{
					mTempNum = mProductRemains;
				}
			} else if (mTempNum < mProductRemains) {
				// Rounds down to whole units, then steps one up. For example, 2500 with unit 1000
				// gives floor(2.5) = 2 and then 3000. An exact 2000 becomes 3000.
				mPurchaseValue = (long) Math.floor(mTempNum * 1.0 / mUnit);
				mTempNum = (mPurchaseValue + 1) * mUnit;
			} else {
				mTempNum = mProductRemains;
			}
			mMinusBtn.setClickable(true);
			mMinusBtn.setEnabled(true);
			mInvestAmount.setText(String.valueOf(mTempNum));
			break;

		case R.id.id_confirm_invest_btn:
			try {
				// Parses the number at the start of the balance text, so "1,234.56元" reads
				// 1234.56. On ParseException, the previous balance value is kept.
				mUserRemainsValue = new DecimalFormat().parse(mAccountValue.getText().toString()).doubleValue();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// Same rules as judgeValue for type 0, except that nothing is changed and the order is
			// sent only when every check passes.
			if(mProductRemains >= mStartInvest){

					if (mTempNum < mStartInvest) {
						MyConfig.showMsg(mParentActivity, mParentActivity
								.getResources().getString(R.string.low_investment));
					} else if (mTempNum > mProductRemains) {
						MyConfig.showMsg(
								mParentActivity,
								mParentActivity.getResources().getString(
										R.string.large_investment));
					} else if(mTempNum % mUnit != 0){
						MyConfig.showMsg(
								mParentActivity,
								mParentActivity.getResources().getString(
										R.string.wrong_investment));
					}else {
						// The refunding amount is subtracted, so a balance of 5000 with 1000
						// refunding allows at most 4000.
						if(mUserRemainsValue - mFreezeRemainsValue < mTempNum){
							MyConfig.showMsg(mParentActivity, "账户余额不足，请先充值");
						}else{
							requestOrder();
						}
					}
			}else{
				// When the quota is below the minimum, only the exact remaining amount can be
				// ordered, checked against the full balance.
				if (mTempNum > mProductRemains) {
					MyConfig.showMsg(
							mParentActivity,
							mParentActivity.getResources().getString(
									R.string.large_investment));
				}else if(mTempNum < mProductRemains){
					MyConfig.showMsg(
							mParentActivity,
							mParentActivity.getResources().getString(
									R.string.need_limit_investment));
				}else {
					if(mUserRemainsValue < mProductRemains){
						MyConfig.showMsg(mParentActivity, "账户余额不足，请先充值");
					}else{
						requestOrder();
					}
				}

			}
			break;
		case R.id.back:
			mParentActivity.finish();
			break;
		case R.id.id_invest_match_layout:
			// Opens the asset page in mode 2, marked as coming from detail.
			Intent calculate = new Intent(mParentActivity,ProductDetail_ShowAssets_Activity.class);
			calculate.putExtra("type", 2);
			calculate.putExtra("is_from_detail",true);
			startActivity(calculate);
			break;
		case R.id.id_all_invest_btn:
			try {
				// The balance is re-read from the displayed text, as in the confirm branch.
				mUserRemainsValue = new DecimalFormat().parse(mAccountValue.getText().toString()).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Type 0 fills the quota when the balance covers it, otherwise the balance rounded
			// down to whole units, provided it reaches the minimum. When the quota is below the
			// minimum, only the whole quota is allowed.
			if(mProductType == 0){
				if(bIsNewerProduct){
					if(mUserRemainsValue >= mProductRemains){
						mTempNum = mUserRemainsValue >= mProductRemains ?  mProductRemains : mProductRemains ;
						mInvestAmount.setText(new StringBuilder(String.valueOf(mTempNum)).toString());
					}else if(mUserRemainsValue >= mStartInvest){
						// The ternary is false here because the previous test failed, so the
						// balance is rounded down. For example, 2750.5 with unit 100 gives 27 ×
						// 100 = 2700.
						mTempNum = mUserRemainsValue >= mProductRemains ? mProductRemains : (int)(mUserRemainsValue / mUnit) * mUnit;
						mInvestAmount.setText(new StringBuilder(String.valueOf(mTempNum)).toString());
					}else{
						MyConfig.showMsg(mParentActivity,"账户余额不足，请先充值");
					}
				}else{
					if(mProductRemains >= mStartInvest){
						if(mUserRemainsValue >= mProductRemains){
							mTempNum = mProductRemains;
							mInvestAmount.setText(new StringBuilder(String.valueOf(mTempNum)).toString());
						}else if(mUserRemainsValue >= mStartInvest){
							mTempNum = (int)(mUserRemainsValue / mUnit) * mUnit;
							mInvestAmount.setText(new StringBuilder(String.valueOf(mTempNum)).toString());
						}else{
							MyConfig.showMsg(mParentActivity,"账户余额不足，请先充值");
						}
					}else{
						if(mUserRemainsValue >= mProductRemains){
							mTempNum = mProductRemains;
							mInvestAmount.setText(new StringBuilder(String.valueOf(mTempNum)).toString());
						}else{
							MyConfig.showMsg(mParentActivity,"账户余额不足，请先充值");
						}
					}
				}
			}else{
				if(bIsNewerProduct){
					if(mUserRemainsValue >= mProductRemains){
						// For other types with bIsNewerProduct set, the amount is also capped at
						// mLimit when the balance reaches it.
						mTempNum = mUserRemainsValue >= mLimit ? mLimit : mProductRemains ;
						mInvestAmount.setText(new StringBuilder(String.valueOf(mTempNum)).toString());
					}else if(mUserRemainsValue >= mUnit){
						mTempNum = mUserRemainsValue >= mLimit ? mLimit : (int)(mUserRemainsValue / mUnit) * mUnit;
						mInvestAmount.setText(new StringBuilder(String.valueOf(mTempNum)).toString());
					}else{
						MyConfig.showMsg(mParentActivity,"账户余额不足，请先充值");
					}
				}else{
					if(mUserRemainsValue >= mProductRemains){
						mTempNum = mProductRemains;
						mInvestAmount.setText(new StringBuilder(String.valueOf(mTempNum)).toString());
					}else if(mUserRemainsValue >= mUnit){
						// The threshold here is one unit, not the minimum. For example, a balance
						// of 350 with unit 100 fills 300.
						mTempNum = (int)(mUserRemainsValue / mUnit) * mUnit;
						mInvestAmount.setText(new StringBuilder(String.valueOf(mTempNum)).toString());
					}else{
						MyConfig.showMsg(mParentActivity,"账户余额不足，请先充值");
					}
				}
			}
			break;
		case R.id.id_freeze_remains_btn:
			// Shows the refund interval text saved by initData.
			showHasInvestDialog(mFreezeHint);
			break;
		case R.id.id_recharge_btn:
			//跳转充值界面
			try {
				// The recharge screen gets "0.00" when the parsed balance is zero; otherwise it
				// gets the server's balance string unchanged.
				mUserRemainsValue = new DecimalFormat().parse(mAccountValue.getText().toString()).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(getActivity(),UserInfo_Detail_Activity.class);
			intent.putExtra("FragmentKey",5);
			if(mUserRemainsValue == 0.00){
				intent.putExtra("remains","0.00");
			}else{
				intent.putExtra("remains",mUserAccountValue);
			}
			intent.putExtra("fromPay",true);
			startActivity(intent);
			break;
		case R.id.id_view_couponds:
			Bundle bundle = new Bundle();
			// The coupon page receives the current amount, the base profit, the ids and the type,
			// so it can price coupons.
			bundle.putDouble("Detriment_Profit", mDetrimentProfit);
			bundle.putLong("Invest_Amount", mTempNum);
			bundle.putString("Product_Id", mProductId);
			if(mDebtProductId != null){
				bundle.putString("Debt_Product_Id",mDebtProductId);
			}
			bundle.putInt("Product_Type", mProductType);
			mEnterCoupondMoney = mParentActivity.getLastInvestMoney();
			// If the amount changed since coupons were last chosen, the old choice is dropped and
			// the profit is recomputed without coupons before being passed on.
			if(mEnterCoupondMoney != mNewestMoney){
				mNoCouponTv.setVisibility(View.GONE);
				mHasSelectedCoupond.setVisibility(View.GONE);
				mParentActivity.setHasChoose(false);
				mUseCoupon = false;

				mSumProfit = getSumProfit(mUseCoupon);

			}
			bundle.putDouble("Sum_Profit", mSumProfit);
			// Lets the activity re-validate the amount through judgeValue.
			mParentActivity.setHideSoftInputListener(mHideSoftInputListener);
			mMultiCoupondFragment.setArguments(bundle);
			// Reuses the transaction begun in initView; the back-stack entry lets Back return to
			// this screen.
			mTransaction.replace(R.id.container, mMultiCoupondFragment);
			mTransaction.addToBackStack(null).commit();
			break;
			// Toggles agreement; enabling confirm also requires a usable amount in bHasValue.
			case R.id.id_check_protocol_layout:
				if(bHasAgree){
					bHasAgree = false;
					mProtocolCheckBtn.setBackground((getActivity().getResources()).getDrawable(R.drawable.icon_protocol_default));
					mConfirmBtn.setClickable(false);
					mConfirmBtn.setEnabled(false);
				}else{
					bHasAgree = true;
					mProtocolCheckBtn.setBackground((getActivity().getResources()).getDrawable(R.drawable.icon_protocol_checked));
					if(bHasValue){
						mConfirmBtn.setClickable(true);
						mConfirmBtn.setEnabled(true);
					}else{
						mConfirmBtn.setClickable(false);
						mConfirmBtn.setEnabled(false);
					}
				}
				break;
		default:
			break;
		}
	}

	/**
	 * Handles the product-terms reply. Success and codes E0114, E0112, E0111, E0085 and E0086 all
	 * fill the page. Any other code shows the server message, and JSON errors are only printed.
	 */
	class UnregularInvestConfirmCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			Gson gson = new Gson();
			if (null != responseInfo.result) {
				Log.i("Init hy&hq data :" + responseInfo.result);
				JSONObject codeObject;

				try {
					codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						if (null != codeObject.get("data")) {
							// The whole reply body is mapped onto HyhqBean, and only its data part
							// is posted.
							mBean = gson.fromJson(responseInfo.result, HyhqBean.class);
							Message msg = mHandler.obtainMessage();
							msg.what = INIT_HYHQ_DATA;
							msg.obj = mBean.getData();
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(NO_DATA);
						}
					}
					else if (codeObject.getString("code").equals("E0114") || codeObject.getString("code").equals("E0112") || codeObject.getString("code").equals("E0111") || codeObject.getString("code").equals("E0085") || codeObject.getString("code").equals("E0086")) {
						if (null != codeObject.get("data")) {
							mBean = gson.fromJson(responseInfo.result, HyhqBean.class);
							Message msg = mHandler.obtainMessage();
							msg.what = INIT_HYHQ_DATA;
							msg.obj = mBean.getData();
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(NO_DATA);
						}
					} else {
						// Any other code is shown using the reply's "message" field.
						Message msg = mHandler.obtainMessage();
						msg.what = REQUEST_FAIL;
						msg.obj = codeObject.getString("message");
						mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {
			error.printStackTrace();
			// Network failures show the generic server-error text.
			mHandler.sendEmptyMessage(TIME_OUT);
		}

		@Override
		public void back(String data, int url) {

		}

	}

	/**
	 * Handles the order reply. SUCCESS posts the "data" string for the pay screen; E0113 and E0118
	 * post a refresh; other codes post the message.
	 */
	class OrderCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			JSONObject codeObject;
			if (null != responseInfo.result) {
				try {
					codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						if (null != codeObject.get("data")) {
							Message msg = mHandler.obtainMessage();
							msg.what = MAKE_ORDER;
							msg.obj = codeObject.getString("data");
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(NO_DATA);
						}
					}

					else if ( (codeObject.getString("code").equals("E0113") || codeObject
							.getString("code").equals("E0118"))) {
						Message msg = mHandler.obtainMessage();
						msg.what = REFRESH_DATA;
						msg.obj = codeObject.getString("message");
						mHandler.sendMessage(msg);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = REQUEST_FAIL;
						msg.obj = codeObject.getString("message");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {
			error.printStackTrace();
			mHandler.sendEmptyMessage(TIME_OUT);
		}

		@Override
		public void back(String data, int url) {

		}

	}

	/**
	 * Handles the balance reply. Only SUCCESS with data updates the balance; any other code shows
	 * 0.00.
	 */
	class BalanceCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int urls) {
			JSONObject codeObject;

			try {
				codeObject = new JSONObject(responseInfo.result);
				if (codeObject.getString("code").equals("SUCCESS")) {
					if (null != codeObject.get("data")) {
						Message msg = mHandler.obtainMessage();
						msg.what = USER_REMAINS;
						msg.obj = codeObject.getString("data");
						// Balance display is posted with a one-second delay.
						mHandler.sendMessageDelayed(msg, 1000);
					}
				}else{
					mHandler.sendEmptyMessage(NOT_BIND_CARD);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int urls) {
			mHandler.sendEmptyMessage(TIME_OUT);
			error.printStackTrace();
		}

		@Override
		public void back(String data, int urls) {

		}
	}

	/**
	 * Keeps the displayed cost, the amount state and the estimated profit in step with every
	 * change to the amount field.
	 */
	class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2,
								  int arg3) {
			if (!s.toString().equals("")) {
				// Type 2 shows the cost scaled by apply/transfer. For example, 1000 with
				// 9900/10000 shows ￥990.00. Other types show the typed amount itself.
				if (mProductType == 2) {
					double investNum =  Double.valueOf(s.toString());
					mInvestMoney.setText("￥" + mInvestFormat.format((mApplyAmount * investNum)/mTransferDebt));
				}else{
					mInvestMoney.setText("￥"
							+ mInvestFormat.format(Float.valueOf(s.toString())));
					}
				// Amounts of 1000 or more send another balance request through getMatchDebtData.
				if(Double.valueOf(s.toString()) >= 1000){
					getMatchDebtData(s.toString());
				}

			} else {
				mInvestMoney.setText("￥"
						+ mInvestFormat.format(Float.valueOf("0")));
				mFutureAmount.setText("0.00元");
				mMinusBtn.setClickable(false);
				mMinusBtn.setEnabled(false);
			}

		}

		/**
		 * Requests the balance path with an empty map; the reply is handled by BalanceCallback.
		 */
		private void getMatchDebtData(String s) {
			Map<String,String > mParams = new HashMap<String, String>();

			AnsynHttpUtilsRequest.requestByGet(mParentActivity,
					USER_BANLANCE, mCallback4, 0, mParams, false, true);
			}

		@Override
		public void afterTextChanged(Editable s) {
			if (!s.toString().equals("")) {
				// "0" counts as no value, so confirm stays disabled even when the agreement is
				// ticked.
				if(s.toString().equals("0")){
					bHasValue = false;
					mConfirmBtn.setClickable(false);
					mConfirmBtn.setEnabled(false);
				}else{
					bHasValue = true;
					if(bHasAgree){
						mConfirmBtn.setClickable(true);
						mConfirmBtn.setEnabled(true);
					}else{
						mConfirmBtn.setClickable(false);
						mConfirmBtn.setEnabled(false);
					}
				}
				// Parsed with Long.valueOf, so the field must hold only digits. The value becomes
				// both the working amount and the latest typed amount.
				mTempNum = Long.valueOf(s.toString());

				mNewestMoney = mTempNum;

				Log.e("mProductRemains->"+ mProductRemains +"mTempNum"+ mTempNum);
				// Plus is enabled only below the remaining quota, and minus only above the
				// minimum.
				if (mTempNum < mProductRemains) {
					mPlusBtn.setClickable(true);
					mPlusBtn.setEnabled(true);
				} else {
					mPlusBtn.setClickable(false);
					mPlusBtn.setEnabled(false);
				}

				if (mTempNum > mStartInvest) {
					mMinusBtn.setClickable(true);
					mMinusBtn.setEnabled(true);

				} else {
					mMinusBtn.setClickable(false);
					mMinusBtn.setEnabled(false);
				}
				// Profit includes coupons when they are in use. mPureValue always holds the profit
				// without coupons.
				mSumProfit = getSumProfit(mUseCoupon);
				mPureValue = getDetrimentProfit(mTempNum,mRate,mDays);
				mFutureAmount.setText(mInvestFormat.format(mSumProfit) + "元");
				if (s.length() >= 1) {
					// Moves the cursor to the end, since programmatic setText calls would
					// otherwise place it elsewhere.
					Selection.setSelection(s, s.length());
				}
			}else{
				// An empty field resets the amount to 0, disables confirm and re-enables plus.
				bHasValue = false;
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
				mPlusBtn.setClickable(true);
				mPlusBtn.setEnabled(true);
				mTempNum = 0;
			}
		}

	}

	/**
	 * Sets up the auto-sign prompt. "是" opens the contract screen, and "否" hides the overlay view
	 * and closes the activity.
	 */
	public void showBackDialog() {
		 ad = new AlertDialog(mParentActivity);
		ad.setMessage(getActivity().getResources().getString(R.string.tender_introduce));
		ad.setPositiveButton("是", new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ad.dismiss();
						Intent intent = new Intent(mParentActivity,AccountContractActivity.class);
						startActivity(intent);
					}

				});
		ad.setNegativeButton("否", new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ad.dismiss();
						zhezhao.setVisibility(View.GONE);
						mParentActivity.finish();
					}

				});
	}

	/**
	 * Builds a one-button dialog carrying the given hint, which closes on "我知道了".
	 */
	private void showHasInvestDialog(String hint) {
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(getActivity());
		al.setMessage(hint);
		al.setPositiveButton("我知道了", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				al.dismiss();
			}
		});
	}


}
