/*
 * Hosts the login screen. It reads the launch extras, copies the new-user-page and fingerprint
 * flags, plus any phone number or product ID, into a bundle, and attaches a LoginFragment to the
 * container on first creation.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.LoginFragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 登录界面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	
	public String productId = "";
	private String phoneNo = ""; // 手机号码
	/**
	 * Static, so each launch overwrites the value seen by every class that reads it, and it keeps
	 * its value after this activity is gone.
	 */
	public static int IS_PRODUCT = 0;
	public static boolean NEW_INVESTER=false; // 是否新手专享
	public boolean isFromVipPage = false; // true代表从新手专享页面跳转过来
	private boolean isFromFinger =false;//true代表指纹登录
	LoginFragment mLoginFragment ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		IS_PRODUCT = getIntent().getIntExtra("product", 0);
		productId = getIntent().getStringExtra("proId");
		isFromVipPage = getIntent().getBooleanExtra("page", false);
		isFromFinger =getIntent().getBooleanExtra("finger",false);
		mLoginFragment = new LoginFragment();
		phoneNo=getIntent().getStringExtra("phone"); //忘记密码回填手机号码
		Bundle arguments=new Bundle();  //传递给LoginFragment的参数
		arguments.putBoolean("page", isFromVipPage);    //是否来自新手专享页面
		arguments.putBoolean("isFromFinger", isFromFinger);
		// 有手机号或产品ID时一并传给LoginFragment
		if (StringUtil.isNotEmpty(phoneNo) || StringUtil.isNotEmpty(productId)) {
			arguments.putString("phone", phoneNo);		
			arguments.putString("productId", productId);   //新手专享产品投资的产品ID
		}
		mLoginFragment.setArguments(arguments);		
		// On re-creation the fragment manager restores the existing fragment, and adding a new one
		// again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, mLoginFragment).commit();
		}
	}
}
