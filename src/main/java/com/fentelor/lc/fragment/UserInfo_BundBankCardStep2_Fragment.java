/*
 * Runs the SMS-verification step of binding a bank card. Card details and a ticket arrive as
 * fragment arguments; the resend button posts the details to get a new SMS, and the bind button
 * posts the ticket with the typed code. Both requests report to one callback that tells them apart
 * by request type (-252 send SMS, -256 confirm). The callback hands results to a Handler, which
 * either restarts the 60-second countdown or shows the server's message. The ticket field is
 * shared: the arguments set it first, and each successful SMS request replaces it, so the confirm
 * request sends the latest value.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.BoundCardActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.util.TimeCountUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 绑定银行卡 第二步发送短信验证
 */
public class UserInfo_BundBankCardStep2_Fragment extends Fragment implements View.OnClickListener {
    
    /**
     * Set in onAttach by casting the host, so the host must be a BoundCardActivity; its frommode
     * decides where a successful bind goes.
     */
    private BoundCardActivity mActivity;
    /**
     * 验证码
     */
    @ViewInject(R.id.authcode) EditText authcode;
    /**
     * 发送验证码
     */
    @ViewInject(R.id.sendmsg) TextView sendmsg;
    @ViewInject(R.id.bindBtn) Button bindBtn;
    @ViewInject(R.id.smsauth_Btn) Button smsauth_Btn;
    
    /**
     * Created in initView on smsauth_Btn with 60000 ms in total and 1000 ms ticks. It is started
     * once there, matching the on-screen notice that a code was sent, and again after each
     * successful resend.
     */
    private TimeCountUtil timeCountUtil;
    
    /**
     * Filled from the fragment arguments in initView; ticket is overwritten by each successful SMS
     * request.
     */
    private String bankCode, bankAccountNo, province, city, phone, ticket;
    
    /**
     * Bound to the looper of the thread that creates the fragment, so the callback's UI work
     * (countdown, toast) runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what -1 restarts the countdown and 999 shows msg.obj as text; any other value,
            // including the 0 of an empty Message, is ignored.
            switch (msg.what) {
            // 发送验证码
                case -1:
                    timeCountUtil.start();
                    break;
            // 错误提示
                case 999:
                    MyConfig.showMsg(mActivity, msg.obj.toString());
                    break;
            }
        }

    };
    
    private ObserverCallBack2 callbackData = new ObserverCallBack2() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            switch (type) {
                // On SUCCESS the app-wide bound flag is set, then frommode 1 opens the detail
                // activity with FragmentKey 7 and clears activities above it; any other frommode
                // finishes the host. The empty Message still sent on this path is ignored by the
                // Handler.
                case -256:    //绑定银行卡 第3步：确认
                    if (responseInfo != null) {
                        try {
                            Message msg = new Message();
                            JSONObject mJson = new JSONObject(responseInfo.result);
                            // A body that is not JSON or lacks "code" throws JSONException, which
                            // the catch only prints, so no message reaches the user.
                            if (mJson.getString("code").equals("SUCCESS")) {
                                JptApplication.setIfBoundCard(true);
                                if (mActivity.frommode == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, UserInfo_Detail_Activity.class);
                                    intent.putExtra("FragmentKey", 7);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                else {
                                    mActivity.finish();
                                }
                                
                            } else {
                                JptApplication.setIfBoundCard(false);
                                msg.what = 999;
                                msg.obj = mJson.getString("message");
                            }
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    
                case -252:    // 绑定银行卡 第2步：发送短信 
                    if (responseInfo != null) {
                        try {
                            Message msg = new Message();
                            JSONObject mJson = new JSONObject(responseInfo.result);
                            if (mJson.getString("code").equals("SUCCESS")) {
                                msg.what = -1;
                                // The fresh ticket replaces the one from the arguments, because
                                // the confirm request must carry the ticket of the latest SMS.
                                ticket =  mJson.getString("data");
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
                    
                // Unknown types send an empty Message (what 0), which the Handler ignores.
                default:
                    Message msg = new Message();
                    mHandler.sendMessage(msg);
                    break;
            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            Message msg1 = new Message();
            msg1.what = 999;
            msg1.obj = msg;
            mHandler.sendMessage(msg1);
        }

        @Override
        public void back(String data, int type) {
            
        }
    };

    @Override
    public void onClick(View v) {
        // One map serves both requests; the back case leaves it unused.
        Map<String, String> params = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.back:
                getFragmentManager().popBackStack();
                break;
            case R.id.smsauth_Btn:
                params.put("bankCode",
                        bankCode);
                params.put("bankAccountNo",
                        bankAccountNo );
                params.put("province", province);
                params.put("city", city);
                params.put("phone", phone);
                // Posts the card details again to request a new SMS; the reply reaches
                // callbackData as type -252.
                AnsynHttpUtilsRequest.requestByPost(mActivity,
                        "/self/bind-bankcard.lahtml",
                        callbackData, -252, params, false, true);
                break;
            case R.id.bindBtn:
                // The code is sent as typed, without trimming; the result arrives as type -256.
                params.put("ticket",ticket );
                params.put("validCode", authcode.getText().toString());
                AnsynHttpUtilsRequest.requestByPost(mActivity,
                        "/self/bind-bankcard-adv.lahtml",
                        callbackData, -256, params, false, true);
                break;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bound_card_step2, null);
        // Injection must come before initView, which uses the injected buttons and fields.
        ViewUtils.inject(this, rootView);
        initView();
        return rootView;
    }
   
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BoundCardActivity) activity;
    }

    private View rootView;

    public void initView() {
        Log.i("initView....");
        ((TextView) rootView.findViewById(R.id.bind_step2_title).findViewById(
                R.id.title_text)).setText(R.string.add_bank_card);// 添加银行卡
        ((ImageButton) rootView.findViewById(R.id.bind_step2_title)
                .findViewById(R.id.back)).setOnClickListener(this);// 返回
        smsauth_Btn.setOnClickListener(this);
        bindBtn.setOnClickListener(this);
        
        timeCountUtil = new TimeCountUtil(mActivity, 60000L, 1000L, smsauth_Btn);
        
        timeCountUtil.start();
        
        
        // getArguments must be non-null and carry these keys.
        phone = getArguments().getString("phone");
        bankCode = getArguments().getString("bankCode");
        bankAccountNo = getArguments().getString("bankAccountNo");
        province = getArguments().getString("province");
        city = getArguments().getString("city");
        ticket = getArguments().getString("ticket");
        // Masks the phone by keeping the first three characters and everything from index 7 on,
        // e.g. 13812345678 becomes 138****5678; phone needs at least 7 characters for substring to
        // succeed.
        String html = "<span>验证码已发送手机：<font color='#fa5528'>" + phone.substring(0, 3) + "****" + phone.substring(7) + "</font>，请按提示操作</span>";
        sendmsg.setText(Html.fromHtml(html));
        
        // Sets the initial state: an empty code field leaves the bind button disabled.
        checkBindBtnEnabled();
        
        authcode.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkBindBtnEnabled();
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
    }
    
    /**
     * Enables binding only while the code field has text; it is called once in initView and again
     * on every text change.
     */
    private void checkBindBtnEnabled() {
        if (StringUtil.isNotEmpty(authcode.getText().toString())) {
            bindBtn.setEnabled(true);
        }  
        else {
            bindBtn.setEnabled(false);
        }
    }
}
