/*
 * Hosts ShopItemDetailFragment for one goods item, passing the Goods_Id and is_real_goods intent
 * extras on as fragment arguments.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.ShopItemDetailFragment;
import com.fentelor.lc.home.BaseActivity;

public class ShopItemDetailActivity extends BaseActivity {
	public boolean bIsFromResult = false;
	
    private Fragment mShopItemDetailFragment;
    /**
     * Starts as an empty string, but getStringExtra sets it to null when the Goods_Id extra is
     * absent.
     */
    private String mGoodsId = ""; 
    private boolean bIsRealGoods;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info__detail_);
		
		if (getIntent() != null) {
			mGoodsId = getIntent().getStringExtra("Goods_Id");
			bIsRealGoods = getIntent().getBooleanExtra("is_real_goods", false);
		}
		
		// The fragment is added only on a fresh start; after recreation the FragmentManager has
		// already restored it, so it is looked up in R.id.container instead of being added a
		// second time.
		if (savedInstanceState == null) {
			mShopItemDetailFragment = new ShopItemDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("Goods_Id", mGoodsId);
			bundle.putBoolean("is_real_goods", bIsRealGoods);
			mShopItemDetailFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.container, mShopItemDetailFragment).commit();
		} else {
			mShopItemDetailFragment = getSupportFragmentManager().findFragmentById(R.id.container);
		}
	}
}
