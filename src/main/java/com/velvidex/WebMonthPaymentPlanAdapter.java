/*
 * Lists monthly repayment entries, one row each, showing the product name, whether the funds have
 * arrived, the principal plus interest and three dates. Each row is inflated once, its views are
 * cached in a holder, and then it is rebound from mList at its position.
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

public class WebMonthPaymentPlanAdapter extends BaseAdapter {

    private List<MonthPaymentPlanBean.Data.NetRepaymentList> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private DecimalFormat mDecimalFormat;
    /**
     * Scratch values that hold one row's parsed amounts only during a single getView call.
     */
    private double mInvestMoney;
    private double mInvestProfit;

    public WebMonthPaymentPlanAdapter(Context context,
            List<MonthPaymentPlanBean.Data.NetRepaymentList> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(mContext);
        // Groups integer digits in threes and always shows two decimals: 1234567.8 becomes
        // "1,234,567.80" and 0.5 becomes "0.50".
        mDecimalFormat = new DecimalFormat(",###,##0.00");
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_month_payment_plan_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.productName = (TextView) convertView
                    .findViewById(R.id.id_payment_plan_title_tv);
            viewHolder.productStatus = (TextView) convertView
                    .findViewById(R.id.id_payment_plan_status_tv);
            viewHolder.productMoney = (TextView) convertView.findViewById(R.id.id_future_money_tv);
            viewHolder.productReturnDay = (TextView) convertView
                    .findViewById(R.id.id_return_date_tv);
            viewHolder.productLatestRetrunDay = (TextView) convertView
                    .findViewById(R.id.id_return_latest_date_tv);
            viewHolder.productReturnBackDay = (TextView) convertView
                    .findViewById(R.id.id_return_back_date_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.productName.setText(mList.get(position).getProductName());
        // fundStatus "1" shows the arrived text in the message colour, and any other value shows
        // the not-arrived text in red. Both branches set the colour, so a recycled row never keeps
        // the previous colour.
        if (mList.get(position).getFundStatus().equals("1")) {
            viewHolder.productStatus.setTextColor(mContext.getResources().getColor(
                    R.color.home_message_text_color));
            viewHolder.productStatus.setText("已到账");
        } else {
            viewHolder.productStatus.setTextColor(mContext.getResources().getColor(
                    R.color.red_for_button));
            viewHolder.productStatus.setText("未到账");
        }
        // Money and interest arrive as strings and are parsed with Double.valueOf, so a null or
        // non-numeric value throws.
        mInvestMoney = Double.valueOf(mList.get(position).getMoney());
        mInvestProfit = Double.valueOf(mList.get(position).getInterest());
        // Shown with the fullwidth yen sign: money "1000" plus interest "12.5" displays as
        // ￥1,012.50.
        viewHolder.productMoney.setText("\uffe5"
                + mDecimalFormat.format(mInvestMoney + mInvestProfit));
        // The three dates are shown exactly as received, with no parsing or formatting.
        viewHolder.productReturnDay.setText(mList.get(position).getBillsMaturityDate());
        viewHolder.productLatestRetrunDay.setText(mList.get(position).getFinalMaturityDate());
        viewHolder.productReturnBackDay.setText(mList.get(position).getDueDate());
        return convertView;
    }

    class ViewHolder {
        TextView productName;
        TextView productStatus;
        TextView productMoney;
        TextView productReturnDay;
        TextView productLatestRetrunDay;
        TextView productReturnBackDay;
    }
}
