/*
 * Runs the change-login-password screen. On creation it GETs the user's base info and shows the
 * phone number masked, keeps the submit button enabled only while both password fields hold text,
 * then POSTs the old and new passwords. Both requests share one callback and are told apart by the
 * type codes -256 and -252. Results become Handler messages (1 shows the masked phone, 2 closes
 * the activity, 999 shows a message), so the views are touched from the handler's thread. onAttach
 * must run before initView, because the request and every handler branch use mActivity.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改登录密码
 */

public class UserInfo_Edit_Psw_Fragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onAttach by a cast, so hosting this fragment in any other activity throws
	 * ClassCastException.
	 */
	private UserInfo_UserCount_Detail_Activity mActivity;
	private View mView;
	@ViewInject(R.id.change_pwd_btn)
	Button change_pwd_btn;
	@ViewInject(R.id.edit_psw_new)
	ClearEditText edit_psw_new;
	@ViewInject(R.id.edit_psw)
	ClearEditText edit_psw;
	@ViewInject(R.id.psw_new_see)
	CheckBox psw_new_see;
	@ViewInject(R.id.phoneno)
	TextView phoneNo_Tv;
	/**
	 * Written by the -256 callback before message 1 is sent, and read only by the handler.
	 */
	private String phoneNo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.userinfo_edit_password_fragment_layout, null);
		// Must precede initView, which reads the injected fields.
		ViewUtils.inject(this, mView);
		initView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (UserInfo_UserCount_Detail_Activity) activity;
	}

	public void initView() {
		((TextView) mView.findViewById(R.id.edit_pass_title)
				.findViewById(R.id.title_text)).setText(R.string.title_edit_login_password);
		((ImageView) mView.findViewById(R.id.edit_pass_title)
			.findViewById(R.id.back)).setOnClickListener(this);
		Map<String, String> params = new HashMap<>();
		// The -256 tag routes this response to the first branch of callbackData.
		AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/baseinfo.lahtml",
				callbackData, -256, params, false, true);
		change_pwd_btn.setOnClickListener(this);
		psw_new_see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Checked shows the new password as plain text. The input type changes only when
				// the field is non-empty, and the cursor is then moved back to the end.
				if (arg1) {
					if (edit_psw_new.length() != 0) {
						edit_psw_new.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						edit_psw_new.setSelection(edit_psw_new.length());
					}
				} else {
					if (edit_psw_new.length() != 0) {
						edit_psw_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						edit_psw_new.setSelection(edit_psw_new.length());
					}
				}
			}
		});
		// One watcher is shared by both fields, so any edit to either re-evaluates the button.
		TextWatcher textWatcher = new TextWatcher() {
			public void afterTextChanged(Editable paramEditable) {
				setSubmitBtnEnable();
			}

			public void beforeTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {
			}

			public void onTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {
			}
		};
		edit_psw.addTextChangedListener(textWatcher);
		edit_psw_new.addTextChangedListener(textWatcher);
	}
	
	private void setSubmitBtnEnable() {
		String pwd = edit_psw.getText().toString();
		String pwdAgain = edit_psw_new.getText().toString();
		// For example, old "abc" with new "" disables the button, and it is enabled only when both
		// are non-empty.
		if(StringUtil.isNotEmpty(pwd) && StringUtil.isNotEmpty(pwdAgain))
			change_pwd_btn.setEnabled(true);
		else
			change_pwd_btn.setEnabled(false);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Keeps the first three and the last characters from index 7 on, so "13812345678"
				// becomes "138****5678". The number needs at least 7 characters.
				phoneNo_Tv.setText(phoneNo.substring(0, 3) + "****" +
						phoneNo.substring(7));
				break;
			case 2:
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

	private ObserverCallBack2 callbackData = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo,
				int type) {
			switch (type) {
			case -256:
				if (responseInfo != null) {
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject(responseInfo.result);
						// A parse error or a missing key lands in the catch, so no message is sent
						// and the screen stays unchanged.
						if (mJson.getString("code").equals("SUCCESS")) {
							msg.what = 1;
							JSONObject jsonData = mJson.getJSONObject("data");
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
			default:
				// An empty Message has what 0, which the handler's default case ignores.
				Message msg = new Message();
				mHandler.sendMessage(msg);
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Failures of either request show the library's message text.
			Message msg1 = new Message();
			msg1.what = 999;
			msg1.obj = msg;
			mHandler.sendMessage(msg1);
		}

		@Override
		public void back(String data, int url) {
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.change_pwd_btn:
			changeDealPwd();
			break;
		default:
			break;
		}
	}

	private void changeDealPwd() {
		// The length is measured after trimming and must be 6 to 16 inclusive, so "  abc12  "
		// trims to 5 and is rejected. The old password is not length-checked.
		if (edit_psw_new.getText().toString().trim().length() < 6
				|| edit_psw_new.getText().toString().trim().length() > 16) {
			MyConfig.showMsg(mActivity, R.string.new_password_rule_error);
			return;
		}

		Map<String, String> params = new HashMap<>();
		// Trimmed values are sent, matching what the length check measured.
		params.put("oldPassword", edit_psw.getText().toString().trim());
		params.put("newPassword", edit_psw_new.getText().toString().trim());
		// The -252 tag makes a SUCCESS reply send message 2, which finishes the activity.
		AnsynHttpUtilsRequest.requestByPost(mActivity, "/update-login-password.lahtml",
				callbackData, -252, params, false, true);
	}
}
