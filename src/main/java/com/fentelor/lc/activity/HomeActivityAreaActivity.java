/*
 * Shows a paged, pull-to-refresh list of activity banners fetched by GET from ACTIVITY_AREA_URL,
 * and opens ShareWebviewActivity when one is tapped. onCreate and the reload button call
 * requestData, pulling down calls updateData and pulling up calls loadData. Each sends the shared
 * page/type parameters with its own callback object. The callbacks parse the JSON reply and post a
 * message code to mHandler. Only mHandler changes the adapter's list, the empty and reload
 * layouts, the footer and the pull mode. MyActivityAreaAdapter renders mAllDataList with two row
 * layouts chosen by each item's status.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.ActivityAreaBean;
import com.fentelor.bean.ActivityAreaBean.Data;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivityAreaActivity extends BaseActivity implements OnClickListener{
	private static final String ACTIVITY_AREA_URL = "/activity/activitys.lahtml";
	private TextView mTitle;
	private ImageButton mBackBtn;
	private Button mReloadBtn;
	
	// 列表Id
	private PullToRefreshListView mListView;
	/**
	 * Same ListView that mListView wraps (taken from getRefreshableView); used only to add and
	 * remove the "no more data" footer.
	 */
	private ListView mFootListView;
    private RelativeLayout mNonetLayout, mNullActivityLayout;
    private MyActivityAreaAdapter mAdapter;
    private ActivityAreaCallback mCallback;
    private ActivityAreaUpdateCallback mCallback2;
    private ActivityAreaLoadCallback mCallback3;
    private Map<String, String> mParam;
    private View mFootView;
    private ActivityAreaBean mAreaBean;
    /**
     * mDataList holds the page from the latest response; mAllDataList holds the accumulated rows
     * the adapter reads, and only mHandler changes it.
     */
    private List<Data> mDataList, mAllDataList;
    private BitmapUtils mBitmapUtils;
    
    private BitmapDisplayConfig config;
    
    /**
     * Page last requested: set to 1 by requestData and updateData, raised by loadData, and lowered
     * again by ActivityAreaLoadCallback.onFailure.
     */
    private int mPage = 1;
    /**
     * Stays 0 when the Intent has no "from" extra; any other value makes the back button open
     * MainActivity before finishing.
     */
    private int mFrom;
    
    /**
     * Message codes posted to mHandler by the HTTP callbacks and the pull listener.
     */
    private static final int  INIT_DATA    = 0x00;
	private static final int  UPDATE_DATA  = 0x01;
	private static final int  LOADMORE_DATA = 0x02;
	private static final int  NO_DATA       = 0x03;
	private static final int  NO_NET        = 0x04;
	private static final int  NO_MORE_DATA  = 0x05;
	
	/**
	 * View types from getItemViewType; they must stay within 0..1 because getViewTypeCount returns
	 * 2.
	 */
	private final static int  ING_TAG = 0;
	private final static int  ED_TAG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activities_layout);
		
		if (getIntent() != null) {
			mFrom = getIntent().getIntExtra("from", 0);
		}
		
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(getResources().getDrawable(R.drawable.activity_default_img));
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.activity_default_img));
		
		initView();
		// Without network no request is sent; NO_NET shows the reload layout, whose button calls
		// requestData again.
		if (BaseActivity.isNetworkAvailable(this)) {
			requestData();
		} else {
			mHandler.sendEmptyMessage(NO_NET);
		}
	}
	
	private void initView() {
		mBitmapUtils = new BitmapUtils(getApplicationContext());
		mAllDataList = new ArrayList<Data>();
		mDataList = new ArrayList<Data>();
		mCallback = new ActivityAreaCallback();
		mCallback2 = new ActivityAreaUpdateCallback();
		mCallback3 = new ActivityAreaLoadCallback();
		mAdapter = new MyActivityAreaAdapter();
		mParam = new HashMap<String, String>();
		mBackBtn = (ImageButton)findViewById(R.id.back);
		mBackBtn.setOnClickListener(this);
		mTitle = (TextView)findViewById(R.id.title_text);
		mTitle.setText("活动专区");
		mListView = (PullToRefreshListView) findViewById(R.id.id_home_activities_listview);
		
		mNonetLayout = (RelativeLayout)findViewById(R.id.id_reload_layout);
		mNullActivityLayout = (RelativeLayout)findViewById(R.id.id_no_activity_layout);
		mReloadBtn = (Button)findViewById(R.id.id_reload_btn);
		mReloadBtn.setOnClickListener(this);
		
		// The footer is inflated with a null parent, so its root layout params are dropped; giving
		// it AbsListView params lets the ListView measure it as a footer.
		AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		mFootView = LayoutInflater.from(HomeActivityAreaActivity.this).inflate(
				R.layout.footer_earns_detail_layout, null);
		mFootView.setLayoutParams(footerLayoutParams);
		
		mFootListView = mListView.getRefreshableView();
		ListView lv = mListView.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
		// BOTH allows pull-down (reload page 1) and pull-up (next page); NO_MORE_DATA narrows this
		// to pull-down only, and the data messages set BOTH again.
		mListView.setMode(Mode.BOTH);
		// getLoadingLayoutProxy(false, true) targets the bottom (pull-up) loading layout and
		// (true, false) the top one; both get the same three labels.
		mListView
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(getResources().getString(R.string.pull_down));
		mListView
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getResources().getString(R.string.loading));
		mListView
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getResources().getString(R.string.give_up));
		
		mListView
		.getLoadingLayoutProxy(true, false)
		.setPullLabel(getResources().getString(R.string.pull_down));
         mListView
		.getLoadingLayoutProxy(true, false)
		.setRefreshingLabel(getResources().getString(R.string.loading));
        mListView
		.getLoadingLayoutProxy(true, false)
		.setReleaseLabel(getResources().getString(R.string.give_up));

	
		// Each pull checks the network first; offline, NO_NET still reaches onRefreshComplete so
		// the pull indicator is released.
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (BaseActivity.isNetworkAvailable(getApplicationContext())) {
					updateData();
				} else {
					mHandler.sendEmptyMessage(NO_NET);
				}
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (BaseActivity.isNetworkAvailable(getApplicationContext())) {
					loadData();
				} else {
					mHandler.sendEmptyMessage(NO_NET);
				}
			}
		});
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Initial load of page 1 through mCallback. mParam is reused and its two keys are overwritten,
	 * so every request carries the same keys: page and type=3.
	 */
	private void requestData() {
		mPage = 1;
		mParam.put("page", String.valueOf(mPage));
		mParam.put("type", "3");
		AnsynHttpUtilsRequest.requestByGet(HomeActivityAreaActivity.this, ACTIVITY_AREA_URL, 
				mCallback, 0, mParam, false, true);
	}
	
	/**
	 * Same request as requestData, but its result goes to ActivityAreaUpdateCallback, whose
	 * messages also end the pull-down indicator.
	 */
	private void updateData() {
		mPage = 1;
		mParam.put("page", String.valueOf(mPage));
		mParam.put("type", "3");
		AnsynHttpUtilsRequest.requestByGet(HomeActivityAreaActivity.this, ACTIVITY_AREA_URL, 
				mCallback2, 0, mParam, false, false);
	}
	
	/**
	 * Raises mPage before sending: with page 1 shown it asks for page 2, and if the HTTP call
	 * fails, onFailure sets it back to 1 so the next pull-up retries page 2.
	 */
	private void loadData() {
		mPage += 1;
		mParam.put("page", String.valueOf(mPage));
		mParam.put("type", "3");
		AnsynHttpUtilsRequest.requestByGet(HomeActivityAreaActivity.this, ACTIVITY_AREA_URL, 
				mCallback3, 0, mParam, false, false);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			// mFrom 0 just closes this screen; otherwise MainActivity is started first.
			if (mFrom == 0) {
				finish();
			} else {
				Intent intent = new Intent(HomeActivityAreaActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			
			break;
			
		case R.id.id_reload_btn:
			mPage = 1;
			requestData();
			break;
		}
	}
	
	/**
	 * Handles the first load. Only a SUCCESS code with a non-empty data array posts INIT_DATA, and
	 * an empty array posts NO_DATA. Other codes, JSON errors and onFailure post nothing, so
	 * neither the list nor the reload layout changes for them.
	 */
	class ActivityAreaCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			if (responseInfo.result != null) {
				try {
					Log.e("Activity Area Init Data--->"+responseInfo.result);
					JSONObject codeObject = new JSONObject(responseInfo.result);
					String code = codeObject.getString("code");
					if (code.equals("SUCCESS")) {
						mAreaBean = gson.fromJson(responseInfo.result, ActivityAreaBean.class);
						// getJSONArray throws JSONException when data is missing or not an array,
						// so that case goes to the catch rather than skipping this block.
						if (codeObject.getJSONArray("data") != null) {
							JSONArray dataArray = codeObject.getJSONArray("data");
							// Emptiness is tested on the raw JSON array, while the list posted is
							// Gson's parse of the same response.
							if (dataArray.length() != 0) {
								Message message = mHandler.obtainMessage();
								message.what = INIT_DATA;
								message.obj = mAreaBean.getData();
								mHandler.sendMessage(message);
							} else {
								mHandler.sendEmptyMessage(NO_DATA);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
		}

		@Override
		public void back(String data, int url) {
		}
		
	}
	
/**
 * Handles pull-down refresh: it posts UPDATE_DATA or NO_DATA like the first load. A non-SUCCESS
 * code, a JSON error or an HTTP failure posts NO_NET, so the indicator is always released.
 */
class ActivityAreaUpdateCallback implements ObserverCallBack2 {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			if (responseInfo.result != null) {
				try {
					Log.e("Activity Area Update Data--->"+responseInfo.result);
					JSONObject codeObject = new JSONObject(responseInfo.result);
					String code = codeObject.getString("code");
					if (code.equals("SUCCESS")) {
						mAreaBean = gson.fromJson(responseInfo.result,
								ActivityAreaBean.class);
						if (codeObject.getJSONArray("data") != null) {
							JSONArray dataArray = codeObject
									.getJSONArray("data");
							if (dataArray.length() != 0) {
								Message message = mHandler.obtainMessage();
								message.what = UPDATE_DATA;
								message.obj = mAreaBean.getData();
								mHandler.sendMessage(message);
							} else {
								mHandler.sendEmptyMessage(NO_DATA);
							}
						}
					} else {
						mHandler.sendEmptyMessage(NO_NET);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(NO_NET);
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			mHandler.sendEmptyMessage(NO_NET);
		}

		@Override
		public void back(String data, int url) {

		}
	}


/**
 * Handles pull-up paging. An empty page posts NO_MORE_DATA rather than NO_DATA, so the rows
 * already shown stay in the list.
 */
class ActivityAreaLoadCallback implements ObserverCallBack2 {

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, int type) {
		Gson gson = new Gson();
		if (responseInfo.result != null) {
			try {
				JSONObject codeObject = new JSONObject(responseInfo.result);
				String code = codeObject.getString("code");
				if (code.equals("SUCCESS")) {
					mAreaBean = gson.fromJson(responseInfo.result,
							ActivityAreaBean.class);
					if (codeObject.getJSONArray("data") != null) {
						JSONArray dataArray = codeObject
								.getJSONArray("data");
						if (dataArray.length() != 0) {
							Message message = mHandler.obtainMessage();
							message.what = LOADMORE_DATA;
							message.obj = mAreaBean.getData();
							mHandler.sendMessage(message);
						} else {
							mHandler.sendEmptyMessage(NO_MORE_DATA);
						}
					}
				} else {
					mHandler.sendEmptyMessage(NO_NET);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(NO_NET);
			}
		}
	}

	@Override
	public void onFailure(HttpException error, String msg, int type) {
		// Only an HTTP failure undoes loadData's increment; after a non-SUCCESS code or JSON error
		// for page 3, mPage stays 3 and the next pull-up asks for page 4.
		mPage -= 1;
		mHandler.sendEmptyMessage(NO_NET);
	}

	@Override
	public void back(String data, int url) {

	}

}
 
	
	class MyActivityAreaAdapter extends BaseAdapter {
		
		@Override
		public int getItemViewType(int position) {
			// Status "2" selects the ended layout; any other status uses the ongoing layout, and a
			// null status throws here.
			if (mAllDataList.get(position).getStatus().equals("2")) {
				return ED_TAG;
			} else {
				return ING_TAG;
			}
			
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getCount() {
			return mAllDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAllDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// With two view types, the ListView only passes back a convertView built for this same
			// type, so the tag casts below match.
			int type = getItemViewType(position);
			
			IngViewHolder ingViewHolder = null;
			EdViewHolder edViewHolder = null;
			if (convertView == null) {
				switch (type) {
				case ING_TAG:
					ingViewHolder = new IngViewHolder();
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_home_activity, null);
					ingViewHolder.ingItemImage  = (ImageView) convertView.findViewById(R.id.id_home_activity_img);
					
					convertView.setTag(ingViewHolder);
					break;
				case ED_TAG:
					edViewHolder = new EdViewHolder();
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_home_activity_end, null);
					edViewHolder.edItemLayout = (RelativeLayout) convertView.findViewById(R.id.item_home_activity_end);
					edViewHolder.edItemImage  = (ImageView) convertView.findViewById(R.id.id_home_activity_end_img);
					edViewHolder.edItemBtn    = (ImageView) convertView.findViewById(R.id.id_home_activity_end_img_over_btn);
					
					convertView.setTag(edViewHolder);
					break;
				}
			} else {
		        switch (type) {
				case ING_TAG:
					ingViewHolder = (IngViewHolder) convertView.getTag();
					mBitmapUtils.display(ingViewHolder.ingItemImage, mAllDataList.get(position).getImage(), config);
					break;
				case ED_TAG:
					edViewHolder = (EdViewHolder) convertView.getTag();
					mBitmapUtils.display(edViewHolder.edItemImage, mAllDataList.get(position).getImage(), config);
					break;
				}
							
		    }
			// Runs for new and recycled rows alike: it loads the image and sets a new click
			// listener, so a reused row opens its current position. Ongoing rows react to taps on
			// the image only.
			switch (type) {
			case ING_TAG:
				mBitmapUtils.display(ingViewHolder.ingItemImage, mAllDataList.get(position).getImage(), config);
				ingViewHolder.ingItemImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Title and share title both come from the decoded title, and share
						// content from the decoded description; logo and both URLs are passed as
						// received.
						Intent intent = new Intent(HomeActivityAreaActivity.this, ShareWebviewActivity.class);
						intent.putExtra("webview_title", formatString(mAllDataList.get(position).getTitle()));
						intent.putExtra("webview_share_title", formatString(mAllDataList.get(position).getTitle()));
						intent.putExtra("webview_share_content", formatString(mAllDataList.get(position).getDesp()));
						intent.putExtra("webview_share_logo", mAllDataList.get(position).getLogo());
						intent.putExtra("webview_share_short_url", mAllDataList.get(position).getShortShareUrl());
						intent.putExtra("webview_share_url", mAllDataList.get(position).getUrl());
						startActivity(intent);
					}
				});
				
				break;
            case ED_TAG:
            	mBitmapUtils.display(edViewHolder.edItemImage, mAllDataList.get(position).getImage(), config);
            	// Ended rows react to taps anywhere on the row layout, not only on the image.
            	edViewHolder.edItemLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HomeActivityAreaActivity.this, ShareWebviewActivity.class);
						intent.putExtra("webview_title", formatString(mAllDataList.get(position).getTitle()));
						intent.putExtra("webview_share_title", formatString(mAllDataList.get(position).getTitle()));
						intent.putExtra("webview_share_content", formatString(mAllDataList.get(position).getDesp()));
						intent.putExtra("webview_share_logo", mAllDataList.get(position).getLogo());
						intent.putExtra("webview_share_short_url", mAllDataList.get(position).getShortShareUrl());
						intent.putExtra("webview_share_url", mAllDataList.get(position).getUrl());
						startActivity(intent);
					}
				});
				break;
			}
			
			
			return convertView;
		}


        /**
         * Row holders are stored as the view tag so recycled rows skip findViewById.
         */
        class IngViewHolder{
			
			ImageView ingItemImage;
		}
		
		class EdViewHolder{
			RelativeLayout edItemLayout;
			ImageView edItemImage;
			ImageView edItemBtn;
		}
		
	}

	/**
	 * The no-argument Handler binds to the thread that builds the activity, so the HTTP callbacks'
	 * messages update the views on the main thread.
	 */
	private Handler mHandler = new Handler() {
	public void handleMessage(final android.os.Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case INIT_DATA:
			mNonetLayout.setVisibility(RelativeLayout.GONE);
			if(mFootView != null){
				// removeFooterView returns false and changes nothing when the footer is not
				// attached, so each data message can call it unconditionally.
				mFootListView.removeFooterView(mFootView);
			}
			
			mNullActivityLayout.setVisibility(RelativeLayout.GONE);
			// Clears the previous response's list object, then swaps in the new one; mAllDataList
			// stays the same object the adapter reads.
			mDataList.clear();
			mAllDataList.clear();
			mListView.setMode(Mode.BOTH);
			// Unchecked cast of the list from ActivityAreaBean.getData() set by the callback.
			mDataList = (List<Data>) msg.obj;
			mAllDataList.addAll(mDataList);

			mAdapter.notifyDataSetChanged();
			break;
			
		case UPDATE_DATA:
			mNonetLayout.setVisibility(RelativeLayout.GONE);
			mNullActivityLayout.setVisibility(RelativeLayout.GONE);
			if(mFootView != null){
				mFootListView.removeFooterView(mFootView);
			}
			mListView.setMode(Mode.BOTH);
			mDataList.clear();
			mAllDataList.clear();
			mDataList = (List<Data>) msg.obj;
			mAllDataList.addAll(mDataList);
			mAdapter.notifyDataSetChanged();
			// Ends the pull-down indicator; INIT_DATA skips this because no pull started the first
			// load.
			mListView.onRefreshComplete();
			break;
	    case LOADMORE_DATA:
	    	mNonetLayout.setVisibility(RelativeLayout.GONE);
	    	mNullActivityLayout.setVisibility(RelativeLayout.GONE);
			if(mFootView != null){
				mFootListView.removeFooterView(mFootView);
			}
			mListView.setMode(Mode.BOTH);
			// Appends rather than replaces: 10 rows shown plus a page of 10 gives 20.
			mDataList = (List<Data>) msg.obj;
			mAllDataList.addAll(mDataList);
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			break;
	    case NO_DATA:
	    	mNullActivityLayout.setVisibility(RelativeLayout.VISIBLE);
	    	// Reached from the first load or a refresh with an empty data array; the list empties
	    	// and the empty layout shows.
	    	mAllDataList.clear();
	    	mAdapter.notifyDataSetChanged();
	    	mListView.onRefreshComplete();
	    	break;
	    case NO_NET:
	    	// Keeps the rows already loaded; it shows the server_error message and the reload
	    	// layout.
	    	mListView.onRefreshComplete();
			MyConfig.showMsg(HomeActivityAreaActivity.this,
					getResources().getString(R.string.server_error));
	    	mNonetLayout.setVisibility(RelativeLayout.VISIBLE);
	    	break;
	    	
	    case NO_MORE_DATA:
	    	mNonetLayout.setVisibility(RelativeLayout.GONE);
	    	mNullActivityLayout.setVisibility(RelativeLayout.GONE);
	    	mListView.onRefreshComplete();
	    	if(mFootView != null){
	    		// Pull-up is disabled next, so this footer is only added again after a data
	    		// message has removed it and set BOTH.
	    		mFootListView.addFooterView(mFootView);
			}
	    	mListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			//没有更多数据了
	    }
	}
	};
	
	/**
	 * Decodes a fixed set of HTML entities in titles and descriptions. oldString must not be null.
	 * "&amp;" is replaced after "&lt;" and "&gt;", so "&amp;lt;" becomes "&lt;" and not "<".
	 */
	private String formatString(String oldString) {
		String newString = oldString;
		// Strings without "&" are returned unchanged; "Tom&#039;s &lt;b&gt;" becomes "Tom's <b>".
		if (oldString.contains("&")) {
			newString = oldString.replace("&#039;", "\'").replace("&quot;", "\"")
					.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")
					.replace("&ldquo;", "\"").replace("&rdquo;", "\"");
		}
		
		return newString;
	}
}
