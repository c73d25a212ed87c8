/*
 * Replaces the electronic account's phone number in two server calls. First an SMS code is
 * requested for the new number. Then the current number, the new number, the typed code and the
 * lastSrvAuthCode returned by the first call are posted together. Both HTTP callbacks only parse
 * the JSON reply and pass the outcome to mHandler. mHandler does all screen work: a toast,
 * starting the 60-second countdown on the send button, or saving the new number and closing the
 * host. The text watcher keeps each button enabled only while the fields it needs are filled.
 */
package com.fentelor.lc.fragment;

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
import android.widget.EditText;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.CodeTimeCountUtil;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改电子账户手机号: the depository account's phone (the one given at account certification) is
 * replaced by a new one, confirmed by an SMS code sent to the new phone.
 */
public class ModifyElecAccountFragment extends Fragment implements View.OnClickListener {

	private static final String SMS_APPLY_URL = "/jx-sms-apply.lahtml";
	private static final String MODIFY_PHONE_URL = "/self/udp-authentication-phone.lahtml";
	// The SMS type of this change, as the safe centre sends it.
	private static final String SMS_TYPE = "3";
	/**
	 * Message codes for mHandler; PHONE_CHANGED_ERROR also carries failures of the SMS request,
	 * with the server's or the network's message as obj.
	 */
	private static final int SMS_SEND_SUCCESS = 1;
	private static final int PHONE_CHANGED_SUCCESS = 2;
	private static final int PHONE_CHANGED_ERROR = 3;

