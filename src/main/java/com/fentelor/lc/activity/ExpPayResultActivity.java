/*
 * Shows the result screen after an experience-fund payment, wired with xUtils annotations:
 * ContentView supplies the layout, ViewUtils.inject fills the ViewInject fields, and OnClick
 * routes both buttons to onClick. onCreate stores the invest_money, invest_profit and invest_date
 * extras. onResume formats them, in that order, into the exp_result_hint string. The view button
 * opens MyExpAmontActivity with exp_status 0. Both buttons then call MyConfig.finishAcitities, the
 * counterpart of the addActivity call in onCreate.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
* @ClassName: ExpPayResultActivity
 * @Description: 体验金支付成功界面
*
 */

@ContentView(R.layout.activity_exp_pay_result)
public class ExpPayResultActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	
	@ViewInject(R.id.id_exp_success_detail_hint)
	private TextView mExpSuccessDetailHint;
	
	@ViewInject(R.id.id_view_exp_invest)
	private Button mViewBtn;
	
	private String mInvestMoney;
	private String mInvestProfit;
	private String mInvestDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before mTitle is used below, because the annotated fields stay null
		// until then.
		ViewUtils.inject(this);		
		MyConfig.addActivity(this);
		if(getIntent() != null) {
			mInvestMoney = getIntent().getStringExtra("invest_money");
			mInvestProfit = getIntent().getStringExtra("invest_profit");
			mInvestDate = getIntent().getStringExtra("invest_date");
		}
		mTitle.setText("支付成功");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Formatting runs on every resume, but the three values are only set in onCreate, so the
		// text is the same each time.
		mExpSuccessDetailHint.setText(String.format(getResources().getString(R.string.exp_result_hint), 
				mInvestMoney, mInvestProfit, mInvestDate));
	}
	
	@Override
	@OnClick({R.id.id_view_exp_invest, R.id.back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_view_exp_invest:
			Intent intent = new Intent(this, MyExpAmontActivity.class);
			intent.putExtra("exp_status", "0");
			startActivity(intent);
			MyConfig.finishAcitities();
			break;
		case R.id.back:
			MyConfig.finishAcitities();
			break;

		default:
			break;
		}
	}
	
}
