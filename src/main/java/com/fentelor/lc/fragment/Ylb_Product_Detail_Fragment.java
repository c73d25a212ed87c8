/*
 * Shows the detail screen for one product: it loads the product and a list of recommendation
 * messages over HTTP, fills the page, and runs a profit calculator in a popup. Both request
 * results arrive in callbackData, which parses them and posts numbered messages to mHandler;
 * handleMessage then updates the views or opens another activity. setData stores the rates, days,
 * product number and block reason from the product. The buy button, the calculator and the links
 * then read those fields. A purchase first asks for the user's base info, and the reply picks the
 * invest, account-opening or login screen.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentelor.bean.TblDcProductModel;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.activity.ProductDetail_InvestRecordActivity;
import com.fentelor.lc.activity.ProductDetail_ShowAssets_Activity;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.activity.Ylb_Product_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MapData;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
import com.fentelor.lc.widget.VerticalRollingTextView;
import com.fentelor.lc.widget.progress_seekbar;
import com.velvidex.DataSetAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks, the calculator popup's dismissal and taps on the rolling recommendation
 * text, so one instance is registered as all three listeners.
 */
public class Ylb_Product_Detail_Fragment extends Fragment implements
		View.OnClickListener, PopupWindow.OnDismissListener ,VerticalRollingTextView.OnItemClickListener{

	private View mView;

	/**
	 * Set in onAttach; the cast means the fragment can only be hosted by
	 * Ylb_Product_Detail_Activity.
	 */
	private Ylb_Product_Detail_Activity mActivity;
	private String productId;
	private String productName;
	private String productNo;

	public TextView tvProjectIntro;
	public ImageView ivProjectZm;
	public LinearLayout projectIntroLayout;
	public TextView tvShowAssets;
	public LinearLayout showAssetsLayout;
	public LinearLayout investRecordLayout;
	public TextView investPeoples;
	public TextView tvDan;

	public RelativeLayout bottomdiv;

	@ViewInject(R.id.no_net_view)
	View no_net_view;

	/**
	 * Built in onCreateView from productId and passed as both link arguments when sharing.
	 */
	public String qrUrlString;

	private String gradeQualityUrl = "https://m.finance.example/pageslc/product/levelDetail.html?fromMode=a&qualityGrade=";
	private String invesmentRecordDetailUrl_ylb = "https://m.finance.example/pageslc/product/invesmentRecordDetail.html?fromMode=a&mode=4&productNo=";
	private String assetDspUrl = "https://m.finance.example/pageslc/product/invesmentShow.html?fromMode=a&mode=4&productId=";
	private String product_introduceUrl = "https://m.finance.example/pageslc/product/itemYlbIntroduce.html?fromMode=a&mode=4&productId=";


	@ViewInject(R.id.quality_rating_tv)
	ImageView quality_rating_tv;
	@ViewInject(R.id.act_flag)
	ImageView actImg;
	@ViewInject(R.id.value)
	TextView calc_profit;
	@ViewInject(R.id.input_value)
	EditText calc_input_amount;
	@ViewInject(R.id.year_rate_value)
	TextView calc_year_rate_value;
	@ViewInject(R.id.annualized)
	TextView annualized;
	@ViewInject(R.id.sub_annualized)
	TextView sub_annualized;
	@ViewInject(R.id.invest_date_head)
	TextView calc_date_key;
	@ViewInject(R.id.invest_date_value)
	TextView calc_invest_date_value;
	@ViewInject(R.id.act_msg_info)
	TextView act_msg_info;
	@ViewInject(R.id.financing_amount_info)
	TextView financing_amount;
	@ViewInject(R.id.remainder_amount_info)
	TextView remainder_amount;
	@ViewInject(R.id.process_text)
	TextView process_text;
	@ViewInject(R.id.qixidate)
	TextView qixidate;
	@ViewInject(R.id.tingshoudate)
	TextView tingshoudate;
	@ViewInject(R.id.kaifangdate)
	TextView kaifangdate;
	@ViewInject(R.id.daoqidate)
	TextView daoqidate;
	@ViewInject(R.id.product_days)
	TextView product_days;
	@ViewInject(R.id.product_project1)
	TextView product_project1;
	@ViewInject(R.id.product_project2)
	TextView product_project2;
	@ViewInject(R.id.product_project3)
	TextView product_project3;
	@ViewInject(R.id.project_line1)
	View project_line1;
	@ViewInject(R.id.project_line2)
	View project_line2;
	@ViewInject(R.id.icon_tingshou)
	ImageView icon_tingshou;
	@ViewInject(R.id.icon_qixi)
	ImageView icon_qixi;
	@ViewInject(R.id.icon_daoqi)
	ImageView icon_daoqi;
	@ViewInject(R.id.icon_kaifang)
	ImageView icon_kaifang;
	@ViewInject(R.id.product_process)
	progress_seekbar product_process;
	@ViewInject(R.id.buy)
	Button buyBtn;
	@ViewInject(R.id.sub1)
	TextView sub1;
	@ViewInject(R.id.sub2)
	TextView sub2;
	@ViewInject(R.id.calc_icon)
	ImageView calc_icon_btn;

	@ViewInject(R.id.id_award_recoed_value)
	private VerticalRollingTextView mVerticalRollingTv;

	@ViewInject(R.id.id_award_recoed_key)
	private ImageView mAwardRecordImg;
	private String mYlbProductNo;
	private String mYlbProductId;
	/**
	 * Base rate plus any extra rate, set in setData; the calculator needs it non-null before it
	 * computes anything.
	 */
	private BigDecimal rate_total;
	private BigDecimal product_daysDecimal;
	TblDcProductModel dingqiProductInfoAll;
	/**
	 * Starts empty, so buy goes ahead with the user-info request until setData copies in the
	 * product's reason; any non-empty reason is shown instead.
	 */
	private String invalidReason = "";
	private String mPhone;
	private String mAutoSign;
	private String mAutoTransferSign;
	private View mPopView;
	private PopupWindow mPopupWindow;
	@ViewInject(R.id.id_rate_hint_layout)
	private RelativeLayout mRateHintLayout;
	private String gradeQualityTitle;
	private BitmapUtils mBitmapUtils;

	@ViewInject(R.id.product_level_layout)
	private RelativeLayout mProductLevelLayout;

	@ViewInject(R.id.zhezhao)
	public View overView;
	@ViewInject(R.id.award_title)
	private TextView mCalculateProfitTv;
	private List<String> mRecommendList;
	public String shortUrl;
	public boolean isVisible = false;

	@ViewInject(R.id.id_award_record_layout)
	private RelativeLayout mAwardRecordLayout;

	/**
	 * Handler message codes for the recommendation list; they share the what space with 1, 2, 3,
	 * 4, 999 and 1001 used below.
	 */
	private final static int HAS_RECOMMEND_LIST = 7;
	private final static int HAS_NOT_RECOMMEND_LIST = 8;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is injected first, because initView reads the injected mVerticalRollingTv and
		// the arguments read next.
		mView = inflater.inflate(R.layout.fragment_product_detail_ylb, null);
		ViewUtils.inject(this, mView);
		productId = getArguments().getString("productId");
		productName = getArguments().getString("productName");
		// The "isFrom" argument hides the bottom bar with the buy button when true.
		isVisible = getArguments().getBoolean("isFrom");
		qrUrlString = "https://m.finance.example/pageslc/product/productYlbDetail.html?type=2&productId="
				+ productId;
		initView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so mActivity is already set when initView builds
		// BitmapUtils with it.
		mActivity = (Ylb_Product_Detail_Activity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from login or investing reloads the product and the
		// recommendation list.
		initData();
	}

	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", productId);
		// MapData adds its own entries to the productId parameter before the request is sent.
		params = new MapData().addData(params, mActivity);
		// Request type -256 (written -0x100) marks the product-detail reply; the recommendation
		// request below uses type 3. onSuccess tells the replies apart by these values.
		AnsynHttpUtilsRequest.requestByGet(mActivity,
				"/product/ylb-detail.lahtml", callbackData, -0x100, params,
				false, true);// 月利宝详情(-256)
		// 获取推荐奖励
		AnsynHttpUtilsRequest.requestByGet(mActivity,
				"/getRecommendReward.lahtml", callbackData, 3, null, false,
				true);
	}

	/**
	 * 计算盈利
	 */
	private void calcProfit() {
		// Needs both text in the amount field and a loaded rate; otherwise the profit shows
		// "0.00".
		if (StringUtil.isNotEmpty(calc_input_amount.getText().toString())
				&& rate_total != null) {
			try {
				// profit = amount × rate_total × days / 36000, rounded half up to two places. For
				// example, 10000 at rate 6 for 30 days gives 1800000 / 36000 = 50.00. Input that
				// BigDecimal cannot parse, such as a lone ".", is caught and shows "0.00".
				BigDecimal profit = new BigDecimal(calc_input_amount.getText()
						.toString()).multiply(rate_total)
						.multiply(product_daysDecimal)
						.divide(new BigDecimal(36000), 2, BigDecimal.ROUND_HALF_UP);
				DecimalFormat df = new DecimalFormat("0.00");
				calc_profit.setText(df.format(profit));
			} catch (NumberFormatException e) {
				calc_profit.setText("0.00");
			}
		} else {
			calc_profit.setText("0.00");
		}
	}

	// 网络请求回调:
	private ObserverCallBack2 callbackData = new ObserverCallBack2() {

		// Each reply becomes a Message for mHandler, so every view change happens in handleMessage
		// rather than inside the callback.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Message msg = new Message();
			switch (type) {
			// The product JSON under "data" is parsed with Gson, packed into a Bundle as a
			// Parcelable, and sent as message 1. A reply whose code is not "SUCCESS" sends nothing
			// and leaves the page as it was.
			case -0x100:
				Log.e("月利宝：" + responseInfo.result);
				try {
					JSONObject object = new JSONObject(
							(String) responseInfo.result);
					if (object.get("code").equals("SUCCESS")) {
						Gson gson = new Gson();
						TblDcProductModel ylbProduct = new TblDcProductModel();

						ylbProduct = gson.fromJson(object.getString("data")
								.toString(), TblDcProductModel.class);
						Bundle b = new Bundle();
						b.putParcelable("product", ylbProduct);
						msg.setData(b);
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// Reply to the buy button's user-info request: the value "已开户" under "auth" sends
			// message 2 (confirm investment), and any other value sends 4 (account opening). Any
			// parse failure is caught and sends neither.
			case -254:
				JSONObject object;
				try {
					object = new JSONObject((String) responseInfo.result);
					JSONObject obj = object.getJSONObject("data");
					// The phone and sign flags are read after the message is sent, so a missing
					// key still lets navigation go ahead.
					if (obj.getString("auth").equals("已开户")) {
						mHandler.sendEmptyMessage(2);
					} else {
						mHandler.sendEmptyMessage(4);
					}
					mPhone = obj.getString("phone");
					mAutoSign = obj.getString("isAutoSign");
					mAutoTransferSign = obj.getString("isAutoTransferSign");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A non-empty string array becomes mRecommendList and starts the rolling text (message
			// 7); an empty array hides the award layout (message 8).
			case 3:
				Log.e("推荐奖励列表--->" + responseInfo.result);
				try {
					JSONObject object3 = new JSONObject(
							(String) responseInfo.result);
					if (object3.getString("code").equals("SUCCESS")) {
						JSONArray array = object3.getJSONArray("data");// ["恭喜您，成功地推荐了一个用户开户","恭喜您，成功地推荐了一个用户开户"]
						if (array != null && array.length() != 0) {
							Gson gson = new Gson();
							mRecommendList = gson
									.fromJson(
											array.toString(),
											new TypeToken<List<String>>() {
											}.getType());// 0: "恭喜您，成功地推荐了一个用户开户"
							mHandler.sendEmptyMessage(HAS_RECOMMEND_LIST);
						} else {
							mHandler.sendEmptyMessage(HAS_NOT_RECOMMEND_LIST);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};

		// This handles failure for all three request types. "Unauthorized" opens login (message
		// 3), exception code 1001 shows the no-network view, and anything else shows msg as a
		// toast through message 999.
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			if (msg.equals("Unauthorized")) {
				mHandler.sendEmptyMessage(3);
			} else {
				if(error.getExceptionCode()==1001){
					// 无网络
					mHandler.sendEmptyMessage(1001);
				}else{
					Message msg1 = new Message();
					msg1.what = 999;
					msg1.obj = msg;
					mHandler.sendMessage(msg1);
				}
			}
		}

		@Override
		public void back(String data, int url) {

		}
	};

	public void initView() {
		mBitmapUtils = new BitmapUtils(mActivity);

		// The title comes from the argument here; setData uses the product's own title only when
		// this argument is empty.
		if (StringUtil.isNotEmpty(productName)) {// 标题
			((TextView) mView.findViewById(R.id.product_detail_ylb_title)
					.findViewById(R.id.title_text)).setText(Html
					.fromHtml(productName));
		}
		mView.findViewById(R.id.share_bt).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.share_bt).setOnClickListener(this);
		((ImageView) mView.findViewById(R.id.product_detail_ylb_title)
				.findViewById(R.id.back)).setOnClickListener(this);

		tvProjectIntro = (TextView) mView.findViewById(R.id.function_model)
				.findViewById(R.id.tv_project_intro);
		ivProjectZm = (ImageView) mView.findViewById(R.id.function_model)
				.findViewById(R.id.img_project_intro);
		tvShowAssets = (TextView) mView.findViewById(R.id.function_model)
				.findViewById(R.id.tv_show_asset);
		showAssetsLayout = (LinearLayout) mView
				.findViewById(R.id.function_model)
				.findViewById(R.id.show_assets_id);
		projectIntroLayout = (LinearLayout) mView
				.findViewById(R.id.function_model)
				.findViewById(R.id.product_profile_id);
		investRecordLayout = (LinearLayout) mView
				.findViewById(R.id.function_model)
				.findViewById(R.id.invest_record_id);
		investPeoples = (TextView) mView.findViewById(R.id.function_model)
				.findViewById(R.id.invest_amount_p);
		tvDan = (TextView) mView.findViewById(R.id.function_model)
				.findViewById(R.id.invest_amount_dan);

		tvProjectIntro.setText("项目介绍");
		tvShowAssets.setText("资产展示");
		tvDan.setVisibility(View.VISIBLE);

		bottomdiv = (RelativeLayout) mView.findViewById(R.id.bottomdiv);
		if (isVisible) {
			bottomdiv.setVisibility(View.GONE);
		} else {
			bottomdiv.setVisibility(View.VISIBLE);
		}
		mVerticalRollingTv.setOnItemClickListener(this);
	}

	/**
	 * xUtils binds these ids to this method. Some ids, such as pop_close, only exist in the
	 * calculator popup and become bound when showCaculator injects it.
	 */
	@OnClick({ R.id.share_bt, R.id.buy, R.id.back, R.id.calc_icon,
			R.id.quality_rating_tv, R.id.pop_close, R.id.product_profile_id,
			R.id.show_assets_id, R.id.invest_record_id, R.id.id_reload_btn,
			R.id.id_rate_hint_layout, R.id.id_award_recoed_key })
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.id_award_recoed_key:// 跳转推荐奖励
			intent = new Intent(mActivity, ShareWebviewActivity.class);
			intent.putExtra("webview_title", "推荐有礼");
			intent.putExtra("webview_share_title", "推荐有礼");
			intent.putExtra("webview_share_url",
					"https://m.finance.example/activity/recommend-activity.ljhtml?fromMode=a");
			startActivity(intent);
			break;
		case R.id.id_rate_hint_layout:// 累积收益说明
			showHasInvestDialog(getString(R.string.fature_rate_hint));
			break;
		case R.id.buy:
			// Only a product with no block reason starts the user-info request (type -254, written
			// -0xfe); its reply decides where the user goes next.
			if (StringUtil.isEmpty(invalidReason)) {
				AnsynHttpUtilsRequest.requestByGet(mActivity,
						"/self/baseinfo.lahtml", callbackData, -0xfe, null,
						false, true);// 用户详情(-254)
			} else {
				MyConfig.showMsg(mActivity, invalidReason);
			}
			break;
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.calc_icon:
			showCaculator();
			break;
		case R.id.quality_rating_tv:
			intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra("title", "风险等级说明");
			// gradeQualityTitle is set in setData only when the product has a grade, and the
			// rating view is visible only in that case.
			intent.putExtra("url", gradeQualityUrl + gradeQualityTitle);
			startActivity(intent);

			break;
		case R.id.pop_close:// 关闭弹框
			if (mPopupWindow != null)
				mPopupWindow.dismiss();
			break;
		case R.id.product_profile_id:// 项目介绍
			intent = new Intent(mActivity, ShareWebviewActivity.class);
			intent.putExtra("webview_title", "项目介绍");
			intent.putExtra("webview_share_title", "项目介绍");
			// mYlbProductId comes from setData, so the product must have loaded before this link
			// carries an id.
			intent.putExtra("webview_share_url", product_introduceUrl
					+ mYlbProductId);
			startActivity(intent);
			break;
		case R.id.show_assets_id:// 资产展示
			intent = new Intent(mActivity, ProductDetail_ShowAssets_Activity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.invest_record_id:// 投资记录
			intent = new Intent(mActivity, ProductDetail_InvestRecordActivity.class);
			intent.putExtra("productNo", productNo);
			intent.putExtra("type", 2);
			startActivity(intent);

			break;
		// Reload button on the no-network view; it repeats both requests.
		case R.id.id_reload_btn:
			initData();
			break;
		case R.id.share_bt:
			MyConfig.OnkeyShare(mActivity, null, true, "示例平台-资产好，“财”安心",
					"国资入股、专注优质票据资产，银行资金存管。一元即可理财，期限灵活，立刻加入！", qrUrlString,
					qrUrlString, null, false);
			break;
		default:
			break;
		}
	}

	// 提示对话框:
	private void showHasInvestDialog(String string) {
		final AlertDialogWithOnekey dialog = new AlertDialogWithOnekey(
				getActivity());
		dialog.setMessage(string);
		dialog.setPositiveButton("我知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Does nothing until message 1 has stored the product, because it reads the days and rate from
	 * it.
	 */
	public void showCaculator() {
		if (dingqiProductInfoAll == null) {
			return;
		}
		mPopView = LayoutInflater.from(mActivity).inflate(
				R.layout.popwindow_calculator_dingqi_layout, null);
		// Injects the new popup view into this fragment, so the calculator fields and the
		// pop_close click point at this popup. Each call inflates a fresh popup and adds a
		// listener to the new input.
		ViewUtils.inject(this, mPopView);

		mCalculateProfitTv.setText(getActivity().getResources().getString(
				R.string.dingqi_futrue_money));

		calc_date_key.setText("封闭期");
		// Recomputes the profit on every edit of the amount.
		calc_input_amount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				calcProfit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Darkens the page behind the popup; onDismiss hides it again.
		overView.setVisibility(View.VISIBLE);
		InputMethodManager imm = (android.view.inputmethod.InputMethodManager) mActivity
				.getSystemService(mActivity.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard as the popup opens.
		imm.toggleSoftInput(0,
				android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		// Clearing the input fires the watcher, which writes "0.00" since the field is empty; the
		// next line then writes the same value.
		calc_input_amount.setText("");
		calc_profit.setText("0.00");
		// Shows the combined rate with two decimals and grouping, e.g. 7 becomes "7.00%".
		calc_year_rate_value.setText(String.format("%,.2f", rate_total) + "%");
		calc_invest_date_value.setText(dingqiProductInfoAll.getDays());
	}

	@Override
	public void onDismiss() {
		overView.setVisibility(View.GONE);
	}

	/**
	 * Fills the page from one product and sets the fields that the calculator, the links and the
	 * buy button use later. mHandler stores the product in dingqiProductInfoAll before calling
	 * this, and the days and rate texts below read it from there.
	 */
	private void setData(final TblDcProductModel ylbProductInfo) {

		if (StringUtil.isEmpty(productName)) {// 标题
			((TextView) mView.findViewById(R.id.product_detail_ylb_title)
					.findViewById(R.id.title_text)).setText(Html
					.fromHtml(ylbProductInfo.getTitle()));
		}

		productNo = ylbProductInfo.getProductNo();

		// Without a grade the rating icon is hidden and the level row shows only if the product
		// has a type. With a grade, R1 to R5 each pick their own badge, and other values keep the
		// current background.
		if (StringUtil.isEmpty(ylbProductInfo.getQualityGrade())) {
			quality_rating_tv.setVisibility(View.GONE);
			if (StringUtil.isEmpty(ylbProductInfo.getType())) {
				mProductLevelLayout.setVisibility(View.GONE);
			} else {
				mProductLevelLayout.setVisibility(View.VISIBLE);
			}
		} else {
			mProductLevelLayout.setVisibility(View.VISIBLE);
			quality_rating_tv.setVisibility(View.VISIBLE);
			gradeQualityTitle = ylbProductInfo.getQualityGrade();
			switch (ylbProductInfo.getQualityGrade()) {
			case "R1":
				quality_rating_tv.setBackground(getActivity().getResources()
						.getDrawable(R.drawable.icon_level_r1));
				break;
			case "R2":
				quality_rating_tv.setBackground(getActivity().getResources()
						.getDrawable(R.drawable.icon_level_r2));
				break;
			case "R3":
				quality_rating_tv.setBackground(getActivity().getResources()
						.getDrawable(R.drawable.icon_level_r3));
				break;
			case "R4":
				quality_rating_tv.setBackground(getActivity().getResources()
						.getDrawable(R.drawable.icon_level_r4));
				break;
			case "R5":
				quality_rating_tv.setBackground(getActivity().getResources()
						.getDrawable(R.drawable.icon_level_r5));
				break;
			default:
				break;
			}
		}

		// An icon URL from the product takes precedence. Otherwise types "1" to "4" pick a
		// built-in badge, an empty type hides it, and any other type leaves the image as it was.
		if (ylbProductInfo.getProductIconImgForApp() != null
				&& !ylbProductInfo.getProductIconImgForApp().equals("")) {
			actImg.setVisibility(View.VISIBLE);
			mBitmapUtils.display(actImg, ylbProductInfo.getProductIconImgForApp());
		} else {
			if (StringUtil.isEmpty(ylbProductInfo.getType())) {
				actImg.setVisibility(View.GONE);
			} else {
				if (ylbProductInfo.getType().equals("1")) {
					actImg.setVisibility(View.VISIBLE);
					actImg.setImageResource(R.drawable.hd1);
				} else if (ylbProductInfo.getType().equals("2")) {
					actImg.setVisibility(View.VISIBLE);
					actImg.setImageResource(R.drawable.wf1);
				} else if (ylbProductInfo.getType().equals("3")) {
					actImg.setVisibility(View.VISIBLE);
					actImg.setImageResource(R.drawable.xs1);
				} else if (ylbProductInfo.getType().equals("4")) {
					actImg.setVisibility(View.VISIBLE);
					actImg.setImageResource(R.drawable.jr1);
				}
			}
		}

		// The extra rate is added unless it reads "0.00" or "0". For example, rate "6.5" with
		// extra "0.5" gives rate_total 7.0 for the calculator, and the sub views become visible.
		rate_total = new BigDecimal(ylbProductInfo.getRate());

		if (!ylbProductInfo.getSubRate().equals("0.00") && !ylbProductInfo.getSubRate().equals("0")) {
			sub_annualized.setVisibility(View.VISIBLE);
			sub1.setVisibility(View.VISIBLE);
			sub2.setVisibility(View.VISIBLE);
			sub_annualized.setText(ylbProductInfo.getSubRate());
			rate_total = rate_total.add(new BigDecimal(ylbProductInfo
					.getSubRate()));
		} else {
			sub_annualized.setVisibility(View.GONE);
			sub1.setVisibility(View.GONE);
			sub2.setVisibility(View.GONE);
		}

		// Up to three memo lines fill the project labels, and unused labels and separators are
		// hidden. An empty array or one longer than three leaves the labels untouched.
		if (ylbProductInfo.getMemo().length == 3) {
			product_project1.setText(ylbProductInfo.getMemo()[0]);
			product_project2.setText(ylbProductInfo.getMemo()[1]);
			product_project3.setText(ylbProductInfo.getMemo()[2]);
		} else if (ylbProductInfo.getMemo().length == 2) {
			product_project1.setText(ylbProductInfo.getMemo()[0]);
			product_project2.setText(ylbProductInfo.getMemo()[1]);
			product_project3.setVisibility(View.GONE);
			project_line2.setVisibility(View.GONE);
		} else if (ylbProductInfo.getMemo().length == 1) {
			product_project1.setText(ylbProductInfo.getMemo()[0]);
			product_project2.setVisibility(View.GONE);
			product_project3.setVisibility(View.GONE);
			project_line1.setVisibility(View.GONE);
			project_line2.setVisibility(View.GONE);
		}

		if (StringUtil.isEmpty(ylbProductInfo.getDesc())) {
			act_msg_info.setVisibility(View.GONE);
		} else {
			act_msg_info.setVisibility(View.VISIBLE);
			act_msg_info.setText(ylbProductInfo.getDesc());
		}

		// The amounts must be integer strings; they are shown with grouping, e.g. "1000000"
		// becomes "1,000,000元".
		financing_amount.setText(String.format("%,d",
				Integer.parseInt(ylbProductInfo.getIssueAmount()))
				+ "元");
		remainder_amount.setText(String.format("%,d",
				Integer.parseInt(ylbProductInfo.getRestAmount()))
				+ "元");
		process_text.setText(ylbProductInfo.getProgress() + "%");
		// The bar is given progress × 100 for its own scale, and the thumb is dropped at 0 so an
		// empty bar shows no marker.
		product_process.setNewProgress(Integer.parseInt(ylbProductInfo
				.getProgress()) * 100);

		if (Integer.parseInt(ylbProductInfo.getProgress()) == 0) {
			product_process.setThumb(null);
		} else {
			product_process.setThumb(getActivity().getResources().getDrawable(
					R.drawable.point));
		}
		product_process.startCustomedAnimation();
		product_process.setProgress(Integer.parseInt(ylbProductInfo
				.getProgress()));
		// Spaces become line breaks, so a date and time string prints on two lines under each
		// icon.
		qixidate.setText(ylbProductInfo.getStartInterestDay().replace(" ", "\n"));
		tingshoudate.setText(ylbProductInfo.getEndTime().replace(" ", "\n"));
		kaifangdate.setText(ylbProductInfo.getOpenDay().replace(" ", "\n"));
		daoqidate.setText(ylbProductInfo.getStartInterestDay() + "~ \n"
				+ ylbProductInfo.getBackTime().replace(" ", "\n"));
		product_days.setText(dingqiProductInfoAll.getDays());
		annualized.setText(dingqiProductInfoAll.getRate());
		investPeoples.setText(String.valueOf(ylbProductInfo.getOrderCount()));
		mYlbProductNo = ylbProductInfo.getProductNo();
		mYlbProductId = ylbProductInfo.getId();
		// Stored for calcProfit; this and rate_total are both set here, so the calculator has both
		// once a product loads.
		product_daysDecimal = new BigDecimal(ylbProductInfo.getDays());
		invalidReason = ylbProductInfo.getInvalidReason();

		// Selling flags "2", "8" and "9" disable buying, and every other flag enables it.
		if (ylbProductInfo.getSellingFlag().equals("2")
				|| ylbProductInfo.getSellingFlag().equals("8")
				|| ylbProductInfo.getSellingFlag().equals("9")) {
			buyBtn.setEnabled(false);
		} else {
			buyBtn.setEnabled(true);
		}

		// Only a four-element date progress updates the stage icons, in order stop-sale, interest
		// start, open and maturity: "0" is gray, anything else red. The award icon is also set
		// only inside this branch.
		if (ylbProductInfo.getDateProgress() != null && ylbProductInfo.getDateProgress().length == 4) {
			if (ylbProductInfo.getDateProgress()[0].equals("0")) {
				icon_tingshou.setImageResource(R.drawable.icon_tingshou_gray);// 停售
			} else {
				icon_tingshou.setImageResource(R.drawable.icon_tingshou_red);// 停售
			}

			if (ylbProductInfo.getDateProgress()[1].equals("0")) {
				icon_qixi.setImageResource(R.drawable.icon_qixi_gray);// 起息
			} else {
				icon_qixi.setImageResource(R.drawable.icon_qixi_red);// 起息
			}

			if (ylbProductInfo.getDateProgress()[2].equals("0")) {
				icon_kaifang.setImageResource(R.drawable.icon_kaifang_gray);// 开放
			} else {
				icon_kaifang.setImageResource(R.drawable.icon_kaifang_red);// 开放
			}

			if (ylbProductInfo.getDateProgress()[3].equals("0")) {
				icon_daoqi.setImageResource(R.drawable.icon_daoqi_gray);// 到期
			} else {
				icon_daoqi.setImageResource(R.drawable.icon_daoqi_red);// 到期
			}

			if (ylbProductInfo.getRecommendIconApp() != null && !ylbProductInfo.getRecommendIconApp().equals("")) {
				mAwardRecordImg.setVisibility(View.VISIBLE);
				mBitmapUtils.display(mAwardRecordImg, ylbProductInfo
						.getRecommendIconApp());
			}else{
				mAwardRecordImg.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Every item opens the same recommendation page; the position is not used.
	 */
	@Override
	public void onItemClick(VerticalRollingTextView rollingTextView, int position) {
		Intent intent = new Intent(mActivity, ShareWebviewActivity.class);
		intent.putExtra("webview_title", "推荐有礼");
		intent.putExtra("webview_share_title", "推荐有礼");
		intent.putExtra("webview_share_url", "https://m.finance.example/activity/recommend-activity.ljhtml?fromMode=a");
		startActivity(intent);
	}

	/**
	 * Receives the messages posted by callbackData and does all the UI and navigation work for
	 * them.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message updates the no-network view: 1001 shows it and any other code hides
			// it, so a later successful reply clears it.
			if(msg.what == 1001){
				// 无网络
				no_net_view.setVisibility(View.VISIBLE);
			}else{
				no_net_view.setVisibility(View.GONE);
			}
			// Built for every message but only started in case 4.
			Intent intent = new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
			switch (msg.what) {
			case 999:
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			// Keeps the product for the calculator and the share link, then fills the page.
			case 1:
				TblDcProductModel ylbProduct = new TblDcProductModel();
				ylbProduct = msg.getData().getParcelable("product");
				dingqiProductInfoAll = ylbProduct;
				setData(ylbProduct);
				shortUrl = ylbProduct.getShortShareUrl();
				break;
			// User has an account: opens investment confirmation for this product.
			case 2:
				Intent intent2 = new Intent(mActivity, ConfirmInvestActivity.class);
				intent2.putExtra("FragmentKey", 1);
				intent2.putExtra("proId", productId);
				intent2.putExtra("productType", 1);
				intent2.putExtra("pt", "1");
				startActivity(intent2);
				break;
			// Sent from onFailure for any "Unauthorized" reply, whichever request produced it.
			case 3:// 去登陆页面
				Intent intent3 = new Intent(mActivity, LoginActivity.class);
				intent3.putExtra("product", 3);
				intent3.putExtra("proId", productId);
				startActivity(intent3);
				break;
			// User has no account: opens the account detail screen with the extras for the opening
			// flow and this product.
			case 4:// 跳转开户
				intent.putExtra("key", 4);
				intent.putExtra("streamMode", 1);
				intent.putExtra("streamEndPoint", 6);
				intent.putExtra("proId", productId);
				startActivity(intent);
				break;
			// Wraps the parsed strings in an adapter that shows each string as is, then starts the
			// rolling display.
			case HAS_RECOMMEND_LIST:
				mVerticalRollingTv
						.setDataSetAdapter(new DataSetAdapter<String>(
								mRecommendList) {

							@Override
							protected String text(String t) {
								return t;
							}
						});
				mVerticalRollingTv.run();
				break;
			case HAS_NOT_RECOMMEND_LIST:// 没有推荐奖励
				mAwardRecordLayout.setVisibility(View.GONE);
				break;
			}
		}
	};

}
