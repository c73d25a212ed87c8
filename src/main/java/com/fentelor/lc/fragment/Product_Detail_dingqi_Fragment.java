/*
 * Shows the detail page of one fixed-term product inside a host Product_Detail_Activity, with an
 * interest calculator and a way to start an investment. On each resume it requests the product
 * detail and a list of recommendation-reward strings. The shared callbackData parses each reply by
 * its request code and posts a numbered message to mHandler, which updates the views on the main
 * thread. setData copies the detail into the layout and stores the rates, days, flags and URLs
 * that the click handlers and the calculator read later; it may also start a one-second countdown
 * driven by ComputeTime. Buying passes through login, account-opening and trade-password checks
 * before ConfirmInvestActivity opens.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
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
import com.fentelor.lc.activity.CheckBillImgActivity;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.activity.ProductDetail_InvestRecordActivity;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.activity.ProjectProveImageActivity;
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

public class Product_Detail_dingqi_Fragment extends Fragment implements View.OnClickListener,PopupWindow.OnDismissListener,VerticalRollingTextView.OnItemClickListener {
	
	@ViewInject(R.id.product_process)
	progress_seekbar product_process;
	@ViewInject(R.id.product_days)//投资期限值+单位
	TextView product_days;
	@ViewInject(R.id.annualized)//标的年化收益率
	TextView annualized;
	@ViewInject(R.id.financing_amount_info)//标的融资总额
	TextView financing_amount;
	@ViewInject(R.id.remainder_amount_info)//标的剩余金额
	TextView remainder_amount;
	@ViewInject(R.id.kaishoudate)//开售日
	TextView kaishoudate;
	@ViewInject(R.id.tingshoudate)//停售日
	TextView tingshoudate;
	@ViewInject(R.id.daoqidate)//到期日
	TextView daoqidate;
	@ViewInject(R.id.daozhangdate)//到账日
	TextView daozhangdate;

	@ViewInject(R.id.process_text)//标的完成百分比
	TextView process_text;
	@ViewInject(R.id.product_project1)//标的备注条目1
	TextView product_project1;
	@ViewInject(R.id.product_project2)//标的备注条目2
	TextView product_project2;
	@ViewInject(R.id.product_project3)//标的备注条目3
	TextView product_project3;
	@ViewInject(R.id.calc_icon)//打开计算器的图标
	ImageView calc_icon_btn;
	
	private View mView;
	private Product_Detail_Activity mActivity;
	/**
	 * Read from the arguments. It selects the function container, the share URL, the introduction
	 * URL and the proof screen; 3 uses the second container, function_model_2.
	 */
	public int productType;
	private String productName;
	public boolean isFrom;//为true时隐藏底部布局
	private String productId;//标的id
	/**
	 * Stored when mHandler handles message 1. setData and showCaculator read days and rate from
	 * it, so the calculator needs a loaded detail first.
	 */
	DingqiProductInfoBean dingqiProductInfoAll;//标的基础信息
	/**
	 * Built in onCreateView from productType and productId, and passed as both link arguments when
	 * sharing.
	 */
	public String qrUrlString;//分享的url
	
	public RelativeLayout bottomdiv;
	public TextView investPeoples;
	
	public String shortUrl;
	private BitmapUtils mBitmapUtils;
	
	/**
	 * Shared by every request this fragment makes. The int passed with each request (-256 detail,
	 * -254 account check, 3 reward list) comes back as type and selects the parser. Results go to
	 * mHandler as messages, so views are only touched from its handleMessage.
	 */
	private ObserverCallBack2 callbackData = new ObserverCallBack2() {
		@Override
		public void onFailure(HttpException error, String msg,int url_type) {
			// An 'Unauthorized' failure routes to login through message 3. Exception code 1001
			// shows the no-network view, and any other failure posts its text as message 999 for a
			// toast.
			if (msg.equals("Unauthorized")) {
				mHandler.sendEmptyMessage(3);
			} else {
				if (error.getExceptionCode() == 1001) {
					mHandler.sendEmptyMessage(1001);
				} else {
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
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Message msg = new Message();
			switch (type) {
			// The detail is applied only when code is SUCCESS. The parsed bean travels as a
			// Parcelable in the message bundle and is applied in case 1 of mHandler; a malformed
			// reply is only logged.
			case -256:	 //定期产品详情信息
				Log.i("result == " + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.get("code").equals("SUCCESS")) {
						Gson gson = new Gson();
						DingqiProductInfoBean hyProduct = new DingqiProductInfoBean();
						hyProduct = gson.fromJson(json.getString("data").toString(), DingqiProductInfoBean.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("product", hyProduct);
						msg.setData(bundle);
						msg.what = 1;
						mHandler.sendMessage(msg);

					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case -254: //检验开户状态与交易密码
				Log.i("result == " + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					JSONObject data = null ;
					// When data is absent, a SUCCESS reply does nothing.
					if (json.has("data")) {
						data = json.getJSONObject("data");
					}
					// SUCCESS with an opened account (the auth value) goes to confirmation through
					// message 2. Without an opened account, new-player products show a dialog and
					// others open the account screen through message 4. Any non-SUCCESS code is
					// treated as a missing trade password.
					if (json.getString("code").equals("SUCCESS")) {
						if (data != null) {
							if (data.getString("auth").equals("已开户")) {
								mHandler.sendEmptyMessage(2);
							} else {
								if (isNewPlayer) {
									showHasInvestDialog("请先开户认证:【我的】->"
											+ "【我的账户】->【开户认证】");
								} else {
									mHandler.sendEmptyMessage(4);
								}
							}
						}
					} else {
						showHasInvestDialog("请先设置交易密码:【我的】->"
								+ "【我的账户】->【设置交易密码】");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3://获取推荐奖励列表
				Log.e("推荐奖励列表--->" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if(json.getString("code").equals("SUCCESS")){
						JSONArray array = json.getJSONArray("data");
						// An empty list hides the reward layout. The return leaves onSuccess
						// early, which has the same effect as the break.
						if (array == null || array.length() == 0) {
							mHandler.sendEmptyMessage(HAS_NOT_RECOMMEND_LIST);
							return;
						}
						Gson gson = new Gson();
						// The array is read as a list of plain strings kept for the rolling-text
						// adapter.
						mRecommendList = gson.fromJson(array.toString(), new TypeToken<List<String>>(){}.getType());
						mHandler.sendEmptyMessage(HAS_RECOMMEND_LIST);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	@ViewInject(R.id.id_rate_hint_layout)
	private RelativeLayout mRateHintLayout;
	@ViewInject(R.id.id_count_hour)
	TextView mHourTv;
	@ViewInject(R.id.id_count_minute)
	TextView mMinuteTv;
	@ViewInject(R.id.id_count_second)
	TextView mSecondTv;
	/**
	 * Countdown state, set from the detail in setData and decremented once per second by
	 * ComputeTime.
	 */
	private int mHours;
	private int mMinutes;
	private int mSeconds;
	
	@ViewInject(R.id.id_count_time_layout)
	RelativeLayout mCountTimeLayout;//倒计时布局
	/**
	 * Message codes for mHandler. 1, 2, 3, 4, 999 and 1001 are sent as literals elsewhere; the
	 * handler's 3 is separate from request type 3.
	 */
	private static final int COUNT_DOWN_TIME = 0;
	private static final int REFRESH_LAYOUT = 6;
	private static final int HAS_RECOMMEND_LIST = 7;
	private static final int HAS_NOT_RECOMMEND_LIST = 8;
	/**
	 * An empty value lets a buy tap go on to the account request; a non-empty value from the
	 * detail is toasted instead. It is cleared when the countdown reaches zero.
	 */
	private String invalidReason = "";
	@ViewInject(R.id.award_title)
	private TextView mCalculateProfitTv;//计算器收益标题
	/**
	 * Read from the arguments. Only these products are checked for login, opening and trade
	 * password before the account request.
	 */
	private boolean isNewPlayer = false;//是否新手标
	@ViewInject(R.id.id_tail_tag_tv)
	private TextView mTailTagHint;//尾标提示信息
	@ViewInject(R.id.id_award_recoed_value)//推荐奖励滚动文字
	private VerticalRollingTextView mVerticalRollingTv; 
	@ViewInject(R.id.id_award_recoed_key)
	private ImageView mAwardRecordImg;//推荐奖励图标
	@ViewInject(R.id.id_award_record_layout)
	private RelativeLayout mAwardRecordLayout;//推荐奖励布局
	
	/**
	 * Handles every request result and countdown tick, so all view updates for this page run from
	 * here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, including each countdown tick, hides the no-network view unless it is
			// 1001, so any later result clears that view.
			if (msg.what == 1001) {
				no_net_view.setVisibility(View.VISIBLE);
			} else {
				no_net_view.setVisibility(View.GONE);
			}
			// Built for every message, but only case 4 uses it.
			Intent userCountIntent = new Intent(Product_Detail_Activity.getInstance(), UserInfo_UserCount_Detail_Activity.class);
			switch (msg.what) {
			// Shows the current values padded to two digits, e.g. 5 becomes "05". It then either
			// stops at 0:0:0 or lets ComputeTime decrement and schedule the next tick one second
			// later.
			case COUNT_DOWN_TIME:
				if (mHours < 10 && mHours >= 0) {
					mHourTv.setText("0" + mHours);
				} else {
					mHourTv.setText(mHours + "");
				}
				if (mMinutes < 10 && mMinutes >= 0) {
					mMinuteTv.setText("0" + mMinutes);
				} else {
					mMinuteTv.setText(mMinutes + "");
				}
				if (mSeconds < 10 && mSeconds >= 0) {
					mSecondTv.setText("0" + mSeconds);
				} else {
					mSecondTv.setText(mSeconds + "");
				}
				
				if (mHours == 0 && mMinutes == 0 &&mSeconds == 0) {
					// Removing pending ticks keeps a queued tick from restarting the count after
					// the refresh.
					mHandler.removeMessages(COUNT_DOWN_TIME);
					mHandler.sendEmptyMessage(REFRESH_LAYOUT);
				} else {
					ComputeTime();
				}
				break;
			case REFRESH_LAYOUT://刷新布局
				// Clearing invalidReason lets the next buy tap go on to the account check.
				invalidReason = "";
				mCountTimeLayout.setVisibility(View.INVISIBLE);//设置倒计时布局隐藏
				buyBtn.setVisibility(View.VISIBLE);//设置[立即投资]按钮可见
				buyBtn.setEnabled(true);//设置[立即投资]按钮可点击
				break;
			case 1:
				// The bean is stored before setData runs, because setData reads days and rate from
				// dingqiProductInfoAll.
				DingqiProductInfoBean p1 = new DingqiProductInfoBean();
				Bundle bundle = msg.getData();
				p1 = (DingqiProductInfoBean) bundle.getParcelable("product");
				dingqiProductInfoAll = p1;//设置标的基本信息
				setData(p1);
				shortUrl = p1.getShortShareUrl();
				break;
			case 2: 
				// Reached only after callbackData has confirmed an opened account. It passes the
				// product id and type to the confirmation screen.
				Intent intent = new Intent(mActivity, ConfirmInvestActivity.class);
				intent.putExtra("FragmentKey", 1);
				Log.e("传入 productId" + productId);
				intent.putExtra("proId", productId);
				intent.putExtra("pt", productType);
				startActivity(intent);
				break;
			case 3://授权出错
				// Sent for an 'Unauthorized' failure. The product id goes to the login screen with
				// the login intent.
				Intent intents = new Intent(mActivity,LoginActivity.class);
				intents.putExtra("product", 1);
				intents.putExtra("proId", productId);
				
				startActivity(intents);
				break;
			case 4://开户
				// Opens the account-opening screen with the stream extras and the product id.
				userCountIntent.putExtra("key", 4);
				userCountIntent.putExtra("streamMode", 1);
				userCountIntent.putExtra("streamEndPoint", 3);
				userCountIntent.putExtra("proId", productId);
				startActivity(userCountIntent);
				break;
			case HAS_RECOMMEND_LIST://刷新列表滚动
				// The adapter passes each string through unchanged. run starts the rolling, and
				// onPause stops it.
				mVerticalRollingTv.setDataSetAdapter(new DataSetAdapter<String>(mRecommendList) {
					@Override
					protected String text(String data) {
						return data;
					}
				});
				mVerticalRollingTv.run();
				break;
			case HAS_NOT_RECOMMEND_LIST://隐藏推荐奖励布局
				mAwardRecordLayout.setVisibility(View.GONE);
				break;
			case 999:
				// Shows the failure text that onFailure placed in obj.
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	@ViewInject(R.id.question)
	ImageView questionView;
	@ViewInject(R.id.invest_date_value)
	TextView calc_invest_date_value;//投资期限数值+单位
	@ViewInject(R.id.invest_date_head)
	TextView calc_date_key;//期限标题
	@ViewInject(R.id.input_value)
	EditText calc_input_amount;//投资金额
	@ViewInject(R.id.value)
	TextView calc_profit;//利息收益
	@ViewInject(R.id.year_rate_value)
	TextView calc_year_rate_value;//计算器:标的年利率,基础利息+浮动利息
	private PopupWindow mPopupWindow;
	private View mPopView;
	public RelativeLayout product_level_layout;//等级布局
	@ViewInject(R.id.buy_tips)
	private TextView buy_tips;//立即投资中的提示文字
	
	@ViewInject(R.id.no_net_view)
	View no_net_view;
	@ViewInject(R.id.quality_rating_tv)
	ImageView quality_rating_tv;//风险等级图标
	private String qualityGrade;//风险等级
	/**
	 * The quality grade from the detail is appended when the rating icon is tapped.
	 */
	private String gradeQualityUrl = "https://m.finance-portal.example/pageslc/product/levelDetail.html?fromMode=a&qualityGrade=";
	@ViewInject(R.id.sub_annualized)
	TextView sub_annualized;
	@ViewInject(R.id.sub1)
	TextView sub1;
	@ViewInject(R.id.sub2)
	TextView sub2;
	/**
	 * The base rate plus any non-zero extra rate, the same figure the calculator shows with '%'.
	 * It is null until the first detail arrives, which makes calcProfit show 0.00.
	 */
	private BigDecimal rate_total;
	/**
	 * The term in days from the detail; calcProfit multiplies by it.
	 */
	private BigDecimal product_daysDecimal;//项目天数
	public TextView tvProjectIntro;
	public ImageView ivProjectZm;
	@ViewInject(R.id.id_finance_item_tag1)//转让周期标签图片
	private ImageView id_finance_item_tag1;
	@ViewInject(R.id.act_flag)
	ImageView actImg;
	@ViewInject(R.id.act_msg_info)
	TextView act_msg_info;
	@ViewInject(R.id.buy)
	Button buyBtn;
	//项目进度图标
	@ViewInject(R.id.icon_daoqi) //到期
	ImageView icon_daoqi;
	@ViewInject(R.id.icon_daozhang)	//到账
	ImageView icon_daozhang;
	@ViewInject(R.id.icon_tingshou)	//停售
	ImageView icon_tingshou;
	@ViewInject(R.id.icon_kaishou)	//开售
	ImageView icon_kaishou;
	@ViewInject(R.id.project_line1)
	View project_line1;
	@ViewInject(R.id.project_line2)
	View project_line2;
	public LinearLayout showAssetsLayout;
	public LinearLayout projectIntroLayout;//查看项目介绍
	public LinearLayout investRecordLayout;//投资历史记录
	public LinearLayout function_model;
	@ViewInject(R.id.zhezhao)
	public View overView;//遮罩
	@ViewInject(R.id.zhezhao1)
	public View overView1;//遮罩
	public LinearLayout function_model2;
	private TextView dyrTopTips;//转让周期，手续费的提示
	public String dyrProject_rule;//项目规则的url
	public ImageView iv_show_assset;//查看项目证明图片
	public TextView tv_show_asset;//查看项目证明文字
	public TextView projectRuleTv;//项目规则
	public LinearLayout projectRuleLayout;//项目规则
	public LinearLayout projectIntroLayout2;//查看项目介绍
	public LinearLayout investRecordLayout2;//投资历史记录
	public TextView tvDan;//共认购X单
	private List<String> mRecommendList;//推荐奖励数据
	/**
	 * Set only for ptdiv '1' with a non-empty scan path, and opened in CheckBillImgActivity.
	 */
	private String lookDetailUrl = "";//查看票面的url
	/**
	 * Reset on each resume and rebuilt by setData according to productType.
	 */
	private String itemHjIntroduceUrl = "";//查看项目介绍的url
	/**
	 * Defaults to true; setData sets it to false when the detail carries a no-trade-password tip.
	 */
	private boolean hasTradePsw = true;//标记是否有交易密码
	private String productNo;//项目编号
	/**
	 * hasAlreadyJumped marks that the buy flow left for login, opening or password. jumpAuth and
	 * jumpTradePsw record which screen was opened, so reflushStatus does not open the same one
	 * twice in a row.
	 */
	private boolean hasAlreadyJumped = false;//标记已经跳转过了
	private boolean hasAlreadyAuth = false;//标记已经认证过了
	private boolean hasAlreadyLogined = false;//标记已经被登录过了
	private boolean jumpAuth = false;
	private boolean jumpTradePsw = false;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must supply productId, productName, productType, isNewPlayer and isFrom in the
		// arguments.
		mView = inflater.inflate(R.layout.fragment_product_detail_dingqi, null);
		ViewUtils.inject(this, mView);
		mBitmapUtils = new BitmapUtils(JptApplication.ctx());
		
		productId = getArguments().getString("productId");//设置标的id值
		productName = getArguments().getString("productName");//设置标的名称
		productType = getArguments().getInt("productType");//标的类型
		this.isNewPlayer = getArguments().getBoolean("isNewPlayer");//是否是新手标的
		this.isFrom = getArguments().getBoolean("isFrom");
		
		function_model = (LinearLayout) mView.findViewById(R.id.function_model);
		function_model2 = (LinearLayout) mView.findViewById(R.id.function_model_2);
		dyrTopTips = (TextView) mView.findViewById(R.id.dyr_top_tips);//转让周期提示
		
		// Both containers hold views with the same ids, so each lookup is scoped: function_model_2
		// for type 3, function_model otherwise. The layout fields ending in 2 are only assigned
		// for type 3.
		if (productType == 3) {
			tvProjectIntro = (TextView) mView.findViewById(R.id.function_model_2).findViewById(R.id.tv_project_intro);//项目介绍
			dyrTopTips.setVisibility(View.VISIBLE);
			ivProjectZm = (ImageView) mView.findViewById(R.id.function_model_2).findViewById(R.id.img_project_intro);
			iv_show_assset = (ImageView) mView.findViewById(R.id.function_model_2).findViewById(R.id.iv_show_assset);
			tv_show_asset = (TextView) mView.findViewById(R.id.function_model_2).findViewById(R.id.tv_show_asset);
			showAssetsLayout = (LinearLayout) mView.findViewById(R.id.function_model_2).findViewById(R.id.show_assets_id);
			// For type 3, the proof, introduction and record rows inside function_model_2 are
			// wired to onClick here.
			showAssetsLayout.setOnClickListener(this);
			projectIntroLayout2 = (LinearLayout) mView.findViewById(R.id.function_model_2).findViewById(R.id.product_profile_id);//项目介绍
			projectIntroLayout2.setOnClickListener(this);
			investRecordLayout2 = (LinearLayout) mView.findViewById(R.id.function_model_2).findViewById(R.id.invest_record_id);//投资记录
			projectRuleLayout = (LinearLayout) mView.findViewById(R.id.function_model_2).findViewById(R.id.product_rule_layout);
			investRecordLayout2.setOnClickListener(this);
			projectRuleTv = (TextView) mView.findViewById(R.id.function_model_2).findViewById(R.id.tv_project_rule);
			investPeoples = (TextView) mView.findViewById(R.id.function_model_2).findViewById(R.id.invest_amount_p);//共计认购?人
			tvDan = (TextView) mView.findViewById(R.id.function_model_2).findViewById(R.id.invest_amount_dan);//?份
			id_finance_item_tag1.setVisibility(View.VISIBLE);
		} else {
			dyrTopTips.setVisibility(View.GONE);
			id_finance_item_tag1.setVisibility(View.GONE);
			tvProjectIntro = (TextView) mView.findViewById(R.id.function_model).findViewById(R.id.tv_project_intro);//项目介绍
			ivProjectZm = (ImageView) mView.findViewById(R.id.function_model).findViewById(R.id.img_project_intro);
			iv_show_assset = (ImageView) mView.findViewById(R.id.function_model).findViewById(R.id.iv_show_assset);
			tv_show_asset = (TextView) mView.findViewById(R.id.function_model).findViewById(R.id.tv_show_asset);
			showAssetsLayout = (LinearLayout) mView.findViewById(R.id.function_model).findViewById(R.id.show_assets_id);
			projectIntroLayout = (LinearLayout) mView.findViewById(R.id.function_model).findViewById(R.id.product_profile_id);//项目介绍
			investRecordLayout = (LinearLayout) mView.findViewById(R.id.function_model).findViewById(R.id.invest_record_id);//投资记录
			investPeoples = (TextView) mView.findViewById(R.id.function_model).findViewById(R.id.invest_amount_p);//共计认购?人
			tvDan = (TextView) mView.findViewById(R.id.function_model).findViewById(R.id.invest_amount_dan);//?份
		}
		product_level_layout = (RelativeLayout) mView.findViewById(R.id.product_level_layout);
		tvDan.setVisibility(View.VISIBLE);//共认购X单
		bottomdiv = (RelativeLayout) mView.findViewById(R.id.bottomdiv);//最底部的布局
		if (isFrom) {
			bottomdiv.setVisibility(View.GONE);
		} else {
			bottomdiv.setVisibility(View.VISIBLE);
		}
		
		// Chooses the share URL by type: 1, 2, or any other value. Type 1 labels the proof row as
		// a bill-face view; the other types show the proof image and make that row visible.
		if (productType == 1) {
			qrUrlString = "https://m.finance-portal.example/pageslc/product/productHyDetail.html?type=3&productId="+productId;
			iv_show_assset.setImageResource(R.drawable.img_check_p);
			tv_show_asset.setText("查看票面");
			tvProjectIntro.setText("项目介绍");
		} else if(productType == 2){
			qrUrlString = "https://m.finance-portal.example/pageslc/product/productHjDetail.html?type=4&productId="+productId;
			tvProjectIntro.setText("项目介绍");
			iv_show_assset.setImageResource(R.drawable.img_project_zm);
			showAssetsLayout.setVisibility(View.VISIBLE);
		} else {
			qrUrlString = "https://m.finance-portal.example/pageslc/product/productDyrDetail.html?type=6&productId="+productId;
			tvProjectIntro.setText("项目介绍");
			iv_show_assset.setImageResource(R.drawable.img_project_zm);
			showAssetsLayout.setVisibility(View.VISIBLE);
		}
		initView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a Product_Detail_Activity, since the activity is cast to it.
		mActivity = (Product_Detail_Activity) activity;
	}
	
	/**获取标的详情&获取推荐奖励列表**/
	private void initData(){
		// MapData adds the shared request fields to the product id. Both replies come back through
		// callbackData as types -256 and 3; the reward request sends no parameters.
		Map<String,String> params = new HashMap<String,String>();
		params.put("productId", productId);
		params = new MapData().addData(params, mActivity);
		AnsynHttpUtilsRequest.requestByGet(mActivity, "/product/detail.lahtml", callbackData, -256, params, false, true);
		AnsynHttpUtilsRequest.requestByGet(mActivity, "/getRecommendReward.lahtml", callbackData, 3, null, false, true);
	}
	
		
	@Override
	public void onPause() {
		super.onPause();
		// Stops the countdown and the rolling text while the page is hidden. onResume reloads the
		// detail, and setData restarts the countdown from the server's values.
		mHandler.removeMessages(COUNT_DOWN_TIME);
		mVerticalRollingTv.stop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// After the buy flow has left for another screen, overView1 covers the page until
		// reflushStatus acts on the reloaded detail.
		if (LoginActivity.NEW_INVESTER && hasAlreadyJumped) {
			overView1.setVisibility(View.VISIBLE);
		}
		// Cleared so the introduction row uses a URL built from the fresh detail.
		itemHjIntroduceUrl = ""; 
		initData();
		
	}
	
	/**计算预期收益**/
	private void calcProfit() {
		// Profit is amount × rate_total × days ÷ 36000, rounded half-up to two places. For 10000
		// at rate 6.5 over 90 days: 10000 × 6.5 × 90 = 5850000, then ÷ 36000 = 162.50. An empty
		// amount or no loaded rate shows 0.00.
		if (StringUtil.isNotEmpty(calc_input_amount
				.getText().toString()) && rate_total != null) {
			BigDecimal profit = new BigDecimal(
					calc_input_amount.getText()
							.toString())
					.multiply(
							rate_total)
					.multiply(
							product_daysDecimal)
					.divide(new BigDecimal(36000), 2,
							BigDecimal.ROUND_HALF_UP);
			DecimalFormat df = new DecimalFormat("0.00");
			calc_profit.setText(df
					.format(profit));
		} else {
			calc_profit.setText("0.00");
		}
	}
	
	/**项目倒计时**/
	private void ComputeTime() {
		// Decrements one second with borrows: 1:00:00 becomes 0:59:59, and 0:05:00 becomes
		// 0:04:59. Hours stop at 0 rather than going negative. Each call queues the next
		// COUNT_DOWN_TIME one second later; the chain ends when the handler sees 0:0:0 or onPause
		// removes the message.
		mSeconds--;
		if (mSeconds < 0) {
			mMinutes -= 1;
			mSeconds = 59;
			if (mMinutes < 0) {
				mMinutes = 59;
				mHours -= 1;
				if (mHours < 0) {
					mHours = 0;
				}
			}
		}
		mHandler.sendEmptyMessageDelayed(COUNT_DOWN_TIME, 1000);
	}
	
	public void initView() {
		// A title passed in the arguments takes priority; otherwise setData fills it from the
		// detail.
		if (StringUtil.isNotEmpty(productName)) {
			((TextView) mView.findViewById(R.id.product_detail_dingqi_title).findViewById(R.id.title_text)).setText(Html.fromHtml(productName));
		}
		mView.findViewById(R.id.share_bt).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.share_bt).setOnClickListener(this);
		ImageView applyBtn = (ImageView) mView.findViewById(R.id.product_detail_dingqi_title).findViewById(R.id.back);
		applyBtn.setOnClickListener(this);
		// Taps on items of the rolling reward text reach onItemClick.
		mVerticalRollingTv.setOnItemClickListener(this);
	}
	
	/**
	 * xUtils binds these ids to this method when the views are injected, including views injected
	 * from the calculator popup.
	 */
	@OnClick({R.id.id_reload_btn,R.id.share_bt,R.id.buy ,R.id.back,R.id.calc_icon,R.id.quality_rating_tv,R.id.show_assets_id,
		R.id.product_profile_id,R.id.invest_record_id, R.id.buy_again_id, R.id.product_rule_layout, R.id.id_rate_hint_layout,
		R.id.id_award_record_layout, R.id.question, R.id.id_award_recoed_key})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_rate_hint_layout://利率提升说明
			showHasInvestDialog(getString(R.string.fature_rate_hint));
			break;
		case R.id.id_award_recoed_key://推荐有礼
			Intent intent = new Intent(mActivity, ShareWebviewActivity.class);
			intent.putExtra("webview_title", "推荐有礼");
			intent.putExtra("webview_share_title", "推荐有礼");
			intent.putExtra("webview_share_url", "https://m.finance-portal.example/activity/recommend-activity.ljhtml?fromMode=a");
			startActivity(intent);
			break;
		case R.id.buy://立即购买
			// New-player products check the flags from the last detail in order: login, opened
			// account, trade password, then invalidReason. The first missing step opens its screen
			// and sets hasAlreadyJumped, so reflushStatus can resume the flow after the reload in
			// onResume. Other products go straight to the account request, whose result
			// callbackData handles.
			if (isNewPlayer) {
				if (hasAlreadyLogined) {
					if (hasAlreadyAuth) {
						if (hasTradePsw) {
							if (StringUtil.isEmpty(invalidReason)) {
								if (isNewPlayer) {
									AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/assetsinfoExt.lahtml", callbackData, -254, null, false, true);
								} else {
									AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/assetsinfo.lahtml", callbackData, -254, null, false, true);
								}
							} else {
								// A blocking reason is toasted, and the cover shown in onResume is
								// removed.
								overView1.setVisibility(View.GONE);
								MyConfig.showMsg(mActivity, invalidReason);
							}
						} else {
							intent = new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
							intent.putExtra("psw_title", "设置交易密码");
							intent.putExtra("key", UserInfo_UserCount_Detail_Activity.SET_DEAL_PSW);
							startActivity(intent);
							hasAlreadyJumped = true;
							// jumpTradePsw stops reflushStatus from opening the password screen
							// again right after the return.
							jumpTradePsw = true;
						}
					} else {
						intent = new Intent(mActivity,
								UserInfo_UserCount_Detail_Activity.class);
						intent.putExtra("key", 4);
						intent.putExtra("proId", productId);
						startActivity(intent);
						hasAlreadyJumped = true;
						jumpAuth = true;
					}
				} else {
					intent = new Intent(mActivity, LoginActivity.class);
					intent.putExtra("product", 1);
					intent.putExtra("proId", productId);
					hasAlreadyJumped = true;
					startActivity(intent);
				}
			} else {
				AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/assetsinfo.lahtml", callbackData, -254, null, false, true);
			}
			break;
		case R.id.back://返回键
			mActivity.finish();
			break;
		case R.id.calc_icon://计算器
			showCaculator();
			break;
		case R.id.quality_rating_tv://等级说明
			Intent intent1 = new Intent(mActivity, WebViewActivity.class);
			intent1.putExtra("title", "风险等级说明");
			// qualityGrade is only set when the detail carries a grade.
			intent1.putExtra("url", gradeQualityUrl+qualityGrade);
			startActivity(intent1);
			break;
		case R.id.question://标的一旁的"?"号
			// Type 1 shows an arrival text that differs for new-player products; all other types
			// share one text.
			if (productType == 1) {
				if (isNewPlayer) {
					showHasInvestDialog("到期日内到账");
				} else {
					showHasInvestDialog("到期日内到账（非银行工作日顺延）");
				}
			} else {
				showHasInvestDialog("最迟三个工作日内到账");
			}
			break;
		case R.id.pop_close:
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.product_profile_id://查看项目介绍
			intent = new Intent(mActivity,
					WebViewActivity.class);
			intent.putExtra("title", "项目介绍");
			Log.i("log == " + itemHjIntroduceUrl);
			intent.putExtra("url", itemHjIntroduceUrl);
			startActivity(intent);
			break;
		case R.id.show_assets_id://查看项目证明
			Log.e("点击项目证明....----》》》》");
			// Non-bill types open the proof images by productNo. Type 1 opens the bill image from
			// lookDetailUrl, which stays empty without a scan path.
			if (productType != 1) {
				intent = new Intent(mActivity,ProjectProveImageActivity.class);
				intent.putExtra("productNo", productNo);
				intent.putExtra("title", "项目证明");
				startActivity(intent);
			} else {
				intent = new Intent(mActivity,
						CheckBillImgActivity.class);
				intent.putExtra("url", lookDetailUrl);
				intent.putExtra("title", "查看票面");
				startActivity(intent);
			}
			break;  
		case R.id.invest_record_id://投资记录
			intent = new Intent(mActivity,ProductDetail_InvestRecordActivity.class);
			intent.putExtra("productNo", productNo);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.product_rule_layout://项目规则
			intent = new Intent(mActivity,
					WebViewActivity.class);
			intent.putExtra("title", "项目规则");
			// dyrProject_rule is only built when ptdiv is '6' and a cycle image is present.
			intent.putExtra("url", dyrProject_rule);
			startActivity(intent);
			break;
		case R.id.id_reload_btn://重新加载
			// The reload button on the no-network view repeats both requests.
			initData();
			break;
		case R.id.share_bt:
			// qrUrlString is passed as both link arguments.
			MyConfig.OnkeyShare(mActivity, null, true, "示例平台-资产好，“财”安心", "国资入股、专注优质票据资产，银行资金存管。一元即可理财，期限灵活，立刻加入！", qrUrlString, qrUrlString, null,false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a one-button dialog holding the hint; its button dismisses the dialog.
	 */
	private void showHasInvestDialog(String hint) {
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(
				getActivity());
		al.setMessage(hint);
		al.setPositiveButton("我知道了",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						al.dismiss();
					}
				});
	}
	
	/**显示计算器**/
	public void showCaculator() {
		// Each call inflates a new popup and injects it, so the calculator fields point at the
		// newest popup views. The text watcher recomputes the profit on every edit. This reads
		// rate_total and dingqiProductInfoAll, so a detail must have loaded.
		mPopView = LayoutInflater.from(mActivity).inflate(
				R.layout.popwindow_calculator_dingqi_layout, null);
		ViewUtils.inject(this, mPopView);
		mCalculateProfitTv.setText(getActivity().getResources().getString(R.string.dingqi_futrue_money));
		calc_date_key.setText("项目期限");
		calc_input_amount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
		// overView dims the page until onDismiss hides it again.
		overView.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open for the amount field.
		imm.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
		
		mPopupWindow = new PopupWindow(mPopView,ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		// Fields are reset after the popup is shown, so the watcher recomputes with an empty
		// amount. The rate shows two decimals with grouping, e.g. 6.5 becomes "6.50%".
		calc_input_amount.setText("");
		calc_profit.setText("0.00");
		calc_year_rate_value.setText(String.format("%,.2f", rate_total) + "%");
		calc_invest_date_value.setText(dingqiProductInfoAll.getDays());
	}

	@Override
	public void onDismiss() {
		overView.setVisibility(View.GONE);
	}

	/**更新用户状态（认证/交易密码）**/
	public void reflushStatus() {
		// Called from setData when LoginActivity.NEW_INVESTER is set. If the user left for a step
		// and now passes login, opening and trade password, it taps buy again. If a step is still
		// missing and its screen was not the last one opened, it opens that screen; otherwise it
		// removes overView1.
		if (hasAlreadyLogined) {
			if (hasAlreadyJumped) {
				hasAlreadyJumped = false;
				if (hasAlreadyAuth) {
					jumpAuth = false;
					if (hasTradePsw) {
						// performClick runs the buy branch of onClick with the fresh flags.
						buyBtn.performClick();
						jumpTradePsw = false;
					} else {
						if (!jumpTradePsw) {
							Intent intent = new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
							intent.putExtra("psw_title", "设置交易密码");
							intent.putExtra("key", UserInfo_UserCount_Detail_Activity.SET_DEAL_PSW);
							startActivity(intent);
							hasAlreadyJumped = true;
							jumpTradePsw = true;
						} else {
							overView1.setVisibility(View.GONE);
						}
					}
				} else {
					if (!jumpAuth) {
						Intent intent = new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
						intent.putExtra("key", 4);
						intent.putExtra("proId", productId);
						startActivity(intent);
						hasAlreadyJumped = true;
						jumpAuth = true;
					} else {
						overView1.setVisibility(View.GONE);
					}
				}
			} else {
				overView1.setVisibility(View.GONE);
			}
		} else {
			overView1.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint({ "NewApi" })
	private void setData(DingqiProductInfoBean dingqiProductInfo){
		// The transfer-cycle tip is filled for every type, but it is only visible for type 3.
		dyrTopTips.setText("申请期内可申请转让,每"+dingqiProductInfo.getTransferCycleDays()+"天为一个周期进行转让处理,如转让成功将收取转让债权年化"+dingqiProductInfo.getTransferFeeRate()+"%的手续费");
		if (StringUtil.isEmpty(productName)) {
			((TextView) mView.findViewById(R.id.product_detail_dingqi_title).
					findViewById(R.id.title_text)).setText(Html.fromHtml(dingqiProductInfo.getTitle()));
		}
		// With no grade, the icon is hidden and the level row stays visible only when the product
		// has a type. Grades R1 to R5 pick an icon; any other grade keeps the current background.
		if (StringUtil.isEmpty(dingqiProductInfo.getQualityGrade())) {
			quality_rating_tv.setVisibility(View.GONE);
			if (StringUtil.isEmpty(dingqiProductInfo.getType())) {
				product_level_layout.setVisibility(View.GONE);
			} else {
				product_level_layout.setVisibility(View.VISIBLE);
			}
		} else {
			product_level_layout.setVisibility(View.VISIBLE);
			quality_rating_tv.setVisibility(View.VISIBLE);
			qualityGrade = dingqiProductInfo.getQualityGrade();
			switch (qualityGrade) {
			case "R1":
				quality_rating_tv.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_level_r1));
				break;
			case "R2":
				quality_rating_tv.setBackground(getActivity()
						.getResources().getDrawable(R.drawable.icon_level_r2));
				break;
			case "R3":
				quality_rating_tv.setBackground(getActivity()
						.getResources().getDrawable(R.drawable.icon_level_r3));
				break;
			case "R4":
				quality_rating_tv.setBackground(getActivity()
						.getResources().getDrawable(R.drawable.icon_level_r4));
				break;
			case "R5":
				quality_rating_tv.setBackground(getActivity()
						.getResources().getDrawable(R.drawable.icon_level_r5));
				break;
			default:
				break;
			}
		}
		// A no-trade-password tip marks the password step as missing. The label reads
		// hasAlreadyAuth as it stood before this call, because that flag is updated further down.
		if (StringUtil.isEmpty(dingqiProductInfo.getNoTradePwdTipMsg())) {
			buy_tips.setVisibility(View.GONE);
			buyBtn.setText("立即投资");
			hasTradePsw = true;
		} else {
			buy_tips.setVisibility(View.VISIBLE);
			buy_tips.setText(dingqiProductInfo.getNoTradePwdTipMsg());
			if (!hasAlreadyAuth) {
				buyBtn.setText("立即设置");
			} else {
				buyBtn.setText("立即投资");
			}
			hasTradePsw = false;
		}
		// When there is an introduction, the row in this type's container is shown; when there is
		// none, only type 1 hides the row.
		if (dingqiProductInfo.getHasIntroduce() == 1) {
			(productType == 3 ? projectIntroLayout2 : projectIntroLayout).setVisibility(View.VISIBLE);
		} else if(productType == 1){
			projectIntroLayout.setVisibility(View.GONE);
		}
		if (productType == 3) {
			function_model2.setVisibility(View.VISIBLE);
			function_model.setVisibility(View.GONE);
		} else {
			function_model.setVisibility(View.VISIBLE);
			function_model2.setVisibility(View.GONE);
		}
		if (dingqiProductInfo.getIsAuth() == 0) {
			hasAlreadyAuth = false;
		} else {
			hasAlreadyAuth = true;
		}
		// A zero login flag only blocks new-player products here. Other products rely on the
		// account request, whose 'Unauthorized' failure leads to login.
		if (dingqiProductInfo.getIsLogined() == 0) {
			if (isNewPlayer) {
				hasAlreadyLogined = false;
			} else {
				hasAlreadyLogined = true;
			}
		} else {
			hasAlreadyLogined = true;
		}
		// A server icon takes priority. Otherwise type '1' to '4' picks a bundled badge, an empty
		// type hides the image, and any other type leaves it as it was.
		if (dingqiProductInfo.getProductIconImgForApp()!= null && !dingqiProductInfo.getProductIconImgForApp().equals("")) {
			actImg.setVisibility(View.VISIBLE);
			mBitmapUtils.display(actImg,dingqiProductInfo.getProductIconImgForApp());
		} else {
			if (StringUtil.isEmpty(dingqiProductInfo.getType())) {
				actImg.setVisibility(View.GONE);
			} else {
				if (dingqiProductInfo.getType().equals("1")) {
					actImg.setVisibility(View.VISIBLE);
					actImg.setImageResource(R.drawable.hd1);
				} else if (dingqiProductInfo.getType().equals("2")) {
					actImg.setVisibility(View.VISIBLE);
					actImg.setImageResource(R.drawable.wf1);
				} else if (dingqiProductInfo.getType().equals("3")) {
					actImg.setVisibility(View.VISIBLE);
					actImg.setImageResource(R.drawable.xs1);
				} else if (dingqiProductInfo.getType().equals("4")) {
					actImg.setVisibility(View.VISIBLE);
					actImg.setImageResource(R.drawable.jr1);
				} 
			}
		}
		// rate_total starts at the base rate and adds the extra rate unless that is '0.00' or '0';
		// e.g. 6.0 plus 0.5 gives 6.5 for the calculator. annualized still shows the base rate
		// alone.
		rate_total = new BigDecimal(dingqiProductInfo.getRate());
		if (dingqiProductInfo.getSubRate().equals("0.00")|| dingqiProductInfo.getSubRate().equals("0")) {
			sub_annualized.setVisibility(View.GONE);
			sub1.setVisibility(View.GONE);
			sub2.setVisibility(View.GONE);
		} else {
			sub_annualized.setVisibility(View.VISIBLE);
			sub1.setVisibility(View.VISIBLE);
			sub2.setVisibility(View.VISIBLE);
			sub_annualized.setText(dingqiProductInfo.getSubRate());
			rate_total = rate_total.add(new BigDecimal(dingqiProductInfo
					.getSubRate()));
		}
		// Up to three memo rows are filled. Fewer entries hide the unused rows and their divider
		// lines; any other length leaves the rows untouched.
		if (dingqiProductInfo.getMemo().length==3) {//标签描述信息
			product_project1.setText(dingqiProductInfo.getMemo()[0]);
			product_project2.setText(dingqiProductInfo.getMemo()[1]);
			product_project3.setText(dingqiProductInfo.getMemo()[2]);
		} else if (dingqiProductInfo.getMemo().length==2) {
			product_project1.setText(dingqiProductInfo.getMemo()[0]);
			product_project2.setText(dingqiProductInfo.getMemo()[1]);
			product_project3.setVisibility(View.GONE);
			project_line2.setVisibility(View.GONE);
		} else if (dingqiProductInfo.getMemo().length == 1) {
			product_project1.setText(dingqiProductInfo.getMemo()[0]);
			product_project2.setVisibility(View.GONE);
			product_project3.setVisibility(View.GONE);
			project_line1.setVisibility(View.GONE);
			project_line2.setVisibility(View.GONE);
		}
		if (StringUtil.isEmpty(dingqiProductInfo.getDesc())) {
			act_msg_info.setVisibility(View.GONE);
		} else {
			act_msg_info.setVisibility(View.VISIBLE);
			act_msg_info.setText(dingqiProductInfo.getDesc());
		}
		product_days.setText(dingqiProductInfoAll.getDays());//设置项目期限
		annualized.setText(dingqiProductInfoAll.getRate());//设置标的年化利率
		// Amounts are parsed as int and grouped, e.g. "1500000" becomes "1,500,000元".
		financing_amount.setText(String.format("%,d",Integer.parseInt(dingqiProductInfo.getIssueAmount()))+ "元");
		remainder_amount.setText(String.format("%,d",Integer.parseInt(dingqiProductInfo.getRestAmount())) + "元");
		process_text.setText(dingqiProductInfo.getProgress()+ "%");
		// Progress is a whole percent. The seek bar receives it times 100, e.g. 45 becomes 4500,
		// and shows no thumb at 0.
		product_process.setNewProgress(Integer.parseInt(dingqiProductInfo.getProgress())*100);
		if (Integer.parseInt(dingqiProductInfo.getProgress())== 0) {
			product_process.setThumb(null);
		} else {
			product_process.setThumb(getActivity().getResources().getDrawable(R.drawable.point));
		}
		product_process.startCustomedAnimation();
		product_process.setProgress(Integer.parseInt(dingqiProductInfo.getProgress()));
		// Each space becomes a line break, so a date followed by a time shows on two lines.
		kaishoudate.setText(dingqiProductInfo.getStartTime().replace(" ", "\n"));
		tingshoudate.setText(dingqiProductInfo.getEndTime().replace(" ", "\n"));
		daoqidate.setText(dingqiProductInfo.getBackTime().replace(" ", "\n"));
		if (productType == 1) {
			String daoZhangDate = dingqiProductInfo.getBackTime();
			daozhangdate.setText(daoZhangDate);
		} else {
			// Non-bill types show a range from the back time to the expected time joined by " ~",
			// also broken at the spaces.
			String daoZhangDate = dingqiProductInfo.getBackTime()+" ~"+dingqiProductInfo.getExpectTime();
			daozhangdate.setText(daoZhangDate.replace(" ", "\n"));
		}
		investPeoples.setText(String.valueOf(dingqiProductInfo.getOrderCount()));
		productNo = dingqiProductInfo.getProductNo();
		// ptdiv '1' supplies the bill scan URL. '6' supplies the transfer-cycle tag image and a
		// rule page URL built from the cycle date and fee rate.
		if(dingqiProductInfo.getPtdiv().equals("1")){
			if (StringUtil.isNotEmpty(dingqiProductInfo.getScanItemsPath())) {
				lookDetailUrl = dingqiProductInfo.getScanItemsPath();
			} 
		} else if(dingqiProductInfo.getPtdiv().equals("6")){
			if (dingqiProductInfo.getTransferCycleDaysImgApp() != null) {
				BitmapUtils mUtils = new BitmapUtils(mActivity);
				mUtils.display(id_finance_item_tag1, dingqiProductInfo.getTransferCycleDaysImgApp());
				dyrProject_rule = "https://m.finance-portal.example/pageslc/product/itemDyrRules.html?fromMode=a&transferCycleDate="+
									dingqiProductInfo.getTransferCycleDate()+"&transferFeeRate="+dingqiProductInfo.getTransferFeeRate()
						+"&fromMode=a";
			}
			
		}
		product_daysDecimal = new BigDecimal(
				dingqiProductInfo.getDays());
		// A later buy tap toasts this reason instead of checking the account.
		invalidReason = dingqiProductInfo.getInvalidReason();
		// Selling flag '8' or '9' shows a disabled button. Flag '2' shows the timer only when a
		// countdown is set and under 24 hours remain, hiding the button until REFRESH_LAYOUT; a
		// zero countdown, or 24 hours or more, shows a disabled button. Any other flag enables
		// buying and the calculator.
		if (dingqiProductInfo.getSellingFlag().equals("8")
				|| dingqiProductInfo.getSellingFlag().equals("9")) {
			mCountTimeLayout.setVisibility(View.INVISIBLE);
			buyBtn.setVisibility(View.VISIBLE);
			buyBtn.setEnabled(false);
		} else if (dingqiProductInfo.getSellingFlag().equals("2")) {
			if (dingqiProductInfo.getSaleCountdown() == 0) {
				mCountTimeLayout.setVisibility(View.INVISIBLE);
				buyBtn.setVisibility(View.VISIBLE);
				buyBtn.setEnabled(false);
				calc_icon_btn.setEnabled(true);
				calc_icon_btn.setImageResource(R.drawable.calc_normal);
			} else {
				mHours = Integer.valueOf(dingqiProductInfo.getHour());
				if (mHours < 24) {
					mCountTimeLayout.setVisibility(View.VISIBLE);
					buyBtn.setVisibility(View.INVISIBLE);
					mMinutes = Integer.valueOf(dingqiProductInfo.getMinute());
					// Five seconds are added to the server's second value before the first tick.
					// The handler shows the values as they stand, and ComputeTime borrows only
					// when seconds fall below zero.
					mSeconds = Integer.valueOf(dingqiProductInfo.getSecond()) + 5;
					// Starts the tick chain, and the handler shows the first value at once.
					// onPause removes the chain, and a reload starts a new one.
					mHandler.sendEmptyMessage(COUNT_DOWN_TIME);
				} else {
					mCountTimeLayout.setVisibility(View.INVISIBLE);
					buyBtn.setVisibility(View.VISIBLE);
					buyBtn.setEnabled(false);
				}
			}
		} else {
			mCountTimeLayout.setVisibility(View.INVISIBLE);
			buyBtn.setVisibility(View.VISIBLE);
			buyBtn.setEnabled(true);
			calc_icon_btn.setEnabled(true);
			calc_icon_btn.setImageResource(R.drawable.calc_normal);
		}
		
		/*设置项目进度(开售、停售、到期、到账)*/
		if(dingqiProductInfo.getDateProgress() != null && dingqiProductInfo.getDateProgress().length > 0){
			// Entries 0 to 3 drive the start, stop, maturity and arrival icons; '0' shows gray and
			// any other value red.
			if (dingqiProductInfo.getDateProgress()[0].equals("0")) {
				icon_kaishou.setImageResource(R.drawable.icon_kaishouri_gray);
			} else {
				icon_kaishou.setImageResource(R.drawable.icon_kaishouri_red);
			}
			if (dingqiProductInfo.getDateProgress()[1].equals("0")) {
				icon_tingshou.setImageResource(R.drawable.icon_tingshou_gray);
			} else {
				icon_tingshou.setImageResource(R.drawable.icon_tingshou_red);
			}
			if (dingqiProductInfo.getDateProgress()[2].equals("0")) {
				icon_daoqi.setImageResource(R.drawable.icon_jiexiri_gray);
			} else {
				icon_daoqi.setImageResource(R.drawable.icon_jiexiri_red);
			}
			if (dingqiProductInfo.getDateProgress()[3].equals("0")) {
				icon_daozhang.setImageResource(R.drawable.icon_daoqi_gray);
			} else {
				icon_daozhang.setImageResource(R.drawable.icon_daoqi_red);
			}
		}
		// Resumes a buy flow that left this screen, now that the login, opening and password flags
		// are fresh.
		if (LoginActivity.NEW_INVESTER) {
			reflushStatus();
		}
		// A server reward icon is shown if present; otherwise the icon is made invisible, which
		// keeps its space in the layout.
		if (dingqiProductInfo.getRecommendIconApp()!= null && !dingqiProductInfo.getRecommendIconApp().equals("")) {
			mAwardRecordImg.setVisibility(View.VISIBLE);
			mBitmapUtils.display(mAwardRecordImg,dingqiProductInfo.getRecommendIconApp());
		} else {
			mAwardRecordImg.setVisibility(View.INVISIBLE);
		}
		if (dingqiProductInfo.getTailedMarkMemo()!= null && !dingqiProductInfo.getTailedMarkMemo().equals("")) {
			mTailTagHint.setVisibility(View.VISIBLE);
			// The memo may carry HTML, so it is reduced to plain text.
			mTailTagHint.setText(Html.fromHtml(dingqiProductInfo.getTailedMarkMemo()).toString());
		} else {
			mTailTagHint.setVisibility(View.GONE);
		}
		// Type 1 links the introduction by product id; type 3 and all other types link by
		// productNo, each to its own page.
		if(productType == 1){
			itemHjIntroduceUrl = "https://m.finance-portal.example/pageslc/product/itemHyIntroduce.html?productId="+dingqiProductInfo.getId()+"&fromMode=a"; 
		}else if(productType == 3){
			itemHjIntroduceUrl = "https://m.finance-portal.example/pageslc/product/dyrIntroduce.html?productNo="+dingqiProductInfo.getProductNo()+"&fromMode=a"; 
		}else{
			itemHjIntroduceUrl = "https://m.finance-portal.example/pageslc/product/itemHjIntroduce.html?productNo="+dingqiProductInfo.getProductNo()+"&fromMode=a";
		}
	}
	@Override
	public void onItemClick(VerticalRollingTextView view, int index) {
		// Every item, whatever its index, opens the same referral page as the reward icon.
		Intent intent = new Intent(mActivity, ShareWebviewActivity.class);
		intent.putExtra("webview_title", "推荐有礼");
		intent.putExtra("webview_share_title", "推荐有礼");
		intent.putExtra("webview_share_url", "https://m.finance-portal.example/activity/recommend-activity.ljhtml?fromMode=a");
		startActivity(intent);
	}
}
