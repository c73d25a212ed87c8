/*
 * Shows the user's investment records in a pull-to-refresh list with a three-column sort bar, and
 * opens detail, transfer and agreement screens from the rows. Every load posts to the
 * investment-record endpoint with product type, status type and one sort key. That key is the
 * first non-null of orderTime, billsMaturityDate and annualYield, and the header click handlers
 * keep at most one of those set. The shared callback turns each JSON reply into a numbered message
 * for mHandler, which calls setData to replace the list or flushData(InvestRecord) to append to
 * it; page and isLoading decide which message a reply becomes. InvestRecordListAdapter reads the
 * fragment's recordList field on every call, and row buttons go through MyListener, whose coupon
 * request returns through quanCallBack and message 8 into a dialog.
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
import com.fentelor.lc.activity.DyrTransferRecord_Detail_Activity;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.activity.Ylb_Product_Detail_Activity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
import com.lidroid.xutils.BitmapUtils;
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
 * 交易记录
 * 
 */
@SuppressLint("ValidFragment")
public class InvestRecordDyrFragment extends Fragment implements AdapterView.OnItemClickListener{
	/**
	 * Root of the fragment layout, inflated in onCreateView and used as the target for view
	 * injection.
	 */
	public View mView;
	
	/**
	 * Null until the first message 1 reaches setData; setData checks it to choose between reusing
	 * this adapter and building a new one.
	 */
	public InvestRecordListAdapter mInvestRecordAdapter;
	/**
	 * Rows the adapter draws and the click handlers read by position. It stays null until the
	 * first setData, which is why onItemClick checks it. Message 1 replaces it with the reply's
	 * list and message 2 appends the reply's rows to it.
	 */
	public List<InvestRecord.data> recordList;
	
	/**
	 * Set to the fragment whose view was created most recently; it is null before any onCreateView
	 * runs.
	 */
	public static InvestRecordDyrFragment mOverRecordFragment;

	/**
	 * Filled by ViewUtils.inject in onCreateView, so this field and the other injected views are
	 * null before that call.
	 */
	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList;//交易列表
	@ViewInject(R.id.novalue_layout)
	private RelativeLayout nullDataView;//空数据界面
	
	/**
	 * Page to request on the next pull-up. The callback picks message 1 when this is 1 and message
	 * 2 otherwise, then adds one after every reply that has rows. For example, after the first
	 * load it is 2; a pull-up sends page=2, and a reply with rows is appended and moves it to 3.
	 */
	public int page = 1;
	/**
	 * This is true while a refresh or sort reload is waiting for its reply. setData clears it, and
	 * so does an empty, refused, failed or unreadable reply.
	 */
	public boolean isLoading = false;
	public int TIME_DOWN = 1;
	public int TIME_UP = 2;
	/**
	 * State of the time column: 0 means the next tap sends orderTime "0" with a down arrow, and 1
	 * means it sends "1" with an up arrow. restoreTimeSort puts it back to 0.
	 */
	public int timeFlag = 0;
	
	public int DATE_DOWN = 3;
	public int DATE_UP = 4;
	/**
	 * State of the maturity-date column, flipped by changeDateStatus in the same way as timeFlag
	 * and reset to 0 by restoreDateSort.
	 */
	public int dateFlag = 0;
	
	public int ZHUANCHU_ALL = 5;
	public int ZHUANCHU_YI = 6;
	public int ZHUANCHU_WEI = 7;
	
	/**
	 * State of the yield column. Here 0 means the next tap sends annualYield "1" with an up arrow,
	 * and 1 means it sends "0" with a down arrow.
	 */
	public int zhuanFlag = 0;
	
