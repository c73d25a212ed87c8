/*
 * Feeds a ListView with two kinds of rows: product cards built from RRJBean.Data items and
 * separator rows that show an item's own text. getItemViewType picks the kind by checking whether
 * the item's toString() appears in the line list. getView uses that kind first to inflate a layout
 * or reuse a cached holder, then to bind it. Product rows get a name, rate, minimum-amount hint,
 * sale status and an animated progress bar. They also get two tap handlers: the recommend icon
 * opens a share web view, and the row opens the product detail screen with the product id.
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

import com.fentelor.bean.RRJBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.Rrj_Product_Detail_Activity;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.widget.FinanceProgressBar;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class RrjProductAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private BitmapUtils mUtils;
    private List<Object> mList;
    /**
     * Written by the row tap handler just before it starts the detail screen, so it holds the id
     * of the product opened most recently.
     */
    private String mProductId;
    private ViewGroup.LayoutParams mParams;
    /**
     * toString() values that mark an item as a separator row; membership is tested with
     * List.contains, so matching relies on String equals.
     */
    private List<String> mLine;

    /**
     * Sale-state codes compared with getSellingFlag() using equals; any other code leaves the
     * status views as this row view last had them.
     */
    private static final String SHOW_PROGRESS = "1";
    private static final String WAITSELL = "2";
    private static final String SELLOUT = "8";
    private static final String FINISH_SELLOUT = "9";
    /**
     * Match the 0 and 1 returned by getItemViewType and select the branch in each switch of
     * getView.
     */
    private static final int PRODUCT_TAG = 0;
    private static final int SEPERATOR_TAG = 1;
    private static final int HUO_DONG_TAG = 1;
    private static final int WEI_FEN_TAG = 2;
    private static final int XIN_SHOU_TAG = 3;
    private static final int JIE_RI_TAG = 4;

    /**
     * list holds product and separator items in display order; every item whose toString() is not
     * in line must be an RRJBean.Data, because getView casts it.
     */
    public RrjProductAdapter(Context context, List<Object> list, List<String> line) {
        this.mContext = context;
        this.mList = list;
        this.mLine = line;

        this.mInflater = LayoutInflater.from(mContext);

        mUtils = new BitmapUtils(mContext);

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
    public int getItemViewType(int position) {
        // Example: if line holds "A" and the item at position 2 has toString() "A", position 2 is
        // type 1 (separator); every other position is type 0.
        return mLine.contains(getItem(position).toString()) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Declaring two types makes the ListView pass back only a recycled view of the same type,
        // so each getTag cast in getView finds the holder class it expects.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        SellingHolder sellingHolder = null;
        SoldoutHolder soldoutHolder = null;
        // For a new row, inflate the layout for its type, look up each child once, and attach the
        // holder as the view's tag.
        if (convertView == null) {
            switch (type) {
                case PRODUCT_TAG:
                    sellingHolder = new SellingHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.finanace_product_item_layout, null);
                    sellingHolder.financeItemLayout = (RelativeLayout) convertView
                            .findViewById(R.id.id_finance_item_layout);
                    sellingHolder.financeItemContentLayout = (RelativeLayout) convertView
                            .findViewById(R.id.id_finance_item_content);
                    sellingHolder.financeItemProductName = (TextView) convertView
                            .findViewById(R.id.id_finance_item_name);
                    sellingHolder.financeItemProductTag = (ImageView) convertView
                            .findViewById(R.id.id_finance_item_tag);
                    sellingHolder.financeItemProductRate = (TextView) convertView
                            .findViewById(R.id.id_finance_item_rate_tv);
                    sellingHolder.financeItemSubRateLayout = (RelativeLayout) convertView
                            .findViewById(R.id.id_finance_item_sub_rate_layout);
                    sellingHolder.financeItemProductSubRate = (TextView) convertView
                            .findViewById(R.id.id_id_finance_item_sub_rate_tv);
                    sellingHolder.financeItemProductDays = (TextView) convertView
                            .findViewById(R.id.id_finance_item_days_tv);
                    sellingHolder.financeItemProductDaysHint = (TextView) convertView
                            .findViewById(R.id.id_finance_item_days_hint);
                    sellingHolder.financeItemProductProgress = (TextView) convertView
                            .findViewById(R.id.id_finance_item_progress_tv);
                    sellingHolder.financeItemProductRRJSymbol = (TextView) convertView
                            .findViewById(R.id.id_finance_item_days_symbol);
                    sellingHolder.financeItemProductProgessLayout = (RelativeLayout) convertView
                            .findViewById(R.id.id_finance_item_progress_status_layout);
                    sellingHolder.financeItemProductProgressStatus = (TextView) convertView
                            .findViewById(R.id.id_finance_item_progress_status);
                    sellingHolder.financeItemProductProgressBar = (FinanceProgressBar) convertView
                            .findViewById(R.id.id_finance_item_progressbar);
                    sellingHolder.financeItemProductFooter = (TextView) convertView
                            .findViewById(R.id.id_finance_item_footer_tv);
                    sellingHolder.financeItemRecommendTag = (ImageView) convertView.findViewById(R.id.id_recommend_tag);
                    sellingHolder.financeItemHyProductFooter = (TextView) convertView
                            .findViewById(R.id.id_hy_finance_item_footer_tv);
                    sellingHolder.experieceItemContentLayout = (RelativeLayout) convertView
                            .findViewById(R.id.id_experience_money_layout);
                    sellingHolder.experieceItemRate = (TextView) convertView
                            .findViewById(R.id.id_experience_money_rate);
                    sellingHolder.experieceItemDay = (TextView) convertView
                            .findViewById(R.id.id_experience_money_days_tv);
                    sellingHolder.experienceItemFooter = (TextView) convertView
                            .findViewById(R.id.id_experience_money_footer_tv);
                    convertView.setTag(sellingHolder);
                    break;
                case SEPERATOR_TAG:
                    soldoutHolder = new SoldoutHolder();
                    convertView = mInflater.inflate(R.layout.product_seperator_layout, null);
                    soldoutHolder.noticeTv = (TextView) convertView.findViewById(R.id.id_seperator);
                    convertView.setTag(soldoutHolder);
                    break;
            }

        } else {
            switch (type) {
                case PRODUCT_TAG:
                    sellingHolder = (SellingHolder) convertView.getTag();
                    break;
                case SEPERATOR_TAG:
                    soldoutHolder = (SoldoutHolder) convertView.getTag();
                    break;
            }

        }

        // Binding runs for new and recycled rows alike, so any view state that differs between
        // products has to be set here.
        switch (type) {
            case PRODUCT_TAG:
                // The product layout also contains an experience-money section; it is hidden and
                // the finance section is shown on every bind.
                sellingHolder.financeItemContentLayout.setVisibility(View.VISIBLE);
                sellingHolder.experieceItemContentLayout.setVisibility(View.GONE);
                RRJBean.Data data = (RRJBean.Data) mList.get(position);

                // The title may carry HTML, and fromHtml(...).toString() keeps only its plain
                // text. When the title or rate is null the text is left untouched, so a recycled
                // row keeps what it showed before.
                if (null != data.getTitle()) {
                    sellingHolder.financeItemProductName.setText(
                            Html.fromHtml(data.getTitle()).toString());
                }

                if (null != data.getRate()) {
                    sellingHolder.financeItemProductRate.setText(data.getRate());
                }

                // The days views are reused to show the minimum investment: a hint label, the unit
                // value from the item, and a suffix.
                sellingHolder.financeItemProductDaysHint.setText("起投金额");
                sellingHolder.financeItemProductDays.setText(data.getUnit());
                sellingHolder.financeItemProductRRJSymbol.setText("元起投");

                // Flag "1" shows the percentage layout with the progress text; "2" shows the
                // wait-for-sale status; "8" and "9" both show the sold-out status.
                if (null != data.getSellingFlag()) {
                    if (data.getSellingFlag().equals(SHOW_PROGRESS)) {
                        sellingHolder.financeItemProductProgressStatus.setVisibility(View.GONE);
                        sellingHolder.financeItemProductProgessLayout.setVisibility(View.VISIBLE);
                        sellingHolder.financeItemProductProgress.setText(data.getProgress());
                    } else if (data.getSellingFlag().equals(WAITSELL)) {
                        sellingHolder.financeItemProductProgressStatus.setText(
                                mContext.getResources().getString(R.string.wait_for_sell));
                        sellingHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
                        sellingHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
                    } else if (data.getSellingFlag().equals(SELLOUT)
                            || data.getSellingFlag().equals(FINISH_SELLOUT)) {
                        sellingHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
                        sellingHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
                        sellingHolder.financeItemProductProgressStatus.setText(
                                mContext.getResources().getString(R.string.sold_out));
                    }
                }

                // This runs for any non-null progress, whatever the flag. The progress must be an
                // integer string, because Integer.valueOf throws NumberFormatException otherwise,
                // and the bar restarts its animation on every bind.
                if (null != data.getProgress()) {
                    sellingHolder.financeItemProductProgressBar.setNewProgress(Integer.valueOf(data
                            .getProgress()));
                    sellingHolder.financeItemProductProgressBar.startCustomedAnimation();
                }

                // Only the plain footer is shown, with fixed text; the experience and other
                // footers are hidden.
                sellingHolder.experienceItemFooter.setVisibility(View.GONE);
                sellingHolder.financeItemHyProductFooter.setVisibility(View.GONE);
                sellingHolder.financeItemProductFooter.setVisibility(View.VISIBLE);
                sellingHolder.financeItemProductFooter.setText("期限灵活    优质票据资产    稳定收益");

                // 设置推荐Icon是否可见
                if (data.getRecommendIconApp() != null) {
                    sellingHolder.financeItemRecommendTag.setVisibility(View.VISIBLE);
                    mUtils.display(sellingHolder.financeItemRecommendTag,
                            data.getRecommendIconApp());
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space in the layout.
                    sellingHolder.financeItemRecommendTag.setVisibility(View.INVISIBLE);
                }

                // Opens the share web view with a fixed page title, share title and share address
                // passed as extras.
                sellingHolder.financeItemRecommendTag.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent center_intent = new Intent(mContext, ShareWebviewActivity.class);
                        center_intent.putExtra("webview_title", "推荐有礼");
                        center_intent.putExtra("webview_share_title", "推荐有礼");
                        center_intent.putExtra("webview_share_url",
                                "https://m.example/activity/recommend-activity.ljhtml?fromMode=a");
                        mContext.startActivity(center_intent);
                    }
                });

                // Each bind installs a new listener that captures this position. At tap time it
                // rereads mList, stores the id in mProductId and sends it as the productId extra.
                sellingHolder.financeItemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RRJBean.Data data = (RRJBean.Data) mList.get(position);

                        mProductId = data.getId();
                        Intent intent = new Intent(mContext, Rrj_Product_Detail_Activity.class);
                        intent.putExtra("productId", mProductId);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case SEPERATOR_TAG:
                // The separator text is the item's own toString(), the same value that matched an
                // entry in line.
                soldoutHolder.noticeTv.setText(mList.get(position).toString());
                break;

        }

        return convertView;
    }

    /**
     * View lookups for one product row, made once per inflation and reused through the view tag.
     */
    class SellingHolder {
        RelativeLayout financeItemLayout;
        RelativeLayout financeItemContentLayout;
        RelativeLayout experieceItemContentLayout;
        TextView financeItemProductName;
        ImageView financeItemProductTag;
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
        ImageView financeItemRecommendTag;
        TextView financeItemHyProductFooter;
        TextView experieceItemRate;
        TextView experieceItemDay;
        TextView experienceItemFooter;
    }
    
    /**
     * Holds the single text view of a separator row.
     */
    class SoldoutHolder {
        TextView noticeTv;
    }

}
