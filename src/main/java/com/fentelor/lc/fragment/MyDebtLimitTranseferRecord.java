/*
 * Shows a paged list of the user's transfer records, loaded over HTTP and refreshed by pulling the
 * list down or up. A request callback parses the JSON reply and uses Gson to turn it into a
 * DebtTransferRecordBen. It then posts a Message with a numeric code to mHandler, which updates
 * the views and calls setData or flushData. Those calls fill recordList, which the adapter reads
 * directly. The fields page, timeRange and isLoading are shared by the request starters, the
 * callback and the handler, so page 1 must be loaded before any further page is appended. A second
 * request path, flushPositionData with flushCallBack, fetches one page from another endpoint into
 * recordList2.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.DebtTransferRecordBen;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.MyDebtLimitActivity;
import com.fentelor.lc.activity.TransferDebtActivity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转让记录列表
 */
@SuppressLint("ValidFragment")
public class MyDebtLimitTranseferRecord extends Fragment{	
	/**
	 * Both injected views are null until ViewUtils.inject runs in onCreateView.
	 */
	@ViewInject(R.id.listView1)
	private PullToRefreshListView DebtTransferAbleBenList;
	public View mView;
	/**
	 * Next page to request: reset to 1 by getData, RefreshData and pull-down, and advanced by
	 * callback after each non-empty successful page. For example, the first load sends page 1 and
	 * leaves it at 2, so the next pull-up asks for page 2.
	 */
	public int page = 1;
	/**
	 * When true, setData replaces the rows of the existing adapter instead of building a new one;
	 * the handler clears it on codes 3, 4 and 6.
	 */
	public boolean isLoading = false;//本地来判断是否listview正在刷新
	private MyDebtLimitActivity mActivity;
	/**
	 * Rows backing the adapter: replaced by setData, extended by flushData.
	 */
	public List<DebtTransferRecordBen.data> recordList;
	/**
	 * Filled by handler code 666 with the page fetched by flushPositionData.
	 */
	public List<DebtTransferRecordBen.data> recordList2;
	public DebtTransferAbleBenListAdapter mDebtTransferAbleBenAdapter;
	/**
	 * Set in onCreateView, so getInstance returns the fragment whose view was created last, or
	 * null before any.
	 */
	public static MyDebtLimitTranseferRecord investAllFragment;
	public static MyDebtLimitTranseferRecord getInstance(){
		return investAllFragment;
	}
	@ViewInject(R.id.novalue_layout)
	private RelativeLayout nullDataView;
	/**
	 * Sent as a request parameter only by flushPositionData.
	 */
	public String productType = "0";
	public View mFootView;
	/**
	 * Range of the last page-1 request; pull-up sends it again so later pages come from the same
	 * range.
	 */
	public String timeRange;
	/**
	 * Records the page last requested by flushPositionData.
	 */
	public int flushPage;
	/**
	 * The context given here, not the attached activity, is used for requests, inflation and
	 * intents. A re-created fragment gets none and takes the attached activity.
	 */
	public MyDebtLimitTranseferRecord(String productType, Context context){
		super();
		this.productType = productType;
		this.context = context;
	}

	public MyDebtLimitTranseferRecord() {
		this(null, null);
	}

