/*
 * Shows the investment records with statusType 2 for one product type in a pull-to-refresh list.
 * onStart rebuilds the list state and sends a first GET, and each pull sends another GET with a
 * page number. The shared callback parses each response and only posts a message code to mHandler,
 * and handleMessage does the view work: code 1 replaces the rows through setData, code 2 appends
 * them through flushData, and other codes end the refresh or show the no-data view. The listener,
 * callback, handler and adapter all share the fields page, isLoading and yiList, and the adapter
 * reads yiList directly.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.InvestRecord;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_Invest_Record_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名称：UserInfo_InvestRecord_YiQiXi_Fragment <br/>
 * 类描述：  理财记录 已起息
 */
@SuppressLint("ValidFragment")
public class UserInfo_InvestRecord_YiQiXi_Fragment extends Fragment {

	/**
	 * 声明组件
	 */
	private View mView;
	private UserInfo_Invest_Record_Activity mActivity;

	/**
	 * ViewInject自动绑定组件
	 */
	@ViewInject(R.id.listView1)
	private PullToRefreshListView investYiList;
	@ViewInject(R.id.novalue_layout)
	private RelativeLayout nullDataView;
	/**
	 * 声明变量
	 */
	public int productType;
	/**
	 * Only a pull-down sets this to true. setData and handler codes 4 and 5 clear it, and while it
	 * is true neither pull sends a request.
	 */
	private boolean isLoading = false;// 判断pull2refresh加载状态变量
	/**
	 * Next page to request. The callback raises it after each non-empty success, so after the
	 * first load it is 2 and the first pull-up asks for page 2.
	 */
	private int page = 1;
	/**
	 * Rows the adapter shows. initView recreates it and setData swaps it, so the adapter reads
	 * this field rather than keeping its own reference.
	 */
	private List<InvestRecord.data> yiList;

	/**
	 * 数据适配器
	 */
	public investYiListAdapter mInvestRecordAdapter;

	/**
	 * The system uses this constructor when it recreates the fragment, and productType then comes
	 * back from the saved state in onCreateView.
	 */
	public UserInfo_InvestRecord_YiQiXi_Fragment() {
	}

	public UserInfo_InvestRecord_YiQiXi_Fragment(int type) {
		productType = type;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a fragment recreated through the no-arg constructor keeps the product type
		// it was built with.
		outState.putInt("productType", productType);
	}

	/**
	 * 声明异步调用接口
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {

			JSONObject json;
			try {
				if (responseInfo.result != null) {
					json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					if (json.getString("code").equals("SUCCESS")) {
						JSONArray jsons = json.getJSONArray("data");
						if (jsons != null && jsons.length() > 0) {
							Gson gson = new Gson();
							InvestRecord record = new InvestRecord();
							// Gson parses the whole body into InvestRecord, while the org.json
							// pass above only checks code and data.
							record = gson.fromJson(responseInfo.result,
									InvestRecord.class);
							// The code is chosen from page before the increment. For example, page
							// 1 gives code 1, so the rows replace the list, and page 3 gives code
							// 2, so they are appended.
							if (page == 1) {
								msg.what = 1;
							} else {
								msg.what = 2;
							}
							// Raised here, before the handler runs, so a pull that follows at once
							// asks for the next page.
							page++;
							Bundle b = new Bundle();
							b.putParcelable("record", record);
							msg.setData(b);
							mHandler.sendMessage(msg);
						} else {
							// Empty data on page 1 means there are no records, so code 3 shows the
							// no-data view. On a later page it marks the end of the list, so code
							// 5 only ends the refresh.
							if (page == 1) {
								msg.what = 3;
								mHandler.sendMessage(msg);
							} else {
								msg.what = 5;
								mHandler.sendMessage(msg);
							}
						}
					} else {
						// A non-SUCCESS code sends 4, which ends the refresh and clears the
						// loading state.
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				} else {
					// A null body sends code 6, which ends the refresh but leaves isLoading as it
					// is.
					mHandler.sendEmptyMessage(6);
				}

			} catch (JSONException e) {
				// A parse error sends no message, so the refresh state of the list stays as it
				// was.
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {
			// Only an HTTP 500 shows the no-data view. Other failures only end the refresh.
			if (error.getExceptionCode() == 500) {
				mHandler.sendEmptyMessage(3);
			} else {
				mHandler.sendEmptyMessage(5);
			}
		}

		@Override
		public void back(String msg, int url) {
		}
	};

	public class ViewHolder {
		public TextView title; // 产品名称

		public TextView status; // 产品状态

		public TextView bill_no_value; // 账单号

		public TextView bill_total_value; // 收益

		public TextView bill_award_percent_value; // 年利率

		public TextView bill_create_time_value; // 创建时间
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the type and falls back to the current value when the key is absent.
		if (savedInstanceState != null) {
			productType = savedInstanceState.getInt("productType", productType);
		}
		mView = inflater.inflate(R.layout.user_info__invest__record_yiqixi,
				null);
		// Binds the @ViewInject fields from mView. initView uses investYiList, so this must run
		// first.
		ViewUtils.inject(this, mView);
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be UserInfo_Invest_Record_Activity, or this cast throws
		// ClassCastException.
		mActivity = (UserInfo_Invest_Record_Activity) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		// initView must run before getData so that yiList and the listener exist. Resetting page
		// makes the first response take code 1 and replace the list.
		initView();
		page = 1;
		getData();
	}

	/**************************** 以下为处理业务逻辑方法 ****************************/

