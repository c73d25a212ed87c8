/*
 * Shows the user's investment records in a pull-to-refresh list, loaded page by page from one
 * server endpoint and sorted by creation time, maturity date or annual yield. Each request is
 * built from the sort strings, productType and statutype. The network callbacks post result codes
 * to mHandler, which either replaces the rows (setData) or appends a page (flushData) in the
 * shared recordList that the adapter reads. Row buttons open agreement pages or a transfer
 * application, or fetch the coupons used on an order and show them in a dialog. Views must be
 * injected before initView runs, and initFlag keeps the startup sort click from sending a second
 * request.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.InvestRecord;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.DebtTransferDetailActivity;
import com.fentelor.lc.activity.DyrApplicationForTransferActivity;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.activity.Ylb_Product_Detail_Activity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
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
 * Investment-record list with three mutually exclusive sort columns: creation time, maturity date
 * and expected annualized yield. The framework re-creates a fragment through its public
 * no-argument constructor; the constructor with values keeps them in the arguments for that. The
 * lint check is suppressed for that second constructor.
 */
@SuppressLint("ValidFragment")
public class InvestRecordOverFragment extends Fragment implements AdapterView.OnItemClickListener{
	public View mView;
	/**
	 * Sort labels inside the header inflated in initView. The injected views ending in 1 are a
	 * second, fixed copy of the same bar, and each change and restore method updates both copies
	 * in step.
	 */
	public TextView timeTV, dateTV,zhuanTV;
	@ViewInject(R.id.buy_time1)
	public   TextView timeTV1;
	@ViewInject(R.id.daoqi_ri1)
	public  TextView dateTV1;
	@ViewInject(R.id.change_out1)
	public  TextView zhuanTV1;
	/**
	 * The pull-to-refresh wrapper. lv is its inner ListView, taken from getRefreshableView in
	 * initView.
	 */
	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList;
	public ListView lv;
	public View mFootView;
	/**
	 * Page number the next pull-up will request. Reloads set it to 1, and the callback raises it
	 * by one after each page that has rows.
	 */
	public int page = 1;
	/**
	 * Set by reloads so that a first-page result replaces the rows of an existing adapter. Result
	 * codes 3, 4 and 6 and setData clear it. A pull-down is skipped while it is set, and so is a
	 * pull-up.
	 */
	public boolean isLoading = false;
	@ViewInject(R.id.novalue_layout)
	private RelativeLayout nullDataView;
	public int TIME_DOWN = 1;
	public int TIME_UP = 2;
	/**
	 * Decides what the next creation-time click does: 0 gives the down arrow and orderTime "0", 1
	 * gives the up arrow and "1".
	 */
	public int timeFlag = 0;
	public int DATE_DOWN = 3;
	public int DATE_UP = 4;
	/**
	 * Same toggle as timeFlag, for the maturity-date column and billsMaturityDate.
	 */
	public int dateFlag = 0;
	public int ZHUANCHU_ALL = 5;
	public int ZHUANCHU_YI = 6;
	public int ZHUANCHU_WEI = 7;
	/**
	 * Yield column toggle, which starts the other way round: 0 gives the up arrow and annualYield
	 * "1", 1 gives the down arrow and "0".
	 */
	public int zhuanFlag = 0;
	/**
	 * The three sort values. A click on a column sets one of them and the listener nulls the other
	 * two, so the request key follows whichever is non-null. Across all three columns "0" goes
	 * with the down arrow and "1" with the up arrow.
	 */
	public String orderTime = null;
	public String billsMaturityDate = null;
	public String annualYield = null;
	public int initFlag = 0; // onCreateView 完成后加一；为0时点击创建时间排序不刷新数据
	/**
	 * Static handle to the fragment whose view was created last. onCreateView sets it and
	 * getInstanse returns it.
	 */
	public static InvestRecordOverFragment mOverRecordFragment;
	public String productType; // 投资项目类型
	public String statutype = "0"; // 投资状态
	public boolean headViewVisible = false;
	/**
	 * Null until the first page with rows arrives. setData tests it to choose between replacing
	 * rows and building a new adapter.
	 */
	public InvestRecordListAdapter mInvestRecordAdapter;

	/**
	 * Leaves productType null and headViewVisible false. Their values come only from the arguments
	 * that onCreateView reads.
	 */
	public InvestRecordOverFragment(){
	}

