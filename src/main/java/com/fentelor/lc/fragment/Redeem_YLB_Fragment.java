/*
 * Loads the redemption state of one order and lets the user submit a new amount, change an
 * existing one or cancel it. initData sends a GET for the order, and the POST requests for submit
 * (-252) and cancel (-254) share callbackData. That callback parses the JSON reply and posts
 * Messages to mHandler, which switches the page between three layouts with changeDspMode. orderNo
 * and productName must be read from the arguments before initData runs, because every request
 * carries orderNo. NewTextWatcher keeps the amount field to a number with up to 8 integer digits
 * and 2 decimals, and enables the submit button only for a nonzero value.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.Redeem_Ylb_Activity;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Redeem_YLB_Fragment extends Fragment implements android.view.View.OnClickListener,PopupWindow.OnDismissListener {

	@ViewInject(R.id.zhezhaoview)
	View zhezhao;

	@ViewInject(R.id.id_apply_turn_out_layout)
	RelativeLayout mApplyTurnOutLayout;
	@ViewInject(R.id.id_can_turn_out_value)
	TextView mCanTurnOutAmount;
	@ViewInject(R.id.redeem_product_name1)
	TextView mTurnedOutProduct;
	@ViewInject(R.id.id_has_turn_out_layout)
	RelativeLayout mHasTurnOutLayout;
	/**
	 * Set in onAttach and used as the context for every request, toast and dialog.
	 */
	private Redeem_Ylb_Activity mActivity;
	private View mView;
	@ViewInject(R.id.button1)
	private Button nextButton;
	@ViewInject(R.id.redeem_cancle)
	TextView redeem_cancle;
	@ViewInject(R.id.redeem_money_dsp)
	TextView  redeem_money_dsp;
	@ViewInject(R.id.money)
	TextView  money;
	@ViewInject(R.id.title_text)
	TextView  title_text;
	@ViewInject(R.id.title_text_right)
	TextView  title_text_right;
	@ViewInject(R.id.textnotice)
	TextView  notice;
	//金额 和 可赎回金额
	@ViewInject(R.id.redeem_money)
    private EditText redeem_money;
	@ViewInject(R.id.redeem_product_name)
	private TextView redeem_product_name;
	
	/**
	 * Filled when the info reply's code is not SUCCESS; while it is non-empty, redeemAction shows
	 * it instead of submitting.
	 */
	private String errMsg;
	private AlertDialog alertDialog;


	private int limit = 2;

	private String orderNo = "";
	/*
	 * 赎回的项目名称
	 */
	private String productName = "";

	/**
	 * 1 = apply for redemption, 2 = existing redemption shown, 3 = modifying it; the back button
	 * decides between finishing and switching layouts from this value.
	 */
	private int pagemode = 1;
	
	/**
	 * Holds the amount with grouping, e.g. 1234.5 becomes "1,234.50"; commas are stripped again
	 * before it goes back into the input field.
	 */
	public String redeemAmount = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_redeem_ylb, null);
		ViewUtils.inject(this, mView);
		// getArguments() must be non-null here, and orderNo has to be set before initData below
		// sends the info request.
		orderNo = getArguments().getString("orderNo","");
		productName = getArguments().getString("productName","");
		initView();
		initData();
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be Redeem_Ylb_Activity, or this cast throws ClassCastException.
		mActivity = (Redeem_Ylb_Activity)activity;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	
	public void initView() {
		// 标题
		View titleLayoutView = mView.findViewById(R.id.redeem_ylb_title);
		TextView title = (TextView) titleLayoutView.findViewById(R.id.title_text);
		title.setText(R.string.title_redeem_apply);
		ImageButton imageButton = (ImageButton) titleLayoutView.findViewById(R.id.back);
		imageButton.setOnClickListener(this);
		// 输入金额
		redeem_money.addTextChangedListener(new NewTextWatcher(redeem_money));
	}

	private void sendRedeemApplyRequest() {
		Map<String, String> params1 = new HashMap<String, String>();
		// The raw field text is sent; the watcher has already trimmed it to at most two decimals.
		params1.put("amount", redeem_money.getText().toString());
		params1.put("orderNo", orderNo);
		AnsynHttpUtilsRequest.requestByPost(mActivity,
				"/ylb-redeem/redeem.lahtml", callbackData,
				-252, params1, false, true);
	}
	
	private void sendRedeemApplyCancleRequest() {
		Map<String, String> params1 = new HashMap<String, String>();
		// Cancelling uses the same endpoint as submitting, with amount "0"; the -254 type routes
		// the reply to its own case.
		params1.put("amount", "0");
		params1.put("orderNo", orderNo);
		AnsynHttpUtilsRequest.requestByPost(mActivity,
				"/ylb-redeem/redeem.lahtml", callbackData,
				-254, params1, false, true);
	}
	
	/**
	 * Only the values 1, 2 and 3 change views; any other value only updates pagemode.
	 */
	private void changeDspMode(int mode)
	{
		pagemode = mode;
		//申请给我转出
		if(mode == 1)
		{
			mHasTurnOutLayout.setVisibility(View.GONE);
			mApplyTurnOutLayout.setVisibility(View.VISIBLE);
			title_text_right.setVisibility(View.GONE);
			title_text.setText("转出申请");
			title_text_right.setVisibility(View.GONE);
			redeem_money.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			redeem_product_name.setText(productName);
		}//已转出
		else if (mode == 2)
		{
			mTurnedOutProduct.setText(productName);
			title_text_right.setVisibility(View.VISIBLE);
			redeem_cancle.setVisibility(View.VISIBLE);
			mHasTurnOutLayout.setVisibility(View.VISIBLE);
			mApplyTurnOutLayout.setVisibility(View.GONE);
			redeem_money.setVisibility(View.GONE);
			redeem_money_dsp.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
		}//修改转出
		else if (mode == 3)
		{
			mHasTurnOutLayout.setVisibility(View.GONE);
			mApplyTurnOutLayout.setVisibility(View.VISIBLE);
			title_text_right.setVisibility(View.GONE);
			title_text.setText("修改申请");
			redeem_money.setVisibility(View.VISIBLE);
			redeem_cancle.setVisibility(View.GONE);
			redeem_money_dsp.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			redeem_product_name.setText(productName);
		}
	}
	

	/**
	 * Routes each reply by the type code given when its request was made: -252 submit, -254
	 * cancel, -256 info.
	 */
	private ObserverCallBack2 callbackData = new ObserverCallBack2() {

		@Override
		public void back(String data, int url) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			switch (type) {
			// 赎回转出
			case -252:
				if (responseInfo != null) {
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject(responseInfo.result);
						if (mJson.getString("code").equals("SUCCESS")) {
							// Handled by mHandler case 2, which reloads the info.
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
			// 取消转出
			case -254:
				if (responseInfo != null) {
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject(responseInfo.result);
						if (mJson.getString("code").equals("SUCCESS")) {
							// On success the activity is finished; the message is still sent with
							// what = 0, which mHandler has no case for.
							mActivity.finish();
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
			// 转出信息
			case -256:
				if (responseInfo != null) {
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject(responseInfo.result);
						if (mJson.getString("code").equals("SUCCESS")) {
							Log.e("YLB---->"+mJson.toString());
						} else {
							// The data block is still read below; if it is missing, getJSONObject
							// throws, the exception is caught and no message is sent.
							errMsg = mJson.getString("message");
						}
						JSONObject dataJson = mJson.getJSONObject("data");
						Bundle bundle = new Bundle();
						bundle.putString("expectDay", dataJson
								.getString("expectDay"));
						bundle.putString("productName", dataJson
								.getString("productName"));
						bundle.putString("redeemAmount", dataJson
								.getString("redeemAmount"));
						bundle.putString("maxRedeemAmount", dataJson
								.getString("maxRedeemAmount"));
						msg.setData(bundle);
						msg.what = 1;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				// Sends what = 0, which mHandler ignores.
				Message msg = new Message();
				mHandler.sendMessage(msg);
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Message msg1 = new Message();
			// Network failures reuse the 999 path, so the failure text is shown as a toast.
			msg1.what = 999;
			msg1.obj = msg;
			mHandler.sendMessage(msg1);
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				// The zero check uses compareTo, so "0" and "0.00" both count as zero and lead to
				// mode 1.
				BigDecimal redeemamount = new BigDecimal(bundle.getString(
						"redeemAmount").toString());
				//如果为0，则显示申请转出
				if (redeemamount.compareTo(BigDecimal.ZERO) ==0) {
					changeDspMode(1);
				} else {//显示金额
					// Setting this text fires NewTextWatcher, which re-applies the input rules to
					// the prefilled value.
					redeem_money.setText(String.format("%.2f", redeemamount));
					//显示
					changeDspMode(2);
				}
				mCanTurnOutAmount
						.setText(String.format("%,.2f",
										new BigDecimal(bundle.getString(
												"maxRedeemAmount").toString()))
								+ "元");
				// e.g. 1234.5 is shown as "1,234.50"; the back button later parses this text after
				// removing the commas.
				redeem_money_dsp.setText(String.format("%,.2f",redeemamount));
				redeemAmount = String.format("%,.2f",redeemamount);
				notice.setText("预计到账日："+bundle.getString("expectDay"));
				break;
			case 2:
				// Fetches the info again so the page switches to mode 2 with the amount the server
				// now holds.
				initData();
				MyConfig.showMsg(mActivity, "转出成功");
				break;
			case 999:
				// obj is either the server's message text or the failure text from onFailure.
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			}
		}
	};
	
	@Override
	public void onDismiss()
	{
		// Hides the mask view when a popup closes.
		zhezhao.setVisibility(View.GONE);
    }

	
	@OnClick({ R.id.back,R.id.button1,R.id.redeem_cancle,R.id.title_text_right})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// From modes 1 and 2 back leaves the page; from mode 3 it returns to the mode the
			// displayed amount implies, e.g. "0.00" gives mode 1.
			if(pagemode == 2 || pagemode == 1){
				mActivity.finish();
			}
			else
			{
				BigDecimal redeemamount = new BigDecimal(redeem_money_dsp.getText().toString(). replace(",", ""));
				if (redeemamount.compareTo(BigDecimal.ZERO) == 0) {
					changeDspMode(1);
				} else {
					changeDspMode(2);
				}
			}
			break;
		case R.id.redeem_cancle:
			//确认是否取消转出
			alertDialog = new AlertDialog(mActivity);
			alertDialog.setMessage(R.string.redeem_apply_cancle);
			alertDialog.setNegativeButton(getString(R.string.no), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			alertDialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					//调用取消转出的接口
					sendRedeemApplyCancleRequest();
				}
			});
			break;
		case  R.id.title_text_right:
			changeDspMode(3);
			// Puts the current amount into the field without grouping, e.g. "1,234.50" becomes
			// "1234.50".
			redeem_money.setText(redeemAmount.replace(",", ""));
			break;
		case R.id.button1:
			//转出
			redeemAction();
			break;
		}
	}
	
	private void redeemAction() {
		// 有错误信息则提示，否则提交申请
		if (StringUtil.isNotEmpty(errMsg)) {
			MyConfig.showMsg(mActivity, errMsg);
		} else {
			//提交申请
			sendRedeemApplyRequest();
		}

	}

	/**
	 * Called on creation and again after a successful submit; the reply arrives as type -256.
	 */
	private void initData() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("orderNo", orderNo);
			AnsynHttpUtilsRequest.requestByGet(mActivity,
					"/ylb-redeem/info.lahtml", callbackData,
					-256, params, false, true);
	}


	/**
	 * Called from onTextChanged. Calling setText inside it fires the watcher again, so each rule
	 * has to leave text that the next pass accepts unchanged.
	 */
	private void inputLimitDecimal(CharSequence s, EditText edit) {
		if (s.toString().contains(".")) {
			// 11 characters allows 8 integer digits, the dot and 2 decimals.
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					11) });
		} else {
			// 长度大于8，并且第九位不为点
			if (s.toString().length() >= 9
					&& !String.valueOf(s.toString().charAt(8)).equals(".")) {
				// e.g. "123456789" is cut to "12345678".
				s = s.toString().subSequence(0, 8);
				edit.setText(s);
				edit.setSelection(s.length());
			}
		}
		// A leading dot empties the field.
		if (s.toString().trim().startsWith(".")) {
			s = "";
			edit.setText(s);
		} else {
			// 以点结束
			if (s.toString().trim().endsWith(".")) {
				// A trailing dot disables submit until a decimal digit is typed.
				nextButton.setClickable(false);
				nextButton.setEnabled(false);
			} else {
				// 小数点后保留两位
				if (s.toString().contains(".")) {
					// e.g. "12.345": dot at index 2, and 6 - 1 - 2 = 3 > 2, so it is cut to
					// "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						edit.setText(s);
						edit.setSelection(s.length());
					}
				}
				// 处理0开头的数据
				if (s.toString().startsWith("0")&& s.toString().trim().length() > 1) {
					// "05" is reduced to "0", while "0.5" is kept; this branch leaves the button
					// state as it was.
					if (!s.toString().substring(1, 2).equals(".")) {
						edit.setText(s.subSequence(0, 1));
						edit.setSelection(1);
					}
				} else {
					if (s.length() > 0) {
						if (isNumeric(s.toString())) {
							// 输入值为0
							if (Float.valueOf(s.toString()) == 0) {
								nextButton.setClickable(false);
								nextButton.setEnabled(false);
							} else {
								nextButton.setClickable(true);
								nextButton.setEnabled(true);
							}
						} else {
							nextButton.setClickable(false);
							nextButton.setEnabled(false);
						}
					} else {
						nextButton.setClickable(false);
						nextButton.setEnabled(false);
					}

				}
			}
		}
	}

	private boolean isNumeric(String str) {
		// The unescaped "." accepts any single character between the two digit runs; the second
		// pattern accepts only digits, including the empty string.
		Pattern pattern = Pattern.compile("[0-9]+.?[0-9]*");
		Pattern pattern1 = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		Matcher isNum1 = pattern1.matcher(str);
		if (isNum.matches() || isNum1.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * onTextChanged applies the numeric rules, and afterTextChanged drops a second dot typed at
	 * the end.
	 */
	class NewTextWatcher implements TextWatcher {
		private EditText editText;

		public NewTextWatcher(EditText editDouble) {
			this.editText = editDouble;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			inputLimitDecimal(s, editText);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String temp = s == null ? null : s.toString();

			// 为null或者内容为空
			if (s == null || s.length() == 0)
				return;
			// 获取长度
			int len = temp.length();
			if (temp.endsWith(".")) { // 以点结尾且前面已有点时，删除末尾的点
				// e.g. "1.2." has a dot before the last character, so it becomes "1.2".
				if (temp.substring(0, len - 1).contains(".")) {
					s.delete(len - 1, len);
				}
			}
		}

	}

}
