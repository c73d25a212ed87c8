/*
 * Feeds a product ListView whose list mixes separator strings, recognised by their presence in
 * mLine, with ProductsBean.Data entries. Product rows show the entity-decoded title, rate,
 * optional sub-rate, term, a sale status or progress, a footer chosen by ptdiv, remote or built-in
 * tag icons and an HTML tail mark. Separator rows only show their own string. Both row kinds reuse
 * views through holders stored in the view tag. Click listeners reattached at each bind open
 * either the product detail screen or a share web view.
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

import com.fentelor.bean.ProductsBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.FinanceProgressBar;
import com.lidroid.xutils.BitmapUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ProductAdapter extends BaseAdapter {

    /**
     * Product type codes, compared with getType() in the tag switch; type "0" hides the tag. They
     * are unrelated to the view types below, even though HUO_DONG_TAG and SEPERATOR_TAG share the
     * value 1.
     */
    private static final int HUO_DONG_TAG = 1;

    private static final int WEI_FEN_TAG = 2;

    private static final int XIN_SHOU_TAG = 3;

    private static final int JIE_RI_TAG = 4;

    /**
     * View types index ListView's recycler, so they must be 0 and 1 to match getViewTypeCount().
     */
    private static final int PRODUCT_TAG = 0;

    private static final int SEPERATOR_TAG = 1;

    /**
     * Handed unchanged to the detail screen as the "productType" extra.
     */
    public int productType;

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Holds separator strings and ProductsBean.Data records. Positions index it directly.
     */
    private List<Object> mList;

    /**
     * A list entry whose toString() is contained here is drawn as a separator.
     */
    private List<String> mLine;

    /**
     * A single BitmapUtils instance loads every remote tag and recommend icon into the row
     * ImageViews.
     */
    private BitmapUtils mUtils;

    /**
     * Integer grouping with no decimals: 1234567 formats as "1,234,567".
     */
    private DecimalFormat mIntDecimalFormat;

    /**
     * These sale-state codes are compared with getSellingFlag(); "8" and "9" both lead to the
     * sold-out text.
     */
    private static final String SELLOUT = "8";// 已兑完

    private static final String FINISH_SELLOUT = "9";// 售罄

    private static final String WAITSELL = "2";// 待售

    private static final String SHOW_PROGRESS = "1";// 显示进度

    public ProductAdapter(Context context, List<Object> l, List<String> ll, int productType) {
        mContext = context;
        mList = l;
        mLine = ll;
        this.productType = productType;
        mInflater = LayoutInflater.from(mContext);
        mUtils = new BitmapUtils(mContext);
        mIntDecimalFormat = new DecimalFormat("###,###,###");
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
        if (mLine.contains(getItem(position).toString())) {
            return SEPERATOR_TAG;
        }
        return PRODUCT_TAG;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        SellingHolder sellingHolder = null;
        SoldoutHolder soldoutHolder = null;

        if (convertView == null) {
            switch (type) {
                case PRODUCT_TAG:
                    sellingHolder = new SellingHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.finanace_product_item_layout, null);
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
                    sellingHolder.financeItemHyProductFooter = (TextView) convertView
                            .findViewById(R.id.id_hy_finance_item_footer_tv);
                    sellingHolder.financeItemRecommendTag = (ImageView) convertView
                            .findViewById(R.id.id_recommend_tag);
                    sellingHolder.financeItemTailTag = (TextView) convertView.findViewById(R.id.id_finance_item_tailtag_tv);
                    sellingHolder.id_finance_item_tag1 = (ImageView) convertView.findViewById(R.id.id_finance_item_tag1);
                    // 新手标
                    sellingHolder.experieceItemContentLayout = (RelativeLayout) convertView
                            .findViewById(R.id.id_experience_money_layout);
                    sellingHolder.experieceItemRate = (TextView) convertView
                            .findViewById(R.id.id_experience_money_rate);
                    sellingHolder.experieceItemDay = (TextView) convertView
                            .findViewById(R.id.id_experience_money_days_tv);
                    sellingHolder.experienceItemFooter = (TextView) convertView
                            .findViewById(R.id.id_experience_money_footer_tv);
                    // The holder is stored in the tag so that later binds of a recycled product
                    // view skip all the findViewById lookups above.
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

        switch (type) {

            case PRODUCT_TAG:
                // This adapter always shows the normal content layout and always hides the
                // new-user (experience) layout.
                sellingHolder.financeItemContentLayout.setVisibility(View.VISIBLE);
                sellingHolder.experieceItemContentLayout.setVisibility(View.GONE);
                ProductsBean.Data responseData = (ProductsBean.Data) mList.get(position);

                // Only the text fields from here to the footer depend on a non-null title. The
                // icons, tail mark and click listeners below are bound whatever the title.
                if (responseData.getTitle() != null) {
                    String product_title = responseData.getTitle();
                    // Entities are decoded only when the title contains '&'. "&amp;" is replaced
                    // after "&lt;", "&gt;" and "&quot;", so "&amp;lt;" decodes once to the literal
                    // "&lt;" and not to "<".
                    if (product_title.contains("&")){
                         product_title = product_title.replace("&#039;","'");
                        //转换双引号
                        product_title = product_title.replace("&quot;","\"");
                        //转换小于号
                        product_title = product_title.replace("&lt;","<");
                        //转换大于号
                        product_title = product_title.replace("&gt;",">");
                        //转换&符号
                        product_title = product_title.replace("&amp;","&");
                        //转换左双引号和右双引号
                        product_title = product_title.replace("&ldquo;","\"");
                        product_title = product_title.replace("&rdquo;","\"");
                    }

                    sellingHolder.financeItemProductName.setText(product_title);
                    if (responseData.getRate() != null) {
                        sellingHolder.financeItemProductRate.setText(responseData.getRate());

                    }
                    // The test is an exact string match, so only "0.00" hides the sub-rate, while
                    // "0" or "0.0" would still show it. INVISIBLE keeps the layout's space, so the
                    // row does not shift.
                    if (responseData.getSubRate() != null && !responseData.getSubRate().equals("0.00")) {
                        sellingHolder.financeItemSubRateLayout.setVisibility(View.VISIBLE);
                        sellingHolder.financeItemProductSubRate.setText(responseData.getSubRate());
                    } else {
                        sellingHolder.financeItemSubRateLayout.setVisibility(View.INVISIBLE);
                    }

                    if (responseData.getDays() != null) {
                        sellingHolder.financeItemProductDays.setText(responseData.getDays());
                        // The day unit "天" goes into its own view next to the day count.
                        sellingHolder.financeItemProductRRJSymbol.setText("天");
                    }

                    // A fixed "project term" caption is shown under the day count.
                    sellingHolder.financeItemProductDaysHint.setText("项目期限");

                    if (responseData.getSellingFlag() != null) {
						// Flag "1" shows the progress text, "2" shows the wait-for-sale string,
						// and "8" or "9" show the sold-out string. Any other value changes neither
						// view.
						if (responseData.getSellingFlag().equals(SHOW_PROGRESS)) {
                            sellingHolder.financeItemProductProgressStatus.setVisibility(View.GONE);
                            sellingHolder.financeItemProductProgessLayout.setVisibility(View.VISIBLE);
                            sellingHolder.financeItemProductProgress.setText(responseData.getProgress());
                        } else if (responseData.getSellingFlag().equals(WAITSELL)) {
                            sellingHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
                            sellingHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
                            sellingHolder.financeItemProductProgressStatus.setText(mContext.getResources().getString(R.string.wait_for_sell));
                        } else if (responseData.getSellingFlag().equals(SELLOUT) || responseData.getSellingFlag().equals(FINISH_SELLOUT)) {
                            sellingHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
                            sellingHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
                            sellingHolder.financeItemProductProgressStatus.setText(mContext.getResources().getString(R.string.sold_out));
                        }
                    }
                    if (responseData.getProgress() != null) {
                        // Progress must be an integer string; for example "65" sets the bar to 65.
                        // The animation restarts on every bind, including when a recycled row
                        // scrolls back into view.
                        sellingHolder.financeItemProductProgressBar.setNewProgress(Integer.valueOf(responseData.getProgress()));
                        sellingHolder.financeItemProductProgressBar.startCustomedAnimation();
                    }

                    // Of the three footers, only the second product footer is made visible. ptdiv
                    // "2" or "6" puts the guarantee type in it, "1" the bank, and any other value
                    // leaves its text unchanged. getPtdiv() has to be non-null, because equals is
                    // called on it.
                    sellingHolder.experienceItemFooter.setVisibility(View.GONE);
                    sellingHolder.financeItemProductFooter.setVisibility(View.GONE);
                    sellingHolder.financeItemHyProductFooter.setVisibility(View.VISIBLE);
                    if (responseData.getPtdiv().equals("2") || responseData.getPtdiv().equals("6")) {
                        sellingHolder.financeItemHyProductFooter.setText(responseData.getGuaranteeType());
                    } else if (responseData.getPtdiv().equals("1")) {
                        sellingHolder.financeItemHyProductFooter.setText(responseData.getBank());
                    }
                }

                /** 项目周期标 */
                if (!StringUtil.isEmpty(responseData.getTransferCycleDaysImgApp())) {
                    // The BitmapUtils cache is emptied before this icon is loaded.
                    mUtils.clearCache();
                    sellingHolder.id_finance_item_tag1.setVisibility(View.VISIBLE);
                    mUtils.display(sellingHolder.id_finance_item_tag1, responseData.getTransferCycleDaysImgApp());
                } else {
                    sellingHolder.id_finance_item_tag1.setVisibility(View.GONE);
                }

                /** 网站标签 */
                if (responseData.getProductIconImgForApp() != null) {
                    mUtils.clearCache();
                    sellingHolder.financeItemProductTag.setVisibility(View.VISIBLE);
                    mUtils.display(sellingHolder.financeItemProductTag, responseData.getProductIconImgForApp());
                } else if (responseData.getType() != null && !responseData.getType().equals("")) {
                    if (responseData.getType().equals("0")) {
                        sellingHolder.financeItemProductTag.setVisibility(View.INVISIBLE);
                    } else {
                        sellingHolder.financeItemProductTag.setVisibility(View.VISIBLE);
                        switch (Integer.valueOf(responseData.getType())) {
                            case HUO_DONG_TAG:
                                sellingHolder.financeItemProductTag.setImageResource(R.drawable.hd1);
                                break;
                            case WEI_FEN_TAG:
                                sellingHolder.financeItemProductTag.setImageResource(R.drawable.wf1);
                                break;
                            case XIN_SHOU_TAG:
                                sellingHolder.financeItemProductTag.setImageResource(R.drawable.xs1);
                                break;
                            case JIE_RI_TAG:
                                sellingHolder.financeItemProductTag.setImageResource(R.drawable.jr1);
                                break;
                            default:
                                sellingHolder.financeItemProductTag.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }
                } else {
                    sellingHolder.financeItemProductTag.setVisibility(View.INVISIBLE);
                }
                /** 推荐标 */
                if (responseData.getRecommendIconApp() != null) {
                    // Unlike the two tag images above, this icon is loaded without clearing the
                    // cache first.
                    sellingHolder.financeItemRecommendTag.setVisibility(View.VISIBLE);
                    mUtils.display(sellingHolder.financeItemRecommendTag, responseData.getRecommendIconApp());
                } else {
                    sellingHolder.financeItemRecommendTag.setVisibility(View.INVISIBLE);
                }

                /** 尾标 */
                if (responseData.getTailedMarkMemo() != null && !responseData.getTailedMarkMemo().equals("")) {
                    sellingHolder.financeItemTailTag.setVisibility(View.VISIBLE);
                    // The tail memo is treated as HTML markup, and its tags are rendered as styled
                    // text.
                    sellingHolder.financeItemTailTag.setText(Html.fromHtml(responseData.getTailedMarkMemo()));
                } else {
                    sellingHolder.financeItemTailTag.setVisibility(View.GONE);
                }

                // Each bind replaces the listener on the recycled view. A click starts
                // ShareWebviewActivity with a fixed page title, share title and share URL.
                sellingHolder.financeItemRecommendTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ShareWebviewActivity.class);
                        intent.putExtra("webview_title", "推荐有礼");
                        intent.putExtra("webview_share_title", "推荐有礼");
                        intent.putExtra("webview_share_url", "https://m.finance.example/activity/recommend-activity.ljhtml?fromMode=a");
                        mContext.startActivity(intent);
                    }
                });

                // The listener reads mList again at click time using the captured position, so it
                // opens whatever entry sits at that index when clicked.
                sellingHolder.financeItemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProductsBean.Data responseData = (ProductsBean.Data) mList.get(position);
                        // The id is also kept in the mProductId field before it is put into the
                        // intent.
                        mProductId = responseData.getId();

                        Intent intent = new Intent(mContext, Product_Detail_Activity.class);
                        intent.putExtra("productId", mProductId);
                        intent.putExtra("productName", responseData.getTitle());

                        // Type "3" is the XIN_SHOU_TAG code and sets is_new_player. Calling equals
                        // on the literal gives false for a null type.
                        if ("3".equals(responseData.getType())) {
                            intent.putExtra("is_new_player", true);
                        } else {
                            intent.putExtra("is_new_player", false);
                        }
                        intent.putExtra("productType", productType);

                        mContext.startActivity(intent);
                    }
                });
                break;
            case SEPERATOR_TAG:
                // A separator row shows the very string that matched mLine in getItemViewType.
                soldoutHolder.noticeTv.setText(mList.get(position).toString());
                break;
        }


        return convertView;
    }

    /**
     * Written only by the product-row click listener, and shared by all rows, so it holds the id
     * of the most recent click.
     */
    private String mProductId;

    /**
     * Caches the views of a product row. The new-user (experience) views are looked up, but each
     * bind only hides their layout.
     */
    class SellingHolder {

        ImageView financeItemProductTag;

        RelativeLayout financeItemLayout;

        TextView financeItemProductName;

        TextView financeItemProductRate;

        TextView financeItemProductDays;

        TextView financeItemProductDaysHint;

        TextView financeItemProductProgress;

        TextView financeItemProductRRJSymbol;

        TextView financeItemProductFooter;

        TextView financeItemHyProductFooter;

        RelativeLayout financeItemProductProgessLayout;

        TextView financeItemProductProgressStatus;

        FinanceProgressBar financeItemProductProgressBar;

        RelativeLayout financeItemContentLayout;

        ImageView financeItemRecommendTag;

        TextView financeItemTailTag;

        ImageView id_finance_item_tag1;

        RelativeLayout financeItemSubRateLayout;

        TextView financeItemProductSubRate;

        RelativeLayout experieceItemContentLayout; // 新手标布局

        TextView experieceItemRate; // 新手标利率

        TextView experieceItemDay; // 新手标期限

        TextView experienceItemFooter;
    }

    /**
     * Holds the single text view of a separator row.
     */
    class SoldoutHolder {

        TextView noticeTv;

    }
}
