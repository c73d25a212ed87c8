/*
 * Hosts the two steps of bank-card binding in one container. On a fresh start the step-one
 * fragment is added. changePage(1, map) swaps in the step-two fragment, carrying the ticket, bank
 * code, account number, province, city and phone from the map, and puts it on the back stack so
 * Back returns to step one. frommode mirrors the launching intent's frommode extra, with 0 as the
 * default.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.UserInfo_BundBankCardStep2_Fragment;
import com.fentelor.lc.fragment.UserInfo_BundBankCard_Fragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.AnnotateUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

import java.util.Map;

@ContentView(R.layout.activity_bound_card)
public class BoundCardActivity extends BaseActivity {
	/**
	 * These match the case values in changePage: 0 for the first fragment, 1 for the second.
	 */
	public static int BIND_CARD_STEP1 = 0;
	public static int BIND_CARD_STEP2 = 1;
	
	private UserInfo_BundBankCard_Fragment bankCardfragment;
	private UserInfo_BundBankCardStep2_Fragment mUserInfo_BundBankCardStep2_Fragment;

	public int frommode = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_card);
		ViewUtils.inject(this);
		AnnotateUtil.initBindView(this);
		// Only a fresh start adds step one, because after recreation the fragment manager restores
		// the fragments itself and adding again would stack a duplicate; frommode is read on both
		// paths.
		if (savedInstanceState == null) {
			changePage(0, null);
		} else {
			frommode = this.getIntent().getIntExtra("frommode", 0);
		}
	}

	/**
	 * An id other than 0 or 1 does nothing.
	 */
	public void changePage(int id, Map<String, String> map) {
		switch (id) {
		case 0:
			bankCardfragment = new UserInfo_BundBankCard_Fragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, bankCardfragment).commit();
			
			frommode = this.getIntent().getIntExtra("frommode", 0);
			
			break;
		case 1:
			// map must be non-null for step two; a missing key puts a null string into the
			// fragment arguments.
			mUserInfo_BundBankCardStep2_Fragment = new UserInfo_BundBankCardStep2_Fragment();						
			Bundle bundle = new Bundle();
			bundle.putString("ticket", map.get("ticket"));
			bundle.putString("bankCode", map.get("bankCode"));
			bundle.putString("bankAccountNo", map.get("bankAccountNo"));
			bundle.putString("province", map.get("province"));
			bundle.putString("city", map.get("city"));
			bundle.putString("phone", map.get("phone"));
			mUserInfo_BundBankCardStep2_Fragment.setArguments(bundle);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container, mUserInfo_BundBankCardStep2_Fragment);
			transaction.addToBackStack(null);
			transaction.commit();

			break;
		default:
			break;
		}

	}
}
