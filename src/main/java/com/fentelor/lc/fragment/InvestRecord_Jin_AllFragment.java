/*
 * Shows a pull-to-refresh list of investment records for the product type given to the
 * constructor, with an empty-data layout in its place when there is nothing to show. Each onResume
 * resets page to 1 and sends an asynchronous GET; the callback parses the JSON reply and turns
 * each outcome into a numbered Message for mHandler, which makes every view change. Message 1
 * fills the list through setData, message 2 appends through flushData, and messages 3, 5 and 6
 * show the empty layout or only end the refresh. The inner adapter reads the shared recordList
 * field on each call, so replacing or extending it and then notifying is enough to redraw the
 * rows.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.InvestRecord;
import com.fentelor.lc.R;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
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
 * The ValidFragment lint check is suppressed because the only constructor takes the product type.
 */
@SuppressLint("ValidFragment")
public class InvestRecord_Jin_AllFragment extends Fragment {

	public View mView;
	/**
	 * Rows shown by the adapter; setData replaces them and flushData extends them.
	 */
	public List<InvestRecord.data> recordList;
	public String productType;
	/**
	 * Next page number: at 1, the next non-empty reply replaces the list; above 1, it is appended.
	 * It is raised only after a reply that has records.
	 */
	public int page = 1;
	public InvestRecordListAdapter mInvestRecordAdapter;
	/**
	 * When true, setData reuses the existing adapter and ends the pull-to-refresh; when false, it
	 * builds a new adapter.
	 */
	public boolean isLoading = false;
	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList;
	@ViewInject(R.id.novalue_layout)
	private RelativeLayout nullDataView;

