/*
 * Runs the account top-up screen for a user with a bound bank card. On each start, requestData
 * fetches recharge info. InitCallback parses it and posts INIT_DATA, which fills the card panel
 * and then asks BalanceCallback for the balance. The send-SMS button stores the returned smsSeq
 * and starts a 60-second countdown. The next button posts amount, smsSeq and code to
 * USER_RECHARGE_URL, and CPAuthInitCallback either finishes the activity or shows the server
 * message. Callbacks share state with the UI through fields (isBoundCard, isUseful, mErrorMessage,
 * smsSeq, mPhoneNum) and through Messages sent to mSetCashHandler.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbedor.authplugin.activity.Initialize;
import com.valbedor.authplugin.util.Utils;
import com.google.gson.Gson;
import com.fentelor.bean.CPAuthBean;
import com.fentelor.bean.SetCashBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.BoundCardActivity;
import com.fentelor.lc.activity.TransferAccountActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.CodeTimeCountUtil;
import com.fentelor.lc.util.GridPasswordView;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo_SetCash_Fragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Values for Message.what: each callback picks one and mSetCashHandler.handleMessage switches
	 * on it to update the views.
	 */
	private static final int INIT_DATA = 0;
	private static final int NO_BIND_CARD = 1;
	private static final int NO_DATA =  3;
	private static final int REQUEST_FAIL = 4;
	private static final int TIME_OUT = 5;
	private static final int INIT_AUTH = 6;
	private static final int RECHARGE_RESULT_SUCCESS = 7;
	private static final int USER_REMAINS = 8;
	private static final int NOT_BIND_CARD = 9;//未绑卡充值失败
	private static final int RECHARGE_RESULT_FAIL = 10;

	private static final int HAS_MORE_BIND_CARD = 11;//已经绑卡
	private static final int REFRESH_RECHANGE = 12;
	private static final int INIT_SUCCESS = 13;
	private static final int INIT_FAILED = 14;
	private static final int SMS_SEND_SUCCESS = 15;
	/**
	 * Paths handed to AnsynHttpUtilsRequest: INIT_DATA_URL is read by InitCallback, USER_BANLANCE
	 * by BalanceCallback, and USER_RECHARGE_URL is posted by the next button.
	 */
	private static final String INIT_DATA_URL = "/self/recharge-info.lahtml";
	private static final String CPAUTH_INIT_URL  = "/self/sdk-cp-auth.lahtml";
	private static final String BANKICON_URL  = "/frontlib/img/icon/bank/";
	private static final String RECHARGE_URL = "/self/recharge-adv.lahtml";
	private static final String USER_RECHARGE_URL ="/self/recharge.lahtml";
	private static final String USER_BANLANCE = "/self/balance.lahtml";
	/**
	 * Holds the server's message when the init response code is not SUCCESS, and is empty
	 * otherwise; INIT_DATA shows it in mBankNoticeTv, so an empty value clears the notice.
	 */
	private String mErrorMessage = "";
	private DecimalFormat mDecimalFormat;
	private InitCallback mCallback;
	private RechargeCallback mCallback2;
	private CPAuthInitCallback mCallback3;
	private BalanceCallback mCallback4;
	/**
	 * Comes first from the "remains" argument and later from USER_REMAINS; a null argument value
	 * is shown as 0.00.
	 */
	private String mRemains = "0.00";
	/**
	 * Assigned only in onStart (only while still false) and by InitCallback (to true), so once
	 * true it stays true for the life of the fragment.
	 */
	private boolean isBoundCard;
	private boolean isFromPay;

	private String mOutTradeNo;

	private CPAuthBean.Data mCpData;
	private CPAuthBean mCpAuthBean;
	/**
	 * Reused on every next-button click; the four keys are overwritten each time, so no earlier
	 * value survives under another key.
	 */
	private Map<String,String>   mAuthParam;
	private Map<String,String> mRechargeParam;

	@ViewInject(R.id.auth_code)
	private EditText auth_code;

	@ViewInject(R.id.smsauth_Btn)
	private Button smsauth_Btn;

	@ViewInject(R.id.no_bundcard)
	private  LinearLayout mNotBindCardLayout;

	@ViewInject(R.id.bank_type)
	private  RelativeLayout mNoCardLayout;

	@ViewInject(R.id.alrady_bundcard)
	private  LinearLayout mBindCardLayout;

	@ViewInject(R.id.gv)
	private GridPasswordView mGpView;

	private String mPassWd;

	@ViewInject(R.id.id_recharge_notify)
	private TextView mNoticeTv;

	@ViewInject(R.id.bank_name)
	private TextView mBankName;

	@ViewInject(R.id.bank_no)
	private TextView mBankNum;

	@ViewInject(R.id.icon_bank)
	private ImageView bankIcon;

	@ViewInject(R.id.balance)
	private TextView mBalanceTv;//账户余额

	@ViewInject(R.id.money_amount)
	private ClearEditText mMoneyEditText;//充值金额输入框

	@ViewInject(R.id.next_setmonty)
	private Button mNextButton;

	@ViewInject(R.id.id_content_layout)
	private View mContentLayout;

	@ViewInject(R.id.id_reload_layout)
	private View mReloadView;
	@ViewInject(R.id.id_info_icon)
	private ImageView mInfoIcon;
	@ViewInject(R.id.getcash_info)
	private TextView mBankInfoMsg;//银行公告

	@ViewInject(R.id.id_bank_notice)
	private TextView mBankNoticeTv;//卡片中间提醒

	@ViewInject(R.id.add_bankcard)
	private TextView mBankHint;//未绑卡时的提示

	private RelativeLayout mNoBindcardLayout;

	private String mMoney;
	private Button mReloadBtn;
	private  View mView;

	/**
	 * True only when the init response code is SUCCESS; INIT_DATA uses it to enable the amount
	 * field, and textWatcher uses it to decide whether the amount must also parse as a non-zero
	 * number.
	 */
	private boolean isUseful;
	private UserInfo_Detail_Activity mActivity;
	private String mReturnResult;

	@ViewInject(R.id.id_phone_num)
	public TextView phoneNoTv;
	/**
	 * Taken from the bound card in setData; the SMS request includes it only when it is not null,
	 * that is after card data has arrived.
	 */
	private String mPhoneNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.i("oncreate_ProduceFragment");
		// Without arguments mRemains keeps "0.00" and isFromPay stays false.
		if(getArguments() != null){
			mRemains =  getArguments().getString("remains");
			isFromPay = getArguments().getBoolean("fromPay",false);
		}
		mView = inflater.inflate(R.layout.userinfo_setcash_fragment_layout,
				null);
		// Must run before initView, which reads injected fields such as mNextButton and
		// mMoneyEditText; it also binds the @OnClick ids to onClick.
		ViewUtils.inject(this,mView);
		// Groups thousands and forces two decimals, e.g. 1234.5 formats as "1,234.50".
		mDecimalFormat = new DecimalFormat(",###,##0.00");
		initView();
		// mActivity is already set here because onAttach runs before onCreateView.
		MyConfig.addActivity(mActivity);
		
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a UserInfo_Detail_Activity, otherwise this cast throws
		// ClassCastException.
		mActivity = (UserInfo_Detail_Activity) activity;

	}

	@Override
	public void onStart() {
		super.onStart();
		// The request is asynchronous, so the check below still sees the previous isBoundCard; the
		// reply later sets the field's enabled state again through INIT_DATA based on isUseful.
		requestData();
		// JptApplication is consulted only while the local flag is false, so a card found by
		// InitCallback is not overridden.
		if(!isBoundCard){
			isBoundCard = JptApplication.getIfBoundCard();
		}
		Log.i("Has bound card ?"+isBoundCard);
		if(isBoundCard){
			//如果已经绑卡，则输入框可用
			mMoneyEditText.setEnabled(true);
			bankIcon.setClickable(false);
			bankIcon.setEnabled(false);
		}else{
			//如果没绑卡则输入框禁用，银行卡按钮可点
			mMoneyEditText.setEnabled(false);
			bankIcon.setClickable(true);
			bankIcon.setEnabled(true);
		}

	}

	public void initView() {
		mCallback = new InitCallback();
		mCallback2 = new RechargeCallback();
		mCallback3 = new CPAuthInitCallback();
		mCallback4 = new BalanceCallback();
		mBitmapUtils = new BitmapUtils(JptApplication.ctx());
		mReloadBtn = (Button) mView.findViewById(R.id.id_reload_btn);
		mReloadBtn.setOnClickListener(this);
		// Stays disabled until the amount and SMS code watchers both find valid input.
		mNextButton.setClickable(false);
		mNextButton.setEnabled(false);
		mMoneyEditText.addTextChangedListener(textWatcher);
		auth_code.addTextChangedListener(mSmsCodeWatcher);
		mAuthParam = new HashMap<>();
		mRechargeParam = new HashMap<String,String>();
		mNoBindcardLayout = (RelativeLayout) mView.findViewById(R.id.bank_type);
		mNoBindcardLayout.setOnClickListener(this);

		TextView textView=(TextView) mView.findViewById(R.id.title_layout).findViewById(R.id.title_text);
		textView.setText(getActivity().getResources().getString(R.string.setcash_bt));

		TextView textView11=(TextView) mView.findViewById(R.id.title_layout).findViewById(R.id.title_text_right);
		textView11.setVisibility(View.VISIBLE);
		textView11.setText(getActivity().getResources().getString(R.string.how_use));
		textView11.setOnClickListener(this);

		ImageButton ibtn=(ImageButton) mView.findViewById(R.id.title_layout).findViewById(R.id.back);
		ibtn.setOnClickListener(this);

		if(mRemains == null){
			mBalanceTv.setText("0.00元");
		}else{
			mBalanceTv.setText(mRemains+"元");
		}

		bankIcon.setOnClickListener(this);
		// 60-second countdown with one-second ticks on the SMS button; SMS_SEND_SUCCESS starts it.
		timeCountUtil = new CodeTimeCountUtil(getActivity(), 60 * 1000, 1000,
				smsauth_Btn);
	}

	private void requestData() {

		AnsynHttpUtilsRequest.requestByGet(mActivity, INIT_DATA_URL, mCallback,
				INIT_DATA, null, false, true);
	}
	/**
	 * 获取用户账户余额
	 */
	private void getUserBalance() {

		// Reuses INIT_DATA as the request type; BalanceCallback ignores the type argument.
		AnsynHttpUtilsRequest.requestByGet(mActivity, USER_BANLANCE, mCallback4,
				INIT_DATA, null, false, true);
	}

	private String getFormattedNumber(String num){
		// Keeps the first three characters and everything from index 7, e.g. "12345678901" becomes
		// "123****8901"; input shorter than 7 characters throws StringIndexOutOfBoundsException.
		return num.substring(0, 3)+"****"+num.substring(7);
	}
	private BitmapUtils mBitmapUtils;
	private SetCashBean mCashBean;
	private SetCashBean.Data mData;
	/**
	 * 根据返回的用户bean更新ui变量
	 */
	private void setData(SetCashBean.Data data) {
		// A null data object leaves every view as it was.
		if (data != null) {

			SetCashBean.Data.BankCard  bankCard = data.getBankCard();
			// With no card the not-bound layout is left visible; only a card swaps the two layouts
			// and sets mPhoneNum.
			if (bankCard != null) {
				mPhoneNum = bankCard.getPhone();
				phoneNoTv.setText(getFormattedNumber(mPhoneNum));
				mNotBindCardLayout.setVisibility(View.GONE);
				mBindCardLayout.setVisibility(View.VISIBLE);
				mBankName.setText(bankCard.getBankName());
				mBankNum.setText(getActivity()
						.getResources().getString(R.string.tail_number)
						+ bankCard.getBankAccountNo());
				// getId throws NullPointerException when the icon name is null; the catch then
				// uses the unionpay drawable as background instead.
				try {
					bankIcon.setImageResource(getId(bankCard.getBankIcon()));
				}catch (NullPointerException e){
					bankIcon.setBackground(getActivity().getResources().getDrawable(R.drawable.unionpay));
				}
				// The notice line and its info icon are shown or hidden together.
				if (bankCard.getHintMsgOfBank() != null) {
					mBankInfoMsg.setVisibility(View.VISIBLE);
					mBankInfoMsg.setText(bankCard.getHintMsgOfBank());
					mInfoIcon.setVisibility(View.VISIBLE);
				} else {
					mBankInfoMsg.setVisibility(View.GONE);
					mInfoIcon.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * 未绑卡时隐藏已绑卡布局
	 */
	private void showErrorMessage() {
		Log.i("no bind card");
		// Only the bound-card layout is hidden; the not-bound layout keeps whatever visibility it
		// had.
		mBindCardLayout.setVisibility(View.GONE);
	}

	/**
	 * 处理接口Handler更新UI
	 */
	private Handler mSetCashHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case INIT_DATA:
					mContentLayout.setVisibility(View.VISIBLE);
					mReloadView.setVisibility(View.INVISIBLE);
					mData = (SetCashBean.Data) msg.obj;
					setData(mData);
					mBankNoticeTv.setText(mErrorMessage);
					if (!isUseful) {
						mMoneyEditText.setEnabled(false);
					}else {
						mMoneyEditText.setEnabled(true);
					}
					// The balance is fetched only after card data arrives, so each successful init
					// triggers one balance refresh.
					getUserBalance();
					break;
				case NO_BIND_CARD:
					mContentLayout.setVisibility(View.VISIBLE);
					mReloadView.setVisibility(View.INVISIBLE);
					showErrorMessage();
					break;
				case NO_DATA:
					mContentLayout.setVisibility(View.VISIBLE);
					mReloadView.setVisibility(View.INVISIBLE);
					mMoneyEditText.setText("");
					break;
				case REQUEST_FAIL:
					mContentLayout.setVisibility(View.VISIBLE);
					mReloadView.setVisibility(View.INVISIBLE);

					break;
				case TIME_OUT:

					MyConfig.showMsg(mActivity,
							getResources().getString(R.string.server_error));
					mMoneyEditText.setText("");
					break;
				case INIT_AUTH:
					// Saves the trade number, then builds the request XML from the server fields
					// and hands it to the plugin's Initialize activity under the "authXml" extra.
					mCpData = (CPAuthBean.Data) msg.obj;
					mOutTradeNo = mCpData.getOutTradeNo();
					// Builds the request XML for the ValbeDor auth plugin. The card holder name
					// goes through Html.fromHtml so entities sent by the server are decoded before
					// being embedded.
					String authData = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><CpPay application=\"LunchPay.Req\">"
							+ "<env>"
							+ mCpData.getEnv()
							+ "</env>"
							+ "<appSysId>"
							+ mCpData.getAppSysId()
							+ "</appSysId>"
							+ "<cardNo>"
							+ mCpData.getCardNo()
							+ "</cardNo>"
							+ "<cerType>"
							+ mCpData.getCerType()
							+ "</cerType>"
							+ "<cerNo>"
							+ mCpData.getCerNo()
							+ "</cerNo>"
							+ "<cerName>"
							+ Html.fromHtml(mCpData.getCerName())
							+ "</cerName>"
							+ "<cardMobile>"
							+ mCpData.getCardMobile()
							+ "</cardMobile>"
							+ "<sign>"
							+ mCpData.getSign() + "</sign>" + "</CpPay>";
					Log.e("Auth data ready");
					// The package name is set before the plugin activity starts.
					Utils.setPackageName("com.fentelor");
					Intent authIntent = new Intent(mActivity,
							Initialize.class);
					authIntent.putExtra("authXml", authData);
					startActivity(authIntent);
					break;

				case RECHARGE_RESULT_SUCCESS:
					// Decoding runs only if the text contains "&". For example
					// "&lt;respCode&gt;9902&lt;/respCode&gt;" becomes "<respCode>9902</respCode>",
					// then the tags are stripped, then "9902" is removed, leaving an empty string.
					String info = msg.obj.toString();
					if(info.contains("&")){
						// "&amp;" is decoded after the other entities. Text like "&amp;lt;"
						// therefore becomes "&lt;", not "<". The respCode/respDesc tags and the
						// codes 9902 and 9999 are removed so only the description is shown.
						info = info.replace("&#039;", "'").replace("&quot;", "\"")
								.replace("&lt;", "<").replace("&gt;", ">")
								.replace("&amp;", "&").replace("<respCode>", "")
								.replace("<respDesc>", "").replace("</respCode>", "")
								.replace("</respDesc>", "").replace("9902", "")
								.replace("9999", "");
					}
					// The amount is cleared, a balance refresh is scheduled one second later and
					// the toast is shown only while mRechargeResult is true.
					if(mRechargeResult){
						mMoneyEditText.setText("");
						mSetCashHandler.sendEmptyMessageDelayed(REFRESH_RECHANGE,1000);
						MyConfig.showMsg(mActivity, info);
					}
					break;

				case USER_REMAINS:
					// "0" and the literal text "null" both show as 0.00; any other value is shown
					// raw with 元 appended, without mDecimalFormat.
					mRemains = (String) msg.obj;
					if(mRemains.equals("0") || mRemains == null
							|| mRemains.equals("null")){
						mBalanceTv.setText("0.00元");
					}else{
						mBalanceTv.setText(mRemains+"元");
					}
					break;

				case NOT_BIND_CARD:
					// Sent by BalanceCallback when the balance response code is not SUCCESS.
					mBalanceTv.setText("0.00元");
					break;

				case RECHARGE_RESULT_FAIL:
					String errorInfo = msg.obj.toString();
					if(errorInfo.contains("&")){
						// Same entity decoding and respCode/respDesc stripping as the success
						// case.
						errorInfo = errorInfo.replace("&#039;", "'").replace("&quot;", "\"")
								.replace("&lt;", "<").replace("&gt;", ">")
								.replace("&amp;", "&").replace("<respCode>", "")
								.replace("<respDesc>", "").replace("</respCode>", "")
								.replace("</respDesc>", "").replace("9902", "")
								.replace("9999", "");
					}
					MyConfig.showMsg(mActivity, errorInfo);
					break;
				case HAS_MORE_BIND_CARD:
					// Sent by InitCallback.onFailure for any error code other than 1001; the whole
					// content area is hidden after the toast.
					MyConfig.showMsg(mActivity, msg.obj.toString());
					mContentLayout.setVisibility(View.INVISIBLE);
					break;
				case REFRESH_RECHANGE:
					// The delayed refresh can fire after the user has left, so no request is made
					// once the activity is finishing.
					if(!mActivity.isFinishing()){
						getUserBalance();
					}

					break;
				case INIT_SUCCESS:
					// Sent by CPAuthInitCallback when the recharge post returns SUCCESS; the host
					// activity is closed.
					MyConfig.showMsg(getActivity(),"充值成功");
					getActivity().finish();
					break;
				case INIT_FAILED:
					MyConfig.showMsg(JptApplication.ctx(),msg.obj.toString());
					break;
				case SMS_SEND_SUCCESS:
					MyConfig.showMsg(getActivity(), "已发送");
					// The countdown starts only after the server accepted the SMS request, not
					// when the button is pressed.
					timeCountUtil.start();
					break;

			}
		};
	};
	private boolean mRechargeResult;

	/**
	 * Set by the certification listener; while it is false, each onResume clears the amount.
	 */
	private boolean  bIsInterupt = false;
	@Override
	public void onResume() {
		
		super.onResume();
		Log.e("onResume");
		if(!bIsInterupt){
			// Clearing the text runs textWatcher, which also makes the SMS and next buttons
			// unclickable.
			mMoneyEditText.setText("");
		}
	
	}
	/**
	 * A false returnResult clears the amount now, and makes later onResume calls clear it too.
	 */
	private Userinfo_AccountCertificationFragment.CertificationResultListener mCertificationResultListener = new Userinfo_AccountCertificationFragment.CertificationResultListener() {

		@Override
		public void getCertificationResult(String content,boolean returnResult) {
			bIsInterupt = returnResult;

			if(!returnResult){
			mMoneyEditText.setText("");
			}
		}
	};

	public int getId(String name){
		int id = 0;
		// Drops the extension, e.g. "x.png" gives "x", which is looked up as a drawable in the
		// app's own package; getIdentifier returns 0 when no such drawable exists.
		String[] result = name.split("\\.");
		System.out.println(result[0]);
		Resources res = mActivity.getResources();
	    id = res.getIdentifier(mActivity.getPackageName()+":drawable/"+result[0], null, null);
		return id;
	}

	/**
	 * 监听输入框
	 */
	private TextWatcher  mSmsCodeWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Needs a non-empty code plus an amount that is neither empty nor exactly "0". Unlike
			// textWatcher, it does not require a 6-character code or a non-zero parsed value, so
			// whichever watcher ran last decides the button state.
			if (s.toString().length()>0){
				if (mMoneyEditText.getText().toString().length()>0&&!mMoneyEditText.getText().toString().equals("0")){
					mNextButton.setClickable(true);
					mNextButton.setEnabled(true);
				}else {
					mNextButton.setClickable(false);
					mNextButton.setEnabled(false);
				}
			}else {
				mNextButton.setClickable(false);
				mNextButton.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private CodeTimeCountUtil timeCountUtil;
	

	@Override
	@OnClick(value = { R.id.smsauth_Btn, R.id.id_reload_btn, R.id.title_text_right, R.id.bank_type, R.id.icon_bank, R.id.next_setmonty,R.id.id_recharge_notify})
	public void onClick(View arg0) {
		// Reached through the @OnClick injection and through the listeners set in initView,
		// including the back button, which is registered only there.
		switch (arg0.getId()) {
			case R.id.smsauth_Btn:
				Map<String, String> paramsSms = new HashMap<String, String>();
				// Fixed type and reqType values are sent with every SMS request.
				paramsSms.put("type", "6");
				paramsSms.put("reqType", "2");
				if (mPhoneNum != null){
					paramsSms.put("phone", mPhoneNum);
				}
				// The -254 type is ignored by msCallback.
				AnsynHttpUtilsRequest.requestByPost(getActivity(),"/jx-sms-apply.lahtml", msCallback, -254, paramsSms, false, true);
				break;

			case R.id.back:
				mActivity.finish();
				break;

			case R.id.id_reload_btn:
				requestData();
				break;
			case R.id.title_text_right:
                // Opens the recharge rules page in WebViewActivity with a fixed title.
                Intent intent = new Intent(mActivity,WebViewActivity.class);
                intent.putExtra("title", "规则");
                intent.putExtra("url", "https://m.finance-app.example/pageslc/self/rechargeRule.html?fromMode=a");
                startActivity(intent);
				break;
			case R.id.bank_type:
			case R.id.icon_bank:
				// Clicks open card binding only when no card is bound; onStart also disables the
				// icon once a card is known.
				if(!isBoundCard){
					Intent intent1 = new Intent(mActivity, BoundCardActivity.class);
					startActivity(intent1);
				}
				break;
			case R.id.next_setmonty:
				// Offline use shows the server_error text and sends nothing.
				if (BaseActivity.isNetworkAvailable(mActivity)) {
					if (isBoundCard) {
							// The amount goes as typed; smsSeq is null if no SMS request has
							// succeeded yet.
							mAuthParam.put("amount",mMoneyEditText.getText().toString());
							mAuthParam.put("modeInfo", "android_recharge_success");
						    mAuthParam.put("smsSeq",smsSeq);
						    mAuthParam.put("smsCode",auth_code.getText().toString());
						// The reply is handled by CPAuthInitCallback, which finishes the activity
						// on SUCCESS or shows the server message.
						AnsynHttpUtilsRequest.requestByPost(mActivity,
								USER_RECHARGE_URL, mCallback3, 0,
								mAuthParam, false, true);
					}else{
						Intent intent1 = new Intent(mActivity, BoundCardActivity.class);
						startActivity(intent1);
					}
				} else {
					MyConfig.showMsg(mActivity, mActivity.getResources()
							.getString(R.string.server_error));
				}
				break;
			case R.id.id_recharge_notify:
				Intent intentReturn = new Intent(mActivity,TransferAccountActivity.class);
				startActivity(intentReturn);
				break;
			default:
				break;
		}

	}

	/**
	 * Parses the recharge-info response. It sets mErrorMessage, isUseful and isBoundCard before
	 * posting INIT_DATA, so the handler reads the updated values.
	 */
	class InitCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			// A purely numeric body is treated as having no data.
			if (MyConfig.isNumeric(responseInfo.result)){
				mSetCashHandler.sendEmptyMessage(NO_DATA);
			}else {
				Log.e("Init View :"+responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(
							responseInfo.result.toString());
					// A missing "code" throws JSONException; the catch only logs it, so nothing is
					// posted and the screen stays as it was.
					if(jsonObject.getString("code").equals("SUCCESS")){
						mErrorMessage = "";
						isUseful = true;
					}else{
						mErrorMessage = jsonObject.getString("message");
						isUseful = false ;
					}

					mCashBean = gson.fromJson(responseInfo.result, SetCashBean.class);

					// isNull is true both when "data" is absent and when it is JSON null; both
					// cases post NO_DATA.
					if (!jsonObject.isNull("data")) {
						isBoundCard = true;
						Message custommsg = mSetCashHandler.obtainMessage();
						custommsg.what = INIT_DATA;
						custommsg.obj = (mCashBean.getData());
						mSetCashHandler.sendMessage(custommsg);
					} else {
						mSetCashHandler.sendEmptyMessage(NO_DATA);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Code 1001 swaps in the reload view, whose button calls requestData again; other
			// errors go to HAS_MORE_BIND_CARD with the failure message.
			if (error.getExceptionCode() == 1001) {
				mContentLayout.setVisibility(View.INVISIBLE);
				mReloadView.setVisibility(View.VISIBLE);	
			}else{
				Message customErrorMsg = mSetCashHandler.obtainMessage();
				customErrorMsg.what = HAS_MORE_BIND_CARD;
				customErrorMsg.obj = msg;
				mSetCashHandler.sendMessage(customErrorMsg);
			}
			error.printStackTrace();
		}

		@Override
		public void back(String data, int url) {
			
		}

	}

	/**
	 * Maps a response code of SUCCESS to RECHARGE_RESULT_SUCCESS and any other code to
	 * RECHARGE_RESULT_FAIL, carrying the server message in both cases; HTTP failures become
	 * TIME_OUT.
	 */
	class RechargeCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			try {
				JSONObject jsonObject = new JSONObject(
						responseInfo.result.toString());
				if (jsonObject.getString("code").equals("SUCCESS")) {
					Message customMsg = mSetCashHandler.obtainMessage();
					customMsg.what = RECHARGE_RESULT_SUCCESS;
					customMsg.obj = jsonObject.getString("message");
					mSetCashHandler.sendMessage(customMsg);
				} else {
					Message customMsg = mSetCashHandler.obtainMessage();
					customMsg.what = RECHARGE_RESULT_FAIL;
					customMsg.obj = jsonObject.getString("message");
					mSetCashHandler.sendMessage(customMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			mSetCashHandler.sendEmptyMessage(TIME_OUT);
			error.printStackTrace();
		}

		@Override
		public void back(String data, int url) {
			
		}
		
	}
	/**
	 * Handles the reply to the recharge post from the next button: SUCCESS posts INIT_SUCCESS with
	 * no obj, and other codes post INIT_FAILED with the message.
	 */
	class CPAuthInitCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("respon == "+responseInfo.result);
			Gson gson = new Gson();
			// A numeric body posts NO_DATA, which clears the amount.
			if (MyConfig.isNumeric(responseInfo.result)){
				mSetCashHandler.sendEmptyMessage(NO_DATA);
			}else {
				try {
					Log.e("Auth init--->" + responseInfo.result);
					JSONObject jsonObject = new JSONObject(responseInfo.result);

					Message message = mSetCashHandler.obtainMessage();

					if (jsonObject.getString("code").equals("SUCCESS")) {

						message.what = INIT_SUCCESS;
					} else {
						message.what = INIT_FAILED;
						message.obj = jsonObject.getString("message");
					}
					mSetCashHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Log.e("code == "+error.getExceptionCode()+error.getMessage());
			mSetCashHandler.sendEmptyMessage(TIME_OUT);
		
		}
		@Override
		public void back(String data, int url) {
			
		}
		
	}
	
	/**
	 * Delivers the balance one second late through USER_REMAINS; getString turns a numeric value
	 * such as 12.5 into "12.5".
	 */
	class BalanceCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			try {
				JSONObject codeObject = new JSONObject(
						responseInfo.result);

				// Reading "data" with get throws JSONException when the key is absent, and the
				// catch only logs it.
				if (codeObject.getString("code").equals("SUCCESS")) {
					if(codeObject.get("data") != null){
						Message msg = mSetCashHandler.obtainMessage();
						msg.what = USER_REMAINS;
						msg.obj = codeObject.getString("data");
						mSetCashHandler.sendMessageDelayed(msg, 1000);
					}
				} else {
					mSetCashHandler.sendEmptyMessage(NOT_BIND_CARD);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			mSetCashHandler.sendEmptyMessage(TIME_OUT);
			error.printStackTrace();
		}

		@Override
		public void back(String data, int url) {
			
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Resets the shown balance; the next onStart refetches it through the init request chain.
		mBalanceTv.setText("0.00元");
	}


    /**
     * Normalises the amount while it is typed and sets the state of the SMS and next buttons. Each
     * setText here runs the watcher again on the corrected text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
              		@Override
           	public void onTextChanged(CharSequence s, int start, int before, int count) {  
              		// Nine or more characters without a dot at index 8 are cut to eight, e.g.
              		// "123456789" becomes "12345678".
              		if (s.toString().length() >= 9 && !String.valueOf(s.toString().charAt(8)).equals(".")){
                 			s = s.toString().subSequence(0, 8);
                 			mMoneyEditText.setText(s);
                 			mMoneyEditText.setSelection(s.length());
                 			
                 		}
                    		// The SMS button becomes clickable for any amount that is neither
                    		// empty nor exactly "0".
                    		if (s.toString().length()>0&&!s.toString().equals("0")){
                    			//发送短信按钮可点
                    			checkSendSmsBtn(true) ;
                    		}else{

                    			//发送短信按钮不可点
                    			checkSendSmsBtn(false) ;
                    		}
                   		
                 		// A leading dot clears the field; a trailing dot keeps next disabled until
                 		// a digit follows.
                 		if (s.toString().trim().startsWith(".")){
                 			s = "";
                        			mMoneyEditText.setText(s);
                 		}else if(s.toString().trim().endsWith(".")){
                        			mNextButton.setClickable(false);
                        			mNextButton.setEnabled(false);
                 		}else {
                 			// More than two decimals are cut, e.g. "12.345" has dot index 2 and
                 			// 6-1-2=3 digits after it, so it becomes "12.34".
                 			if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    				s = s.toString()
                            				.subSequence(0,
                            						s.toString().indexOf(".") + 3);
                    				mMoneyEditText.setText(s);
                    				mMoneyEditText.setSelection(s.length());
                			}
                    			// A leading zero followed by anything but a dot collapses to "0",
                    			// e.g. "05" becomes "0"; the return skips the rest because setText
                    			// has already rerun the watcher.
                    			if (s.toString().startsWith("0")
                            			&& s.toString().trim().length() > 1 && !s.toString().substring(1,2).equals(".")) {
                    				mMoneyEditText.setText(s.subSequence(0, 1));
                    				mMoneyEditText.setSelection(1);
                    				return;
                    			}
                    			// Next needs a non-empty amount other than "0" and a code of
                    			// exactly 6 characters. When isUseful, the amount must also match
                    			// isNumeric and parse to a non-zero float, e.g. "0.00" gives 0.0f
                    			// and stays disabled; otherwise next is enabled without that
                    			// check.
                    			if (s.length()>0&&!mMoneyEditText.getText().toString().equals("0")&&auth_code.getText().length()==6) {
                    				if(isUseful){
                    					if(isNumeric(s.toString())) {
                    						if (Float.valueOf(s.toString()) == 0.0f) {
                    							mNextButton.setClickable(false);
                    							mNextButton.setEnabled(false);
                    						} else {
                    							mNextButton.setClickable(true);
                    							mNextButton.setEnabled(true);
                    						}
                    					}else {
                    						mNextButton.setClickable(false);
                    						mNextButton.setEnabled(false);

                    					}
                    				}else{
                    					mNextButton.setClickable(true);
                						mNextButton.setEnabled(true);	
                    				}
                                			// The previous size is kept in the view's tag before
                                			// the field is set to 18 sp.
                                			float textSize = mMoneyEditText.getTextSize();
                                			mMoneyEditText.setTag(textSize);
                                			mMoneyEditText.setTextSize(18);
                 		} else{
                    				mNextButton.setClickable(false);
                    				mNextButton.setEnabled(false);
                                            			mMoneyEditText.setTextSize(18);
                 				}
                 		}
                 	}
           	@Override
           	public void beforeTextChanged(CharSequence s, int start, int count,  
           			int after) {  
           	}  

           	// Deletes a trailing dot when the text before it already holds one, e.g. "1.2."
           	// becomes "1.2"; editing s runs the watcher again.
           	@Override
           	public void afterTextChanged(Editable s) { 
           		 String res = null;
           		 
           		 if(s == null){ 
           		 res=null; 
           		 }else{
           			 res = s.toString(); 
          		 }
           		 
           		 if(s== null || s.length() == 0){
         			return; 
           		 }
           		 
           		 int posLen=res.length();
           		 
           		 if(!res.endsWith(".")){ 
           			 return; } 
           		 
           		 res = res.substring(0, posLen - 1);
           		 
           		 if(res.contains(".")){ 
           			 s.delete(posLen - 1, posLen); 
           		 } 
           		 } 
              	};  

			  /**
			   * Accepts a run of digits, then any optional single character (an unescaped dot is a
			   * regex wildcard), then more digits; the second pattern accepts only digits,
			   * including the empty string.
			   */
			  private boolean isNumeric(String str){
			  Pattern pattern = Pattern.compile("[0-9]+.?[0-9]*");
			  Pattern pattern2 = Pattern.compile("[0-9]*");
			  Matcher isInt = pattern.matcher(str);
			  Matcher isFloat = pattern2.matcher(str);
			  if( isInt.matches()||isFloat.matches() ){
			  return true;
			  } else  {
			  return false;
			  }
			  }

			   /**
			    * Filled by msCallback from the SMS reply and sent with the next recharge request.
			    */
			   private String smsSeq;
			   public ObserverCallBack2 msCallback = new ObserverCallBack2() {
				   @Override
				   public void onSuccess(ResponseInfo<String> responseInfo, int
						   type) {
					   if (responseInfo.result != null) {
						   Log.e("respons == "+responseInfo.result);
						   try {
							   JSONObject jsonObject = new JSONObject(responseInfo.result);
							   String code = jsonObject.getString("code");
		   // On a non-SUCCESS code the server message is shown if present, and the countdown is
		   // not started.
		   if (code.equals("SUCCESS")) {
							   // A missing "data" object throws JSONException; the catch only logs
							   // it, so SMS_SEND_SUCCESS is not sent.
							   JSONObject data = jsonObject.getJSONObject("data");
							   // smsSeq is replaced only when data carries smsSeq.
							   // Otherwise the previous value is kept and sent with the next
							   // recharge.
							   if(data.has("smsSeq")){
								   smsSeq = data.getString("smsSeq");
							   }
							   mSetCashHandler.sendEmptyMessage(SMS_SEND_SUCCESS);
		   } else {
					   if(jsonObject.has("message")){
						   MyConfig.showMsg(getActivity(),jsonObject.getString("message"));
					   }
		   }
						   } catch (JSONException e) {
							   e.printStackTrace();
						   }
					   }
				   }
					   @Override
					   public void onFailure(HttpException error, String msg, int
							   type) {
						   // Shows the failure message from the request helper directly.
						   MyConfig.showMsg(getActivity(),msg);

					   }
				   @Override
				   public void back(String data, int url) {

				   }
			   };


			   /**
			    * Changes only clickability, background and text colour; the enabled state of the
			    * SMS button is left as it is.
			    */
			   private void checkSendSmsBtn(boolean isSeven){

			   if (isSeven){
				   smsauth_Btn.setClickable(true);
				   smsauth_Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_send_sms_en));
				   smsauth_Btn.setTextColor(getResources().getColor(R.color.debt_match_select));
			   }else {
				   smsauth_Btn.setClickable(false);
				   smsauth_Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_black));
				   smsauth_Btn.setTextColor(getResources().getColor(R.color.moreblack_color));
			   }
			   }
}
