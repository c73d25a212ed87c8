/*
 * Shows a monthly repayment plan, one row per entry, with product name, an arrival status in two
 * colours, the amount due and three dates. The amount is principal plus interest, parsed from
 * strings and formatted with two decimals and thousands grouping. Rows have no click handling and
 * hold no state beyond the two scratch fields used during binding.
 */
package com.velvidex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentelor.bean.MonthPaymentPlanBean;
import com.fentelor.lc.R;

import java.text.DecimalFormat;
import java.util.List;

public class MonthPaymentPlanAdapter extends BaseAdapter{

	private Context mContext;
	private List<MonthPaymentPlanBean.Data.P2PRepaymentList> mList;
	private LayoutInflater mInflater;
	private DecimalFormat mDecimalFormat;
	/**
	 * Scratch values overwritten on every getView call; they hold only the last bound row's
	 * numbers.
	 */
	private double mInvestMoney;
	private double mInvestProfit;

	public MonthPaymentPlanAdapter(Context context,List<MonthPaymentPlanBean.Data.P2PRepaymentList> list){
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
		// Groups by three and always shows two decimals: 1234.5 gives "1,234.50" and 0 gives
		// "0.00".
		mDecimalFormat = new DecimalFormat(",###,##0.00");
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder  holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_month_payment_plan_layout, null);
			holder = new ViewHolder();
			holder.productName = (TextView) convertView
					.findViewById(R.id.id_payment_plan_title_tv);
			holder.productStatus = (TextView) convertView
					.findViewById(R.id.id_payment_plan_status_tv);
			holder.productMoney = (TextView) convertView
					.findViewById(R.id.id_future_money_tv);
			holder.productReturnDay = (TextView) convertView
					.findViewById(R.id.id_return_date_tv);
			holder.productLatestRetrunDay = (TextView) convertView
					.findViewById(R.id.id_return_latest_date_tv);
			holder.productReturnBackDay = (TextView) convertView
					.findViewById(R.id.id_return_back_date_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.productName.setText(mList.get(position).getProductName());
		// Only "1" counts as arrived; every other value, including unexpected ones, shows as not
		// arrived. The colour is set in both branches because rows are recycled.
		if(mList.get(position).getFundStatus().equals("1")){
			holder.productStatus.setTextColor(mContext.getResources().getColor(R.color.home_message_text_color));
			holder.productStatus.setText("已到账");
		}else{
			holder.productStatus.setTextColor(mContext.getResources().getColor(R.color.red_for_button));
			holder.productStatus.setText("未到账");
		}
		// Double.valueOf throws NumberFormatException on non-numeric text and NullPointerException
		// on null, which would abort the bind.
		mInvestMoney = Double.valueOf(mList.get(position).getMoney());
		mInvestProfit = Double.valueOf(mList.get(position).getInterest());
		// Example: money "1000" and interest "12.5" give 1012.5, shown as "￥1,012.50".
		holder.productMoney.setText("￥"+mDecimalFormat.format(mInvestMoney+mInvestProfit));
		holder.productReturnDay.setText(mList.get(position).getBillsMaturityDate());
		holder.productLatestRetrunDay.setText(mList.get(position).getFinalMaturityDate());
		holder.productReturnBackDay.setText(mList.get(position).getDueDate());
		return convertView;
	}
	
	/**
	 * Caches the six text views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView productName;
		TextView productStatus;
		TextView productReturnDay;
		TextView productMoney;
		TextView productLatestRetrunDay;
		TextView productReturnBackDay;
	}

}
