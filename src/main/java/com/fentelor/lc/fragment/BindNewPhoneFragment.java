/*
 * Lets a user replace their login phone number, using the new number, a captcha image code and an
 * SMS code. Text watchers on the three inputs enable or disable the send-SMS and confirm buttons.
 * Clicks post form requests through AnsynHttpUtilsRequest, and the callbacks read the JSON "code"
 * field and pass each outcome to mHandler as a message code. The handler starts the resend
 * countdown, reloads the captcha, or shows the success dialog. A successful update leads to the
 * dialog, then a logout, then clearing the stored login state and replacing the container with
 * LoginFragment.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ModifyPhoneAcitivity;
import com.fentelor.lc.gesture.GestureSettings;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.CodeTimeCountUtil;
import com.fentelor.lc.util.HttpRequestUtil;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.Network;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class BindNewPhoneFragment extends Fragment implements View.OnClickListener {

	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.smsauth_Btn)
	private Button mSendCodeBtn;
	@ViewInject(R.id.id_new_phone_tv)
	private ClearEditText mNewPhone;
	@ViewInject(R.id.id_vertify_code)
	private ClearEditText mVertifyCode;
	@ViewInject(R.id.id_confirm_btn)
	private Button mConfirmBtn;
	@ViewInject(R.id.request_code)
	private ClearEditText mImgCodeEt;
	@ViewInject(R.id.code_img)
	private ImageView mCodeImg;

	private ModifyPhoneAcitivity mActivity;
	/**
	 * One map is shared by requestCode and requestCheckNewPhone, so each clears it before filling;
	 * without that, keys from one request would be sent with the other.
	 */
	private Map<String, String> mParams;
	private VertifyCodeCallback mCallback2;
	private UpdateNewPhoneCallback mCallback3;
	private LoginOutCallback mCallback;
	private int mLength;
	/**
	 * Values for msg.what, dispatched by mHandler; callbacks post these instead of touching views
	 * themselves.
	 */
	private static final int SUCCEED_LOGIN_OUT = 1;
	private static final int SUCCEED_UPDATE_PHONE = 2;
	private static final int SEND_CODE_SUCCESS = 4;
	private static final int SEND_CODE_FAILED = 5;
	private static final int ERROR_IMG_CODE = 6;
	private static final String SEND_VERTIFY_CODE_URL = "/send-sms.lahtml";
	private static final String UPDATE_NEW_PHONE_URL = "/self/udp-login-phone.lahtml";
	/**
	 * Captcha endpoint under Constant.SERVICE_URL; DownAuthImg fetches it when the view is created
	 * and again after a failed SMS send.
	 */
	private String imageauth_url = com.fentelor.lc.http.Constant.SERVICE_URL + "/captcha.ahtml";
	private CodeTimeCountUtil mTimeCountUtil;
	private AlertDialogWithOnekey mAlertDialogWithOnekey;
	/**
	 * mNewNumber, mVertifyNumber and mImgCode are refreshed by checkConfirmBtnStatus, so requests
	 * send the text as it stood at the last watcher run.
	 */
	private String mNewNumber;
	private View mView;
	private String mVertifyNumber;
	/**
	 * Stays "" when no arguments are given, and is then sent as curPhone.
	 */
	private String mOriginPhone = "";
	/**
	 * Copied from mTimeCountUtil by each watcher; while the countdown runs, checkSendSmsBtn is
	 * skipped so typing cannot re-enable the send button.
	 */
	private boolean bIsCounting = false;
	private boolean bIsPhoneEt = false;
	private boolean bIsImgCodeEt = false;
	private boolean bIsSmsCodeEt = false;
	private String mImgCode;
	private LoginFragment mLoginFragment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is any other activity; every request and
		// dialog uses this reference.
		mActivity = (ModifyPhoneAcitivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.bind_new_phone_layout, null);
		// Fills the @ViewInject fields, so it must run before anything below reads them.
		ViewUtils.inject(this, mView);
		if (getArguments() != null) {
			mOriginPhone = getArguments().getString("origin_phone");
		}
		// Created here but shown only after a successful logout, in mHandler.
		mLoginFragment = new LoginFragment();
		// 60000 ms total with a 1000 ms tick gives 60 ticks, and the util is given mSendCodeBtn to
		// drive during that time.
		mTimeCountUtil = new CodeTimeCountUtil(mActivity, 60000, 1000,
				mSendCodeBtn);
		new DownAuthImg(mCodeImg, imageauth_url).execute();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// initView runs on every resume, not once, so the params map and callbacks are rebuilt and
		// watchers are attached again each time.
		initView();
	}

	private void initView() {
		mTitle.setText("绑定新手机号码");
		mParams = new HashMap<String, String>();
		mCallback = new LoginOutCallback();
		mCallback2 = new VertifyCodeCallback();
		mCallback3 = new UpdateNewPhoneCallback();
		mNewPhone.addTextChangedListener(new PhoneTextWatcher());
		mVertifyCode.addTextChangedListener(new CodeTextWatcher());
		mImgCodeEt.addTextChangedListener(new ImgCodeTextWatcher());
		// Sets the first button states from whatever text the fields already hold.
		checkSendSmsBtn();
		checkConfirmBtnStatus();
	}

	/**
	 * Confirm is enabled only when all three fields are non-empty, with no length check; for
	 * example, phone "13800000000" and an image code with an empty SMS code leave it disabled.
	 */
	private void checkConfirmBtnStatus() {

		mNewNumber = mNewPhone.getText().toString();
		mVertifyNumber = mVertifyCode.getText().toString();
		mImgCode = mImgCodeEt.getText().toString();
		if (mNewNumber.equals("") || mVertifyNumber.equals("")
				|| mImgCode.equals("")) {
			mConfirmBtn.setClickable(false);
			mConfirmBtn.setEnabled(false);
		} else {
			mConfirmBtn.setClickable(true);
			mConfirmBtn.setEnabled(true);
		}
	}

	class PhoneTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// All three watchers run the same steps, so a change in any field re-checks both
			// buttons.
			bIsCounting = mTimeCountUtil.isIsCounting();
			checkConfirmBtnStatus();
			if (!bIsCounting) {
				checkSendSmsBtn();
			}
		}

	}

	class ImgCodeTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			bIsCounting = mTimeCountUtil.isIsCounting();
			checkConfirmBtnStatus();
			if (!bIsCounting) {
				checkSendSmsBtn();
			}
		}

	}

	class CodeTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			bIsCounting = mTimeCountUtil.isIsCounting();
			checkConfirmBtnStatus();
			if (!bIsCounting) {
				checkSendSmsBtn();
			}
		}
	}

	/**
	 * The send button is live only when the phone text is exactly 11 characters and the image code
	 * is non-empty; for example, a 10-digit number gives the grey background and no click. It is
	 * toggled with setClickable and drawables, not setEnabled.
	 */
	private void checkSendSmsBtn() {
		if (mNewPhone.getText().toString().equals("")
				|| mNewPhone.getText().toString().length() != 11) {
			bIsPhoneEt = false;
		} else {
			bIsPhoneEt = true;
		}
		if (mImgCodeEt.getText().toString().equals("")) {
			bIsImgCodeEt = false;
		} else {
			bIsImgCodeEt = true;
		}
		if (bIsPhoneEt && bIsImgCodeEt) {
			mSendCodeBtn.setClickable(true);
			mSendCodeBtn.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.bg_send_sms_en));
			mSendCodeBtn.setTextColor(getActivity().getResources().getColor(
					R.color.debt_match_select));
		} else {
			mSendCodeBtn.setClickable(false);
			mSendCodeBtn.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.background_black));
			mSendCodeBtn.setTextColor(getActivity().getResources().getColor(
					R.color.moreblack_color));
		}
	}

	/**
	 * The phone comes from mNewNumber, which the watchers keep current, while the image code is
	 * read live from the field; the reply goes to VertifyCodeCallback.
	 */
	private void requestCode() {
		mParams.clear();
		mParams.put("phone", mNewNumber);
		mParams.put("imgAuthCode", mImgCodeEt.getText().toString());
		AnsynHttpUtilsRequest.requestByPost(mActivity,
				"/self/send-new-phone-sms.lahtml", mCallback2, -254,
				mParams, false, true);
	}

	/**
	 * Called only from the success dialog's button, after the phone update has succeeded.
	 */
	private void LoginOut() {

		AnsynHttpUtilsRequest.requestByPost(mActivity, "/logout.lahtml",
				mCallback, 1, null, false, true);
	}

	/**
	 * Sends the old number, new number, SMS code and image code together; UpdateNewPhoneCallback
	 * handles the reply.
	 */
	private void requestCheckNewPhone() {
		mParams.clear();
		mParams.put("curPhone", mOriginPhone);
		mParams.put("newPhoneNo", mNewNumber);
		mParams.put("authCode", mVertifyNumber);
		mParams.put("imgAuthCode", mImgCode);
		AnsynHttpUtilsRequest.requestByPost(mActivity,
				UPDATE_NEW_PHONE_URL, mCallback3, -254,
				mParams, false, true);
	}

	@Override
	@OnClick({ R.id.back, R.id.id_confirm_btn, R.id.smsauth_Btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Going back pops this fragment off the activity's back stack.
			mActivity.getSupportFragmentManager().popBackStack();
			break;
		case R.id.smsauth_Btn:
			requestCode();
			break;
		case R.id.id_confirm_btn:
			requestCheckNewPhone();
			break;

		default:
			break;
		}
	}

	/**
	 * A "SUCCESS" code posts SUCCEED_LOGIN_OUT, and any other code shows the server message; a
	 * null result does nothing and malformed JSON is only printed.
	 */
	class LoginOutCallback implements ObserverCallBack2 {

		@Override
		public void onFailure(HttpException error, String msg, int statusCode) {
			MyConfig.showMsg(mActivity, msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int flag) {
			if (responseInfo.result != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						
						mHandler.sendEmptyMessage(SUCCEED_LOGIN_OUT);
					} else {
						MyConfig.showMsg(mActivity,
								codeObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void back(String data, int url) {

		}

	}

	/**
	 * Three outcomes: "SUCCESS" starts the countdown, "E0007" shows the message and reloads the
	 * captcha, and any other code sends the message text to the handler, which also reloads the
	 * captcha.
	 */
	class VertifyCodeCallback implements ObserverCallBack2 {

		@Override
		public void onFailure(HttpException error, String msg, int statusCode) {
			MyConfig.showMsg(mActivity, msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int flag) {

			if (responseInfo.result != null) {
				Log.e(responseInfo.result);
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {

						mHandler.sendEmptyMessage(SEND_CODE_SUCCESS);

					} else if (codeObject.getString("code").equals("E0007")) {

						MyConfig.showMsg(mActivity,
								codeObject.getString("message"));
						mHandler.sendEmptyMessage(ERROR_IMG_CODE);
					}else {
						// The server message rides in msg.obj so the handler can show it after it
						// starts the captcha reload.
						Message msg=mHandler.obtainMessage();
						msg.what=SEND_CODE_FAILED;
						msg.obj=codeObject.getString("message");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void back(String data, int url) {

		}
	}

	class UpdateNewPhoneCallback implements ObserverCallBack2 {

		@Override
		public void onFailure(HttpException error, String msg, int statusCode) {
			MyConfig.showMsg(mActivity, msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int flag) {
			if (responseInfo.result != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {

						mHandler.sendEmptyMessage(SUCCEED_UPDATE_PHONE);

					} else {
						MyConfig.showMsg(mActivity,
								codeObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void back(String data, int url) {
		}

	}

	/**
	 * Builds the dialog whose single button first calls LoginOut and then dismisses it, so logout
	 * happens only after the user acknowledges the change.
	 */
	private void showBackDialog() {
		mAlertDialogWithOnekey = new AlertDialogWithOnekey(mActivity);
		mAlertDialogWithOnekey.setMessage("您的新手机号码修改成功，请使用新手机号码登录");
		mAlertDialogWithOnekey.setPositiveButton("我知道了",
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						LoginOut();
						mAlertDialogWithOnekey.dismiss();
					}
				});
	}

	/**
	 * The Handler is bound to the thread that constructs the fragment, so handleMessage runs
	 * there; the HTTP callbacks and DownAuthImg post here to reach the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case SEND_CODE_SUCCESS:
				MyConfig.showMsg(mActivity, "已发送");
				// The countdown takes over mSendCodeBtn, and the watchers see isIsCounting() as
				// true until it ends.
				mTimeCountUtil.start();
				break;

			case SEND_CODE_FAILED:
				// reload the captcha image before showing the error
				new DownAuthImg(mCodeImg, imageauth_url).execute();
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;

			case ERROR_IMG_CODE:
				new DownAuthImg(mCodeImg, imageauth_url).execute();
				break;
			case SUCCEED_LOGIN_OUT:
				// Resets gesture settings, clears the stored cookie and phone, and marks the app
				// logged out before the login screen is shown.
				GestureSettings.setUseGesture(false);
				GestureSettings.clearGesturePassword();
				GestureSettings.setShowGestureTrace(true);
				MyConfig.putSharePre(mActivity, "commen", "cookie", null);
				MyConfig.putSharePre(mActivity, "commen", "phone", null);
				Constant.isLogin = false;
				Bundle bundle = new Bundle();
				// Tells LoginFragment it was reached from the phone change; it replaces this
				// fragment in R.id.container without a back-stack entry.
				bundle.putBoolean("isFromModify", true);
				mLoginFragment.setArguments(bundle);
				mActivity.getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, mLoginFragment).commit();
				break;
			case SUCCEED_UPDATE_PHONE:
				showBackDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Downloads the captcha image off the main thread and shows it in the given ImageView.
	 */
	public class DownAuthImg extends AsyncTask<Void, Void, Bitmap> {
		private ImageView imageView;
		private String url;
		private InputStream is;

		public DownAuthImg(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {
			Bitmap bitmap = null;
			DefaultHttpClient httpClient = null;
			HttpGet get = null;
			try {
				// With no network, a message with what 999 is posted and null is returned, so
				// onPostExecute gets null.
				if (Network.checkNetWorkType(mActivity) == 0) {
					Message msg = new Message();
					msg.what = 999;
					msg.obj ="网络不给力";
					mHandler.sendMessage(msg);
					return null;
				}
				httpClient = new DefaultHttpClient();
				get = new HttpGet(url);
				// Sends the stored cookie and a client-type header so the captcha request is made
				// with the same session as the app's other requests.
				get.setHeader(
						"cookie",
						MyConfig.getSharePreStr(mActivity, "commen", "cookie"));
				get.setHeader("clienttype", "app-android");
				HttpResponse response = httpClient.execute(get);
				// Passes the client to HttpRequestUtil.setCookie after the request and before the
				// body is read.
				HttpRequestUtil.setCookie(httpClient, mActivity);   
				is = response.getEntity().getContent();
				bitmap = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 999;
				msg.obj="服务器连接不上，请稍后再试";
				mHandler.sendMessage(msg);
			} finally {
				// The stream is kept in a field so this finally block can close it on every path
				// that opened it.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread and sets whatever doInBackground returned, null included.
			imageView.setImageBitmap(result);

		}

	}
}
