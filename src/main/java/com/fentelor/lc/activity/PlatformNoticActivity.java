/*
 * Shows a paged list of platform notices fetched by GET from "/media/ptgg.lahtml" with
 * platformType 2, and opens a notice's detail page in ShareWebviewActivity when a row is tapped.
 * onCreate injects the views, wires the title bar and pull listeners in initView, then requests
 * page 1. Pull-down asks for page 1 again and pull-up asks for the current page. The shared
 * callback parses each reply with Gson and posts it to mHandler, which replaces the rows (what 0),
 * appends to them (what 1), or only ends the pull (what 2). The fields page, isLoading and
 * recordList are shared by the callback, the handler, the adapter and the click handler.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Description:平台公告页面
 *  
 */
@ContentView(R.layout.activity_platform_notic)
public class PlatformNoticActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.notic_list)
	private PullToRefreshListView noticListView;
	
	@ViewInject(R.id.platform_notic_title)
	private RelativeLayout noticTitleLayout;
	
	private NoticItemAdapter noticItemAdapter;
	
	public ListView lv;
	
	/**
	 * Next page to request; the callback uses it to choose replace or append before incrementing
	 * it. Example: the first load sends page 1, its reply posts what 0 and page becomes 2; a
	 * pull-up then sends page 2, its reply posts what 1 and page becomes 3.
	 */
	public int page = 1;

	/**
	 * Set only when a pull-down starts and cleared when the handler processes what 0 or 2; while
	 * it is true, neither pull listener sends a request.
	 */
	public boolean isLoading = false;
	
	/**
	 * The adapter reads this field on every call, so assigning a new list and notifying is enough
	 * to show it; onItemClick also indexes into it.
	 */
	public List<PlatformNoticListBean.data> recordList;
	
	
	/**
	 * Created on the activity's main thread with no looper given, so it binds to that thread's
	 * looper and every list and adapter update below runs there.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				PlatformNoticListBean record = new PlatformNoticListBean();
				Bundle bundle = msg.getData();
				// Reads the bean back under the key "record", the same key the callback stores it
				// under.
				record = (PlatformNoticListBean) bundle.getParcelable("record");
				setDataToListView(record);
				break;
			case 1:
				PlatformNoticListBean newrecords = new PlatformNoticListBean();
				Bundle bundle1 = msg.getData();
				newrecords = (PlatformNoticListBean) bundle1.getParcelable("record");
				flushData(newrecords);
				break;
			case 2:
				// A failed or refused request ends the pull, so the next one is sent.
				noticListView.onRefreshComplete();
				isLoading = false;
				break;
			default:
				break;

			}
		};
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		getNoticData();
	}

	/**
	 * Sends the same request as a pull-down but leaves isLoading false, so the first reply takes
	 * the adapter-building branch of setDataToListView.
	 */
	private void getNoticData(){
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", "1");
		map.put("platformType", "2");
		AnsynHttpUtilsRequest.requestByGet(PlatformNoticActivity.this, "/media/ptgg.lahtml", callback, -254, map, false, false);
	}
	

	/** 刷新更多时数据刷新 **/
	public void flushData(PlatformNoticListBean record) {
		// Appends the new page after the rows already shown; isLoading is not touched because
		// pull-up never sets it.
		recordList.addAll(record.getData());
		noticItemAdapter.notifyDataSetChanged();
		
		noticListView.onRefreshComplete();
	}

	/** 首次或下拉刷新时将数据填充到listview **/
	private void setDataToListView(PlatformNoticListBean record) {
		// isLoading is set only by pull-down, so true here with an adapter means refreshing it;
		// otherwise (the first load, or a pull-down after a first load that failed) the adapter
		// is built.
		if(isLoading && noticItemAdapter != null){
			noticListView.onRefreshComplete();
			isLoading = false;
			recordList.clear();
			recordList = record.getData();
			noticItemAdapter.notifyDataSetChanged();
		}else{
			noticListView.onRefreshComplete();
			isLoading = false;
			recordList = record.getData();
			noticItemAdapter = new NoticItemAdapter(PlatformNoticActivity.this);
			noticListView.setAdapter(noticItemAdapter);
			noticListView.setOnItemClickListener(this);
		}
	}
	
	public void initView(){
		TextView titleTV = ((TextView)noticTitleLayout.findViewById(R.id.title_text));
		titleTV.setText("平台公告");
		
		noticTitleLayout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		noticListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Resetting page before the isLoading check makes the callback treat the reply as
				// page 1 (what 0), which replaces the rows.
				page = 1;
				if (!isLoading)
				{
					isLoading = true;

					Map<String, String> map = new HashMap<String, String>();
					map.put("page", "1");
					map.put("platformType", "2");
					AnsynHttpUtilsRequest.requestByGet(PlatformNoticActivity.this, "/media/ptgg.lahtml", callback, -254, map, false, false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				if (!isLoading)
				{
					Map<String, String> map = new HashMap<String, String>();
					// page is not advanced here; the callback increments it only after a SUCCESS
					// reply, so a failed pull-up asks for the same page again.
					map.put("page", page+"");
					map.put("platformType", "2");
					AnsynHttpUtilsRequest.requestByGet(PlatformNoticActivity.this, "/media/ptgg.lahtml", callback, -254, map, false, false);
				}
			}
		});
		// 设置刷新模式
		noticListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置上拉加载更多的文字
		noticListView.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));
		noticListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));
		noticListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));
		// 设置下拉刷新提示文字
		noticListView.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));
		noticListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));
		noticListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));
		lv = noticListView.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));

	}
	

	private ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result != null) {
				Log.i("result == "+responseInfo.result);
				try {
					JSONObject result = new JSONObject(responseInfo.result);

					// A "SUCCESS" code posts the notices; any other code, or JSON that fails to
					// parse, only ends the pull (what 2).
					if (result.getString("code").equals("SUCCESS")) {
						Message msg = new Message();
						Gson gson = new Gson() ;
						PlatformNoticListBean noticList = new PlatformNoticListBean();
						noticList = gson.fromJson(responseInfo.result, PlatformNoticListBean.class);
						
						// Reads page before the increment below, so only a reply to a page-1
						// request replaces the list.
						if(page==1){
							msg.what = 0;
						}else{
							msg.what = 1;
						}
						page++;
						Bundle bundle = new Bundle();
						// The bean travels in the message data as a Parcelable under "record"; the
						// handler reads it back by the same key.
						bundle.putParcelable("record", noticList);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}else{
						mHandler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String message, int type) {
			// A network failure takes the same path as a reply whose code is not SUCCESS.
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void back(String data, int url) {
		}
	};

	public class PlatformNoticListBean implements Parcelable {
		
		/**
		 * Filled by Gson from the reply's "data" array; Gson copies each element's id, title,
		 * summary and dispPublishTime keys into the fields of data that have the same names.
		 */
		private List<data> data;
		
		public List<data> getData() {
			return data;
		}

		public void setData(List<data> data) {
			this.data = data;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

		}
		
		class data{
			private String id;
			private String title;
			private String summary;
			private String dispPublishTime;
			
			public String getId() {
				return id;
			}
			public void setId(String id) {
				this.id = id;
			}
			public String getTitle() {
				return title;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public String getSummary() {
				return summary;
			}
			public void setSummary(String summary) {
				this.summary = summary;
			}
			public String getDispPublishTime() {
				return dispPublishTime;
			}
			public void setDispPublishTime(String dispPublishTime) {
				this.dispPublishTime = dispPublishTime;
			}
		}
		
	}

	public class NoticItemAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public NoticItemAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the outer recordList field on each call, so the count follows whichever list
			// the field currently refers to.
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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mHolder;

			// A new row view is inflated only when no recycled view is offered; its holder is kept
			// in the tag, so later reuse of the view skips findViewById.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.platform_notic_item_layout, null);
				mHolder = new ViewHolder();
				mHolder.noticTitleTV = (TextView) convertView.findViewById(R.id.notic_content);
				mHolder.noticDateTV = (TextView) convertView.findViewById(R.id.notic_date);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			
			// The date and the title both pass through Html.fromHtml, so HTML markup in the reply
			// is rendered as styled text rather than shown as raw tags.
			mHolder.noticDateTV.setText(Html.fromHtml(recordList.get(position).getDispPublishTime()));
			mHolder.noticTitleTV.setText(Html.fromHtml(recordList.get(position).getTitle()));
			
			return convertView;
		}
	}

	public class ViewHolder {
		private TextView noticTitleTV;
    	private TextView noticDateTV;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's positions run one ahead of recordList, so position 1 maps to index 0; each
		// lookup below subtracts one.
		Intent intent = new Intent(this, ShareWebviewActivity.class);
		intent.putExtra("webview_title", "公告详情");
		intent.putExtra("webview_share_title", Html.fromHtml(recordList.get(position-1).getTitle()).toString());
		// The summary may be absent, and then no share-content extra is added.
		if(recordList.get(position-1).getSummary()!=null){
			intent.putExtra("webview_share_content", Html.fromHtml(recordList.get(position-1).getSummary()).toString());
		}
		// The detail URL is a fixed page with the notice's id appended as infoId.
		intent.putExtra("webview_share_url", "https://m.platform.example/pageslc/home/platInfo.html?fromMode=a&infoId="+recordList.get(position-1).getId());	
		startActivity(intent);
	}
	
}
