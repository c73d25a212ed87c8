/*
 * Shows the user's investment records as a paged pull-to-refresh list, with sort bars, a
 * transfer-status filter popup and per-row buttons that open detail, asset, agreement, coupon,
 * transfer and redeem screens. Every records request posts productType "5" with a sort key,
 * statusType and transferOut to the investment-record endpoint. The reply goes through callback
 * (JSONObject check, Gson parse) to mHandler as a message code, which then replaces, appends or
 * empties the list. The fields page, isLoading, orderTime, billsMaturityDate, statutype and
 * transferOut carry that query state between the sort bars, the popup and the pull handlers.
 * Launching a transfer or redeem screen sets needFlush, so onResume reloads that row's page
 * through flushCallBack and flushPosition merges it into recordList.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.InvestRecord;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ChangeInvestActivity;
import com.fentelor.lc.activity.InvestRecord_CheckAssets;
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
 * The framework re-creates fragments through the public no-arg constructor; the constructor that
 * takes the product type keeps it in the arguments for that. The lint check is suppressed for that
 * second constructor.
 */
@SuppressLint("ValidFragment")
public class InvestRecordDaiQiXiFragment extends Fragment implements AdapterView.OnItemClickListener,PopupWindow.OnDismissListener{
	/**
	 * The sort bar in the fragment's own layout, outside the list; the popup drops from it instead
	 * of the list header once the empty view is shown.
	 */
	public LinearLayout sortLayout2;
	public RelativeLayout allLayout;
	public RelativeLayout yiLayout;
	public RelativeLayout weiLayout;
	public TextView allTV;
	public TextView yiTV;
	public TextView weiTV;
	/**
	 * Content of the transfer-filter popup, inflated once in onCreateView and wrapped by every
	 * PopupWindow that showPopView creates.
	 */
	public View  mChangePopView;
	public ImageView allImg;
	public ImageView yiImg;
	public ImageView weiImg;
	
	/**
	 * Next page number a pull-up sends. callback raises it by one after each non-empty reply: the
	 * first load leaves 2, a pull-up then asks for 2 and leaves 3. Refreshes set it back to 1.
	 */
	public int page = 1;//下拉刷新页数
	/**
	 * Set by flushSortData, flushData(int) and a pull-down; setData reads it to choose between
	 * refilling the existing adapter and building a new one. A pull-up checks it but never sets
	 * it.
	 */
	public boolean isLoading = false;
	public int TIME_DOWN = 1;
	public int TIME_UP = 2;
	/**
	 * Chooses the direction changeTimeStatus applies next: 0 sends orderTime "0" and moves to 1, 1
	 * sends "1" and moves back to 0; restoreTimeSort resets it to 0.
	 */
	public int timeFlag = 0;//订单时间的flag
	public int DATE_DOWN = 3;
	public int DATE_UP = 4;
	/**
	 * Same toggle for changeDateStatus and billsMaturityDate; restoreDateSort resets it to 0.
	 */
	public int dateFlag = 0;//到期日期的flag
	public int ZHUANCHU_ALL = 5;
	public int ZHUANCHU_YI = 6;
	public int ZHUANCHU_WEI = 7;
	/**
	 * Picks initZhuanTV's branch; at 1 the next tap on a transfer label opens the popup, and
	 * onDismiss sets it back to 1.
	 */
	public int zhuanFlag = 0;//转出的flag
	/**
	 * Stays 0 until onCreateView finishes; the sort and filter handlers check it so the simulated
	 * clicks during setup send no request beside getData's.
	 */
	public int initFlag = 0;
	
	public sortModel sortModel = null;
	
	/**
	 * Sort direction strings "0" or "1". Each sort click clears the other one, so at most one is
	 * set; request builders send orderTime first, else billsMaturityDate, else orderTime "1".
	 */
	public String orderTime = null;
	public String billsMaturityDate = null;
	public String annualYield = null;
	/**
	 * statusType sent by refreshes and pulls; flushData(int) replaces it.
	 */
	public String statutype = "0";
	public View mFootView;
	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList;
	@ViewInject(R.id.novalue_layout)
	private RelativeLayout nullDataView;
	@ViewInject(R.id.buy_time1)
	public TextView timeTV1;
	@ViewInject(R.id.daoqi_ri1)
	public TextView dateTV1;
	@ViewInject(R.id.change_out1)
	public TextView zhuanTV1;
	
	public View mView;
	public List<InvestRecord.data> recordList;
	public InvestRecordListAdapter mInvestRecordAdapter;
	/**
	 * Set when ChangeInvestActivity or Redeem_Ylb_Activity is started; onResume reloads the
	 * acted-on row's page once and clears it.
	 */
	private boolean needFlush = false;
	private int position = 0;//当前转投在list中的位置
	private PopupWindow mPopupWindow;
	public String productType;
	public String transferOut;//全部--0,转出未转成功--1,转出转出成功--2
	public View headView;
	public ListView lv;
	public TextView timeTV;
	public TextView dateTV;
	public TextView zhuanTV;
	public View overView;
	public View sortLayout;
	public boolean isNull = false;
	/**
	 * Static; holds the last instance whose onCreateView ran, and is null before any has.
	 */
	public static InvestRecordDaiQiXiFragment mDaiQiXiFragment;
	public InvestRecordDaiQiXiFragment() {
	}
	
