/*
 * Drives an account screen. Each resume fetches the user's info over HTTP and passes the outcome
 * to a main-thread Handler as a numbered message. The Handler either fills the logged-in layout
 * with amounts and status lines or resets the not-logged-in layout. Taps build an Intent per view,
 * but while Constant.isLogin is false the Intent is swapped for the login or register screen. A
 * display toggle hides the four amount fields behind asterisks and stores that choice per user id,
 * so checkLogin can restore it. Lucky bag checks run only while Constant.isClick is set and report
 * through the listener given to the constructor.
 */
package com.fentelor.lc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.UserInfoBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ExperienceMoneyActivity;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.activity.MyDebtLimitActivity;
import com.fentelor.lc.activity.MyExpAmontActivity;
import com.fentelor.lc.activity.PaymentPlanActivity;
import com.fentelor.lc.activity.RegistActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_InvestRecord_Activity;
import com.fentelor.lc.activity.UserInfo_Message_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.activity.UserPrivilegeActivity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.Network;
import com.fentelor.lc.util.RiseNumberTextView;
import com.fentelor.lc.widget.DoubleWithoutTitleDialog;
import com.fentelor.lc.widget.ReboundScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 账户信息 页面
 * 
 * **/

public class UserInfoFragment extends Fragment implements View.OnClickListener {
	/**
	 * Relative paths for AnsynHttpUtilsRequest.requestByGet; only BASE_INFO_URL's outcome decides
	 * whether the logged-in or logged-out layout is shown.
	 */
	private static final String BASE_INFO_URL = "/self/myinfo.lahtml";
	private static final String CHECK_LUCKY_BAG_URL = "/activity/getCustLuckybagInfo.lahtml";
	private static final String CHECK_NEW_YEAR_LUCKY_BAG_URL = "/activity/getIntegrationFlg.lahtml";
	/**
	 * Pending navigation target: the click switch assigns it, and the tail of onClick starts it
	 * and then clears it, so a non-null value after the switch means the tapped view has a
	 * destination.
	 */
	private Intent intent;
	private View mView;
	private Handler delayHandler;

	@ViewInject(R.id.sign)
	private ImageView mSignButton;
	
	@ViewInject(R.id.message)
	private ImageView mMessageButton;
	
	@ViewInject(R.id.item5)
	private RelativeLayout mUserPrivilegeLayout;
	
	@ViewInject(R.id.item3)
	private RelativeLayout mUserBillLayout;
	
	@ViewInject(R.id.item8)
	private RelativeLayout mPaymentPlanLayout;
	
	@ViewInject(R.id.item1)
	private RelativeLayout mUserAccountLayout;
	
	@ViewInject(R.id.item6)
	private RelativeLayout mUserRewardRecordLayout;
	
	@ViewInject(R.id.id_invest_money_layout)
	private RelativeLayout mInvestMoneyLayout;
	
	@ViewInject(R.id.id_futrue_money_layout)
	private RelativeLayout mFutureMoneyLayout;
	
	@ViewInject(R.id.item2)
	private RelativeLayout mInvestRecordLayout;
	
	@ViewInject(R.id.id_user_coupons_layout)
	private RelativeLayout mUserCouponsLayout;
	
	@ViewInject(R.id.id_user_beans_layout)
	private RelativeLayout mUserBeansLayout;
	
	@ViewInject(R.id.id_account_reminder_value)
	private TextView mAccountRemains;
	@ViewInject(R.id.id_invitied_friend_value)
	private TextView mUserFriendStatus;
	
	@ViewInject(R.id.id_user_privilege_value)
	private TextView mUserPrivilegeStatus;
	
	@ViewInject(R.id.id_user_bill_value)
	private TextView mUserBillStatus;
	@ViewInject(R.id.id_payment_plan_value)
	private TextView mPaymentStatus;
	@ViewInject(R.id.id_web_invest_record_value)
	private TextView mWebInvestRecordStatus;
	@ViewInject(R.id.id_user_account_value)
	private TextView mUserAccountStatus;
	@ViewInject(R.id.self_money)
	private RiseNumberTextView self_money;

