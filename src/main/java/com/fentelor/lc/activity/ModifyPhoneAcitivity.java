/*
 * Hosts VertifyPhoneFragment for phone verification, forwarding the cur_phone and cookie extras to
 * it as arguments. The public mPhoneLength field, with its getter and setter, holds a phone length
 * shared with code that reaches this activity.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.VertifyPhoneFragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.MyConfig;

/**
 * 验证手机页面activity
 */
public class ModifyPhoneAcitivity extends BaseActivity{
	
	private VertifyPhoneFragment mVertifyPhoneFragment;
	
	private String mCurrentPhone = "";
	
	public int mPhoneLength = 0;
	
	public String cookie;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info__detail_);
		if(getIntent() != null){
		mCurrentPhone = getIntent().getStringExtra("cur_phone");
		cookie = getIntent().getStringExtra("cookie");
		}
		MyConfig.addActivity(this);
		mVertifyPhoneFragment = new VertifyPhoneFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cur_phone", mCurrentPhone);
		bundle.putString("cookie", cookie);
		mVertifyPhoneFragment.setArguments(bundle);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, mVertifyPhoneFragment).commit();
		}
	}
	public int getPhoneLength() {
		return mPhoneLength;
	}
	public void setPhoneLength(int phoneLength) {
		this.mPhoneLength = phoneLength;
	}
}
