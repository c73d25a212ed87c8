/*
 * Runs an investment confirmation screen. It loads the product's limits and the user's balance
 * from two GET endpoints, chosen by the product type argument. The user then enters an amount or
 * steps it with buttons, sees the expected profit, and posts an order; a successful order swaps in
 * a PayFragment. Network callbacks never touch views; they post Messages to mHandler, which does
 * all the UI updates. The current amount mTempNum, unit step, start amount and remaining quota are
 * shared by the text watcher, the plus, minus and all-in buttons, judgeValue and the confirm
 * button. Coupon selection state is kept on the host ConfirmInvestActivity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class UnregularInvestFragment extends Fragment implements View.OnClickListener{
	
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.id_remains_money)
	private TextView mRemains;
	@ViewInject(R.id.id_buy_amount_notice)
	private TextView mNotices;
	@ViewInject(R.id.id_account_value)
	private TextView mAccountValue;
	/**
	 * Being static, this reference is shared by every instance of the class rather than held per
	 * fragment.
	 */
	@ViewInject(R.id.id_avaluable_amount)
	private static EditText mInvestAmount;
	@ViewInject(R.id.id_plus_button)
	private ImageButton mPlusBtn;
	@ViewInject(R.id.id_minus_button)
	private ImageButton mMinusBtn;
	@ViewInject(R.id.id_invest_protocol)
	private TextView mProtocolTv;
	@ViewInject(R.id.id_debt_invest_protocol)
	private TextView mDebtProtocol;
	@ViewInject(R.id.id_check_protocol_layout)
	private RelativeLayout mProtocolLayout;
	@ViewInject(R.id.id_check_protocol_btn)
	private ImageView mProtocolCheckBtn;
	@ViewInject(R.id.id_confirm_investment)
	private TextView mInvestMoney;
	@ViewInject(R.id.id_future_money)
	private TextView mFutureAmount;
	@ViewInject(R.id.id_confirm_invest_btn)
	private Button mConfirmBtn;
	@ViewInject(R.id.id_coupond_count)
	private TextView mCoupondCountTv;
	@ViewInject(R.id.id_no_coupond_tv)
	private TextView mNoCouponTv;
	@ViewInject(R.id.id_has_couponds_layout)
	private RelativeLayout mHasCouponLayout;
	@ViewInject(R.id.id_view_couponds)
	private RelativeLayout mCoupondLayout;
	@ViewInject(R.id.dingqi_line)
	private View mDingqiLine;
	@ViewInject(R.id.id_coupon_profit_value)
	private TextView mCouponProfitValueTv;
	@ViewInject(R.id.id_selected_coupond_count)
	private TextView mHasSelectedCoupond;
	@ViewInject(R.id.id_all_invest_btn)
	private TextView mAllInvestBtn;
	@ViewInject(R.id.id_recharge_btn)
	private TextView mRechargeBtn;
	@ViewInject(R.id.id_freeze_remains_btn)
	private Button mFreezeRemainBtn;
	@ViewInject(R.id.id_invest_match_layout)
	private RelativeLayout mPropertyLayout;
	/**
	 * Hidden when the user picks the negative button in showBackDialog.
	 */
	@ViewInject(R.id.zhezhaoview)
	View zhezhao;
	@ViewInject(R.id.id_invest_protocol_key)
	private TextView mProtocolKey;
	@ViewInject(R.id.id_tailmark_hint)
	private TextView mTailMarkHint;
	@ViewInject(R.id.id_tailmark_layout)
	private RelativeLayout mTailMarkLayout;
	
	/**
	 * Set in onAttach. It also holds the coupon state shared with the coupon fragment: the last
	 * coupon list, the summed coupon profit, the chosen flag and the last invested amount.
	 */
	private ConfirmInvestActivity mParentActivity;
	private FragmentManager mFragmentManager;
	/**
	 * Created in initView and later committed by the coupon button; MAKE_ORDER builds its own
	 * fresh transaction instead.
	 */
	private FragmentTransaction mTransaction;
	
	private UnregularInvestConfirmCallback mCallback;
	private BalanceCallback mCallback4;
	private OrderCallback mCallback2;
	private HyhqBean mBean;
	/**
	 * Shared by the GET and POST requests. requestOrder clears it first, but requestData only adds
	 * keys to it.
	 */
	private Map<String, String> mParams;
	private MyTextWatcher myTextWatcher;
	private HyhqBean.Data mData;
	
	private View mView;
	private DecimalFormat mDecimalFormat;
	private DecimalFormat mInvestFormat;
	/**
	 * Each product type has an amount path, read by requestData, and a create path, posted by
	 * requestOrder: 0 uses the order paths, 1 the ylb paths, 2 the transfer paths and 5
	 * DYR_ORDER_URL / DYR_ORDER_URL_CREATE.
	 */
	private static final String UNREGULARPRODUCT_INVEST_URL = "/order/amount.lahtml";
	private static final String UNREGULARPRODUCT_ORDER_URL  = "/order/create.lahtml";
	private static final String YLB_INVEST_URL = "/ylb-order/amount.lahtml";
	private static final String YLB_ORDER_URL  = "/ylb-order/create.lahtml";
	private static final String DEBT_TRANSFER_INVEST_URL = "/transfer/amount.lahtml";
	private static final String DEBT_TRANSFER_ORDER_URL = "/transfer/create.lahtml";
	private static final String DYR_ORDER_URL = "/dyr-trans-order/amount.lahtml";
	private static final String DYR_ORDER_URL_CREATE = "/dyr-trans-order/create.lahtml";
	/**
	 * Queried by getUserBalance each time the fragment starts.
	 */
	private static final String USER_BANLANCE = "/self/balance.lahtml";
	/**
	 * Current amount in whole units; 0 means nothing entered. It is written by the text watcher,
	 * the buttons and getDetrimentProfit.
	 */
	private long mTempNum = 0;
	/**
	 * Remaining quota parsed from the remainder field; it caps the amount and the plus button.
	 */
	private long mProductRemains;
	private double mPureValue;
	private long mPurchaseValue;
	private double mDetrimentProfit;
	private double mSumProfit;
	private String mProductId;
	private String mDebtProductId;
	/**
	 * From the "productType" argument, defaulting to 0. Only 0, 1, 2 and 5 pick an endpoint; any
	 * other value makes requestData and requestOrder send nothing.
	 */
	private int mProductType;
	private String mCouponId;
	private String mCouponValue;
	private int mCouponType;
	private String mOrderNo;
	/**
	 * Minimum amount, maximum amount, rate in percent, days and step. All are parsed in initData.
	 */
	private long mStartInvest;
	private long mLimit;
	private double mRate;
	private int mDays;
	private long mUnit;
	/**
	 * Set by mCoupondCountListener when at least one coupon is chosen. It is cleared whenever the
	 * amount no longer matches the one the coupons were chosen for.
	 */
	private boolean mUseCoupon = false;
	/**
	 * These two are compared when the coupon page opens: mNewestMoney is the latest typed amount
	 * and mEnterCoupondMoney the amount recorded on the activity.
	 */
	private long mEnterCoupondMoney;
	private long mNewestMoney;
	/**
	 * Only filled for product type 2, where the payable amount and profit are scaled from the
	 * transfer figures.
	 */
	private double mTransferDebt;
	private int mPrdRemainderDays;
	private double mPrdAnnualYield;
	private double mApplyAmount;
	/**
	 * Selects which agreement links formatAgreement and formatNewProtocol attach.
	 */
	private int mPtdiv;
	private boolean bIsNewerProduct;
	private String mAutoSign;
	private AlertDialog ad;
	public String pt;
	private String mCanInvestMoney;
	private String mHint;
	private String mFreezeHint;
	/**
	 * Raw balance string from the balance response; the recharge button forwards it as is.
	 */
	private String mUserAccountValue;
	private double mInvestment;
	private int mSelectedCouponds;
	private double mCouponProfit;
	private double mUserRemainsValue;
	private Fragment mMultiCoupondFragment;
	
	/**
	 * The confirm button is enabled only when both flags are true: the agreement is ticked and a
	 * non-zero amount is entered.
	 */
	private boolean bHasAgree = false;
	private boolean bHasValue = false;
	/**
	 * Frozen amount from the refunding field. The confirm button subtracts it from the balance
	 * before comparing with the amount.
	 */
	private double mFreezeRemainsValue = 0;
	
	/**
	 * Message codes posted by the callbacks and dispatched on msg.what in mHandler.
	 */
	private static final int INIT_HYHQ_DATA = 0;
	private static final int NO_DATA = 1;
	private static final int REQUEST_FAIL = 2;	
	private static final int TIME_OUT = 3;
	private static final int CASH_COUPON_PROFIT = 2;
	private static final int MAKE_ORDER = 4;
	private static final int PRINCIPAL_COUPON_PROFIT = 1;
	private static final int INTEREST_COUPON_PROFIT = 3;
	private static final int REFRESH_DATA = 5;
	private static final int CLEAR_COUPONS_RECOURD = 6;
	private static final int USER_REMAINS = 7;
	private static final int NOT_BIND_CARD = 8;
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment. Callbacks reach the views only through it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case INIT_HYHQ_DATA:
				mData = (HyhqBean.Data) msg.obj;
				initData();
				// For product types 1 and 5, an isAutoSign value of "0" brings up showBackDialog
				// after the data is laid out.
				if((mProductType == 1 || mProductType == 5) && mAutoSign!= null 
						&& mAutoSign.equals("0")){
					showBackDialog();
				}
				break;
			// A response without data changes nothing on screen.
			case NO_DATA:
				
				break;
			case REQUEST_FAIL:
				MyConfig.showMsg(mParentActivity, msg.obj.toString());
				break;
			case TIME_OUT:
				MyConfig.showMsg(mParentActivity, mParentActivity.getResources().getString(R.string.server_error));
				break;
			// msg.obj is the "data" string from the create response. Types 0 and 1 pass the pt
			// argument to PayFragment, while types 2 and 5 pass "1". Any other type leaves
			// payFragment null.
			case MAKE_ORDER:
				Fragment payFragment = null;
				if(mProductType == 0){
					payFragment = new PayFragment(PayFragment.DINGQI, msg.obj.toString(),pt);
				}else if(mProductType == 1){
					payFragment = new PayFragment(PayFragment.YLB, msg.obj.toString(),pt);
				}else if(mProductType == 2){
					payFragment = new PayFragment(PayFragment.ZQZR_PAY, msg.obj.toString(),"1");
				}else if(mProductType == 5){
					payFragment = new PayFragment(PayFragment.DYR, msg.obj.toString(),"1");
				}
				// A new transaction is begun because a FragmentTransaction can be committed only
				// once.
				mTransaction = mParentActivity.getSupportFragmentManager().beginTransaction();
	    		mTransaction.replace(R.id.container, payFragment).commit();
				break;
			// Sent for the E0113 and E0118 order codes. It drops the coupon choice, recomputes the
			// profit without coupons, reloads product data and shows the server message.
			case REFRESH_DATA:
				mUseCoupon = false;
				mSumProfit = getSumProfit(mUseCoupon);
				mFutureAmount.setText(mInvestFormat.format(mSumProfit) + "元");
				mParentActivity.setHasChoose(false);
				requestData();
				MyConfig.showMsg(mParentActivity, msg.obj.toString());
				break;
			// Drops the coupon choice like REFRESH_DATA, but without reloading product data.
			case CLEAR_COUPONS_RECOURD:
				mNoCouponTv.setVisibility(View.GONE);
				mHasSelectedCoupond.setVisibility(View.GONE);
				mParentActivity.setHasChoose(false);
				mUseCoupon = false;
				mSumProfit = getSumProfit(mUseCoupon);
				mFutureAmount.setText(mInvestFormat.format(mSumProfit) + "元");
				MyConfig.showMsg(mParentActivity, msg.obj.toString());
				break;
			// The strings "0" and "null" both render as 0.00元; any other value is shown as sent,
			// with 元 appended.
			case USER_REMAINS:
				mUserAccountValue = (String) msg.obj;
				if(!mUserAccountValue.equals("0") && mUserAccountValue!=null 
						&& !mUserAccountValue.equals("null")){
					mAccountValue.setText(mUserAccountValue + "元");
				}else{
					mAccountValue.setText("0.00元");
				}
				break;
			// Any non-SUCCESS balance code shows a zero balance.
			case NOT_BIND_CARD:
				mAccountValue.setText("0.00元");
				break;
			}
		};
	};
	
	/**
	 * Inflates and injects the view, reads the arguments, then runs initView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("onCreateView");
		mView = inflater.inflate(R.layout.unregular_confirm_invest_layout, null);
		// Clears the activity's static flag so the host knows this screen, not the payment one, is
		// showing.
		ConfirmInvestActivity.isPayFragmentShow = false;
		// Injection must come before initView, which reads the injected views.
		ViewUtils.inject(this ,mView);
		
		if(getArguments() != null){
			mProductId = getArguments().getString("proId");
			mProductType = getArguments().getInt("productType",0);
			Log.e("querendingdan ==>> type == "+mProductType+"|| mProductId == "+mProductId);
			pt = getArguments().getString("pt");
		}
		
		//获取个人余额和账户接口
		mCallback4 = new BalanceCallback();

		// Called after the arguments are read because initView branches on mProductType.
		initView();
		
		return mView;
	}

	/**
	 * Runs before onCreateView, so mParentActivity is set when initView uses it. Hosting this
	 * fragment in any other activity throws ClassCastException here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mParentActivity = (ConfirmInvestActivity) activity;
	}

	/**
	 * Runs on every start, including when the user returns from the coupon page or recharge, so
	 * the balance and product data are fetched again each time.
	 */
	@Override
	public void onStart() {
		super.onStart();
		//请求用户余额数据
		getUserBalance();
		//请求数据
		requestData();
		
		//重新计算预期收益
		getSumProfit(mUseCoupon);
		mFutureAmount.setText(mInvestFormat.format(mSumProfit) + "元");
	}

	/**
	 * Wires the helpers and disables minus and confirm while no amount is held.
	 */
	private void initView(){
		
		// Only type 1 shows the match layout and hides the divider line.
		if(mProductType == 1){
			mPropertyLayout.setVisibility(View.VISIBLE);
			mPropertyLayout.setOnClickListener(this);
			mDingqiLine.setVisibility(View.GONE);
		}
		
		mCallback = new UnregularInvestConfirmCallback();
		mCallback2 = new OrderCallback();
		mParams = new HashMap<String ,String>();
		myTextWatcher = new MyTextWatcher();
		mInvestAmount.addTextChangedListener(myTextWatcher);
		mFragmentManager = mParentActivity.getSupportFragmentManager();
		mTransaction = mFragmentManager.beginTransaction();
		// Built once and reused; the coupon button gives it fresh arguments on each visit.
		mMultiCoupondFragment = new MultiselectCoupondFragment(mCoupondCountListener);
		// The first format groups thousands with no decimals (1234567 gives "1,234,567"). The
		// second keeps two decimals (1234.5 gives "1,234.50" and 0 gives "0.00").
		mDecimalFormat = new DecimalFormat("###,###,###");
		mInvestFormat = new DecimalFormat("###,###,##0.00");
		// Fields outlive the view when the fragment comes back from the back stack, so a non-zero
		// mTempNum keeps the buttons as they were.
		if(0 == mTempNum) {
			bHasValue = false;
			mMinusBtn.setClickable(false);
			mMinusBtn.setEnabled(false);
			mConfirmBtn.setClickable(false);
			mConfirmBtn.setEnabled(false);
		}
	}
	
	/**
	 * Type 2 identifies the item as transferId, every other type as productId. The reply goes to
	 * UnregularInvestConfirmCallback.
	 */
	private void requestData(){
		Log.e("request dyr....type == "+mProductType);
		if(mProductType == 2){
			mParams.put("transferId", mProductId);
		}else{
			mParams.put("productId", mProductId);
		}
		if(mProductType == 0){
			AnsynHttpUtilsRequest.requestByGet(mParentActivity, UNREGULARPRODUCT_INVEST_URL,
					mCallback, 0, mParams, false, true);
		}else if(mProductType == 1){
			AnsynHttpUtilsRequest.requestByGet(mParentActivity, YLB_INVEST_URL,
					mCallback, 0, mParams, false, true);
		}else if(mProductType == 2){
			AnsynHttpUtilsRequest.requestByGet(mParentActivity, DEBT_TRANSFER_INVEST_URL,
					mCallback, 0, mParams, false, true);
		}else if(mProductType == 5){
			AnsynHttpUtilsRequest.requestByGet(mParentActivity, DYR_ORDER_URL,
					mCallback, 0, mParams, false, true);
		}
	}
	
	// 查询账户余额接口
	private void getUserBalance() {
		AnsynHttpUtilsRequest.requestByGet(mParentActivity, USER_BANLANCE, mCallback4, 0, null, false, true);
	}

	/**
	 * Copies the fetched product data into fields and views. String fields are parsed with
	 * valueOf, so a missing or non-numeric field throws and stops the rest of the layout.
	 */
	private void initData(){
		if(mProductType == 2){
			mTransferDebt = Double.valueOf(mData.getAmount());
			mApplyAmount = Double.valueOf(mData.getApplyAmount());
			mDebtProductId = mData.getProductId();
			mPtdiv = Integer.valueOf(mData.getPtDiv());
			mDebtProtocol.setVisibility(View.VISIBLE);
			mProtocolKey.setVisibility(View.GONE);
			mProtocolTv.setVisibility(View.GONE);
			mPrdRemainderDays = Integer.valueOf(mData.getPrdRemainderDays());
			// The yield percent becomes a fraction (8.5 gives 0.085). getZQDetrimentProfit uses it
			// without dividing by 100 again.
			mPrdAnnualYield = Double.valueOf(mData.getPrdAnnualYield())/100;
			// Types 2 and 5 show two linked agreements in mDebtProtocol; other types show one in
			// mProtocolTv.
			formatAgreement("《"+mData.getAgreementName()+"》", "《"+mData.getAgreementNameTransfer()+"》");
		}else if(mProductType == 5){
			mPtdiv = Integer.valueOf(mData.getPtdiv());
			mDebtProtocol.setVisibility(View.VISIBLE);
			mProtocolKey.setVisibility(View.GONE);
			mProtocolTv.setVisibility(View.GONE);
			formatAgreement("《"+mData.getAgreementName()+"》", "《"+mData.getAgreementNameTransfer()+"》");
		}else{
			mPtdiv = Integer.valueOf(mData.getPtdiv());
			mDebtProtocol.setVisibility(View.GONE);
			mProtocolKey.setVisibility(View.GONE);
			mProtocolTv.setVisibility(View.VISIBLE);
			formatNewProtocol("《"+mData.getAgreementName()+"》");
		}
		
		mTitle.setText("投资");
		mAutoSign = mData.getIsAutoSign();
		
		mRemains.setText(mDecimalFormat.format(Double.valueOf(mData.getRemainder()))+"元");//剩余可投金额
		
		mNotices.setText(mData.getMemo());//购买须知
		
		// This hint is replaced below by mHint once the remainder is parsed.
		mInvestAmount.setHint(String.format(mParentActivity.getResources().getString(R.string.atmost_amount), mDecimalFormat.format(Double.valueOf(mData.getLimit()))));//设置editview的hint显示最多投入金额
		mCanInvestMoney = mData.getLimit();
		
		/*
		 * 尾标信息
		 */
		if(mData.getTailedMarkFlg() != null){
			if(mData.getTailedMarkFlg().equals("0")){
				mTailMarkLayout.setVisibility(View.VISIBLE);
				mTailMarkHint.setText(Html.fromHtml(mData.getTailedMarkMemo()).toString());
			}else{
				mTailMarkLayout.setVisibility(View.GONE);
			}
		}
		
		//可选的现金券个数
		if(!mUseCoupon){
			if(mData.getCouponCount() != null && Integer.valueOf(mData.getCouponCount()) != 0){
				mNoCouponTv.setVisibility(View.GONE);
				mHasSelectedCoupond.setVisibility(View.GONE);
				mHasCouponLayout.setVisibility(View.VISIBLE);
				mCoupondCountTv.setText(mData.getCouponCount());
			}else {
				mHasCouponLayout.setVisibility(View.GONE);
				mNoCouponTv.setVisibility(View.VISIBLE);
			}
		}else {
			mNoCouponTv.setVisibility(View.GONE);
			mHasCouponLayout.setVisibility(View.VISIBLE);
			mCoupondCountTv.setText(mData.getCouponCount());
			mHasSelectedCoupond.setVisibility(View.VISIBLE);
			mHasSelectedCoupond.setText(String.format(getString(R.string.has_choose_couponds), mSelectedCouponds));
		}
		
		mUnit = Long.valueOf(mData.getUnit());//递增金额
		mStartInvest = Long.valueOf(mData.getStartUnit());//起投金额
		mLimit = Long.valueOf(mData.getLimit());//最多可投金额
		// Parsed as float and then widened, so "7.2" becomes 7.199999809265137.
		mRate = Float.valueOf(mData.getRate());
		mDays = Integer.valueOf(mData.getDays());
		mProductRemains = Long.valueOf(mData.getRemainder());//可投项目额剩余金额
		mHint = String.format(mParentActivity.getResources().getString(R.string.limit_amount),mDecimalFormat.format(mProductRemains));
		mInvestAmount.setHint(mHint);
		
		// A non-zero refunding value shows the frozen-amount button and keeps the interval text
		// for its dialog.
		if(mData.getRefunding() != null && Double.valueOf(mData.getRefunding()) != 0){
			mFreezeRemainsValue = Double.valueOf(mData.getRefunding());
			mFreezeRemainBtn.setVisibility(View.VISIBLE);
			mFreezeHint = mData.getInterval();
		}else{
			mFreezeRemainBtn.setVisibility(View.GONE);
		}
		//如果可投项目额是0则不可输入
		if(mProductRemains <= 0){
			mInvestAmount.setClickable(false);
			mInvestAmount.setEnabled(false);
		}else{
			mInvestAmount.setClickable(true);
			mInvestAmount.setEnabled(true);
		}
		
		//如果可投项目额等于输入项，则“+”不可点击
		if(!mInvestAmount.getText().toString().equals("")){
			if(mProductRemains > 0 && Long.valueOf(mInvestAmount.getText().toString()) != mProductRemains){
				mPlusBtn.setClickable(true);
				mPlusBtn.setEnabled(true);
			}else{
				mPlusBtn.setClickable(false);
				mPlusBtn.setEnabled(false);
			}
		}
		
		// The listener is set again on every initData call, replacing the previous one.
		mInvestAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 6 is EditorInfo.IME_ACTION_DONE. Returning false lets the default handling of
				// the action go on after validation.
				if (actionId == 6) {//跟软键盘的done一致
					judgeValue();
				}
				return false;
			}
		});
	}
	
	/**
	 * Builds "我已阅读并同意《A》及《B》". The prefix is 7 characters, so the first span runs from 7 to 7 plus
	 * the length of the first title, and the second starts one character later, after 及. With
	 * firstAgreement "《X》", the first span is 7 to 10, 及 sits at 10, and the second span is 11 to
	 * the end. Only mPtdiv 1, 2 and 6 set the text.
	 */
	private void formatAgreement(String firstAgreement, String secondAgreement) {
		String agreement = "我已阅读并同意"+firstAgreement+"及"+secondAgreement;
		SpannableString spannableString = new SpannableString(agreement);
		switch(mPtdiv){
		case 1://活盈
			// Each span reads mUseCoupon and mTempNum when clicked, so the link carries the amount
			// entered at that moment.
			spannableString.setSpan(new MyClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					Intent mDetailIntent = new Intent(mParentActivity, WebViewActivity.class);
					mDetailIntent.putExtra("title", "协议");
					if(mUseCoupon){
						mDetailIntent.putExtra("url", "https://m.invest-app.example/self/agreement-hy.ljhtml?productId="+mProductId+"&amount="+mTempNum+"&coupons="+makeCoupondIdArray()+"&fromMode=a");
					}else{
						mDetailIntent.putExtra("url", "https://m.invest-app.example/self/agreement-hy.ljhtml?productId="+mProductId+"&amount="+mTempNum+"&fromMode=a");
					}
					startActivity(mDetailIntent);
				}
			}, 7, 7+firstAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new MyClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					Intent mDetailIntent = new Intent(mParentActivity, WebViewActivity.class);
					mDetailIntent.putExtra("title", "协议");
					if(mUseCoupon){
						mDetailIntent.putExtra("url", "https://m.invest-app.example/self/agreement-transfer.ljhtml?ptDiv="+mPtdiv+"&transferId="+mProductId+"&productId="+mProductId+"&amount="+mTempNum+"&couponId="+makeCoupondIdArray()+"&fromMode=a");
					}else{
						mDetailIntent.putExtra("url", "https://m.invest-app.example/self/agreement-transfer.ljhtml?ptDiv="+mPtdiv+"&transferId="+mProductId+"&productId="+mProductId+"&amount="+mTempNum+"&fromMode=a");
					}
					startActivity(mDetailIntent);
				}
			}, 7+firstAgreement.length()+1, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// LinkMovementMethod is what lets a ClickableSpan receive taps; a highlight colour of
			// 0 is transparent, so no colour flashes on press.
			mDebtProtocol.setText(spannableString);
			mDebtProtocol.setMovementMethod(LinkMovementMethod.getInstance());
			mDebtProtocol.setHighlightColor(0);
			break;
		case 2://活期
			spannableString.setSpan(new MyClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					Intent mDetailIntent = new Intent(mParentActivity, WebViewActivity.class);
					mDetailIntent.putExtra("title", "协议");
					if(mUseCoupon){
						// Here productId comes from mDebtProductId, while the other links pass
						// mProductId for both ids.
						mDetailIntent.putExtra("url", "https://m.invest-app.example/self/agreement-hq.ljhtml?ptDiv="+mPtdiv+"&transferId="+mProductId+"&productId="+mDebtProductId+"&amount="+mTempNum+"&couponId="+makeCoupondIdArray()+"&fromMode=a");
					}else{
						mDetailIntent.putExtra("url", "https://m.invest-app.example/self/agreement-hq.ljhtml?ptDiv="+mPtdiv+"&transferId="+mProductId+"&productId="+mDebtProductId+"&amount="+mTempNum+"&fromMode=a");
					}
					startActivity(mDetailIntent);
				}
			}, 7, 7+firstAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new MyClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					Intent mDetailIntent = new Intent(mParentActivity, WebViewActivity.class);
					mDetailIntent.putExtra("title", "协议");
					
					if(mUseCoupon){
						mDetailIntent.putExtra("url", "https://m.invest-app.example/self/agreement-transfer.ljhtml?ptDiv="+mPtdiv+"&transferId="+mProductId+"&productId="+mProductId+"&amount="+mTempNum+"&couponId="+makeCoupondIdArray()+"&fromMode=a");
					}else{
						mDetailIntent.putExtra("url", "https://m.invest-app.example/self/agreement-transfer.ljhtml?ptDiv="+mPtdiv+"&transferId="+mProductId+"&productId="+mProductId+"&amount="+mTempNum+"&fromMode=a");
					}
					startActivity(mDetailIntent);
				}
			}, 7+firstAgreement.length()+1, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mDebtProtocol.setText(spannableString);
			mDebtProtocol.setMovementMethod(LinkMovementMethod.getInstance());
			mDebtProtocol.setHighlightColor(0);
			break;
		case 6://大义融
			spannableString.setSpan(new MyClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					Intent mDetailIntent = new Intent(mParentActivity, WebViewActivity.class);
					mDetailIntent.putExtra("title", "协议");
					if(mUseCoupon){
						mDetailIntent.putExtra("url", "https://m.invest-app.example/self/agreement-dyrtransfer.ljhtml?ptDiv="+mPtdiv+"&transferId="+mProductId+"&productId="+mProductId+"&amount="+mTempNum+"&couponId="+makeCoupondIdArray()+"&fromMode=a");
					}else{
						mDetailIntent.putExtra("url", "https://m.invest-app.example/self/agreement-dyrtransfer.ljhtml?ptDiv="+mPtdiv+"&transferId="+mProductId+"&productId="+mProductId+"&amount="+mTempNum+"&fromMode=a");
					}
					startActivity(mDetailIntent);
				}
			}, 7, 7+firstAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new MyClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					Intent mDetailIntent = new Intent(mParentActivity, WebViewActivity.class);
					mDetailIntent.putExtra("title", "协议");
					if(mUseCoupon){
						mDetailIntent.putExtra("url", "https://m.invest-app.example/self/agreement-transfer-dyr.ljhtml?ptDiv="+mPtdiv+"&transferId="+mProductId+"&productId="+mProductId+"&amount="+mTempNum+"&couponId="+makeCoupondIdArray()+"&fromMode=a");
					}else{
						mDetailIntent.putExtra("url", "https://m.invest-app.example/self/agreement-transfer-dyr.ljhtml?ptDiv="+mPtdiv+"&transferId="+mProductId+"&productId="+mProductId+"&amount="+mTempNum+"&fromMode=a");
					}
					startActivity(mDetailIntent);
				}
			}, 7+firstAgreement.length()+1, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mDebtProtocol.setText(spannableString);
			mDebtProtocol.setMovementMethod(LinkMovementMethod.getInstance());
			mDebtProtocol.setHighlightColor(0);
			break;
		}

	}
	
	/**
	 * Makes everything after the 7-character prefix one link. The URL is chosen at click time from
	 * mPtdiv 1, 2, 5 or 6; any other value leaves it an empty string.
	 */
	private void formatNewProtocol(String protocol){
		String newAgreement = "我已阅读并同意"+protocol;
		SpannableString spannableString = new SpannableString(newAgreement);
		spannableString.setSpan(new MyClickableSpan(){

			@Override
			public void onClick(View widget) {
				Intent mDetailIntent = new Intent(mParentActivity, WebViewActivity.class);
				mDetailIntent.putExtra("title", "协议");
				String protocol_url = "";
				switch(mPtdiv){
				case 1:
					if(mUseCoupon){
						protocol_url = "https://m.invest-app.example/self/agreement-hy.ljhtml?productId="+mProductId+"&amount="+mTempNum+"&coupons="+makeCoupondIdArray()+"&fromMode=a";
					}else{
						protocol_url = "https://m.invest-app.example/self/agreement-hy.ljhtml?productId="+mProductId+"&amount="+mTempNum+"&fromMode=a";
					}
					break;
				case 2:
					if(mUseCoupon){
						protocol_url = "https://m.invest-app.example/self/agreement-hq.ljhtml?productId="+mProductId+"&amount="+mTempNum+"&coupons="+makeCoupondIdArray()+"&fromMode=a";
					}else{
						protocol_url = "https://m.invest-app.example/self/agreement-hq.ljhtml?productId="+mProductId+"&amount="+mTempNum+"&fromMode=a";
					}
					break;
				case 5:
					if(mUseCoupon){
						protocol_url = "https://m.invest-app.example/self/agreement-ylb.ljhtml?productId="+mProductId+"&amount="+mTempNum+"&coupons="+makeCoupondIdArray()+"&fromMode=a";
					}else{
						protocol_url = "https://m.invest-app.example/self/agreement-ylb.ljhtml?productId="+mProductId+"&amount="+mTempNum+"&fromMode=a";
					}
					break;
				case 6:
					if(mUseCoupon){
						protocol_url = "https://m.invest-app.example/self/agreement-dyr.ljhtml?productId="+mProductId+"&amount="+mTempNum+"&coupons="+makeCoupondIdArray()+"&fromMode=a";
					}else{
						protocol_url = "https://m.invest-app.example/self/agreement-dyr.ljhtml?productId="+mProductId+"&amount="+mTempNum+"&fromMode=a";
					}
					break;
				}
				Intent intent = new Intent(mParentActivity, WebViewActivity.class);
				intent.putExtra("url", protocol_url);
				intent.putExtra("title","协议");
				startActivity(intent);
			}
			
		}, 7, newAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mProtocolTv.setText(spannableString);  
		mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
		mProtocolTv.setHighlightColor(0);
	}
	
	/**
	 * Restores the checkbox drawable from bHasAgree, which outlives the view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(bHasAgree) {
			mProtocolCheckBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_protocol_checked));
		}else {
			mProtocolCheckBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_protocol_default));
		}
	}
	
	/**
	 * Posts the order with the reply going to OrderCallback. Type 2 sends the amount itself; other
	 * types send a count of units, truncated, so 2500 with a unit of 1000 gives 2.
	 */
	private void requestOrder(){
		mParams.clear();
		if(mProductType == 2){
			mParams.put("transferId", mProductId);
			mParams.put("productId", mDebtProductId);
			mParams.put("amount", String.valueOf(mTempNum));
		}else{
			mParams.put("productId", mProductId);
			mParams.put("orderCopies", String.valueOf((int)(mTempNum/mUnit)));//需要投资n份
			mParams.put("fromMode", MyConfig.getJsonData());
		}
		// Coupon ids are sent only while a selection is active.
		if(mUseCoupon){
			mParams.put("coupons", makeCoupondIdArray());
		}
		
		if(mProductType == 0){
			AnsynHttpUtilsRequest.requestByPost(mParentActivity, UNREGULARPRODUCT_ORDER_URL, mCallback2, 0, mParams, false, true);
		}else if(mProductType == 1){
			AnsynHttpUtilsRequest.requestByPost(mParentActivity, YLB_ORDER_URL, mCallback2, 0, mParams, false, true);
		}else if(mProductType == 2){
			AnsynHttpUtilsRequest.requestByPost(mParentActivity, DEBT_TRANSFER_ORDER_URL, mCallback2, 0, mParams, false, true);
		//大义融订单
		}else if(mProductType == 5){
			AnsynHttpUtilsRequest.requestByPost(mParentActivity, DYR_ORDER_URL_CREATE, mCallback2, 0, mParams, false, true);
		}
	}
	
	/**
	 * Joins the activity's last coupon list with commas, so [a, b, c] gives "a,b,c" and an empty
	 * list gives an empty string.
	 */
	private String makeCoupondIdArray(){
		StringBuffer couponIds = new StringBuffer();
			for(int i=0; i<mParentActivity.getLastCoupondList().size(); i++){
				if(i != mParentActivity.getLastCoupondList().size()-1){
					couponIds.append(mParentActivity.getLastCoupondList().get(i) + ",");
				}else{
					couponIds.append(mParentActivity.getLastCoupondList().get(i));
				}
			}
		return couponIds.toString();
	}
	
	/**
	 * Simple interest on a 360-day year: 10000 at 6 for 90 days gives 10000 × 0.06 × 90 / 360 =
	 * 150.0. It also overwrites mRate, mDays and mTempNum with its arguments.
	 */
	private double getDetrimentProfit(long detriment, double rate, int days){
		mRate = rate;
		mDays = days;
		mTempNum = detriment;
		mDetrimentProfit = mTempNum * (mRate / 100) * mDays / 360;
		return mDetrimentProfit;
	}
	
	/**
	 * Interest on the transfer plus the difference between amount and its scaled cost. For 1000 at
	 * 0.08 for 90 days with apply 950 and origin 1000: 20 + 1000 − 950 = 70. An origin amount of 0
	 * gives Infinity or NaN.
	 */
	private double getZQDetrimentProfit(double debttransfer, double originRate, int originDays, double originApplyAmount, double originAmount){
		mDetrimentProfit = debttransfer*originRate*originDays/360 + debttransfer - debttransfer*originApplyAmount/originAmount;
		return mDetrimentProfit;
	}
	
	/**
	 * Reads the summed coupon profit kept on the activity and caches it.
	 */
	private double getCouponProfit(){
		mCouponProfit = mParentActivity.getSumCoupondProfit();
		return mCouponProfit;
	}
	
	/**
	 * Type 2 uses the typed text, other types use mTempNum. It also writes the coupon profit
	 * label. For type 2 with empty text, the previous mSumProfit is only rounded again.
	 */
	private double getSumProfit(boolean isUseCoupon){
		if(mProductType == 2){//债权转让
			if(!mInvestAmount.getText().toString().equals("")){
				double investAmount = Double.valueOf(mInvestAmount.getText().toString());
				if(isUseCoupon){//使用优惠券
					mSumProfit = getZQDetrimentProfit(investAmount, mPrdAnnualYield, mPrdRemainderDays, mApplyAmount, mTransferDebt) + getCouponProfit();
					mCouponProfitValueTv.setText(mInvestFormat.format(getCouponProfit()).toString() + "元");
				}else{
					mSumProfit = getZQDetrimentProfit(investAmount, mPrdAnnualYield, mPrdRemainderDays, mApplyAmount, mTransferDebt);
					mCouponProfitValueTv.setText("0.00元");
				}
			}
		}else{
			if(isUseCoupon){//使用优惠券
				mSumProfit = getDetrimentProfit(mTempNum, mRate, mDays) + getCouponProfit();
				mCouponProfitValueTv.setText(mInvestFormat.format(getCouponProfit()).toString() + "元");
			}else{
				mSumProfit = getDetrimentProfit(mTempNum, mRate, mDays);
				mCouponProfitValueTv.setText("0.00元");
			}
		}
	    // BigDecimal(double) keeps the exact binary value, so 2.675 becomes 2.67 rather than 2.68.
	    mSumProfit = (new BigDecimal(mSumProfit).setScale(2,BigDecimal.ROUND_HALF_UP)).doubleValue();
		return mSumProfit;
	}
	
	/**
	 * Called on IME done and through mHideSoftInputListener. Out-of-range input is replaced, and
	 * the setText call runs the watcher, which recomputes the state. A value that is not a
	 * multiple of the unit only raises a warning.
	 */
	public void judgeValue(){
		String str = mInvestAmount.getText().toString();
		if(!str.equals("")){
			long value = Long.valueOf(str);
			if(mProductType == 0){
				// With start 1000, remainder 50000 and unit 100: 50 becomes 1000, 60000 becomes
				// 50000, and 1050 only warns.
				if(mProductRemains >= mStartInvest){
					if(value < mStartInvest){
						MyConfig.showMsg(mParentActivity, mParentActivity.getResources().getString(R.string.low_investment));
						mInvestAmount.setText(String.valueOf(mStartInvest));
					}else if(value > mProductRemains){
						MyConfig.showMsg(mParentActivity, mParentActivity.getResources().getString(R.string.large_investment));
						mInvestAmount.setText(String.valueOf(mProductRemains));
					}else if(mUnit != 0 && value%mUnit != 0){
						MyConfig.showMsg(mParentActivity, mParentActivity.getResources().getString(R.string.wrong_investment));
					}
				}else{//剩余可投金额小于起投金额
					if(value > mProductRemains){
						MyConfig.showMsg(mParentActivity, mParentActivity.getResources().getString(R.string.over_limit_investment));
						mInvestAmount.setText(String.valueOf(mProductRemains));
					}else if(value < mProductRemains){
						MyConfig.showMsg(mParentActivity, mParentActivity.getResources().getString(R.string.need_limit_investment));
						mInvestAmount.setText(String.valueOf(mProductRemains));
					}
				}
			}else{
				// Here a value below the start amount is reset to mUnit rather than to
				// mStartInvest.
				if(value < mStartInvest){
					MyConfig.showMsg(mParentActivity, mParentActivity.getResources().getString(R.string.low_investment));
					mInvestAmount.setText(String.valueOf(mUnit));
				}else if(value > mProductRemains){
					MyConfig.showMsg(mParentActivity, mParentActivity.getResources().getString(R.string.large_investment));
					mInvestAmount.setText(String.valueOf(mProductRemains));
				}else if(mUnit != 0 && value%mUnit != 0){
					MyConfig.showMsg(mParentActivity, mParentActivity.getResources().getString(R.string.wrong_investment));
				}
			}
		}
	}
	/**
	 * Stores the amount on the activity. If coupons were chosen and the stored amount differs, the
	 * choice is dropped first.
	 */
	private void hasChangedInvestMoney(String lastInvestMoney){
		if(mUseCoupon){//从上一页回来时优惠券是选中的状态
			if(mParentActivity.getLastInvestMoney() != Long.valueOf(lastInvestMoney)){//从上一页回来时投资金额有了改变则清空优惠券
				mNoCouponTv.setVisibility(View.GONE);
				mHasSelectedCoupond.setVisibility(View.GONE);
				mParentActivity.setHasChoose(false);
				mUseCoupon = false;
				mParentActivity.setLastInvestMoney(Long.valueOf(lastInvestMoney));
			}else{//从上一页回来时投资金额没有改变
				mParentActivity.setLastInvestMoney(Long.valueOf(lastInvestMoney));
			}
		}else{//从上一页回来时优惠券没有选中
			mParentActivity.setLastInvestMoney(Long.valueOf(lastInvestMoney));
		}
	}
	
	/**
	 * "是" opens AccountContractActivity; "否" hides zhezhao and finishes the host activity.
	 */
	public void showBackDialog(){
		ad = new AlertDialog(mParentActivity);
		ad.setMessage(getActivity().getResources().getString(R.string.tender_introduce));
		ad.setPositiveButton("是", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ad.dismiss();
				Intent intent =new Intent(mParentActivity,AccountContractActivity.class);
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
	 * 显示冻结金额提示
	 */
	private void showHasInvestDialog(String intervalHint) {
		AlertDialogWithOnekey al = new AlertDialogWithOnekey(getActivity());
		al.setMessage(intervalHint);
		al.setPositiveButton("我知道了", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				al.dismiss();
			}
		});
	}
	
	/**
	 * A SUCCESS reply with data posts USER_REMAINS one second later. Any other code posts
	 * NOT_BIND_CARD, and a transport failure posts TIME_OUT. org.json's get throws when the key is
	 * absent, so a reply without "data" is only logged.
	 */
	class BalanceCallback implements ObserverCallBack2 {

		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			try {
				JSONObject codeObject = new JSONObject(responseInfo.result);
				if(codeObject.getString("code").equals("SUCCESS")){
					if(codeObject.get("data") != null){
						Message msg = mHandler.obtainMessage();
						msg.what = USER_REMAINS;
						msg.obj = codeObject.getString("data");
						mHandler.sendMessageDelayed(msg, 1000);
					}
				}else {
					mHandler.sendEmptyMessage(NOT_BIND_CARD);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			mHandler.sendEmptyMessage(TIME_OUT);
			error.printStackTrace();
		}
	}
	
	/**
	 * SUCCESS and the five listed E codes are handled alike: the whole body goes through Gson into
	 * HyhqBean and its data is posted to INIT_HYHQ_DATA. Other codes post the server message as
	 * REQUEST_FAIL, and a null body is ignored.
	 */
	class UnregularInvestConfirmCallback implements ObserverCallBack2{

		@Override
		public void back(String data, int url) {
			
		}

		@Override
		public void onSuccess( ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			if(responseInfo.result != null){
				Log.i("Init hy&hq data :"+responseInfo.result);
				
			    try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if(codeObject.getString("code").equals("SUCCESS")){
						if(codeObject.get("data") != null){
							mBean = gson.fromJson(responseInfo.result, HyhqBean.class);
							Message msg = mHandler.obtainMessage();
							msg.what = INIT_HYHQ_DATA;
							msg.obj = mBean.getData();
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendEmptyMessage(NO_DATA);
						}
					}else if(codeObject.getString("code").equals("E0114") || codeObject.getString("code").equals("E0112") ||
							codeObject.getString("code").equals("E0111") || codeObject.getString("code").equals("E0085") ||
							codeObject.getString("code").equals("E0086") ){
						if(codeObject.get("data") != null){
							mBean = gson.fromJson(responseInfo.result, HyhqBean.class);
							Message msg = mHandler.obtainMessage();
							msg.what = INIT_HYHQ_DATA;
							msg.obj = mBean.getData();
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendEmptyMessage(NO_DATA);
						}
					}else{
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
		public void onFailure(HttpException error, String msg, int type) {
			error.printStackTrace();
			mHandler.sendEmptyMessage(TIME_OUT);
		}
		
	}
	
	/**
	 * SUCCESS with data posts the data string as MAKE_ORDER. E0113 and E0118 post REFRESH_DATA,
	 * and any other code posts REQUEST_FAIL with the server message.
	 */
	class OrderCallback implements ObserverCallBack2 {

		@Override
		public void back(String data, int url) {
			
		}

		@Override
		public void onSuccess( ResponseInfo<String> responseInfo, int type) {
			if(responseInfo.result !=  null){
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if(codeObject.getString("code").equals("SUCCESS")){
						if(codeObject.get("data") != null){
							Message msg = mHandler.obtainMessage();
							msg.what = MAKE_ORDER;
							msg.obj = codeObject.getString("data");
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendEmptyMessage(NO_DATA);
						}
					}else if(codeObject.getString("code").equals("E0113") || codeObject.getString("code").equals("E0118")){
						Message msg = mHandler.obtainMessage();
						msg.what = REFRESH_DATA;
						msg.obj = codeObject.getString("message");
						mHandler.sendMessage(msg);
					}else{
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
		public void onFailure(HttpException error, String msg, int type) {
			error.printStackTrace();
			mHandler.sendEmptyMessage(TIME_OUT);
		}
		
	}
	
	/**
	 * Keeps the amount state and the button states in step with the field, whether the text was
	 * typed or set by code.
	 */
	class MyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!s.toString().equals("")){
				if(mProductType == 2){
					double investAmount = Double.valueOf(s.toString());
					// Type 2 shows the scaled cost, so 500 with apply 950 and transfer 1000 gives
					// "￥475.00". Other types show the input itself, so "2000" gives "￥2,000.00".
					mInvestMoney.setText("￥" + mInvestFormat.format((mApplyAmount*investAmount/mTransferDebt)));
				}else{
					mInvestMoney.setText("￥" + mInvestFormat.format((Float.valueOf(s.toString()))));
				}
			}else {
				mInvestMoney.setText("￥" + mInvestFormat.format((Float.valueOf("0"))));
				mFutureAmount.setText("0.00元");
				mMinusBtn.setClickable(false);
				mMinusBtn.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A value of "0" disables confirm; any other value enables it only once the agreement
			// is ticked.
			if(!s.toString().equals("")){
				if(!s.toString().equals("0")){
					bHasValue = true;
					if(bHasAgree) {
						mConfirmBtn.setClickable(true);
						mConfirmBtn.setEnabled(true);
					}else {
						mConfirmBtn.setClickable(false);
						mConfirmBtn.setEnabled(false);
					}
				}else {
					bHasValue = false;
					mConfirmBtn.setClickable(false);
					mConfirmBtn.setEnabled(false);
				}
				// mNewestMoney keeps this value so the coupon button can tell whether the amount
				// changed since coupons were chosen.
				mTempNum = Long.valueOf(s.toString());
				mNewestMoney = mTempNum;
				//如果输入金额小于可投项目金额则“+”可点击
				Log.e("mProductRemains->"+mProductRemains+"mTempNum"+mTempNum);
				// Plus is enabled only below the remainder, and minus only above the start amount.
				if(mTempNum < mProductRemains){
					mPlusBtn.setClickable(true);
					mPlusBtn.setEnabled(true);
				}else{
					mPlusBtn.setClickable(false);
					mPlusBtn.setEnabled(false);
				}
				
				if(mTempNum > mStartInvest){
					mMinusBtn.setClickable(true);
					mMinusBtn.setEnabled(true);
				}else{
					mMinusBtn.setClickable(false);
					mMinusBtn.setEnabled(false);
				}
				
				//最新获取收益
				mSumProfit = getSumProfit(mUseCoupon);
				// getDetrimentProfit sets mTempNum again to the same value while computing the
				// coupon-free profit.
				mPureValue = getDetrimentProfit(mTempNum, mRate, mDays);
				mFutureAmount.setText(mInvestFormat.format(mSumProfit) + "元");
		        // Moves the cursor after the last digit, since setText from the buttons would
		        // otherwise leave it at the start.
		        if(s.length()>=1){
		        	Selection.setSelection(s, s.length());
		        }
			}else{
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
	 * Any non-zero count turns coupons on and stores the count; a count of 0 turns them off and
	 * leaves the old count.
	 */
	private MultiselectCoupondFragment.CoupondCountListener mCoupondCountListener = new MultiselectCoupondFragment.CoupondCountListener() {
		
		@Override
		public void getSelectedCouponds(int coupondCount) {
			if(coupondCount != 0){
				mUseCoupon = true;
				mSelectedCouponds = coupondCount;
			}else{
				mUseCoupon = false;
			}
		}
	};
	
	/**
	 * Handed to the activity when the coupon page opens; it validates the amount through
	 * judgeValue.
	 */
	public HideSoftInputListener mHideSoftInputListener = new HideSoftInputListener() {
		
		@Override
		public void hideSoftInputKeybroad() {
			judgeValue();
		}
	};
	
	public interface SelectedCouponListener{
		void getSpecCoupon(String couponId, String couponValue, int couponType,
				boolean useCoupon);
	}
	
	/**
	 * Implemented by mHideSoftInputListener and passed to the host through
	 * setHideSoftInputListener.
	 */
	public interface HideSoftInputListener{
		void hideSoftInputKeybroad();
	}
	
	public interface CalculateListener{
		void getProfitAndInvest(double value, String moneyValue);
	}
	
	/**
	 * Gives agreement links the account_certification colour with no underline. onClick is
	 * redeclared abstract, so each anonymous span must supply its own.
	 */
	abstract class MyClickableSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(getResources().getColor(R.color.account_certification));
			ds.setUnderlineText(false);
		}
		
		@Override
		public abstract void onClick(View widget);
		
	}

	/**
	 * xUtils binds this method as the click handler of each view id in the annotation; the switch
	 * then dispatches on the clicked view's id.
	 */
	@OnClick({2131296322, 2131296324, 2131297023, 2131296511, 2131296629, 2131296997, 2131296323, 2131297031,
		2131297034, 2131297007, 2131297016, 2131297015})
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_minus_button:
			// Steps down to the previous multiple of the unit. For 2500 with unit 1000: ceil(2.5)
			// = 3, then (3 − 1) × 1000 = 2000. For 1500 the result is 1000. The floor is mUnit,
			// not mStartInvest.
			if(mTempNum > mStartInvest){
				mPurchaseValue = (long) Math.ceil(mTempNum/1.0/mUnit);
				mTempNum = (mPurchaseValue-1)*mUnit;
				if(mTempNum <= mUnit){
					mTempNum = mUnit;
				}
			}else{//不大于起投金额时重置为起投金额并禁用减号按钮
				mTempNum = mStartInvest;
				mMinusBtn.setClickable(false);
				mMinusBtn.setEnabled(false);
				mInvestAmount.setHint(mHint);
			}
			// setText runs the watcher, which updates the buttons and the profit.
			mInvestAmount.setText(String.valueOf(mTempNum));
			break;
			
		case R.id.id_avaluable_amount:
			mInvestAmount.setCursorVisible(true);
			break;
			
		case R.id.id_plus_button:
			if(mTempNum < mStartInvest){//当前值比起投金额小
				if(mStartInvest < mProductRemains){//起投金额比可投金额小 则当前值变为起投金额
					mTempNum = mStartInvest;
				}else{//起投金额>=可投金额 则当前值变为可投金额
					mTempNum = mProductRemains;
				}
			}else {//大于等于起投金额
				// Steps up to the next multiple of the unit: 2500 with unit 1000 gives floor(2.5)
				// = 2, then 3000.
				if(mTempNum < mProductRemains){//小于可投金额时按步长递增
					mPurchaseValue = (long) Math.floor(mTempNum/1.0/mUnit);
					mTempNum = (mPurchaseValue+1)*mUnit;
				}else{//当前值>=可投金额
					mTempNum = mProductRemains;
				}
			}
			mMinusBtn.setClickable(true);
			mMinusBtn.setEnabled(true);
			mInvestAmount.setText(String.valueOf(mTempNum));//设置动态计算后的值
			break;
			
		case R.id.id_confirm_invest_btn:
			try {
				// Parses the shown balance with a default-locale DecimalFormat. Parsing stops at
				// the first character it can't read, so "1,234.56元" gives 1234.56. If parsing
				// fails, the previous value, initially 0, is kept.
				mUserRemainsValue = new DecimalFormat().parse(mAccountValue.getText().toString()).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// When the remainder allows the start amount, the checks are minimum, maximum, unit
			// multiple, then balance minus frozen. With balance 5000, frozen 1000 and amount 4500,
			// 4000 falls short. The % throws ArithmeticException when mUnit is 0.
			if(mProductRemains >= mStartInvest){
				if(mTempNum < mStartInvest){
					MyConfig.showMsg(mParentActivity, mParentActivity.getResources().getString(R.string.low_investment));
					break;
				}else if(mTempNum > mProductRemains){
					MyConfig.showMsg(mParentActivity, mParentActivity.getResources().getString(R.string.large_investment));
					break;
				}else if(mTempNum%mUnit != 0){
					MyConfig.showMsg(mParentActivity, mParentActivity.getResources().getString(R.string.wrong_investment));
					break;
				}else if(mUserRemainsValue - mFreezeRemainsValue < mTempNum) {//扣除冻结金额后余额不足
					MyConfig.showMsg(mParentActivity, "账户余额不足，请先充值");
					break;
				}
				requestOrder();
				break;
			}else if(mTempNum > mProductRemains){
				MyConfig.showMsg(mParentActivity, mParentActivity.getResources().getString(R.string.large_investment));
				break;
			}else if(mTempNum < mProductRemains){
				MyConfig.showMsg(mParentActivity, mParentActivity.getResources().getString(R.string.need_limit_investment));
				break;
			}else if(mUserRemainsValue < mProductRemains) {
				MyConfig.showMsg(mParentActivity, "账户余额不足，请先充值");
				break;
			}
			requestOrder();
			break;
			
		case R.id.back:
			mParentActivity.finish();
			break;
			
		case R.id.id_invest_match_layout:
			Intent intent = new Intent(mParentActivity,ProductDetail_ShowAssets_Activity.class);
			intent.putExtra("type", 2);
			intent.putExtra("is_from_detail", true);
			startActivity(intent);
			break;
			
		case R.id.id_check_protocol_layout:
			// Toggles agreement; confirm is enabled only when an amount is also held.
			if(bHasAgree) {
				bHasAgree = false;
				mProtocolCheckBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_protocol_default));
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
			}else {
				bHasAgree = true;
				mProtocolCheckBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_protocol_checked));
				if(bHasValue) {
					mConfirmBtn.setClickable(true);
					mConfirmBtn.setEnabled(true);
				}else {
					mConfirmBtn.setClickable(false);
					mConfirmBtn.setEnabled(false);
				}
			}
			break;
			
		case R.id.id_all_invest_btn:
			try {
				mUserRemainsValue = new DecimalFormat().parse(mAccountValue.getText().toString()).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Fills in the largest amount the balance and quota allow. For type 0 the start amount
			// is the threshold; other types use the unit instead.
			if(mProductType == 0){//定期 用剩余可投金额和剩余可投份数对比
				if(bIsNewerProduct){//新手标
					if(mUserRemainsValue >= mProductRemains){//账户余额大于可投金额
						if(mUserRemainsValue >= mProductRemains){//账户余额大于可投金额
							mTempNum = mProductRemains;
						}else{
							mTempNum = mProductRemains;
						}
						mInvestAmount.setText(String.valueOf(mTempNum)+"");
					}else{//账户余额小于可投金额
						if(mUserRemainsValue >= mStartInvest){//账户余额大于起投按张计算
							if(mUserRemainsValue >= mProductRemains){//账户余额大于可投金额
								mTempNum = mProductRemains;
							}else{//账户余额大于起投小于可投按步长计算
								int times = (int)(mUserRemainsValue/mUnit);
								mTempNum = times*mUnit;
							}
							mInvestAmount.setText(String.valueOf(mTempNum)+"");
						}else{
							MyConfig.showMsg(mParentActivity, "账户余额不足，请先充值");
						}
					}
				}else{
					if(mProductRemains >= mStartInvest){//可投项目剩余金额大于起投按张计算
						if(mUserRemainsValue >= mProductRemains){//账户余额大于可投金额
							mTempNum = mProductRemains;
							mInvestAmount.setText(String.valueOf(mTempNum )+"");
						}else{//账户余额小于可投金额
							if(mUserRemainsValue >= mStartInvest){//账户余额大于起投按张计算
								// Rounds the balance down to whole units: 3750.5 with unit 1000
								// gives 3 × 1000 = 3000.
								int times = (int)(mUserRemainsValue/mUnit);
								mTempNum = times*mUnit;
								mInvestAmount.setText(String.valueOf(mTempNum)+"");
							}else{//账户余额小于起投按张计算
								MyConfig.showMsg(mParentActivity, "账户余额不足，请先充值");
							}
						}
					}else{//可投项目剩余金额小于起投按张计算
						if(mUserRemainsValue >= mProductRemains){//账户余额大于可投金额
							mTempNum = mProductRemains;
							mInvestAmount.setText(String.valueOf(mTempNum)+"");
						}else{//账户余额小于可投金额
							MyConfig.showMsg(mParentActivity, "账户余额不足，请先充值");
						}
					}
				}
			}else{//非定期产品
				// This branch caps the amount at mLimit instead of the remainder once the balance
				// reaches it.
				if(bIsNewerProduct){
					if(mUserRemainsValue >= mProductRemains){//账户余额大于可投金额
						if(mUserRemainsValue >= mLimit){
							mTempNum = mLimit;
						}else{
							mTempNum = mProductRemains;
						}
						mInvestAmount.setText(String.valueOf(mTempNum) + "");
					}else{//账户余额小于可投金额
						if(mUserRemainsValue >= mUnit){//账户余额不小于步长
							if(mUserRemainsValue >= mLimit){
								mTempNum = mLimit;
							}else{
								int times = (int)(mUserRemainsValue/mUnit);
								mTempNum = times*mUnit;
							}
							mInvestAmount.setText(String.valueOf(mTempNum) + "");
						}else{
							MyConfig.showMsg(mParentActivity, "账户余额不足，请先充值");
						}
					}
				}else{
					if(mUserRemainsValue >= mProductRemains){//账户余额大于可投金额
						mTempNum = mProductRemains;
						mInvestAmount.setText(String.valueOf(mTempNum) + "");
					}else{//账户余额小于可投金额
						if(mUserRemainsValue>=mUnit){//账户余额不小于步长
							int times = (int)(mUserRemainsValue/mUnit);
							mTempNum = times*mUnit;
							mInvestAmount.setText(String.valueOf(mTempNum) + "");
						}else{
							MyConfig.showMsg(mParentActivity, "账户余额不足，请先充值");
						}
					}
				}
			}
			
			break;
			
		case R.id.id_freeze_remains_btn:
			showHasInvestDialog(mFreezeHint);
			break;
			
		case R.id.id_recharge_btn:
			try {
				mUserRemainsValue = new DecimalFormat().parse(mAccountValue.getText().toString()).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Intent in = new Intent(getActivity(), UserInfo_Detail_Activity.class);
			in.putExtra("FragmentKey", 5);
			// A zero parsed balance sends "0.00"; otherwise the raw balance string goes along with
			// the FragmentKey and fromPay extras.
			if(mUserRemainsValue == 0){
				in.putExtra("remains", "0.00");
			}else{
				in.putExtra("remains", mUserAccountValue);
			}
			in.putExtra("fromPay", true);
			startActivity(in);
			break;
			
		// Passes profit, amount, ids and type to the coupon fragment. The profit is last set by
		// getDetrimentProfit or getZQDetrimentProfit.
		case R.id.id_view_couponds:
			Bundle bundle = new Bundle();
			bundle.putDouble("Detriment_Profit", mDetrimentProfit);
			bundle.putLong("Invest_Amount", mTempNum);
			bundle.putString("Product_Id", mProductId);
			if(mDebtProductId != null){
				bundle.putString("Debt_Product_Id", mDebtProductId);
			}
			bundle.putInt("Product_Type",mProductType);
			mEnterCoupondMoney = mParentActivity.getLastInvestMoney();
			// If the amount differs from the one recorded on the activity, the old coupon choice
			// is dropped and the profit recomputed before it is bundled.
			if(mEnterCoupondMoney != mNewestMoney){
				mNoCouponTv.setVisibility(View.GONE);
				mHasSelectedCoupond.setVisibility(View.GONE);
				mParentActivity.setHasChoose(false);
				mUseCoupon = false;
				mSumProfit = getSumProfit(mUseCoupon);
			}
			/*
			 * 总预期收益
			 */
			bundle.putDouble("Sum_Profit",mSumProfit);
			mParentActivity.setHideSoftInputListener(mHideSoftInputListener);
			mMultiCoupondFragment.setArguments(bundle);
			// Added to the back stack, so Back returns to this fragment and runs onStart again,
			// which fetches fresh data.
			mTransaction.replace(R.id.container, mMultiCoupondFragment);
			mTransaction.addToBackStack(null).commit();
			break;
		}
		
	}

}
