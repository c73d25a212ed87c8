/*
 * Drives a phone-number registration form: it downloads an image captcha, enables the SMS-code
 * button and the register button as the inputs become valid, and posts the SMS request and then
 * the registration to the server. Both network callbacks and the captcha download turn their
 * outcome into a Message for mHandler. The handler shows toasts, starts the SMS countdown, reloads
 * the captcha, or, after registration succeeds, saves the phone and builds a two-button dialog
 * that leads to other screens. mActivity is set in onAttach, which runs before onCreateView, and
 * initView needs it for the countdown and the captcha task. clickingBtnFlg and the validation
 * flags are the state shared between the click handlers, the text watcher and the callbacks.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ExperienceMoneyActivity;
import com.fentelor.lc.activity.RegistActivity;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.CodeTimeCountUtil;
import com.fentelor.lc.util.HttpRequestUtil;
import com.fentelor.lc.util.MapData;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.Network;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.DoubleWithoutTitleDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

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
 * Acts as the single click listener for the back button, captcha image, recommender toggle,
 * agreement checkbox, agreement link, SMS button and register button, and dispatches each click on
 * the view id.
 */
public class RegistFragment extends Fragment implements View.OnClickListener {
	@ViewInject(R.id.button1)
	Button registstep1Buttom;
	@ViewInject(R.id.textView1)
	TextView textView1;

	@ViewInject(R.id.regist_rule)
	TextView regist_rule;
	@ViewInject(R.id.checkBox1)
	ImageView checkBox1;

	@ViewInject(R.id.username)
	EditText username;
	@ViewInject(R.id.password)
	EditText password;
	@ViewInject(R.id.code_img)
	ImageView code_img;
	@ViewInject(R.id.request_code)
	EditText request_code;
	@ViewInject(R.id.push_no)
	EditText push_no;

	@ViewInject(R.id.codeline)
	View line; // 推荐人输入定位线

	@ViewInject(R.id.authcode)
	private ClearEditText mVeritfyCodeEt;

	@ViewInject(R.id.smsauth_Btn)
	private Button mSendBtn;

	private View rootView;
	private RegistActivity mActivity;
	/**
	 * Every DownAuthImg in this class fetches this same URL, so each tap on the image or each
	 * failed SMS send issues a new GET for a new captcha.
	 */
	private String imageauth_url = com.fentelor.lc.http.Constant.SERVICE_URL + "/captcha.ahtml";
	/**
	 * Set when /regist.lahtml is posted and cleared in callbackData before the response is parsed
	 * or on failure. While it is set, registAction ignores further taps, so only one registration
	 * request is in flight.
	 */
	private boolean clickingBtnFlg = false;
	/**
	 * Starts true, so the agreement counts as accepted until the checkbox is tapped.
	 */
	private boolean xieyicheckFlg = true;
	/**
	 * Shared by checkSendSmsBtn and checkBtnEnabled, which each recompute the first three from the
	 * fields, so neither relies on values the other left behind.
	 */
	private boolean bIsPhoneEt = false, bIsPasswdEt = false, bIsImgCodeEt = false, bIsSmsCodeEt = false;

	/**
	 * What-codes for mHandler, together with SUCCESS (3) and FAILD (999) declared further down.
	 * All of them must stay distinct for the handler's switch to tell them apart.
	 */
	private static final int SEND_CODE_SUCCESS = 0;
	private static final int SEND_CODE_FAILED = 1;
	private static final int ERROR_IMG_CODE = 6;
	/**
	 * Reused for every SMS request and cleared first, so values from an earlier request never leak
	 * into the next one.
	 */
	private HashMap<String, String> mParams;

	private CodeTimeCountUtil mCodeTimeCountUtil;
	private VertifyCodeCallback mCallback;

