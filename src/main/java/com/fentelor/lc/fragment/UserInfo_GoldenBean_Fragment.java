/*
 * Shows a paged, pull-to-refresh list of golden bean records with a total count above it, filtered
 * by a popup of three buttons. Requests go through AnsynHttpUtilsRequest with callback, tagged
 * GOLDEN for records and COUNT for the total. onSuccess and onFailure turn each response into a
 * Message for mHandler, which fills the list or shows the empty or reload view. The shared fields
 * page, flag and isLoading tie the steps together: page is the next page to ask for, flag is the
 * filter sent with both requests, and isLoading marks a pull refresh in flight. setDspList
 * flattens the records into header and record rows, which GoldenBeanListAdapter renders.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.GoldenBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ExchangeRecordsActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 金豆
 */
public class UserInfo_GoldenBean_Fragment extends Fragment implements View.OnClickListener,PopupWindow.OnDismissListener{
	
	  /**
	   * Root view inflated in onCreateView; initView looks up the page's views inside it.
	   */
	  private View mView;
	  private PullToRefreshListView mListview;
	  /**
	   * Host activity set in onAttach; used as the context for requests, inflation and messages.
	   */
	  private UserInfo_Detail_Activity mActivity;
	  private View mTitle;
	  private TextView mRightText;
	  private View mPopView;
	  @ViewInject(R.id.id_goldenbean_total)
	  RelativeLayout goldenbean_total_layout;
 	  @ViewInject(R.id.in) private Button btIn;
 	  @ViewInject(R.id.out) private Button btOut;
 	  @ViewInject(R.id.all) private Button btAll;
 	  @ViewInject(R.id.zhezhaoview) private  View mBlack;
	  private PopupWindow mPopupWindow;
	  private TextView mBeanCount;
	  private Button mExchangeRecordBtn;
	  
	  /**
	   * Distinct group values in first-seen order; the adapter treats any row whose string form is
	   * in this list as a header.
	   */
	  private List<String> mMonthList;
	  private View mNoDataView;
	  private View mReloadDataView;
	  private Button mReloadBtn;
	  private TextView mHintTextView;
	  
	  /**
	   * View type ids returned by getItemViewType; Android requires them to run from 0 to
	   * getViewTypeCount() - 1, here 0 and 1.
	   */
	  private static final int TAG_TYPE = 0;
	  private static final int CONTENT_TYPE = 1;
	  
	  /**
	   * Next page to request; reset to 1 by pull-down and the filter buttons, and incremented
	   * after each non-empty record response.
	   */
	  private int page = 1; //页码默认为1
	  /**
	   * Set by the pull gestures so a second pull is ignored until the handler clears it; setData
	   * also uses it to pick its refresh branch.
	   */
	  private boolean isLoading = false;
	  /**
	   * Filter sent as "type" with both requests: "0" from the all button, "1" from in, "2" from
	   * out; initPopBt highlights the matching button.
	   */
	  private String flag ="0";
	  /**
	   * Request tags passed to requestByGet and handed back as the type argument of callback,
	   * which switches on them.
	   */
	  private static final int GOLDEN = -254;//--金币记录
	  private static final int COUNT = -256;//--统计金币
	  /**
	   * Records received so far across pages; setData replaces this list and flushData appends to
	   * it.
	   */
	  public List<GoldenBean.data> goldenbeanList = new ArrayList<GoldenBean.data>();
	  public GoldenBeanListAdapter mGoldenBeanListAdapter;
	  /**
	   * Rows the adapter shows: String headers mixed with GoldenBean.data records, rebuilt by
	   * setDspList.
	   */
	  private List<Object> mDataList = new ArrayList<Object>();
	  
