/*
 * Shows a paged, pull-to-refresh list of investment records requested with statusType 1 and this
 * fragment's productType. onStart empties the list, resets the page and calls getData. Each reply
 * reaches callback, which parses it, advances page and posts a numbered message to mHandler. The
 * handler sends first-page results to setData (replace the list) and later pages to flushData
 * (append); empty or failed replies either end the pull or show the empty view. The adapter reads
 * the daiList field on every call, so each reassignment must be followed by a notify or a new
 * adapter.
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

@SuppressLint("ValidFragment")
public class UserInfo_InvestRecord_DaiQiXi_Fragment extends Fragment {

	/**
	 * Set in onAttach and used as the context for every request and for each adapter.
	 */
	private UserInfo_Invest_Record_Activity mActivity;
	private View mView;
	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecord_Dai_List;
	/**
	 * Shared by the handler and the adapter; setData swaps this reference, so the adapter switches
	 * to whichever list it currently holds.
	 */
	public List<InvestRecord.data> daiList;
	/**
	 * Set true only when a pull sends a request and cleared by messages 1, 2, 4 and 5, so a second
	 * pull is ignored while one is pending.
	 */
	private boolean isLoading = false;
	/**
	 * Next page number sent by a pull-up; only callback advances it. Example: onStart sets 1, the
	 * first reply posts message 1 and page becomes 2, a pull-up asks for page 2, its reply posts
	 * message 2 and page becomes 3.
	 */
	private int page = 1;
	public int productType;
	@ViewInject(R.id.novalue_layout)
	private RelativeLayout nullDataView;
	public InvestRecordListAdapter mInvestRecordAdapter;
	/**
	 * 1 after onCreateView and 0 after onPause; while 1, a non-pull first-page reply makes setData
	 * bind a new adapter to the newly inflated list.
	 */
	public int flag = 0;

	public UserInfo_InvestRecord_DaiQiXi_Fragment() {
	}

	/**
	 * productType comes from this constructor (a re-created fragment reads it back from its saved
	 * state) and is sent as the productType parameter on every request.
	 */
	public UserInfo_InvestRecord_DaiQiXi_Fragment(int type) {
		this.productType = type;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored so that a fragment re-created through the no-argument constructor keeps its
		// product type.
		outState.putInt("productType", productType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			productType = savedInstanceState.getInt("productType", productType);
		}
		mView = inflater.inflate(R.layout.user_info__invest_record_daiqixi,
				null);
		// Fills the @ViewInject fields from mView; initView in onStart depends on
		// investRecord_Dai_List being set here.
		ViewUtils.inject(this, mView);
		flag = 1;
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (UserInfo_Invest_Record_Activity) activity;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		flag = 0;
	}

	@Override
	public void onStart() {
		super.onStart();
		// initView runs before getData so the fresh empty list is in place before any reply is
		// applied.
		this.initView();
		this.page = 1;
		this.getData();
	}

	public void initView() {
		// Until the reply arrives, an existing adapter is notified and shows zero rows.
		daiList = new ArrayList<InvestRecord.data>();
		if (mInvestRecordAdapter != null) {
			mInvestRecordAdapter.notifyDataSetChanged();
		}
		investRecord_Dai_List
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting page makes callback treat the reply as a first page (message
						// 1), so the list is replaced rather than appended.
						page = 1;
						if (!isLoading) {
							isLoading = true;
							Map<String, String> params = new HashMap<String, String>();
							params.put("page", page + "");
							params.put("statusType", "1");
							params.put("productType",productType+"");
							AnsynHttpUtilsRequest.requestByGet(mActivity,
									"/self/investment-record.lahtml",
									callback, -254, params, false, false);
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Sends the current page unchanged; callback increments it only after a
						// non-empty reply.
						if (!isLoading) {
							isLoading = true;
							Map<String, String> params = new HashMap<String, String>();
							params.put("page", page + "");
							params.put("statusType", "1");
							params.put("productType",productType+"");
							AnsynHttpUtilsRequest.requestByGet(mActivity,
									"/self/investment-record.lahtml",
									callback, -254, params, false, false);
						}

					}
				});
		// Pulls from both ends; getLoadingLayoutProxy(false, true) sets the pull-up labels and
		// (true, false) the pull-down labels.
		investRecord_Dai_List.setMode(PullToRefreshBase.Mode.BOTH);
		investRecord_Dai_List.getLoadingLayoutProxy(false, true)
				.setPullLabel(this.getText(R.string.pull_up));
		investRecord_Dai_List.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(this.getText(R.string.loading));
		investRecord_Dai_List.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(this.getText(R.string.give_up));

		investRecord_Dai_List.getLoadingLayoutProxy(true, false)
				.setPullLabel(this.getText(R.string.pull_down));
		investRecord_Dai_List.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(this.getText(R.string.loading));
		investRecord_Dai_List.getLoadingLayoutProxy(true, false)
				.setReleaseLabel(this.getText(R.string.give_up));
	}

	/**
	 * Initial load: sends no page parameter and leaves isLoading false, so its reply takes the
	 * non-loading branch of setData.
	 */
	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("productType", productType+"");
		params.put("statusType", "1");
		AnsynHttpUtilsRequest.requestByGet(mActivity,
				"/self/investment-record.lahtml", callback, -254,
				params, false, true);
	}

	/**
	 * Appends a further page; it relies on an adapter already created by an earlier setData.
	 */
	public void flushData(InvestRecord records) {
		if (records != null) {
			daiList.addAll(records.getData());
			mInvestRecordAdapter.notifyDataSetChanged();
			investRecord_Dai_List.onRefreshComplete();
			isLoading = false;
		}
	}

	/**
	 * A pending pull reuses the adapter when one exists; otherwise a new adapter is made when the
	 * view was re-created (flag 1) or none exists yet.
	 */
	public void setData(InvestRecord records) {
		if (records != null) {
			if (isLoading) {
				investRecord_Dai_List.onRefreshComplete();
				isLoading = false;
				daiList.clear();
				// The adapter reads the field, so assigning the new list and then notifying is
				// enough to redraw.
				daiList = records.getData();
				if (mInvestRecordAdapter == null) {
					mInvestRecordAdapter = new InvestRecordListAdapter(mActivity);
					investRecord_Dai_List.setAdapter(mInvestRecordAdapter);
				} else {
					mInvestRecordAdapter.notifyDataSetChanged();
				}

			} else {
				if (flag == 1 || mInvestRecordAdapter == null) {
					daiList = records.getData();
					mInvestRecordAdapter = new InvestRecordListAdapter(mActivity);
					investRecord_Dai_List.setAdapter(mInvestRecordAdapter);
				} else {
					daiList.clear();
					daiList = records.getData();
					mInvestRecordAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			try {
				if (responseInfo.result != null) {

					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();

					// Message codes: 1 first page, 2 later page, 3 empty first page, 4 error code,
					// 5 empty later page, 6 null body.
					if (json.getString("code").equals("SUCCESS")) {
						JSONArray jsons = json.getJSONArray("data");
						if (jsons != null && jsons.length() > 0) {
							Gson gson = new Gson();
							InvestRecord recordList = new InvestRecord();
							recordList = gson.fromJson(responseInfo.result,
									InvestRecord.class);

							// 1: first page loaded, 2: further page loaded
							if (page == 1) {
								msg.what = 1;

							} else {
								msg.what = 2;

							}

							// Advanced only after non-empty data, so an empty page never moves the
							// pager.
							page++;
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", recordList);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else {
							// An empty first page shows the empty view; an empty later page just
							// ends the pull with message 5.
							if (page == 1) {
								// null....到这里结束吧
								msg.what = 3;
								mHandler.sendMessage(msg);
							} else {
								com.fentelor.lc.util.Log.i("null.....");
								msg.what = 5;

								mHandler.sendMessage(msg);
							}
						}
					} else {

						// Message 4 only ends a pending pull, so a reply whose code is not SUCCESS
						// leaves the list as it is.
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				} else {
					// Message 6 stops the refresh animation but leaves isLoading as it was.
					mHandler.sendEmptyMessage(6);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Only an HTTP 500 is turned into the empty view; other failures only end a pending pull.
			if (error.getExceptionCode() == 500) {
				mHandler.sendEmptyMessage(3);
			} else {
				mHandler.sendEmptyMessage(4);
			}
		}
	};
	/**
	 * Created with the fragment and bound to that thread's looper; every list and view change
	 * happens in handleMessage.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			InvestRecord records = null;
			switch (msg.what) {

			case 1:
				records = new InvestRecord();
				// The record was put in the bundle under "record" by callback.onSuccess.
				records = msg.getData().getParcelable("record");
				setData(records);
				break;
			case 2:
				records = new InvestRecord();
				records = msg.getData().getParcelable("record");
				flushData(records);
				break;
			case 4:
			case 5:
				// Ends the pull animation and allows the next pull.
				investRecord_Dai_List.onRefreshComplete();
				isLoading = false;
				break;
			case 6:
				investRecord_Dai_List.onRefreshComplete();
				break;

			case 3:
				// Nothing in this fragment makes the list visible again once the empty view is
				// shown.
				investRecord_Dai_List.setVisibility(View.GONE);
				nullDataView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Inner class reading the outer daiList field directly, so the row count follows every swap of
	 * that field.
	 */
	public class InvestRecordListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public InvestRecordListAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return daiList.size();
		}

		@Override
		public Object getItem(int position) {
			// Only getCount and getView supply data; getItem always gives null and getItemId
			// always 0.
			return null;
		}

		@Override
		public long getItemId(int postion) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when contentView is null, and its
			// child views are cached in a ViewHolder tag for reuse.
			ViewHolder mHolder = null;
			if (contentView == null) {
				contentView = this.mLayoutInflater.inflate(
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

			mHolder.title.setText(daiList.get(position).getproductName());
			mHolder.status.setText(daiList.get(position).getStatus());

			mHolder.bill_no_value.setText(daiList.get(position).getOrderNo());
			mHolder.bill_total_value.setText(daiList.get(position)
					.getFormattedEarningsMoney());
			// The formatted yield gets a percent sign appended, so a yield formatted as 8.5 shows
			// as 8.5%.
			mHolder.bill_award_percent_value.setText(daiList.get(position)
					.getFormattedAnnualizedYield() + "%");
			mHolder.bill_create_time_value.setText(daiList.get(position)
					.getFormattedCreateTime());

			return contentView;
		}

	}

	/**
	 * Caches the six text views of one row so getView avoids repeated findViewById calls.
	 */
	public class ViewHolder {
		public TextView title;
		public TextView status;
		public TextView bill_award_percent_value;
		public TextView bill_no_value;
		public TextView bill_create_time_value;
		public TextView bill_total_value;

	}
}