	private DoubleWithoutTitleDialog mDialog;
	private boolean bIsCounting = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_regist, null);
		ViewUtils.inject(this, rootView);
		initView();
		return rootView;
	}

	/**
	 * The host must be a RegistActivity, or this cast throws ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (RegistActivity) activity;

	}

	public void initView() {
		// Counts 60000 ms in 1000 ms steps, which is 60 ticks, and drives mSendBtn while it runs.
		mCodeTimeCountUtil = new CodeTimeCountUtil(mActivity, 60000, 1000, mSendBtn);
		mParams = new HashMap<String, String>();
		mCallback = new VertifyCodeCallback();

		TextView regist_title = (TextView) rootView.findViewById(R.id.regist_title).findViewById(R.id.title_text);
		regist_title.setText("注册");
		ImageButton userinfo_back = (ImageButton) rootView.findViewById(R.id.regist_title).findViewById(R.id.back);
		userinfo_back.setOnClickListener(this);
		code_img.setOnClickListener(this);
		textView1.setOnClickListener(this);
		registstep1Buttom.setOnClickListener(this);
		regist_rule.setOnClickListener(this);
		checkBox1.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);

		// Loads the first captcha as soon as the view exists, because both buttons need a
		// non-empty image code.
		DownAuthImg mTask = new DownAuthImg(code_img, imageauth_url);
		mTask.execute();

		// EditText监听器
		TextWatcher textWatcher = new TextWatcher() {
			// The register button is rechecked on every edit. The send button is rechecked only
			// when no countdown is running, so typing does not re-enable it mid-count.
			public void afterTextChanged(Editable s) {
				// 注册按钮
				checkBtnEnabled(); 

				// 短信验证码
				bIsCounting = mCodeTimeCountUtil.isIsCounting();
				if (!bIsCounting) {
					checkSendSmsBtn();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		};
		username.addTextChangedListener(textWatcher);
		password.addTextChangedListener(textWatcher);
		request_code.addTextChangedListener(textWatcher);
		// push_no gets no watcher: the recommender never affects either button.
		mVeritfyCodeEt.addTextChangedListener(textWatcher);
	}

	@Override
	public void onResume() {
		super.onResume();
		checkSendSmsBtn(); 
	}

	/**
	 * Posts phone, password and image code with request type -254. The reply goes to
	 * VertifyCodeCallback, not callbackData. The image-code key here is imgAuthCode, while
	 * registration sends it as imageAuthCode.
	 */
	private void requestCode() {
		mParams.clear();
		mParams.put("phone", username.getText().toString());
		mParams.put("password", (password.getText().toString()));
		mParams.put("imgAuthCode", request_code.getText().toString());
		AnsynHttpUtilsRequest.requestByPost(mActivity, "/send-regist-sms.lahtml", mCallback, -254, mParams, false, true);
	}

	/**
	 * Enables sending only for a phone of exactly 11 characters, a password of at least 6 and a
	 * non-empty image code. For example, a 10-digit phone leaves the button greyed. It toggles
	 * clickability and swaps the background and text colour instead of calling setEnabled.
	 */
	private void checkSendSmsBtn() {
		if (!username.getText().toString().equals("") && username.getText().toString().length() == 11) {
			bIsPhoneEt = true;
		} else {
			bIsPhoneEt = false;
		}

		if (!password.getText().toString().equals("") && password.getText().length() >= 6) {
			bIsPasswdEt = true;
		} else {
			bIsPasswdEt = false;
		}

		if (!request_code.getText().toString().equals("")) {
			bIsImgCodeEt = true;
		} else {
			bIsImgCodeEt = false;
		}

		if (bIsPhoneEt && bIsPasswdEt && bIsImgCodeEt) {
			mSendBtn.setClickable(true);
			mSendBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_send_sms_en));
			mSendBtn.setTextColor(getActivity().getResources().getColor(R.color.web_text_color));
		} else {
			mSendBtn.setClickable(false);
			mSendBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.background_black));
			mSendBtn.setTextColor(getActivity().getResources().getColor(R.color.moreblack_color));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.button1:
			// 注册
			registAction();
			break;
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.smsauth_Btn:
			// 短信验证码
			requestCode();
			break;
		case R.id.code_img:
			// Tapping the captcha fetches a new image.
			DownAuthImg mTasks = new DownAuthImg(code_img, imageauth_url);
			mTasks.execute();
			break;
		case R.id.textView1:
			// 推荐码
			Resources res = getActivity().getResources();
			// The field toggles between GONE and VISIBLE, but the guide line toggles between
			// VISIBLE and INVISIBLE, so the line keeps its space when hidden. The arrow points up
			// while the field is shown.
			if (push_no.getVisibility() == View.GONE) {
				Drawable upDrawable = res.getDrawable(R.drawable.blue_arrowup);
				upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
				textView1.setCompoundDrawables(null, null, upDrawable, null);
				push_no.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			} else {
				Drawable downDrawable = res.getDrawable(R.drawable.blue_arrowdown);
				downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
				textView1.setCompoundDrawables(null, null, downDrawable, null);
				push_no.setVisibility(View.GONE);
				line.setVisibility(View.INVISIBLE);

			}
			break;

		case R.id.checkBox1:
			// Both branches rerun checkBtnEnabled, so unticking the agreement disables register at
			// once.
			if (xieyicheckFlg == true) {
				xieyicheckFlg = false;
				checkBox1.setImageResource(R.drawable.icon_protocol_default);
				checkBtnEnabled();
			} else if (xieyicheckFlg == false) {
				xieyicheckFlg = true;
				checkBox1.setImageResource(R.drawable.icon_protocol_checked);
				checkBtnEnabled();
			}
			break;
		case R.id.regist_rule:
			// Opens the agreement page in ShareWebviewActivity, passing the title and page address
			// as extras.
			Intent intent_ = new Intent(mActivity, ShareWebviewActivity.class);
			intent_.putExtra("webview_title", "协议");
			intent_.putExtra("webview_share_title", "协议");
			intent_.putExtra("webview_share_url", "https://m.lender.example/pageslc/security/registerLicaiAgreement.html?fromMode=a");
			startActivity(intent_);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the post-registration dialog. Each button dismisses it, starts another activity and
	 * finishes the host, so the user cannot come back to this form. The positive button opens the
	 * account detail screen with key 4 and type 1. The negative button first clears
	 * Constant.isClick and then opens ExperienceMoneyActivity with from 1.
	 */
	private void showExpMsgDialog(String content, String mFirstBtnStr, String mSecBtnStr) throws Exception {
		mDialog = new DoubleWithoutTitleDialog(getActivity());
		mDialog.setMessage(content);

		mDialog.setPositiveButton(mFirstBtnStr, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
				Intent intent = new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
				intent.putExtra("key", 4);
				intent.putExtra("type", 1);
				startActivity(intent);
				mActivity.finish();
			}
		});
		mDialog.setNegativeButton(mSecBtnStr, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Constant.isClick = false;
				mDialog.dismiss();
				Intent intent = new Intent(mActivity, ExperienceMoneyActivity.class);
				intent.putExtra("from", 1);
				startActivity(intent);
				mActivity.finish();
			}
		});
	}

	/**
	 * Register needs the same three send-button rules plus a non-empty SMS code and the agreement
	 * ticked. The recommender is optional and never checked.
	 */
	private void checkBtnEnabled() {
		if (!username.getText().toString().equals("") && username.getText().toString().length() == 11) {
			bIsPhoneEt = true;
		} else {
			bIsPhoneEt = false;
		}

		if (!password.getText().toString().equals("") && password.getText().length() >= 6) {
			bIsPasswdEt = true;
		} else {
			bIsPasswdEt = false;
		}

		if (!request_code.getText().toString().equals("")) {
			bIsImgCodeEt = true;
		} else {
			bIsImgCodeEt = false;
		}

		if (!mVeritfyCodeEt.getText().toString().equals("")) {
			bIsSmsCodeEt = true;
		} else {
			bIsSmsCodeEt = false;
		}

		// With phone "13800000000", password "abc123", image code "x7" and SMS code "1234", every
		// flag is true and register is enabled only if xieyicheckFlg is also true.
		if (bIsPhoneEt && bIsPasswdEt && bIsImgCodeEt && bIsSmsCodeEt && xieyicheckFlg) {
			registstep1Buttom.setEnabled(true);
			registstep1Buttom.setClickable(true);
		} else {
			registstep1Buttom.setEnabled(false);
			registstep1Buttom.setClickable(false);
		}

	}

	/**
	 * Checks only that phone, password and image code are non-empty. Length rules and the SMS code
	 * are enforced by the button state, and the SMS code and recommender are sent even when empty.
	 */
	private void registAction() {
		String userName = username.getText().toString();
		String loginPassword = password.getText().toString();
		String requestcode = request_code.getText().toString();
		String pushno = push_no.getText().toString();
		String vertifycode = mVeritfyCodeEt.getText().toString();
		
		if (StringUtil.isEmpty(userName)) {
			MyConfig.showMsg(mActivity, StringUtil.getMessage("请输入{0}", "手机号码"));
		} else if (StringUtil.isEmpty(loginPassword)) {
			MyConfig.showMsg(mActivity, StringUtil.getMessage("请输入{0}", "密码"));
		} else if (StringUtil.isEmpty(requestcode)) {
			MyConfig.showMsg(mActivity, StringUtil.getMessage("请输入{0}", "验证码"));
		} else {
			if (!clickingBtnFlg) {
				clickingBtnFlg = true;
				Map<String, String> params = new HashMap<String, String>();
				params.put("phone", userName);
				params.put("password", loginPassword);
				params.put("imageAuthCode", requestcode);
				params.put("recommender", pushno);
				params.put("authCode", vertifycode);
				// params is replaced by whatever MapData.addData returns, and that returned map is
				// what gets posted.
				params = new MapData().addData(params, mActivity);
				AnsynHttpUtilsRequest.requestByPost(mActivity, "/regist.lahtml", callbackData, -256, params, false, true);
			}
		}
	}

	/**
	 * Handles only the registration response, which is posted with type -256.
	 */
	private ObserverCallBack2 callbackData = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			switch (type) {
			case -256:
				// Cleared before parsing, so a malformed reply still lets the user tap register
				// again.
				clickingBtnFlg = false;
				if (responseInfo != null) {
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject(responseInfo.result);
						if (mJson.getString("code").equals("SUCCESS")) {
							// 注册成功，记录注册参数
							msg.what = SUCCESS;
							// Records the values currently in the fields when the reply arrives,
							// which can differ from the ones that were posted if the user edited
							// the form meanwhile.
							advregistParams = new HashMap<String, String>();
							advregistParams.put("phone", username.getText().toString());
							advregistParams.put("password", password.getText().toString());
							advregistParams.put("imageAuthCode", request_code.getText().toString());
							advregistParams.put("recommender", push_no.getText().toString());
						}

						else if(mJson.getString("code").equals("E0007")){
							MyConfig.showMsg(mActivity, mJson.getString("message"));
							msg.what = ERROR_IMG_CODE;
						} else {
							// Any other code carries the server's message text to the handler for
							// a toast.
							msg.what = FAILD;
							msg.obj = mJson.getString("message");
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				Message msg = new Message();
				mHandler.sendMessage(msg);
				break;
			}

		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			clickingBtnFlg = false;
			Message msg1 = new Message();
			msg1.what = FAILD;
			msg1.obj = msg;
			mHandler.sendMessage(msg1);
		}

		@Override
		public void back(String data, int url) {

		}
	};

	/**
	 * Built with no Looper argument, so it runs on the thread that constructs the fragment. That
	 * is how DownAuthImg's background thread hands errors to the UI.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// Marks the session logged in and stores the phone under "commen"/"phone" before
				// the dialog is built.
				Constant.isLogin = true;
				MyConfig.putSharePre(mActivity, "commen", "phone", username.getText().toString());// 注册成功，保存登录名
				try {
					showExpMsgDialog("28,888元体验金+588元红包已发送至您账户。", "去开户", "立即体验");
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case FAILD:
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;

			case SEND_CODE_SUCCESS:
				MyConfig.showMsg(mActivity, "已发送");
				// Starts the 60-second countdown only after the server confirms the SMS was sent.
				mCodeTimeCountUtil.start();
				break;

			case SEND_CODE_FAILED:
				// A failed SMS send fetches a new captcha before the message is shown, so the next
				// attempt uses a fresh image code.
				Void params1 = null;
				DownAuthImg mTask1 = new DownAuthImg(code_img, imageauth_url);
				mTask1.execute(params1);

				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;

			}
		}

		;
	};
	private static final int FAILD = 999;
	private static final int SUCCESS = 3;
	private Map<String, String> advregistParams;

	/**
	 * Fetches one captcha image per instance, since an AsyncTask can run only once. That is why
	 * every refresh creates a new task.
	 */
	public class DownAuthImg extends AsyncTask<Void, Void, Bitmap> {
		private ImageView imageView;
		private String url;
		private InputStream is;

		public DownAuthImg(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
		}

		// 在doInBackground 执行之前执行
		@Override
		protected void onPreExecute() {
		}

		// 该方法运行在后台线程中，因此不能在该方法中对UI进行操作，UI更新通过mHandler进行
		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			try {
				// With no network the request is skipped and bitmap stays null, which clears the
				// image in onPostExecute.
				if (Network.checkNetWorkType(mActivity) == 0) {
					Message msg1 = new Message();
					msg1.what = FAILD;
					msg1.obj = "网络不给力";
					mHandler.sendMessage(msg1);
				} else {
					DefaultHttpClient httpClient;
					httpClient = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					// Sends the cookie stored under "commen"/"cookie" and, after the response,
					// passes the client to HttpRequestUtil.setCookie.
					get.setHeader("cookie", MyConfig.getSharePreStr(mActivity, "commen", "cookie"));
					get.setHeader("clienttype", "app-android");
					SSLSocketFactory ssf = SSLSocketFactory.getSocketFactory();
					ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
					HttpResponse response;
					response = httpClient.execute(get);
					HttpRequestUtil.setCookie(httpClient, mActivity);
					is = response.getEntity().getContent();
					bitmap = BitmapFactory.decodeStream(is);
				}

			} catch (Exception e) {
				Message msg1 = new Message();
				msg1.what = FAILD;
				msg1.obj = "服务器连接不上，请稍后再试";
				mHandler.sendMessage(msg1);
			} finally {
				// Closes the response stream on both success and failure, since is may hold an
				// open stream when decoding throws.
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

		// doInBackground方法执行后的返回值将作为参数传递到此方法中，在此方法中可以对UI进行操作
		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread and sets the result even when it is null.
			imageView.setImageBitmap(result);
		}

	}

	/**
	 * 获取短信验证码的回调
	 **/
	class VertifyCodeCallback implements ObserverCallBack2 {

		/**
		 * The code "SUCCESS" starts the countdown through SEND_CODE_SUCCESS. Any other code sends
		 * SEND_CODE_FAILED with the server message, which also reloads the captcha.
		 */
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						mHandler.sendEmptyMessage(SEND_CODE_SUCCESS);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = SEND_CODE_FAILED;
						msg.obj = codeObject.getString("message"); // 返回的错误信息
						mHandler.sendMessage(msg);

					}
				} catch (JSONException e) {
					// An unparsable body is only logged, so neither the countdown nor a captcha
					// reload happens.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// A transport failure just toasts: no countdown starts and the captcha stays as it is.
			MyConfig.showMsg(mActivity, msg);
		}

		@Override
		public void back(String data, int url) {

		}
	}

}
