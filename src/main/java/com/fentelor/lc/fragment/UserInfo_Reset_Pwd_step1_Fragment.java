/*
 * Runs the first step of resetting the login password: the user enters a phone number, a new
 * password, an image captcha and an SMS code. Four text watchers keep one validity flag per field
 * and re-enable the send-code and next buttons from those flags. The captcha image is downloaded
 * on a background thread by DownAuthImg, while the SMS and reset POST requests go through
 * AnsynHttpUtilsRequest. Results from both callbacks and from the download are posted to mHandler,
 * which shows messages, starts the countdown or finishes the host activity on the UI thread.
 * onAttach must run before initView, because initView and every request use mActivity.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.CodeTimeCountUtil;
import com.fentelor.lc.util.HttpRequestUtil;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.Network;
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
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录密码修改第一步
 */
public class UserInfo_Reset_Pwd_step1_Fragment extends Fragment implements View.OnClickListener{

	/**
	 * Switches the new-password field between masked and plain text through the listener set in
	 * initView.
	 */
	@ViewInject(R.id.psw_new_see)
	private CheckBox mDisplayBtn;
	@ViewInject(R.id.phoneNo)
	private EditText phoneNo;//手机号码
	@ViewInject(R.id.password)
	private EditText mNewPasswdEt;//新密码
	@ViewInject(R.id.request_code)
	private EditText mImgVertifyCodeEt;// 图片验证码输入框
	@ViewInject(R.id.smsauth_Btn)
	private Button mSendCodeBtn;// 短信验证码验证
	@ViewInject(R.id.authcode)
	private EditText mSmsVertifyCodeEt; // 短信验证码输入框
	@ViewInject(R.id.next_step)
	private Button next_step;//下一步
	@ViewInject(R.id.code_img)
	private ImageView mVertifyCodeImg;// 图片验证码展示框
	

	/**
	 * The same address serves the first load, a tap on the image, and the reload after a failed
	 * SMS send.
	 */
	private String imageauth_url = com.fentelor.lc.http.Constant.SERVICE_URL + "/captcha.ahtml";//图片验证码获取地址
	 
	//对手机号码、登录密码、图片验证码进行的逻辑判断标量，如果符合输入要求，相应标量为true，否则为false
	private boolean bIsPhoneEt = false;
	private boolean bIsPasswdEt = false;
	private boolean bIsImgCodeEt = false;
	private boolean bIsSmsCodeEt = false;
	/**
	 * Each watcher refreshes this from the countdown before using it; while it is true, the send
	 * button's state is left alone during the countdown.
	 */
	private boolean bIsCounting = false;

 
	 
	private View mView;
	
	private CodeTimeCountUtil mCodeTimeCountUtil;
	private UserInfo_UserCount_Detail_Activity mActivity;

	//客户端输入验证参数
	private String mPhone;
	private String mNewPasswd;
	private String mImgCode;
	private String mSmsCode;

	//验证码发送成功与否的标志
	private static final int SEND_CODE_SUCCESS = 0;
	private static final int SEND_CODE_FAILED = 1;
	private static final int ERROR_IMG_CODE = 6;

	/**
	 * Both request methods share this map, clearing it and refilling it before each POST.
	 */
	private Map<String, String> mParams;//网络访问时请求的参数

	//监听手机号码/密码/图片验证码
	private PhoneTextWatcher mPhoneWatcher;
	private PasswdTextWatcher mPasswdWatcher;
	private ImgCodeTextWatcher mImgCodeWatcher;
	private SmsCodeTextWatcher mSmsCodeWatcher;

