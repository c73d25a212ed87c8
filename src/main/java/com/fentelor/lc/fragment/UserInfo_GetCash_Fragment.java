/*
 * Runs the withdrawal screen: each onStart fetches withdrawal info with a GET, and callback turns
 * the JSON reply into mHandler messages, whose case 1 calls setData to fill the card, balance and
 * limit fields and views. As the user types an amount, textWatcher cleans the input and calls
 * calculateMoney, which uses those fields to compute the fee and net amount and to lock or unlock
 * the next button. The next button calls sendDellRequest, and callback2 reports back through
 * mHandler cases 3 to 5. On success case 3 swaps in a result fragment and sets needClear, so
 * onResume empties the amount field. Callbacks post messages rather than touching views, so all
 * view updates run inside handleMessage.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.GetCashBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.BoundCardActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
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

/**
 * 提现界面
 */
public class UserInfo_GetCash_Fragment extends Fragment implements  View.OnClickListener, PopupWindow.OnDismissListener{

	/**
	 * Assigned in onAttach with a cast, so a host other than UserInfo_Detail_Activity fails there
	 * with ClassCastException.
	 */
	private UserInfo_Detail_Activity mActivity;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private Fragment mResultFragment;
	
	private View mView;
	@ViewInject(R.id.left_money_name) private TextView mLeftMoney;
	@ViewInject(R.id.jine) private TextView mCashMountText;
	@ViewInject(R.id.balance) private TextView balanceText;
	@ViewInject(R.id.money_amount) private EditText mEditText;
	@ViewInject(R.id.next_setmonty) private Button mNextButton;
	@ViewInject(R.id.no_bundcard) private LinearLayout noBankCard;//提现银行卡显示
	@ViewInject(R.id.alrady_bundcard) private LinearLayout haveBankCard;
	@ViewInject(R.id.icon_bank) private ImageView bankIcon;
	@ViewInject(R.id.bank_name) private TextView bankName;
	@ViewInject(R.id.bank_no) private TextView bankNo;
	@ViewInject(R.id.getcash_info) private TextView cashInfo;
	@ViewInject(R.id.tip_icon) private ImageView tipIcon;//图标
	@ViewInject(R.id.id_bank_error_hint_layout) private LinearLayout mBankErrorHintLayout;//银行卡的同城异地提示
	@ViewInject(R.id.id_getcash_info) private TextView mBankErrorHintTv;//银行卡同城异地文案
	@ViewInject(R.id.pay_money_value) private TextView pay_money;
	@ViewInject(R.id.real_get_moeny) private TextView realAwardMoney;
	@ViewInject(R.id.bank_type) private RelativeLayout mBankInfoLayout;//银行卡
	@ViewInject(R.id.free_getcash_amount) private TextView freeGetCashAmount;
	@ViewInject(R.id.bank_error) public TextView bankError;//银行卡异常
	@ViewInject(R.id.getcash_notic) public TextView getcash_notic;
	@ViewInject(R.id.notic_q) public TextView notic_q;
	public String dayDraw;
	private int refunding;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragmentManager = getFragmentManager();
		// Begun once when the view is created and held until handler case 3 uses it to show the
		// result fragment.
		mFragmentTransaction = mFragmentManager.beginTransaction();
		mView = inflater.inflate(R.layout.userinfo_getcash_fragment_layout, null);
		// Fills the @ViewInject fields found in mView; initView below reads them, so this must run
		// first.
		ViewUtils.inject(this, mView);
		// Grouped with two fixed decimals, e.g. 1234.5 becomes "1,234.50".
		mDecimalFormat = new DecimalFormat(",###,##0.00");
		mLimitDecimalFormat = new DecimalFormat(",###,##0");