	/**
	 * 获取已经起息数据
	 */
	public void getData() {

		// Unlike the pull requests, this sends no page parameter. The callback still treats the
		// response as page 1 because onStart has reset page.
		Map<String, String> params = new HashMap<String, String>();
		params.put("productType", "" + productType);
		params.put("statusType", "2");
		AnsynHttpUtilsRequest.requestByGet(mActivity,
				"/self/investment-record.lahtml", callback,
				-254, params, false, true);
	}

	/**
	 * 再次加载时拼接数据，刷新Adapter
	 * @param record
	 */
	public void flushData(InvestRecord record) {
		if (record != null) {
			// Appends to the list the adapter already reads, so a notify is enough.
			yiList.addAll(record.getData());
			mInvestRecordAdapter.notifyDataSetChanged();
			investYiList.onRefreshComplete();
		}
	}

	/**
	 * 获取的新数据展现 ,本方法一次调用，增加Adapter
	 * 
	 * @param record
	 */
	public void setData(InvestRecord record) {
		if (record != null) {
			investYiList.setVisibility(View.VISIBLE);
			nullDataView.setVisibility(View.GONE);
			// When an adapter exists and isLoading is set, this is a pull-down result and the rows
			// are replaced in place. Otherwise it is a first load and a new adapter is attached.
			if (isLoading && mInvestRecordAdapter != null) {
				investYiList.onRefreshComplete();
				isLoading = false;
				// Clears the old list and then points yiList at the new one. getCount reads the
				// field, so the adapter sees the new rows.
				yiList.clear();
				yiList = record.getData();
				mInvestRecordAdapter.notifyDataSetChanged();
			} else {
				investYiList.onRefreshComplete();
				isLoading = false;
				yiList = record.getData();
				mInvestRecordAdapter = new investYiListAdapter(mActivity);
				investYiList.setAdapter(mInvestRecordAdapter);
			}
		}
	}

