/*
 * Hosts the exchange records list. It stores the isFromGoldbean extra in a static flag and the
 * goods_type extra, 0 when missing. On a fresh start it adds an ExchangeRecordsFragment to
 * R.id.container with goods_type as its argument. On recreation it takes the fragment the manager
 * restored instead, so no second copy is added.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.ExchangeRecordsFragment;
import com.fentelor.lc.home.BaseActivity;

/**
 * @ClassName: ExchangeRecordsActivity
 * @Description: 兑换记录
 */
public class ExchangeRecordsActivity extends BaseActivity {

	/**
	 * 标识是否是从通宝进入
	 */
	public static boolean bIsFromGoldbean = false;
	
	private int mGoodsType;
	
	private Fragment mExchangeRecordsFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info__detail_);
		if(getIntent() != null) {
			// The static flag keeps the value from the most recent start, and is false when the
			// extra is absent.
			bIsFromGoldbean = getIntent().getBooleanExtra("isFromGoldbean", false);
			mGoodsType = getIntent().getIntExtra("goods_type", 0);
		}
		
		if (savedInstanceState == null) {
			mExchangeRecordsFragment = new ExchangeRecordsFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("goods_type", mGoodsType);
			mExchangeRecordsFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.container, mExchangeRecordsFragment).commit();
		} else {
			mExchangeRecordsFragment = getSupportFragmentManager().findFragmentById(R.id.container);
		}
	}
	
}
