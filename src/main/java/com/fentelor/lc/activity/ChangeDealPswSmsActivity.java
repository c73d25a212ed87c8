/*
 * Verifies an SMS code before the trade password is reset. The send button posts SMS type 4, and
 * on a SUCCESS reply msCallback stores the server's lastSrvAuthCode while mHandler shows a toast
 * and starts the timer. Confirm is enabled only while the code box has text, and sends that code
 * with the typed code to RESETPSW_URL. A SUCCESS reply that carries data goes through mHandler,
 * which turns the HTML into plain text and opens UserInfo_UserCount_Detail_Activity in
 * SET_DEAL_PSW mode. A static field holds the instance created most recently.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.CodeTimeCountUtil;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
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

@ContentView(R.layout.change_deal_psw)
public class ChangeDealPswSmsActivity extends BaseActivity implements View.OnClickListener{
	private static final int SMS_SEND_SUCCESS = 0x001;//发送验证码成功
	private static final int AUTH_SUCCESS = 0x002;
	@ViewInject(R.id.smsauth_Btn)
	private Button smsauth_Btn;
	@ViewInject(R.id.auth_code)
	private EditText authCode;
	@ViewInject(R.id.confirm)
	private Button confirmBtn;
	@ViewInject(R.id.id_phone_num)
	public TextView phoneNoTv;
	String curPhone,title;
	private CodeTimeCountUtil timeCountUtil;
	String lastSrvAuthCode, smsSeq,smsType;
	//重置交易密码
	final String RESETPSW_URL = "/reset-pay-password-plus.lahtml";
	/**
	 * Assigned in each onCreate, so getInstance returns the instance created most recently.
	 */
	public static ChangeDealPswSmsActivity mChangePswActivity;
	final String AUTO_TENDER_SIGN = "/self/auto-tender-sign.lahtml";//投资人签约
	final String AUTO_TRANSFER_SIGN = "/self/auto-transfer-sign.lahtml";//债权人自动投资签约
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mChangePswActivity = this;
		// The phone extra must be non-null with at least 7 characters, because getFormattedNumber
		// slices it at indexes 3 and 7.
		curPhone = getIntent().getStringExtra("phone");
		initView();
	}
	
	public static ChangeDealPswSmsActivity getInstance(){
		return mChangePswActivity;
	}
	
	public void initView()
	{
		// Built with 60 000 ms, 1 000 ms and the send button; mHandler starts it only after an SMS
		// send succeeds.
		timeCountUtil = new CodeTimeCountUtil(this,60 * 1000,1000,smsauth_Btn);
		((TextView)findViewById(R.id.login_title).findViewById(R.id.title_text)).setText("修改交易密码");
		((ImageView)findViewById(R.id.login_title).findViewById(R.id.back)).setOnClickListener(this);
		// Confirm starts disabled until the watcher below sees text in the code box.
		confirmBtn.setEnabled(false);
		confirmBtn.setClickable(false);
		phoneNoTv.setText(getFormattedNumber(curPhone));
		checkSendSmsBtn(true);
		authCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text enables confirm and an empty box disables it; the code's
				// length and content are not checked.
				if(s.toString().length()>0)
				{
					confirmBtn.setEnabled(true);
					confirmBtn.setClickable(true);
				}
				else
				{
					confirmBtn.setEnabled(false);
					confirmBtn.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
    /**
     * Keeps characters 0 to 2 and everything from index 7, with "****" between them; for example
     * "12345678901" becomes "123****8901".
     */
    private String getFormattedNumber(String number)
    {
    	String start = number.substring(0, 3);
    	String end = number.substring(7);
    	number = new StringBuilder().append(start).append("****").append(end).toString();
		return number;
    }
    /**
     * true makes the send button clickable with its enabled background and text colour, false
     * gives it the grey, non-clickable look; initView passes true.
     */
    private void checkSendSmsBtn(boolean isSeven){
		if(isSeven){
			smsauth_Btn.setClickable(true);
			smsauth_Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_send_sms_en));
			smsauth_Btn.setTextColor(getResources().getColor(R.color.debt_match_select));
		}else{
			smsauth_Btn.setClickable(false);
			smsauth_Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_black));
			smsauth_Btn.setTextColor(getResources().getColor(R.color.moreblack_color));
		}
	}
	@OnClick({R.id.back,R.id.smsauth_Btn,R.id.confirm})
	@Override
	public void onClick(View v) {
		Map<String, String> params = null;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.smsauth_Btn:
			//获取验证码
			params = new HashMap<String, String>();
			// Type 4 with reqType 1 asks for the SMS that goes with a trade-password reset.
			params.put("type","4");
			params.put("reqType","1");
			AnsynHttpUtilsRequest.requestByPost(this,
					"/jx-sms-apply.lahtml", msCallback, -254, params,false,true);
			break;
		case R.id.confirm:
			// Sends lastSrvAuthCode, which is null if no SMS request has succeeded, together with
			// the typed code as GET parameters; unlike the signing screen, no modeInfo is added.
			Map<String, String> eParams = new HashMap<String, String>();
			eParams.put("lastSrvAuthCode", lastSrvAuthCode);
			eParams.put("smsCode", authCode.getText().toString());
			AnsynHttpUtilsRequest.requestByGet(this,
					RESETPSW_URL, dealCallback, -254,eParams,false,true);
			break;
		}
	}
	/**
	 * Only a SUCCESS code stores lastSrvAuthCode (when data carries it) and posts
	 * SMS_SEND_SUCCESS. A reply missing code or data throws JSONException, which is only printed,
	 * and HTTP failures are ignored, so in those cases the timer does not start.
	 */
	public ObserverCallBack2 msCallback = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int mode) {
			if(responseInfo.result!=null){
				Log.e("respons == "+responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String code = json.getString("code");
					if(code.equals("SUCCESS")){
						JSONObject data = json.getJSONObject("data");
						if(data.has("lastSrvAuthCode")){
							lastSrvAuthCode = data.getString("lastSrvAuthCode");
						}
						mHandler.sendEmptyMessage(SMS_SEND_SUCCESS);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		@Override
		public void onFailure(HttpException error, String msg, int statusCode) {
		}
		@Override
		public void back(String string, int mode) {
		}
	};
	
	/**
	 * Needs both a SUCCESS code and a data key. The data string travels in a Bundle under "html"
	 * so mHandler can read it, and this activity stays open after success.
	 */
	public ObserverCallBack2 dealCallback = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int mode) {
			if(responseInfo.result!=null){
				Log.e("respons == "+responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String code = json.getString("code");
					if(code.equals("SUCCESS")){
						Message msg = new Message();
						if(json.has("data")){
							String data = json.getString("data");
							msg.what = AUTH_SUCCESS;
							Bundle mBundle = new Bundle();
							mBundle.putString("html", data);
							msg.setData(mBundle);
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onFailure(HttpException error, String msg, int statusCode) {
			Log.e("error == "+error.getExceptionCode()+msg);
		}
		@Override
		public void back(String string, int mode) {
		}
	};
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity; both callbacks go through it for their UI work.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case SMS_SEND_SUCCESS:
					MyConfig.showMsg(ChangeDealPswSmsActivity.this,"已发送");
					timeCountUtil.start();
					break;
				case AUTH_SUCCESS:
					//显示html
					String data = msg.getData().getString("html");
					Intent intent = new Intent(ChangeDealPswSmsActivity.this,
							UserInfo_UserCount_Detail_Activity.class);
					intent.putExtra("psw_title", "修改交易密码");
					intent.putExtra("data", Html.fromHtml(data).toString());
					intent.putExtra("key",UserInfo_UserCount_Detail_Activity.SET_DEAL_PSW);
					startActivity(intent);
					break;
				default:
					break;
			}
		};
	};
}