	/**
	 * productType is sent unchanged as a request parameter by getData.
	 */
	public InvestRecord_Jin_AllFragment(String productType) {
		this.productType = productType;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.investrecord_all_all, null);
		// Fills the @ViewInject fields investRecordList and nullDataView from mView.
		ViewUtils.inject(this, mView);

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting page makes each return to the fragment treat the next reply as a fresh first
		// page.
		page = 1;
		getData();
	}

	public ObserverCallBack2 callback = new ObserverCallBack2() {
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			try {
				if (responseInfo.result != null) {

					JSONObject json = new JSONObject(responseInfo.result);

					Message msg = new Message();
					// A missing code key throws JSONException, which is caught below, so no
					// message is sent.
					if (json.getString("code").equals("SUCCESS")) {
						
						JSONArray jsons = json.getJSONArray("data");

						if (jsons != null && jsons.length() > 0) {
							Gson gson = new Gson();

							InvestRecord recordList = new InvestRecord();

							// The whole reply, not only the data array, is mapped onto
							// InvestRecord; putParcelable below requires InvestRecord to be
							// Parcelable.
							recordList = gson.fromJson(responseInfo.result,
									InvestRecord.class);

							// what 1 replaces the list (first page) and what 2 appends to it.
							if (page == 1) {
								msg.what = 1;
							} else {
								msg.what = 2;
							}
							// Advanced before the message is handled, so the next reply counts as
							// a later page.
							page++;

							Bundle bundle = new Bundle();
							bundle.putParcelable("record", recordList);
							msg.setData(bundle);

							mHandler.sendMessage(msg);

						} else {

							if (page == 1) {
								// 无任何数据时显示无数据
								msg.what = 3;
								mHandler.sendMessage(msg);
							} else {
								// 加载更多时没有新数据,保留已显示的数据,仅结束刷新
								msg.what = 5;
								mHandler.sendMessage(msg);
							}
						}

					} else {
						// The handler treats what 4 as a no-op, so a non-SUCCESS code changes
						// nothing on screen.
						msg.what = 4;
						mHandler.sendMessage(msg);
					}

				} else {
					// A null body only ends the refresh indicator.
					mHandler.sendEmptyMessage(6);
				}
			} catch (JSONException e) {
				// On a parse failure no message is sent, so the view stays as it was.
				e.printStackTrace();
			}
		}

		@Override
		public void back(String data, int url) {

		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Only error code 500 shows the empty layout; every other failure sends no message.
			if (error.getExceptionCode() == 500) {
				mHandler.sendEmptyMessage(3);
			}
		}
	};

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
	 * every view change in handleMessage runs there.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 1:
				if (investRecordList != null && nullDataView != null) {
					investRecordList.setVisibility(View.VISIBLE);
					nullDataView.setVisibility(View.INVISIBLE);
				}
				InvestRecord records = new InvestRecord();
				// The freshly built InvestRecord is replaced right away by the parcelled one from
				// the callback.
				records = msg.getData().getParcelable("record");
				setData(records);

				break;
			case 2:

				InvestRecord record = new InvestRecord();
				record = msg.getData().getParcelable("record");
				flushData(record);

				break;
			case 3:
				if (investRecordList != null && nullDataView != null) {
					investRecordList.setVisibility(View.INVISIBLE);
					nullDataView.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				break;
			case 5:
				investRecordList.onRefreshComplete();
				break;
			case 6:
				investRecordList.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only productType and a statusType of 0 go into the query; page is not sent and only decides
	 * how the reply is applied.
	 */
	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("productType", productType);
		params.put("statusType", "0");

		AnsynHttpUtilsRequest.requestByGet(this.getActivity(),
				"/self/investment-record.lahtml", callback,
				-254, params, false, true);
	}

	public void setData(InvestRecord records) {

		if (records != null) {

			// The old list is cleared before the field points at the new one; the adapter reads
			// recordList on each call, so notifyDataSetChanged shows the new rows.
			if (isLoading) {
				investRecordList.onRefreshComplete();
				isLoading = false;
				recordList.clear();
				recordList = records.getData();
				mInvestRecordAdapter.notifyDataSetChanged();
			} else {
				// First load: a new adapter is built and attached, and it reads recordList for its
				// rows.
				recordList = records.getData();
				mInvestRecordAdapter = new InvestRecordListAdapter(
						this.getActivity());
				investRecordList.setAdapter(mInvestRecordAdapter);
			}
		}

	}
	
	/**
	 * Requires an earlier setData to have set recordList and mInvestRecordAdapter; new rows are
	 * added in place after the existing ones.
	 */
	public void flushData(InvestRecord record){
		
		if(record != null){
			recordList.addAll(record.getData());
			mInvestRecordAdapter.notifyDataSetChanged();
			investRecordList.onRefreshComplete();
		}
	}

	public class InvestRecordListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public InvestRecordListAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Reads the outer recordList field on each call, so it always reflects the latest
			// replace or append.
			return recordList.size();
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int arg0, View contentView, ViewGroup arg2) {
			ViewHolder mHolder;
			// Holder reuse: a recycled row already carries its six TextViews in its tag, so
			// inflation and lookups happen only once per row view.
			if (contentView == null) {
				contentView = mLayoutInflater.inflate(
						R.layout.userinfo_invest_record_item_layout, null);
				mHolder = new ViewHolder();
				mHolder.title = (TextView) contentView
						.findViewById(R.id.item_title);
				mHolder.status = (TextView) contentView
						.findViewById(R.id.item_type);
				mHolder.bill_create_time_value = (TextView) contentView
						.findViewById(R.id.bill_create_time_value);
				mHolder.bill_no_value = (TextView) contentView
						.findViewById(R.id.bill_no_value);
				mHolder.bill_award_percent_value = (TextView) contentView
						.findViewById(R.id.bill_award_percent_value);
				mHolder.bill_total_value = (TextView) contentView
						.findViewById(R.id.bill_total_value);

				contentView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) contentView.getTag();
			}

			mHolder.title.setText(recordList.get(arg0).getproductName());
			mHolder.status.setText(recordList.get(arg0).getStatus());
			mHolder.bill_no_value.setText(recordList.get(arg0).getOrderNo());
			mHolder.bill_total_value.setText(recordList.get(arg0)
					.getFormattedEarningsMoney());
			// The yield text gets a percent sign appended; the other fields are shown as the
			// record's getters return them.
			mHolder.bill_award_percent_value.setText(recordList.get(arg0)
					.getFormattedAnnualizedYield()
					+ "%");
			mHolder.bill_create_time_value.setText(recordList.get(arg0)
					.getFormattedCreateTime());

			return contentView;
		}
	}

	/**
	 * Cache of one row's text views, stored as that row view's tag.
	 */
	public class ViewHolder {
		public TextView title;
		public TextView status;
		public TextView bill_no_value;
		public TextView bill_total_value;
		public TextView bill_create_time_value;
		public TextView bill_award_percent_value;
	}

}
