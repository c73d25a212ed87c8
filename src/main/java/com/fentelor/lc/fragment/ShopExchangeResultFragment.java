/*
 * Shows the outcome screen after a shop item has been exchanged, inside a ShopItemDetailActivity
 * host. The product name, goods id, goods type and real-goods flag come from the fragment
 * arguments and are read once in onCreateView. The title and a formatted success hint are filled
 * in, and three buttons lead away: back reopens the item detail, the check button opens the
 * exchange records, and continue just closes the host.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ExchangeRecordsActivity;
import com.fentelor.lc.activity.ShopItemDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ShopExchangeResultFragment extends Fragment implements View.OnClickListener {
    @ViewInject(R.id.back)
    private ImageButton mBackBtn;
    @ViewInject(R.id.title_text)
    private TextView mTitle;

    @ViewInject(R.id.id_shop_exchange_status_img)
    private ImageView mExchangeResultImg;
    @ViewInject(R.id.id_shop_exchange_hint)
    private TextView mExchangeResultHint;
    @ViewInject(R.id.id_shop_exchange_result_gocheck_btn)
    private Button mReviewItemBtn;
    @ViewInject(R.id.id_shop_exchange_result_goon_btn)
    private Button mGoOnBtn;

    private View mView;
    private ShopItemDetailActivity mActivity;
    private String mProductName, mGoodsId;
    private boolean bIsRealGood;
    private int mGoodsType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.shop_exchange_result_layout, null);
        ViewUtils.inject(this, mView);

        // Without arguments the fields keep their defaults: null strings, type 0 and false.
        if (getArguments() != null) {
            mProductName = getArguments().getString("product_name");
            mGoodsId = getArguments().getString("goods_id");
            mGoodsType = getArguments().getInt("goods_type", 0);
            bIsRealGood = getArguments().getBoolean("is_real_good", false);
        }
        
        initData();

        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ShopItemDetailActivity, or this cast throws ClassCastException.
        mActivity = (ShopItemDetailActivity) activity;
    }

    private void initData() {
        mTitle.setText("兑换商品");
        // Inserts the product name into the success_exchange resource string.
        mExchangeResultHint.setText(String.format(getActivity().getResources().getString(R.string.success_exchange), mProductName));
    }

    @OnClick({R.id.back, R.id.id_shop_exchange_result_gocheck_btn, R.id.id_shop_exchange_result_goon_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            // Flags the host before finishing it, then starts a fresh detail screen for the same
            // goods. Note the extras use the keys Goods_Id and is_real_goods, not the argument
            // keys read above.
            mActivity.bIsFromResult = true;
            mActivity.finish();
            
            Intent intent = new Intent();
            intent.setClass(mActivity, ShopItemDetailActivity.class);
            intent.putExtra("Goods_Id", mGoodsId);
            intent.putExtra("is_real_goods", bIsRealGood);
            startActivity(intent);
            break;
        case R.id.id_shop_exchange_result_gocheck_btn:
            Intent intent1 = new Intent();
            intent1.setClass(mActivity, ExchangeRecordsActivity.class);
            // Passes the goods type through so the records screen receives the same type this
            // exchange used.
            intent1.putExtra("goods_type", mGoodsType);
            startActivity(intent1);
            mActivity.finish();
            break;
        case R.id.id_shop_exchange_result_goon_btn:
            mActivity.finish();
            break;
        default:
            break;
        }
    }

}
