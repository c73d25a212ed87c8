/*
 * Binds a list of coupon objects to list rows, lets the user toggle usable coupons and reports
 * each change through four listener interfaces. The states map, keyed by list position, holds
 * which coupons are selected. Each toggle recomputes the summed profit and the summed limit of the
 * selected coupons, rebuilds the selected-position list and hands these to the listeners. When
 * built with hasChoose, it first restores an earlier selection from the host activity and from
 * positions saved in shared preferences, then disables the remaining coupons that cannot be
 * combined with it. getView styles each row by coupon type, enable flag and status.
 */
package com.velvidex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.bean.UsefulCouponds;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoupondAdapter extends BaseAdapter {

	/**
	 * The context is cast to this activity type, so the adapter can only be built from that
	 * activity; the restore path reads the last selection from it.
	 */
	private ConfirmInvestActivity mContext;
	private LayoutInflater mInflater;
	private List<UsefulCouponds.Data.Coupons> mList;
	/**
	 * Shared by getView and initListview: getView points it at the current row's holder before
	 * initListview styles that row, so the two must run in that order.
	 */
	private ViewHolder holder;
	private ChooseCoupondProfitListener mChooseCoupondProfitListener;
	private ChooseCoupondListener mChooseCoupondListener;
	private CoupondSumLimitListener mCoupondSumLimitListener;
	private ResetSelectedCouponListener mResetSelectedCouponListener;
	private DecimalFormat mInvestFormat;
	private int mCoupondType;	//非0时隐藏选择按钮并显示不可用原因
	/**
	 * Positions of the selected coupons, in the states map's iteration order. It starts empty, is
	 * replaced by the saved positions when restoring, and is rebuilt on every toggle by
	 * calculateCoupondsLimit.
	 */
	private List<Integer> mSelectedCoupondList;
	private boolean bHasChoose;
	/**
	 * Positions not in mSelectedCoupondList, filled by mergeArrayList. It is created only when
	 * hasChoose is true.
	 */
	private List<Integer> mRemainCoupondList;
	/**
	 * Preferences file "array"; makeSelectedList reads the saved selection from its
	 * "selected_coupons" key.
	 */
	private SharedPreferences sharedPreferences;
	
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();
	public CoupondAdapter(Context context, List<UsefulCouponds.Data.Coupons> list, 
			ChooseCoupondProfitListener chooseCoupondProfitListener,
			ChooseCoupondListener chooseCoupondListener,
			CoupondSumLimitListener coupondSumLimitListener,
			ResetSelectedCouponListener resetSelectedCouponListener,
			int coupondsType, boolean hasChoose){
		mContext=(ConfirmInvestActivity) context;
		mList=list;
		mInflater=LayoutInflater.from(mContext);
		mChooseCoupondProfitListener = chooseCoupondProfitListener;
		mChooseCoupondListener = chooseCoupondListener;
		mCoupondSumLimitListener = coupondSumLimitListener;
		mResetSelectedCouponListener = resetSelectedCouponListener;
		mCoupondType = coupondsType;
		mInvestFormat = new DecimalFormat("###,###,##0.00");
		mSelectedCoupondList =new ArrayList<>();
		bHasChoose = hasChoose;
		sharedPreferences = mContext.getSharedPreferences("array", Context.MODE_PRIVATE);
		// initState runs before the restore step, which sets some of these entries to true.
		initState();
		//显示上次选择的优惠券
		if(bHasChoose){
			mRemainCoupondList = new ArrayList<Integer>();
			// makeSelectedList is evaluated as an argument first, so it fires the reset and profit
			// listeners before the restore loop runs; the listeners must already be assigned,
			// which the lines above do.
			lastSelectedCoupondList(mContext.getLastCoupondType(), mContext.getLastCoupondMultiple(),
					mContext.getLastRemains(), mContext.getLastCoupondList(), makeSelectedList());
		}
	}
	
	/**
	 * Only replaces the list reference; states still has keys for the old list's positions.
	 */
	public void filterList(List<UsefulCouponds.Data.Coupons> mList) {
		this.mList = mList;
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
		
		if(convertView==null){
			holder=new ViewHolder();
			// Inflates a new row only when no recycled view is given, caching its child views in a
			// ViewHolder stored as the view's tag.
			convertView=mInflater.inflate(R.layout.selected_mycoupon_item_layout, null);
			holder.moneyLayout = (LinearLayout)convertView.findViewById(R.id.id_credit_amount_layout);
			holder.rateLayout = (LinearLayout)convertView.findViewById(R.id.id_more_rate_layout);
			holder.coupondMoneyTv = (TextView)convertView.findViewById(R.id.id_coupond_money);
			holder.moreRateTv = (TextView)convertView.findViewById(R.id.id_more_rate);
			holder.daysTv=(TextView)convertView.findViewById(R.id.id_invest_days);
			holder.investMoneyTv=(TextView)convertView.findViewById(R.id.id_invest_money);
			holder.comefromTv=(TextView)convertView.findViewById(R.id.id_come_from_tv);
			holder.dateTv=(TextView)convertView.findViewById(R.id.id_until_time_tv);
			holder.typeImg=(ImageView)convertView.findViewById(R.id.id_coupond_tag);
			holder.symbolTv = (TextView)convertView.findViewById(R.id.id_rmb_symbol);
			holder.percentTv = (TextView)convertView.findViewById(R.id.id_percent_symbol);
			holder.frontInvestTv = (TextView)convertView.findViewById(R.id.id_invest_front);
			holder.unusefulReasonTv = (TextView)convertView.findViewById(R.id.id_unuseful_reason_tv);
			holder.circleImg = (RadioButton)convertView.findViewById(R.id.id_seleted_bg_img);
			holder.dateStatusTv = (TextView)convertView.findViewById(R.id.id_coupons_status);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// These two views are looked up again on every call rather than cached at inflation, so
		// the click listener below closes over this row's radio button.
		final  RadioButton selectedImg =(RadioButton)convertView.findViewById(R.id.id_seleted_img);	
		holder.statusImg = selectedImg;
		holder.statusImg.setClickable(false);
		
		final RelativeLayout couponsLayout=(RelativeLayout)convertView.findViewById(R.id.id_coupons_layout);
		holder.couponLayout = couponsLayout;
		holder.couponLayout.setClickable(true);
		holder.couponLayout.setEnabled(true);
		// The listener is set again on each bind, so the captured position always matches the data
		// currently shown in this row.
		holder.couponLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {							
				// A coupon is rejected when its enable flag is "0" or its status equals the in-use
				// or expired string resource; the user then sees its invalid reason.
				if("0".equals(mList.get(position).getEnable())||mList.get(position).getStatus().equals(
						mContext.getResources().getString(R.string.coupon_inuse))||mList.get(position).getStatus().equals(
								mContext.getResources().getString(R.string.coupon_guoqi))){
					MyConfig.showMsg(mContext, mList.get(position).getInvalidReason());			
				}else if("1".equals(mList.get(position).getEnable())){
					// An enabled coupon with a non-null invalid reason, such as one disabled by
					// the restore step, still cannot be toggled.
					if(mList.get(position).getInvalidReason() != null){
						MyConfig.showMsg(mContext, mList.get(position).getInvalidReason());
					}else{
						// Toggles the selection. States are updated first because the profit and
						// limit sums are read from the map. calculateCoupondsLimit also rebuilds
						// mSelectedCoupondList, which is then passed to isChooseCoupond.
						if(selectedImg.isChecked()){
							selectedImg.setChecked(false);
							states.put(position, false);
							setStates(states);
							mChooseCoupondProfitListener.getCoupondProfit(calculateCoupondsProfit(states));
							mCoupondSumLimitListener.getCoupondSumLimit(calculateCoupondsLimit(states));
							bChooseCoupond =hasChooseCouponds();
							mList.get(position).setSelected(false);
							mChooseCoupondListener.isChooseCoupond(bChooseCoupond, mList.get(position).getType(),
									mList.get(position).isSelected(),position, mSelectedCoupondList);
						}else{
							selectedImg.setChecked(true);
							states.put(position, true);
							setStates(states);
							mChooseCoupondProfitListener.getCoupondProfit(calculateCoupondsProfit(states));
							mCoupondSumLimitListener.getCoupondSumLimit(calculateCoupondsLimit(states));
							bChooseCoupond =hasChooseCouponds();
							mList.get(position).setSelected(true);
							mChooseCoupondListener.isChooseCoupond(bChooseCoupond, mList.get(position).getType(),
									mList.get(position).isSelected(),position, mSelectedCoupondList);
							hasChooseCouponds();
						}
					}
				}
			}
		});
		notifyDataSetChanged();
		// A non-null, non-empty days-remaining value shows the expiring-soon label; otherwise the
		// label is hidden.
		if(mList.get(position).getDaysRemaining() != null&&!mList.get(position).getDaysRemaining().equals("")){
			holder.dateStatusTv.setVisibility(View.VISIBLE);
			holder.dateStatusTv.setText("即将到期");
		}else{
			holder.dateStatusTv.setVisibility(View.GONE);
		}
		
		// The two amount-type coupons show the amount layout with their limit. Every other type
		// shows the rate layout with its upper value. Both use subZeroAndDot so trailing zeros are
		// dropped.
		if(mList.get(position).getType().equals("现金券")||mList.get(position).getType().equals("本金券")){
			holder.moneyLayout.setVisibility(View.VISIBLE);
			holder.rateLayout.setVisibility(View.GONE);
			holder.frontInvestTv.setVisibility(View.VISIBLE);
			holder.investMoneyTv.setText(
					String.format(mContext.getResources().getString(R.string.can_use), subZeroAndDot(mList.get(position).getLimit())));
			holder.coupondMoneyTv.setText(subZeroAndDot(mList.get(position).getDenomination()));
		}else{
			holder.moneyLayout.setVisibility(View.GONE);
			holder.frontInvestTv.setVisibility(View.GONE);
			holder.rateLayout.setVisibility(View.VISIBLE);
			holder.investMoneyTv.setText(
					String.format(mContext.getResources().getString(R.string.can_use2), subZeroAndDot(mList.get(position).getUpper())));
			holder.moreRateTv.setText(subZeroAndDot(mList.get(position).getDenomination()));
		}
		holder.daysTv.setText(String.format(mContext.getResources().getString(R.string.limit_day, mList.get(position).getProductLimitDays())));
		holder.comefromTv.setText(mList.get(position).getSource());
		holder.dateTv.setText(mList.get(position).getValidity());
		// In the non-selectable mode both selection buttons are hidden; the unusable reason is
		// shown in their place.
		if(mCoupondType != 0){
			holder.circleImg.setVisibility(View.GONE);
			holder.statusImg.setVisibility(View.GONE);
			holder.unusefulReasonTv.setVisibility(View.VISIBLE);
			holder.unusefulReasonTv.setText(mList.get(position).getUnusableReason());			
		}else{
			holder.unusefulReasonTv.setVisibility(View.GONE);
			holder.circleImg.setVisibility(View.VISIBLE);
			holder.statusImg.setVisibility(View.VISIBLE);			
		}
		// Sets the type icon and colors for this row through the shared holder field.
		initListview(position);
		//根据选中状态设置选中图标
		if(getStates().get(position)){
			holder.statusImg.setChecked(getStates().get(position));	
			holder.circleImg.setVisibility(View.GONE);
		}else{
			holder.statusImg.setChecked(getStates().get(position));	
			holder.circleImg.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Parses the saved selection, such as "[2,5]", by stripping the brackets and splitting on
	 * commas into positions 2 and 5. Each position is reported to the reset listener as selected,
	 * and the profits of those coupons are summed and sent to the profit listener.
	 */
	private List<Integer> makeSelectedList(){
		List<Integer> mSeletedList = new ArrayList<Integer>();
		double sumProfit = 0;
		String json = sharedPreferences.getString("selected_coupons","");
		if(json.contains("[")||json.contains("]")){
			json = json.replace("[","");
			json = json.replace( "]", "");
			}
		List<String> temp =Arrays.asList(json.split(","));
		for(int i =0;i<temp.size();i++){
			mSeletedList.add(Integer.valueOf(temp.get(i).toString()));
			mResetSelectedCouponListener.setSelectedPositonStatus(mSeletedList.get(i), true);	
			// The parsed numbers are used directly as indexes into mList, so they must be valid
			// positions in the current list.
			sumProfit += Double.valueOf(mList.get(mSeletedList.get(i)).getProfit());
		}
		
		//将选择的优惠券对应的收益回调
		mChooseCoupondProfitListener.getCoupondProfit(sumProfit);
		return mSeletedList;
	}

	/**
	 * Usable coupons get the normal icon and highlight colors; in-use, expired or disabled ones
	 * get the "_p" icon variant and the other color. In both cases the circle button's checked
	 * state is set but clicks on it are turned off. An enable value that is neither "0" nor "1"
	 * leaves the row's icon and colors as they were.
	 */
	private void initListview(int position) {		
		if(!"0".equals(mList.get(position).getEnable())&&!mList.get(position).getStatus().equals(mContext.getResources().getString(R.string.coupon_inuse))
				&&!mList.get(position).getStatus().equals(mContext.getResources().getString(R.string.coupon_guoqi))){
			if("1".equals(mList.get(position).getEnable())){
				if(mList.get(position).getType().equals("现金券")){
					holder.typeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_xianjinquan));
					holder.symbolTv.setTextColor(Color.parseColor("#fa5528"));
					holder.coupondMoneyTv.setTextColor(Color.parseColor("#fa5528"));
					holder.circleImg.setChecked(true);
					holder.circleImg.setClickable(false);
				}else if(mList.get(position).getType().equals("本金券")){
					holder.typeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_benjinquan));
					holder.symbolTv.setTextColor(Color.parseColor("#fa5528"));
					holder.coupondMoneyTv.setTextColor(Color.parseColor("#fa5528"));
					holder.circleImg.setChecked(true);
					holder.circleImg.setClickable(false);
				}else if(mList.get(position).getType().equals("加息券")){
					holder.typeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_jiaxiquan));
					holder.moreRateTv.setTextColor(Color.parseColor("#fa5528"));
					holder.percentTv.setTextColor(Color.parseColor("#fa5528"));
					holder.circleImg.setChecked(true);
					holder.circleImg.setClickable(false);
				}
			}
			
		}else{
			if(mList.get(position).getType().equals("现金券")){
				holder.typeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_xianjinquan_p));
				holder.symbolTv.setTextColor(Color.parseColor("#b0b0b0"));
				holder.coupondMoneyTv.setTextColor(Color.parseColor("#b0b0b0"));
				holder.circleImg.setChecked(false);
				holder.circleImg.setClickable(false);
			}else if(mList.get(position).getType().equals("本金券")){
				holder.typeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_benjinquan_p));
				holder.symbolTv.setTextColor(Color.parseColor("#b0b0b0"));
				holder.coupondMoneyTv.setTextColor(Color.parseColor("#b0b0b0"));
				holder.circleImg.setChecked(false);
				holder.circleImg.setClickable(false);
			}else if(mList.get(position).getType().equals("加息券")){
				holder.typeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_jiaxiquan_p));
				holder.moreRateTv.setTextColor(Color.parseColor("#b0b0b0"));
				holder.percentTv.setTextColor(Color.parseColor("#b0b0b0"));
				holder.circleImg.setChecked(false);
				holder.circleImg.setClickable(false);
			}
		}
	}
	
	/**
	 * Result of hasChooseCouponds after the last toggle, passed to isChooseCoupond.
	 */
	private boolean bChooseCoupond =false;
	/**
	 * 判断所有可选优惠券是否有一个已被选择，若有，则返回true，若无，则返回false
	 */
	private boolean hasChooseCouponds(){		
		// Returns true on the first true value in states; an empty map or one with all false
		// yields false.
		boolean chooseCoupond =false;
		for(Boolean hasT : states.values()){
			if(hasT){
				chooseCoupond =true;
				break;
			}else{
				chooseCoupond =false;
			}
		}		
		return chooseCoupond;
	}
	
	/**
	 * Marks as selected every coupon whose id appears in lastCoupondList, then rechecks each
	 * remaining coupon. A different type from the last one disables it. With the same type, it
	 * stays usable only if the last selection allowed multiple coupons, the coupon itself allows
	 * them, and its limit fits the remaining sum. For example, with lastRemainSum 1000 a limit of
	 * "500.00" becomes 500 and stays enabled, while "1500" is disabled.
	 */
	private void lastSelectedCoupondList(String lastCoupondType, String canSelectMultiple, 
			long lastRemainSum, List<String> lastCoupondList, List<Integer> seletedList) {
		mSelectedCoupondList = seletedList;
		// Needs mSelectedCoupondList set first, since the remaining positions are everything not
		// in it.
		mergeArrayList();
		for (int i = 0; i < mList.size(); i++) {
			for (int j = 0; j < lastCoupondList.size(); j++) {
				if (mList.get(i).getId().equals(lastCoupondList.get(j))) {					
					getStates().put(i, true);	
					setStates(states);
				}
			}
		}
		for(int position = 0; position<mRemainCoupondList.size(); position++){
			if (!mList.get(mRemainCoupondList.get(position)).getType().equals(lastCoupondType)) {
				mList.get(mRemainCoupondList.get(position)).setEnable("0");
				mList.get(mRemainCoupondList.get(position)).setInvalidReason("该券不可与已选优惠券叠加使用");
			} else {
				if(canSelectMultiple.equals("1")){
					if(mList.get(mRemainCoupondList.get(position)).getCanSelectMultiple().equals("0")){
						mList.get(mRemainCoupondList.get(position)).setEnable("0");
						mList.get(mRemainCoupondList.get(position)).setInvalidReason("该券不可与已选优惠券叠加使用");
					}else {
						long couponvalue = Long.valueOf(subZeroAndDot(mList.get(mRemainCoupondList.get(position)).getLimit()));
						if(couponvalue>lastRemainSum){
							mList.get(mRemainCoupondList.get(position)).setEnable("0");	
							mList.get(mRemainCoupondList.get(position)).setInvalidReason("该券不可与已选优惠券叠加使用");
							Log.e("已选择优惠券的位置"+position);
						}else{
							// Clearing the invalid reason matters because the click handler
							// refuses any coupon whose reason is non-null.
							mList.get(mRemainCoupondList.get(position)).setEnable("1");	
							mList.get(mRemainCoupondList.get(position)).setInvalidReason(null);
						}
					}
				}else{
					mList.get(mRemainCoupondList.get(position)).setEnable("0");	
					mList.get(mRemainCoupondList.get(position)).setInvalidReason("该券不可与已选优惠券叠加使用");
				}
			}
		}
	}

	//计算选择优惠券后的总收益
	private double calculateCoupondsProfit(HashMap<Integer, Boolean> map){
		double coupondProfit = 0;
			for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
				if(entry.getValue()){
					coupondProfit +=  Double.valueOf(mList.get(entry.getKey()).getProfit());
				}
			}
			// Rounds to two decimals the same way mInvestFormat does. For example, 3.456 becomes
			// 3.46.
			coupondProfit=BigDecimal.valueOf(coupondProfit).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
		return coupondProfit;
	}
	
	//计算选择优惠券的总可用金额
	private long calculateCoupondsLimit(HashMap<Integer, Boolean> map){
		// Clears and rebuilds mSelectedCoupondList while summing the limits of the selected
		// coupons. For example, limits "500.00" and "200" give 700.
		long sumCoupondLimit = 0;
		mSelectedCoupondList.clear();
		for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
			if(entry.getValue()){
				// subZeroAndDot turns a value like "500.00" into "500" so that Long.valueOf can
				// parse it.
				sumCoupondLimit += Long.valueOf(subZeroAndDot(mList.get(entry.getKey()).getLimit()));
				mSelectedCoupondList.add(entry.getKey());
			}
		}
		return sumCoupondLimit;
	}
	
	/**
	 * Child views of one row, found once when the row is inflated and reused when the row is
	 * recycled.
	 */
	class ViewHolder{
			LinearLayout moneyLayout;
			LinearLayout rateLayout;
			TextView coupondMoneyTv;
			TextView moreRateTv;
			TextView comefromTv;
			TextView daysTv;
			TextView investMoneyTv;
			TextView dateTv;
			ImageView typeImg;
			RelativeLayout couponLayout;
			RadioButton statusImg;
			RadioButton circleImg;
			TextView symbolTv;
			TextView percentTv;
			TextView frontInvestTv;
			TextView unusefulReasonTv;
			TextView dateStatusTv;			
	}

	//回调接口
	public interface ChooseCoupondProfitListener{
			void getCoupondProfit(double coupondProfit);				
	}
	
	/**
	 * Told after each toggle whether any coupon is selected, the toggled coupon's type and new
	 * state, its position and the current selected positions.
	 */
	public interface ChooseCoupondListener{
		void isChooseCoupond(boolean bChooseCoupond, String couponType,
				boolean bIsSelect, int position, List<Integer> mSelectedCoupondList);
	}
	
	/**
	 * Receives the summed limit of the selected coupons after each toggle.
	 */
	public interface CoupondSumLimitListener{
		void getCoupondSumLimit(long coupondSumLimit);
	}
	
	/**
	 * Told each position restored from preferences, with the flag true.
	 */
	public interface ResetSelectedCouponListener{
		void setSelectedPositonStatus(int postion, boolean flag);
	}
	
	//去掉小数点后无意义的零
		private String subZeroAndDot(String s){   
			    if(s.indexOf(".") > 0){   
			        s = s.replaceAll("0+?$", "");
			        s = s.replaceAll("[.]$", "");  
			    }
			    return s;

		}
		 
		/**
		 * 将mSelectedList从0-mList.size()的List中删除即得到剩余ArrayList
		 */
		private void mergeArrayList(){
			// For example, with four coupons and selected positions [1, 3], the remaining list
			// becomes [0, 2].
			mRemainCoupondList.clear();
			for(int i=0;i<mList.size(); i++){
				mRemainCoupondList.add(i);
			}
			mRemainCoupondList.removeAll(mSelectedCoupondList);
		}
		
		public HashMap<Integer, Boolean> getStates() {
			return states;
		}
		/**
		 * Replaces the map reference; the click handler passes the same map back, so the reference
		 * stays unchanged there.
		 */
		public void setStates(HashMap<Integer, Boolean> states) {
			this.states = states;
		}
		
	/**
	 * Starts with every position unselected, one entry per coupon in the current list.
	 */
	private void initState() {
		for (int i = 0; i < mList.size(); i++) {
			getStates().put(i, false);
		}

	}
}