	@ViewInject(R.id.id_has_logined_layout)
	private RelativeLayout mLoginLayout;
	@ViewInject(R.id.id_not_logined_layout)
	private RelativeLayout mNotLoginLayout;
	@ViewInject(R.id.id_web_invest_layout)
	private RelativeLayout mWebInvestRecordLayout;
	@ViewInject(R.id.item9)
	private RelativeLayout mUserDebtTransLayout;
	@ViewInject(R.id.id_user_coupon_value)
	private TextView mUserCouponStatus;
	@ViewInject(R.id.id_user_bean_value)
	private TextView mUserBeanStatus;
	@ViewInject(R.id.with_cash)
	private TextView mWithCashButton;
	@ViewInject(R.id.recharge)
	private TextView mRechargeButton;
	@ViewInject(R.id.id_futrue_money_value)
	private TextView mFutrueMoney;
	@ViewInject(R.id.id_invest_money_value)
	private TextView mInvestMoney;
	@ViewInject(R.id.id_display_btn)
	private ImageButton mDisplayBtn;
	@ViewInject(R.id.id_reboundView)
	private ReboundScrollView mReboundScrollView;
	@ViewInject(R.id.id_all_earn_layout)
	private RelativeLayout id_all_earn_layout;
	@ViewInject(R.id.id_reward_record_value)
	private TextView mUserRecordStatus;
	@ViewInject(R.id.id_my_transfet_debt_value)
	private TextView mUserDebtTransStatus;
	@ViewInject(R.id.item10)
	private RelativeLayout mExpLayout;
	@ViewInject(R.id.id_exp_amount_value)
	private TextView mExpStatusTv;
	@ViewInject(R.id.id_exp_amount_status)
	private Button mExpStatusBtn;

	private int investString = R.string.award;


	private int selfInvestString = R.string.zaitou_money;
	/**
	 * 开户状态
	 * */
	public static String isAuth = "";

	/**
	 * Set from the server's bound-card field in setData; only the exact value "1" counts as bound
	 * for the recharge and withdraw paths.
	 */
	public String isBindCard = "";
	public static boolean state = false;
	/**
	 * Set to 1 by the register tap so that, while logged out, the redirect at the end of onClick
	 * keeps RegistActivity instead of LoginActivity; it is reset to 0 only in that redirect
	 * branch.
	 */
	public int flag = 0;
	/**
	 * Raised by requestData and lowered by callback2 on either success or failure.
	 */
	public boolean isLoading = false;
	/**
	 * Static handle to the most recent instance whose view was created; getInstance returns null
	 * until onCreateView has run once.
	 */
	public static UserInfoFragment userInfoFragment;

	/**
	 * 数据实体类
	 * */
	private UserInfoBean mUserInfoBean;
	private DoubleWithoutTitleDialog mDialog;

