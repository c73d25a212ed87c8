/*
 * Lists the user's saved delivery addresses and lets them add one, up to ten. Both fetch paths
 * send the same GET and check the reply for code SUCCESS. They parse it with Gson and hand the
 * list to mHandler, which switches between the list and the empty-address layout and rebuilds the
 * adapter. onResume fetches only while the static flag bNeedUpdate on EditOrModifyAddrActivity is
 * set. The adapter gets mDeleteListener, whose deleteAddr stores the row and refetches through the
 * update callback so the handler can scroll back to that row.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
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
import com.velvidex.ManageAddrAdapter;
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

@ContentView(R.layout.manage_user_addr_list)
public class ManageUserAddrActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * requestData and updateData both GET this same path; they differ only in which callback, and
	 * so which handler message, handles the reply.
	 */
	private static final String USER_DELIVERY_ADDR_URL = "/self/receipt-address-all.lahtml";
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.id_delivery_listview)
	private PullToRefreshListView mListView;
	private ListView mDataListView;
	@ViewInject(R.id.id_add_delivery_btn)
	private Button mAddAddrBtn;
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.id_null_address_layout)
	private RelativeLayout mNullAddrLayout;
	private DeliveryAddrCallback mCallback;
	private UpdateAddrCallback mCallback2;
	private DeliveryAddrBean mAddrBean;
	private ManageAddrAdapter mAdapter;
	private List<DeliveryAddrBean.Data> mDataList;
	/**
	 * Origin marker from the from_where extra (0 when absent), passed on unchanged to the
	 * add-address screen.
	 */
	private int mFromWhere;
	/**
	 * Size of the last non-empty list received; the add button refuses once it reaches 10. It
	 * starts at 0, so adding is allowed before any reply arrives.
	 */
	private int mAddrCount =0;
	/**
	 * Row index saved by deleteAddr; the UPDATE_ADDRESS case scrolls the rebuilt list to it.
	 */
	private int mDeletePos = 0;
	/**
	 * Message codes for mHandler: HAS_ADDRESS comes from the first-load callback, UPDATE_ADDRESS
	 * from the refetch after a delete, and HAS_NO_ADDRESS from either when the data array is
	 * empty.
	 */
	private static final int HAS_ADDRESS = 1;
	private static final int HAS_NO_ADDRESS = 2;
	private static final int UPDATE_ADDRESS = 3;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		if(getIntent() != null){
			mFromWhere = getIntent().getIntExtra("from_where", 0);
		}
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading depends on a static flag owned by the edit screen, including the first resume
		// after onCreate, so no fetch happens while that flag is false.
		if(EditOrModifyAddrActivity.bNeedUpdate){
			requestData();
		}
		
	}
	private void initView() {
		mTitle.setText("收货地址");
		mCallback = new DeliveryAddrCallback();
		mCallback2 = new UpdateAddrCallback();
		/**
		 * 禁止刷新
		 */
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The inner ListView is kept so the update case can call setSelection on it.
		mDataListView = mListView.getRefreshableView();
	}
	
	private void requestData(){
		AnsynHttpUtilsRequest.requestByGet(ManageUserAddrActivity.this, USER_DELIVERY_ADDR_URL, mCallback, 0, null, false, true);
	}
	private void updateData(){
		AnsynHttpUtilsRequest.requestByGet(ManageUserAddrActivity.this, USER_DELIVERY_ADDR_URL, mCallback2, 0, null, false, true);
	}

	
	class DeliveryAddrCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("管理收货地址->"+responseInfo.result);
			Gson gson = new Gson();
			if(responseInfo.result != null){
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					// A reply whose code is not SUCCESS sends no message. A reply missing code or
					// data throws JSONException, which is only printed. In both cases the screen
					// keeps its current state.
					if(codeObject.getString("code").equals("SUCCESS")){
						mAddrBean = gson.fromJson(responseInfo.result, DeliveryAddrBean.class);
						Message msg = mHandler.obtainMessage();
						// Emptiness is judged on the raw JSON array rather than the Gson bean; an
						// empty array shows the empty-address layout instead of the list.
						JSONArray dataArray = codeObject.getJSONArray("data");
						if(dataArray.length() != 0){
							msg.what = HAS_ADDRESS;
							msg.obj = mAddrBean.getData();
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendEmptyMessage(HAS_NO_ADDRESS);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// A failure only shows the message text; no handler message is sent, so the views stay
			// unchanged.
			MyConfig.showMsg(ManageUserAddrActivity.this, msg);
		}

		@Override
		public void back(String data, int url) {
			
		}
	}
	class UpdateAddrCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("更新管理收货地址->"+responseInfo.result);
			Gson gson = new Gson();
			if(responseInfo.result != null){
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					// Same parsing as DeliveryAddrCallback, but a non-empty list is posted as
					// UPDATE_ADDRESS so the handler also restores the scroll position.
					if(codeObject.getString("code").equals("SUCCESS")){
						mAddrBean = gson.fromJson(responseInfo.result, DeliveryAddrBean.class);
						Message msg = mHandler.obtainMessage();
						JSONArray dataArray = codeObject.getJSONArray("data");
						if(dataArray.length() != 0){
							msg.what = UPDATE_ADDRESS;
							msg.obj = mAddrBean.getData();
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendEmptyMessage(HAS_NO_ADDRESS);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			MyConfig.showMsg(ManageUserAddrActivity.this, msg);
		}

		@Override
		public void back(String data, int url) {
			
		}
	}
	@Override
	@OnClick({R.id.back,R.id.id_add_delivery_btn})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.id_add_delivery_btn:
			// Example: if the last load returned 10 addresses, the tap shows the limit message and
			// no screen opens.
			if(mAddrCount >= 10){
				MyConfig.showMsg(this,"最多保存10条收货地址");
				return;
			}
			Intent intent = new Intent(this, EditOrModifyAddrActivity.class);
			// Every address extra is sent empty with status "0", and from_where forwards this
			// screen's own origin marker.
			intent.putExtra("from", 0);
			intent.putExtra("addr_name", "");
			intent.putExtra("addr_phone", "");
			intent.putExtra("addr_postcode", "");
			intent.putExtra("addr_details", "");
			intent.putExtra("addr_province", "");
			intent.putExtra("addr_city", "");
			intent.putExtra("addr_area", "");
			intent.putExtra("addr_status", "0");
			intent.putExtra("from_where", mFromWhere);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Handed to each new ManageAddrAdapter; it does not touch mDataList itself, it only remembers
	 * the row and refetches the whole list from the server.
	 */
	private DeleteItemListener mDeleteListener = new DeleteItemListener() {
		
		@Override
		public void deleteAddr(int position) {
			mDeletePos = position;
			updateData();
			
		}
	};
	
	public interface DeleteItemListener{
		public void deleteAddr(int position);
	} 
	
	/**
	 * Created on the main thread, so handleMessage runs there and may change views whatever thread
	 * the callbacks post from.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case HAS_ADDRESS:
				mListView.setVisibility(View.VISIBLE);
				mNullAddrLayout.setVisibility(View.GONE);
				// The unchecked cast relies on msg.obj being mAddrBean.getData(), as both
				// callbacks set it.
				mDataList = (List<DeliveryAddrBean.Data>) msg.obj;
				mAddrCount = mDataList.size();
				mAdapter = new ManageAddrAdapter(ManageUserAddrActivity.this, mDeleteListener, mDataList);
				mListView.setAdapter(mAdapter);
				break;
			case HAS_NO_ADDRESS:
				mListView.setVisibility(View.GONE);
				mNullAddrLayout.setVisibility(View.VISIBLE);
				break;
			case UPDATE_ADDRESS:
				mListView.setVisibility(View.VISIBLE);
				mNullAddrLayout.setVisibility(View.GONE);
				mDataList = (List<DeliveryAddrBean.Data>) msg.obj;
				mAddrCount = mDataList.size();
				mAdapter = new ManageAddrAdapter(ManageUserAddrActivity.this, mDeleteListener, mDataList);
				mListView.setAdapter(mAdapter);
				// Scrolls to the row index saved by deleteAddr before the refetch.
				mDataListView.setSelection(mDeletePos);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
		
	};
}
