/*
 * Checks the user's current phone number before it is changed. The screen shows the read-only
 * phone, an image captcha fetched by DownAuthImg, and an SMS-code field. Text watchers on the
 * three inputs recompute whether the send-SMS and next buttons are active. Both requests are POSTs
 * whose callbacks post codes to mHandler. The handler starts the countdown, refreshes the captcha,
 * or replaces this fragment with BindNewPhoneFragment carrying the phone. A PopupWindow over a dim
 * overlay offers a call to customer service.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ModifyPhoneAcitivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.CodeTimeCountUtil;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证原手机号
 */
public class VertifyPhoneFragment extends Fragment implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	/**
	 * The button's clickability and colours come from checkSendSmsBtn, and during the countdown
	 * mTimeCountUtil drives it.
	 */
	@ViewInject(R.id.smsauth_Btn)
	private Button mCountDownBtn;

	private View mView;

	private VertifyCodeCallback mCallback;

	@ViewInject(R.id.back)
	private ImageButton mBackBtn;

	@ViewInject(R.id.title_text)
	private TextView mTitle;

	@ViewInject(R.id.id_origin_phone_tv)
	private ClearEditText mOriginPhone;

	@ViewInject(R.id.id_vertify_code)
	private ClearEditText mVertifyCode;
	@ViewInject(R.id.id_find_kefu_tv)
	private TextView mUnbindByKefu;

	@ViewInject(R.id.id_next_btn)
	private Button mNextBtn;

	private static final int SEND_VERTIFY_CODE = 1;

	private static final int SUCCEED_TO_NEXT = 2;

	private static final int FAILED_TO_NEXT = 3;

	private static final int SEND_CODE_SUCCESS = 4;

	private static final int SEND_CODE_FAILED = 5;
	private static final int ERROR_IMG_CODE = 6;

	private static final String CHECK_ORIGIN_PHONE_URL = "/self/check-cur-phone.lahtml";

	@ViewInject(R.id.zhezhaoview)
	private View zhezhao;

	private ModifyPhoneAcitivity mAcitivity;

	private CodeTimeCountUtil mTimeCountUtil; // 计时类

	private CheckOriginPhoneCallback mCallback2;

	/**
	 * These snapshots are refreshed by checkNextBtnStatus on each text change, and both requests
	 * read them.
	 */
	private String mOriginNumber = "";
	private String mVertifyNumber = "";
	private String mCurrentPhone = "";

	private String mImgCode;
	private String cookie;

	@ViewInject(R.id.request_code)
	private ClearEditText mImgCodeEt;

	@ViewInject(R.id.code_img)
	private ImageView mCodeImg;

	/**
	 * Clicking the image, or any captcha error, downloads a fresh image from this same URL.
	 */
	private String imageauth_url = com.fentelor.lc.http.Constant.SERVICE_URL + "/captcha.ahtml";
	/**
	 * Each watcher copies the countdown state from mTimeCountUtil into this field before deciding
	 * whether to recheck the send button.
	 */
	private boolean bIsCounting = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAcitivity = (ModifyPhoneAcitivity) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.vertify_phone_layout, null);
		if (getArguments() != null) {
			// cur_phone fills the read-only phone field in initView.
			mCurrentPhone = getArguments().getString("cur_phone");
			cookie = getArguments().getString("cookie");
		}
		ViewUtils.inject(this, mView);

		// The popup layout is injected into this same fragment, so its giveup and take_phone
		// buttons reach onClick through @OnClick.
		mPopView = inflater.inflate(R.layout.popwindow_kefurexian_layout, null);
		ViewUtils.inject(this, mPopView);
		// The countdown lasts 60000 ms with a 1000 ms tick, which is 60 one-second steps shown on
		// mCountDownBtn.
		mTimeCountUtil = new CodeTimeCountUtil(mAcitivity, 60000L, 1000L,
				mCountDownBtn);

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Running setup in onResume means the captcha is downloaded again each time the fragment
		// comes back to the foreground.
		initView();

	}

	private boolean bIsPhoneEt = false;
	private boolean bIsImgCodeEt = false;

	private void checkSendSmsBtn() {
		// The phone counts as valid only when it has exactly 11 characters, which also rules out
		// an empty field.
		if (mOriginPhone.getText().toString().equals("")
				|| mOriginPhone.getText().toString().length() != 11) {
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
			mCountDownBtn.setClickable(true);
			mCountDownBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_send_sms_en));
			mCountDownBtn.setTextColor(getActivity().getResources().getColor(R.color.debt_match_select));
		} else {
			mCountDownBtn.setClickable(false);
			mCountDownBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.background_black));
			mCountDownBtn.setTextColor(getActivity().getResources().getColor(R.color.moreblack_color));
		}
	}

	private void initView() {
		new DownAuthImg(mCodeImg, imageauth_url).execute();
		mTitle.setText("验证原手机号码");
		mParams = new HashMap<String, String>();
		mCallback = new VertifyCodeCallback();
		mCallback2 = new CheckOriginPhoneCallback();
		// The phone cannot be edited by the user, but setText still sets its content.
		mOriginPhone.setFocusable(false);
		mOriginPhone.setFocusableInTouchMode(false);
		mCountDownBtn.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(R.drawable.background_red));
		mCountDownBtn.setTextColor(getActivity().getResources().getColor(
				R.color.text_color_red));

		mPopupWindow = new PopupWindow(mPopView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// With outside touches enabled, tapping outside the popup dismisses it, and onDismiss then
		// hides the overlay.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(
				0x55000000));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);

		// setText runs before the watchers are added, so it triggers none of them. The two checks
		// below set the initial button states instead.
		mOriginPhone.setText(mCurrentPhone);
		mOriginPhone.addTextChangedListener(new PhoneTextWatcher());
		mVertifyCode.addTextChangedListener(new CodeTextWatcher());
		mImgCodeEt.addTextChangedListener(new ImgCodeTextWatcher());

		checkSendSmsBtn();
		checkNextBtnStatus();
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
			// All three watchers follow this pattern. The next button is always rechecked, but the
			// send button is rechecked only when no countdown is running, so typing cannot
			// reactivate it during the 60 seconds.
			bIsCounting = mTimeCountUtil.isIsCounting();
			checkNextBtnStatus();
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
			checkNextBtnStatus();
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
			checkNextBtnStatus();
			if (!bIsCounting) {
				checkSendSmsBtn();
			}
		}
	}

	private void checkNextBtnStatus() {
		mOriginNumber = mOriginPhone.getText().toString();
		mVertifyNumber = mVertifyCode.getText().toString();
		mImgCode = mImgCodeEt.getText().toString();
		// Next is enabled only when all three fields are non-empty; this check does not look at
		// the phone's length.
		if (mOriginNumber.equals("") || mVertifyNumber.equals("")
				|| mImgCode.equals("")) {
			mNextBtn.setClickable(false);
			mNextBtn.setEnabled(false);

		} else {
			mNextBtn.setClickable(true);
			mNextBtn.setEnabled(true);

		}
	}

	private Map<String, String> mParams;

	private void requestCode() {
		// mParams is shared by both requests, so it is cleared first to keep the authCode key from
		// the check request out of the SMS request.
		mParams.clear();
		mParams.put("phone", mOriginNumber);
		mParams.put("imgAuthCode", mImgCodeEt.getText().toString());
		AnsynHttpUtilsRequest.requestByPost(mAcitivity,
				"/self/send-old-phone-sms.lahtml", mCallback, -254, mParams,
				false, true);
	}

	private void requestVertifyPhone() {
		mParams.clear();
		mParams.put("phone", mOriginNumber);
		mParams.put("authCode", mVertifyNumber);
		mParams.put("imgAuthCode", mImgCodeEt.getText().toString());
		AnsynHttpUtilsRequest.requestByPost(mAcitivity,
				CHECK_ORIGIN_PHONE_URL, mCallback2, -254, mParams, false, true);
	}

	@Override
	@OnClick({ R.id.back, R.id.smsauth_Btn, R.id.code_img, R.id.id_next_btn,
			R.id.giveup, R.id.take_phone, R.id.id_find_kefu_tv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			mAcitivity.finish();
			break;

		case R.id.smsauth_Btn:
			requestCode();
			break;

		case R.id.code_img:
			new DownAuthImg(mCodeImg, imageauth_url).execute();
			break;

		case R.id.id_next_btn:

			// This uses mOriginNumber and mVertifyNumber as left by the last checkNextBtnStatus
			// call.
			requestVertifyPhone();
			break;

		case R.id.giveup:
			mPopupWindow.dismiss();
			break;

		case R.id.take_phone:
			mPopupWindow.dismiss();
			call();
			break;

		case R.id.id_find_kefu_tv:
			// The overlay is shown together with the popup, and onDismiss hides it again.
			zhezhao.setVisibility(View.VISIBLE);
			mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
			break;
		}

	}

	private void call() {
		// ACTION_CALL dials directly rather than opening the dialer, which requires the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ getString(R.string.cust_service_no)));
		startActivity(intent);
	}

	/**
	 * 检验原手机号码
	 * 
	 */
	class CheckOriginPhoneCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					// A failed check refreshes the captcha through the handler and shows the
					// server's message.
					if (!codeObject.getString("code").equals("SUCCESS")) {
						mHandler.sendEmptyMessage(ERROR_IMG_CODE);
						MyConfig.showMsg(mAcitivity,
								codeObject.getString("message"));
					} else {
						mHandler.sendEmptyMessage(SUCCEED_TO_NEXT);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			MyConfig.showMsg(mAcitivity, "error==" + error.getExceptionCode()
					+ msg);
		}

		@Override
		public void back(String data, int url) {

		}

	}

	@Override
	public void onDismiss() {
		zhezhao.setVisibility(View.GONE);
	}

	class VertifyCodeCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					// SUCCESS starts the countdown. E0007 only refreshes the captcha and shows no
					// message. Any other code shows the server's message.
					if (codeObject.getString("code").equals("SUCCESS")) {
						mHandler.sendEmptyMessage(SEND_CODE_SUCCESS);
					} else if (codeObject.getString("code").equals("E0007")) {
						mHandler.sendEmptyMessage(ERROR_IMG_CODE);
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

		}

		@Override
		public void back(String data, int url) {

		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCEED_TO_NEXT:
				Bundle bundle = new Bundle();
				// The phone is passed on as origin_phone. Because the transaction is added to the
				// back stack, pressing back returns to this fragment.
				BindNewPhoneFragment mBindNewPhoneFragment = new BindNewPhoneFragment();
				bundle.putString("origin_phone", mOriginNumber);
				mBindNewPhoneFragment.setArguments(bundle);
				mAcitivity.getSupportFragmentManager().beginTransaction()
						.addToBackStack(null)
						.replace(R.id.container, mBindNewPhoneFragment)
						.commit();
				break;
			case SEND_CODE_SUCCESS:
				MyConfig.showMsg(mAcitivity, "已发送");
				// The countdown starts only after the server confirms that the code was sent.
				mTimeCountUtil.start();
				break;

			case SEND_CODE_FAILED:
				MyConfig.showMsg(mAcitivity, msg.obj.toString());
				break;
			case ERROR_IMG_CODE:
				new DownAuthImg(mCodeImg, imageauth_url).execute();
				break;
			}
		}
	};

	private PopupWindow mPopupWindow;

	private View mPopView;

	public class DownAuthImg extends AsyncTask<Void, Void, Bitmap> {
		private ImageView imageView;
		private String url;
		private InputStream is;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			imageView.setImageBitmap(result);

		}

		public DownAuthImg(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {
			try {
				// A network type of 0 is treated as no connection. The task then posts a 999
				// message and returns null, so onPostExecute clears the image.
				if (Network.checkNetWorkType(mAcitivity) == 0) {
					Message msg1 = new Message();
					msg1.what = 999;
					msg1.obj = "网络不给力";
					mHandler.sendMessage(msg1);
					return null;
				} else {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					// The request carries the cookie saved in the "commen" preferences, not the
					// fragment's cookie argument, and marks the client type.
					get.setHeader("cookie", MyConfig.getSharePreStr(
							getActivity(), "commen", "cookie"));
					get.setHeader("clienttype", "app-android");

					HttpResponse response = httpClient.execute(get);

					is = response.getEntity().getContent();
					// decodeStream returns null for data it cannot decode, which also leaves the
					// ImageView empty.
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					return bitmap;
				}

			} catch (Exception e) {
				Message msg1 = new Message();
				msg1.what = 999;
				msg1.obj = "服务器连接不上，请稍后再试";
				mHandler.sendMessage(msg1);
			} finally {
				// The stream is closed in finally, so it is closed on both the success path and
				// the error path.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
	}
}