	/**
	 * Lets other screens reach the live fragment, for example to call flushData; returns whatever
	 * onCreateView last stored.
	 */
	public static UserInfoFragment getInstance() {

		return userInfoFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the layout root's layout_ attributes are not resolved
		// against the container.
		mView = inflater.inflate(R.layout.user_fragment_layout, null);
		// Fills every @ViewInject field from mView and binds the @OnClick ids to onClick; no view
		// field may be touched before this runs.
		ViewUtils.inject(this, mView);

		userInfoFragment = this;
		// The bag callbacks are built here because requestData, reached from onResume after
		// onCreateView, passes them to the HTTP helper.
		mCallback = new LuckyBagCallback();
		mCallback2 = new NewYearBagCallback();
		// Groups thousands without decimals: 1234567 formats as "1,234,567".
		mIntDecimalFormat = new DecimalFormat("###,###");
		// Seeds the once-only notice flag with "0" on first launch; setData shows the experience
		// dialog only while this is "0" and flips it to "1" first.
		if (MyConfig.getSharePreStr(getActivity(), "common", "show_notic_dialog") == null){
			MyConfig.putSharePre(getActivity(), "common", "show_notic_dialog", "0");
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every return to the screen refetches; without a network it only shows a toast and leaves
		// the current layout as it was.
		if (Network.checkNetWork(getActivity())) { 
			requestData();
		} else {
			MyConfig.showMsg(getActivity(), "网络不给力");
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		

	}
	/***
	 * 刷新数据
	 */
	public void flushData(){
		// Same refresh path as onResume, for callers holding the instance from getInstance.
		if (Network.checkNetWork(getActivity())) { 
			requestData();
		} else {
			MyConfig.showMsg(getActivity(), "网络不给力");
		}
	}

	private DecimalFormat mIntDecimalFormat;
	/**
	 * Reads the "commen" preference file (not "common"); null, "", "null" and "0" all count as no
	 * cookie, so a stored "0" returns false.
	 */
	public boolean hasCookie(Context context) {
		boolean hasCookie = false;
		String cookie = MyConfig.getSharePreStr(context, "commen", "cookie");
		if (cookie != null && !cookie.equals("") && !cookie.equals("null")
				&& !cookie.equals("0")) {
			hasCookie = true;
		}
		return hasCookie;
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
	

	}
	/**
	 * True while amounts are visible; it mirrors "display_status" = "0" for the current user id
	 * and is re-derived in checkLogin after each data load.
	 */
	private boolean bIsShow = true;
	/**
	 * 响应事件
	 * */
	@Override
	@OnClick({R.id.message, R.id.self_money , R.id.sign, R.id.item10, R.id.id_display_btn,
		R.id.item1, R.id.item2, R.id.item3, R.id.item8,
		R.id.item5, R.id.item6, R.id.item9,
		R.id.login_text, R.id.regin_text, R.id.id_invest_money_layout,
		R.id.id_futrue_money_layout, R.id.id_user_coupons_layout,
		R.id.id_user_beans_layout, R.id.id_account_reminder_value,
		R.id.with_cash, R.id.recharge, R.id.id_web_invest_layout,
		R.id.id_all_earn_layout
	})
	public void onClick(View v) {
		// Each case only prepares intent and extras; launching happens after the switch. The
		// display toggle leaves intent null, so it never navigates.
		switch (v.getId()) {
			case R.id.message:
				intent = new Intent(getActivity(),
						UserInfo_Message_Activity.class);
				break;
			case R.id.self_money:
			case R.id.id_all_earn_layout:
				intent = new Intent(getActivity(), UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 1);
			
				break;
			case R.id.sign:   // 签到
				intent = new Intent(getActivity(), UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 13);
				break;
			case R.id.id_display_btn:      // 是否显示金额
				// Hiding writes "1" and showing writes "0" into a preference file named by
				// mUserId, which is null until setData has run once.
				if (bIsShow){
					mDisplayBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_not_display));
					bIsShow = false;
					self_money.setText("****");
					mFutrueMoney.setText("****");
					mInvestMoney.setText("****");
					mAccountRemains.setText("****");
					MyConfig.putSharePre(getActivity(), mUserId, "display_status", "1");

				}else{
					mDisplayBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_display));
					bIsShow = true;
					// Restores the strings cached by setData and the balance response rather than
					// refetching.
					self_money.setText(mAllEarning);
					mFutrueMoney.setText(mFutrueEarning);
					mInvestMoney.setText(mInvestEarning);
					mAccountRemains.setText(mRemains);
					MyConfig.putSharePre(getActivity(), mUserId, "display_status", "0");

				}
				break;
			case R.id.id_futrue_money_layout:   // 预期收益
				intent = new Intent(getActivity(), UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 2);
				break;
			case R.id.id_invest_money_layout:     // 投资金额
				intent = new Intent(getActivity(), UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 3);
				intent.putExtra("hasAuth", isAuth);
				break;
			case R.id.login_text:    // 登录
				intent = new Intent(getActivity(), LoginActivity.class);
				break;
			case R.id.regin_text: //注册
				// Marks the register path so the logged-out redirect below keeps the register
				// screen.
				flag = 1;
				intent = new Intent(getActivity(), RegistActivity.class);
				break;
			case R.id.id_account_reminder_value:    // 账户余额
				intent = new Intent(getActivity(),
						UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 11); 
				break;
			case R.id.with_cash:   // 提现
				// getStreamMode returns only 0 or 2, so with a network one of the two branches
				// always sets intent: 0 opens UserInfo_Detail_Activity with FragmentKey 6, 2 opens
				// UserInfo_UserCount_Detail_Activity with key 4 and streamEndPoint 5.
				if(BaseActivity.isNetworkAvailable(getActivity())){
					int streamModes = getStreamMode();
					if (streamModes == 0) {
						intent = new Intent(getActivity(),UserInfo_Detail_Activity.class);
						intent.putExtra("FragmentKey", 6);
						if (isBindCard.equals("1")){
							intent.putExtra("isBoundCard",true);
						}
					} else if (streamModes == 2) {
						intent = new Intent(getActivity(),
								UserInfo_UserCount_Detail_Activity.class);
						intent.putExtra("key", 4);
						intent.putExtra("type", 0);
						intent.putExtra("streamMode", streamModes);
						intent.putExtra("streamEndPoint", 5);
					}
				}else{
					MyConfig.showMsg(getActivity(), getActivity().getResources().getString(R.string.server_error));
				}
				break;
			case R.id.recharge: //充值
				if (BaseActivity.isNetworkAvailable(getActivity())) {
					int streamMode = getStreamMode();
					// The application-wide bound-card flag is set before branching, so whichever
					// screen opens can read it.
					if (isBindCard.equals("1")){
						JptApplication.setIfBoundCard(true);
					}else{
						JptApplication.setIfBoundCard(false);
					}
					if (streamMode == 0) {
						intent = new Intent(getActivity(),
								UserInfo_Detail_Activity.class);
						intent.putExtra("FragmentKey", 5);
						// Passes the cached balance text, which stays "0.00" until the balance
						// request succeeds.
						intent.putExtra("remains", mRemains);
					} else if (streamMode == 2) {
						intent = new Intent(getActivity(),
								UserInfo_UserCount_Detail_Activity.class);
						intent.putExtra("key", 4);
						intent.putExtra("type", 0);
						intent.putExtra("streamMode", streamMode);
						intent.putExtra("streamEndPoint", 2);
					}
				} else {
					MyConfig.showMsg(getActivity(),getActivity().getResources().getString(R.string.server_error));
				}

