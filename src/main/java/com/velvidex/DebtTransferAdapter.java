/*
 * Binds debt-transfer records to rows of a list view, reusing recycled rows through a ViewHolder
 * cached in each row's tag. Each bind first resets tags, layouts and labels to one fixed state,
 * then fills the name, sales progress, current annual yield, remaining days and an optional
 * recommend icon from the record at that position. The percent computed for a row is kept in the
 * mPercent field between the progress branch and the progress bar calls. Tapping a row opens
 * DebtTransferDetailActivity with the record's id, and tapping the recommend icon opens
 * ShareWebviewActivity on a fixed share page.
 */
package com.velvidex;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.bean.DebtBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.DebtTransferDetailActivity;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.widget.FinanceProgressBar;
import com.lidroid.xutils.BitmapUtils;

import java.text.DecimalFormat;
import java.util.List;

public class DebtTransferAdapter extends BaseAdapter {

    /**
     * Plain int constants; the constructor's type argument is kept in the public productType_
     * field.
     */
    public static final int TYPE_HQ = 0;
    public static final int TYPE_DYR = 1;

    /**
     * Held by reference; getCount, getItem, getView and the click listeners all index into it by
     * position.
     */
    private List<DebtBean.Data> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private BitmapUtils mUtils;

    /**
     * Groups thousands and keeps no fraction digits, so 1234567.8 formats as "1,234,568" under
     * DecimalFormat's default half-even rounding.
     */
    private DecimalFormat mIntDecimalFormat = new DecimalFormat("###,###,###");

    /**
     * Written and read within a single getView call; it holds the percent of the row bound most
     * recently.
     */
    private int mPercent;
    public int productType_;

    public DebtTransferAdapter(Context context, List<DebtBean.Data> list, int type) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        mUtils = new BitmapUtils(mContext);
        productType_ = type;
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
        ViewHolder viewHolder = null;
        // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
        // holder from its tag, so every per-record value must be set again below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.finanace_product_item_layout, null);
            // item layout
            viewHolder.financeItemLayout = (RelativeLayout) convertView.findViewById(R.id.id_finance_item_layout);
            viewHolder.financeItemContentLayout = (RelativeLayout) convertView.findViewById(R.id.id_finance_item_content);

			/* Begin product name layout */
            // product name
            viewHolder.financeItemProductName = (TextView) convertView.findViewById(R.id.id_finance_item_name);
            viewHolder.financeItemProductTag = (ImageView) convertView.findViewById(R.id.id_finance_item_tag);
            viewHolder.financeItemDyrTag = (ImageView) convertView.findViewById(R.id.id_finance_item_tag1);

            viewHolder.financeItemProductRate = (TextView) convertView.findViewById(R.id.id_finance_item_rate_tv);


            viewHolder.financeItemSubRateLayout = (RelativeLayout) convertView.findViewById(R.id.id_finance_item_sub_rate_layout);
            viewHolder.financeItemProductSubRate = (TextView) convertView.findViewById(R.id.id_id_finance_item_sub_rate_tv);


            viewHolder.financeItemProductDays = (TextView) convertView.findViewById(R.id.id_finance_item_days_tv);
            //期限字样
            viewHolder.financeItemProductDaysHint = (TextView) convertView.findViewById(R.id.id_finance_item_days_hint);
            // 进度Text
            viewHolder.financeItemProductProgress = (TextView) convertView.findViewById(R.id.id_finance_item_progress_tv);
            //  日日进中符号
            viewHolder.financeItemProductRRJSymbol = (TextView) convertView.findViewById(R.id.id_finance_item_days_symbol);


            viewHolder.financeItemProductProgessLayout = (RelativeLayout) convertView.findViewById(R.id.id_finance_item_progress_status_layout);
            viewHolder.financeItemProductProgressStatus = (TextView) convertView.findViewById(R.id.id_finance_item_progress_status);

            //프로그래스바
            viewHolder.financeItemProductProgressBar = (FinanceProgressBar) convertView.findViewById(R.id.id_finance_item_progressbar);

            viewHolder.financeItemProductFooter = (TextView) convertView.findViewById(R.id.id_finance_item_footer_tv);
            viewHolder.financeItemReminder = (TextView) convertView.findViewById(R.id.id_finance_item_reminder_tv);
            viewHolder.financeItemRateHint = (TextView) convertView.findViewById(R.id.id_finance_item_rate_hint);

            // 推荐有礼图标
            viewHolder.financeItemRecommendTag = (ImageView) convertView.findViewById(R.id.id_recommend_tag);


            viewHolder.financeItemHyProductFooter = (TextView) convertView.findViewById(R.id.id_hy_finance_item_footer_tv);


