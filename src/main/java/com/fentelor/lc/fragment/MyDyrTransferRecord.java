/*
 * Shows a pull-to-refresh list of redeem records, loaded page by page from /dyr/redeem-list.lahtml
 * for a chosen time range, and opens a detail screen for a chosen record. Requests go out from the
 * pull listeners, getData, RefreshData and flushData(int), and all of them use callback. That
 * callback parses the JSON reply and posts a numbered Message to mHandler, which swaps in the
 * first page, appends a later page, shows the empty view or just ends the refresh. The fields
 * page, isLoading and timeRange are shared by all these paths. page is reset to 1 for a fresh load
 * and advanced after each reply that has rows, while isLoading decides whether a first page
 * replaces rows on the existing adapter or builds a new one. The adapter and click listener read
 * recordList from the fragment, so setData must set the list and adapter before any later page is
 * appended.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.DyrTransferRecordBen;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.DyrTransferRecord_Activity;
import com.fentelor.lc.activity.DyrTransferRecord_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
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
 * The annotation silences the lint check on a fragment constructor that takes arguments; with the
 * no-argument constructor, productType stays "0" and context stays null until onAttach fills it.
 */
@SuppressLint("ValidFragment")
public class MyDyrTransferRecord extends Fragment {

	/**
	 * Root view inflated in onCreateView; the annotated fields below are injected from it.
	 */
	public View mView;

	/**
	 * Next page the pull-up listener will request: reset to 1 by each fresh load and incremented
	 * by callback after each reply with rows, so after pages 1 and 2 arrive it holds 3. An empty
	 * reply leaves it unchanged, so the next pull-up asks for the same page again.
	 */
	public int page = 1;
	/**
	 * True while a replacing first-page load is in flight; it stops both pull listeners from
	 * sending, and setData checks it to reuse the adapter. Cleared by setData and by handler cases
	 * 3, 4 and 6.
	 */
	public boolean isLoading = false;
	/**
	 * Sent only by flushPositionData; the list requests send timeRange instead.
	 */
	public String productType = "0";
	/**
	 * When nonzero, getRequestData marks the load as replacing and then resets this to 0.
	 */
	public int changeInvestShowFlag = 0;
	/**
	 * When true, onResume also requests the page holding position and then clears the flag.
	 */
	private boolean needFlush = false;
	private int position = 0;
	/**
	 * Time range filter sent with each list request, kept as a string; flushData(int) and
	 * RefreshData overwrite it.
	 */
	public String timeRange = "0";

	/**
	 * Last instance whose view was created, set in onCreateView and returned by getInstance; null
	 * before that.
	 */
	public static MyDyrTransferRecord investAllFragment;

	/**
	 * Filled by ViewUtils.inject from mView, so it is null before onCreateView runs.
	 */
	@ViewInject(R.id.listView1)
	private PullToRefreshListView DebtTransferAbleBenList;

	@ViewInject(R.id.novalue_layout)
	private RelativeLayout nullDataView;

	/**
	 * Rows shown by the adapter, replaced by setData for a first page and appended to by
	 * flushData(record) for later pages.
	 */
	public List<DyrTransferRecordBen.data> recordList;

	/**
	 * Filled only by the handler's 666 case from a flushPositionData reply; the adapter never
	 * reads it.
	 */
	public List<DyrTransferRecordBen.data> recordList2;
	
	/**
	 * The context given here is kept, and onAttach then leaves it in place instead of using the
	 * activity.
	 */
	public MyDyrTransferRecord(String productType, Context context){
		this.productType = productType;
		this.context = context;
	}

	public MyDyrTransferRecord() {
	}
	
