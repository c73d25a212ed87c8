/*
 * Verifies unbinding a bank card with an SMS code. On open it shows the masked phone number and
 * starts a 60-second resend countdown. Once the code field has text, the finish button posts the
 * code with the card and ticket ids from the intent. The reply code becomes an mHandler message,
 * which either opens PayResultActivity with the error or closes this screen along with any open
 * ConfirmInvestActivity.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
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
import com.fentelor.lc.home.BaseActivity;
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
 * 解绑验证
 */
@ContentView(R.layout.message_vertify_layout)
public class MsmCode_Activity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.id_phone_num)
	public TextView phoneNoTv;
	@ViewInject(R.id.smsauth_Btn)
	public Button resendCode;
	@ViewInject(R.id.auth_code)
	private ClearEditText mVertifyCodeEditText;
	@ViewInject(R.id.id_finish_btn)
	public Button finishBtn;
	private TimeCountUtil timeCountUtil;
	/**
	 * These public fields are read by the resend request: psw is always sent, coupons only when
	 * non-null.
	 */
	public String phoneNo;
	public String coupons;
	public String psw;
	/**
	 * Card id and ticket from the cid and tid extras, sent as cardId and ticket in the unbind
	 * request.
	 */
	private String cid;
	private String tid;
	public int type;
	
	/**
	 * Set from the type extra; after a successful unbind it only decides whether message 666 or 2
	 * is sent, and both close the screen.
	 */
	private String typePage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ViewUtils.inject(this);
		cid=getIntent().getStringExtra("cid");
		tid=this.getIntent().getStringExtra("tid");
		phoneNo = getIntent().getStringExtra("phone");
		typePage = getIntent().getStringExtra("type");
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * 对电话号码进行格式化
	 * @param number 要转换的电话号码
	 * @return 格式化后的电话号码
	 */
	private String getFormattedNumber(String number) {
	    // Keeps the first three characters and everything from index 7, putting four asterisks in
	    // between; e.g. "12345678901" becomes "123****8901". A number shorter than seven
	    // characters throws StringIndexOutOfBoundsException.
	    return new StringBuilder().append(number.substring(0, 3)).append("****").append(number.substring(7)).toString();
	}
	
	public void initView(){
		mVertifyCodeEditText.addTextChangedListener(new EdittextChangeListener());
		((ImageButton)findViewById(R.id.title_layout).findViewById(R.id.back)).setOnClickListener(this);
		((TextView)findViewById(R.id.title_layout).findViewById(R.id.title_text)).setText("解绑验证");
		phoneNoTv.setText(getFormattedNumber(phoneNo));
		/**
		 * 验证短信,倒计时60s
		 */
		timeCountUtil = new TimeCountUtil(this, 60000L, 1000L, resendCode);
		// The countdown starts as soon as the screen opens, before any resend tap.
		timeCountUtil.start();
	}

	@Override
	@OnClick({R.id.back, R.id.id_finish_btn,R.id.smsauth_Btn})
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.smsauth_Btn:
			// The countdown restarts before the request is sent, whatever the request's outcome.
			timeCountUtil.start();
			Map<String,String> params = new HashMap<String, String>();
			params.put("password",psw);
			if(coupons!=null){
				params.put("coupons",coupons);
			}
			params.put("phone",phoneNo);
			// msCallback only shows a confirmation on SUCCESS; a failure or any other code shows
			// nothing.
			AnsynHttpUtilsRequest.requestByPost(this, "/send-sms.lahtml", msCallback, -254, params, false, true);
			break;
		case R.id.id_finish_btn:
			/**
			 * 完成
			 */
			requestPayResult();
			break;
		}
	}
	public void requestPayResult(){
		Map<String, String> params = new HashMap<String, String>();
		// The code is sent as typed; only the text watcher's non-empty check gates this button.
		String code = mVertifyCodeEditText.getText().toString();
		params.put("validCode",code);
		params.put("cardId",cid);
		params.put("ticket", tid);
		AnsynHttpUtilsRequest.requestByPost(this, "/self/unbind-bankcard-adv.lahtml", callback, -254, params, false, true);
	}
	
	private class EdittextChangeListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The button is enabled whenever the field contains at least one character.
			if (s.length() >= 1) {
				finishBtn.setBackgroundResource(R.drawable.button_background_focus);
				finishBtn.setClickable(true);
			}else {
				finishBtn.setBackgroundResource(R.drawable.button_background_normal);
				finishBtn.setClickable(false);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	public void finishActivity() {
		// Also closes ConfirmInvestActivity when getInstance returns non-null, so both screens
		// leave the back stack together.
		if (ConfirmInvestActivity.getInstance() != null) {
			ConfirmInvestActivity.getInstance().finish();
			}
		finish();
	}
	
	/**
	 * 验证短信请求回调
	 */
	public  ObserverCallBack2 msCallback = new ObserverCallBack2() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo,int flag) {
			if (responseInfo.result != null) {
				Log.i("result == " + responseInfo.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getString("code").equals("SUCCESS")) {
						MyConfig.showMsg(MsmCode_Activity.this, "已发送");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg,int flag) {
		}

		@Override
		public void back(String data,int urlTag) {
		}
	};
	
	
	/**
	 * 解绑验证回调
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo,int flag) {
			if(responseInfo.result != null){
				Log.i("==="+responseInfo.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					if(jsonObject.getString("code").equals("SUCCESS")){
						// Either branch ends in finishActivity through the handler; typePage only
						// picks the message code.
						if (typePage != null) {
							mHandler.sendEmptyMessage(666);
							
						}
						else {
							mHandler.sendEmptyMessage(2);
						}
					}else if (jsonObject.getString("code").equals("E9901")) {
						MyConfig.showMsg(MsmCode_Activity.this, jsonObject.getString("message"));
					}
					else if(jsonObject.getString("code").equals("E0012")){
						Message msg = new Message();
						msg.obj = jsonObject.getString("message");
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
					else{
						// Any other code shows the message and then closes the screen.
						MyConfig.showMsg(MsmCode_Activity.this, jsonObject.getString("message"));
						mHandler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg,int flag) {
			Log.i("msg =="+msg);
			error.printStackTrace();
		}

		@Override
		public void back(String data,int urlTag) {
		}
	};
	
/**
 * Created on the main thread, so the screen changes that callbacks request run there.
 */
public Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Opens PayResultActivity with state 1 and the current type, then closes this screen
			// and ConfirmInvestActivity.
			case 0:
				Intent intent = new Intent(MsmCode_Activity.this,PayResultActivity.class);
				intent.putExtra("state", 1);
				intent.putExtra("type", type);
				startActivity(intent);
				finishActivity();
				break;
			case 1:
				Intent intent1 = new Intent(MsmCode_Activity.this,PayResultActivity.class);
				intent1.putExtra("state", 0);
				intent1.putExtra("type", type);
				// msg.obj must be set here; only the E0012 branch sends what 1, and it sets obj to
				// the server message.
				intent1.putExtra("errorMsg", msg.obj.toString());
				startActivity(intent1);
				finishActivity();
				break;
			case 2:
			case 666:
				finishActivity();
				break;
			}
		}
		
	};
	
}
