/*
 * Lets the user ask for the holding named by the intent's orderNo to be moved into a product of
 * another term, edit that request or cancel it. onStart fetches the request info. callBack stores
 * the three term rates and passes the parsed bean through mhandler (what 1) to initData. initData
 * picks a default target term and shows either an editable amount field or the existing request
 * read-only. The popup options call selectProduct, which updates new_type and rate; both it and
 * the TextWatcher recompute predicted earnings from amount, rate and days, and submit or cancel
 * posts go through callBack2, whose request code selects handler message 3 or 2.
 */
package com.fentelor.lc.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.YLBChangeInvestBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.AlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_change_invest)
public class ChangeInvestActivity extends BaseActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener {

	@ViewInject(R.id.invest_amount_value)
	public EditText investAmount;

	@ViewInject(R.id.go_icon)
	public ImageView go_icon;

	@ViewInject(R.id.apply_cancel)
	public Button cancelApplyBt;

	@ViewInject(R.id.date_value)
	public TextView date_value;

	@ViewInject(R.id.zhezhao)
	public View zhezhaoView;

	@ViewInject(R.id.change_invest_bt)
	public Button change_action;

	@ViewInject(R.id.predict_award_value)
	public TextView predict_award_value;

	@ViewInject(R.id.invest_amount_tv)
	public TextView mAmountTextView;

	@ViewInject(R.id.year_award_value)
	public TextView year_award_value;

	@ViewInject(R.id.product_name_value)
	public TextView product_name_value;

	@ViewInject(R.id.change_product_name_value)
	public TextView productName;

	@ViewInject(R.id.changeInvestTypeItem)
	public RelativeLayout changeInvestTypeItem;

	public View mPopView;
	public PopupWindow mPopupWindow;

	public TextView ylbType_1;
	public TextView ylbType_2;
	public TextView ylbType_3;
	public String rate1;
	public String rate2;
	public String rate3;
	// 相差的天数
	public int dayString;

	/**
	 * Target product type (1, 2 or 3) sent as newProductType; it selects 30, 90 or 180 days in the
	 * earnings formula, and any other value counts as 180.
	 */
	public int new_type = 0;

	public String orderNo;
	/**
	 * Annual rate in percent of the chosen target, copied from rate1..rate3 by initData or
	 * selectProduct; while it is null the preview stays at 0.00 and the watcher keeps submission
	 * disabled.
	 */
	public String rate;
	/**
	 * Amount of the existing or last submitted request, used to refill the input when editing
	 * resumes.
	 */
	public String mInvestMoney;

	/**
	 * Cleans up the amount input as it is typed and keeps the predicted earnings and submit button
	 * in step with it. Each setText below fires this watcher again, so the corrected text is
	 * checked again on that nested pass.
	 */
	public TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (new_type == 1) {
				dayString = 30;
			} else if (new_type == 2) {
				dayString = 90;
			} else {
				dayString = 180;
			}

