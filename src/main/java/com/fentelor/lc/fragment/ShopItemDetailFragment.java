/*
 * Shows one item of the golden-bean shop, lets the user pick a quantity and sends an exchange
 * request. On each resume requestData fetches the item by goodsId; ShopItemDetailCallback parses
 * the reply and, on code SUCCESS, posts INIT_DATA to mHandler, which fills the views through
 * initGoodsDetail and then runs JUDGE_STATUS. The plus and minus clicks keep mCurItemCount and
 * mSumCostBeans within the per-user cap, the user's beans and the stock. The exchange click calls
 * the exchange endpoint, and ExchangeItemCallback sends the outcome back through mHandler.
 * mHandler then opens ConfirmExchangeFragment, reloads the item, or shows an error.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.GoodsBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.activity.ShopItemDetailActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金豆商城商品详情
 */
public class ShopItemDetailFragment extends Fragment implements View.OnClickListener {
	/**
	 * Host activity, set in onAttach. Its bIsFromResult flag is read and cleared in JUDGE_STATUS,
	 * and its fragment manager swaps in the confirmation screen.
	 */
	private ShopItemDetailActivity mActivity;
	private View mView;
	@ViewInject(R.id.id_shop_details_exchange_btn)
	private Button mExchangeBtn;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	private String mGoodType;
	private ShopItemDetailCallback mCallback;
	private Map<String, String> mParams;
	/**
	 * Message codes for mHandler. The HTTP callbacks only post these codes, so every view change
	 * happens inside handleMessage.
	 */
	private static final int INIT_DATA = 0;
	private static final int TO_EXCHANGE = 1;
	private static final int EROOR_EXCHANGE = 2;
	private static final int NO_DATA = 3;
	private static final int JUDGE_STATUS = 4;
	private static final int REFRESH_DATA = 5;
	/**
	 * Built with the no-argument constructor, so it runs messages on the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				// The obj is the GoodsBean.Data sent by ShopItemDetailCallback. JUDGE_STATUS is
				// queued only after initGoodsDetail has filled the count box, so the minus-button
				// state is decided from the final text.
				mData = (GoodsBean.Data) msg.obj;
				mGoodsDetail = mData.getGoodsDetail();
				initGoodsDetail();
				mHandler.sendEmptyMessage(JUDGE_STATUS);
				break;
			case TO_EXCHANGE:
				// Passes the chosen id, quantity, total beans, goods type and real-goods flag to
				// the confirmation screen. Because of addToBackStack, the back key returns to this
				// detail view.
				mConfirmExchangeFragment = new ConfirmExchangeFragment();
				Bundle bundle = new Bundle();
				bundle.putString("goodsId", mGoodId);
				bundle.putInt("count", mCurItemCount);
				bundle.putInt("sum_beans", mSumCostBeans);
				bundle.putString("goodType", mGoodType);
				bundle.putBoolean("is_real_goods", bIsRealGoods);
				mConfirmExchangeFragment.setArguments(bundle);
				mActivity.getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, mConfirmExchangeFragment)
						.addToBackStack(null).commitAllowingStateLoss();
				break;
			case EROOR_EXCHANGE:
				String errorMessage = (String) msg.obj;
				MyConfig.showMsg(mActivity, errorMessage);
				break;
			case NO_DATA:
				MyConfig.showMsg(mActivity, mActivity.getResources().getString(R.string.server_error));
				break;
			// The minus button is enabled only when the count text is not exactly "1". For
			// example, "3" enables it and "1" disables it.
			case JUDGE_STATUS://此处处理从确认兑换界面返回刷新页面此页面的数量显示为1
				if (mActivity.bIsFromResult) {
					mCountEditText.setText("1");
					mCurItemCount = 1;
					mActivity.bIsFromResult = false;
				}
				if (mCountEditText.getText().toString().equals("1")) {
					mMinusBtn.setEnabled(false);
					mMinusBtn.setClickable(false);
				} else {
					mMinusBtn.setEnabled(true);
					mMinusBtn.setClickable(true);
				}
				break;
			case REFRESH_DATA:
				// Reached for reply codes E0404 and E0407. The item is fetched again and the
				// server's message is shown.
				requestData(true);
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			}
		}

	};
	private ExchangeItemCallback mCallback2;
	@ViewInject(R.id.id_shop_details_img)
	private ImageView mItemDetailImg;
	@ViewInject(R.id.id_shop_details_webview)
	private WebView mItemDetailTv;
	@ViewInject(R.id.id_shop_details_name)
	private TextView mItemDetailName;
	@ViewInject(R.id.id_shop_details_goldenbean)
	private TextView mItemDetailCostBean;
	@ViewInject(R.id.id_shop_details_status)
	private TextView mItemStatusTv;
	private BitmapUtils mBitmapUtils;
	private BitmapDisplayConfig mConfig;
	@ViewInject(R.id.id_shop_details_useful_goldenbean)
	private TextView mUserBean;
	@ViewInject(R.id.id_plus_button)
	private Button mPlusBtn;
	@ViewInject(R.id.id_avaluable_amount)
	private EditText mCountEditText;
	@ViewInject(R.id.id_minus_button)
	private Button mMinusBtn;
	private GoodsBean.Data mData;
	@ViewInject(R.id.id_can_use_beans)
	private TextView mCanUseTv;
	@ViewInject(R.id.id_shop_details_warning_layout)
	private RelativeLayout mWarningLayout;
	@ViewInject(R.id.id_shop_details_warning_counts)
	private TextView mWarningCountTv;
	/**
	 * Holds "1" or another value from the detail reply. It stays null until the first reply
	 * arrives, and exchange clicks are ignored while it is null.
	 */
	private String bIsLogin;
	private int mCount = 1;
	/**
	 * Chosen quantity. The plus handler keeps it within the remaining cap, the affordable count
	 * and the stock.
	 */
	private int mCurItemCount = 1;
	/**
	 * Always recomputed as mCurItemCount * mCostBeans whenever the quantity changes.
	 */
	private int mSumCostBeans;
	/**每个商品要消耗的金豆*/
	private int mCostBeans;
	/**
	 * Zero means no per-user cap. Otherwise the remaining allowance is mExchangeLimit -
	 * mHasExchangeCount.
	 */
	private int mExchangeLimit;
	private boolean bHasSetLimit = false;
	private int mHasExchangeCount;
	private Fragment mConfirmExchangeFragment;
	private String mGoodId;
	private int mStocks;
	private int mUserBeans;
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	private static final String INIT_ITEM_DETAIL_URL = "/exchange/exchange-goods-detail.lahtml";
	private static final String EXCHANGE_ITEM_URL = "/exchange/detail-exchange-process.lahtml";
	private boolean bIsRealGoods;
	private GoodsBean mGoodsBean;
	private WebSettings mSettings;
	private GoodsBean.Data.GoodsDetail mGoodsDetail;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mActivity must already be set by onAttach, because initData builds BitmapUtils from it.
		mView = inflater.inflate(R.layout.shop_item_detail_layout, null);
		ViewUtils.inject(this, mView);
		initData();
		// Without arguments, mGoodId stays null and the detail request carries a null goodsId.
		if (getArguments() != null) {
			mGoodId = getArguments().getString("Goods_Id");
			bIsRealGoods = getArguments().getBoolean("is_real_goods",false);
		}
		mConfig = new BitmapDisplayConfig();
		mConfig.setLoadingDrawable(mActivity.getResources().getDrawable(R.drawable.activity_default_img));
		mConfig.setLoadFailedDrawable(mActivity.getResources().getDrawable(R.drawable.activity_default_img));
		mSettings = mItemDetailTv.getSettings();
		mSettings.setJavaScriptEnabled(true);
		// TEXT_AUTOSIZING is only used on API 19 and above; older versions fall back to NORMAL.
		if(Build.VERSION.SDK_INT >= 19){
			mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		}else{
			mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a ShopItemDetailActivity; any other host fails this cast.
		mActivity = (ShopItemDetailActivity) activity;
	}

