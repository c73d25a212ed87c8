/*
 * Shows one product's earnings as a paged list of days grouped under header rows, with
 * pull-to-refresh. The product comes from the "title" Intent extra, which is matched against
 * string resources to pick the numeric type sent to a single GET endpoint. The first load, a
 * pull-down refresh and a pull-up load-more each have their own callback. Each callback parses the
 * JSON reply and posts a message to mEarnsDetailHandler. The handler changes the shared state
 * (mDataList, mMonthSet, mDailyList, mPage, mLastGroupKey, the footer and the pull mode) and tells
 * the adapter to redraw.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.EarningDetail;
import com.fentelor.bean.EarnsDetailBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: UserInfo_Earning_Details_Acitivity.java
 * @Package com.fentelor.lc.activity
 * @Description: 收益明细列表页面
 */
public class UserInfo_Earning_Details_Acitivity extends BaseActivity implements View.OnClickListener {
    //活期流水
	private static final int HQ_DETAIL = 2;
	//活盈流水
	private static final int HY_DETAIL = 1;
	//月收益流水
	private static final int YE_DETAIL = 3;
	//今日成收益流水
	private static final int JRC_DETAIL = 4;
	//悠利宝收益流水
	private static final int YLB_DETAIL = 5;
    //抵押融收益流水
    private static final int DYR_DETAIL = 6;
	/**
	 * View-type ids returned by getItemViewType; they must stay within 0 and getViewTypeCount()-1,
	 * so with two types they can only be 0 and 1.
	 */
	private static final int TAG_TYPE = 0;
	private static final int CONTENT_TYPE = 1;
	/**
	 * Message codes for mEarnsDetailHandler; the first three are also passed to requestByGet as
	 * the request id, so their values only need to be distinct from each other, not from the
	 * product type codes above.
	 */
	private static final int INIT_EARNS_DETAIL = 0;
	private static final int UPDATE_EARNS_DETAIL = 1;
	private static final int LOAD_MORE_DETAIL = 2;
	private static final int NO_MORE_DATA = 3;
	private static final int NO_DATA = 4;
	private static final int REQUEST_FAIL = 5;
	private static final int TIME_OUT = 6;
	//收益流水网络请求地址
	private static final String EARNS_DETAIL_URL = "/self/yesterday-earnings-detail.lahtml";
	
	//标题栏组件
	private ImageButton mBackBtn;
	private TextView mTitleView;
	//根据父界面的产品名称，来动态设置标题栏，并根据标题栏名称发起请求
	private String mProductName;
	
	//重新加载数据视图
	private View mReloadDataView;
	private Button mReloadBtn;
	
	//收益流水列表数据
	private PullToRefreshListView mListView;
	/**
	 * The plain ListView inside mListView, from getRefreshableView; it is used only to add and
	 * remove mFootView.
	 */
	private ListView mFootListView;
	/**
	 * Flattened rows read directly by the adapter: a String is a group header, an EarningDetail is
	 * one day.
	 */
	private List<Object> mDataList;
	/**
	 * Holds only the page most recently received; each data message replaces it before initData
	 * runs.
	 */
	private List<EarnsDetailBean.Data.Daily> mDailyList;
	private EarningDetailsListAdapter mAdapter;
	/**
	 * Every group key added as a header since the last reset; the adapter treats a row as a header
	 * when its toString() is in this set.
	 */
	private Set<String> mMonthSet;
	
	//收益流水实体类对象
	private EarnsDetailBean mEarnsDetailBean;
	
	//定义当前的页号
	private int mPage = 1;
	/**
	 * Group key of the last page's final group, so a group that carries over onto the next page
	 * does not get a second header; an empty string means no page has been added since the last
	 * refresh.
	 */
	private String mLastGroupKey = "";
	//流水列表没有数据时列表显示的视图
	private View mNoDataView;
	private TextView mNoDataHintView;
	