	public InvestRecordDaiQiXiFragment(String proType) {
		productType = proType;
		Bundle args = new Bundle();
		args.putString("productType", proType);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view to the
		// container.
		mView = inflater.inflate(R.layout.investrecord_all_all, null);
		// Fills the @ViewInject fields from mView; investRecordList, nullDataView and the three *1
		// text views are null until this runs.
		ViewUtils.inject(this, mView);
		// The framework's no-arg re-creation leaves the productType field unset, so it is read
		// back from the arguments the other constructor stored.
		if (getArguments() != null) {
			productType = getArguments().getString("productType");
		}
		overView = (View) mView.findViewById(R.id.over_view);
		sortLayout2 = (LinearLayout) mView.findViewById(R.id.sort_layout);
		mChangePopView = inflater.inflate(R.layout.userinfo_investrecord_change_pop_layout, null);
		mDaiQiXiFragment = this;
		// The layout bar and the list header bar (wired in initView) share changeListener, which
		// updates the views of both bars.
		timeTV1.setOnClickListener(changeListener);
		dateTV1.setOnClickListener(changeListener);
		zhuanTV1.setOnClickListener(changeListener);
		sortModel = new sortModel();
		// Order matters: initView creates zhuanTV and the header views that initPopView's
		// simulated click writes to, and getData sends the only initial request while initFlag is
		// still 0.
		initView();
		getData();
		initPopView();
		// From here on, sort and filter clicks send their own requests.
		initFlag++;
		return mView;
	}
	
	
	/**
	 * Reloads page 1 with the current sort key and filters after a sort or filter change. Setting
	 * isLoading first makes setData refill the existing adapter and makes a pull-down skip its
	 * request meanwhile. transferOut goes out as it stands, without the "0" default the pull
	 * handlers apply.
	 */
	public void flushSortData(){
		page = 1;
		isLoading = true;
		String key;
		String value;
		// Example: after a maturity-date click orderTime is null and billsMaturityDate is "0", so
		// billsMaturityDate=0 is sent; after a time click orderTime wins.
		if (orderTime != null) {
			key = "orderTime"; 
			value = orderTime;
		}else if (billsMaturityDate != null ) {
			key = "billsMaturityDate";
			value = billsMaturityDate;
		}else {
			key = "orderTime"; 
			value = "1";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page+"");
		params.put("productType","5");
		params.put("statusType",statutype);
		params.put("transferOut",transferOut);
		params.put(key, value);
		// Because page is 1 here, callback turns a non-empty reply into message 1 and an empty one
		// into message 3.
		AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback ,-254, params, false, true);	
	}
	
	
	/**
	 * Finds the popup's three rows, each with a label and check icon, and selects "all" through a
	 * simulated click.
	 */
	public void initPopView() {
		allTV = (TextView) mChangePopView.findViewById(R.id.all_text);
		yiTV = (TextView) mChangePopView.findViewById(R.id.yi_text);
		weiTV = (TextView) mChangePopView.findViewById(R.id.wei_text);
		allImg = (ImageView) mChangePopView.findViewById(R.id.all_icon);
		yiImg = (ImageView) mChangePopView.findViewById(R.id.yi_icon);
		weiImg = (ImageView) mChangePopView.findViewById(R.id.wei_icon);
		allImg.setVisibility(View.VISIBLE);
		
		allLayout = (RelativeLayout) mChangePopView.findViewById(R.id.all_layout);//全部布局
		yiLayout = (RelativeLayout) mChangePopView.findViewById(R.id.yi_layout);//已转出布局
		weiLayout = (RelativeLayout) mChangePopView.findViewById(R.id.wei_layout);//未转出布局
		
		allLayout.setOnClickListener(popClickListener);
		yiLayout.setOnClickListener(popClickListener);
		weiLayout.setOnClickListener(popClickListener);
		// Sets transferOut back to "0" after initZhuanTV(0) left "1"; with initFlag still 0 and
		// mPopupWindow still null it sends nothing and closes nothing.
		allLayout.performClick();
	}
	
	/**
	 * Each row highlights its own label and icon and greys the other two, sets transferOut, copies
	 * its label to both transfer text views, reloads page 1 and closes the popup.
	 */
	public View.OnClickListener popClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_layout://全部
				allTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
				allImg.setVisibility(View.VISIBLE);
				yiTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
				yiImg.setVisibility(View.GONE);
				weiImg.setVisibility(View.GONE);
				weiTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
				transferOut = "0";
				zhuanTV.setText("转出");
				zhuanTV1.setText("转出");
				// Only this row checks initFlag, because it is the one clicked during setup.
				if (initFlag != 0 ) {
					flushSortData();
				}
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
				break;
			case R.id.yi_layout://已转出
				yiTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
				yiImg.setVisibility(View.VISIBLE);
				allTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
				allImg.setVisibility(View.GONE);
				weiImg.setVisibility(View.GONE);
				weiTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
				transferOut = "2";
				zhuanTV.setText("已转出");
				zhuanTV1.setText("已转出");
				flushSortData();
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
				break;
			case R.id.wei_layout://未转出
				allTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
				allImg.setVisibility(View.GONE);
				yiTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
				yiImg.setVisibility(View.GONE);
				weiTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
				weiImg.setVisibility(View.VISIBLE);
				zhuanTV.setText("未转出");
				zhuanTV1.setText("未转出");
				transferOut = "1";
				flushSortData();
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
				break;
	
			default:
				break;
			}
			
		}
	};
	
	
	
	/**
	 * 显示PopupWindow
	 */
	
	public void showPopView() {
		// A new focusable, outside-touchable window wraps the same content view each time, so a
		// tap outside closes it and onDismiss runs.
		mPopupWindow = new PopupWindow(mChangePopView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
			mPopupWindow.setOnDismissListener(this);
		// Once the empty view has been shown, the list and its header bar are hidden, so the popup
		// drops from sortLayout2 instead.
		if (!isNull) {
			mPopupWindow.showAsDropDown(sortLayout);
		}else {
			mPopupWindow.showAsDropDown(sortLayout2);
		}
		// overView dims the screen behind the popup until onDismiss hides it.
		overView.setVisibility(View.VISIBLE);
	}
	
	
	
	/**
	 * Gives the instance that most recently built its view, as set in onCreateView.
	 */
	public static InvestRecordDaiQiXiFragment getInstanse(){
		return mDaiQiXiFragment;
	}

	
	/**
	 * Reloads page 1 for a new status type and keeps it in statutype for later pulls. The request
	 * matches flushSortData's except that a null transferOut becomes "0" and the last flag is
	 * false.
	 */
	public void flushData(int statusType){
		page = 1;
		isLoading = true;
		statutype = statusType+"";
		String key;
		String value;
		if (orderTime != null) {
			key = "orderTime"; 
			value = orderTime;
		}else if (billsMaturityDate != null ) {
			key = "billsMaturityDate";
			value = billsMaturityDate;
		}else {
			key = "orderTime"; 
			value = "1";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page+"");
		params.put("productType",5+"");
		params.put("statusType", statusType+"");
		if (transferOut != null) {
			params.put("transferOut",transferOut);
		}else {
			params.put("transferOut","0");
		}
		params.put(key, value);
		AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback ,-254, params, false, false);	
	}
	
	
	
	/**
	 * Sets up the pull-to-refresh list, its labels, the header sort bar and the footer view used
	 * when pages run out.
	 */
	public void initView(){
		// mFootView is only attached by message 5.
		mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_earns_detail_layout, null);
		investRecordList.setOnItemClickListener(this);
		investRecordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Reset before the isLoading check, so the page goes back to 1 even when the
					// request is skipped.
					page = 1;
					// Skipped while another load is in flight; isLoading is cleared in setData and
					// by an empty, refused, failed or unreadable reply.
					if (!isLoading) {
						isLoading = true;
						Map<String, String> params = new HashMap<String, String>();
						String key;
						String value;
						if (orderTime != null) {
							key = "orderTime"; 
							value = orderTime;
						}else if (billsMaturityDate != null ) {
							key = "billsMaturityDate";
							value = billsMaturityDate;
						}else {
							key = "orderTime"; 
							value = "1";
						}
						
						params.put("page", page+"");
						params.put("productType",5+"");
						// A null statutype falls back to "0".
						String stat = "0";
						if (statutype != null) {
							stat = statutype;
						}
						params.put("statusType", stat);
						params.put(key, value);
						if (transferOut != null) {
							params.put("transferOut",transferOut);
						}else {
							params.put("transferOut","0");
						}
						Log.i("下拉刷新.....");
						AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback ,-254, params, false, false);	
					}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Sends the current page without setting isLoading; callback appends a non-empty
				// reply through message 2 while page is above 1.
				if (!isLoading) {
					Map<String, String> params = new HashMap<String, String>();
					String key;
					String value;
					if (orderTime != null) {
						key = "orderTime"; 
						value = orderTime;
					}else if (billsMaturityDate != null ) {
						key = "billsMaturityDate";
						value = billsMaturityDate;
					}else {
						key = "orderTime"; 
						value = "1";
					}
					
					params.put("page", page+"");
					params.put("productType",5+"");
					params.put(key, value);
					String stat = "0";
					if (statutype != null) {
						stat = statutype;
					}
					params.put("statusType", stat);
					if (transferOut != null) {
						params.put("transferOut",transferOut);
					}else {
						params.put("transferOut","0");
					}
					AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback ,-254, params, false, false);	
				}
			}
			
		});
		// BOTH enables pulling at the top and the bottom; the proxies with (false, true) label the
		// bottom loader and those with (true, false) the top one.
		investRecordList.setMode(PullToRefreshBase.Mode.BOTH);
		investRecordList.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));
		investRecordList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));
		
		investRecordList.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));
		investRecordList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));
		// headView carries the second sort bar, which scrolls with the records as a list header.
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.invest_record_top_sort_layout, null);
		sortLayout = (View) headView.findViewById(R.id.sort_layout);
		timeTV = (TextView)(TextView) headView.findViewById(R.id.buy_time);
		dateTV = (TextView) headView.findViewById(R.id.daoqi_ri);
		zhuanTV = (TextView) headView.findViewById(R.id.change_out);
		// With zhuanFlag still 0 this takes the highlight branch and leaves zhuanFlag 1;
		// initPopView later overwrites the transferOut it sets.
		initZhuanTV(0);
		timeTV.setOnClickListener(changeListener);
		dateTV.setOnClickListener(changeListener);
		zhuanTV.setOnClickListener(changeListener);
		// Sets the default sort: timeFlag 0 gives orderTime "0" and billsMaturityDate is cleared;
		// initFlag 0 keeps this click from sending a request.
		timeTV.performClick();
		lv = investRecordList.getRefreshableView();
		// Added as not selectable, so taps on the sort bar do not reach onItemClick.
		lv.addHeaderView(headView, null, false);
		lv.setHeaderDividersEnabled(false);
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
	}
	
	/**
	 * The branch depends on zhuanFlag only; the argument is not read. At 0 it highlights both
	 * transfer labels with icon_change and sets transferOut "1"; otherwise it shows icon_change_,
	 * opens the popup and sets zhuanFlag to 0.
	 */
	public void initZhuanTV(int flag){
		if (zhuanFlag == 0) {
			zhuanTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_change);
	         drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	         zhuanTV.setCompoundDrawables(null, null, drawable, null);
	         zhuanTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			zhuanTV1.setCompoundDrawables(null, null, drawable, null);
			zhuanFlag = 1;
			transferOut = "1";
		}else {
			Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_change_);
	         drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	         zhuanTV.setCompoundDrawables(null, null, drawable, null);
	         zhuanTV1.setCompoundDrawables(null, null, drawable, null);
			showPopView();
			zhuanFlag = 0;
		}
	}
	
	
	
	/**
	 * Restyles timeTV1 from timeFlag without touching timeFlag or orderTime, so no request
	 * parameter changes; changeListener1 calls it.
	 */
	public void changeTimeStatus1(){
		switch (timeFlag) {
		
		case 0://当前处于未点击
			timeTV1.setText("创建时间");
			timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawables = getActivity().getResources().getDrawable(R.drawable.icon_down_click);
	         drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight());
	         timeTV1.setCompoundDrawables(null, null, drawables, null);
			break;
		case 1://当前是倒序
			timeTV1.setText("创建时间");
			timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawables1 = getActivity().getResources().getDrawable(R.drawable.icon_up_click);
	         drawables1.setBounds(0, 0, drawables1.getMinimumWidth(), drawables1.getMinimumHeight());
	         timeTV1.setCompoundDrawables(null, null, drawables1, null);
			break;
		case 2://当前顺序
			timeTV1.setText("创建时间");
			timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable draw = getActivity().getResources().getDrawable(R.drawable.icon_n_default);
	         draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
	         timeTV1.setCompoundDrawables(null, null, draw, null);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Restyles dateTV1 from dateFlag without touching dateFlag or billsMaturityDate.
	 */
	public void changeDateStatus1(){
		switch (dateFlag) {
		case 0:
			dateTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawablesup = getActivity().getResources().getDrawable(R.drawable.icon_up_click);
	         drawablesup.setBounds(0, 0, drawablesup.getMinimumWidth(), drawablesup.getMinimumHeight());
	         dateTV1.setCompoundDrawables(null, null, drawablesup, null);
			break;
		case 1:
			dateTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawablesdown = getActivity().getResources().getDrawable(R.drawable.icon_down_click);
	         drawablesdown.setBounds(0, 0, drawablesdown.getMinimumWidth(), drawablesdown.getMinimumHeight());
	         dateTV1.setCompoundDrawables(null, null, drawablesdown, null);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns timeTV1 to the neutral colour and icon with the label "购买时间"; timeFlag and orderTime
	 * stay as they are.
	 */
	public void restoreTimeSort1(){
		timeTV1.setText("购买时间");
		timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		Drawable drawables1 = getActivity().getResources().getDrawable(R.drawable.icon_n_default);
	     drawables1.setBounds(0, 0, drawables1.getMinimumWidth(), drawables1.getMinimumHeight());
	     timeTV1.setCompoundDrawables(null, null, drawables1, null);
	}
	
	/**
	 * Returns dateTV1 to the neutral colour and icon, leaving dateFlag and billsMaturityDate as
	 * they are.
	 */
	public void restoreDateSort1(){
		dateTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		Drawable drawables1 = getActivity().getResources().getDrawable(R.drawable.icon_n_default);
	     drawables1.setBounds(0, 0, drawables1.getMinimumWidth(), drawables1.getMinimumHeight());
	     dateTV1.setCompoundDrawables(null, null, drawables1, null);
	}

	

	/**
	 * Toggles the time sort on both time labels at once. From timeFlag 0 it shows the down icon
	 * and sets orderTime "0"; from 1 the up icon and "1". Three clicks in a row therefore send 0,
	 * 1, 0.
	 */
	public void changeTimeStatus(){
		switch (timeFlag) {
		
		case 0://当前处于未点击
			timeTV.setText("创建时间");
			timeTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawables = getActivity().getResources().getDrawable(R.drawable.icon_down_click);
	         drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight());
	         timeTV.setCompoundDrawables(null, null, drawables, null);
	         timeTV1.setText("创建时间");
			timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			timeTV1.setCompoundDrawables(null, null, drawables, null);
			timeFlag = 1;
			orderTime = "0";
			break;
		case 1://当前是倒序
			timeTV.setText("创建时间");
			timeTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawables1 = getActivity().getResources().getDrawable(R.drawable.icon_up_click);
	         drawables1.setBounds(0, 0, drawables1.getMinimumWidth(), drawables1.getMinimumHeight());
	         timeTV.setCompoundDrawables(null, null, drawables1, null);
	         timeTV1.setText("创建时间");
			timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			timeTV1.setCompoundDrawables(null, null, drawables1, null);
			timeFlag = 0;
			orderTime = "1";
			break;
		// A null orderTime here makes the request builders fall back to orderTime "1" unless
		// billsMaturityDate is set.
		case 2://当前顺序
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
	 * Toggles the maturity-date sort on both date labels: dateFlag 0 shows the down icon and sets
	 * "0" with dateFlag 1; dateFlag 1 shows the up icon and sets "1" with dateFlag 0.
	 */
	public void changeDateStatus(){
		switch (dateFlag) {
		case 1:
			dateTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawablesup = getActivity().getResources().getDrawable(R.drawable.icon_up_click);
	         drawablesup.setBounds(0, 0, drawablesup.getMinimumWidth(), drawablesup.getMinimumHeight());
	         dateTV.setCompoundDrawables(null, null, drawablesup, null);
	         dateTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			dateTV1.setCompoundDrawables(null, null, drawablesup, null);
			dateFlag = 0;
			billsMaturityDate = "1";
			break;
		case 0:
			dateTV.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			Drawable drawablesdown = getActivity().getResources().getDrawable(R.drawable.icon_down_click);
	         drawablesdown.setBounds(0, 0, drawablesdown.getMinimumWidth(), drawablesdown.getMinimumHeight());
	         dateTV.setCompoundDrawables(null, null, drawablesdown, null);
	         dateTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.web_text_color));
			dateTV1.setCompoundDrawables(null, null, drawablesdown, null);
			dateFlag = 1;
			billsMaturityDate = "0";
			break;

		default:
			break;
		}
	}
	
	/**
	 * Neutral style on both time labels and clears orderTime with timeFlag, so billsMaturityDate
	 * alone picks the key and the next time click starts at "0".
	 */
	public void restoreTimeSort(){
		timeTV.setText("创建时间");
		timeTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		Drawable drawables1 = getActivity().getResources().getDrawable(R.drawable.icon_n_default);
	     drawables1.setBounds(0, 0, drawables1.getMinimumWidth(), drawables1.getMinimumHeight());
	     timeTV.setCompoundDrawables(null, null, drawables1, null);
	     timeTV1.setText("创建时间");
		timeTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		timeTV1.setCompoundDrawables(null, null, drawables1, null);
		timeFlag = 0;
		orderTime = null;
	}
	
	/**
	 * Neutral style on both date labels and clears billsMaturityDate with dateFlag, so orderTime
	 * alone picks the key.
	 */
	public void restoreDateSort(){
		dateTV.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
		Drawable drawables1 = getActivity().getResources().getDrawable(R.drawable.icon_n_default);
	     drawables1.setBounds(0, 0, drawables1.getMinimumWidth(), drawables1.getMinimumHeight());
	     dateTV.setCompoundDrawables(null, null, drawables1, null);
	     dateTV1.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blackest));
			dateTV1.setCompoundDrawables(null, null, drawables1, null);
		dateFlag = 0;
		billsMaturityDate = null;
	}
	
	/**
	 * The ids of both bars lead to the same steps. A sort click sets its own direction and resets
	 * the other sort, keeping one key set.
	 */
	public View.OnClickListener changeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_time1://购买时间
				changeTimeStatus();
				restoreDateSort();
				// Skips the request for the setup click from initView; date and transfer clicks
				// never happen during setup and always reload.
				if (initFlag != 0) {
					flushSortData();
				}
				break;
			case R.id.daoqi_ri1://到期日期
				changeDateStatus();
				restoreTimeSort();
				flushSortData();
				break;
			case R.id.change_out1:
				// With zhuanFlag 1 this opens the popup; the reload below runs at once with the
				// unchanged filter, and picking a row in the popup reloads again.
				initZhuanTV(1);
				flushSortData();
				break;
			case R.id.buy_time://购买时间
				changeTimeStatus();
				restoreDateSort();
				if (initFlag != 0) {
					flushSortData();
				}
				
				break;
			case R.id.daoqi_ri://到期日期
				changeDateStatus();
				restoreTimeSort();
				flushSortData();
				break;
			case R.id.change_out:
				initZhuanTV(1);
				flushSortData();
				break;
			
			default:
				break;
			}
		}
	};
	
	
	
	/**
	 * Restyles through the *1 methods only and sends no request; transfer ids still go through
	 * initZhuanTV.
	 */
	public View.OnClickListener changeListener1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_time://购买时间
				changeTimeStatus1();
				restoreDateSort1();
				break;
			case R.id.daoqi_ri://到期日期
				changeDateStatus1();
				restoreTimeSort1();
				break;
			
			case R.id.change_out:
				initZhuanTV(1);
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("onresume....."+needFlush);
		// position/10+1 is the 1-based page of the acted-on row at 10 records a page: row 9 gives
		// page 1, row 10 page 2, row 23 page 3. Clearing needFlush after stops later resumes from
		// reloading again.
		if (needFlush) {
			flushPositionData(position/10+1);
			needFlush = false;
		}
		
	}
	
	
	/**
	 * Page of the last flushPositionData request; flushCallBack picks message 3 or 5 by it, and
	 * flushPosition uses it to find the row and the slice to replace.
	 */
	public int flushPage;
	
	/**
	 * Reloads one page into flushCallBack with the list's sort key, so the page holds the records
	 * in the order the list shows them. Page numbers below 1 become 1. this.page, which the next
	 * pull-up sends as its page number, is left as it is.
	 */
	public void flushPositionData(int page){
		if (page <1) {
			page = 1;
		}
		flushPage = page;
		Map<String, String> params = new HashMap<String, String>();
		Log.i("flushPositionData page == "+page);
		params.put("page", page+"");
		params.put("productType","5");
		String stat = "0";
		if (statutype != null) {
			stat = statutype;
		}
		params.put("statusType", stat);
		if (transferOut != null) {
			params.put("transferOut",transferOut);
		}else {
			params.put("transferOut","0");
		}
		if (orderTime != null) {
			params.put("orderTime", orderTime);
		}else if (billsMaturityDate != null) {
			params.put("billsMaturityDate", billsMaturityDate);
		}else {
			params.put("orderTime", "1");
		}
		AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", flushCallBack ,-256, params, false, false);	
	}
	
	
	
	/**
	 * First load: no page parameter, with statusType, transferOut and orderTime matching the
	 * defaults that initView and initPopView set. page is still 1, so the reply becomes message 1,
	 * and with isLoading false setData builds the adapter.
	 */
	public void getData(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("productType","5");
		params.put("statusType","0");
		params.put("transferOut","0");
		params.put("orderTime","0");
		AnsynHttpUtilsRequest.requestByPost(getActivity(), "/self/investment-record.lahtml", callback ,-254, params, false, true);	
	}
	
	
	/**
	 * Puts a page-1 reply on screen. With isLoading set and an adapter present, the existing
	 * adapter is refreshed; otherwise, on the first load or after isLoading was cleared, a new
	 * adapter is built and set. A null reply leaves the list, isLoading and the refresh indicator
	 * as they are.
	 */
	public void setData(InvestRecord records){
		Log.i("setData = "+isLoading);
		if (records != null ) {
			if (isLoading && mInvestRecordAdapter != null) {
				investRecordList.onRefreshComplete();
				isLoading = false;
				// The previous list is emptied before recordList points at the new one; the
				// adapter reads the field, so it sees the new list from its next call.
				recordList.clear();
				recordList = records.getData();
				mInvestRecordAdapter.notifyDataSetChanged();
			}else {
				investRecordList.onRefreshComplete();
				isLoading = false;
				recordList = records.getData();
				mInvestRecordAdapter = new InvestRecordListAdapter(getActivity());
				investRecordList.setAdapter(mInvestRecordAdapter);
			}
		}
	}
	
	
	
	/**
	 * Reads the fragment's recordList field on every call, so replacing or changing that list plus
	 * notifyDataSetChanged is enough to redraw.
	 */
	public class InvestRecordListAdapter extends BaseAdapter{

		private LayoutInflater mLayoutInflater;
		
		public InvestRecordListAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}
		
		
		
		@Override
		public int getCount() {
			return recordList.size();
		}

		/**
		 * Rows are looked up by position in recordList by MyListener and onItemClick, not through
		 * getItem or getItemId.
		 */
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
			ViewHolder mHolder = null;
			MyListener myListener = null;
			// A new row is inflated and its views cached in a ViewHolder as the tag; a recycled
			// row reuses the holder. Either way a new MyListener is bound, because recycled rows
			// move between positions.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.userinfo_invest_record_item_layout, null);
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
				mHolder.bill_daoqi_ = (TextView) convertView.findViewById(R.id.bill_daoqi_);
				
				mHolder.bill_daoqi_value_ = (TextView) convertView.findViewById(R.id.bill_daoqi_value_);
				mHolder.bill_yuji = (TextView) convertView.findViewById(R.id.bill_yuji);
				mHolder.bill_yuji_value = (TextView) convertView.findViewById(R.id.bill_yuji_value);
				mHolder.bill_qixi = (TextView) convertView.findViewById(R.id.bill_qixi);
				
				mHolder.bill_qixi_value = (TextView) convertView.findViewById(R.id.bill_qixi_value);
				mHolder.bill_daoqi = (TextView) convertView.findViewById(R.id.bill_daoqi);
				mHolder.bill_daoqi_value = (TextView) convertView.findViewById(R.id.bill_daoqi_value);
				mHolder.bill_kaifang = (TextView) convertView.findViewById(R.id.bill_kaifang);
				
				mHolder.bill_kaifang_value = (TextView) convertView.findViewById(R.id.bill_kaifang_value);
				mHolder.bill_change_invest = (Button) convertView.findViewById(R.id.bill_change_invest);
				mHolder.bill_callback = (Button) convertView.findViewById(R.id.bill_callback);
				mHolder.yuji_daozhang = (TextView) convertView.findViewById(R.id.yuji_daozhang);
				
				mHolder.yuji_daozhang_value = (TextView) convertView.findViewById(R.id.yuji_daozhang_value);
				mHolder.check_assets = (Button) convertView.findViewById(R.id.check_assets);
				mHolder.iconQuan = (ImageView) convertView.findViewById(R.id.icon_quan);
				mHolder.quan_layout = (RelativeLayout) convertView.findViewById(R.id.quan_layout);
				mHolder.check_protocal = (Button) convertView.findViewById(R.id.check_protocal);
				
				mHolder.invest_amount = (TextView) convertView.findViewById(R.id.invest_amount);
				mHolder.invest_amount_value = (TextView) convertView.findViewById(R.id.invest_amount_value);
				convertView.setTag(mHolder);
			}else {
				 mHolder =   (ViewHolder) convertView.getTag();
				 myListener = new MyListener(position);
			}
			// getProductType must hold an integer string; Integer.parseInt throws
			// NumberFormatException otherwise.
			int proType = Integer.parseInt(recordList.get(position).getProductType());
			// Reset on every bind so a recycled row drops the buttons and amounts shown for its
			// previous record; each branch below turns on what its type needs.
			mHolder.bill_callback.setVisibility(View.GONE);
			mHolder.bill_change_invest.setVisibility(View.GONE);
			mHolder.check_assets.setVisibility(View.INVISIBLE);
			mHolder.quan_layout.setOnClickListener(myListener);
			mHolder.check_protocal.setOnClickListener(myListener);
			mHolder.invest_amount.setVisibility(View.VISIBLE);
			mHolder.invest_amount_value.setVisibility(View.VISIBLE);
			// Types 1 and 2 show yield, maturity date and expected earnings, and hide the open
			// period, start date and the second maturity row.
			if ((proType == 1)||(proType == 2)) {
				mHolder.bill_award_percent_value.setText(recordList.get(position).getFormattedAnnualizedYield()+"%");
				mHolder.bill_daoqi_value.setText(recordList.get(position).getBillsMaturityDate());
				mHolder.bill_yuji_value.setText("￥"+recordList.get(position).getFormattedEarningsMoney());
				
				mHolder.bill_award_percent.setVisibility(View.VISIBLE);
				mHolder.bill_award_percent_value.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi_value.setVisibility(View.VISIBLE);
				mHolder.bill_yuji.setVisibility(View.VISIBLE);
				mHolder.bill_yuji_value.setVisibility(View.VISIBLE);
				mHolder.check_assets.setVisibility(View.INVISIBLE);
				
				mHolder.bill_kaifang.setVisibility(View.GONE);
				mHolder.bill_kaifang_value.setVisibility(View.GONE);
				mHolder.bill_daoqi_.setVisibility(View.GONE);
				mHolder.bill_daoqi_value_.setVisibility(View.GONE);
				
				mHolder.bill_qixi.setVisibility(View.GONE);
				mHolder.bill_qixi_value.setVisibility(View.GONE);
				mHolder.yuji_daozhang.setVisibility(View.GONE);
				mHolder.yuji_daozhang_value.setVisibility(View.GONE);
				
			}else if (proType == 4) {
				// Type 4 hides almost every detail, including the amount paid, and shows the asset
				// button.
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
				mHolder.yuji_daozhang.setVisibility(View.GONE);
				mHolder.yuji_daozhang_value.setVisibility(View.GONE);
				mHolder.invest_amount.setVisibility(View.GONE);
				mHolder.invest_amount_value.setVisibility(View.GONE);
				
			}else {
				// Other types, 5 among them, show the open period, start-of-interest date and
				// maturity row, and get their transfer-out button state from status and hasRedeem.
				mHolder.check_assets.setVisibility(View.VISIBLE);
				mHolder.check_assets.setOnClickListener(myListener);
				mHolder.yuji_daozhang.setVisibility(View.GONE);
				mHolder.yuji_daozhang_value.setVisibility(View.GONE);
				// The transfer-out button is enabled only for these two statuses; in both branches
				// a hasRedeem other than "0" relabels it "已转出" and shows the expected arrival date
				// from getDueDate.
				if ((recordList.get(position).getStatus().equals("已起息"))||( recordList.get(position).getStatus().equals("待起息"))) {
					mHolder.bill_callback.setVisibility(View.VISIBLE);
					mHolder.bill_callback.setEnabled(true);
					if(!recordList.get(position).getHasRedeem().equals("0")){
						mHolder.bill_callback.setText("已转出");
						mHolder.yuji_daozhang.setVisibility(View.VISIBLE);
						mHolder.yuji_daozhang_value.setVisibility(View.VISIBLE);
						mHolder.yuji_daozhang_value.setText(recordList.get(position).getDueDate());
					}else {
						mHolder.bill_callback.setText("转出");
					}
					if (!recordList.get(position).getHasChange().equals("0")) {
						mHolder.bill_change_invest.setText("已转投");
					}else {
						mHolder.bill_change_invest.setText("转投");
					}
					
					
					mHolder.bill_callback.setOnClickListener(myListener);
					mHolder.bill_change_invest.setOnClickListener(myListener);
				}
				else {
					mHolder.bill_callback.setVisibility(View.VISIBLE);
					mHolder.bill_callback.setEnabled(false);
					if(!recordList.get(position).getHasRedeem().equals("0")){
						mHolder.bill_callback.setText("已转出");
						mHolder.yuji_daozhang.setVisibility(View.VISIBLE);
						mHolder.yuji_daozhang_value.setVisibility(View.VISIBLE);
						mHolder.yuji_daozhang_value.setText(recordList.get(position).getDueDate());
					}else {
						mHolder.bill_callback.setText("转出");
					}
					if (!recordList.get(position).getHasChange().equals("0")) {
						mHolder.bill_change_invest.setText("已转投");
					}else {
						mHolder.bill_change_invest.setText("转投");
					}
				}
				
				// useCoponCnt "0" hides the coupon icon; any other value shows it.
				if (recordList.get(position).getUseCoponCnt().equals("0")) {
					mHolder.iconQuan.setVisibility(View.GONE);
				}else {
					mHolder.iconQuan.setVisibility(View.VISIBLE);
				}
				mHolder.bill_award_percent_value.setText(recordList.get(position).getFormattedAnnualizedYield()+"%");
				mHolder.bill_qixi_value.setText(recordList.get(position).getStartInterestDate());
				// The open period reads "start至end", built from canOptDate and canNotOptDate.
				mHolder.bill_kaifang_value.setText(recordList.get(position).getCanOptDate()+"至"+recordList.get(position).getCanNotOptDate());
				mHolder.bill_daoqi_value_.setText(recordList.get(position).getBillsMaturityDate());
				mHolder.bill_yuji_value.setText("￥"+recordList.get(position).getFormattedEarningsMoney());
				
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
			
			mHolder.title.setText(recordList.get(position).getproductName());
			mHolder.status.setText(recordList.get(position).getStatus());
			mHolder.bill_no_value.setText(recordList.get(position).getOrderNo());
			mHolder.bill_total_value.setText("￥"+recordList.get(position).getFormattedAmount());
			mHolder.bill_create_time_value.setText(recordList.get(position).getFormattedCreateTime());
			// The paid amount gets a "￥" prefix only when StringUtil.isEmpty reports it non-empty;
			// otherwise the text is cleared so no old amount stays on a recycled row.
			if(!StringUtil.isEmpty(recordList.get(position).getRealPayAmount())){
				mHolder.invest_amount_value.setText("￥"+recordList.get(position).getRealPayAmount());
			}else{
				mHolder.invest_amount_value.setText("");
			}
			
			return convertView;
		}
		
		
		
	}
	
	/**
	 * Holds the row position from bind time. The handlers index recordList with it, and the
	 * transfer actions copy it into the fragment's position field for onResume.
	 */
	public class MyListener implements View.OnClickListener{
		
		Intent intent;
		int position;
		
		public MyListener(int pos){
			position = pos;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.check_assets://查看资产
				intent = new Intent(getActivity(),InvestRecord_CheckAssets.class);
				if (recordList!= null) {
					intent.putExtra("orderNo", recordList.get(position).getOrderNo());
				}
				startActivity(intent);
				break;
			case R.id.check_protocal://查看协议
				intent = new Intent(getActivity(),WebViewActivity.class);
				// The agreement page for this order is opened in WebViewActivity with a title bar.
				String url = "https://m.finance-app.example/self/agreement-ylb.ljhtml?orderNo="+recordList.get(position).getOrderNo()+"&fromMode=a";
				intent.putExtra("url", url);
				intent.putExtra("hasTitle", true);
				intent.putExtra("title", "协议");
				startActivity(intent);
				break;
			case R.id.bill_change_invest://转投
				// Stored before the screen opens, so onResume and flushPosition know which row to
				// refresh.
				InvestRecordDaiQiXiFragment.this.position = position;
				
				// When UserInfoFragment exists and isAuth is "0", the account detail screen (key
				// 4, from 3) opens instead and needFlush stays false; otherwise
				// ChangeInvestActivity opens and the row is reloaded on return.
				if (UserInfoFragment.getInstance() != null) {
					if (UserInfoFragment.isAuth.equals("0")) {
						intent = new Intent(getActivity(),UserInfo_UserCount_Detail_Activity.class);
						intent.putExtra("key", 4);
						intent.putExtra("from", 3);
						intent.putExtra("orderNo", recordList.get(position).getOrderNo());
						startActivity(intent);
					}else {
						intent = new Intent(getActivity(),ChangeInvestActivity.class);
						if (recordList!= null) {
							intent.putExtra("orderNo", recordList.get(position).getOrderNo());
						}
						startActivity(intent);
						needFlush = true;
					}
				}else {
					intent = new Intent(getActivity(),ChangeInvestActivity.class);
					if (recordList!= null) {
						intent.putExtra("orderNo", recordList.get(position).getOrderNo());
					}
					startActivity(intent);
					needFlush = true;
				}
				break;
			case R.id.bill_callback://转出
				Log.i("position == "+position);
				InvestRecordDaiQiXiFragment.this.position = position;
				
				if (UserInfoFragment.getInstance() != null) {
					// Same choice for redeeming: isAuth "0" opens the account detail screen with
					// from 2, otherwise Redeem_Ylb_Activity opens and needFlush is set.
					if (UserInfoFragment.isAuth.equals("0")) {
						intent = new Intent(getActivity(),UserInfo_UserCount_Detail_Activity.class);
						intent.putExtra("key", 4);
						intent.putExtra("from", 2);
						intent.putExtra("orderNo", recordList.get(position).getOrderNo());
						intent.putExtra("productName", recordList.get(position).getproductName());
						startActivity(intent);
					}else {
						intent = new Intent(getActivity(),Redeem_Ylb_Activity.class);
						if (recordList!= null) {
							intent.putExtra("orderNo", recordList.get(position).getOrderNo());
							// The product name is cut after its first "天": "A30天B" becomes "A30天";
							// with no "天", indexOf gives -1 and the extra is an empty string.
							intent.putExtra("productName", recordList.get(position).getproductName().substring(0,
									recordList.get(position).getproductName().indexOf("天")+1));
						}
						startActivity(intent);
						needFlush = true;
						Log.i("need flush is true....");
					}
				}else {
					intent = new Intent(getActivity(),Redeem_Ylb_Activity.class);
					if (recordList!= null) {
						intent.putExtra("orderNo", recordList.get(position).getOrderNo());
						intent.putExtra("productName", recordList.get(position).getproductName().substring(0,
								recordList.get(position).getproductName().indexOf("天")+1));
					}
					startActivity(intent);
					needFlush = true;
					Log.i("need flush is true....");
				}
				break;
			case R.id.quan_layout://用券
				Map<String, String> params1 = new HashMap<String, String>();
				params1.put("orderNo", recordList.get(position).getOrderNo());
				// Fetches the coupons used on this order; quanCallBack shows them in a dialog.
				AnsynHttpUtilsRequest.requestByGet(getActivity(), "/self/order-coupons.lahtml", quanCallBack, -254, params1 , false, true);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Only a SUCCESS reply goes on: Gson parses it into CouponBean and it is posted as message 8.
	 * Another code, a null body or a failure shows nothing.
	 */
	public ObserverCallBack2 quanCallBack = new ObserverCallBack2() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			if (responseInfo.result != null) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if(json.getString("code").equals("SUCCESS")){
						Gson gson = new Gson();
						CouponBean coupons = new CouponBean();
						coupons = gson.fromJson(responseInfo.result, CouponBean.class);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						// The Bundle stays inside this process, so the object reaches mHandler as
						// it is without being written to a Parcel.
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
		public void onFailure(HttpException error, String msg, int url) {
			
		}

		@Override
		public void back(String data, int url) {
			
		}
	};
	
	
	
	
	/**
	 * For coupon types containing "现金" every ".0" is removed from the denomination, so "50.0"
	 * becomes "50"; other types keep it as given.
	 */
	private String replace0char(CouponBean.data data1){
		String newDemonination;
		if(data1.getType().contains("现金")){
			newDemonination = data1.getDenomination().replace(".0", "");
		}else {
			newDemonination = data1.getDenomination();
		}
		return newDemonination;
	}

	
	
	
/**
 * Gson target for the coupon reply: the "data" list holds type, denomination and unit per coupon.
 * Being Parcelable lets it go into the Bundle posted to mHandler.
 */
public class CouponBean implements Parcelable {

    public List<data> data;

    public void setData(List<data> data) {
        this.data = data;
    }

    public List<data> getData() {
        return data;
    }
    
    class data {
	   
	    private String type;
	
	    private String denomination;
	    
	    private String unit;

	
	    public void setType(String type) {
	        this.type = type;
	    }
	
	
	
	    public void setDenomination(String denomination) {
	        this.denomination = denomination;
	    }
	
	
	    public void setUnit(String unit) {
	        this.unit = unit;
	    }

	    public String getType() {
	        return type;
	    }
	
	
	    public String getDenomination() {
	        return denomination;
	    }
	
	
	    public String getUnit() {
	        return unit;
	    }
	}



	@Override
	public int describeContents() {
		return 0;
	}



	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
	}
}

	
	
	/**
	 * 展示dialog
	 */
	public void showDialog(CouponBean coupons){
		// Builds one entry per coupon as denomination, unit and type followed by ";" — type "现金券",
		// "5.0" and unit "元" give "5元现金券;" — and opens the dialog only when at least one coupon
		// came back.
		if (coupons != null) {
			if(coupons.getData().size() > 0){
				String dialogContent = "";
				for(int i = 0; i < coupons.getData().size();i++){
					dialogContent = dialogContent + replace0char(coupons.getData().get(i))+coupons.getData().get(i).getUnit()+coupons.getData().get(i).getType()+";";
				}
				showHasInvestDialog(dialogContent);
			}
		}
	}
	
	
	/**
	 * Sets the title, the coupon text and a single button that dismisses the dialog.
	 */
	private void showHasInvestDialog(String quanText){
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(getActivity());
		al.showTitleVisible("已使用优惠券");
		al.setMessage(quanText);
		al.setPositiveButton("我知道了", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				al.dismiss();
			}
		});
	}
	
	/**
	 * Handles flushPositionData's one-page reload and never changes page. It posts 666 for a
	 * non-empty page, 3 or 5 by flushPage for an empty one, 4 for another code and 6 for a null
	 * body. A JSONException is only printed and onFailure does nothing, so a failed reload leaves
	 * the list unchanged.
	 */
	public ObserverCallBack2 flushCallBack = new ObserverCallBack2() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			
			try {
				if (responseInfo.result != null) {
					Log.i("yuelibao == "+responseInfo.result);
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					if (json.getString("code").equals("SUCCESS")) {
						JSONArray jsons = json.getJSONArray("data");
						if (jsons != null && jsons.length() > 0) {
							Gson gson = new Gson();
							InvestRecord record = new InvestRecord();
							record = gson.fromJson(responseInfo.result, InvestRecord.class);
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", record);
							msg.what = 666;
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}else {
							Log.i("page == "+flushPage);
								if (flushPage == 1) {
									msg.what = 3;
									mHandler.sendMessage(msg);
								}else {
									msg.what = 5;
									mHandler.sendMessage(msg);
								}

						}
					}else {
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				}else {
					mHandler.sendEmptyMessage(6);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onFailure(HttpException error, String msg, int url) {
		}

		@Override
		public void back(String data, int url) {
			
		}
	};
	/**
	 * The records of the page reloaded by flushPositionData, read by flushPosition.
	 */
	public List<InvestRecord.data> recordList2;
	/**
	 * Shared reply handler for the first load, refreshes and pull-ups. A non-empty data array is
	 * parsed into InvestRecord and posted as message 1 when page is 1, else 2.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo,int url) {

			try {
				Log.i("result == "+responseInfo.result);
				if (responseInfo.result != null) {
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					if (json.getString("code").equals("SUCCESS")) {
						{
							JSONArray jsons = json.getJSONArray("data");
							if (jsons != null && jsons.length() > 0) {
								Gson gson = new Gson();
								InvestRecord record = new InvestRecord();
								record = gson.fromJson(responseInfo.result, InvestRecord.class);
								// Decided before page++: a first reply with page 1 gives message 1
								// and leaves page 2.
								if (page == 1) {
									msg.what = 1;
								}else {
									msg.what = 2;
								}
								page ++;
								Bundle bundle = new Bundle();
								bundle.putParcelable("record", record);
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							}else {
								// An empty array on page 1 means no records at all (3); on a later
								// page it means no more pages (5).
								if (page == 1) {
									msg.what = 3;
									mHandler.sendMessage(msg);
								}else {
									msg.what = 5;
									mHandler.sendMessage(msg);
								}
								
							}
							 
						}
					}else {
						// A non-SUCCESS code posts what 4, which only ends the pull.
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				}else {
					// A null body only ends the pull (what 6).
					mHandler.sendEmptyMessage(6);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply ends the pull like a refused one.
				mHandler.sendEmptyMessage(4);
			}
		
			
		}
		
		@Override
		public void onFailure(HttpException error, String msg, int url) {
			
			// Only an HTTP 500 is mapped to the empty-data state; other failures only end the pull
			// (what 4).
			if (error.getExceptionCode() == 500) {
				mHandler.sendEmptyMessage(3);
			}else {
				mHandler.sendEmptyMessage(4);
			}
		}
		

		@Override
		public void back(String data, int url) {
			
		}
	};
	
	
	
	/**
	 * The views of one row, found once when the row is inflated and cached in its tag.
	 */
	public class ViewHolder{

		public TextView title;
		public TextView status;
		public TextView bill_no_name;
		public TextView bill_no_value;
		public TextView bill_award_percent;
		public TextView bill_award_percent_value;
		public TextView bill_total_value;
		public TextView bill_daoqi_;
		public TextView bill_daoqi_value_;
		public TextView bill_qixi;
		public TextView bill_qixi_value;
		public TextView bill_kaifang;
		public TextView bill_kaifang_value;
		public Button bill_change_invest;
		public Button bill_callback;
		public TextView yuji_daozhang;
		public TextView yuji_daozhang_value;
		public Button check_assets;
		public TextView bill_yuji;
		public TextView bill_yuji_value;
		public TextView bill_daoqi;
		public TextView bill_daoqi_value;
		public TextView bill_create_time_value;
		public ImageView iconQuan;
		public RelativeLayout quan_layout;
		public Button check_protocal;
		public TextView invest_amount;
		public TextView invest_amount_value;
	}
	
	
	
	/**
	 * Message codes: 1 first page, 2 next page, 666 reloaded page after a transfer action, 3 empty
	 * first page, 4 refused, failed or unreadable reply, 5 no more pages, 6 empty response body, 8
	 * coupon list. 3, 4 and 6 end the pull and clear isLoading.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			InvestRecord records;
			
			switch (msg.what) {
			case 1://首页数据
				Log.i("case 1...");
				// Message 1 brings the list back and hides the empty view before setData fills it.
				if ((investRecordList != null ) && (nullDataView != null)) {
					investRecordList.setVisibility(View.VISIBLE);
					nullDataView.setVisibility(View.INVISIBLE);
				}
				records = new InvestRecord();
				records = msg.getData().getParcelable("record");
				setData(records);
				break;
			case 2: //上拉加载
				Log.i("case 2...");

				
				records = new InvestRecord();
				records = msg.getData().getParcelable("record");
				// Appends the page; isLoading is left alone because pull-ups never set it.
				flushData(records);
				break;
			case 666:
				InvestRecord flushRecord = new InvestRecord();
				flushRecord = msg.getData().getParcelable("record");
				// The reloaded page is kept in recordList2 before flushPosition merges it.
				recordList2 = flushRecord.getData();
				flushPosition();
				break;
			case 3://数据为空
				Log.i("case 3...");
				if ((investRecordList != null ) && (nullDataView != null)) {
					investRecordList.setVisibility(View.INVISIBLE);
					nullDataView.setVisibility(View.VISIBLE);
					// Later popups then drop from sortLayout2, since the header bar is hidden with
					// the list.
					isNull = true;
					investRecordList.onRefreshComplete();
				}
				isLoading = false;
				break;
			case 4:
				investRecordList.onRefreshComplete();
				isLoading = false;
				break;
			case 5:
				// mFootView is added only while the list reports exactly one footer view; once
				// added the count is 2, so later "no more" replies add no second copy.
				if (lv.getFooterViewsCount() == 1) {
					lv.addFooterView(mFootView, null, false);
				}
				
				investRecordList.onRefreshComplete();
				break;
			case 6://没有接收到消息
				investRecordList.onRefreshComplete();
				isLoading = false;
				break;
			case 8://券
				CouponBean coupons  = new CouponBean();
				coupons = msg.getData().getParcelable("coupon");
				showDialog(coupons);
			default:
			}
		}
	};
	
	
	/**
	 * Updates the row at position from the reloaded page after a transfer or redeem screen, then
	 * swaps the whole page into recordList. With transferOut "2", a row whose reloaded hasRedeem
	 * is "0" is removed; with "0" or null, hasRedeem is copied; with "1", only the page swap
	 * updates it.
	 */
	public void flushPosition(){
		Log.i("position== "+position+"||+flushPage == "+flushPage+"||==transferOut"+transferOut);

		// Gives the row's 1-based index within the reloaded page, assuming 10 records per page as
		// in onResume. Example: position 23 reloads page 3 (flushPage 3), so index = 24 - 20 = 4,
		// and recordList2.get(3) is that row. An order that has left the filter (transferred out
		// under "未转出") is missing from the reloaded page, which can then end before index; index
		// stays on the page, and the page replacement below sets every row of the page anyway.
		int index = Math.min((position+1) - (flushPage-1)*10, recordList2.size());
		
		if ((transferOut != null) && (!transferOut.equals("0"))) {
			if (transferOut.equals("2")) {//转出
				if(recordList2.get(index-1).getHasRedeem().equals("0")){
			
					Log.i("remove = "+position);
					recordList.remove(position);
				
				}
			}
		}else {
			recordList.get(position).setHasRedeem(recordList2.get(index-1).getHasRedeem());
			
		}
		Log.i("isRedeem == "+recordList2.get(index-1).getHasRedeem());
		// A row removed above as the list's last leaves no row at position to update.
		if (position < recordList.size()) {
			recordList.get(position).setHasChange(recordList2.get(index-1).getHasChange());
			recordList.get(position).setDueDate(recordList2.get(index-1).getDueDate());
		}
		Log.i("getHasChange == "+recordList2.get(index-1).getHasChange());
		
		// After the per-row updates, the records of page flushPage are replaced by the reloaded
		// page; the records of the other loaded pages stay.
		recordList.subList((flushPage-1)*10, Math.min(flushPage*10, recordList.size())).clear();
		// Example: flushPage 2 with 30 loaded rows clears indexes 10 to 19 and inserts the
		// reloaded page at 10; with 15 rows it clears 10 to 14. A reloaded page of another size
		// shifts the later rows.
		recordList.addAll((flushPage-1)*10, recordList2);
		mInvestRecordAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Appends a later page and ends the pull-up; a null record leaves the list and the pull
	 * indicator as they are.
	 */
	public void flushData(InvestRecord record){
		if (record != null ) {
			recordList.addAll(record.getData());
			mInvestRecordAdapter.notifyDataSetChanged();
			investRecordList.onRefreshComplete();
		}
	}
	
	/**
	 * Holds three sort values; toJson keeps only fields that are non-null and not "0", so
	 * ordertime "1" with the rest null gives {"ordertime":"1"}.
	 */
	public class sortModel{
		public String ordertime = null;
		public String billsMaturityDate = null;
		public String annualYield = null;
		
		public String getOrdertime() {
			return ordertime;
		}
		public void setOrdertime(String ordertime) {
			this.ordertime = ordertime;
		}
		public String getBillsMaturityDate() {
			return billsMaturityDate;
		}
		public void setBillsMaturityDate(String billsMaturityDate) {
			this.billsMaturityDate = billsMaturityDate;
		}
		public String getAnnualYield() {
			return annualYield;
		}
		public void setAnnualYield(String annualYield) {
			this.annualYield = annualYield;
		}
		
		
		public JSONObject toJson(){
			JSONObject object = new JSONObject();
			
			try {
				if ( (getOrdertime() != null) && (!getOrdertime().equals("0"))) {
					object.put("ordertime", getOrdertime());
				}
				if ( ( getBillsMaturityDate()!= null)  && (!getBillsMaturityDate().equals("0"))) {
					object.put("billsMaturityDate", getBillsMaturityDate());
				}
				if ( ( getAnnualYield()!= null) && (!getAnnualYield().equals("0")) ) {
					object.put("annualYield", getAnnualYield());
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object;
		}
		
		
	}

	/**
	 * Opens the screen that matches the tapped record's product type. ListView positions count the
	 * header rows ahead of the records, so subtracting 2 maps them: position 2 is recordList index
	 * 0. Type 4 sets MainActivity.goProductDetail and finishes the host activity; unknown types do
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (recordList != null) {
			switch (Integer.parseInt(recordList.get(position-2).getProductType())) {
			case 1:
				Intent intent = new Intent(getActivity(), Product_Detail_Activity.class);
				intent.putExtra("productId", recordList.get(position-2).getProductId());
				intent.putExtra("productName", recordList.get(position-2).getproductName());
				intent.putExtra("isFrom", true);
				intent.putExtra("productType", 1);
				getActivity().startActivity(intent);
				break;
				
			case 2:
				intent = new Intent(getActivity(), Product_Detail_Activity.class);
				intent.putExtra("productId", recordList.get(position-2).getProductId());
				intent.putExtra("productName", recordList.get(position-2).getproductName());
				intent.putExtra("isFrom", true);
				intent.putExtra("productType", 2);
				getActivity().startActivity(intent);
				break;
			case 4:
				MainActivity.goProductDetail = true;
				getActivity().finish();
				
				break;
			case 5:
				intent = new Intent(getActivity(), Ylb_Product_Detail_Activity.class);
				intent.putExtra("productId", recordList.get(position-2).getProductId());
				intent.putExtra("productName", recordList.get(position-2).getproductName());
				intent.putExtra("isFrom", true);
				getActivity().startActivity(intent);
				break;
				

			default:
				break;
			}
		}
	}



	/**
	 * Runs however the popup closes, by a row choice or an outside tap: hides the overlay, puts
	 * icon_change back on both transfer labels and sets zhuanFlag to 1 so the next tap opens the
	 * popup again.
	 */
	@Override
	public void onDismiss() {
		overView.setVisibility(View.GONE);
		Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_change);
         drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
         zhuanTV.setCompoundDrawables(null, null, drawable, null);
         zhuanTV1.setCompoundDrawables(null, null, drawable, null);
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		zhuanFlag = 1;
	}
	
}
