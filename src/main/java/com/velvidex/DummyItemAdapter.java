/*
 * Binds a list of dummy goods to rows of a list view, one row per element, reusing recycled rows
 * through a ViewHolder stored in each row's tag. Each bind loads the image with xUtils
 * BitmapUtils, then sets an HTML-decoded title, a formatted price and a stock text. Tapping a row
 * opens ShopItemDetailActivity for that element's id.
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

public class DummyItemAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Held by reference, not copied; getCount, getItem and getView all read it, so positions must
	 * stay below its size.
	 */
	private List<ShopItemBean.Data.DummyGoods> mDummyList;

	private LayoutInflater mInflater;
	private BitmapUtils mBitmapUtils;

	private BitmapDisplayConfig mConfig;

	private boolean bIsLogin;

	public DummyItemAdapter(Context context, List<ShopItemBean.Data.DummyGoods> list,
			boolean loginFlag) {
		mContext = context;
		mDummyList = list;
		mInflater = LayoutInflater.from(mContext);
		mBitmapUtils = new BitmapUtils(mContext);
		bIsLogin = loginFlag;

		// One config serves every row, showing the same default image during loading and after a
		// failed load.
		mConfig = new BitmapDisplayConfig();
		mConfig.setLoadingDrawable(mContext.getResources().getDrawable(
				R.drawable.activity_default_img));
		mConfig.setLoadFailedDrawable(mContext.getResources().getDrawable(
				R.drawable.activity_default_img));
	}

	@Override
	public int getCount() {
		return mDummyList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDummyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the four lookups happen only for a fresh row; a recycled row reuses the
		// holder from its tag, so each value below is set again on every bind.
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

		// HomeFragment.encodeUrl transforms the image path before BitmapUtils loads it.
		mBitmapUtils.display(holder.mShopItemImg,
				HomeFragment.encodeUrl(mDummyList.get(position).getImgPath()),
				mConfig);
		holder.mShopItemTitle.setText(Html.fromHtml(mDummyList.get(position)
				.getGoodName()));
		// String.format takes the decoded price as plain text through toString and fills the
		// shop_item_cost_bean format with it.
		holder.mShopItemCostBean.setText(String.format(
				mContext.getString(R.string.shop_item_cost_bean),
				Html.fromHtml(mDummyList.get(position).getExchangePrice())));

		// Integer.valueOf parses the stock, so a non-numeric stock throws NumberFormatException;
		// zero shows a fixed sold-out text, any other count fills the shop_item_remains format.
		if (Integer.valueOf(mDummyList.get(position).getStock()) == 0) {
			holder.mShopItemCount.setText("已兑完");
		} else {
			holder.mShopItemCount.setText(String.format(
					mContext.getString(R.string.shop_item_remains),
					Html.fromHtml(mDummyList.get(position).getStock())));
		}

		// The listener is set on every bind and captures the final position, so a recycled row
		// opens the goods id it now shows, passed as the Goods_Id extra.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ShopItemDetailActivity.class);
				intent.putExtra("Goods_Id", mDummyList.get(position).getId());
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
