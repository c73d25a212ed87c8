/*
 * Resets the pay password using an SMS code. initView fetches the user's base info (type -254) and
 * starts a 60-second countdown on the SMS button. When the phone number arrives, the handler shows
 * it masked, requests a code for it (type -252) and starts the countdown. The user enters the code
 * and a new password, and changePwd posts them with the phone (type -256); on success a message is
 * shown and the host finishes. All three replies go through one callback keyed by type and reach
 * the UI through mHandler.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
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

public class UserInfo_Reset_Deal_Psw_Fragment extends Fragment implements View.OnClickListener{

	@ViewInject(R.id.sendmsg)TextView sendmsg;
	@ViewInject(R.id.smsauth_Btn)Button smsauth_Btn;
	@ViewInject(R.id.change_pwd_btn) Button change_pwd_btn;
	@ViewInject(R.id.auth_code)ClearEditText auth_code;
	@ViewInject(R.id.edit_psw_new)ClearEditText edit_psw_new;
	@ViewInject(R.id.psw_new_see)CheckBox psw_new_see;
	/**
	 * Set in onAttach; the host must be a UserInfo_UserCount_Detail_Activity, or the cast throws.
	 */
	private UserInfo_UserCount_Detail_Activity mActivity;
	private TimeCountUtil timeCountUtil;
	private View mView;
	/**
	 * Null until the base-info reply arrives; getAuthCode and changePwd send whatever it holds at
	 * the moment they run.
	 */
	private String phone;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 1:
				// Shows the first 3 characters, four asterisks, then everything from index 7 on,
				// so an 11-digit number gives 3 digits, 4 asterisks and the last 4. A number
				// shorter than 7 characters makes substring throw.
				String html="<span>验证码已发送手机：<font color='#fa5528'>"+phone.substring(0, 3)+"****"+phone.substring(7)+"</font>，请按提示操作</span>";
				sendmsg.setText(Html.fromHtml(html));
				getAuthCode();
				timeCountUtil.start();
				break;
			case 2:
				// Message 2 is posted only after the -256 reset request returns SUCCESS.
				MyConfig.showMsg(mActivity, getString(R.string.change_complete));
				mActivity.finish();
				break;
			case 999:
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.smsauth_Btn:
			getAuthCode();
			break;
		case R.id.change_pwd_btn:
			changePwd();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.userinfo_reset_deal_password_fragment_layout, null);
		ViewUtils.inject(this, mView);
		// initView runs after injection, so the injected views are set. It also uses mActivity,
		// which onAttach assigns before onCreateView in the fragment lifecycle.
		initView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (UserInfo_UserCount_Detail_Activity) activity;
	}

	private void initView() {
		TextView mTxt = (TextView) mView.findViewById(R.id.reset_deal_pass_title).findViewById(R.id.title_text);
		mTxt.setText(R.string.title_reset_deal_password);
		((ImageView) mView.findViewById(R.id.reset_deal_pass_title).findViewById(R.id.back)).setOnClickListener(this);
		change_pwd_btn.setOnClickListener(this);
		smsauth_Btn.setOnClickListener(this);
		psw_new_see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Checked shows the password as plain text. Both branches move the selection to
				// the end, so the cursor stays after the last character when the input type
				// changes.
				if (isChecked) {
					edit_psw_new.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					edit_psw_new.setSelection(edit_psw_new.length());
				} else {
					edit_psw_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edit_psw_new.setSelection(edit_psw_new.length());
				}
			}
		});
		// One watcher serves both the code field and the password field.
		TextWatcher textWatcher=new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s,int start, int before, int count) {
				setBtnEnabled();
			}

			@Override
			public void beforeTextChanged(CharSequence s,int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		auth_code.addTextChangedListener(textWatcher);
		edit_psw_new.addTextChangedListener(textWatcher);
		// 获得手机号
		Map<String, String> params = new HashMap<String, String>();
		AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/baseinfo.lahtml", callbackData, -254, params, false, true);
		// Counts down 60000 ms in 1000 ms ticks and is bound to smsauth_Btn.
		timeCountUtil=new TimeCountUtil(mActivity, 60000L, 1000L, smsauth_Btn);
		timeCountUtil.start();
	}

	private void getAuthCode(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		AnsynHttpUtilsRequest.requestByPost(mActivity, "/check-tel.lahtml", callbackData, -252, params, false, true);
	}

	private void setBtnEnabled(){
		String authcode=auth_code.getText().toString();
		String editpswnew=edit_psw_new.getText().toString();
		// The change button is enabled only while both the code and the new password are
		// non-empty.
		if(StringUtil.isNotEmpty(authcode)&&StringUtil.isNotEmpty(editpswnew)){
			change_pwd_btn.setEnabled(true);
		}else{
			change_pwd_btn.setEnabled(false);
		}
	}

	private void changePwd(){
		// The new password must be 6 to 14 characters after trimming; "abc12" has 5, so the rule
		// error is shown and nothing is sent.
		if ((edit_psw_new.getText().toString().trim().length() >= 6 && edit_psw_new.getText().toString().trim().length() <= 14)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("inputAuthCode", auth_code.getText().toString().trim());
			params.put("newPassword", edit_psw_new.getText().toString().trim());
			AnsynHttpUtilsRequest.requestByPost(mActivity, "/reset-pay-password-plus.lahtml", callbackData, -256, params, false, true);
		}else{
			MyConfig.showMsg(mActivity, R.string.new_deal_password_rule_error);
		}
	}

	private ObserverCallBack2 callbackData = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			switch (type) {
			case -256:
				if(responseInfo!=null){
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject(responseInfo.result);
						if(mJson.getString("code").equals("SUCCESS")){
							msg.what = 2;
						}else{
							msg.what = 999;
							msg.obj = mJson.getString("message");
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case -254:
				if(responseInfo!=null){
					// Logs the raw reply before parsing.
					Log.i("resssss=="+responseInfo.result);
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject(responseInfo.result);
						if(mJson.getString("code").equals("SUCCESS")){
							msg.what = 1;
							JSONObject jsonData = mJson.getJSONObject("data");
							// The phone number must be stored before message 1 is sent, because
							// case 1 masks it and passes it to getAuthCode.
							phone = jsonData.getString("phone");
						}else{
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
				if(responseInfo!=null){
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject(responseInfo.result);
						// On success the countdown starts right here, and the message sent below
						// keeps what 0, which the handler ignores; only a failure carries 999 and
						// text.
						if(mJson.getString("code").equals("SUCCESS")){
							timeCountUtil.start();
						}else{
							msg.what = 999;
							msg.obj = mJson.getString("message");
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Unknown types post a message with what 0, which the handler ignores.
			default:
				Message msg = new Message();
				mHandler.sendMessage(msg);
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Logs the exception code, then forwards the failure text to the handler as case 999.
			Log.e("error == "+error.getExceptionCode());
			Message msg2 = new Message();
			msg2.what = 999;
			msg2.obj = msg;
			mHandler.sendMessage(msg2);
		}

		@Override
		public void back(String data, int url) {

		}
	};
}
