/*
 * Shows the detail screen for a transferable fixed-term debt product, with its figures, sale state
 * and countdown, and lets the user start an investment or open related screens. onResume calls
 * initData, which sends two GET requests. callbackData turns each reply into a message for
 * mHandler, and on the main thread the handler fills the views through setData, drives the
 * countdown, shows the recommend list or opens the next screen. The buy flow keeps state in the
 * hasAlready* and jump* flags across trips to the login, account and password screens. When the
 * user returns, setData calls reflushStatus to pick up the flow where it stopped. The profit
 * calculator popup re-injects its views into this fragment and needs setData to have run first.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Context;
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
import com.fentelor.bean.DingqiProductInfoBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.activity.ProductDetail_InvestRecordActivity;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.application.JptApplication;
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
 * 定期详情
 */
public class DebtTransfer_Dyr_Detail_dingqi_Fragment extends Fragment implements View.OnClickListener,PopupWindow.OnDismissListener, VerticalRollingTextView.OnItemClickListener{

	
	/**
	 * Root view inflated in onCreateView; initView, setData and the popup anchor all look views up
	 * in it.
	 */
	private View mView;
	@ViewInject(R.id.no_net_view)
	View no_net_view;
	/**
	 * Host activity, set in onAttach by a cast, so this fragment can only be attached to a
	 * Product_Detail_Activity.
	 */
	private Product_Detail_Activity mActivity;
	
	/**
	 * 等级
	 */
	private String qualityGrade;
	@ViewInject(R.id.product_process)
	progress_seekbar product_process;
	
	@ViewInject(R.id.quality_rating_tv)
	ImageView quality_rating_tv;
	
	@ViewInject(R.id.question)
	ImageView questionView;
	
	@ViewInject(R.id.process_text)
	TextView process_text;
	/**
	 * 六要素列表展示
	 */
	@ViewInject(R.id.product_project1)
	TextView product_project1;
	@ViewInject(R.id.product_project2)
	TextView product_project2;
	@ViewInject(R.id.product_project3)
	TextView product_project3;
	/*****************************************************************/
	@ViewInject(R.id.product_days)
    TextView product_days;
	@ViewInject(R.id.annualized)
	TextView annualized;
	@ViewInject(R.id.financing_amount_info)
	TextView financing_amount;
	@ViewInject(R.id.remainder_amount_info)
	TextView remainder_amount;
	@ViewInject(R.id.sub_annualized)
	TextView sub_annualized;
	@ViewInject(R.id.sub1)
	TextView sub1;	
	@ViewInject(R.id.sub2)
	TextView sub2;
	@ViewInject(R.id.act_msg_info)
	TextView act_msg_info;
	
	
	/**
	 * Tip line above the details, filled in setData with the transfer cycle length and the
	 * transfer fee rate.
	 */
	private TextView dyrTopTips;
	
	/**
	 * 项目规则
	 */
	public String dyrProject_rule;
	
	/**
	 * 蒙板
	 */
	@ViewInject(R.id.zhezhao)
	public View overView;
	
	/**
	 * 所有
	 */
	@ViewInject(R.id.zhezhao1)
	public View overView1;
	
	
	public LinearLayout function_model;
	public LinearLayout function_model2;
	
	/**
	 * 等级布局
	 */
	public RelativeLayout product_level_layout;
	
	
	public int productType;
	/**
	 * 活动图标
	 */
	@ViewInject(R.id.act_flag)
	ImageView actImg;
	@ViewInject(R.id.buy)
	Button buyBtn;
	@ViewInject(R.id.id_count_hour)
	TextView mHourTv;
	@ViewInject(R.id.id_count_minute)
	TextView mMinuteTv;
	@ViewInject(R.id.id_count_second)
	TextView mSecondTv;
	@ViewInject(R.id.id_count_time_layout)
	RelativeLayout mCountTimeLayout;
	@ViewInject(R.id.buy_tips)
	private TextView buy_tips;
	
	@ViewInject(R.id.id_finance_item_tag1)
	private ImageView id_finance_item_tag1;
	
	
	/**
	 * 提示
	 */
	@ViewInject(R.id.id_tail_tag_tv)
	private TextView mTailTagHint;
	
	/**
	 * 推荐有礼图片
	 */
	@ViewInject(R.id.id_award_recoed_key)
	private ImageView mAwardRecordImg;
	
	@ViewInject(R.id.id_award_record_layout)
	private RelativeLayout mAwardRecordLayout;
	
	@ViewInject(R.id.id_award_recoed_value)
	private VerticalRollingTextView mVerticalRollingTv;
	/**
	 * Strings parsed from the recommend-reward reply; the HAS_RECOMMEND_LIST message feeds them to
	 * the rolling text view.
	 */
	private List<String> mRecommendList;
	
	@ViewInject(R.id.id_rate_hint_layout)
	private RelativeLayout mRateHintLayout;
	
	/**
	 * 起息日、解息日、到期日
	 */
	@ViewInject(R.id.id_start_time_img)
	private ImageView mStartImg;
	@ViewInject(R.id.id_end_time_img)
	private ImageView mEndImg;
	@ViewInject(R.id.id_until_time_img)
	private ImageView mUntilImg;
	@ViewInject(R.id.id_start_time_value)
	private TextView mDebtStartTimeTv;
	@ViewInject(R.id.id_end_time_value)
	private TextView mDebtEndTimeTv;
	@ViewInject(R.id.id_until_time_value)
	private TextView mDebtUntilTimeTv;
	
	/**
	 * 计算收益
	 */
	@ViewInject(R.id.input_value)
	EditText calc_input_amount;
	@ViewInject(R.id.value)
	TextView calc_profit;
	@ViewInject(R.id.year_rate_value)
	TextView calc_year_rate_value;
	@ViewInject(R.id.invest_date_value)
	TextView calc_invest_date_value;
	@ViewInject(R.id.invest_date_head)
	TextView calc_date_key;
	@ViewInject(R.id.calc_icon)
	ImageView calc_icon_btn;
	@ViewInject(R.id.award_title)
 	private TextView mCalculateProfitTv;
	
