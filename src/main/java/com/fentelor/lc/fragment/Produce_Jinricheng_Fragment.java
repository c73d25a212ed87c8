/*
 * Shows the detail page of one product, whose id comes from the fragment arguments. It loads the
 * product and a reward list over HTTP and offers an earnings calculator, sharing and an invest
 * button. Each resume, and each lazy load once the fragment is visible, runs getData, which sends
 * two GET requests to the shared callback. The callback parses each reply and posts a Message to
 * mHandler, which fills the views through setData or starts the rolling reward text. Tapping
 * invest sends an account request whose reply goes through callback2 and the same handler to open
 * the invest, login or account page. The calculator popup reads the rates that setData stored, so
 * it shows 0.00 until a product has loaded.
 */
package com.fentelor.lc.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentelor.bean.JinProductInfoBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.activity.ProductDetail_InvestRecordActivity;
import com.fentelor.lc.activity.ProductDetail_ShowAssets_Activity;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.home.BaseFragment;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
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

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Produce_Jinricheng_Fragment extends BaseFragment implements
		View.OnClickListener, PopupWindow.OnDismissListener {
	@ViewInject(R.id.icon_calculator)
	public Button calculatorButton;
	@ViewInject(R.id.invest_button)
	public Button investButton;
	@ViewInject(R.id.rate)
	public TextView rate;
	@ViewInject(R.id.add_percent)
	public TextView subRateTv;
	@ViewInject(R.id.zhezhao)
	public View overView;
	@ViewInject(R.id.des_1)
	public TextView memo;
	@ViewInject(R.id.des_2)
	public TextView memo2;
	/**
	 * Sum of rate1 and rate2, recomputed each time the calculator opens and read by textWatcher on
	 * every keystroke.
	 */
	public BigDecimal rates;
	/**
	 * Raw rate text of the last loaded product; the calculator treats null or empty as no product
	 * yet and shows 0.00.
	 */
	public String rateStr;

	@ViewInject(R.id.issu_amount)
	public TextView issuAmount;
	@ViewInject(R.id.value)
	public TextView caculatorInvestAward;
	@ViewInject(R.id.year_rate_value)
	public TextView caculatorYearRate;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.back)
	private ImageView mBackBtn;

	@ViewInject(R.id.progressBar1)
	public progress_seekbar progress;
	@ViewInject(R.id.rest_amount)
	public TextView restAmount;

	/**
	 * Set once onCreateView has injected the views, so lazyLoad cannot request data that setData
	 * would then write into unbound fields.
	 */
	protected boolean isCreate;

	/**
	 * These three sit inside the included function layout and are found by hand in onCreateView
	 * rather than injected.
	 */
	public TextView investTotal;
	public TextView tvInvest;
	public TextView tvShowAssets;

	@ViewInject(R.id.progress_text)
	public TextView progressText;

	// 计算器
	@ViewInject(R.id.input_value)
	public EditText caculatorEdit;
	/**
	 * showCaculator injects the popup layout into this fragment, which binds the calculator fields
	 * such as this one to the views of the most recent popup.
	 */
	@ViewInject(R.id.pop_close)
	public Button closeCalculator;
	@ViewInject(R.id.aimg)
	public ImageView qualityImg;
	@ViewInject(R.id.addsymbol)
	public TextView addsymbolTv;
	private BitmapUtils mBitmapUtils;

	@ViewInject(R.id.award_title)
	private TextView mCalculateProfitTv;

	@ViewInject(R.id.act_flag)
	private ImageView mTagImg;
	@ViewInject(R.id.share_bt)
	public Button share_bt;

	@ViewInject(R.id.id_award_record_layout)
	private RelativeLayout mAwardRecordLayout;
	
	@ViewInject(R.id.id_award_recoed_value)
	private VerticalRollingTextView mVerticalRollingTv;
	
	@ViewInject(R.id.id_award_recoed_key)
	private ImageView mAwardRecordImg;

	@ViewInject(R.id.id_rate_hint_layout)
	private RelativeLayout mRateHintLayout;

	/**
	 * Message codes for the reward list, kept apart from codes 1 to 4, which mHandler also
	 * handles.
	 */
	private static final int HAS_RECOMMEND_LIST = 7;
	private static final int HAS_NOT_RECOMMEND_LIST = 8;
	
	/**
	 * Filled by callback before HAS_RECOMMEND_LIST is posted, so the handler always reads a
	 * populated list.
	 */
	private List<String> mRecommendList;

	public String productNo;
	public String productId;

	// 弹窗
	private View mPopView;
	private PopupWindow mPopupWindow;
	private View mView;
	/**
	 * Base and extra annual rates parsed from the product; rate2 keeps its previous value, 0 at
	 * first, when subRate is null or a zero string.
	 */
	public float rate1 = 0;
	public float rate2 = 0;

	/**
	 * level is the URL-encoded grade placed in the risk-page query in onClick; levelString keeps
	 * the raw grade.
	 */
	public String level;
	public String levelString;

	/**
	 * Last product delivered through mHandler; shortUrl is taken from it at the same moment.
	 */
	public JinProductInfoBean jinProductAll;
	private Map<String, String> mParams;
	private String mProductId;
	public String shortUrl;
	public String qrUrlString;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.produce_fragment_jinricheng, null);
		// Binds every @ViewInject field present in the main layout and the @OnClick method; it
		// must run before any field below is used.
		ViewUtils.inject(this, mView);

		// Without arguments mProductId stays null and is still sent as the id parameter by
		// getData.
		if (getArguments() != null) {
			mProductId = getArguments().getString("productId", "");
		}

		ShareSDK.initSDK(getActivity());
		// R.id.aimg is not in the @OnClick list, so its listener is attached here instead.
		qualityImg.setOnClickListener(this);
		isCreate = true;
		share_bt.setVisibility(View.VISIBLE);
		investTotal = ((TextView) mView.findViewById(R.id.function)
				.findViewById(R.id.invest_amount_p));
		tvInvest = ((TextView) mView.findViewById(R.id.function)
				.findViewById(R.id.tv_invest_t));
		tvShowAssets = ((TextView) mView.findViewById(R.id.function)
				.findViewById(R.id.tv_show_asset));
		tvInvest.setText("总投资人数");
		tvShowAssets.setText("资产展示");
		mBitmapUtils = new BitmapUtils(getActivity());
		mParams = new HashMap<String, String>();
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismissing here also triggers onDismiss, which clears the calculator input and hides the
		// dimming overlay.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from the invest or login screens refreshes the
		// amounts and progress.
		getData();
		Log.e("加载日日金数据");
	}

	public void getData() {
		// mParams is reused across calls, so it is cleared before the id is put in again.
		mParams.clear();
		mParams.put("id", mProductId);
		// The request codes -256 and 3 pick the branch in callback.onSuccess; both replies come
		// back to that one callback.
		AnsynHttpUtilsRequest.requestByGet(getActivity(),
				"/product/jrcDetail.lahtml", callback, -256, mParams, false,
				true);
		AnsynHttpUtilsRequest.requestByGet(getActivity(),
				"/getRecommendReward.lahtml", callback, 3, null, false, true);
	}

	public void setData(JinProductInfoBean jinProduct) {
		// Html.fromHtml turns any markup in the title into plain text before display.
		mTitle.setText(Html.fromHtml(jinProduct.getTitle()).toString());

		// A null or empty grade hides the image; a grade other than R1 to R5 leaves it visible
		// with its previous background.
		if (jinProduct.getQualityGrade() != null
				&& !jinProduct.getQualityGrade().equals("")) {
			qualityImg.setVisibility(View.VISIBLE);

			switch (jinProduct.getQualityGrade()) {
			case "R1":
				qualityImg.setBackground(getActivity().getResources()
						.getDrawable(R.drawable.icon_level_r1));
				break;
			case "R2":
				qualityImg.setBackground(getActivity().getResources()
						.getDrawable(R.drawable.icon_level_r2));
				break;
			case "R3":
				qualityImg.setBackground(getActivity().getResources()
						.getDrawable(R.drawable.icon_level_r3));
				break;
			case "R4":
				qualityImg.setBackground(getActivity().getResources()
						.getDrawable(R.drawable.icon_level_r4));
				break;
			case "R5":
				qualityImg.setBackground(getActivity().getResources()
						.getDrawable(R.drawable.icon_level_r5));
				break;

			}
			try {
				// The grade is URL-encoded because it is appended to a query string when the
				// quality image is tapped.
				level = URLEncoder.encode(jinProduct.getQualityGrade(), "UTF-8");
				levelString = jinProduct.getQualityGrade();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			qualityImg.setVisibility(View.GONE);
		}
		// 显示活动标签
		if (jinProduct.getProductIconImgForApp() != null
				&& !jinProduct.getProductIconImgForApp().equals("")) {
			// A server icon URL wins over the type code; types 1 to 4 choose a bundled drawable,
			// and any other non-empty type leaves the tag image as it was.
			mTagImg.setVisibility(View.VISIBLE);
			mBitmapUtils.display(mTagImg, jinProduct.getProductIconImgForApp());
		} else if (StringUtil.isEmpty(jinProduct.getType())) {
			mTagImg.setVisibility(View.GONE);
		} else if (jinProduct.getType().equals("1")) {
			mTagImg.setVisibility(View.VISIBLE);
			mTagImg.setImageResource(R.drawable.hd1);
		} else if (jinProduct.getType().equals("2")) {
			mTagImg.setVisibility(View.VISIBLE);
			mTagImg.setImageResource(R.drawable.wf1);
		} else if (jinProduct.getType().equals("3")) {
			mTagImg.setVisibility(View.VISIBLE);
			mTagImg.setImageResource(R.drawable.xs1);
		} else if (jinProduct.getType().equals("4")) {
			mTagImg.setVisibility(View.VISIBLE);
			mTagImg.setImageResource(R.drawable.jr1);
		}
		
		if (jinProduct.getRecommendIconApp() != null && !jinProduct.getRecommendIconApp().equals("")) {
			mAwardRecordImg.setVisibility(View.VISIBLE);
			mBitmapUtils.display(mAwardRecordImg, jinProduct.getRecommendIconApp());
		} else {
			// INVISIBLE rather than GONE keeps the icon's space so the rolling text layout does
			// not shift.
			mAwardRecordImg.setVisibility(View.INVISIBLE);
		}

		rate.setText(jinProduct.getRate());
		// rate1 feeds the calculator, and rateStr marks for textWatcher that a product has loaded.
		rate1 = Float.parseFloat(jinProduct.getRate());
		rateStr = jinProduct.getRate();
		productNo = jinProduct.getProductNo();
		productId = jinProduct.getId();
		String[] memos = jinProduct.getMemo();
		// Only the first two memo entries are shown; an empty array leaves both lines unchanged.
		for (int i = 0; i < memos.length; i++) {
			if (i == 0) {
				memo.setText(memos[i]);
			} else if (i == 1) {
				memo2.setText(memos[i]);
			}
		}
		if (jinProduct.getSubRate() != null) {
			// "0" and "0.00" both count as no extra rate, so the plus sign and extra-rate text
			// appear only for a non-zero value.
			if (!jinProduct.getSubRate().equals("0.00")
					&& !jinProduct.getSubRate().equals("0")) {
				subRateTv.setVisibility(View.VISIBLE);
				addsymbolTv.setVisibility(View.VISIBLE);
				rate2 = Float.parseFloat(jinProduct.getSubRate());
				subRateTv
						.setText(jinProduct.getSubRate() + "%");
			}
		} else {
			subRateTv.setVisibility(View.GONE);
			addsymbolTv.setVisibility(View.GONE);
		}

		investTotal.setText(MyConfig
				.formatNumberWithDecimalWithoutZero(jinProduct.getOrderCount()));
		restAmount.setText(MyConfig
				.formatNumberWithDecimalWithoutZero(jinProduct.getRestAmount())
				+ "元");
		issuAmount
				.setText(MyConfig
						.formatNumberWithDecimalWithoutZero(jinProduct
								.getIssueAmount()) + "元");
		// The progress string is a whole percent and is multiplied by 100 for the bar, e.g. "45"
		// becomes 4500.
		progress.setNewProgress(Integer.parseInt(jinProduct.getProgress()) * 100);
		// At zero progress the thumb is removed so no marker sits at the bar's start.
		if (Integer.parseInt(jinProduct.getProgress()) == 0) {
			progress.setThumb(null);
		} else {
			progress.setThumb(getActivity().getResources().getDrawable(
					R.drawable.point));
		}
		progress.startCustomedAnimation();
		progressText.setText(jinProduct.getProgress() + "%");
		// 产品状态
		if (!jinProduct.getSellingFlag().equals("1")) {
			// Any sellingFlag other than "1" both disables the invest button and stops it taking
			// clicks.
			investButton.setClickable(false);
			investButton.setEnabled(false);
		} else {
			investButton.setClickable(true);
			investButton.setEnabled(true);
		}
	}

	@Override
	protected void lazyLoad() {
		// BaseFragment calls lazyLoad on visibility changes; isCreate blocks it before the views
		// exist, and isVisible stops loading for hidden pages.
		if (isCreate && isVisible) {
			getData();
		}

	}

	/**
	 * CODE is the request code given to requestByGet. Parsing happens here, and results travel to
	 * mHandler as messages, so views are only touched in handleMessage.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int CODE) {
			JSONObject json;
			JSONArray jsonArray;
			Message msg = new Message();
			Log.i("==" + responseInfo.result);
			switch (CODE) {
			case -256:
				try {
					json = new JSONObject(responseInfo.result);
					// A reply whose code is not SUCCESS is dropped without feedback; the parsed
					// bean crosses to the handler as a Parcelable in the message bundle.
					if (json.get("code").equals("SUCCESS")) {
						Gson gson = new Gson();
						JinProductInfoBean jinProduct = new JinProductInfoBean();
						jinProduct = gson.fromJson(json.getString("data")
								.toString(), JinProductInfoBean.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("product", jinProduct);
						msg.setData(bundle);
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				Log.e("推荐奖励列表--->" + responseInfo.result);
				try {
					json = new JSONObject(responseInfo.result);
					if (json.getString("code").equals("SUCCESS")) {
						jsonArray = json.getJSONArray("data");
						// An empty data array hides the reward layout; otherwise the strings are
						// parsed into mRecommendList before the message is posted.
						if (jsonArray == null || jsonArray.length() == 0) {
							mHandler.sendEmptyMessage(HAS_NOT_RECOMMEND_LIST);
						} else {
							Gson gson = new Gson();
							mRecommendList = gson.fromJson(
									jsonArray.toString(),
									new TypeToken<List<String>>() {
									}.getType());
							mHandler.sendEmptyMessage(HAS_RECOMMEND_LIST);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int CODE) {
			// Only failures with exception code 1001 show their message; every other failure is
			// silent.
			if (error.getExceptionCode() == 1001) {
				MyConfig.showMsg(getActivity(), msg);
			}
		}

		@Override
		public void back(String data, int CODE) {

		}
	};

	/**
	 * Handles the account check sent by the invest button: the account-opened auth value posts 2
	 * for the invest page, any other value posts 4 for the account page.
	 */
	public ObserverCallBack2 callback2 = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int CODE) {
			Log.i("assetinfo==" + responseInfo.result);
			JSONObject authInfoJson;
			try {
				authInfoJson = new JSONObject(responseInfo.result)
						.getJSONObject("data");
				if (authInfoJson.getString("auth").equals("已开户")) {
					mHandler.sendEmptyMessage(2);
				} else {
					mHandler.sendEmptyMessage(4);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int CODE) {
			// An Unauthorized failure posts 3, which opens login with the product id so the flow
			// can return to this product.
			if (msg.equals("Unauthorized")) {
				mHandler.sendEmptyMessage(3);
			}

		}

		@Override
		public void back(String data, int CODE) {

		}
	};

	/**
	 * Bound to the Looper of the thread that creates the fragment; codes 1 to 4 come from the
	 * product and account replies, and 7 and 8 from the reward list.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intents = null;
			Intent userCountIntent = null;
			switch (msg.what) {
			case 1:
				JinProductInfoBean jinProduct = new JinProductInfoBean();
				jinProduct = msg.getData().getParcelable("product");
				// A missing parcel leaves the previous product on screen and jinProductAll
				// unchanged.
				if (jinProduct != null) {
					jinProductAll = jinProduct;
					setData(jinProduct);
					shortUrl = jinProduct.getShortShareUrl();
				}
				break;
			case 2:
				intents = new Intent(getActivity(), ConfirmInvestActivity.class);
				intents.putExtra("FragmentKey", 0);
				intents.putExtra("proId", productId);
				intents.putExtra("pt", "0");
				startActivity(intents);
				break;
			case 3:
				intents = new Intent(getActivity(), LoginActivity.class);
				intents.putExtra("product", 2);
				intents.putExtra("proId", productId);
				startActivity(intents);
				break;
			case 4:
				userCountIntent = new Intent(getActivity(),
						UserInfo_UserCount_Detail_Activity.class);
				userCountIntent.putExtra("key", 4);
				userCountIntent.putExtra("streamMode", 1);
				userCountIntent.putExtra("streamEndPoint", 4);
				userCountIntent.putExtra("proId", productId);
				startActivity(userCountIntent);
				break;
				
			case HAS_RECOMMEND_LIST:
				// The adapter shows each reward string unchanged, and run starts the vertical
				// scrolling.
				mVerticalRollingTv.setDataSetAdapter(new DataSetAdapter<String>(mRecommendList) {
	                @Override
	                protected String text(String s) {
	                    return s;
	                }
	            });
	            mVerticalRollingTv.run();
				break;
			case HAS_NOT_RECOMMEND_LIST:
				mAwardRecordLayout.setVisibility(View.GONE);
				break;
			}
		}

	};

	/**
	 * Every id listed here is bound to this method by ViewUtils.inject; R.id.aimg reaches it
	 * through the listener set in onCreateView.
	 */
	@Override
	@OnClick({ R.id.show_assets_id, R.id.invest_record_id,
			R.id.product_profile_id, R.id.invest_button, R.id.id_rate_hint_layout,
			R.id.back, R.id.id_award_recoed_key, R.id.icon_calculator,
			R.id.pop_close, R.id.share_bt })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_award_recoed_key:
			Intent shareIntent = new Intent(getActivity(),
					ShareWebviewActivity.class);
			shareIntent.putExtra("webview_title", "推荐有礼");
			shareIntent.putExtra("webview_share_title", "推荐有礼");
			shareIntent
					.putExtra(
							"webview_share_url",
							"https://m.app.example/activity/recommend-activity.ljhtml?fromMode=a");
			startActivity(shareIntent);
			break;
		case R.id.id_rate_hint_layout:
			showRateHintDialog(getString(R.string.fature_rate_hint));
			break;
		case R.id.back:
			getActivity().finish();
			break;

		case R.id.pop_close:
			// The popup exists only after showCaculator has run once, hence the null check.
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.aimg:
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("title", "风险等级说明");
			intent.putExtra("url",
					"https://m.app.example/pageslc/product/levelDetail.html?fromMode=a&qualityGrade="
							+ level);
			startActivity(intent);
			break;
		case R.id.icon_calculator:
			showCaculator();// 显示计算器
			break;
		case R.id.invest_button:
			// check the account status before investing
			AnsynHttpUtilsRequest.requestByGet(getActivity(),
					"/self/baseinfo.lahtml", callback2, -254, null, false, true);
			break;
		// 产品简介
		case R.id.product_profile_id:
			Intent productConfirmIntent = new Intent(getActivity(),
					ShareWebviewActivity.class);
			productConfirmIntent.putExtra("webview_title", "产品介绍");
			productConfirmIntent.putExtra("webview_share_title", "产品介绍");
			productConfirmIntent
					.putExtra(
							"webview_share_url",
							"https://m.app.example/pageslc/product/itemRrjIntroduce.html?fromMode=a");
			startActivity(productConfirmIntent);
			break;
		// 资产展示
		case R.id.show_assets_id:
			Intent productDetailShowAssetsIntent = new Intent(getActivity(),
					ProductDetail_ShowAssets_Activity.class);
			productDetailShowAssetsIntent.putExtra("type", 1);
			startActivity(productDetailShowAssetsIntent);
			break;
		// 投资记录
		case R.id.invest_record_id:
			Intent productDetailIntent = new Intent(getActivity(),
					ProductDetail_InvestRecordActivity.class);
			productDetailIntent.putExtra("productNo", productNo);
			productDetailIntent.putExtra("type", 1);
			startActivity(productDetailIntent);
			break;
		case R.id.share_bt:
			// productId is null until a product has loaded, so the shared link depends on data
			// already being shown.
			qrUrlString = "https://m.app.example/pageslc/product/product.html?type=1&productId="
					+ productId;
			MyConfig.OnkeyShare(JptApplication.ctx(), null, true,
					"示例平台-资产好，“财”安心",
					"国资入股、专注优质票据资产，银行资金存管。一元即可理财，期限灵活，立刻加入！",
					qrUrlString, qrUrlString, null, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Each call inflates a fresh popup and injects it, so the calculator fields point at the new
	 * views and the watcher attaches to the new input; the overlay view dims the page until
	 * onDismiss hides it.
	 */
	public void showCaculator() {
		overView.setVisibility(View.VISIBLE);
		mPopView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_calculator_layout, null);
		ViewUtils.inject(this, mPopView);

		mCalculateProfitTv.setText(getActivity().getResources().getString(
				R.string.rrj_futrue_money));
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it is ready when the amount field gains focus.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		caculatorEdit.addTextChangedListener(textWatcher);
		mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);// 解决popwindow不能遮盖输入框；
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 解决输入法上浮，挤压popwindow问题
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);

		// For a base rate of 6.5 and no extra rate, rates becomes 6.5 and the text reads 6.5
		// formatted plus "%".
		BigDecimal b1 = new BigDecimal(rate1);
		BigDecimal b2 = new BigDecimal(rate2);
		rates = b1.add(b2);
		caculatorYearRate.setText(MyConfig.formatNumberWithDecimal(
				b1.add(b2).toString())
				+ "%");// 年化收益率
		mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

	}

	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Divides by 36500, which is 100 times 365, to turn an annual percentage into one
			// day's earnings: 10000 at 6.5 gives 65000 / 36500 = 1.7808, rounded half-up to 1.78.
			if (s.length() > 0 && rateStr != null && !rateStr.equals("")) {
				BigDecimal session = new BigDecimal(s.toString());// 投资金额
				BigDecimal awards = session.multiply(rates).divide(
						new BigDecimal(36500), 2, BigDecimal.ROUND_HALF_UP);
				DecimalFormat df = new DecimalFormat("0.00");
				caculatorInvestAward.setText(df.format(awards));
			} else {
				// Empty input, or no loaded product, shows a zero result instead of parsing.
				caculatorInvestAward.setText("0.00");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void showRateHintDialog(String hint) {
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(getActivity());
		al.setMessage(hint);
		al.setPositiveButton("我知道了", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				al.dismiss();
			}
		});
	}

	@Override
	public void onDismiss() {
		// caculatorEdit is null if the popup views were never injected, so the input is cleared
		// only when it exists; the overlay is always hidden.
		if (caculatorEdit != null) {
			caculatorEdit.setText("");
		}
		overView.setVisibility(View.GONE);
	}

}
