/*
 * Runs a two-step registration inside one container. The FragmentKey extra picks the starting
 * step. A value of 1, or no key at all, adds the first-step form with the caller's type (default
 * 1). A value of 2 adds the second step directly, with phone, password, image code and recommender
 * taken from the Intent. advToRegistStep2 moves from step one to step two by replacing the
 * container content with the same four values read from a map, and it keeps step one on the back
 * stack.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.Regist2Fragment;
import com.fentelor.lc.fragment.RegistFragment;
import com.fentelor.lc.home.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

import java.util.Map;

@ContentView(R.layout.activity_regist)
public class RegistActivity extends BaseActivity {
	/**
	 * These values match the FragmentKey cases handled in onCreate.
	 */
	public static int REGIST_STEP1 = 1;
	public static int REGIST_STEP2 = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// On recreation the fragment manager restores the current step itself, so returning here
		// avoids adding a duplicate.
		if (savedInstanceState != null) {
			return;
		}
		int selctor = getIntent().getIntExtra("FragmentKey",1);
		RegistFragment mRegist1Fragment;
		Regist2Fragment mRegist2Fragment;
		// Any FragmentKey value other than 1 or 2 matches no case and leaves the container empty.
		switch(selctor){
		case 1:
			int type = getIntent().getIntExtra("type",1);
			mRegist1Fragment = new RegistFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			mRegist1Fragment.setArguments(bundle);
			FragmentManager manager1 = getSupportFragmentManager();
			FragmentTransaction transaction1 = manager1.beginTransaction();
			transaction1.add(R.id.container, mRegist1Fragment);
			transaction1.commit();
			break;
		case 2:
			String phone = getIntent().getStringExtra("phone");
			String password = getIntent().getStringExtra("password");
			String imageAuthCode = getIntent().getStringExtra("imageAuthCode");
			String recommender = getIntent().getStringExtra("recommender");
			mRegist2Fragment = new Regist2Fragment();
			Bundle bundle2 = new Bundle();
			bundle2.putString("phone", phone);
			bundle2.putString("password", password);
			bundle2.putString("imageAuthCode", imageAuthCode);
			bundle2.putString("recommender", recommender);
			mRegist2Fragment.setArguments(bundle2);
			FragmentManager manager2 = getSupportFragmentManager();
			FragmentTransaction transaction2 = manager2.beginTransaction();
			transaction2.add(R.id.container, mRegist2Fragment);
			transaction2.commit();
			break;
		}
	}

	/**
	 * Keys missing from params become null bundle values; params itself must not be null, or the
	 * first get throws.
	 */
	public void advToRegistStep2(Map<String,String> params){
		//跳转注册第二步
		Regist2Fragment mRegist2Fragment = new Regist2Fragment();
		Bundle bundle2 = new Bundle();
		bundle2.putString("phone", params.get("phone"));
		bundle2.putString("password", params.get("password"));
		bundle2.putString("imageAuthCode", params.get("imageAuthCode"));
		bundle2.putString("recommender", params.get("recommender"));
		mRegist2Fragment.setArguments(bundle2);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.container, mRegist2Fragment);
		// Back from step two pops back to the step-one form instead of closing the activity.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		
	}
}