	  public ObserverCallBack2 callback = new ObserverCallBack2(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			// Results are passed through mHandler so that view updates run on the looper that
			// created the fragment. When parsing the total throws, no message is sent.
			Message msg = new Message();
			  switch(type){
			  case COUNT://获取总金币数
				  if(responseInfo!=null){
					  try {
						   JSONObject json=new JSONObject(responseInfo.result);
						   // Only code SUCCESS publishes the total as message 11; any other code
						   // sends message 4 carrying the server's message text.
						   if(json.getString("code").equals("SUCCESS")){
						    msg.what=11;
							msg.obj=json.getString("data");
							mHandler.sendMessage(msg);
						   }else{
							Log.i("null...............");
							msg.what = 4;
							msg.obj = json.getString("message");
							mHandler.sendMessage(msg);
						  }
						} catch (Exception e) {
						}
					}
				  break;
			  case GOLDEN:// 解析记录
				  if (responseInfo != null) {
					  try {
						  JSONObject json = new JSONObject(responseInfo.result);
						  // Records are used only when code is SUCCESS and data is a non-empty
						  // array; an empty array sends message 5, which on page 1 shows the
						  // no-data view.
						  if (json.getString("code").equals("SUCCESS")) {
							  JSONArray jsons = json.getJSONArray("data");
							  Log.i("============================0000");
							  if (jsons != null&&jsons.length()>0) {
								  Gson gson = new Gson();
							      GoldenBean goldenBeanList = new GoldenBean();
									   // The whole body, not just the data array, is parsed by
									   // Gson into a GoldenBean and carried to the handler as a
									   // Parcelable in the Bundle.
									   goldenBeanList = gson.fromJson(
												 responseInfo.result, GoldenBean.class);
									   // The message type is chosen before page is incremented.
									   // For example, a first load with page 1 sends 1 and leaves
									   // page at 2; a pull-up then requests page 2, sends 2 and
									   // leaves page at 3.
									   if(page == 1){
										   msg.what = 1;
									   }else{
										   msg.what = 2;
									   }
									page = page + 1;
									Bundle bundle = new Bundle();
									bundle.putParcelable("goldenbean",
									  goldenBeanList);
									  msg.setData(bundle);
									  mHandler.sendMessage(msg);
					                }else{
				 			        	Log.i("null...............");
	 			 					    msg.what = 5;
						                mHandler.sendMessage(msg);
					               }
				             }else{
							  msg.what = 4;
							  msg.obj = json.getString("message");
							  mHandler.sendMessage(msg);
				             }
					  } catch (Exception e) {
						  // A JSON or parse error is handled like an empty response.
						  mHandler.sendEmptyMessage(5);
					}
				}
				  break;
			  }
			}
			@Override
			public void onFailure(HttpException error, String msg, int type) {
				// Exception code 1001 sends message 1001, which switches to the reload view; every
				// other failure shows the msg text through message 4.
				if (error.getExceptionCode() == 1001) {
					mHandler.sendEmptyMessage(1001);
				}else{
					Message msg1 = new Message();
					msg1.what = 4;
					msg1.obj = msg;
					mHandler.sendMessage(msg1);
					}
			}
			@Override
			public void back(String data, int url) {
								
			}
			
		}; 
	  @SuppressLint("HandlerLeak")
	  private Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Every message shows the total layout; only case 1001 hides it again below.
				if (goldenbean_total_layout != null) {
					goldenbean_total_layout.setVisibility(View.VISIBLE);
				}
				Bundle b = null;
				switch (msg.what) {
				case 1: //金币记录一次获取
					GoldenBean goldenbeans = new GoldenBean();
					b = msg.getData();
					goldenbeans = b.getParcelable("goldenbean");
					setData(goldenbeans);
					break;
				case 2: //金币记录刷新获取
					   GoldenBean goldenbean = new GoldenBean();
					   b = msg.getData();
					   goldenbean = b.getParcelable("goldenbean");
					   flushData(goldenbean);
					break;
				// Shows the text through MyConfig.showMsg and ends the refresh state; the rows
				// already shown are kept.
				case 4:
					MyConfig.showMsg(mActivity, msg.obj.toString());
					mListview.onRefreshComplete();
					isLoading = false;
					break;
				// On page 1 the lists are cleared and the no-data view with its hint becomes the
				// empty view; on later pages only the refresh state ends and loaded rows stay.
				case 5:
					if (page == 1) {
						if (goldenbeanList != null) {
							goldenbeanList.clear();
						}
						if (mMonthList != null) {
							mMonthList.clear();
						}
						if(mDataList != null){
							mDataList.clear();
						}
						mListview.onRefreshComplete();
						mHintTextView.setText(getActivity().getResources().getString(R.string.no_goldenbean_data));
						mListview.setEmptyView(mNoDataView);
						isLoading = false;
					} else {
						mListview.onRefreshComplete();
						isLoading = false;
					}
					break;
				case 11:
					mBeanCount.setText(msg.obj.toString());
					break;
				// Clears the data, hides the no-data view and the total, and sets the reload view
				// as the empty view; its button leads back to onClick to retry.
				case 1001:
					if (goldenbeanList != null) {
						goldenbeanList.clear();
					}
					if (mMonthList != null) {
						mMonthList.clear();
					}
					if (mDataList != null) {
						mDataList.clear();
					}
					if (mNoDataView != null) {
						mNoDataView.setVisibility(View.GONE);
					}
					isLoading = false;
					goldenbean_total_layout.setVisibility(View.GONE);
					mListview.setEmptyView(mReloadDataView);
					mListview.onRefreshComplete();
					break;
				default:
					break;
				}
			};
			};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so it is not attached here; it is returned as the
		// fragment's view.
		mView = inflater.inflate(R.layout.userinfo_goldbean_fragment, null);
		mExchangeRecordBtn = (Button) mView.findViewById(R.id.id_exchange_record_btn);
		mExchangeRecordBtn.setOnClickListener(this);
		// Must run after mView is set, since initView looks up views inside it.
		initView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a UserInfo_Detail_Activity, or this cast throws.
		mActivity = (UserInfo_Detail_Activity)activity;
	}
	
	@Override
	public void onStart() {
		// Each start requests records with a loading dialog and the total; the refresh listener is
		// set again each time, replacing the earlier one.
		getData(true);
		getTotalBeanCount();
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i("下拉刷新..." + isLoading);
				if (!isLoading) {
					isLoading = true;
					// Resetting page makes the response arrive as message 1, so setData's refresh
					// branch replaces the list.
					page = 1;// 页数重置
					getData(false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i("上拉刷新..." + isLoading);
				if (!isLoading) {
					isLoading = true;
					// Page is kept because it already points past the last loaded page, so the
					// response arrives as message 2 and is appended.
					getData(false);
				}
				}
			});
		super.onStart();
	}
	
	/**
	 * Requests records for the current page and flag; the pull gestures pass false for
	 * isShowDialog, the other callers true.
	 */
	public void getData(boolean isShowDialog){
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", ""+page);
		params.put("type", flag.toString());
		AnsynHttpUtilsRequest.requestByGet(mActivity,"/self/integrations.lahtml",callback,GOLDEN, params, false,isShowDialog);
	}

	@OnClick(R.id.back)
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.back:
			mActivity.finish();
			break;
		// Each filter button sets flag, restarts at page 1, closes the popup, restyles the buttons
		// and refetches records and total. isLoading is not set, so setData takes its first-load
		// branch and attaches a new adapter.
		case R.id.all:
			flag ="0";
			page = 1;
			mPopupWindow.dismiss();
			initPopBt();
			getData(true);
			getTotalBeanCount();
			break;
		case R.id.out:
			flag ="2";
			page = 1;
			mPopupWindow.dismiss();
			initPopBt();
			getData(true);
			getTotalBeanCount();
			break;
		// Hides the reload view and repeats both requests with the current page and flag.
		case R.id.id_reload_btn:
			if(mReloadDataView != null){
				mReloadDataView.setVisibility(View.GONE);
			}
			getData(true);
			getTotalBeanCount();
			break;
		// Opens the filter popup below the title bar and shows the dim mask; onDismiss reverses
		// both.
		case R.id.title_text_right:
			mBlack.setVisibility(View.VISIBLE);
			mRightText.setText(R.string.pack_up);
			mPopupWindow.showAsDropDown(mTitle);
			break;
		case R.id.in:
			flag ="1";
			page = 1;
			mPopupWindow.dismiss();
			initPopBt();
			getData(true);
			getTotalBeanCount();
			break;
		// Opens the exchange records screen with the extra isFromGoldbean set to true.
		case R.id.id_exchange_record_btn:
			Intent intent = new Intent(mActivity,ExchangeRecordsActivity.class);
			intent.putExtra("isFromGoldbean", true);
			startActivity(intent);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mBeanCount = (TextView) mView.findViewById(R.id.id_goldenbean_header_count);
		mBlack = mView.findViewById(R.id.zhezhaoview);
		mTitle = mView.findViewById(R.id.id_goldenbean_titile);
		goldenbean_total_layout = (RelativeLayout) mView.findViewById(R.id.id_goldenbean_total);
		((TextView)mTitle.findViewById(R.id.title_text)).setText(R.string.golden_pean_name);
		((ImageView)mTitle.findViewById(R.id.back)).setOnClickListener(this);
		mRightText = ((TextView)mTitle.findViewById(R.id.title_text_right));
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText(R.string.filter);
		mRightText.setOnClickListener(this);
		mListview = (PullToRefreshListView)mView.findViewById(R.id.id_goldenbean_listview);
		
		// BOTH enables pull-down and pull-up; getLoadingLayoutProxy(false, true) sets the pull-up
		// labels and getLoadingLayoutProxy(true, false) the pull-down labels.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));// 刚上拉时，显示的提示
		mListview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));// 刷新时
		mListview.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));// 上拉达到一定距离时，显示的提示
		
		
		mListview.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));// 刚下拉时，显示的提示
		mListview.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));// 刷新时
		mListview.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));// 下拉达到一定距离时，显示的提示
		
		
		mPopView = mActivity.getLayoutInflater().inflate(R.layout.userinfo_goldenbean_popwindow_layout, null);
		// ViewUtils.inject fills the @ViewInject fields by looking up their ids in the popup
		// layout, where the filter buttons live.
		ViewUtils.inject(this, mPopView);
		btAll.performClick();
		// A focusable popup that closes on outside touches; a background drawable is set with it,
		// which older PopupWindow versions need before outside touches dismiss it.
		mPopupWindow = new PopupWindow(mPopView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true); 
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setOnDismissListener(this);
		btAll.setOnClickListener(this);
		btIn.setOnClickListener(this);
		btOut.setOnClickListener(this);
		// The no-data and reload views are inflated once and later set as the list's empty view by
		// the handler.
		mNoDataView = LayoutInflater.from(mActivity).inflate(R.layout.no_data_layout, null);
		mHintTextView = (TextView)mNoDataView.findViewById(R.id.id_no_data_tv);
		mReloadDataView = LayoutInflater.from(mActivity).inflate(R.layout.reload_data_layout, null);
		mReloadBtn = (Button)mReloadDataView.findViewById(R.id.id_reload_btn);
		mReloadBtn.setOnClickListener(this);
		// Styles the buttons for the current flag, "0" by default, after they have been injected.
		initPopBt();
	}
	
	/**
	 * When isLoading is false, this is a first load (start, filter change or reload), and a new
	 * adapter is attached. When it is true, this is a pull-down refresh: the adapter is kept (or
	 * attached if none exists yet) and the refresh indicator is closed.
	 */
	public void setData(GoldenBean goldenbean) {
		if (goldenbean != null) {
			if (!isLoading) {
				// The response's list is adopted as is; setDspList rebuilds the rows before the
				// adapter is attached, since the adapter reads mDataList and mMonthList.
				goldenbeanList = goldenbean.getData();
				mGoldenBeanListAdapter = new GoldenBeanListAdapter(mActivity);
				setDspList();
				mListview.setAdapter(mGoldenBeanListAdapter);
			} else {
				mListview.onRefreshComplete();
				goldenbeanList.clear();
				goldenbeanList = goldenbean.getData();
				setDspList();
				if (mGoldenBeanListAdapter == null) {
					mGoldenBeanListAdapter = new GoldenBeanListAdapter(mActivity);
					mListview.setAdapter(mGoldenBeanListAdapter);
				} else {
					mGoldenBeanListAdapter.notifyDataSetChanged();
				}
				isLoading = false;
			}
		}
	}

	/**
	 * Appends the next page, then rebuilds every row from the full list, so a group that spans two
	 * pages still gets a single header. It relies on an adapter created by an earlier setData.
	 */
	public void flushData(GoldenBean goldenbean) {
		
		if (goldenbean != null) {
			goldenbeanList.addAll(goldenbean.getData());
			setDspList();
			mGoldenBeanListAdapter.notifyDataSetChanged();
			mListview.onRefreshComplete();
			isLoading = false;
		}
	}
	
	/**
	 * A header is added only the first time a group is seen. For example, records r1, r2 in group
	 * A and r3 in group B give mMonthList [A, B] and mDataList [A, r1, r2, B, r3]. Both lists are
	 * replaced with new ones on each call.
	 */
	private void setDspList(){
		mMonthList = new ArrayList<String>();
		mDataList = new ArrayList<Object>();
		for(GoldenBean.data  goldenbean:goldenbeanList){
			if(!mMonthList.contains(goldenbean.getGroup())){
				mMonthList.add(goldenbean.getGroup());
				mDataList.add(goldenbean.getGroup());
			}
			mDataList.add(goldenbean);
		}
	}
	/**
	 * Requests the total with the same page and flag, always with a dialog; it runs on start,
	 * filter change and reload, but not on pulls.
	 */
	private void getTotalBeanCount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("type", flag.toString());
		AnsynHttpUtilsRequest.requestByGet(mActivity,"/self/integration-count.lahtml", callback,COUNT,params, false,true);
	}

	@Override
	public void onDismiss() {
		mBlack.setVisibility(View.GONE);
		mRightText.setText(R.string.filter);
	}
	
    @SuppressLint("NewApi")
    private void initPopBt() { 
	 if (flag.equals("0")) {
		btAll.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_sign_press));
		btIn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
		btOut.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
		btAll.setTextColor(Color.parseColor("#ffffff"));
		btIn.setTextColor(Color.parseColor("#333333"));
		btOut.setTextColor(Color.parseColor("#333333"));
		} else if (flag.equals("1")) {
		btAll.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
		btIn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_sign_press));
		btOut.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
		btIn.setTextColor(Color.parseColor("#ffffff"));
		btAll.setTextColor(Color.parseColor("#333333"));
		btOut.setTextColor(Color.parseColor("#333333"));
		} else if (flag.equals("2")) {
		btAll.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
		btIn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
		btOut.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_sign_press));
		btOut.setTextColor(Color.parseColor("#ffffff"));
		btAll.setTextColor(Color.parseColor("#333333"));
		btIn.setTextColor(Color.parseColor("#333333"));
		}
    }
    
	/**
	 * Reads the fragment's mDataList and mMonthList each time it is called, so the new lists built
	 * by setDspList show after setAdapter or notifyDataSetChanged.
	 */
	class GoldenBeanListAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		
		public GoldenBeanListAdapter(Context context) {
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
		
		@Override
		public boolean isEnabled(int position) {
			// Header rows are disabled so they cannot be clicked.
			return mMonthList.contains(this.getItem(position).toString())?false:super.isEnabled(position);
		}
		
		@Override
		public int getViewTypeCount() {
			// Two types make the ListView recycle only rows of the same type, which keeps the
			// holder casts in getView valid.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			return mMonthList.contains(this.getItem(position).toString())?TAG_TYPE:CONTENT_TYPE;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			TagHolder tagHolder = null;
			ContentHolder contentHolder = null;
			// A new row is inflated and its holder stored as the tag; a recycled row reuses the
			// holder from its tag.
			if(convertView == null){
				switch (type) {
				case TAG_TYPE:
					tagHolder = new TagHolder();
					convertView = inflater.inflate(R.layout.item_groupkey_goldenbean, null);
					tagHolder.groupKeyTv = (TextView)convertView.findViewById(R.id.id_groupkey_goldenbean);
					convertView.setTag(tagHolder);
					break;
				case CONTENT_TYPE:
					contentHolder = new ContentHolder();
					convertView = inflater.inflate(R.layout.item_content_goldenbean, null);
					contentHolder.signInTv = (TextView)convertView.findViewById(R.id.id_goldenbean_signin);
					contentHolder.dateTv = (TextView)convertView.findViewById(R.id.id_goldenbean_date);
					contentHolder.consuptionTv = (TextView)convertView.findViewById(R.id.id_goldenbean_consumption);
					convertView.setTag(contentHolder);
					convertView.setBackgroundResource(R.color.white_background_color);
					break;
				default:
					break;
				} 
			}else{
				switch (type) {
				case TAG_TYPE:
					tagHolder = (TagHolder)convertView.getTag();
					break;
				case CONTENT_TYPE:
					contentHolder = (ContentHolder)convertView.getTag();
					break;
				default:
					break;
				}
			}
			switch (type) {
			case TAG_TYPE:
				tagHolder.groupKeyTv.setText(this.getItem(position).toString());
				break;
			case CONTENT_TYPE:
				GoldenBean.data goldenbean = (GoldenBean.data)this.getItem(position);
				contentHolder.signInTv.setText(goldenbean.getDetail());
				contentHolder.dateTv.setText(goldenbean.getTime());
				// An amount containing "-" is shown in green and any other in red; "-20" is green,
				// "15" is red.
				if(goldenbean.getAmount().contains("-")){
					contentHolder.consuptionTv.setTextColor(UserInfo_GoldenBean_Fragment.this.getActivity().getResources().getColor(R.color.text_color_green));
				}else{
					contentHolder.consuptionTv.setTextColor(UserInfo_GoldenBean_Fragment.this.getActivity().getResources().getColor(R.color.red_for_button));
				}
				contentHolder.consuptionTv.setText(goldenbean.getAmount());
				break;
			}
			return convertView;
		}
		
		/**
		 * Holders cache each row's view lookups so recycled rows skip findViewById.
		 */
		class TagHolder{
			TextView groupKeyTv;
		}
		class ContentHolder{
			TextView signInTv;
			TextView dateTv;
			TextView consuptionTv;
		}
	}
}
