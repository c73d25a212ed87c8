/*
 * Shows a read-only introduction of a transfer product built from intent extras: name, period,
 * amount and enterprise. When product_type is 1 it also shows a reference price and an exchange
 * rate. Type 1 shows the price and exchange rows and the "hy" agreement links; every other type
 * hides them and shows the "hq" links instead. Tapping an agreement link opens
 * ShareWebviewActivity with the title and share title "协议" and that agreement's page URL.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

@ContentView(R.layout.activity_debt_introduce_layout)
public class DebtTransferProInroActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.title_text)
	private TextView mTitle; // 标题
	@ViewInject(R.id.back)
	private ImageButton mBackBtn; // 返回
	private String mProductCode;// 产品code（名字）
	private String mProductMoney;// 预计筹集金额
	private String mProductDate;// 项目周期
	private String mProductEnterprise;// 投资企业
	@ViewInject(R.id.id_debt_product_name_value)
	private TextView mProductNameTv; // 产品名称
	@ViewInject(R.id.id_debt_product_date_value)
	private TextView mProductDateTv; // 投资周期
	@ViewInject(R.id.id_debt_product_money_value)
	private TextView mProductMoneyTv; // 参考金额
	@ViewInject(R.id.id_debt_product_enterprise_value)
	private TextView mProductEnterpriseTv; // 投资企业
	/**
	 * Built in initView and used for the amount and price fields.
	 */
	private DecimalFormat mIntDecimalFormat;

	private String mProductPrice;// 预计参考金额
	private String mProductExchange;// 参考汇率
	@ViewInject(R.id.id_debt_product_price_layout)
	private RelativeLayout mProductPriceLayout;
	@ViewInject(R.id.id_debt_product_exchange_layout)
	private RelativeLayout mProductExchangeLayout;
	@ViewInject(R.id.id_debt_product_price_value)
	private TextView mProductPriceTv; // 预计参考金额
	@ViewInject(R.id.id_debt_product_exchange_value)
	private TextView mProductExchangeTv; // 参考汇率

	/**
	 * Defaults to 2 when the extra is missing, which takes the non-type-1 branch.
	 */
	private int mType;
	@ViewInject(R.id.id_hq_agreement_layout)
	private LinearLayout mHQAgreementLayout;
	@ViewInject(R.id.id_hy_agreement_layout)
	private LinearLayout mHYAgreementLayout;
	@ViewInject(R.id.id_hq_first_agreement)
	private TextView mHQFirstAgreement;
	@ViewInject(R.id.id_hq_second_agreement)
	private TextView mHQSecAgreement;
	@ViewInject(R.id.id_hy_first_agreement)
	private TextView mHYFirstAgreement;
	@ViewInject(R.id.id_hy_second_agreement)
	private TextView mHYSecAgreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Visibility is set here, after inject has bound the views and before initView fills their
		// text.
		if (getIntent() != null) {
			mType = getIntent().getIntExtra("product_type", 2);
			mProductCode = getIntent().getStringExtra("product_code");
			mProductMoney = getIntent().getStringExtra("product_money");
			mProductDate = getIntent().getStringExtra("product_date");
			mProductEnterprise = getIntent()
					.getStringExtra("product_enterprise");
			// Price and exchange are read only for type 1; for other types they stay null, and
			// initView formats them only when mType is 1.
			if (mType == 1) {
				mProductPrice = getIntent().getStringExtra("product_price");
				mProductExchange = getIntent().getStringExtra(
						"product_exchange");
				mProductPriceLayout.setVisibility(View.VISIBLE);
				mProductExchangeLayout.setVisibility(View.VISIBLE);
				mHYAgreementLayout.setVisibility(View.VISIBLE);
				mHQAgreementLayout.setVisibility(View.GONE);
			} else {
				mProductPriceLayout.setVisibility(View.GONE);
				mProductExchangeLayout.setVisibility(View.GONE);
				mHYAgreementLayout.setVisibility(View.GONE);
				mHQAgreementLayout.setVisibility(View.VISIBLE);
			}
		}
		initView();
	}

	private void initView() {
		mTitle.setText("项目介绍");
		// The pattern groups digits by thousands with no decimals, for example 1234567 becomes
		// "1,234,567".
		mIntDecimalFormat = new DecimalFormat("###,###,###");
		mProductNameTv.setText(mProductCode);
		mProductDateTv.setText(mProductDate);
		// Integer.valueOf parses the string, so a null, decimal or non-numeric amount throws
		// NumberFormatException. For example, "5000000" shows as "5,000,000元".
		mProductMoneyTv.setText(mIntDecimalFormat
				.format(Integer.valueOf(mProductMoney)) + "元");
		mProductEnterpriseTv.setText(mProductEnterprise);
		if (mType == 1) {
			// Same parse and format as the amount, for example "20000" shows as "20,000元".
			mProductPriceTv.setText(mIntDecimalFormat.format(Integer
					.valueOf(mProductPrice)) + "元");
			// The exchange rate is shown exactly as received, without formatting.
			mProductExchangeTv.setText(mProductExchange);
		}
	}

	@OnClick({ R.id.back, R.id.id_hq_first_agreement,
			R.id.id_hq_second_agreement, R.id.id_hy_first_agreement,
			R.id.id_hy_second_agreement })
	@Override
	public void onClick(View v) {
		// Assigned only in the branches that open a page; the back branch does not use it.
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The two hq links are visible only when mType is not 1.
		case R.id.id_hq_first_agreement:
			intent = new Intent(this, ShareWebviewActivity.class);
			intent.putExtra("webview_title", "协议"); // 标题
			intent.putExtra("webview_share_title", "协议"); // 分享标题
			// ShareWebviewActivity reads the page to load from the "webview_share_url" extra.
			intent.putExtra("webview_share_url",
					"https://m.finance-app.example/pageslc/product/prdAgreementHq.html?fromMode=a");
			startActivity(intent);
			break;
		case R.id.id_hq_second_agreement:
			intent = new Intent(this, ShareWebviewActivity.class);
			intent.putExtra("webview_title", "协议"); // 标题
			intent.putExtra("webview_share_title", "协议"); // 分享标题
			intent.putExtra("webview_share_url",
					"https://m.finance-app.example/pageslc/product/transfer-hqAgreement.html?fromMode=a");
			startActivity(intent);
			break;
		// The two hy links are visible only for type 1, and their URLs use a different path prefix
		// from the hq links.
		case R.id.id_hy_first_agreement:
			intent = new Intent(this, ShareWebviewActivity.class);
			intent.putExtra("webview_title", "协议"); // 标题
			intent.putExtra("webview_share_title", "协议"); // 分享标题
			intent.putExtra("webview_share_url",
					"https://m.finance-app.example/pages/product/prdAgreementHy.html?fromMode=a");
			startActivity(intent);
			break;
		case R.id.id_hy_second_agreement:
			intent = new Intent(this, ShareWebviewActivity.class);
			intent.putExtra("webview_title", "协议"); // 标题
			intent.putExtra("webview_share_title", "协议"); // 分享标题
			intent.putExtra("webview_share_url",
					"https://m.finance-app.example/pages/product/transfer-hyAgreement.html?fromMode=a");
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
