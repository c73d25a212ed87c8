/*
 * Shows the card number and holder name a user transfers money to when topping up, and lets them
 * copy the number. onCreate binds the views, then sends a GET to the bank-card endpoint.
 * TransferAccountCallback parses the JSON reply into mECardNo and mECardName, then posts
 * SUCCESS_RESULT to mHandler, which writes both into the text views. The copy button reads the
 * same mECardNo field, so it only works after a reply has filled it.
 */
package com.fentelor.lc.activity;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账充值
 * @Title:TransferAccountActivity.java
 * @Package com.fentelor.lc.activity
 */
public class TransferAccountActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int SUCCESS_RESULT = 0;
	private ImageButton mBackBtn;
	private TextView mTitle;
	private TextView mUserName;
	private TextView mUserCardNo;
	private TextView mCopyBtn;
	private ClipboardManager mClipboardManager;
	private TransferAccountCallback mCallback;
	private String mECardNo;
	private String mECardName;
	
	private static final String TRANSFER_ACCOUNT_URL = "/self/get-bankcard.lahtml";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_layout);
		initView();
		// initView must run first, because it creates mCallback, which requestData hands to the
		// request.
		requestData();
	}

	private void initView() {
		mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText("转账充值");
		mBackBtn = (ImageButton) findViewById(R.id.back);
		mBackBtn.setOnClickListener(this);
		mUserName = (TextView) findViewById(R.id.id_user_name);
		mUserCardNo = (TextView) findViewById(R.id.id_user_card_no);
		mCopyBtn = (TextView) findViewById(R.id.id_copy_btn);
		mCopyBtn.setOnClickListener(this);
		mCallback = new TransferAccountCallback();
	}

	private void requestData() {
		AnsynHttpUtilsRequest.requestByGet(this,
				TRANSFER_ACCOUNT_URL, mCallback, 1,
				null, false, true);
	}

	private void copyCode(String code) {
		mClipboardManager.setText(code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.id_copy_btn:
			// Before the reply arrives mECardNo is null, so a tap does nothing and shows no hint.
			if(mECardNo != null && !mECardNo.equals("")){
				copyCode(mECardNo);
				MyConfig.showMsg(TransferAccountActivity.this, getResources().getString(R.string.copy_hint));
			}
			break;
		}
	}

	/**
	 * 获取转账充值信息的回调
	 */
	class TransferAccountCallback implements ObserverCallBack2 {

		@Override
		public void back(String data, int url) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if(responseInfo.result != null){
				Log.e(responseInfo.result);
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					// A missing "code", or a missing or non-object "data", makes org.json throw
					// JSONException; the catch below swallows it, no message is sent and the views
					// stay blank.
					if(codeObject.getString("code").equals("SUCCESS")){
						if(codeObject.getJSONObject("data") != null){
							JSONObject dataObject = codeObject.getJSONObject("data");
							if(dataObject.get("eCardNumber") != null)
								mECardNo = dataObject.getString("eCardNumber");
							if(dataObject.get("customerName") != null)
								mECardName = dataObject.getString("customerName");
						}
						// The views are not set here; mHandler was built in a field initializer on
						// the activity's thread, so handleMessage runs on that thread's looper.
						mHandler.sendEmptyMessage(SUCCESS_RESULT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {

		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCCESS_RESULT:
					mUserName.setText(mECardName);
					mUserCardNo.setText(mECardNo);
					break;
				default:
					break;
			}
		}
	};
}
