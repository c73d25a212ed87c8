/*
 * Shows a paged list of fund movements fetched from the server's fund-detail endpoint, by page and
 * by type (0 all, 1 income, 2 spending). A get method sends the request with its page counter. The
 * shared callback parses the JSON reply and posts a numbered message to mHandler. The handler then
 * calls a set method for a first page or a flush method for a later page. Those methods fill
 * listAll, listIn or listOut and copy rows into listTotal, the only list the adapter draws. The
 * isLogding flag is set before a pull-triggered request and reset by the handler paths that end a
 * refresh, so a second pull cannot start another request meanwhile.
 */
package com.fentelor.lc.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.FundDetail;
import com.fentelor.lc.R;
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
 * Fragment holding the list, the title bar and a filter popup. It registers itself as click
 * listener for the back icon, the filter text and the reload button, and as the popup's dismiss
 * listener.
 */
public class UserInfo_AwardDetail_Fragment extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener{

	/**
	 * Root view inflated in onCreateView; initView looks views up in it, so initView only works
	 * after onCreateView has run.
	 */
	private View mView;
	private View mPopView;
	private PopupWindow mPopupWindow;
	@ViewInject(R.id.award_title)
	private View mTitle;
	private TextView mRightText;
	private PullToRefreshListView mAwardList;
	private ListView lv;
	public AwardDetailAdapter mAwardDetailAdapter;
	
	private List<FundDetail.data> listAll;
	private List<FundDetail.data> listIn;
	private List<FundDetail.data> listOut;
	/**
	 * Rows the adapter reads for its count and for every row; the set and flush methods copy rows
	 * into this list.
	 */
	private List<FundDetail.data> listTotal;
	
	private int flag = 0;
	@ViewInject(R.id.zhezhaoview)
	private View mBlack;

	@ViewInject(R.id.all)
	private Button btAll;
	@ViewInject(R.id.in)
	private Button btIn;
	@ViewInject(R.id.out)
	private Button btOut;
	
	/**
	 * Each counter holds the next page to request for its type. The callback increments it after
	 * each non-empty successful reply, and onStart and pull-down reset it to 1.
	 */
	private int page1 = 1; // 全部pager
	private int page2= 1; // 收入pager
	private int page3= 1; // 支出pager
	/**
	 * True while a pull-triggered request is pending; setAllData also uses it to tell a pull-down
	 * reload from the first load.
	 */
	private boolean isLogding = false;
	private int mont=1;
	private int flushPage = 1;

	@ViewInject(R.id.no_data)
	private RelativeLayout nullDataView;
	/**
	 * Set only through the one-argument constructor; when true, getAllData adds systemDiv=0 and
	 * the empty view shows the history text.
	 */
	private boolean accessHistory = false;
	
