/*
 * Shows a paged list of investment, transfer or creditor records for one product, fetched from a
 * server one page at a time. onCreate reads the product keys and a type code from the intent and
 * builds the pull-to-refresh list. onStart and both pull gestures send a GET request whose path
 * and key parameter depend on that type. The shared callback parses each reply and posts a
 * numbered message to mHandler, which creates the adapter, replaces or extends recordList, shows
 * the empty view or ends the refresh. The fields page and isLoading carry the paging state between
 * requests and replies.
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

/**
 * 项目详情-投资记录
 * 
 */
@ContentView(R.layout.activity_product_invest_record)
public class ProductDetail_InvestRecordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The pull-to-refresh widget that wraps lv; both pull gestures and every onRefreshComplete
	 * call go through it.
	 */
	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList;

	public InvestRecordListAdapter mInvestRecordAdapter;
	public View mFootView;
	/**
	 * The inner ListView taken from getRefreshableView in initView; it holds the header and, once
	 * message 5 arrives, the end-of-list footer.
	 */
	public ListView lv;

	/**
	 * Sent as productId only for type 6 when isLittle is true, and for type 8.
	 */
	private String productId;
	// 请求第几頁数据
	public int page = 1;
	// 是否正在下拉刷新数据,false:无,true有
	public boolean isLoading = false;

	/**
	 * Rows shown by the adapter, which reads this field on every call, so setData can swap in a
	 * new list without building a new adapter; it stays null until the first non-empty page
	 * arrives.
	 */
	public List<ProductInvestRecordBean.data> recordList;

	/**
	 * Type codes from the intent's type extra; getData also handles 4 (transfer), 6 (dyr transfer)
	 * and 8 (dyr creditor) as bare numbers.
	 */
	public static final int TYPE_JIN = 1;
	public static final int TYPE_YLB = 2;
	public static final int TYPE_HY = 3;
	
	/**
	 * For type 6 only, picks between the dyrTrans path keyed by productId and the plain orders
	 * path keyed by productNo.
	 */
	private boolean isLittle = false;
	public int Type;

	/**
	 * Path chosen by getData and reused by both pull gestures, so those gestures rely on getData
	 * having run first.
	 */
	public String url;
	public String productNo;
	private String transferId;
	
	@ViewInject(R.id.no_data)
	private TextView mNullTextView;
	@ViewInject(R.id.kong_img)
	private ImageView mNullImageView;
	@ViewInject(R.id.novalue_layout)
	public RelativeLayout novalue_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		productNo = getIntent().getStringExtra("productNo");
		productId = getIntent().getStringExtra("productId");
		transferId = getIntent().getStringExtra("transferId");
		isLittle = getIntent().getBooleanExtra("isDyrLittle", false);
		Type = getIntent().getIntExtra("type", 0);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start and requests whatever page the page field holds at that moment.
		getData();
	}

	/**
	 * Example: Type 4 gives /zqzr/orders.lahtml and sends transferId set to productNo; Type 6 with
	 * isLittle false gives /product/orders.lahtml with productNo. Any other type code, including
	 * the default 0, leaves url as it was.
	 */
	public void getData() {
		switch (Type) {
		case TYPE_JIN:
			url = "/product/jrc-orders.lahtml";
			break;
		case TYPE_YLB:
			url = "/product/ylb-orders.lahtml";
			break;
		case TYPE_HY:
			url = "/product/orders.lahtml";
			break;
		case 4:
			//转让
			url = "/zqzr/orders.lahtml";
			break;
		case 6:
			//dyr-转让
			if(isLittle){
				url = "/product/dyrTrans-orders.lahtml";
			}else{
				url = "/product/orders.lahtml";
			}
			break;
		case 8:
			//dyr-债权
			url = "/dyr/queryCreditor.lahtml";
			break;

		default:
			break;
		}
		
		
		Map<String, String> params = new HashMap<String, String>();
		// page is sent as a decimal string and starts at 1.
		params.put("page", page + "");
		if(Type == 4){
			//转让
			params.put("transferId", productNo);
		}else if(Type == 6){
			//dyr-转让
			if(isLittle){
				params.put("productId", productId);
			}else{
			params.put("productNo", productNo);
			}
		}else if(Type == 8){
			//dyr-债权
			params.put("productId", productId);
		}else{
			params.put("productNo", productNo);
		}
		Log.e("investRecord --->>>url =="+url);
		AnsynHttpUtilsRequest.requestByGet(this, url, callback, -254, params, false, true);

	}

	/**
	 * Turns each reply into one message code for mHandler: 1 for the first page, 2 for a later
	 * page, 3 for an empty first page, 5 for an empty later page, 4 for a code other than SUCCESS,
	 * 6 for a null body and 7 for a network failure.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int request) {

			Log.e(responseInfo.result);
			try {
				if (responseInfo.result != null) {
					JSONObject json = new JSONObject(responseInfo.result);

					Message msg = new Message();
					// A reply that lacks the code or data key throws JSONException, which is only
					// printed, so no message is posted.
					if (json.getString("code").equals("SUCCESS")) {
						JSONArray jsons = json.getJSONArray("data");
						if (jsons != null && jsons.length() > 0) {

							Gson gson = new Gson();
							ProductInvestRecordBean data = new ProductInvestRecordBean();
							// The whole body is passed through Html.fromHtml before Gson maps it,
							// so HTML entities inside field values become plain characters; the
							// data array maps onto the bean's data list.
							data = gson.fromJson(Html.fromHtml(responseInfo.result).toString(),
									ProductInvestRecordBean.class);

							// for first update listView
							if (page == 1) {
								msg.what = 1;
							} else { // for load more
								msg.what = 2;
							}
							// page advances only after a non-empty page. With pages 1 and 2
							// loaded, the next pull-up asks for page 3; an empty reply leaves page
							// where it was.
							page++;
							// send handler
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", data);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else {
							// show no data
							if (page == 1) {
								msg.what = 3;
								mHandler.sendMessage(msg);
							} else {
								msg.what = 5; // for disable load more
								mHandler.sendMessage(msg);
							}
						}
					} else {
						msg.what = 4; // server return error
						mHandler.sendMessage(msg);
					}

				} else {
					mHandler.sendEmptyMessage(6); // onRefreshComplete for else case
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String message, int request) {
			Message failMsg = new Message();
			failMsg.what = 7;
			failMsg.obj = message;
			mHandler.sendMessage(failMsg);
		}

		@Override
		public void back(String data, int request) {

		}
	};

	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProductInvestRecordBean bean;
			switch (msg.what) {
			// Page 1 goes to setData, which either builds the adapter or replaces the list after a
			// pull-down.
			case 1: // for first update listView
				bean = new ProductInvestRecordBean();
				bean = msg.getData().getParcelable("record");
				setData(bean);
				break;
			case 2: // for load more
				bean = new ProductInvestRecordBean();
				bean = msg.getData().getParcelable("record");
				flushData(bean);
				break;
			case 3: // no data
				// The empty-state image and text differ for the transfer list (type 4) and every
				// other list.
				if(Type == 4){
					mNullImageView.setBackground(getResources().getDrawable(R.drawable.icon_kong1));
					mNullTextView.setText("暂无转让记录");
				}else{
					mNullImageView.setBackground(getResources().getDrawable(R.drawable.icon_kong));
					mNullTextView.setText("暂无投资记录");
				}
				novalue_layout.setVisibility(View.VISIBLE);
				break;
			case 4: // server return error
				investRecordList.onRefreshComplete();
				isLoading = false;
				break;
			case 5: // for hide load more view

				// The end-of-list footer is added only when exactly one footer is already present,
				// so repeated empty pages do not stack it.
				if (lv.getFooterViewsCount() == 1){
				lv.addFooterView(mFootView);
				}
				investRecordList.onRefreshComplete();
				break;
			case 6: // for else case
				investRecordList.onRefreshComplete();
				break;
			case 7: // connection fail
				MyConfig.showMsg(ProductDetail_InvestRecordActivity.this, msg.obj + "");
				investRecordList.onRefreshComplete();
				isLoading = false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * With isLoading set and an adapter present, the reply answers a pull-down: the list is
	 * replaced and the existing adapter is notified. Otherwise this is a first load and a new
	 * adapter is built; if a pull-down was in flight, its indicator is still ended here.
	 */
	public void setData(ProductInvestRecordBean bean2) {

		if (bean2 != null) {
			if (isLoading && mInvestRecordAdapter != null) { // refresh mode
				investRecordList.onRefreshComplete();
				isLoading = false;
				recordList.clear();
				// The adapter reads recordList on each call, so pointing the field at the new list
				// is enough before notifying it.
				recordList = bean2.getData();
				mInvestRecordAdapter.notifyDataSetChanged();
				
			} else { // creat new adapter
				// a refresh may arrive before any list was shown
				if (isLoading) {
					investRecordList.onRefreshComplete();
					isLoading = false;
				}
				recordList = bean2.getData();
				mInvestRecordAdapter = new InvestRecordListAdapter(this);
				investRecordList.setAdapter(mInvestRecordAdapter);
				
			}
		}
	}

	/**
	 * Appends a later page to the rows already shown. Message 2 only comes after a non-empty page
	 * 1, so setData has already created recordList and the adapter.
	 */
	public void flushData(ProductInvestRecordBean bean2) {
		if (bean2 != null) {
			recordList.addAll(bean2.getData());
			mInvestRecordAdapter.notifyDataSetChanged();
			investRecordList.onRefreshComplete();
		}
	}

	public void initView() {
		
		if(Type == 4){
			((TextView) findViewById(R.id.webtitle).findViewById(R.id.title_text)).setText("转让记录");
		}else if(Type == 8){
			((TextView) findViewById(R.id.webtitle).findViewById(R.id.title_text)).setText("债权列表");
		}else{
			((TextView) findViewById(R.id.webtitle).findViewById(R.id.title_text)).setText("投资记录");
		}
		
		((ImageView) findViewById(R.id.webtitle).findViewById(R.id.back)).setOnClickListener(this);
		
		View headerView = getLayoutInflater().inflate(R.layout.product_detail_invest_record_list_headview_layout, null);
		// Footer text shown once every record is loaded; it is attached later by message 5, not
		// here.
		mFootView = LayoutInflater.from(this).inflate(R.layout.footer_earns_detail_layout, null);
		
		//TYPE_JIN 时提示本期投资记录已全部加载完毕
		if (Type == TYPE_JIN) {
			((TextView) mFootView.findViewById(R.id.load_content)).setText("本期投资记录已全部加载完毕");
		}

		investRecordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// down refresh
				page = 1; // 默认值为1
				// Pull-down resets page to 1 and sets isLoading, which setData uses to tell a
				// refresh from a first load; a second pull-down while one is in flight is ignored.
				if (!isLoading) {
					isLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", "" + page);
					if(Type == 4){
						//转让
						params.put("transferId", productNo);
					}else{
						params.put("productNo", productNo);
					}
					// As in getData: these two lists are asked for by the product id.
					if ((Type == 6 && isLittle) || Type == 8) params.put("productId", productId);
					AnsynHttpUtilsRequest.requestByGet(ProductDetail_InvestRecordActivity.this, url, callback, -254, params,
							false, false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// load more...
				if (!isLoading) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", "" + page);
					// productNo is put before the type check, so for Type 4 the map holds both
					// productNo and transferId.
					params.put("productNo", productNo);
					if(Type == 4){
						//转让
						params.put("transferId", productNo);
					}else{
						params.put("productNo", productNo);
					}
					// As in getData: these two lists are asked for by the product id.
					if ((Type == 6 && isLittle) || Type == 8) params.put("productId", productId);
					AnsynHttpUtilsRequest.requestByGet(ProductDetail_InvestRecordActivity.this, url, callback, -254, params,
							false, false);
				}
			}
		});

		// BOTH enables both gestures; the label calls below set the footer end with (false, true)
		// and the header end with (true, false).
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

	/**
	 * Builds rows straight from the outer recordList; getItem and getItemId return no data, so
	 * rows are known only by position.
	 */
	public class InvestRecordListAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public InvestRecordListAdapter(Context context) {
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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mHolder;
			// A recycled row keeps its holder in the view tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.product_invest_record_item_layout, null);
				mHolder = new ViewHolder();
				mHolder.user_count = (TextView) convertView.findViewById(R.id.user_count);
				mHolder.invest_amount = (TextView) convertView.findViewById(R.id.invest_amount);
				mHolder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// 电话号码
			mHolder.user_count.setText(recordList.get(position).getPhone());

			// 投资金额
			if (StringUtil.isEmpty(recordList.get(position).getStatus())) {
				mHolder.invest_amount.setText(recordList.get(position).getAmount());
			} else {
				mHolder.invest_amount.setText(recordList.get(position).getAmount() + "(" + recordList.get(position).getStatus() + ")");
			}

			// 投资日期
			if (recordList.get(position).getTime().contains(" ")) {
				mHolder.time.setText(recordList.get(position).getTime().replace(" ", "\n"));
			}

			return convertView;
		}

	}

	public class ViewHolder {
		public TextView user_count, invest_amount, time;
	}

	/**
	 * Gson target for a reply, of which only the data array is mapped; it travels to mHandler
	 * inside the message Bundle as a Parcelable.
	 */
	class ProductInvestRecordBean implements Parcelable {

		public List<data> data;

		public List<data> getData() {
			return data;
		}

		public void setData(List<data> data) {
			this.data = data;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}

		/**
		 * One record; Gson fills the four string fields by name from each element of the data
		 * array.
		 */
		class data {
			public String status;
			public String phone;
			public String amount;
			public String time;

			public String getStatus() {
				return status;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			// 投资金额
			public String getAmount() {
				return amount;
			}

			public void setAmount(String amount) {
				this.amount = amount;
			}

			// 电话号码
			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			// 投资日期
			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

}
