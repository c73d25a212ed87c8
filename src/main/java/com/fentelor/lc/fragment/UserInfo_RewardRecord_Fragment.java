/*
 * Shows a paged list of reward records fetched from "/self/gifts.lahtml", with pull-down to
 * refresh and pull-up to load more. onStart resets page to 1 and calls getData. The shared
 * callback parses the JSON reply and posts a message code to mHandler, which updates the views on
 * the main thread. Code 1 shows a first page and 2 appends a later one. Code 3 means there are no
 * records, 4 means the end of the list, 0 carries an error text and 1001 shows the no-network
 * view. RewardAdapter reads the fragment's recordList field directly, so setData and flushData
 * change the list in place and then notify the adapter.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.AwardRecord;
import com.fentelor.bean.AwardRecord.data;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo_RewardRecord_Fragment extends Fragment implements OnClickListener{
	private View mView;
	private UserInfo_Detail_Activity mActivity;
	/**
	 * Holds every row shown. The adapter ignores the list passed to its constructor and reads this
	 * field, so reassigning it in setData takes effect at once.
	 */
	public List<data> recordList;
	public RewardAdapter mRecordAdapter;
	private String mDay,mDate;
	/**
	 * Set by a pull-up load and cleared by setData or flushData. setData reads it to decide
	 * whether to reuse the existing adapter.
	 */
	public boolean isLogding = false;
	/**
	 * The next page to request. It starts at 1 and is raised only after a reply that holds
	 * records.
	 */
	public int page = 1;
	public ObserverCallBack2 callback = new ObserverCallBack2() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			// Any parsing error is swallowed here, so a malformed reply leaves the list unchanged
			// with refreshing already stopped.
			try {
				mRewardList.onRefreshComplete();
				isLoading = false;
				if (responseInfo.result != null) {
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					if (json.getString("code").equals("SUCCESS")) {
						JSONArray record=json.getJSONArray("data");
						// For example, page 1 returns ten records: the message is 1 and page
						// becomes 2. A later pull-up requests page 2, and an empty array there
						// sends 4. An empty first page sends 3 instead.
						if (record != null && record.length() > 0) {
							Gson gson = new Gson();
							AwardRecord mAeardRecord = new AwardRecord();
							// Gson maps the whole reply into an AwardRecord, which reaches the
							// handler as a Parcelable in the message Bundle.
							mAeardRecord = gson.fromJson(responseInfo.result, AwardRecord.class);
							if(page == 1){
								msg.what = 1;
							}else{
								msg.what = 2;
							}
							
							// page is raised here, on the callback thread, before the handler has
							// shown the data.
							page = page + 1;
							Bundle bundle = new Bundle();
							bundle.putParcelable("award", mAeardRecord);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}else {
							
							if(page < 2){
								msg.what = 3;
								mHandler.sendMessage(msg);
							}else{
								mHandler.sendEmptyMessage(4);
							}
						}
					} else {
						MyConfig.showMsg(mActivity, R.string.data_unusual);
					}

				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(HttpException error, String msg,int i) {

			mRewardList.onRefreshComplete();
			isLoading = false;
			// Only exception code 1001 shows the no-network view. Any other failure shows the
			// error text as a toast through message 0.
			if(error.getExceptionCode() == 1001){
				mHandler.sendEmptyMessage(1001);
			}else{
				Message msg1 = new Message();
				msg1.what = 0;
				msg1.obj = msg;
				mHandler.sendMessage(msg1);
			}
			
		}

		@Override
		public void back(String data, int url) {
		}
	};
	public Handler mHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message except 1001 hides the no-network view, so a later reply clears it.
			if(msg.what != 1001){
				no_net_view.setVisibility(View.GONE);
			}else{
				no_net_view.setVisibility(View.VISIBLE);
			}
			switch (msg.what) {
			case 0:
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			case 1:
				// The end-of-list footer is removed before new data appears, because message 4 may
				// have added it.
				if(mFootView != null){
					mFootListview.removeFooterView(mFootView);
				}
				// BOTH turns pull-up back on after message 3 or 4 limited the list to pull-down
				// only.
				mRewardList.setMode(Mode.BOTH);
				mRewardList.setVisibility(View.VISIBLE);
				nullDataView.setVisibility(View.GONE);
				AwardRecord records = new AwardRecord();
				records = msg.getData().getParcelable("award");
				setData(records);
				
				break;

			case 2:
				if(mFootView != null){
					mFootListview.removeFooterView(mFootView);
				}
				mRewardList.setMode(Mode.BOTH);
				AwardRecord record = new AwardRecord();
				record = msg.getData().getParcelable("award");
				flushData(record);
				break;
				case 3:
					if(mFootView != null){
						mFootListview.removeFooterView(mFootView);
					}
				// With no records at all, the list is hidden and the empty view is shown. Only
				// pull-down stays available so the user can try again.
				mRewardList.setMode(Mode.PULL_DOWN_TO_REFRESH);
				mRewardList.setVisibility(View.GONE);
				nullDataView.setVisibility(View.VISIBLE);
				((TextView)nullDataView.findViewById(R.id.id_no_data_tv)).setText(R.string.no_giftrecord);
				mRewardList.onRefreshComplete();
				break;
				case 4:
					mRewardList.onRefreshComplete();
					// Shows the end-of-list footer and turns off pull-up, since no further page
					// exists.
					mFootListview.addFooterView(mFootView);
					mRewardList.setMode(Mode.PULL_DOWN_TO_REFRESH);
					break;

			default:
				break;
			}
		};
	};
	@ViewInject(R.id.reward_list)
	public PullToRefreshListView mRewardList;
	@ViewInject(R.id.no_net_view)
	View no_net_view;
	@ViewInject(R.id.id_reload_btn)
	Button reload_btn;
	@ViewInject(R.id.no_data)
	public RelativeLayout nullDataView;
	public boolean isLoading = false;
	private View mFootView;
	private ListView mFootListview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.userinfo_reward_record_fragment_layout, null);
		ViewUtils.inject(this, mView);
		initView();
		return mView;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (UserInfo_Detail_Activity) activity;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Each time the fragment starts, the first page is requested again.
		page=1;
		getData();
	}

	public void getData(){
		Map<String,String> params = new HashMap<>();
		params.put("page",page+"");
		AnsynHttpUtilsRequest.requestByGet(mActivity,"/self/gifts.lahtml", callback, -254,
				params, false,true);
	}

	public void setData(AwardRecord record){
		if(record != null){
			// When a pull-up reply arrives and an adapter already exists, the old rows are cleared
			// and the field is pointed at the new data. The existing adapter is then notified.
			// Otherwise a new adapter is built around the data.
			if(isLogding && mRecordAdapter != null){
				mRewardList.onRefreshComplete();
				recordList.clear();
				recordList = record.getData();
				mRecordAdapter.notifyDataSetChanged();
				isLogding = false;
			}else{
				recordList = record.getData();
				mRecordAdapter = new RewardAdapter(JptApplication.ctx(), recordList);
				mRewardList.setAdapter(mRecordAdapter);
				isLogding = false;
			}
		}
	}

	/**
	 * Appends a later page. It depends on setData having already created mRecordAdapter for page
	 * 1.
	 */
	public void flushData(AwardRecord record){

		if(record != null){
			recordList.addAll(record.getData());
			mRecordAdapter.notifyDataSetChanged();
			mRewardList.onRefreshComplete();
			isLogding = false;
		}

	}

	public void initView(){
		recordList = new ArrayList<AwardRecord.data>();
		((TextView)mView.findViewById(R.id.reward_title).findViewById(R.id.title_text)).setText(R.string.reward_record);
		((ImageButton)mView.findViewById(R.id.reward_title).findViewById(R.id.back)).setOnClickListener(this);
		mRewardList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from page 1, and it is skipped while an earlier
				// pull-down is still loading.
				page = 1;
				Log.i("下拉刷新..." + isLoading);
				if(!isLoading){
					isLoading = true;
					Map<String,String> params = new HashMap<>();
					params.put("page",page + "");
					AnsynHttpUtilsRequest.requestByGet(mActivity,"/self/gifts.lahtml", callback, -254,
							params, false,false);
				}
			}
			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				Log.i("上拉加载....");
				// Pull-up requests the current page and marks isLogding, the flag setData and
				// flushData read. isLoading is left unchanged.
				if(!isLoading){
					isLogding = true;
					Map<String,String> params = new HashMap<>();
					params.put("page",page+"");
					AnsynHttpUtilsRequest.requestByGet(mActivity,"/self/gifts.lahtml", callback, -254,
							params, false,false);
				}
			}
		});
		mRewardList.setMode(Mode.BOTH);
		mRewardList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		mRewardList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mRewardList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

		mRewardList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		mRewardList.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		mRewardList.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");
		
		// The footer is built once here and attached to the list only when message 4 arrives.
		LayoutParams footerLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mFootView = LayoutInflater.from(mActivity).inflate(R.layout.footer_earns_detail_layout, null);
		mFootView.setLayoutParams(footerLayoutParams);
		// The header is added to the inner ListView, and the footer is later added to the same
		// ListView.
		mFootListview = mRewardList.getRefreshableView();
		
		LayoutParams headerLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		View headView = LayoutInflater.from(mActivity).inflate(R.layout.invite_award_title_layout, null);
		headView.setLayoutParams(headerLayoutParams);
		mFootListview.addHeaderView(headView);
	}

	/**
	 * The back button finishes the hosting activity, and the reload button requests the current
	 * page again.
	 */
	@OnClick(2131297733)
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.id_reload_btn:
			getData();
			break;
		default:
			break;
		}		
	}

	/**
	 * Splits a time string at fixed positions. For "YYYY-MM-DD hh:mm:ss", mDay gets "YYYY-MM-DD"
	 * and mDate gets "hh:mm:ss", skipping the separator at index 10. A string shorter than 11
	 * characters throws StringIndexOutOfBoundsException.
	 */
	private void formatTime(String time){
		mDay = time.substring(0,10);
		mDate = time.substring(11);
	}
	/**
	 * Reads rows straight from the fragment's recordList. getItem returns null and getItemId
	 * returns 0 for every position, so the list relies on positions alone.
	 */
	public class  RewardAdapter extends BaseAdapter{
		private LayoutInflater mInflater ;
		public RewardAdapter(Context context,List<data> record){
			this.mInflater = LayoutInflater.from(context);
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
		public View getView(final int position, View contentView, ViewGroup arg2) {
			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
			// when the row is first inflated.
			if(contentView == null){
				holder = new ViewHolder();
				contentView = mInflater.inflate(R.layout.invite_award_item_layout, null);
				holder.itemName = (TextView)contentView.findViewById(R.id.id_invite_award_name);
				holder.itemReason = (TextView)contentView.findViewById(R.id.id_invite_award_reason);
				holder.itemPride = (TextView)contentView.findViewById(R.id.id_invite_award_pride);
				holder.itemDay = (TextView)contentView.findViewById(R.id.id_invite_award_day);
				holder.itemDate = (TextView)contentView.findViewById(R.id.id_invite_award_date);
				contentView.setTag(holder);
			}else{
				holder = (ViewHolder) contentView.getTag();
			}
			holder.itemName.setText(recordList.get(position).getActivityName());
			holder.itemReason.setText(recordList.get(position).getGiftDetail());
			holder.itemPride.setText(recordList.get(position).getStatusName());
			// formatTime writes the shared mDay and mDate fields, so they must be read right after
			// this call, before the next row overwrites them.
			formatTime(recordList.get(position).getCreateTime());
			holder.itemDay.setText(mDay);
			holder.itemDate.setText(mDate);

			return contentView;
		}

	}

	class ViewHolder{
		TextView  itemName,itemReason,itemPride,itemDay,itemDate;
	}

}
