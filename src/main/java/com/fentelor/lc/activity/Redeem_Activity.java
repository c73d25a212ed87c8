/*
 * Runs the early-redemption flow in one container. On a fresh launch it shows the application
 * form, or, when the caller sets the fromLargePage flag, it goes straight to the result page
 * carrying the caller's msg text. onCreate reads the flag and message from the Intent before
 * choosing a fragment, so initResultFragment can use isFromLargePage when it builds its arguments.
 * initResultFragment is public and replaces whatever the container holds, pushing the change onto
 * the back stack.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.ApplyFor_Fragment;
import com.fentelor.lc.fragment.Reedem_Result_Fragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.MyConfig;

/**
 *<p> 功能：投资-提前赎回基础类</p>
 */
public class Redeem_Activity extends BaseActivity {
	/**
	 * 处理结果信息
	 */
	private Reedem_Result_Fragment  mResultFragment;
	private boolean isFromLargePage = false;
	private String noticMsg = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redeem_);
		isFromLargePage = getIntent().getBooleanExtra("fromLargePage", false);
		noticMsg = getIntent().getStringExtra("msg");
		// Fragments are added only on a first start. After a recreate the fragment manager
		// restores the existing ones, and adding again would put a second copy in the container.
		if(savedInstanceState == null){
			if(!isFromLargePage){
				initApplyFragment();
			}else{
				initResultFragment(noticMsg);
			}
		}
		
		// This sits outside the savedInstanceState check, so it runs on every creation, including
		// after a restore.
		MyConfig.addActivity(this);
	}
	
	public void initApplyFragment(){
		ApplyFor_Fragment fragment = new ApplyFor_Fragment();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.container, fragment);
		transaction.commit();
	}
	public void initResultFragment(String noticeMsg){
		//跳转结果页
		mResultFragment = new Reedem_Result_Fragment(getText(R.string.title_redeem_apply).toString(),1);
		Bundle bundle = new Bundle();
		bundle.putString("result_msg",getText(R.string.redeem_apply_success).toString());
		bundle.putString("result_notice_msg", noticeMsg);
		// The key is set only when true, so whatever reads isFromLagrePage must default to false
		// when the key is absent.
		if(isFromLargePage){
			bundle.putBoolean("isFromLagrePage", true);
		}
		mResultFragment.setArguments(bundle);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.container, mResultFragment);
		// Back first pops this transaction, which removes the result page and restores whatever
		// the container held before it.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		
	}
}
