/*
 * Verifies a six-digit SMS code before one of several account actions. On creation it reads the
 * intent extras, masks the phone number, starts a 60-second resend countdown and requests a code.
 * Confirm is enabled only while exactly six characters are entered. On confirm, the "to_where"
 * extra picks a request builder that fills the shared mParams and sends a GET with an id that
 * ToWhereCallback switches on. The callbacks pass results to mHandler, which stores the returned
 * data or shows the server's message.
 */
package com.fentelor.lc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.ClearEditText;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.TimeCountUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类是Jpt类型的动态码认证界面
 * 
 * 界面功能包括：
 * 1、修改交易密码
 * 2、自动投标签约
 * 3、自动债权转让签约
 */
@ContentView(R.layout.message_vertify_layout)
public class JptVertifyCodeActivity extends Activity implements View.OnClickListener{
	
	/**
	 * View fields are filled by ViewUtils.inject in onCreate and are null until then.
	 */
	@ViewInject(R.id.title_text)
	private TextView mTitle;					//标题
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;				//返回按钮
	@ViewInject(R.id.id_phone_num)
	private TextView mPhoneNumTv;				//手机号
	@ViewInject(R.id.auth_code)
	private ClearEditText mVertifyCodeEt;		//验证码输入框
	@ViewInject(R.id.id_finish_btn)
	private Button mConfirmBtn;					//确认按钮
	@ViewInject(R.id.smsauth_Btn)
	private Button mVertifyCodeBtn;				//验证码按钮
	
	/**
	 * Set on confirm for the password and contract actions.
	 */
	private String mWebTitle;					//传递到下一个界面的标题	
	private String mDisplayTitle;				//要显示的标题
	private String mPhone;						//该手机号来自传递进入的手机号
	private String mType;						//该type用于发送短信验证码请求
	private String mFrom;						//从哪个界面跳转过来
	/**
	 * Holds the typed text only while it is exactly six characters long, otherwise "", as set by
	 * CodeTextWatcher.
	 */
	private String mCode;						//输入的验证码
	private boolean bCodeEdit = false;			//该布尔值用于判断验证码是否编辑合法
	/**
	 * Stays null until VertifyCodeCallback reads "lastSrvAuthCode" from a SUCCESS response.
	 */
	private String mJxCode;						//用于存放后台返回的江西银行验证码
	
	//判断从那个页面跳转过来到时候验证码
	private int mVertifyCodeTo;		
	//向找回密码等其他界面第一次跳转得到的字串
	private String mReturnResult;		
	
	
	/**
	 * Shared by every request builder; each one clears it first so keys from an earlier request
	 * never leak into the next.
	 */
	private Map<String,String> mParams;	//存放参数
	private CodeTextWatcher mCodeTextWatcher;//验证码编辑框监听器
	private TimeCountUtil mCountUtil;	//验证码倒计时工具
	private SendVertifyCodeCallback mCallback;	//发送验证码回调
	private VertifyCodeCallback mCallback2;		//请求江西银行验证码回调
	private ToWhereCallback mCallback3;			//跳转请求回调
	
	/**
	 * Values of Message.what that the callbacks send to mHandler.
	 */
	private static final int SUCCESS_RESULT = 0;
	private static final int SEND_FAILED = 1;
	
	//支持服务
	private static final String RESET_DEAL_PASSWD = "/reset-pay-password-plus.lahtml";	//重置交易密码
	private static final String GO_INVEST_CONTRACT = "/self/auto-tender-sign.lahtml";	//自动投标认证
	private static final String GO_TRANSFER_CONTRACT = "/self/auto-transfer-sign.lahtml";//自动债权转让认证
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//成功返回的内容
			case SUCCESS_RESULT:
				// Keeps the "data" string from a SUCCESS response to a confirm request.
				mReturnResult = (String)msg.obj;
				
