/*
 * Feeds a ListView of bills in which month header strings and bill records sit in one list. An
 * entry counts as a header when its toString() is in the month set, and that one test picks the
 * row layout, the view type and whether the row can be clicked. getView builds a view holder only
 * when the ListView has no recycled view; otherwise it reuses the holder stored in the view's tag.
 * It then fills the header text, or the bill's sign, formatted amount, status, memo and time.
 */
package com.velvidex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentelor.bean.MyBillsBean;
import com.fentelor.lc.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Set;

public class MyBillsAdapter extends BaseAdapter {

    /**
     * Headers and MyBillsBean.Data records share this list, so the adapter position is also the
     * index in the list.
     */
    private List<Object> mList;

    private Context mContext;

    private LayoutInflater mInflater;

    private DecimalFormat mDecimalFormat;

    private Set<String> mMonthSet;

    /**
     * ListView uses view types as indices into its recycler, so they must run from 0 to
     * getViewTypeCount() - 1, here 0 and 1.
     */
    private static final int TAG_TYPE = 0;
    private static final int CONTENT_TYPE = 1;


    public MyBillsAdapter(Context context, List<Object> l, Set<String> set) {
        mContext = context;
        mList = l;
        // Always shows two decimals with comma grouping: 1234567.5 becomes "1,234,567.50" and 0.5
        // becomes "0.50".
        mDecimalFormat = new DecimalFormat("###,###,##0.00");
        mInflater = (LayoutInflater) LayoutInflater.from(mContext);
        mMonthSet = set;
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // isEnabled uses the same membership test, so any row drawn as a header is also one that
        // cannot be clicked.
        if (mMonthSet.contains(getItem(position).toString())) {
            return TAG_TYPE;
        } else {
            return CONTENT_TYPE;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false makes the ListView ignore clicks and selection on month headers. Bill
        // rows fall back to the BaseAdapter default.
        if (mMonthSet.contains(getItem(position).toString())) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TagHolder tagHolder = null;
        ContentHolder contentHolder = null;
        int type = getItemViewType(position);

        // A recycled convertView is only handed back for the same view type, so the tag cast in
        // the else branch matches the holder made here.
        if (convertView == null) {
            switch (type) {
                case TAG_TYPE:
                    tagHolder = new TagHolder();
                    convertView = mInflater.inflate(R.layout.item_groupkey_goldenbean, null);
                    tagHolder.groupKey = (TextView) convertView.findViewById(R.id.id_groupkey_goldenbean);
                    convertView.setTag(tagHolder);
                    break;
                case CONTENT_TYPE:
                    contentHolder = new ContentHolder();
                    convertView = mInflater.inflate(R.layout.item_content_mybills, null);
                    contentHolder.flagTv = (TextView) convertView.findViewById(R.id.id_flag);
                    contentHolder.amountTv = (TextView) convertView.findViewById(R.id.id_amount);
                    contentHolder.statusTv = (TextView) convertView.findViewById(R.id.id_status);
                    contentHolder.memoTv = (TextView) convertView.findViewById(R.id.id_reason);
                    contentHolder.formatTimeTv = (TextView) convertView.findViewById(R.id.id_time);
                    convertView.setTag(contentHolder);
                    break;
            }
        } else {
            switch (type) {
                case TAG_TYPE:
                    tagHolder = (TagHolder) convertView.getTag();
                    break;
                case CONTENT_TYPE:
                    contentHolder = (ContentHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TAG_TYPE:
                // Text is set only for a non-empty header string.
                if (getItem(position) != null && !getItem(position).toString().equals("")) {
                    tagHolder.groupKey.setText(getItem(position).toString());
                }
                break;
            case CONTENT_TYPE:
                // Every entry that is not a header is cast to MyBillsBean.Data.
                MyBillsBean.Data data = (MyBillsBean.Data) mList.get(position);
                contentHolder.flagTv.setText(data.getMinusPlusFlag());
                // The amount comes as a string, is parsed with Double.valueOf and then formatted,
                // so "1500" shows as "1,500.00".
                contentHolder.amountTv.setText(mDecimalFormat.format(Double.valueOf(data.getAmount())));
                if (data.getStatus() != null && !data.getStatus().equals("")) {
                    contentHolder.statusTv.setText(data.getStatus());
                }else{
                    contentHolder.statusTv.setText("");
                }
                contentHolder.memoTv.setText(data.getMemo());
                contentHolder.formatTimeTv.setText(data.getFormattedInTime());
                break;
        }

        return convertView;
    }
}