	private void initData() {
		mCallback = new ShopItemDetailCallback();
		mCallback2 = new ExchangeItemCallback();
		mTitle.setText("商品详情");
		mBitmapUtils = new BitmapUtils(mActivity);
	}

	private void initGoodsDetail() {
		bIsLogin = mData.getIsLogin();
		if (bIsLogin.equals("1")) {
			// Integer.valueOf throws NumberFormatException on a non-numeric count, and nothing
			// here catches it.
			mUserBeans = Integer.valueOf(mData.getAvailableOtayoniiCount());
			mCanUseTv.setVisibility(View.VISIBLE);
			mUserBean.setVisibility(View.VISIBLE);
			mUserBean.setText(mData.getAvailableOtayoniiCount());//可用的GoldBean就是金豆币
			mMinusBtn.setClickable(false);
			mMinusBtn.setEnabled(false);
			mPlusBtn.setClickable(true);
			mPlusBtn.setEnabled(true);
			mPlusBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.plus_btn));
		} else {
			mCanUseTv.setVisibility(View.INVISIBLE);
			mUserBean.setVisibility(View.INVISIBLE);
			mMinusBtn.setClickable(false);
			mMinusBtn.setEnabled(false);
			mPlusBtn.setClickable(false);
			mPlusBtn.setEnabled(false);
		}
		
		// Read only when the reply has the field. Otherwise the earlier value is kept, which
		// starts at 0.
		if (mGoodsDetail.getExchangedCount()!=null) {
			mHasExchangeCount=Integer.valueOf(mGoodsDetail.getExchangedCount());
		}
		
		mItemDetailCostBean.setText(mGoodsDetail.getExchangePrice());
		// The total starts at the price of one item, matching the count of 1.
		mCostBeans = Integer.valueOf(mGoodsDetail.getExchangePrice());
		mSumCostBeans = mCostBeans;
		mGoodType = mGoodsDetail.getGoodType();
		mItemDetailName.setText(mGoodsDetail.getGoodName());
		// Zero stock disables exchange and plus, forces the count to 1 and clears bIsFromResult.
		// In that case mStocks keeps its previous value.
		if (Integer.valueOf(mGoodsDetail.getStock()) == 0) {
			mItemStatusTv.setText("已兑完");
			mExchangeBtn.setEnabled(false);
			mExchangeBtn.setClickable(false);
			mPlusBtn.setClickable(false);
			mPlusBtn.setEnabled(false);
			mCountEditText.setText("1");
			mCurItemCount = 1;
			mActivity.bIsFromResult = false;
		} else {
			mStocks = Integer.valueOf(mGoodsDetail.getStock());
			mItemStatusTv.setText(String.format(getActivity().getResources().getString(R.string.shop_item_remains), mGoodsDetail.getStock()));
			mExchangeBtn.setClickable(true);
			mExchangeBtn.setEnabled(true);
		}

		// The image URL passes through HomeFragment.encodeUrl. mConfig supplies the same drawable
		// for the loading and failed states.
		mBitmapUtils.display(mItemDetailImg, HomeFragment.encodeUrl(mGoodsDetail.getImgPath()), mConfig);
		// The memo goes through Html.fromHtml(...).toString(), which yields the Spanned's plain
		// text, and getHtmlData wraps that text as the page body.
		mItemDetailTv.loadDataWithBaseURL(null,
				getHtmlData(Html.fromHtml(mGoodsDetail.getMemo()).toString()),
				"text/html", "UTF-8", null);
		mExchangeLimit = Integer.valueOf(mGoodsDetail.getExchangeUpperLimit());
		if (mExchangeLimit != 0) {
			bHasSetLimit = true;
			mWarningLayout.setVisibility(View.VISIBLE);
			mWarningCountTv.setText(String.format(getString(R.string.shop_item_max_count),mExchangeLimit));
			// Example: cap 5 with 3 already exchanged leaves 2, so a count of "2" greys the plus
			// button right away.
			if(Integer.valueOf(mCountEditText.getText().toString()) >= (mExchangeLimit-mHasExchangeCount)){
				mPlusBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.plus_btn_no));
			}
		} else {
			bHasSetLimit = false;
			mWarningLayout.setVisibility(View.GONE);
		}
		/**如果用户的金豆币小于要兑换的商品总额就置灰加号按钮 */
		if(mUserBeans < mSumCostBeans){
			mPlusBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.plus_btn_no));
		}
		// Greys the plus button when the chosen count already equals the stock.
		if(mCurItemCount == mStocks){
			mPlusBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.plus_btn_no));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, including after returning from the confirmation screen or the
		// login screen.
		requestData(true);
	}

	private void requestData(boolean isShowDialog) {
		mParams = new HashMap<String, String>();
		mParams.clear();
		mParams.put("goodsId", mGoodId);
		AnsynHttpUtilsRequest.requestByGet(mActivity, INIT_ITEM_DETAIL_URL,
				mCallback, 0, mParams, false, isShowDialog);
	}

	private void gotoExchange(String goodsId, int count, boolean isShowDialog) {
		mParams = new HashMap<String, String>();
		mParams.clear();
		mParams.put("goodsId", goodsId);
		mParams.put("count", count + "");
		// The count is sent as a decimal string, for example "3".
		AnsynHttpUtilsRequest.requestByGet(mActivity, EXCHANGE_ITEM_URL,
				mCallback2, 0, mParams, false, isShowDialog);
	}

	/**拼装HTML，使内容自适应屏幕宽度 */
	private String getHtmlData(String bodyHTML) {
		String head = "<head>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
				+ "<style>img{max-width: 100%; width:auto; height:auto;}</style>"//style是样式，是为了让图片自适应屏幕的宽度。
				+ "</head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}

	@OnClick({ R.id.id_minus_button, R.id.id_plus_button, R.id.back, R.id.id_shop_details_exchange_btn })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_minus_button://点击数量减小按钮
			// The minus button is disabled once the count reaches 1, so in normal use the count
			// does not drop below 1.
			if (mCurItemCount >= 1) {
				mCurItemCount--;
				mSumCostBeans = mCurItemCount*mCostBeans;
				mCountEditText.setText(mCurItemCount + "");
				if (mCurItemCount == 1) {
					mMinusBtn.setClickable(false);
					mMinusBtn.setEnabled(false);
				} 
				// One step down always leaves room for one more, so the normal plus background is
				// restored.
				mPlusBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.plus_btn));
			} 
			break;
		case R.id.id_plus_button://点击数量增加按钮
			// The checks run in order: cap, beans, then stock, and the first failing one shows its
			// message. Example: beans 250, price 100, cap 5, exchanged 2, stock 10. From count 1
			// all checks pass and the count becomes 2 with a total of 200.
			if (bHasSetLimit && (mCurItemCount >= (mExchangeLimit-mHasExchangeCount))) {
				MyConfig.showMsg(mActivity, "超过单人兑换上限");
				mPlusBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.plus_btn_no));
				break;
			}
			if (mUserBeans < (mCurItemCount+1)*mCostBeans) {
				MyConfig.showMsg(mActivity, "您的金豆不足");
				mPlusBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.plus_btn_no));
				break;
			}
			if(mCurItemCount >= mStocks){
				MyConfig.showMsg(mActivity, "商品数量不足");
				mPlusBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.plus_btn_no));
				break;
			}
			mCurItemCount++;
			mSumCostBeans = mCurItemCount*mCostBeans;
			mCountEditText.setText(mCurItemCount + "");
			mMinusBtn.setClickable(true);
			mMinusBtn.setEnabled(true);
			// These checks look one step ahead to grey the plus button before the next click.
			// Continuing the example, 250 < 300 greys it at count 2, and a further click then
			// shows the insufficient-beans message.
			if (mUserBeans < (mCurItemCount+1)*mCostBeans) {
				mPlusBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.plus_btn_no));
				break;
			}
			if (bHasSetLimit && mCurItemCount == (mExchangeLimit-mHasExchangeCount)) {
				mPlusBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.plus_btn_no));
				break;
			}
			if(mCurItemCount == mStocks){
				mPlusBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.plus_btn_no));
			}
			break;
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.id_shop_details_exchange_btn://点击兑换按钮
			// Clicks before the first detail reply are ignored.
			if (bIsLogin == null) {
				break;
			}
			if (bIsLogin.equals("1")) {//判断用户是否登录
				// The reply to this request is handled in ExchangeItemCallback, which decides
				// between the confirmation screen, a reload or an error.
				mSumCostBeans = mCurItemCount*mCostBeans;
				gotoExchange(mGoodId, mCurItemCount, true);
			} else {
				// Users who are not logged in go to LoginActivity. onResume then refetches the
				// item when they come back.
				Intent intent = new Intent(mActivity, LoginActivity.class);
				MainActivity.FLG = true;
				startActivity(intent);
			}
			break;
		}
	}

	class ShopItemDetailCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			Log.e("商品详情" + responseInfo.result);
			Gson gson = new Gson();
			// Any code other than SUCCESS posts nothing, so the views keep their current content.
			// A JSON parse error is only printed.
			if (responseInfo.result != null) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getString("code").equals("SUCCESS")) {
						mGoodsBean = gson.fromJson(responseInfo.result,
								GoodsBean.class);
						Message msg = mHandler.obtainMessage();
						msg.what = INIT_DATA;
						msg.obj = mGoodsBean.getData();
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException e, String strMsg, int url) {
			e.printStackTrace();
			// Only exception code 1001 shows the server-error message. Other failures are only
			// printed.
			if (e.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(NO_DATA);
			}
		}

		@Override
		public void back(String data, int url) {

		}

	}

	class ExchangeItemCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			if (responseInfo.result != null) {
				Log.e("去兑换" + responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// SUCCESS opens the confirmation screen, E0404 or E0407 reload the item with
					// the server message, and any other code shows the message as an error.
					if (jsonObject.getString("code").equals("SUCCESS")) {
						mHandler.sendEmptyMessage(TO_EXCHANGE);
					} else if (jsonObject.getString("code").equals("E0404") || jsonObject.getString("code").equals("E0407")) {
						Message successMsg=mHandler.obtainMessage();
						successMsg.what=REFRESH_DATA;
						successMsg.obj=jsonObject.get("message");
						mHandler.sendMessage(successMsg);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = EROOR_EXCHANGE;
						msg.obj = jsonObject.get("message");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onFailure(HttpException e, String strMsg, int url) {
			e.printStackTrace();
			if (e.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(NO_DATA);
			}
		}

		@Override
		public void back(String data, int url) {

		}

	}
}
