/*
 * Hosts the product detail fragment. onCreate reads the product id, name and isFrom flag from the
 * intent, then on a fresh start calls changePage with the "key" extra. The savedInstanceState
 * check prevents a second fragment from being added on recreation, when the fragment manager
 * restores the first. The instance last created is kept in a static field and returned by
 * getInstance.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.Ylb_Product_Detail_Fragment;
import com.fentelor.lc.home.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

import java.util.Map;

@ContentView(R.layout.activity_product_detail)
public class Ylb_Product_Detail_Activity extends BaseActivity {

	private String productId;
	public boolean isFrom = false;
	private String productName;
	
	/**
	 * Assigned at the end of every onCreate and never cleared in this class, so it holds the most
	 * recently created instance.
	 */
	public static Ylb_Product_Detail_Activity mProduct_Activity;
	private Ylb_Product_Detail_Fragment ylbDetailfragment;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ViewUtils.inject(this);
            int pageId = this.getIntent().getIntExtra("key", 0);
            productId = this.getIntent().getStringExtra("productId");
            productName = this.getIntent().getStringExtra("productName");
            isFrom = this.getIntent().getBooleanExtra("isFrom",false);
            if (savedInstanceState == null) {
                changePage(pageId,null);
            }
            mProduct_Activity = this;
    }
	
	public static Ylb_Product_Detail_Activity getInstance(){
		return mProduct_Activity;
	}
	
	public void changePage(int currentTab,Map<String,String> datas){
		// Only tab 0 does anything: it passes the intent fields to a new fragment as arguments and
		// adds it to the container. Every other value is ignored.
		switch (currentTab) {
		case 0:
			ylbDetailfragment = new Ylb_Product_Detail_Fragment();
			Bundle bundle = new Bundle();
			bundle.putString("productId", productId);
			bundle.putString("productName",productName);
			bundle.putBoolean("isFrom", isFrom);
			ylbDetailfragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.container, ylbDetailfragment).commit();
			break;
		default:
			break;
		}
    }
}
