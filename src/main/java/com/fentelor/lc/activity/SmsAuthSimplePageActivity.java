/*
 * Verifies a phone number by SMS and submits the change. onCreate takes the title, submit URL,
 * current phone and SMS type from intent extras. Two text watchers keep the send button active
 * only while the phone field has text, and confirm enabled only while both fields have text.
 * Sending posts to the SMS endpoint through msCallback, which stores any lastSrvAuthCode from the
 * reply. Confirming posts that stored code together with the typed code to the given URL through
 * callBack. Both callbacks report through mHandler, which shows messages, starts the countdown or
 * finishes the screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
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

@ContentView(R.layout.activity_sms_auth_simple_page)
public class SmsAuthSimplePageActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.smsauth_Btn)
	private Button smsauth_Btn;
	@ViewInject(R.id.confirm)
	private Button confirmBtn;
	@ViewInject(R.id.auth_code)
	private EditText authCode;
	@ViewInject(R.id.username)
	private EditText phoneNo;
	
	/**
	 * Filled from intent extras in onCreate; curPhone and urlInterface are used on confirm,
	 * smsType on the SMS request.
	 */
	String curPhone;
	String smsType;
	String title;
	String urlInterface;
	/**
	 * Set by msCallback from the SMS reply and sent back on confirm. It stays null if no code was
	 * requested or the reply lacked the key.
	 */
	String lastSrvAuthCode;
	String  smsSeq;	
	
    /**
     * Message codes for mHandler, posted by the two callbacks.
     */
    private static final int SMS_SEND_SUCCESS=1;
    private static final int PHONE_CHANGED_SUCCESS=2;
    private static final int PHONE_CHANGED_ERROR=3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		title = getIntent().getStringExtra("title");
		urlInterface=getIntent().getStringExtra("url");
		curPhone=getIntent().getStringExtra("phone");
		smsType=getIntent().getStringExtra("smsType");
		initView();
	}
	private CodeTimeCountUtil timeCountUtil;


	public void initView() {
		// Countdown of 60 s in 1 s ticks, bound to the send button. It starts only after the
		// server confirms that the SMS was sent.
		timeCountUtil = new CodeTimeCountUtil(this, 60 * 1000L, 1 * 1000L, smsauth_Btn);
		TextView titleContentTv = (TextView) findViewById(R.id.login_title).findViewById(R.id.title_text);
		titleContentTv.setText(title);
		((ImageView) findViewById(R.id.login_title).findViewById(R.id.back)).setOnClickListener(this);
		
		// Confirm starts disabled because both fields start empty; the watchers below turn it back
		// on.
		confirmBtn.setEnabled(false);
		confirmBtn.setClickable(false);
		authCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Confirm is enabled only when both the code (s) and the phone field are
				// non-empty. For example, typing a code while the phone field is empty keeps it
				// disabled.
				if (s.toString().length() > 0) {
					if (phoneNo.getText().length() > 0) {
						confirmBtn.setEnabled(true);
						confirmBtn.setClickable(true);
					} else {
						confirmBtn.setEnabled(false);
						confirmBtn.setClickable(false);
					}
				} else {
					confirmBtn.setEnabled(false);
					confirmBtn.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		phoneNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any text in the phone field activates the send button; clearing the field
				// deactivates both send and confirm.
				if (s.toString().length() > 0) {
					checkSendSmsBtn(true);
					if(authCode.getText().length()>0){
						confirmBtn.setEnabled(true);
						confirmBtn.setClickable(true);
					}else{
						confirmBtn.setEnabled(false);
						confirmBtn.setClickable(false);
					}
				} else {
					checkSendSmsBtn(false);
					confirmBtn.setEnabled(false);
					confirmBtn.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Changes clickability, background and text colour together, so the send button's look matches
	 * whether it can be pressed.
	 */
	private void checkSendSmsBtn(boolean isSeven) {
		if (isSeven) {
			smsauth_Btn.setClickable(true);
			smsauth_Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_send_sms_en));
			smsauth_Btn.setTextColor(getResources().getColor(R.color.debt_match_select));
		} else {
			smsauth_Btn.setClickable(false);
			smsauth_Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_black));
			smsauth_Btn.setTextColor(getResources().getColor(R.color.moreblack_color));
		}
	}

	@OnClick({ R.id.smsauth_Btn,R.id.confirm,R.id.back})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.smsauth_Btn:
			// reqType is fixed to 1; the code goes to the number typed in the field, not to
			// curPhone.
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", smsType);
			params.put("reqType", "1");
			params.put("phone", phoneNo.getText().toString());
			AnsynHttpUtilsRequest.requestByPost(this, "/jx-sms-apply.lahtml", msCallback, -254, params, false, true);
			break;
		case R.id.confirm:
			// Sends the old number, the new number, the server code from the SMS step and the
			// user's code; the endpoint comes from the "url" extra.
			Map<String, String> eParams = new HashMap<String, String>();
			eParams.put("curPhone", curPhone);
			eParams.put("newPhoneNo", phoneNo.getText().toString());
			eParams.put("lastSrvAuthCode", lastSrvAuthCode);
			eParams.put("authCode", authCode.getText().toString());
			AnsynHttpUtilsRequest.requestByPost(this, urlInterface, callBack, -254, eParams, false, true);
			
			
			break;

		default:
			break;
		}
	}
	public ObserverCallBack2 callBack = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result != null) {
				Log.e("respons == " + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// SUCCESS finishes the screen through the handler; any other code shows the
					// reply's message field.
					if (json.getString("code").equals("SUCCESS")) {
						mHandler.sendEmptyMessage(PHONE_CHANGED_SUCCESS);
					} else {
						Message msg = new Message();
						msg.obj=json.getString("message");
						msg.what=PHONE_CHANGED_ERROR;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {

			// Network failures show the library's message text directly.
			MyConfig.showMsg(SmsAuthSimplePageActivity.this, msg);
		}

		@Override
		public void back(String data, int url) {

		}
	};
	public ObserverCallBack2 msCallback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result != null) {
				Log.e("respons == " + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.getString("code").equals("SUCCESS")) {
						JSONObject data=json.getJSONObject("data");
						// lastSrvAuthCode is optional in the reply; the countdown still starts
						// without it.
						if(data.has("lastSrvAuthCode")){
							lastSrvAuthCode=data.getString("lastSrvAuthCode");
						}
						mHandler.sendEmptyMessage(SMS_SEND_SUCCESS);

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
	};
	/**
	 * Runs the UI effects of both callbacks: a toast and the countdown once the SMS is sent, a
	 * toast and finish once the phone is changed, and a toast of the server message on error.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SMS_SEND_SUCCESS:
				MyConfig.showMsg(SmsAuthSimplePageActivity.this, "已发送");
				timeCountUtil.start();
				break;
			case PHONE_CHANGED_SUCCESS:
				MyConfig.showMsg(SmsAuthSimplePageActivity.this, "修改成功");
				finish();
				break;
			case PHONE_CHANGED_ERROR:
				String message=(String)msg.obj;
				MyConfig.showMsg(SmsAuthSimplePageActivity.this,message);
				break;
			default:
				break;
			}
		}
	};
}
