/*
 * Shows the user's experience-fund coupon. Each onResume sends a GET request, and
 * InitInvestCallback checks the JSON reply's "code". It then posts either the parsed coupon data
 * or an empty-state signal to mHandler. mHandler switches between the coupon layout and the empty
 * layout, and fills the coupon fields through initData. mExpData is written only by the handler
 * and read by onClick, which uses the coupon status to decide whether tapping the card or the use
 * button opens the coupon-use screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.InvestExpBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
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

@ContentView(R.layout.activity_my_exp_layout)
public class MyExpAmontActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Relative path passed to requestByGet; the request code sent with it is INIT_INVEST_EXP,
	 * which the callback's switch matches.
	 */
	private static final String INVEST_EXP_INIT = "/experienceGold/getCustExperienceGold.lahtml";
	private InitInvestCallback mCallback;
	/**
	 * The same value serves as the HTTP request code and as the handler message that carries
	 * loaded coupon data, so changing one changes both.
	 */
	private static final int INIT_INVEST_EXP = 0x00;
	private InvestExpBean mExpBean;
	private static final int INIT_NO_EXP = 0x01;
	private DecimalFormat mDecimalFormat;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.id_exp_amount_tv)
	private TextView mExpCouponAmount;
	@ViewInject(R.id.id_exp_days_tv)
	private TextView mExpDays;
	@ViewInject(R.id.id_date_value)
	private TextView mExpCouponDate;
	@ViewInject(R.id.id_exp_profit_tv)
	private TextView mExpCouponProfit;
	@ViewInject(R.id.id_has_exp_profit_value)
	private TextView mCheckOutProfit;
	@ViewInject(R.id.id_no_exp_profit_value)
	private TextView mNoCheckOutProfit;
	@ViewInject(R.id.id_exp_status_img)
	private ImageView mCouponStatusImg;
	@ViewInject(R.id.id_exp_use_btn)
	private Button mUseExpBtn;
	
	@ViewInject(R.id.id_invest_now_btn)
	private Button mInvestNowBtn;
	
	private InvestExpBean.Data mExpData;
	@ViewInject(R.id.id_exp_layout)
	private LinearLayout mExpContentLayout;
	
	@ViewInject(R.id.id_my_exp_status)
	private TextView mMyExpStatusTv;
	
	@ViewInject(R.id.id_null_exp_layout)
	private RelativeLayout mNullExpContentLayout;
	
	@ViewInject(R.id.id_null_button)
	private Button mViewButton;
	
	@ViewInject(R.id.id_exp_content_layout)
	private RelativeLayout mExpCouponLayout;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage performs all view changes on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_INVEST_EXP:
				// Kept in a field so onClick can later check the coupon status.
				mExpData = (InvestExpBean.Data) msg.obj;
				mNullExpContentLayout.setVisibility(View.GONE);
				mExpContentLayout.setVisibility(View.VISIBLE);
				initData(mExpData);
				break;
			case INIT_NO_EXP:
				mNullExpContentLayout.setVisibility(View.VISIBLE);
				mExpContentLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initView, which dereferences the injected mTitle.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		mTitle.setText("体验金");
		mCallback=new InitInvestCallback();
		// Groups thousands and drops the fraction, so an amount of "12345.6" is rounded to
		// "12,346" and initData shows "￥12,346".
		mDecimalFormat=new DecimalFormat("###,###");
	}
	
	private void initData(InvestExpBean.Data expData){
		mExpDays.setText(expData.getInvestmentTerm());
		// A non-numeric amount string makes Double.valueOf throw NumberFormatException inside
		// handleMessage.
		mExpCouponAmount.setText("￥"+mDecimalFormat.format(Double.valueOf(expData.getAmount())));
		mExpCouponProfit.setText(expData.getProfit());
		mExpCouponDate.setText(expData.getValidityTermStr());
		// Statuses "0" to "3" each set the stamp image and the use button; any other value leaves
		// both as they were. The earned-interest label is touched only for status "1".
		if(expData.getStatus().equals("0")){//未使用的体验券
			mCouponStatusImg.setVisibility(View.GONE);
			mUseExpBtn.setVisibility(View.VISIBLE);
		}else if(expData.getStatus().equals("1")){//已使用过的体验券
			mCouponStatusImg.setBackground(getResources().getDrawable(R.drawable.icon_exp_ok));
			mCouponStatusImg.setVisibility(View.VISIBLE);
			mUseExpBtn.setVisibility(View.GONE);
			if(expData.getProfitStatus().equals("已起息")){//已经计算过收益
				mMyExpStatusTv.setVisibility(View.VISIBLE);
			}else{//还没计算过收益
				mMyExpStatusTv.setVisibility(View.GONE);
			}
		}else if(expData.getStatus().equals("2")){//未使用过的体验券，过期未使用
			mCouponStatusImg.setBackground(getResources().getDrawable(R.drawable.icon_exp_miss));
			mCouponStatusImg.setVisibility(View.VISIBLE);
			mUseExpBtn.setVisibility(View.GONE);
		}else if(expData.getStatus().equals("3")){//使用过，但是已到期
			mCouponStatusImg.setBackground(getResources().getDrawable(R.drawable.icon_exp_over));
			mCouponStatusImg.setVisibility(View.VISIBLE);
			mUseExpBtn.setVisibility(View.GONE);
		}
		
		// Issued and unissued profit are filled whatever the status.
		mCheckOutProfit.setText(expData.getIssuedProfit());
		mNoCheckOutProfit.setText(expData.getUnissuedProfit());
	}
	
	class InitInvestCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo,
				int requestCode) {
			// With a null body nothing is posted, so neither layout changes.
			if(responseInfo.result!=null){
				Log.e("我的体验金-->"+responseInfo.result);
				Gson gson=new Gson();
				switch (requestCode) {
				case INIT_INVEST_EXP:
					try {
						JSONObject codeObject=new JSONObject(responseInfo.result);
						// The code is checked with org.json before the full Gson parse. On any
						// other code the empty layout is shown and the server's message is
						// toasted. A JSONException is only printed and leaves the screen as it
						// was.
						if(codeObject.getString("code").equals("SUCCESS")){
							mExpBean=gson.fromJson(responseInfo.result, InvestExpBean.class);
							// The parsed data travels as msg.obj to handleMessage, which alone
							// changes the views.
							Message msg = mHandler.obtainMessage();
							msg.what = INIT_INVEST_EXP;
							msg.obj=mExpBean.getData();
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendEmptyMessage(INIT_NO_EXP);
							MyConfig.showMsg(MyExpAmontActivity.this, codeObject.getString("messgae"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						}
					break;

				default:
					break;
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int requestCode) {
			// Failure only shows the message; layout visibility stays as before.
			MyConfig.showMsg(MyExpAmontActivity.this, msg);
		}

		@Override
		public void back(String msg, int requestCode) {
			
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The request is made on every resume, so returning from the coupon-use screen reloads the
		// coupon and its status.
		requestData();
	}
	
	private void requestData(){
		AnsynHttpUtilsRequest.requestByGet(this,INVEST_EXP_INIT, mCallback, INIT_INVEST_EXP,
				 null,false, true);
	}
	
	@OnClick({R.id.back,R.id.id_invest_now_btn,R.id.id_null_button,
		R.id.id_exp_content_layout,R.id.id_exp_use_btn})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.id_invest_now_btn:
			// Opens MainActivity with the page keys in the bundle and two shared-preference values
			// written first, then finishes so this screen is not left underneath.
			Intent intent = new Intent(MyExpAmontActivity.this, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("page", "product");
			bundle.putString("cpage", "2");
			intent.putExtras(bundle);
			MyConfig.putSharePre(this, "commen", "ppage", 0);
			MyConfig.putSharePre(this, "commen", "mpage", 1);
			startActivity(intent);
			finish();
			break;
		case R.id.id_null_button:
			// The empty-state button opens the activity-area screen with "from" set to 1 and
			// closes this one.
			Intent redPacketIntent=new Intent(this, HomeActivityAreaActivity.class);
    		redPacketIntent.putExtra("from", 1);
    		startActivity(redPacketIntent);
			finish();
			break;
		case R.id.id_exp_content_layout:
		case R.id.id_exp_use_btn:
			// The card and the use button both open the coupon-use screen only for status "0"; for
			// any other status the click does nothing. mExpData is only set after a successful
			// load.
			if(mExpData.getStatus().equals("0")){
			Intent intent1 = new Intent(MyExpAmontActivity.this, ExperienceMoneyActivity.class);
			startActivity(intent1);
			}
			break;
		default:
			break;
		}
		
	}
}
