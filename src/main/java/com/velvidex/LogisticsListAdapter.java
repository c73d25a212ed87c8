/*
 * Shows one row per string in mLogisticsList, labelled according to mType (1 for redemption codes
 * with no copy button, 2 for tracking numbers with a copy button). The text that is shown comes
 * from mLogisticsList. The text that is copied comes from the list stored in mDataMap under
 * mItemPostion, at the same row index. Both lists must therefore stay index-aligned. A copy strips
 * the first dash prefix with formatTransferCode, puts the result on the clipboard and shows a
 * confirmation through MyConfig.showMsg.
 */
package com.velvidex;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.util.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LogisticsListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> mLogisticsList = new ArrayList<String>();
	private ClipboardManager mClipboardManager;
	/**
	 * Keyed by an outer item position; only the list under mItemPostion is read, and it supplies
	 * the copy text for each row index.
	 */
	private Map<Integer,ArrayList<String>> mDataMap = new HashMap<Integer,ArrayList<String>>();
	/**
	 * Selects which mDataMap list the copy button reads from; fixed for the adapter's lifetime.
	 */
	private int mItemPostion;
	/**
	 * 1 or 2 picks the row label and copy-button behaviour; any other value leaves the label and
	 * visibility a recycled row already had.
	 */
	private int mType;
	public LogisticsListAdapter(Context context,int type,int postion,ArrayList<String> logisticsList,Map<Integer,ArrayList<String>> dataMap){
		mContext = context;
		mDataMap = dataMap;
		mLogisticsList = logisticsList;
		mItemPostion = postion;
		mType = type;
		mInflater = LayoutInflater.from(mContext);
		mClipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so getView is never asked for a position in it.
		if(mLogisticsList == null || mLogisticsList.size() == 0){
			return 0;
		}else {
			return mLogisticsList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return mLogisticsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.logistics_order_item_layout, null);
			viewHolder.logisticsType = (TextView) convertView.findViewById(R.id.id_logistics_title);
			viewHolder.logisticsNum = (TextView) convertView.findViewById(R.id.id_logistics_content);
			viewHolder.logisticesCopy = (Button)convertView.findViewById(R.id.id_copy_btn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so each case sets the button visibility explicitly rather than
		// relying on the inflated default.
		switch (mType) {
			case 1:
				viewHolder.logisticsType.setText("兑换码：");
				viewHolder.logisticesCopy.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.logisticsType.setText("物流号：");
				// 没有物流号时不显示复制按钮
				if(mLogisticsList.get(position).equals("暂无物流信息")){
					// INVISIBLE rather than GONE keeps the button's space, so placeholder rows
					// keep the same layout as real ones.
					viewHolder.logisticesCopy.setVisibility(View.INVISIBLE);
				}else {
					viewHolder.logisticesCopy.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}

		viewHolder.logisticsNum.setText(mLogisticsList.get(position));
		// The listener is replaced on every bind, so a recycled row copies the entry for its
		// current position, not the one it was first built for.
		viewHolder.logisticesCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClipboardManager.setText(formatTransferCode(mDataMap.get(mItemPostion).get(position)));
				MyConfig.showMsg(mContext,"复制成功");
			}
		});
		return convertView;
	}
	/**
	 * 去掉第一个“-”及其之前的部分，例如 前缀-编码 --> 编码
	 * @param originCode 待转换的兑换码
	 * @return 转换后的兑换码
	 */
	private String formatTransferCode(String originCode){
		// Example: "AB-123-45" gives index 3 and returns "123-45"; a code with no dash is returned
		// unchanged.
		if(originCode.contains("-")){
			int index = originCode.indexOf("-")+1;
			originCode = originCode.substring(index, originCode.length());
		}
		return originCode;
	}
	/**
	 * Caches the three child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView logisticsType;
		TextView logisticsNum;
		Button logisticesCopy;
	}
}
