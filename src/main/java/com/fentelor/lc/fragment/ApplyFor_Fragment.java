/*
 * Runs the 日日金 redemption form. On each resume it asks for the redeemable principal, profit and
 * limits (request id -256). Submitting validates the typed amounts against that reply, asks for
 * confirmation and posts them (id -252). Both replies arrive in callbackData, which parses the
 * JSON into fields and posts a message to mHandler; mHandler alone updates the views and decides
 * what follows. A text watcher limits what can be typed and keeps the button enabled only for a
 * positive amount.
 */
package com.fentelor.lc.fragment;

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
import com.fentelor.lc.activity.Redeem_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.AlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日日金转出申请: shows the principal and profit that can be redeemed, takes the amounts and
 * submits them. In Redeem_Activity the result page follows; elsewhere the screen closes.
 */
public class ApplyFor_Fragment extends Fragment implements View.OnClickListener {

	private static final String CHECK_URL = "/jrc-redeem/check.lahtml";
	private static final String REDEEM_URL = "/jrc-redeem/redeem.lahtml";
	/**
	 * These are mHandler message codes. The request ids -256 and -252 are separate, passed as url
	 * so the callback can tell the replies apart.
	 */
	private static final int CHECK_RESULT = 1;
	private static final int REDEEM_SUCCESS = 2;
	private static final int ERROR_RESULT = 999;

