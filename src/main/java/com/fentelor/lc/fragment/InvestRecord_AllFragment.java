/*
 * Loads investment records from the server into a pull-to-refresh list and opens detail, asset,
 * agreement, transfer-out and transfer-in screens from each row. Requests go through
 * AnsynHttpUtilsRequest, and two ObserverCallBack2 instances parse the JSON with Gson. They post
 * numbered messages to mHandler, which applies them through setData, flushData and flushPosition.
 * The fields page and isLoading are shared by the pull handlers, the callback and setData, and
 * they decide whether a response replaces recordList or is appended to it. After a transfer button
 * opens another screen, onResume refetches only the page holding that row and copies its redeem
 * and change flags back into it, assuming ten records per page.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.InvestRecord;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ChangeInvestActivity;
import com.fentelor.lc.activity.InvestRecord_CheckAssets;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.activity.Redeem_Ylb_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.activity.Ylb_Product_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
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

@SuppressLint("ValidFragment")
public class InvestRecord_AllFragment extends Fragment implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList;

	@ViewInject(R.id.novalue_layout)
	private RelativeLayout nullDataView;

	@ViewInject(R.id.sort_layout)
	private LinearLayout sorLayout;

	/**
	 * Backing list for InvestRecordListAdapter. A first-page response replaces it, and later pages
	 * are appended to it by flushData.
	 */
	public List<InvestRecord.data> recordList;

	/**
	 * Set to the fragment whose view was created most recently, so getInstance returns null until
	 * onCreateView has run once.
	 */
	public static InvestRecord_AllFragment investAllFragment;
	public InvestRecordListAdapter mInvestRecordAdapter;

	public ListView lv;

	/**
	 * Next page to request. getData and pull-down reset it to 1, and callback increments it after
	 * each non-empty page, so after the first load it is 2.
	 */
	public int page = 1;

	/**
	 * Set before a reload so setData refreshes the existing adapter instead of building a new one.
	 * mHandler clears it on every outcome except the append case 2.
	 */
	public boolean isLoading = false;

	public View mView;
	
	/**
	 * End-of-list footer, which mHandler case 5 attaches once the server returns an empty later
	 * page.
	 */
	public View mFootView;

	// productType
	public String productType = "0";

	/**
	 * Set to 1 when a transfer button opens another screen. getRequestData reads it on the next
	 * view creation and then resets it to 0.
	 */
	public int changeInvestShowFlag = 0;

	/**
	 * Page number last requested by flushPositionData. flushPosition needs it to map the saved
	 * overall position to an index inside recordList2.
	 */
	public int flushPage;

	// 是否需要先刷新再显示;
	private boolean needFlush = false;

	// 保存点击项的下标;
	private int position = 0;

	public InvestRecord_AllFragment() {
	}

	/**
	 * The framework recreates fragments through the no-argument constructor, so a productType
	 * passed here would be lost without the save and restore in onSaveInstanceState and
	 * onCreateView.
	 */
	public InvestRecord_AllFragment(String productType) {
		super();
		this.productType = productType;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("productType", productType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the productType saved by onSaveInstanceState. The current value is kept as the
		// fallback when the key is absent.
		if (savedInstanceState != null) {
			productType = savedInstanceState.getString("productType", productType);
		}

		mView = inflater.inflate(R.layout.investrecord_all_all,
				null);

		// Fills the @ViewInject fields from mView. initView reads investRecordList, so this must
		// run first.
		ViewUtils.inject(this, mView);

		investAllFragment = this;

		// initView runs before getRequestData so the refresh listener and loading labels exist
		// before the first response arrives.
		initView();

		getRequestData();

		return mView;
	}

	/**
	 * Marks a reload and requests the current page, without resetting it to 1. It uses the same
	 * endpoint and request id as getData, so callback handles the response.
	 */
	public void RefreshData() {
		isLoading = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		// This request, getData and both pull handlers send productType "4" whatever the field
		// holds. Only flushPositionData sends the field.
		params.put("productType", "4");
		params.put("statusType", "0");

		AnsynHttpUtilsRequest.requestByPost(getActivity(),
				"/self/investment-record.lahtml", callback,
				-254, params, false,
				true);
	}

	public static InvestRecord_AllFragment getInstance() {

		return investAllFragment;

	}
	

	public void initView() {
		mFootView = (View) LayoutInflater.from(getActivity()).inflate(
				R.layout.footer_earns_detail_layout, null);
		investRecordList.setOnItemClickListener(this);
		// OnRefreshListener2 gives separate callbacks for pulling down at the top and pulling up
		// at the bottom. Mode.BOTH below enables both gestures.
		investRecordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page is reset even when a load is already running. In that case no request is
				// sent and the refresh indicator stays until the running load completes.
				page = 1;
				if (!isLoading) {
					isLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", "" + page);
					params.put("productType", "4");
					params.put("statusType", "0");

					AnsynHttpUtilsRequest.requestByPost(getActivity(),
							"/self/investment-record.lahtml", callback,
							-254, params,
							false, false);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Requests the current page, which callback already advanced after the last
				// non-empty page. The response therefore has page != 1 and is appended through
				// mHandler case 2.
				if (!isLoading) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", "" + page);
					params.put("productType", "4");
					params.put("statusType", "0");

					AnsynHttpUtilsRequest.requestByPost(getActivity(),
							"/self/investment-record.lahtml", callback,
							-254, params,
							false, false);
				}
			}
		});

		investRecordList.setMode(PullToRefreshBase.Mode.BOTH);
		// getLoadingLayoutProxy(false, true) addresses the bottom pull-up indicator, and (true,
		// false) the top pull-down indicator.
		investRecordList.getLoadingLayoutProxy(false, true).setPullLabel(
				getText(R.string.pull_up));
		investRecordList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getText(R.string.give_up));
		investRecordList.getLoadingLayoutProxy(true, false).setPullLabel(
				getText(R.string.pull_down));
		investRecordList.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getText(R.string.loading));
		investRecordList.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getText(R.string.give_up));

		lv = investRecordList.getRefreshableView();
		// The refreshable view is the inner ListView. mHandler case 5 adds the end footer to it.
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
	}

	/**
	 * When returning from a transfer screen with the flag set, isLoading is raised so the page-1
	 * response goes through the replace branch of setData and reuses the existing adapter.
	 */
	public void getRequestData() {
		if (changeInvestShowFlag != 0) {
			isLoading = true;
			getData();
			changeInvestShowFlag = 0;
		} else
			getData();
	}

	/**
	 * The row index saved by a transfer button is turned into a page number. For example, position
	 * 23 gives 23 / 10 + 1 = 3. Only that page is refetched, so the row's new status appears
	 * without reloading the list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 判断是否需要先刷新再显示;
		if (needFlush) {
			flushPositionData((position / 10) + 1);
			needFlush = false;
		}
	}

	/**
	 * Pages below 1 are raised to 1. This request uses flushCallBack and a GET, so its response
	 * goes to case 666 of mHandler and never to setData.
	 */
	public void flushPositionData(int page) {
		if (page < 1) {
			page = 1;
		}
		// 记录刷新页码;
		flushPage = page;
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("productType", productType);
		params.put("statusType", "0");
		AnsynHttpUtilsRequest.requestByGet(getActivity(),
				"/self/investment-record.lahtml", flushCallBack,
				-256, params, false, false);
	}

	/**
	 * Always starts over from page 1. callback later advances page if the server returns data.
	 */
	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		page = 1;
		params.put("page", "" + page);
		params.put("productType", "4");
		params.put("statusType", "0");

		AnsynHttpUtilsRequest.requestByPost(getActivity(),
				"/self/investment-record.lahtml", callback,
				-254, params, false,
				true);
	}

	/**
	 * A null record is ignored. With isLoading set, the refresh indicator is stopped and the new
	 * page becomes the list in the existing adapter. Otherwise a new adapter is created and
	 * attached, which the first load needs because mInvestRecordAdapter starts null.
	 */
	public void setData(InvestRecord records) {
		if (records != null) {
			if (isLoading) {
				investRecordList.onRefreshComplete();
				isLoading = false;

				// clear() empties the list object held until now, before recordList is pointed at
				// the new data.
				recordList.clear();
				recordList = records.getData();
				mInvestRecordAdapter.notifyDataSetChanged();
			} else {
				recordList = records.getData();
				mInvestRecordAdapter = new InvestRecordListAdapter(getActivity());
				investRecordList.setAdapter(mInvestRecordAdapter);
			}
		}

	}
	
	/**
	 * Records of the page fetched by flushPositionData. Only flushPosition reads them.
	 */
	public List<InvestRecord.data> recordList2;
	
	

	
	// 刷新点击点的轉轉狀態與轉投狀態;
	public void flushPosition(){
		Log.i("position== "+position + "||" + "+flushPage == " + flushPage);
		// Converts the overall row position into a 1-based index within the refetched page. For
		// example, position 23 with flushPage 3 gives 24 - 20 = 4, and index - 1 = 3 picks the
		// fourth record of that page.
		int index = (position + 1) - ((flushPage-1) * 10);	
		// Only the redeem and change flags are copied. The rest of the stored record stays as
		// first loaded.
		recordList.get(position).setHasRedeem(recordList2.get(index-1).getHasRedeem());
		Log.i("isRedeem == "+recordList2.get(index-1).getHasRedeem());
		recordList.get(position).setHasChange(recordList2.get(index-1).getHasChange());
		Log.i("getHasChange == "+recordList2.get(index-1).getHasChange());		
		mInvestRecordAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Appends a later page to recordList and ends the pull-up indicator. A null record leaves the
	 * list and indicator untouched.
	 */
	public void flushData(InvestRecord record) {
		if (record != null) {
			recordList.addAll(record.getData());
			mInvestRecordAdapter.notifyDataSetChanged();
			investRecordList.onRefreshComplete();
		}

	}

	/**
	 * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public TextView title;
		public TextView status;
		public TextView bill_create_time_value;
		public TextView bill_no_name;
		public TextView bill_no_value;
		public TextView bill_total;
		public TextView bill_total_value;
		public TextView invest_amount;
		public TextView invest_amount_value;
		public TextView bill_award_percent;
		public TextView bill_award_percent_value;
		public TextView bill_daoqi;
		public TextView bill_daoqi_value;
		public TextView bill_daoqi_;
		public TextView bill_daoqi_value_;
		public TextView bill_yuji;
		public TextView bill_yuji_value;
		public TextView bill_qixi;
		public TextView bill_qixi_value;
		public TextView bill_kaifang;
		public TextView bill_kaifang_value;

		public TextView yuji_daozhangri;
		public TextView yuji_daozhangri_;
		public Button bill_change_invest;
		public Button bill_callback;
		public Button check_assets;
		public ImageView iconQuan;
		public Button check_protocal;

	}
	
	/**
	 * Builds a one-button dialog with a fixed title and the given message. Its single button
	 * dismisses it.
	 */
	private void showHasInvestDialog(String quanText){
		final AlertDialogWithOnekey al=new AlertDialogWithOnekey(getActivity());
		al.showTitleVisible("已使用优惠券");
		al.setMessage(quanText);
		al.setPositiveButton("我知道了", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				al.dismiss();
			}
		});
		
	}
	


	/**
	 * Reads rows straight from the fragment's recordList, so notifyDataSetChanged reflects
	 * whatever list that field holds at the time. getItem returns null and getItemId returns 0, so
	 * row data is only reached by position.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new MyListener is made on every call, even for a recycled row, so the click
			// handlers always use the position being bound now rather than the one the row first
			// showed.
			MyListener myListener = null;
			ViewHolder mHolder = null;

			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.userinfo_invest_record_item_layout, null);
				mHolder = new ViewHolder();
				myListener = new MyListener(position);

				mHolder.title = (TextView) convertView
						.findViewById(R.id.item_title);

				mHolder.status = (TextView) convertView
						.findViewById(R.id.item_type);

				mHolder.bill_create_time_value = (TextView) convertView
						.findViewById(R.id.bill_create_time_value);

				mHolder.bill_no_name = (TextView) convertView
						.findViewById(R.id.bill_no_name);

				mHolder.bill_no_value = (TextView) convertView
						.findViewById(R.id.bill_no_value);

				mHolder.bill_award_percent = (TextView) convertView
						.findViewById(R.id.bill_award_percent);
				mHolder.bill_award_percent_value = (TextView) convertView
						.findViewById(R.id.bill_award_percent_value);
				mHolder.bill_total_value = (TextView) convertView
						.findViewById(R.id.bill_total_value);

				mHolder.bill_daoqi_ = (TextView) convertView
						.findViewById(R.id.bill_daoqi_);
				mHolder.bill_daoqi_value_ = (TextView) convertView
						.findViewById(R.id.bill_daoqi_value_);

				mHolder.bill_yuji = (TextView) convertView
						.findViewById(R.id.bill_yuji);
				mHolder.bill_yuji_value = (TextView) convertView
						.findViewById(R.id.bill_yuji_value);

				mHolder.bill_qixi = (TextView) convertView
						.findViewById(R.id.bill_qixi);
				mHolder.bill_qixi_value = (TextView) convertView
						.findViewById(R.id.bill_qixi_value);

				mHolder.bill_daoqi = (TextView) convertView
						.findViewById(R.id.bill_daoqi);
				mHolder.bill_daoqi_value = (TextView) convertView
						.findViewById(R.id.bill_daoqi_value);

				mHolder.bill_kaifang = (TextView) convertView
						.findViewById(R.id.bill_kaifang);
				mHolder.bill_kaifang_value = (TextView) convertView
						.findViewById(R.id.bill_kaifang_value);

				mHolder.bill_change_invest = (Button) convertView
						.findViewById(R.id.bill_change_invest);

				mHolder.bill_callback = (Button) convertView
						.findViewById(R.id.bill_callback);

				mHolder.yuji_daozhangri = (TextView) convertView
						.findViewById(R.id.yuji_daozhang);

				mHolder.yuji_daozhangri_ = (TextView) convertView
						.findViewById(R.id.yuji_daozhang_value);

				mHolder.check_assets = (Button) convertView
						.findViewById(R.id.check_assets);

				mHolder.iconQuan = (ImageView) convertView
						.findViewById(R.id.icon_quan);

				mHolder.check_protocal = (Button) convertView
						.findViewById(R.id.check_protocal);

				mHolder.bill_total = (TextView) convertView
						.findViewById(R.id.bill_total);

				mHolder.invest_amount = (TextView) convertView
						.findViewById(R.id.invest_amount);

				mHolder.invest_amount_value = (TextView) convertView
						.findViewById(R.id.invest_amount_value);

				convertView.setTag(mHolder);
			} else {

				mHolder = (ViewHolder) convertView.getTag();
				myListener = new MyListener(position);
			}

			// The product type arrives as a string, and parseInt throws on a value that is not an
			// integer. Types 1 and 2 share a layout, 4 has its own, and every other value takes
			// the default layout.
			int proType = Integer
					.parseInt(recordList.get(position).getProductType());

			// Recycled rows keep the visibility of whatever they showed before, so these four
			// controls are hidden first and each case turns on only what it needs.
			mHolder.bill_callback.setVisibility(View.GONE);
			mHolder.bill_change_invest.setVisibility(View.GONE);
			mHolder.check_assets.setVisibility(View.GONE);
			mHolder.iconQuan.setVisibility(View.GONE);

			// The agreement button works for every product type.
			mHolder.check_protocal.setOnClickListener(myListener);
			mHolder.bill_total.setText("合计");
			mHolder.invest_amount.setVisibility(View.VISIBLE);
			mHolder.invest_amount_value.setVisibility(View.VISIBLE);

			switch (proType) {
			case 1:
			case 2:
				mHolder.bill_award_percent_value.setText(recordList.get(
						position).getFormattedAnnualizedYield()
						+ "%");
				mHolder.bill_daoqi_value.setText(recordList.get(position)
						.getBillsMaturityDate());

				mHolder.bill_yuji_value.setText("￥"
						+ recordList.get(position).getFormattedEarningsMoney());
				// 设置到期日。预计到账日。
				mHolder.yuji_daozhangri_.setText(recordList.get(position)
						.getDueDate());

				mHolder.bill_award_percent.setVisibility(View.VISIBLE);
				mHolder.bill_award_percent_value.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi_value.setVisibility(View.VISIBLE);
				mHolder.bill_yuji.setVisibility(View.VISIBLE);
				mHolder.bill_yuji_value.setVisibility(View.VISIBLE);
				mHolder.yuji_daozhangri.setVisibility(View.VISIBLE);
				mHolder.yuji_daozhangri_.setVisibility(View.VISIBLE);
				mHolder.check_assets.setVisibility(View.GONE);

				mHolder.bill_kaifang.setVisibility(View.GONE);
				mHolder.bill_kaifang_value.setVisibility(View.GONE);
				mHolder.bill_daoqi_.setVisibility(View.GONE);
				mHolder.bill_daoqi_value_.setVisibility(View.GONE);
				mHolder.bill_qixi.setVisibility(View.GONE);
				mHolder.bill_qixi_value.setVisibility(View.GONE);

				break;

			// Type 4 shows only the asset button, the amount relabelled "投资金额" and the common
			// fields set after the switch. The rate, date, earnings and separate invest-amount
			// fields are all hidden.
			case 4:
				mHolder.check_assets.setOnClickListener(myListener);
				mHolder.check_assets.setVisibility(View.VISIBLE);
				mHolder.bill_total.setText("投资金额");

				mHolder.bill_kaifang.setVisibility(View.GONE);
				mHolder.bill_kaifang_value.setVisibility(View.GONE);
				mHolder.bill_daoqi_.setVisibility(View.GONE);
				mHolder.bill_daoqi_value_.setVisibility(View.GONE);
				mHolder.bill_qixi.setVisibility(View.GONE);
				mHolder.bill_qixi_value.setVisibility(View.GONE);

				mHolder.bill_award_percent.setVisibility(View.GONE);
				mHolder.bill_award_percent_value.setVisibility(View.GONE);

				mHolder.bill_daoqi_value.setVisibility(View.GONE);
				mHolder.bill_yuji_value.setVisibility(View.GONE);
				mHolder.bill_yuji.setVisibility(View.GONE);
				mHolder.bill_daoqi.setVisibility(View.GONE);
				mHolder.yuji_daozhangri.setVisibility(View.GONE);
				mHolder.yuji_daozhangri_.setVisibility(View.GONE);
				// 去除投资金额
				mHolder.invest_amount.setVisibility(View.GONE);
				mHolder.invest_amount_value.setVisibility(View.GONE);

				break;

			// Any other type shows the asset button and both transfer buttons. They are enabled
			// only when the status is "已起息" or "待起息", otherwise shown disabled. Any HasRedeem or
			// HasChange value other than "0" switches the label to "已转出" or "已转投".
			default:
				mHolder.check_assets.setVisibility(View.VISIBLE);

				mHolder.check_assets.setOnClickListener(myListener);

				mHolder.yuji_daozhangri_.setText(recordList.get(position)
						.getDueDate());

				// equals is called on the status string, so a record with a null status throws
				// here.
				if (recordList.get(position).getStatus().equals("已起息")
						|| recordList.get(position).getStatus().equals("待起息")) {
					mHolder.bill_callback.setVisibility(View.VISIBLE);
					mHolder.bill_change_invest.setVisibility(View.VISIBLE);
					mHolder.yuji_daozhangri.setVisibility(View.VISIBLE);
					mHolder.yuji_daozhangri_.setVisibility(View.VISIBLE);
					mHolder.bill_callback.setEnabled(true);
					mHolder.bill_change_invest.setEnabled(true);

					if (!recordList.get(position).getHasRedeem().equals("0"))
						mHolder.bill_callback.setText("已转出");
					else
						mHolder.bill_callback.setText("转出");

					if (!recordList.get(position).getHasChange().equals("0"))
						mHolder.bill_change_invest.setText("已转投");
					else
						mHolder.bill_change_invest.setText("转投");

					mHolder.bill_callback.setOnClickListener(myListener);
					mHolder.bill_change_invest.setOnClickListener(myListener);

				} else {
					mHolder.check_assets.setVisibility(View.VISIBLE);
					mHolder.bill_callback.setVisibility(View.VISIBLE);
					mHolder.bill_change_invest.setVisibility(View.VISIBLE);

					if (!recordList.get(position).getHasRedeem().equals("0"))
						mHolder.bill_callback.setText("已转出");
					else
						mHolder.bill_callback.setText("转出");

					if (!recordList.get(position).getHasChange().equals("0"))
						mHolder.bill_change_invest.setText("已转投");
					else
						mHolder.bill_change_invest.setText("转投");

					mHolder.bill_callback.setEnabled(false);
					mHolder.bill_change_invest.setEnabled(false);
					mHolder.check_assets.setOnClickListener(myListener);
				}

				// The open window shows as getCanOptDate, "至", then getCanNotOptDate. The maturity
				// date goes into the bill_daoqi_ pair, while the bill_daoqi pair used by types 1
				// and 2 is hidden.
				mHolder.bill_award_percent_value.setText(recordList.get(
						position).getFormattedAnnualizedYield()
						+ "%");

				mHolder.bill_qixi_value.setText(recordList.get(position)
						.getStartInterestDate());
				mHolder.bill_kaifang_value.setText(recordList.get(position)
						.getCanOptDate()
						+ "至"
						+ recordList.get(position).getCanNotOptDate());

				mHolder.bill_daoqi_value_.setText(recordList.get(position)
						.getBillsMaturityDate());

				mHolder.check_assets.setOnClickListener(myListener);

				mHolder.bill_yuji_value.setText("￥"
						+ recordList.get(position).getFormattedEarningsMoney());

				mHolder.bill_award_percent.setVisibility(View.VISIBLE);
				mHolder.bill_award_percent_value.setVisibility(View.VISIBLE);
				mHolder.bill_qixi.setVisibility(View.VISIBLE);
				mHolder.bill_qixi_value.setVisibility(View.VISIBLE);
				mHolder.bill_kaifang.setVisibility(View.VISIBLE);
				mHolder.bill_kaifang_value.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi_.setVisibility(View.VISIBLE);
				mHolder.bill_daoqi_value_.setVisibility(View.VISIBLE);

				mHolder.bill_yuji_value.setVisibility(View.VISIBLE);
				mHolder.bill_yuji.setVisibility(View.VISIBLE);

				mHolder.bill_daoqi.setVisibility(View.GONE);
				mHolder.bill_daoqi_value.setVisibility(View.GONE);
				break;
			}
			// Title, status, order number, amount and creation time are filled for every product
			// type after the type-specific layout.
			mHolder.title.setText(recordList.get(position).getproductName());
			mHolder.status.setText(recordList.get(position).getStatus());
			mHolder.bill_no_value
					.setText(recordList.get(position).getOrderNo());
			mHolder.bill_total_value.setText("￥"
					+ recordList.get(position).getFormattedAmount());
			mHolder.bill_create_time_value.setText(recordList.get(position)
					.getFormattedCreateTime());
			return convertView;
		}

	}

	/**
	 * Each instance carries the row position it was made for, and onClick dispatches on the id of
	 * the clicked view.
	 */
	public class MyListener implements View.OnClickListener {
		int position;
		Intent intent;

		public MyListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.icon_quan:
				showHasInvestDialog("\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b\u4f18\u60e0\u52381\uff1b");
				break;
			// Opens the asset screen. The order number is added only when recordList is non-null.
			case R.id.check_assets: // 查看资产
				intent = new Intent(getActivity(), InvestRecord_CheckAssets.class);
				if (recordList != null)
					intent.putExtra("orderNo", recordList.get(position)
							.getOrderNo());
				startActivity(intent);
				break;

			case R.id.check_protocal:

				// Opens the agreement page in WebViewActivity with a URL built from the row's
				// order number, a visible title, and the title "协议".
				intent = new Intent(getActivity(), WebViewActivity.class);
				String url = "https://m.finance.example/self/agreement-jrc.ljhtml?orderNo="
						+ recordList.get(position).getOrderNo()
						+ "&fromMode=a";
				intent.putExtra("url", url);
				intent.putExtra("hasTitle", true);
				intent.putExtra("title", "协议");
				startActivity(intent);
				break;

			// When UserInfoFragment has an instance and its isAuth is "0", the user is sent to
			// UserInfo_UserCount_Detail_Activity with key 4 and from 3, and the inner break leaves
			// the switch. Without an instance, the check is skipped and ChangeInvestActivity
			// opens.
			case R.id.bill_change_invest:
				if (UserInfoFragment.getInstance() != null)
					if (UserInfoFragment.isAuth.equals("0")) {
						intent = new Intent(getActivity(),
								UserInfo_UserCount_Detail_Activity.class);
						intent.putExtra("key", 4);
						intent.putExtra("from", 3);
						intent.putExtra("orderNo", recordList.get(position)
								.getOrderNo());
						startActivity(intent);
						break;
					}
				intent = new Intent(getActivity(), ChangeInvestActivity.class);
				if (recordList != null)
					intent.putExtra("orderNo", recordList.get(position)
							.getOrderNo());

				// Setting changeInvestShowFlag, position and needFlush together makes onResume
				// refetch this row's page. They also make the next view creation reload the list
				// through the refresh path.
				changeInvestShowFlag = 1;
				startActivity(intent);
				// 记录点击项的下标, 返回时刷新该项;
				InvestRecord_AllFragment.this.position = position;
				// 刷新判断条件置位;
				needFlush = true;
				break;
			// Same authorisation branch as transfer-in, but from is 2 and productName is added.
			// Otherwise Redeem_Ylb_Activity opens.
			case R.id.bill_callback:
				if (UserInfoFragment.getInstance() != null)
					if (UserInfoFragment.isAuth.equals("0")) {
						intent = new Intent(getActivity(),
								UserInfo_UserCount_Detail_Activity.class);
						intent.putExtra("key", 4);
						intent.putExtra("from", 2);
						intent.putExtra("orderNo", recordList.get(position)
								.getOrderNo());
						intent.putExtra("productName", recordList.get(position)
								.getproductName());
						startActivity(intent);
						break;
					}
				// 进入还款界面
				intent = new Intent(getActivity(), Redeem_Ylb_Activity.class);
				if (recordList != null) {
					intent.putExtra("orderNo", recordList.get(position)
							.getOrderNo());
					// Keeps the product name up to and including the first "天". For example,
					// "ABC30天D" becomes "ABC30天", and a name without "天" gives indexOf -1 and so
					// an empty string.
					intent.putExtra("productName", recordList.get(position)
							.getproductName().substring(0,
									recordList.get(position).getproductName().indexOf("天")+1));
				}
				changeInvestShowFlag = 1;
				startActivity(intent);
				// 记录点击项的下标, 返回时刷新该项;
				InvestRecord_AllFragment.this.position = position;
				// 刷新判断条件置位;
				needFlush = true;
				break;
			}
		}

	}

	/**
	 * p counts the ListView header added by the pull-to-refresh list, so p - 1 indexes recordList.
	 * Types 1 and 2 open Product_Detail_Activity with that type, 5 opens
	 * Ylb_Product_Detail_Activity, and any other type does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int p, long id) {
		if (recordList != null) {
			Intent intent = null;
			switch (Integer.parseInt(recordList.get(p - 1).getProductType())) {
			case 1:
				intent = new Intent(getActivity(), Product_Detail_Activity.class);
				intent.putExtra("productId", recordList.get(p - 1)
						.getProductId());
				intent.putExtra("productName", recordList.get(p - 1)
						.getproductName());
				intent.putExtra("productType", 1);
				getActivity().startActivity(intent);
				
				break;

			case 2:
				intent = new Intent(getActivity(), Product_Detail_Activity.class);
				intent.putExtra("productId", recordList.get(p - 1)
						.getProductId());
				intent.putExtra("productName", recordList.get(p - 1)
						.getproductName());
				intent.putExtra("productType", 2);
				getActivity().startActivity(intent);
				
				break;

			case 5:
				intent = new Intent(getActivity(), Ylb_Product_Detail_Activity.class);
				intent.putExtra("productId", recordList.get(p - 1)
						.getProductId());
				intent.putExtra("productName", recordList.get(p - 1)
						.getproductName());			
				getActivity().startActivity(intent);
								
				break;

			default:
				break;
			}
		}
	}
	
	
	

	/**
	 * Handles the main list request. A SUCCESS code with non-empty data posts 1 on page 1 and 2 on
	 * later pages, then advances page. Empty data posts 3 on page 1 and 5 on later pages. Any
	 * other code posts 4, and a null body or bad JSON posts 6.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int returnType) {
			try {

				Log.i("" + (String) responseInfo.result);
				if (responseInfo.result != null) {
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();

					if (json.getString("code").equals("SUCCESS")) {
						JSONArray jsons = json.getJSONArray("data");

						if (jsons != null && jsons.length() > 0) {
							Gson gson = new Gson();
							InvestRecord records = new InvestRecord();
							// Gson maps the whole response body, not only the data array, onto
							// InvestRecord. The result travels to mHandler as a Parcelable in the
							// message bundle.
							records = gson.fromJson(responseInfo.result,
									InvestRecord.class);

							if (page == 1) {
								msg.what = 1;
							} else {
								msg.what = 2;
							}
							// page advances only after a non-empty page, so an empty or failed
							// request repeats the same page on the next pull-up.
							page++;

							Bundle bundle = new Bundle();
							bundle.putParcelable("record", records);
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
				mHandler.sendEmptyMessage(6);
			}
		}

		@Override
		public void onFailure(HttpException error, String errorMsg, int returnType) {
			// Only a 500 status shows the empty view; any other failure just ends the refresh.
			if (error.getExceptionCode() == 500)
				mHandler.sendEmptyMessage(3);
			else
				mHandler.sendEmptyMessage(6);
		}

		@Override
		public void back(String data, int backId) {

		}

	};
	
	/**
	 * 刷新点击项的转转状态与转投状态
	 */
	public ObserverCallBack2 flushCallBack = new ObserverCallBack2() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int resultCode) {
			Log.i("====onrequest->>--->>>");

			try {

				if (responseInfo.result != null) {
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();

					if (json.getString("code").equals("SUCCESS")) {
						JSONArray jsons = json.getJSONArray("data");

						if (jsons != null && jsons.length() > 0) {
							Gson gson = new Gson();
							InvestRecord record = new InvestRecord();
							record = gson.fromJson(responseInfo.result,
									InvestRecord.class);
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", record);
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
				// After a JSON error no message is posted, so the handler makes no change.
				e.printStackTrace();

			}
		}

		// Failures of the single-page refetch post nothing, and the row keeps its earlier flags.
		@Override
		public void onFailure(HttpException error, String errorMsg, int returnType) {
		}

		@Override
		public void back(String data, int backId) {

		}

	};

	/**
	 * Every screen update runs here on the main thread; the what codes are set by the two
	 * callbacks. Code 4 is handled like code 6.
	 */
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// First page: shows the list, hides the empty view and hands the record to setData.
			case 1:
				if (investRecordList != null && nullDataView != null) {
					investRecordList.setVisibility(View.VISIBLE);
					nullDataView.setVisibility(View.INVISIBLE);
				}
				Bundle bundle = msg.getData();
				InvestRecord records = new InvestRecord();
				records = (InvestRecord) bundle.getParcelable("record");
				setData(records);
				break;
			// No data on page 1, or a 500 failure: the empty view replaces the list and the sort
			// bar is hidden.
			case 3:
				if (investRecordList != null && nullDataView != null) {
					investRecordList.setVisibility(View.INVISIBLE);
					nullDataView.setVisibility(View.VISIBLE);
					sorLayout.setVisibility(View.GONE);
				}
				isLoading = false;
				break;
			case 5:
				// mFootView is added only while exactly one footer is attached. After it is added
				// the count is 2, so later end-of-data messages do not add it again.
				if (lv.getFooterViewsCount() == 1)
					lv.addFooterView(mFootView, null, false);
				isLoading = false;
				investRecordList.onRefreshComplete();
				break;
			case 4:
			case 6:
				isLoading = false;
				investRecordList.onRefreshComplete();
				break;
			// Stores the refetched page and copies the clicked row's flags from it. This relies on
			// position and flushPage still holding the values set before flushPositionData ran.
			case 666:
				Bundle b = msg.getData();
				InvestRecord flushRecord = new InvestRecord();
				flushRecord = (InvestRecord) b.getParcelable("record");
				recordList2 = flushRecord.getData();
				flushPosition();
				break;
			// Later page: flushData appends it and ends the pull-up indicator. isLoading is left
			// unchanged here.
			case 2:
				Bundle bd = msg.getData();
				InvestRecord record = new InvestRecord();
				record = (InvestRecord) bd.getParcelable("record");

				flushData(record);
				break;
			}
		}

	};
}
