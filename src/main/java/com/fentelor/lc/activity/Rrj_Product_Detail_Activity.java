/*
 * Shows a product detail page chosen by the key extra. Only key 0 is handled: it adds the detail
 * fragment with the productId extra, and any other value leaves the container empty. The last
 * created instance is kept in a static field, which getInstance returns to other code.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.Produce_Jinricheng_Fragment;
import com.fentelor.lc.home.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

import java.util.Map;

@ContentView(R.layout.activity_product_detail)
public class Rrj_Product_Detail_Activity extends BaseActivity  {

	/**
	 * Set at the end of every onCreate and never cleared here, so it holds the most recently
	 * created instance, or null before the first one.
	 */
	public static Rrj_Product_Detail_Activity mProduct_Activity;
	private Produce_Jinricheng_Fragment rrjDetailfragment;
	private String productId;
	private String productName;
	public boolean isFrom = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		int pageId = getIntent().getIntExtra("key", 0);
		productId  = getIntent().getStringExtra("productId");
		// productId is read before changePage runs, because case 0 puts it into the fragment's
		// arguments.
		if (savedInstanceState == null) {
			changePage(pageId,null);
		}
		mProduct_Activity = this;
	}
	public static Rrj_Product_Detail_Activity getInstance(){
		return mProduct_Activity;
	}

	/**
	 * 功能标示：
	 * 0： 锦日诚
	 */
	public void changePage(int id,Map<String,String> params){
		
		switch (id) {
			case 0:
				rrjDetailfragment = new Produce_Jinricheng_Fragment();
				FragmentManager manager1 = getSupportFragmentManager();
				FragmentTransaction transaction1 = manager1.beginTransaction();
				Bundle bundle = new Bundle();
				bundle.putString("productId", productId);
				rrjDetailfragment.setArguments(bundle);
				transaction1.add(R.id.container, rrjDetailfragment);
				transaction1.commit();
				break;
			default:
				break;
	   }
	}
}
