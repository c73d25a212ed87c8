/*
 * Shows the user's experience-fund offer and places an order for it. Each onResume sends a GET for
 * the offer; the shared callback parses the reply and posts it, tagged with a type code, to
 * mHandler. The handler fills the views and caches the amount, profit and date strings. The
 * confirm button sends the order GET through the same callback, after which the handler either
 * opens the result screen with the cached strings or shows the server message and closes. initView
 * must run before onResume, because it creates the callback that both requests use.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.InvestExpBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_invest_exp_layout)
public class InvestExperienceActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.id_exp_amount_tv)
	private TextView mExpAmount;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.id_exp_days_tv)
	private TextView mExpDays;
	@ViewInject(R.id.id_exp_profit_tv)
	private TextView mExpCouponProfit;
	@ViewInject(R.id.id_exp_profit_value)
	private TextView mExpProfit;
	@ViewInject(R.id.id_exp_choose_img)
	private ImageView mExpChooseImg;
	@ViewInject(R.id.id_date_value)
	private TextView mExpCouponDate;
	@ViewInject(R.id.id_exp_date_value)
	private TextView mExpDate;
	@ViewInject(R.id.id_confirm_invest_btn)
	private Button mConfirmBtn;
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.id_confirm_investment)
	private TextView mInvestMoney;
	/**
	 * Groups the integer part by thousands and keeps no decimals; it is created in initView.
	 */
	private DecimalFormat mDecimalFormat;
	private InvestExpBean mExpBean;
	private InvestExpBean.Data mExpData;
	/**
	 * Type codes sent with each request and handed back to the callback, where they pick the
	 * parsing branch and then serve as the handler's message code; FAIL_INVEST comes only from the
	 * callback.
	 */
	private final static int INIT_INVEST_EXP = 0;
	private final static int SUCCESS_INVEST = 1;
	private final static int FAIL_INVEST = 2;
	/**
	 * Relative request paths handed to AnsynHttpUtilsRequest for loading the offer and for placing
	 * the order.
	 */
	private final static String INVEST_EXP_INIT = "/experienceGold/getCustExperienceGold.lahtml";
	private final static String CONFIRM_INVEST_EXP = "/experienceGold/invest.lahtml";
	private InitInvestCallback mCallback;
	
	// 订单结果返回页使用
	private String mInvestResultMoney;
	/**
	 * These stay null until the first offer reply has been applied, and they are what the result
	 * screen receives.
	 */
	private String mInvestResultDate;
	private String mInvestResultProfit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		MyConfig.addActivity(this);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches the offer every time the activity comes back to the foreground, for example
		// from the result screen.
		requestData();
	}
	
	private void requestData(){
		AnsynHttpUtilsRequest.requestByGet(InvestExperienceActivity.this, INVEST_EXP_INIT, mCallback, INIT_INVEST_EXP, null, false, true);
	}
	
	private void makeOrder(){
		// Sends no parameters; the type SUCCESS_INVEST routes the reply to the order branch of the
		// callback.
		AnsynHttpUtilsRequest.requestByGet(InvestExperienceActivity.this, CONFIRM_INVEST_EXP, mCallback, SUCCESS_INVEST, null, false, true);
	}
	
	private void initView(){
		mTitle.setText("投资");
		mExpChooseImg.setVisibility(View.VISIBLE);
		mCallback = new InitInvestCallback();
		// Example: an amount of "12345.6" is shown as "12,346", since the pattern keeps no
		// fraction digits and rounds.
		mDecimalFormat = new DecimalFormat("###,###");
	}
	
	private void initData(InvestExpBean.Data expData){
		// getAmount must be a numeric string, because Double.valueOf throws on text that is not a
		// number.
		mExpAmount.setText("￥"+mDecimalFormat.format(Double.valueOf(expData.getAmount())));
		mInvestMoney.setText("￥"+mDecimalFormat.format(Double.valueOf(expData.getAmount())));
		mExpCouponProfit.setText(expData.getProfit());
		mExpProfit.setText(expData.getProfit());
		mExpDays.setText(expData.getInvestmentTerm());
		mExpDate.setText(expData.getInvestResultTimeStr());
		mExpCouponDate.setText(expData.getValidityTermStr());
		// The formatted amount is cached without the currency sign for the result screen.
		mInvestResultMoney = mDecimalFormat.format(Double.valueOf(expData.getAmount()));
		mInvestResultDate = expData.getInvestResultTimeStr();
		mInvestResultProfit = expData.getProfit();
	}
	
	/**
	 * 解析请求到的数据
	 */
	class InitInvestCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			// A null body is dropped without notifying the handler, so the screen keeps its
			// previous values.
			if (responseInfo.result == null) {
				return;
			}
			
			Log.e("体验金投资-->"+responseInfo.result);
			
			Gson gson = new Gson();
			switch (type) {
			case INIT_INVEST_EXP:
				try {
					JSONObject mResultObj = new JSONObject(responseInfo.result);
					// Any code other than SUCCESS leaves the offer views unchanged; a reply
					// without a code field throws JSONException, which is only printed.
					if (mResultObj.getString("code").equals("SUCCESS")) {
						// The full reply is mapped onto InvestExpBean, and only its data part
						// travels to the handler.
						mExpBean = gson.fromJson(responseInfo.result, InvestExpBean.class);
						Message msg = mHandler.obtainMessage();
						msg.what = INIT_INVEST_EXP;
						msg.obj = mExpBean.getData();
						mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SUCCESS_INVEST:
				try {
					JSONObject mResultObj = new JSONObject(responseInfo.result);
					if (mResultObj.getString("code").equals("SUCCESS")) {
						// No payload is needed here, because the handler reads the strings cached
						// by initData.
						mHandler.sendEmptyMessage(SUCCESS_INVEST);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = FAIL_INVEST;
						// The server's message text becomes the payload that the handler shows to
						// the user.
						msg.obj = mResultObj.getString("message");
						mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {

		}

		@Override
		public void back(String data, int url) {

		}

	}
	
	@Override
	@OnClick({R.id.id_confirm_invest_btn,R.id.back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_confirm_invest_btn:
			makeOrder();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Bound to the looper of the thread that creates the activity, so the view updates and
	 * navigation below run there and not on the thread the callback ran on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_INVEST_EXP:
				mExpData = (InvestExpBean.Data) msg.obj;
				initData(mExpData);
				break;
			case SUCCESS_INVEST:
				 // Uses the values cached by the last applied offer load; if none was applied yet,
				 // the extras are null.
				 Intent intent = new Intent(InvestExperienceActivity.this,ExpPayResultActivity.class);
				 intent.putExtra("invest_money", mInvestResultMoney);
				 intent.putExtra("invest_profit", mInvestResultProfit);
				 intent.putExtra("invest_date", mInvestResultDate);
				 startActivity(intent);
				break;
			case FAIL_INVEST:
				// After the failure message is shown, the activity closes instead of staying on
				// the order screen.
				MyConfig.showMsg(InvestExperienceActivity.this, msg.obj.toString());
				finish();
				break;
			default:
				break;
			}
		}
	};
}
