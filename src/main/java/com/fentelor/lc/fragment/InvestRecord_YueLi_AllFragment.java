/*
 * Shows a user's investment records in a pull-to-refresh list, fetched with a GET to the
 * investment-record endpoint using productType 5 and statusType 0. onResume and the two pull
 * gestures send the request, and the shared callback sorts the reply into numbered messages for
 * mHandler. The handler then replaces the rows (setData), appends a page (flushData) or shows the
 * empty view. page, isLoading, recordList and changeInvestShowFlag are shared by all of these. The
 * flag is raised before the redeem or change-invest screen opens, so the reload on return refills
 * the existing adapter.
 */
package com.fentelor.lc.fragment;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.InvestRecord;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ChangeInvestActivity;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.activity.Redeem_Ylb_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.activity.Ylb_Product_Detail_Activity;
import com.fentelor.lc.home.MainActivity;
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
 * The fragment is also the list's item-click listener; recordList is the one data source read by
 * the adapter, the button listeners and onItemClick.
 */
public class InvestRecord_YueLi_AllFragment extends Fragment implements AdapterView.OnItemClickListener{

	
	public View mView;
	/**
	 * Next page number to request. getData and pull-down reset it to 1, and each successful reply
	 * with a non-empty data array increments it. For example, getData loads the first page and
	 * leaves page at 2, so the next pull-up sends page=2.
	 */
	public int page = 1;
	/**
	 * Blocks a new pull request while one is in flight. If it is true when setData runs, setData
	 * refills the existing adapter instead of building a new one. Pull-down and a resume after
	 * redeem or change-invest set it; setData and handler cases 3 and 4 clear it.
	 */
	public boolean isLoading = false;
	public String productType = "0";
	
	/**
	 * Set to 1 just before the redeem or change-invest activity starts from a row button; onResume
	 * reads it and then puts it back to 0.
	 */
	public int changeInvestShowFlag = 0;
	
