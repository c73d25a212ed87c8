/*
 * Shows a paged list of transfer records for one order, each with a button that opens its
 * agreement page. onCreate injects the views, reads the order number from the "t_id" extra and
 * requests the records. The callback turns each reply into a message code and sends it to
 * mHandler: 1 for data on the first page, 2 for data on a later page, 3 for an empty first page or
 * HTTP 500, 4 when "code" is not SUCCESS, 5 for an empty later page, and 6 for a null body. The
 * handler calls setData or flushData, which store rows in the shared recordList.
 * InvestRecordListAdapter and MyListener read rows from that list by position.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.TransferDetailBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_transfer_debt)
public class TransferDebtActivity extends BaseActivity implements View.OnClickListener
{
	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList;
	public InvestRecordListAdapter mInvestRecordAdapter;
	public List<TransferDetailBean.data> recordList;
	public List<TransferDetailBean.data> recordList2;
	public ListView lv;
	public int page = 1;
	@ViewInject(R.id.transfer_title)
	private RelativeLayout titleLayout;
	@ViewInject(R.id.novalue_layout)
	private RelativeLayout nullDataView;
	public boolean isLoading = false;
	public int flushPage;
	public View mFootView;
	private String transferId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This fills the @ViewInject fields and applies the @ContentView layout, so it must come
		// before initView, which reads titleLayout.
		ViewUtils.inject(this);
		// transferId is the order number; it is sent as "orderNo" and also added to each row's
		// agreement link.
		transferId = (String) getIntent().getStringExtra("t_id");
		initView();
		requestData();
	}

	public void initView()
	{
		TextView title = (TextView) titleLayout.findViewById(R.id.title_text);
		title.setText("转让详情");
		ImageButton back = (ImageButton) titleLayout.findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	public void requestData()
	{

		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", transferId);
		// The field initializer has already created callback, so it is non-null here; -254 comes
		// back to it as the type argument.
		AnsynHttpUtilsRequest.requestByGet(this, "/self/order-transferRecords.lahtml", callback, -254, params, false, true);

	}

	public ObserverCallBack2 callback = new ObserverCallBack2()
	{
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type)
		{
			try
			{
				Log.i("" + (String) responseInfo.result);
				if (responseInfo.result != null)
				{
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					if (json.getString("code").equals("SUCCESS"))
					{
						JSONArray jsons = json.getJSONArray("data");
						if (jsons != null && jsons.length() > 0)
						{
							Gson gson = new Gson();
							TransferDetailBean recordList = new TransferDetailBean();
							// Gson re-parses the whole reply into the bean. The bean then travels
							// in a Bundle as a Parcelable, and the handler reads it back under the
							// "record" key.
							recordList = gson.fromJson(responseInfo.result, TransferDetailBean.class);
							// page starts at 1 and grows only after a non-empty reply. The first
							// reply is sent as 1 and sets page to 2; every later non-empty reply
							// is sent as 2.
							if (page == 1)
							{
								msg.what = 1;
							}
							else
							{
								msg.what = 2;

							}

							page++;
							Bundle bundle = new Bundle();
							bundle.putParcelable("record", recordList);
							msg.setData(bundle);
							mHandler.sendMessage(msg); // 成功
						}
						else
						{
							// An empty first page shows the empty-data view (3); an empty later
							// page is sent as 5, the end-of-list case.
							if (page == 1)
							{
								msg.what = 3;
								mHandler.sendMessage(msg); // 失败
							}
							else
							{
								msg.what = 5;
								mHandler.sendMessage(msg);
							}

						}
					}
					else
					{
						// 返回SUCCESS false
						msg.what = 4;
						mHandler.sendMessage(msg); // 失败
					}
				}
				else
				{// 返回result null
					mHandler.sendEmptyMessage(6);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type)
		{
			// Only a 500 error gets a reply, and it shows the empty-data view; any other failure
			// sends no message.
			if (error.getExceptionCode() == 500)
			{// 服务器没有数据返回，此种情况，前端这里显示暂无数据
				mHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void back(String data, int url)
		{}
	};

	public Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			TransferDetailBean records;
			switch (msg.what)
			{
			case 0:
				break;
			case 1:
				if (investRecordList != null && nullDataView != null)
				{
					investRecordList.setVisibility(View.VISIBLE);
					nullDataView.setVisibility(View.INVISIBLE);
				}
				records = new TransferDetailBean();
				records = (TransferDetailBean) msg.getData().getParcelable("record");
				setData(records);
				break;
			case 2:
				records = new TransferDetailBean();
				records = (TransferDetailBean) msg.getData().getParcelable("record");
				flushData(records);

				break;
			case 3:
				if (investRecordList != null && nullDataView != null)
				{
					investRecordList.setVisibility(View.INVISIBLE);
					nullDataView.setVisibility(View.VISIBLE);
				}
				break;
			case 4:

				break;
			case 5:
				// The footer is added only while the list holds exactly one footer, so repeated
				// end-of-list messages do not stack copies of it.
				if (lv.getFooterViewsCount() == 1)
				{
					lv.addFooterView(mFootView);
				}
				investRecordList.onRefreshComplete();
				break;
			case 6:
				investRecordList.onRefreshComplete();
				break;
			// Stores the bean's rows in recordList2 without touching any view.
			case 666:
				records = new TransferDetailBean();
				records = (TransferDetailBean) msg.getData().getParcelable("record");
				recordList2 = records.getData();
				break;
			default:
				break;
			}
		}
	};

	public void setData(TransferDetailBean records)
	{
		if (records != null)
		{
			// When isLoading is set, the rows are replaced and the existing adapter is notified.
			// Otherwise an adapter is created, which needs recordList to be set first, because
			// getCount reads it.
			if (isLoading)
			{
				investRecordList.onRefreshComplete();
				isLoading = false;
				recordList.clear();
				recordList = records.getData();
				mInvestRecordAdapter.notifyDataSetChanged();
			}
			else
			{
				recordList = records.getData();
				mInvestRecordAdapter = new InvestRecordListAdapter(TransferDebtActivity.this);
				investRecordList.setAdapter(mInvestRecordAdapter);
			}

		}
	}

	@OnClick(R.id.back)
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	public class InvestRecordListAdapter extends BaseAdapter
	{
		private LayoutInflater mLayoutInflater;

		public InvestRecordListAdapter(Context context)
		{
			mLayoutInflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
			// The adapter keeps no copy of its own. It reads the activity's recordList each time,
			// so reassigning that field changes the rows it shows.
			return recordList.size();
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(int position, View contentView, ViewGroup parent)
		{

			ViewHolder mHolder = null;
			MyListener myListener = null;
			if (contentView == null)
			{
				contentView = mLayoutInflater.inflate(R.layout.transfer_debt_item_layout, null);
				mHolder = new ViewHolder();
				// A fresh MyListener is built on every getView call, new or recycled, so the
				// button opens the agreement for the row now shown at that position.
				myListener = new MyListener(position);
				mHolder.title = (TextView) contentView.findViewById(R.id.item_title);
				mHolder.bill_create_time_value = (TextView) contentView.findViewById(R.id.bill_create_time_value);
				mHolder.bill_no_name = (TextView) contentView.findViewById(R.id.bill_no_name);
				mHolder.bill_no_value = (TextView) contentView.findViewById(R.id.bill_no_value);
				mHolder.bill_total_value = (TextView) contentView.findViewById(R.id.bill_total_value);
				mHolder.bill_total = (TextView) contentView.findViewById(R.id.bill_total);
				mHolder.invest_amount = (TextView) contentView.findViewById(R.id.invest_amount);
				mHolder.invest_amount_value = (TextView) contentView.findViewById(R.id.invest_amount_value);
				mHolder.check_assets = (Button) contentView.findViewById(R.id.check_assets);
				contentView.setTag(mHolder);
			}
			else
			{
				mHolder = (ViewHolder) contentView.getTag();
				myListener = new MyListener(position);
			}

			mHolder.title.setText("转让时间：" + recordList.get(position).getCreatTimeStr());
			BigDecimal b = new BigDecimal(recordList.get(position).getAmount());
			// This pattern adds thousands separators and exactly two decimals: 12345.6 becomes
			// "12,345.60", and 0.5 becomes ".50", because "#" prints no leading zero. The other
			// amounts are shown unformatted after the "￥" sign.
			DecimalFormat bigDecimal = new DecimalFormat("###,###.00");
			mHolder.bill_no_value.setText("￥" + bigDecimal.format(b));
			mHolder.invest_amount_value.setText("￥" + recordList.get(position).getTransferedAmount());
			mHolder.bill_total_value.setText("￥" + recordList.get(position).getFee());
			// The apply amount is written into the view named bill_create_time_value.
			mHolder.bill_create_time_value.setText("￥" + recordList.get(position).getApplyAmount());
			mHolder.check_assets.setOnClickListener(myListener);
			return contentView;
		}

	}

	public class ViewHolder
	{
		public TextView title;
		public TextView bill_no_name;
		public TextView bill_no_value;
		public TextView bill_total_value;
		public TextView bill_total;
		public TextView bill_create_time_value;
		public TextView invest_amount;
		public TextView invest_amount_value;
		public Button check_assets;
		public Button bill_change_invest;
		public Button bill_callback;

	}

	public void flushData(TransferDetailBean records)
	{
		if (records != null)
		{
			// Appends a later page to the list that setData created. setData must have run first,
			// because it sets up recordList and mInvestRecordAdapter.
			recordList.addAll(records.getData());
			mInvestRecordAdapter.notifyDataSetChanged();
			investRecordList.onRefreshComplete();
		}
	}

	public class MyListener implements View.OnClickListener
	{
		Intent intent;
		int position;

		public MyListener(int pos)
		{
			position = pos;
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.check_assets:
				Log.i("show assets");
				Intent proIntent = new Intent(TransferDebtActivity.this, WebViewActivity.class);
				proIntent.putExtra("title", "协议");
				// The agreement link carries the row's id as transferId and the screen's order
				// number as orderNo; WebViewActivity gets it under the "url" extra, with the title
				// under "title".
				proIntent.putExtra("url", "https://m.finance-app.example/self/agreement-transferapply.ljhtml?fromMode=a&transferId=" + recordList.get(position).getId() + "&orderNo=" + transferId);

				startActivity(proIntent);
				break;
			default:
				break;
			}
		}

	}
}
