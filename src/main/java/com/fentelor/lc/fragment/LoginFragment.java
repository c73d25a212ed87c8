/*
 * Runs a phone-and-password login screen. One shared watcher turns the login button on or off from
 * both text fields. Login and account-info responses never touch views directly; they post
 * numbered messages to one Handler, which handles them on the main thread. That Handler shows
 * errors, or reveals and loads a captcha image when the server asks for one. After a successful
 * login it routes the user by the fragment arguments and the static LoginActivity.IS_PRODUCT,
 * first fetching account base info for product flows to choose between the invest screen and the
 * bank-card screen. Arguments are read twice: the origin flags in onCreateView, and the phone,
 * product id and home target in onStart.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.activity.RegistActivity;
import com.fentelor.lc.activity.UserInfo_Message_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.activity.UserLevelActivity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MapData;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.SingleLineView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated layout; initView looks up title-bar children through it, so it must be set before
     * initView runs.
     */
    private View rootView;
    @ViewInject(R.id.username)
    EditText username;
    @ViewInject(R.id.password)
    EditText password;
    @ViewInject(R.id.forget_password)
    TextView forgetPsw;
    @ViewInject(R.id.login_action)
    Button loginButton;
    @ViewInject(R.id.button1)
    private Button bt;
    private TextView registText;
    /**
     * Read from the "page" argument; when true, both a successful login and the back button open
     * UserLevelActivity.
     */
    public boolean isFromVipPage = false;  //是否从vip页面过来
    /**
     * Read from "isFromModify"; when true, success and back both call MyConfig.finishAcitities
     * instead of opening a screen.
     */
    private boolean  isFromModify = false;
    /**
     * Read from "isFromFinger"; only the back button checks it, and then reopens MainActivity.
     */
    private boolean  isFromFinger = false;
    @ViewInject(R.id.singleLine)
    private  SingleLineView mSingleLineView;  //分割线
    /**
     * Stays hidden until a refused login carries data "1", which handler case 1 treats as a
     * captcha request.
     */
    @ViewInject(R.id.img_code_layout)
    private LinearLayout codeImageLayout;          //图片验证码父容器
    /**
     * Captcha image address, fetched by DownAuthImg together with the stored cookie.
     */
    private String imageauth_url = com.fentelor.lc.http.Constant.SERVICE_URL + "/captcha.ahtml";
    @ViewInject(R.id.code_img)
    ImageView code_img;

    @ViewInject(R.id.request_code)
    private EditText requestCode;  //请求验证码

    /**
     * Set by callback2 from the isNewUser flag; case 3 reads it to decide whether IS_PRODUCT 1 may
     * go on to investing.
     */
    private boolean bIsNewInvester;

    /**
     * Once case 1 sets this to 1 nothing resets it, so every later onStart downloads a fresh
     * captcha image as well.
     */
    public int tag = 0;  //是否請求圖像標識符 0 未請求圖像 1 已請求圖像
    private BitmapUtils mBitmapUtils;

    /**
     * Filled from the "productId" argument in onStart and forwarded as "proId" by handler cases 3
     * to 6.
     */
    private String productId = "";
    /**
     * Read from "fromHomepage"; when true, success routing uses mToWhere and ignores every other
     * origin flag.
     */
    private boolean mIsFromHome;
    /**
     * Read from "toWhere" with default 0; only the value 1 leads anywhere.
     */
    private int mToWhere;

    /**
     * Registered on both fields, so every edit re-checks both. For example, a typed phone number
     * with an empty password leaves the button disabled.
     */
    public TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (username.getText().length() > 0 && password.getText().length() > 0) {
                loginButton.setClickable(true);
                loginButton.setEnabled(true);
            } else {
                loginButton.setClickable(false);
                loginButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Handles the account base-info reply. isAuth "1" sends message 3 (invest); any other value
     * sends 4 (add bank card).
     */
    public ObserverCallBack2 callback2 = new ObserverCallBack2() {

        @Override
        public void back(String data, int url) {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Log.e("账户基本信息-->"+responseInfo.result);
            JSONObject object;
            try {
                object = new JSONObject(responseInfo.result);
                JSONObject data = object.getJSONObject("data");
                // A missing isNewUser or isAuth key throws inside getString; the catch only prints
                // it, so no message is sent and the screen stays.
                if (data.getString("isNewUser").equals("1")) {
                    bIsNewInvester = true;
                }else{
                    bIsNewInvester = false;
                }
                //是否绑定银行卡
                if(data.getString("isAuth").equals("1")){
                    mHandler.sendEmptyMessage(3);
                }else{
                    mHandler.sendEmptyMessage(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Only the exact text "Unauthorized" is routed, and it goes to the invest step like
            // isAuth "1"; any other failure sends nothing.
            if(msg.equals("Unauthorized")){
                mHandler.sendEmptyMessage(3);
            }
        }
    };
    /**
     * Handles the login reply. A "SUCCESS" code becomes message 2; any other code copies the
     * reply's message and data into a bundle under "message" and "error" and sends it as message
     * 1.
     */
    private ObserverCallBack2 callbackData = new ObserverCallBack2() {

        @Override
        public void back(String data, int url) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Log.e("登录--->" + responseInfo.result);
            if (responseInfo.result != null) {
                JSONObject object = null;
                try {
                    // Created up front but only sent in the refused-login branch.
                    Message msg = new Message();
                    object = new JSONObject(responseInfo.result);
                    if (object.getString("code").equals("SUCCESS")) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        // Parses the same text again; the result equals object, so the keys read
                        // are the same.
                        JSONObject json = new JSONObject(responseInfo.result);
                        String message = json.getString("message");
                        String data = json.getString("data");
                        Bundle bundle = new Bundle();
                        bundle.putString("message", message);
                        bundle.putString("error", data);
                        msg.setData(bundle);
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            Log.i(msg);
            // Exception code 1001 becomes message 1001, a fixed network toast. Any other failure
            // becomes message 7 with the failure text in obj for display.
            if (error.getExceptionCode() == 1001) {
                mHandler.sendEmptyMessage(1001);
            } else {
                Message msg1 = new Message();
                msg1.what = 7;
                msg1.obj = msg;
                mHandler.sendMessage(msg1);
            }
            error.printStackTrace();
        }
    };
    /**
     * Created with no Looper argument, so it is tied to the thread that builds the fragment,
     * normally the main thread, which lets cases touch views and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the fragment has left its activity; every case below needs
            // getActivity, so those messages are dropped.
            if (getActivity() == null) {
                return;
            }
            // Default target shared by cases 4, 5 and 6; case 3 replaces it with the invest
            // screen.
            Intent intent = new Intent(getActivity(), UserInfo_UserCount_Detail_Activity.class);
            switch (msg.what) {
                case 1:

                    MyConfig.showMsg(getActivity(), msg.getData().getString("message"));
                    // Data "1" on a refused login means a captcha is needed. The flag, the divider
                    // and the input row are shown and the first image is downloaded.
                    if(msg.getData().getString("error").equals("1")){
                        tag = 1;
                        mSingleLineView.setVisibility(View.VISIBLE);
                        codeImageLayout.setVisibility(View.VISIBLE);
                        new DownAuthImg(code_img, imageauth_url).execute();
                    }
                    break;
                case 2:
                    // 登录成功
                    // 跳转到对应页面
                    Constant.isLogin = true;
                    String phoneString = username.getText().toString();
                    // Stores the phone under "commen"/"phone" only when it is not empty.
                    if(phoneString != null & !phoneString.equals("")){
                        MyConfig.putSharePre(JptApplication.ctx() , "commen" , "phone", phoneString);
                    }

                    // Home-origin logins return here. mToWhere 1 opens the message screen; any
                    // other value returns without closing this screen.
                    if(mIsFromHome){
                        switch (mToWhere){
                            case 1://消息页面
                                Intent msgIntent= new Intent(getActivity(),UserInfo_Message_Activity.class);
                                startActivity(msgIntent);
                                getActivity().finish();
                                break;
                            default:
                                break;
                        }
                        return;
                    }

                    // Priority order after home: VIP origin, then the security-settings origin,
                    // then the product flow, then a plain login.
                    if (isFromVipPage) {//从vip页面过来登录的，登录后跳转到VIP详情页
                        Intent intents = new Intent(getActivity(), UserLevelActivity.class);
                        startActivity(intents);
                        getActivity().finish();
                    } else {
                        if (isFromModify) {//从安全设置进来登录的
                            MyConfig.finishAcitities();

                        } else {
                            Log.e("当前的值--->"+LoginActivity.IS_PRODUCT);
                            // A nonzero IS_PRODUCT means a product page asked for login. Routing
                            // continues in callback2, which answers with message 3 or 4.
                            if (LoginActivity.IS_PRODUCT != 0) {
                                getBaseInfo();
                            } else {
                                // The caller sees result code 1. If MainActivity.FLG is set this
                                // activity just closes; otherwise MainActivity is launched first.
                                getActivity().setResult(1);
                                if (MainActivity.FLG) {
                                    getActivity().finish();
                                } else {
                                    Intent intents = new Intent(getActivity(), MainActivity.class);
                                    startActivity(intents);
                                    getActivity().finish();
                                }
                            }
                        }
                    }
                    break;
                // Sent by callback2 when the account has a bound card, or when base info was
                // refused as Unauthorized.
                case 3://投资
                    if (LoginActivity.IS_PRODUCT != 0) {//理财页进入
                        intent = new Intent(getActivity(), ConfirmInvestActivity.class);
                        if (LoginActivity.IS_PRODUCT == 1) {// 新手宝
                            Log.e("是否可以购买新手--->" + bIsNewInvester);
                            // 只有新手才可以投资新手宝，否则直接关闭页面
                            if (!bIsNewInvester) {
                                LoginActivity.NEW_INVESTER = false;
                                getActivity().finish();
                                return;
                            } else {
                                LoginActivity.NEW_INVESTER = true;
                                intent.putExtra("FragmentKey", 1);// 投资新手宝
                            }
                        } else if (LoginActivity.IS_PRODUCT == 2) {// 定享e
                            intent.putExtra("FragmentKey", 0);// 投资定享e
                        } else if (LoginActivity.IS_PRODUCT == 3) {// 定享宝
                            intent.putExtra("FragmentKey", 1);// 投资定享宝
                            intent.putExtra("productType", 1);
                        } else if (LoginActivity.IS_PRODUCT == 4) {// 定享标
                            intent.putExtra("FragmentKey", 1);
                            intent.putExtra("productType", 2);
                        }
                        intent.putExtra("proId", productId);// 投资产品id
                        startActivity(intent);
                    }
                    // With IS_PRODUCT 0 nothing is started, and the activity still closes with
                    // result 1.
                    getActivity().setResult(1);
                    getActivity().finish();
                    break;
                // Opens the account detail screen with key 4 and streamMode 1. streamEndPoint
                // follows IS_PRODUCT: 1→3, 2→4, 3→6, 4→7. Other values add no endpoint.
                case 4:// 理财页去添加银行卡
                    intent.putExtra("key", 4);
                    intent.putExtra("streamMode", 1);
                    if (LoginActivity.IS_PRODUCT == 1) {// 添加新手宝银行卡
                        intent.putExtra("streamEndPoint", 3);
                    } else if (LoginActivity.IS_PRODUCT == 2) {// 添加定享e银行卡
                        intent.putExtra("streamEndPoint", 4);
                    } else if (LoginActivity.IS_PRODUCT == 3) {// 添加定享宝银行卡
                        intent.putExtra("streamEndPoint", 6);
                    } else if (LoginActivity.IS_PRODUCT == 4) {// 添加定享标银行卡
                        intent.putExtra("streamEndPoint", 7);
                    }
                    intent.putExtra("proId",productId);//投资产品id
                    startActivity(intent);
                    getActivity().finish();
                    break;
                // Same target and endpoint mapping as case 4, but with streamMode 2.
                case 5:// 理财页去完善支付密码
                    intent.putExtra("key", 4);
                    intent.putExtra("streamMode", 2);
                    if (LoginActivity.IS_PRODUCT == 1) {
                        intent.putExtra("streamEndPoint", 3);
                    } else if (LoginActivity.IS_PRODUCT == 2) {
                        intent.putExtra("streamEndPoint", 4);
                    } else if (LoginActivity.IS_PRODUCT == 3) {
                        intent.putExtra("streamEndPoint", 6);
                    } else if (LoginActivity.IS_PRODUCT == 4) {
                        intent.putExtra("streamEndPoint", 7);
                    }
                    intent.putExtra("proId",productId);//投资产品id
                    startActivity(intent);
                    getActivity().finish();
                    break;
                // Same endpoint mapping, but key SET_DEAL_PSW and streamMode 3.
                case 6:// 理财页去完善交易密码
                    intent.putExtra("key", UserInfo_UserCount_Detail_Activity.SET_DEAL_PSW);
                    intent.putExtra("streamMode", 3);
                    if (LoginActivity.IS_PRODUCT == 1) {// 完善新手宝交易密码
                        intent.putExtra("streamEndPoint", 3);
                    } else if (LoginActivity.IS_PRODUCT == 2) {// 完善定享e交易密码
                        intent.putExtra("streamEndPoint", 4);
                    } else if (LoginActivity.IS_PRODUCT == 3) {// 完善定享宝交易密码
                        intent.putExtra("streamEndPoint", 6);
                    } else if (LoginActivity.IS_PRODUCT == 4) {// 完善定享标交易密码
                        intent.putExtra("streamEndPoint", 7);
                    }
                    intent.putExtra("proId",productId);//投资产品id
                    startActivity(intent);
                    getActivity().finish();
                    break;
                case 1001:
                    MyConfig.showMsg(getActivity(), "网络不给力");
                    break;
                // Shows the failure text that callbackData placed in obj.
                case 7:
                    MyConfig.showMsg(getActivity(), msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // Must run after inflate and before initView, because initView attaches the watcher to the
        // injected fields.
        ViewUtils.inject(this, rootView);

        // Without an arguments bundle the three origin flags keep their false defaults.
        if(getArguments() != null){
            isFromVipPage = getArguments().getBoolean("page", false);
            isFromModify = getArguments().getBoolean("isFromModify",false);
            isFromFinger = getArguments().getBoolean("isFromFinger",false);
        }
        // BitmapUtils instance built from the host activity.
        mBitmapUtils = new BitmapUtils(getActivity());
        initView();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onStart() {
        super.onStart();
        // All fields are cleared each time the fragment becomes visible, so returning from the
        // register or reset screens shows an empty form. The watcher then disables the button
        // again.
        password.setText("");
        username.setText("");
        requestCode.setText("");
        if (Constant.isLogin) {
            // finish does not stop this method; the focus and argument steps below still run.
            getActivity().finish();
        }
        username.requestFocus();
        if (getArguments() != null) {
            // A non-empty "phone" argument pre-fills the number and moves focus to the password
            // field.
            if(StringUtil.isNotEmpty(getArguments().getString("phone", ""))){
                username.setText(getArguments().getString("phone", ""));
                password.requestFocus();
            }
            productId = getArguments().getString("productId", "");
            mIsFromHome = getArguments().getBoolean("fromHomepage",false);
            mToWhere = getArguments().getInt("toWhere",0);
        }
        // Keeps the captcha current after the screen returns, since the previous image may no
        // longer match the session.
        if(tag == 1){
            new DownAuthImg(code_img, imageauth_url).execute();
        }
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * True only when the stored cookie is non-null and is not "", "null" or "0".
     */
    public boolean hasCookie(Context context) {
        String cookie = MyConfig.getSharePreStr(context , "commen"
                , "cookie");
        if (cookie!=null&&!cookie.equals("")&&!cookie.equals("null")&&!cookie.equals("0")){
            return true;
        }
        return false;
    }

    /**
     * Sets up the shared title bar: the title text, the back button wired to onClick, and the
     * right-hand text shown as the register link. The login button starts disabled until the
     * watcher enables it.
     */
    public void initView() {
        ((TextView) rootView.findViewById(R.id.login_title)
                .findViewById(R.id.title_text))
                .setText(R.string.title_login);
        ((ImageButton)rootView.findViewById(R.id.login_title)
                .findViewById(R.id.back)).setOnClickListener(this);
        registText = (TextView)rootView.findViewById(R.id.login_title).findViewById(R.id.title_text_right);
        registText.setText(R.string.title_regist);
        registText.setVisibility(View.VISIBLE);
        username.addTextChangedListener(watcher);
        password.addTextChangedListener(watcher);
        loginButton.setClickable(false);
        loginButton.setEnabled(false);
    }

    public void loginAction() {
        String userName = username.getText().toString();
        String loginPassword = password.getText().toString();
        String requestcode = requestCode.getText().toString();
        // Only the length is checked. A 10- or 12-character entry shows the phone error and sends
        // nothing, while 11 characters of any kind are posted.
        if (userName.length()!= 11) {
            MyConfig.showMsg(getActivity(), getText(R.string.cellphone_no_error).toString());
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", userName);
            map.put("password", loginPassword);
            // Sent even when empty, which is the case until the captcha row has been shown and
            // filled in.
            map.put("captcha", requestcode);
            // The request uses whatever map MapData.addData returns.
            map = new MapData().addData(map ,getActivity());
            // The reply arrives in callbackData.
            AnsynHttpUtilsRequest.requestByPost(getActivity(), "/login.lahtml",
                    callbackData, -0x100, map, false, true);
        }
    }

    public void getBaseInfo() {
        // GET with no parameters; the reply arrives in callback2.
        AnsynHttpUtilsRequest.requestByGet(getActivity(), "/self/baseinfo.lahtml",
                callback2, -0xfe, null, false, true);
    }

    /**
     * ViewUtils binds these ids to this method. The back button is also wired in initView, and
     * both paths lead here.
     */
    @OnClick({R.id.code_img, R.id.login_action, R.id.forget_password, R.id.title_text_right, R.id.back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back mirrors the success routing for the VIP and security-settings origins, and
                // reopens MainActivity for the "isFromFinger" origin.
                if(isFromVipPage){
                    Intent intents = new Intent(getActivity(), UserLevelActivity.class);
                    startActivity(intents);
                    getActivity().finish();
                }else if(isFromModify) {
                    MyConfig.finishAcitities();
                }else if(isFromFinger){
                    Intent mIntent = new Intent(getActivity(),MainActivity.class);
                    startActivity(mIntent);
                    getActivity().finish();
                }else{
                    getActivity().finish();
                }
                break;
            case R.id.code_img:
                // Tapping the image loads a new captcha.
                new DownAuthImg(code_img, imageauth_url).execute();
                break;
            case R.id.login_action:
                loginAction();
                break;
            case R.id.forget_password:
                // Opens the account detail screen at its password-reset first step.
                Intent intentResetPwd = new Intent(getActivity(), UserInfo_UserCount_Detail_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("key", UserInfo_UserCount_Detail_Activity.RESET_PSW_STEP1);
                intentResetPwd.putExtras(bundle);
                startActivity(intentResetPwd);
                break;
            case R.id.title_text_right:
                Intent intent = new Intent(getActivity(), RegistActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * Downloads the captcha image off the main thread and shows it in onPostExecute. Any exception
     * leaves the bitmap null, and setImageBitmap(null) then clears the image.
     */
    public  class DownAuthImg extends AsyncTask<Void, Void, Bitmap> {

        private ImageView imageView;
        private String url;

        @Override
        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }
        public DownAuthImg(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                // Sends the cookie saved under "commen"/"cookie", so the server serves the captcha
                // for the same session the login request uses.
                String cookie = MyConfig.getSharePreStr(getActivity(), "commen", "cookie");
                httpGet.setHeader("cookie", cookie);
                httpGet.setHeader("clienttype", "app-android");
                HttpResponse httpResponse = httpclient.execute(httpGet);
                // decodeStream returns null when the body is not a decodable image.
                bitmap = BitmapFactory.decodeStream(httpResponse.getEntity().getContent());
            }catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPreExecute() {
        }
    }
}
