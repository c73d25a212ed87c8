/*
 * Runs the investment-entry screen for one product: the user picks an amount, accepts the
 * agreement and submits an order. onStart calls requestData and onResume calls getUserBalance;
 * their callbacks parse the JSON replies on the HTTP side and post message codes to mHandler,
 * which updates the views on the main thread. initData must run before any amount handling,
 * because mUnit, mLimit and mRate start at zero. The plus, minus and full-amount buttons and typed
 * input all end in MyTextWatcher.afterTextChanged, which keeps mTempNum, the button states and the
 * expected earnings in step. A confirmed order goes through requestOrder and MakeOrderCallback,
 * and on success a PayFragment replaces this one.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.JrcInvestBean;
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

public class RegularInvestFragment extends Fragment implements View.OnClickListener{

	private View mView;
	/**
	 * Set in onAttach by a cast, so the host activity must be a ConfirmInvestActivity; every
	 * request, message and dialog here uses it.
	 */
	private ConfirmInvestActivity mActivity;

	@ViewInject(R.id.title_text)
	private TextView		   mTitle;		
	@ViewInject(R.id.back)
	private ImageButton		   mBackBtn;				//后退
	@ViewInject(R.id.id_remains_money)
	private TextView mRemains;			 	 			//产品剩余额度
	@ViewInject(R.id.id_invest_match_layout)		
	private RelativeLayout     mInvestMatchLayout;		//投资匹配结果
	@ViewInject(R.id.id_minus_button)
	private ImageButton        mMinusBtn;				//减
	@ViewInject(R.id.id_avaluable_amount)
	private EditText		   mInvestAmount;			//投资金额（可输入）
	@ViewInject(R.id.id_plus_button)
	private ImageButton        mPlusButton;				//加
	@ViewInject(R.id.id_buy_amount_notice)
	private TextView		   mInvestAmountNotice;		//投资金额提示
	@ViewInject(R.id.id_check_protocol_layout)
	private RelativeLayout	   mProtocolLayout;			
	@ViewInject(R.id.id_check_protocol_btn)
	private ImageView		   mProtocolCheckBtn;		//同意协议勾选框
	@ViewInject(R.id.id_invest_protocol)
	private TextView		   mProtocolTv;				//投资协议
	@ViewInject(R.id.id_confirm_investment)
	private TextView 		   mInvestMoney;			//投资金额
	@ViewInject(R.id.id_future_money)
	private TextView mFutureAmount;						//预期收益
	@ViewInject(R.id.id_account_value)
	private TextView mAccountValue;						//账户金额
	@ViewInject(R.id.id_recharge_btn)
	private TextView		   mRechargeBtn;			//充值按钮
	@ViewInject(R.id.id_confirm_invest_btn)
	private Button			   mConfirmBtn;				//确认投资按钮
	@ViewInject(R.id.id_freeze_remains_btn)
	private Button			   mFreezeMoneyBtn;			//冻结投资款
	@ViewInject(R.id.zhezhaoview)
	View zhezhao;   //遮罩层
	
	/**
	 * Shared by requestData and requestOrder. requestOrder clears it but requestData does not, so
	 * a product request made after an order attempt also carries orderCopies and fromMode.
	 */
	private Map<String, String> mParams;				//参数
	/**
	 * No decimals shown, e.g. 1234567 becomes "1,234,567".
	 */
	private DecimalFormat mDecimalFormat;				//格式化（千位逗号）
	/**
	 * Always two decimals with at least one integer digit, e.g. 1000 becomes "1,000.00" and 0.5
	 * becomes "0.50".
	 */
	private DecimalFormat mInvestFormat;				//格式化（保留两位小数）
	private MyTextWatcher mTextWatcher;					
	private FragmentTransaction mTransaction;
	
	/**
	 * The "what" codes that the callbacks post to mHandler, so that all view changes happen on the
	 * main thread.
	 */
	private static final int INIT_JRC_DATA = 0;
	private static final int NO_DATA = 1;
	private static final int REQUEST_FAIL = 2;
	private static final int TIME_OUT = 3;
	private static final int MAKE_ORDER = 4;
	private static final int REFRESH_DATA = 5;
	private static final int USER_REMAINS = 6;
	private static final int NOT_BIND_CARD = 7;
	
	private static final String JRC_PRODUCT_URL = "/jrc-order/amount.lahtml";
	private static final String JRC_ORDER_URL = "/jrc-order/create.lahtml";
	private static final String USER_BANLANCE = "/self/balance.lahtml";
	private JrcInvestBean mJrcInvestBean;
	private String mProductId = "";						//产品ID
	private JrcInvestBean.Data mData;						//产品信息数据
	private String mRemainder;							//产品剩余可投余额
	private long mUnit;									//起购金额
	private long mLimit;								//限购金额
	/**
	 * Current amount as a whole number. afterTextChanged resets it from the input text, and it is
	 * 0 when the input is empty.
	 */
	private long mTempNum = 0;							//临时变量
	private double mFutureMoney;						//预期收益
	private double mUserRemainsValue;					//账户余额（可用于做判断，防止输入大于产品余额的投资金额）
	private double mRate;								//年化收益率
	private String mPhone;								//电话
	private String mHint;								//提示
	private String mFreezeHint;							//冻结部分接口提示
	private String mAutoSign; // 是否自动签约了
	/**
	 * Number of whole units (multiples of mUnit) used by the plus and minus steps.
	 */
	private long mPurchaseValue; //投资份数
	/**
	 * Together with bHasValue it gates mConfirmBtn, which is enabled only when both are true.
	 */
	private boolean bHasAgree = false;					//是否同意投资协议
	private boolean bHasValue = false;					//是否有金额
	private String mUserAccountValue;					//账户金额
	private long mProductRemains; 						//产品余额
	/**
	 * Subtracted from the parsed balance in the confirm check; it keeps its last value whenever
	 * refunding is absent.
	 */
	private double mFreezeRemainsValue = 0d;			//冻结金额 
	private AlertDialog ad;
	private RegularInvestFragment.JRCConfirmInvestCallback mCallback;
	private RegularInvestFragment.MakeOrderCallback mCallback2;
	private RegularInvestFragment.BalanceCallback mCallback4;
	
	/**
	 * new Handler() binds to the Looper of the thread that builds the fragment, so the posted
	 * messages are handled there.
	 */
	private Handler mHandler =  new Handler(){
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case INIT_JRC_DATA: 								    //初始化界面
				mData = (JrcInvestBean.Data) msg.obj;
				initData();
				// mAutoSign is set inside initData, so this check has to follow that call; "0"
				// opens the signing dialog.
				if (mAutoSign != null && mAutoSign.equals("0")) {
					showBackDialog();
				}
				break;
			case NO_DATA:
				break;
			case REQUEST_FAIL: 							
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			case TIME_OUT: 
				MyConfig.showMsg(mActivity, mActivity.getResources().getString(R.string.server_error));
				break;
			case MAKE_ORDER: 									    //创建订单成功，打开支付页面
				// The order data string from MakeOrderCallback is handed to the payment fragment,
				// which replaces this one in R.id.container.
				Fragment f = new PayFragment(PayFragment.JINRICHENG_PAY, msg.obj.toString(),"0");
				mTransaction = mActivity.getSupportFragmentManager().beginTransaction();
				mTransaction.replace(R.id.container, f).commit();
				break;
			case REFRESH_DATA:
				// Clearing the text triggers MyTextWatcher, which sets mTempNum back to 0; the
				// product data and balance are then fetched again.
				mFutureMoney = 0;
				mInvestAmount.setText("");
				requestData();
				getUserBalance();
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			case USER_REMAINS:
				mUserAccountValue = (String) msg.obj;
				// A balance of "0" or the text "null" is shown as "0.00元"; any other string is
				// shown as sent, with the 元 suffix.
				if(!mUserAccountValue.equals("0") && mUserAccountValue != null && !mUserAccountValue.equals("null")){
					mAccountValue.setText(mUserAccountValue+"元");
				}else{
					mAccountValue.setText("0.00元");
				}
				break;
			case NOT_BIND_CARD:
				mAccountValue.setText("0.00元");
				break;
			}
		}
	
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.regular_confirm_invest_layout, null);
		ConfirmInvestActivity.isPayFragmentShow = false;
		// Must run before initView, which reads the injected views and attaches listeners to them.
		ViewUtils.inject(this, mView);
		if(getArguments()!=null){
			mProductId =  getArguments().getString("proId");
		}
		mCallback4 = new RegularInvestFragment.BalanceCallback();
		initView();
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (ConfirmInvestActivity) activity;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The product data is fetched on every start. The balance is fetched in onResume, so
		// returning from the recharge screen shows a fresh value.
		requestData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getUserBalance();
	}
	
	private void initView(){
		mParams = new HashMap<String, String>();
		mCallback = new JRCConfirmInvestCallback();
		mCallback2 = new MakeOrderCallback();
		mTextWatcher = new MyTextWatcher();
		mDecimalFormat = new DecimalFormat("###,###,###");
		mInvestFormat = new DecimalFormat("###,###,##0.00");
		mInvestAmount.addTextChangedListener(mTextWatcher);
		// On first creation mTempNum is 0, so minus and confirm start disabled until an amount is
		// entered.
		if(mTempNum==0){
			bHasValue = false;
			mMinusBtn.setClickable(false);
			mMinusBtn.setEnabled(false);
			mConfirmBtn.setClickable(false);
			mConfirmBtn.setEnabled(false);
		}
		mInvestAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Range checks run only on the keyboard's Done action. Returning false lets the
				// editor still do its default Done handling.
				if (actionId == EditorInfo.IME_ACTION_DONE)
					judgeValue();
				return false;
			}
		});
	}
	
	//获取用户余额
	private void getUserBalance(){
		AnsynHttpUtilsRequest.requestByGet(mActivity, USER_BANLANCE, mCallback4, 0, null, false, true);
	}
	
	
	/*
	 * 进入确认投资界面 拿到数据
	 */
	private void requestData(){
		// getString returns null when "proId" is missing, so the map keeps no productId in that
		// case.
		if(mProductId != null)
			mParams.put("productId", mProductId);
		AnsynHttpUtilsRequest.requestByGet(mActivity, JRC_PRODUCT_URL, mCallback, 0, mParams, false, true);
	}
	
	/**
	 * 提交投资
	 */
	private void requestOrder(){
		mParams.clear();
		mParams.put("productId", mProductId);
		// Integer division gives the number of units, e.g. 3000/1000 sends "3". The confirm checks
		// have already ensured the amount is a multiple of mUnit.
		mParams.put("orderCopies", String.valueOf((int)(mTempNum/mUnit)));
		Log.i("=====>>"+MyConfig.getJsonData());
		mParams.put("fromMode", MyConfig.getJsonData());
		AnsynHttpUtilsRequest.requestByPost(mActivity, JRC_ORDER_URL, mCallback2, 0, mParams, false, true);
	}
	
	/*
	 * 判断输入框的值是否超出限额
	 */
	public void judgeValue(){
		String str = mInvestAmount.getText().toString();
		if(!str.equals("")){
			// Example with unit 100 and limit 5000: 50 is reset to 100, 6000 is reset to 5000, and
			// 250 only shows a warning and is kept. Each setText goes back through MyTextWatcher.
			long value = Long.valueOf(str);
			if(value<mUnit){
				MyConfig.showMsg(mActivity, mActivity.getResources().getString(R.string.low_investment));
				mInvestAmount.setText(String.valueOf(mUnit));
			}else if(value>mLimit){
				MyConfig.showMsg(mActivity, mActivity.getResources().getString(R.string.large_investment));
				mInvestAmount.setText(String.valueOf(mLimit));
			}else if(value%mUnit!=0){
				MyConfig.showMsg(mActivity, mActivity.getResources().getString(R.string.wrong_investment));
			}
		}
	}
	
    /*
     * 初始化界面数据
     */
	private void initData(){
		mRemainder = mDecimalFormat.format(mData.getRemainder());
		mTitle.setText("投资");  
		// With nothing left to invest, the plus button and typing are both turned off.
		if(Long.valueOf(mData.getRemainder())==0){
			mPlusButton.setClickable(false);
			mPlusButton.setEnabled(false);
			mInvestAmount.setFocusable(false);
		}else{
			mPlusButton.setClickable(true);
			mPlusButton.setEnabled(true);
			mInvestAmount.setFocusable(true);
		}
		mProtocolTv.setText("《"+mData.getAgreementName()+"》");
		mRemains.setText(mRemainder+mActivity.getResources().getString(R.string.rmb));
		mInvestAmountNotice.setText(mData.getMemo());
		mAutoSign = mData.getIsAutoSign();
		mRate = mData.getRate();
		mUnit = mData.getUnit();
		mLimit = mData.getLimit();
		mProductRemains = Long.valueOf(mData.getRemainder());
		// The limit_amount string is filled with the limit in thousands format and used as the
		// input hint; the minus button restores it.
		mHint = String.format(mActivity.getResources().getString(R.string.limit_amount), mDecimalFormat.format(mLimit));
		mInvestAmount.setHint(mHint);
		// A non-zero refunding amount is held back in the confirm check, and the freeze button is
		// shown with the product's interval text as its dialog message.
		if(mData.getRefunding()!=null && Double.valueOf(mData.getRefunding())!=0d){
			mFreezeRemainsValue = Double.valueOf(mData.getRefunding());
			mFreezeMoneyBtn.setVisibility(View.VISIBLE);
			mFreezeHint = mData.getInterval();
		}else{
			mFreezeMoneyBtn.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 计算预期收益
	 */
	private void calculateMoney(){
		// One day's share of the annual yield: amount × rate% ÷ 365. For example, 10000 at rate
		// 3.65 gives 10000 × 0.0365 ÷ 365 = 1.00, rounded half-up to two decimals.
		mFutureMoney = ((double)mTempNum * (mRate/100))/365;
		mFutureMoney = new BigDecimal(mFutureMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入
	}
	
	private void showHasInvestDialog(String hint) {
		// Builds a one-button dialog with the given text; the button only dismisses it.
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(getActivity());
		al.setMessage(hint);
		al.setPositiveButton("我知道了", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				al.dismiss();
			}
		});
		
	}
	
	//是否签约弹出的显示
	public void showBackDialog(){
		// Kept in a field so both button listeners can dismiss it. "是" opens
		// AccountContractActivity, and "否" hides the mask and closes the activity.
		ad=new AlertDialog(mActivity);
		ad.setMessage(getActivity().getResources().getString(R.string.tender_introduce) );
        ad.setPositiveButton("是", new View.OnClickListener() {  
            @Override  
            public void onClick(View arg0) {
                ad.dismiss();
         		Intent intent = new Intent(mActivity,AccountContractActivity.class);
        	 	startActivity(intent);          	
            }  
        });  
        ad.setNegativeButton("否", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                ad.dismiss();
                zhezhao.setVisibility(View.GONE);
                mActivity.finish();
				
			}

		});
	}
    /*
     * 监听
     */
	@Override
	@OnClick({R.id.id_minus_button,R.id.id_plus_button,R.id.id_avaluable_amount,R.id.back,R.id.id_confirm_invest_btn,R.id.id_invest_match_layout,R.id.id_all_invest_btn,R.id.id_recharge_btn,R.id.id_check_protocol_layout,R.id.id_invest_protocol,R.id.id_freeze_remains_btn})
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_minus_button:
				// Steps down one unit from the ceiling. With unit 100: 250 gives ceil(2.5) = 3,
				// then (3−1) × 100 = 200, and 300 also gives 200. The result is never below mUnit,
				// and at or below mUnit the minus button is disabled.
				if(mTempNum > mUnit){
					//计算购买的份数
					mPurchaseValue = (long) Math.ceil(mTempNum/1d/mUnit);
					mTempNum = (mPurchaseValue-1)*mUnit;
					if(mTempNum<=mUnit){							//判断起购金额
						mTempNum = mUnit;
					}
				}else{
					mTempNum = mUnit;
					mMinusBtn.setClickable(false);
					mMinusBtn.setEnabled(false);
					mInvestAmount.setHint(mHint);
				}
				// Goes through MyTextWatcher, which reads mTempNum back from the text and
				// recomputes the earnings.
				mInvestAmount.setText(String.valueOf(mTempNum));
			break;
		case R.id.id_avaluable_amount:
			mInvestAmount.setCursorVisible(true);
			break;
		case R.id.id_plus_button:
				if(mTempNum < mLimit){
					// mTempNum/mUnit is already long division, so 250 with unit 100 gives 2 and
					// then 300. At or above mLimit the value is set to mLimit.
					mPurchaseValue = (long) Math.floor(mTempNum/mUnit);
					mTempNum = (mPurchaseValue+1)*mUnit;
				}else{
					mTempNum = mLimit;
				}
				mMinusBtn.setClickable(true);
				mMinusBtn.setEnabled(true);
				mInvestAmount.setText(String.valueOf(mTempNum));
			break;
		case R.id.id_confirm_invest_btn:
			try {
				// DecimalFormat.parse reads the leading number and ignores the rest, so
				// "1,234.50元" gives 1234.5. If parsing fails, the previous value is kept.
				mUserRemainsValue = new DecimalFormat().parse(mAccountValue.getText().toString()).doubleValue();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// Checks run in order: minimum, limit, multiple of unit, then balance minus frozen
			// amount. Example: balance 1000, frozen 200 and amount 900 give 800 < 900, so a
			// recharge message is shown instead of an order.
			if(mTempNum < mUnit){
				MyConfig.showMsg(mActivity, mActivity.getResources().getString(R.string.low_investment));
				break;
			}else if(mTempNum > mLimit){
				MyConfig.showMsg(mActivity, mActivity.getResources().getString(R.string.large_investment));
				break;
			}else if(mTempNum%mUnit != 0){
				MyConfig.showMsg(mActivity, mActivity.getResources().getString(R.string.wrong_investment));
				break;
			}else if(mUserRemainsValue-mFreezeRemainsValue < mTempNum){
				MyConfig.showMsg(mActivity, "账户余额不足，请先充值");
				break;
			}else{
				requestOrder();
				break;
			}
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.id_invest_match_layout:
			Intent intent = new Intent(mActivity, ProductDetail_ShowAssets_Activity.class);
			intent.putExtra("type", 1);
			intent.putExtra("is_from_detail", true);
			startActivity(intent);
			break;
			//全额投资
		case R.id.id_all_invest_btn:
			try {
				mUserRemainsValue = new DecimalFormat().parse(mAccountValue.getText().toString()).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Invests the whole product remainder if the balance covers it. Otherwise it uses the
			// largest multiple of the unit the balance allows, e.g. balance 2550 with unit 1000
			// gives 2 × 1000 = 2000.
			if(mUserRemainsValue>=mProductRemains){
				mTempNum = mProductRemains;
				mInvestAmount.setText(mTempNum+"");
			}else if(mUserRemainsValue<mProductRemains&&mUserRemainsValue>=mUnit){
				int temp = (int) (mUserRemainsValue/mUnit);
				mTempNum = mUnit*temp;
				mInvestAmount.setText(mTempNum+"");
			}else{
				MyConfig.showMsg(mActivity, "账户余额不足，请先充值");
			}
			break;
		case R.id.id_freeze_remains_btn:
			showHasInvestDialog(mFreezeHint);
			break;
		case R.id.id_recharge_btn:              //充值
				try {
					mUserRemainsValue = new DecimalFormat().parse(mAccountValue.getText().toString()).doubleValue();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Intent intent2 = new Intent(getActivity(),UserInfo_Detail_Activity.class);
				intent2.putExtra("FragmentKey",5);
				// Sends "0.00" when the parsed balance is zero and otherwise the raw balance
				// string last received.
				if (mUserRemainsValue==0) {
					intent2.putExtra("remains", "0.00");
				}else{
					intent2.putExtra("remains", mUserAccountValue);	
				}
				intent2.putExtra("fromPay", true);
				startActivity(intent2);
			break;
		case R.id.id_check_protocol_layout:
			 // Toggles agreement. Unchecking always disables confirm, and checking enables it only
			 // if an amount is present.
			 if(bHasAgree){
				 bHasAgree = false;
				 mProtocolCheckBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_protocol_default));
				 mConfirmBtn.setClickable(false);
				 mConfirmBtn.setEnabled(false);
			 }else{
				 bHasAgree = true;
				 mProtocolCheckBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_protocol_checked));
				 if(bHasValue){
					 mConfirmBtn.setClickable(true);
					 mConfirmBtn.setEnabled(true);
				 }else{
					 mConfirmBtn.setClickable(false);
					 mConfirmBtn.setEnabled(false);
				 }
			}
		break;
		case R.id.id_invest_protocol:
			// The agreement page gets the product id and current amount as query parameters and
			// opens in WebViewActivity.
			String protocol_url = "https://m.invest-app.example/self/agreement-jrc.ljhtml?"+"productId="+mProductId+"&amount="+mTempNum+"&fromMode="+"a" ;
			Intent intent3=new Intent(mActivity, WebViewActivity.class);
			intent3.putExtra("url", protocol_url);
			intent3.putExtra("title", "协议");
			startActivity(intent3);
			break;
		}
	}
	
	
	
	/*
	 * 当前界面数据请求的回调
	 */
	class JRCConfirmInvestCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson=new Gson();
			Log.e("JRC->" + (String) responseInfo.result);
			if(responseInfo.result != null){
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					// Any reply with non-null data initialises the screen, even when the code is
					// not SUCCESS. A non-SUCCESS reply without data shows its message, and SUCCESS
					// without data posts NO_DATA, which does nothing.
					if(codeObject.getString("code").equals("SUCCESS")){
						if(!codeObject.isNull("data")){
							mJrcInvestBean = gson.fromJson(responseInfo.result, JrcInvestBean.class); 
							Message msg = mHandler.obtainMessage();
							msg.what = INIT_JRC_DATA;
							msg.obj = mJrcInvestBean.getData();
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendEmptyMessage(NO_DATA);
						}
					}else{
						if(!codeObject.isNull("data")){
							mJrcInvestBean = gson.fromJson(responseInfo.result, JrcInvestBean.class); 
							Message msg = mHandler.obtainMessage();
							msg.what = INIT_JRC_DATA;
							msg.obj = mJrcInvestBean.getData();
							mHandler.sendMessage(msg);
						}else{
							Message msg = mHandler.obtainMessage();
							msg.what = REQUEST_FAIL;
							msg.obj = codeObject.getString("message");
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					// A malformed body or a missing "code" key ends up here and only prints the
					// trace, so the screen stays unchanged.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			error.printStackTrace();
			// Every transport failure shows the generic server_error text.
			mHandler.sendEmptyMessage(TIME_OUT);
		}

		@Override
		public void back(String data, int url) {

		}
		
	}
	
	/*
	 * 创建订单请求的回调
	 */
	class MakeOrderCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if(responseInfo.result != null){
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					// SUCCESS leads to the payment page, "E0113" resets the amount and refetches
					// with the server's message shown, and any other code shows its message.
					// org.json get throws when "data" is absent, so that case lands in the catch.
					if(codeObject.getString("code").equals("SUCCESS")){
						if(codeObject.get("data")!=null){
							Message msg = mHandler.obtainMessage();
							msg.what = MAKE_ORDER;
							msg.obj = codeObject.getString("data");
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendEmptyMessage(NO_DATA);
						}
					}else if(codeObject.getString("code").equals("E0113")){ 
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

		@Override
		public void back(String data, int url) {

		}
		
	}
	
	/**
	 * 用户余额请求的回调
	 */
	class BalanceCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			try {
				// A non-SUCCESS code sets the account text to "0.00元" through NOT_BIND_CARD.
				JSONObject codeObject = new JSONObject(responseInfo.result);
				if(codeObject.getString("code").equals("SUCCESS")){
					if(codeObject.get("data") != null){
						Message msg = mHandler.obtainMessage();
						msg.what = USER_REMAINS;
						msg.obj = codeObject.getString("data");
						// The balance text is updated one second after the reply arrives.
						mHandler.sendMessageDelayed(msg, 1000);
					}
				}
				else{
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
		
		@Override
		public void back(String data, int url) {
			
		}
		
	}
	
	/*
	 * 监听 投资金额的改变
	 */
	class MyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// Shows the typed amount as currency, e.g. "2500" becomes "￥2,500.00". An empty field
			// shows ￥0.00 and zero earnings.
			if(!s.toString().equals("")){
				mInvestMoney.setText("￥"+mInvestFormat.format(Float.valueOf(s.toString())));
			}else{
				mInvestMoney.setText("￥"+mInvestFormat.format(Float.valueOf("0")));
				mFutureAmount.setText("0.00元");
				mMinusBtn.setClickable(false);
				mMinusBtn.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// This is where all amount changes meet. "0" counts as no value, plus stays enabled
			// only below mLimit, and minus stays enabled only above mUnit.
			if(!s.toString().equals("")){
				if(!s.toString().equals("0")){
					bHasValue = true;
					if(bHasAgree){
						mConfirmBtn.setClickable(true);
						mConfirmBtn.setEnabled(true);
					}else{
						mConfirmBtn.setClickable(false);
						mConfirmBtn.setEnabled(false);
					}
				}else{
					bHasValue = false;
					mConfirmBtn.setClickable(false);
					mConfirmBtn.setEnabled(false);
				}
				mTempNum=Long.valueOf(s.toString());
				if(mTempNum < mLimit){
					mPlusButton.setClickable(true);
					mPlusButton.setEnabled(true);
				}else{
					mPlusButton.setClickable(false);
					mPlusButton.setEnabled(false);
				}
				if(mTempNum>mUnit){
					mMinusBtn.setClickable(true);
					mMinusBtn.setEnabled(true);
				}else{
					mMinusBtn.setClickable(false);
					mMinusBtn.setEnabled(false);
				}
				calculateMoney();
				mFutureAmount.setText(mInvestFormat.format(mFutureMoney)+"元");	
				// Moves the cursor to the end, so text set by the buttons leaves the caret after
				// the last digit.
				int index = s.length();
				if(index>=1)  
					Selection.setSelection(s,index);
			}else{
				// An empty field disables confirm, re-enables plus and sets mTempNum to 0, so the
				// next plus step starts from 0 and gives one unit.
				bHasValue = false;
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
				mPlusButton.setClickable(true);
				mPlusButton.setEnabled(true);
				mTempNum = 0;
			}
		}
	}
}