				break;
			case R.id.item1:  // 账户
				intent = new Intent(getActivity(), UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 7);
				intent.putExtra("invest", investingMoney);
				// mCurLevel is set only for an opened account with a non-empty level, otherwise it
				// keeps its previous value or null.
				intent.putExtra("user_level", mCurLevel);
				break;
			case R.id.item10:   // 体验金
				intent = new Intent(getActivity(), MyExpAmontActivity.class);
				break;
			case R.id.id_web_invest_layout: //网络投资记录
				intent = new Intent(getActivity(), UserInfo_InvestRecord_Activity.class);
				intent.putExtra("isAuth", isAuth);
				intent.putExtra("isFrom", true);
				break;
			case R.id.item2: // 投资记录
				intent = new Intent(getActivity(), UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 10);
				break;
			case R.id.item3:  // 账户明细
				intent = new Intent(getActivity(), UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 14);
				break;
			case R.id.item8:   //还款计划
				intent = new Intent(getActivity(), PaymentPlanActivity.class);
				break;
			case R.id.id_user_beans_layout:  //吉积分
				intent = new Intent(getActivity(), UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 12);
				break;
			case R.id.id_user_coupons_layout: //优惠券
				intent = new Intent(getActivity(), UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 8);
				break;
			case R.id.item5:    // 客户特权
				intent = new Intent(getActivity(), UserPrivilegeActivity.class);
				break;
			case R.id.item9: // 债权转让
				intent = new Intent(getActivity(), MyDebtLimitActivity.class);
				break;
			case R.id.item6: // 邀请奖励
				intent = new Intent(getActivity(), UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 9);
			
				break;
			