	/**
	 * When nonzero, getRequestData marks its load as a refresh and then sets it back to 0.
	 */
	public int changeInvestShowFlag = 0;
	public Context context;

	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.my_debt_base_layout, null);
		// Must run before initView, which uses the injected list view.
		ViewUtils.inject(this, mView);
		investAllFragment = this;
		initView();	
		return mView;
	}

	//刷新对应时间段的数据
	public void RefreshData(int status){
		isLoading = true;
		page = 1;
		timeRange = "" + status;
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("timeRange", ""+status);
		Log.i("status == "+status);
		AnsynHttpUtilsRequest.requestByGet(context, "/self/transfereds.lahtml", callback, -254, params, false, true);	
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a MyDebtLimitActivity, or this cast throws ClassCastException.
		mActivity = ((MyDebtLimitActivity)activity);
		if (context == null) {
			context = activity;
		}
	}
	
	public void initView(){		
		// Inflated once here; handler code 5 adds it as the end-of-list footer.
		mFootView = LayoutInflater.from(context).inflate(R.layout.footer_earns_detail_layout, null);
		DebtTransferAbleBenList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page =1;
				//下拉刷新
				if(isLoading == false){
					isLoading = true;
					timeRange = "0";
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", ""+page);
					params.put("timeRange", "0");
					AnsynHttpUtilsRequest.requestByGet(context, "/self/transfereds.lahtml", callback, -254, params, false, false);
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Sends the page value the callback already moved past the last loaded page, with
				// the current timeRange.
				if(isLoading == false){	
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", ""+page);
					params.put("timeRange", timeRange);
					AnsynHttpUtilsRequest.requestByGet(context, "/self/transfereds.lahtml", callback, -254, params, false, false);
				}
			}
		});
		// BOTH enables pull-down and pull-up; the proxy for (false, true) sets the bottom labels,
		// and (true, false) sets the top ones.
		DebtTransferAbleBenList.setMode(PullToRefreshBase.Mode.BOTH);
		DebtTransferAbleBenList.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));
		DebtTransferAbleBenList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));
		DebtTransferAbleBenList.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));
		DebtTransferAbleBenList.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));
		DebtTransferAbleBenList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));
		DebtTransferAbleBenList.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));
		lv = DebtTransferAbleBenList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
	}

	/**
	 * With no flag set this is a plain getData, so setData builds a new adapter unless isLoading
	 * is already true.
	 */
	public void getRequestData() {
		if(changeInvestShowFlag!=0){
			isLoading = true;
			getData();
			changeInvestShowFlag = 0;
		}else{
			getData();
		}
	}

	private boolean needFlush = false;
	private int position = 0;
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads page 1 with range "0".
		getData();
		if(needFlush){
			// Assumes 10 rows per page: position 23 gives 23 / 10 + 1 = 3, and position 0 gives
			// page 1.
			int page = position / 10 + 1;
			flushPositionData(page);
			needFlush = false;
		}
	}
	
	public void flushPositionData(int page){
		if(page < 1){
			page = 1;
		}
		flushPage = page;
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", ""+page);
		params.put("productType", productType);
		params.put("statusType", "0");
		AnsynHttpUtilsRequest.requestByGet(context, "/self/transferables.lahtml", flushCallBack, -256, params, false, false);
	}
	/**
	 * Parses like callback, but never changes page and posts code 666 with the parsed records; its
	 * onFailure ignores errors.
	 */
	public ObserverCallBack2 flushCallBack = new ObserverCallBack2() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			try {
				if(responseInfo.result != null){
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					if(json.getString("code").equals("SUCCESS")){
						JSONArray jsons = json.getJSONArray("data");
						if(jsons != null && jsons.length()>0){
							Gson gson = new Gson();
							DebtTransferRecordBen recordList = new DebtTransferRecordBen();
							recordList = gson.fromJson(responseInfo.result, DebtTransferRecordBen.class);
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", recordList);
							msg.what = 666;
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}else{
							// Reads the main list's page, not flushPage, to choose between the
							// no-data and end-of-list codes.
							if(page ==1){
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
		}
		
		@Override
		public void back(String data, int url) {			
		}
	};

	/**
	 * Resets both page and range to their first values before requesting.
	 */
	public void getData() {
		Log.i("request data");
		Map<String, String> params = new HashMap<String, String>();
		page = 1;
		timeRange = "0";
		params.put("page", ""+page);
		params.put("timeRange", "0");
		AnsynHttpUtilsRequest.requestByGet(context, "/self/transfereds.lahtml", callback, -254, params, false, true);
	}

	/**
	 * Codes: 1 = first page, 2 = later page, 3 = no data, 4 = request failed, 5 = no more pages, 6
	 * = null reply body, 666 = page from flushPositionData.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1://初始化数据 
				//隐藏空视图
				if (DebtTransferAbleBenList != null && nullDataView != null){
					DebtTransferAbleBenList.setVisibility(View.VISIBLE);
					nullDataView.setVisibility(View.INVISIBLE);
				}
				DebtTransferRecordBen records = new DebtTransferRecordBen();
				records = msg.getData().getParcelable("record");
				setData(records);
				break;
			case 2://刷新数据
				DebtTransferRecordBen record = new DebtTransferRecordBen();
				record = msg.getData().getParcelable("record");
				flushData(record);
				break;
			case 3://没有数据
				Log.i("case 3...");
				isLoading = false;
				if (DebtTransferAbleBenList != null && nullDataView != null){
					DebtTransferAbleBenList.setVisibility(View.INVISIBLE);
					nullDataView.setVisibility(View.VISIBLE);
					DebtTransferAbleBenList.onRefreshComplete();
				}
				break;
			case 4://请求失败
				isLoading = false;
				DebtTransferAbleBenList.onRefreshComplete();
				break;
			case 5:	//底部
				// The footer is added only while exactly one footer is present, so repeated
				// pull-ups at the end add it once.
				if(lv.getFooterViewsCount() == 1){
					lv.addFooterView(mFootView);
				}
				DebtTransferAbleBenList.onRefreshComplete();
				break;
			case 6://服务器返回值为空
				isLoading = false;
				DebtTransferAbleBenList.onRefreshComplete();
				break;
			case 666://刷新数据
				DebtTransferRecordBen flushRecord = new DebtTransferRecordBen();
				flushRecord = msg.getData().getParcelable("record");
				recordList2 =  flushRecord.getData();
				break;
			}
		};
	};
	
	public ListView lv;
	/**
	 * Handles every request to the transfer-record endpoint and turns the reply into a handler
	 * code.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			try {
				Log.i("可转列表::"+responseInfo.result);
				if(responseInfo.result != null){
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					if(json.getString("code").equals("SUCCESS")){
						// If "code" or "data" is missing or "data" is not an array, a
						// JSONException is logged and no message is posted.
						JSONArray jsons = json.getJSONArray("data");
						if(jsons != null && jsons.length()>0){
							Gson gson = new Gson();
							DebtTransferRecordBen recordList = new DebtTransferRecordBen();
							recordList = gson.fromJson(responseInfo.result, DebtTransferRecordBen.class);
							// The code is chosen before page is advanced, so page 1 yields code 1
							// and any later page yields code 2.
							if(page ==1){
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
							if(page ==1){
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
		
		// Only an HTTP 500 switches to the empty view; every other failure is handled as a failed
		// request, which ends the refresh.
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Log.i("error == "+msg);
			if(error.getExceptionCode() == 500){
				mHandler.sendEmptyMessage(3);
			} else {
				mHandler.sendEmptyMessage(4);
			}
		}
		
		@Override
		public void back(String data, int url) {			
		}
	};

	/**
	 * A null argument is ignored.
	 */
	public void setData(DebtTransferRecordBen records) {
		if (records != null) {
			// When isLoading is set, the response replaces the current rows and the existing
			// adapter is notified, or created if no earlier load made one. Otherwise the adapter is
			// created and attached for the first time.
			if (isLoading) {
				DebtTransferAbleBenList.onRefreshComplete();
				isLoading = false;
				if (recordList != null) {
					recordList.clear();
				}
				recordList = records.getData();
				if (mDebtTransferAbleBenAdapter == null) {
					mDebtTransferAbleBenAdapter = new DebtTransferAbleBenListAdapter(context);
					DebtTransferAbleBenList.setAdapter(mDebtTransferAbleBenAdapter);
				} else {
					mDebtTransferAbleBenAdapter.notifyDataSetChanged();
				}
			} else {
				recordList = records.getData();
				mDebtTransferAbleBenAdapter = new DebtTransferAbleBenListAdapter(context);
				DebtTransferAbleBenList.setAdapter(mDebtTransferAbleBenAdapter);
			}
		}
	}
	/**
	 * Appends to the rows and adapter that setData created, so a page-1 load must have run first.
	 */
	public void flushData(DebtTransferRecordBen record) {
		if (record != null) {		
			recordList.addAll(record.getData()); 
			mDebtTransferAbleBenAdapter.notifyDataSetChanged();
			DebtTransferAbleBenList.onRefreshComplete();
		}
	}

	/**
	 * Created anew in each getView, so a recycled row's buttons act on the position it currently
	 * shows.
	 */
	public class MyListener implements View.OnClickListener {
		int position;
		Intent intent;
		public MyListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()){
			case R.id.check_assets:
				Intent proIntent = new Intent(MyDebtLimitTranseferRecord.this.context, WebViewActivity.class);
				proIntent.putExtra("title", "转让协议");
				// Opens a web page titled with the agreement text, passing the row's transferId
				// and orderNo as query parameters.
				proIntent.putExtra("url", "https://m.lender.example/self/agreement-transferapply.ljhtml?fromMode=a" + "&transferId=" +recordList.get(position).getTransferId() + "&orderNo=" + recordList.get(position).getOrderNo());
				startActivity(proIntent);
				break;
			case R.id.check_detail:
				Intent intent = new Intent(MyDebtLimitTranseferRecord.this.context, TransferDebtActivity.class);
				// The detail screen receives the row's order number under the key "t_id".
				intent.putExtra("t_id",recordList.get(position).getOrderNo());
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Reads the outer recordList on each call, so changes to it appear after notifyDataSetChanged;
	 * getItem and getItemId return fixed values.
	 */
	public class DebtTransferAbleBenListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		public DebtTransferAbleBenListAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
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
			MyListener myListener;
			// Only a newly inflated row runs findViewById; recycled rows reuse the holder stored
			// with setTag.
			if (contentView == null) {
				contentView = mLayoutInflater.inflate(R.layout.userinfo_transfers_item_layout,null);
				mHolder = new ViewHolder();
				myListener = new MyListener(arg0);
				mHolder.title = (TextView) contentView.findViewById(R.id.item_title);
				mHolder.status = (TextView) contentView.findViewById(R.id.item_type);
				mHolder.bill_create_time_value = (TextView)contentView.findViewById(R.id.bill_create_time_value);
				mHolder.bill_award_percent = (TextView)contentView.findViewById(R.id.bill_award_percent);
				mHolder.bill_award_percent_value = (TextView)contentView.findViewById(R.id.bill_award_percent_value);
				mHolder.bill_qixi = (TextView)contentView.findViewById(R.id.bill_qixi);
				mHolder.bill_qixi_value = (TextView)contentView.findViewById(R.id.bill_qixi_value);
				mHolder.check_assets = (Button)contentView.findViewById(R.id.check_assets);
				mHolder.check_detail = (Button)contentView.findViewById(R.id.check_detail);
				mHolder.debt_value = (TextView)contentView.findViewById(R.id.debt_value);
				contentView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) contentView.getTag();
				myListener = new MyListener(arg0);
			}
			mHolder.title.setText(recordList.get(arg0).getProductName());
			mHolder.status.setText(recordList.get(arg0).getStatusName());
			// Rows whose status name contains 结束 get moreblack_color for their status text.
			if(recordList.get(arg0).getStatusName().contains("结束")){
				mHolder.status.setTextColor(getActivity().getResources().getColor(R.color.moreblack_color));
			}
			mHolder.bill_qixi_value.setText(recordList.get(arg0).getOrderTimeStr());
			// Both amounts are shown with a ￥ prefix in front of the raw value.
			mHolder.bill_award_percent_value.setText("￥"+recordList.get(arg0).getTransferedAmount());
			mHolder.bill_create_time_value.setText("￥"+recordList.get(arg0).getRemainderAmount());
			mHolder.check_assets.setOnClickListener(myListener);
			mHolder.check_detail.setOnClickListener(myListener);
			return contentView;
		}
	}

	/**
	 * Per-row cache of child views, stored on the row with setTag; getView fills only some of
	 * these fields.
	 */
	public class ViewHolder {
		public TextView title;
		public TextView status;
		public TextView bill_total;
		public TextView bill_total_value;
		public TextView bill_qixi;
		public TextView bill_qixi_value;
		public TextView bill_award_percent;
		public TextView bill_award_percent_value;
		public TextView bill_create_time_value;
		public Button bill_callback;
		public Button bill_change_invest;
		public TextView bill_daoqi;
		public TextView bill_daoqi_value;
		public TextView invest_amount;
		public TextView invest_amount_value;
		public TextView bill_daoqi_;
		public TextView bill_daoqi_value_;
		public TextView debtTv;
		public TextView bill_no_value;
		public TextView bill_no_name;
		public TextView bill_yuji;
		public TextView bill_yuji_value;
		public TextView yuji_daozhangri;
		public TextView yuji_daozhangri_;
		public TextView bill_kaifang;
		public TextView bill_kaifang_value;
		public Button check_protocal;
		public Button check_assets;
		public Button check_detail;
		public ImageView iconQuan;
		public TextView debt_value;
	}
}
