/*
 * Collects the SMS verification code for a recharge, submits it, and shows the outcome in a result
 * fragment. Intent extras supply the ticket, trade number, amount, password and phone; the phone
 * is shown masked, and a 60-second countdown on the send button starts at once. The send button
 * posts the amount and password to the recharge URL, and a SUCCESS reply with data replaces
 * mTicket and mOutTradeNo for the next submission. The finish button posts the ticket, code and
 * trade number to the recharge-adv URL. Both callbacks turn replies into message codes, and
 * mRechargeHanlder then swaps in a success or failure fragment or shows a toast.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.RechargeBean;
import com.fentelor.lc.R;
import com.fentelor.lc.fragment.ClearEditText;
import com.fentelor.lc.fragment.Recharge_Result_Fragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.TimeCountUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值输入短信验证码
 */
public class RechargeVertifyActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * The int constants serve both as request tags and as mRechargeHanlder message codes.
	 */
	private static final String RECHARGE_ADV_URL = "/self/recharge-adv.lahtml";
	private static final int RECHARGE_ADV = 0;
	private static final String RECHARGE_URL = "/self/recharge.lahtml";
	private static final int RECHARGE_AGAIN = 4;
	private static final int RECEIVE_MSG = 1;
	private static final int SUCCESS_RESULT = 2;
	private static final int FAILED_RESULT = 3;
	private static final int NO_DATA = 5;
	private static final int TIME_OUT = 6;
	private static final int ERROR_CODE = 7;
	private TextView mPhoneNumer;
	private TextView mTitle;
	private ImageButton mBackButton;
	private Button mSendButton;
	private Button mFinishButton;
	private ClearEditText mVertifyCodeEditText;
	private InputMethodManager imm;
	/**
	 * mCallback handles the code submission, and mCallback2 handles the resend request.
	 */
	private VertifyRechargeCallback mCallback;
	private ReceiveMsgCallback mCallback2;
	/**
	 * Shared by both requests and cleared before each one, so parameters from one request never
	 * travel with the other.
	 */
	private Map<String, String> mParams;
	private RechargeBean mRechargeBean;
	private RechargeBean.Data mData;
	// fragnment
	private Fragment mResultFragment;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private String mVertifyCode;
	//充值界面传递过来的数据
	private String mTicket = "";
	private String mOutTradeNo = "";
	private String mMoney = "";
	private String mPasswd = "";
	private String mPhone = "";
	private TimeCountUtil timeCountUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_vertify_layout);
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			mTicket = bundle.getString("ticket");
			mOutTradeNo =  bundle.getString("outTradeNo");
			mMoney = bundle.getString("money");
			mPasswd = bundle.getString("password");
			mPhone = bundle.getString("phone");
		}
		initView();
		// This must come after initView, which is where timeCountUtil is constructed.
		timeCountUtil.start();
		MyConfig.addActivity(this);
	}

	private void initView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mVertifyCodeEditText = (ClearEditText) findViewById(R.id.auth_code);
		mPhoneNumer = (TextView) findViewById(R.id.id_phone_num);
		// mPhone must have at least 7 characters, or substring throws.
		mPhoneNumer.setText(getFormattedNumber(mPhone));
		mFinishButton = (Button) findViewById(R.id.id_finish_btn);
		mSendButton = (Button) findViewById(R.id.smsauth_Btn);
		// The countdown lasts 60000 ms and ticks every 1000 ms, driving mSendButton.
		timeCountUtil = new TimeCountUtil(this, 60000, 1000, mSendButton);
		mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText(getResources().getString(R.string.setcash_bt));
		mBackButton = (ImageButton) findViewById(R.id.back);
		mBackButton.setOnClickListener(this);
		mSendButton.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);
		// The finish button starts disabled; the TextWatcher enables it once the field has text.
		mFinishButton.setClickable(false);
		mVertifyCodeEditText.addTextChangedListener(new EdittextChangeListener());
		mParams = new HashMap<String, String>();
		mCallback = new VertifyRechargeCallback();
		mCallback2 = new ReceiveMsgCallback();
		mFragmentManager = getSupportFragmentManager();
		// Each result branch begins its own transaction before committing; a
		// FragmentTransaction accepts a single commit.
		mFragmentTransaction = mFragmentManager.beginTransaction();

	}
	private String getFormattedNumber(String number) {
		// Keeps the first three and the last characters from index 7 onward, for example
		// "12345678901" becomes "123****8901".
		return new StringBuilder(number.substring(0, 3)).append("****").append(number.substring(7)).toString();
	}

	/**
	 * 网络请求
	 */
	private void requestData() {
		mParams.clear();
		mParams.put("ticket", mTicket);
		mParams.put("authCode", mVertifyCode);
		mParams.put("outTradeNo", mOutTradeNo);
		Log.e("Request outTradeNo" + mOutTradeNo );
		// Sent with tag RECHARGE_ADV to mCallback; the ticket and trade number may have been
		// refreshed by an earlier resend.
		AnsynHttpUtilsRequest.requestByPost(this, RECHARGE_ADV_URL,
				mCallback, RECHARGE_ADV, mParams, false, true);
	}

	/**
	 * 网络请求回调 判断是数据
	 * 
	 */
	class VertifyRechargeCallback implements ObserverCallBack2 {
		@Override
		public void back(String json, int url) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> result, int url) {
			// A purely numeric body is treated as having no data.
			if (MyConfig.isNumeric(result.result)) {
				mRechargeHanlder.sendEmptyMessage(NO_DATA);
			} else {
				Log.i("Recharge advestment :" + result.result);
				try {
					JSONObject codeObject = new JSONObject(result.result);
					// SUCCESS leads to SUCCESS_RESULT and E9901 to ERROR_CODE; any other code
					// leads to FAILED_RESULT, and both SUCCESS_RESULT and FAILED_RESULT carry the
					// server message. If the body fails to parse, no message is sent.
					if (codeObject.getString("code").equals("SUCCESS")) {
						Message msg = new Message();
						msg.what = SUCCESS_RESULT;
						msg.obj = codeObject.getString("message");
						mRechargeHanlder.sendMessage(msg);
					}
					else if (codeObject.getString("code").equals("E9901")) {
						mRechargeHanlder.sendEmptyMessage(ERROR_CODE);
					}
					else {
						Message msg = new Message();
						msg.what = FAILED_RESULT;
						msg.obj = codeObject.getString("message");
						mRechargeHanlder.sendMessage(msg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {
			error.printStackTrace();
			// Every transport failure is shown to the user as the server-error toast.
			mRechargeHanlder.sendEmptyMessage(TIME_OUT);
		}
	}

	class ReceiveMsgCallback implements ObserverCallBack2 {
		@Override
		public void back(String json, int url) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> result, int url) {
			Gson gson = new Gson();
			if (MyConfig.isNumeric(result.result)) {
				mRechargeHanlder.sendEmptyMessage(NO_DATA);
			} else {
				Log.i("Send vertify message:" + result.result);
				try {
					JSONObject codeObject = new JSONObject(result.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						mRechargeBean = gson.fromJson(result.result,
								RechargeBean.class);
						codeObject.get("data");
						// Only a non-null data object replaces the ticket and trade number.
						// Otherwise NO_DATA is sent, and the handler's default branch ignores it.
						if (!codeObject.isNull("data")) {

							Message msg = mRechargeHanlder.obtainMessage();
							msg.what = RECHARGE_AGAIN;
							msg.obj = mRechargeBean.getData();
							mRechargeHanlder.sendMessage(msg);
						} else {

							mRechargeHanlder.sendEmptyMessage(NO_DATA);
						}
					}
					else {
						Message msg = new Message();
						msg.what = FAILED_RESULT;
						msg.obj = codeObject.getString("message");
						mRechargeHanlder.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {
			// A failed resend is only logged, and no message reaches the handler.
			error.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The handler is created during construction, so it runs on the main thread, and every view or
	 * fragment change below happens there.
	 */
	private Handler mRechargeHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle sbundle;
			switch (msg.what) {
			case RECEIVE_MSG:
				Log.i("Send the vertify code");
				break;
			case SUCCESS_RESULT:
				mFinishButton.setClickable(false);
				sbundle = new Bundle();
				sbundle.putString("result_msg", getResources().getString(R.string.recharge_success));
				sbundle.putString("result_notice_msg", msg.obj.toString());
				// The second argument is 1 for the success variant and 2 for the failure variant.
				mResultFragment = new Recharge_Result_Fragment(
						getResources().getString(R.string.setcash_bt), 1);
				mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.setCustomAnimations(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				mResultFragment.setArguments(sbundle);
				mFragmentTransaction.replace(R.id.id_vertify_layout,
						mResultFragment);
				mFragmentTransaction.commit();
				closeKeyboard();
				break;
			case FAILED_RESULT:
				Bundle fbundle = new Bundle();
				fbundle.putString("result_msg", getResources().getString(R.string.recharge_fail));
				fbundle.putString("result_notice_msg", msg.obj.toString());
				mResultFragment = new Recharge_Result_Fragment(
						getResources().getString(R.string.setcash_bt), 2);
				mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.setCustomAnimations(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				mResultFragment.setArguments(fbundle);
				mFragmentTransaction.replace(R.id.id_vertify_layout,
						mResultFragment);
				mFragmentTransaction.commit();
				closeKeyboard();
				break;
			case RECHARGE_AGAIN:
				// The new ticket and trade number are used by the next requestData call.
				mData = (RechargeBean.Data) msg.obj;
				mTicket = mData.getTicket();
				mOutTradeNo = mData.getOutTradeNo();
				break;
			case TIME_OUT:
				MyConfig.showMsg(RechargeVertifyActivity.this,
						getResources().getString(R.string.server_error));
				break;
			case ERROR_CODE:
				MyConfig.showMsg(RechargeVertifyActivity.this,
						getResources().getString(R.string.error_code));
				// Clearing the text fires the TextWatcher, which disables the finish button again.
				mVertifyCodeEditText.setText("");
				mVertifyCodeEditText.setHint(getResources().getString(R.string.phone_auth_code_hint));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 隐藏软键盘
	 */
	private void closeKeyboard() {
		// Hides the keyboard using the code field's window, once the result fragment is covering
		// the form.
		imm.hideSoftInputFromWindow(mVertifyCodeEditText.getWindowToken(), 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.smsauth_Btn:
			// Each press restarts the 60-second countdown before the resend request goes out.
			timeCountUtil.start();
			mParams.clear();
			mParams.put("amount", mMoney);
			mParams.put("password", mPasswd);
			AnsynHttpUtilsRequest.requestByPost(this, RECHARGE_URL, mCallback2,
					RECEIVE_MSG, mParams, false, true);
			break;
		case R.id.id_finish_btn:
			// The code is read at tap time and stored, so requestData can use it.
			mVertifyCode = mVertifyCodeEditText.getText().toString();
			requestData();
			// The button stays disabled until the user edits the field, even when the reply
			// produces no result fragment.
			mFinishButton.setClickable(false);
			break;
		}
	}

	/**
	 * 短信验证码输入框监听
	 * 
	 * 
	 */
	class EdittextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The button is enabled whenever the field contains at least one character.
			if (s.length() >= 1) {
				mFinishButton.setBackgroundResource(R.drawable.button_background_focus);
				mFinishButton.setClickable(true);
			} else {
				// An empty field restores the normal background and blocks submission.
				mFinishButton.setBackgroundResource(R.drawable.button_background_normal);
				mFinishButton.setClickable(false);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
}
