/*
 * Runs the verification step of a balance payment. The user types the captcha shown in an image,
 * requests an SMS code for the order, then submits both codes to pay. onCreate reads the order,
 * payment type, coupons and phone from the Intent, then loads the captcha image on a background
 * AsyncTask. Both text fields share one kind of watcher, which enables the send and submit buttons
 * from the fields' contents. The payment type picks the endpoint for both the SMS request and the
 * pay request. The response callbacks pass results to mHandler, which shows messages, starts the
 * countdown, or opens PayResultActivity and closes this screen together with
 * ConfirmInvestActivity.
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
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.ClearEditText;
import com.fentelor.lc.fragment.PayFragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.CodeTimeCountUtil;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout comes from the xUtils ContentView annotation; ViewUtils.inject in onCreate fills the
 * ViewInject fields and binds the OnClick method.
 */
@ContentView(R.layout.message_vertify_layout)
public class Invest_MsmCode_Activity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 发送短信成功
	 */
	private static final int SEND_CODE_SUCCESS = 4;

	/**
	 * 发送短信失败
	 */
	private static final int SEND_CODE_FAILED = 5;
	
	/**
	 * 图片验证码错误
	 */
	private static final int ERROR_IMG_CODE = 6;
    
    /**
     *  验证码输入框
     */
    @ViewInject(R.id.auth_code)
    private ClearEditText mVertifyCodeEditText;

    /**
     * 图片验证码输入框
     */
    @ViewInject(R.id.request_code)
    private ClearEditText mImgCodeEt;

    /**
     *  手机号
     */
    @ViewInject(R.id.id_phone_num)
    public TextView phoneNoTv;

    /**
     *  提交按钮
     */
    @ViewInject(R.id.id_finish_btn)
    public Button finishBtn;

    /**
     * 短信验证码倒数显示
     */
    @ViewInject(R.id.smsauth_Btn)
    public Button resendCode;
	
	/**
	 *  获取验证码时倒数显示时间类
	 */
	private CodeTimeCountUtil timeCountUtil;
	/**
	 * initView fills this with one of two string resources, depending on whether type is
	 * PayFragment.DYR.
	 */
	@ViewInject(R.id.buy_tips2)
	private TextView buy_tips2;

	/**
	 * 图片验证码
	 */
    @ViewInject(R.id.code_img)
	private ImageView mCodeImg;

    /**
     * 订单号
     */
    public String orderNo;
    /**
     * PSW
     */
    public String psw;

    /**
     * 区分支付URL
     */
    public String requestUrl;

    /**
     * 电话号码
     */
    public String phoneNo;
    /**
     *  优惠券
     */
    public String coupons;

    /**
     * 图片验证码URL
     */
    private String imageauth_url = com.fentelor.lc.http.Constant.SERVICE_URL + "/captcha.ahtml";

    /**
     * 支付类型
     */
    public int type;

    /**
     * 支付路径
     */
    public String J_URL = "/jrc-pay/advance.lahtml";

    public String Y_URL = "";
    public String D_URL = "";

    /**
     *  输入框输入字符标志位
     */
    private boolean bIsImgCodeEt = false;
    /**
     * Set by checkConfirmBtn: true while the SMS code field is non-empty.
     */
    private boolean bIsCodeEt = false;

    /**
     * 短信倒数标志位
     */
    private boolean bIsCounting = false;

    /**
     * 接收图片验证码请求返回结果(Base64编码的图片)
     */
    private ObserverCallBack2 callback2 = new ObserverCallBack2() {

        // The body is read as Base64 text of an image. If Base64.decode throws, bitmap stays null.
        // BitmapFactory also returns null for bytes that are not an image. Either way
        // setImageBitmap(null) clears the view.
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Log.e("reult == " + responseInfo.result);
            Bitmap bitmap = null;
            try {
                byte[] bitmapArray = Base64.decode(responseInfo.result, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            } catch (Exception e) {
                Log.e("出错了....");
            }
            mCodeImg.setImageBitmap(bitmap);
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {

        }

        @Override
        public void back(String data, int url) {

        }
    };

    /**
     * Extras are read before initView because initView masks phoneNo and branches on type. The
     * "phone" extra must be present and at least seven characters long for getFormattedNumber.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        orderNo=getIntent().getStringExtra("orderNo");
        coupons=getIntent().getStringExtra("coupons");
        psw=getIntent().getStringExtra("psw");
        type = getIntent().getIntExtra("type", 0);
        requestUrl = getIntent().getStringExtra("url");
        phoneNo = getIntent().getStringExtra("phone");
        initView();
        // The captcha is fetched at once because the send button stays disabled until the captcha
        // field has text.
        new DownAuthImg(mCodeImg, imageauth_url).execute();
        // The layout's captcha row, which the other SMS screens leave hidden.
        ((View) mCodeImg.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * 获取图片验证码
     *
     */
    private void getdata(){
        AnsynHttpUtilsRequest.requestByGet(this, "/kapcha.ljpg", callback2, -254, null, false, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


	/**
	 * 设置电话号码中间* *
	 * 
	 * @param number
	 * @return
	 */
	private String getFormattedNumber(String number) {
		// Keeps characters 0–2 and everything from index 7 on, replacing indices 3–6 with four
		// stars: "12345678901" becomes "123****8901". A string shorter than seven characters makes
		// substring throw.
		String fn = (new StringBuilder(String.valueOf(number.substring(0, 3)))).append("****").append(number.substring(7)).toString();
		return fn;
	}

    /**
     * 初始化控件
     */
	public void initView() {
		// Submit starts disabled; checkConfirmBtn at the end of initView re-evaluates it from the
		// fields' current text.
		finishBtn.setClickable(false);
		finishBtn.setEnabled(false);
		// Both fields get the same listener type, so an edit in either field re-checks the
		// buttons.
		mVertifyCodeEditText.addTextChangedListener(new EdittextChangeListener());
		mImgCodeEt.addTextChangedListener(new EdittextChangeListener());
		((ImageButton) findViewById(R.id.title_layout).findViewById(R.id.back)).setOnClickListener(this);
		((TextView) findViewById(R.id.title_layout).findViewById(R.id.title_text)).setText("支付校验");
		phoneNoTv.setText(getFormattedNumber(phoneNo));
		if(type==PayFragment.DYR){
			buy_tips2.setText(this.getString(R.string.sms_notic2));
		}else{
			buy_tips2.setText(this.getString(R.string.sms_notic));
		}

        //发送验证码倒计时类
        timeCountUtil = new CodeTimeCountUtil(this, 60000, 1000,
                resendCode);

		// Sets the starting button states; with both fields empty, send and submit both start
		// disabled and the send button is greyed.
		checkSendSmsBtn();
		checkConfirmBtn();
	}

    /**
     * 验证发送验证码按钮状态
     */
    private void checkSendSmsBtn() {
        // The send button depends only on the captcha field, because requestCode sends its text as
        // imgAuthCode. Any text enables it and styles it red; an empty field disables it and
        // styles it black.
        if (!mImgCodeEt.getText().toString().equals("")) {
            bIsImgCodeEt = true;
            resendCode.setClickable(true);
            resendCode.setEnabled(true);
            resendCode.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.background_red));
            resendCode.setTextColor(getResources().getColor(
                    R.color.text_color_red));
        } else {
            bIsImgCodeEt = false;
            resendCode.setClickable(false);
            resendCode.setEnabled(false);
            resendCode.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.background_black));
            resendCode.setTextColor(getResources().getColor(
                    R.color.moreblack_color));
        }
    }


    /**
     * 验证确定按钮状态
     */
    private void checkConfirmBtn() {
        // Recomputes bIsImgCodeEt here as well, because the watcher skips checkSendSmsBtn while
        // the countdown runs.
        if (!mImgCodeEt.getText().toString().equals("")) {
            bIsImgCodeEt = true;
        } else {
            bIsImgCodeEt = false;
        }

        if (!mVertifyCodeEditText.getText().toString().equals("")) {
            bIsCodeEt = true;
        } else {
            bIsCodeEt = false;
        }

        /**
         * 输入框条件判断,决定按钮状态
         */
        if (bIsImgCodeEt && bIsCodeEt) {
            // Submit needs both fields filled, since requestPayResult sends both authCode and
            // imgAuthCode.
            finishBtn.setClickable(true);
            finishBtn.setEnabled(true);
        } else {
            finishBtn.setClickable(false);
            finishBtn.setEnabled(false);
        }
    }

	/**
	 * Asks the server to send an SMS code for this order, and msCallback receives the reply.
	 * JINRICHENG_PAY and DYR have their own endpoints. Every other type, DINGQI included, uses the
	 * ylb-pay endpoint, and only that branch adds coupons, when coupons is non-null.
	 */
	private void requestCode() {

        //初始化请求参数
		Map<String,String> params = new HashMap<String, String>();
		params.clear();
		params.put("orderNo", orderNo);
		params.put("imgAuthCode", mImgCodeEt.getText().toString());

		/**
		 * 按支付类型发送验证参数
		 */
		if (type == PayFragment.JINRICHENG_PAY) {
            AnsynHttpUtilsRequest.requestByPost(this, "/jrc-pay/send-balance-sms.lahtml", msCallback, -254, params, false, true);
        } else if (type == PayFragment.DYR) {
            AnsynHttpUtilsRequest.requestByPost(this, "/dyr-trans-pay/send-balance-sms.lahtml", msCallback, -254, params, false, true);
        } else {
			if (coupons != null) {
				params.put("coupons", coupons);
			}
            AnsynHttpUtilsRequest.requestByPost(this, "/ylb-pay/send-balance-sms.lahtml", msCallback, -254, params, false, true);
		}
	}


    /**
     *  点击事件监听
     *
     * @param v
     */
    @Override
    @OnClick({R.id.smsauth_Btn,
            R.id.id_finish_btn,
            R.id.back,
            R.id.code_img})
	public void onClick(View v) {
		// Tapping the captcha image downloads a fresh one. initView also wires the back button to
		// this method by hand.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.smsauth_Btn:
			requestCode();
			break;
		case R.id.id_finish_btn:
			requestPayResult();
			break;
		case R.id.code_img:
			new DownAuthImg(mCodeImg, imageauth_url).execute();
			break;
		default:
			break;
		}
	}

    /**
     * 支付请求接口
     */
	public void requestPayResult() {

        //初始化请求参数
        Map<String,String> params;
        // The order number and both codes are always sent; coupons is added only when it is
        // non-null.
        params=new HashMap<String, String>();
        params.put("orderNo", orderNo);
        if (coupons != null){
            params.put("coupons", coupons);
        }
        String vcode = mVertifyCodeEditText.getText().toString();
        params.put("authCode", vcode);
        params.put("imgAuthCode", mImgCodeEt.getText().toString());

        //初始化请求地址
        String url;

        // type picks the endpoint: JINRICHENG_PAY, DINGQI and DYR each have one, and any other
        // value falls to ylb-pay.
        if (type == PayFragment.JINRICHENG_PAY) {
            url = "/jrc-pay/balance.lahtml";
        } else if(type == PayFragment.DINGQI) {
            url = "/pay/balance.lahtml";
        } else if(type == PayFragment.DYR) {
            url = "/dyr-trans-pay/balance.lahtml";
        }else {
            url = "/ylb-pay/balance.lahtml";
        }
        // The reply goes to callback, which turns the response code into mHandler messages 0, 1 or
        // 2, or into a shown message.
        AnsynHttpUtilsRequest.requestByPost(this, url, callback, -254, params, false, true);
	}

    /**
     * 接收短信验证码请求返回结果
     */
	public ObserverCallBack2 msCallback = new ObserverCallBack2() {

		// A null body is ignored. code SUCCESS posts SEND_CODE_SUCCESS, and any other code posts
		// SEND_CODE_FAILED with the server's message in obj. Malformed JSON or a missing key is
		// only printed, and nothing changes on screen.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result != null) {
				Log.i("result == " + responseInfo.result);
				try {
					JSONObject respon = new JSONObject(responseInfo.result);
					if (respon.getString("code").equals(
                            "SUCCESS")) {
						mHandler.sendEmptyMessage(SEND_CODE_SUCCESS);
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = SEND_CODE_FAILED;
						msg.obj = respon.getString("message");
                        mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// A transport failure only shows the message. The countdown is not started, so the
			// send button stays as it was.
			MyConfig.showMsg(Invest_MsmCode_Activity.this, msg);
		}

		@Override
		public void back(String data, int url) {

		}
	};

	/**
	 * 关闭当前页面以及确认投资页面.
	 */
	public void finishActivity() {
        // The confirm screen is closed only if getInstance returns one; this screen is finished in
        // every case.
        if(ConfirmInvestActivity.getInstance() != null){
		    ConfirmInvestActivity.getInstance().finish();
        }
		finish();
		
	}

	/**
	 * 
	 * @des 下载图片验证码
	 *
	 */
	public class DownAuthImg extends AsyncTask<Void, Void, Bitmap> {

		private ImageView imageView;
		private String url;
		/**
		 * Held as a field so the finally block can close the stream whether decoding succeeded or
		 * threw.
		 */
		private InputStream is;

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread. A null result from a skipped or failed download clears the
			// image.
			imageView.setImageBitmap(result);
		}

		@Override
		protected void onPreExecute() {
		}

		public DownAuthImg(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {

			Bitmap bitmap = null;
			try {
				// With no network, posts message 999 and returns null without making a request.
				if (Network.checkNetWorkType(Invest_MsmCode_Activity.this) == 0) { 
					Message msg = new Message();
					msg.what = 999;
					msg.obj = "网络不给力";
					Invest_MsmCode_Activity.this.mHandler.sendMessage(msg); 
					return null;
				}
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				// 获取Cookie
				get.setHeader(
						"cookie",
						MyConfig.getSharePreStr(
								Invest_MsmCode_Activity.this, "commen", "cookie"));
				// 终端类型
				get.setHeader("clienttype", "app-android");
				// The request carries the cookie string stored under "commen"/"cookie" and a
				// clienttype header.
				HttpResponse response = httpClient.execute(get);
				is = response.getEntity().getContent();
				// decodeStream returns null when the body is not an image, and that null reaches
				// onPostExecute like a failure.
				bitmap = BitmapFactory.decodeStream(is);

			} catch (Exception e) { 
				// Any exception during the request or decode posts 999 with a connection message
				// and leaves bitmap null.
				Message msg = new Message();
				msg.what = 999;
				msg.obj = "服务器连接不上，请稍后再试";
				Invest_MsmCode_Activity.this.mHandler.sendMessage(msg); 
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

	}

	 /**
	  * Only onTextChanged does any work; the other two callbacks are empty.
	  */
	 class EdittextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// While the countdown runs, checkSendSmsBtn is skipped, so typing in the captcha field
			// does not re-enable the send button before the countdown ends.
			bIsCounting = timeCountUtil.isIsCounting();
            if(!bIsCounting)
			    checkSendSmsBtn();
			checkConfirmBtn();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
	

	/**
	 * handle 消息
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent;
			// Case 0 is a successful payment and opens the result screen with state 1. Case 1 is a
			// failed payment: state 0, with errorMsg taken from msg.obj. Case 2 only closes this
			// screen and the confirm screen.
			switch (msg.what) {
			case 0:
				intent = new Intent(Invest_MsmCode_Activity.this, PayResultActivity.class);
				intent.putExtra("state", 1);
				intent.putExtra("type", type);
				intent.putExtra("orderNo", orderNo);
				startActivity(intent);
				finishActivity();
				break;
			case 1:
				intent = new Intent(Invest_MsmCode_Activity.this, PayResultActivity.class);
				intent.putExtra("state", 0);
				intent.putExtra("type", type);
				intent.putExtra("orderNo", orderNo);
				// msg.obj must be non-null here; callback always sets it from the server message
				// before posting 1.
				intent.putExtra("errorMsg", msg.obj.toString());
				startActivity(intent);
				finishActivity();
				break;
			case 2:
				finishActivity();
				break;
			case SEND_CODE_SUCCESS:
                MyConfig.showMsg(Invest_MsmCode_Activity.this,"已发送");
                // The countdown starts only after the server reports the SMS as sent.
                timeCountUtil.start();
				break;

            case SEND_CODE_FAILED:
                // A failed send downloads a new captcha image and shows the server's message.
                new DownAuthImg(mCodeImg,imageauth_url).execute();
                MyConfig.showMsg(Invest_MsmCode_Activity.this, msg.obj.toString());
                break;

			default:
				break;
			}
		}
	};

	public ObserverCallBack2 callback = new ObserverCallBack2() {

		// SUCCESS posts 0. E9001, E9002, E9003 and E0007 only show the message and keep the screen
		// open. E0012 posts 1 with the message. Any other code shows the message and posts 2,
		// which closes this screen and the confirm screen.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			if (responseInfo.result != null) {
				Log.i("===" + responseInfo.result);
				try {
					JSONObject respon = new JSONObject(responseInfo.result);
					//判断是否交易成功
					if (respon.getString("code").equals("SUCCESS")) {
						mHandler.sendEmptyMessage(0);
                    }
					//未登录
					else if(respon.getString("code").equals("E9001")||respon.getString("code").equals("E9002")||respon.getString("code").equals("E9003")
							||respon.getString("code").equals("E0007")){
						MyConfig.showMsg(Invest_MsmCode_Activity.this,respon.getString("message"));
                    }
					else if(respon.getString("code").equals("E0007")){
						MyConfig.showMsg(Invest_MsmCode_Activity.this, respon.getString("message"));
						mHandler.sendEmptyMessage(ERROR_IMG_CODE);
					}
					//支付失败
					else if (respon.getString("code").equals("E0012")) {
						Message msg = new Message();
						msg.obj = respon.getString("message");
						msg.what = 1;
						mHandler.sendMessage(msg);
					} else {
						//错误的提示信息
						MyConfig.showMsg(Invest_MsmCode_Activity.this, respon.getString("message"));

                        mHandler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// An HTTP failure shows the message and prints the stack trace; the screen stays open
			// so the user can retry.
			MyConfig.showMsg(Invest_MsmCode_Activity.this, msg);
			error.printStackTrace();
		}

		@Override
		public void back(String data, int url) {

		}
	};

}
