/*
 * Lists the assets matched to one order, whose number comes from the "orderNo" extra, and lets the
 * user open a scanned image of an asset. Each onStart and each pull-down refresh sends the same
 * GET. The callback parses the reply, wraps it in a bundle and posts a numbered message to
 * mHandler, which fills, refreshes or empties the list. The isLoading flag marks a pull-down
 * request in flight: it blocks a second one and tells the handler whether to end the refresh
 * animation or to show the no-data layout. recordList is shared by the adapter, the handler
 * methods and the item click.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看资产
 */
@ContentView(R.layout.activity_invest_record_assets)
public class InvestRecord_CheckAssets extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList;
	@ViewInject(R.id.head_layout)
	public LinearLayout head_layout;									//数据表头
	@ViewInject(R.id.novalue_layout)
	public RelativeLayout novalue_layout;								//无数据提示
	
	public ListView lv;
	public InvestRecordListAdapter mInvestRecordAdapter;
	/**
	 * Records shown by the adapter; null until the first reply with data has been applied.
	 */
	public List<InvestRecordCheckAssetsBean.data> recordList;
	public String url;
	/**
	 * True only while a pull-down request is outstanding; the handler clears it once that reply,
	 * an empty reply or a failure has been handled.
	 */
	public boolean isLoading=false;
	public String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(InvestRecord_CheckAssets.this);
		orderNo = getIntent().getStringExtra("orderNo");
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from the image screen, so the list is reloaded
		// each time.
		getData();
	}
	
	public void getData(){
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("orderNo", orderNo);
		// The type -254 is passed through to the callback, which does not read it.
		AnsynHttpUtilsRequest.requestByGet(InvestRecord_CheckAssets.this,"/self/order-match-assets.lahtml", callback, -254, mParams, false, true);
	}
	
	public ObserverCallBack2 callback=new ObserverCallBack2() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			try {
				if(responseInfo.result!=null){
					Log.i(responseInfo.result);
					JSONObject json=new JSONObject(responseInfo.result);
					Message msg = new Message();
					// Message codes sent: 1 with parsed records, 3 for an empty data array, 4 for
					// a non-SUCCESS code, 6 for a null body and 7 for a transport failure.
					boolean tag = json.getString("code").equals("SUCCESS");
					if (tag) {
						JSONArray jsons = json.getJSONArray("data");
						if (jsons != null && jsons.length() > 0) {
							Gson gson = new Gson();
							InvestRecordCheckAssetsBean mRecordData = new InvestRecordCheckAssetsBean();
							// Html.fromHtml turns entities and markup in the reply text into plain
							// text before Gson maps it onto the bean.
							InvestRecordCheckAssetsBean record = gson.fromJson(Html.fromHtml(responseInfo.result.toString()).toString(), InvestRecordCheckAssetsBean.class);
							Bundle bundle=new Bundle();
							// The bean reaches the handler inside the message bundle under the key
							// "record".
							bundle.putParcelable("record", record);
							msg.what = 1;
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(3);
						}
					} else {
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				}else{
					mHandler.sendEmptyMessage(6);
				}	
			} catch (JSONException e) {
				// A reply without a code or data field ends here with no message, so a running
				// refresh animation is not stopped by it.
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Message msg2 = new Message();
			msg2.what = 7;
			// The failure text becomes the toast that case 7 shows.
			msg2.obj=msg;
			mHandler.sendMessage(msg2);
		}
		
		@Override
		public void back(String data, int url) {
						
		}
	};

	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				InvestRecordCheckAssetsBean records = new InvestRecordCheckAssetsBean();
				records=msg.getData().getParcelable("record");
				setData(records);
				break;
			case 2:
				InvestRecordCheckAssetsBean record = new InvestRecordCheckAssetsBean();
				record=msg.getData().getParcelable("record");
				flushData(record);
				break;
			// Empty data: on the first load the no-data layout is shown; during a pull-down the
			// current rows are kept and only the refresh ends.
			case 3:
				if(!isLoading){
					novalue_layout.setVisibility(View.VISIBLE);
				}else{
					investRecordList.onRefreshComplete();
					isLoading=false;
				}
				break;
			case 5:
				investRecordList.onRefreshComplete();
				break;
			case 4:
			case 6:
				investRecordList.onRefreshComplete();
				isLoading=false;
				break;
			case 7:
				investRecordList.onRefreshComplete();
				isLoading=false;
				MyConfig.showMsg(InvestRecord_CheckAssets.this, ""+msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Ignores a bean without a data list. Otherwise shows the header, hides the no-data layout and
	 * binds a new adapter to the new list; during a pull-down it first ends the refresh and clears
	 * the old list.
	 */
	public void setData(InvestRecordCheckAssetsBean records){
		if(records.getData()!=null){
			head_layout.setVisibility(View.VISIBLE);
			novalue_layout.setVisibility(View.GONE);
			if(isLoading){
				investRecordList.onRefreshComplete();
				isLoading=false;
				if(recordList!=null){
					recordList.clear();
				}
				recordList=records.getData();
				mInvestRecordAdapter=new InvestRecordListAdapter(InvestRecord_CheckAssets.this);
				investRecordList.setAdapter(mInvestRecordAdapter);
				mInvestRecordAdapter.notifyDataSetChanged();
			}else{
				recordList=records.getData();
				mInvestRecordAdapter=new InvestRecordListAdapter(InvestRecord_CheckAssets.this);
				investRecordList.setAdapter(mInvestRecordAdapter);
			}
		}
	}
	
	/**
	 * Appends records to recordList and refreshes the existing adapter, so setData must have
	 * created both first.
	 */
	public void flushData(InvestRecordCheckAssetsBean record){
		if(record!=null){
			recordList.addAll(record.getData());
			mInvestRecordAdapter.notifyDataSetChanged();
			investRecordList.onRefreshComplete();
		}
	}
	
	public void initView(){
		TextView title_tv=(TextView)findViewById(R.id.webtitle).findViewById(R.id.title_text);
		title_tv.setText("查看资产");
		ImageView iv_back = (ImageView)findViewById(R.id.webtitle).findViewById(R.id.back);
		iv_back.setOnClickListener(this);
		// Only pull-down is enabled; the pull-up handler below is left empty.
		investRecordList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		investRecordList.setOnItemClickListener(this);
		investRecordList
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {		
				// Ignores a pull while one is already loading; otherwise sends the same request as
				// getData.
				if(!isLoading){
					isLoading=true;
					Map<String, String> mParams = new HashMap<String, String>();
					mParams.put("orderNo", orderNo);
					Log.i("下拉刷新.....");
					AnsynHttpUtilsRequest.requestByGet(InvestRecord_CheckAssets.this,"/self/order-match-assets.lahtml", callback, -254, mParams, false, true);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
		// Sets the top loading layout's labels for the pull, refreshing and release states.
		investRecordList.getLoadingLayoutProxy(true, false)
		.setPullLabel(getText(R.string.pull_down));
		investRecordList.getLoadingLayoutProxy(true, false)
		.setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(true, false)
		.setReleaseLabel(getText(R.string.give_up));
		// The inner ListView of the pull-to-refresh wrapper, used here to set the row selector.
		lv=investRecordList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent)) ;
	}

	/**
	 * Reads recordList at call time. getItem and getItemId are not meaningful, and the click
	 * handler reads recordList directly.
	 */
	public class InvestRecordListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public InvestRecordListAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// recordList is assigned before any adapter is set, so it is non-null here.
			return recordList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			ViewHolder mHolder;
			if (contentView == null) {
				contentView = mLayoutInflater.inflate(R.layout.invest_record_check_assets_item_layout,
						null);
				mHolder = new ViewHolder();
				mHolder.user_count = (TextView) contentView.findViewById(R.id.user_count);
				mHolder.invest_amount = (TextView) contentView.findViewById(R.id.invest_amount);
				mHolder.time = (TextView) contentView.findViewById(R.id.time);
				contentView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) contentView.getTag();
			}			
			// Despite the local names, the first column shows the asset number and the second
			// shows the time; the time view is looked up but not filled.
			String userName = recordList.get(position).getAssetsNo();
			String amount = recordList.get(position).getTime();
			mHolder.user_count.setText(userName);
			mHolder.invest_amount.setText(amount);
			return contentView;
		}
	}

	public class ViewHolder {
		public TextView user_count;
		public TextView invest_amount;
		public TextView time;
	}
	
	/**
	 * Gson target for the reply: a data list of records, each with a time, an asset number and a
	 * scan image path. It implements Parcelable so it can go into the message bundle, and
	 * writeToParcel writes no fields.
	 */
	class InvestRecordCheckAssetsBean implements Parcelable {
		public List<data> data;
		
		public List<data> getData() {
			return this.data;
		}

		public void setData(List<data> data) {
			this.data = data;
		}
		
		class data{
			public String time;
			public String assetsNo;
			public String scanItemsPath;
			
			public String getTime() {
				return time;
			}
			public void setTime(String time) {
				this.time = time;
			}
			public String getAssetsNo() {
				return assetsNo;
			}
			public void setAssetsNo(String assetsNo) {
				this.assetsNo = assetsNo;
			}
			public String getScanItemsPath() {
				return scanItemsPath;
			}
			public void setScanItemsPath(String scanItemsPath) {
				this.scanItemsPath = scanItemsPath;
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			
		}
     }

	/**
	 * The title bar's back button closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(recordList!=null){
			// Subtracts one so that list position 1 maps to recordList index 0, the first record.
			String url = recordList.get(position-1).getScanItemsPath();
			// Rows without a scan path do nothing when tapped.
			if(url!=null){
				Intent intent = new Intent(this, CheckBillImgActivity.class);
				intent.putExtra("name", recordList.get(position - 1).getAssetsNo());
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	}
	
}