	@ViewInject(R.id.back)
	private View mBackBtn;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.id_can_turn_out_value1)
	private TextView mCanTurnOutAmount;											//可转出本金
	@ViewInject(R.id.id_can_turn_out_value2)
	private TextView mCanTurnOutProfit;											//可转出收益
	@ViewInject(R.id.editText1)
	private EditText mAmountEt;													//转出本金
	@ViewInject(R.id.editText2)
	private EditText mProfitEt;													//转出收益
	@ViewInject(R.id.id_redeem_date_tv)
	private TextView mDateTv;													//预计到账日
	@ViewInject(R.id.textnotice)
	private TextView mNoticeTv;													//转出额度
	@ViewInject(R.id.button1)
	private Button mNextBtn;

	private View mView;
	private AlertDialog ad;
	// Values of the last check reply; null until one arrives.
	private BigDecimal mAmount;
	private BigDecimal mProfit;
	private BigDecimal mLimitEveryTime;
	private String mRedeemCnt;
	private String mReachDate;
	// A refusal of the check (or its failure); submitting shows it instead of sending.
	private String errMsg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_apply_for_redeem, null);
		ViewUtils.inject(this, mView);
		initView();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared on every resume, so a refusal from an earlier check does not block submits after
		// the new check.
		errMsg = "";
		AnsynHttpUtilsRequest.requestByGet(getActivity(), CHECK_URL, callbackData, -256,
				new HashMap<String, String>(), false, true);
	}

	private void initView() {
		mTitle.setText(R.string.title_redeem_apply);
		mBackBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mAmountEt.addTextChangedListener(mWatcher);
		mProfitEt.addTextChangedListener(mWatcher);
		checkBtnEnabled();
	}

	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A second dot is dropped, and at most two decimals are kept.
			String str = s.toString();
			// Example: "12.3." drops its last dot and becomes "12.3". The delete edits the
			// Editable and runs afterTextChanged again, so this pass returns and the re-entered
			// call enables the button.
			if (str.endsWith(".") && str.substring(0, str.length() - 1).contains(".")) {
				s.delete(str.length() - 1, str.length());
				return;
			}
			int dot = str.indexOf('.');
			// Example: "5.678" has its dot at 1, and 5-1-1 = 3 decimals, so the text from index 3
			// is deleted to leave "5.67".
			if (dot >= 0 && str.length() - 1 - dot > 2) {
				s.delete(dot + 3, str.length());
				return;
			}
			checkBtnEnabled();
		}
	};

	/** Enabled while either amount is a number above zero. */
	private void checkBtnEnabled() {
		// Example: principal empty and profit "0.01" gives 0 and 0.01, so the button is enabled.
		boolean enabled = toAmount(mAmountEt).compareTo(BigDecimal.ZERO) > 0
				|| toAmount(mProfitEt).compareTo(BigDecimal.ZERO) > 0;
		mNextBtn.setEnabled(enabled);
		mNextBtn.setClickable(enabled);
	}

	/**
	 * An empty field, a lone "." or unparsable text all count as zero, so neither the button check
	 * nor the validation throws on what is typed.
	 */
	private BigDecimal toAmount(EditText et) {
		String str = et.getText().toString().trim();
		if (StringUtil.isEmpty(str) || str.equals(".")) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(str);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.button1:
			redeemAction();
			break;
		default:
			break;
		}
	}

	private void redeemAction() {
		// A stored refusal takes precedence over any amount the user typed.
		if (StringUtil.isNotEmpty(errMsg)) {
			MyConfig.showMsg(getActivity(), errMsg);
			return;
		}
		if (mAmount == null) {
			// No check reply yet: nothing to compare the amounts with.
			return;
		}
		BigDecimal amount = toAmount(mAmountEt);
		BigDecimal profit = toAmount(mProfitEt);
		// The checks run in this order and only the first failure is shown. Example: a limit of
		// 5000 with principal 3000 and profit 2500 gives 5500, so msg3 is shown even though each
		// part is within its balance. The limit check is skipped while mLimitEveryTime is null.
		if (amount.compareTo(BigDecimal.ZERO) == 0 && profit.compareTo(BigDecimal.ZERO) == 0) {
			MyConfig.showMsg(getActivity(), R.string.redeem_error_msg4);
		} else if (mLimitEveryTime != null && amount.add(profit).compareTo(mLimitEveryTime) > 0) {
			MyConfig.showMsg(getActivity(), R.string.redeem_error_msg3);
		} else if (amount.compareTo(mAmount) > 0) {
			MyConfig.showMsg(getActivity(), R.string.redeem_error_msg1);
		} else if (profit.compareTo(mProfit) > 0) {
			MyConfig.showMsg(getActivity(), R.string.redeem_error_msg2);
		} else {
			showConfirmDialog();
		}
	}

	private void showConfirmDialog() {
		ad = new AlertDialog(getActivity());
		ad.setMessage("是否确认转出日日金？");
		ad.setPositiveButton("是", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ad.dismiss();
				sendRedeemRequest();
			}
		});
		ad.setNegativeButton("否", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ad.dismiss();
			}
		});
	}

	/**
	 * The raw field text is sent, not the parsed values, so "12." goes out as typed.
	 */
	private void sendRedeemRequest() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("amount", mAmountEt.getText().toString());
		params.put("profit", mProfitEt.getText().toString());
		AnsynHttpUtilsRequest.requestByPost(getActivity(), REDEEM_URL, callbackData, -252, params, false, true);
	}

	private ObserverCallBack2 callbackData = new ObserverCallBack2() {
		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {
			// Only a failed check sets errMsg and so blocks later submits; a failed submit just
			// shows its message.
			if (url == -256) {
				errMsg = msg;
			}
			Message message = mHandler.obtainMessage(ERROR_RESULT, msg);
			mHandler.sendMessage(message);
		}

		@Override
		public void onSuccess(ResponseInfo<String> response, int url) {
			// An empty reply is dropped without telling the user.
			if (response == null || response.result == null) {
				return;
			}
			Log.e("日日金转出--->" + response.result);
			try {
				JSONObject mJson = new JSONObject(response.result);
				switch (url) {
				case -256:// 转出额度查询
					// A non-SUCCESS check keeps its message but still tries to read the data. If
					// the data is missing, the exception below skips CHECK_RESULT and the fields
					// keep their old values.
					if (!mJson.getString("code").equals("SUCCESS")) {
						errMsg = mJson.getString("message");
					}
					JSONObject dataJson = mJson.getJSONObject("data");
					JSONObject redeemParamJson = dataJson.getJSONObject("redeemParam");
					mAmount = new BigDecimal(dataJson.getString("amount"));
					mProfit = new BigDecimal(dataJson.getString("profit"));
					mReachDate = dataJson.getString("expectDay");
					mRedeemCnt = redeemParamJson.getString("redeemCntDay");
					// Every field is assigned before CHECK_RESULT is posted, so the handler
					// formats a complete set.
					mLimitEveryTime = new BigDecimal(redeemParamJson.getString("limitAmountEveryTime"));
					mHandler.sendEmptyMessage(CHECK_RESULT);
					break;
				case -252:// 转出提交
					if (mJson.getString("code").equals("SUCCESS")) {
						// optString gives "" when "data" is absent, and that becomes the notice
						// text.
						mHandler.sendMessage(mHandler.obtainMessage(REDEEM_SUCCESS, mJson.optString("data")));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(ERROR_RESULT, mJson.getString("message")));
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Bound to the looper of the thread that creates the fragment, so the view updates run there
	 * and not in the HTTP callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After the fragment is detached, late replies are dropped here.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case CHECK_RESULT:
				// "%,.2f" groups digits by the default locale: for example, 12345.6 becomes
				// "12,345.60".
				mCanTurnOutAmount.setText(String.format("%,.2f", mAmount) + "元");
				mCanTurnOutProfit.setText(String.format("%,.2f", mProfit) + "元");
				mNoticeTv.setText("转出额度：每日" + mRedeemCnt + "次，单次限额"
						+ String.format("%,.2f", mLimitEveryTime) + "元");
				mDateTv.setText("预计到账日：" + mReachDate);
				break;
			case REDEEM_SUCCESS:
				String noticeMsg = msg.obj == null ? "" : msg.obj.toString();
				// Inside Redeem_Activity, the notice goes to its result page; anywhere else, a
				// success message is shown and the screen closes.
				if (getActivity() instanceof Redeem_Activity) {
					((Redeem_Activity) getActivity()).initResultFragment(noticeMsg);
				} else {
					MyConfig.showMsg(getActivity(), R.string.redeem_apply_success);
					getActivity().finish();
				}
				break;
			case ERROR_RESULT:
				// An error without text shows nothing.
				if (msg.obj != null) {
					MyConfig.showMsg(getActivity(), msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	};
}
