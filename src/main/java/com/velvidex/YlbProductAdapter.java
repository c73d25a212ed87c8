/*
 * Backs a list that mixes product rows with separator rows. Each entry of the list is either a
 * YLBBean.Data product or an object whose string form appears in the line list, and
 * getItemViewType decides which by that string test. getView inflates or reuses a row per type
 * through a holder kept in the view tag, then fills product rows from the bean's fields. Clicks on
 * a product row open its detail screen, and clicks on the recommend icon open a web page.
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

import com.fentelor.bean.YLBBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.activity.Ylb_Product_Detail_Activity;
import com.fentelor.lc.widget.FinanceProgressBar;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class YlbProductAdapter extends BaseAdapter{
	
	/**
	 * Also used to look up resources and start activities from the click listeners.
	 */
	private Context mContext;
	/**
	 * Mixed entries; product positions must hold YLBBean.Data or the cast in getView fails.
	 */
	private List<Object> mList ;
	/**
	 * Loads remote tag and recommend images by URL into the row's image views.
	 */
	private BitmapUtils mUtils;
	/**
	 * Strings that mark separator rows; an entry whose toString() equals one of these is drawn as
	 * a separator.
	 */
	private List<String> mLine;
	private LayoutInflater mInflater;
	/**
	 * Reused for each tag resize; holds whatever layout params object the last resized tag view
	 * returned.
	 */
	private ViewGroup.LayoutParams mParams;
	// ViewType
	private static final int PRODUCT_TAG = 0;
	/**
	 * The two view type values are 0 and 1, matching the count of 2 from getViewTypeCount;
	 * HUO_DONG_TAG shares the value 1.
	 */
	private static final int SEPERATOR_TAG =1;
	/**
	 * The values 1 to 4 are the same numbers the tag switch below uses as literal cases.
	 */
	private static final int HUO_DONG_TAG = 1;
	private static final int WEI_FEN_TAG = 2;
	private static final int XIN_SHOU_TAG = 3;
	private static final int JIE_RI_TAG = 4;
	// 在售状态
	private static final String SHOW_PROGRESS = "1";
	private static final String WAITSELL = "2";
	private static final String SELLOUT = "8";
	private static final String FINISH_SELLOUT = "9";
	/**
	 * Overwritten on each product click, so it holds the id of the last product opened.
	 */
	private String mProductId ;
	
	public YlbProductAdapter(Context context ,List<Object> list,List<String> line){
		mContext = context;
		mList = list ;
		mLine = line;
		mInflater = LayoutInflater.from(mContext);
		mUtils = new BitmapUtils(mContext);
	}

	@Override
	public int getCount() {
		// Counts separators and products alike.
		return mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int id) {
		// The position itself serves as the id.
		return id;
	}
	
	
	@Override
	public int getItemViewType(int position) {
		// For example, if the line list holds "已售罄" and the entry at this position is that string,
		// the row is a separator; a product bean lands here through its own toString().
		if(mLine.contains(getItem(position).toString())){
			return SEPERATOR_TAG;
		}
		return PRODUCT_TAG;
	}

	@Override
	public int getViewTypeCount() {
		// The list keeps one recycle pool per type, so a reused view always matches its type and
		// its tag casts to the right holder.
		return 2;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		int type = getItemViewType(position);
		SellingHolder sellingHolder = null ;
		// 已售罄holder
		SoldoutHolder soldoutHolder = null;
		// A new view looks up all its children once and stores them in a holder, while a recycled
		// view just reads that holder back from its tag.
		if (view == null) {
			switch (type) {

			case PRODUCT_TAG:
				sellingHolder = new SellingHolder();
				//设置布局
				view = LayoutInflater.from(mContext).inflate(R.layout.ylb_finanace_product_item_layout, null);
				
				//封闭期布局
				sellingHolder.financeItemLayout = (RelativeLayout)view.findViewById(R.id.id_finance_item_layout);
				sellingHolder.financeItemProductName =(TextView)view.findViewById(R.id.id_finance_item_name);
				sellingHolder.financeItemContentLayout =(RelativeLayout)view.findViewById(R.id.id_finance_item_content);
				sellingHolder.financeItemProductTag = (ImageView) view.findViewById(R.id.id_finance_item_tag);
				sellingHolder.financeItemProductRate =(TextView)view.findViewById(R.id.id_finance_item_rate_tv);
				sellingHolder.financeItemSubRateLayout = (RelativeLayout)view.findViewById(R.id.id_finance_item_sub_rate_layout);
				sellingHolder.financeItemProductSubRate =(TextView)view.findViewById(R.id.id_id_finance_item_sub_rate_tv);
				sellingHolder.financeItemProductDays =(TextView)view.findViewById(R.id.id_finance_item_days_tv);
				sellingHolder.financeItemProductDaysHint = (TextView) view.findViewById(R.id.id_finance_item_days_hint);
				sellingHolder.financeItemProductProgress =(TextView)view.findViewById(R.id.id_finance_item_progress_tv);
				sellingHolder.financeItemProductRRJSymbol =(TextView)view.findViewById(R.id.id_finance_item_days_symbol);
				// 在售进度条 +已售罄+进度条
				sellingHolder.financeItemProductProgessLayout = (RelativeLayout) view.findViewById(R.id.id_finance_item_progress_status_layout);
				sellingHolder.financeItemProductProgressStatus =(TextView) view.findViewById(R.id.id_finance_item_progress_status);
				sellingHolder.financeItemProductProgressBar =(FinanceProgressBar)view.findViewById(R.id.id_finance_item_progressbar);
				
				//footer
				sellingHolder.financeItemProductFooter = (TextView)view.findViewById(R.id.id_finance_item_footer_tv);
				sellingHolder.financeItemRecommendTag =(ImageView)view.findViewById(R.id.id_recommend_tag);
				//货用footer
				sellingHolder.financeItemHyProductFooter = (TextView) view.findViewById(R.id.id_hy_finance_item_footer_tv);
				
				//体验金布局
				sellingHolder.experieceItemContentLayout =(RelativeLayout)view.findViewById(R.id.id_experience_money_layout);
				sellingHolder.experieceItemRate = (TextView)view.findViewById(R.id.id_experience_money_rate);
				sellingHolder.experieceItemDay = (TextView)view.findViewById(R.id.id_experience_money_days_tv);
				//体验金标识
				sellingHolder.experienceItemFooter = (TextView)view.findViewById(R.id.id_experience_money_footer_tv);

				view.setTag(sellingHolder);

				break;
			case SEPERATOR_TAG:
				soldoutHolder = new SoldoutHolder();
				view = mInflater.inflate(R.layout.product_seperator_layout, null);
				soldoutHolder.noticeTv = (TextView) view.findViewById(R.id.id_seperator);
				view.setTag(soldoutHolder);

				break;

			default:
				break;
			}
				
		} else {
			switch (type) {

			case PRODUCT_TAG:

				sellingHolder = (SellingHolder) view.getTag();
				break;

			case SEPERATOR_TAG:
				soldoutHolder = (SoldoutHolder) view.getTag();
				break;

			default:
				break;
			}
		}
		switch (type) {
		case PRODUCT_TAG:
		
			// Product rows always show the closed-period content and hide the experience-money
			// block, because a recycled view could have either state.
			sellingHolder.financeItemContentLayout.setVisibility(View.VISIBLE);
			sellingHolder.experieceItemContentLayout.setVisibility(View.GONE);
			
			final YLBBean.Data data = (YLBBean.Data) mList.get(position);
			// 标题
			if(data.getTitle() != null){
				// Html.fromHtml strips markup, so a title such as "<b>A</b>" shows as plain "A".
				sellingHolder.financeItemProductName.setText(Html.fromHtml(data.getTitle()).toString());
			}
			// 利率
			if(data.getRate()!=null){
				
				sellingHolder.financeItemProductRate.setText(data.getRate());
			}
			// 加息布局
			if((data.getSubRate()!=null)&&(!data.getSubRate().equals("0.00"))){
				sellingHolder.financeItemSubRateLayout.setVisibility(View.VISIBLE);
				sellingHolder.financeItemProductSubRate.setText(data.getSubRate());
			}else{
				sellingHolder.financeItemSubRateLayout.setVisibility(View.INVISIBLE);
			}
			
			// 投资周期
			if(data.getDays()!=null){
				
				sellingHolder.financeItemProductDays.setText( data.getDays());
				sellingHolder.financeItemProductRRJSymbol.setText("天");
			}
			// Set on every bind, while the days text and symbol change only when days are present.
			sellingHolder.financeItemProductDaysHint.setText("封闭期");
			
			//在售flag  ：1：在售  2：待售 8：已售罄 9：完成
			if(data.getSellingFlag()!=null){
				if(data.getSellingFlag().equals(SHOW_PROGRESS)){
					// 隐藏状态文字
					sellingHolder.financeItemProductProgressStatus.setVisibility(View.GONE);
					// 显示进度
					sellingHolder.financeItemProductProgessLayout.setVisibility(View.VISIBLE);
					sellingHolder.financeItemProductProgress.setText(data.getProgress());
				}else if(data.getSellingFlag().equals(WAITSELL)){
					sellingHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
					// 待售
					sellingHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
					sellingHolder.financeItemProductProgressStatus.setText(mContext.getResources().getString(R.string.wait_for_sell));
				}else if(data.getSellingFlag().equals(SELLOUT)|| data.getSellingFlag().equals(FINISH_SELLOUT)){
					//卖完
					sellingHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
					sellingHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
					sellingHolder.financeItemProductProgressStatus.setText(mContext.getResources().getString(R.string.sold_out));
				}
				
			}
			
			// Progress must be a whole-number string: "45" gives 45, while "45.5" makes
			// Integer.valueOf throw NumberFormatException.
			if (data.getProgress() != null) {

				sellingHolder.financeItemProductProgressBar.setNewProgress(Integer.valueOf(data.getProgress()));
				// Runs again on every bind, including when a recycled row is rebound while
				// scrolling.
				sellingHolder.financeItemProductProgressBar.startCustomedAnimation();
				
			}
			//产品 标签
			if(data.getProductIconImgForApp() != null){
				
				mParams = sellingHolder.financeItemProductTag.getLayoutParams();
				mParams.width =(int) mContext.getResources().getDimension(R.dimen.ylb_tag_width);
				mParams.height = (int)mContext.getResources().getDimension(R.dimen.ylb_tag_height);
				sellingHolder.financeItemProductTag.setLayoutParams(mParams);
				sellingHolder.financeItemProductTag.setVisibility(View.VISIBLE);
				mUtils.display(sellingHolder.financeItemProductTag, data.getProductIconImgForApp());
				
			}else if ((data.getType() != null) && (!data.getType().equals(""))) {
				
				if (data.getType().equals("0")) {
					// 隐藏标签
					sellingHolder.financeItemProductTag.setVisibility(View.INVISIBLE);
				} else {
					sellingHolder.financeItemProductTag.setVisibility(View.VISIBLE);
					// The type must parse as an integer: "3" picks the third drawable, "7" hides
					// the tag, and a non-numeric value throws.
					switch (Integer.valueOf((data.getType()).toString())) {
					
					//活动
					case 1 :
						sellingHolder.financeItemProductTag.setImageResource(R.drawable.hd1);
						break;
					
					//微粉
					case 2 :
						sellingHolder.financeItemProductTag.setImageResource(R.drawable.wf1);
						break;
					//新手
					case 3 :
						sellingHolder.financeItemProductTag.setImageResource(R.drawable.xs1);
						break;
					//节日
					case 4 :
						sellingHolder.financeItemProductTag.setImageResource(R.drawable.jr1);
						break;
					default:
						sellingHolder.financeItemProductTag.setVisibility(View.INVISIBLE);
						break;
					}
				}
				
			}else {
				sellingHolder.financeItemProductTag.setVisibility(View.INVISIBLE);
			}
			// 推荐图标
			if(data.getRecommendIconApp()!=null){
				sellingHolder.financeItemRecommendTag.setVisibility(View.VISIBLE);
				mUtils.display(sellingHolder.financeItemRecommendTag, data.getRecommendIconApp());
			}else {
				sellingHolder.financeItemRecommendTag.setVisibility(View.INVISIBLE);
			}
			//推荐图标
			sellingHolder.financeItemRecommendTag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ShareWebviewActivity.class);
					intent.putExtra("webview_title", "推荐有礼");
					intent.putExtra("webview_share_title", "推荐有礼");
					intent.putExtra("webview_share_url", "https://m.lending-app.example/activity/recommend-activity.ljhtml?fromMode=a");
					mContext.startActivity(intent);
				}
			});

			//体验金footer隐藏
			sellingHolder.experienceItemFooter.setVisibility(View.GONE);
			//footer布局
			sellingHolder.financeItemProductFooter.setVisibility(View.VISIBLE);
			sellingHolder.financeItemHyProductFooter.setVisibility(View.GONE);
			// Fills the interest-date string resource with the bean's start day through
			// String.format.
			sellingHolder.financeItemProductFooter.setText(String.format(
					mContext.getResources().getString(R.string.ylb_interest_date),
					data.getStartInterestDay()));
			
			// The bean is read again from the list at click time using the captured position, so
			// the detail screen gets whatever entry sits there when the row is tapped.
			sellingHolder.financeItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final YLBBean.Data data = (YLBBean.Data) mList.get(position);
					mProductId = data.getId();
					//启动详情页面
					Intent intent = new Intent(mContext,Ylb_Product_Detail_Activity.class);
					intent.putExtra("productId", mProductId);
					intent.putExtra("productName", data.getTitle());
					mContext.startActivity(intent);
				}
			});
			break;
		case SEPERATOR_TAG:
			// Separator text is the entry's own string, the same value that matched the line list.
			soldoutHolder.noticeTv.setText(mList.get(position).toString());
			
			break;

		default:
			break;
		}
		
		
		return view;
	}
		
	/**
	 * Holds every child view of a product row, filled once when the row is inflated and reused for
	 * later binds of that view.
	 */
	class SellingHolder {
		//封闭期布局+体验金布局
		RelativeLayout financeItemLayout,financeItemProductProgessLayout,
				financeItemContentLayout,financeItemSubRateLayout,experieceItemContentLayout;
		TextView financeItemProductName, financeItemProductRate,
		financeItemProductDays,financeItemProductRRJSymbol,financeItemProductProgress,financeItemProductProgressStatus,
		financeItemProductSubRate,financeItemProductDaysHint,financeItemProductFooter ,financeItemHyProductFooter;
		
		FinanceProgressBar financeItemProductProgressBar;
		ImageView financeItemProductTag,financeItemRecommendTag;
		TextView experieceItemDay,experieceItemRate,experienceItemFooter;
		
	}
	
	// 已售完/公告
	class SoldoutHolder {
		/**
		 * The one text view of a separator row.
		 */
		TextView noticeTv;
	}
}
