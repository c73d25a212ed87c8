/*
 * Shows the user's fund records as a pull-to-refresh list, fetched one page at a time from the
 * fund-detail endpoint. onStart rebuilds the lists and loads page 1; pulling down reloads from
 * page 1, and pulling up asks for the current page1. The HTTP callback parses each reply and posts
 * a numbered Message to mHandler. The handler replaces or appends rows through setOutData and
 * flushOutData, shows the empty or no-network view, and clears the isLogding guard. The adapter
 * always renders listTotal, so any change to the data must reach that list before
 * notifyDataSetChanged.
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
 * Paged list of fund details. Requests always send type 2, and every response is routed through
 * the handler's 5, 6, 7 and 8 cases.
 */
public class UserInfo_OutAwardDetail_Fragment extends Fragment implements
		View.OnClickListener, PopupWindow.OnDismissListener {

	@ViewInject(R.id.no_data)
	private RelativeLayout nullDataView;
	public AwardDetailAdapter mAwardDetailAdapter;
	private PullToRefreshListView mAwardList;
	private View mView;
	private View mPopView;
	@ViewInject(R.id.all)
	private Button btAll;
	@ViewInject(R.id.out)
	private Button btOut;
	@ViewInject(R.id.in)
	private Button btIn;
	 private int flag=0;
	 private PopupWindow mPopupWindow;
	 @ViewInject(R.id.zhezhaoview)
	private View mBlack;
	 private TextView mRightText;
	@ViewInject(R.id.award_title)
	private View mTitle;

	/**
	 * Next page to request: it is 1 after onStart or a pull-down, and one higher after each
	 * non-empty page arrives.
	 */
	private int page1 = 1;

	/**
	 * Only the two pull handlers set it, so the load from onStart runs with it false and its first
	 * page goes through the first-entry branch of setOutData.
	 */
	private boolean isLogding = false;

	private int mont=1;
	 private boolean accessHistory=false;
	 public UserInfo_OutAwardDetail_Fragment(){}
	 /**
	  * accessHistory is kept in the arguments too, so a fragment that Android re-creates with the
	  * empty constructor reads it back in onCreateView.
	  */
	 public UserInfo_OutAwardDetail_Fragment(boolean accessHistory){
		 this.accessHistory=accessHistory;
		 Bundle args = new Bundle();
		 args.putBoolean("accessHistory", accessHistory);
		 setArguments(args);
	 }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.userinfo_award_detail, null);
		ViewUtils.inject(this, mView);
		if (getArguments() != null) {
			accessHistory = getArguments().getBoolean("accessHistory");
		}
		return mView;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the four lists are recreated and paging restarts at page 1
		// before the request goes out.
		initView();
		page1 = 1;
		getOutData();
	}
	
	public void getData(){
		getOutData();
	}

	/**
	 * 获取数据
	 */
	public void getOutData() {
		
		Map<String, String> params = new HashMap<String, String>();
		// page1 is sent as decimal text. When accessHistory is set, systemDiv 0 is added;
		// otherwise that parameter is left out.
		params.put("page", page1+"");
		params.put("type", 2+"");
		if(accessHistory){
			params.put("systemDiv", 0+"");
		}
		AnsynHttpUtilsRequest.requestByGet(getActivity(),
				"/self/fund-detail.lahtml", callback, -255, params, false,false);
		

	}

	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			// The raw body is logged first. The reply is then sorted into what 5 (first page), 6
			// (later page), 7 (empty data array) or 8 (null body, non-SUCCESS code, or any parse
			// error).
			Log.e("收支明细"+responseInfo.result);
			Message msg = new Message();
			switch (type) {
			case -255:// 获取支出
				try {
					if (responseInfo.result != null) {
						JSONObject json = new JSONObject(responseInfo.result);
						if (json.getString("code").equals("SUCCESS")) {
							// getJSONArray throws when data is absent or not an array, and the
							// catch turns that into what 8.
							JSONArray jsons = json.getJSONArray("data");
							if (jsons != null && jsons.length() > 0) {
								Gson gson = new Gson();
								FundDetail fund = new FundDetail();
								// The whole body, not just the data array, is mapped onto
								// FundDetail and handed to the handler as a Parcelable in the
								// message Bundle.
								fund = gson.fromJson(responseInfo.result,
										FundDetail.class);
								if(page1==1){
									msg.what=5;
								}else{
									msg.what=6;
								}
								// It is advanced before the message is handled, so the next
								// pull-up requests the following page; empty or failed replies
								// leave it unchanged. Example: page 1 with rows sets page1 to 2,
								// and a pull-up then sends page=2. If that page comes back empty,
								// what 7 arrives with page1 still 2, so only the loading stops.
								page1++;
								Bundle bundle=new Bundle();
								bundle.putParcelable("fund", fund);
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							}else{
								//没有更多数据
								msg.what=7;
								mHandler.sendMessage(msg);
							}
						}else{
							mHandler.sendEmptyMessage(8);
						}
					}else{
						mHandler.sendEmptyMessage(8);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(8);
				}
				

				break;
			

			}

		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// 1001: 无网络
			if(error.getExceptionCode()==1001){
				mHandler.sendEmptyMessage(1001);
				return;
			}

			// Every other failure becomes what 0 carrying the library's message text, which the
			// handler shows.
			Message errorMsg = new Message();
			errorMsg.what = 0;
			errorMsg.obj = msg;
			mHandler.sendMessage(errorMsg);
		}

		@Override
		public void back(String data, int url) {
		}

	};

	public void setAllData(List<FundDetail.data> list) {
		if (list == null) {
			return;
		}
		if (isLogding) {
			mAwardList.onRefreshComplete();
			listAll.clear();
			listAll = list;
			if (mAwardDetailAdapter != null) {
				mAwardDetailAdapter.notifyDataSetChanged();
			}

			isLogding = false;
		} else {

			if (first) {
				// 第一次进来
				listAll = list;
				for(int i=0;i<listAll.size();i++){
					listTotal.add(listAll.get(i));
				}
				mAwardDetailAdapter = new AwardDetailAdapter(getActivity());
				mAwardList.setAdapter(mAwardDetailAdapter);
			}
		}
	}

	public void setInData(List<FundDetail.data> list) {
		if (list == null) {
			return;
		}
		if (isLogding) {
			mAwardList.onRefreshComplete();
			listIn.clear();
			listIn = list;
			if (mAwardDetailAdapter != null) {
				mAwardDetailAdapter.notifyDataSetChanged();
			}
			isLogding = false;
		} else {
			listIn = list;
		}
	}

	public void setOutData(List<FundDetail.data> list) {
		if (list == null) {
			return;
		}
		// Rows after an empty first page: the list shows again instead of the empty view.
		mAwardList.setVisibility(View.VISIBLE);
		nullDataView.setVisibility(View.GONE);
		// During a pull-down (isLogding true) the page replaces both listOut and listTotal.
		// Otherwise, on first entry, listOut takes the list itself and its rows are appended to
		// listTotal. That list is empty here because onStart's initView has just recreated it.
		if (isLogding) {
			mAwardList.onRefreshComplete();
			listOut.clear();
			listOut = list;
			listTotal.clear();
			listTotal.addAll(list);
			// A first load that failed built no adapter; the pull builds it.
			if (mAwardDetailAdapter == null) {
				mAwardDetailAdapter = new AwardDetailAdapter(getActivity());
				mAwardList.setAdapter(mAwardDetailAdapter);
			}
			mAwardDetailAdapter.notifyDataSetChanged();
			isLogding = false;
		} else {

			if (first) {
				// 第一次进来
				listOut = list;
				for(int i=0;i<listOut.size();i++){
					listTotal.add(listOut.get(i));
				}
				mAwardDetailAdapter = new AwardDetailAdapter(getActivity());
				mAwardList.setAdapter(mAwardDetailAdapter);
			}
		}
	}

	public void flushAllData(FundDetail fund) {
		Log.i("flushAllData.....");
		isLogding = false;
		listAll.addAll(fund.getData());
		
		if (mAwardDetailAdapter != null) {
			for(int i=0;i<fund.getData().size();i++){
				listTotal.add(fund.getData().get(i));
			}
			mAwardDetailAdapter.notifyDataSetChanged();
		}
		mAwardList.onRefreshComplete();
	}

	public void flushInData(FundDetail fund) {
		isLogding = false;
		listIn.addAll(fund.getData());
		if (mAwardDetailAdapter != null) {
			for(int i=0;i<fund.getData().size();i++){
				listTotal.add(fund.getData().get(i));
			}
			mAwardDetailAdapter.notifyDataSetChanged();

		}
		mAwardList.onRefreshComplete();
	}

	/**
	 * The page is always appended to listOut, but to the displayed listTotal only once an adapter
	 * exists. The pull-up spinner is stopped either way.
	 */
	public void flushOutData(FundDetail fund) {
		isLogding = false;
		listOut.addAll(fund.getData());
		if (mAwardDetailAdapter != null) {
			for(int i=0;i<fund.getData().size();i++){
				listTotal.add(fund.getData().get(i));
			}
			mAwardDetailAdapter.notifyDataSetChanged();
		}
		mAwardList.onRefreshComplete();
	}

	private List<FundDetail.data> listAll;
	private List<FundDetail.data> listIn;
	private List<FundDetail.data> listOut;
	private List<FundDetail.data> listTotal;
	public Button reloadButton;
	private ListView lv;
	/**
	 * Runs from onStart, after onCreateView has injected the views, and replaces all four lists
	 * with new empty ones, so rows loaded before the restart are dropped.
	 */
	public void initView() {
		listAll = new ArrayList<FundDetail.data>();
		listIn = new ArrayList<FundDetail.data>();
		listOut = new ArrayList<FundDetail.data>();
		listTotal = new ArrayList<FundDetail.data>();
		mBlack = mView.findViewById(R.id.zhezhaoview);
		reloadButton = (Button) mView.findViewById(R.id.no_net_view)
				.findViewById(R.id.id_reload_btn);
		reloadButton.setOnClickListener(this);
		mAwardList = (PullToRefreshListView) mView
				.findViewById(R.id.award_list);
		((TextView) mTitle.findViewById(R.id.title_text))
				.setText(R.string.out_in_detail);
		((ImageView) mTitle.findViewById(R.id.back))
				.setOnClickListener(this);
		
		mRightText = ((TextView) mTitle.findViewById(R.id.title_text_right));
		mRightText.setVisibility(View.VISIBLE);
		mRightText
				.setText("筛选");
		mRightText.setOnClickListener(this);
		
		lv = mAwardList.getRefreshableView();
		// 去除selector
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
		// Both directions call getOutData under the isLogding guard. Pull-down also stamps the
		// time label and resets page1 to 1 first.
		mAwardList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The label is the current date and time with abbreviated fields, shown as the
				// header's last-updated text.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				page1 = 1;
				Log.i("下拉刷新..." + isLogding);
				// The isLogding flag stops overlapping requests. It is cleared by the set/flush
				// methods, by case 7, or by the failure cases 0, 1001 and 8.
				if (!isLogding) {
					isLogding = true;
					getOutData();
				}
			}

			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				if (!isLogding) {
					isLogding = true;
					getOutData();
				}

			}
		});

		// 设置上拉加载提示
		mAwardList.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置拉的模式是列表翻到底部显示刷新
		mAwardList.getLoadingLayoutProxy(false, true).setPullLabel(
				getText(R.string.pull_up));
		mAwardList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getText(R.string.loading));
		mAwardList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getText(R.string.give_up));
		// From here the header (pull-down) labels are set; the lines above set the footer
		// (pull-up) ones. Both sides share the loading and release texts.
		mAwardList.getLoadingLayoutProxy(true, false).setPullLabel(
				getText(R.string.pull_down));
		mAwardList.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getText(R.string.loading));
		mAwardList.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getText(R.string.give_up));
		mPopView = getActivity().getLayoutInflater().inflate(
				R.layout.userinfo_award_popwindow_layout, null);
		ViewUtils.inject(this, mPopView);
		// 设置默认选择
		btAll.performClick();

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x55000000);
		// 实例化PopupWindow
		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The popup is focusable and outside-touchable and has a background set, so a touch
		// outside it dismisses it and onDismiss runs.
		mPopupWindow.setFocusable(true);
		// 设置屏幕外 点击有效
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// 设置弹出窗体的背景
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOnDismissListener(this);

	}

	@Override
	public void onClick(View v) {
	}
	
	@SuppressWarnings("deprecation")
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}
	
	/**
	 * Caches the three row TextViews on each recycled row view, so getView looks them up only when
	 * it inflates a new row.
	 */
	public class ViewHolder {
		private TextView item_title;
		private TextView item_state;
		private TextView item_time;
	}

	public boolean first = true;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message except 1001 hides the no-network view, so any reply, including an
			// error, clears it. 1001 shows the view and ends the pending refresh.
			if(msg.what!=1001){
				no_net_view.setVisibility(View.GONE);
			}else{
				no_net_view.setVisibility(View.VISIBLE);
				mAwardList.onRefreshComplete();
				isLogding = false;
			}
			switch (msg.what) {
			// Non-network failures stop the spinner, release the guard and show the message text
			// from onFailure.
			case 0:
				mAwardList.onRefreshComplete();
				isLogding = false;
				MyConfig.showMsg(getActivity(), msg.obj.toString());
				break;
			case 8:// 返回不可用
				mAwardList.onRefreshComplete();
				isLogding = false;
				break;
			case 1:// 设置all
				FundDetail funds=new FundDetail();
				funds=msg.getData().getParcelable("fund");
				setAllData(funds.getData());
				break;
			case 2:// 追加all
				FundDetail funds1=new FundDetail();
				funds1=msg.getData().getParcelable("fund");
				flushAllData(funds1);
				break;
			case 3:// 设置收入
				FundDetail funds2=new FundDetail();
				funds2=msg.getData().getParcelable("fund");
				setInData(funds2.getData());
				break;

			case 4:// 追加收入
				FundDetail funds4=new FundDetail();
				funds4=msg.getData().getParcelable("fund");
				flushInData(funds4);
				break;
			// 5 carries the first page and 6 any later page, as chosen by page1 in the callback.
			// Both unpack the FundDetail Parcelable stored under the key fund.
			case 5:// 设置支出
				Log.e("set data");
				FundDetail funds5=new FundDetail();
				funds5=msg.getData().getParcelable("fund");
				setOutData(funds5.getData());
				break;
			case 6:// 追加支出
				FundDetail funds6=new FundDetail();
				funds6=msg.getData().getParcelable("fund");
				flushOutData(funds6);
				break;
			case 7:
				// page1 > 1 means items are already listed, so loading just stops. Otherwise loading
				// stops too, the list is hidden and the empty view shows text chosen by accessHistory.
				if(page1>1){
					mAwardList.onRefreshComplete();
					isLogding=false;
				}else{
					mAwardList.onRefreshComplete();
					isLogding=false;
					mAwardList.setVisibility(View.GONE);
					nullDataView.setVisibility(View.VISIBLE);
					if(!accessHistory){
						((TextView)nullDataView.findViewById(R.id.id_no_data_tv)).setText("暂时还没收支明细");
					}else{
						((TextView)nullDataView.findViewById(R.id.id_no_data_tv)).setText("无历史明细");
					}
				}
				
				break;
			default:
				break;
			}
		}
	};
	@ViewInject(R.id.no_net_view)
	View no_net_view;
	@Override
	public void onDismiss() {
		mBlack.setVisibility(View.GONE);
		mRightText.setText("筛选");
	}
	
	/**
	 * 列表适配器
	 */
	public class AwardDetailAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public AwardDetailAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count comes from listTotal only, so rows added only to listOut are not
			// shown.
			return listTotal.size();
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

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.userinfo_award_item_layout, null);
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
			// Row text is the memo as title, the sign flag directly before the formatted amount,
			// and the formatted time.
			holder.item_title.setText(listTotal.get(position).getMemo());
				holder.item_state.setText(listTotal.get(position)
						.getMinusPlusFlag()
						+ listTotal.get(position).getFormattedAmount());
				holder.item_time.setText(listTotal.get(position)
						.getFormattedInTime());
			return convertView;
		}

	}

}
