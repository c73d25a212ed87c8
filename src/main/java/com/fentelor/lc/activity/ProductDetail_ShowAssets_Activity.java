/*
 * Shows a pull-to-refresh list of asset rows fetched from the server for a type passed in the
 * intent. onStart resets the page counter and fetches. The pull-down listener fetches again with
 * isLoading set. Every response goes through callback, which parses it and posts a numbered
 * message to mHandler. mHandler passes first pages to setData and later pages to flushData, and
 * stops the refresh spinner for the other outcomes. page and isLoading are shared by the listener,
 * the callback and the handler, and the adapter reads recordList directly.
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

@ContentView(R.layout.activity_product_show_assets)
public class ProductDetail_ShowAssets_Activity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList;
	/**
	 * Inner ListView of the pull-to-refresh wrapper, taken in initView.
	 */
	public ListView lv;
	public InvestRecordListAdapter mInvestRecordAdapter;
	@ViewInject(R.id.novalue_layout)
	public RelativeLayout novalue_layout;
	/**
	 * Rows the adapter shows: a first page replaces it and a later page is appended to it.
	 * InvestRecordListAdapter reads it on every call, so it must be non-null once the adapter is
	 * attached.
	 */
	public List<ProductInvestRecordBean.data> recordList;
	/**
	 * 1 means the next non-empty response is shown as a fresh list, and any higher value means it
	 * is appended. It is reset to 1 in onStart and on pull-down, and incremented after each
	 * non-empty response.
	 */
	public int page = 1;
	/**
	 * True only while a pull-down request is pending; it blocks new pull requests until a handler
	 * outcome clears it.
	 */
	public boolean isLoading = false;
	public String url;
	/**
	 * Read from the intent extra "type" (default 0) and sent as the "type" query parameter on
	 * every request.
	 */
	public int Type;
	/**
	 * 是否是从详情出入
	 */
	private boolean bFromDetail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Type = getIntent().getIntExtra("type", 0);
		bFromDetail = getIntent().getBooleanExtra("is_from_detail", false);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resetting page here means each return to the screen is handled as a fresh list through
		// setData, not appended.
		page = 1;
		getData();
	}

	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", Type + "");
		// The path depends only on is_from_detail. "type" is the only parameter, so no page number
		// is sent with the request.
		if (bFromDetail) {
			AnsynHttpUtilsRequest.requestByGet(this,
					"/product/current-asset.lahtml", callback, -254, params,
					false, true);
		} else {
			AnsynHttpUtilsRequest.requestByGet(this,
					"/product/assets.lahtml", callback, -254, params,
					false, true);
		}
	}

	/**
	 * With isLoading false this is a first load, which builds the adapter. With isLoading true
	 * (set only by pull-down refresh) the list is replaced in the existing adapter, or the adapter
	 * is built if no first load has arrived yet. A null bean changes nothing.
	 */
	public void setData(ProductInvestRecordBean records) {
		if (records != null) {
			if (isLoading) {
				investRecordList.onRefreshComplete();
				isLoading = false;
				if (recordList != null) {
					recordList.clear();
				}
				recordList = records.getData();
				if (mInvestRecordAdapter == null) {
					mInvestRecordAdapter = new InvestRecordListAdapter(this);
					investRecordList.setAdapter(mInvestRecordAdapter);
				} else {
					mInvestRecordAdapter.notifyDataSetChanged();
				}
			} else {
				recordList = records.getData();
				mInvestRecordAdapter = new InvestRecordListAdapter(this);
				investRecordList.setAdapter(mInvestRecordAdapter);
			}
		}
	}

	public void flushData(ProductInvestRecordBean record) {
		if (record != null) {
			// Requires setData to have run first, because recordList and mInvestRecordAdapter are
			// both used here without a null check.
			recordList.addAll(record.getData());
			mInvestRecordAdapter.notifyDataSetChanged();
			investRecordList.onRefreshComplete();
		}
	}

	public void initView() {
		((TextView) findViewById(R.id.webtitle)
				.findViewById(R.id.title_text)).setText("资产展示");
		((ImageView) findViewById(R.id.webtitle).findViewById(R.id.back))
				.setOnClickListener(this);
		// Pull-down resets page and, unless a pull request is pending, repeats the getData request
		// with isLoading set. Pull-up always asks the assets path and leaves isLoading false.
		investRecordList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						if (!isLoading) {
							isLoading = true;
							Map<String, String> params = new HashMap<String, String>();
							params.put("type", Type + "");
							if (bFromDetail) {
								AnsynHttpUtilsRequest.requestByGet(
										ProductDetail_ShowAssets_Activity.this,
										"/product/current-asset.lahtml",
										callback, -254, params, false, true);
							} else {
								AnsynHttpUtilsRequest.requestByGet(
										ProductDetail_ShowAssets_Activity.this,
										"/product/assets.lahtml",
										callback, -254, params, false, true);
							}

						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isLoading) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("type", Type + "");
							AnsynHttpUtilsRequest.requestByGet(
									ProductDetail_ShowAssets_Activity.this,
									"/product/assets.lahtml",
									callback, -254, params, false, false);
						}
					}

				});
		investRecordList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// getLoadingLayoutProxy(false, true) addresses the bottom loading layout and (true, false)
		// the top one; each end gets its own pull, refreshing and release labels.
		investRecordList.getLoadingLayoutProxy(false, true).setPullLabel(
				getText(R.string.pull_up));
		investRecordList.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getText(R.string.give_up));

		investRecordList.getLoadingLayoutProxy(true, false).setPullLabel(
				getText(R.string.pull_down));
		investRecordList.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getText(R.string.give_up));

		lv = investRecordList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the response and reports the outcome to mHandler by code. 1 is a first page, 2 a
	 * later page, 3 an empty first page, 5 an empty later page, 4 a non-SUCCESS code or a body
	 * that does not parse, 6 a null body and 7 a network failure.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			try {
				// A null body posts 6 without any parsing.
				if (responseInfo.result != null) {
					Log.i(responseInfo.result);
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					// A missing "code" or "data" key, or a body that is not JSON, throws
					// JSONException, which is caught below and posted as 4.
					if (json.getString("code").equals("SUCCESS")) {
						JSONArray jsons = json.getJSONArray("data");
						if (jsons != null && jsons.length() > 0) {
							Gson gson = new Gson();
							ProductInvestRecordBean recordList = new ProductInvestRecordBean();
							// Gson reads the raw body, and each value is HTML-unescaped after that,
							// so an entity such as &quot; cannot break the JSON.
							recordList = gson.fromJson(responseInfo.result,
									ProductInvestRecordBean.class);
							for (ProductInvestRecordBean.data d : recordList.getData()) {
								d.assetsNo = d.assetsNo == null ? null : Html.fromHtml(d.assetsNo).toString();
								d.dspIssuer = d.dspIssuer == null ? null : Html.fromHtml(d.dspIssuer).toString();
								d.formattedIssueAmount = d.formattedIssueAmount == null ? null
										: Html.fromHtml(d.formattedIssueAmount).toString();
							}
							// Example: after onStart page is 1, so a first non-empty response
							// posts 1 and page becomes 2. The next non-empty response then posts 2
							// and its rows are appended, and page becomes 3.
							if (page == 1) {
								msg.what = 1;
							} else {
								msg.what = 2;
							}
							page++;
							Bundle bundle = new Bundle();
							// The parsed bean travels in the message's Bundle under "record" and
							// is read back by mHandler in case 1 or 2.
							bundle.putParcelable("record", recordList);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else {
							// An empty data array posts 3 when page is 1, which shows the
							// empty-state layout, or 5 otherwise. page is not advanced in either
							// case.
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
				mHandler.sendEmptyMessage(4);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// The failure text is carried in obj and shown by case 7.
			Message msg2 = new Message();
			msg2.what = 7;
			msg2.obj = msg;
			mHandler.sendMessage(msg2);
		}

		@Override
		public void back(String data, int url) {

		}

	};

	/**
	 * Created with no Looper argument, so it runs on the thread that constructs the activity, and
	 * the view changes in each case happen there.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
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
				novalue_layout.setVisibility(View.VISIBLE);
				investRecordList.onRefreshComplete();
				isLoading = false;
				break;
			case 4:// 错误
				investRecordList.onRefreshComplete();
				isLoading = false;
				break;
			case 5:
				// Unlike the other ending cases, 5 leaves isLoading unchanged.
				investRecordList.onRefreshComplete();
				break;
			case 6:
				investRecordList.onRefreshComplete();
				isLoading = false;
				break;
			case 7:
				// msg.obj + "" turns a null message into the text "null" instead of failing.
				MyConfig.showMsg(ProductDetail_ShowAssets_Activity.this, msg.obj+"");
				investRecordList.onRefreshComplete();
				isLoading = false;
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Caches the three row TextViews so that a recycled row skips findViewById.
	 */
	public class ViewHolder {
		public TextView user_count;
		public TextView invest_amount;
		public TextView time;
	}

	public class InvestRecordListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public InvestRecordListAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		/**
		 * getItem always returns null and getItemId always returns 0, so rows are identified only
		 * by position into recordList.
		 */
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
			ViewHolder mHolder;
			// A new row is inflated and its views are cached in the tag; a recycled row reuses the
			// cached holder.
			if (contentView == null) {
				contentView = mLayoutInflater.inflate(
						R.layout.product_invest_record_item_layout, null);
				mHolder = new ViewHolder();
				mHolder.user_count = ((TextView) contentView
						.findViewById(R.id.user_count));
				mHolder.invest_amount = ((TextView) contentView
						.findViewById(R.id.invest_amount));
				mHolder.time = ((TextView) contentView.findViewById(R.id.time));
				contentView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) contentView.getTag();
			}
			// user_count shows assetsNo, invest_amount shows dspIssuer, and time shows
			// formattedIssueAmount.
			mHolder.user_count
					.setText(recordList.get(arg0).getAssetsNo());
			mHolder.invest_amount
					.setText(recordList.get(arg0).getDspIssuer());
			mHolder.time.setText(recordList.get(arg0)
					.getFormattedIssueAmount());
			return contentView;
		}
	}

	/**
	 * Gson fills data from the response's "data" array and matches each element's three string
	 * fields to keys of the same names.
	 */
	class ProductInvestRecordBean implements Parcelable {
		public List<data> data;

		public List<data> getData() {
			return data;
		}

		public void setData(List<data> data) {
			this.data = data;
		}

		class data {
			public String assetsNo;
			public String dspIssuer;
			public String formattedIssueAmount;

			public String getAssetsNo() {
				return assetsNo;
			}

			public void setAssetsNo(String assetsNo) {
				this.assetsNo = assetsNo;
			}

			public String getDspIssuer() {
				return dspIssuer;
			}

			public void setDspIssuer(String dspIssuer) {
				this.dspIssuer = dspIssuer;
			}

			public String getFormattedIssueAmount() {
				return formattedIssueAmount;
			}

			public void setFormattedIssueAmount(String formattedIssueAmount) {
				this.formattedIssueAmount = formattedIssueAmount;
			}

		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

		}
	}
}
