/*
 * Lets the user cancel automatic tender signing (from == 0) or automatic transfer signing (any
 * other from) by entering an image captcha and an SMS code. initView masks the phone number,
 * downloads the captcha through DownAuthImg and sets the initial button states; a shared
 * TextWatcher re-evaluates the buttons as the user types. requestCode posts the captcha to the
 * matching send-SMS endpoint and reports to msCallback. requestPayResult posts both codes to the
 * matching cancel endpoint and reports to callback. Both callbacks turn server codes into mHandler
 * messages, which show toasts, start the 60-second resend countdown, reload the captcha or finish
 * the activity.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动签约或自动转让收短信验证码的页面
 *
 */
@ContentView(R.layout.auto_message_vertify_layout)
public class AutoSign_MsmCode_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initView with a 60000 ms span, 1000 ms ticks and resendCode as its button. It is
     * started on SEND_CODE_SUCCESS, and its counting state keeps the text watcher from re-enabling
     * the send button mid-countdown.
     */
    private CodeTimeCountUtil timeCountUtil;
    /**
     * The captcha is fetched with the cookie stored under the "commen" preferences, the same keys
     * that setCookie writes.
     */
    private String imageauth_url = com.fentelor.lc.http.Constant.SERVICE_URL + "/captcha.ahtml";
    public String J_URL = "/jrc-pay/advance.lahtml";
    public String Y_URL = "";
    public String D_URL = "";
    /**
     * Reused by requestCode and cleared on each call, so no stale entries are sent;
     * requestPayResult builds its own local map instead.
     */
    public Map<String, String> params = new HashMap<String, String>();
    public String phoneNo;
    /**
     * Defaults to 0 when the extra is missing, which selects the tender variant for the hint, the
     * SMS endpoint and the cancel endpoint.
     */
    public int from;
    public String orderNo;
    public String coupons;

    /**
     * mHandler's what codes: these three are named, while 0, 1 and 2 are used as literals by
     * callback.
     */
    private static final int SEND_CODE_SUCCESS = 0x04;
    private static final int SEND_CODE_FAILED = 0x05;
    private static final int ERROR_IMG_CODE = 0x06;

    /**
     * Cached results of the last emptiness checks; bIsImgCodeEt is written by both checkSendSmsBtn
     * and checkConfirmBtn.
     */
    private boolean bIsCodeEt = false;
    private boolean bIsCounting = false;
    private boolean bIsImgCodeEt = false;

    @ViewInject(R.id.code_img)
    private ImageView mCodeImg;
    @ViewInject(R.id.smsauth_Btn)
    public Button resendCode;
    @ViewInject(R.id.id_phone_num)
    public TextView phoneNoTv;
    @ViewInject(R.id.auth_code)
    private ClearEditText mVertifyCodeEditText;
    @ViewInject(R.id.request_code)
    private ClearEditText mImgCodeEt;
    @ViewInject(R.id.id_finish_btn)
    public Button finishBtn;
    @ViewInject(R.id.id_message_code_hint)
    private TextView mMessageHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        from = getIntent().getIntExtra("from", 0);
        phoneNo = getIntent().getStringExtra("phone");
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 隐藏部分手机号码
     */
    private String getFormattedNumber(String numberStr) {
        StringBuilder sb = new StringBuilder();
        // Keeps the first 3 and everything from index 7 on. For example, "12345678901" becomes
        // "123****8901". The input must have at least 7 characters, or substring throws.
        sb.append(numberStr.substring(0, 3)).append("****").append(numberStr.substring(7));
        return sb.toString();
    }


    public void initView() {
        if (from == 0) {
            mMessageHint.setText(getResources().getString(R.string.close_auto_sign_contract));
        } else {
            mMessageHint.setText(getResources().getString(R.string.close_auto_transfer_sign_contract));
        }
        // The finish button starts disabled and is enabled only by checkConfirmBtn once both code
        // fields are non-empty.
        finishBtn.setEnabled(false);
        finishBtn.setClickable(false);

        mVertifyCodeEditText.addTextChangedListener(new EdittextChangeListener());
        mImgCodeEt.addTextChangedListener(new EdittextChangeListener());
        ((ImageButton) findViewById(R.id.title_layout).findViewById(R.id.back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_layout).findViewById(R.id.title_text)).setText("验证码");
        // phoneNo comes straight from the "phone" extra; a null or short value fails inside
        // getFormattedNumber.
        phoneNoTv.setText(getFormattedNumber(phoneNo));
        timeCountUtil = new CodeTimeCountUtil(this, 60000L, 1000L, resendCode);
        // The captcha is fetched immediately so the user can read it before requesting an SMS.
        new DownAuthImg(mCodeImg, imageauth_url).execute();
        // Both checks run once here because the watchers only fire on later edits.
        checkSendSmsBtn();
        checkConfirmBtn();
    }

    /**
     * 申请验证码
     */
    private void requestCode() {
        params.clear();
        params.put("imgAuthCode", mImgCodeEt.getText().toString());
        if (from == 0) {
            AnsynHttpUtilsRequest.requestByPost(this,
                    "/self/send-auto-tender-sign-sms.lahtml", msCallback,
                    -254, params, false, true);
        } else {
            AnsynHttpUtilsRequest.requestByPost(this,
                    "/self/send-auto-transfer-sign-sms.lahtml", msCallback,
                    -254, params, false, true);
        }
    }

    /**
     * Enabling the send button depends only on the captcha field, since the SMS request posts just
     * that value. Both the clickability and the look are switched together.
     */
    private void checkSendSmsBtn() {
        if (!mImgCodeEt.getText().toString().equals("")) {
            bIsImgCodeEt = true;
            resendCode.setClickable(true);
            resendCode.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_send_sms_en));
            resendCode.setTextColor(getResources().getColor(
                    R.color.web_text_color));
        } else {
            bIsImgCodeEt = false;
            resendCode.setClickable(false);
            resendCode.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.background_black));
            resendCode.setTextColor(getResources().getColor(
                    R.color.moreblack_color));
        }
    }

    private void checkConfirmBtn() {
        // The finish button needs both fields non-empty: an empty captcha disables it even if an
        // SMS code was typed.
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

        if (bIsCodeEt && bIsImgCodeEt) {
            finishBtn.setEnabled(true);
            finishBtn.setClickable(true);
        } else {
            finishBtn.setEnabled(false);
            finishBtn.setClickable(false);
        }
    }

    @OnClick({R.id.back, R.id.smsauth_Btn, R.id.id_finish_btn, R.id.code_img})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.smsauth_Btn:
                requestCode();
                break;
            case R.id.code_img:
                // Tapping the image downloads a fresh captcha.
                new DownAuthImg(mCodeImg, imageauth_url).execute();
                break;
            case R.id.id_finish_btn:
                requestPayResult();
                break;
            default:
                break;
        }
    }

    /**
     * 取消自动签约或转让  入参：authCode 短信验证码, imgAuthCode 图形验证码
     */
    public void requestPayResult() {
        Map<String, String> params = new HashMap<String, String>();
        String code = mVertifyCodeEditText.getText().toString();
        params.put("authCode", code);
        params.put("imgAuthCode", mImgCodeEt.getText().toString());
        // The same from check as in requestCode decides between the tender and transfer cancel
        // endpoints.
        String URL = (from == 0) ? "/self/cancel-auto-tender-sign.lahtml" : "/self/cancel-auto-transfer-sign.lahtml";
        AnsynHttpUtilsRequest.requestByPost(this, URL, callback,
                -254, params, false, true);
    }

    public ObserverCallBack2 callback = new ObserverCallBack2() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int inf) {
            if (responseInfo.result != null) {
                Log.i("===" + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // SUCCESS sends 0, which toasts and finishes. E9003 only toasts and stays.
                    // E0007 toasts and sends 6 to reload the captcha. E0012 sends 1, which
                    // finishes without showing the attached message. Any other code toasts and
                    // finishes through 2.
                    if (json.getString("code").equals("SUCCESS")) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        if (json.getString("code").equals("E9003")) {
                            MyConfig.showMsg(AutoSign_MsmCode_Activity.this, json.getString("message"));
                        } else if (json.getString("code").equals("E0007")) {
                            MyConfig.showMsg(AutoSign_MsmCode_Activity.this, json.getString("message"));
                            mHandler.sendEmptyMessage(6);
                        } else if (json.getString("code").equals("E0012")) {
                            Message msg = new Message();
                            msg.obj = json.getString("message");
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        } else {
                            MyConfig.showMsg(AutoSign_MsmCode_Activity.this, json.getString("message"));
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int inf) {
            MyConfig.showMsg(AutoSign_MsmCode_Activity.this, msg);
            error.printStackTrace();
        }

        @Override
        public void back(String root, int inf) {
        }
    };

    public ObserverCallBack2 msCallback = new ObserverCallBack2() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int inf) {
            if (responseInfo.result != null) {
                Log.i("result == " + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // SUCCESS sends 4, equal to SEND_CODE_SUCCESS, which starts the countdown. Any
                    // other code sends SEND_CODE_FAILED with the server message, which reloads the
                    // captcha and shows the text.
                    if (json.getString("code").equals("SUCCESS")) {
                        mHandler.sendEmptyMessage(4);
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = SEND_CODE_FAILED;
                        msg.obj = json.getString("message");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // On a transport failure nothing is shown and the countdown does not start, so the send
        // button stays as it was.
        @Override
        public void onFailure(HttpException error, String msg, int inf) {
        }

        @Override
        public void back(String root, int inf) {
        }
    };

    /**
     * Built on the UI thread during construction, so messages posted from DownAuthImg's background
     * thread are handled on the UI thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    MyConfig.showMsg(AutoSign_MsmCode_Activity.this, "关闭成功");
                    finishActivity();
                    break;
                case 1:
                    finishActivity();
                    break;
                case 2:
                    finishActivity();
                    break;
                case SEND_CODE_SUCCESS:
                    MyConfig.showMsg(AutoSign_MsmCode_Activity.this, "已发送");
                    // Begins the 60-second countdown on resendCode; meanwhile the watcher skips
                    // checkSendSmsBtn.
                    timeCountUtil.start();
                    break;
                case SEND_CODE_FAILED:
                    // 刷新图形验证码
                    new DownAuthImg(mCodeImg, imageauth_url).execute();
                    MyConfig.showMsg(AutoSign_MsmCode_Activity.this, msg.obj.toString());
                    break;
                case ERROR_IMG_CODE:
                    // 刷新图形验证码
                    new DownAuthImg(mCodeImg, imageauth_url).execute();
                    break;
            }
        }
    };

    public void finishActivity() {
        finish();
    }

    /**
     * Flattens the client's cookie store into "name=value;" pairs, for example cookies a=1 and b=2
     * give "a=1;b=2;". Pairs with an empty name or value are skipped. Domains and paths are
     * concatenated without separators. Nothing is saved when no pair qualifies. The cast needs a
     * DefaultHttpClient, or it throws ClassCastException.
     */
    public void setCookie(HttpClient httpClient, Context context) {
        DefaultHttpClient dhc = (DefaultHttpClient) httpClient;
        List<Cookie> cookies = dhc.getCookieStore().getCookies();
        StringBuffer sb = new StringBuffer();
        StringBuffer domins = new StringBuffer();
        StringBuffer paths = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String cookieName = cookie.getName();
            String cookieValue = cookie.getValue();
            String domin = cookie.getDomain();
            String path = cookie.getPath();
            if (!TextUtils.isEmpty(domin)) {
                domins.append(domin);
            }
            if (!TextUtils.isEmpty(path)) {
                paths.append(path);
            }
            if (!TextUtils.isEmpty(cookieName) && !TextUtils
                    .isEmpty(cookieValue)) {
                sb.append(cookieName + "=");
                sb.append(cookieValue + ";");
            }
        }
        if (sb.length() > 0) {
            Log.e("cookie saved, length == " + sb.length());
            MyConfig.putSharePre(context, "commen", "cookie", sb.toString());
            MyConfig.putSharePre(context, "commen", "domin", domins.toString());
            MyConfig.putSharePre(context, "commen", "path", paths.toString());
        }

    }

    /**
     * Downloads and decodes the captcha image off the UI thread and shows it in onPostExecute. Any
     * failure yields a null bitmap, so the ImageView is cleared.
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
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                // 先进行网络检测
                if (Network.checkNetWorkType(AutoSign_MsmCode_Activity.this) == 0) {
                    Message msg = new Message();
                    msg.what = 999;
                    msg.obj = "网络不给力";
                    mHandler.sendMessage(msg);
                    return null;
                }

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet(url);

                request.setHeader("cookie", MyConfig.getSharePreStr(
                        AutoSign_MsmCode_Activity.this, "commen", "cookie"));
                request.setHeader("clienttype", "app-android");
                SSLSocketFactory.getSocketFactory().setHostnameVerifier(
                        SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                HttpResponse response = httpClient.execute(request);
                is = response.getEntity().getContent();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                // Any exception, including a failed request or decode, posts a message and returns
                // null.
                Message msg = new Message();
                msg.what = 999;
                msg.obj = "服务器连接不上，请稍后再试";
                mHandler.sendMessage(msg);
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
            // Setting a null bitmap clears the previous captcha image.
            imageView.setImageBitmap(result);
        }
    }

    /**
     * One class serves both the SMS-code and captcha fields; each change re-checks both buttons.
     */
    class EdittextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // While the countdown runs, the send button keeps the state set by timeCountUtil
            // rather than by checkSendSmsBtn.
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
