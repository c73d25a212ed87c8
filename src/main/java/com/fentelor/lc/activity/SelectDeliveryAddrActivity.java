/*
 * Lists the user's delivery addresses so one can be picked and returned to the caller. The
 * "has_addr" extra only sets the initial views. Each resume fetches all addresses, and
 * DeliveryAddrCallback posts either HAS_ADDRESS with the parsed list or HAS_NO_ADDRESS to
 * mHandler, which switches between the list and the empty layout and attaches a new
 * UserAddressAdapter. Choosing an address puts its fields into the intent and finishes with result
 * 0, while back finishes with result 1. The header action opens address management, and the add
 * button opens the editor with blank fields.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.DeliveryAddrBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.velvidex.UserAddressAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择收货地址
 *
 */

@ContentView(R.layout.delivery_list_layout)
public class SelectDeliveryAddrActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
					
	@ViewInject(R.id.id_add_delivery_btn)
	private Button mAddAddrBtn;
	
	@ViewInject(R.id.id_null_address_layout)
	private RelativeLayout mNullAddrLayout;
	
	@ViewInject(R.id.title_text_right)
	private TextView mManageAddrTv;
	
	@ViewInject(R.id.title_text)
	private TextView mTitleTv;
	
	@ViewInject(R.id.id_delivery_listview)
	private PullToRefreshListView mAddrListView;
	
	private ListView mListView;
	
	private UserAddressAdapter mAdapter;
	
	private static final String USER_DELIVERY_ADDR_URL = "/self/receipt-address-all.lahtml";
	
	private DeliveryAddrCallback mCallback;	
	
	/**
	 * Handed to the adapter in mHandler. The address extra joins province, city, area and detail
	 * with no separator between them.
	 */
	private AddrClickListener mAddrClickListener = new AddrClickListener() {
		
		@Override
		public void selectItem(int position) {
			// mDataList is null until the first HAS_ADDRESS message, so a selection before then
			// does nothing.
			if (mDataList != null) {
				getIntent().putExtra("choose_name", mDataList.get(position).getName());
				getIntent().putExtra("choose_phone", mDataList.get(position).getPhone());
				getIntent().putExtra("choose_address", (mDataList.get(position).getProvince() + mDataList.get(position).getCity() + mDataList.get(position).getArea() + mDataList.get(position).getDetailAddress()));
				getIntent().putExtra("choose_post", mDataList.get(position).getPost());
				setResult(0, getIntent());
				
				finish();
			}
		}
	};
	
	/**
	 * Only an initial guess; the server response decides the final visibility.
	 */
	private boolean bHasAddr;
	
	private List<DeliveryAddrBean.Data> mDataList;
	private DeliveryAddrBean mAddrBean;
	private static final int HAS_ADDRESS = 2;
	private static final int HAS_NO_ADDRESS = 3;//没有收货地址
	private static final int SERVER_ERROR = 4;//服务器错误
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		if (getIntent() != null) {
			// Defaults to false, so the empty-address layout shows until a response with data
			// arrives.
			bHasAddr = getIntent().getBooleanExtra("has_addr", false);
		}
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting on every resume means returning from the add or manage screens shows the
		// updated list.
		requestData();
	}

	private void initView() {
		mTitleTv.setText("收货地址");
		mCallback = new DeliveryAddrCallback();
		if (bHasAddr) {
			mManageAddrTv.setVisibility(View.VISIBLE);
			mManageAddrTv.setText("  管理   ");
			mAddAddrBtn.setVisibility(View.GONE);
			mAddrListView.setVisibility(View.VISIBLE);
			mNullAddrLayout.setVisibility(View.GONE);
		} else {
			mManageAddrTv.setVisibility(View.GONE);
			mAddAddrBtn.setVisibility(View.VISIBLE);
			mAddrListView.setVisibility(View.GONE);
			mNullAddrLayout.setVisibility(View.VISIBLE);
		}
		
		mAddrListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = mAddrListView.getRefreshableView();
		mListView.setSelector(new ColorDrawable(android.R.color.transparent));
	}
	
	private void requestData() {
		AnsynHttpUtilsRequest.requestByGet(this, USER_DELIVERY_ADDR_URL, mCallback, 0, null, false, true);
	}
	
	@Override
	@OnClick({R.id.back, R.id.id_add_delivery_btn, R.id.title_text_right})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setResult(1);
			finish();
			break;
			
		case R.id.title_text_right:
			Intent intent1 = new Intent(this, ManageUserAddrActivity.class);
			intent1.putExtra("from_where", 0);
			startActivity(intent1);
			break;
			
		case R.id.id_add_delivery_btn:
			MyConfig.addActivity(this);
			Intent intent = new Intent(this, EditOrModifyAddrActivity.class);
			// The editor receives empty strings for every field and status "0" for a new address.
			intent.putExtra("from", 0);
			intent.putExtra("addr_name", "");
			intent.putExtra("addr_phone", "");
			intent.putExtra("addr_postcode", "");
			intent.putExtra("addr_details", "");
			intent.putExtra("addr_province", "");
			intent.putExtra("addr_city", "");
			intent.putExtra("addr_area", "");
			intent.putExtra("addr_status", "0");
			intent.putExtra("from_where", 0);
			startActivity(intent);
			break;
			
		default:
			break;   
		}
	}
	
	class DeliveryAddrCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			// A non-SUCCESS code posts nothing, so the views keep whatever state has_addr set. A
			// missing key throws JSONException, which is only printed.
			Log.e("收货地址->" + responseInfo.result);
			Gson gson = new Gson();
			if (responseInfo.result != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						// Gson maps the whole response, but emptiness is judged from the raw
						// "data" array's length.
						mAddrBean = gson.fromJson(responseInfo.result, DeliveryAddrBean.class);
						Message msg = mHandler.obtainMessage();
						JSONArray dataArray = codeObject.getJSONArray("data");
						if (dataArray.length() != 0) {
							msg.what = HAS_ADDRESS;
							// The list travels in msg.obj and is cast back unchecked in the
							// handler.
							msg.obj = mAddrBean.getData();
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(HAS_NO_ADDRESS);
						}
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {
			// A failed request only shows the error text; the views are left unchanged.
			MyConfig.showMsg(SelectDeliveryAddrActivity.this, msg);
		}

		@Override
		public void back(String a, int url) { 
			
		}
		
	}
			 
	/**
	 * Created during field initialisation on the activity's thread, so handleMessage changes views
	 * on that thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HAS_ADDRESS:
				mManageAddrTv.setVisibility(View.VISIBLE);
				mManageAddrTv.setText("  管理   ");
				mAddAddrBtn.setVisibility(View.GONE);
				mAddrListView.setVisibility(View.VISIBLE);
				mNullAddrLayout.setVisibility(View.GONE);
				mDataList = (List<DeliveryAddrBean.Data>) msg.obj;
				
				// Each response gets a new adapter holding the new list; the click listener reads
				// mDataList, which is set just above.
				mAdapter = new UserAddressAdapter(SelectDeliveryAddrActivity.this, mAddrClickListener, mDataList);
				mAddrListView.setAdapter(mAdapter);
				break;
				
			case HAS_NO_ADDRESS:
				mManageAddrTv.setVisibility(View.GONE);
				mAddAddrBtn.setVisibility(View.VISIBLE);
				mAddrListView.setVisibility(View.GONE);
				mNullAddrLayout.setVisibility(View.VISIBLE);
				break;
				
			default:
				break;
			}
		};
	};
	
	public interface AddrClickListener {
		public void selectItem(int position);
	}

}
