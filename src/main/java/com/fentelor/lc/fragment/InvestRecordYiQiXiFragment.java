/*
 * Shows the signed-in user's investment records in a pull-to-refresh list that can be sorted and
 * paged, and opens detail, agreement, coupon, transfer and redeem screens from its rows. Every
 * list request goes through requestByPost to the investment-record endpoint with the shared
 * callback. That callback parses the JSON reply and posts a numbered Message to mHandler, so list
 * updates run on the thread that created the fragment. A reply for page 1 replaces the list
 * through setData, and a reply for a later page is appended through flushData(InvestRecord). The
 * sort headers, the fields orderTime, billsMaturityDate and annualYield, and the fields page,
 * isLoading and statutype are state shared by every request builder, the adapter and the handler.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.InvestRecord;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ChangeInvestActivity;
import com.fentelor.lc.activity.DebtTransferDetailActivity;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.activity.Redeem_Ylb_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.activity.Ylb_Product_Detail_Activity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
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
 * Lint's fragment constructor check is silenced because one constructor takes productType.
 */
@SuppressLint("ValidFragment")
public class InvestRecordYiQiXiFragment extends Fragment implements AdapterView.OnItemClickListener{
	/**
	 * Root view inflated in onCreateView; the injected views, including the second sort bar and
	 * the empty-data layout, are looked up inside it.
	 */
	public View mView;
	
	/**
	 * Injected by ViewUtils.inject in onCreateView, so it is null until onCreateView has run.
	 */
	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList;
	/**
	 * Rows shown by the adapter, which reads this field on every getCount and getView call.
	 * Replacing the reference is therefore enough for the adapter to see a new list.
	 */
	public List<InvestRecord.data> recordList;
	public InvestRecordListAdapter mInvestRecordAdapter;
	/**
	 * Next page to request. It is reset to 1 by every full reload and incremented in callback
	 * after each non-empty reply, so pull-up asks for the page after the last one received.
	 */
	public int page = 1;
	/**
	 * True while a pull-down, sort or status reload is pending. setData reads it to reuse the
	 * existing adapter instead of building a new one, and the pull listeners skip a request while
	 * it is set.
	 */
	public boolean isLoading = false;
	
	/**
	 * Set to 1 just before the change-invest or redeem screen is started, so the next onResume
	 * reloads with isLoading set and the current adapter is reused.
	 */
	public int changeInvestShowFlag = 0;
	/**
	 * Kept from the second constructor; the request builders below always send productType "1" and
	 * do not read it.
	 */
	public String productType;
	public InvestRecordYiQiXiFragment() {
	}
	public InvestRecordYiQiXiFragment(String productType) {
		this.productType = productType;
	}
	/**
	 * Last fragment whose view was created. getInstanse returns it, and it stays null until
	 * onCreateView has run once.
	 */
	public static InvestRecordYiQiXiFragment mYiQiXiFragment;
	/**
	 * Order matters here: inject must run before initView, because initView uses the injected
	 * list. initFlag is raised only after initView, so the time-sort click that initView simulates
	 * sends no request.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.investrecord_all_all, null);
		ViewUtils.inject(this, mView);
		mYiQiXiFragment = this;
		initView();
		// The injected bar mirrors the list header's sort bar. Both copies share changeListener,
		// so a tap on either one updates the flags and icons of both.
		zhuanTV1.setText("预期年化收益率");
		timeTV1.setOnClickListener(changeListener);
		dateTV1.setOnClickListener(changeListener);
		zhuanTV1.setOnClickListener(changeListener);
		// Any non-zero value lets later time-sort taps reload the list; the exact count is not
		// read.
		initFlag ++;
		return mView;
	}
	
	/**
	 * Returns null before the first onCreateView.
	 */
	public static InvestRecordYiQiXiFragment getInstanse() {
		return mYiQiXiFragment;
		
	}
	