	//自定义回调
	private InitCallback mCallback;
	/**
	 * One callback per request kind, so each reply posts the message that matches the way it was
	 * requested.
	 */
	private UpdateCallback mCallback2;
	private LoadmoreCallback mCallback3;
	//列表脚布局
	private View mFootView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three collections are created before initView, because initView binds the adapter,
		// and the adapter reads mDataList and mMonthSet. mProductName must not be null, since
		// every branch later calls equals on it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_earndetails_layout);
		mProductName = getIntent().getStringExtra("title");
		mDataList = new ArrayList<Object>();
		mMonthSet = new LinkedHashSet<String>();
		mDailyList = new ArrayList<EarnsDetailBean.Data.Daily>();
		initView();
	}
	private void initView() {
		// The first request is sent before mFootListView and mAdapter are assigned. Handler
		// messages are queued, not run inline, so they are handled only after onCreate returns and
		// both fields are set.
		mTitleView = (TextView) findViewById(R.id.title_text);
		mTitleView.setText(mProductName);
		mBackBtn = (ImageButton) findViewById(R.id.back);
		mBackBtn.setOnClickListener(this);
		
		// Inflated with no parent; it is used only as mListView's empty view, shown while the
		// adapter has no rows.
		mNoDataView = LayoutInflater.from(this).inflate(R.layout.no_data_layout, null);
		mReloadDataView = findViewById(R.id.id_reload_layout);
		mNoDataHintView = (TextView) mNoDataView.findViewById(R.id.id_no_data_tv);
		mReloadBtn = (Button) findViewById(R.id.id_reload_btn);
		mReloadBtn.setOnClickListener(this);
		
		mListView = (PullToRefreshListView) findViewById(R.id.id_earn_details_listview);
		//初始化是带上下滚动加载的
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置上拉加载提示语
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(R.string.pull_up));
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getResources().getString(R.string.loading));
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getResources().getString(R.string.give_up));
		// 设置下拉刷新提示语
		mListView.getLoadingLayoutProxy(true, false).setPullLabel(
				getResources().getString(R.string.pull_down));
		mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getResources().getString(R.string.loading));
		mListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getResources().getString(R.string.give_up));
		// Pull-down always asks for page 1 through the update path. A title that matches none of
		// the six products sends no request.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(mProductName.equals(getResources().getString(R.string.self_jinricheng))) {
					updateData(String.valueOf(JRC_DETAIL), "1");
				} else if(mProductName.equals(getResources().getString(R.string.self_yuelibao))) {
					updateData(String.valueOf(YLB_DETAIL), "1");
				}else if (mProductName.equals(getResources().getString(R.string.self_huiyinzhongtong))) {
					updateData(String.valueOf(HY_DETAIL), "1");
				} else if (mProductName.equals(getResources().getString(R.string.self_huiqizhongtong))) {
					updateData(String.valueOf(HQ_DETAIL), "1");
				} else if (mProductName.equals(getResources().getString(R.string.self_yueshouyi))) {
					updateData(String.valueOf(YE_DETAIL), "1");
				}else if(mProductName.equals(getResources().getString(R.string.self_dyr))) {
                    updateData(String.valueOf(DYR_DETAIL), "1");
                }
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter is advanced before the request is sent; a failed load-more steps it
				// back, and INIT_EARNS_DETAIL and UPDATE_EARNS_DETAIL set it back to 1. Any title
				// not matched below is requested as DYR_DETAIL.
				mPage++;
				if(mProductName.equals(getResources().getString(R.string.self_jinricheng))) {
					loadMoreData(String.valueOf(JRC_DETAIL),String.valueOf(mPage));
				} else if(mProductName.equals(getResources().getString(R.string.self_yuelibao))) {
					loadMoreData(String.valueOf(YLB_DETAIL),String.valueOf(mPage));
				}else if (mProductName.equals(getResources().getString(R.string.self_huiyinzhongtong))) {
                    loadMoreData(String.valueOf(HY_DETAIL),String.valueOf(mPage));
				} else if (mProductName.equals(getResources().getString(R.string.self_huiqizhongtong))) {
                    loadMoreData(String.valueOf(HQ_DETAIL),String.valueOf(mPage));
				} else if (mProductName.equals(getResources().getString(R.string.self_yueshouyi))) {
                    loadMoreData(String.valueOf(YE_DETAIL),String.valueOf(mPage));
				}else {
                    loadMoreData(String.valueOf(DYR_DETAIL),String.valueOf(mPage));
                }
			}
		});
		
		mCallback = new InitCallback();
        mCallback2 = new UpdateCallback();
        mCallback3 = new LoadmoreCallback();
        // The first load asks for page 1 through the init path; an unmatched title sends no
        // request.
        if(mProductName.equals(getResources().getString(R.string.self_jinricheng))) {
			requestData(String.valueOf(JRC_DETAIL),"1");
		} else if(mProductName.equals(getResources().getString(R.string.self_yuelibao))) {
			requestData(String.valueOf(YLB_DETAIL),"1");
		} else if (mProductName.equals(getResources().getString(R.string.self_huiyinzhongtong))) {
			requestData(String.valueOf(HY_DETAIL), "1");
		} else if (mProductName.equals(getResources().getString(R.string.self_huiqizhongtong))) {
			requestData(String.valueOf(HQ_DETAIL), "1");
		} else if (mProductName.equals(getResources().getString(R.string.self_yueshouyi))) {
			requestData(String.valueOf(YE_DETAIL), "1");
		}else if(mProductName.equals(getResources().getString(R.string.self_dyr))) {
            requestData(String.valueOf(DYR_DETAIL),"1");
        }
        
        //加载列表脚布局
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
    			AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so list-row layout params (full width, wrapped height) are set
        // by hand before it is added as a footer.
        mFootView = LayoutInflater.from(this).inflate(R.layout.footer_earns_detail_layout, null);
        mFootView.setLayoutParams(params);
		
		// 获取内部ListView，用于添加/移除脚布局
		mFootListView = mListView.getRefreshableView();
		// The monthly-yield product has no paging, so pull-up is switched off for it.
		if(mProductName.equals(getResources().getString(R.string.self_yueshouyi))) {
			//只能下拉刷新
			mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
		if(mProductName.equals(getResources().getString(R.string.self_yueshouyi))) {
			mNoDataHintView.setText(getResources().getString(R.string.no_yue_earn_data));
		} else {
			mNoDataHintView.setText(getResources().getString(R.string.no_all_earn_data));
		}
		mListView.setEmptyView(mNoDataView);
		
		mAdapter = new EarningDetailsListAdapter(this);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * @Title: initData
	 * @Description: 处理数据
	 */
	private void initData() {
		// Collects the distinct group keys of the current page in first-seen order, using a
		// LinkedHashSet. For each key it adds a header (skipped when the key equals mLastGroupKey)
		// and then every day with that key, keeping only date and profit. For example, if
		// mLastGroupKey is "A" and the page's groups are A, A, B: two A rows are added with no
		// header, then header B and its row, and mLastGroupKey becomes "B". Days are grouped under
		// their key even if the reply interleaves them.
		Set<String> monthSet = new LinkedHashSet<String>();
		monthSet.clear();
		//将日期分组
		for(int i = 0; i < mDailyList.size(); i++) {
			monthSet.add(mDailyList.get(i).getGroup());
		}
		//将数据放进数据集合
		Iterator<String> monthIter = monthSet.iterator();
		while (monthIter.hasNext()) {
			String month = monthIter.next();
			// Keys in monthSet are distinct, so only the page's first key can match the previous
			// page's last key.
			if(!mLastGroupKey.equals(month)) {
				mDataList.add(month);
			}
			for(int i = 0; i < mDailyList.size(); i++) {
				if(month.equals(mDailyList.get(i).getGroup())) {
					EarningDetail earnsDetail = new EarningDetail();
					earnsDetail.setDate(mDailyList.get(i).getDate());
					earnsDetail.setProfit(mDailyList.get(i).getProfit());
					mDataList.add(earnsDetail);
				}
			}
			mLastGroupKey = month;
		}
		// Added after the loop, so mMonthSet keeps the keys from earlier pages while loading more.
		mMonthSet.addAll(monthSet);
	}
	
	/**
	 * @Title: requestData 
	 * @Description: 请求收益流水数据
	 * @param type 流水类型
	 * @param page 页号
	 */
	private void requestData(String type, String page) {
		// The type and page are sent as strings. This differs from updateData and loadMoreData in
		// the callback, the request id and the last boolean flag passed to requestByGet.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", type);
		paramMap.put("page", page);
		AnsynHttpUtilsRequest.requestByGet(this, EARNS_DETAIL_URL, mCallback,
				INIT_EARNS_DETAIL, paramMap, false, true);
	}
	
	/**
	 * @Title: updateData  
	 * @Description: 更新数据
	 * @param type 流水类型
	 * @param page 页号
	 */
	private void updateData(String type, String page) {
		//让重新加载数据的视图不显示
		mReloadDataView.setVisibility(View.INVISIBLE);
		// Hides the reload view so the list is showing while the request is in flight.
		mListView.setVisibility(View.VISIBLE);
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", type);
		paramMap.put("page", page);
		AnsynHttpUtilsRequest.requestByGet(this, EARNS_DETAIL_URL, mCallback2,
				UPDATE_EARNS_DETAIL, paramMap, false, false);
	}
	
	/**
	 * @Title: loadMoreData 
	 * @Description: 加载更多数据
	 * @param type 流水类型
	 * @param page 页号
	 */
	private void loadMoreData(String type, String page) {
		//让重新加载数据的视图不显示
		mReloadDataView.setVisibility(View.INVISIBLE);
		mListView.setVisibility(View.VISIBLE);
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", type);
		paramMap.put("page", page);
		AnsynHttpUtilsRequest.requestByGet(this, EARNS_DETAIL_URL, mCallback3,
				LOAD_MORE_DETAIL, paramMap, false, false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Reload reruns the first-load request for page 1. TIME_OUT has already emptied the three
		// lists, so the rows are rebuilt from empty.
		case R.id.id_reload_btn:
			if(mProductName.equals(getResources().getString(R.string.self_jinricheng))) {
				requestData(String.valueOf(JRC_DETAIL),"1");
			} else if(mProductName.equals(getResources().getString(R.string.self_yuelibao))) {
				requestData(String.valueOf(YLB_DETAIL),"1");
			} else if (mProductName.equals(getResources().getString(R.string.self_huiyinzhongtong))) {
				requestData(String.valueOf(HY_DETAIL), "1");
			} else if (mProductName.equals(getResources().getString(R.string.self_huiqizhongtong))) {
				requestData(String.valueOf(HQ_DETAIL), "1");
			} else if (mProductName.equals(getResources().getString(R.string.self_yueshouyi))) {
				requestData(String.valueOf(YE_DETAIL), "1");
			} else if (mProductName.equals(getResources().getString(R.string.self_dyr))) {
				requestData(String.valueOf(DYR_DETAIL), "1");
			}
			break;
		}
	}
	
	/**
	 * @Description 收益明细列表适配器
	 */
	class EarningDetailsListAdapter extends BaseAdapter {
		/**
		 * Row views are inflated with no parent, from the context passed in by the activity.
		 */
		private LayoutInflater inflater;
		public EarningDetailsListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		//分组标题item设置成不可选，防止点击后item变色
		@Override
		public boolean isEnabled(int position) {
			// Header rows are disabled, so tapping them does nothing and does not highlight them.
			if(mMonthSet.contains(getItem(position).toString())) {
				return false;
			}
			return super.isEnabled(position);
		}
		
		/*
		 * item View种类增加
		 */
		@Override
		public int getViewTypeCount() {
			// Must match the two ids returned by getItemViewType so ListView recycles each kind
			// separately.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			if(mMonthSet.contains(getItem(position).toString())) {
				return TAG_TYPE;
			}
			return CONTENT_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TagHolder tagHolder = null;
			ContentHolder contentHolder = null;
			// The type is computed first because ListView hands back only a convertView of the
			// same view type; that is why the tag cast below matches the holder kind.
			int type = getItemViewType(position);
			//没有可复用的视图时新建
			if(convertView == null) {
				switch (type) {
				case TAG_TYPE:
					tagHolder = new TagHolder();
					convertView = inflater.inflate(R.layout.item_groupkey_goldenbean,null);
					tagHolder.groupKeyTv = (TextView) convertView.findViewById(R.id.id_groupkey_goldenbean);
					convertView.setTag(tagHolder);
					break;
				case CONTENT_TYPE:
					contentHolder = new ContentHolder();
					convertView = inflater.inflate(R.layout.item_content_earning_detail, null);
					contentHolder.dateTv = (TextView) convertView.findViewById(R.id.id_earning_date);
					contentHolder.consuptionTv = (TextView) convertView.findViewById(R.id.id_earning_consumption);
					convertView.setTag(contentHolder);
					break;
				}
			} else {
				switch (type) {
				case TAG_TYPE:
					tagHolder = (TagHolder) convertView.getTag();
					break;
				case CONTENT_TYPE:
					contentHolder = (ContentHolder) convertView.getTag();
					break;
				}
			}
			
			switch (type) {
			case TAG_TYPE:
				// Headers are String keys, so toString() returns the key text.
				if(getItem(position) != null) {
					tagHolder.groupKeyTv.setText(getItem(position).toString());
				}
				break;
			case CONTENT_TYPE:
				EarningDetail earnDetails = (EarningDetail) getItem(position);
				// Text is set only when both date and profit are present.
				if(earnDetails != null && earnDetails.getDate() != null && earnDetails.getProfit() != null) {
					contentHolder.dateTv.setText(earnDetails.getDate());
					contentHolder.consuptionTv.setText(earnDetails.getProfit());
				}
				break;
			}
			return convertView;
		}
		//收益日期分组时布局组件
		class TagHolder {
			TextView groupKeyTv;
		}
		//收益流水内容布局组件
		class ContentHolder {
			TextView dateTv,consuptionTv;
		}
	}
	
	/**
	 * @Description 初始化加载数据时使用的回调接口
	 */
	class InitCallback implements ObserverCallBack2 {
		@Override
		public void back(String result, int type) {}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			Log.i("Init data :" + responseInfo.result);
			try {
				JSONObject resultObj = new JSONObject(responseInfo.result);
				// getString throws JSONException if "code" is missing; the catch below only prints
				// it, so nothing is posted and the screen stays as it is.
				if(resultObj.getString("code").equals("SUCCESS")) {
					mEarnsDetailBean = gson.fromJson(responseInfo.result, EarnsDetailBean.class);
					JSONObject dataObj = resultObj.optJSONObject("data");
					// When "data" is absent or null, no message is posted.
					if(!resultObj.isNull("data")) {
						JSONArray daily = dataObj.getJSONArray("daily");
						if (daily.length() != 0 && daily != null) {
							Message msg = mEarnsDetailHandler.obtainMessage();
							msg.what = INIT_EARNS_DETAIL;
							// The posted list comes from the Gson parse; the org.json tree is used
							// only to check that "daily" exists and has entries.
							msg.obj = mEarnsDetailBean.getData().getDaily();
							mEarnsDetailHandler.sendMessage(msg);
						} else {
							mEarnsDetailHandler.sendEmptyMessage(NO_DATA);
						}
					}
				} else {
					Message msg = mEarnsDetailHandler.obtainMessage();
					msg.what = REQUEST_FAIL;
					msg.obj = resultObj.getString("message");
					mEarnsDetailHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Exception code 1001 means a timeout and switches to the reload view. On the first
			// load, any other failure is only printed.
			if (error.getExceptionCode() == 1001) {// 时间出错
				mEarnsDetailHandler.sendEmptyMessage(TIME_OUT);
			}
			error.printStackTrace();
		}
		
	}
	
	/**
	 * @Description 更新数据时使用的回调接口
	 */
	class UpdateCallback implements ObserverCallBack2 {
		@Override
		public void back(String result, int type) {}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			Log.i("Update data :" + responseInfo.result);
			try {
				JSONObject resultObj = new JSONObject(responseInfo.result);
				if(resultObj.getString("code").equals("SUCCESS")) {
					mEarnsDetailBean = gson.fromJson(responseInfo.result, EarnsDetailBean.class);
					JSONObject dataObj = resultObj.optJSONObject("data");
					// A missing "data" object gives null here. A missing "daily" key makes
					// getJSONArray throw, and the catch handles it.
					JSONArray daily = dataObj == null ? null : dataObj.getJSONArray("daily");
					if (daily != null && daily.length() != 0) {
						Message msg = mEarnsDetailHandler.obtainMessage();
						msg.what = UPDATE_EARNS_DETAIL;
						msg.obj = mEarnsDetailBean.getData().getDaily();
						mEarnsDetailHandler.sendMessage(msg);
					} else {
						// NO_DATA does not clear the rows, so after an empty refresh the earlier
						// rows stay on screen.
						mEarnsDetailHandler.sendEmptyMessage(NO_DATA);
					}
				} else {
					Message msg = mEarnsDetailHandler.obtainMessage();
					msg.what = REQUEST_FAIL;
					msg.obj = resultObj.getString("message");
					mEarnsDetailHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			if (error.getExceptionCode() == 1001) {// 时间出错
				mEarnsDetailHandler.sendEmptyMessage(TIME_OUT);
			} else {
				// String.valueOf turns a null msg into "null", so REQUEST_FAIL always gets a
				// non-null obj to show.
				mEarnsDetailHandler.obtainMessage(REQUEST_FAIL, String.valueOf(msg)).sendToTarget();
			}
			error.printStackTrace();
		}
		
	}
	
	/**
	 * @Description 加载更多数据时使用的回调接口
	 */
	class LoadmoreCallback implements ObserverCallBack2 {
		/**
		 * One Gson instance is kept for this callback and reused on every load-more reply.
		 */
		Gson gson = new Gson();
		@Override
		public void back(String result, int type) {}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.i("Load more data :" + responseInfo.result);
			try {
				JSONObject resultObj = new JSONObject(responseInfo.result);
				// get returns an Object, so a "code" that is not a String never equals "SUCCESS"
				// and takes the failure branch.
				if (resultObj.get("code").equals("SUCCESS")) {
					mEarnsDetailBean = gson.fromJson(responseInfo.result, EarnsDetailBean.class);
					JSONObject dataObj = resultObj.optJSONObject("data");
					JSONArray daily = dataObj == null ? null : dataObj.getJSONArray("daily");
					if (daily != null && daily.length() != 0) {
						Message msg = mEarnsDetailHandler.obtainMessage();
						msg.what = LOAD_MORE_DETAIL;
						msg.obj = mEarnsDetailBean.getData().getDaily();
						mEarnsDetailHandler.sendMessage(msg);
					} else {
						// NO_MORE_DATA leaves mPage advanced; a pull-down refresh later sets it
						// back to 1.
						mEarnsDetailHandler.sendEmptyMessage(NO_MORE_DATA);
					}
				} else {
					// A server-side failure steps the page back so the next pull-up asks for the
					// same page again. The JSONException catch below leaves it advanced.
					mPage--;
					Message msg = mEarnsDetailHandler.obtainMessage();
					msg.what = REQUEST_FAIL;
					msg.obj = resultObj.getString("message");
					mEarnsDetailHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			if (error.getExceptionCode() == 1001) {// 时间出错
				mEarnsDetailHandler.sendEmptyMessage(TIME_OUT);
			} else {
				mEarnsDetailHandler.obtainMessage(REQUEST_FAIL, String.valueOf(msg)).sendToTarget();
			}
			// Every network failure, whether timeout or not, steps the page back.
			mPage--;
			error.printStackTrace();
		}
	}
	
	/**
	 * @Description 主界面Handler
	 */
	private Handler mEarnsDetailHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// First load: appends without clearing mDataList or mLastGroupKey. It sets BOTH for
			// every product, including the monthly-yield one that initView limited to pull-down.
			case INIT_EARNS_DETAIL:
				//让重新加载数据的视图不显示
				mReloadDataView.setVisibility(View.INVISIBLE);
				mListView.setVisibility(View.VISIBLE);
				
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				mPage = 1;
				mDailyList = (List<EarnsDetailBean.Data.Daily>) msg.obj;
				//处理数据
				initData();
				//通知界面更新
				mAdapter.notifyDataSetChanged();
				break;
			case UPDATE_EARNS_DETAIL:
				//让重新加载数据的视图不显示
				mReloadDataView.setVisibility(View.INVISIBLE);
				mListView.setVisibility(View.VISIBLE);
				
				// Refresh replaces everything: page, last key, footer, rows and headers are reset
				// before the new page is added. Without resetting mLastGroupKey, the first header
				// could be left out.
				mPage = 1;
				mLastGroupKey = "";
				mFootListView.removeFooterView(mFootView);
				mDataList.clear();
				mMonthSet.clear();
				mDailyList = (List<EarnsDetailBean.Data.Daily>) msg.obj;
				//处理数据
				initData();
				//通知界面更新
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				// Restores pull-up, which NO_MORE_DATA may have switched off; the monthly-yield
				// product stays pull-down only.
				if(!mProductName.equals(getResources().getString(R.string.self_yueshouyi))) {
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
				break;
			case LOAD_MORE_DETAIL:
				//让重新加载数据的视图不显示
				mReloadDataView.setVisibility(View.INVISIBLE);
				mListView.setVisibility(View.VISIBLE);
				
				// Removes any "no more" footer before adding rows; mPage was already advanced by
				// the pull-up listener.
				mFootListView.removeFooterView(mFootView);
				mDailyList = (List<EarnsDetailBean.Data.Daily>) msg.obj;
				//处理数据
				initData();
				//通知界面更新
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				break;
			// Shows the footer (except for monthly-yield) and switches off pull-up. Only a
			// successful refresh turns pull-up back on.
			case NO_MORE_DATA:
				//让重新加载数据的视图不显示
				mReloadDataView.setVisibility(View.INVISIBLE);
				mListView.setVisibility(View.VISIBLE);
				mListView.onRefreshComplete();
				if(!mProductName.equals(getResources().getString(R.string.self_yueshouyi))) {
					mFootListView.addFooterView(mFootView);
				}
				mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				break;
			case REQUEST_FAIL:
				//让重新加载数据的视图不显示
				mReloadDataView.setVisibility(View.INVISIBLE);
				mListView.setVisibility(View.VISIBLE);
				
				// msg.obj must not be null; each sender posts the server message or String.valueOf
				// of the failure text.
				MyConfig.showMsg(UserInfo_Earning_Details_Acitivity.this, msg.obj.toString());
				mListView.onRefreshComplete();
				break;
			// The timeout shows the reload view and empties all three lists. Because mDailyList is
			// the list from the last reply, that list is cleared too. mPage and mLastGroupKey are
			// left unchanged.
			case TIME_OUT:
				//让重新加载数据的视图显示
				mReloadDataView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				
				mDataList.clear();
				mMonthSet.clear();
				mDailyList.clear();
				//通知界面更新
				mAdapter.notifyDataSetChanged();
				mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				mListView.onRefreshComplete();
				break;
			// Leaves any existing rows. Pull-up is switched off, so only a pull-down or the reload
			// button asks again.
			case NO_DATA:
				//让重新加载数据的视图不显示
				mReloadDataView.setVisibility(View.INVISIBLE);
				mListView.setVisibility(View.VISIBLE);
				
				mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				mListView.onRefreshComplete();
				break;
			}
		}
		
	};
}
