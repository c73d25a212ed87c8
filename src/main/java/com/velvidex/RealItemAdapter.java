/*
 * Feeds a list of physical shop goods, binding each row's image, HTML-decoded name, exchange price
 * and remaining stock. Rows reuse a holder stored in the view tag. A row click opens
 * ShopItemDetailActivity with the goods id and the is_real_goods flag set to true.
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

public class RealItemAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<ShopItemBean.Data.RealGoods> mRealList;

    private BitmapUtils mBitmapUtils;

    private BitmapDisplayConfig mConfig;

    private boolean bIsLogin;

    public RealItemAdapter(Context context, List<ShopItemBean.Data.RealGoods> l, boolean isLogin) {
        mContext = context;
        mRealList = l;
        mInflater = LayoutInflater.from(mContext);
        mBitmapUtils = new BitmapUtils(mContext);
        bIsLogin = isLogin;
        // The same default drawable serves as both the loading and the failure image, so a row
        // never shows an empty image slot while it loads.
        mConfig = new BitmapDisplayConfig();
        mConfig.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.activity_default_img));
        mConfig.setLoadFailedDrawable(mContext.getResources().getDrawable(R.drawable.activity_default_img));
    }

    @Override
    public int getCount() {
        return mRealList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRealList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_shopping, null);
            holder.mShopItemImg = (ImageView) convertView.findViewById(R.id.id_shop_item_img);
            holder.mShopItemTitle = (TextView) convertView.findViewById(R.id.id_shop_item_title);
            holder.mShopItemCostBean = (TextView) convertView.findViewById(R.id.id_shop_item_goldbean);
            holder.mShopItemCount = (TextView) convertView.findViewById(R.id.id_shop_item_counts);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image path goes through HomeFragment.encodeUrl before BitmapUtils loads it with the
        // shared display config.
        mBitmapUtils.display(holder.mShopItemImg, HomeFragment.encodeUrl(mRealList.get(position).getImgPath()), mConfig);
        holder.mShopItemTitle.setText(Html.fromHtml(mRealList.get(position).getGoodName()));
        // The exchange price is HTML-decoded and then placed into the shop_item_cost_bean format
        // string.
        holder.mShopItemCostBean.setText(String.format(mContext.getString(R.string.shop_item_cost_bean), Html.fromHtml(mRealList.get(position).getExchangePrice())));
        // Stock must be an integer string. "0" shows the fixed "已兑完" (all exchanged) text. Any
        // other value, for example "12", is HTML-decoded and formatted into shop_item_remains.
        if (Integer.valueOf(mRealList.get(position).getStock()) == 0) {
            holder.mShopItemCount.setText("已兑完");
        } else {
            holder.mShopItemCount.setText(String.format(mContext.getString(R.string.shop_item_remains), Html.fromHtml(mRealList.get(position).getStock())));
        }

        // The listener is replaced at every bind. The captured final position points it at the
        // goods the row currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext,ShopItemDetailActivity.class);
                intent.putExtra("Goods_Id", mRealList.get(position).getId());
                intent.putExtra("is_real_goods", true);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's image and three text views, so recycled rows skip findViewById.
     */
    class ViewHolder {

        ImageView mShopItemImg;

        TextView mShopItemTitle;

        TextView mShopItemCostBean;

        TextView mShopItemCount;

    }
}