            // Experience item
            viewHolder.experieceItemContentLayout = (RelativeLayout) convertView.findViewById(R.id.id_experience_money_layout);
            viewHolder.experieceItemRate = (TextView) convertView.findViewById(R.id.id_experience_money_rate);
            viewHolder.experieceItemDay = (TextView) convertView.findViewById(R.id.id_experience_money_days_tv);
            viewHolder.experienceItemFooter = (TextView) convertView.findViewById(R.id.id_experience_money_footer_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows are recycled, so visibility and fixed labels are reset on every bind rather than
        // once at inflation: both tag images stay hidden and the experience layout gives way to
        // the normal content layout.
        viewHolder.financeItemDyrTag.setVisibility(View.GONE);
        viewHolder.financeItemProductTag.setVisibility(View.GONE);
        viewHolder.financeItemContentLayout.setVisibility(View.VISIBLE);
        viewHolder.experieceItemContentLayout.setVisibility(View.GONE);
        viewHolder.financeItemRateHint.setText("现预期年化收益率");

        /** Start--------------Product Name layout------------------*/
        if (mList.get(position).getProductName() != null) {
            // Html.fromHtml decodes markup and entities, and toString drops the styling, so the
            // name view gets plain text.
            viewHolder.financeItemProductName.setText(Html.fromHtml(mList.get(position).getProductName()).toString());
        }

        // The percent is a fraction string scaled to whole percent, and the cast truncates:
        // "0.456" gives 45.6, which becomes 45. A non-numeric value makes Float.valueOf throw.
        // When it is null, the progress views and reminder are hidden.
        if (mList.get(position).getPercent() != null) {
            mPercent = (int) (Float.valueOf(mList.get(position).getPercent()) * 100);
            viewHolder.financeItemReminder.setVisibility(View.VISIBLE);
            viewHolder.financeItemProductProgressBar.setVisibility(View.VISIBLE);

            // A record below 100 percent whose status is not "3" shows the percent and the
            // remaining amount; otherwise it shows "0元" and an ended label. Short-circuiting means
            // getStatus is read only when the percent differs from 100, and it must then be
            // non-null. Example: percent "0.456" with status "1" and remainder "50000" shows 45
            // and "50,000元".
            if (mPercent != 100 && !mList.get(position).getStatus().equals("3")) {
                viewHolder.financeItemProductProgressStatus.setVisibility(View.GONE);
                viewHolder.financeItemProductProgessLayout.setVisibility(View.VISIBLE);
                viewHolder.financeItemProductProgress.setText(mPercent + "");
                // Double.valueOf parses the remaining amount, so a non-numeric value throws
                // NumberFormatException.
                viewHolder.financeItemReminder.setText(mIntDecimalFormat.format(Double.valueOf(mList.get(position).getRemainderAmount())) + "元");
            } else {
                viewHolder.financeItemReminder.setText("0元");
                viewHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
                viewHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
                viewHolder.financeItemProductProgressStatus.setText("已结束");
            }

            // The bar receives its value before its animation is started, on both branches above.
            viewHolder.financeItemProductProgressBar.setNewProgress(mPercent);
            viewHolder.financeItemProductProgressBar.startCustomedAnimation();
        } else {
            // Without a percent, the reminder and both status views are GONE, while the bar is
            // INVISIBLE and so keeps its space in the layout.
            viewHolder.financeItemReminder.setVisibility(View.GONE);
            viewHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
            viewHolder.financeItemProductProgressStatus.setVisibility(View.GONE);
            viewHolder.financeItemProductProgressBar.setVisibility(View.INVISIBLE);
        }

        // The yield view shows whatever String.valueOf gives for the record's current annual
        // yield.
        viewHolder.financeItemProductRate.setText(String.valueOf(mList.get(position).getCurAnnualYield()));

        viewHolder.financeItemProductDays.setText(mList.get(position).getRemainderDays());
        viewHolder.financeItemProductRRJSymbol.setText("天");
        viewHolder.financeItemProductDaysHint.setText("剩余期限");

        // The normal footer is shown and both other footers hidden, since a recycled row may still
        // show them.
        viewHolder.financeItemProductFooter.setVisibility(View.VISIBLE);
        viewHolder.experienceItemFooter.setVisibility(View.GONE);
        viewHolder.financeItemHyProductFooter.setVisibility(View.GONE);
        viewHolder.financeItemProductFooter.setText("剩余金额：");

        //推荐有礼
        if (mList.get(position).getRecommendIconApp() != null) {
            viewHolder.financeItemRecommendTag.setVisibility(View.VISIBLE);
            // BitmapUtils loads the icon from the record's path into the tag view.
            mUtils.display(viewHolder.financeItemRecommendTag, mList.get(position).getRecommendIconApp());
        } else {
            viewHolder.financeItemRecommendTag.setVisibility(View.INVISIBLE);
        }
        /** End--------------------------------------------------*/

        viewHolder.financeItemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind and captures the final position, so a
                // recycled row opens the record it now shows, sent as the transfer_id extra.
                Intent intent = new Intent(mContext, DebtTransferDetailActivity.class);
                intent.putExtra("transfer_id", mList.get(position).getId());
                mContext.startActivity(intent);
            }
        });

        //推荐有礼
        viewHolder.financeItemRecommendTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title, share title and share URL extras are fixed values; nothing from the
                // record is passed.
                Intent intent = new Intent(mContext, ShareWebviewActivity.class);
                intent.putExtra("webview_title", "推荐有礼");
                intent.putExtra("webview_share_title", "推荐有礼");
                intent.putExtra("webview_share_url", "https://m.app.example/activity/recommend-activity.ljhtml?fromMode=a");
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the views found by id when a row is inflated, so recycled rows skip those lookups.
     */
    class ViewHolder {
        RelativeLayout financeItemLayout;

        RelativeLayout financeItemContentLayout;

        TextView financeItemProductName;
        ImageView financeItemProductTag;
        ImageView financeItemDyrTag;

        TextView financeItemProductRate;
        RelativeLayout financeItemSubRateLayout;
        TextView financeItemProductSubRate;

        TextView financeItemProductDays;
        TextView financeItemProductDaysHint;
        TextView financeItemProductProgress;
        TextView financeItemProductRRJSymbol;
        RelativeLayout financeItemProductProgessLayout;
        TextView financeItemProductProgressStatus;
        FinanceProgressBar financeItemProductProgressBar;

        TextView financeItemProductFooter;
        TextView financeItemReminder;

        TextView financeItemRateHint;
        ImageView financeItemRecommendTag;

        TextView financeItemHyProductFooter;

        RelativeLayout experieceItemContentLayout;
        TextView experieceItemRate;
        TextView experieceItemDay;
        TextView experienceItemFooter;
    }
}