	/**
	 * The sort values. The change methods set them to "0" or "1", and the restore methods set them
	 * back to null so the request builders skip that key. In all three columns "0" is drawn with
	 * the down arrow and "1" with the up arrow.
	 */
	public String orderTime = null;
	public String billsMaturityDate = null;//截止日期
	public String annualYield = null;//收益率
	/**
	 * The fragment layout's own sort bar. Each change and restore method writes both this bar and
	 * the list header views below.
	 */
	@ViewInject(R.id.buy_time1)
	public TextView timeTV1;
	@ViewInject(R.id.daoqi_ri1)
	public TextView dateTV1;
	@ViewInject(R.id.change_out1)
	public TextView zhuanTV1;
	/**
	 * Views from the list header inflated in initView. They are kept in step with timeTV1, dateTV1
	 * and zhuanTV1 even when the header is not added to the list.
	 */
	public TextView timeTV;
	public TextView dateTV;
	public TextView zhuanTV;
	public View mFootView;
	/**
	 * Counts onCreateView calls. It is still 0 while the first initView runs, so the performClick
	 * there sets the sort without sending a request and leaves the first load to onResume.
	 */
	public int initFlag = 0;
	public ListView lv ;
	/**
	 * Status filter sent as statusType. flushData(int) overwrites it, and onCreateView reloads it
	 * from the arguments; an arguments bundle without that key leaves it null.
	 */
	public String statutype ="0",productType;
	/**
	 * Decides whether initView adds the sort header as a row of the list.
	 */
	public boolean headViewVisible = false;
	public int proType = 0;//产品类型
	/**
	 * HeadView 事件监听
	 */
	public View.OnClickListener changeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_time1:
				changeTimeStatus();
				restoreDateSort();
				restoreChangeSort();
				if(initFlag!=0){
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
			// The header's three columns take the same steps as the top bar's three cases above.
			case R.id.buy_time:
				changeTimeStatus();
				restoreDateSort();
				restoreChangeSort();
				if(initFlag!=0){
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
	 * 根据筛选条件  刷新数据
	 */
	public void flushSortData(){
		// page is reset and isLoading set so that the response is message 1 and setData takes the
		// refresh branch once an adapter exists. Unlike the other request paths, no page parameter
		// is sent here.
		page = 1;
		isLoading = true;
		// With no sort chosen the key falls back to orderTime "0", the same default that getData
		// uses.
		String key = "orderTime";
		String value ="0";
		if(orderTime!=null){
			key = "orderTime";
			value = orderTime;
		}else if(billsMaturityDate!=null){
			key = "billsMaturityDate";
			value = billsMaturityDate;
		}else if(annualYield!=null){
			key = "annualYield";
			value = annualYield;
		}
		Map<String, String> params=new HashMap<String, String>();
		params.put("productType", productType);
		params.put("statusType", statutype);
		params.put(key, value);
		// The reply goes to callback. Because isLoading is already true, any pull started before
		// that reply arrives returns at once.
		AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false,true);
	
	}
	
	/**
	 * Used when Android re-creates the fragment. Until onCreateView reads the arguments,
	 * productType is null and statutype keeps "0".
	 */
	public InvestRecordDyrFragment(){
	}
	
	/**
	 * A null statutype keeps the default "0". The three values are kept in the arguments too: a
	 * fragment that Android re-creates with the empty constructor reads them back in onCreateView.
	 */
	public InvestRecordDyrFragment(String productType,boolean headVisible,String statutype){
		this.productType = productType;
		this.headViewVisible = headVisible;
		if(statutype!=null){
			Log.e("statusType == "+statutype);
			this.statutype = statutype;
		}
		Bundle args = new Bundle();
		args.putString("productType", productType);
		args.putBoolean("headVisible", headVisible);
		args.putString("statutype", this.statutype);
		setArguments(args);
	}
	
	/**
	 * Inflates the layout without a parent and injects the annotated views. Injection must come
	 * before initView, because initView's performClick writes to timeTV1, dateTV1 and zhuanTV1.
	 * Values in the arguments replace those set by the constructor.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.investrecord_all_all, null);
		ViewUtils.inject(this, mView);
		if(getArguments()!=null){
			productType = getArguments().getString("productType");
			headViewVisible = getArguments().getBoolean("headVisible");
			statutype = getArguments().getString("statutype");
		}
		
		// Points the static instance at this fragment each time its view is created.
		mOverRecordFragment = this;
		
		initView();
		
		// Labels the top bar's third column as the yield sort, matching the text initView gives
		// the header's change_out column.
		zhuanTV1.setText("预期年化收益率");
		timeTV1.setOnClickListener(changeListener);
		dateTV1.setOnClickListener(changeListener);
		zhuanTV1.setOnClickListener(changeListener);
		// Incremented only after initView, so the first creation's performClick sends no request.
		initFlag++;
		return mView;
	}
	

	/**
	 * Returns the fragment from the latest onCreateView, or null if no view has been created yet.
	 */
	public static InvestRecordDyrFragment getInstanse(){
		return mOverRecordFragment;
	}

	/**
	 * 初始化下拉控件
	 */
	public void initView(){
		// Footer that message 5 adds once a page after the first comes back empty.
		mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_earns_detail_layout, null);
		investRecordList.setOnItemClickListener(this);
		investRecordList.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page is reset before the isLoading check, so it is 1 afterwards even when this
				// pull is ignored.
				page=1;
				if (isLoading) {
					return;
				} else {
					// Set so that the reply, which will be message 1, takes setData's refresh
					// branch, and so that further pulls are ignored until a reply clears it.
					isLoading = true;
					Map<String, String> params=new HashMap<String, String>();
					String key = "orderTime";
					String value ="1";
					if(orderTime!=null){
						key = "orderTime";
						value = orderTime;
					}else if(billsMaturityDate!=null){
						key = "billsMaturityDate";
						value = billsMaturityDate;
					}else if(annualYield!=null){
						key = "annualYield";
						value = annualYield;
					}
					params.put(key, value);
					// With no sort chosen the key here falls back to orderTime "1", whereas
					// getData and flushSortData fall back to "0".
					params.put("page", page+"");
					params.put("productType", productType);
					String stat = "0";
					if(statutype!=null)stat = statutype;
					params.put("statusType", stat);
					AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false, false);
				}
			}

			// Pull-up sends the current page without setting isLoading. When page is above 1, its
			// reply becomes message 2 (append) or 5 (no more rows). If the first load showed
			// nothing, page is still 1 and the reply becomes message 1, which builds a new adapter
			// in setData.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//刷新调用接口
				if (isLoading) {
					return;
				} else {
					Map<String, String> params=new HashMap<String, String>();
					String key = "orderTime";
					String value ="1";
					if(orderTime!=null){
						key = "orderTime";
						value = orderTime;
					}else if(billsMaturityDate!=null){
						key = "billsMaturityDate";
						value = billsMaturityDate;
					}else if(annualYield!=null){
						key = "annualYield";
						value = annualYield;
					}
					params.put(key, value);
					params.put("page", page+"");
					params.put("productType", productType);
					String stat = "0";
					if(statutype!=null)stat = statutype;
					params.put("statusType", stat);
					AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false, false);
				}
			}

		});
		// BOTH turns on pulling from the top (reload) and from the bottom (next page).
		investRecordList.setMode(PullToRefreshBase.Mode.BOTH);
		// The first three label calls pick only the end (pull-up) layout, and the last three pick
		// only the start (pull-down) layout.
		investRecordList.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));// 加载前上拉标签
		investRecordList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading)); // 刷新时上拉标签
		investRecordList.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));// 放开刷新上拉标签
		investRecordList.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));// 加载前下拉标签
		investRecordList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading)); // 刷新时下拉标签
		investRecordList.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));// 放开刷新下拉标签
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.invest_record_top_sort_layout, null);
		// The inner ListView of the pull-to-refresh widget. The sort header, the end footer and
		// the header count used by onItemClick all live on it.
		lv = investRecordList.getRefreshableView();
		
		// changTV and zhuanTV below are found by the same id, so they are the same view.
		TextView changTV = (TextView) headView.findViewById(R.id.change_out);
		changTV.setText("预期年化收益率"); 
		
		timeTV = (TextView) headView.findViewById(R.id.buy_time);
		dateTV = (TextView) headView.findViewById(R.id.daoqi_ri);
		zhuanTV = (TextView) headView.findViewById(R.id.change_out);
		timeTV.setOnClickListener(changeListener);
		dateTV.setOnClickListener(changeListener);
		zhuanTV.setOnClickListener(changeListener);
		// Runs changeListener's buy_time case. With timeFlag 0, orderTime becomes "0" with a down
		// arrow on both bars, and the date and yield sorts are cleared. On the first creation
		// initFlag is 0, so no request is sent here.
		timeTV.performClick();
		if(headViewVisible){
			// Added as a non-selectable header. This raises lv.getHeaderViewsCount(), which
			// onItemClick subtracts when it maps positions.
			lv.addHeaderView(headView, null, false);
			lv.setHeaderDividersEnabled(false);
			lv.setSelector(new ColorDrawable(android.R.color.transparent));
		}
	}
	
	/**
	 * 判断时间排序状态
	 */
	public void changeTimeStatus(){
		// Each call flips the time sort: 0 sets orderTime "0" and the flag to 1, and 1 sets
		// orderTime "1" and the flag to 0, so repeated taps alternate between the two directions.
		switch (timeFlag) {
		case 0:
			timeTV.setText("创建时间");
			timeTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_down_click);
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
			Drawable drawables = getActivity().getResources().getDrawable(R.drawable.icon_up_click);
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
			Drawable draw = getActivity().getResources().getDrawable(R.drawable.icon_n_default);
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
	 * 判断到期日排序状态
	 */
	public void changeDateStatus(){
		// Clears the time sort first; changeListener calls restoreTimeSort again after this, with
		// the same result.
		restoreTimeSort();
		// Flips like changeTimeStatus: dateFlag 0 gives billsMaturityDate "0" with a down arrow,
		// and 1 gives "1" with an up arrow. Only the colour and icon change; the column text stays
		// as it is.
		switch (dateFlag) {
		case 0:
			dateTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_down_click);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			dateTV.setCompoundDrawables(null, null, drawable, null);
			
			dateTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			dateTV1.setCompoundDrawables(null, null, drawable, null);
			
			dateFlag = 1;
			billsMaturityDate = "0";
			break;
		case 1:
			dateTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawables = getActivity().getResources().getDrawable(R.drawable.icon_up_click);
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
	 * 判断收益率排序状态
	 */
	public void changeChangeStatus(){
		// The yield column starts the other way round: zhuanFlag 0 gives annualYield "1" with an
		// up arrow, and 1 gives "0" with a down arrow. So the first tap on this column sends "1",
		// where the first tap on the others sends "0".
		switch (zhuanFlag) {
		case 0:
			zhuanTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_up_click);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			zhuanTV.setCompoundDrawables(null, null, drawable, null);
			
			zhuanTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			zhuanTV1.setCompoundDrawables(null, null, drawable, null);
			
			zhuanFlag =1;
			annualYield = "1";
			break;
		case 1:
			zhuanTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawables = getActivity().getResources().getDrawable(R.drawable.icon_down_click);
			drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight());
			zhuanTV.setCompoundDrawables(null, null, drawables, null);
			
			zhuanTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			zhuanTV1.setCompoundDrawables(null, null, drawables, null);
			
			zhuanFlag =0;
			annualYield = "0";
			break;

		default:
			break;
		}
	}
	
	/**
	 * 恢复时间排序状态
	 */
	public void restoreTimeSort(){
		// Shows the grey default icon, sets the flag to 0 and the value to null. The next tap on
		// this column therefore starts again at its first state, and the request builders skip
		// orderTime.
		timeTV.setText("创建时间");
		timeTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		Drawable drawables = getActivity().getResources().getDrawable(R.drawable.icon_n_default);
		drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight());
		timeTV.setCompoundDrawables(null, null, drawables, null);
		
		timeTV1.setText("创建时间");
		timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		timeTV1.setCompoundDrawables(null, null, drawables, null);
		
		timeFlag = 0;
		orderTime = null;
	}
	/**
	 * 恢复到期日排序状态
	 */
	public void restoreDateSort(){
		// Resets the maturity-date column the same way restoreTimeSort resets the time column, but
		// leaves its text unchanged.
		dateTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		Drawable drawables = getActivity().getResources().getDrawable(R.drawable.icon_n_default);
		drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight());
		dateTV.setCompoundDrawables(null, null, drawables, null);
		
		dateTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		dateTV1.setCompoundDrawables(null, null, drawables, null);
		
		dateFlag = 0;
		billsMaturityDate = null;
	}
	/**
	 * 恢复收益率排序状态
	 */
	public void restoreChangeSort(){
		// Resets the yield column; its label keeps the text set in onCreateView and initView.
		zhuanTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		Drawable drawables = getActivity().getResources().getDrawable(R.drawable.icon_n_default);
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
		
		// Every resume reloads from the start, with no page parameter, in the sort the header
		// shows.
		page = 1;
		// getData does not touch isLoading, so after the list has been shown once, a resume's
		// reply takes setData's else branch and replaces the adapter.
		getData();
		
	}
	/**
	 * 组合筛选数据   刷新页面
	 */
	public void flushData(int statusType){
		// Reloads page 1 for a new status filter while keeping the current sort. statutype is
		// updated first so that later pulls and resumes use the same filter. Unlike flushSortData,
		// this path sends page=1.
		page = 1;
		isLoading = true;
		statutype = statusType+"";
		Map<String, String> params=new HashMap<String, String>();
		String key = "orderTime";
		String value ="1";
		if(orderTime!=null){
			key = "orderTime";
			value = orderTime;
		}else if(billsMaturityDate!=null){
			key = "billsMaturityDate";
			value = billsMaturityDate;
		}else if(annualYield!=null){
			key = "annualYield";
			value = annualYield;
		}
		params.put("page", page+"");
		params.put("productType", productType);
		params.put("statusType", statusType+"");
		params.put(key, value);
		AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false,false);
	}
	
	/**
	 * 获取全部数据
	 */
	public void getData(){
		// Builds the first-page request without a page parameter and without changing page or
		// isLoading. onResume sets page to 1 beforehand, so the reply becomes message 1.
		Map<String, String> params=new HashMap<String, String>();
		String key = "orderTime";
		String value ="0";
		if(orderTime!=null){
			key = "orderTime";
			value = orderTime;
		}else if(billsMaturityDate!=null){
			key = "billsMaturityDate";
			value = billsMaturityDate;
		}else if(annualYield!=null){
			key = "annualYield";
			value = annualYield;
		}
		params.put("productType", productType);
		params.put("statusType", statutype);
		params.put(key, value);
		Log.e("statusType == "+statutype);
		AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback, -254, params, false,true);
	}
	
	/**
	 * Maps each reply to a handler code. SUCCESS with rows gives 1 on page 1 and 2 otherwise, and
	 * advances page. SUCCESS with an empty array gives 3 on page 1 and 5 otherwise. Any other code
	 * gives 4.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2(){

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("dyr == data == "+responseInfo.result);
			try {
				if(responseInfo.result!=null){
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					Message msg = new Message();
					// getString throws JSONException when "code" is absent, and getJSONArray does
					// the same when "data" is absent or not an array; both cases end in message 4
					// through the catch below.
					String code = jsonObject.getString("code");
					if(code.equals("SUCCESS")){
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if(jsonArray!=null&&jsonArray.length()>0){
							Gson gson = new Gson();
							// This local recordList shadows the fragment's field; the field
							// changes only later, in the handler. Gson parses the whole body into
							// InvestRecord, not just the data array.
							InvestRecord recordList = new InvestRecord();
							recordList = gson.fromJson(responseInfo.result, InvestRecord.class);
							if(page==1){
								msg.what = 1;
							}else{
								msg.what = 2;
							}
							// page rises only on a reply with rows, so an empty, refused or failed
							// reply leaves the same page to be requested again.
							page++;
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", recordList);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}else{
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
					// A null body only ends the pull; the current list stays as it is.
					mHandler.sendEmptyMessage(6);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(4);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Only an HTTP 500 failure switches to the empty view. Other failures only end the
			// pull (message 4).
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
	
	//优惠券接口
	public ObserverCallBack2 quanCallBack = new ObserverCallBack2() {
		
		// Only a SUCCESS reply shows anything. Other codes, HTTP failures and unreadable bodies
		// leave the screen unchanged, and a JSON error is only printed.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			if(responseInfo.result!=null){
				try {
					Log.i("优惠券数据 == "+responseInfo.result);
					JSONObject quanJsonObject = new JSONObject(responseInfo.result);
					String code = quanJsonObject.getString("code");
					if(code.equals("SUCCESS")){
						Gson gson = new Gson();
						CouponBean coupons = new CouponBean();
						// The parsed coupons travel in the message bundle under "coupon"; message
						// 8 hands them to showDialog.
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
	 * 设置交易记录数据
	 * 
	 * */
	public void setData(InvestRecord records){
		
		// A null record leaves the list, isLoading and the pull indicator as they are.
		if(records!=null){
			// isLoading separates a refresh from the first load. A refresh stops the pull
			// indicator and reuses an existing adapter. The first load, from getData, leaves
			// isLoading false and so builds and sets a new adapter, as does a refresh after a
			// first load that showed no records.
			if(isLoading && mInvestRecordAdapter!=null){
				investRecordList.onRefreshComplete();
				isLoading = false;
				// The old list is emptied before the field is pointed at the new one. Since the
				// adapter reads the field on each call, notifyDataSetChanged then draws the new
				// rows.
				recordList.clear();
				recordList = records.getData();
				mInvestRecordAdapter.notifyDataSetChanged();
			}else{
				investRecordList.onRefreshComplete();
				isLoading = false;
				recordList = records.getData();
				mInvestRecordAdapter = new InvestRecordListAdapter(getActivity());
				// A fresh adapter is built and set for every reply that reaches this branch,
				// dropping the previous one.
				investRecordList.setAdapter(mInvestRecordAdapter);
			}
		}
	}

	/**
	 * Draws recordList rows. getItem returns null and getItemId returns 0, so click code reads
	 * recordList by position instead of asking the adapter.
	 */
	public class InvestRecordListAdapter extends BaseAdapter{

		private  LayoutInflater  mLayoutInflater;
		public InvestRecordListAdapter(Context context){
			mLayoutInflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Reads the field directly; the adapter is only created in setData, right after the
			// field is assigned.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			MyListener myListener = null;
			// A new row inflates the item layout and caches its views in a ViewHolder stored as
			// the view's tag; a recycled row takes the holder back from that tag.
			if(convertView==null){
				convertView = mLayoutInflater.inflate(R.layout.dyr_invest_record_item_layout, null);
				mHolder = new ViewHolder();
				myListener = new MyListener(position);
				mHolder.title = (TextView) convertView.findViewById(R.id.item_title);
				mHolder.status = (TextView) convertView.findViewById(R.id.item_type);
				mHolder.bill_create_time_value = (TextView) convertView.findViewById(R.id.bill_create_time_value);
				mHolder.bill_no_name = (TextView) convertView.findViewById(R.id.bill_no_name);
				mHolder.bill_no_value = (TextView) convertView.findViewById(R.id.bill_no_value);
				
				mHolder.bill_award_percent = (TextView) convertView.findViewById(R.id.bill_award_percent);
				mHolder.bill_award_percent_value = (TextView) convertView.findViewById(R.id.bill_award_percent_value);
				
				mHolder.bill_total_value = (TextView) convertView.findViewById(R.id.bill_total_value);
				
				mHolder.bill_yuji = (TextView) convertView.findViewById(R.id.bill_yuji);
				mHolder.bill_yuji_value = (TextView) convertView.findViewById(R.id.bill_yuji_value);
				
				mHolder.bill_qixi = (TextView) convertView.findViewById(R.id.bill_qixi);
				mHolder.bill_qixi_value = (TextView) convertView.findViewById(R.id.bill_qixi_value);
				mHolder.bill_daoqi = (TextView) convertView.findViewById(R.id.bill_daoqi);
				mHolder.bill_daoqi_value = (TextView) convertView.findViewById(R.id.bill_daoqi_value);
				
				mHolder.bill_change_invest = (Button) convertView.findViewById(R.id.bill_change_invest);
				
				mHolder.yuji_daozhang = (TextView) convertView.findViewById(R.id.yuji_daozhang);
				mHolder.yuji_daozhang_value = (TextView) convertView.findViewById(R.id.yuji_daozhang_value);
				mHolder.id_finance_item_tag1 = (ImageView) convertView.findViewById(R.id.id_finance_item_tag1);
				
				mHolder.iconQuan = (ImageView) convertView.findViewById(R.id.icon_quan);
				mHolder.quan_layout = (RelativeLayout) convertView.findViewById(R.id.quan_layout);
				mHolder.thirdProtocal = (Button) convertView.findViewById(R.id.check_1);
				mHolder.changeProtocal = (Button) convertView.findViewById(R.id.check_);
				mHolder.dyrBt = (Button) convertView.findViewById(R.id.dyr_tran);
				
				mHolder.invest_amount = (TextView) convertView.findViewById(R.id.invest_amount);
				mHolder.invest_amount_value = (TextView)convertView.findViewById(R.id.invest_amount_value);
				
				mHolder.dyr_tran_detail = (Button) convertView.findViewById(R.id.dyr_tran_detail);
				mHolder.transfer_over =  (TextView) convertView.findViewById(R.id.transfer_over_days);
				mHolder.calculateDays = (TextView) convertView.findViewById(R.id.bill_calculate_days_value);
				convertView.setTag(mHolder);
				
				
			}else{
				mHolder = (ViewHolder) convertView.getTag();
				// A new MyListener is made on both paths, so every button in a recycled view acts
				// on the position being bound now and not on the row it showed before.
				myListener = new MyListener(position);
			}
			// getProductType must be a numeric string, because parseInt throws
			// NumberFormatException otherwise. This local shadows the fragment field of the same
			// name.
			int proType = Integer.parseInt(recordList.get(position).getProductType());
			
			//预计到账金额、预计到账日期
			mHolder.yuji_daozhang.setVisibility(View.GONE);
			mHolder.yuji_daozhang_value.setVisibility(View.GONE);
			mHolder.quan_layout.setOnClickListener(myListener);
			mHolder.thirdProtocal.setOnClickListener(myListener);
			mHolder.thirdProtocal.setText("协议");
			//转让协议
			mHolder.changeProtocal.setVisibility(View.GONE);
			// Together with the resets just above, these run for every row. A recycled view
			// therefore hides the transfer buttons, the agreement button and the tag image until
			// the branches below turn them on for the current row.
			mHolder.dyrBt.setVisibility(View.GONE);
			mHolder.invest_amount.setVisibility(View.VISIBLE);
			mHolder.invest_amount_value.setVisibility(View.VISIBLE);
			mHolder.id_finance_item_tag1.setVisibility(View.GONE);
			if(proType==1||proType==2||proType==6){
				//预期收益率
				mHolder.bill_award_percent_value.setText(recordList.get(position).getFormattedAnnualizedYield()+"%");
				//到期日
				mHolder.bill_daoqi_value.setText(recordList.get(position).getBillsMaturityDate());
				//预计收益
				mHolder.bill_yuji_value.setText("￥"+recordList.get(position).getFormattedEarningsMoney());
				// In the branch for types 1, 2 and 6, the transfer-record button is hidden first
				// and shown again below only when the row has past transfers.
				mHolder.dyr_tran_detail.setVisibility(View.GONE);
				if(recordList.get(position).getTransferId()>0 || proType==6){//可转让
					// Holds the type of the most recently bound row that took this branch.
					// MyListener's check_ branch reads the row's own type instead.
					InvestRecordDyrFragment.this.proType = proType;
					if(proType==6){//定期转让中的协议
						mHolder.transfer_over.setText(recordList.get(position).getLastDealDate());
						if(recordList.get(position).getDyrTransferProductId()>0){//原始债务有转让
							mHolder.changeProtocal.setVisibility(View.VISIBLE);
							mHolder.changeProtocal.setOnClickListener(myListener);
						}else{
							mHolder.changeProtocal.setVisibility(View.GONE);
						}
						if(recordList.get(position).getTransferCount()>0){
							mHolder.dyr_tran_detail.setVisibility(View.VISIBLE);
							mHolder.dyr_tran_detail.setOnClickListener(myListener);
						}
								
						// getCanRedeem must be non-null. Only "1" enables the transfer button and
						// binds its click; otherwise the button is still shown, but disabled.
						mHolder.dyrBt.setVisibility(View.VISIBLE);
						//判断是否可转让
						if(recordList.get(position).getCanRedeem().equals("1")){
							mHolder.dyrBt.setEnabled(true);
							mHolder.dyrBt.setOnClickListener(myListener);
						}else{
							mHolder.dyrBt.setEnabled(false);
						}
					}else{
						mHolder.dyrBt.setVisibility(View.GONE);
						mHolder.changeProtocal.setVisibility(View.VISIBLE);
						mHolder.changeProtocal.setOnClickListener(myListener);
					}
					
				}
				// useCoponCnt "0" hides the coupon row. Any other value shows it, and tapping it
				// asks for that order's coupons through MyListener.
				if(recordList.get(position).getUseCoponCnt().equals("0")){
					mHolder.quan_layout.setVisibility(View.GONE);
				}else{
					mHolder.quan_layout.setVisibility(View.VISIBLE);
				}
				
				// A non-empty imgApp is loaded into the tag image with xUtils BitmapUtils, using a
				// new BitmapUtils for each bind; an empty one hides the image.
				if(!StringUtil.isEmpty(recordList.get(position).getImgApp())){
					BitmapUtils mUtils = new BitmapUtils(getActivity());
					mHolder.id_finance_item_tag1.setVisibility(View.VISIBLE);
					mUtils.display(mHolder.id_finance_item_tag1, recordList.get(position).getImgApp());
				}else{
					mHolder.id_finance_item_tag1.setVisibility(View.GONE);
				}
				
				
				mHolder.bill_award_percent.setVisibility(View.VISIBLE);
				mHolder.bill_award_percent_value.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi_value.setVisibility(View.VISIBLE);
				mHolder.bill_yuji.setVisibility(View.VISIBLE);
				mHolder.bill_yuji_value.setVisibility(View.VISIBLE);
				
				mHolder.bill_qixi.setVisibility(View.GONE);
				mHolder.bill_qixi_value.setVisibility(View.GONE);
			}else if(proType==4){
				//债权资产
				mHolder.check_assets.setOnClickListener(myListener);
				mHolder.check_assets.setVisibility(View.VISIBLE);
				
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
				//债权资产
				mHolder.check_assets.setVisibility(View.VISIBLE);
				mHolder.check_assets.setOnClickListener(myListener);
				
				if(recordList.get(position).getStatus().equals("已起息") || recordList.get(position).getStatus().equals("待起息")){//起息后可以转出、转投
					if(recordList.get(position).getHasRedeem().equals("0")){
						mHolder.bill_callback.setText("转出");
					}else{
						mHolder.bill_callback.setText("已转出");
					}
					
					if(recordList.get(position).getHasChange().equals("0")){
						mHolder.bill_change_invest.setText("转投");
					}else{
						mHolder.bill_change_invest.setText("已转投");
					}
					
					mHolder.bill_callback.setOnClickListener(myListener);
					mHolder.bill_change_invest.setOnClickListener(myListener);
				}else{//起息前不可转出、转投
					mHolder.bill_callback.setVisibility(View.VISIBLE);
					mHolder.bill_change_invest.setVisibility(View.VISIBLE);
					mHolder.bill_callback.setEnabled(false);
					mHolder.bill_change_invest.setEnabled(false);
					
					if(recordList.get(position).getHasRedeem().equals("0")){
						mHolder.bill_callback.setText("转出");
					}else{
						mHolder.bill_callback.setText("已转出");
					}
					
					if(recordList.get(position).getHasChange().equals("0")){
						mHolder.bill_change_invest.setText("转投");
					}else{
						mHolder.bill_change_invest.setText("已转投");
					}
				
				}
				mHolder.bill_yuji_value.setText("￥"+recordList.get(position).getFormattedEarningsMoney());
				mHolder.bill_award_percent_value.setText(recordList.get(position).getFormattedAnnualizedYield()+"%");
				mHolder.bill_qixi_value.setText(recordList.get(position).getStartInterestDate());
				
				mHolder.bill_award_percent.setVisibility(View.VISIBLE);
				mHolder.bill_award_percent_value.setVisibility(View.VISIBLE);
				mHolder.bill_qixi.setVisibility(View.VISIBLE);
				mHolder.bill_qixi_value.setVisibility(View.VISIBLE);
				//到期日
				mHolder.bill_daoqi.setVisibility(View.GONE);
				mHolder.bill_daoqi_value.setVisibility(View.GONE);
				mHolder.bill_yuji.setVisibility(View.VISIBLE);
				mHolder.bill_yuji_value.setVisibility(View.VISIBLE);
			}
			
			// These fields are filled for every row, whatever its product type.
			mHolder.title.setText(recordList.get(position).getproductName());//产品名字
			mHolder.status.setText(recordList.get(position).getStatus());
			mHolder.bill_no_value.setText(recordList.get(position).getOrderNo());//订单编号
			
			mHolder.bill_total_value.setText("￥"+recordList.get(position).getFormattedAmount());//投资总额

			mHolder.bill_create_time_value.setText(recordList.get(position).getFormattedCreateTime());//投资日期
			// The actual paid amount is written only when it is non-empty, and left empty otherwise.
			if(!StringUtil.isEmpty(recordList.get(position).getRealPayAmount())){
				mHolder.invest_amount_value.setText("￥"+recordList.get(position).getRealPayAmount());
			}else{
				mHolder.invest_amount_value.setText("");
			}
			// Appends 天 to orderDays; for example 90 is shown as 90天.
			mHolder.calculateDays.setText(recordList.get(position).getOrderDays()+"天");
			return convertView;
		}
	}
	
	/**
	 * 优惠券
	 */
	public class CouponBean implements Parcelable{
		/**
		 * Gson fills this list from the reply's data array. Each entry carries type, denomination
		 * and unit strings, which showDialog joins into one line per coupon.
		 */
		public List<data> data ;
		public List<data> getData() {
			return data;
		}

		public void setData(List<data> data) {
			this.data = data;
		}

		/**
		 * One coupon entry as parsed by Gson; replace0char and showDialog read its three fields.
		 */
		class data{
			private String type;
			private String denomination;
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

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if(recordList!=null){
			Log.e("arg2 == "+arg2);
			// arg2 counts the list's header rows: the pull frame, and the sort header when
			// headViewVisible added it. It is shifted here so that arg2-2 below is the record
			// index; with both headers a tap on position 5 opens recordList entry 3. A name
			// containing 转让 is checked first and opens the transfer detail before the
			// product-type switch is reached.
			arg2 += 2 - lv.getHeaderViewsCount();
			if(recordList.get(arg2-2).getproductName()!=null && recordList.get(arg2-2).getproductName().contains("转让")){
				//转让
				Intent intents = new Intent(getActivity(),DebtTransferDetailActivity.class);
				intents.putExtra("transfer_id", recordList.get(arg2-2).getTransferId()+"");
				intents.putExtra("isVisible", true);
				getActivity().startActivity(intents);
				return ;
			}
			// parseInt needs a numeric product type, and types other than 1, 2, 4, 5 and 6 fall to
			// the default case and do nothing.
			switch (Integer.parseInt(recordList.get(arg2-2).getProductType())) {
			case 1:
				Intent intent1 = new Intent(getActivity(), Product_Detail_Activity.class);
				intent1.putExtra("productId", recordList.get(arg2-2).getProductId());
				intent1.putExtra("productName", recordList.get(arg2-2).getproductName());
				// Types 1 and 2 open the same detail screen and pass their own type number as the
				// productType extra.
				intent1.putExtra("productType", 1);
				intent1.putExtra("isFrom", true);
				getActivity().startActivity(intent1);
				break;
			case 2:
				Intent intent2 = new Intent(getActivity(), Product_Detail_Activity.class);
				intent2.putExtra("productId", recordList.get(arg2-2).getProductId());
				intent2.putExtra("productName", recordList.get(arg2-2).getproductName());
				intent2.putExtra("isFrom", true);
				intent2.putExtra("productType", 2);
				getActivity().startActivity(intent2);
				break;
			case 4:
				// Type 4 opens no screen from here: it sets MainActivity's static goProductDetail
				// flag and finishes the hosting activity.
				MainActivity.goProductDetail = true;
				getActivity().finish();
				break;
			case 5:
				Intent intent5 = new Intent(getActivity(), Ylb_Product_Detail_Activity.class);
				intent5.putExtra("productId", recordList.get(arg2-2).getProductId());
				intent5.putExtra("productName", recordList.get(arg2-2).getproductName());
				intent5.putExtra("isFrom", true);
				getActivity().startActivity(intent5);
				break;
			case 6://定期转让
				// Type 6 with a dyrTransferProductId of 0 opens the record's own product.
				// Otherwise it opens the transfer product, with key 1, the transfer id, and
				// dyrTransferProductId passed as a string productId. Both branches send
				// productType 3, not 6.
				if(recordList.get(arg2-2).getDyrTransferProductId()==0){//直接债权
					Intent intent3 = new Intent(getActivity(), Product_Detail_Activity.class);
					intent3.putExtra("productId", recordList.get(arg2-2).getProductId());
					intent3.putExtra("productName", recordList.get(arg2-2).getproductName());
					intent3.putExtra("isFrom", true);
					intent3.putExtra("productType", 3);
					getActivity().startActivity(intent3);
				}else{//转让产品
					Intent intent3 = new Intent(getActivity(), Product_Detail_Activity.class);
					intent3.putExtra("key", 1);
					intent3.putExtra("productId", recordList.get(arg2-2).getDyrTransferProductId()+"");
					intent3.putExtra("transferId", recordList.get(arg2-2).getTransferId());
					intent3.putExtra("productName", recordList.get(arg2-2).getproductName());
					intent3.putExtra("isFrom", true);
					intent3.putExtra("productType", 3);
					getActivity().startActivity(intent3);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Handles the buttons of one row. The position is fixed when getView binds the row, and each
	 * case reads recordList at that position when the tap happens.
	 */
	public class MyListener implements View.OnClickListener{
		
		int position;
		Intent intent;
		public MyListener(int position) {
			this.position = position;
			
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.quan_layout:{//优惠券
				Map<String, String> params=new HashMap<String, String>();
				params.put("orderNo", recordList.get(position).getOrderNo());
				// A GET carrying the order number. Its reply reaches quanCallBack and, on a
				// SUCCESS code, message 8 and the coupon dialog.
				AnsynHttpUtilsRequest.requestByGet(getActivity(), "/self/order-coupons.lahtml", quanCallBack, -254, params, false, true);
				break;
			}
			case R.id.dyr_tran:{//申请转让
				Intent intent=new Intent(getActivity(),DyrApplicationForTransferActivity.class);
				// The transfer screen gets only the order number, under "order_no".
				intent.putExtra("order_no",recordList.get(position).getOrderNo());
				startActivity(intent);
				break;
			}
			case R.id.dyr_tran_detail	:{//查看记录
				Intent detailIntent=new Intent(getActivity(),DyrTransferRecord_Detail_Activity.class);
				detailIntent.putExtra("orderNo",recordList.get(position).getOrderNo());
				startActivity(detailIntent);
				break;
			}
			// The agreement page depends on dyrTransferProductId: 0 picks the plain agreement page
			// and any other value the transfer agreement page. Both pass the row's orderNo, and
			// the web screen gets a title of 协议.
			case R.id.check_1:{//定期转让协议
				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				String urls = "";
				if(recordList.get(position).getDyrTransferProductId()==0){
					urls = "https://m.finance.example/self/agreement-dyr.ljhtml?orderNo="+recordList.get(position).getOrderNo()+"&fromMode=a";
				}else{
					urls = "https://m.finance.example/self/agreement-dyrtransfer.ljhtml?orderNo="+recordList.get(position).getOrderNo()+"&fromMode=a";
				}
				intent.putExtra("url", urls);
				intent.putExtra("hasTitle", true);
				intent.putExtra("title", "协议");
				startActivity(intent);
				break;
			}
			// For type 6 rows, a dyrTransferProductId above 0 opens the transfer agreement with
			// that id as productId, and any other value opens the plain agreement. Rows of other
			// types open the general transfer agreement with transferId as productId.
			case R.id.check_://查看原始债务转让协议/转让协议
				// Kept in the listener's intent field; the other cases build local intents
				// instead.
				this.intent = new Intent(getActivity(),WebViewActivity.class);
				if(Integer.parseInt(recordList.get(position).getProductType())==6){
					if(recordList.get(position).getDyrTransferProductId()>0){//原始债务转让协议
						String url = "https://m.finance.example/self/agreement-transfer-dyr.ljhtml?orderNo="+recordList.get(position).getOrderNo()+"&productId="+recordList.get(position).getDyrTransferProductId()+"&fromMode=a";
						this.intent.putExtra("url", url);
						this.intent.putExtra("hasTitle", true);
						this.intent.putExtra("title", "协议");
					}else{//原始债务协议
						String url = "https://m.finance.example/self/agreement-dyr.ljhtml?orderNo="+recordList.get(position).getOrderNo()+"&fromMode=a";
						this.intent.putExtra("url", url);
						this.intent.putExtra("hasTitle", true);
						this.intent.putExtra("title", "协议");
					}
				}else{
					String url = "https://m.finance.example/self/agreement-transfer.ljhtml?orderNo="+recordList.get(position).getOrderNo()+"&productId="+recordList.get(position).getTransferId()+"&fromMode=a";
					this.intent.putExtra("url", url);
					this.intent.putExtra("hasTitle", true);
					this.intent.putExtra("title", "协议");
				}
				
				startActivity(this.intent);
				break;
			}
		}
		
	}
	
	/**
	 * Row views cached once per inflated row in getView and read back from the view's tag on
	 * reuse.
	 */
	public class ViewHolder {
		public TextView title;
		public ImageView iconQuan;
		public TextView status;
		public TextView bill_no_name;
		public TextView bill_no_value;
		public TextView bill_create_time_value;
		
		public TextView bill_award_percent;
		public TextView bill_award_percent_value;
		
		public TextView bill_total_value;
		
		public TextView bill_yuji;
		public TextView bill_yuji_value;
		public TextView bill_daoqi;
		public TextView bill_daoqi_value;
		public TextView bill_qixi;
		public TextView bill_qixi_value;
		public Button bill_callback;
		public Button bill_change_invest;
		
		public Button check_assets;
		public TextView yuji_daozhang;
		public TextView yuji_daozhang_value;
		public RelativeLayout quan_layout;
		public ImageView id_finance_item_tag1;
		
		public Button thirdProtocal;//第三方协议
		public Button changeProtocal;//转让协议
		public Button dyrBt;//定期转让
		public Button dyr_tran_detail;//查看转让记录
		public TextView invest_amount;//实际投资金额
		public TextView invest_amount_value;
		private TextView transfer_over;//截至转让投资
		
		private TextView calculateDays;//计息期
	}

	/**
	 * Builds the one-button coupon dialog with quanText as its message; the button dismisses it.
	 */
	private void showHasInvestDialog(String quanText){
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(getActivity());
		al.showTitleVisible("已使用优惠券");
		al.setMessage(quanText);
		al.setPositiveButton("我知道了", new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				al.dismiss();
			}
		});
	}
	/**
	 * Joins every coupon as denomination, unit and type followed by a semicolon. For example, a
	 * type 现金券 with denomination 10.0 and unit 元 adds 10元现金券;. A null bean or an empty list shows
	 * no dialog.
	 */
	public void showDialog(CouponBean coupons) {
		if(coupons!=null){
			String dialogContent = "";
			if(coupons.getData().size()>0){
				for(int i=0;i<coupons.getData().size();i++){
					dialogContent += replace0char(coupons.getData().get(i))+coupons.getData().get(i).getUnit()+coupons.getData().get(i).getType()+";";
				}
				showHasInvestDialog(dialogContent);
			}
		}
	}
	/**
	 * For a type containing 现金 or 本金, every ".0" is removed from the denomination, so 10.0 becomes
	 * 10. Other types keep it as sent, for example 8.0.
	 */
	private String replace0char(CouponBean.data data) {
		String newDemonination ;
		if(data.getType().contains("现金")||data.getType().contains("本金")){
			newDemonination = data.getDenomination().replace(".0", "");
		}else{
			newDemonination = data.getDenomination();
		}
		return newDemonination;
	}
	
	/**
	 * The Handler is created on the main thread when the fragment is constructed, so the HTTP
	 * callbacks post here and all list and view changes run on that thread. Codes: 1 replaces the
	 * list, 2 appends, 3 shows the empty view, 4 follows a refused, failed or unreadable request, 5
	 * marks the end, 6 follows a null body, 8 shows coupons. 3, 4 and 6 end the pull and clear
	 * isLoading.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://刷新数据
				// Skipped while the injected views are unset; otherwise a reply with rows always
				// brings the list back in front of the empty view.
				if(investRecordList!=null&&nullDataView!=null){
					investRecordList.setVisibility(View.VISIBLE);
					nullDataView.setVisibility(View.INVISIBLE);
				}
				InvestRecord records = new InvestRecord();
				records = msg.getData().getParcelable("record");
				setData(records);
				break;
			case 2://追加数据
				InvestRecord record = new InvestRecord();
				record = msg.getData().getParcelable("record");
				// This calls the append overload, flushData(InvestRecord), not the status reload
				// flushData(int).
				flushData(record);
				break;
			case 3://空数据
				if(investRecordList!=null&&nullDataView!=null){
					investRecordList.setVisibility(View.INVISIBLE);
					nullDataView.setVisibility(View.VISIBLE);
					investRecordList.onRefreshComplete();
				}
				isLoading = false;
				break;
			case 4:
				investRecordList.onRefreshComplete();
				isLoading = false;
				break;
			case 5://数据加载结束
				// Adds the end footer only while the list holds exactly one footer. After that the
				// count is 2, so later end replies add nothing more.
				if(lv.getFooterViewsCount()==1){
					lv.addFooterView(mFootView, null, false);
				}
				
				// Message 5 leaves isLoading as it is, since pull-up never sets it.
				investRecordList.onRefreshComplete();
				break;
			case 6:
				investRecordList.onRefreshComplete();
				isLoading = false;
				break;
			case 8://优惠券
				CouponBean coupons = new CouponBean();
				coupons  = msg.getData().getParcelable("coupon");
				showDialog(coupons);
				break;
			}
		}
	};
	
	/**
	 * Appends the reply's rows to the current list and stops the pull indicator. It expects
	 * mInvestRecordAdapter and recordList to be set already: page passes 1 only after a page-1
	 * reply with rows, which is sent as message 1 first, and that message is what filled them in
	 * setData.
	 */
	public void flushData(InvestRecord record) {
		if(record!=null){
			recordList.addAll(record.getData());
			mInvestRecordAdapter.notifyDataSetChanged();
			investRecordList.onRefreshComplete();
		}
	}
}