	@ViewInject(R.id.back)
	private View mBackBtn;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.e_no_tv)
	private TextView mCurPhoneTv;
	@ViewInject(R.id.username)
	private EditText mNewPhoneEt;
	@ViewInject(R.id.auth_code)
	private EditText mAuthCodeEt;
	@ViewInject(R.id.smsauth_Btn)
	private Button smsauth_Btn;
	@ViewInject(R.id.confirm)
	private Button mConfirmBtn;

	private UserInfo_UserCount_Detail_Activity mActivity;
	private View mView;
	private String mCurPhone;
	/**
	 * Filled from the SMS reply's data and posted back on confirm; it stays null if confirm is
	 * tapped before any successful SMS reply, and keeps its old value if a later reply lacks the
	 * key.
	 */
	private String lastSrvAuthCode;
	private CodeTimeCountUtil timeCountUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_modify_elec_account, null);
		ViewUtils.inject(this, mView);
		initView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a UserInfo_UserCount_Detail_Activity, or this cast throws.
		mActivity = (UserInfo_UserCount_Detail_Activity) activity;
	}

	private void initView() {
		mTitle.setText("修改电子账户手机号");
		// Saved by the account screen from the account's base info.
		mCurPhone = MyConfig.getSharePreStr(mActivity, "commen", "certificationPhone");
		// Masks the middle digits: 13812345678 shows as 138****5678, and a 7-character value keeps
		// only its first three characters plus the stars; shorter or empty values are shown as
		// stored.
		if (StringUtil.isNotEmpty(mCurPhone) && mCurPhone.length() >= 7) {
			mCurPhoneTv.setText(mCurPhone.substring(0, 3) + "****" + mCurPhone.substring(7));
		} else {
			mCurPhoneTv.setText(mCurPhone);
		}
		// Created before the watchers are added and before checkBtnEnabled runs, because
		// checkBtnEnabled asks it whether a countdown is running; the countdown lasts 60000 ms and
		// ticks every 1000 ms.
		timeCountUtil = new CodeTimeCountUtil(mActivity, 60000L, 1000L, smsauth_Btn);
		mNewPhoneEt.addTextChangedListener(mWatcher);
		mAuthCodeEt.addTextChangedListener(mWatcher);
		checkBtnEnabled();
	}

	/**
	 * Only onTextChanged does anything: every edit in either field re-evaluates both buttons.
	 */
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			checkBtnEnabled();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/** The code can be asked for once a phone is typed; confirm needs the code as well. */
	private void checkBtnEnabled() {
		boolean hasPhone = mNewPhoneEt.getText().length() > 0;
		// A running countdown keeps the send button off.
		smsauth_Btn.setEnabled(hasPhone && !timeCountUtil.isIsCounting());
		mConfirmBtn.setEnabled(hasPhone && mAuthCodeEt.getText().length() > 0);
	}

	@OnClick({ R.id.back, R.id.smsauth_Btn, R.id.confirm })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.smsauth_Btn:
			// The number is checked by length alone: 11 characters go to the server, and any other
			// length only shows a toast.
			if (mNewPhoneEt.getText().length() != 11) {
				MyConfig.showMsg(mActivity, "手机号格式不正确");
				break;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", SMS_TYPE);
			params.put("reqType", "1");
			params.put("phone", mNewPhoneEt.getText().toString());
			// The reply arrives at msCallback, which stores lastSrvAuthCode and then starts the
			// countdown through mHandler.
			AnsynHttpUtilsRequest.requestByPost(mActivity, SMS_APPLY_URL, msCallback, -254, params, false, true);
			break;
		case R.id.confirm:
			Map<String, String> eParams = new HashMap<String, String>();
			// mCurPhone is the unmasked stored value, not the masked text on screen.
			eParams.put("curPhone", mCurPhone);
			eParams.put("newPhoneNo", mNewPhoneEt.getText().toString());
			eParams.put("lastSrvAuthCode", lastSrvAuthCode);
			eParams.put("authCode", mAuthCodeEt.getText().toString());
			AnsynHttpUtilsRequest.requestByPost(mActivity, MODIFY_PHONE_URL, callBack, -254, eParams, false, true);
			break;
		default:
			break;
		}
	}

	private ObserverCallBack2 callBack = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			// A null body is dropped silently, and a body that is not JSON or lacks code is only
			// logged by the catch, so no toast appears in either case.
			if (responseInfo.result == null) {
				return;
			}
			Log.e("修改电子账户手机号--->" + responseInfo.result);
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				// Only the literal code SUCCESS counts; any other code shows the server's message.
				if (json.getString("code").equals("SUCCESS")) {
					mHandler.sendEmptyMessage(PHONE_CHANGED_SUCCESS);
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(PHONE_CHANGED_ERROR, json.getString("message")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			mHandler.sendMessage(mHandler.obtainMessage(PHONE_CHANGED_ERROR, msg));
		}

		@Override
		public void back(String data, int url) {
		}
	};

	private ObserverCallBack2 msCallback = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result == null) {
				return;
			}
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				if (json.getString("code").equals("SUCCESS")) {
					JSONObject data = json.getJSONObject("data");
					if (data.has("lastSrvAuthCode")) {
						lastSrvAuthCode = data.getString("lastSrvAuthCode");
					}
					// The countdown starts only after the server reports success, so after a
					// failed send the button stays free for another try.
					mHandler.sendEmptyMessage(SMS_SEND_SUCCESS);
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(PHONE_CHANGED_ERROR, json.getString("message")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			mHandler.sendMessage(mHandler.obtainMessage(PHONE_CHANGED_ERROR, msg));
		}

		@Override
		public void back(String data, int url) {
		}
	};

	/**
	 * Runs on the looper of the thread that built the fragment, so the callbacks may post from any
	 * thread while views are touched only here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SMS_SEND_SUCCESS:
				MyConfig.showMsg(mActivity, "已发送");
				timeCountUtil.start();
				break;
			case PHONE_CHANGED_SUCCESS:
				// Saves under the same preference key that initView reads, so the next time this
				// page opens it masks the new number.
				MyConfig.putSharePre(mActivity, "commen", "certificationPhone", mNewPhoneEt.getText().toString());
				MyConfig.showMsg(mActivity, "修改成功");
				mActivity.finish();
				break;
			case PHONE_CHANGED_ERROR:
				if (msg.obj != null) {
					MyConfig.showMsg(mActivity, msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	};
}