				break;
			case SEND_FAILED:
				MyConfig.showMsg(JptVertifyCodeActivity.this, msg.obj.toString());
				// Clearing the box fires CodeTextWatcher, which resets mCode and disables confirm.
				mVertifyCodeEt.setText("");
				break;
				

			default:
				break;
			}
		}
	};
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		// Must run after injection and after the extras are read, because it uses mDisplayTitle
		// and the injected views.
		mTitle.setText(mDisplayTitle);
		//获取倒计时实例
		mCountUtil = new TimeCountUtil(this, 60000L, 1000L, mVertifyCodeBtn);
		//设置无效状态
		changeVertifyCodeBtnStatus(false);
		//参数
		mParams = new HashMap<String,String>();
		mCodeTextWatcher = new CodeTextWatcher();
		mVertifyCodeEt.addTextChangedListener(mCodeTextWatcher);
		mCallback = new SendVertifyCodeCallback();
		mCallback2 = new VertifyCodeCallback();
		mCallback3 = new ToWhereCallback();
	}
	
	/**
	 * 获取格式化的电话号码
	 */
	private String getFormattedNumber(String phoneNum){
		// Only 11-character numbers are masked, for example "13812345678" becomes "138" + "****" +
		// "5678"; any other length is returned unchanged. A null argument would throw, so onCreate
		// checks first.
		if(phoneNum.length()!=11){
			return phoneNum;
		}else{
			return new StringBuilder(phoneNum.substring(0, 3)).append("****").append(phoneNum.substring(7)).toString();
		}
	}
	
	/**
	 * true makes the resend button clickable with red styling; false makes it unclickable with
	 * black styling.
	 */
	private void changeVertifyCodeBtnStatus(boolean flag) {
		if(flag){
			mVertifyCodeBtn.setClickable(true);
			mVertifyCodeBtn.setBackground(getResources().getDrawable(R.drawable.background_red));
			mVertifyCodeBtn.setTextColor(getResources().getColor(R.color.red_for_button));
		}else{
			mVertifyCodeBtn.setClickable(false);
			mVertifyCodeBtn.setBackground(getResources().getDrawable(R.drawable.background_black));
			mVertifyCodeBtn.setTextColor(getResources().getColor(R.color.moreblack_color));
		}
	}
	
	
	/**
	 *  发送短信验证码(配置 type)
	 */
	private void sendVertifyCode(){
		// With send_where 0, it posts only the phone to "/send-sms.lahtml" through mCallback with
		// id -254. Any other value fills type, reqType and phone.
		mParams.clear();
		if(mVertifyCodeTo==0){
			mParams.put("phone", mPhone);
			AnsynHttpUtilsRequest.requestByPost(JptVertifyCodeActivity.this, "/send-sms.lahtml", mCallback, -254, mParams, false, true);
		}else{
			Log.e("当前Type值--->"+mType);
			mParams.put("type", mType);
			mParams.put("reqType", "1");
			mParams.put("phone", mPhone);
		}
	}
	
	
	/**
	 * 修改交易密码
	 */
	private void modifyDealPasswd(){
		mParams.clear();
		// The key is sent only when a value has arrived, unlike the two contract requests, which
		// always put it.
		if(null!=mJxCode){
			mParams.put("lastSrvAuthCode", mJxCode);
		}
		mParams.put("smsCode", mCode);
		// Id 1 selects the password branch in ToWhereCallback.
		AnsynHttpUtilsRequest.requestByGet(JptVertifyCodeActivity.this, RESET_DEAL_PASSWD, mCallback3, 1, mParams, false, true); 
	}
	
	
	/**
	 * 去签约自动投标
	 */
	private void goInvestContract(){
		mParams.clear();
		//从后台得到的验证码
		mParams.put("lastSrvAuthCode", mJxCode);
		//输入的手机验证码
		mParams.put("smsCode", mCode);
		mParams.put("modeInfo", "1");
		// Id 2 selects the auto-tender branch in ToWhereCallback.
		AnsynHttpUtilsRequest.requestByGet(JptVertifyCodeActivity.this, GO_INVEST_CONTRACT, mCallback3, 2, mParams, false, true);
	}
	
	
	/**
	 * 去签约自动债权转让
	 */
	private void goTransferContract(){
		mParams.clear();
		//从后台得到的验证码
		mParams.put("lastSrvAuthCode", mJxCode);
		//输入的手机验证码
		mParams.put("smsCode", mCode);
		mParams.put("modeInfo", "1");
		// Id 3 selects the transfer branch in ToWhereCallback.
		AnsynHttpUtilsRequest.requestByGet(JptVertifyCodeActivity.this, GO_TRANSFER_CONTRACT, mCallback3, 3, mParams, false, true);
	}
	
	/**
	 * 取消自动投标签约
	 */
	private void cancelInvestContract(){
		// Fills the code under the key "authCode" and sends no request.
		mParams.clear();
		//输入的手机验证码
		mParams.put("authCode", mCode);
	}
	
	
	/**
	 * 取消自动债权转让
	 */
	private void cancelTransferContract(){
		mParams.clear();
		//输入的手机验证码
		mParams.put("authCode", mCode);
	}
	

	
	/**
	 * Clickable and enabled both follow bCodeEdit, so the button reacts only to a six-character
	 * code.
	 */
	private void checkConfirmStatus() {
		if(bCodeEdit){
			mConfirmBtn.setClickable(true);
			mConfirmBtn.setEnabled(true);
		}else{
			mConfirmBtn.setClickable(false);
			mConfirmBtn.setEnabled(false);
		}
	}


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		//注册注解工具
		ViewUtils.inject(this);
		//将当前的界面加入到List中
		MyConfig.addActivity(this);
		
		// "send_where" defaults to 0 when absent, which selects the plain send-sms path.
		if(getIntent()!=null){
			mDisplayTitle = getIntent().getStringExtra("title");
			mPhone = getIntent().getStringExtra("phone");
			mVertifyCodeTo = getIntent().getIntExtra("send_where", 0);
			mType = getIntent().getStringExtra("from_type");
			mFrom = getIntent().getStringExtra("to_where");
		}
		// Must come before the countdown and the send, because it creates mCountUtil, mParams and
		// the callbacks.
		initView();
		
		if(mPhone!=null){
			mPhoneNumTv.setText(getFormattedNumber(mPhone));
		}
		//验证码倒计时
		mCountUtil.start();
		//请示验证码
		sendVertifyCode();
		
		//点击按钮状态
		checkConfirmStatus();
	}
	
	
	
	
	
	/**
	 * xUtils binds these three view ids to this method during ViewUtils.inject.
	 */
	@OnClick(value = { R.id.back, R.id.smsauth_Btn, R.id.id_finish_btn })  
	@Override  
	public void onClick(View v) {  
		switch (v.getId()) {  
		case R.id.back:  
			this.finish();  
			break;  
		case R.id.smsauth_Btn:
			//验证码倒计时
			mCountUtil.start();
			// Resending also restarts the countdown.
			sendVertifyCode();
			break;
		case R.id.id_finish_btn:
			// "1" to "5" each select one action. Any other value does nothing.
			if(mFrom.equals("1")){
				mWebTitle="修改交易密码";
				modifyDealPasswd();
				
			}else if(mFrom.equals("2")){
				mWebTitle="协议";
				goInvestContract();
			}else if(mFrom.equals("3")){
				mWebTitle="协议";
				goTransferContract();
			}else if(mFrom.equals("4")){
				cancelInvestContract();
			}else if(mFrom.equals("5")){
				cancelTransferContract();
			}
			break;  
		}  
	}  
	
	/**
	 * 编辑监听器
	 * 
	 * 该类用于验证码编辑框的编辑状态改变监听
	 */
	class CodeTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence arg0, int start, int before,
				int count) {
			// toString() never returns null, so only the length decides. "12345" gives false,
			// "123456" gives true, and a seventh character gives false again.
			if(arg0.toString()!=null&&arg0.toString().length()==6){
				bCodeEdit = true;
				// Reads the box itself, which holds the same text as arg0 at this point.
				mCode = mVertifyCodeEt.getText().toString();
			}else{
				bCodeEdit = false;
				mCode = "";
			}
			//验证码编辑完成
			checkConfirmStatus();
			
		}
		
	}
	
	/**
	 * 发送验证码请求回调
	 * 
	 * 该类用于短信发送验证码请求的中转
	 */
	class SendVertifyCodeCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			// A null body is ignored without any message.
			if(null!= responseInfo.result){
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					// A "SUCCESS" code shows "已发送"; other codes show the server's "message"
					// through the handler. A missing key throws JSONException, which is only printed.
					if(codeObject.getString("code").equals("SUCCESS")){
						MyConfig.showMsg(JptVertifyCodeActivity.this, "已发送");
					}else{
						Message msg = mHandler.obtainMessage();
						msg.what = SEND_FAILED;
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
	
	
	/**
	 * Parses a code response. On SUCCESS it copies data.lastSrvAuthCode into mJxCode; otherwise it
	 * sends the server's message as SEND_FAILED.
	 */
	class VertifyCodeCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("江西银行验证码--->"+(String)responseInfo.result);
				if(null!=responseInfo.result){
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if(codeObject.getString("code").equals("SUCCESS")){
						JSONObject dataObject = codeObject.getJSONObject("data");
						mJxCode = dataObject.getString("lastSrvAuthCode");
					}else{
						Message msg = mHandler.obtainMessage();
						msg.what = SEND_FAILED;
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
	
	/**
	 * Handles the confirm requests, using the id each builder passed to requestByGet to pick a
	 * branch.
	 */
	class ToWhereCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if(null!=responseInfo.result){
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					// A "SUCCESS" code sends the data. Any other code sends the server's "message"
					// as SEND_FAILED, which shows it and leaves mReturnResult unchanged.
					Message msg = mHandler.obtainMessage();
					switch (type) {
					case 1:
						
						Log.e("修改交易密码--->"+(String)responseInfo.result);
						if(codeObject.getString("code").equals("SUCCESS")){
							msg.what = SUCCESS_RESULT;
							msg.obj = codeObject.getString("data");
							//传递字串，表示请求成功
							mHandler.sendMessage(msg);
						}else{
							msg.what = SEND_FAILED;
							msg.obj = codeObject.getString("message");
							mHandler.sendMessage(msg);
						}
						break;
					case 2:
						//去签约自动投标
						Log.e("自动投标签约"+(String)responseInfo.result);
						if(codeObject.getString("code").equals("SUCCESS")){
							msg.what = SUCCESS_RESULT;
							msg.obj = codeObject.getString("data");
							//传递字串，表示请求成功
							mHandler.sendMessage(msg);
						}else{
							msg.what = SEND_FAILED;
							msg.obj = codeObject.getString("message");
							mHandler.sendMessage(msg);
						}
						break;
					case 3:
						//去签约自动债权转让
						Log.e("自动债权转让--->"+(String)responseInfo.result);
						if(codeObject.getString("code").equals("SUCCESS")){
							msg.what = SUCCESS_RESULT;
							msg.obj = codeObject.getString("data");
							//传递字串，表示请求成功
							mHandler.sendMessage(msg);
						}else{
							msg.what = SEND_FAILED;
							msg.obj = codeObject.getString("message");
							mHandler.sendMessage(msg);
						}
						break;
					// Ids other than 1, 2 and 3 leave the obtained message unsent.
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Network failures are ignored here, so no message reaches the handler.
		 */
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			
		}

		@Override
		public void back(String data, int url) {
			
		}
		
	}
	
}
