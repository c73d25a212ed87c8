/*
 * Drives the second registration step: it takes the phone, password, image code and recommender
 * passed in as fragment arguments, requests an SMS code, and submits everything with the typed
 * code to register. Both server calls go through AnsynHttpUtilsRequest with callbackData, tagged
 * -252 for the SMS code and -256 for registration, and onSuccess routes on that tag. Results reach
 * the UI as Messages to mHandler, which either starts the resend countdown and shows the masked
 * phone or shows a server or connection message. clickingBtnFlag and the text watcher together
 * decide when registration can be submitted.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.RegistActivity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.util.TimeCountUtil;
import com.fentelor.lc.widget.AlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册第(2)步界面
 */
public class Regist2Fragment extends Fragment implements OnClickListener {
	private View rootView;
	private RegistActivity mActivity;
	@ViewInject(R.id.sendmsg)
	TextView sendmsg;
	@ViewInject(R.id.authcode)
	EditText authcode;
	@ViewInject(R.id.smsauth_Btn)
	Button smsauth_Btn;
	@ViewInject(R.id.registBtn)
	Button registBtn;
	/**
	 * Set while a registration request is pending, so repeated taps send only one request; cleared
	 * by the -256 response or by any failure.
	 */
	private boolean clickingBtnFlag = false;
	private TimeCountUtil timeCountUtil;
	/**
	 * Filled from the fragment arguments in initView, so a request sent before initView would
	 * carry nulls.
	 */
	private String phone, password, imageAuthCode, recommender;

	@Override
	public void onClick(View arg0) {
		// Only the two request cases fill this map; the back case builds a dialog and leaves it
		// unused.
		Map<String, String> params = new HashMap<String, String>();
		switch (arg0.getId()) {
		case R.id.back:// 按下返回按钮
			final AlertDialog giveupDialog = new AlertDialog(mActivity);
			giveupDialog.setMessage(R.string.give_up_regist);
			giveupDialog.setNegativeButton(getString(R.string.give_up_regist_btn), new OnClickListener() {
				public void onClick(View arg0) {
					// Choosing to give up pops this fragment off the back stack, returning to the
					// previous registration step.
					getFragmentManager().popBackStack();
					giveupDialog.dismiss();
				}
			});
			giveupDialog.setPositiveButton(getString(R.string.continue_regist_btn), new OnClickListener() {
				public void onClick(View arg0) {
					giveupDialog.dismiss();
				}
			});

			break;
		case R.id.smsauth_Btn:// 获取短信验证码
			params.put("phone", phone);
			// Tag -252 makes onSuccess treat the reply as an SMS code response.
			AnsynHttpUtilsRequest.requestByPost(mActivity, "/regist-auth.lahtml", callbackData, -252, params, false, true);
			break;
		case R.id.registBtn:// 验证短信验证码并注册
			// Registration is sent only when no earlier registration request is still waiting for
			// a reply.
			if (!clickingBtnFlag) {
				clickingBtnFlag = true;
				params.put("phone", phone);
				params.put("password", password);
				params.put("imageAuthCode", imageAuthCode);
				params.put("recommender", recommender);
				params.put("authCode", authcode.getText().toString());
				// The server receives the collected form fields plus whatever
				// MyConfig.getJsonData() returns as the registration source.
				params.put("registFrom", MyConfig.getJsonData());
				AnsynHttpUtilsRequest.requestByPost(mActivity, "/regist.lahtml", callbackData, -256, params, false, true);
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_registstep2, null);
		// Injection must run before initView, which uses the annotated views.
		ViewUtils.inject(this, rootView);
		initView();
		return rootView;
	}

	/**
	 * 绑定Activity
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a RegistActivity or this cast throws ClassCastException.
		mActivity = (RegistActivity) activity;
	}

	/**
	 * 页面初始化
	 */
	public void initView() {
		Log.i("initView....");
		((TextView) rootView.findViewById(R.id.regist_title).findViewById(R.id.title_text)).setText(R.string.title_regist);
		((ImageButton) rootView.findViewById(R.id.regist_title).findViewById(R.id.back)).setOnClickListener(this);

		// Re-evaluates the register button on every edit of the code field.
		authcode.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				setBtnEnabled();
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		});
		smsauth_Btn.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		// 60000 ms total with 1000 ms ticks gives a 60 second countdown on the SMS button, started
		// only when a code is sent successfully.
		timeCountUtil = new TimeCountUtil(mActivity, 60000, 1000, smsauth_Btn);// 实现短信倒计时的功能。

		// Requires arguments to have been set on the fragment; getArguments() returning null would
		// throw here.
		phone = getArguments().getString("phone");
		password = getArguments().getString("password");
		imageAuthCode = getArguments().getString("imageAuthCode");
		recommender = getArguments().getString("recommender");

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// An SMS code is requested as soon as the page opens, without waiting for a tap.
		AnsynHttpUtilsRequest.requestByPost(mActivity, "/regist-auth.lahtml", callbackData, -252, params, false, true);
		// Starts with registration disabled, since the code field is empty at this point.
		setBtnEnabled();
	}

	/**
	 * 根据填写情况判断注册操作按钮可否点击
	 */
	private void setBtnEnabled() {
		// Register is enabled only while the code field holds text.
		if (StringUtil.isEmpty(authcode.getText().toString())) {
			registBtn.setEnabled(false);
		} else {
			registBtn.setEnabled(true);
		}
	}

	/**
	 * 更新界面上的布局显示
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {// 判断msg
			case -1:
				timeCountUtil.start();
				// Masks the middle of the number, e.g. 12345678901 becomes 123****8901; needs at
				// least 7 characters in phone.
				String tel = "<span>验证码已发送手机：<font color='#fa5528'>" + phone.substring(0, 3) + "****" + phone.substring(7) + "</font>，请按提示操作</span>";
				sendmsg.setText(Html.fromHtml(tel));
				break;
			case 999:// 失败的情况
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * 请求回调
	 */
	private ObserverCallBack2 callbackData = new ObserverCallBack2() {
		@Override
		public void back(String jsonData, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			switch (url) {
			case -256:// 注册
				// Cleared before parsing so a parse exception still lets the user retry.
				clickingBtnFlag = false;
				if (responseInfo != null) {
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject(responseInfo.result);
						if (mJson.getString("code").equals("SUCCESS")) {
							Constant.isLogin = true;

							MyConfig.putSharePre(mActivity, "commen", "phone", phone);

							Intent intent = new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
							intent.putExtra("key", 4);
							intent.putExtra("type", 1);
							startActivity(intent);

							// Ends the registration activity after opening the account screen, so
							// back does not return here.
							mActivity.finish();
						} else {
							msg.what = 999;
							msg.obj = mJson.getString("message");
						}
						// On SUCCESS msg.what stays 0, which mHandler has no case for, so nothing
						// changes on screen.
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case -252:// 获取验证码
				if (responseInfo != null) {
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject(responseInfo.result);
						if (mJson.getString("code").equals("SUCCESS")) {
							msg.what = -1;
							msg.obj = "SUCCESS";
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
			// Any other tag sends a message with what 0, which mHandler ignores.
			default:
				Message msg = new Message();
				mHandler.sendMessage(msg);
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {
			// A failed request of either kind frees the register button and shows the error text.
			clickingBtnFlag = false;
			Message msg1 = new Message();
			msg1.what = 999;// 连接错误
			msg1.obj = msg;
			mHandler.sendMessage(msg1);
		}
	};
}