	/**
	 * Filled by ViewUtils.inject in onCreateView, like nullDataView below, so both are null before
	 * that call.
	 */
	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList;
	public ListView lv;
	public InvestRecordListAdapter mInvestRecordAdapter;

	
	@ViewInject(R.id.novalue_layout)
	private RelativeLayout nullDataView;

	
	/**
	 * Rows shown by the adapter, whose getCount and getView read this field directly. Assigning a
	 * new list here and notifying the adapter is therefore enough to change what is shown. It
	 * stays null until the first page arrives.
	 */
	public List<InvestRecord.data> recordList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.investrecord_all_all, null);
		// Must run before initView, which dereferences the injected views.
		ViewUtils.inject(this, mView);
		initView();
		return mView;
	}
	
	public void initView(){
		investRecordList.setOnItemClickListener(this);
		investRecordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from page 1. Setting isLoading makes the reply take
				// setData's branch that refills the existing adapter.
				page = 1;
				if (isLoading == false) {
					isLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					params.put("productType", "5");
					params.put("statusType", "0");
					params.put("page", page + "");
					// Same request as getData but with an explicit page parameter; because page is
					// 1, the callback turns a non-empty reply into message 1.
					AnsynHttpUtilsRequest.requestByGet(getActivity(),"/self/investment-record.lahtml", callback, -254,params, false, false);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the current page, which is already past the last page received,
				// so a non-empty reply arrives with page above 1 and is appended through message
				// 2.
				if (isLoading == false) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("productType", "5");
					params.put("statusType", "0");
					params.put("page", page + "");
					AnsynHttpUtilsRequest.requestByGet(getActivity(),"/self/investment-record.lahtml", callback, -254,params, false, false);
				}
			}
		});
		// BOTH enables the header for pull-down and the footer for pull-up.
		investRecordList.setMode(PullToRefreshBase.Mode.BOTH);
		// getLoadingLayoutProxy(false, true) addresses only the footer labels; the (true, false)
		// calls below address only the header.
		investRecordList.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));
		investRecordList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));
		investRecordList.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));
		investRecordList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));
		lv = investRecordList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(changeInvestShowFlag!=0){//返回自转出/转投页面后重新加载
			// Setting isLoading before the reload makes setData reuse the adapter already
			// attached. The flag is then cleared so that a later resume takes the plain path.
			isLoading = true;
			getData();
			changeInvestShowFlag = 0;
		}else{
			// On a plain resume, the last reply has normally left isLoading false, so setData
			// builds and attaches a new adapter.
			getData();
		}
	}
	
	
	public void getData(){
		// Reloads from the start: page goes to 1, no page parameter is sent, and the reply is
		// treated as the first page.
		page = 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("productType", "5");
		params.put("statusType", "0");
		AnsynHttpUtilsRequest.requestByGet(getActivity(),"/self/investment-record.lahtml", callback, -254,params,false, true);
	}
	
	/**
	 * Shared by all three request paths. Replies become messages for mHandler: 1 for a first page
	 * with data, 2 for a later page with data, 3 for an empty first page and 5 for an empty later
	 * page. A code other than SUCCESS gives 4, and a null body gives 6.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int code) {
			com.fentelor.lc.util.Log.i(""+responseInfo.result);
			try {
				if(responseInfo.result!=null){
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					// getString throws JSONException when code is missing; that case, like a body
					// that is not JSON, is caught below and only printed, and no message is sent.
					if(json.getString("code").equals("SUCCESS")){
						JSONArray  jsons = json.getJSONArray("data");
						if(jsons!=null && jsons.length()>0){
							Gson gson = new Gson();
							InvestRecord records = new InvestRecord();
							// The whole body is parsed a second time, with Gson into InvestRecord;
							// the JSONArray above only tests that data is non-empty.
							records = gson.fromJson(responseInfo.result, InvestRecord.class);
							// page is read before the increment below, so the first page gives 1
							// and any later page gives 2.
							if(page==1){
								msg.what = 1;
							}else{
								msg.what = 2;
							}
							page++;
							Bundle bundle = new Bundle();//传入Bundle对象
							// Crosses to the handler as a Parcelable inside a Bundle, so
							// InvestRecord has to be Parcelable.
							bundle.putParcelable("record", records);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}else{
							// An empty array on the first page means there are no records at all;
							// on a later page it only marks the end, so the list is kept.
							if(page==1){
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
		public void onFailure(HttpException error, String msg, int code) {
			// A 500 shows the empty-data view. Other failures only end the refresh and keep the
			// list as it is.
			if(error.getExceptionCode()==500){
				mHandler.sendEmptyMessage(3);//服务器繁忙
			}else{
				mHandler.sendEmptyMessage(4);
			}
		}

		@Override
		public void back(String data, int code) {
			
		}
	};
	
	/**
	 * Built without a Looper argument, so it runs on the looper of the thread that creates the
	 * fragment; all view changes after a reply happen here.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://首次加载数据并设置数据
				if(investRecordList!=null && nullDataView!=null ){
					investRecordList.setVisibility(View.VISIBLE);
					nullDataView.setVisibility(View.INVISIBLE);
				}
				InvestRecord records = new InvestRecord();
				records = (InvestRecord) msg.getData().getParcelable("record");//注：一定要对应存入的数据类型
				setData(records);
				break;
			case 2://加载更多数据
				InvestRecord record = new InvestRecord();
				record = (InvestRecord) msg.getData().getParcelable("record");//注：一定要对应存入的数据类型
				// Appends to rows that an earlier message 1 placed in recordList and the adapter.
				flushData(record);
				break;
			case 3://无数据或服务器错误
				if(investRecordList!=null && nullDataView!=null ){
					investRecordList.setVisibility(View.INVISIBLE);
					nullDataView.setVisibility(View.VISIBLE);
					investRecordList.onRefreshComplete();
				}
				isLoading = false;
				break;
			case 4://返回结果不成功
				// A reply whose code is not SUCCESS ends the refresh and leaves the list as it is.
				if(investRecordList!=null){
					investRecordList.onRefreshComplete();
				}
				isLoading = false;
				break;
			case 5://没有更多数据，结束刷新
				// Messages 5 and 6 only stop the refresh indicator; isLoading and the rows stay as
				// they are.
				investRecordList.onRefreshComplete();
				break;
			case 6://返回结果为空
				investRecordList.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	
	//首次刷新并设置数据
	public void setData(InvestRecord records) {
		// A null record changes nothing, not even the refresh indicator.
		if(records!=null ){
		// A true isLoading with an existing adapter means the list contents are replaced and the
		// same adapter is notified. Otherwise no adapter exists yet, so one is built and
		// attached to the list.
		if(isLoading==true && mInvestRecordAdapter!=null && recordList!=null){
			investRecordList.onRefreshComplete();
			isLoading = false;
			// The old list is emptied, then the field points at the new page's list; because the
			// adapter reads the field, notifyDataSetChanged shows the new rows.
			recordList.clear();
			recordList = records.getData();
			mInvestRecordAdapter.notifyDataSetChanged();
		}else{
			investRecordList.onRefreshComplete();
			isLoading = false;
			recordList = records.getData();
			// A new adapter is built every time this branch runs and replaces any adapter already
			// attached to the list.
			mInvestRecordAdapter = new InvestRecordListAdapter(getActivity());
			investRecordList.setAdapter(mInvestRecordAdapter);
		}
		}
	}
		
	//加载数据
	public void flushData(InvestRecord record) {
		if(record!=null){
		// Adds the later page's rows after the current ones; recordList and mInvestRecordAdapter
		// come from an earlier setData.
		recordList.addAll(record.getData());
		mInvestRecordAdapter.notifyDataSetChanged();
		investRecordList.onRefreshComplete();
		}
	}
	
	
	/**
	 * Reads the enclosing fragment's recordList on every call and keeps no copy of its own.
	 * getItem and getItemId return fixed values, so callers index recordList themselves, as
	 * onItemClick does.
	 */
	public class InvestRecordListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		public InvestRecordListAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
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
			ViewHolder mHolder = null;
			MyListener myListener = null;
			// Rows are recycled through the view tag. A new MyListener is still made on every
			// call, so clicks report the row's current position, not the position the row was
			// first built for.
			if (contentView == null) {
				contentView = mLayoutInflater.inflate(R.layout.userinfo_invest_record_item_layout,null);
				mHolder = new ViewHolder();
				myListener = new MyListener(arg0);
				
				mHolder.title = (TextView) contentView.findViewById(R.id.item_title);
				mHolder.status = (TextView) contentView.findViewById(R.id.item_type);
				mHolder.bill_create_time_value = (TextView) contentView.findViewById(R.id.bill_create_time_value);
				mHolder.bill_no_name = (TextView) contentView.findViewById(R.id.bill_no_name);
				mHolder.bill_no_value = (TextView) contentView.findViewById(R.id.bill_no_value);
				mHolder.bill_award_percent = (TextView) contentView.findViewById(R.id.bill_award_percent);
				mHolder.bill_award_percent_value = (TextView) contentView.findViewById(R.id.bill_award_percent_value);
				mHolder.bill_total_value = (TextView) contentView.findViewById(R.id.bill_total_value);
				mHolder.bill_daoqi_ = (TextView) contentView.findViewById(R.id.bill_daoqi_);
				mHolder.bill_daoqi_value_ = (TextView) contentView.findViewById(R.id.bill_daoqi_value_);
				mHolder.bill_yuji = (TextView) contentView.findViewById(R.id.bill_yuji);
				mHolder.bill_yuji_value = (TextView) contentView.findViewById(R.id.bill_yuji_value);
				
				mHolder.bill_qixi = (TextView) contentView.findViewById(R.id.bill_qixi);
				mHolder.bill_qixi_value = (TextView) contentView.findViewById(R.id.bill_qixi_value);
				mHolder.bill_daoqi = (TextView) contentView.findViewById(R.id.bill_daoqi);
				mHolder.bill_daoqi_value = (TextView) contentView.findViewById(R.id.bill_daoqi_value);
				mHolder.bill_kaifang = (TextView) contentView.findViewById(R.id.bill_kaifang);
				mHolder.bill_kaifang_value = (TextView) contentView.findViewById(R.id.bill_kaifang_value);
				mHolder.bill_change_invest = (Button) contentView.findViewById(R.id.bill_change_invest);
				mHolder.bill_callback = (Button) contentView.findViewById(R.id.bill_callback);
				contentView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) contentView.getTag();
				myListener = new MyListener(arg0);
			}
			
			// productType must be a decimal integer string, or parseInt throws. Types 1 and 2,
			// type 4 and all other values each get a different set of visible fields. Every branch
			// sets each optional field's visibility because a recycled row may still carry another
			// type's layout.
			int proType = Integer.parseInt(recordList.get(arg0).getProductType());
			// Both buttons start hidden, so only the last branch shows them.
			mHolder.bill_callback.setVisibility(View.GONE);
			mHolder.bill_change_invest.setVisibility(View.GONE);
			if(proType==1|| proType==2){
				mHolder.bill_award_percent_value.setText(recordList.get(arg0).getFormattedAnnualizedYield()+"%");
				mHolder.bill_daoqi_value.setText(recordList.get(arg0).getBillsMaturityDate());
				// Earnings carry no currency sign here, unlike in the last branch.
				mHolder.bill_yuji_value.setText(recordList.get(arg0).getFormattedEarningsMoney());
				mHolder.bill_award_percent.setVisibility(View.VISIBLE);
				mHolder.bill_award_percent_value.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi_value.setVisibility(View.VISIBLE);
				mHolder.bill_yuji.setVisibility(View.VISIBLE);
				mHolder.bill_yuji_value.setVisibility(View.VISIBLE);
				
				mHolder.bill_kaifang.setVisibility(View.GONE);
				mHolder.bill_kaifang_value.setVisibility(View.GONE);
				mHolder.bill_daoqi_.setVisibility(View.GONE);
				mHolder.bill_daoqi_value_.setVisibility(View.GONE);
				mHolder.bill_qixi.setVisibility(View.GONE);
				mHolder.bill_qixi_value.setVisibility(View.GONE);
				
			}else if(proType==4){
				// Type 4 rows show only the common fields that are set after the branches.
				mHolder.bill_kaifang.setVisibility(View.GONE);
				mHolder.bill_kaifang_value.setVisibility(View.GONE);
				mHolder.bill_daoqi_.setVisibility(View.GONE);
				mHolder.bill_daoqi_value_.setVisibility(View.GONE);
				mHolder.bill_qixi.setVisibility(View.GONE);
				mHolder.bill_qixi_value.setVisibility(View.GONE);
				
				mHolder.bill_award_percent.setVisibility(View.GONE);
				mHolder.bill_award_percent_value.setVisibility(View.GONE);
				mHolder.bill_daoqi.setVisibility(View.GONE);
				mHolder.bill_daoqi_value.setVisibility(View.GONE);
				mHolder.bill_yuji.setVisibility(View.GONE);
				mHolder.bill_yuji_value.setVisibility(View.GONE);
			}else{
				//已起息或待起息时转出、转投按钮可用
				if(recordList.get(arg0).getStatus().equals("已起息")||recordList.get(arg0).getStatus().equals("待起息")){
					mHolder.bill_callback.setVisibility(View.VISIBLE);
					mHolder.bill_change_invest.setVisibility(View.VISIBLE);
					mHolder.bill_callback.setEnabled(true);
					mHolder.bill_change_invest.setEnabled(true);
					// Any hasRedeem value other than "0" shows the done label "已转出"; hasChange
					// follows the same rule below.
					if (!recordList.get(arg0).getHasRedeem().equals("0")) {
						mHolder.bill_callback.setText("已转出");
					} else {
						mHolder.bill_callback.setText("转出");
					}
					if (!recordList.get(arg0).getHasChange().equals("0")) {
						mHolder.bill_change_invest.setText("已转投");
					} else {
						mHolder.bill_change_invest.setText("转投");
					}
					// Listeners are attached only in this branch. In the other branch the buttons
					// are disabled, so a listener left over from a recycled row gets no clicks.
					mHolder.bill_callback.setOnClickListener(myListener);
					mHolder.bill_change_invest.setOnClickListener(myListener);
				}else{
					mHolder.bill_callback.setVisibility(View.VISIBLE);
					mHolder.bill_change_invest.setVisibility(View.VISIBLE);
					mHolder.bill_callback.setEnabled(false);
					mHolder.bill_change_invest.setEnabled(false);
					if (!recordList.get(arg0).getHasRedeem().equals("0")) {
						mHolder.bill_callback.setText("已转出");
					} else {
						mHolder.bill_callback.setText("转出");
					}
					if (!recordList.get(arg0).getHasChange().equals("0")) {
						mHolder.bill_change_invest.setText("已转投");
					} else {
						mHolder.bill_change_invest.setText("转投");
					}
				}
				mHolder.bill_award_percent_value.setText(recordList.get(arg0).getFormattedAnnualizedYield()+"%");
				mHolder.bill_qixi_value.setText(recordList.get(arg0).getStartInterestDate());
				// The open window shows as start date, 至, end date.
				mHolder.bill_kaifang_value.setText(recordList.get(arg0).getCanOptDate()+"至"+recordList.get(arg0).getCanNotOptDate());
				mHolder.bill_daoqi_value_.setText(recordList.get(arg0).getBillsMaturityDate());
				mHolder.bill_yuji_value.setText("￥"+recordList.get(arg0).getFormattedEarningsMoney());
				mHolder.bill_award_percent.setVisibility(View.VISIBLE);
				mHolder.bill_award_percent_value.setVisibility(View.VISIBLE);
				mHolder.bill_qixi.setVisibility(View.VISIBLE);
				mHolder.bill_qixi_value.setVisibility(View.VISIBLE);
				mHolder.bill_kaifang.setVisibility(View.VISIBLE);
				mHolder.bill_kaifang_value.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi_.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi_value_.setVisibility(View.VISIBLE);
				mHolder.bill_yuji.setVisibility(View.VISIBLE);
				mHolder.bill_yuji_value.setVisibility(View.VISIBLE);
				// This type shows its maturity date in bill_daoqi_value_, so it hides the
				// bill_daoqi pair that types 1 and 2 use.
				mHolder.bill_daoqi.setVisibility(View.GONE);
				mHolder.bill_daoqi_value.setVisibility(View.GONE);
			}
			
			// Fields set for every product type.
			mHolder.title.setText(recordList.get(arg0).getproductName());
			mHolder.status.setText(recordList.get(arg0).getStatus());
			mHolder.bill_no_value.setText(recordList.get(arg0).getOrderNo());
			mHolder.bill_total_value.setText("￥"+recordList.get(arg0).getFormattedAmount());
			mHolder.bill_create_time_value.setText(recordList.get(arg0).getFormattedCreateTime());
			return contentView;
		}
	}
	
	/**
	 * Bound to one row position; both buttons of a row share one instance and are told apart by
	 * view id.
	 */
	public class MyListener implements View.OnClickListener {
	    int position;
	    Intent intent;
	    public MyListener(int pos) {
	    	position = pos;
	    }
	        @Override
	        public void onClick(View v) {
	        	switch (v.getId()) {
				case R.id.bill_callback:
					// If UserInfoFragment has an instance and its isAuth is "0", the account
					// detail screen opens with key 4 and from 2 instead of the redeem screen, and
					// changeInvestShowFlag stays 0. With no instance, the redeem screen opens
					// directly.
					if(UserInfoFragment.getInstance()!=null){
						if(UserInfoFragment.isAuth.equals("0")){
							intent = new Intent(getActivity(),UserInfo_UserCount_Detail_Activity.class);
							intent.putExtra("key", 4);
							intent.putExtra("from", 2);
							intent.putExtra("orderNo",recordList.get(position).getOrderNo());
							intent.putExtra("productName",recordList.get(position).getproductName());
							startActivity(intent);
						}else{
							intent = new Intent(getActivity(),Redeem_Ylb_Activity.class);
							if(recordList!=null){
								intent.putExtra("orderNo", recordList.get(position).getOrderNo());
								// productName is cut after the first 天, so "30天X" becomes "30天". A
								// name without 天 gives indexOf -1 and therefore an empty string.
								intent.putExtra("productName", recordList.get(position).getproductName().substring(0, recordList.get(position).getproductName().indexOf("天")+1));
							}
							// Makes the next onResume refill the existing adapter.
							changeInvestShowFlag = 1;
							startActivity(intent);
						}
					}else{
						intent = new Intent(getActivity(),Redeem_Ylb_Activity.class);
						if(recordList!=null){
							intent.putExtra("orderNo", recordList.get(position).getOrderNo());
							intent.putExtra("productName", recordList.get(position).getproductName().substring(0, recordList.get(position).getproductName().indexOf("天")+1));
						}
						changeInvestShowFlag = 1;
						startActivity(intent);
					}
					break;
				case R.id.bill_change_invest:
					// Same routing as the redeem button, with from 3 and no product name for the
					// account screen, and ChangeInvestActivity as the target.
					if(UserInfoFragment.getInstance()!=null){
						if(UserInfoFragment.isAuth.equals("0")){
							intent = new Intent(getActivity(),UserInfo_UserCount_Detail_Activity.class);
							intent.putExtra("key", 4);
							intent.putExtra("from", 3);
							intent.putExtra("orderNo",recordList.get(position).getOrderNo());
							startActivity(intent);
						}else{
							intent = new Intent(getActivity(),ChangeInvestActivity.class);
							if(recordList!=null){
								intent.putExtra("orderNo", recordList.get(position).getOrderNo());
							}
							changeInvestShowFlag = 1;
							startActivity(intent);
						}
					}else{
						intent = new Intent(getActivity(),ChangeInvestActivity.class);
						if(recordList!=null){
							intent.putExtra("orderNo", recordList.get(position).getOrderNo());
						}
						changeInvestShowFlag = 1;
						startActivity(intent);
					}
					break;
					default:
						break;
					
				
				}
	        }
	}

	/**
	 * Holds a row's child views, looked up once per inflated row and stored as that row's tag.
	 */
	public class ViewHolder{
		public TextView title;
		public TextView  status;

		public TextView  bill_create_time_value;
		public TextView  bill_no_name;
		public TextView  bill_no_value;
		public TextView  bill_award_percent;
		public TextView  bill_award_percent_value;
		public TextView  bill_total_value;
		public TextView  bill_daoqi_;
		public TextView  bill_daoqi_value_;
		public TextView  bill_yuji;
		public TextView  bill_yuji_value;
		public TextView  bill_qixi;
		public TextView  bill_qixi_value;
		public TextView  bill_daoqi;
		public TextView  bill_daoqi_value;
		public TextView bill_kaifang;
		public TextView bill_kaifang_value;
		public Button bill_change_invest;
		public Button bill_callback;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if(recordList!=null){
			//列表带有刷新头，位置需减一
			switch (Integer.parseInt(recordList.get(arg2-1).getProductType())) {
			// Types 1 and 2 open the same detail screen and differ only in the productType extra.
			case 1:
				Intent intent = new Intent(getActivity(),Product_Detail_Activity.class);
				intent.putExtra("productId",recordList.get(arg2-1).getProductId());
				intent.putExtra("productName",recordList.get(arg2-1).getproductName());
				intent.putExtra("productType",1);
				getActivity().startActivity(intent);
				break;
			case 2:
				Intent intent1 = new Intent(getActivity(),Product_Detail_Activity.class);
				intent1.putExtra("productId",recordList.get(arg2-1).getProductId());
				intent1.putExtra("productName",recordList.get(arg2-1).getproductName());
				intent1.putExtra("productType",2);
				getActivity().startActivity(intent1);
				break;
			// Type 4 opens no screen here: it sets MainActivity.goProductDetail and finishes the
			// hosting activity.
			case 4:
				MainActivity.goProductDetail = true;
				getActivity().finish();
				break;
			case 5:
				Intent intent3 = new Intent(getActivity(),Ylb_Product_Detail_Activity.class);
				intent3.putExtra("productId",recordList.get(arg2-1).getProductId());
				intent3.putExtra("productName",recordList.get(arg2-1).getproductName());
				getActivity().startActivity(intent3);
				break;
			}
		}
	}
	
}