		initView();
		return mView;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (UserInfo_Detail_Activity) activity;
	}
	@Override
	public void onStart() {
		super.onStart();
		// When an amount is still typed, for example after coming back from the rules page, the
		// fee preview is recomputed before fresh data arrives.
		if(mEditText.getText().toString().length()!=0){
			calculateMoney(mEditText.getText().toString());
		}
		// Called on every start, so balance, limits and card state are reloaded after returning
		// from another screen such as card binding.
		getData();
	}
	
	private PopupWindow mPopupWindow;
	private View mPopView;
	/**
	 * These popup fields are injected from mPopView in initPasswdWindow, not from mView, so they
	 * stay null until that method runs.
	 */
	@ViewInject(R.id.gv) private EditText mGpView;
	@ViewInject(R.id.zhezhao) private View overView;
	@ViewInject(R.id.pop_close) public ImageButton popClose;
	@ViewInject(R.id.id_confirm_btn) public Button mConfirmBtn;
	@ViewInject(R.id.forget_psw) public TextView forgetPsw;
    public TextView pswDalogMoney;
	
	
	//填写提现密码
	private void initPasswdWindow(){
		
		mPopView=LayoutInflater.from(mActivity).inflate(R.layout.popwindow_password_layout, null);
		pswDalogMoney = (TextView)mPopView.findViewById(R.id.money);
		
		// Second injection pass over the popup layout, which fills the password field, close
		// button, confirm button and forgot-password link.
		ViewUtils.inject(this, mPopView);
		
		pswDalogMoney.setText("￥"+ MyConfig.formatNumberWithDecimal(mEditText.getText().toString()));
		mGpView.addTextChangedListener(pWatcher);
		
		// Confirm starts disabled; pWatcher enables it once the password field has at least one
		// character.
		mConfirmBtn.setEnabled(false);
		mConfirmBtn.setClickable(false);
		
		mPopupWindow = new PopupWindow(mPopView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));//设置背景的透明度        
		mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The second setSoftInputMode call replaces the first, so ADJUST_RESIZE is the mode in
        // effect.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true); 
		// On dismissal onDismiss hides the overView mask.
		mPopupWindow.setOnDismissListener(this);
		// flag counts how many times the popup was opened; from the second opening on, the
		// previous password text is cleared.
		flag++;
		if(flag>1){
			mGpView.setText("");
		}
		mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
		
	}
	
	

	
	/**
	 * Handles the withdrawal-info reply: a null body posts message 6, which hits the handler's
	 * default branch; SUCCESS or E0056 with data posts message 1; E0037 posts message 2.
	 */
	public ObserverCallBack2 callback=new ObserverCallBack2() {
		
		@Override
		public void onSuccess(ResponseInfo<String> entity, int flag) {
			try {
				Log.i(entity.result);
				if(entity.result==null){
					mHandler.sendEmptyMessage(6);
				}else{
					JSONObject json=new JSONObject(entity.result);
					Message msg = new Message();
					//说明有数据
					if(json.has("data")&&(json.getString("code").equals("SUCCESS")||json.getString("code").equals("E0056"))){
						JSONObject jsons=json.getJSONObject("data");
						if(jsons!=null&&jsons.length()>0){
							Gson gson = new Gson();
							GetCashBean countInfo = new GetCashBean();
							// Gson parses the whole response body, not only the data object, into
							// the bean.
							countInfo = gson.fromJson(entity.result, GetCashBean.class);
							String message = "";
							//编码为E0056是表示同城异地提现
							if(json.get("code").equals("E0056")){
								message = json.getString("message");
								// isUseful is read by textWatcher: when true the amount is
								// validated and priced through calculateMoney, and when false that
								// branch is skipped.
								isUseful = false;//isUseful和mNextButton.setClickable(false);是同城异地的锁定提现按钮
							}else{
								isUseful = true;
							}
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putParcelable("cash", countInfo);
							// Empty for SUCCESS, so handler case 1 leaves bankError untouched.
							bundle.putString("msg", message);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
							
							
						}
						
					}else if(json.has("code")){
						String codes=json.getString("code");
						if(codes.equals("E0037")){
							Bundle bundle = new Bundle();
							bundle.putString("code", json.getString("message"));
							// getJSONObject throws JSONException when data is missing; the catch
							// below swallows it and no message is sent.
							JSONObject dataObject= json.getJSONObject("data");
							// Stored in a field because the message carries only the text; handler
							// case 2 formats this value.
							mUserBalance =dataObject.getDouble("balance");
							msg.setData(bundle);
							msg.what=2;
							mHandler.sendMessage(msg);
						}else if(codes.equals("SUCCESS")){
							
						}
					}
				}
				
				
			} catch (JSONException e) {
				// Parse errors are only printed, so the screen keeps its previous state.
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(HttpException error, String msg, int flag) {
			Log.i(msg);
			MyConfig.showMsg(mActivity, msg);
		}
		@Override
		public void back(String msg,int flag) {
		}
	};
	
	/**
	 * Handles the withdraw reply: a SUCCESS code posts message 3 with the data string under
	 * "date", any other code posts 4 with the server message, and a network failure posts 5.
	 */
	public ObserverCallBack2 callback2=new ObserverCallBack2() {
		
		@Override
		public void onSuccess(ResponseInfo<String> entity, int flag) {
			if(entity.result!=null){
				try {
					JSONObject json=new JSONObject(entity.result);
					//说明有数据
					if(json.getString("code").equals("SUCCESS")){
						Bundle bundle = new Bundle();
						bundle.putString("date", json.getString("data"));
						Message msg =new Message();
						msg.setData(bundle);
						msg.what=3;
						mHandler.sendMessage(msg);
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("msg", json.getString("message"));
						Message msg =new Message();
						msg.setData(bundle);
						msg.what=4;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onFailure(HttpException error, String msg, int flag) {
			Message errorMsg = mHandler.obtainMessage();
			errorMsg.what = 5;
			Bundle errorBundle = new Bundle();
			errorBundle.putString("error", msg);
			errorMsg.setData(errorBundle);
			mHandler.sendMessage(errorMsg);
		}

		@Override
		public void back(String msg, int flag) {
			
		}
	};
	
	public void getData(){
		// Asynchronous GET with no parameters; the reply arrives in callback.
		AnsynHttpUtilsRequest.requestByGet(mActivity,"/self/withdraw-info.lahtml", callback, -254,null,false,true);
	}
	/**
	 * Stays false until the first info reply, so until then textWatcher enables the next button
	 * without pricing the amount.
	 */
	private boolean  isUseful;//是否启用
	private DecimalFormat mDecimalFormat;
	private DecimalFormat mLimitDecimalFormat;
	/**
	 * Flat fee used until setData replaces it with the server value.
	 */
	public float withdrawalFee=2;//提现手续费
	public boolean isPlatformPay =false;//是否平台支付
	public float freeAmount = 0;//免费提现金额
	public float balance = 0;//可用余额
	public float limit = 0;//单笔限额
	public float dayLimit = 0;//单日额度
	public float remainder = 0;//日剩余额度
	public float avaliable = 0;//当前可提现金额
	private String hint;//文案提示
	/**
	 * When true, setData clears the amount field; the rules action sets it to false before leaving
	 * the screen.
	 */
	private boolean shouldCleanMoney = false;
	
	/**
	 * With a bound card it parses the limit fields that calculateMoney reads and shows the bank
	 * details. Without a card it locks the amount field and shows the bind-card row. A null or
	 * non-numeric numeric string makes the parse calls throw.
	 */
	public void setData(GetCashBean countInfo){
		if(countInfo!=null){
			//同城异地提现
			if(countInfo.getData().getCard() != null && countInfo.getData().getCard().getHintMsgOfBank() != null){
				mBankErrorHintLayout.setVisibility(View.VISIBLE);
				mBankErrorHintTv.setText(countInfo.getData().getCard().getHintMsgOfBank());
			}else{
				mBankErrorHintLayout.setVisibility(View.GONE);
			}
			withdrawalFee = Float.parseFloat(countInfo.getData().getFee().getWithdrawalFee());//提现手续费
			GetCashBean.data.card card=countInfo.getData().getCard();
			
			if(card!=null){
				mEditText.setFocusable(true);
				mEditText.setFocusableInTouchMode(true);
				mEditText.requestFocus();
				mEditText.findFocus();
				getcash_notic.setVisibility(View.VISIBLE);
				if(!StringUtil.isEmpty(countInfo.getData().getLimitTips())){
					cashInfo.setText(countInfo.getData().getLimitTips());
					cashInfo.setVisibility(View.VISIBLE);
					tipIcon.setVisibility(View.VISIBLE);
				}else{
					cashInfo.setVisibility(View.INVISIBLE);
					tipIcon.setVisibility(View.INVISIBLE);
				}
				dayDraw = countInfo.getData().getDayWithdrawCnt();//单日限定次数
				limit = Float.parseFloat(countInfo.getData().getLimit());//单笔限额
				dayLimit = Float.parseFloat(countInfo.getData().getDayLimit());//单日额度
				remainder = Float.parseFloat(countInfo.getData().getRemainder());//单日剩余额度
				avaliable = Float.parseFloat(countInfo.getData().getAvaliable());//提现最大金额
				hint = countInfo.getData().getInterval();//文案提示
				// A nonzero value shows the notic_q link, and calculateMoney warns when the
				// balance left after withdrawing would be below it.
				refunding = countInfo.getData().getRefunding();//资金
				if(refunding == 0){
					notic_q.setVisibility(View.INVISIBLE);
				}else{
					notic_q.setVisibility(View.VISIBLE);
				}
				// getId throws NullPointerException when the icon name is null, and that case
				// falls back to the unionpay drawable.
				try{
					bankIcon.setImageResource(getId(card.getBankIcon()));	
				}catch(NullPointerException e){
					bankIcon.setBackground(getActivity().getResources().getDrawable(R.drawable.unionpay));
				}
				balanceText.setText(mDecimalFormat.format(Double.valueOf(countInfo.getData().getBalance()))+"元");
				balance = Float.parseFloat(countInfo.getData().getBalance());
				freeGetCashAmount.setText(mDecimalFormat.format(Double.valueOf(countInfo.getData().getFreeAmount()))+"元");
				if(shouldCleanMoney){
					mEditText.setText("");
				}
				mEditText.setHint("当前可提现"+mDecimalFormat.format(Double.valueOf(countInfo.getData().getAvaliable()))+"元");
				noBankCard.setVisibility(View.GONE);
				haveBankCard.setVisibility(View.VISIBLE);
				bankName.setText(card.getBankName());
				bankNo.setText("尾号"+card.getBankAccountNo());
				freeAmount = Float.valueOf(countInfo.getData().getFreeAmount());
				isPlatformPay = Boolean.parseBoolean(countInfo.getData().getFee().getIsPlatformPay());
				// 绑定过卡之后，添加银行卡这一项不可用
				mBankInfoLayout.setClickable(false);
				getcash_notic.setVisibility(View.VISIBLE);
			}else {
				// No card bound: the amount cannot be focused or tapped, and the bind-card row
				// gets this fragment as its click listener.
				mEditText.setFocusable(false);
				mEditText.setClickable(false);
				mBankInfoLayout.setClickable(true);
				noBankCard.setVisibility(View.VISIBLE);
				noBankCard.setOnClickListener(this);
				haveBankCard.setVisibility(View.GONE);
				cashInfo.setVisibility(View.GONE);
				tipIcon.setVisibility(View.GONE);
				getcash_notic.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// needClear is set by handler case 3 after a successful withdrawal, so the old amount is
		// gone when this fragment shows again.
		if(needClear){
			mEditText.setText("");
			needClear = false;
		}
	}
	
	/**
	 * Drops the extension and looks the name up as a drawable in the app package, e.g.
	 * "bank_a.png" becomes "bank_a". getIdentifier returns 0 when no such drawable exists.
	 */
	public int getId(String iconName){
		String[] str = iconName.split("\\.");
		System.out.println(str[0]);
		Resources resources =mActivity.getResources();
		int indentify=resources.getIdentifier(mActivity.getPackageName()+":drawable/"+str[0], null, null);
		return indentify;
	}	
	/**
	 * Written by callback for code E0037 and read by handler case 2.
	 */
	private double mUserBalance;
	public int flag=0;
	public String errorMessage="";
	
	/**
	 * True when the first pattern matches, i.e. a digit run, an optional single character and more
	 * digits such as "12.50", or when the string is made only of digits, including the empty
	 * string.
	 */
	private boolean isNumeric(String str){  
		Pattern pattern = Pattern.compile("[0-9]+.?[0-9]*");
		Pattern pattern2 = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		Matcher isNum2 = pattern2.matcher(str);
		if( isNum.matches() || isNum2.matches() ){
			return true;
		}
		return false;
	}
	/**
	 * Sets the empty state shown before any data: a zero hint, a locked next button and zero fee
	 * and net labels.
	 */
	public void initView() {
		mLeftMoney.setTextColor(Color.parseColor("#999999"));
		mLeftMoney.setText("账户余额:");
		mCashMountText.setText("提现金额");
		mEditText.setHint("当前可提现0.00元");
		balanceText.setVisibility(View.VISIBLE);
		mNextButton.setClickable(false);
		mNextButton.setEnabled(false);
		mEditText.addTextChangedListener(textWatcher);
		realAwardMoney.setText("0.00元");
		pay_money.setText("0.00元");
		((TextView)mView.findViewById(R.id.title_layout).findViewById(R.id.title_text)).setText("提现");
		((ImageButton)mView.findViewById(R.id.title_layout).findViewById(R.id.back)).setOnClickListener(this);
		
		((TextView)mView.findViewById(R.id.title_layout).findViewById(R.id.title_text_right)).setVisibility(View.VISIBLE);
		((TextView)mView.findViewById(R.id.title_layout).findViewById(R.id.title_text_right)).setText("规则");
		((TextView)mView.findViewById(R.id.title_layout).findViewById(R.id.title_text_right)).setOnClickListener(this);
	}
	private boolean needClear = false;
	
	/**
	 * @param money 提现金额
	 * 显示实际获得金额
	 */
	public void calculateMoney(String money){
		// Resets the label to the balance view first, so an error from the previous keystroke does
		// not stay on screen.
		balanceText.setVisibility(View.VISIBLE);
		mLeftMoney.setText("账户余额:");
		mLeftMoney.setTextColor(Color.parseColor("#999999"));
		// An empty amount leaves change at 0 and the button untouched; any non-empty amount
		// enables the button, and the checks below may disable it again.
		Float change = 0f;
		if(!money.equals("") && money != null){
			change = Float.valueOf(money);
			Log.i( "输入====" + change);
			mNextButton.setClickable(true);
			mNextButton.setEnabled(true);
		}
		// When the amount equals freeAmount exactly, neither branch runs and the fee stays 0.
		Float deduct = 0f; // 需要扣除
		if(change < freeAmount){
			if(isPlatformPay){
				deduct = 0f;
			}else{
				deduct = withdrawalFee;
			}
		}else if(change > freeAmount){
			deduct = (float) ((change - freeAmount) * 0.002) + withdrawalFee;
		}
		String paymoney = xRound(deduct,2);
		Float trueChange = change - deduct;
		
		// Checked in order and only the first failing rule is shown, so an amount over both the
		// balance and the single limit reports the balance.
		if (change > balance) {
			changeView("输入金额超出账户余额");
			trueChange = 0f;
		}else if ( change > limit) {
			changeView("输入金额超出单笔限额");
			trueChange = 0f;
		} else if (change > remainder ) {
			changeView("输入金额超出日累计限额");
			trueChange = 0f;
		}else if(change - deduct < 0 ){
			changeView("提现金额小于等于手续费");
			trueChange = 0f;
		}else if(balance-change < refunding){
			changeView("提现金额包含临时冻结资金");
		}
		realAwardMoney.setText(xRound(trueChange,2) + "元");
		pay_money.setText(paymoney +"元");
	}
	/**
	 * Formats with pattern "0.00" whatever s is, e.g. 0.5 becomes "0.50".
	 */
	public String xRound(Float value, int s)
	{
	    DecimalFormat df = new DecimalFormat("0.00");
	    return df.format(value);
	}
	/**
	 * Replaces the balance line with the message in red and locks the next button.
	 */
	public void changeView(String message ){
		balanceText.setVisibility(View.GONE);
		mLeftMoney.setText(message);
		mLeftMoney.setTextColor(Color.parseColor("#d4252c"));
		mNextButton.setClickable(false);
		mNextButton.setEnabled(false);
	}
	
	/**
	 * xUtils routes clicks from the listed views here, and the switch picks the action by view id.
	 */
	@OnClick({2131298093, 2131297643, 2131297665, 2131298076, 2131296777, 2131297259})
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		// 返回
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.id_confirm_btn:
			// The typed password is read before the popup is dismissed, then the withdraw request
			// is sent with the current amount.
			String psw = mGpView.getText().toString();
			sendDellRequest(psw);
			mPopupWindow.dismiss();
			break;
		//未完成的投资提示
		case R.id.notic_q:
			// hint comes from the server's interval field set in setData; it is null until info
			// has loaded.
			showHasInvestDialog(hint);
			break;
		case R.id.pop_close:
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			break;
		// 忘记密码
		case R.id.forget_psw:
			Intent intent = new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
			intent.putExtra("key", UserInfo_UserCount_Detail_Activity.RESET_DEAL_PSW);
			startActivity(intent);
			if(mPopupWindow!=null){
				mPopupWindow.dismiss();
			}
			break;
		case R.id.title_text_right://规则
			// Keeps the typed amount when this screen returns from the rules page.
			shouldCleanMoney = false;
			Intent intentweb=new Intent(mActivity, WebViewActivity.class);
			intentweb.putExtra("title", "规则");
			
			intentweb.putExtra("url","https://m.finance-app.example/pageslc/self/withdrawRule.html?fromMode=a");
			startActivity(intentweb);
			break;
		case R.id.bank_type:
			Intent intentbank = new Intent(mActivity,  BoundCardActivity.class);
			startActivity(intentbank);
			break;
			
		// 下一步
		case R.id.next_setmonty:
			// Sends the withdraw request directly with no password.
			sendDellRequest(null);
			break;
		default:
			break;
		}
	}
	
	private void showHasInvestDialog(String hint) {
		final AlertDialogWithOnekey al =new AlertDialogWithOnekey(getActivity());
		al.setMessage(hint);
		al.setPositiveButton("我知道了", new View.OnClickListener() {
			public void onClick(View v) {
				al.dismiss();
			}
		});
	}

	public void changePage(){
	}
	
	/**
	 * 发送提现请求
	 */
	public void sendDellRequest(String psw){
		Map<String, String> myhashMap = new HashMap<String, String>();
		String money=mEditText.getText().toString();
		if(money!=null){
			myhashMap.put("amount", mEditText.getText().toString());
			AnsynHttpUtilsRequest.requestByGet(mActivity,"/self/withdraw.lahtml", callback2, -254,myhashMap,false,true);
		}
	}


	@Override
	public void onDismiss() {
		// Hides the mask when the password popup closes by any route: confirm, close, forgot
		// password or an outside tap.
		overView.setVisibility(View.GONE);
	}

	
	/**
	 * Created with no Looper argument, so it runs on the thread that built the fragment. Messages
	 * 1 to 5 come from the two network callbacks.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				GetCashBean countInfo = new GetCashBean();
				countInfo = (GetCashBean) msg.getData().getParcelable("cash");
				String message = msg.getData().getString("msg");
				// Only an E0056 reply carries a non-empty message; it is shown in bankError and
				// the amount field loses focusability before setData runs.
				if(!message.equals("")){
					bankError.setText(message);
					mEditText.setFocusable(false);
				}
				setData(countInfo);
				break;
			case 2:
				// E0037 reply: the notice is cleared and the balance shows the value stored in
				// mUserBalance.
				getcash_notic.setText("");
				balanceText.setText(mDecimalFormat.format(mUserBalance)+"元");
				mEditText.setFocusable(false);
				break;

			case 3:
					//成功
					mFragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					mResultFragment = new UserInfo_Result_Fragment("提现", 1);
					Bundle setpasswordInfo = new Bundle();
					// The server's data string is passed to the result fragment under "result".
					setpasswordInfo.putString("result", msg.getData().getString("date"));
					mResultFragment.setArguments(setpasswordInfo);
					mFragmentTransaction.addToBackStack(null);
					mFragmentTransaction.replace(R.id.container, mResultFragment);
					mFragmentTransaction.commit();
					// Read by onResume to clear the amount when this fragment is shown again.
					needClear = true;
				break;
			case 4:
				String str=msg.getData().getString("msg");
				if(str!=null){
					MyConfig.showMsg(mActivity, str);
				}
				break;
			
			case 5:
				if (msg.getData().getString("error")!= null && !msg.getData().getString("error").equals("")) {
					MyConfig.showMsg(mActivity, msg.getData().getString("error"));
				}
				break;
				
			default:
				break;
			}
		};
	};
	
	/**
	 * Cleans amount input as it changes and prices valid amounts; each setText call here fires the
	 * watcher again with the corrected text.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {
			boolean hasEdit = false;
			String hint = mEditText.getHint().toString();
			// A leading dot empties the field.
			if (text.toString().trim().startsWith(".")) {
				text = "";
				mEditText.setText(text);
			}else if(text.toString().trim().endsWith(".")){
				mNextButton.setClickable(false);
				mNextButton.setEnabled(false);
			}else{
				if(text.toString().contains(".")){
					// Cuts the text to two decimals: "12.345" has its dot at index 2, 6 − 1 − 2 =
					// 3 > 2, so it becomes "12.34".
					if (text.length() - 1 - text.toString().indexOf(".") > 2) {
						text = text.toString()
								.subSequence(0,
										text.toString().indexOf(".") + 3);
						mEditText.setText(text);
						mEditText.setSelection(text.length());
					}					
				}

				// A leading zero not followed by a dot is cut back to "0", so "05" becomes "0".
				if (text.toString().startsWith("0")
						&& text.toString().trim().length() > 1
						&& !text.toString().substring(1, 2).equals(".")) {
					mEditText.setText(text.subSequence(0, 1));
					mEditText.setSelection(1);
				}else{
					if (text.length() > 0) {//金额大于0
						if(isUseful){//isUseful是同城异地提现的按钮是否可以点击
							if(isNumeric(text.toString())){//金额输入正确
								// Amounts such as "0.0" typed on the way to "0.05" parse to zero
								// and keep the button locked.
								if(Float.valueOf(text.toString()) == 0){//在输入点的事情，会输入0.0等之类的金额
									mNextButton.setClickable(false);
									mNextButton.setEnabled(false);
								}else{
									calculateMoney(text.toString());
								}						
							}else{//输入错误，锁定按钮
								mNextButton.setClickable(false);
								mNextButton.setEnabled(false);
							}
						}else{//没有绑定银行卡或者同城异地 先根据getUseful来判断是否有银行卡
							mNextButton.setClickable(true);
							mNextButton.setEnabled(true);
						}
						
						// The previous text size goes into the tag, and digits are enlarged to 30
						// while an amount is present; an empty field goes back to 16.
						float hintSize=mEditText.getTextSize();
						mEditText.setTag(hintSize);
						mEditText.setTextSize(30);
						
					} else {//金额为空
						mNextButton.setClickable(false);
						mNextButton.setEnabled(false);
						mEditText.setTextSize(16);
						mLeftMoney.setText("账户余额:");
						mLeftMoney.setTextColor(Color.parseColor("#999999"));
						balanceText.setVisibility(View.VISIBLE);
						if (hasEdit) {
							mEditText.setHint(hint);
						}
					}
					
					
					// With an empty field the fee and net labels return to zero, because
					// calculateMoney is not called.
					if(text.toString().equals("") || text.toString() == null){
						realAwardMoney.setText("0.00"+"元");
						pay_money.setText("0.00"+"元");
					}
				}
				
				

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String content = s == null ? null : s.toString();
			if (s == null || s.length() ==0 ){
				return;
			}
			int length = content.length();
			// 出现第二个小数点时删除
			if (content.endsWith(".") && (content.substring(0, length - 1).contains(".") )) {
				s.delete(length - 1, length);
				return;
			}
		}
	};
	
	/**
	 * Keeps the popup confirm button enabled only while the password field is non-empty.
	 */
	private TextWatcher pWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s == null || s.length() == 0){
				mConfirmBtn.setEnabled(false);
				mConfirmBtn.setClickable(false);
			}else{
				mConfirmBtn.setEnabled(true);
				mConfirmBtn.setClickable(true);
			}
		}
	};

	}