	public Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.my_debt_base_layout, null);
		// Injection must run before initView, which uses the injected list view; the other order
		// would fail on a null field.
		ViewUtils.inject(this, mView);
		investAllFragment = this;
		initView();
		return mView;
	}

	private DyrTransferRecord_Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a DyrTransferRecord_Activity, or this cast throws ClassCastException.
		mActivity = (DyrTransferRecord_Activity) activity;
		if (context == null) {
			context = activity;
		}
	}

	public static MyDyrTransferRecord getInstance() {
		return investAllFragment;
	}

	public void initView() {
		// The end-of-list footer is inflated once here; handler case 5 attaches it.
		mFootView = LayoutInflater.from(context).inflate(R.layout.footer_earns_detail_layout, null);

		// Both listeners send page and timeRange to the same endpoint, and their replies arrive in
		// callback.
		DebtTransferAbleBenList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is reset before the guard, so a pull during a load still rewinds it;
				// setting isLoading makes the reply replace the rows on the current adapter.
				page = 1;
				if (!isLoading) {
					isLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", "" + page);
					params.put("timeRange", timeRange);
					AnsynHttpUtilsRequest.requestByGet(context, "/dyr/redeem-list.lahtml", callback, -254, params, false, false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Sends the current page, which callback has already moved past the last page with
				// rows; isLoading stays false, so when page is above 1 the reply is appended
				// through case 2.
				if (!isLoading) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", "" + page);
					params.put("timeRange", timeRange);
					AnsynHttpUtilsRequest.requestByGet(context, "/dyr/redeem-list.lahtml", callback, -254, params, false, false);
				}
			}
		});
		DebtTransferAbleBenList.setMode(PullToRefreshBase.Mode.BOTH);
		// With BOTH set, (false, true) picks the labels at the pull-up end and (true, false) the
		// labels at the pull-down start.
		DebtTransferAbleBenList.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));
		DebtTransferAbleBenList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));
		DebtTransferAbleBenList.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));
		DebtTransferAbleBenList.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));
		DebtTransferAbleBenList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));
		DebtTransferAbleBenList.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));
		lv = DebtTransferAbleBenList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
	}

	public ListView lv;

	public void getRequestData() {
		// A nonzero flag sets isLoading before the request, so the first-page reply replaces rows
		// on the existing adapter instead of building a new one; the flag is cleared once the
		// request is sent.
		if (changeInvestShowFlag != 0) {
			isLoading = true;
			getData();
			changeInvestShowFlag = 0;
		} else {
			getData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 with the stored timeRange on every resume.
		getData();
		if (needFlush) {
			// Integer division turns a row position into a page number; for example, position 25
			// gives 25 / 10 + 1 = 3.
			flushPositionData(position / 10 + 1);
			needFlush = false;
		}
	}

	public int flushPage;

	public void flushPositionData(int page) {
		// Pages below 1 are raised to 1, and the chosen page is kept in flushPage.
		if (page < 1) {
			page = 1;
		}
		flushPage = page;
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("productType", productType);
		params.put("statusType", "0");
		// Uses its own endpoint and flushCallBack, so the reply never passes through callback or
		// changes page.
		AnsynHttpUtilsRequest.requestByGet(context, "/self/transferables.lahtml",
				flushCallBack, -256, params, false, false);
	}

	/**
	 * Parses the reply like callback but does not advance page: rows go out as message 666, while
	 * the branches for empty data test the outer page field.
	 */
	public ObserverCallBack2 flushCallBack = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			try {
				if (responseInfo.result != null) {
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					if (json.getString("code").equals("SUCCESS")) {// 请求码返回成功
						JSONArray jsons = json.getJSONArray("data");
						if (jsons != null && jsons.length() > 0) {// 请求到数据
							Gson gson = new Gson();
							DyrTransferRecordBen record = new DyrTransferRecordBen();
							record = gson.fromJson(responseInfo.result, DyrTransferRecordBen.class);
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", record);
							msg.what = 666;
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else if (page == 1) {// 若无数据且为第一页时
							msg.what = 3;
							mHandler.sendMessage(msg);
						} else {
							msg.what = 5;
							mHandler.sendMessage(msg);
						}
					} else { // 请求码返回不成功
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				} else {
					mHandler.sendEmptyMessage(6);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		// Failures post nothing, so the refresh indicator is not ended from here.
		@Override
		public void onFailure(HttpException error, String msg, int type) {
		}

		@Override
		public void back(String data, int url) {

		}
	};

	/**
	 * Unlike RefreshData, this leaves isLoading unchanged; with it false, a first-page reply
	 * builds a fresh adapter rather than reusing the current one.
	 */
	public void flushData(int timeRange) {
		Log.i("request data");

		Map<String, String> params = new HashMap<String, String>();
		page = 1;
		params.put("page", "" + page);
		params.put("timeRange", timeRange+"");
		this.timeRange = "" + timeRange;
		AnsynHttpUtilsRequest.requestByGet(context, "/dyr/redeem-list.lahtml",
				callback, -254, params, false, true);
	}

	/**
	 * Reloads page 1 with the stored timeRange. isLoading is left as the caller set it, which is
	 * how getRequestData turns this into a replacing load.
	 */
	public void getData() {
		Log.i("request data");

		Map<String, String> params = new HashMap<String, String>();
		page = 1;
		params.put("page", "" + page);
		params.put("timeRange", timeRange);
		AnsynHttpUtilsRequest.requestByGet(context, "/dyr/redeem-list.lahtml",
				callback, -254, params, false, true);
	}

	/**
	 * Stores the range as flushData does, so later pulls keep using it.
	 */
	public void RefreshData(int timeRange) {
		// Setting isLoading first makes the reply replace rows on the current adapter and blocks
		// pull requests until it arrives.
		isLoading = true;
		page = 1;
		this.timeRange = "" + timeRange;
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("timeRange", timeRange + "");
		Log.i("status == " + timeRange);
		AnsynHttpUtilsRequest.requestByGet(context, "/dyr/redeem-list.lahtml",
				callback, -254, params, false, true);
	}

	/**
	 * Shared reply handler for every list request. A SUCCESS code with rows is parsed by Gson and
	 * sent as message 1 when page is 1, or 2 otherwise. Empty data gives 3 on page 1 and 5 on
	 * later pages. Any other code gives 4, and a null body gives 6.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			try {
				Log.i("可转列表::" + responseInfo.result);
				if (responseInfo.result != null) {
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					if (json.getString("code").equals("SUCCESS")) {// 请求码返回成功
						JSONArray jsons = json.getJSONArray("data");
						if (jsons != null && jsons.length() > 0) {// 请求到数据
							Gson gson = new Gson();
							DyrTransferRecordBen record = new DyrTransferRecordBen();
							record = gson.fromJson(responseInfo.result, DyrTransferRecordBen.class);
							// The page test runs before page++, so it sees the requested page;
							// with page 2 requested, the message is 2 and page becomes 3.
							if(page == 1) {
								msg.what = 1;
							} else { // 页数不为1
								msg.what = 2;
							}
							page++;
							Bundle bundle = new Bundle();
							// The parsed bean travels in the Message bundle as a Parcelable.
							bundle.putParcelable("record", record);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else if (page == 1) {// 若无数据且为第一页时
							msg.what = 3;
							mHandler.sendMessage(msg);
						} else {// 页数不为1时返回空的可转让列表
							msg.what = 5;
							mHandler.sendMessage(msg);
						}
					} else {
						// 请求码返回不成功
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				} else {
					mHandler.sendEmptyMessage(6);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that does not parse still ends the refresh through case 4.
				mHandler.sendEmptyMessage(4);
			}
		};

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Log.i("error == " + msg);
			// Only a 500 status switches to the empty view. Other failures only end the refresh.
			if (error.getExceptionCode() == 500) {
				mHandler.sendEmptyMessage(3);
			} else {
				mHandler.sendEmptyMessage(6);
			}
		}

		@Override
		public void back(String data, int url) {
			
		}
	};

	public View mFootView;
	/**
	 * Built with no looper argument, so it runs on the thread that constructs the fragment; every
	 * case touches views, so that must be the UI thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 可转让列表第一页
				// Page 1 with rows shows the list and hides the empty view before setData swaps in
				// the rows.
				if (DebtTransferAbleBenList != null && nullDataView != null) {
					DebtTransferAbleBenList.setVisibility(View.VISIBLE);
					nullDataView.setVisibility(View.INVISIBLE);
				}
				DyrTransferRecordBen records = new DyrTransferRecordBen();
				records = msg.getData().getParcelable("record");
				setData(records);
				break;
			case 2: // 可转让列表除第一页外的其他页
				DyrTransferRecordBen record = new DyrTransferRecordBen();
				record = msg.getData().getParcelable("record");
				// Calls the bean overload of flushData, which appends rows rather than sending a
				// request.
				flushData(record);
				break;
			case 3: // 可转让列表无数据
				Log.i("case 3...");
				isLoading = false;
				if (DebtTransferAbleBenList != null && nullDataView != null) {
					DebtTransferAbleBenList.setVisibility(View.INVISIBLE);
					nullDataView.setVisibility(View.VISIBLE);
					DebtTransferAbleBenList.onRefreshComplete();
				}
				break;
			case 4: // 请求列表码不为success, or a reply that does not parse
				isLoading = false;
				DebtTransferAbleBenList.onRefreshComplete();
				break;
			case 5: // 除第一页外其他页无数据
				// The footer is added only while exactly one footer is present, so repeated empty
				// pages do not stack copies; isLoading is not touched here.
				if (lv.getFooterViewsCount() == 1) {
					lv.addFooterView(mFootView);
				}
				DebtTransferAbleBenList.onRefreshComplete();
				break;
			case 6: // 返回null
				isLoading = false;
				DebtTransferAbleBenList.onRefreshComplete();
				break;
			case 666:
				DyrTransferRecordBen flushRecord = new DyrTransferRecordBen();
				flushRecord = msg.getData().getParcelable("record");
				// Keeps the flushPositionData rows aside without updating the adapter.
				recordList2 = flushRecord.getData();
				break;
			default:
				break;
			}
		}
	};

	public void setData(DyrTransferRecordBen records) {
		// A null bean returns before the refresh is ended, leaving isLoading as it was.
		if (records == null) {
			return;
		}
		// When isLoading is set and an earlier call built an adapter, the reply replaces the shown
		// rows on it. Otherwise a new adapter is built and attached. The adapter reads
		// recordList through the outer field, so reassigning the field is enough for it to see the
		// new rows.
		if (isLoading && mDebtTransferAbleBenAdapter != null) {
			DebtTransferAbleBenList.onRefreshComplete();
			isLoading = false;
			recordList.clear();
			recordList = records.getData();
			mDebtTransferAbleBenAdapter.notifyDataSetChanged();
		} else {
			DebtTransferAbleBenList.onRefreshComplete();
			isLoading = false;
			recordList = records.getData();
			mDebtTransferAbleBenAdapter = new DebtTransferAbleBenListAdapter(
					context);
			DebtTransferAbleBenList.setAdapter(mDebtTransferAbleBenAdapter);
		}
	}

	/**
	 * Needs setData to have set recordList and the adapter first, since both are used without a
	 * null check; the new rows go after the current ones.
	 */
	public void flushData(DyrTransferRecordBen record) {
		if (record == null) {
			return;
		} else {
			recordList.addAll(record.getData());
			mDebtTransferAbleBenAdapter.notifyDataSetChanged();
			DebtTransferAbleBenList.onRefreshComplete();
		}
	}

	public DebtTransferAbleBenListAdapter mDebtTransferAbleBenAdapter;

	/**
	 * Reads rows from the fragment's recordList on each call, so it shows whatever list that field
	 * holds when the view asks.
	 */
	public class DebtTransferAbleBenListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private BitmapUtils mBitmapUtils;

		public DebtTransferAbleBenListAdapter(Context context) {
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
			ViewHolder mHolder = null;
			MyListener myListener = null;

			// A new row inflates its layout and caches the looked-up views in a ViewHolder tag; a
			// recycled row reuses that holder.
			if (contentView == null) {
				contentView = mLayoutInflater.inflate(R.layout.dyr_transfers_item_layout, null);
				mHolder = new ViewHolder();
				myListener = new MyListener(arg0);
				mHolder.title = (TextView) contentView.findViewById(R.id.item_title);
				mHolder.bill_create_time_value = (TextView) contentView
						.findViewById(R.id.bill_create_time_value);
				mHolder.bill_award_percent = (TextView) contentView
						.findViewById(R.id.bill_award_percent);
				mHolder.bill_award_percent_value = (TextView) contentView
						.findViewById(R.id.bill_award_percent_value);
				mHolder.invest_amount_value = (TextView) contentView
						.findViewById(R.id.invest_amount_value);
				mHolder.bill_qixi = (TextView) contentView.findViewById(R.id.bill_qixi);
				mHolder.bill_qixi_value = (TextView) contentView
						.findViewById(R.id.bill_qixi_value);
				mHolder.check_assets = (Button) contentView.findViewById(R.id.check_assets);
				mHolder.check_detail = (Button) contentView.findViewById(R.id.check_detail);
				mHolder.debt_value = (TextView) contentView.findViewById(R.id.debt_value);
				mHolder.transfer_icon = (ImageView) contentView
						.findViewById(R.id.transfer_icon);
				mHolder.item_type = (TextView) contentView.findViewById(R.id.item_type);
				mHolder.invest_no_value = (TextView) contentView.findViewById(R.id.invest_no_value);
				mHolder.create_time_value = (TextView) contentView.findViewById(R.id.create_time_value);
				contentView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) contentView.getTag();
				// A new listener on each call carries the row's current position, so a recycled
				// view opens the record it now shows.
				myListener = new MyListener(arg0);
			}

			mBitmapUtils = new BitmapUtils(getActivity());
			mHolder.invest_no_value.setText(recordList.get(arg0).getOrderNo());
			mHolder.create_time_value.setText(recordList.get(arg0).getOrderTimeStr());
			mHolder.title.setText(recordList.get(arg0).getProductName());
			// The three amount fields get a "￥" prefix; the other strings are shown as returned.
			mHolder.invest_amount_value.setText("￥" + recordList.get(arg0).getSumMoneyStr());
			mHolder.bill_create_time_value.setText("￥" + recordList.get(arg0).getHaveMoneyStr());
			mHolder.bill_award_percent_value.setText("￥" + recordList.get(arg0).getAmountStr());
			mHolder.bill_qixi_value.setText(recordList.get(arg0).getRedeemTimeStr());
			mBitmapUtils.display(mHolder.transfer_icon, HomeFragment.encodeUrl(recordList.get(arg0).getImgApp()));
			mHolder.item_type.setText(recordList.get(arg0).getTradeStatus());

			mHolder.check_assets.setOnClickListener(myListener);
			mHolder.check_detail.setOnClickListener(myListener);
			return contentView;
		}
	}

	public class MyListener implements android.view.View.OnClickListener {

		int position;
		Intent intent;

		public MyListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// Opens the detail screen with the order number of the row at position; any other id,
			// check_assets included, falls to default and does nothing.
			switch (arg0.getId()) {
			case R.id.check_detail: // 查看详情
				Intent intent = new Intent(getActivity(), DyrTransferRecord_Detail_Activity.class);
				intent.putExtra("orderNo", recordList.get(position).getOrderNo());
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	//债权转让记录
	public class ViewHolder {
		/**
		 * getView fills only the fields it looks up by id; the others stay null.
		 */
		public TextView status, debt_value;
		public TextView title, invest_amount, invest_amount_value;
		public TextView bill_total, bill_total_value, bill_daoqi, bill_daoqi_value;
		public TextView bill_qixi, bill_qixi_value;
		public ImageView iconQuan;
		public Button check_assets,bill_callback,bill_change_invest,check_detail,check_protocal;
		public TextView bill_no_name, bill_no_value, bill_yuji, bill_yuji_value;
		public TextView bill_kaifang, bill_kaifang_value, yuji_daozhangri, yuji_daozhangri_, bill_daoqi_, bill_daoqi_value_;
		public TextView bill_create_time_value;
		public TextView bill_award_percent, bill_award_percent_value,debtTv;
		public TextView invest_no_value;
		public TextView create_time_value;
		public ImageView transfer_icon;
		public TextView item_type;
	}

}
