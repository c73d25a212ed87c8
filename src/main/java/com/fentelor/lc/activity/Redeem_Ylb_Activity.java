/*
 * Shows the redemption form for a single order and passes the caller's orderNo and productName
 * through to the form fragment. onCreate adds the form only on a first start. initResultFragment
 * is public and replaces the container content with a result fragment that carries a fixed success
 * text plus the given notice, pushing the change onto the back stack.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.Redeem_YLB_Fragment;
import com.fentelor.lc.fragment.UserInfo_Result_Fragment;
import com.fentelor.lc.home.BaseActivity;

/**
 * <p>
 * 功能：投资-提前赎回基础类
 */
public class Redeem_Ylb_Activity extends BaseActivity {
	/**
	 * 处理结果信息
	 */
	private UserInfo_Result_Fragment mResultFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redeem_);

		if (savedInstanceState == null) {
			initApplyFragment();
		}
	}

	public void initApplyFragment() {

		// Missing extras come back as null and are forwarded as null; this method does no check of
		// its own.
		String orderNo = getIntent().getStringExtra("orderNo");
		String productName = getIntent().getStringExtra("productName");
		Redeem_YLB_Fragment fragment = new Redeem_YLB_Fragment();
		Bundle bundle = new Bundle();
		bundle.putString("orderNo", orderNo);
		bundle.putString("productName", productName);
		fragment.setArguments(bundle);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.container, fragment);
		transaction.commit();
	}

	public void initResultFragment(String noticeMsg) {
		// 跳转结果页
		mResultFragment = new UserInfo_Result_Fragment(getText(R.string.title_redeem_apply).toString(), 1);
		Bundle bundle = new Bundle();
		bundle.putString("result_msg", getText(R.string.redeem_apply_success).toString());
		bundle.putString("result_notice_msg", noticeMsg);
		mResultFragment.setArguments(bundle);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.container, mResultFragment);
		// Because of replace plus addToBackStack, Back returns to the form instead of closing the
		// activity.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

	}
}