	private BitmapUtils mBitmapUtils;
	private View mPopView;
	
	/**
	 * Calculator popup; it is rebuilt on each showCaculator call and closed by the pop_close
	 * button or by a touch outside it.
	 */
	private PopupWindow mPopupWindow;
	/*****************************************************************/
	@ViewInject(R.id.project_line1)
	View project_line1;
	@ViewInject(R.id.project_line2)
	View project_line2;
	/**
	 *  原产品id
	 */
	private String oProductId;
	
	/**
	 * Annual rate in percent used by the calculator: the base rate plus the sub rate when that is
	 * not zero. It stays null until setData runs, and calcProfit shows 0.00 while it is null.
	 */
	private BigDecimal rate_total;
	public LinearLayout projectIntroLayout,projectIntroLayout2,projectRuleLayout;
	/**
	 * 债权列表
	 */
	public LinearLayout showAssetsLayout;
	
	public LinearLayout investRecordLayout,investRecordLayout2;

	public TextView tvDan,projectRuleTv,investPeoples,tvProjectIntro;
	/**
	 * Last product bean received; showCaculator and setData read the days and rate from it.
	 */
	DingqiProductInfoBean dingqiProductInfoAll;
	/**
	 * Remaining term in days, parsed in setData; calcProfit multiplies by it.
	 */
	private BigDecimal product_daysDecimal;
	public TextView tv_show_asset;
	public ImageView iv_show_assset;
	public ImageView ivProjectZm;
	/**债权转让标志*/
	public boolean isFrom;
	public RelativeLayout bottomdiv;
	/*********************************************************/
	private final static int COUNT_DOWN_TIME = 0;
	private final static int REFRESH_LAYOUT = 6;
	private final static int HAS_RECOMMEND_LIST = 7;
	private final static int HAS_NOT_RECOMMEND_LIST = 8;
	/**跳转至详情的url**/
	private String gradeQualityUrl = "https://m.wealth-portal.example/pageslc/product/levelDetail.html?fromMode=a&qualityGrade=";
	private String lookDetailUrl = "";
	private String itemHjIntroduceUrl = "";
	/**
	 * Server reason why the product cannot be bought. When it is non-empty, the buy flow shows it
	 * instead of requesting asset info; the refresh message clears it.
	 */
	private String invalidReason = "";
	private String productId;
	private String productName;
	public String mTransferId;
	private String productNo;
	/**二维码*/
	public String qrUrlString;
	/**短链接*/
	public String shortUrl;
	/**
	 * Argument flag; when true, the buy button walks through the login, account-opening and
	 * trade-password checks before requesting asset info.
	 */
	private boolean isNewPlayer = false;
	private boolean isDyrLittle;
	/**
	 * Set in setData from the no-trade-password tip: an empty tip means the password exists.
	 */
	private boolean hasTradePsw = true;
	/**
	 * True after the buy flow sent the user to another screen; onResume and reflushStatus use it
	 * to continue that flow on return.
	 */
	private boolean hasAlreadyJumped = false;
	private boolean hasAlreadyAuth = false;
	private boolean hasAlreadyLogined = false;
	/**
	 * jumpAuth and jumpTradePsw record that the user was already sent to the account or password
	 * screen, so reflushStatus does not send them to the same screen a second time in a row.
	 */
	private boolean jumpAuth =false;
	private boolean jumpTradePsw = false;
    
