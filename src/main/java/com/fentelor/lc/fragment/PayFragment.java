/*
 * Runs the pay confirmation screen for one order: it loads the order's payment details, lets the
 * user choose balance or quick pay, and drives the payment requests. type picks the endpoints: the
 * prepare URL in initView, the check URL in checkBill, and the pay path through the checkbox
 * clicks. orderNo goes with every request, and couponId goes with the check and pay requests when
 * it is set. Network callbacks turn server codes into Message codes for mHandler, which updates
 * the UI and starts the next step while the fragment is added. The usual path is onResume,
 * getData, setData; then confirmInvest, checkBill and handler case 4, which either requests a
 * balance-asyn URL whose success shows a result fragment or opens the SMS code screen, while
 * sendDellRequest feeds its reply into the same handler.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.PayInfoBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.BoundCardActivity;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.Invest_MsmCode_Activity;
import com.fentelor.lc.activity.PayResultActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MapData;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.AlertDialog;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements its three listeners itself: onClick serves the injected buttons and the title back
 * button, onDismiss serves the password popup, and onRefresh reloads the order. The lint
 * suppression covers the constructor that takes arguments.
 */
@SuppressLint("ValidFragment")
public class PayFragment extends Fragment implements View.OnClickListener,
		PopupWindow.OnDismissListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Balance pay endpoint that handler case 4 requests for ZQZR_PAY orders; its reply goes to
	 * dqCallback.
	 */
	private static final String ZQ_PAY_URL = "/transfer/balance-asyn.lahtml";

	/**
	 * Balance pay path that the pay_check click stores in requestLocation for DYR orders.
	 */
	private static final String DYR_PAY_URL = "/dyr-trans-pay/balance.lahtml";

	/**
	 * Order kind, one of the static constants below. It selects the endpoints the fragment calls
	 * and is saved and restored across recreation.
	 */
	public int type;

	public String orderNo;

	@ViewInject(R.id.confirmInvest)
	public Button confirmInvest;

	@ViewInject(R.id.bank_notic)
	public TextView bankNotic;

	@ViewInject(R.id.bank_name)
	public TextView bankName;

	@ViewInject(R.id.need_pay_amount)
	public TextView needPay;

	@ViewInject(R.id.invest_amount_value)
	public TextView investAmount;

	@ViewInject(R.id.count_left_value)
	public TextView balance;

	@ViewInject(R.id.may_award_value)
	public TextView profit;

	@ViewInject(R.id.may_award_)
	public TextView may_award_;

	// 支付提示
	@ViewInject(R.id.pay_notic)
	public TextView pay_notic;

	// 余额支付checkbox
	@ViewInject(R.id.pay_check)
	public CheckBox balancePay;

	// 快捷支付checkbox
	@ViewInject(R.id.pay_quick)
	public CheckBox payQuickCheck;

	// 快捷支付注释
	@ViewInject(R.id.pay_quick_)
	public TextView pay_quick_;

	@ViewInject(R.id.forget_psw)
	public TextView forgetPsw;
	
	public View mView;

	/**
	 * Set only by the pay_check and pay_quick clicks. sendDellRequest posts to it and handler case
	 * 4 passes it to the SMS code screen, so it is null until a checkbox has been clicked.
	 */
	public String requestLocation; // 支付方式请求网络地址

	/**
	 * Tracks which checkbox was clicked last: true for balance, false for quick pay.
	 */
	public boolean isBalancePay = false;

	/**
	 * Read by the touch listener that setData installs when the balance is short, to decide
	 * whether to show the shortage toast.
	 */
	public boolean canBalancePay;

	public boolean canQuickPay;

	protected boolean isCreate;

	@ViewInject(R.id.id_confirm_btn)
	public Button mConfirmBtn;

	/**
	 * Rebound by the inject on the popup view in showPopWindow, so it refers to the field of the
	 * current popup.
	 */
	@ViewInject(R.id.gv)
	private EditText mGpView;

	AlertDialog ad;

	/**
	 * Balance string from the last setData; the setCash click parses it with Float.valueOf.
	 */
	public String mRemains;

	// 前往设置按钮
	@ViewInject(R.id.setCash)
	public Button setCashBt;

	@ViewInject(R.id.pay_line)
	private View mPayLine;

	@ViewInject(R.id.zhezhao)
	private View overView;

	public String payMoney; // 投资金额

	public TextView pswDalogMoney; // 密码弹窗上的投资金额

	public int flag = 0; // 记录打开密码键盘窗口的次数

	public PopupWindow mPopupWindow; // 密码弹窗

	public View mPopView; // 密码弹窗顶层view

	public String psw; // 交易密码

	/**
	 * First charge amount of the bound card, stored only when a card is present and the details
	 * carry no message.
	 */
	public String firstCharge;

	// 二级流程是否有投资记录弹窗提示
	private String hint;

	@ViewInject(R.id.pop_close)
	public ImageButton pop_close;

	@ViewInject(R.id.notic_q)
	public TextView notic_q;

	@ViewInject(R.id.notic_q2)
	public TextView notic_q2;

	/**
	 * Coupon id from the last details that carried one. It is sent as the coupons parameter by
	 * sendDellRequest, checkBill and handler case 4, and is put on the SMS screen intent.
	 */
	public String couponId;

	// 优惠券层
	@ViewInject(R.id.cash_tiket)
	public LinearLayout couponLayout;

	// 已选择优惠券列表
	private List<PayInfoBean.Coupons> mCoupons;

	@ViewInject(R.id.id_coupon_profit_key)
	private TextView mConponsProfitKeyTv;// 优惠券收益文字

	@ViewInject(R.id.id_coupon_profit_value)
	private TextView mConponsProfitTv;// 优惠券收益

	@ViewInject(R.id.id_coupon_profit_symbol)
	private TextView mConponsProfitSymbol;// 加号

	/**
	 * Taken in onCreateView; dqCallback sets animations on this transaction and commits it.
	 */
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;

	private Fragment mResultFragment;

	@ViewInject(R.id.id_coupons_list)
	private TextView mUsedCouponsTv;// 使用优惠券list;

	@ViewInject(R.id.id_start_invest_date_value)
	private TextView mStartInvestDate;// 起息日期

	/**
	 * Used when the framework recreates the fragment; type then stays 0 unless onCreateView
	 * restores it from saved state.
	 */
	public PayFragment() {
	}

	/**
	 * Sets the order kind and number, the only two values kept across recreation.
	 */
	public PayFragment(int type, String orderNo, String pt) {
		this.type = type;
		this.orderNo = orderNo;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore at the start of onCreateView, so the keys must match.
		outState.putInt("type", type);
		outState.putString("orderNo", orderNo);
	}

	// 定期：1
	public static int JINRICHENG_PAY = 0;
	/**
	 * checkBill switches on the literals 0 to 4 and dqCallback on 3 and 4, so these values must
	 * stay as they are.
	 */
	public static int DINGQI = 1;
	public static int YLB = 2;
	public static int ZQZR_PAY = 3;
	public static int DYR = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Saved values take priority over constructor values; the current fields serve as defaults
		// when a key is missing.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type", type);
			orderNo = savedInstanceState.getString("orderNo", orderNo);
		}
		// Kept in mView: initView searches it, and showPopWindow anchors the popup to it.
		mView = inflater.inflate(R.layout.fragment_pay, null);
		// Binds the @ViewInject fields and the @OnClick ids against this layout; the popup fields
		// are bound later in showPopWindow.
		ViewUtils.inject(this, mView);
		initView();
		// The transaction begun here stays open until dqCallback commits it.
		mFragmentManager = getFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		ConfirmInvestActivity.isPayFragmentShow = true;
		return mView;
	}

	public void initView() {
		// Picks the prepare endpoint that getData loads. YLB and any value other than 0, 1, 3 and
		// 4 use the ylb path.
		if (type == DINGQI) {
			requestUrl = "/order/prepare.lahtml";
		} else if (type == JINRICHENG_PAY) {
			requestUrl = "/jrc-order/prepare.lahtml";

		} else if (type == ZQZR_PAY) {
			requestUrl = "/transfer/prepare.lahtml";

		} else if (type == DYR) {
			requestUrl = "/dyr-trans-order/prepare.lahtml";

		} else {
			requestUrl = "/ylb-order/prepare.lahtml";
		}
		// Starts empty so that the clear in handler case 1 has a list before the first details
		// arrive.
		mCoupons = new ArrayList<PayInfoBean.Coupons>();
		((TextView) mView.findViewById(R.id.pay_title).findViewById(
				R.id.title_text)).setText(R.string.queren_invest);
		// R.id.back is not in the @OnClick list, so it is wired by hand here; onClick routes it to
		// showBackDialog.
		ImageButton right = ((ImageButton) mView.findViewById(R.id.pay_title)
				.findViewById(R.id.back));
		right.setOnClickListener(this);
		
		// JINRICHENG_PAY orders label the yield as a daily figure.
		if (type == JINRICHENG_PAY) {
			may_award_.setText("预期收益(每日):");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the details each time the screen returns, for example after BoundCardActivity,
		// so setData runs again with fresh data.
		getData();
	}

	/**
	 * 支付提交时间
	 * 
	 * @param psw
	 */
	public void sendDellRequest(String psw) {

		// Keeps the entered password in the field. The posted params are orderNo plus the optional
		// coupons entry, sent to requestLocation, and the reply goes to dellCallback.
		this.psw = psw;
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", orderNo);
		if (couponId != null) {
			params.put("coupons", couponId);
		}
		AnsynHttpUtilsRequest.requestByPost(getActivity(), requestLocation,
				dellCallback, -254, params, false, true);
	}

	/**
	 * 投资支付确认回调
	 */
	public ObserverCallBack2 dellCallback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			if (responseInfo.result != null) {
				Log.i(responseInfo.result);
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);

					// Maps the server code to a handler message. SUCCESS gives 4; E0012, E0119 and
					// E0036 give 5, the failure result page; E0001 gives 7 and any other code
					// gives 6, both of which toast the message; E0122 gives 666, which reloads the
					// details. A missing code throws JSONException, which is only printed.
					if (json.get("code").equals("SUCCESS")) {
						Message msg = mHandler.obtainMessage();
						if (json.has("data")) {
							JSONObject datas = json.getJSONObject("data");
							// optString with a null fallback puts null into the bundle for
							// whichever of the two keys is absent.
							if (datas.has("ticket")
									|| datas.has("outTradeNo")) {
								String ticket = datas.optString("ticket", null);

								String outTradeNo = datas
										.optString("outTradeNo", null);
								Bundle bundler = new Bundle();
								bundler.putString("ticket", ticket);
								bundler.putString("outTradeNo", outTradeNo);
								msg.setData(bundler);
							}
						}
						// Message 4 is the same one that checkBill's success sends, so the handler
						// repeats the per-type step for this type.
						msg.what = 4;
						mHandler.sendMessage(msg);
					} else if (json.get("code").equals("E0012")
							|| json.get("code").equals("E0119")
							|| json.get("code").equals("E0036")) {
						Message msg = mHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("msg", json.getString("message"));
						msg.setData(bundle);
						msg.what = 5;
						mHandler.sendMessage(msg);
					} else if (json.get("code").equals("E0001")) {
						Message msg = mHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("msg", json.getString("message"));
						Log.i("message:" + json.getString("message"));
						msg.setData(bundle);
						msg.what = 7;
						mHandler.sendMessage(msg);
					} else if (json.get("code").equals("E0122")) {
						
						Message msg=mHandler.obtainMessage();
						msg.what=666;
						mHandler.sendMessage(msg);
						
					} else {
						Message msg = mHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("msg", json.getString("message"));
						Log.i("message:" + json.getString("message"));
						msg.setData(bundle);
						msg.what = 6;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			error.printStackTrace();
			MyConfig.showMsg(getActivity(), msg);
		}

		@Override
		public void back(String data, int url) {
		}

	};

	/**
	 * Prepare endpoint chosen in initView; getData loads from it.
	 */
	public String requestUrl;

	public void getData() {

		Map<String, String> params = new HashMap<String, String>();
		// MapData adds more entries for the activity, and its returned map replaces the local one.
		params.put("orderNo", orderNo);
		params = new MapData().addData(params, getActivity());

		// The reply goes to callback, whose success leads to setData through handler message 1.
		AnsynHttpUtilsRequest.requestByGet(getActivity(), requestUrl, callback,
				-256, params, false, true);
	}

	/**
	 * 投资网络请求回调
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			try {
				Log.i("result == " + responseInfo.result);
				JSONObject json = new JSONObject(responseInfo.result);
				// E0056 and E0057 are handled like SUCCESS, but their message text is copied into
				// the bean, and setData then shows it in red in place of the card limits.
				if (json.get("code").equals("SUCCESS")
						|| json.get("code").equals("E0056")
						|| json.get("code").equals("E0057")) {
					// getJSONObject throws when data is absent, so no message is sent in that
					// case; the catch only prints the error.
					if (json.getJSONObject("data") != null) {

						Message msg = mHandler.obtainMessage();
						Bundle bundle = new Bundle();
						Gson gson = new Gson();
						PayInfoBean payInfoObj = new PayInfoBean();
						payInfoObj = gson.fromJson(json.getJSONObject("data")
								.toString(), PayInfoBean.class);

						if (json.get("code").equals("E0056")
								|| json.get("code").equals("E0057")) {
							payInfoObj.setMessage(json.getString("message"));
						}

						if (payInfoObj != null) {
							bundle.putParcelable("pay", payInfoObj);
							
							msg.what = 1;
							msg.setData(bundle);
						} else {
							// what 2 falls to the handler's default case and has no effect.
							msg.what = 2;
						}
						
						mHandler.sendMessage(msg);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();

			}
		}

		@Override
		public void onFailure(HttpException error, String msgs, int type) {
			// Failures go through the handler as message 3, so the toast appears only while the
			// fragment is added.
			Message msg = mHandler.obtainMessage();
			Bundle bundle = new Bundle();
			error.printStackTrace();
			bundle.putString("error", msgs);
			msg.setData(bundle);
			msg.what = 3;
			mHandler.sendMessage(msg);
		}

		@Override
		public void back(String data, int url) {
		}
	};

	/**
	 * 投资后台返回信息处理
	 */
	public Handler mHandler = new Handler() {
		// The Handler is created with the fragment, so it runs on the thread that constructed it;
		// the network callbacks reach the views only through here.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// An answer that arrives after the pay screen was left has nothing to show on.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1:
				// The coupon list is reset before setData, which replaces it only when the details
				// include coupons.
				mCoupons.clear();
				setData((PayInfoBean) msg.getData().getParcelable("pay"));
				break;
			case 7:
			case 6:
				MyConfig.showMsg(getActivity(), msg.getData().getString("msg"));
				break;
			case 3:
				MyConfig.showMsg(getActivity(), msg.getData().getString(
						"error"));
				break;
			case 666:
				getData();
				break;
			case 4:
				// 第三方支付
				if (type == DINGQI) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("orderNo", orderNo);
					if (couponId != null) {
						params.put("coupons", couponId);
					}
					AnsynHttpUtilsRequest.requestByGet(getActivity(),
							"/pay/balance-asyn.lahtml", dqCallback, -254,
							params, false, true);
				} else if (type == ZQZR_PAY) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("orderNo", orderNo);
					if (couponId != null) {
						params.put("coupons", couponId);
					}
					AnsynHttpUtilsRequest.requestByGet(getActivity(),
							ZQ_PAY_URL, dqCallback, -254, params, false, true);
				} else {
					// 进入发送短信验证码页面
					Intent intent = new Intent(getActivity(),
							Invest_MsmCode_Activity.class);
					if (couponId != null) {
						intent.putExtra("coupons", couponId);
					}
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("type", type);
					intent.putExtra("url", requestLocation);
					Log.i("phone == " + phoneNo);
					intent.putExtra("phone", phoneNo);
					startActivity(intent);
				}
				break;
			case 5:
				// A failure code from the pay request ends the flow: the result page opens with
				// state 0 and the server message, and both the host activity and any
				// ConfirmInvestActivity instance are finished.
				Intent in = new Intent(getActivity(), PayResultActivity.class);
				in.putExtra("type", type);
				in.putExtra("state", 0);
				in.putExtra("orderNo", orderNo);
				in.putExtra("errorMsg", msg.getData().getString("msg"));
				startActivity(in);
				getActivity().finish();
				if (ConfirmInvestActivity.getInstance() != null) {
					ConfirmInvestActivity.getInstance().finish();
				}
				break;
			default:
				break;
			}

		};
	};

	public String phoneNo;

	/**
	 * Handles the balance-asyn reply from handler case 4. On SUCCESS the data string goes to a
	 * result fragment that replaces R.id.container; any other code toasts the message when there
	 * is one.
	 */
	public ObserverCallBack2 dqCallback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("定期支付 result == " + responseInfo.result);
			JSONObject json;
			try {
				json = new JSONObject(responseInfo.result);

				if (json.getString("code").equals("SUCCESS")) {
					mFragmentTransaction
							.setCustomAnimations(
									android.R.anim.slide_in_left, // 缓慢开启
									android.R.anim.slide_out_right); // 右侧缓慢退出

					mResultFragment = new UserInfo_Result_Fragment("支付校验", 1);
					Bundle bundle = new Bundle();
					bundle.putString("result", json.getString("data"));
					bundle.putString("orderNo", orderNo);
					// The result fragment receives type 3 or 4 unchanged; all other types are
					// passed as 1.
					if (PayFragment.this.type == 3) {
						bundle.putInt("type", 3);
					} else if (PayFragment.this.type == 4) {
						bundle.putInt("type", 4);
					} else {
						bundle.putInt("type", 1);
					}

					mResultFragment.setArguments(bundle);
					// The back stack entry lets Back return from the result fragment to this pay
					// screen.
					mFragmentTransaction.addToBackStack(null);

					mFragmentTransaction.replace(R.id.container,
							mResultFragment);
					mFragmentTransaction.commit();

				} else {
					if (json.has("message")) {
						MyConfig.showMsg(getActivity(),
								json.getString("message"));
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Log.e("定期支付 result == " + msg);
			MyConfig.showMsg(getActivity(), msg);
		}

		@Override
		public void back(String data, int url) {
		}
	};

	/**
	 * 设置界面布局
	 * 
	 * @param payInfoObj
	 */
	public void setData(final PayInfoBean payInfoObj) {
		// A null bean skips filling the views but still refreshes the confirm button from the
		// checkbox states.
		if (payInfoObj != null) {

			// Keeps the earlier couponId when the new details carry none.
			if (payInfoObj.getCouponId() != null) {
				couponId = payInfoObj.getCouponId();
			}

			// A tip of length 0 or 1 leaves the text already in the view.
			if (payInfoObj.getPayTipMsg() != null
					&& payInfoObj.getPayTipMsg().length() > 1) {
				pay_notic.setText(payInfoObj.getPayTipMsg());
			}

			investAmount.setText(MyConfig.formatNumberWithDecimal(payInfoObj
					.getAmount())
					+ "元");
			mStartInvestDate.setText(payInfoObj.getStart());
			if (payInfoObj.getCouponProfit() != null) {
				// Coupon profit is added to the plain profit: for example, 1.5 and 10.25 give
				// 11.75. A non-numeric string throws NumberFormatException.
				float profits = Float.parseFloat(payInfoObj.getCouponProfit())
						+ Float.parseFloat(payInfoObj.getProfit());
				profit.setText(MyConfig.formatNumberWithDecimal(String
						.valueOf(profits)) + "元");
			} else {
				profit.setText(MyConfig.formatNumberWithDecimal(payInfoObj
						.getProfit()) + "元");
			}

			balance.setText(MyConfig.formatNumberWithDecimal(payInfoObj
					.getBalance()) + "元");
			
			phoneNo = payInfoObj.getPhone();

			Log.i(Double.parseDouble(payInfoObj.getBalance())+"||"+Double.parseDouble(payInfoObj.getAmount()));

			// Balance pay is offered only when the balance covers what must be paid, which is
			// actualAmount for ZQZR_PAY. For example, a balance of 500 against 1000 disables
			// confirmInvest and the balance checkbox.
			if (type == ZQZR_PAY) {
				if (Double.parseDouble(payInfoObj.getBalance()) >= Double
						.parseDouble(payInfoObj.getActualAmount())) {

					canBalancePay = true;
					balancePay.setClickable(true);
					notic_q2.setVisibility(View.INVISIBLE);
					if (!balancePay.isChecked()) {
						// performClick toggles the box to checked and runs the pay_check case of
						// onClick, which sets requestLocation and unchecks quick pay.
						balancePay.performClick();
					}

				} else {
					notic_q2.setVisibility(View.VISIBLE);
					confirmInvest.setClickable(false);
					confirmInvest.setEnabled(false);
					canBalancePay = false;
					balancePay.setClickable(false);
					// The listener returns false so the touch still reaches the box; it only adds
					// the shortage toast on press.
					balancePay.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								if (canBalancePay == false) {
									MyConfig.showMsg(getActivity(),
											"您的余额不足");
								}
							}
							return false;
						}
					});
				}
			} else {

				// Same check, against amount. The notic_q2 and confirmInvest states set in these
				// branches are reset at the end by changeDealButtonState from the checkbox states.
				if (Double.parseDouble(payInfoObj.getBalance()) >= Double
						.parseDouble(payInfoObj.getAmount()) ) {
					canBalancePay = true;
					balancePay.setClickable(true);
					notic_q2.setVisibility(View.VISIBLE);
					if (!balancePay.isChecked()) {
						balancePay.performClick();
					}
				} else {

					confirmInvest.setClickable(false);
					confirmInvest.setEnabled(false);
					notic_q2.setVisibility(View.INVISIBLE);
					canBalancePay = false;
					balancePay.setClickable(false);
					balancePay.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								if (canBalancePay == false) {
									MyConfig.showMsg(getActivity(),
											"您的余额不足");
								}
							}
							return false;
						}
					});
				}
			}
			
			// Kept for the setCash click.
			mRemains = payInfoObj.getBalance();
			if (type == ZQZR_PAY) {
				// The amount shown as due follows the same choice as the balance check.
				needPay.setText("￥"
						+ MyConfig.formatNumberWithDecimal(payInfoObj
								.getActualAmount()));
			} else {
				needPay.setText("￥"
						+ MyConfig.formatNumberWithDecimal(payInfoObj
								.getAmount()));
			}

			// payMoney is amount for every type, ZQZR_PAY included; the password popup shows it.
			payMoney = payInfoObj.getAmount();

			// 获取到银行卡信息
			if (payInfoObj.getBankCard() != null) {

				bankName.setVisibility(View.VISIBLE);
				bankNotic.setVisibility(View.VISIBLE);
				
				bankName.setText(payInfoObj.getBankCard().getBankName() + "(尾号"
						+ payInfoObj.getBankCard().getBankAccountNo() + ")");
				avaliableString = payInfoObj.getAvaliable();
				payQuickCheck.setClickable(true);
				canQuickPay = true;
				
				Log.i("checkBox 状态"+balancePay.isChecked());
				
				// Quick pay is checked only when neither box is, so a balance that covers the
				// order keeps balance pay selected.
				if(!payQuickCheck.isChecked() && !balancePay.isChecked()){
					payQuickCheck.performClick();
				}
				openQuickPayButton.setVisibility(View.INVISIBLE);
				// A message on the bean, such as the one copied for E0056 or E0057, is shown in
				// red in place of the limits.
				if (payInfoObj.getMessage() != null) {
					bankNotic.setText(payInfoObj.getMessage());
					bankNotic.setTextColor(Color.parseColor("#d4232a"));
					bankNotic.setVisibility(View.VISIBLE);

				} else {
					firstCharge = payInfoObj.getBankCard().getFirstMoney();

					bankNotic.setVisibility(View.VISIBLE);
					bankNotic.setTextColor(Color.parseColor("#bfbfbf"));
					bankNotic.setText("单笔限额"
							+ MyConfig.formatNumberWithDecimalWithoutZero(payInfoObj
									.getBankCard().getSignMoney()) 
							+ "元，日累计限额"
							+  MyConfig.formatNumberWithDecimalWithoutZero(payInfoObj
									.getBankCard().getDayMoney()) 
							+ "元");
					// Replaces the text set just above. An isFirstRecharge of "0" shows the
					// per-payment limit and any other value shows the first-time limit, each with
					// the daily limit. getIsFirstRecharge must not be null here.
					if (payInfoObj.getIsFirstRecharge().equals("0")) {
						String textString = "单笔限额";
						bankNotic
								.setText(textString
										+ MyConfig
												.formatNumberWithDecimalWithoutZero(payInfoObj
														.getBankCard().getSignMoney())
										+ "元，日累计限额"
										+ MyConfig
												.formatNumberWithDecimalWithoutZero(payInfoObj
														.getBankCard().getDayMoney())
										
										+ "元");
					} else {
						String textString = "首次限额";
						bankNotic
								.setText(textString
										+ MyConfig
												.formatNumberWithDecimalWithoutZero(payInfoObj
														.getBankCard()
														.getFirstMoney())
										+ "元，日累计限额"
										+ MyConfig
												.formatNumberWithDecimalWithoutZero(payInfoObj
														.getBankCard()
														.getDayMoney())
										+ "元");
					}
				}

			} else {

				bankName.setVisibility(View.INVISIBLE);
				bankNotic.setVisibility(View.INVISIBLE);

				// 初次支付请开通快捷支付
				openQuickPayButton.setVisibility(View.VISIBLE);

				pay_quick_.setText("快捷支付");
				payQuickCheck.setClickable(false);
				canQuickPay = false;
				// Without a card, quick pay cannot be checked; a press only toasts the bind-card
				// prompt.
				payQuickCheck.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (canQuickPay == false) {
								MyConfig.showMsg(getActivity(), "请绑卡");

							}
						}
						return false;
					}
				});
			}

			// 优惠券
			if (payInfoObj.getCoupons() != null) {
				couponLayout.setVisibility(View.VISIBLE);
				mCoupons = payInfoObj.getCoupons();
				StringBuffer couponsList = new StringBuffer();
				// Joins value and type for each coupon, with ";" between entries and none after
				// the last. For example, values 10 and 5 with types a and b give 10a;5b.
				for (int i = 0; i < mCoupons.size(); i++) {
					if (i != (mCoupons.size() - 1)) {
						couponsList.append(mCoupons.get(i).getValue()
								+ mCoupons.get(i).getType() + ";");
					} else {
						couponsList.append(mCoupons.get(i).getValue()
								+ mCoupons.get(i).getType());
					}
				}
				mUsedCouponsTv.setText(couponsList.toString());
			} else {
				couponLayout.setVisibility(View.GONE);
			}

			// 优惠券收益
			if (payInfoObj.getCouponProfit() != null
					&& !payInfoObj.getCouponProfit().equals("0")) {
				mConponsProfitTv.setVisibility(View.VISIBLE);
				mConponsProfitKeyTv.setVisibility(View.VISIBLE);
				mConponsProfitSymbol.setVisibility(View.VISIBLE);
				mConponsProfitTv.setText(MyConfig
						.formatNumberWithDecimal(payInfoObj.getCouponProfit())
						+ "元");

			} else {
				mConponsProfitTv.setVisibility(View.GONE);
				mConponsProfitKeyTv.setVisibility(View.GONE);
				mConponsProfitSymbol.setVisibility(View.GONE);
			}

		}

		changeDealButtonState();
	}

	public String avaliableString;

	/**
	 * 密码输入内容监听
	 */
	private TextWatcher pWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// The confirm button is enabled only while the field holds text; showPopWindow starts it
		// disabled.
		public void afterTextChanged(Editable s) {

			if (s == null || s.length() == 0) {

				mConfirmBtn.setEnabled(false);
				mConfirmBtn.setClickable(false);
			} else {
				mConfirmBtn.setEnabled(true);
				mConfirmBtn.setClickable(true);
			}
		}
	};

	/**
	 * 开通快捷支付按钮
	 */
	@ViewInject(R.id.open_quickpay)
	public Button openQuickPayButton;

	/**
	 * Handles the balanceCheck reply: SUCCESS sends message 4, and any other code sends message 6
	 * with the server message.
	 */
	public ObserverCallBack2 checkCallback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			try {
				Log.i("check result == " + responseInfo.result);
				JSONObject json = new JSONObject(responseInfo.result);
				if (json.getString("code").equals("SUCCESS")) {
					mHandler.sendEmptyMessage(4);
				} else {
					Message msg = mHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("msg", json.getString("message"));
					Log.i("message:" + json.getString("message"));
					msg.setData(bundle);
					msg.what = 6;
					mHandler.sendMessage(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Log.e("check result == " + msg + "||" + error.getExceptionCode());
			
			MyConfig.showMsg(getActivity(), msg);
		}

		@Override
		public void back(String data, int url) {
		}
	};

	/**
	 * 检查账单是否正常
	 */
	public void checkBill() {

		// Check endpoint chosen by the literal type value; for a type outside 0 to 4, url stays
		// null.
		String url = null;
		switch (type) {
		case 0:
			url = "/jrc-pay/balanceCheck.lahtml";
			break;
		case 1:
			url = "/pay/balanceCheck.lahtml";
			break;
		case 2:
			url = "/ylb-pay/balanceCheck.lahtml";
			break;
		case 3:
			url = "/transfer/balanceCheck.lahtml";
			break;
		case 4:
			url = "/dyr-trans-pay/balanceCheck.lahtml";
			break;
		default:
			break;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", orderNo);
		if (couponId != null) {
			params.put("coupons", couponId);
		}
		AnsynHttpUtilsRequest.requestByPost(getActivity(), url, checkCallback,
				-256, params, false, true);
	}

	public void changeDealButtonState() {

		// Confirm is allowed when either pay method is checked; notic_q2 shows only while neither
		// is.
		if (balancePay.isChecked()||payQuickCheck.isChecked()) {
			confirmInvest.setClickable(true);
			confirmInvest.setEnabled(true);
			notic_q2.setVisibility(View.INVISIBLE);
		} else {
			confirmInvest.setClickable(false);
			confirmInvest.setEnabled(false);
			notic_q2.setVisibility(View.VISIBLE);
		}
	}

	@OnClick({ R.id.id_confirm_btn, R.id.confirmInvest,
			R.id.pay_check, R.id.setCash, R.id.pay_quick, R.id.open_quickpay,
			R.id.notic_q, R.id.pop_close, R.id.forget_psw })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			
			showBackDialog();
			break;
		}

		case R.id.id_confirm_btn: {
			// 发送验证密码请求
			String psw = mGpView.getText().toString();
			// sendDellRequest posts to requestLocation. The popup is dismissed right after, and
			// onDismiss then hides the overlay.
			sendDellRequest(psw);
			mPopupWindow.dismiss();
			break;
		}
		case R.id.confirmInvest: {
			// 先验证账单是不是正常
			checkBill();

			break;
		}

		case R.id.pay_check: {

			// Balance pay and quick pay exclude each other: checking one unchecks the other. Every
			// type other than 0, 1 and 4 uses the ylb path here.
			payQuickCheck.setChecked(false);
			if (type == JINRICHENG_PAY) {
				requestLocation = "/jrc-pay/balance.lahtml";
			} else if (type == DINGQI) {
				requestLocation = "/pay/balance.lahtml";
			} else if (type == DYR) {
				requestLocation = DYR_PAY_URL;
			} else {
				requestLocation = "/ylb-pay/balance.lahtml";
			}
			changeDealButtonState();
			isBalancePay = true;
			break;
		}

		case R.id.setCash: {

			if (BaseActivity.isNetworkAvailable(getActivity())) {
				Intent intent = new Intent(getActivity(),
						UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 5);
				// A zero balance is passed as "0.00" (for example, "0" becomes "0.00"), and other
				// values are formatted. mRemains comes from setData, so Float.valueOf needs the
				// details to be loaded first.
				if (Float.valueOf(mRemains) == 0) {
					mRemains = "0.00";
					intent.putExtra("remains", mRemains);
				} else {
					intent.putExtra("remains", MyConfig
							.formatNumberWithDecimal(mRemains));
				}
				intent.putExtra("fromPay", true);

				startActivity(intent);
			}else {
				MyConfig.showMsg(getActivity(), getActivity().getResources()
						.getString(
								R.string.server_error));
			}
			break;
		}

		case R.id.pay_quick: {

			// This is the quick pay side of the same exclusion. requestLocation switches to the
			// quick paths: 0 and 1 have their own, every other type uses the ylb path.
			balancePay.setChecked(false);
			if (type == JINRICHENG_PAY) {
				requestLocation = "/jrc-pay/quick.lahtml";
			} else if (type == DINGQI) {
				requestLocation = "/pay/quick.lahtml";
			} else {
				requestLocation = "/ylb-pay/quick.lahtml";
			}

			changeDealButtonState();
			isBalancePay = false;

			break;
		}

		case R.id.open_quickpay: {

			if (BaseActivity.isNetworkAvailable(getActivity())) {
				Intent bundCardIntent = new Intent(getActivity(),
						BoundCardActivity.class);
				startActivity(bundCardIntent);
			}else {
				MyConfig.showMsg(getActivity(), getActivity().getResources()
						.getString(
								R.string.server_error));
			}
			break;
		}

		case R.id.notic_q: {

			// The dialog opens only when hint is non-null.
			if (hint != null) {
				showHasInvestDialog(hint);
			}

			break;
		}

		case R.id.pop_close: {

			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}

			break;
		}
		case R.id.forget_psw: {

			// Opens the screen that resets the trade password, then closes the popup.
			Intent inten = new Intent(getActivity(),
					UserInfo_UserCount_Detail_Activity.class);
			inten.putExtra("key",
					UserInfo_UserCount_Detail_Activity.RESET_DEAL_PSW);
			startActivity(inten);

			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 支付密码框
	 */
	public void showPopWindow() {

		// overView dims the screen behind the popup; onDismiss hides it again.
		overView.setVisibility(View.VISIBLE);
		mPopView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_password_layout, null);
		pswDalogMoney = (TextView) mPopView.findViewById(R.id.money);
		// Binds the @ViewInject fields and @OnClick ids against the popup view, so mGpView and
		// mConfirmBtn refer to the new popup's views.
		ViewUtils.inject(this, mPopView);
		mGpView.addTextChangedListener(pWatcher);
		mConfirmBtn.setClickable(false);
		mConfirmBtn.setEnabled(false);

		((InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
		overView.setVisibility(View.VISIBLE);
		// Built as focusable and closing on outside touches; any dismissal calls onDismiss.
		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);

		// flag counts openings; from the second opening on, the password field is cleared.
		flag++;
		if (flag > 1) {
			mGpView.setText("");
		}
		// Shows payMoney, the order amount from the last setData.
		pswDalogMoney.setText("￥"
				+ MyConfig.formatNumberWithDecimal(payMoney));
		mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0); // 在屏幕中央显示

	}

	private void showHasInvestDialog(String hint) {

		// One-button dialog with the hint text; its button only dismisses it.
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(getActivity());
		al.setMessage(hint);
		al.setPositiveButton("我知道了", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				al.dismiss();
			}
		});
	}

	public void showBackDialog() {

		// Continue only dismisses the dialog; Abandon dismisses it and finishes the host activity.
		ad = new AlertDialog(getActivity());
		ad.setMessage("是否放弃投资?");
		ad.setPositiveButton("继续投资",
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
		ad.setNegativeButton("放弃", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
				getActivity().finish();


			}
		});
	}

	@Override
	public void onDismiss() {
		// Removes the dim overlay that showPopWindow made visible.
		overView.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// Pull to refresh reloads the order details in the same way as onResume.
		getData();
	};

}
