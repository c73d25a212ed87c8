/*
 * Binds a mixed list to an Android ListView: entries whose toString appears in the separator list
 * become header rows showing that text, and every other entry is cast to ProductsBean.Data and
 * drawn as a product card. getItemViewType picks the row kind, and getView inflates or reuses a
 * view for that kind, keeping its child views in a holder stored as the view's tag. It then fills
 * the card from the bean's title, rate, term, sale flag, progress and footer fields. Tapping a
 * card opens Product_Detail_Activity for that item, and tapping its recommend badge opens
 * ShareWebviewActivity. The item and separator lists are stored as passed, not copied.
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
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.FinanceProgressBar;
import com.lidroid.xutils.BitmapUtils;

import java.text.DecimalFormat;
import java.util.List;

public class DyrDebtTransferAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds both separator objects, matched by toString against mLine, and ProductsBean.Data
	 * items; any non-separator entry must be a Data or the cast in getView throws
	 * ClassCastException.
	 */
	private List<Object> mList;
	/**
	 * Texts that mark separator rows; each lookup is a List.contains scan, so its cost grows with
	 * the list's size.
	 */
	private List<String> mLine;
	private LayoutInflater mInflater;
	/**
	 * Whole-number grouping pattern, e.g. 1234567 formats as "1,234,567"; the transfer amount in
	 * getView uses its own local pattern instead.
	 */
	private DecimalFormat mIntDecimalFormat;
	private BitmapUtils mUtils;

	// tag
	private static final int PRODUCT_TAG = 0;
	private static final int HUO_DONG_TAG = 1;
	private static final int WEI_FEN_TAG = 2;
	private static final int XIN_SHOU_TAG = 3;
	private static final int JIE_RI_TAG = 4;

	/**
	 * Values of getSellingFlag: "1" shows the progress layout, "2" a waiting text, and "8" or "9"
	 * a sold-out text.
	 */
	private static final String SHOW_PROGRESS = "1";
	private static final String WAITSELL = "2";
	private static final String SELLOUT = "8";
	private static final String FINISH_SELLOUT = "9";
	/**
	 * Written by each card click just before the detail Intent is built, so it holds the id of the
	 * last card tapped.
	 */
	private String mProductId;
	/**
	 * The card click sends productType 3 as a literal, not this field.
	 */
	public int productType;

	public DyrDebtTransferAdapter(Context context, List<Object> list, List<String> line, int productType) {
		mContext = context;
		mList = list;
		mLine = line;
		this.productType = productType;
		mInflater = LayoutInflater.from(mContext);
		mUtils = new BitmapUtils(mContext);
		mIntDecimalFormat = new DecimalFormat("###,###,###");
	}

	@Override
	public int getCount() {
		// Counts separators and products alike, since both live in mList.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		// The kind depends only on toString equality, so a product whose toString matched a
		// separator text would be drawn as a separator; a null entry throws NullPointerException
		// here.
		if (mLine.contains(getItem(position).toString())) {
			// seperator
			type = SEPERATOR_TAG;
		} else {
			// product
			type = PRODUCT_TAG;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed every value getItemViewType returns; it returns only 0 and 1.
		return 2;
	}

	/**
	 * Equals 1, the same value as HUO_DONG_TAG; getItemViewType and getView both switch on it for
	 * separator rows.
	 */
	private final static int SEPERATOR_TAG = 1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewGroup group = null;
		SellingHolder sellingHolder = null;
		SoldoutHolder soldoutHolder = null;
		if (convertView == null) {
			switch (type) {
			case PRODUCT_TAG:
				sellingHolder = new SellingHolder();
				// Inflated with a null root, so layout params on the XML root are not resolved
				// against the parent.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.finanace_product_item_layout, null);
				sellingHolder.financeItemLayout = (RelativeLayout) convertView.findViewById(R.id.id_finance_item_layout);
				sellingHolder.financeItemContentLayout = (RelativeLayout) convertView.findViewById(R.id.id_finance_item_content);
				sellingHolder.financeItemProductName = (TextView) convertView.findViewById(R.id.id_finance_item_name);
				sellingHolder.financeItemProductTag = (ImageView) convertView.findViewById(R.id.id_finance_item_tag);
				sellingHolder.financeItemProductRate = (TextView) convertView.findViewById(R.id.id_finance_item_rate_tv);
				sellingHolder.financeItemSubRateLayout = (RelativeLayout) convertView.findViewById(R.id.id_finance_item_sub_rate_layout);
				sellingHolder.financeItemProductSubRate = (TextView) convertView.findViewById(R.id.id_id_finance_item_sub_rate_tv);
				sellingHolder.financeItemProductDays = (TextView) convertView.findViewById(R.id.id_finance_item_days_tv);
				sellingHolder.financeItemProductDaysHint = (TextView) convertView.findViewById(R.id.id_finance_item_days_hint);
				sellingHolder.financeItemProductProgress = (TextView) convertView.findViewById(R.id.id_finance_item_progress_tv);
				sellingHolder.financeItemProductRRJSymbol = (TextView) convertView.findViewById(R.id.id_finance_item_days_symbol);
				sellingHolder.financeItemProductProgessLayout = (RelativeLayout) convertView.findViewById(R.id.id_finance_item_progress_status_layout);
				sellingHolder.financeItemProductProgressStatus = (TextView) convertView.findViewById(R.id.id_finance_item_progress_status);
				sellingHolder.financeItemProductProgressBar = (FinanceProgressBar) convertView.findViewById(R.id.id_finance_item_progressbar);
				sellingHolder.financeItemProductFooter = (TextView) convertView.findViewById(R.id.id_finance_item_footer_tv);
				sellingHolder.financeItemHyProductFooter = (TextView) convertView.findViewById(R.id.id_hy_finance_item_footer_tv);
				sellingHolder.financeItemRecommendTag = (ImageView) convertView.findViewById(R.id.id_recommend_tag); // 推荐有礼标签
				sellingHolder.financeItemTailTag = (TextView) convertView.findViewById(R.id.id_finance_item_tailtag_tv); // 尾标图标
				sellingHolder.financeItemReminder = (TextView) convertView.findViewById(R.id.id_finance_item_reminder_tv); // 转让金额
				sellingHolder.experieceItemContentLayout = (RelativeLayout) convertView.findViewById(R.id.id_experience_money_layout);
				sellingHolder.experieceItemRate = (TextView) convertView.findViewById(R.id.id_experience_money_rate);
				sellingHolder.experieceItemDay = (TextView) convertView.findViewById(R.id.id_experience_money_days_tv);
				sellingHolder.experienceItemFooter = (TextView) convertView.findViewById(R.id.id_experience_money_footer_tv);
				sellingHolder.id_finance_item_tag1 = (ImageView) convertView.findViewById(R.id.id_finance_item_tag1);
				convertView.setTag(sellingHolder);
				break;

			case SEPERATOR_TAG:
				soldoutHolder = new SoldoutHolder();
				// group is always null here, so this also inflates without attaching to a parent.
				convertView = mInflater.inflate(R.layout.product_seperator_layout, group);
				soldoutHolder.noticeTv = (TextView) convertView.findViewById(R.id.id_seperator);
				convertView.setTag(soldoutHolder);
				break;
			}
		} else {
			// The ListView hands back only views of the same view type, because getViewTypeCount
			// reports both kinds, so the tag cast matches the holder class.
			switch (type) {
			case PRODUCT_TAG:
				sellingHolder = (SellingHolder) convertView.getTag();
				break;
			case SEPERATOR_TAG:
				soldoutHolder = (SoldoutHolder) convertView.getTag();
				break;
			}
		}

		// Most visibilities the card toggles are set on every bind, so a recycled view does not
		// keep the previous row's state; the exceptions are noted below.
		switch (type) {
		case PRODUCT_TAG:
			sellingHolder.financeItemContentLayout.setVisibility(View.VISIBLE);
			sellingHolder.experieceItemContentLayout.setVisibility(View.GONE);

			ProductsBean.Data data = (ProductsBean.Data) mList.get(position);
			if (data.getTitle() != null) {
				String title = data.getTitle();
				// Entities are decoded only when an ampersand is present, so plain titles skip the
				// replace chain.
				if (title.contains("&")) {
					// Replacing "&amp;" after the other entities decodes just one level, so
					// "&amp;lt;" becomes the literal text "&lt;" rather than "<". Moving it
					// earlier in the chain would turn "&amp;lt;" into "<".
					title = title.replace("&#039;", "\'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">")
							.replace("&amp;", "&").replace("&ldquo;", "\"").replace("&rdquo;", "\"");
				}
				sellingHolder.financeItemProductName.setText(title);
			} else {
				sellingHolder.financeItemProductName.setText("");
			}

				// A null rate leaves the text the recycled view last showed.
				if (data.getRate() != null) {
					sellingHolder.financeItemProductRate.setText(data.getRate());
				}

				// A sub-rate of exactly "0.00" counts as absent; INVISIBLE keeps the layout's
				// space, unlike GONE.
				if (data != null && data.getSubRate() != null && !data.getSubRate().equals("0.00")) {
					sellingHolder.financeItemSubRateLayout.setVisibility(View.VISIBLE);
					sellingHolder.financeItemProductSubRate.setText(data.getSubRate());
				} else {
					sellingHolder.financeItemSubRateLayout.setVisibility(View.INVISIBLE);
				}

				if (data.getDays() != null) {
					sellingHolder.financeItemProductDays.setText(data.getDays());
					sellingHolder.financeItemProductRRJSymbol.setText("天");

				}
				sellingHolder.financeItemProductDaysHint.setText("剩余期限");

				// Flags other than 1, 2, 8 and 9 change neither view, so the recycled view's
				// visibility stays; a null flag does the same.
				if (data.getSellingFlag() != null) {
					if (data.getSellingFlag().equals(SHOW_PROGRESS)) {
						sellingHolder.financeItemProductProgressStatus.setVisibility(View.GONE);
						sellingHolder.financeItemProductProgessLayout.setVisibility(View.VISIBLE);
						sellingHolder.financeItemProductProgress.setText(data.getProgress());
					} else if (data.getSellingFlag().equals(WAITSELL)) {
						sellingHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
						sellingHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
						sellingHolder.financeItemProductProgressStatus.setText(mContext.getResources().getString(R.string.wait_for_sell));
					} else if (data.getSellingFlag().equals(SELLOUT) || data.getSellingFlag().equals(FINISH_SELLOUT)) {
						sellingHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
						sellingHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
						sellingHolder.financeItemProductProgressStatus.setText(mContext.getResources().getString(R.string.sold_out));
					}

				}

				// The progress must parse as a whole number such as "75"; "75.5" makes
				// Integer.valueOf throw NumberFormatException. The bar's animation restarts every
				// time the row is bound.
				if (data.getProgress() != null) {
					sellingHolder.financeItemProductProgressBar.setNewProgress(Integer.valueOf(data.getProgress()));
					sellingHolder.financeItemProductProgressBar.startCustomedAnimation();
				}

				sellingHolder.experienceItemFooter.setVisibility(View.GONE);
				// getPtdiv is dereferenced with no null check, so every product needs a value; "6"
				// is the only value that shows the transfer amount.
				if (data.getPtdiv().equals("6")) {
					// This local pattern shadows the field and keeps two decimals, so an issue
					// amount of "1234567.5" shows as "1,234,567.50元"; a non-numeric amount throws
					// NumberFormatException.
					DecimalFormat mIntDecimalFormat = new DecimalFormat("###,##0.00");
					sellingHolder.financeItemProductFooter.setVisibility(View.VISIBLE);
					sellingHolder.financeItemProductFooter.setText("转让金额：");
					sellingHolder.financeItemReminder.setVisibility(View.VISIBLE);
					sellingHolder.financeItemReminder.setText(mIntDecimalFormat.format(Double.parseDouble(data.getIssueAmount())) + "元");
				} else {
					sellingHolder.financeItemProductFooter.setVisibility(View.GONE);
					sellingHolder.financeItemReminder.setVisibility(View.GONE);
				}
				// The footer shows the guarantee type for "2" and the bank for "1"; other values
				// leave the text the recycled view held.
				sellingHolder.financeItemHyProductFooter.setVisibility(View.VISIBLE);
				if (data.getPtdiv().equals("2")) {
					sellingHolder.financeItemHyProductFooter.setText(data.getGuaranteeType());
				} else if (data.getPtdiv().equals("1")) {
					sellingHolder.financeItemHyProductFooter.setText(data.getBank());
				}

			// 天数标签
			if (!StringUtil.isEmpty(data.getTransferCycleDaysImgApp())) {
				// Empties BitmapUtils' caches, other rows' images included, before each load of
				// this tag, so the image is fetched again on every bind.
				mUtils.clearCache();
				sellingHolder.id_finance_item_tag1.setVisibility(View.VISIBLE);
				mUtils.display(sellingHolder.id_finance_item_tag1, data.getTransferCycleDaysImgApp());
			} else {
				sellingHolder.id_finance_item_tag1.setVisibility(View.GONE);
			}
			// 推荐有礼标签
			if (data.getRecommendIconApp() != null) {
				// Only null hides the badge; an empty string still shows it and is handed to
				// display.
				sellingHolder.financeItemRecommendTag.setVisibility(View.VISIBLE);
				mUtils.display(sellingHolder.financeItemRecommendTag, data.getRecommendIconApp());
			} else {
				sellingHolder.financeItemRecommendTag.setVisibility(View.INVISIBLE);
			}

			// 尾标图标
			if (data.getTailedMarkMemo() != null && !data.getTailedMarkMemo().equals("")) {
				sellingHolder.financeItemTailTag.setVisibility(View.VISIBLE);
				// The memo is parsed as HTML, so markup in it renders as styled text.
				sellingHolder.financeItemTailTag.setText(Html.fromHtml(data.getTailedMarkMemo()));
			} else {
				sellingHolder.financeItemTailTag.setVisibility(View.GONE);
			}

			// 标签点击跳转(推荐有礼)
			sellingHolder.financeItemRecommendTag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent webIntent = new Intent(mContext, ShareWebviewActivity.class);
					webIntent.putExtra("webview_title", "推荐有礼");
					webIntent.putExtra("webview_share_title", "推荐有礼");
					webIntent.putExtra("webview_share_url", "https://m.lender.example/activity/recommend-activity.ljhtml?fromMode=a");
					mContext.startActivity(webIntent);
				}
			});

			// 投资标的跳转到 Product_Detail_Activity 页面
			sellingHolder.financeItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks up mList at click time with the bound position, so it gets whatever
					// entry sits at that index when tapped.
					ProductsBean.Data data = (ProductsBean.Data) mList.get(position);
					// 债权转让 ID
					mProductId = data.getId();
					Log.e("准备跳转Product_Detail_Activity....》》》");
					Intent intent = new Intent(mContext, Product_Detail_Activity.class);
					// Product_Detail_Activity 初始化标志位 key
					intent.putExtra("key", 1);
					// 加载产品详情接口传参
					intent.putExtra("productId", mProductId);
					// productId and transferId carry the same id.
					intent.putExtra("transferId", data.getId());
					intent.putExtra("productName", data.getTitle());
					// 跳转页面标识 债权转让
					intent.putExtra("productType", 3);
					mContext.startActivity(intent);
				}
			});
			break;

		case SEPERATOR_TAG:
			// The separator's text is the entry's own toString, the same string that matched in
			// mLine.
			soldoutHolder.noticeTv.setText(mList.get(position).toString());
			break;
		}
		return convertView;
	}

	/**
	 * Caches one product card's child views so a reused view skips findViewById.
	 */
	class SellingHolder {
		RelativeLayout financeItemLayout;
		ImageView financeItemProductTag;
		TextView financeItemProductName;
		TextView financeItemProductRate;
		TextView financeItemProductDays;
		TextView financeItemProductSubRate;
		RelativeLayout financeItemSubRateLayout;
		TextView financeItemProductDaysHint;
		TextView financeItemProductFooter;
		TextView financeItemHyProductFooter;
		FinanceProgressBar financeItemProductProgressBar;
		TextView financeItemProductRRJSymbol;
		TextView financeItemProductProgress;
		RelativeLayout financeItemProductProgessLayout;
		TextView financeItemProductProgressStatus;
		RelativeLayout financeItemContentLayout;
		RelativeLayout experieceItemContentLayout;
		TextView experienceItemFooter;
		TextView experieceItemRate; // 体验金 利率
		TextView experieceItemDay; // 剩余期限 - (天)
		ImageView id_finance_item_tag1; // 天数标识
		ImageView financeItemRecommendTag; // 推荐有礼标签
		TextView financeItemTailTag; // 尾标图标
		TextView financeItemReminder; // 转让金额
	}

	/**
	 * Caches a separator row's single text view.
	 */
	class SoldoutHolder {
		TextView noticeTv;
	}

}