	public View mFootView;
	public ListView lv;
	/**
	 * Wires the pull listeners and labels, then inflates the header sort bar and adds it as a
	 * non-selectable header row. The footer view is only inflated here and is added later, when a
	 * next page comes back empty.
	 */
	public void initView() {
		mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_earns_detail_layout, null);
		investRecordList.setOnItemClickListener(this);
		// Both listeners pick the same sort key. Whichever of orderTime, billsMaturityDate or
		// annualYield is non-null wins, in that order, and orderTime "1" is the fallback. Because
		// each restore method nulls its key, at most one key is normally set.
		investRecordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1. If a load is already pending, no second
				// request is sent.
				page = 1;
				if(!isLoading){
					isLoading = true;
					String key = "orderTime";
					String value = "1";
					if(orderTime != null){
						key = "orderTime";
						value = orderTime;
					}else if(billsMaturityDate != null){
						key = "billsMaturityDate";
						value = billsMaturityDate;
					}else if(annualYield != null) {
						key = "annualYield";
						value = annualYield;
					}
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", page + "");
					params.put("productType", "1");
					String stat = "0";
					// statutype is normally the last status passed to flushData(int). "0" is used
					// if it is null.
					if(statutype != null){
						stat = statutype;
					}
					params.put("statusType", stat);
					params.put(key, value);
					AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false, false);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps the current page, which callback has already moved past the last
				// page received. It does not set isLoading, so a reply with page greater than 1
				// goes through the append path.
				if(!isLoading){
					
					String key = "orderTime";
					String value = "1";
					if(orderTime != null){
						key = "orderTime";
						value = orderTime;
					}else if(billsMaturityDate != null){
						key = "billsMaturityDate";
						value = billsMaturityDate;
					}else if(annualYield != null) {
						key = "annualYield";
						value = annualYield;
					}
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", page + "");
					params.put("productType", "1");
					String stat = "0";
					if(statutype != null){
						stat = statutype;
					}
					params.put("statusType", stat);
					params.put(key, value);
					AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false, false);
				}
			}
			
		});
		// BOTH enables pull-down refresh at the top and pull-up loading at the bottom. The two
		// proxy groups below label the footer and then the header.
		investRecordList.setMode(PullToRefreshBase.Mode.BOTH);
		investRecordList.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));
		investRecordList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));
		investRecordList.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));
		investRecordList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));
		
		
		// This header copy of the sort bar scrolls with the list, while the injected timeTV1,
		// dateTV1 and zhuanTV1 copy stays in the fragment layout.
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.invest_record_top_sort_layout,null);
		lv = investRecordList.getRefreshableView();
		((TextView)headView.findViewById(R.id.change_out)).setText("预期年化收益率");
		timeTV = (TextView)headView.findViewById(R.id.buy_time);
		dateTV = (TextView)headView.findViewById(R.id.daoqi_ri);
		zhuanTV = (TextView)headView.findViewById(R.id.change_out);
		
		timeTV.setOnClickListener(changeListener);
		dateTV.setOnClickListener(changeListener);
		zhuanTV.setOnClickListener(changeListener);
		
		// Simulated tap that selects descending creation-time sort (orderTime "0") and draws its
		// icon. initFlag is still 0 at this point, so no request is sent.
		timeTV.performClick();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
		// Passing false makes the header unselectable. With this header added, onItemClick
		// subtracts 2 from the position to reach the record index.
		lv.addHeaderView(headView, null, false);
		lv.setHeaderDividersEnabled(false);
		
		}
	
	/**
	 * Header sort-bar labels found in initView; the "1" variants below are the injected copies in
	 * the fragment layout.
	 */
	public TextView timeTV, dateTV, zhuanTV;
	@ViewInject(R.id.buy_time1)
	public TextView timeTV1;
	@ViewInject(R.id.daoqi_ri1)
	public TextView dateTV1;
	@ViewInject(R.id.change_out1)
	public TextView zhuanTV1;
	
	/**
	 * Named sort-state values; the switches below test timeFlag, dateFlag and zhuanFlag against
	 * literal 0, 1 and 2 instead.
	 */
	public int TIME_DOWN = 1;
	public int TIME_UP = 2;
	public int timeFlag = 0;
	
	public int DATE_DOWN = 3;
	public int DATE_UP = 4;
	public int dateFlag = 0;
	
	public int ZHUANCHU_ALL = 5;
	public int ZHUANCHU_YI = 6;
	public int ZHUANCHU_WEI = 7;
	public int zhuanFlag = 0;
	
	/**
	 * Cycles creation-time sort on each tap. From flag 0 it shows the down icon and sets orderTime
	 * "0". From flag 1 it shows the up icon and sets orderTime "1". The date sort is cleared first
	 * so its key cannot win the key choice.
	 */
	public void changeTimeStatus() {
		restoreDateSort();
		// Example: the first tap after a reset takes case 0 and sets orderTime "0"; the next tap
		// takes case 1 and sets orderTime "1"; a third tap is back in case 0.
		switch (timeFlag) {
		case 0:// 0-->1 倒叙
			timeTV.setText("创建时间");
			timeTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable dtimeDrawable = getActivity().getResources().getDrawable(R.drawable.icon_down_click);
			dtimeDrawable.setBounds(0, 0, dtimeDrawable.getMinimumWidth(),dtimeDrawable.getMinimumHeight()); 
			timeTV.setCompoundDrawables(null, null, dtimeDrawable, null);
			
			timeTV1.setText("创建时间");
			timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			timeTV1.setCompoundDrawables(null, null, dtimeDrawable, null);
			timeFlag = 1;
			orderTime = "0";
			break;
		case 1:// 1-->0
			timeTV.setText("创建时间");
			timeTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable utimeDrawable = getActivity().getResources().getDrawable(R.drawable.icon_up_click);
			utimeDrawable.setBounds(0, 0, utimeDrawable.getMinimumWidth(),utimeDrawable.getMinimumHeight()); 
			timeTV.setCompoundDrawables(null, null, utimeDrawable, null);
			
			timeTV1.setText("创建时间");
			timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			timeTV1.setCompoundDrawables(null, null, utimeDrawable, null);
			timeFlag = 0;
			orderTime = "1";
			break;
		// Puts the time header back in the neutral state, like restoreTimeSort, except that the
		// pinned copy keeps the highlight colour.
		case 2:// 2-->0
			timeTV.setText("创建时间");
			timeTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
			Drawable defaultDrawable = getActivity().getResources().getDrawable(R.drawable.icon_n_default);
			defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(),defaultDrawable.getMinimumHeight()); 
			timeTV.setCompoundDrawables(null, null, defaultDrawable, null);
			
			timeTV1.setText("创建时间");
			timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			timeTV1.setCompoundDrawables(null, null, defaultDrawable, null);
			timeFlag = 0;
			orderTime = null;
			break;
		}
	}

	/**
	 * Same two-state cycle as changeTimeStatus, applied to billsMaturityDate. The time sort is
	 * reset first so orderTime, which is checked first in the key choice, does not override the
	 * date key.
	 */
	public void changeDateStatus() {
		restoreTimeSort();
		switch (dateFlag) {
		case 0:// 0-->1

			dateTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable dDrawable = getActivity().getResources().getDrawable(R.drawable.icon_down_click);
			dDrawable.setBounds(0, 0, dDrawable.getMinimumWidth(),dDrawable.getMinimumHeight()); 
			dateTV.setCompoundDrawables(null, null, dDrawable, null);
			
			dateTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			dateTV1.setCompoundDrawables(null, null, dDrawable, null);
			dateFlag = 1;
			billsMaturityDate = "0";
			break;
		case 1:// 1-->0
			dateTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable uDrawable = getActivity().getResources().getDrawable(R.drawable.icon_up_click);
			uDrawable.setBounds(0, 0, uDrawable.getMinimumWidth(),uDrawable.getMinimumHeight()); 
			dateTV.setCompoundDrawables(null, null, uDrawable, null);
			
			dateTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			dateTV1.setCompoundDrawables(null, null, uDrawable, null);
			dateFlag = 0;
			billsMaturityDate = "1";
			break;
		
		}
	}

	/**
	 * Same cycle for annualYield. It resets no other sort, so changeListener clears the time and
	 * date keys afterwards.
	 */
	public void changeChangeStatus() {
		switch (zhuanFlag) {
		case 0:// 0-->1 倒叙

			zhuanTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable dDrawable = getActivity().getResources().getDrawable(R.drawable.icon_down_click);
			dDrawable.setBounds(0, 0, dDrawable.getMinimumWidth(),dDrawable.getMinimumHeight()); 
			zhuanTV.setCompoundDrawables(null, null, dDrawable, null);
			
			zhuanTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			zhuanTV1.setCompoundDrawables(null, null, dDrawable, null);
			zhuanFlag = 1;
			annualYield = "0";
			break;
		case 1:// 1-->0
			zhuanTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable uDrawable = getActivity().getResources().getDrawable(R.drawable.icon_up_click);
			uDrawable.setBounds(0, 0, uDrawable.getMinimumWidth(),uDrawable.getMinimumHeight()); 
			zhuanTV.setCompoundDrawables(null, null, uDrawable, null);
			
			zhuanTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			zhuanTV1.setCompoundDrawables(null, null, uDrawable, null);
			zhuanFlag = 0;
			annualYield = "1";
			break;
		}
	}
	
	
	/**
	 * Returns both time labels to the grey neutral icon and clears orderTime, so the next tap
	 * starts again at case 0.
	 */
	public void restoreTimeSort() {
		timeTV.setText("创建时间");
		timeTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		Drawable defaultDrawable = getActivity().getResources().getDrawable(R.drawable.icon_n_default);
		defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(),defaultDrawable.getMinimumHeight()); 
		timeTV.setCompoundDrawables(null, null, defaultDrawable, null);
		
		timeTV1.setText("创建时间");
		timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		timeTV1.setCompoundDrawables(null, null, defaultDrawable, null);
		timeFlag = 0;
		orderTime = null;
	}
	public void restoreDateSort() {
		dateTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		Drawable defaultDrawable = getActivity().getResources().getDrawable(R.drawable.icon_n_default);
		defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(),defaultDrawable.getMinimumHeight()); 
		dateTV.setCompoundDrawables(null, null, defaultDrawable, null);
		
		dateTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		dateTV1.setCompoundDrawables(null, null, defaultDrawable, null);
		dateFlag = 0;
		billsMaturityDate = null;
	}
	
	public void restoreChangeSort() {
		zhuanTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		Drawable defaultDrawable = getActivity().getResources().getDrawable(R.drawable.icon_n_default);
		defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(),defaultDrawable.getMinimumHeight()); 
		zhuanTV.setCompoundDrawables(null, null, defaultDrawable, null);
		
		zhuanTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		zhuanTV1.setCompoundDrawables(null, null, defaultDrawable, null);
		zhuanFlag = 0;
		annualYield = null;
	}
	
	
	/**
	 * Active sort key values: "0" after the first tap (down icon), "1" after the second (up icon),
	 * null when inactive.
	 */
	public String orderTime = null;
	public String billsMaturityDate = null;
	public String annualYield = null;
	/**
	 * Each branch advances one sort and resets the other two, so only the tapped key remains
	 * non-null when flushSortData picks the request parameter. The ids ending in 1 belong to the
	 * injected bar and the others to the list header; both act alike.
	 */
	public View.OnClickListener changeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_time1:
				changeTimeStatus();
				restoreDateSort();
				restoreChangeSort();
				// Skips the reload for the simulated tap during initView, when initFlag is still
				// 0.
				if(initFlag != 0){
					flushSortData();
				}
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
				if(initFlag != 0){
					flushSortData();
				}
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
			
			}
		}
	};
	/**
	 * Counts onCreateView calls; it is only tested against 0.
	 */
	public int initFlag = 0;
	/**
	 * Status filter reused by pull refreshes and sort reloads; flushData(int) updates it.
	 */
	public String statutype = "0";
	/**
	 * 重新加载listview数据
	 */
	public void flushSortData(){
		// Reload for a sort change. It restarts paging and sets isLoading so setData reuses the
		// adapter. The key choice is the same as in the pull listeners, and no page parameter is
		// put into the request.
		page = 1;
		isLoading = true;
		String key = "orderTime";
		String value = "1";
		if(orderTime != null){
			key = "orderTime";
			value = orderTime;
		}else if(billsMaturityDate != null){
			key = "billsMaturityDate";
			value = billsMaturityDate;
		}else if(annualYield != null) {
			key = "annualYield";
			value = annualYield;
		}
		
		Log.i("state=====" + key +"=="+value);
		Map<String, String> params = new HashMap<String, String>();
		params.put("productType", "1");
		params.put("statusType", statutype);
		params.put(key, value);
		AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false, true);
		
	}
	/**
	 *  加载全部数据
	 */
	public void flushData(int statusType){
		// Reload for a status change from outside this fragment. The status is kept in statutype
		// so later pull and sort reloads use the same filter.
		page = 1;
		isLoading = true;
		statutype = statusType + "";
		Map<String, String> params = new HashMap<String, String>();
		String key = "orderTime";
		String value = "1";
		if(orderTime != null){
			key = "orderTime";
			value = orderTime;
		}else if(billsMaturityDate != null){
			key = "billsMaturityDate";
			value = billsMaturityDate;
		}else if(annualYield != null) {
			key = "annualYield";
			value = annualYield;
		}
		
		params.put("page", page + "");
		params.put("productType", "1");
		params.put("statusType", statusType + "");
		params.put(key, value);
		Log.i("page = " + page +"; productType == " + statusType);
		
		AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false, false);
		
	}
	
	/**
	 * Sizes a ListView to show every row at once by measuring each row with an unconstrained spec
	 * and adding the dividers. Example: three rows of 100 px and a 2 px divider give 300 + 2 × 2 =
	 * 304 px. It returns without change when there is no adapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) { 
        // 获取ListView对应的Adapter 
        ListAdapter listAdapter = listView.getAdapter();  
        if (listAdapter == null) { 
            return; 
        } 
         
        int totalHeight = 0; 
        for (int i = 0, len = listAdapter.getCount(); i <len; i++) { // listAdapter.getCount()返回数据项的数目 
            View listItem = listAdapter.getView(i, null, listView); 
            listItem.measure(0, 0); // 计算子项View 的宽高 
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
        } 
 
        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
        // listView.getDividerHeight()获取子项间分隔符占用的高度 
        // params.height最后得到整个ListView完整显示需要的高度 
        listView.setLayoutParams(params); 
    } 
	
	/**
	 * Reloads the first page each time the fragment resumes. After a return from the change-invest
	 * or redeem screen, isLoading is set first so the list is refreshed in place.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(changeInvestShowFlag != 0){
			isLoading = true;
			getData();
			changeInvestShowFlag = 0;
		}else{
			getData();
		}
		
	};
	
	/**
	 * 加载初始数据
	 */
	public void getData() {
		// Always requests status "0" with creation-time descending order ("0"), whatever the
		// current sort headers show, and does not set isLoading itself.
		page = 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("productType", "1");
		params.put("statusType", "0");
		params.put("orderTime", "0");
		AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false, true);

	}
	
	/**
	 * 加载第一页数据
	 */
	public void setData(InvestRecord records) {
		// A null record set is ignored and the pull indicator keeps spinning.
		if(records != null){
			// isLoading is true after a pull-down, a sort change, a status change, or a return
			// from the transfer screens. In that case an existing adapter is reused.
			// Otherwise a new adapter is built around the new list.
			if(isLoading && mInvestRecordAdapter != null){
				investRecordList.onRefreshComplete();
				isLoading = false;
				// The old list is cleared before the field is pointed at the new one. The adapter
				// reads the field directly, so notifyDataSetChanged shows the new rows.
				recordList.clear();
				recordList = records.getData();
				mInvestRecordAdapter.notifyDataSetChanged();
			}else{
				investRecordList.onRefreshComplete();
				isLoading = false;
				recordList = records.getData();
				// First load, or a load without isLoading: a fresh adapter is built and set on the
				// list.
				mInvestRecordAdapter = new InvestRecordListAdapter(getActivity());
				investRecordList.setAdapter(mInvestRecordAdapter);
				
			}
		}
	}
	
	/**
	 * Builds one line per coupon as denomination, unit and type followed by ";", and shows it in a
	 * one-button dialog. A null coupon set or an empty data list shows nothing.
	 */
	public void showDialog(CouponBean coupons){
		if(coupons != null && coupons.getData().size() > 0){
			String dialogContent = "";
			for(int i = 0; i < coupons.getData().size(); i ++){
				dialogContent += replace0char(coupons.getData().get(i))+ coupons.getData().get(i).getUnit() + coupons.getData().get(i).getType() +";";
			}
			showHasInvestDialog(dialogContent);
		}
	}
	
	
	/**
	 * For coupon types containing the cash word, ".0" is removed from the denomination, so "10.0"
	 * becomes "10". Other types keep the text as it came.
	 */
	private String replace0char(CouponBean.data data){
		String newDemonination;
		if(data.getType().contains("现金")){
			 newDemonination = data.getDenomination().replace(".0", "");
		}else{
			newDemonination = data.getDenomination();
		}
		return newDemonination;
	}
	
	/**
	 * The positive button only dismisses the dialog.
	 */
	private void showHasInvestDialog(String quanText) {
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(this.getActivity());
		al.showTitleVisible("已使用优惠券");
		al.setMessage(quanText);
		al.setPositiveButton("我知道了", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				al.dismiss();
			}
		});
	}
	
	/**
	 * Appends a later page to the current rows and ends the pull-up indicator. It relies on
	 * setData having created recordList and the adapter, which callback ensures because page only
	 * passes 1 after a first-page reply.
	 */
	public void flushData(InvestRecord record) {
		if(record != null){
			recordList.addAll(record.getData());
			mInvestRecordAdapter.notifyDataSetChanged();
			investRecordList.onRefreshComplete();
		}
	}
	
	/**
	 * 投资记录列表Adapter
	 */
	public class InvestRecordListAdapter extends BaseAdapter {
		/**
		 * Builds rows from recordList. getItem and getItemId return placeholders, so clicks are
		 * resolved by position instead.
		 */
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
			// Row views are recycled through ViewHolder, so every visibility, text and listener is
			// set again on every call. A row must not keep the state of the record it showed
			// before.
			ViewHolder mHolder;
			MyListener mTOnClickListener;
			
			if(contentView == null){
				contentView = mLayoutInflater.inflate(R.layout.userinfo_invest_record_item2_layout, null);
				mHolder = new ViewHolder();
				// A new MyListener is built on both paths, so a recycled row's buttons act on the
				// record now at this position rather than the one it was created for.
				mTOnClickListener = new MyListener(arg0);
				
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
				mHolder.yuji_daozhang = (TextView) contentView.findViewById(R.id.yuji_daozhang);
				mHolder.yuji_daozhang_value = (TextView) contentView.findViewById(R.id.yuji_daozhang_value);
				
				mHolder.iconQuan = (ImageView) contentView.findViewById(R.id.icon_quan);
				mHolder.quan_layout = (RelativeLayout) contentView.findViewById(R.id.quan_layout);
				
				mHolder.thirdProtocal = (Button) contentView.findViewById(R.id.check_1);
				mHolder.changeProtocal = (Button) contentView.findViewById(R.id.check_);
				
				mHolder.invest_amount = (TextView) contentView.findViewById(R.id.invest_amount);
				mHolder.invest_amount_value = (TextView) contentView.findViewById(R.id.invest_amount_value);
				contentView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) contentView.getTag();
				mTOnClickListener = new MyListener(arg0);
			}
			// productType comes as a string and is parsed here. A non-numeric value throws
			// NumberFormatException.
			int proType = Integer.parseInt(recordList.get(arg0).getProductType());
			// Defaults applied before the type branches; the transfer-agreement button is hidden
			// and shown again only for type 1 and 2 rows with a transfer id.
			mHolder.yuji_daozhang.setVisibility(View.GONE);
			mHolder.yuji_daozhang_value.setVisibility(View.GONE);
			
			mHolder.quan_layout.setOnClickListener(mTOnClickListener);
			
			mHolder.thirdProtocal.setOnClickListener(mTOnClickListener);
			mHolder.changeProtocal.setVisibility(View.GONE);
			mHolder.invest_amount.setVisibility(View.VISIBLE);
			mHolder.invest_amount_value.setVisibility(View.VISIBLE);
			
			if(proType != 1 && proType != 2){
				// Type 4 shows only the common fields: the date, rate, earnings and amount rows
				// are hidden.
				if(proType == 4){
					mHolder.check_assets.setOnClickListener(mTOnClickListener);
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
				}else{
					mHolder.check_assets.setVisibility(View.VISIBLE);
					mHolder.check_assets.setOnClickListener(mTOnClickListener);
					// For types other than 1, 2 and 4, the two action buttons are disabled unless
					// the status is one of the two listed strings. Their text reflects hasRedeem
					// and hasChange, where "0" means the action has not been taken.
					if(!recordList.get(arg0).getStatus().equals("已起息") && !recordList.get(arg0).getStatus().equals("待起息")){
						mHolder.check_assets.setOnClickListener(mTOnClickListener);
						mHolder.bill_callback.setVisibility(View.VISIBLE);
						mHolder.bill_change_invest.setVisibility(View.VISIBLE);
						mHolder.bill_callback.setEnabled(false);
						mHolder.bill_change_invest.setEnabled(false);
						if(!recordList.get(arg0).getHasRedeem().equals("0")){
							mHolder.bill_callback.setText("已转出");
						}else{
							mHolder.bill_callback.setText("转出");
						}
						
						if(!recordList.get(arg0).getHasChange().equals("0")){
							mHolder.bill_change_invest.setText("已转投");
						}else{
							mHolder.bill_change_invest.setText("转投");
						}
						
					}else{
						mHolder.bill_callback.setVisibility(View.VISIBLE);
						mHolder.bill_change_invest.setVisibility(View.VISIBLE);
						mHolder.bill_callback.setEnabled(true);
						mHolder.bill_change_invest.setEnabled(true);
						if(!recordList.get(arg0).getHasRedeem().equals("0")){
							mHolder.bill_callback.setText("已转出");
						}else{
							mHolder.bill_callback.setText("转出");
						}
						
						if(!recordList.get(arg0).getHasChange().equals("0")){
							mHolder.bill_change_invest.setText("已转投");
						}else{
							mHolder.bill_change_invest.setText("转投");
						}
						
						// Click listeners are attached only in the enabled branch.
						mHolder.bill_callback.setOnClickListener(mTOnClickListener);
						mHolder.bill_change_invest.setOnClickListener(mTOnClickListener);
					}
					
					
					mHolder.bill_yuji_value.setText("￥" + recordList.get(arg0).getFormattedEarningsMoney());
					mHolder.bill_award_percent_value.setText(recordList.get(arg0).getFormattedAnnualizedYield() + "%");
					
					mHolder.bill_qixi_value.setText(recordList.get(arg0).getStartInterestDate());
					// Shows the open window as the start date and end date joined by a separator
					// character.
					mHolder.bill_kaifang_value.setText(recordList.get(arg0).getCanOptDate() + "至" + recordList.get(arg0).getCanNotOptDate());
					mHolder.bill_daoqi_value_.setText(recordList.get(arg0).getBillsMaturityDate());
					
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
				}
			}else{
				// Types 1 and 2 show rate, maturity date and expected earnings, and hide the
				// interest-start and open-window rows used by the other types.
				mHolder.bill_award_percent_value.setText(recordList.get(arg0).getFormattedAnnualizedYield() + "%");
				mHolder.bill_daoqi_value.setText(recordList.get(arg0).getBillsMaturityDate());
				mHolder.bill_yuji_value.setText("￥" + recordList.get(arg0).getFormattedEarningsMoney());
				// A transfer id greater than 0 shows the transfer-agreement button, which
				// MyListener opens with that id.
				if(recordList.get(arg0).getTransferId() > 0){
					//转让协议
					mHolder.changeProtocal.setVisibility(View.VISIBLE);
					mHolder.changeProtocal.setOnClickListener(mTOnClickListener);
				}
				
				// Coupon icon appears unless the used-coupon count is the string "0"; tapping
				// quan_layout loads the coupon details.
				if(recordList.get(arg0).getUseCoponCnt().equals("0"))
					mHolder.iconQuan.setVisibility(View.GONE);
				else
					mHolder.iconQuan.setVisibility(View.VISIBLE);
				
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
			}
			
			
			// Fields shown for every product type.
			mHolder.title.setText(recordList.get(arg0).getproductName());
			mHolder.status.setText(recordList.get(arg0).getStatus());
			mHolder.bill_no_value.setText(recordList.get(arg0).getOrderNo());
			mHolder.bill_total_value.setText("￥" + recordList.get(arg0).getFormattedAmount());
			mHolder.bill_create_time_value.setText(recordList.get(arg0).getFormattedCreateTime());
			// The paid amount is written only when it is not empty, and left empty otherwise.
			if(!StringUtil.isEmpty(recordList.get(arg0).getRealPayAmount())){
				mHolder.invest_amount_value.setText("￥" + recordList.get(arg0).getRealPayAmount());
			}else{
				mHolder.invest_amount_value.setText("");
			}
			
			
			return contentView;
		}
		
	}
	
	/**
	 * Holds the row's child views so getView looks them up once per inflated row.
	 */
	public class ViewHolder{
		public TextView title;
		public TextView status;
		
		public TextView bill_create_time_value;
		public TextView bill_no_name;
		public TextView bill_no_value;
		public TextView bill_award_percent;
		public TextView bill_award_percent_value;
		
		public TextView bill_total_value;
		public TextView bill_daoqi_;
		public TextView bill_daoqi_value_;
		public TextView bill_yuji;
		public TextView bill_yuji_value;
		
		public TextView bill_qixi;
		public TextView bill_qixi_value;
		public TextView bill_daoqi;
		public TextView bill_daoqi_value;
		
		public TextView bill_kaifang;
		public TextView bill_kaifang_value;
		
		public TextView yuji_daozhang;
		public TextView yuji_daozhang_value;
		
		public Button check_assets;
		public Button bill_callback;
		public Button bill_change_invest;
		public RelativeLayout quan_layout;

		public Button changeProtocal;
		public Button thirdProtocal;
		
		public TextView invest_amount;
		public TextView invest_amount_value;
		public ImageView iconQuan;
	}
	
 /**
  * Click handler for a row's buttons. It reads recordList at click time with the position captured
  * by getView.
  */
 public class MyListener implements View.OnClickListener{
	 int position;
	 public MyListener(int position){
		 this.position = position;
	 }
	Intent intent;
	@Override
		public void onClick(View arg0) {
			switch(arg0.getId()){
			// Fetches the coupons used on this order; quanCallBack turns the reply into message 8,
			// which shows the dialog.
			case R.id.quan_layout:
				Map<String, String> params = new HashMap<String, String>();
				params.put("orderNo", recordList.get(position).getOrderNo());
				AnsynHttpUtilsRequest.requestByGet(getActivity(), "/self/order-coupons.lahtml", quanCallBack, -254, params, false, true);
				break;
			// Opens the order agreement in WebViewActivity; the order number and fromMode=a are
			// added to the page address.
			case R.id.check_1:
				intent = new Intent(getActivity(), WebViewActivity.class);
				String urls = "https://m.invest-app.example/self/agreement-hy.ljhtml?orderNo="+recordList.get(position).getOrderNo()+"&fromMode=a";
				intent.putExtra("url", urls);
				intent.putExtra("hasTitle", true);
				intent.putExtra("title", "协议");
				startActivity(intent);
				break;
			// Opens the transfer agreement; the record's transfer id is sent as productId in the
			// address.
			case R.id.check_: //转让协议
				intent = new Intent(getActivity(), WebViewActivity.class);
				String url = "https://m.invest-app.example/self/agreement-transfer.ljhtml?orderNo="+recordList.get(position).getOrderNo()+"&productId="+recordList.get(position).getTransferId()+"&fromMode=a";
				intent.putExtra("url", url);
				intent.putExtra("hasTitle", true);
				intent.putExtra("title", "协议");
				startActivity(intent);
				break;
			// When the user-info fragment exists and isAuth is "0", the account detail screen
			// opens with key 4 and from 3 instead. The break inside that block leaves the switch,
			// so ChangeInvestActivity is not started.
			case R.id.bill_change_invest:
				if(UserInfoFragment.getInstance() != null){
					if(UserInfoFragment.isAuth.equals("0")){
						intent = new Intent(getActivity(), UserInfo_UserCount_Detail_Activity.class);
						intent.putExtra("key", 4);
						intent.putExtra("from", 3);
						intent.putExtra("orderNo", recordList.get(position).getOrderNo());
						startActivity(intent);
						break;
					}
				}
				
				intent = new Intent(getActivity(), ChangeInvestActivity.class);
				if(recordList != null ){
					intent.putExtra("orderNo", recordList.get(position).getOrderNo());
				}
				// Marks that onResume should reload in place after the change-invest screen
				// closes.
				changeInvestShowFlag = 1;
				startActivity(intent);
				break;
			// Same check as for change-invest, with from 2 and the product name. Only when it does
			// not apply is the redeem screen opened.
			case R.id.bill_callback:
				if(UserInfoFragment.getInstance() != null){
					if(UserInfoFragment.isAuth.equals("0")){
						intent = new Intent(getActivity(), UserInfo_UserCount_Detail_Activity.class);
						intent.putExtra("key", 4);
						intent.putExtra("from", 2);
						intent.putExtra("orderNo", recordList.get(position).getOrderNo());
						intent.putExtra("productName", recordList.get(position).getproductName());
						startActivity(intent);
						break;
					}
				}
				
				intent = new Intent(getActivity(), Redeem_Ylb_Activity.class);
				if(recordList != null ){
					intent.putExtra("orderNo", recordList.get(position).getOrderNo());
					// Name is cut after the first occurrence of the day character. If that
					// character is absent, indexOf gives -1 and substring(0, 0) gives an empty
					// name.
					intent.putExtra("productName", recordList.get(position).getproductName().substring(0,recordList.get(position).getproductName().indexOf("天")+1));
				}
				changeInvestShowFlag = 1;
				startActivity(intent);
				
				break;
			default:
				break;
			}
			
		}
	}
	
	
	/**
	 * Shared callback for every investment-record request. It parses the reply and hands results
	 * to mHandler by message number: 1 first page, 2 next page, 3 nothing on page 1, 5 nothing on
	 * a later page, 4 a code other than SUCCESS, 6 a null body.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo , int url) {
			Log.i("result =="+ responseInfo.result);
			try {
				if(responseInfo.result != null){
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					// A code other than SUCCESS sends message 4, and a JSONException is only
					// printed, so in both cases no list update is made here.
					if(json.getString("code").equals("SUCCESS")){
						JSONArray jsons = json.getJSONArray("data");
						if(jsons != null && jsons.length() >0){
							Gson gson = new Gson();
							InvestRecord recordList = new InvestRecord();
							recordList = gson
									.fromJson(responseInfo.result,
											InvestRecord.class);
							// Decided before page is incremented. Example: the first reply arrives
							// with page 1, is sent as message 1, and page becomes 2; the next
							// pull-up then requests page 2 and its reply is sent as message 2.
							if (page == 1) {
								msg.what = 1;
							} else {
								msg.what = 2;
							}
							page++;
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", recordList);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}else{
							// An empty data array on page 1 shows the empty-data layout. On a
							// later page it means the end of the list, so the footer is added
							// instead.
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
		public void onFailure(HttpException error, String msg, int url) {
			// Only an exception code of 500 sends a message, and that message switches to the
			// empty-data layout. Any other failure sends none, so the pull indicator is not ended
			// here.
			if(error.getExceptionCode() == 500){
			    mHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void back(String data,int url) {
			
		}
	};
	
	@ViewInject(R.id.novalue_layout)
	private RelativeLayout nullDataView;
	/**
	 * Created without a Looper argument, so it runs on the thread that constructs the fragment.
	 * Every change that callback and quanCallBack make to views or to recordList goes through it.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // setData
				// The list is shown again and the empty layout hidden before rows are set, undoing
				// an earlier message 3.
				if(investRecordList != null && nullDataView != null){
					investRecordList.setVisibility(View.VISIBLE);
					nullDataView.setVisibility(View.INVISIBLE);
				}
				InvestRecord records = new InvestRecord();
				records = msg.getData().getParcelable("record");
				setData(records);
				break;
			case 2: // flushData
				InvestRecord record = new InvestRecord();
				record = msg.getData().getParcelable("record");
				flushData(record);
				break;
			case 3:// 无数据
				if(investRecordList != null  && nullDataView != null){
					investRecordList.setVisibility(View.INVISIBLE);
					nullDataView.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				// The list here already holds one footer, the pull-up loading view, so mFootView
				// is added only while that is the only footer. Later empty pages do not add it
				// twice.
				if (lv.getFooterViewsCount() == 1) {
					lv.addFooterView(mFootView, null, false);
				}
				investRecordList.onRefreshComplete();
				break;
			case 6:
				investRecordList.onRefreshComplete();
				break;
			// Coupon reply from quanCallBack.
			case 8:
				CouponBean coupons = new CouponBean();
				coupons = msg.getData().getParcelable("coupon");
				showDialog(coupons);
				break;
			}
		}
	};
	
	/**
	 * Opens the detail screen for a tapped record. The position is reduced by 2 to skip the rows
	 * ahead of the data; for example, position 2 maps to recordList index 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent;
		if(recordList != null){
			// Names containing the transfer word open the transfer detail screen with the transfer
			// id as a string, whatever the product type.
			if(recordList.get(arg2 - 2).getproductName().contains("转让")){
				intent = new Intent(getActivity(), DebtTransferDetailActivity.class);
				intent.putExtra("transfer_id", recordList.get(arg2 - 2).getTransferId()+"");
				intent.putExtra("isVisible", true);
				getActivity().startActivity(intent);
			}else{
				// Types 1 and 2 open the same detail screen with their type number and 5 opens its
				// own screen. Type 4 sets a MainActivity flag and closes the host activity, and
				// any other type does nothing.
				switch(Integer.parseInt(recordList.get(arg2 - 2).getProductType())){
				case 1:
					intent = new Intent(getActivity(), Product_Detail_Activity.class);
					intent.putExtra("productId", recordList.get(arg2 - 2).getProductId());
					intent.putExtra("productName", recordList.get(arg2-2).getproductName());
					intent.putExtra("productType", 1);
					intent.putExtra("isFrom", true);
					getActivity().startActivity(intent);
					break;
					
				case 2:
					intent = new Intent(getActivity(), Product_Detail_Activity.class);
					intent.putExtra("productId", recordList.get(arg2 - 2).getProductId());
					intent.putExtra("productName", recordList.get(arg2-2).getproductName());
					intent.putExtra("productType", 2);
					intent.putExtra("isFrom", true);
					getActivity().startActivity(intent);
					break;
					
				case 4:
					MainActivity.goProductDetail = true;
					getActivity().finish();
					break;
				
				case 5:
					intent = new Intent(getActivity(), Ylb_Product_Detail_Activity.class);
					intent.putExtra("productId", recordList.get(arg2 - 2).getProductId());
					intent.putExtra("productName", recordList.get(arg2-2).getproductName());
					intent.putExtra("isFrom", true);
					getActivity().startActivity(intent);
					break;
				}
			}
		}
		
	}
	
	/**
	 * Handles the order-coupon reply. Only a SUCCESS body is parsed and posted as message 8. A
	 * failure or another code shows nothing.
	 */
	public ObserverCallBack2 quanCallBack = new ObserverCallBack2() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo , int url) {
			Log.i("优惠券数据 == " + responseInfo.result);
			try {
				if(responseInfo.result != null){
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
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg, int url) {}

		@Override
		public void back(String data,int url) {
			
		}
	};
	
	/**
	 * 优惠券Bean
	 */
	public class CouponBean implements Parcelable{
		/**
		 * Filled by Gson from the reply's data array; the Parcelable interface lets the bean
		 * travel in a Message Bundle.
		 */
		public List<data> data;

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
		public void writeToParcel(Parcel arg0, int arg1) {
			
		}
		
		/**
		 * One coupon as returned by the server: denomination, type and unit are all kept as
		 * strings.
		 */
		class data{
			private String denomination;
			private String type;
			private String unit;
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
	}
	
}
