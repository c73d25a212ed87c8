/*
 * Hosts one product detail fragment, chosen by the intent's "key" extra, and forwards the product
 * extras to it as arguments. onCreate reads all extras into fields before calling changePage,
 * which builds the fragment's Bundle from those fields, so that order is required. The last
 * created instance is kept in a static field for getInstance.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.DebtTransfer_Dyr_Detail_dingqi_Fragment;
import com.fentelor.lc.fragment.Product_Detail_dingqi_Fragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.Log;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

import java.util.Map;

@ContentView(R.layout.activity_product_detail)
public class Product_Detail_Activity extends BaseActivity {
	/**
	 * Set at the end of onCreate and not cleared in this class, so getInstance returns the most
	 * recently created instance, or null before one exists.
	 */
	public static Product_Detail_Activity mProduct_Activity;
	private Product_Detail_dingqi_Fragment hyDetailfragment;
	private DebtTransfer_Dyr_Detail_dingqi_Fragment dyrDetailFragment;
	private String productId;
	private String productName;
	private int productType;
	public String transferId;
	public boolean isNewPlayer;
	public boolean isFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Log.e("准备跳转PRoductDetail....");
		// key defaults to 0, so an intent without it shows the regular detail fragment.
		int pageId = getIntent().getIntExtra("key", 0);
		productId = getIntent().getStringExtra("productId");
		Log.e("准备跳转PRoductDetail...." + productId);
		productName = getIntent().getStringExtra("productName");
		productType = getIntent().getIntExtra("productType", 0);
		transferId = getIntent().getStringExtra("transferId");
		isFrom = getIntent().getBooleanExtra("isFrom", false);
		isNewPlayer = getIntent().getBooleanExtra("is_new_player", false);
		// On recreation the fragment manager restores the fragment it held, so adding one only
		// without saved state keeps the container from getting a second copy.
		if (savedInstanceState == null) {
			changePage(pageId, null);
		}
		mProduct_Activity = this;
	}

	public static Product_Detail_Activity getInstance() {
		return mProduct_Activity;
	}

	public void changePage(int id, Map<String, String> params) {

		switch (id) {
		case 0:
			hyDetailfragment = new Product_Detail_dingqi_Fragment();
			Bundle bundle = new Bundle();
			bundle.putString("productId", productId);
			bundle.putString("productName", productName);
			bundle.putInt("productType", productType);
			bundle.putBoolean("isNewPlayer", isNewPlayer);
			bundle.putBoolean("isFrom", isFrom);
			hyDetailfragment.setArguments(bundle);
			// add, not replace, so each further call of changePage stacks another fragment in the
			// container.
			getSupportFragmentManager().beginTransaction().add(R.id.container, hyDetailfragment).commit();
			break;

		// Passes the same extras as case 0, plus isDyrLittle set to true and transferId.
		case 1:
			Log.e("准备跳转DYR...." + productId);
			dyrDetailFragment = new DebtTransfer_Dyr_Detail_dingqi_Fragment();
			Bundle bundle2 = new Bundle();
			bundle2.putString("productId", productId);
			bundle2.putString("productName", productName);
			bundle2.putInt("productType", productType);
			bundle2.putBoolean("isNewPlayer", isNewPlayer);
			bundle2.putBoolean("isDyrLittle", true);
			bundle2.putBoolean("isFrom", isFrom);
			bundle2.putString("transferId", transferId); // 传标的Id
			dyrDetailFragment.setArguments(bundle2);
			getSupportFragmentManager().beginTransaction().add(R.id.container, dyrDetailFragment).commit();
			break;

		// Any other key adds no fragment, so the container stays empty.
		default:
			break;
		}

	}
}
