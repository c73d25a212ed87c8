/*
 * Lets a user set a new login password by entering an SMS code and a new password, for a phone
 * number passed in through the fragment arguments. Views are injected in onCreateView, then
 * initView wires the listeners, shows the masked phone and starts the resend countdown. The code
 * resend and the password reset share one POST callback, which tells them apart by the integer tag
 * passed with each request and hands results to mHandler as messages. A successful reset closes
 * the host activity, and failure text from the server or network is shown through MyConfig.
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
 * 修改登录密码
 *
 */
public class UserInfo_Reset_Psw_Fragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Set in onAttach and used as the context for requests, messages and finishing.
	 */
	private UserInfo_UserCount_Detail_Activity mActivity;
	private View mView;

	@ViewInject(R.id.auth_code)
	ClearEditText auth_code;

	@ViewInject(R.id.edit_psw_new)
	ClearEditText edit_psw_new;

	@ViewInject(R.id.psw_new_see)
	CheckBox psw_new_see;

	@ViewInject(R.id.smsauth_Btn)
	Button smsauth_Btn;

	@ViewInject(R.id.change_pwd_btn)
	Button change_pwd_btn;

	@ViewInject(R.id.sendmsg)
	TextView sendmsg;

	private TimeCountUtil timeCountUtil;
	private String phone;//用户手机号
	/**
	 * A what of 1 means the reset succeeded, so a confirmation is shown and the activity closes. A
	 * what of 999 shows msg.obj as text, so senders must set obj. Any other what, such as the 0 of
	 * a blank Message, does nothing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				MyConfig.showMsg(mActivity, getString(R.string.change_complete));
				mActivity.finish();
				break;
			case 999:
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			default:
				break;
			}
		};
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(
				R.layout.userinfo_reset_password_fragment_layout, null);
		// Injection must run before initView, which reads the @ViewInject fields.
		ViewUtils.inject(this, mView);
		initView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a UserInfo_UserCount_Detail_Activity, or this cast throws
		// ClassCastException.
		mActivity = (UserInfo_UserCount_Detail_Activity) activity;

	}

	private void initView() {
		((TextView) (mView.findViewById(R.id.reset_pass_title)
				.findViewById(R.id.title_text)))
				.setText(R.string.title_reset_login_password);
		((ImageView) (mView.findViewById(R.id.reset_pass_title)
				.findViewById(R.id.back))).setOnClickListener(this);
		change_pwd_btn.setOnClickListener(this);
		smsauth_Btn.setOnClickListener(this);
		psw_new_see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Showing or hiding the password swaps the input type, and the selection call
					// then puts the cursor back at the end of the text.
					edit_psw_new.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					edit_psw_new.setSelection(edit_psw_new.length());
				} else {
					edit_psw_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edit_psw_new.setSelection(edit_psw_new.length());
				}
				
			}
		});
		
		// Both fields share this watcher, so the change button is rechecked after each edit of
		// either field.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setBtnEnabled();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		auth_code.addTextChangedListener(textWatcher);
		edit_psw_new.addTextChangedListener(textWatcher);
		
		// The arguments must hold the phone. Masking keeps the first three characters and
		// everything from index 7, so 12345678901 becomes 123****8901. A number shorter than 7
		// characters would throw.
		phone = getArguments().getString("phone");
		String str = "<span>验证码已发送手机：<font color='#fa5528'>"+phone.substring(0, 3)+"****"+phone.substring(7)+"</font>，请按提示操作</span>";
		sendmsg.setText(Html.fromHtml(str));
		// A 60 second countdown in one second steps on the SMS button, started at once because the
		// page text says a code was already sent.
		timeCountUtil = new TimeCountUtil(mActivity, 60000L, 1000L, smsauth_Btn);
		timeCountUtil.start();
	}
	
	private void getAuthCode(){
		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		// The tag -252 lets onSuccess route this response to the code-resend branch.
		AnsynHttpUtilsRequest.requestByPost(mActivity, "/check-tel.lahtml", callbackData,
				-252, params, false, true);
	}

	// 判断按钮是否可用
	private void setBtnEnabled() {
		String authcode = auth_code.getText().toString();
		String editpswnew = edit_psw_new.getText().toString();

		// The button is enabled only when both fields pass isNotEmpty. This runs on every text
		// change.
		if (StringUtil.isNotEmpty(authcode) && StringUtil.isNotEmpty(editpswnew)){
			change_pwd_btn.setEnabled(true);
		} else {
			change_pwd_btn.setEnabled(false);
		}

	}

	private void changePwd() {
		// The trimmed length must be 6 to 16 inclusive. For example, " abc12 " trims to 5
		// characters and is rejected without a request.
		if (edit_psw_new.getText().toString().trim().length()
				< 6 || edit_psw_new.getText().toString().trim().length()>16) {
			MyConfig.showMsg(mActivity, R.string.new_password_rule_error);
		} else {
			Map<String, String> params = new HashMap<>();
			params.put("phone", phone);
			params.put("inputAuthCode", auth_code.getText().toString().trim());
			params.put("newPassword", edit_psw_new.getText().toString().trim());
			// The tag -256 marks the reset response. The same trimmed text checked above is the
			// value sent.
			AnsynHttpUtilsRequest.requestByPost(mActivity,
					"/reset-login-password.lahtml", callbackData,
					-256, params, false, true);
		}
	}

	private ObserverCallBack2 callbackData = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			// type is the tag given to requestByPost, so -256 is the reset and -252 is the code
			// resend.
			switch (type) {
			case -256:
				if (responseInfo != null) {
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject(responseInfo.result);
						// Any code other than SUCCESS shows the server's message. A parse error is
						// only printed, and no message is sent.
						if (mJson.getString("code").equals("SUCCESS")) {
							msg.what = 1;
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
							// On success the countdown restarts, and msg keeps a what of 0, which
							// the handler ignores.
							timeCountUtil.start();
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
				

			default:
				// Untagged responses send a blank message that the handler ignores.
				Message msg = new Message();
				mHandler.sendMessage(msg);
				break;
			}

		}

		@Override
		public void back(String data, int url) {
            
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Network failures reuse 999, so the error text in msg is shown.
			Message msg1 = new Message();
			msg1.what = 999;
			msg1.obj = msg;
			mHandler.sendMessage(msg1);
		}
	};

}