	/**
	 * The product type is sent as "productType" in every list request. headViewVisible decides
	 * whether the sort bar is also added as a list header. Both are kept in the arguments too, so
	 * a re-created fragment reads them back in onCreateView.
	 */
	public InvestRecordOverFragment(String type,boolean headViewVisible){
		productType = type;
		this.headViewVisible = headViewVisible;	
		Bundle args = new Bundle();
		args.putString("productType", type);
		args.putBoolean("headViewVisible", headViewVisible);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.investrecord_all_all, null);
		// Fills the @ViewInject fields from mView. This must run before initView, because initView
		// uses investRecordList and its performClick updates the fixed sort labels.
		ViewUtils.inject(this, mView);
		// Read before getData, so the first request already carries the product type.
		if (getArguments() != null) {
			productType = getArguments().getString("productType");
			headViewVisible = getArguments().getBoolean("headViewVisible");
		}
		mOverRecordFragment = this;
		initView();
		// Sends the first-page request with the default sort (orderTime "0", status "0").
		getData();
		// Gives the fixed bar's third column the same yield label that initView sets on the header
		// copy.
		zhuanTV1.setText("预期年化收益率");
		timeTV1.setOnClickListener(changeListener);
		dateTV1.setOnClickListener(changeListener);
		zhuanTV1.setOnClickListener(changeListener);
		// Raised only after initView's performClick has run. That startup click therefore sees 0
		// and sends no request, because getData has already asked for the same orderTime "0"
		// order. Later creation-time clicks reload.
		initFlag++;
		return mView;
	}
	
	/**
	 * Returns the fragment whose onCreateView ran most recently, or null if none has run yet.
	 */
	public static InvestRecordOverFragment getInstanse(){
		return mOverRecordFragment;
	}
	
	/**
	 * Re-queries from the first page after a sort change. isLoading is set so that setData
	 * replaces the current rows of an existing adapter instead of building a new one.
	 */
	public void flushSortData(){
		page = 1;
		isLoading = true;
		// The key is picked in priority order: orderTime, then billsMaturityDate, then
		// annualYield. With none set it falls back to orderTime "0". The pull handlers and
		// flushData fall back to "1" instead.
		String key,value;
		if(orderTime!=null){
			key = "orderTime";
			value = orderTime;
		}else if(billsMaturityDate!=null){
			key = "billsMaturityDate";
			value = billsMaturityDate;
		}else if(annualYield!=null){
			key = "annualYield";
			value = annualYield;
		}else{
			key = "orderTime";
			value = "0";
		}
		// Sends no page key. page has been reset to 1 locally, so the callback reports a response
		// with rows as a first page (code 1).
		Map<String, String> params = new HashMap<String, String>();
		params.put("productType",productType);
		params.put("statusType", statutype);
		params.put(key, value);
		AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false, true);	
	}
	
	public void initView(){
		// End-of-list footer. Result code 5 adds it once a later page comes back empty.
		mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_earns_detail_layout, null);		
		investRecordList.setOnItemClickListener(this);
		investRecordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is reset to 1 even when a load is already running and this pull sends
				// nothing.
				page = 1;
				if (!isLoading) {
					// Flags the reload so that a response with rows goes to setData's replace
					// branch and does not build a new adapter.
					isLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					String key,value;
					if(orderTime!=null){
						key = "orderTime";
						value = orderTime;
					}else if(billsMaturityDate!=null){
						key = "billsMaturityDate";
						value = billsMaturityDate;
					}else if(annualYield!=null){
						key = "annualYield";
						value = annualYield;
					}else{
						key = "orderTime";
						value = "1";
					}
					params.put(key, value);
					params.put("page", "" + page);
					params.put("productType",productType);
					String stat = "0";
					// Falls back to status "0" if statutype was set to null from outside.
					if (statutype != null) {
						stat = statutype;
					}
					params.put("statusType", stat);
					AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false, false);

				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up does not set isLoading, so a second pull-up can start while one is
				// pending. page already holds the next page. For example, after the first page
				// arrives page is 2, this request asks for page 2, and a reply with rows is
				// appended and moves page to 3.
				if(!isLoading){
					Map<String, String> params = new HashMap<String, String>();
					String key,value;
					if(orderTime!=null){
						key = "orderTime";
						value = orderTime;
					}else if(billsMaturityDate!=null){
						key = "billsMaturityDate";
						value = billsMaturityDate;
					}else if(annualYield!=null){
						key = "annualYield";
						value = annualYield;
					}else{
						key = "orderTime";
						value = "1";
					}
					params.put(key, value);
					params.put("page", ""+page);
					params.put("productType",productType);
					String stat = "0";
					if (statutype != null) {
						stat = statutype;
					}
					params.put("statusType", stat);
					AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false, false);	

				}
			}
		});
		// Enables both pull directions: down reloads page 1, up requests the next page.
		investRecordList.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) proxies are the bottom (pull-up) labels and the (true, false) proxies
		// are the top (pull-down) labels.
		investRecordList.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));
		investRecordList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));
		investRecordList.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));
		investRecordList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));
		// Always inflated and wired, because the status methods update these labels on every
		// click. It is shown in the list only when headViewVisible is true.
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.invest_record_top_sort_layout, null);
		lv = investRecordList.getRefreshableView();
		
		((TextView)headView.findViewById(R.id.change_out)).setText("预期年化收益率");
		timeTV = (TextView) headView.findViewById(R.id.buy_time);
		dateTV = (TextView) headView.findViewById(R.id.daoqi_ri);
		
		zhuanTV = (TextView)headView.findViewById(R.id.change_out);

		timeTV.setOnClickListener(changeListener);
		dateTV.setOnClickListener(changeListener);
		zhuanTV.setOnClickListener(changeListener);
		// Startup click on the header's creation-time label. It runs changeTimeStatus with
		// timeFlag 0, giving the down arrow, orderTime "0" and timeFlag 1, and restores the other
		// two columns. initFlag is still 0 here, so no request is sent.
		timeTV.performClick();
		if(headViewVisible){
			// Added as a non-selectable header. onItemClick maps a row by subtracting the
			// header rows from the clicked position.
			lv.addHeaderView(headView,null,false);
			lv.setHeaderDividersEnabled(false);
			lv.setSelector(new ColorDrawable(android.R.color.transparent));
		}
		
		
	}
	
	/**
	 * The fixed-bar ids (ending in 1) and the header ids are handled the same way. The clicked
	 * column is toggled, the other two are restored to their neutral state and their values
	 * nulled, and then the list is reloaded through flushSortData.
	 */
	public View.OnClickListener changeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_time1:
				changeTimeStatus();
				restoreDateSort();
				restoreChangeSort();
				// Skips the reload only during the startup click in initView, before onCreateView
				// raises initFlag.
				if(initFlag !=0)
					flushSortData();
				break;
			case R.id.daoqi_ri1:
				changeDateStatus();
				restoreTimeSort();
				restoreChangeSort();
				flushSortData();
				break;
			case R.id.change_out1:
				changeChangeStatus();
				restoreDateSort();
				restoreTimeSort();
				flushSortData();
				break;
			case R.id.buy_time:
				changeTimeStatus();
				restoreDateSort();
				restoreChangeSort();
				if(initFlag !=0)
					flushSortData();
				break;
			case R.id.daoqi_ri:
				changeDateStatus();
				restoreTimeSort();
				restoreChangeSort();
				flushSortData();
				break;
			case R.id.change_out:
				changeChangeStatus();
				restoreDateSort();
				restoreTimeSort();
				flushSortData();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Toggles the creation-time column on both label copies. From flag 0 it shows the down arrow
	 * and sets orderTime "0". From flag 1 it shows the up arrow and sets "1". Repeated clicks
	 * therefore alternate "0", "1", "0".
	 */
	public void changeTimeStatus(){
		switch (timeFlag) {
		case 0:
			timeTV.setText("创建时间");
			timeTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawable =getActivity().getResources().getDrawable(R.drawable.icon_down_click);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			timeTV.setCompoundDrawables(null, null, drawable, null);
			timeTV1.setText("创建时间");
			timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			timeTV1.setCompoundDrawables(null, null, drawable, null);
			timeFlag = 1;
			orderTime = "0";
			break;
		case 1:
			timeTV.setText("创建时间");
			timeTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawables =getActivity().getResources().getDrawable(R.drawable.icon_up_click);
			drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight()); 
			timeTV.setCompoundDrawables(null, null, drawables, null);
			timeTV1.setText("创建时间");
			timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			timeTV1.setCompoundDrawables(null, null, drawables, null);
			timeFlag = 0;
			orderTime = "1";
			break;
		case 2:
			timeTV.setText("创建时间");
			timeTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
			Drawable draw =getActivity().getResources().getDrawable(R.drawable.icon_n_default);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight()); 
			timeTV.setCompoundDrawables(null, null, draw, null);
			timeTV1.setText("创建时间");
			timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			timeTV1.setCompoundDrawables(null, null, draw, null);
			timeFlag = 0;
			orderTime = null;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clears the creation-time column first, then toggles the maturity date. From flag 0 it sets
	 * billsMaturityDate "0" with the down arrow, and from flag 1 it sets "1" with the up arrow.
	 * Clicking another column restores dateFlag to 0, so returning here starts again at "0".
	 */
	public void changeDateStatus(){
		restoreTimeSort();
		switch (dateFlag) {
		case 0:
			dateTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawable =getActivity().getResources().getDrawable(R.drawable.icon_down_click);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			dateTV.setCompoundDrawables(null, null, drawable, null);
			dateTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			dateTV1.setCompoundDrawables(null, null, drawable, null);
			dateFlag = 1;
			billsMaturityDate = "0";
			break;
		case 1:
			dateTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawables =getActivity().getResources().getDrawable(R.drawable.icon_up_click);
			drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight()); 
			dateTV.setCompoundDrawables(null, null, drawables, null);
			dateTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			dateTV1.setCompoundDrawables(null, null, drawables, null);
			dateFlag = 0;
			billsMaturityDate = "1";
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toggles the yield column. The first click after a restore sends annualYield "1" with the up
	 * arrow, and the next sends "0" with the down arrow.
	 */
	public void changeChangeStatus(){
		switch (zhuanFlag) {	
		case 0:
			zhuanTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawable =getActivity().getResources().getDrawable(R.drawable.icon_up_click);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			zhuanTV.setCompoundDrawables(null, null, drawable, null);
			zhuanTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			zhuanTV1.setCompoundDrawables(null, null, drawable, null);
			zhuanFlag = 1;
			annualYield = "1";
			break;	
		case 1:
			zhuanTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawables =getActivity().getResources().getDrawable(R.drawable.icon_down_click);
			drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight()); 
			zhuanTV.setCompoundDrawables(null, null, drawables, null);
			zhuanTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			zhuanTV1.setCompoundDrawables(null, null, drawables, null);
			zhuanFlag = 0;
			annualYield = "0";
			break;		
		default:
			break;
		}
	}
	
	/**
	 * Shows the neutral icon, resets timeFlag to 0 and nulls orderTime, which takes this column
	 * out of the key choice. The next click on it starts again from the "0" state.
	 */
	public void restoreTimeSort(){
		timeTV.setText("创建时间");
		timeTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		Drawable drawables =getActivity().getResources().getDrawable(R.drawable.icon_n_default);
		drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight()); 
		timeTV.setCompoundDrawables(null, null, drawables, null);
		timeTV1.setText("创建时间");
		timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		timeTV1.setCompoundDrawables(null, null, drawables, null);
		timeFlag = 0;
		orderTime = null;
	}
	
	public void restoreDateSort(){
		dateTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		Drawable drawables =getActivity().getResources().getDrawable(R.drawable.icon_n_default);
		drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight()); 
		dateTV.setCompoundDrawables(null, null, drawables, null);
		dateTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		dateTV1.setCompoundDrawables(null, null, drawables, null);
		dateFlag = 0;
		billsMaturityDate = null;
	}
	
	public void restoreChangeSort(){
		zhuanTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		Drawable drawables =getActivity().getResources().getDrawable(R.drawable.icon_n_default);
		drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight()); 
		zhuanTV.setCompoundDrawables(null, null, drawables, null);
		zhuanTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		zhuanTV1.setCompoundDrawables(null, null, drawables, null);
		zhuanFlag = 0;
		annualYield = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
    /**
     * Reloads page 1 with a new status filter. The filter is also stored in statutype, so later
     * pulls and sort reloads keep using it. isLoading is set so that a reply with rows replaces
     * the current rows.
     */
    public void flushData(int statusType){
    	page = 1;
		isLoading = true;
		statutype = ""+statusType;
		Map<String, String> params = new HashMap<String, String>();
		String key,value;
		if(orderTime!=null){
			key = "orderTime";
			value = orderTime;
		}else if(billsMaturityDate!=null){
			key = "billsMaturityDate";
			value = billsMaturityDate;
		}else if(annualYield!=null){
			key = "annualYield";
			value = annualYield;
		}else{
			key = "orderTime";
			value = "1";
		}
		params.put("page", "" + page);
		params.put("productType",productType);
		params.put("statusType", ""+statusType);
		params.put(key,value);
		AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false, false);
    }
    
    
	/**
	 * The initial request. It does not set isLoading, so a reply with rows goes to setData's
	 * branch that builds the adapter. page is still 1 here, so that reply is posted as code 1.
	 */
	public void getData(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("productType",productType);
		params.put("statusType", "0");
		params.put("orderTime", "0");
		AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false, true);	

	}
	
	
	/**
	 * Result codes posted to mHandler: 1 is a first page with rows, 2 is a later page with rows, 3
	 * is an empty first page or an HTTP 500, 4 is a non-SUCCESS code, another failure or a body that
	 * does not parse, 5 is an empty later page, and 6 is a null body. 3, 4 and 6 end the pull and
	 * clear isLoading.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {	
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("data == " + responseInfo.result);
			JSONObject json;
			try {
				if(responseInfo.result!=null){
					json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					if (json.getString("code").equals("SUCCESS")) {
						JSONArray jsons = json.getJSONArray("data");
						// A missing "code" or "data" field throws a JSONException, which is logged
						// and ends the pull (4).
						if(jsons!=null&&jsons.length()>0){
							InvestRecord recordList;
							Gson gson = new Gson();
							recordList = new InvestRecord();
							// Gson maps the whole reply body, not only the data array, onto
							// InvestRecord. Its getData list becomes the adapter's rows.
							recordList = gson.fromJson(responseInfo.result, InvestRecord.class);
							// The page sent with the request is not read back from the reply. The
							// local page decides the code: 1 means replace and 2 means append.
							if (page == 1) {
								msg.what = 1;
							} else {
								msg.what = 2;	
							}
							// Raised only for a page with rows, so an empty page leaves the same
							// page number for the next pull-up.
							page++;
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", recordList);
							msg.setData(bundle);		
							mHandler.sendMessage(msg);
						} else {
							if (page == 1) {
								msg.what = 3;
								mHandler.sendMessage(msg);
							} else {
								msg.what = 5;
								mHandler.sendMessage(msg);
							}
						
						}
					} else {
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				}else{
					mHandler.sendEmptyMessage(6);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(4);
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Only a 500 status shows the empty-data view. Other failures only end the pull (4).
			if(error.getExceptionCode() == 500){
			mHandler.sendEmptyMessage(3);
			}else{
			mHandler.sendEmptyMessage(4);
			}
		}
		
		@Override
		public void back(String data, int url) {
		}
	};

	
	/**
	 * Created with the no-argument Handler, so messages are handled on the looper of the thread
	 * that constructed the fragment. All list and visibility changes made for network results
	 * happen here.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The list is shown again and the empty view hidden, which also undoes an earlier
				// code 3.
				if (investRecordList != null && nullDataView!=null) {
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
				if (investRecordList != null && nullDataView!=null) {
				investRecordList.setVisibility(View.INVISIBLE);
				nullDataView.setVisibility(View.VISIBLE);
				investRecordList.onRefreshComplete();
				}
				// Cleared outside the null check, so a later reload can run even when the views
				// are gone.
				isLoading = false;
				break;
			case 4:
				investRecordList.onRefreshComplete();
				isLoading = false;
				break;
			case 5:
				// Adds the end footer only while exactly one footer is present, so further empty
				// pages do not add it again. isLoading is left alone because pull-up never set it.
				if(lv.getFooterViewsCount()==1){
					lv.addFooterView(mFootView, null, false);
				}
				investRecordList.onRefreshComplete();
				break;
			case 6:
				investRecordList.onRefreshComplete();
				isLoading = false;
				break;
			case 8:
				// A coupon reply posted by quanCallBack. It is shown as a dialog.
				CouponBean coupons = new CouponBean();
				coupons = msg.getData().getParcelable("coupon");
				showDialog(coupons);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Gson target for the order-coupon reply. Each data entry carries a denomination, a unit and a
	 * type, and showDialog joins them into one line.
	 */
	public class CouponBean implements Parcelable{

		public List<data> getData() {
			return data;
		}
		public void setData(List<data> data) {
			this.data = data;
		}
		public List<data> data ;
		
		class data{
			
			private String denomination;
			private String unit;
			private String type;
			
			public String getType() {
				return type;
			}
			public void setType(String type) {
				this.type = type;
			}
			public String getDenomination() {
				return denomination;
			}
			public void setDenomination(String denomination) {
				this.denomination = denomination;
			}
			public String getUnit() {
				return unit;
			}
			public void setUnit(String unit) {
				this.unit = unit;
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
	 * Handles a first-page result. If a load was flagged and an earlier load built the adapter, it
	 * swaps the rows into that adapter. Otherwise (the first load, or a load after a first load
	 * that showed no rows) it builds and sets a new adapter.
	 */
	public void setData(InvestRecord records) {
			
		
			// The adapter reads the outer recordList field on every call. Pointing the field at
			// the new list and notifying the adapter is therefore enough to show the new rows. A
			// null records leaves the pull spinner and isLoading unchanged.
			if (records != null) {
				if (isLoading && mInvestRecordAdapter != null) {
					investRecordList.onRefreshComplete();
					isLoading = false;
					recordList.clear();
					recordList = records.getData();
					mInvestRecordAdapter.notifyDataSetChanged();
				} else {
					investRecordList.onRefreshComplete();
					isLoading = false;
					recordList = records.getData();
					mInvestRecordAdapter = new InvestRecordListAdapter(getActivity());
					investRecordList.setAdapter(mInvestRecordAdapter);
				}
			
		  }
		}
		
	

	/**
	 * Builds one string with an entry per coupon: denomination, unit and type followed by ";". A
	 * null coupons object or an empty list shows no dialog.
	 */
	public void  showDialog(CouponBean coupons){
		if(coupons!=null&&coupons.getData().size()>0){
			String dialogContent = "";
			for(int i =0;i<coupons.getData().size();i++){
				dialogContent = dialogContent+replace0char(coupons.getData().get(i))+coupons.getData().get(i).getUnit()+coupons.getData().get(i).getType()+";";
				
			}
			showHasInvestDialog(dialogContent);
		}
	}
	
   /**
    * For types containing either of the two marker words, every ".0" is removed from the
    * denomination, so "10.0" becomes "10". Other types keep the denomination as received.
    */
   private String  replace0char(CouponBean.data couponData){
	   String newDemonination = "";
	   
	   if(couponData.getType().contains("现金")||couponData.getType().contains("本金")){
		   newDemonination = couponData.getDenomination().replace(".0", "");
	   }else{
		   newDemonination = couponData.getDenomination();
	   }
	   return newDemonination;
   }
	
	/**
	 * The single button only dismisses the dialog. The text is the joined coupon list from
	 * showDialog.
	 */
	private void   showHasInvestDialog(String quanText){
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(getActivity());
		al.showTitleVisible("已使用优惠券");
		al.setMessage(quanText);
		al.setPositiveButton("我知道了", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				al.dismiss();
			}
		});
		
	}
	
	
	
	
	/**
	 * Appends a later page to the shared list and refreshes the adapter. It expects setData to
	 * have created recordList and the adapter already. isLoading is not touched, because the
	 * pull-up that asked for this page did not set it.
	 */
	public void flushData(InvestRecord record) {
		if (record != null) {
			recordList.addAll(record.getData());
			mInvestRecordAdapter.notifyDataSetChanged();
			investRecordList.onRefreshComplete();
		}
		
	}
	
	/**
	 * The shared rows. setData replaces it, flushData appends to it, and the adapter, MyListener
	 * and onItemClick read it by position. It stays null until the first page with rows arrives.
	 */
	public List<InvestRecord.data> recordList;
	
	
	
	
	
	 /**
	  * Click handler for a row's buttons. It holds the list position it was created for, and
	  * getView makes a new one on each bind, so the position matches the row currently shown.
	  */
	 public class MyListener implements View.OnClickListener{
		 int position;
		 Intent intent;
		public MyListener(int position) {  
			this.position = position; 
		}
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			
			case R.id.quan_layout:
				Log.i("请求-->>---->");
				Map<String, String> params = new HashMap<String, String>();
				// Asks for the coupons used on this row's order. The reply goes to quanCallBack
				// and then reaches the dialog through handler code 8.
				params.put("orderNo", recordList.get(position).getOrderNo());
				AnsynHttpUtilsRequest.requestByGet(getActivity(), "/self/order-coupons.lahtml", quanCallBack, -254, params, false, true);
				break;
                case R.id.dyr_tran:
	    		    // Opens the transfer application screen for this row's order number.
	    		    Intent intent = new Intent(getActivity(),DyrApplicationForTransferActivity.class);
				    intent.putExtra("order_no", recordList.get(position).getOrderNo());
				    startActivity(intent);
				break;
                case R.id.check_1:
 					// Assigns the local intent declared in the previous case. That local is still
 					// in scope within the switch and is assigned here before use.
 					intent = new Intent(getActivity(), WebViewActivity.class);
 					String urls = "https://m.finance-app.example/self/agreement-hq.ljhtml?orderNo="+recordList.get(position).getOrderNo()+"&fromMode=a";
 					intent.putExtra("url",urls);
 					intent.putExtra("hasTitle",true);
 					intent.putExtra("title","协议");
 					startActivity(intent); 
					break;		
                case R.id.check_:
 					// Unlike the case above, this one uses the listener's intent field.
 					this.intent = new Intent(getActivity(), WebViewActivity.class);
 					String url = "";
 					// Reads the clicked row's own product type.
 					if(Integer.parseInt(recordList.get(position).getProductType())==6){
 						// For type 6 the agreement depends on dyrTransferProductId: above 0 opens
 						// the transfer agreement titled as such, otherwise the plain agreement.
 						if(recordList.get(position).getDyrTransferProductId()>0){
	 						 url = "https://m.finance-app.example/self/agreement-transfer-dyr.ljhtml?orderNo="+recordList.get(position).getOrderNo()+"&fromMode=a";
	 						  	this.intent.putExtra("url",url);
	 							this.intent.putExtra("hasTitle",true);
	 							this.intent.putExtra("title","债权转让协议");
 						}else{
 							 url = "https://m.finance-app.example/self/agreement-dyr.ljhtml?orderNo="+recordList.get(position).getOrderNo()+"&fromMode=a";
	 						  	this.intent.putExtra("url",url);
	 							this.intent.putExtra("hasTitle",true);
	 							this.intent.putExtra("title","协议");
 						}
 						
 					}else{
 						 // Any other type opens the transfer agreement, which also passes the
 						 // row's transferId.
 						 url = "https://m.finance-app.example/self/agreement-transfer.ljhtml?orderNo="+recordList.get(position).getOrderNo()+"&productId="+recordList.get(position).getTransferId()+"&fromMode=a";
 						this.intent.putExtra("url",url);
 						this.intent.putExtra("hasTitle",true);
 						this.intent.putExtra("title","协议");
 					}
 					startActivity(this.intent); 
					break;	
			default:
				break;
			}
			
		}
		 
	 }
	 
	/**
	 * Posts handler code 8 only when the reply's code is SUCCESS. Other codes, unparsable bodies
	 * and network failures show nothing.
	 */
	public ObserverCallBack2 quanCallBack  =new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if(responseInfo.result!=null){
				try {
					Log.i("优惠券数据 == "+responseInfo.result);
					JSONObject json = new JSONObject(responseInfo.result);
					if(json.getString("code").equals("SUCCESS")){
						Gson gson = new Gson();
						CouponBean coupons = new CouponBean();
						coupons = gson.fromJson(responseInfo.result, CouponBean.class);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putParcelable("coupon", coupons);
						msg.setData(bundle);
						msg.what = 8;
						mHandler.sendMessage(msg);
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
	};

	
	 /**
	  * Caches a row's child views on the row's tag, so that recycled rows skip the findViewById
	  * lookups.
	  */
	 public class ViewHolder {
		 public TextView title,status,bill_no_name,bill_no_value,bill_award_percent_value,bill_award_percent;
		 public Button check_assets;
		 public TextView bill_total_value,bill_daoqi,bill_daoqi_value,bill_yuji,bill_yuji_value,bill_qixi,bill_qixi_value,bill_kaifang_value,bill_kaifang,bill_daoqi_,bill_daoqi_value_,bill_create_time_value;
	    public 		TextView yuji_daozhang,yuji_daozhang_value;
		 public 	TextView  invest_amount,invest_amount_value; //投资本金
		 public 	TextView caluculateDays;          //存多少天
		 public 	ImageView iconQuan;		 
		 public 	RelativeLayout quan_layout;
		 public    Button thirdProtocal;//协议
		 public   Button changeProtocal;//转让协议
		 public   Button dyrBt;
		 public Button bill_change_invest;
		 public Button bill_callback;
	}
	
	 
	 /**
	  * Written by the adapter with the type of the last bound row that has a transferId above 0 or
	  * type 6.
	  */
	 public int proType; 
	 public class InvestRecordListAdapter extends BaseAdapter{
		 
		 private LayoutInflater mLayoutInflater;
		 
		 public InvestRecordListAdapter(Context context){
			 mLayoutInflater = LayoutInflater.from(context);
		 }
		 
		 @Override
		 public int getCount() {
			 // Reads the shared list directly. setData assigns recordList before it creates the
			 // adapter, so the field is set by the first count.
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
		 public View getView(int position, View contentView, ViewGroup parent) {
			 ViewHolder mHolder;
			 MyListener myListener ;
			 // A null contentView means a fresh row, so the layout is inflated and its holder
			 // stored as the tag. Recycled rows reuse the holder.
			 if(contentView == null){
					 contentView = mLayoutInflater.inflate(R.layout.userinfo_invest_record_item2_layout,null);
					 mHolder = new ViewHolder();
					 myListener =  new MyListener(position);
					 mHolder.title=(TextView) contentView.findViewById(R.id.item_title);
					 mHolder.status=(TextView) contentView.findViewById(R.id.item_type);
					 mHolder.bill_create_time_value = (TextView) contentView.findViewById(R.id.bill_create_time_value);
					 mHolder.bill_no_name=(TextView) contentView.findViewById(R.id.bill_no_name);
					 mHolder.bill_no_value=(TextView) contentView.findViewById(R.id.bill_no_value);
					 mHolder.bill_award_percent=(TextView) contentView.findViewById(R.id.bill_award_percent);
					 mHolder.bill_award_percent_value=(TextView) contentView.findViewById(R.id.bill_award_percent_value);
					 mHolder.bill_total_value=(TextView) contentView.findViewById(R.id.bill_total_value);	
					 mHolder.bill_daoqi_=(TextView) contentView.findViewById(R.id.bill_daoqi_);
					 mHolder.bill_daoqi_value_=(TextView) contentView.findViewById(R.id.bill_daoqi_value_);
					 mHolder.bill_yuji=(TextView) contentView.findViewById(R.id.bill_yuji);
					 mHolder.bill_yuji_value=(TextView) contentView.findViewById(R.id.bill_yuji_value);	
					 mHolder.bill_qixi=(TextView) contentView.findViewById(R.id.bill_qixi);
					 mHolder.bill_qixi_value=(TextView) contentView.findViewById(R.id.bill_qixi_value);	
					 mHolder.bill_daoqi=(TextView) contentView.findViewById(R.id.bill_daoqi);
					 mHolder.bill_daoqi_value=(TextView) contentView.findViewById(R.id.bill_daoqi_value);		 
					 mHolder.bill_kaifang=(TextView) contentView.findViewById(R.id.bill_kaifang);
					 mHolder.bill_kaifang_value=(TextView) contentView.findViewById(R.id.bill_kaifang_value);		
					 mHolder.bill_change_invest = (Button) contentView.findViewById(R.id.bill_change_invest);
					 mHolder.yuji_daozhang=(TextView) contentView.findViewById(R.id.yuji_daozhang);	
					 mHolder.yuji_daozhang_value=(TextView) contentView.findViewById(R.id.yuji_daozhang_value);	
					 mHolder.iconQuan = (ImageView) contentView.findViewById(R.id.icon_quan);
					 mHolder.quan_layout = (RelativeLayout) contentView.findViewById(R.id.quan_layout);
					 mHolder.thirdProtocal=(Button)contentView.findViewById(R.id.check_1);
					 mHolder.changeProtocal=(Button)contentView.findViewById(R.id.check_);
					 mHolder.dyrBt=(Button)contentView.findViewById(R.id.dyr_tran);
					 mHolder.invest_amount = (TextView) contentView.findViewById(R.id.invest_amount);
					 mHolder.invest_amount_value = (TextView) contentView.findViewById(R.id.invest_amount_value);	
					 mHolder.caluculateDays = (TextView) contentView.findViewById(R.id.bill_calculate_days_value);
					 contentView.setTag(mHolder);				 
			 }else{
				  mHolder = (ViewHolder) contentView.getTag();
				  // A new listener is made for recycled rows too, so the button clicks refer to
				  // the position now being shown.
				  myListener =  new MyListener(position);
			 }
			 
			// The row's product type must be a decimal string, or parseInt throws
			// NumberFormatException while the row is being bound.
			final int proType = Integer.parseInt(recordList.get(position).getProductType());
			// These defaults are reset on every bind, because a recycled row keeps the visibility
			// and listeners it had for its previous record.
			mHolder.yuji_daozhang.setVisibility(View.GONE);
			mHolder.yuji_daozhang_value.setVisibility(View.GONE);
			mHolder.quan_layout.setOnClickListener(myListener);
			mHolder.thirdProtocal.setOnClickListener(myListener);
			mHolder.thirdProtocal.setText("协议");
			mHolder.changeProtocal.setVisibility(View.GONE);
			mHolder.dyrBt.setVisibility(View.GONE);
			mHolder.invest_amount.setVisibility(View.VISIBLE);
			mHolder.invest_amount_value.setVisibility(View.VISIBLE);
			switch(proType){
			case 1:
			case 2:
			case 6:
				mHolder.bill_award_percent_value.setText(""+recordList.get(position).getFormattedAnnualizedYield()+"%");
				mHolder.bill_daoqi_value.setText(recordList.get(position).getBillsMaturityDate());
				mHolder.bill_yuji_value.setText("￥"+recordList.get(position).getFormattedEarningsMoney());
				// Rows with a transferId above 0, or of type 6, get extra buttons. Type 6 always
				// shows the transfer-application button, plus the transfer-agreement button when
				// dyrTransferProductId is above 0. Other types show only the transfer-agreement
				// button.
				if(recordList.get(position).getTransferId()>0||proType==6){
					InvestRecordOverFragment.this.proType = proType;
					if(proType==6){
						if(recordList.get(position).getDyrTransferProductId()>0){
							mHolder.changeProtocal.setVisibility(View.VISIBLE);
							mHolder.changeProtocal.setOnClickListener(myListener);
						}else{
							mHolder.changeProtocal.setVisibility(View.GONE);
						}
						mHolder.dyrBt.setVisibility(View.VISIBLE);
						mHolder.dyrBt.setOnClickListener(myListener);
					}else{
						mHolder.dyrBt.setVisibility(View.GONE);
						mHolder.changeProtocal.setVisibility(View.VISIBLE);
						mHolder.changeProtocal.setOnClickListener(myListener);
					}
				}				
				// The coupon area is hidden when the used-coupon count is the string "0". Any
				// other value shows it.
				if (recordList.get(position).getUseCoponCnt().equals("0")) {
					mHolder.quan_layout.setVisibility(View.GONE);
				} else {
					mHolder.quan_layout.setVisibility(View.VISIBLE);
				}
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
				break;
			case 4:
				mHolder.check_assets.setOnClickListener(myListener);
				mHolder.check_assets.setVisibility(View.VISIBLE);
				mHolder.bill_kaifang.setVisibility(View.GONE);
				mHolder.bill_kaifang_value.setVisibility(View.GONE);
				mHolder.bill_daoqi_.setVisibility(View.GONE);
				mHolder.bill_daoqi_value_.setVisibility(View.GONE);
				mHolder.bill_qixi.setVisibility(View.GONE);
				mHolder.bill_qixi_value.setVisibility(View.GONE);
				mHolder.bill_award_percent.setVisibility(View.GONE);
				mHolder.bill_award_percent_value.setVisibility(View.GONE);
				mHolder.bill_daoqi_value.setVisibility(View.GONE);
				mHolder.bill_yuji_value.setVisibility(View.GONE);
				mHolder.bill_yuji.setVisibility(View.GONE);
				mHolder.bill_daoqi.setVisibility(View.GONE);
				mHolder.invest_amount.setVisibility(View.GONE);
				mHolder.invest_amount_value.setVisibility(View.GONE);
				break;
			default:
				mHolder.check_assets.setVisibility(View.VISIBLE);
				mHolder.check_assets.setOnClickListener(myListener);
				if(!recordList.get(position).getStatus().equals("已起息") && !recordList.get(position).getStatus().equals("待起息")){
					mHolder.bill_callback.setVisibility(View.VISIBLE);
					mHolder.bill_change_invest.setVisibility(View.VISIBLE);
					mHolder.bill_callback.setEnabled(false);
					mHolder.bill_change_invest.setEnabled(false);
					if(!recordList.get(position).getHasRedeem().equals("0")) {
						mHolder.bill_callback.setText("已转出");
					}else{
						mHolder.bill_callback.setText("转出");
					}
					if(!recordList.get(position).getHasChange().equals("0")) {
						mHolder.bill_change_invest.setText("已转投");
					}else{
						mHolder.bill_change_invest.setText("转投");
					}
				}else{
					if(!recordList.get(position).getHasRedeem().equals("0")) {
						mHolder.bill_callback.setText("已转出");
					}else{
						mHolder.bill_callback.setText("转出");
					}
					if(!recordList.get(position).getHasChange().equals("0")) {
						mHolder.bill_change_invest.setText("已转投");
					}else{
						mHolder.bill_change_invest.setText("转投");
					}
					mHolder.bill_callback.setOnClickListener(myListener);
					mHolder.bill_change_invest.setOnClickListener(myListener);
				}
				mHolder.bill_yuji_value.setText("￥"+recordList.get(position).getFormattedEarningsMoney());
				mHolder.bill_award_percent_value.setText(""+recordList.get(position).getFormattedAnnualizedYield()+"%");
				mHolder.bill_qixi_value.setText(recordList.get(position).getStartInterestDate());
				mHolder.bill_kaifang_value.setText(recordList.get(position).getCanOptDate()+"至"+recordList.get(position).getCanNotOptDate());
				mHolder.bill_daoqi_value_.setText(recordList.get(position).getBillsMaturityDate());
				mHolder.bill_award_percent.setVisibility(View.VISIBLE);
				mHolder.bill_award_percent_value.setVisibility(View.VISIBLE);
				mHolder.bill_qixi.setVisibility(View.VISIBLE);
				mHolder.bill_qixi_value.setVisibility(View.VISIBLE);
				mHolder.bill_kaifang.setVisibility(View.VISIBLE);
				mHolder.bill_kaifang_value.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi_.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi_value_.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi.setVisibility(View.GONE);
				mHolder.bill_daoqi_value.setVisibility(View.GONE);
				mHolder.bill_yuji.setVisibility(View.VISIBLE);
				mHolder.bill_yuji_value.setVisibility(View.VISIBLE);
			
				break;
			}
			
			// Fields filled for every product type after the type-specific switch.
			mHolder.title.setText(recordList.get(position).getproductName());
			mHolder.status.setText(recordList.get(position).getStatus());
			mHolder.bill_no_value.setText(recordList.get(position).getOrderNo());
			mHolder.bill_total_value.setText("￥"+recordList.get(position).getFormattedAmount());
			mHolder.bill_create_time_value.setText(recordList.get(position).getFormattedCreateTime());
			// Investment principal is filled in only when a real paid amount is present, and is
			// left empty otherwise.
			if (!StringUtil.isEmpty(recordList.get(position).getRealPayAmount())) {
				mHolder.invest_amount_value.setText("￥"+recordList.get(position).getRealPayAmount());
			} else {
				mHolder.invest_amount_value.setText("");
			}
			// For example, an order days value of 90 is shown as "90" followed by the day unit.
			mHolder.caluculateDays.setText(""+recordList.get(position).getOrderDays()+"天");
			return contentView;
		 }
	 }

	/**
	 * The record index is position - 2 after the shift below, which makes up for the sort header
	 * when headViewVisible left it out; the pull frame is the other header row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks before the first page with rows arrives are ignored.
		if(recordList != null){
			Log.e("arg2 == "+position);
			// Worked example. With the sort header shown, getHeaderViewsCount is 2 and the first
			// record arrives at position 2, which stays 2, giving index 0. Without it the count is
			// 1 and the first record arrives at position 1, which becomes 2, also giving index 0.
			position += 2 - lv.getHeaderViewsCount();
			// A name containing the transfer marker takes precedence over the product type and
			// opens the debt-transfer detail screen for the row's transferId.
			if(recordList.get(position -2).getproductName() != null && recordList.get(position -2).getproductName().contains("转让")){
				Intent intent = new Intent(getActivity(), DebtTransferDetailActivity.class);
				intent.putExtra("transfer_id", ""+recordList.get(position-2).getTransferId());
				intent.putExtra("isVisible", true);
				getActivity().startActivity(intent);
			}else{
			// The detail screen depends on the type. Types 1 and 2 pass the same number as
			// productType, and type 6 passes 3. Type 5 opens its own detail screen without that
			// extra. Type 4 only sets a flag on MainActivity and finishes the host activity.
			switch (Integer.parseInt(recordList.get(position-2).getProductType())){
			case 1:
				Intent intent = new Intent(getActivity(), Product_Detail_Activity.class);
				intent.putExtra("productId",recordList.get(position-2).getProductId());
				intent.putExtra("productName", recordList.get(position-2).getproductName());
				intent.putExtra("productType", 1);
				intent.putExtra("isFrom",true);
				getActivity().startActivity(intent);
				break;
			case 2:
				intent = new Intent(getActivity(), Product_Detail_Activity.class);
				intent.putExtra("productId",recordList.get(position-2).getProductId());
				intent.putExtra("productName", recordList.get(position-2).getproductName());
				intent.putExtra("isFrom",true);
				intent.putExtra("productType", 2);
				getActivity().startActivity(intent);
				break;
			case 4:
				// Sets a static flag and closes the host activity, opening no screen here.
				MainActivity.goProductDetail = true;
				getActivity().finish();
				break;
			case 5:
				intent = new Intent(getActivity(), Ylb_Product_Detail_Activity.class);
				intent.putExtra("productId",recordList.get(position-2).getProductId());
				intent.putExtra("productName", recordList.get(position-2).getproductName());
				intent.putExtra("isFrom",true);
				getActivity().startActivity(intent);
				break;
			case 6:
				// Always shows a message first, and then opens the product detail only for rows
				// whose dyrTransferProductId is 0.
				MyConfig.showMsg(getActivity(), "定易融");
				if(recordList.get(position-2).getDyrTransferProductId() == 0){
					intent = new Intent(getActivity(), Product_Detail_Activity.class);
					intent.putExtra("productId",recordList.get(position-2).getProductId());
					intent.putExtra("productName", recordList.get(position-2).getproductName());
					intent.putExtra("isFrom",true);
					intent.putExtra("productType", 3);
					getActivity().startActivity(intent);
				}
			break;
			default:
				break;
			}
		}
		}
	
		
	}

	
}