	/**
	 * 异步加载Handler处理
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				/* 第一次加载获取的数据 */
				InvestRecord RecordObject = new InvestRecord();
				RecordObject = (InvestRecord) msg.getData().getParcelable(
						"record");
				setData(RecordObject);
				break;
			case 2:
				/* 补充加入更多数据 */
				InvestRecord Record = new InvestRecord();
				Record = (InvestRecord) msg.getData().getParcelable("record");
				flushData(Record);
				break;
			case 3:
				/* 数据为空提示 */
				investYiList.setVisibility(View.GONE);
				nullDataView.setVisibility(View.VISIBLE);
				break;
			case 4:
				investYiList.onRefreshComplete();
				isLoading = false;
				break;
			case 5:
				/* 下拉刷新提示 */
				investYiList.onRefreshComplete();
				isLoading = false;
				break;
			case 6:
				/* 下拉刷新提示 */
				investYiList.onRefreshComplete();
				// Code 6 ends the refresh only, and isLoading keeps its value.
				break;
			}
		};
	};

	/**************************** 以下为初始化View方法 ****************************/

	/**
	 * 初始化组件方法
	 * 
	 */
	public void initView() {

		// A fresh list on every onStart, so rows from earlier visits are dropped before the first
		// GET returns.
		yiList = new ArrayList<InvestRecord.data>();

		/** 下拉刷新列表数据 */
		investYiList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page is reset before the isLoading check, so even when no request is sent, the
				// next pull-up starts again from page 1.
				page = 1;
				if (!isLoading) {
					isLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", "" + page);
					params.put("statusType", "2");
					params.put("productType", "" + productType);
					AnsynHttpUtilsRequest.requestByGet(mActivity,
							"/self/investment-record.lahtml", callback,
							-254, params, false, false);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Sends the current page. This does not set isLoading, so only a pull-down in
				// progress blocks it.
				if (!isLoading) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", "" + page);
					params.put("statusType", "2");
					params.put("productType", "" + productType);
					AnsynHttpUtilsRequest.requestByGet(mActivity,
							"/self/investment-record.lahtml", callback,
							-254, params, false, false);
				}
			}

		});
		// BOTH enables pulling at either end. The proxy with (false, true) labels the footer for
		// pull-up, and the one with (true, false) labels the header for pull-down.
		investYiList.setMode(PullToRefreshBase.Mode.BOTH);
		investYiList.getLoadingLayoutProxy(false, true).setPullLabel(
				getText(R.string.pull_up)); // 拉倒底时显示
		investYiList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getText(R.string.loading)); // 正在加载时显示
		investYiList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getText(R.string.give_up)); // 释放给出时显示

		investYiList.getLoadingLayoutProxy(true, false).setPullLabel(
				getText(R.string.pull_down)); // 拉倒顶时显示
		investYiList.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getText(R.string.loading)); // 正在加载时显示
		investYiList.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getText(R.string.give_up)); // 释放给出时显示

	}

	/**************************** 以下为列表数据显示 ****************************/
	/**
	 * 
	 * 类名称：investYiListAdapter
	 * 类描述：已起息列表适配
	 */
	public class investYiListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public investYiListAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		/**
		 * Counts the outer yiList field, so both reassignment in setData and appends in flushData
		 * show up after a notify.
		 */
		public int getCount() {
			return yiList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup arg2) {

			ViewHolder mHolder;
			// A new row is inflated only when there is no view to recycle, and its TextViews are
			// cached in a ViewHolder tag. A recycled row reuses that holder.
			if (convertView == null) {

				convertView = mLayoutInflater.inflate(
						R.layout.userinfo_invest_record_item_layout, null);
				mHolder = new ViewHolder();
				mHolder.title = (TextView) convertView
						.findViewById(R.id.item_title);
				mHolder.status = (TextView) convertView
						.findViewById(R.id.item_type);
				mHolder.bill_create_time_value = (TextView) convertView
						.findViewById(R.id.bill_create_time_value);
				mHolder.bill_no_value = (TextView) convertView
						.findViewById(R.id.bill_no_value);
				mHolder.bill_award_percent_value = (TextView) convertView
						.findViewById(R.id.bill_award_percent_value);
				mHolder.bill_total_value = (TextView) convertView
						.findViewById(R.id.bill_total_value);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.title.setText(yiList.get(position).getproductName());
			mHolder.status.setText(yiList.get(position).getStatus());
			mHolder.bill_no_value.setText(yiList.get(position).getOrderNo());
			mHolder.bill_total_value.setText(yiList.get(position)
					.getFormattedEarningsMoney());
			// A "%" is added to the formatted yield, so a value of 8.5 shows as "8.5%".
			mHolder.bill_award_percent_value.setText(yiList.get(position)
					.getFormattedAnnualizedYield() + "%");
			mHolder.bill_create_time_value.setText(yiList.get(position)
					.getFormattedCreateTime());
			return convertView;
		}
	}
}
