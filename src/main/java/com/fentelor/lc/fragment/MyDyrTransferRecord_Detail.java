/*
 * Shows a pull-to-refresh, paged list of redeem records for one order, fetched from
 * "/dyr/redeem-info.lahtml" with the order number held in productType. Each request goes through
 * AnsynHttpUtilsRequest to `callback`, which parses the JSON, picks a message code and posts it to
 * mHandler. mHandler then either builds the adapter (setData), appends a page (flushData), shows
 * the empty view or only ends the refresh indicator. The fields page, isLoading and recordList are
 * shared by the pull listeners, the callbacks, the handler and the adapter, and onCreateView must
 * have injected the views before any response arrives. A second path, flushPositionData with
 * flushCallBack, queries another endpoint and stores its rows only in recordList2.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.DyrTransferRecordBen;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.DyrTransferRecord_Detail_Activity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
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
 * The lint check is silenced because of the two-argument constructor; when Android recreates the
 * fragment it uses the empty one, and onAttach then fills context and productType from the host
 * activity.
 */
@SuppressLint("ValidFragment")
public class MyDyrTransferRecord_Detail extends Fragment {
	/**
	 * Filled by a cast in onAttach, so the host must be a DyrTransferRecord_Detail_Activity or
	 * attaching throws ClassCastException.
	 */
	private DyrTransferRecord_Detail_Activity mActivity;
	public View mView;
	@ViewInject(R.id.novalue_layout)
	private RelativeLayout nullDataView;
	public Context context;
	/**
	 * Next page to request. getData and pull-down reset it to 1, and `callback` adds one after
	 * each non-empty page, so after the first page arrives it is 2.
	 */
	public int page = 1;
	/**
	 * Set by pull-down and getRequestData, cleared by setData and by handler codes 3, 4 and 6;
	 * pull-up reads it but never sets it.
	 */
	public boolean isLoading = false;
	/**
	 * Sent as "orderNo" to the record endpoint and as "productType" by flushPositionData.
	 */
	public String productType = "0";
	/**
	 * When non-zero, getRequestData marks a load in progress first, so setData reuses the adapter
	 * instead of creating one; it is then reset to 0.
	 */
	public int changeInvestShowFlag = 0;

	/**
	 * Set to the latest instance in onCreateView and returned by getInstance.
	 */
	public static MyDyrTransferRecord_Detail investAllFragment;
	@ViewInject(R.id.listView1)
	private PullToRefreshListView DebtTransferAbleBenList;
	public View mFootView;
	public DebtTransferAbleBenListAdapter mDebtTransferAbleBenAdapter;
	/**
	 * Rows the adapter reads directly: setData replaces it and flushData appends to it.
	 */
	public List<DyrTransferRecordBen.data> recordList;
	/**
	 * Written only by handler code 666; the adapter never reads it.
	 */
	public List<DyrTransferRecordBen.data> recordList2;

	public ListView lv;

	public MyDyrTransferRecord_Detail(String productType, Context context) {
		super();
		this.productType = productType;
		this.context = context;
	}

