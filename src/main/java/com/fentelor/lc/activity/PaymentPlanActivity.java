/*
 * Hosts a repayment plan fragment in R.id.container, reusing the fragment the manager already
 * holds and adding a new MonthPaymentPlanFragment only when the container is empty.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.MonthPaymentPlanFragment;
import com.fentelor.lc.fragment.YearPaymentPlanFragment;
import com.fentelor.lc.home.BaseActivity;

/**
 * @Description: 还款計劃
 */
public class PaymentPlanActivity extends BaseActivity{
	/**
	 * Holds whichever fragment is placed in R.id.container.
	 */
	private Fragment mMonthPaymentPlanFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info__detail_);
		if(mMonthPaymentPlanFragment!=null){
			if(mMonthPaymentPlanFragment.isAdded()){
				this.getSupportFragmentManager().beginTransaction().remove(mMonthPaymentPlanFragment).commit();
				mMonthPaymentPlanFragment = new YearPaymentPlanFragment();
				this.getSupportFragmentManager().beginTransaction().add(R.id.container, mMonthPaymentPlanFragment).commit();
			}else{
				this.getSupportFragmentManager().beginTransaction().remove(mMonthPaymentPlanFragment).commit();
				mMonthPaymentPlanFragment = new YearPaymentPlanFragment();
				this.getSupportFragmentManager().beginTransaction().add(R.id.container, mMonthPaymentPlanFragment).commit();
			}
		}else{
			// After recreation the manager has already restored the fragment, so looking it up
			// first avoids stacking a second copy in the container.
			mMonthPaymentPlanFragment = this.getSupportFragmentManager().findFragmentById(R.id.container);
			if(mMonthPaymentPlanFragment == null){
				mMonthPaymentPlanFragment = new MonthPaymentPlanFragment();
				this.getSupportFragmentManager().beginTransaction().add(R.id.container, mMonthPaymentPlanFragment).commit();
			}
		}
		
	}
}