	/**
	 * Runs on the main thread and receives every result from callbackData and the countdown. Each
	 * message first sets the no-network view: code 1001 shows it, any other code hides it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1001) {
				no_net_view.setVisibility(View.VISIBLE);
			}else {
				no_net_view.setVisibility(View.GONE);
			}

			// Account-screen intent, built for every message but only used by code 4.
			Intent intent2 = new Intent(Product_Detail_Activity.getInstance(), UserInfo_UserCount_Detail_Activity.class);
			switch (msg.what) {
			case COUNT_DOWN_TIME:
				// Pads each unit to two digits, for example 5 hours shows "05" and 12 shows "12".
				if (mHours<10&&mHours>=0) {
					mHourTv.setText("0" + mHours);
				}else {
					mHourTv.setText(mHours + "");
				}
				if (mMinutes<10&&mMinutes>=0) {
					mMinuteTv.setText("0" + mMinutes);
				}else {
					mMinuteTv.setText(mMinutes + "");
				}
				if (mSeconds<10&&mSeconds>=0) {
					mSecondTv.setText("0" + mSeconds);
				}else {
					mSecondTv.setText(mSeconds + "");
				}
				
				// At 0:00:00 the pending ticks are dropped and REFRESH_LAYOUT turns the countdown
				// into an enabled buy button; otherwise ComputeTime counts one second down and
				// posts the next tick.
				if (mHours == 0 && mMinutes == 0 && mSeconds == 0) {
					mHandler.removeMessages(COUNT_DOWN_TIME);
					mHandler.sendEmptyMessage(REFRESH_LAYOUT);
				}else {
					ComputeTime();
				}
				break;
			// Product detail parsed in callbackData; the bean is kept for the calculator before
			// the views are filled.
			case 1:
				DingqiProductInfoBean dingqiProductInfo = new DingqiProductInfoBean();
				dingqiProductInfo = msg.getData().getParcelable("product");
				dingqiProductInfoAll = dingqiProductInfo;
				setData(dingqiProductInfo);
				shortUrl = dingqiProductInfo.getShortShareUrl();
				break;
			// Asset check passed with an opened account, so the confirm-invest screen opens for
			// this product.
			case 2:
				Log.e("product id == === = === "+productId);
				Intent intent = new Intent(mActivity, ConfirmInvestActivity.class);
				intent.putExtra("FragmentKey", 1);//待确认 发布中
				intent.putExtra("proId", productId);
				intent.putExtra("productType", 5);
				intent.putExtra("pt", productType);
				startActivity(intent);
				break;
			case 3:// 跳转登录页面
				Intent intents=new Intent(mActivity, LoginActivity.class);
				intents.putExtra("product", 1);
				intents.putExtra("proId", productId);
				startActivity(intents);
				break;
			// Account not opened for a player who is not new: opens the account screen in
			// authorization mode for this product.
			case 4:
				intent2.putExtra("key",4);
				intent2.putExtra("streamMode", 1);//授权
				intent2.putExtra("streamEndPoint",3);
				intent2.putExtra("proId", productId);
				startActivity(intent2);
				break;
			// Countdown finished: clears invalidReason so the buy flow is no longer blocked, then
			// shows and enables the buy button.
			case 6:// 刷新页面
				invalidReason = "";
				mCountTimeLayout.setVisibility(View.INVISIBLE);
				buyBtn.setVisibility(View.VISIBLE);
				buyBtn.setEnabled(true);
				break;
			case HAS_NOT_RECOMMEND_LIST:
				mAwardRecordLayout.setVisibility(View.GONE);
				break;
			// Any other request failure; the error text from onFailure is shown as a message.
			case 999:
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			// Gives the rolling text view the strings from mRecommendList and starts it scrolling;
			// onPause stops it.
			case HAS_RECOMMEND_LIST:
				mVerticalRollingTv.setDataSetAdapter(new DataSetAdapter<String>(mRecommendList) {

					@Override
					protected String text(String s) {
						return s;
					}
				});
				mVerticalRollingTv.run();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Requests the product detail (code -256) with productId plus the entries MapData adds, and
	 * then the recommend-reward list (code 3) with no parameters. callbackData handles both codes.
	 */
	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", productId);
		params = new MapData().addData(params, mActivity);
		AnsynHttpUtilsRequest.requestByGet(mActivity,
				"/product/dyrTrans-detail.lahtml", callbackData, -256, params, false,
				true);
		AnsynHttpUtilsRequest.requestByGet(mActivity,
				"/getRecommendReward.lahtml", callbackData, 3, null, false,
				true);
	}

	/**
	 * Drops pending countdown ticks and stops the rolling text, so nothing updates the views while
	 * the fragment is paused. onResume reloads the data, and the countdown starts again from the
	 * values the server sends.
	 */
	@Override
	public void onPause() {

		super.onPause();
		mHandler.removeMessages(COUNT_DOWN_TIME);
		mVerticalRollingTv.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a trip out of the buy flow the overView1 mask is shown again; reflushStatus hides
		// it or continues the flow once setData runs.
		if (LoginActivity.NEW_INVESTER) {
			if (hasAlreadyJumped) {
				overView1.setVisibility(View.VISIBLE);
			}
		}
		itemHjIntroduceUrl = "";
		initData();
	}

	/**
	 * Inflates the layout, injects the annotated fields and reads the arguments. It then sets up
	 * the panel of the function_model_2 sub-layout: the link to the original product, the debt
	 * list, the invest record and the rules. initView wires the title bar.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.dyr_product_detail_dingqi, null);
		ViewUtils.inject(this, mView);
		mBitmapUtils = new BitmapUtils(JptApplication.ctx());
		productId = getArguments().getString("productId");
        Log.e("productID -- >>>"+productId);
		productName = getArguments().getString("productName");
		productType = getArguments().getInt("productType");
		mTransferId = getArguments().getString("transferId");
		isNewPlayer = getArguments().getBoolean("isNewPlayer");
		isDyrLittle = getArguments().getBoolean("isDyrLittle");
		isFrom = getArguments().getBoolean("isFrom");
		function_model=(LinearLayout) mView.findViewById(R.id.function_model);
		function_model2=(LinearLayout) mView.findViewById(R.id.function_model_2);
		dyrTopTips=(TextView) mView.findViewById(R.id.dyr_top_tips);
		// These views are looked up inside function_model_2, so ids that are repeated elsewhere in
		// the layout resolve to this panel.
		tvProjectIntro=(TextView) mView.findViewById(R.id.function_model_2).findViewById(R.id.tv_project_intro);
		dyrTopTips.setVisibility(View.VISIBLE);
       	ivProjectZm=(ImageView) mView.findViewById(R.id.function_model_2).findViewById(R.id.img_project_intro);
		iv_show_assset=(ImageView)mView.findViewById(R.id.function_model_2).findViewById(R.id.iv_show_assset);
		tv_show_asset=(TextView) mView.findViewById(R.id.function_model_2).findViewById(R.id.tv_show_asset);
		showAssetsLayout=(LinearLayout)mView.findViewById(R.id.function_model_2).findViewById(R.id.show_assets_id);
		projectIntroLayout2=(LinearLayout) mView.findViewById(R.id.function_model_2).findViewById(R.id.product_profile_id);
    	projectIntroLayout2.setOnClickListener(this);
		investRecordLayout2=(LinearLayout) mView.findViewById(R.id.function_model_2).findViewById(R.id.invest_record_id);
		projectRuleLayout=(LinearLayout) mView.findViewById(R.id.function_model_2).findViewById(R.id.product_rule_layout);
		investRecordLayout2.setOnClickListener(this);
		projectRuleTv=(TextView) mView.findViewById(R.id.function_model_2).findViewById(R.id.tv_project_rule);
		investPeoples=(TextView) mView.findViewById(R.id.function_model_2).findViewById(R.id.invest_amount_p);
		tvDan=(TextView) mView.findViewById(R.id.function_model_2).findViewById(R.id.invest_amount_dan);
		product_level_layout=(RelativeLayout) mView.findViewById(R.id.product_level_layout);
		tvDan.setVisibility(View.VISIBLE);
		bottomdiv=(RelativeLayout) mView.findViewById(R.id.bottomdiv);
		// The isFrom argument hides the bottom bar that holds the buy controls.
		if (isFrom) {
			bottomdiv.setVisibility(View.GONE);
		}else {
			bottomdiv.setVisibility(View.VISIBLE);
		}
		Log.e("its  DYR ===========>>>");
		// Address shared as both link and QR target by the share button.
		qrUrlString = "https://m.wealth-portal.example/pageslc/product/transferDyrDetail.html?productId="+productId;
		tvProjectIntro.setText("查看原产品");
		tv_show_asset.setText("债权列表");
		iv_show_assset.setImageResource(R.drawable.img_debt_list);
		ivProjectZm.setImageResource(R.drawable.img_check_assets);
		showAssetsLayout.setVisibility(LinearLayout.VISIBLE);
		showAssetsLayout.setOnClickListener(this);
		
        initView();
		return mView;
	}

	
	/**
	 * Keeps the host activity for intents and messages; the cast throws if the host is another
	 * activity type.
	 */
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		mActivity = (Product_Detail_Activity) activity;
	}

	/**
	 * 回调数据处理
	 */
	private ObserverCallBack2 callbackData = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			// Only product detail, asset info and the recommend list are handled; other codes do
			// nothing.
			Message msg = new Message();
			switch (type) {
			case -256:// 产品详情
				Log.i("result == "+responseInfo.result);
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					// A reply whose code is not SUCCESS is ignored. The data object is parsed by
					// Gson into the bean and passed in a Bundle as message 1, so setData runs on
					// the main thread.
					if (json.get("code").equals("SUCCESS")) {
						Gson gson = new Gson();
						DingqiProductInfoBean dingqiProductInfo = new DingqiProductInfoBean();
						dingqiProductInfo = gson.fromJson(json.getString("data").toString(), DingqiProductInfoBean.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("product", dingqiProductInfo);
						msg.setData(bundle);
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Asset-info reply for the buy flow. With a SUCCESS code and a data object, an opened
			// account goes on to invest (message 2). Otherwise a new player gets a dialog and any
			// other player is sent to the account screen (message 4). A code other than SUCCESS
			// shows the set-trade-password dialog, and a SUCCESS reply without data does nothing.
			case -254:// 总资产
				Log.i("result == "+responseInfo.result);
				try {
					JSONObject json1 = new JSONObject(responseInfo.result);
					JSONObject json2 = null;
					if (json1.has("data"))
						json2 = json1.getJSONObject("data");
					if (json1.getString("code").equals("SUCCESS")) {
						if (json2 != null) {
							if (json2.getString("auth").equals("已开户")) {// 已开户
								mHandler.sendEmptyMessage(2);
							} else {
								if (isNewPlayer)
									showHasInvestDialog("请先开户认证:【我的】->【我的账户】->【开户认证】");
								else
									mHandler.sendEmptyMessage(4);
							}
						}
					} else {
						showHasInvestDialog("请先设置交易密码:【我的】->【我的账户】->【设置交易密码】");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 3:
				Log.e("推荐奖励列表--->"+responseInfo.result);
				try {
					JSONObject json4 = new JSONObject(responseInfo.result);
					// An empty data array hides the award row; otherwise the array is parsed as a
					// list of strings and handed to the rolling text view.
					if (json4.getString("code").equals("SUCCESS")) {
						JSONArray list = json4.getJSONArray("data");
						if (list == null || list.length() == 0) {
							mHandler.sendEmptyMessage(HAS_NOT_RECOMMEND_LIST);
						}else {
							Gson gson = new Gson();
							mRecommendList = gson.fromJson(list.toString(), new TypeToken<List<String>>(){}.getType());
							mHandler.sendEmptyMessage(HAS_RECOMMEND_LIST);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		// Routes failures: "Unauthorized" opens the login screen (message 3), exception code 1001
		// shows the no-network view, and anything else is shown as a message.
		@Override
		public void onFailure(HttpException error, String msg, int type) {

			if (msg.equals("Unauthorized")) {
				mHandler.sendEmptyMessage(3);
			}else if(error.getExceptionCode()==1001){
				mHandler.sendEmptyMessage(1001);
			}else
			{		
				Message msg1 = new Message();
				msg1.what = 999;
				msg1.obj = msg;
				mHandler.sendMessage(msg1);
			}
		}

		@Override
		public void back(String data, int url) {
		}
	};

	/**
	 * 计算收益
	 */
	private void calcProfit() {
		// Called from the popup's text watcher on each change to the amount; an empty amount or a
		// missing rate shows 0.00.
		if (StringUtil.isNotEmpty(calc_input_amount.getText().toString()) && rate_total!=null) {
		// Profit is amount × total rate × remaining days ÷ 36000, rounded half-up to 2 places.
		// 36000 is 100 for the percent rate times 360. Example: 10000 × 7.5 × 90 ÷ 36000 = 187.50.
		// Amount text that does not parse as a BigDecimal shows 0.00, and product_daysDecimal must
		// already be set by setData.
		BigDecimal profit;
		try {
			profit = new BigDecimal(calc_input_amount.getText().toString())
										.multiply(rate_total).multiply(product_daysDecimal)
										.divide(new BigDecimal(36000), 2, BigDecimal.ROUND_HALF_UP);
		} catch (NumberFormatException e) {
			calc_profit.setText("0.00");
			return;
		}
		
		DecimalFormat df = new DecimalFormat("0.00");
		
		calc_profit.setText(df.format(profit));
		}
		else {
			calc_profit.setText("0.00");
		}
	}
	
	
	/**
	 * Countdown to the start of sale, filled from the product's hour, minute and second in setData
	 * and counted down by ComputeTime.
	 */
	private int mHours,mMinutes,mSeconds;
	/**
	 * Counts one second down with borrow: 1:00:00 becomes 0:59:59 (seconds go to 59, then minutes
	 * to 59, then hours to 0). Hours never go below 0. It posts the next tick one second later,
	 * and the handler stops the loop at 0:00:00.
	 */
	private void ComputeTime() {		
		mSeconds--;
		if (mSeconds < 0) {
			mMinutes--;
			mSeconds = 59;
			if (mMinutes < 0) {
				mMinutes = 59;
				mHours--;
				if (mHours < 0) {
					mHours = 0;
				}
			}
		}
		mHandler.sendEmptyMessageDelayed(COUNT_DOWN_TIME, 1000);
	}

	public void initView() {
		if(StringUtil.isNotEmpty(productName)) {
			((TextView)mView.findViewById(R.id.product_detail_dingqi_title).findViewById(R.id.title_text)).setText(Html.fromHtml(productName));
		}		
		RelativeLayout title_layout = (RelativeLayout) mView.findViewById(R.id.product_detail_dingqi_title);
		mView.findViewById(R.id.share_bt).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.share_bt).setOnClickListener(this);
		ImageView back = (ImageView) title_layout.findViewById(R.id.back);
		back.setOnClickListener(this);
		mVerticalRollingTv.setOnItemClickListener(this);
	}

	@Override
	@OnClick({ R.id.question, R.id.buy, R.id.product_profile_id, R.id.invest_record_id, R.id.calc_icon,R.id.quality_rating_tv,R.id.pop_close,R.id.product_rule_layout,R.id.id_reload_btn,R.id.back,R.id.show_assets_id,R.id.id_award_recoed_key,R.id.id_rate_hint_layout,R.id.share_bt})
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.id_award_recoed_key:  //推荐有礼
			 intent = new Intent(mActivity, ShareWebviewActivity.class);
			 intent.putExtra("webview_title", "推荐有礼");
			 intent.putExtra("webview_share_title", "推荐有礼");
			 intent.putExtra("webview_share_url","https://m.wealth-portal.example/activity/recommend-activity.ljhtml?fromMode=a");
			 startActivity(intent);
			 break;
		case R.id.id_rate_hint_layout:
			showHasInvestDialog(getString(R.string.fature_rate_hint));
			break;
		// Buy flow. For a new player the checks run in order: login, then account opening, then
		// trade password, then invalidReason. The first check that fails opens its screen and sets
		// hasAlreadyJumped, and reflushStatus carries on from there. A player who is not new goes
		// straight to the asset-info request, and its reply decides the next step.
		case R.id.buy:
			if (isNewPlayer) {
				if (hasAlreadyLogined) {
					if (hasAlreadyAuth) {
						if (hasTradePsw) {
							if (StringUtil.isEmpty(invalidReason)) {
								if (isNewPlayer) 
									AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/assetsinfoExt.lahtml", callbackData, -254, null,false, true);
								else
									AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/assetsinfo.lahtml", callbackData, -254, null,false, true);
							}else{
								overView1.setVisibility(View.GONE);
								MyConfig.showMsg(mActivity, invalidReason);
							}
						}else{
							Intent intent1=new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
							intent1.putExtra("psw_title","设置交易密码");
							intent1.putExtra("key", UserInfo_UserCount_Detail_Activity.SET_DEAL_PSW);
							startActivity(intent1);
							hasAlreadyJumped = true;
							jumpTradePsw =true;
						}
					} else {
						Intent intent1=new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
						intent1.putExtra("key", 4);
						intent1.putExtra("proId", productId);
						startActivity(intent1);
						hasAlreadyJumped = true;
						jumpAuth = true;
					}
				}else{
					Intent intents=new Intent(mActivity, LoginActivity.class);
					intents.putExtra("product", 1);
					intents.putExtra("proId", productId);
					hasAlreadyJumped = true;
					startActivity(intents);
				}
			}else{
				AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/assetsinfo.lahtml", callbackData, -254, null,false, true);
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
			intent.putExtra("url", gradeQualityUrl+qualityGrade);
			startActivity(intent);
			break;
		case R.id.question:
			showHasInvestDialog("最迟三个工作日内到账");
			break;
		case R.id.pop_close:
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			break;
		// Opens the original product; oProductId is only set once setData has run.
		case R.id.product_profile_id: //查询原项目
			intent = new Intent(getActivity(),Product_Detail_Activity.class);
			intent.putExtra("productId", oProductId);
			intent.putExtra("productType", 3);
			startActivity(intent);
			break;
		// Debt list for this transfer, opened as record type 8 with the transfer and product ids.
		case R.id.show_assets_id: //显示债权列表
			Intent recordintent=new Intent(mActivity, ProductDetail_InvestRecordActivity.class);
			recordintent.putExtra("transferId", mTransferId);
			recordintent.putExtra("productId", productId);
			recordintent.putExtra("type", 8);
			startActivity(recordintent);
			break;
		// Invest records, opened as type 6 with productNo from setData.
		case R.id.invest_record_id:
			   Log.e("投资记录...>>");
				Intent intent2 = new Intent(mActivity, ProductDetail_InvestRecordActivity.class);
				intent2.putExtra("productNo", productNo);
				intent2.putExtra("productId", productId);
				intent2.putExtra("isDyrLittle", true);
				intent2.putExtra("type", 6);
				startActivity(intent2);
			break;
		// dyrProject_rule is built in setData from the transfer cycle date, fee rate, transfer id
		// and original product id.
		case R.id.product_rule_layout: 
			   Intent intent1 = new Intent(mActivity, WebViewActivity.class);
			   intent1.putExtra("title", "项目规则");
			   intent1.putExtra("transferId", mTransferId);
			   intent1.putExtra("url", dyrProject_rule);
			   startActivity(intent1);
			break;
		case R.id.id_reload_btn: //重新加载
			initData();
			break;
			
		case R.id.share_bt://分享
			MyConfig.OnkeyShare(mActivity, null,  true,
									"示例平台-资产好，“财”安心", 
									"国资入股、专注优质票据资产，银行资金存管。一元即可理财，期限灵活，立刻加入！", 
									qrUrlString, qrUrlString,
									null, false);
			break;
		default:
			break;
		}
	}
	/**
	 * 显示提示对话框
	 */
	private void showHasInvestDialog(String hint){
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(getActivity());
		al.setMessage(hint);
		al.setPositiveButton("我知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				al.dismiss();
			}
		});
	}
	
	/**
	 * 智能计算器
	 */
	public void showCaculator() {
		// Inflating and injecting again points the calc_* fields at this new popup's views, so
		// calcProfit reads and writes the popup that is currently open.
		mPopView = LayoutInflater.from(mActivity).inflate(R.layout.popwindow_calculator_dingqi_layout, null);
		ViewUtils.inject(this, mPopView);
		mCalculateProfitTv.setText(getActivity().getResources().getString(R.string.dingqi_futrue_money));
		calc_date_key.setText("剩余期限");
		// Recomputes the profit on every edit of the amount.
		calc_input_amount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				calcProfit();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Dims the page behind the popup; onDismiss hides the mask again.
		overView.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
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
		calc_input_amount.setText("");
		calc_profit.setText("0.00");
		// Shows the total rate to two decimals with grouping, for example 7.5 becomes "7.50%".
		// Needs rate_total and dingqiProductInfoAll, so the calculator only works after the detail
		// has loaded.
		calc_year_rate_value.setText(	String.format("%,.2f", rate_total) + "%");
		calc_invest_date_value.setText(dingqiProductInfoAll.getDays());
	}
	

	@Override
	public void onDismiss() {
		overView.setVisibility(View.GONE);		
	}

	/**
	 * Continues the buy flow after the user comes back from another screen; setData calls it when
	 * LoginActivity.NEW_INVESTER is set. If all checks now pass, it clicks buy again. If a check
	 * still fails and the user has not yet been sent to its screen, it sends them there. In every
	 * other case it hides the overView1 mask.
	 */
	public void reflushStatus() {
		if (hasAlreadyLogined) {
			if (hasAlreadyJumped) {
				hasAlreadyJumped = false;
				if (hasAlreadyAuth) {
					jumpAuth = false;
					if (hasTradePsw) {
						// Repeats the buy click, which now gets as far as the asset-info request.
						buyBtn.performClick();
						jumpTradePsw = false;
					}
					else{
						if (!jumpTradePsw) {
							Intent intent1=new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
							intent1.putExtra("psw_title","设置交易密码");
							intent1.putExtra("key", UserInfo_UserCount_Detail_Activity.SET_DEAL_PSW);
							startActivity(intent1);
							hasAlreadyJumped = true;
							jumpTradePsw =true;
						}
						else{
							overView1.setVisibility(View.GONE);
						}
					}			
				}else
				{
					if (!jumpAuth) {
						Intent intent1=new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
						intent1.putExtra("key", 4);
						intent1.putExtra("proId", productId);
						startActivity(intent1);
						hasAlreadyJumped = true;
						jumpAuth = true;			
					}
					else
						overView1.setVisibility(View.GONE);
					
				}
			}
			else
			{
				overView1.setVisibility(View.GONE);
			}
		}
		else
		{
			overView1.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * 设置数据
	 */
	private void setData(DingqiProductInfoBean dingqiProductInfo) {
		dyrTopTips.setText("申请期内可申请转让,每"+dingqiProductInfo.getTransferCycleDays()+"天为一个周期进行转让处理,如转让成功将收取转让债权年化"+dingqiProductInfo.getTransferFeeRate()+"%的手续费");
		oProductId = dingqiProductInfo.getOriginProductId();
		if (StringUtil.isEmpty(productName)) {
			((TextView)mView.findViewById(R.id.product_detail_dingqi_title).findViewById(R.id.title_text)).setText(Html.fromHtml(dingqiProductInfo.getTitle()));
		}
		quality_rating_tv.setVisibility(View.GONE);
		if (StringUtil.isEmpty(dingqiProductInfo.getType())) {
			product_level_layout.setVisibility(View.GONE);
		}
		else
			product_level_layout.setVisibility(View.VISIBLE);
		// An empty no-trade-password tip means the password is set. Otherwise the tip is shown,
		// and the button reads "set now" until the account is authorized.
		if (StringUtil.isEmpty(dingqiProductInfo.getNoTradePwdTipMsg())) {
			buy_tips.setVisibility(View.GONE);
			buyBtn.setText("立即投资");
			hasTradePsw = true;
		}else{
			buy_tips.setVisibility(View.VISIBLE);
			buy_tips.setText(dingqiProductInfo.getNoTradePwdTipMsg());
			if (!hasAlreadyAuth) {
				buyBtn.setText("立即设置");
			}else{
				buyBtn.setText("立即投资");
			}
			hasTradePsw = false;
		}
		if (dingqiProductInfo.getHasIntroduce() == 1) {
			// 项目介绍
			projectIntroLayout.setVisibility(View.VISIBLE);
		}else if(productType == 1){
			// 体验项目无项目详情
			projectIntroLayout.setVisibility(View.GONE);
		}
		// Product type 3 shows the second function panel (the one set up in onCreateView) instead
		// of the first.
		if (productType==3) {
			function_model2.setVisibility(View.VISIBLE);
			function_model.setVisibility(View.GONE);
		}else
		{
			function_model.setVisibility(View.VISIBLE);
			function_model2.setVisibility(View.GONE);
		}
		if (dingqiProductInfo.getIsAuth() == 0) {
			hasAlreadyAuth = false;
		}else{
			hasAlreadyAuth = true;
		}
		// isLogined 0 counts as logged out only for a new player; anyone else is treated as logged
		// in.
		if (dingqiProductInfo.getIsLogined() == 0 ) {
			if (isNewPlayer) hasAlreadyLogined = false;
			else 
				hasAlreadyLogined = true;
		}else{
			hasAlreadyLogined = true;
		}
		// A server icon takes priority. Without one, the type code 1 to 4 picks a built-in badge,
		// and an empty type hides it.
		if (dingqiProductInfo.getProductIconImgForApp() != null && !dingqiProductInfo.getProductIconImgForApp().equals("")) {
			actImg.setVisibility(View.VISIBLE);
			mBitmapUtils.display(actImg, dingqiProductInfo.getProductIconImgForApp());
		}else if (StringUtil.isEmpty(dingqiProductInfo.getType())){
			actImg.setVisibility(View.GONE);
		}else if (dingqiProductInfo.getType().equals("1")) { //活动标
			actImg.setVisibility(View.VISIBLE);
			actImg.setImageResource(R.drawable.hd1);
		}else if(dingqiProductInfo.getType().equals("2")){ //微赠标 
			actImg.setVisibility(View.VISIBLE);
			actImg.setImageResource(R.drawable.wf1);
		}else if (dingqiProductInfo.getType().equals("3")) {//限时标
			actImg.setVisibility(View.VISIBLE);
			actImg.setImageResource(R.drawable.xs1);
		}else if (dingqiProductInfo.getType().equals("4")) {//金融标
			actImg.setVisibility(View.VISIBLE);
			actImg.setImageResource(R.drawable.jr1);
		}
		// The sub rate is added unless it is "0.00" or "0". For example, a rate of 7.0 with a sub
		// rate of 0.5 gives rate_total 7.5 and shows the three sub-rate views.
		rate_total = new BigDecimal(dingqiProductInfo.getRate());
		if (dingqiProductInfo.getSubRate().equals("0.00")||dingqiProductInfo.getSubRate().equals("0")) {
			sub_annualized.setVisibility(View.GONE);
			sub1.setVisibility(View.GONE);
			sub2.setVisibility(View.GONE);
		}else{
			sub_annualized.setVisibility(View.VISIBLE);
			sub1.setVisibility(View.VISIBLE);
			sub2.setVisibility(View.VISIBLE);
			sub_annualized.setText(dingqiProductInfo.getSubRate());
			rate_total = rate_total.add(new BigDecimal(dingqiProductInfo.getSubRate()));
		}

		// Up to three memo lines; unused slots and their divider lines are hidden. A memo array of
		// any other length leaves these views unchanged.
		if (dingqiProductInfo.getMemo().length==3) {
			product_project1.setText(dingqiProductInfo.getMemo()[0]);
        	product_project2.setText(dingqiProductInfo.getMemo()[1]);
        	product_project3.setText(dingqiProductInfo.getMemo()[2]);
        }else if(dingqiProductInfo.getMemo().length==2){
        	product_project1.setText(dingqiProductInfo.getMemo()[0]);
        	product_project2.setText(dingqiProductInfo.getMemo()[1]);
        	product_project3.setVisibility(View.GONE);
        	project_line2.setVisibility(View.GONE);
        }else if (dingqiProductInfo.getMemo().length==1){
        	product_project1.setText(dingqiProductInfo.getMemo()[0]);
            product_project2.setVisibility(View.GONE);
            product_project3.setVisibility(View.GONE);
            project_line1.setVisibility(View.GONE);
            project_line2.setVisibility(View.GONE);
        }
		if (StringUtil.isEmpty(dingqiProductInfo.getDesc())) {
			act_msg_info.setVisibility(View.GONE);
		}else{
			act_msg_info.setVisibility(View.VISIBLE);
			act_msg_info.setText(dingqiProductInfo.getDesc());
		}
		product_days.setText(dingqiProductInfoAll.getDays());//期限
		annualized.setText(dingqiProductInfoAll.getRate());//年化利率
		// Amounts must be integer strings; 1000000 is shown as "1,000,000元".
		financing_amount.setText(String.format("%,d", Integer.parseInt(dingqiProductInfo.getIssueAmount())) + "元");//融资金额
		remainder_amount.setText(String.format("%,d", Integer.parseInt(dingqiProductInfo.getRestAmount())) + "元");//融资剩余金额
		process_text.setText(dingqiProductInfo.getProgress()+"%" );//进度百分比
		// The seekbar works in hundredths, so a progress of 45 is set as 4500. At 0 the thumb is
		// removed.
		product_process.setNewProgress(Integer.parseInt(dingqiProductInfo.getProgress()) * 100);//进度
		if (Integer.parseInt(dingqiProductInfo.getProgress()) == 0) {
			product_process.setThumb(null);
		}
		else
			product_process.setThumb(getActivity().getResources().getDrawable(R.drawable.point));
    	product_process.startCustomedAnimation();//显示数据
    	product_process.setProgress(Integer.parseInt(dingqiProductInfo.getProgress()));//当前进度

    	if (productType == 1) {
    		//体验
    		dingqiProductInfo.getBackTime();
    	}
    	else{
    		//高端成长日期段
    		new StringBuilder().append(dingqiProductInfo.getBackTime())
		    		.append(" ~")
		    		.append(dingqiProductInfo.getExpectTime())
		    		.toString();
    	}
    	investPeoples.setText(String.valueOf(dingqiProductInfo.getOrderCount()));
    	productNo = dingqiProductInfo.getProductNo(); 
        // For ptdiv "1", a non-empty scan-items path becomes lookDetailUrl.
        if (dingqiProductInfo.getPtdiv().equals("1")) {//详情跳转
        	if (StringUtil.isNotEmpty(dingqiProductInfo.getScanItemsPath())) {
				lookDetailUrl = dingqiProductInfo.getScanItemsPath();
			}
		}else if (dingqiProductInfo.getPtdiv().equals("2")) {
		}
        // For ptdiv "6" with a cycle-days image, the image is shown as a tag and the rule address
        // is built.
        if (dingqiProductInfo.getPtdiv().equals("6")) {
        	if (dingqiProductInfo.getTransferCycleDaysImgApp() != null ) {
        		id_finance_item_tag1.setVisibility(View.VISIBLE);
        		BitmapUtils mUtils = new BitmapUtils(mActivity);
        		mUtils.display(id_finance_item_tag1, dingqiProductInfo.getTransferCycleDaysImgApp());
        		dyrProject_rule = "https://m.wealth-portal.example/pageslc/product/itemDyrRules.html?fromMode=a&transferCycleDate="+dingqiProductInfo.getTransferCycleDate()+"&transferFeeRate="+dingqiProductInfo.getTransferFeeRate()+"&transferId="+dingqiProductInfo.getId()+"&originProductId="+oProductId;
			}
		}
        // Days must parse as a number here; calcProfit multiplies by this value.
        product_daysDecimal = new BigDecimal(dingqiProductInfo.getDays());
        invalidReason = dingqiProductInfo.getInvalidReason();
        // Selling flag "8" or "9" shows a disabled buy button.
        if (dingqiProductInfo.getSellingFlag().equals("8") || dingqiProductInfo.getSellingFlag().equals("9")) {//立即投资计息中 锁定
        		mCountTimeLayout.setVisibility(View.INVISIBLE);
    			buyBtn.setVisibility(View.VISIBLE);
    			buyBtn.setEnabled(false);
		}else if(dingqiProductInfo.getSellingFlag().equals("2")){//限时开卖判断
    		if (dingqiProductInfo.getSaleCountdown() != 0) {
    			mHours = Integer.valueOf(dingqiProductInfo.getHour());
    			if ( mHours < 24) {
    				mCountTimeLayout.setVisibility(View.VISIBLE);
    				buyBtn.setVisibility(View.INVISIBLE);
    				//分钟
    				mMinutes = Integer.valueOf(dingqiProductInfo.getMinute());
    				//秒
    				mSeconds = Integer.valueOf(dingqiProductInfo.getSecond()) + 5;
    				mHandler.sendEmptyMessage(COUNT_DOWN_TIME);
    			}else {//未开卖
    				mCountTimeLayout.setVisibility(View.INVISIBLE);
    				buyBtn.setVisibility(View.VISIBLE);
    				buyBtn.setEnabled(false);
    			}
    		}else {
    			mCountTimeLayout.setVisibility(View.INVISIBLE);
				buyBtn.setVisibility(View.VISIBLE);
				buyBtn.setEnabled(false);
				calc_icon_btn.setEnabled(true);
				calc_icon_btn.setImageResource(R.drawable.calc_normal);
			}
		}else{
			mCountTimeLayout.setVisibility(View.INVISIBLE);
			buyBtn.setVisibility(View.VISIBLE);
			buyBtn.setEnabled(true);
			calc_icon_btn.setEnabled(true);
			calc_icon_btn.setImageResource(R.drawable.calc_normal);
		}
    	
    	// Resumes any buy flow that was interrupted, now that the login, auth and password flags
    	// are fresh.
    	if (LoginActivity.NEW_INVESTER) {
			reflushStatus();
		}

    	if (dingqiProductInfo.getRecommendIconApp() != null && !dingqiProductInfo.getRecommendIconApp().equals("")) {
    		mAwardRecordImg.setVisibility(View.VISIBLE);
    		mBitmapUtils.display(mAwardRecordImg, dingqiProductInfo.getRecommendIconApp());
		}else {
			mAwardRecordImg.setVisibility(View.INVISIBLE);
		}
    	// The tail memo is read as HTML and shown as plain text.
    	if (dingqiProductInfo.getTailedMarkMemo() != null && !dingqiProductInfo.getTailedMarkMemo().equals("")) {
			mTailTagHint.setVisibility(View.VISIBLE);
			mTailTagHint.setText(Html.fromHtml(dingqiProductInfo.getTailedMarkMemo()).toString());
    	}else {
			mTailTagHint.setVisibility(View.GONE);
		}
    	//拼接详情页信息
    	if (productType == 1) {
    		itemHjIntroduceUrl = "https://m.wealth-portal.example/pageslc/product/itemHyIntroduce.html?productId="+dingqiProductInfo.getId()+"&fromMode=a";
		}else if (productType == 3) {
			itemHjIntroduceUrl = "https://m.wealth-portal.example/pageslc/product/dyrIntroduce.html?productNo="+dingqiProductInfo.getProductNo()+"&fromMode=a";
		}
		else{
    		itemHjIntroduceUrl = "https://m.wealth-portal.example/pageslc/product/itemHjIntroduce.html?productNo="+dingqiProductInfo.getProductNo()+"&fromMode=a";
		}
    	/**
    	 * 起息日、解息日图标的图片
    	 */
    	if (dingqiProductInfo.getDateProgress()[0].equals("0")) {
			mStartImg.setImageResource(R.drawable.icon_kaishouri_gray);
		}else {
			mStartImg.setImageResource(R.drawable.icon_kaishouri_red);
		}
    	if (dingqiProductInfo.getDateProgress()[1].equals("0")) {
			mEndImg.setImageResource(R.drawable.icon_jiexiri_gray);
		}else {
			mEndImg.setImageResource(R.drawable.icon_jiexiri_red);
		}
    	if (dingqiProductInfo.getDateProgress()[2].equals("0")) {
			mUntilImg.setImageResource(R.drawable.icon_daoqi_gray);
		}else {
			mUntilImg.setImageResource(R.drawable.icon_daoqi_red);
		}
    	mDebtStartTimeTv.setText(dingqiProductInfo.getStartTime());
    	mDebtEndTimeTv.setText(dingqiProductInfo.getEndTime());
    	// The last date line shows the end time and the expected time on two lines.
    	mDebtUntilTimeTv.setText(new StringBuilder().append(dingqiProductInfo.getEndTime())
    			.append("~\n")
    			.append(dingqiProductInfo.getExpectTime())
    			.toString());
    	// Rule address opened by product_rule_layout, rebuilt here on every load whatever the
    	// ptdiv.
    	dyrProject_rule = "https://m.wealth-portal.example/pageslc/product/itemDyrRules.html?fromMode=a&transferCycleDate="+dingqiProductInfo.getTransferCycleDate()+"&transferFeeRate="+dingqiProductInfo.getTransferFeeRate()+"&transferId="+dingqiProductInfo.getId()+"&originProductId="+oProductId;
    	// The activity icon set above is hidden at the end of every load.
    	actImg.setVisibility(View.GONE);
	}

	/**
	 * Any item in the rolling recommend list opens the same referral page as the award icon.
	 */
	@Override
	public void onItemClick(VerticalRollingTextView view, int index) {
		Intent intent = new Intent(mActivity, ShareWebviewActivity.class);
		intent.putExtra("webview_title", "推荐有礼");
		intent.putExtra("webview_share_title", "推荐有礼");
		intent.putExtra("webview_share_url",
				"https://m.wealth-portal.example/activity/recommend-activity.ljhtml?fromMode=a");
		startActivity(intent);
	}

}
