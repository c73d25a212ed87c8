/*
 * Shows a paged, pull-to-refresh list of debt or investment records for one product, fetched from
 * /dyr/queryCreditor.lahtml. onStart requests a page through getData, and the shared callback
 * parses the JSON reply with Gson. It then picks a message code from the page counter and the
 * reply and posts it to mHandler, which on the main thread builds or extends the adapter, shows
 * the empty view or ends the refresh. The page counter, isLoading and recordList are shared by the
 * callback, the pull listeners, the handler and the adapter, which reads recordList directly.
 * onCreate runs initView before onStart fetches, so lv and the listeners exist when replies
 * arrive.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_product_invest_record)
public class DyrDebtListActivity extends BaseActivity implements View.OnClickListener {

	public static final int TYPE_JIN = 1;
	public static final int TYPE_YLB = 2;
	public static final int TYPE_HY = 3;
	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList;
	/**
	 * Next page to request: it starts at 1, the callback advances it after each non-empty page,
	 * and pull-down resets it to 1.
	 */
	public int page = 1;
	/**
	 * Set only by pull-down. It blocks another pull-down or a pull-up until setData or a handler
	 * case clears it.
	 */
	public boolean isLoading = false;
	/**
	 * Rows shown by the adapter, which reads this field on every call, so assigning a new list and
	 * notifying is enough to swap the content.
	 */
	public List<ProductInvestRecordBean.data> recordList;
	public InvestRecordListAdapter mInvestRecordAdapter;
	private String productId;
	public String productNo;
	/**
	 * Set by getData and reused by both pull listeners, so a pull depends on getData having run in
	 * onStart first.
	 */
	public String url;
	private boolean isLittle = false;
	private String transferId;
	@ViewInject(R.id.kong_img)
	private ImageView mNullImageView;
	@ViewInject(R.id.no_data)
	private TextView mNullTextView;
	@ViewInject(R.id.novalue_layout)
	public RelativeLayout novalue_layout;
	public View mFootView;
	public ListView lv;
	// Page type from the intent: 4 shows transfer records, 8 the creditor list
	public int Type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// All extras are read before initView, because initView branches on Type.
		productNo = getIntent().getStringExtra("productNo");
		productId = getIntent().getStringExtra("productId");
		transferId= getIntent().getStringExtra("transferId");
		isLittle = getIntent().getBooleanExtra("isDyrLittle", false);
		Type = getIntent().getIntExtra("type", 0);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground. page is not reset here, so it requests whatever
		// page the counter holds.
		getData();
	}

	public void getData() {
			url = "/dyr/queryCreditor.lahtml";

		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		// Only page and productId are sent here; the pull listeners also add productNo or
		// transferId.
		params.put("productId", productId);

		AnsynHttpUtilsRequest.requestByGet(DyrDebtListActivity.this, url, callback, -254, params, false, true);

	}

	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> response, int method) {
			Log.e(response.result);
			try {
				if (response.result != null) {
					JSONObject json = new JSONObject(response.result);

					Message msg = new Message();
					// A SUCCESS code with a non-empty data array yields code 1 on page 1 and 2
					// after it. An empty array yields 3 on page 1 and 5 later, and any other code
					// yields 4.
					if (json.getString("code").equals("SUCCESS")) {
						JSONArray jsons = json.getJSONArray("data");
						if (jsons != null && jsons.length() > 0) {
							Gson gson = new Gson();
							ProductInvestRecordBean recordList = new ProductInvestRecordBean();
							// The whole body goes through Html.fromHtml before Gson reads it, so
							// HTML entities in values are decoded. The JSONObject above only
							// checks code and data length.
							recordList = gson.fromJson(Html.fromHtml(response.result).toString(), ProductInvestRecordBean.class);
							if (page == 1) {
								msg.what = 1;
							} else {
								msg.what = 2;
							}
							// Advanced on the network callback, before the handler runs. For
							// example, the first reply on page 1 posts code 1 and leaves page at
							// 2, so the next pull-up asks for page 2.
							page++;
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", recordList);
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
		public void onFailure(HttpException error, String msg, int method) {
			// The library's message text rides in obj for the handler's toast.
			Message msg2 = new Message();
			msg2.what = 7;
			msg2.obj = msg;
			mHandler.sendMessage(msg2);
		}

		@Override
		public void back(String response, int method) {

		}
	};

	/**
	 * isLoading marks a pull-down refresh: when an adapter already exists that path keeps it and
	 * only swaps the list. Otherwise the adapter is created. isLoading is cleared here when a first
	 * page arrives, and in the handler when a reply is empty, rejected or fails.
	 */
	public void setData(ProductInvestRecordBean record) {
		if (record != null) {
			if (isLoading && mInvestRecordAdapter != null) {
				investRecordList.onRefreshComplete();
				isLoading = false;
				// The old list is emptied before the field takes the new page's list, which the
				// existing adapter then reads.
				recordList.clear();
				recordList = record.getData();
				mInvestRecordAdapter.notifyDataSetChanged();
			} else {
				investRecordList.onRefreshComplete();
				isLoading = false;
				recordList = record.getData();
				// Reached on every first page requested by getData, since isLoading is false
				// there, so each such reply installs a fresh adapter.
				mInvestRecordAdapter = new InvestRecordListAdapter(DyrDebtListActivity.this);
				investRecordList.setAdapter(mInvestRecordAdapter);
			}
		}
	}

	/**
	 * Appends a following page onto recordList. It needs the list and adapter created by an
	 * earlier first page, and it leaves isLoading untouched.
	 */
	public void flushData(ProductInvestRecordBean record) {
		if (record != null) {

			recordList.addAll(record.getData());
			mInvestRecordAdapter.notifyDataSetChanged();
			investRecordList.onRefreshComplete();
		}
	}

	/**
	 * Message codes: 1 first page, 2 next page, 3 empty first page, 5 no further pages, 6 null
	 * body, 7 request failure. Code 4, a non-SUCCESS reply, ends any refresh in progress.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ProductInvestRecordBean records = new ProductInvestRecordBean();
				records = msg.getData().getParcelable("record");
				setData(records);

				break;
			case 2:
				ProductInvestRecordBean record = new ProductInvestRecordBean();
				record = msg.getData().getParcelable("record");
				flushData(record);
				break;
			case 3:
				// The empty view's wording follows Type: 4 says there are no transfer records, and
				// any other value says there are no investment records.
				if(Type == 4){
					mNullImageView.setBackground(getResources().getDrawable(R.drawable.icon_kong1));
					mNullTextView.setText("暂无转让记录");
				}else {
					mNullImageView.setBackground(getResources().getDrawable(R.drawable.icon_kong));
					mNullTextView.setText("暂无投资记录");
				}

				novalue_layout.setVisibility(View.VISIBLE);
				investRecordList.onRefreshComplete();
				isLoading = false;
				break;
			case 5:
				// The end-of-list footer is added only while the list has exactly one footer, so
				// repeated code-5 replies don't stack it.
				if (lv.getFooterViewsCount() == 1) {
					lv.addFooterView(mFootView);
				}

				investRecordList.onRefreshComplete();

				break;
			case 6:

				investRecordList.onRefreshComplete();
				isLoading = false;

				break;
			case 4:
				investRecordList.onRefreshComplete();
				isLoading = false;
				break;
			case 7:
				investRecordList.onRefreshComplete();
				isLoading = false;
				MyConfig.showMsg(DyrDebtListActivity.this, msg.obj + "");
				break;
			default:
				break;
			}

		}

		;
	};

	public void initView() {
		if (Type == 4) {
			((TextView) findViewById(R.id.webtitle).findViewById(R.id.title_text)).setText("转让记录");
		} else if (Type == 8) {
			((TextView) findViewById(R.id.webtitle).findViewById(R.id.title_text)).setText("债权列表");
		} else {
			((TextView) findViewById(R.id.webtitle).findViewById(R.id.title_text)).setText("投资记录");
		}

		((ImageView) findViewById(R.id.webtitle).findViewById(R.id.back)).setOnClickListener(this);
		// Inflated without a parent and added as a list header at the end of initView.
		View headerView = getLayoutInflater().inflate(R.layout.dyr_debt_list_headview_layout, null);
		// Built here but attached only by handler code 5. For Type 1 its text says all records for
		// this period are loaded.
		mFootView = LayoutInflater.from(DyrDebtListActivity.this).inflate(R.layout.footer_earns_detail_layout, null);
		if (Type == 1) {
			((TextView) mFootView.findViewById(R.id.load_content)).setText("本期投资记录已全部加载完毕");
		}
		investRecordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page goes back to 1 before the isLoading check, so a pull-down during a load
				// still resets the counter.
				page = 1;
				if (!isLoading) {
					isLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", "" + page);
					params.put("productId", productId);
					// Type 4 sends productNo under the name transferId; other types send it as
					// productNo.
					if(Type == 4){ //转让记录
						params.put("transferId", productNo);
					} else {
						params.put("productNo", productNo);
					}

					AnsynHttpUtilsRequest.requestByGet(DyrDebtListActivity.this, url, callback, -254, params, false, false);

				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up does not set isLoading, so it only waits out a running pull-down. It
				// requests the page the callback last advanced to.
				if (!isLoading) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", "" + page);
					params.put("productId", productId);
					// productNo is added for every type; Type 4 also gets transferId with the same
					// value.
					params.put("productNo", productNo);
					if(Type == 4){
						params.put("transferId", productNo);
					}else {
						params.put("productNo", productNo);
					}

					AnsynHttpUtilsRequest.requestByGet(DyrDebtListActivity.this, url, callback, -254, params, false, false);

				}

			}
		});

		// BOTH enables pull-down refresh and pull-up paging. The proxies below label the end
		// (bottom) and start (top) loading layouts separately.
		investRecordList.setMode(PullToRefreshBase.Mode.BOTH);

		investRecordList.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));
		investRecordList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));

		investRecordList.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));
		investRecordList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));
		lv = investRecordList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
		lv.addHeaderView(headerView);

	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	public class InvestRecordListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public InvestRecordListAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Count follows the outer recordList, so it must be non-null while this adapter is
			// attached; setData assigns it before creating the adapter.
			return recordList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values, because getView indexes recordList
			// itself.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// A new row is inflated and its views cached in a ViewHolder tag only when no recycled
			// row is offered.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.dyr_debt_list_item, null);
				mHolder = new ViewHolder();
				mHolder.user_count = (TextView) convertView.findViewById(R.id.user_count);
				mHolder.invest_amount = (TextView) convertView.findViewById(R.id.invest_amount);
				mHolder.invest_amount_yet = (TextView) convertView.findViewById(R.id.invest_amount_yet);

				mHolder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(mHolder);

			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.invest_amount_yet.setText(recordList.get(position).getRedeemAmount());
			mHolder.user_count.setText(recordList.get(position).getPhone());
			// A non-empty status, as judged by StringUtil.isEmpty, is appended in parentheses. For
			// example, amount 500 with status S shows as 500(S).
			if (StringUtil.isEmpty(recordList.get(position).getStatus())) {
				mHolder.invest_amount.setText(recordList.get(position).getAmount());
			} else {
				mHolder.invest_amount.setText(recordList.get(position).getAmount() + "(" + recordList.get(position).getStatus()+")");

			}
			mHolder.time.setText(recordList.get(position).getTime());
			return convertView;
		}
	}

	/**
	 * Gson target for the whole reply: the JSON data array fills data, and each element's amount,
	 * phone, status, time and redeemAmount keys fill the matching fields. It is Parcelable so it
	 * can travel in the handler message's Bundle.
	 */
	class ProductInvestRecordBean implements Parcelable {
		class data {
			 public String amount;
			 public String phone;
			 public String status;
			 public String time;
			 public String redeemAmount;
			 public String getRedeemAmount() {
				return redeemAmount;
			}

			public void setRedeemAmount(String redeemAmount) {
				this.redeemAmount = redeemAmount;
			}

			public String getStatus() {
				return status;
		       }

			public void setStatus(String status) {
				this.status = status;
			}

			public String getAmount() {
				return amount;
			}

			public void setAmount(String amount) {
				this.amount = amount;
			}

			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}	
		}

		public List<data> getData() {
			return data;
		}

		public void setData(List<data> data) {
			this.data = data;
		}

		public List<data> data;

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
		}
	}

	/**
	 * Holds a row's four TextViews, stored as the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView user_count;
		public TextView invest_amount;
		public TextView invest_amount_yet;
		public TextView time;

	}
}