	/**
	 * Handles the SMS-send response; the reset response goes to callbackData instead.
	 */
	private VertifyCodeCallback mCallback;// 短信验证码回调

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = (View) inflater.inflate(
				R.layout.userinfo_reset_password_step1_fragment_layout, null);
		// Views must be injected before initView, because it dereferences the injected fields.
		ViewUtils.inject(this, mView);
		initView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be UserInfo_UserCount_Detail_Activity, or this cast throws
		// ClassCastException.
		mActivity = (UserInfo_UserCount_Detail_Activity) activity;

	}

	@SuppressWarnings("deprecation")
	public void initView() {
 		mParams = new HashMap<String, String>();
 		// Built with 60000 ms total, a 1000 ms step and the send button.
 		mCodeTimeCountUtil = new CodeTimeCountUtil(mActivity, 1000 * 60, 1000,mSendCodeBtn);
		mCallback = new VertifyCodeCallback();
		mPhoneWatcher = new PhoneTextWatcher();
		mPasswdWatcher = new PasswdTextWatcher();
		mImgCodeWatcher = new ImgCodeTextWatcher();
		mSmsCodeWatcher = new SmsCodeTextWatcher();
		phoneNo.addTextChangedListener(mPhoneWatcher);
		mNewPasswdEt.addTextChangedListener(mPasswdWatcher);
		mImgVertifyCodeEt.addTextChangedListener(mImgCodeWatcher);
		mSmsVertifyCodeEt.addTextChangedListener(mSmsCodeWatcher);
  		((TextView) mView.findViewById(R.id.reset_pwd_step1_title).findViewById(R.id.title_text)).setText(R.string.title_reset_login_password);
 		((ImageView)mView.findViewById(R.id.reset_pwd_step1_title).findViewById(R.id.back)).setOnClickListener(this);
 		mDisplayBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					// If it is checked while the field is empty, nothing changes and the text
					// stays masked.
					if(mNewPasswdEt.getText().toString().length()!=0){
						//如果选中，显示密码
						mNewPasswdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						// The cursor is moved to the end after the input type changes.
						mNewPasswdEt.setSelection(mNewPasswdEt.getText().toString().length());
					}

				}else{
					//否则隐藏密码
					mNewPasswdEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mNewPasswdEt.setSelection(mNewPasswdEt.getText().toString().length());
				}

				}
		});
		// doInBackground ignores its arguments, so a single null is passed.
		Void para = null;
		new DownAuthImg(mVertifyCodeImg, imageauth_url).execute(para);
		// All flags are still false here, so both buttons start disabled and the send button gets
		// the black style.
		checkNextBtnEnable();
		checkCodeBtnEnable();
	}

	//设置短信验证码按钮的有效性
	private void checkCodeBtnEnable() {
		// The send button does not need the SMS code, only phone, password and image code.
		if (bIsPhoneEt && bIsPasswdEt && bIsImgCodeEt) {
			mSendCodeBtn.setClickable(true);
			mSendCodeBtn.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.background_red));
			mSendCodeBtn.setTextColor(getActivity().getResources().getColor(
					R.color.text_color_red));
		} else {
			mSendCodeBtn.setClickable(false);
			mSendCodeBtn.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.background_black));
			mSendCodeBtn.setTextColor(getActivity().getResources().getColor(
					R.color.moreblack_color));
		}
	}
	
	//设置下一步的有效性
	private void checkNextBtnEnable() {
		// Next also needs a non-empty SMS code, and it is disabled as well as made unclickable.
		if (bIsPhoneEt && bIsPasswdEt && bIsImgCodeEt && bIsSmsCodeEt) {
			next_step.setClickable(true);
			next_step.setEnabled(true);
		} else {
			next_step.setClickable(false);
			next_step.setEnabled(false);
		}
	}

	//请求短信验证码
	private void requestCode() {
		// Clearing first drops the inputAuthCode a reset request may have left in the shared map.
		mParams.clear();
		mParams.put("phone", mPhone);
		mParams.put("newPassword", mNewPasswd);
		mParams.put("imgAuthCode", mImgCode);
		// The -254 type is passed along; VertifyCodeCallback does not look at it.
		AnsynHttpUtilsRequest.requestByPost(mActivity,
				"/send-reset-login-password-sms.lahtml", mCallback, -254, mParams,
				false, true);

	}

	//发送下一步请求（修改登录密码）
	private void requestResetPw() {
		mParams.clear();
		mParams.put("phone", mPhone);
		mParams.put("newPassword", mNewPasswd);
		mParams.put("imgAuthCode", mImgCode);
		mParams.put("inputAuthCode", mSmsCode);
		// -256 must match the case in callbackData.onSuccess, or the reply falls to its default
		// branch.
		AnsynHttpUtilsRequest.requestByPost(mActivity,
				"/reset-login-password.lahtml", callbackData, -256, mParams,
				false, true);
	}

	@Override
	@OnClick({ R.id.code_img, R.id.smsauth_Btn, R.id.back, R.id.next_step})
	public void onClick(View v) {
		// Clicks arrive through the xUtils @OnClick binding and through the back image's
		// setOnClickListener(this).
		switch (v.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.smsauth_Btn://发送短信验证码
			requestCode();
			break;
		case R.id.code_img:
			Void param = null;
			// Tapping the image fetches a new captcha.
			new DownAuthImg(mVertifyCodeImg, imageauth_url).execute(param);
 			
			break;
		case R.id.next_step:
			requestResetPw();
			break;
		default:
			break;
		}
	}
	//获取图片验证码
	public class DownAuthImg extends AsyncTask<Void, Void, Bitmap> {
		private ImageView imageView;
		private String url;
		private InputStream is = null;

		public DownAuthImg(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
 		}
 		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			try {
				// When checkNetWorkType returns 0, the task stops early with null, so
				// onPostExecute clears the image.
				if (Network.checkNetWorkType(mActivity) == 0) {
					Message msg = new Message();
					msg.what = 999;
					msg.obj = "网络不给力";
					mHandler.sendMessage(msg);
					return null;
				}
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				// Sends the stored cookie with the captcha request; setCookie is called only after
				// execute, when the client has received the response's cookies.
				httpGet.setHeader("cookie",MyConfig.getSharePreStr(mActivity, "commen","cookie"));
				httpGet.setHeader("clienttype", "app-android");
				//如果是访问HTTPS
				SSLSocketFactory.getSocketFactory()
						.setHostnameVerifier(
								SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				HttpResponse httpResp = httpClient.execute(httpGet);
				HttpRequestUtil.setCookie(httpClient, mActivity);// 设置cookie
				is = httpResp.getEntity().getContent();
				// decodeStream returns null if the body is not a decodable image.
				bitmap = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 999;
				msg.obj = "服务器连接不上，请稍后再试";
				mHandler.sendMessage(msg);
				bitmap = null;
			} finally {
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
			// result may be null, which leaves the ImageView empty.
			imageView.setImageBitmap(result);
		}
	}

	//监控手机号码EditText的输入状态
	class PhoneTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			bIsCounting = mCodeTimeCountUtil.isIsCounting();
			// Valid only at exactly 11 characters: 10 or 12 digits set the flag false and mPhone
			// to "".
			if (s.toString().equals("") || s.toString().length() != 11) {
				bIsPhoneEt = false;
				mPhone = "";
			} else {
				bIsPhoneEt = true;
				mPhone = s.toString();
			}
			checkNextBtnEnable();
			if (!bIsCounting) {
				checkCodeBtnEnable();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	// 登录密码输入框输入状态
	class PasswdTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			bIsCounting = mCodeTimeCountUtil.isIsCounting();
			// A password needs at least 6 characters: "abc12" fails, "abc123" passes.
			if (s.toString().equals("") || s.toString().length() < 6) {
				bIsPasswdEt = false;
				mNewPasswd = "";
			} else {
				bIsPasswdEt = true;
				mNewPasswd = s.toString();
			}
			checkNextBtnEnable();
			if (!bIsCounting) {
				checkCodeBtnEnable();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	// 图片验证码输入状态
	class ImgCodeTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			bIsCounting = mCodeTimeCountUtil.isIsCounting();
			// Any non-empty text counts as valid here; no length is checked.
			if (s.toString().equals("")) {
				bIsImgCodeEt = false;
				mImgCode = "";
			} else {
				bIsImgCodeEt = true;
				mImgCode = s.toString();
			}
			checkNextBtnEnable();
			if (!bIsCounting) {
				checkCodeBtnEnable();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	//短信验证码输入状态
	class SmsCodeTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			bIsCounting = mCodeTimeCountUtil.isIsCounting();
			// The SMS code is likewise valid when non-empty.
			if (s.toString().equals("")) {
				bIsSmsCodeEt = false;
				mSmsCode = "";
			} else {
				bIsSmsCodeEt = true;
				mSmsCode = s.toString();
			}
			checkNextBtnEnable();
			if (!bIsCounting) {
				checkCodeBtnEnable();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	//  重置密码短信验证码回调接口
	class VertifyCodeCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			// A null result or unparsable JSON posts nothing; the JSON error is only printed.
			if (responseInfo.result != null) {
				try {
 					JSONObject codeObject = new JSONObject(responseInfo.result);
					// Only "SUCCESS" in code starts the countdown; any other code sends the
					// server's message with SEND_CODE_FAILED.
					if (codeObject.getString("code").equals("SUCCESS")) {
						mHandler.sendEmptyMessage(SEND_CODE_SUCCESS);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = SEND_CODE_FAILED;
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
			// Failures are shown directly, without going through mHandler.
			MyConfig.showMsg(mActivity, msg);
		}

		@Override
		public void back(String data, int url) {
		}

	}
	//重置密码回调接口
	private ObserverCallBack2 callbackData = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("修改登录密码--->" + responseInfo.result);
			switch (type) {
			case -256:
				if (responseInfo != null) {
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject(responseInfo.result);
						// SUCCESS maps to what 3 (toast and finish); E0007 shows the message at
						// once and sends ERROR_IMG_CODE; any other code sends 999 with the server
						// message.
						if (mJson.getString("code").equals("SUCCESS")) {
							msg.what = 3;
						}else if(mJson.getString("code").equals("E0007")){
							MyConfig.showMsg(mActivity,
									mJson.getString("message"));
							mHandler.sendEmptyMessage(ERROR_IMG_CODE);
							return;
						} else {
							msg.what = 999;
							msg.obj = mJson.getString("message");
						}

						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				// A new Message has what 0, which mHandler treats as SEND_CODE_SUCCESS.
				Message msg = new Message();
				mHandler.sendMessage(msg);
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// A transport failure is shown through the 999 path with the library's message.
			Message msg1 = new Message();
			msg1.what = 999;
			msg1.obj = msg;
			mHandler.sendMessage(msg1);

		}

		@Override
		public void back(String data, int url) {
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_CODE_SUCCESS:
				MyConfig.showMsg(mActivity, "已发送");
				// The countdown starts only after the server confirms the SMS was sent.
				mCodeTimeCountUtil.start();
				break;
			case SEND_CODE_FAILED:
				Void param = null;
				// A failed send also loads a new captcha image, alongside showing the server's
				// message.
				new DownAuthImg(mVertifyCodeImg, imageauth_url).execute(param);
				MyConfig.showMsg(mActivity, msg.obj.toString());				
				break;
			case 3:
				MyConfig.showMsg(mActivity,
						getString(R.string.change_complete));
				// A successful reset closes the host activity.
				mActivity.finish();
				break;
			case 999:
				// what 999 requires a non-null obj.
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			default:
				break;
			}
		}

	};

}
