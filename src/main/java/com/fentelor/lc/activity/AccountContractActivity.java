/*
 * Shows whether the auto-bid and auto-transfer authorizations are signed and lets the user sign or
 * cancel each one. A GET for base info fills the sign flags, phones and isAuth, then posts
 * INIT_DATA so the Handler writes the status labels. Tapping a row either opens the signing screen
 * or, when already signed, POSTs a check. The reply to that check shows either a notice dialog or
 * a cancel confirmation that leads to the SMS code screen. The first resume loads at once; later
 * resumes reload after a two-second delay.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.AlertDialog;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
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

@ContentView(R.layout.account_contract_layout)
public class AccountContractActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	// 自动投标授权签约
	@ViewInject(R.id.auto_sign_layout)
	private RelativeLayout mAutoSignLayout;
	// 是否开启自动投标签约
	@ViewInject(R.id.id_auto_sign_status)
	private TextView mAutoSignTv;
	// 自动债权转让授权签约
	@ViewInject(R.id.auto_transfer_sign_layout)
	private RelativeLayout mAutoTransferLayout;
	// 是否开启自动债权转让授权签约
	@ViewInject(R.id.id_auto_transfer_sign_status)
	private TextView mAutoSignTransferTv;

	// 自动投标授权签约
	private String mAutoSign;
	private Map<String, String> mParams;

	// 自动债权转让投标授权签约
	private String mAutoTransfer;

	private AccountContractCallback mCallback;
	private ContractStatusCallback mCallback2;
	private String mPhone;

	// 网络请求
	private static final String BASE_INFO_URL = "/self/baseinfo.lahtml";
	/**
	 * Message codes for mHandler; the callbacks only post these, and the Handler does the view
	 * work.
	 */
	private static final int HAS_INVEST_ASSETS = 0x00;// 已有投资资产
	private static final int HAS_NOT_INVEST_ASSETS = 0x01;// 尚无投资资产
	private static final int REQUEST_FAIL = 0x02;// 请求失败
	private static final int INIT_DATA = 0x03;// 初始化数据
	private static final int DELAY_REFRSH = 0x04;// 延时刷新
	private AlertDialog ad;
	/**
	 * True only until the first onResume, which loads at once instead of using the delayed
	 * refresh.
	 */
	private boolean bIsFirstLogin = true;

	private String certificationPhone;

	private String isAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// isAuth from the intent is used until the base-info reply overwrites it; where defaults
		// to 0 when the extra is absent.
		if (getIntent() != null) {
			where = getIntent().getIntExtra("where", 0);
			isAuth = getIntent().getStringExtra("isAuth");
		}
		initView();
	}

	private void initView() {
		mTitle.setText("授权签约");
		mCallback = new AccountContractCallback();
		mCallback2 = new ContractStatusCallback();
	}

	private void showHasInvestDialog(String notic) {
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(this);
		al.setMessage(notic);
		al.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				al.dismiss();
			}
		});
	}

	/**
	 * from picks the notice text and is passed on with mPhone to the SMS code screen: 0 for
	 * auto-bid, any other value for auto-transfer.
	 */
	private void showCancelContractDialog(final int from) {
		ad = new AlertDialog(this);
		if (from == 0) {
			ad.setMessage(getResources().getString(R.string.cancel_account_contract_notice));
		} else {
			ad.setMessage(getResources().getString(R.string.cancel_account_contract_transfer_notice));
		}
		ad.setPositiveButton("是", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				Intent intent = new Intent(AccountContractActivity.this, AutoSign_MsmCode_Activity.class);
				intent.putExtra("from", from);
				intent.putExtra("phone", mPhone);
				startActivity(intent);
			}
		});
		ad.setNegativeButton("否", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes reload through DELAY_REFRSH after 2000 ms instead of at once.
		if (bIsFirstLogin) {
			requestData();
			bIsFirstLogin = false;
		} else if (!isFinishing()) {
			mHandler.sendEmptyMessageDelayed(DELAY_REFRSH, 2000);
		}
	}

	private void requestData() {
		AnsynHttpUtilsRequest.requestByGet(this, BASE_INFO_URL, mCallback, 0, null, false, true);
	}

	private void requestStatus(int from) {
		// from 0 sends type 1 and any other value sends type 2. from is also passed as the
		// request's int tag, which ContractStatusCallback reads back as its url argument to know
		// which contract the reply is about.
		mParams = new HashMap<String, String>();
		mParams.clear();
		if (from == 0) {
			mParams.put("type", "1");
		} else {
			mParams.put("type", "2");
		}
		AnsynHttpUtilsRequest.requestByPost(this, "/self/check-investing-customer.lahtml", mCallback2, from, mParams, false, true);
	}

	@Override
	@OnClick({ R.id.back, R.id.auto_sign_layout, R.id.auto_transfer_sign_layout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Coming from where 1 only closes this screen. Otherwise, unless both contracts are
			// signed, the confirm-invest screen closes too; with mAutoSign "1" and mAutoTransfer
			// "0", both screens close.
			if (where == 1) {
				finish();
			} else {
				if ("1".equals(mAutoSign) && "1".equals(mAutoTransfer)) {
					finish();
				} else {
					ConfirmInvestActivity.getInstance().finish();
					finish();
				}
			}
			break;
		case R.id.auto_sign_layout:
			// Signing needs isAuth "1". A flag of "0" opens the signing screen with the
			// certification phone and type 0; any other flag value starts the cancel check for
			// this contract.
			if ("1".equals(isAuth)) {
				if ("0".equals(mAutoSign)) {// 开始授权签约
					Intent aIntent = new Intent(this, AutonSignActivity.class);
					aIntent.putExtra("phone", certificationPhone);
					aIntent.putExtra("type", 0);
					startActivity(aIntent);
				} else {// 取消授权
					requestStatus(0);
				}

			} else {
				MyConfig.showMsg(this, "请您先开户认证");
			}

			break;
		case R.id.auto_transfer_sign_layout:
			// Works like the auto-bid row, but uses type 1 for signing and from 1 for the cancel
			// check.
			if ("1".equals(isAuth)) {
				if ("0".equals(mAutoTransfer)) {// 开始授权签约
					Intent aIntent = new Intent(this, AutonSignActivity.class);
					aIntent.putExtra("phone", certificationPhone);
					aIntent.putExtra("type", 1);
					startActivity(aIntent);
				} else {// 取消授权
					requestStatus(1);
				}
			} else {
				MyConfig.showMsg(this, "请您先开户认证");
			}

			break;

		default:
			break;
		}
	}

	class AccountContractCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			Log.e("response == " + responseInfo.result);
			// Fields are assigned in order, so a key missing partway leaves the earlier fields
			// updated, skips INIT_DATA and only logs the exception. Non-SUCCESS codes change
			// nothing.
			try {
				JSONObject codeObject = new JSONObject(responseInfo.result);
				if (codeObject.getString("code").equals("SUCCESS")) {// 请求成功
					JSONObject dataObject = codeObject.getJSONObject("data");
					mAutoSign = dataObject.getString("isAutoSign");
					mAutoTransfer = dataObject.getString("isAutoTransferSign");
					mPhone = dataObject.getString("phone");
					certificationPhone = dataObject.getString("certificationPhone");
					isAuth = dataObject.getString("isAuth");
					mHandler.sendEmptyMessage(INIT_DATA);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {
			error.printStackTrace();
			// Only exception code 1001 shows the server-error message; other failures are only
			// printed.
			if (error.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		}

		@Override
		public void back(String data, int url) {

		}
	}

	/**
	 * Created while the activity is constructed, so it handles messages on that thread's looper,
	 * which lets the network callbacks update views through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HAS_INVEST_ASSETS:
				showHasInvestDialog(msg.obj.toString());
				break;
			case HAS_NOT_INVEST_ASSETS:
				// obj holds the from value that ContractStatusCallback boxed as an Integer.
				int from = (Integer) msg.obj;
				showCancelContractDialog(from);
				break;
			case REQUEST_FAIL:
				MyConfig.showMsg(AccountContractActivity.this, getResources().getString(R.string.server_error));
				break;
			case INIT_DATA:
				// A flag of "1" shows enabled; any other value, null included, shows not enabled.
				if ("1".equals(mAutoSign)) {
					mAutoSignTv.setText("已开启");
				} else {
					mAutoSignTv.setText("未开启");
				}

				if ("1".equals(mAutoTransfer)) {
					mAutoSignTransferTv.setText("已开启");
				} else {
					mAutoSignTransferTv.setText("未开启");
				}

				break;
			case DELAY_REFRSH:
				// Checked again because the activity may start finishing during the 2000 ms delay.
				if (!isFinishing()) {
					requestData();
				}
				break;
			default:
				break;
			}
		}
	};
	private int where;

	/**
	 * A SUCCESS reply shows the cancel confirmation for the contract given by url. Any other code
	 * shows the server's message field in a notice dialog.
	 */
	class ContractStatusCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			try {
				Message msg = mHandler.obtainMessage();
				JSONObject codeObject = new JSONObject(responseInfo.result);
				if ("SUCCESS".equals(codeObject.getString("code"))) {// 请求成功
					msg.what = HAS_NOT_INVEST_ASSETS;
					msg.obj = url;
					mHandler.sendMessage(msg);
				} else {
					msg.what = HAS_INVEST_ASSETS;
					String notic = codeObject.getString("message");
					msg.obj = notic;
					mHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {
			error.printStackTrace();
			// As in the base-info callback, only exception code 1001 is reported to the user.
			if (error.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		}

		@Override
		public void back(String data, int url) {

		}
	}

}
