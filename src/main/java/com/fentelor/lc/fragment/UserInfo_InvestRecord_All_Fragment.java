/*
 * Shows one product type's investment records in a pull-to-refresh list, one page per request.
 * Each request goes to the same endpoint. Its reply comes back through `callback`, which parses
 * the JSON, picks a message code and posts it to `mHandler`. The handler then shows the list or
 * the empty view, replaces or extends `recordList`, or ends the refresh. `page`, `isLoading` and
 * `recordList` are shared by the pull listeners, the callback and the handler, and the adapter
 * reads `recordList` directly.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.InvestRecord;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_Invest_Record_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class UserInfo_InvestRecord_All_Fragment extends Fragment {
	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList;
	/**
	 * The adapter reads this field on each call, so assigning a new list here is seen at the next
	 * `notifyDataSetChanged` or `setAdapter`.
	 */
	public List<InvestRecord.data> recordList;
	/**
	 * Next page to request: reset to 1 on start and on pull-down, and incremented only after a
	 * non-empty page arrives.
	 */
	public int page = 1;
	public int productType ;
	private UserInfo_Invest_Record_Activity mActivity;
	public InvestRecordListAdapter mInvestRecordAdapter;
	@ViewInject(R.id.novalue_layout)
	private RelativeLayout nullDataView;
	private View mView;
	/**
	 * Set to true only by pull-down; cleared by the handler for every code but 1, and by `setData`
	 * for code 1.
	 */
	public boolean isLoading = false;
	public UserInfo_InvestRecord_All_Fragment() {
	}

	/**
	 * This constructor sets productType; a re-created fragment reads it back from its saved state.
	 */
	public UserInfo_InvestRecord_All_Fragment (int type){
		this.productType = type;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("productType", productType);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A re-created fragment is built with the no-argument constructor, so the type comes from
		// the saved bundle; the current value is the fallback.
		if (savedInstanceState != null) {
			productType = savedInstanceState.getInt("productType", productType);
		}
		mView = inflater.inflate(R.layout.fragment_user_info__invest__record_, null);
		ViewUtils.inject(this, mView);
		return mView;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a `UserInfo_Invest_Record_Activity`, or this cast throws
		// `ClassCastException`.
		mActivity = (UserInfo_Invest_Record_Activity)activity;
	}


	@Override
	public void onStart() {
		super.onStart();
		// Each start resets paging, rebuilds an empty `recordList`, reinstalls the listeners and
		// loads again, so returning to the fragment shows the first page afresh.
		page = 1;
		initView();
		getData();

	}

	/**
	 * Initial load from `onStart`, sent without a page parameter; `page` is 1 here, so a non-empty
	 * reply is posted as code 1.
	 */
	public void getData(){
		Map<String,String> params = new HashMap<String,String>();
		Log.i("type=="+UserInfo_Invest_Record_Activity.ProduceType);
		params.put("productType", ""+productType);
		params.put("statusType", "0");
		AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/investment-record.lahtml", callback, -254, params, false,true);
	}
	
	/**
	 * Codes posted to `mHandler`: 1 is a non-empty first page, 2 a non-empty later page, 3 an
	 * empty first page, 5 an empty later page, 4 a reply whose code is not SUCCESS, and 6 a null
	 * body.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void back(String data,int url) {
			try {
				if(data != null){
					// The exact body "500" posts code 3, which shows the empty view.
					if(data.equals("500")){
						mHandler.sendEmptyMessage(3);
					}
					JSONObject json = new JSONObject(data);
					Message msg = new Message();
					if(json.getString("code").equals("SUCCESS")){
						JSONArray jsons = json.getJSONArray("data");
						if(jsons != null&&jsons.length()>0){
							Gson gson = new Gson();
							InvestRecord recordList = new InvestRecord();
							recordList = gson.fromJson(data, InvestRecord.class);
							// `page` is read before it is incremented. With `page` at 1, a
							// non-empty reply posts code 1 and leaves `page` at 2, so the next
							// pull-up asks for page 2.
							if(page == 1){
								msg.what = 1;
							}else{
								msg.what = 2;
							}
							page++;
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", recordList);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}else{
							// An empty later page leaves `page` unchanged. After pages 1 and 2
							// load, `page` is 3, and pull-up asks for 3 again until it returns
							// data.
							if(page == 1){
								msg.what = 3;
								mHandler.sendMessage(msg);
							}else{
								msg.what = 5;
								mHandler.sendMessage(msg);
							}
						}
					}else{
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				}else{
					mHandler.sendEmptyMessage(6);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			try {
				if(responseInfo.result != null){
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					if(json.getString("code").equals("SUCCESS")){
						JSONArray jsons = json.getJSONArray("data");
						if(jsons != null&&jsons.length()>0){
							Gson gson = new Gson();
							InvestRecord recordList = new InvestRecord();
							recordList = gson.fromJson(responseInfo.result, InvestRecord.class);
							if(page == 1){
								msg.what = 1;
							}else{
								msg.what = 2;
							}
							page++;
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", recordList);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}else{
							if(page == 1){
								msg.what = 3;
								mHandler.sendMessage(msg);
							}else{
								msg.what = 5;
								mHandler.sendMessage(msg);
							}
						}
					}else{
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				}else{
					mHandler.sendEmptyMessage(6);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Code 500 shows the empty view. Other failures only end the refresh (code 4).
			if(error.getExceptionCode() == 500){
				mHandler.sendEmptyMessage(3);
			}else{
				mHandler.sendEmptyMessage(4);
			}

		}
	};
	/**
	 * Created without a Looper, this handler uses the looper of the thread that builds the
	 * fragment. View changes in the callbacks go through it.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Code 1 is left out here because `setData` must still see `isLoading` to tell a
			// pull-down refresh from the first load.
			if(msg.what != 1){
				isLoading = false;
			}
			// Code 4 only ends the refresh, like 5.
			switch (msg.what) {
			case 1:
				if(investRecordList != null&&nullDataView != null){
					investRecordList.setVisibility(View.VISIBLE);
					nullDataView.setVisibility(View.INVISIBLE);
				}
				InvestRecord records = new InvestRecord();
				records = msg.getData().getParcelable("record");
				setData(records);
				break;
			case 2:
				InvestRecord record = new InvestRecord();
				record = msg.getData().getParcelable("record");
				flushData(record);
				break;
			case 3:
				if(investRecordList != null&&nullDataView != null){
					investRecordList.setVisibility(View.INVISIBLE);
					nullDataView.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
			case 5:
				investRecordList.onRefreshComplete();
				break;
			case 6:
				investRecordList.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Appends a later page to the current list. It relies on `mInvestRecordAdapter` having been
	 * set by an earlier code 1.
	 */
	public void flushData(InvestRecord record){
		if(record != null){
			recordList.addAll(record.getData());
			mInvestRecordAdapter.notifyDataSetChanged();
			investRecordList.onRefreshComplete();
		}

	}

	/**
	 * Replaces the list with a first page. If `isLoading` is true, the page came from a pull-down:
	 * the refresh is ended and the existing adapter is reused if there is one. Otherwise it came
	 * from the initial load, and a new adapter is installed.
	 */
	public void setData(InvestRecord records){
		if(records != null){
			if(isLoading){
				investRecordList.onRefreshComplete();
				isLoading = false;
				// This empties the old list object before the field is pointed at the new page's
				// list.
				recordList.clear();
				recordList = records.getData();
				if(mInvestRecordAdapter == null){
					mInvestRecordAdapter = new InvestRecordListAdapter(mActivity);
					investRecordList.setAdapter(mInvestRecordAdapter);
				}
				mInvestRecordAdapter.notifyDataSetChanged();
			}else{
				recordList = records.getData();
				mInvestRecordAdapter = new InvestRecordListAdapter(mActivity);
				investRecordList.setAdapter(mInvestRecordAdapter);
			}
		}
	}
	/**
	 * Caches an item row's text views in the row's tag, so a recycled row skips `findViewById`.
	 */
	public class ViewHolder{
		public TextView title;
		public TextView status;
		public TextView bill_no_value;
		public TextView bill_total_value;
		public TextView bill_award_percent_value;
		public TextView bill_create_time_value;
	}
	public void initView(){
		// A fresh empty list, so `getCount` returns 0 until a first page arrives.
		recordList = new ArrayList<InvestRecord.data>();
		investRecordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1, even if a request is still pending.
				page = 1;
				if(!isLoading){
					isLoading = true;
					Map<String,String> params = new HashMap<String,String>();
					params.put("page", ""+page);
					params.put("statusType", "0");
					params.put("productType", ""+productType);
					AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/investment-record.lahtml", callback, -254, params, false,false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up checks `isLoading` but does not set it, so only a pending pull-down
				// blocks it.
				if(!isLoading){
					Map<String,String> params = new HashMap<String,String>();
					params.put("page", ""+page);
					params.put("statusType", "0");
					params.put("productType", ""+productType);
					AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/investment-record.lahtml", callback, -254, params, false,false);
				}
			}
		});
		// `BOTH` enables pull-down (refresh from page 1) and pull-up (next page). The label calls
		// below set text for the footer with `(false, true)` and the header with `(true, false)`.
		investRecordList.setMode(PullToRefreshBase.Mode.BOTH);
		investRecordList.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));
		investRecordList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));
		investRecordList.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));
		investRecordList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));
	}
	public class InvestRecordListAdapter extends BaseAdapter{

		private LayoutInflater mLayoutInflater;

		public InvestRecordListAdapter(Context context){
			mLayoutInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Reads the fragment's current `recordList`, not a copy held by the adapter.
			return recordList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View contentView, ViewGroup arg2) {

			ViewHolder mHolder;

			// A null `contentView` means no row to recycle: inflate one and cache its views.
			// Otherwise reuse the holder stored in its tag.
			if(contentView == null){
				contentView = mLayoutInflater.inflate(R.layout.userinfo_invest_record_item_layout, null);
				mHolder = new ViewHolder();
				mHolder.title = (TextView) contentView.findViewById(R.id.item_title);
				mHolder.status = (TextView) contentView.findViewById(R.id.item_type);
				mHolder.bill_create_time_value = (TextView) contentView.findViewById(R.id.bill_create_time_value);
				mHolder.bill_no_value = (TextView) contentView.findViewById(R.id.bill_no_value);
				mHolder.bill_award_percent_value = (TextView) contentView.findViewById(R.id.bill_award_percent_value);
				mHolder.bill_total_value = (TextView) contentView.findViewById(R.id.bill_total_value);
				contentView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) contentView.getTag();
			}
			mHolder.title.setText(recordList.get(arg0).getproductName());
			mHolder.status.setText(recordList.get(arg0).getStatus());
			mHolder.bill_no_value.setText(recordList.get(arg0).getOrderNo());
			mHolder.bill_total_value.setText(recordList.get(arg0).getFormattedEarningsMoney());
			// The yield is shown with a percent sign appended to the formatted value.
			mHolder.bill_award_percent_value.setText(recordList.get(arg0).getFormattedAnnualizedYield()+"%");
			mHolder.bill_create_time_value.setText(recordList.get(arg0).getFormattedCreateTime());
			return contentView;
		}
	}
}
