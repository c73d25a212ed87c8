/*
 * Shows a list of exchange records, one row per ExchangeRecordsBean.Data, where each row can
 * expand an inner list of logistics entries. getView fills the row's texts from the record, shows
 * the toggle button only when the record has a tracking string, and opens or closes the inner list
 * according to strFlag, the expanded positions kept as strings. Expanding splits the tracking
 * string on commas in formatLogisticsList, which fills the shared mLogisticsList and stores a
 * per-position copy in mDataMap, then gives a new LogisticsListAdapter its own copy of that list.
 * Because the expanded state lives in the adapter, not in the views, each bind sets a recycled
 * row's inner list and arrow to match its own record.
 */
package com.velvidex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.bean.ExchangeRecordsBean;
import com.fentelor.lc.R;
import com.fentelor.lc.widget.CustomListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分兑换列表 Adapter
 * 
 */
public class ExchangeRecordsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ExchangeRecordsBean.Data> mDataList;
	private LayoutInflater mInflater;
	/**
	 * Recomputed for every bound row, so it only reflects the row bound most recently.
	 */
	private boolean bHasLogistics; // 判断是否有物流
	private ListView mListView;
	/**
	 * Reused buffer for the last split tracking string; the next split clears it, so callers pass
	 * copies onward.
	 */
	private ArrayList<String> mLogisticsList = new ArrayList<>();
	private String[] mLogisticsArray;
	/**
	 * Maps a position to that record's split entries and is shared with every
	 * LogisticsListAdapter; an entry is replaced on each split and never removed.
	 */
	private Map<Integer, ArrayList<String>> mDataMap;
	private int mType;
	/**
	 * Positions of expanded rows as decimal strings, e.g. "3"; remove(String) drops by value, not
	 * by index.
	 */
	private List<String> strFlag = new ArrayList<String>();

	public ExchangeRecordsAdapter(Context context, ArrayList<ExchangeRecordsBean.Data> arrayList, ListView listView) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDataList = arrayList;
		mListView = listView;
		mDataMap = new HashMap<Integer, ArrayList<String>>();

	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParentViewHolder parentHolder;

		if (convertView == null) {
			parentHolder = new ParentViewHolder();
			convertView = mInflater.inflate(R.layout.exchange_record_item_layout, null);
			parentHolder.recordName = (TextView) convertView.findViewById(R.id.id_exchange_record_title);
			parentHolder.recordStatus = (TextView) convertView.findViewById(R.id.id_exchange_record_status);
			parentHolder.recordTime = (TextView) convertView.findViewById(R.id.id_exchange_record_time);
			parentHolder.recordType = (TextView) convertView.findViewById(R.id.id_exchange_record_type);
			parentHolder.recordBean = (TextView) convertView.findViewById(R.id.id_exchange_record_beans);
			parentHolder.recordCount = (TextView) convertView.findViewById(R.id.id_exchange_record_counts);
			parentHolder.show_hide_btn = (Button) convertView.findViewById(R.id.id_exchange_show_hide_btn);
			parentHolder.recordListview = (CustomListview) convertView.findViewById(R.id.id_logistics_listview);
			convertView.setTag(parentHolder);
		} else {

			parentHolder = (ParentViewHolder) convertView.getTag();
		}
		final CustomListview innerRecordListView = parentHolder.recordListview;
		final Button innerShowHidebtn = parentHolder.show_hide_btn;

		parentHolder.recordName.setText(mDataList.get(position).getGoodName());
		parentHolder.recordTime.setText(mDataList.get(position).getExchangeTimeStr());

		// Categories other than "1" and "2" leave the type text the recycled view held.
		if (mDataList.get(position).getGoodCategory().equals("1")) {
			parentHolder.recordType.setText("虚拟商品");
		} else if (mDataList.get(position).getGoodCategory().equals("2")) {
			parentHolder.recordType.setText("实物商品");
		}
		// null and "0" both show the processing text and "1" clears it; other codes keep the
		// recycled view's text.
		if (mDataList.get(position).getRechargeStatus() == null) {
			parentHolder.recordStatus.setText("处理中");
		} else if (mDataList.get(position).getRechargeStatus().equals("1")) {
			parentHolder.recordStatus.setText("");
		} else if (mDataList.get(position).getRechargeStatus().equals("0")) {
			parentHolder.recordStatus.setText("处理中");
		} else if (mDataList.get(position).getRechargeStatus().equals("9")) {
			parentHolder.recordStatus.setText("失败");
		}
		parentHolder.recordBean.setText(mDataList.get(position).getExchangeAmount());
		parentHolder.recordCount.setText(mDataList.get(position).getExchangeCount());

		if (mDataList.get(position).getExchangeOrTrackingNo() != null && !mDataList.get(position).getExchangeOrTrackingNo().equals("")) {
			bHasLogistics = true;
		} else {
			bHasLogistics = false;
		}

		if (bHasLogistics) {
			parentHolder.show_hide_btn.setVisibility(View.VISIBLE);
		} else {
			parentHolder.show_hide_btn.setVisibility(View.INVISIBLE);
		}

		// 展开/收起物流信息
		parentHolder.show_hide_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inner list's current visibility serves as the toggle state, and strFlag is
				// updated so getView can restore the state after the view is recycled.
				if (innerRecordListView.getVisibility() == View.VISIBLE) {
					strFlag.remove(position + "");
					innerRecordListView.setVisibility(View.GONE);
					innerShowHidebtn.setBackground(mContext.getResources().getDrawable(R.drawable.icon_show_arrow));
				} else {
					strFlag.add(position + "");
					formatLogisticsList(position, mDataList.get(position).getExchangeOrTrackingNo());
					if (mDataList.get(position).getGoodCategory().equals("1")) {
						mType = 1;
					} else if (mDataList.get(position).getGoodCategory().equals("2")) {
						mType = 2;
					} else {
						mType = 0;
					}
					innerShowHidebtn.setBackground(mContext.getResources().getDrawable(R.drawable.icon_hide_arrow));
					// Passes a copy because the next formatLogisticsList call clears
					// mLogisticsList.
					LogisticsListAdapter adapter = new LogisticsListAdapter(mContext, mType, position, new ArrayList<String>(mLogisticsList), mDataMap);
					innerRecordListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					innerRecordListView.setVisibility(View.VISIBLE);
					// The outer list is repositioned only when the last record expands.
					if (position == mDataList.size() - 1) {
						mListView.setSelection(mListView.getBottom());
					}

				}
			}
		});
		// 按记录的展开状态显示物流列表
		if (strFlag.contains(position + "")) {
			formatLogisticsList(position, mDataList.get(position).getExchangeOrTrackingNo());
			// Same category mapping as the click handler: "1" gives 1, "2" gives 2, anything else
			// 0.
			int type = mDataList.get(position).getGoodCategory().equals("1") ? 1 : (mDataList.get(position).getGoodCategory().equals("2") ? 2 : 0);
			innerRecordListView.setAdapter(new LogisticsListAdapter(mContext, type, position, new ArrayList<String>(mLogisticsList), mDataMap));
			innerRecordListView.setVisibility(View.VISIBLE);
			innerShowHidebtn.setBackground(mContext.getResources().getDrawable(R.drawable.icon_hide_arrow));
		} else {
			innerRecordListView.setVisibility(View.GONE);
			innerShowHidebtn.setBackground(mContext.getResources().getDrawable(R.drawable.icon_show_arrow));
		}
		return convertView;
	}

	private void formatLogisticsList(int position, String string) {
		// A null string leaves both the buffer and mDataMap as they were, so the previous split's
		// entries remain; "A,B" gives ["A","B"], and since split drops trailing empty strings,
		// "A,B," also gives two.
		if (string != null) {
			mLogisticsList.clear();
			mLogisticsArray = string.split(",");

			ArrayList<String> tempList = new ArrayList<>();
			for (String item : mLogisticsArray) {
				mLogisticsList.add(item);
				tempList.add(item);
			}
			mDataMap.put(position, tempList);
			mLogisticsArray = null;
		}
	}

	/**
	 * Cached as the row view's tag so a reused row skips findViewById.
	 */
	class ParentViewHolder {
		TextView recordName;
		TextView recordStatus;
		TextView recordTime;
		TextView recordType;
		TextView recordBean;
		TextView recordCount;
		Button show_hide_btn;
		CustomListview recordListview;
	}

}
