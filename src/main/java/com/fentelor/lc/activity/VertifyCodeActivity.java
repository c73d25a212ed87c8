/*
 * Drives a screen that verifies a debt-transfer request before it is submitted. It shows a masked
 * phone number and loads a captcha image in the background. The user types the captcha, requests
 * an SMS code, and then submits both codes with the order details. A shared text watcher turns the
 * two buttons on or off as the fields change. Both HTTP callbacks and the image task post results
 * to mHandler, which does the UI work and, on success, moves to the transfer record screen.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.ClearEditText;
import com.fentelor.lc.home.BaseActivity;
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
import com.lidroid.xutils.view.annotation.ContentView;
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

@ContentView(R.layout.activity_vertify_code_layout)
public class VertifyCodeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.title_text)
	private TextView mTitle;

	@ViewInject(R.id.id_vertify_phone_num)
	private TextView mVertifyPhoneNumTv;
	@ViewInject(R.id.id_vertify_code_hint)
	private TextView mVertifyCodeHint;
	@ViewInject(R.id.id_vertify_auth_code)
	private ClearEditText mVertifyCodeEt;
	@ViewInject(R.id.request_code)
	private ClearEditText mImgCodeEt;
	@ViewInject(R.id.code_img)
	private ImageView mCodeImg;
	@ViewInject(R.id.smsauth_Btn)
	private Button mSendMsgBtn;
	@ViewInject(R.id.id_finish_btn)
	private Button mVertifyBtn;

	/**
	 * One watcher instance serves both edit texts, so an edit in either field re-checks both
	 * buttons.
	 */
	private EdittextChangeListener mEdittextChangeListener;

	/**
	 * Message codes for mHandler; the callbacks turn server replies into these values, and the
	 * image task posts 999 for its errors.
	 */
	private static final int RETURN_SUCCESS = 0;
	private static final int RETURN_FAILED = 1;
	private static final int SEND_CODE_SUCCESS = 4;
	private static final int SEND_CODE_FAILED = 5;
	private static final int ERROR_IMG_CODE = 6;

	/**
	 * Drives the 60-second countdown on the SMS button; while it runs, text edits leave that
	 * button alone.
	 */
	private CodeTimeCountUtil timeCountUtil;
	private SendVertifyCodeCallback mCallback;
	private ApplyTransferCallback mCallback2;

	/**
	 * Relative path handed to AnsynHttpUtilsRequest, whereas the captcha URL below is absolute
	 * because DownAuthImg fetches it directly with HttpClient.
	 */
	private static final String APPLY_TRANSFER_DEBT_URL = "/self/transferApply.lahtml";
	
	private String imageauth_url = com.fentelor.lc.http.Constant.SERVICE_URL + "/captcha.ahtml";
	/**
	 * Shared by both requests; each sender clears it first so keys from the other request are not
	 * carried over.
	 */
	private Map<String, String> mParams = new HashMap<String, String>();

	private String mPhoneNum;
	private String mHint;
	private String mTransferDebt;
	private String mTransferPrice;
	private String mOrderNo;
	private String mVertifyCode;

	private boolean bIsImgCodeEt = false;
	private boolean bIsCodeEt = false;
	private boolean bIsCounting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, which dereferences the injected views.
		ViewUtils.inject(this);
		// Registering here lets MyConfig.finishAcitities close this screen together with the
		// others after a successful apply.
		MyConfig.addActivity(this);
		if (getIntent() != null) {
			mPhoneNum = getIntent().getStringExtra("vertify_phone");
			mHint = getIntent().getStringExtra("vertify_hint");
			mOrderNo = getIntent().getStringExtra("order_no");
			mTransferDebt = getIntent().getStringExtra("transfer_debt");
			mTransferPrice = getIntent().getStringExtra("transfer_price");
		}
		initView();
		// The first captcha is fetched on open; tapping the image fetches a new one.
		new DownAuthImg(mCodeImg,imageauth_url).execute();
	}

	private void initView() {
		mTitle.setText("申请校验");
		mEdittextChangeListener = new EdittextChangeListener();

		mVertifyCodeEt.addTextChangedListener(mEdittextChangeListener);
		mImgCodeEt.addTextChangedListener(mEdittextChangeListener);

		mVertifyPhoneNumTv.setText(getFormattedNumber(mPhoneNum));
		mVertifyCodeHint.setText(mHint);

		mCallback = new SendVertifyCodeCallback();
		mCallback2 = new ApplyTransferCallback();
		// 60 * 1000 ms in total, ticking every 1000 ms.
		timeCountUtil = new CodeTimeCountUtil(this, 60 * 1000, 1000, mSendMsgBtn);
		// Both fields start empty, so these calls leave both buttons off.
		checkSendSmsBtn();
		checkConfirmBtn();

	}

	/**
	 * Enables the SMS button only when the captcha field has text, changing its clickability and
	 * colours but not its enabled state.
	 */
	private void checkSendSmsBtn() {
		if (!mImgCodeEt.getText().toString().equals("")) {
			bIsImgCodeEt = true;
			mSendMsgBtn.setClickable(true);
			mSendMsgBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background_red));
			mSendMsgBtn.setTextColor(getResources().getColor(
					R.color.text_color_red));
		} else {
			bIsImgCodeEt = false;
			mSendMsgBtn.setClickable(false);
			mSendMsgBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background_black));
			mSendMsgBtn.setTextColor(getResources().getColor(
					R.color.moreblack_color));
		}
	}

	/**
	 * The confirm button needs both the captcha and the SMS code, and it is toggled with
	 * setEnabled as well as setClickable.
	 */
	private void checkConfirmBtn() {
		if (!mImgCodeEt.getText().toString().equals("")) {
			bIsImgCodeEt = true;
		} else {
			bIsImgCodeEt = false;
		}

		if (!mVertifyCodeEt.getText().toString().equals("")) {
			bIsCodeEt = true;
		} else {
			bIsCodeEt = false;
		}

		if (bIsImgCodeEt && bIsCodeEt) {
			mVertifyBtn.setClickable(true);
			mVertifyBtn.setEnabled(true);
		} else {
			mVertifyBtn.setClickable(false);
			mVertifyBtn.setEnabled(false);
		}
	}

	/**
	 * Posts the order details and the captcha to request an SMS code; the reply reaches
	 * SendVertifyCodeCallback with type -254.
	 */
	private void sendVertifyCode() {
		mParams.clear();
		mParams.put("orderNo", mOrderNo);
		mParams.put("transferAmount", mTransferDebt);
		mParams.put("transferPrice", mTransferPrice);
		mParams.put("imgAuthCode", mImgCodeEt.getText().toString());
		AnsynHttpUtilsRequest.requestByPost(this, "/self/send-transferApply-sms.lahtml",
				mCallback, -254, mParams, false,
				true);
	}

	/**
	 * Submits the same order fields plus the SMS code, and sends the captcha again; the reply goes
	 * to ApplyTransferCallback.
	 */
	private void applyTransfered() {
		mVertifyCode = mVertifyCodeEt.getText().toString();
		mParams.clear();
		mParams.put("orderNo", mOrderNo);
		mParams.put("transferAmount", mTransferDebt);
		mParams.put("transferPrice", mTransferPrice);
		mParams.put("smsMsgCode", mVertifyCode);
		mParams.put("imgAuthCode", mImgCodeEt.getText().toString());
		AnsynHttpUtilsRequest.requestByPost(this, APPLY_TRANSFER_DEBT_URL, mCallback2, 0,
				mParams, false, true);
	}

	// Masks the middle digits of the phone number, e.g. 138****1234
	private String getFormattedNumber(String number) {
		// Needs a non-null number of at least seven characters; for an 11-digit number it keeps
		// the first 3 and last 4 digits.
		return new StringBuilder(number.substring(0, 3)).append("****")
				.append(number.substring(7)).toString();
	}

	@Override
	@OnClick({ R.id.back, R.id.smsauth_Btn, R.id.code_img, R.id.id_finish_btn})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.smsauth_Btn:
			sendVertifyCode();
			break;
		case R.id.code_img:
			new DownAuthImg(mCodeImg,imageauth_url).execute();
			break;
		case R.id.id_finish_btn:
			applyTransfered();
			break;
		default:
			break;
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the UI thread's looper and lets the
	 * callbacks and the background task hand UI work to that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RETURN_SUCCESS:
				// Switches MyDebtLimitActivity to its transfer record tab, opens
				// TransferDebtActivity with the order number as t_id, then finishes every activity
				// registered with MyConfig.
				MyDebtLimitActivity.getInstance().showTransferRecordTabPage();
				Intent intent = new Intent(VertifyCodeActivity.this,TransferDebtActivity.class);
				intent.putExtra("t_id", mOrderNo);
				startActivity(intent);
				MyConfig.finishAcitities();
				break;
			case RETURN_FAILED:

				MyConfig.showMsg(VertifyCodeActivity.this, msg.obj.toString());
				break;
			case SEND_CODE_SUCCESS:
				MyConfig.showMsg(VertifyCodeActivity.this, "已发送");
				// The countdown starts only after the server confirms that the code was sent.
				timeCountUtil.start();
				break;
			case SEND_CODE_FAILED:
				// A failed send fetches a fresh captcha so the user can retry with a new image.
				new DownAuthImg(mCodeImg,imageauth_url).execute();
				MyConfig.showMsg(VertifyCodeActivity.this, msg.obj.toString());
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Parses the SMS request reply; a "code" of SUCCESS starts the countdown, and any other code
	 * carries the server's "message" to the handler.
	 */
	class SendVertifyCodeCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result != null) {
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					if (json.getString("code").equals("SUCCESS")) {
						mHandler.sendEmptyMessage(SEND_CODE_SUCCESS);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = SEND_CODE_FAILED;
						msg.obj = json.getString("message");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// A reply that is not JSON or has no "code" key ends here with only a stack
					// trace and posts no message.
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
	  * Downloads the captcha on a worker thread and shows it on the UI thread; the stream is kept
	  * in a field so the finally block can close it.
	  */
	 public class DownAuthImg extends AsyncTask<Void,Void,Bitmap>{
			private ImageView imageView;
			private String url;
			private InputStream is;
			
			@Override
			protected void onPostExecute(Bitmap result) {
				// Result is null after a network or decode failure, which clears the image.
				imageView.setImageBitmap(result);
			}
			
			

			public DownAuthImg(ImageView imageView, String url){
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
					// When checkNetWorkType reports 0, no request is made and a what-999 message
					// is posted instead.
					if (Network.checkNetWorkType(VertifyCodeActivity.this) == 0) {
						Message msg1 = new Message();
						msg1.what = 999;
						msg1.obj = "网络不给力";
						mHandler.sendMessage(msg1);
					}else{
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpGet get = new HttpGet(this.url);		
						// Sends the cookie stored in shared preferences, and
						// HttpRequestUtil.setCookie afterwards saves the client's cookies, so
						// later requests carry the same session cookies.
						get.setHeader("cookie", MyConfig.getSharePreStr(
								VertifyCodeActivity.this,
								"commen", "cookie"));
						get.setHeader("clienttype", "app-android");
						SSLSocketFactory
								.getSocketFactory()
								.setHostnameVerifier(
										SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
						HttpResponse response = httpClient.execute(get);
						HttpRequestUtil.setCookie(httpClient,
								VertifyCodeActivity.this);
						is = response.getEntity().getContent();
						bitmap = BitmapFactory.decodeStream(is);
					}		
				} catch (Exception e) {
					Message msg1 = new Message();
					msg1.what = 999;
					msg1.obj = "服务器连接不上，请稍后再试";
					mHandler.sendMessage(msg1);
				}finally {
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
			
		}

	/**
	 * Parses the apply reply: SUCCESS goes to the success flow, E0007 shows the server message at
	 * once and posts ERROR_IMG_CODE, and other codes post RETURN_FAILED with the message.
	 */
	class ApplyTransferCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("申请转让结果--->" + responseInfo.result);
			if (responseInfo.result != null) {
				JSONObject codeObject;
				try {
					codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						mHandler.sendEmptyMessage(RETURN_SUCCESS);
					} else if (codeObject.getString("code").equals("E0007")) {
						MyConfig.showMsg(VertifyCodeActivity.this,
								codeObject.getString("message"));
						mHandler.sendEmptyMessage(ERROR_IMG_CODE);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = RETURN_FAILED;
						msg.obj = codeObject.getString("message").toString();
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Shows the transport error text that xUtils passes in.
			MyConfig.showMsg(VertifyCodeActivity.this, msg);
		}

		@Override
		public void back(String data, int url) {

		}
	}

	class EdittextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// While the countdown runs, the timer owns the SMS button's state; the confirm button
			// is still re-checked on every edit.
			bIsCounting = timeCountUtil.isIsCounting();
			if (!bIsCounting) {
				checkSendSmsBtn();
			}
			checkConfirmBtn();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
}
