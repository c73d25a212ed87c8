/*
 * Binds a list of coupon goods to rows of a list view, one row per element, reusing recycled rows
 * through a ViewHolder kept in each row's tag. Each bind loads the image with xUtils BitmapUtils,
 * then sets an HTML-decoded title, a formatted price and a stock text. Tapping a row opens
 * ShopItemDetailActivity for that element's id.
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
import android.widget.TextView;

import com.fentelor.bean.ShopItemBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ShopItemDetailActivity;
import com.fentelor.lc.fragment.HomeFragment;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class CouponsItemAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Held by reference, not copied; getCount, getItem and getView all index into it, so positions
	 * must stay below its size.
	 */
	private List<ShopItemBean.Data.CouponGoods> mCouponList;

	private LayoutInflater mInflater;
	private BitmapUtils mBitmapUtils;

	private BitmapDisplayConfig mConfig;

	private boolean bIsLogin;

	public CouponsItemAdapter(Context context, List<ShopItemBean.Data.CouponGoods> list,
			boolean loginFlag) {
		mContext = context;
		mCouponList = list;
		mInflater = LayoutInflater.from(mContext);
		mBitmapUtils = new BitmapUtils(mContext);
		bIsLogin = loginFlag;

		// One config serves every row, so the same default image shows while loading and after a
		// failed load.
		mConfig = new BitmapDisplayConfig();
		mConfig.setLoadingDrawable(mContext.getResources().getDrawable(
				R.drawable.activity_default_img));
		mConfig.setLoadFailedDrawable(mContext.getResources().getDrawable(
				R.drawable.activity_default_img));
	}

	@Override
	public int getCount() {
		return mCouponList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCouponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row pays for inflation and the four findViewById lookups; a recycled row
		// takes the holder cached in its tag, so every value below is set again on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_shopping, null);
			holder.mShopItemImg = (ImageView) convertView
					.findViewById(R.id.id_shop_item_img);
			holder.mShopItemTitle = (TextView) convertView
					.findViewById(R.id.id_shop_item_title);
			holder.mShopItemCostBean = (TextView) convertView
					.findViewById(R.id.id_shop_item_goldbean);
			holder.mShopItemCount = (TextView) convertView
					.findViewById(R.id.id_shop_item_counts);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image path goes through HomeFragment.encodeUrl before it is loaded.
		mBitmapUtils.display(holder.mShopItemImg,
				HomeFragment.encodeUrl(mCouponList.get(position).getImgPath()),
				mConfig);
		holder.mShopItemTitle.setText(Html.fromHtml(mCouponList.get(position)
				.getGoodName()));
		// String.format renders the decoded price with toString, so only its plain text reaches
		// the shop_item_cost_bean format.
		holder.mShopItemCostBean.setText(String.format(
				mContext.getString(R.string.shop_item_cost_bean),
				Html.fromHtml(mCouponList.get(position).getExchangePrice())));

		// The stock string is parsed as an integer, so a non-numeric stock throws
		// NumberFormatException; zero gives a fixed sold-out text and any other count fills the
		// shop_item_remains format.
		if (Integer.valueOf(mCouponList.get(position).getStock()) == 0) {
			holder.mShopItemCount.setText("已兑完");
		} else {
			holder.mShopItemCount.setText(String.format(
					mContext.getString(R.string.shop_item_remains),
					Html.fromHtml(mCouponList.get(position).getStock())));
		}

		// A new listener is set on every bind and captures the final position, so a recycled row
		// opens the goods id it now shows, sent as the Goods_Id extra.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ShopItemDetailActivity.class);
				intent.putExtra("Goods_Id", mCouponList.get(position).getId());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView mShopItemImg;
		TextView mShopItemTitle;
		TextView mShopItemCostBean;
		TextView mShopItemCount;
	}
}
