/*
 * Shows a pull-to-refresh list of investment records, one row per entry of the public recordList.
 * onCreateView inflates the layout, injects the annotated list view and then attaches an
 * InvestRecordListAdapter. That adapter reads recordList directly by position. This fragment never
 * fills or refreshes the list itself.
 */
package com.fentelor.lc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.InvestRecord;
import com.fentelor.lc.R;
import com.fentelor.lc.util.Log;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 投资记录列表
 */
public class InvestRecordTypeAllFragment extends Fragment{
	public  InvestRecordListAdapter mInvestRecordAdapter;
	/**
	 * Never assigned in this class; getCount calls size() on it, so it must hold a non-null list
	 * before the list view queries the adapter.
	 */
	public List<InvestRecord.data> recordList ;
	private View mView;
	
	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("oncreate_ProduceFragment");
		mView = inflater.inflate(
				R.layout.invest_record_type_all_fragment_layout, null);
		// Fills investRecordList from its @ViewInject id; this must happen before initView, which
		// sets the adapter on that view.
		ViewUtils.inject(this, mView);
		initView();
		return mView;
	}


	public void initView(){
		mInvestRecordAdapter = new InvestRecordListAdapter(getActivity()) ;
		investRecordList.setAdapter(mInvestRecordAdapter);
	}
	
	public class InvestRecordListAdapter extends BaseAdapter{

		private LayoutInflater mLayoutInflater ;
		public InvestRecordListAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return recordList.size() ;
		}
		@Override
		public Object getItem(int position) {
			// getView reads recordList by position directly instead of going through getItem.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder mHolder ;
			// A fresh row inflates the item layout once and caches its six text views in a
			// ViewHolder stored as the row's tag; a recycled row reuses that holder and skips the
			// lookups.
			if(contentView == null){
				contentView = mLayoutInflater.inflate(R.layout.userinfo_invest_record_item_layout,null) ;
				mHolder = new ViewHolder() ;
				mHolder.title = (TextView) contentView.findViewById(R.id.item_title) ;
				mHolder.status = (TextView) contentView.findViewById(R.id.item_type) ;
				
				mHolder.bill_create_time_value = (TextView) contentView.findViewById(R.id.bill_create_time_value) ;
				mHolder.bill_no_value = (TextView) contentView.findViewById(R.id.bill_no_value) ;
				mHolder.bill_award_percent_value = (TextView) contentView.findViewById(R.id.bill_award_percent_value) ;
				mHolder.bill_total_value = (TextView) contentView.findViewById(R.id.bill_total_value) ;
				contentView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) contentView.getTag();
			}
			// Every field is rewritten on each call, because a recycled row still shows the
			// previous record's values.
			mHolder.title.setText(recordList.get(position).getproductName());
			mHolder.status.setText(recordList.get(position).getStatus());
			
			mHolder.bill_no_value.setText(recordList.get(position).getOrderNo());
			mHolder.bill_total_value.setText(recordList.get(position).getFormattedEarningsMoney());
			mHolder.bill_award_percent_value.setText(recordList.get(position).getFormattedAnnualizedYield()+"%");
			mHolder.bill_create_time_value.setText(recordList.get(position).getFormattedCreateTime());
			return contentView;
		}
		
	}
	
	/**
	 * Holds one row's text views so getView can refill a recycled row without searching its view
	 * tree again.
	 */
	public class ViewHolder{
		public TextView title ;
		public TextView status ;
		public TextView bill_total_value ;
		public TextView bill_no_value ;
		public TextView bill_create_time_value ;
		public TextView bill_award_percent_value ;
	}
}
