/*
 * Changes the payment password. On creation it fetches the user's base info to show a masked phone
 * number. The submit button posts the old and new password once both fields have text and the
 * trimmed new one has at least six characters. Both requests report to one callback keyed by type
 * (-256 base info, -252 update), which parses the JSON and sends the Handler a code: 1 shows the
 * phone, 2 closes the activity, 999 shows the server or network message. phoneNo is written in the
 * callback and read in the Handler, so the phone appears only after a successful base-info reply.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 修改支付密码
 */
public class UserInfo_Edit_DealPsw_Fragment extends Fragment implements
        View.OnClickListener {

    /**
     * Set in onAttach by casting, so the host must be a UserInfo_UserCount_Detail_Activity; it is
     * used as the request context and is finished on back or on success.
     */
    private UserInfo_UserCount_Detail_Activity mActivity;

    @ViewInject(R.id.edit_psw)
    ClearEditText edit_psw;
    
    @ViewInject(R.id.edit_psw_new)
    ClearEditText edit_psw_new;
    
    @ViewInject(R.id.change_pwd_btn)
    Button change_pwd_btn;
    
    /**
     * Toggles how only the new-password field is displayed.
     */
    @ViewInject(R.id.psw_new_see)
    CheckBox psw_new_see; 
    
    @ViewInject(R.id.phoneno)
    TextView phoneNo_Tv; 
    
    /**
     * Filled from data.phone of the base-info reply before the Handler gets what 1.
     */
    private String phoneNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.userinfo_editjy_password_fragment_layout, null);
        ViewUtils.inject(this, mView);
        initView();
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (UserInfo_UserCount_Detail_Activity) activity;
    }

    private View mView;


    public void initView() {
        ((TextView) mView.findViewById(R.id.edit_pay_pass_title)
                .findViewById(R.id.title_text))
                .setText(R.string.title_edit_deal_password);// 修改支付密码
        ((ImageView) mView.findViewById(R.id.edit_pay_pass_title)
                .findViewById(R.id.back)).setOnClickListener(this);// 返回
        
        Map<String,String> params=new HashMap<String, String>();
        // Runs each time the view is created, with empty params; the reply is routed as type -256.
        AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/baseinfo.lahtml", callbackData, -256, params, false, true); 
        
        change_pwd_btn.setOnClickListener(this);
        
        // Checked and unchecked switch the field between two input types; setSelection then puts
        // the cursor back at the end of the text.
        psw_new_see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edit_psw_new.setInputType(0x00000002); 
                    edit_psw_new.setSelection(edit_psw_new.length());
                } else {
                    edit_psw_new.setInputType(0x00000012); 
                    edit_psw_new.setSelection(edit_psw_new.length());
                }
            }
        });
        
        // One watcher is shared by both fields, so editing either one rechecks the button.
        TextWatcher textWatcher = new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                setSubmitBtnEnable();
            }
        };
        
        edit_psw.addTextChangedListener(textWatcher);
        edit_psw_new.addTextChangedListener(textWatcher);

    }
    
    /**
     * Checks untrimmed text, so a new password of only spaces enables the button; changeDealPwd
     * then trims it to length 0, which is below 6, and shows the rule error instead of posting.
     */
    private void setSubmitBtnEnable() {
        String pwd = edit_psw.getText().toString();   
        String pwdAgain = edit_psw_new.getText().toString();
        
        if (StringUtil.isNotEmpty(pwd) && StringUtil.isNotEmpty(pwdAgain)) {
            change_pwd_btn.setEnabled(true);
        }  
        else {
            change_pwd_btn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                mActivity.finish();
                break;
            case R.id.change_pwd_btn:
                changeDealPwd();
                break;
        }
    }

   
    private void changeDealPwd() {
        // Only the trimmed new password is length-checked; the old one is sent after trimming
        // without any local check.
        if (edit_psw_new.getText().toString().trim().length() < 6) {
            MyConfig.showMsg(mActivity, R.string.new_deal_password_rule_error);
        }
        else {
            Map<String,String> params=new HashMap<String, String>();
            params.put("oldPassword",
                    edit_psw.getText().toString().trim());
            params.put("newPassword",
                    edit_psw_new.getText().toString().trim());
            // The reply is routed as type -252; success closes the activity through what 2.
            AnsynHttpUtilsRequest.requestByPost(mActivity, "/update-pay-password.lahtml", callbackData, -252, params, false, true);
        }

    }
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Keeps the first three digits and everything from index 7 on, e.g.
                    // 13812345678 becomes 138****5678; phoneNo must have at least 7 characters.
                    phoneNo_Tv.setText(phoneNo.substring(0, 3) + "****" + phoneNo.substring(7));
                    break;
                case 2://修改密码成功
                    mActivity.finish();
                    break;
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
                case -256:
                    if (responseInfo != null) {
                        try {
                            Message msg = new Message();
                            JSONObject mJson = new JSONObject(responseInfo.result);
                            // A missing "code", "data" or "phone" throws, and the catch only
                            // prints it, so no message reaches the Handler and the phone stays
                            // unshown.
                            if (mJson.getString("code").equals("SUCCESS")) {
                                // 处理数据
                                msg.what = 1;
                                JSONObject jsonData = mJson.getJSONObject("data");
                                // 手机号
                                phoneNo = jsonData.getString("phone");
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
                case -252:
                    if (responseInfo != null) {
                        try {
                            Message msg = new Message();
                            JSONObject mJson = new JSONObject(responseInfo.result);
                            if (mJson.getString("code").equals("SUCCESS")) {
                                msg.what = 2;
                              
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

}