			default:
				break;
		}
		// When logged in, the chosen intent is kept; when logged out, it becomes LoginActivity, or
		// RegistActivity if the register tap set flag to 1, which also resets flag.
		if (intent != null) {

			if (Constant.isLogin) {
				getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			} else if (flag != 1){

				intent = new Intent(getActivity(),LoginActivity.class);
			} else {
				intent = new Intent(getActivity(),RegistActivity.class);
				flag = 0;
			}
			startActivity(intent);
			// Cleared so a later click on a view with no case cannot relaunch the previous target.
			intent = null;

		}
	}

	/**
	 * 未开户时返回2，否则返回0
	 */
	private int getStreamMode() {
		// isAuth is compared with a localized string resource, so the server text must match it
		// exactly; the initial "" yields 0.
		int streamMode = 0;
		if (isAuth.equals(getResources().getString(R.string.not_auth_value))) {
			streamMode = 2;
		}
		return streamMode;
	}
	/**
	 * isLoading stays true until either callback2 method runs. The lucky bag and new year bag
	 * checks are sent only while Constant.isClick is set.
	 */
	public void requestData() {
		// The base info result alone drives the login state; the two bag responses are handled
		// independently and may arrive in any order.
		isLoading = true;

		AnsynHttpUtilsRequest.requestByGet(getActivity(), BASE_INFO_URL,
				callback2, -254, null, false, true);
		if (Constant.isClick){
			AnsynHttpUtilsRequest.requestByGet(getActivity(), CHECK_LUCKY_BAG_URL, mCallback, -254, null, false, false);
			AnsynHttpUtilsRequest.requestByGet(getActivity(), CHECK_NEW_YEAR_LUCKY_BAG_URL,
					mCallback2, -254, null, false, false);
		}
	}

	/**
	 * Maps the base info outcome to Handler codes: SUCCESS with data gives 1, SUCCESS without data
	 * gives 3, any other code gives 7, and a transport failure gives 4. A null body or a missing
	 * "code" (JSONException) sends nothing, so the layout stays unchanged.
	 */
	public ObserverCallBack2 callback2 = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			Log.e("UserInfoFragment data==" + responseInfo.result);

			if (isLoading) {
				isLoading = false;
			}

			Message msg = new Message();
			Gson gson = new Gson();
			try {
				if (responseInfo.result != null) {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					// getString throws JSONException when "code" is absent; the catch below then
					// drops the response silently.
					if (codeObject.getString("code").equals("SUCCESS")) {
						mUserInfoBean = gson.fromJson(responseInfo.result,
								UserInfoBean.class);
						// isNull is true both for a missing "data" key and for JSON null, and
						// either one is treated as logged out.
						if (!codeObject.isNull("data")) {
							msg.what = 1;
							msg.obj = mUserInfoBean.getData();
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(3);
						}

					} else {
						mHandler.sendEmptyMessage(7);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			if (isLoading) {
				isLoading = false;
			}
			if (msg.equals("Unauthorized")) {
				Log.e("UserInfoFragment data==" + msg + "|| error == "
						+ error.getExceptionCode());

			}
			// Any request failure, whatever its message, is treated as logged out.
			mHandler.sendEmptyMessage(4);

		}

		@Override
		public void back(String data, int url) {
		}

	};
	/**
	 * Balance text shown by the Handler's case 2; the default "0.00" is what recharge receives
	 * before the first balance response arrives.
	 */
	public String mRemains = "0.00";
	/**
	 * Balance callback: whatever "data" holds is taken as a string and sent as message 2 under the
	 * "money" key; failures are only logged.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Message msg = new Message();
			try {
				if (responseInfo.result != null) {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					String left_money = codeObject.getString("data");
					msg.what = 2;
					Bundle bundle = new Bundle();
					bundle.putString("money", left_money);

					msg.setData(bundle);
					mHandler.sendMessage(msg);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Log.i("error" + error.toString());
		}

		@Override
		public void back(String data, int url) {
		}

	};

	/**
	 * Copies server fields into cached strings and status lines. The Handler calls it after
	 * storing mData, which the experience dialog branch at the end reads.
	 */
	public void setData(UserInfoBean.Data data) {
		if (data != null) {
			isAuth = data.getAuth();
			isBindCard = data.getIsBoundCard();
			mUserId = data.getMyCustId();
			// Only "1" selects the unread or signed icon; any other value resets to the plain icon
			// so a stale state is not left over.
			if (data.getHasUnread().equals("1")){
				mMessageButton.setImageResource(R.drawable.icon_has_msg_white);
			}else{
				mMessageButton.setImageResource(R.drawable.icon_msg_white);
			}

			if (data.getIsSigned().equals("1")){
				mSignButton.setImageResource(R.drawable.icon_has_signin_white);
			}else{
				mSignButton.setImageResource(R.drawable.icon_signin_white);
			}
			// Missing amounts fall back to "0.00" so the display toggle never writes null into the
			// text views.
			if (data.getTotalEarning() != null){
				mAllEarning = data.getTotalNetEarning();
			}else{
				mAllEarning = "0.00";
			}
			if (data.getPlanEarning() != null){
				mFutrueEarning = data.getPlanNetEarning();
			}else{
				mFutrueEarning = "0.00";;
			}
			if (data.getInvestment() != null){
				mInvestEarning = data.getInvestment();
				// The investment amount is also cached in the "commen" preferences under "invest".
				MyConfig.putSharePre(getActivity(), "commen", "invest", mInvestEarning);
			}else{
				mInvestEarning = "0.00";
			}
			if (data.getAuth() != null){
				mUserAccountStatus.setText(data.getAuth());
				// The level line appears only for this exact auth text; for any other non-null
				// auth the privilege line shows the account-opening prompt.
				if (data.getAuth().equals("已开户")){
					if (data.getCurlevel() != null && !data.getCurlevel().equals("")){
						mCurLevel = data.getCurlevel();
						// Index 2 colors the level starting after the first two characters of the
						// formatted text, so the string resource must place the level there.
						formatStatus(String.format(getActivity().getResources().getString(R.string.user_level_status), data.getCurlevel()), data.getCurlevel(), 2 , mUserPrivilegeStatus);
					}
				}else{
					mUserPrivilegeStatus.setText("开户认证，尊享特权");
				}
			}
			// A count of "0" counts as no pending repayments, the same as null.
			if (data.getWaitRepayment() != null && !data.getWaitRepayment().equals("0")){
				formatStatus(String.format(getActivity().getResources().getString(R.string.payment_plan_status), data.getWaitRepayment()), data.getWaitRepayment(), 1, mPaymentStatus);
			}else{
				mPaymentStatus.setText("暂无待回款记录");
			}
			if (data.getHasNetInvestRecord().equals("1")){
				mWebInvestRecordStatus.setText("查看投资详情");
			}else{
				mWebInvestRecordStatus.setText("暂无投资记录");
			}

			if (data.getHasBillRecord().equals("1")){
				mUserBillStatus.setText("查看账单明细");
			}else{
				mUserBillStatus.setText("暂无账单记录");
			}

			if (data.getCoupon() != null){
				formatStatus(String.format(getActivity().getResources().getString(R.string.coupons_status), data.getCoupon()), data.getCoupon(), 1, mUserCouponStatus);
			}
			if (data.getIntegration() != null){
				formatStatus(String.format(getActivity().getResources().getString(R.string.gold_beans_status), data.getIntegration()), data.getIntegration(), 1, mUserBeanStatus);
			}

			if (data.getTransferableCnt() != null && !data.getTransferableCnt().equals("0")){
				formatStatus(String.format(getActivity().getResources().getString(R.string.debt_trans_status), data.getTransferableCnt()), data.getTransferableCnt(), 1, mUserDebtTransStatus);
			}else{
				mUserDebtTransStatus.setText("暂无可转让订单");
			}
			if (data.getReferCnt() != null && !data.getReferCnt().equals("0")){
				formatStatus(String.format(getActivity().getResources().getString(R.string.user_friend_status), data.getReferCnt()), data.getReferCnt(), 3,mUserFriendStatus);
			}else{
				mUserFriendStatus.setText("还未邀请好友哦");
			}

			if (data.getGiftRecord().equals("1")){
				mUserRecordStatus.setText("查看奖励明细");
			}else{
				mUserRecordStatus.setText("暂无奖励记录");
			}

			// Terminal experience states hide the action button, and only the issued state shows
			// the profit. Other states show the button labeled with the hint text; an unknown hint
			// shows the button but leaves the previous status text.
			if (data.getExperienceHintMsg() != null && !data.getExperienceHintMsg().equals("")){
				if(data.getExperienceHintMsg().equals("已发放") ||
						data.getExperienceHintMsg().equals("已失效") ||
						data.getExperienceHintMsg().equals("已过期")){
					mExpStatusBtn.setVisibility(View.GONE);
					if (data.getExperienceHintMsg().equals("已发放")){
						formatStatus(String.format(getActivity().getResources().getString(R.string.get_exp_profit), data.getExperienceProfitMsg()), data.getExperienceProfitMsg(), 1, mExpStatusTv);
					}else{
						mExpStatusTv.setText("暂无体验金");
					}

				}else{
					if (data.getExperienceHintMsg().equals("去体验")){
						formatStatus(String.format(getActivity().getResources().getString(R.string.to_exp_amount), data.getExperienceProfitMsg()), data.getExperienceProfitMsg(), 1, mExpStatusTv);
					}else if(data.getExperienceHintMsg().equals("未到期")){
						formatStatus(String.format(getActivity().getResources().getString(R.string.get_exp_profit), data.getExperienceProfitMsg()), data.getExperienceProfitMsg(), 1, mExpStatusTv);
					}else if(data.getExperienceHintMsg().equals("未发放")){
						formatStatus(String.format(getActivity().getResources().getString(R.string.get_exp_profit), data.getExperienceProfitMsg()), data.getExperienceProfitMsg(), 1, mExpStatusTv);
					}
					mExpStatusBtn.setVisibility(View.VISIBLE);
					mExpStatusBtn.setText(data.getExperienceHintMsg());
				}
			}else{
				mExpStatusBtn.setVisibility(View.GONE);
				mExpStatusTv.setText("暂无体验金");
			}

			// The notice dialog is considered only after "has_loginout" is "1", and at most once
			// until something resets "show_notic_dialog" to "0".
			if (MyConfig.getSharePreStr(getActivity(), "common", "has_loginout") != null && MyConfig.getSharePreStr(getActivity(), "common", "has_loginout").equals("1")){
				if (mData.getExperienceAlertMsg() != null && !mData.getExperienceAlertMsg().equals("")){
					try{
						// A missing flag (NullPointerException) or a failure inside
						// showExpMsgDialog is caught here, so setData still completes.
						if (MyConfig.getSharePreStr(getActivity(), "common", "show_notic_dialog").equals("0")){
							MyConfig.putSharePre(getActivity(), "common", "show_notic_dialog", "1");
							showExpMsgDialog(String.format(getActivity().getResources().getString(R.string.my_exp_hint), mData.getExperienceAlertMsg()), "我知道了" ,"立即体验");
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}

			}
		}

	}
	/**
	 * Display cache reused by the show/hide toggle and by checkLogin, so amounts can be restored
	 * without another request.
	 */
	private String mAllEarning;
	private String mFutrueEarning;
	private String mInvestEarning;
	private String mAwardLevel;
	private String mNewYearBagStatus;
	private String mUserId;
	private String investingMoney;
	private String mCurLevel;
	private UserInfoBean.Data mData;

	/**
	 * Colors statusValue inside statusKey with a span whose onClick does nothing: index 1 starts
	 * at 0, 2 at offset 2, 3 at offset 3, and the span length is statusValue's length. For
	 * example, index 3 with "12" spans characters 3 to 5. Any other index leaves the text
	 * unstyled. setSpan throws if the end passes the text's length.
	 */
	private void formatStatus(String statusKey, String statusValue, int index, TextView statusTv){
		SpannableString msp = new SpannableString(statusKey);
		switch (index){
			case 1:
				msp.setSpan(new MyClickableSpan() {
					@Override
					public void onClick(View widget) {

					}
				}, 0, statusValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				break;
			case 2:    // 用户等级
				msp.setSpan(new MyClickableSpan() {
					@Override
					public void onClick(View widget) {

					}
				}, 2, statusValue.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 3:   // 好友邀请
				msp.setSpan(new MyClickableSpan() {
					@Override
					public void onClick(View widget) {

					}
				}, 3, statusValue.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
		}
		statusTv.setText(msp);
		// ClickableSpan only receives touches with LinkMovementMethod; the transparent highlight
		// stops the pressed span from flashing a background.
		statusTv.setMovementMethod(LinkMovementMethod.getInstance());
		statusTv.setHighlightColor(0x00000000);
	}

	/**
	 * Draws spanned text in red_for_button without an underline; onClick is redeclared abstract so
	 * each use must supply its own handler.
	 */
	abstract class MyClickableSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(getActivity().getResources().getColor(R.color.red_for_button));
			ds.setUnderlineText(false);
		}

		public abstract void onClick(View widget);

	}

	/**
	 * Message codes: 1 data loaded, 2 balance, 3 no data, 4 request failed, 5 lucky bag, 6 new
	 * year bag, 7 server error code. Codes 1 to 4 set Constant.isLogin before any view work, and
	 * 1, 3, 4 and 7 end in checkLogin.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Login is set first so the click redirect and checkLogin see the new state;
					// mData must be stored before setData because setData reads it.
					Constant.isLogin = true;
					mData = (UserInfoBean.Data) msg.obj;
					setData(mData);
					
					checkLogin();
					break;

				case 2:
					Constant.isLogin = true;
					mRemains = msg.getData().getString("money");
					// Respects the current mask, but keeps the real value in mRemains for later
					// unmasking.
					if (bIsShow){
						mAccountRemains.setText(msg.getData().getString("money"));
					}else{
						mAccountRemains.setText("****");
					}
					break;
				case 3:
					Constant.isLogin = false;
					checkLogin();
					break;
				case 4:
					Constant.isLogin = false;
					checkLogin();
					break;
				case 5:
					// The listener comes from the constructor and shows the bag for the stored
					// level.
					mDisplayLuckyBagListener.popLuckyBag(mAwardLevel);
					break;
				case 6:
					mDisplayLuckyBagListener.popNewYearBag(mNewYearBagStatus);
					break;
				case 7:
					MyConfig.showMsg(getActivity(), "服务器连接错误");
					checkLogin();
					break;
			}
		}

	};
	/**
	 * Logged in: shows the logged-in layout, applies the stored mask choice and sends the balance
	 * and base-info requests, so every successful load triggers both. Logged out: resets each
	 * status line to its empty text.
	 */
	public void checkLogin(){
		if (Constant.isLogin) {
			mNotLoginLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.VISIBLE);
			// "0".equals is null-tolerant: a missing preference, or a null mUserId file name
			// lookup that returns nothing, falls to the masked branch.
			if ("0".equals(MyConfig.getSharePreStr(getActivity(), mUserId, "display_status"))){
				mDisplayBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_display));
				bIsShow = true;
				self_money.setText(mAllEarning);
				mFutrueMoney.setText(mFutrueEarning);
				mInvestMoney.setText(mInvestEarning);
				mAccountRemains.setText(mRemains);
			}else{
				mDisplayBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_not_display));
				bIsShow = false;
				self_money.setText("****");
				mFutrueMoney.setText("****");
				mInvestMoney.setText("****");
				mAccountRemains.setText("****");
			}
			// Both responses are handled asynchronously: the balance via Handler code 2, and base
			// info written straight into preferences.
			AnsynHttpUtilsRequest.requestByGet(getActivity(), "/self/balance.lahtml",
					callback, -256, null, false, false);
			AnsynHttpUtilsRequest.requestByGet(getActivity(), "/self/baseinfo.lahtml",
					mInitInfoCallback, -256, null, false, true);
		} else {

			mLoginLayout.setVisibility(View.GONE);
			mNotLoginLayout.setVisibility(View.VISIBLE);
			mSignButton.setImageResource(R.drawable.icon_signin_white);
			mMessageButton.setImageResource(R.drawable.icon_msg_white);
			mExpStatusBtn.setVisibility(View.GONE);
			mExpStatusTv.setText("暂无体验金");
			mExpStatusBtn.setVisibility(View.GONE);
			mAccountRemains.setText("- -");
			mUserAccountStatus.setText("未开户");
			mPaymentStatus.setText("暂无待回款记录");
			mWebInvestRecordStatus.setText("暂无网络理财投资记录");
			mUserBillStatus.setText("暂无账单记录");
			// Coupons and points still go through formatStatus so their "0" is styled the same as
			// real counts.
			formatStatus(String.format(getActivity().getResources().getString(R.string.gold_beans_status), "0"), "0", 1, mUserBeanStatus);
			formatStatus(String.format(getActivity().getResources().getString(R.string.coupons_status), "0"), "0", 1, mUserCouponStatus);
			mUserDebtTransStatus.setText("暂无可转让订单");
			mUserPrivilegeStatus.setText("开户认证，尊享特权");
			mUserFriendStatus.setText("还未邀请好友哦");
			mUserRecordStatus.setText("暂无奖励记录");
		}
	}

	/**
	 * Reads the phone cached by the base-info response from "commen"; null, "" and "0" mean logged
	 * out, and any exception also yields false. It uses the application context, so an attached
	 * activity is not required.
	 */
	public boolean changeLoginState(){
		try{
			String phone = MyConfig.getSharePreStr(JptApplication.ctx(), "commen", "phone");
			if (phone != null && !phone.equals("0") && !phone.equals("")) {
				return true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}
	private MainActivity.DisplayLuckyBagListener mDisplayLuckyBagListener;
	/**
	 * Stores the listener that Handler codes 5 and 6 call; no other way of setting it is provided
	 * here.
	 */
	public UserInfoFragment(MainActivity.DisplayLuckyBagListener displayLuckyBagListener){
		this.mDisplayLuckyBagListener = displayLuckyBagListener;
	}
	private LuckyBagCallback mCallback;
	private NewYearBagCallback mCallback2;
	/**
	 * Sends message 5 with the server's custLevel only when "code" is SUCCESS and data.status is
	 * "0"; a failure, another status or bad JSON shows nothing.
	 */
	public class LuckyBagCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result != null){
				Log.e("查看是否有福袋"+responseInfo.result);
				JSONObject codeObject = null;
				try {
					codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						JSONObject dataObject = codeObject.getJSONObject("data");
						if (dataObject.getString("status").equals("0")) {
							mAwardLevel = dataObject.getString("custLevel");
							mHandler.sendEmptyMessage(5);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {

		}

		@Override
		public void back(String data, int url) {

		}
	}
	/**
	 * On SUCCESS it stores "data" as text and sends message 6; otherwise it toasts the server's
	 * "message". Transport failures are ignored.
	 */
	public class NewYearBagCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result != null){
				Log.e("查看是否有新年福袋"+responseInfo.result);
				JSONObject codeObject = null;
				try {
					codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						mNewYearBagStatus = codeObject.getString("data");
						mHandler.sendEmptyMessage(6);
					}else{
						MyConfig.showMsg(getActivity(), codeObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
		}

		@Override
		public void back(String data, int url) {

		}
	}
	/**
	 * Caches phone, certificationPhone and auth from base info in the "commen" preferences;
	 * changeLoginState later reads the phone back from there.
	 */
	private ObserverCallBack2 mInitInfoCallback = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			if (responseInfo.result != null) {
				JSONObject codeObject = null;
				try {
					codeObject = new JSONObject(responseInfo.result);
					String returnCode = codeObject.getString("code");

					if (returnCode.equals("SUCCESS")) {
						// JSONObject.get throws JSONException when "data" is absent, so a missing
						// key ends in the catch rather than reaching this check.
						if (codeObject.get("data") != null) {
							JSONObject object = codeObject.getJSONObject("data");
							MyConfig.putSharePre(getActivity(), "commen", "phone", object.getString("phone"));
							MyConfig.putSharePre(getActivity(), "commen", "certificationPhone", object.getString("certificationPhone"));
							MyConfig.putSharePre(getActivity(), "commen", "auth", object.getString("auth"));

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {


		}

		@Override
		public void back(String data, int url) {
		}
	};
	/**
	 * Builds the experience notice: the first button only dismisses it, while the second dismisses
	 * it and opens ExperienceMoneyActivity with from set to 1.
	 */
	private void showExpMsgDialog(String content, String mFirstBtnStr, String mSecBtnStr) throws Exception {
		mDialog = new DoubleWithoutTitleDialog(getActivity());
		mDialog.setMessage(content);
		mDialog.setPositiveButton(mFirstBtnStr, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mDialog.dismiss();
			}
		});
		mDialog.setNegativeButton(mSecBtnStr, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent intent = new Intent(getActivity(), ExperienceMoneyActivity.class);
				intent.putExtra("from", 1);
				startActivity(intent);
			}
		});
	}

}