			// A leading point clears the field outright, e.g. ".5" becomes empty.
			if (s.toString().trim().startsWith(".")) {
				s = "";
				investAmount.setText(s);
			} else if (!s.toString().trim().endsWith(".")) {
				if (s.toString().contains(".")) {
					// For "12.345" the point is at index 2, so 6 - 1 - 2 = 3 > 2 and the text is
					// cut to "12.34" with the cursor moved to the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						investAmount.setText(s);
						investAmount.setSelection(s.length());
					}
				}
				// 以0开头且后面不是小数点时只保留0
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					// "05" collapses to "0" and returns early; "0.5" passes because its second
					// character is the point.
					if (!s.toString().substring(1, 2).equals(".")) {
						investAmount.setText(s.subSequence(0, 1));
						investAmount.setSelection(1);
						return;
					}
				}

				// Requires a rate and a numeric, non-zero amount; otherwise the preview resets and
				// submission is blocked.
				if ((s.length() > 0 && rate != null)
						&& !s.toString().equals("0")
						&& MyConfig.isNumeric(s.toString())) {
					Log.i("" + s);
					change_action.setEnabled(true);
					// Earnings = amount × rate% × days / 36000 (360 days × 100), rounded half-up
					// to cents: 10000 at rate 8 for 90 days gives 7200000 / 36000 = 200.00.
					BigDecimal predictAward = new BigDecimal(s.toString())
							.multiply(new BigDecimal(rate))
							.multiply(new BigDecimal(dayString))
							.divide(new BigDecimal(36000), 2,
									BigDecimal.ROUND_HALF_UP);
					DecimalFormat df = new DecimalFormat("0.00");
					predict_award_value.setText(df.format(predictAward));
				} else {
					predict_award_value.setText("0.00");
					change_action.setEnabled(false);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String content = s == null ? null : s.toString();
			if (s == null || s.length() == 0)
				return;
			int endOfPointIndex = s.length() - 1;
			// A second point typed when one is already present is removed, e.g. "1.2." becomes
			// "1.2".
			if (content.endsWith(".")
					&& content.substring(0, endOfPointIndex).contains(".")) {
				s.delete(endOfPointIndex, endOfPointIndex + 1);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// orderNo identifies the holding in every request this screen sends.
		orderNo = getIntent().getStringExtra("orderNo");
		initView();
	}

	public void initView() {
		((TextView) findViewById(R.id.change_invest_title)
				.findViewById(R.id.title_text)).setText("转投申请");
		((ImageButton) findViewById(R.id.change_invest_title)
				.findViewById(R.id.back)).setOnClickListener(this);

		investAmount.addTextChangedListener(watcher);

		// The popup holds the three target-term options; each click goes to onClick and then to
		// selectProduct.
		mPopView = getLayoutInflater().inflate(
				R.layout.popwindow_change_invest_layout, null);
		ylbType_1 = (TextView) mPopView.findViewById(R.id.ylb_1);
		ylbType_2 = (TextView) mPopView.findViewById(R.id.ylb_2);
		ylbType_3 = (TextView) mPopView.findViewById(R.id.ylb_3);
		ylbType_1.setOnClickListener(this);
		ylbType_2.setOnClickListener(this);
		ylbType_3.setOnClickListener(this);
		// Focusable and outside-touchable with a background set, so a tap outside dismisses it,
		// and that dismissal calls onDismiss to hide the dimming mask.
		mPopupWindow = new PopupWindow(mPopView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		mPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);

		mPopupWindow.setOnDismissListener(this);

		// 默认不可点击
		change_action.setEnabled(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning to the screen reloads the request info and applies
		// initData again.
		getData();
	}

	/**
	 * Handles the info request sent by getData.
	 */
	public ObserverCallBack2 callBack = new ObserverCallBack2() {

		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("result == " + responseInfo.result);
			if (responseInfo.result != null) {

				try {
					Message msg = new Message();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					YLBChangeInvestBean ylbChangeInvestBean = new YLBChangeInvestBean();

					// The three term rates are stored before the bean is posted to mhandler, so
					// initData can already read rate2 and rate3 when it runs.
					JSONObject jo = jsonObject.getJSONObject("data").getJSONObject("rate");
					rate1 = jo.getString("1");
					rate2 = jo.getString("2");
					rate3 = jo.getString("3");
					
					Gson gson = new Gson();
					ylbChangeInvestBean = gson.fromJson(jsonObject
							.getJSONObject("data").toString(),
							YLBChangeInvestBean.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("obj", ylbChangeInvestBean);
					msg.what = 1;
					msg.setData(bundle);
					mhandler.sendMessage(msg);

					if (!jsonObject.getString("code").equals("SUCCESS")) {
						// 获取信息失败
						MyConfig.showMsg(
								ChangeInvestActivity.this,
								jsonObject.getString("message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Log.i("error == " + msg);
			MyConfig.showMsg(ChangeInvestActivity.this, msg);
		}
	};

	/**
	 * Applies network results on the thread that created it: 1 fills the screen from the bean, 2
	 * reports a cancelled request and closes, 3 switches to the read-only view after a successful
	 * submission.
	 */
	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();
			switch (msg.what) {
			case 1:
				YLBChangeInvestBean yLBChangeInvestBean = b
						.getParcelable("obj");
				initData(yLBChangeInvestBean);
				break;
			case 2:
				MyConfig.showMsg(ChangeInvestActivity.this, "撤销成功");
				finish();
				break;
			case 3:
				((TextView) findViewById(R.id.change_invest_title)
						.findViewById(R.id.title_text)).setText("转投申请");
				// Keeps the submitted amount so that a later edit through title_text_right starts
				// from it.
				mInvestMoney = investAmount.getText().toString();
				mAmountTextView.setText(MyConfig
						.formatNumberWithDecimal(mInvestMoney));

				mAmountTextView.setVisibility(View.VISIBLE);
				investAmount.setVisibility(View.GONE);
				change_action.setVisibility(View.GONE);
				changeInvestTypeItem.setClickable(true);
				go_icon.setVisibility(View.GONE);
				MyConfig.showMsg(ChangeInvestActivity.this, "转投成功");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sends request code -254 with callBack, which does not look at the code, unlike callBack2,
	 * where -254 means a cancel.
	 */
	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", orderNo);
		AnsynHttpUtilsRequest.requestByGet(ChangeInvestActivity.this,
				"/ylb-change/info.lahtml", callBack,
				-254, params, false, true);
	}

	public void initData(YLBChangeInvestBean ylbChangeInvestBean) {

		if (ylbChangeInvestBean != null) {
			productName.setText(ylbChangeInvestBean.getApply()
					.getProductName());
			// The default target depends on the current product type: types 1 and 2 default to
			// type 3 and hide their own option, any other type defaults to type 2 and hides option
			// 3. productType must parse as an int, or parseInt throws.
			int type = Integer.parseInt(ylbChangeInvestBean.getApply()
					.getProductType());
			if (type == 1 || type == 2) {
				product_name_value.setText("月利宝180天");
				new_type = 3;
				rate = rate3;
				if (type == 1) {
					ylbType_1.setVisibility(View.GONE);
					year_award_value.setText(rate3 + "%");
				} else {
					ylbType_2.setVisibility(View.GONE);
					year_award_value.setText(rate3 + "%");
				}
			} else {
				product_name_value.setText("月利宝90天");
				new_type = 2;
				rate = rate2;
				year_award_value.setText(rate2 + "%");

				ylbType_3.setVisibility(View.GONE);

			}

			// "0" means no request exists yet and the amount is typed here; otherwise the stored
			// request is shown read-only with its saved earnings, rate and target term, and
			// title_text_right offers to edit it.
			if (ylbChangeInvestBean.getApply().getChangeAmount()
					.equals("0")) {
				// 转投金额为0，可输入转投金额
				investAmount.setVisibility(View.VISIBLE);
				mAmountTextView.setVisibility(View.GONE);

			} else {
				mAmountTextView.setVisibility(View.VISIBLE);
				mAmountTextView.setText(MyConfig
						.formatNumberWithDecimal(ylbChangeInvestBean
								.getApply().getChangeAmount()));
				mInvestMoney = ylbChangeInvestBean.getApply().getChangeAmount();
				investAmount.setVisibility(View.GONE);

				go_icon.setVisibility(View.GONE);
				// 转投后收益
				predict_award_value.setText(MyConfig
						.formatNumberWithDecimal(ylbChangeInvestBean.getApply()
								.getTotalEarnings()));
				// 转投后收益率
				year_award_value.setText(ylbChangeInvestBean.getApply()
						.getAnnualizedYield() + "%");

				// 标题栏右侧显示修改申请
				((TextView) findViewById(R.id.change_invest_title)
						.findViewById(R.id.title_text_right)).setText("修改申请");
				((TextView) findViewById(R.id.change_invest_title)
						.findViewById(R.id.title_text_right))
						.setOnClickListener(this);
				((TextView) findViewById(R.id.change_invest_title)
						.findViewById(R.id.title_text_right))
						.setVisibility(View.VISIBLE);
				// 产品类型值
				if (ylbChangeInvestBean.getApply().getNewProductType()
						.equals("1")) {
					product_name_value.setText("月利宝30天");
				} else if (ylbChangeInvestBean.getApply().getNewProductType()
						.equals("2")) {
					product_name_value.setText("月利宝90天");
				} else {
					product_name_value.setText("月利宝180天");
				}
				change_action.setVisibility(View.GONE);
				investAmount.setFocusable(false);
				changeInvestTypeItem.setClickable(false);
			}
			// 预计到账日期
			date_value.setText(ylbChangeInvestBean.getApply().getExpectDay());
			// The hint shows the largest amount that can be moved, formatted by MyConfig.
			investAmount.setHint("您可转投金额"
					+ MyConfig.formatNumberWithDecimal(ylbChangeInvestBean
							.getApply().getMaxChangeAmount()) + "元");
		}

	}

	/**
	 * Three ids are bound through the annotation; back, the three popup options and
	 * title_text_right reach this method through setOnClickListener(this).
	 */
	@OnClick({ R.id.changeInvestTypeItem, R.id.apply_cancel,
			R.id.change_invest_bt })
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_invest_bt:
			// Submits the typed amount and target type with code -256; callBack2 turns a SUCCESS
			// code into handler message 3 and shows the server message otherwise.
			Map<String, String> params = new HashMap<String, String>();
			params.put("orderNo", orderNo);
			params.put("amount", investAmount.getText().toString());
			params.put("newProductType", new_type + "");
			Log.i(orderNo + "||" + investAmount.getText().toString() + "||"
					+ new_type);
			AnsynHttpUtilsRequest.requestByPost(ChangeInvestActivity.this,
					"/ylb-change/change.lahtml", callBack2,
					-256, params, false, true);
			break;
		case R.id.apply_cancel:
			showCancelDialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.ylb_1:
			selectProduct(1);
			break;
		case R.id.ylb_2:
			selectProduct(2);
			break;
		case R.id.ylb_3:
			selectProduct(3);
			break;
		case R.id.changeInvestTypeItem:
			// The popup is anchored to the clicked row's window at the bottom of the screen.
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			zhezhaoView.setVisibility(View.VISIBLE);
			break;
		case R.id.title_text_right:

			// Reopens the stored request for editing: the amount becomes editable and is refilled,
			// and through the watcher this recomputes the preview and re-enables submission.
			editIsClick = true;
			investAmount.setFocusable(true);
			investAmount.setFocusableInTouchMode(true);
			investAmount.requestFocus();
			// 请求焦点
			investAmount.findFocus();
			cancelApplyBt.setVisibility(View.GONE);
			change_action.setVisibility(View.VISIBLE);
			changeInvestTypeItem.setClickable(true);
			((TextView) findViewById(R.id.change_invest_title)
					.findViewById(R.id.title_text)).setText("修改申请");
			((TextView) findViewById(R.id.change_invest_title)
					.findViewById(R.id.title_text_right))
					.setVisibility(View.GONE);
			mAmountTextView.setVisibility(View.GONE);
			go_icon.setVisibility(View.VISIBLE);
			investAmount.setText(mInvestMoney);
			investAmount.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Handles both the submit and the cancel post; the request code sent with each call decides
	 * which handler message follows a SUCCESS code.
	 */
	public ObserverCallBack2 callBack2 = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			String result = responseInfo.result;
			try {
				if (result != null) {
					JSONObject jsonObject = new JSONObject(
							responseInfo.result);
					boolean requestResult = jsonObject.getString("code")
							.equals("SUCCESS");
					switch (type) {
					// 撤销成功
					case -254:
						if (requestResult) {
							mhandler.sendEmptyMessage(2);
						}
						break;
					// 转投成功
					case -256:
						if (requestResult) {
							mhandler.sendEmptyMessage(3);
						} else {
							MyConfig.showMsg(ChangeInvestActivity.this,
									jsonObject.getString("message"));
						}
						break;
					default:
						break;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {

		}

		@Override
		public void back(String data, int url) {
		}
	};

	AlertDialog ad;

	/**
	 * Confirming posts the same change call with amount "0" and code -254, which callBack2 maps to
	 * message 2 to show a notice and finish.
	 */
	public void showCancelDialog() {
		ad = new AlertDialog(ChangeInvestActivity.this);
		ad.setMessage("是否撤销申请?");
		ad.setPositiveButton("是", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
				Map<String, String> params = new HashMap<String, String>();
				params.put("orderNo", orderNo);
				params.put("amount", "0");
				params.put("newProductType", new_type + "");
				AnsynHttpUtilsRequest.requestByPost(ChangeInvestActivity.this,
						"/ylb-change/change.lahtml", callBack2,
						-254, params, false, true);
			}
		});
		ad.setNegativeButton("否", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});

	}

	/**
	 * Dismissing first lets onDismiss hide the mask; new_type must be set before changeRateValue,
	 * which reads it to choose the day count.
	 */
	public void selectProduct(int type) {
		mPopupWindow.dismiss();
		// 存储新的产品类型
		new_type = type;

		switch (type) {
		case 1:
			// 选择月利宝30天
			product_name_value.setText("月利宝30天");
			year_award_value.setText(rate1 + "%");
			rate = rate1;
			changeRateValue(rate1);
			break;
		case 2:
			// 选择月利宝90天
			product_name_value.setText("月利宝90天");
			year_award_value.setText(rate2 + "%");
			rate = rate2;
			changeRateValue(rate2);
			break;
		case 3:
			// 选择月利宝180天
			product_name_value.setText("月利宝180天");
			year_award_value.setText(rate3 + "%");
			changeRateValue(rate3);
			rate = rate3;
			break;

		default:
			break;
		}
	}

	/**
	 * Recomputes the preview when the target term changes, with the same formula and checks as the
	 * watcher, e.g. 5000 at rate 6 for 30 days gives 900000 / 36000 = 25.00. The parameter shadows
	 * the rate field, and unlike the watcher this leaves the submit button state alone.
	 */
	public void changeRateValue(String rate) {
		// 天数随所选产品类型变化
		if (new_type == 1) {
			dayString = 30;
		} else if (new_type == 2) {
			dayString = 90;
		} else {
			dayString = 180;
		}
		String amountString = investAmount.getText().toString();
		// 收益预测
		if ((amountString.length() > 0 && rate != null)
				&& !amountString.equals("0")
				&& MyConfig.isNumeric(amountString.toString())) {
			// 收益：投资金额*收益率*天数/36000
			BigDecimal predictAward = new BigDecimal(amountString.toString())
					.multiply(new BigDecimal(rate))
					.multiply(new BigDecimal(dayString)).divide(new BigDecimal(36000), 2,
							BigDecimal.ROUND_HALF_UP);
			DecimalFormat df = new DecimalFormat("0.00");
			predict_award_value.setText(df.format(predictAward));
		} else {
			predict_award_value.setText("0.00");
		}
	}

	public boolean editIsClick = false;

	/**
	 * Hides the dimming view that was shown when the popup opened.
	 */
	@Override
	public void onDismiss() {
		zhezhaoView.setVisibility(View.GONE);
	}
}
