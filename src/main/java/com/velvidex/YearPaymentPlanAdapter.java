/*
 * Shows a fixed twelve-cell month grid for one year. Months flagged true in the Boolean list get a
 * red dot, and the current month gets a highlight background. Tapping a cell builds a
 * MonthPaymentPlanFragment with the year and that month as arguments, then adds it to the
 * container of the hosting PaymentPlanActivity.
 */
package com.velvidex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.PaymentPlanActivity;
import com.fentelor.lc.fragment.MonthPaymentPlanFragment;
import com.fentelor.lc.util.Log;

import java.util.List;

public class YearPaymentPlanAdapter extends BaseAdapter {

    private PaymentPlanActivity mContext;
    /**
     * Index 0 is January; the list needs at least twelve entries, since getCount is fixed at 12
     * and getView reads mList.get(position).
     */
    private List<Boolean> mList;
    private LayoutInflater mInflater;
    /**
     * One-based month, compared against position + 1.
     */
    private int mCurMonth;
    private int mCurYear;
    private Fragment mMonthPaymentPlanFragment;

    public YearPaymentPlanAdapter(PaymentPlanActivity context, List<Boolean> list, int curMonth,
            int curYear) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = list;
        this.mCurMonth = curMonth;
        this.mCurYear = curYear;
        // An initial fragment instance is created here; each month click creates a fresh one.
        this.mMonthPaymentPlanFragment = new MonthPaymentPlanFragment();
    }

    @Override
    public int getCount() {
        // Always twelve cells, whatever the size of mList.
        return 12;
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
            convertView = mInflater.inflate(R.layout.item_year_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.monthLayout = (RelativeLayout) convertView.findViewById(R.id.id_month_layout);
            viewHolder.everyMonth = (TextView) convertView.findViewById(R.id.id_year_item_no);
            viewHolder.redDotImg = (ImageView) convertView.findViewById(R.id.id_month_tag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // position + 1 gives months 1 to 12, and appending "" makes it a String, so setText takes
        // a CharSequence rather than a resource id.
        viewHolder.everyMonth.setText(position + 1 + "");
        if (mList.get(position)) {
            viewHolder.redDotImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.redDotImg.setVisibility(View.GONE);
        }

        // The else branch clears the background so a recycled cell loses an earlier highlight.
        if (mCurMonth == position + 1) {
            Log.e("month1->" + mCurMonth);
            viewHolder.monthLayout.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.month_item_choose));
        } else {
            Log.e("month2->" + mCurMonth);
            viewHolder.monthLayout.setBackgroundDrawable(null);
        }
        viewHolder.monthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The month argument is one-based, so the cell at position 4 sends month 5
                // together with mCurYear.
                Bundle monthBundle = new Bundle();
                monthBundle.putInt("Current_Year", mCurYear);
                monthBundle.putInt("Current_Month", position + 1);
                // Each tap makes a new fragment and overwrites the field. Because the transaction
                // uses add rather than replace, every tap places one more fragment in the
                // container.
                mMonthPaymentPlanFragment = new MonthPaymentPlanFragment();
                mMonthPaymentPlanFragment.setArguments(monthBundle);
                mContext.getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, mMonthPaymentPlanFragment).commit();
            }
        });
        return convertView;
    }

    class ViewHolder {
        RelativeLayout monthLayout;
        TextView everyMonth;
        ImageView redDotImg;
    }
}
