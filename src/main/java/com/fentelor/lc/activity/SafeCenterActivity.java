/*
 * Runs the account security screen. It reads phone and account-status extras, loads base account
 * info from the server on every resume, and sends row taps to screens for changing phones,
 * passwords and the gesture lock. Turning the gesture lock off, or choosing to modify it, opens a
 * full-screen popup that asks for the login password, and confirmPassWordMode records which action
 * opened it. Both HTTP callbacks send Message objects to mHandler, so the view updates run in
 * handleMessage. Dismissing the popup resets the mode, clears the input, and turns the switch back
 * on if turning it off was never confirmed.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.UserAccountBean;
import com.fentelor.lc.R;
import com.fentelor.lc.gesture.CreateGesturePasswordActivity;
import com.fentelor.lc.gesture.GestureSettings;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
import com.fentelor.lc.widget.SwitchButton;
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

@ContentView(R.layout.activity_safe_center_layout)
public class SafeCenterActivity extends BaseActivity implements View.OnClickListener,PopupWindow.OnDismissListener {
    /**
     * Message.what codes for mHandler: CHECK_LOGIN_PASSWD when the server accepts the password,
     * ERROR_VISITED with the server's message text in obj, INIT_DATA with the parsed
     * UserAccountBean.Data in obj.
     */
    private static final int CHECK_LOGIN_PASSWD = 1;
    private static final int ERROR_VISITED = 2;
    private static final int INIT_DATA =3;

    //显示手势轨迹开关
    @ViewInject(R.id.display_gesture_passwd_btn)
    private SwitchButton mDisplayGestureBtn;

    //手势密码开关
    @ViewInject(R.id.gesture_passwd_btn)
    private SwitchButton mOpenGestureBtn;

    //修改手机号的按钮
    @ViewInject(R.id.id_change_user_phone_layout)
    private RelativeLayout mModifyPhoneLayout;

    //修改登陆密码的按钮
    @ViewInject(R.id.id_change_user_passwd_layout)
    private RelativeLayout mModifyPasswdLayout;

    //修改交易密码的布局
    @ViewInject(R.id.id_change_user_deal_passwd_layout)
    private RelativeLayout mModifyDealPwLayout;

    //设置交易密码
    @ViewInject(R.id.id_set_deal_pw_key)
    private TextView mSetDealPwTv;

    //账户安全。返回
    @ViewInject(R.id.back)
    private ImageButton mBackBtn;

    @ViewInject(R.id.title_text)
    private TextView mTitle;

    //手势密码的开关  显示布局
    @ViewInject(R.id.display_gesture_pw)
    private RelativeLayout mDisplayGestureLayout;
    //修改手势的布局
    @ViewInject(R.id.modify_gesture_pw)
    private RelativeLayout mModifyGesturePwLayout;
    /**
     * Password popup wrapping mPopView, built once in initView and reused for both mode 1 (turn
     * off) and mode 2 (modify).
     */
    private PopupWindow mPopupWindow;

    /**
     * Set to 1 in onResume when no gesture password exists yet; while it is 1, unchecking the
     * gesture switch does not open the password popup.
     */
    public int changeBtStateFlag=0;

    private View mPopView;

    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private EditText mPwInputEt;

    /**
     * mPhone goes to the phone-change and e-account-phone screens; mAuthStatus is compared with
     * "未开户" to hide the e-account phone row and to block changing the trade password.
     */
    private String mPhone;
    private String mAuthStatus;

    private CheckLoginPwCallback  mCallback;
    private InitInfoCallback mCallback2;

    /**
     * 0 means idle, 1 means the gesture switch was turned off, 2 means modify-gesture was tapped;
     * read by the cancel button, mHandler and onDismiss.
     */
    private int confirmPassWordMode=0;
    private boolean fromPage=false;
    private View mView;
    private String mTradePwStatus;
    private UserAccountBean mUserAccountBean;
    private UserAccountBean.Data mData;
    private String mCertificationPhone;
    /**
     * Masked phone from the INIT_DATA message, passed to ChangeDealPswSmsActivity; it stays null
     * until that message has been handled.
     */
    private String phone;

    @ViewInject(R.id.e_no_notic)
    private ImageView eNoNotic;

    @ViewInject(R.id.account_no_notic)
    private ImageView loginNoNotic;

    @ViewInject(R.id.edit_e_account_phone)
    private RelativeLayout edit_e_account_phone;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Fills the @ViewInject fields and applies @ContentView, so it must run before any
        // injected view is touched below.
        ViewUtils.inject(SafeCenterActivity.this);
        // The window's decor view is only the anchor passed to showAtLocation.
        mView = getWindow().getDecorView();
        // Inflated with no parent; its cancel and ok buttons go to this activity's onClick.
        mPopView = LayoutInflater.from(this).inflate(R.layout.dialog_password_confirm, null);
        mCancelBtn = (TextView) mPopView.findViewById(R.id.cancel);
        mConfirmBtn = (TextView) mPopView.findViewById(R.id.ok);
        mPwInputEt= (EditText) mPopView.findViewById(R.id.password_input_area);

        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        // A missing extra leaves the matching field null.
        if(getIntent()!=null){
            mPhone=getIntent().getStringExtra("user_phone");
            mAuthStatus=getIntent().getStringExtra("user_auth");
            mCertificationPhone=getIntent().getStringExtra("bind_phone");
            fromPage=getIntent().getBooleanExtra("jx",false);
        }
        if(mAuthStatus.equals("未开户")){
            edit_e_account_phone.setVisibility(View.GONE);
        }else{
            edit_e_account_phone.setVisibility(View.VISIBLE);
        }
        // Runs after mPopView is inflated, because initView wraps that view in the PopupWindow.
        initView();

    }

    private void initView(){
        mTitle.setText("安全中心");

        mCallback=new CheckLoginPwCallback();
        mCallback2=new InitInfoCallback();


        // Full-window size with focusable set to true so the password EditText can take keyboard
        // input.
        mPopupWindow=new PopupWindow(mPopView,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT,true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(this);

        mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // This later call sets the mode the popup ends up with: the window resizes when the soft
        // keyboard opens.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Each tap builds a fresh one-button dialog with the explanation text; its button
        // dismisses the dialog held in dialog1.
        loginNoNotic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String hint = "登录手机号是注册时填写的手机号，用于登录、购买日日金/定易融债转、取消授权签约、账户资金变动等业务 。";
                dialog1 = new AlertDialogWithOnekey(SafeCenterActivity.this);
                dialog1.setMessage(hint);
                dialog1.setPositiveButton("我知道了", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog1.dismiss();
                    }
                });

            }
        });

        // Same pattern for the e-account phone hint, using dialog2.
        eNoNotic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String hint = "电子账户手机号是开户认证时填写的手机号，用于修改交易密码、开通授权签约、账户资金变动等业务 。";
                dialog2 = new AlertDialogWithOnekey(SafeCenterActivity.this);
                dialog2.setMessage(hint);
                dialog2.setPositiveButton("我知道了", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog2.dismiss();
                    }
                });
            }
        });

        // Called after the popup exists, because the switch listener attached there shows
        // mPopupWindow.
        initGesture();

    }

    /**
     * GET of base info; InitInfoCallback parses the reply and posts INIT_DATA or ERROR_VISITED to
     * mHandler.
     */
    private void requestData(){

        AnsynHttpUtilsRequest.requestByGet(this,"/self/baseinfo.lahtml",mCallback2,-256,null,false,true);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is set before setChecked(false) so that, if this call reaches the switch
        // listener, the off branch skips the password popup.
        if(GestureSettings.isFirstTimeGesturePasswordSet()){
           changeBtStateFlag=1;
            mDisplayGestureLayout.setVisibility(View.GONE);
            mModifyGesturePwLayout.setVisibility(View.GONE);
            mOpenGestureBtn.setChecked(false);
        }else {
            changeBtStateFlag=0;
        }

        // Reloaded on each resume, so the trade-password label reflects changes made on other
        // screens.
        requestData();
    }

    @OnClick({2131296629, 2131296635, 2131296641, 2131296642, 2131296643, 2131296646, 2131296648, 2131296649,
            2131296638})
    @Override
    public void onClick(View v) {
        // Handles both the page rows and the popup's cancel and ok buttons.
        switch (v.getId()) {
            case R.id.back:
                SafeCenterActivity.this.finish();
                break;
            case R.id.id_change_user_phone_layout:
                Intent intent = new Intent(SafeCenterActivity.this, ModifyPhoneAcitivity.class);
                intent.putExtra("cur_phone", mPhone);
                intent.putExtra("cookie", MyConfig.getCookie(getApplicationContext()));
                SafeCenterActivity.this.startActivity(intent);
                break;
            case R.id.edit_e_account_phone:
                Intent eIntent = new Intent(this, SmsAuthSimplePageActivity.class);
                eIntent.putExtra("title", "修改电子账户手机号");
                eIntent.putExtra("url", "/self/udp-authentication-phone.lahtml");
                eIntent.putExtra("phone", mPhone);
                eIntent.putExtra("smsType", "3");
                startActivity(eIntent);
                break;
            case R.id.id_change_user_elec_layout:
                Intent elecIntent = new Intent(this, UserInfo_UserCount_Detail_Activity.class);
                elecIntent.putExtra("key", UserInfo_UserCount_Detail_Activity.RESET_ELEC_ACCOUNT);
                startActivity(elecIntent);
                break;
            case R.id.id_change_user_passwd_layout:
                Intent intent1 = new Intent(this, UserInfo_UserCount_Detail_Activity.class);
                intent1.putExtra("key", UserInfo_UserCount_Detail_Activity.EDIT_PSW);
                SafeCenterActivity.this.startActivity(intent1);
                break;
            case R.id.id_change_user_deal_passwd_layout:
                // 判断是否是已经开户
                if (mAuthStatus.equals("未开户")) {
                    MyConfig.showMsg(SafeCenterActivity.this, "请您先开户认证");
                } else {
                    Intent intent2 = new Intent(SafeCenterActivity.this, ChangeDealPswSmsActivity.class);
                    // Uses the masked phone from the server reply, not the mPhone extra.
                    intent2.putExtra("phone", phone);
                    SafeCenterActivity.this.startActivity(intent2);
                }
                break;
            case R.id.modify_gesture_pw:
                // Mode 2: after the password is accepted, the handler opens
                // CreateGesturePasswordActivity.
                confirmPassWordMode=2;
                mPopupWindow.showAtLocation(mView,Gravity.CENTER,0,0);
                break;
            case R.id.cancel:
                // Cancelling a turn-off re-checks the switch; the listener's on branch then shows
                // the gesture rows again and saves use as true.
                if(confirmPassWordMode==1){
                    mOpenGestureBtn.setChecked(true);
                }
                mPopupWindow.dismiss();
                break;
            case R.id.ok:
                // Only sends the request; the popup stays open until mHandler gets
                // CHECK_LOGIN_PASSWD, and on ERROR_VISITED it stays open with the server message
                // shown.
                checkLoginPassWord();
                break;
        }
    }

    private void initGesture() {
        // Stored states are applied before the listeners are attached, so these setChecked calls
        // do not trigger them.
        mOpenGestureBtn.setChecked(GestureSettings.isUseGesture());
        mDisplayGestureBtn.setChecked(GestureSettings.isShowGestureTrace());
        mDisplayGestureLayout.setVisibility(mOpenGestureBtn.isChecked()?View.VISIBLE:View.GONE);
        mModifyGesturePwLayout.setVisibility(mOpenGestureBtn.isChecked()?View.VISIBLE:View.GONE);
        Integer.parseInt(MyConfig.getPhoneFrameWork(this).substring(0,1));

        mOpenGestureBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Turning on with no gesture password yet opens the creation screen, but the
                    // use flag is still saved as true right away.
                    if(GestureSettings.isFirstTimeGesturePasswordSet()){
                        Intent intent=new Intent(SafeCenterActivity.this, CreateGesturePasswordActivity.class);
                        startActivity(intent);
                    }
                    mDisplayGestureLayout.setVisibility(View.VISIBLE);
                    mModifyGesturePwLayout.setVisibility(View.VISIBLE);
                    GestureSettings.setUseGesture(mOpenGestureBtn.isChecked());
                }else{
                    // Turning off saves nothing yet: the stored use flag changes only after the
                    // server accepts the password in mHandler.
                    confirmPassWordMode=1;
                    if(changeBtStateFlag!=1) {
                        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
                    }
                }
            }
        });


        mDisplayGestureBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The trace setting is saved at once, with no password check.
                GestureSettings.setShowGestureTrace(mDisplayGestureBtn.isChecked());
            }
        });
    }

    /**
     * Posts the typed password; the reply goes to CheckLoginPwCallback with type -254.
     */
    private void checkLoginPassWord(){
        Map<String,String> params=new HashMap<String,String>();
        params.put("password",mPwInputEt.getText().toString());
        AnsynHttpUtilsRequest.requestByPost(this,"/check-login-password.lahtml",  mCallback, -254, params, false, true);
    }


    /**
     * Created with the default Handler constructor, so handleMessage runs on the thread that built
     * the activity; the HTTP callbacks only post to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_LOGIN_PASSWD:
                    // Mode 1: the gesture is cleared and the switch state (unchecked here) is
                    // saved, so isUseGesture becomes false.
                    if(confirmPassWordMode==1){
                        mDisplayGestureLayout.setVisibility(View.GONE);
                        mModifyGesturePwLayout.setVisibility(View.GONE);
                        GestureSettings.clearGesturePassword();
                        GestureSettings.setUseGesture(mOpenGestureBtn.isChecked());
                    }else if(confirmPassWordMode==2){
                        Intent intent=new Intent(SafeCenterActivity.this, CreateGesturePasswordActivity.class);
                        startActivity(intent);
                    }
                    // Dismissing calls onDismiss, which resets the mode to 0; in mode 1 use is
                    // already false, so the switch is not re-checked.
                    mPopupWindow.dismiss();
                    break;
                case ERROR_VISITED:
                    MyConfig.showMsg(SafeCenterActivity.this,msg.obj.toString());
                    break;
                case INIT_DATA:
                    // A status of "0" shows "设置交易密码" (set); any other value shows "修改交易密码"
                    // (modify).
                    mData=(UserAccountBean.Data)msg.obj;
                    mTradePwStatus=mData.getHasTradePassword();
                    mCertificationPhone=mData.getCertificationPhone();
                    phone=mData.getMaskedPhone();
                    if(mTradePwStatus.equals("0")){
                        mSetDealPwTv.setText("设置交易密码");
                    }else{
                        mSetDealPwTv.setText("修改交易密码");
                    }

                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity is finished first, then the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	this.finish();
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDismiss() {
        // Runs for cancel, confirm, and outside touches. Example: the user unchecks the switch and
        // taps outside, so mode is 1 and isUseGesture is still true, and the switch is turned back
        // on.
        if(confirmPassWordMode==1 && GestureSettings.isUseGesture()){
            mOpenGestureBtn.setChecked(true);
        }
        confirmPassWordMode=0;
        // Clears the typed password so the next popup starts empty.
        mPwInputEt.setText("");
    }

    /**
     * Reads "code" from the reply: "SUCCESS" becomes CHECK_LOGIN_PASSWD, and any other code
     * becomes ERROR_VISITED with "message". A parse exception is printed and no message is sent,
     * so the popup stays open.
     */
    class CheckLoginPwCallback implements  ObserverCallBack2{

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            try{
                android.os.Message msg=new android.os.Message();
                JSONObject mJson=new JSONObject(responseInfo.result);
                if(mJson.getString("code").equals("SUCCESS")){
                    msg.what=CHECK_LOGIN_PASSWD;
                }else{
                    msg.what=ERROR_VISITED;
                    msg.obj=mJson.getString("message");
                }
                mHandler.sendMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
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
     * Checks "code" with JSONObject first, then parses the whole reply with Gson into
     * UserAccountBean. A null result sends nothing, and a missing key throws JSONException, which
     * is printed.
     */
    class InitInfoCallback implements ObserverCallBack2{

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {

            Gson gson = new Gson();

            Log.e("安全中心--->"+responseInfo.result);

            if (responseInfo.result != null) {
                android.os.Message msg = mHandler.obtainMessage();

                try {
                    JSONObject codeObject = new JSONObject(responseInfo.result);
                    if (codeObject.getString("code").equals("SUCCESS")) {
                        if (codeObject.get("data") != null) {
                            mUserAccountBean = gson.fromJson(responseInfo.result, UserAccountBean.class);
                            msg.what = INIT_DATA;
                            msg.obj = mUserAccountBean.getData();
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        msg.what = ERROR_VISITED;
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
    
    /**
     * Hold the latest info dialogs so the inner button listeners can dismiss them; each tap on an
     * info icon replaces the previous one.
     */
    AlertDialogWithOnekey dialog1;
    AlertDialogWithOnekey dialog2;
}