	public MyDyrTransferRecord_Detail() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.my_debt_base_layout, null);
		ViewUtils.inject(this, mView);
		investAllFragment = this;
		initView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (DyrTransferRecord_Detail_Activity) activity;
		// Context is null only when the empty constructor was used, so the order number then comes
		// from the intent's "orderNo" extra.
		if (context == null) {
			context = activity;
			productType = activity.getIntent().getStringExtra("orderNo");
		}
	}

	public static MyDyrTransferRecord_Detail getInstance() {
		return investAllFragment;
	}

	public void initView() {
		// Inflated once here; handler code 5 attaches it when no further page exists.
		mFootView = LayoutInflater.from(context).inflate(R.layout.footer_earns_detail_layout, null);
		DebtTransferAbleBenList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is reset before the isLoading check, so a pull-down skipped during a
				// load still rewinds the paging.
				page = 1;
				if (!isLoading) {
					isLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", "" + page);
					params.put("orderNo", productType);
					AnsynHttpUtilsRequest.requestByGet(context, "/dyr/redeem-info.lahtml", callback,
							-254, params, false, false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Requests the current page; `callback` advances page only after a non-empty
				// reply.
				if (!isLoading) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", "" + page);
					params.put("orderNo", productType);
					AnsynHttpUtilsRequest.requestByGet(context, "/dyr/redeem-info.lahtml", callback,
							-254, params, false, false);
				}
			}
		});
		// BOTH enables pulling at either end; the (false, true) proxy labels the bottom loader and
		// the (true, false) proxy the top one.
		DebtTransferAbleBenList.setMode(PullToRefreshBase.Mode.BOTH);
		DebtTransferAbleBenList.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));
		DebtTransferAbleBenList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));
		DebtTransferAbleBenList.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));

		DebtTransferAbleBenList.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));
		DebtTransferAbleBenList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));
		DebtTransferAbleBenList.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));

		lv = DebtTransferAbleBenList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
	}

	public void getRequestData() {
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
		// Every resume reloads page 1. When needFlush is set, position becomes a 10-row page, for
		// example position 25 gives 25 / 10 + 1 = 3.
		getData();
		if (needFlush) {
			flushPositionData((position / 10 + 1));
			needFlush = false;
		}
	}

	private boolean needFlush = false;
	private int position = 0;

	/**
	 * Pages below 1 are clamped to 1 and the page is recorded in flushPage. The reply goes to
	 * flushCallBack, not to the main list callback.
	 */
	public void flushPositionData(int page) {
		if (page < 1)
			page = 1;
		flushPage = page;
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("productType", productType);
		params.put("statusType", "0");
		AnsynHttpUtilsRequest.requestByGet(context, "/self/transferables.lahtml", flushCallBack,
				-256, params, false, false);
	}

	/**
	 * Always asks for page 1, so the reply arrives as code 1 and goes through setData.
	 */
	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		page = 1;
		params.put("page", "" + page);
		params.put("orderNo", productType);
		AnsynHttpUtilsRequest.requestByGet(context, "/dyr/redeem-info.lahtml", callback,
				-254, params, false, true);
	}

	public int flushPage;
	/**
	 * Parses like `callback` but posts code 666 and never changes page. Its empty-data branch
	 * still tests the main list's page, failures are ignored, and JSON errors are only printed.
	 */
	public ObserverCallBack2 flushCallBack = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			try {
				if (responseInfo.result != null) {
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					// getString throws JSONException when "code" is absent; any value other than
					// "SUCCESS" posts code 4.
					if (json.getString("code").equals("SUCCESS")) {
						JSONArray jsons = json.getJSONArray("data");
						if (jsons != null && jsons.length() > 0) {
							Gson gson = new Gson();
							DyrTransferRecordBen recordList = new DyrTransferRecordBen();
							// The JSONArray is only used to test that "data" is non-empty. Gson
							// maps the whole response to the bean, which goes into the Bundle as a
							// Parcelable.
							recordList = gson.fromJson(responseInfo.result, DyrTransferRecordBen.class);
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", recordList);
							msg.what = 666;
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
				} else {
					mHandler.sendEmptyMessage(6);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {

		}

		@Override
		public void back(String data, int url) {
		}
	};

	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			try {
				Log.i("可转列表::" + responseInfo.result);
				if (responseInfo.result != null) {
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					if (json.getString("code").equals("SUCCESS")) {
						JSONArray jsons = json.getJSONArray("data");
						if (jsons != null && jsons.length() > 0) {
							Gson gson = new Gson();
							DyrTransferRecordBen recordList = new DyrTransferRecordBen();
							recordList = gson.fromJson(responseInfo.result, DyrTransferRecordBen.class);
							// Page 1 means replace the list (code 1) and later pages mean append
							// (code 2). For example, a pull-down sends page 1 and, after a
							// non-empty reply, page is 2; the next pull-up sends 2 and leaves 3.
							if (page == 1)
								msg.what = 1;
							else
								msg.what = 2;
							page++;
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", recordList);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else {
							// An empty page 1 shows the empty view (code 3); an empty later page
							// marks the end of the list (code 5).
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
				} else {
					mHandler.sendEmptyMessage(6);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Unparsable replies end the refresh through code 4, so the spinner does not hang.
				mHandler.sendEmptyMessage(4);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Log.i("error == " + msg);
			// HTTP 500 is treated as no data and shows the empty view; other failures only end the
			// refresh.
			if (error.getExceptionCode() == 500) {
				mHandler.sendEmptyMessage(3);
			} else {
				mHandler.sendEmptyMessage(4);
			}
		}

		@Override
		public void back(String data, int url) {
		}
	};
	// 1: first page, 2: next page, 3: no data, 4: refused, failed or unparsable, 5: no more pages,
	// 6: empty response, 666: refreshed page
	public Handler mHandler = new Handler() {
		// Built with the no-argument Handler constructor, so messages run on the looper of the
		// thread that creates the fragment.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:

					if (DebtTransferAbleBenList != null && nullDataView != null) {
						DebtTransferAbleBenList.setVisibility(View.VISIBLE);
						nullDataView.setVisibility(View.INVISIBLE);
					}
					DyrTransferRecordBen records = new DyrTransferRecordBen();
					records = msg.getData().getParcelable("record");
					setData(records);
					break;
				case 2:
					Log.e("flush data 。。。>>>>");
					DyrTransferRecordBen record = new DyrTransferRecordBen();
					record = msg.getData().getParcelable("record");
					flushData(record);
					break;
				case 3:
					Log.i("case 3...");
					if (DebtTransferAbleBenList != null && nullDataView != null) {
						DebtTransferAbleBenList.setVisibility(View.INVISIBLE);
						nullDataView.setVisibility(View.VISIBLE);
					}
					isLoading = false;
					DebtTransferAbleBenList.onRefreshComplete();
					break;
				case 4:
					isLoading = false;
					DebtTransferAbleBenList.onRefreshComplete();
					break;
				case 5:
					// The footer is added only while the count is exactly 1, so repeated code-5
					// messages do not stack copies.
					if (lv.getFooterViewsCount() == 1) {
						lv.addFooterView(mFootView);
					}
					DebtTransferAbleBenList.onRefreshComplete();
					break;
				case 6:
					isLoading = false;
					DebtTransferAbleBenList.onRefreshComplete();
					break;
				// Only stores the rows in recordList2; the visible list and adapter are untouched.
				case 666:
					DyrTransferRecordBen flushRecord = new DyrTransferRecordBen();
					flushRecord = msg.getData().getParcelable("record");
					recordList2 = flushRecord.getData();
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Reads the outer recordList on every call, so setData must assign it before this adapter is
	 * created.
	 */
	public class DebtTransferAbleBenListAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public DebtTransferAbleBenListAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder mHolder;
			MyListener myListener;
			// Holder pattern: each row's views are looked up once and kept in the tag. A new
			// MyListener is made on every bind, so a recycled row's button uses its current
			// position.
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.dyr_transfers_detail_item_layout, null);
				mHolder = new ViewHolder();
				myListener = new MyListener(position);
				mHolder.title = (TextView) view.findViewById(R.id.item_title);
				mHolder.bill_create_time_value = (TextView) view
						.findViewById(R.id.bill_create_time_value);

				mHolder.bill_award_percent = (TextView) view.findViewById(R.id.bill_award_percent);
				mHolder.status = (TextView) view.findViewById(R.id.item_type);
				mHolder.bill_award_percent_value = (TextView) view
						.findViewById(R.id.bill_award_percent_value);
				mHolder.invest_amount_value = (TextView) view.findViewById(R.id.invest_amount_value);
				mHolder.bill_qixi = (TextView) view.findViewById(R.id.bill_qixi);
				mHolder.debt_value = (TextView) view.findViewById(R.id.debt_value);
				mHolder.expireDate_value = (TextView) view.findViewById(R.id.expireDate_value);

				mHolder.check_assets = (Button) view.findViewById(R.id.check_assets);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
				myListener = new MyListener(position);
			}
			mHolder.title.setText("转让时间：" + recordList.get(position).getRedeemTimeStr());
			String status = recordList.get(position).getStatusName();
			mHolder.status.setText(status);
			// The in-progress status text gets the highlight colour; every other status gets the
			// grey one.
			if (status.equals("处理中")) {
				mHolder.status.setTextColor(Color.parseColor("#fa5528"));
			} else {
				mHolder.status.setTextColor(Color.parseColor("#4a4e56"));
			}
			mHolder.check_assets.setOnClickListener(myListener);
			// Amount, profit and fee are shown with a currency-sign prefix in the views with these
			// ids.
			mHolder.invest_amount_value.setText("￥" + recordList.get(position).getAmountStr());
			mHolder.bill_create_time_value.setText("￥" + recordList.get(position).getProfitStr());
			mHolder.bill_award_percent_value.setText("￥" + recordList
					.get(position).getFeeStr());
			mHolder.expireDate_value.setText(recordList.get(position).getExpireDate());

			return view;
		}
	}

	/**
	 * getView fills title, status, the amount, profit and fee views, expireDate_value,
	 * bill_award_percent, bill_qixi, debt_value and check_assets; the other fields stay null.
	 */
	public class ViewHolder {
		public ImageView iconQuan;

		public TextView title;
		public TextView bill_create_time_value;

		public TextView bill_award_percent;
		public TextView status;
		public TextView bill_award_percent_value;
		public TextView invest_amount;
		public TextView invest_amount_value;
		public TextView bill_no_name;
		public TextView bill_no_value;
		public TextView debt_value;
		public TextView expireDate_value;
		public TextView debtTv;
		public Button bill_callback;
		public TextView yuji_daozhangri;
		public TextView yuji_daozhangri_;
		public TextView bill_daoqi;
		public TextView bill_daoqi_value;
		public TextView bill_daoqi_;
		public TextView bill_daoqi_value_;
		public TextView bill_kaifang;
		public TextView bill_kaifang_value;
		public TextView bill_qixi;
		public TextView bill_qixi_value;
		public Button check_assets;
		public Button check_detail;
		public Button check_protocal;
		public Button bill_change_invest;
		public TextView bill_total;
		public TextView bill_total_value;
		public TextView bill_yuji;
		public TextView bill_yuji_value;
	}

	/**
	 * Opens WebViewActivity on an agreement page whose query is built from the order number,
	 * amount and id of the record at the stored position.
	 */
	public class MyListener implements View.OnClickListener {
		int position;
		Intent intent;

		public MyListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.check_assets:
					intent = new Intent(getActivity(), WebViewActivity.class);
					String url = "https://m.lender.example/self/agreement-transferApply-dyr.ljhtml?orderNo="+recordList.get(position).getOrderNo()+"&amount= "+recordList.get(position).getAmount()+"&redeemId="+recordList.get(position).getId()+"&fromMode=a";
					intent.putExtra("url", url);
					intent.putExtra("hasTitle", true);
					intent.putExtra("title", "协议");
					startActivity(intent);
					break;
			}
		}
	}

	/**
	 * Null input is ignored. If a refresh is in progress and an adapter exists, the old list is
	 * emptied, replaced and the adapter notified. Otherwise a new adapter is built and set. Both
	 * branches end the refresh and clear isLoading.
	 */
	public void setData(DyrTransferRecordBen records) {
		if (records != null) {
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
				mDebtTransferAbleBenAdapter = new DebtTransferAbleBenListAdapter(context);
				DebtTransferAbleBenList.setAdapter(mDebtTransferAbleBenAdapter);
			}
		}
	}

	/**
	 * Appends a later page to recordList, so setData must already have created the adapter.
	 */
	public void flushData(DyrTransferRecordBen record) {
		Log.e("flush flushData 。。。>>>>");
		if (record != null) {
			recordList.addAll(record.getData());
			mDebtTransferAbleBenAdapter.notifyDataSetChanged();
			DebtTransferAbleBenList.onRefreshComplete();
		}
	}

}
