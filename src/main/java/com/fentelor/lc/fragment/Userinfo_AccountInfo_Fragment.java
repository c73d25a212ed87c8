/*
 * Shows the user's real-name account details. On every onStart it sends a GET to ACCOUNT_INFO_URL,
 * and AccountInfoCallback parses the JSON reply. The callback stores the name and the masked ID
 * number in fields, then posts a message to mHandler. The handler copies those fields into the
 * injected TextViews, or shows the server's error text. The host must be a
 * UserInfo_UserCount_Detail_Activity, because onAttach casts to it and both the request and the
 * back button use it.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户信息
 */
public class Userinfo_AccountInfo_Fragment extends Fragment implements
		View.OnClickListener {
	private View mView;

	private static final String ACCOUNT_INFO_URL = "/realname-info.lahtml";

	@ViewInject(R.id.back)
	private ImageButton mBackBtn;

	@ViewInject(R.id.title_text)
	private TextView mTitle;

	@ViewInject(R.id.id_account_info_name)
	private TextView mName;

	@ViewInject(R.id.id_account_info_id)
	private TextView mId;

	private UserInfo_UserCount_Detail_Activity mActivity;

	private AccountInfoCallback mCallback;

	private String mAccountName;

	private String mAccountID;

	private boolean bIsFromHome = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must be injected before initView runs, since initView uses mTitle and mBackBtn
		// straight away.
		mView = inflater.inflate(R.layout.userinfo_account_info_layout, null);
		ViewUtils.inject(this, mView);

		if (getArguments() != null) {
			// The isFromHome argument decides whether pressing back also reopens
			// UserInfo_Detail_Activity.
			bIsFromHome = getArguments().getBoolean("isFromHome", false);
		}

		initView();

		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to any other activity type throws ClassCastException here.
		mActivity = (UserInfo_UserCount_Detail_Activity) activity;

	}

	private void initView() {
		mTitle.setText(JptApplication.ctx().getResources()
				.getString(R.string.account_info));
		mBackBtn.setOnClickListener(this);

		mCallback = new AccountInfoCallback();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Because the request is made in onStart, the data is fetched again whenever the fragment
		// becomes visible. mCallback already exists by then, since initView runs from
		// onCreateView.
		requestData();
	}

	private void requestData() {
		AnsynHttpUtilsRequest.requestByGet(mActivity, ACCOUNT_INFO_URL,
				mCallback, 1, null, false, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			mActivity.finish();
			// Finishing the host activity on its own does not lead back to the detail screen, so
			// when the fragment was opened from home, the detail activity is started with
			// FragmentKey 5.
			if (bIsFromHome) {
				Intent intent = new Intent(mActivity,
						UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 5);
				startActivity(intent);
			}

			break;
		}

	}

	private static final int SUCCESS_RESULT = 0;

	private static final int ERROR_RESULT = 1;

	private static final int SERVER_ERROR = 2;

	class AccountInfoCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("开户信息" + responseInfo.result);
			try {
				JSONObject codeObject = new JSONObject(responseInfo.result);
				// Any code other than "SUCCESS" sends the server's message as ERROR_RESULT. A
				// missing key throws JSONException, which is only printed, so the views stay
				// unchanged.
				if (!codeObject.getString("code").equals("SUCCESS")) {
					Message msg = mHandler.obtainMessage();
					msg.what = ERROR_RESULT;
					msg.obj = codeObject.getString("message");
					mHandler.sendMessage(msg);
				} else {

					JSONObject dataObject = codeObject.getJSONObject("data");
					// The fields are written before the message is sent, so the handler reads the
					// new values.
					mAccountName = dataObject.getString("name");
					mAccountID = getFormattedNumber(dataObject.getString("no"));
					mHandler.sendEmptyMessage(SUCCESS_RESULT);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Message errorMsg = mHandler.obtainMessage();
			errorMsg.what = SERVER_ERROR;
			errorMsg.obj = msg;
			mHandler.sendMessage(errorMsg);
		}

		@Override
		public void back(String data, int url) {

		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case SUCCESS_RESULT:
				// The name goes through Html.fromHtml, so any markup or entities in it are
				// interpreted, not shown literally.
				mName.setText(Html.fromHtml(mAccountName));
				mId.setText(mAccountID);
				break;

			case ERROR_RESULT:
				MyConfig.showMsg(JptApplication.ctx(), msg.obj.toString());
				break;
			// For transport failures, the text shown is the msg supplied by the HTTP layer.
			case SERVER_ERROR:
				MyConfig.showMsg(JptApplication.ctx(), msg.obj.toString());
				break;
			}

		}
	};

	// Masks the middle digits of the ID number
	private String getFormattedNumber(String number) {
		if (!number.equals("") || number.length() != 0) {
			// The first 6 characters are kept, the next eight become asterisks, and everything
			// from index 14 on is kept. For example, 123456789012345678 becomes
			// 123456********5678.
			number = number.substring(0, 6) + "********"
					+ number.substring(14);
		}
		return number;
	}
}