	public UserInfo_AwardDetail_Fragment() {
		
	}
	public UserInfo_AwardDetail_Fragment(boolean accessHistory) {
		this.accessHistory = accessHistory;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.userinfo_award_detail, null);
		// Binds the @ViewInject fields found under the root view; initView injects again on the
		// popup view to bind the filter buttons from it.
		ViewUtils.inject(this, mView);
		return mView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// initView runs on every start, so the lists are fresh ArrayLists and the popup is
		// rebuilt; the pages are reset before getAllData so the first reply is handled as message
		// 1.
		initView();
		page1 = 1; // 全部pager
		page2= 1; // 收入pager
		page3= 1; // 支出pager
		flushPage = 1;
		getAllData();
	}

	public void getAllData(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page1);
		params.put("type", "0");
		// Only the all-type request carries systemDiv, and only in history mode.
		if(accessHistory) params.put("systemDiv", "0");
		AnsynHttpUtilsRequest.requestByGet(getActivity(),
				"/self/fund-detail.lahtml", callback, -254, params, false, true);
	}
	public void getInData(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page2);
		params.put("type", "1");
		AnsynHttpUtilsRequest.requestByGet(getActivity(),
				"/self/fund-detail.lahtml", callback, -256, params, false, false);
	}
	public void getOutData(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page3);
		params.put("type", "2");
		AnsynHttpUtilsRequest.requestByGet(getActivity(),
				"/self/fund-detail.lahtml", callback, -255, params, false, false);
	}
	/**
	 * The third value passed to requestByGet comes back here as type. -254 is all, -256 is income
	 * and -255 is spending. Each is turned into a handler code: 1/2, 3/4 or 5/6 for first page or
	 * appended page, 7 for an empty data array, 0 for a failure message, 1001 for no network and
	 * 8 for a reply that cannot be used.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void back(String data, int url) {}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("收支明细" + responseInfo.result);
			Message msg = new Message();
			try {
				switch (type) {
				case -254:
					// A null result sends no message at all, leaving isLogding and the refresh
					// indicator as they are.
					if (responseInfo.result != null) {
						JSONObject json = new JSONObject(responseInfo.result);
						// getString throws when code is missing; the catch below turns that into
						// message 8.
						if (json.getString("code").equals("SUCCESS")) {
							// getJSONArray throws when data is missing or not an array, so such a
							// reply also ends as message 8.
							JSONArray jsons = json.getJSONArray("data");
							if (jsons == null || jsons.length() <= 0) {
								msg.what = 7;
								mHandler.sendMessage(msg);
								return;
							}
							Gson gson = new Gson();
							FundDetail fundDetail = new FundDetail();
							// Gson parses the whole reply again into a FundDetail whose data list
							// carries the rows; the JSONArray check above only decides between
							// empty and non-empty.
							fundDetail = gson.fromJson(responseInfo.result,
									fundDetail.getClass());
							// Example: the first load has page1 = 1, gives message 1 and leaves
							// page1 = 2; the next pull-up requests page 2, which arrives as
							// message 2 and leaves page1 = 3.
							if(page1 == 1){
								msg.what = 1;
							}else{
								msg.what = 2;
							}
							page1++;
							Bundle bundle = new Bundle();
							// The parsed object travels to the handler as a Parcelable inside the
							// message Bundle.
							bundle.putParcelable("fund", fundDetail);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(8);
						}
					}
					break;
				case -256:
					if (responseInfo.result != null) {
						JSONObject json = new JSONObject(responseInfo.result);
						if (json.getString("code").equals("SUCCESS")) {
							JSONArray jsons = json.getJSONArray("data");
							if (jsons == null || jsons.length() <= 0) {
								msg.what = 7;
								mHandler.sendMessage(msg);
								return;
							}
							Gson gson = new Gson();
							FundDetail fundDetail = new FundDetail();
							fundDetail = gson.fromJson(responseInfo.result,
									fundDetail.getClass());
	
							if(page2 == 1){
								msg.what = 3;
							}else{
								msg.what = 4;
							}
							page2++;
							Bundle bundle = new Bundle();
							bundle.putParcelable("fund", fundDetail);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(8);
						}
					}
					break;
				case -255:
					if (responseInfo.result != null) {
						JSONObject json = new JSONObject(responseInfo.result);
						if (json.getString("code").equals("SUCCESS")) {
							JSONArray jsons = json.getJSONArray("data");
							if (jsons == null || jsons.length() <= 0) {
								msg.what = 7;
								mHandler.sendMessage(msg);
								return;
							}
							Gson gson = new Gson();
							FundDetail fundDetail = new FundDetail();
							fundDetail = gson.fromJson(responseInfo.result,
									fundDetail.getClass());
							if(page3 == 1){
								msg.what = 5;
							}else{
								msg.what = 6;
							}
							page3++;
							Bundle bundle = new Bundle();
							bundle.putParcelable("fund", fundDetail);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(8);
						}
					}
					break;
	
				}
			} catch (Exception e) {
				// Any parse or cast error ends as message 8, which stops the refresh and clears
				// isLogding.
				Log.e("收支明细" + e.toString());
				mHandler.sendEmptyMessage(8);
				
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Exception code 1001 becomes message 1001, which makes the handler show no_net_view.
			if (error.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(1001);
			} else {
				Message msg1 = new Message();
				msg1.what = 0;
				// The failure text travels as obj so that handler case 0 can display it.
				msg1.obj = msg;
				mHandler.sendMessage(msg1);
			}
		}
	};
	
	/**
	 * 全部数据 1
	 * @param list
	 */
	public void setAllData(List<FundDetail.data> list){
		// A null list is ignored and no handler path is taken.
		if(list!=null){
			// After a pull-down, the reply replaces what is shown. listTotal is cleared and
			// refilled with page 1 only, and the adapter, which reads that field on each call, is
			// notified.
			if(isLogding){
				mAwardList.onRefreshComplete();
				listAll.clear();
				listAll = list;
				listTotal.clear();
				listTotal.addAll(list);
				if (null != mAwardDetailAdapter)
					mAwardDetailAdapter.notifyDataSetChanged();
				isLogding = false;
			}else if(first){
				listAll = list;
				for(int i=0; i<listAll.size(); i++){
					listTotal.add(listAll.get(i));
				}
				mAwardDetailAdapter = new AwardDetailAdapter(getActivity());
				mAwardList.setAdapter(mAwardDetailAdapter);
			}
		}
	}
	
	
	/**
	 * 收入数据 3
	 * @param list
	 */
	public void setInData(List<FundDetail.data> list){
		if(list!=null){
			// Unlike setAllData, this method and setOutData do not touch listTotal, so the visible
			// rows change only through the flush methods.
			if(isLogding){
				mAwardList.onRefreshComplete();
				listIn.clear();
				listIn = list;
				if (null != mAwardDetailAdapter)
					mAwardDetailAdapter.notifyDataSetChanged();
				isLogding = false;
			}else{
				listIn = list;
			}
		}
	}
	
	/**
	 * 支出数据 5
	 * @param list
	 */
	public void setOutData(List<FundDetail.data> list){
		if(list!=null){
			if(isLogding){
				mAwardList.onRefreshComplete();
				listOut.clear();
				listOut = list;
				if (null != mAwardDetailAdapter)
					mAwardDetailAdapter.notifyDataSetChanged();
				isLogding = false;
			}else{
				listOut = list;
			}
		}
	}
	
	/**
	 * 追加全部数据 2
	 */
	public void flushAllData(FundDetail fund){
		Log.i("flushAllData.....");
		isLogding = false;
		// Assumes fund.getData() is non-null; the callback only sends message 2 after seeing a
		// non-empty data array.
		listAll.addAll(fund.getData());
		if(mAwardDetailAdapter != null){
			for(int i=0; i<fund.getData().size(); i++){
				listTotal.add(fund.getData().get(i));
			}
			mAwardDetailAdapter.notifyDataSetChanged();
		}
		// Called even when there is no adapter, so that the pull-up indicator still stops.
		mAwardList.onRefreshComplete();
	}
	
	
	/**
	 * 追加收入数据 4
	 */
	public void flushInData(FundDetail fund){
		isLogding = false;
		// Income rows go to listIn and are also appended to the shared listTotal, so they show
		// after the rows already listed.
		listIn.addAll(fund.getData());
		if(mAwardDetailAdapter != null){
			for(int i=0; i<fund.getData().size(); i++){
				listTotal.add(fund.getData().get(i));
			}
			mAwardDetailAdapter.notifyDataSetChanged();
		}
		mAwardList.onRefreshComplete();
	}
	
	/**
	 * 追加支出数据 6
	 */
	public void flushOutData(FundDetail fund){
		isLogding = false;
		listOut.addAll(fund.getData());
		if(mAwardDetailAdapter != null){
			for(int i=0; i<fund.getData().size(); i++){
				listTotal.add(fund.getData().get(i));
			}
			mAwardDetailAdapter.notifyDataSetChanged();
		}
		mAwardList.onRefreshComplete();
	}
	
	public void initView(){
		listAll = new ArrayList<FundDetail.data>();
		listIn = new ArrayList<FundDetail.data>();
		listOut = new ArrayList<FundDetail.data>();
		listTotal = new ArrayList<FundDetail.data>();
		// mBlack is looked up again by id on the root view, overriding the injected value.
		mBlack = (View) mView.findViewById(R.id.zhezhaoview);
		// The reload button is nested inside no_net_view and is looked up through it.
		reloadButton = (Button) mView.findViewById(R.id.no_net_view).findViewById(R.id.id_reload_btn);
		reloadButton.setOnClickListener(this);
		mAwardList = (PullToRefreshListView) mView
				.findViewById(R.id.award_list);
		((TextView) mTitle.findViewById(R.id.title_text))
				.setText(R.string.out_in_detail);
		((ImageView) mTitle.findViewById(R.id.back)).setOnClickListener(this);
		mRightText = ((TextView) mTitle.findViewById(R.id.title_text_right));
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText("筛选");
		mRightText.setOnClickListener(this);
		
		// The refreshable ListView inside the pull-to-refresh wrapper; its selector is replaced
		// here.
		lv = mAwardList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));

		mAwardList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils.formatDateTime(
								getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// The pages are reset even when a request is pending; in that case the
						// guard below sends nothing new.
						page1 = 1;
						page2 = 1;
						page3 = 1;
						Log.i("下拉刷新..."+isLogding);
						if(!isLogding){
							isLogding = true;
							getAllData();
						}
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up reuses the current page1, which the last success has already
						// incremented; after page 1 loads, this asks for page 2.
						if(!isLogding){
							isLogding = true;
							getAllData();
						}
					}

				});
		// BOTH enables the header pull-down and the footer pull-up, matching the two listener
		// methods above.
		mAwardList.setMode(PullToRefreshBase.Mode.BOTH);

		// getLoadingLayoutProxy(false, true) targets the footer used by pull-up, and (true, false)
		// below targets the header used by pull-down.
		mAwardList
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(getText(R.string.pull_up));
		mAwardList
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getText(R.string.loading));
		mAwardList
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getText(R.string.give_up));

		mAwardList
				.getLoadingLayoutProxy(true, false)
				.setPullLabel(getText(R.string.pull_down));
		mAwardList
				.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(getText(R.string.loading));
		mAwardList
				.getLoadingLayoutProxy(true, false)
				.setReleaseLabel(getText(R.string.give_up));
		
		// Popup content is inflated separately and injected, which binds btAll, btIn and btOut
		// from it.
		mPopView = getActivity().getLayoutInflater().inflate(R.layout.userinfo_award_popwindow_layout, null);
		ViewUtils.inject(this, mPopView);
		btAll.performClick();
		mPopupWindow = new PopupWindow(mPopView , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Semi-transparent black ARGB background; a PopupWindow needs a background for outside
		// touches to dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setOnDismissListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Draws listTotal rows; any change to that list must be followed by notifyDataSetChanged.
	 */
	public class AwardDetailAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public AwardDetailAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listTotal.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads listTotal directly, so no item object or id is needed here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows through the ViewHolder tag, inflating only when no view is
			// passed in.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.userinfo_award_item_layout, null);

				holder.item_title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.item_state = (TextView) convertView
						.findViewById(R.id.item_state);
				holder.item_time = (TextView) convertView
						.findViewById(R.id.item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.item_title.setText(listTotal.get(position).getMemo());
			// The sign flag is placed in front of the formatted amount in one text.
			holder.item_state.setText(listTotal.get(position).getMinusPlusFlag()
					+ listTotal.get(position).getFormattedAmount());
			holder.item_time.setText(listTotal.get(position).getFormattedInTime());
			return convertView;
		}

	}
	public class ViewHolder {
		private TextView item_title;
		private TextView item_state;
		private TextView item_time;
	}
	
	//设置屏幕的背景透明度
	public void backgroundAlpha(float bgAlpha)
	{
		// Reads, changes and writes back the activity window attributes, so it needs the fragment
		// to be attached.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onDismiss() {
		// Hides the dark overlay and restores the filter label whenever the popup closes.
		mBlack.setVisibility(View.GONE);
		mRightText.setText("筛选");
	}
	
	@ViewInject(R.id.no_net_view)
	View no_net_view;
	public boolean first = true;
	/**
	 * Built without a Looper, so it binds to the thread that creates the fragment; all list and
	 * view changes from the callback run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message except 1001 hides the no-network view, so any later reply clears it.
			if(msg.what != 1001) no_net_view.setVisibility(View.GONE);
			else no_net_view.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case 0:
				MyConfig.showMsg(getActivity(), msg.obj.toString());
				// falls through to end the pending refresh
			case 1001:
			case 8:
				mAwardList.onRefreshComplete();
				isLogding = false;
				break;
			case 1:
				FundDetail fundDetail1 = new FundDetail();
				// The Parcelable from the Bundle replaces the freshly built FundDetail.
				fundDetail1 = msg.getData().getParcelable("fund");
				setAllData(fundDetail1.getData());
				break;
			case 2:
				Log.i("add ALL Data....");
				FundDetail fundDetail2 = new FundDetail();
				fundDetail2 = msg.getData().getParcelable("fund");
				flushAllData(fundDetail2);
				break;
			case 3:
				FundDetail fundDetail3 = new FundDetail();
				fundDetail3 = msg.getData().getParcelable("fund");
				setInData(fundDetail3.getData());
				break;
			case 4:
				FundDetail fundDetail4 = new FundDetail();
				fundDetail4 = msg.getData().getParcelable("fund");
				flushInData(fundDetail4);
				break;
			case 5:
				FundDetail fundDetail5 = new FundDetail();
				fundDetail5 = msg.getData().getParcelable("fund");
				setOutData(fundDetail5.getData());
				break;
			case 6:
				FundDetail fundDetail6 = new FundDetail();
				fundDetail6 = msg.getData().getParcelable("fund");
				flushOutData(fundDetail6);
				break;
			case 7://data is null
				// page1 > 1 means at least one page has loaded, so an empty page just ends the
				// refresh. The check uses page1 even for income or spending replies.
				if (page1 > 1) {
					mAwardList.onRefreshComplete();
					isLogding = false;
				} else {
					// With nothing loaded, the list is swapped for the empty view, whose text
					// depends on accessHistory.
					mAwardList.setVisibility(View.GONE);
					nullDataView.setVisibility(View.VISIBLE);
					if (!accessHistory) {
						((TextView) nullDataView.findViewById(R.id.id_no_data_tv))
								.setText("暂时还没收支明细");
					} else {
						((TextView) nullDataView.findViewById(R.id.id_no_data_tv))
								.setText("无历史明细");
					}

				}
				break;
			}
		}
	};
	/**
	 * Assigned in initView from inside no_net_view; its clicks go to this fragment's onClick.
	 */
	public Button reloadButton;
}
