/*
 * Shows the "my account" screen: avatar, nickname, level, real-name status, bank card, auto-sign
 * status and links to the related screens, plus logout. Each onResume rebuilds the callbacks and
 * image loader, then sends a GET for the base info. InitInfoCallback and QuitLoginCallback parse
 * the JSON replies and post the result to mHandler, which applies it to the views or runs the
 * logout cleanup. initData writes the phone numbers and auth state into the "commen" shared
 * preferences. Click handlers read the status text and the cached fields to choose the target
 * screen and its extras.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.UserAccountBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.AccountContractActivity;
import com.fentelor.lc.activity.SafeCenterActivity;
import com.fentelor.lc.activity.UserBaseInfoActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.gesture.GestureSettings;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.AlertDialog;
import com.fentelor.lc.widget.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心--》我的账户页面
 */
public class UserInfo_UserAccount_Fragment extends Fragment implements OnClickListener {
	private UserInfo_Detail_Activity mActivity;
	private View mView;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	//用户中心区域
	@ViewInject(R.id.id_user_center_layout)
	private RelativeLayout mUserHeadLayout;
	@ViewInject(R.id.id_user_head_img)
	private CircleImageView mUserHeadImg;
	@ViewInject(R.id.id_user_name)
	private TextView mUserNameTv;
	@ViewInject(R.id.id_user_level_key)
	private TextView mUserLevelKeyTv;
	@ViewInject(R.id.id_user_level_value)
	private TextView mUserLevelTv;
	@ViewInject(R.id.no_open_account_hint)
	private TextView mOpenAccountHint;
	//实名认证
	@ViewInject(R.id.realname_auth)
	private RelativeLayout mRealNameLayout;
	@ViewInject(R.id.realname_status)
	private TextView mRealNameStatus;
	//绑定银行卡
	@ViewInject(R.id.user_bankcard)
	private RelativeLayout mBankCardLayout;
	@ViewInject(R.id.bound_bank_status)
	private TextView mBankCardStatus;
	//自动签约
	@ViewInject(R.id.user_signment)
	private RelativeLayout mSignmentLayout;
	@ViewInject(R.id.user_signment_status)
	private TextView mSignmentStatus;
	//安全中心
	@ViewInject(R.id.user_safe_center)
	private RelativeLayout mSafeCenterLayout;
	
	@ViewInject(R.id.id_quit_login)
	private Button mQuitBtn;
	
	private UserAccountBean mBean;
	private UserAccountBean.Data mData;
	private BitmapUtils mBitmapUtils;
	private BitmapDisplayConfig config;
	
	/**
	 * These are the message codes exchanged between the two callbacks and mHandler.
	 */
	private static final int INIT_DATA=1;
	private static final int QUIT_LOGIN=2;
	private static final int ERROR_CODE=3;
	/**
	 * Comes only from the "user_level" argument and is not refreshed by the base info request.
	 */
	private String mUserLevel;
	/**
	 * Holds the same string that is shown as the real-name status, so the sign and safe-center
	 * screens receive exactly what the user sees.
	 */
	private String mAuth;
	private String mUserPhone;
	private String mCertificationPhone;
	/**
	 * These values stay null until the first INIT_DATA message is handled, so clicks made before
	 * the response arrives pass null extras.
	 */
	private String mUserDealPwStatus;
	
	private InitInfoCallback mInitInfoCallback;
	private QuitLoginCallback mQuitLoginCallback;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView and onResume, so mActivity is ready for BitmapUtils,
		// the requests and the preference writes.
		mActivity = (UserInfo_Detail_Activity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.actvity_user_count_layout,null);
		ViewUtils.inject(this, mView);
		// Arguments are optional here; without them mUserLevel stays null.
		if(getArguments()!=null){
			mUserLevel = getArguments().getString("user_level");
		}
		return mView;
	}
	
	private void initView(){
		mTitle.setText("我的账户");
		// Runs on every onResume, so fresh callbacks and a fresh image loader are created and the
		// bitmap cache is cleared each time the screen returns.
		mInitInfoCallback = new InitInfoCallback();
		mQuitLoginCallback = new QuitLoginCallback();
		mBitmapUtils  = new BitmapUtils(mActivity);
		config = new BitmapDisplayConfig();
		// The default head icon is used both while the avatar loads and when loading fails.
		config.setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.icon_user_head));
		config.setLoadFailedDrawable(getActivity().getResources().getDrawable(R.drawable.icon_user_head));
		mBitmapUtils.clearCache();
	}

	/**
	 * Must run only after mData has been set by the INIT_DATA message, because every branch below
	 * reads from it.
	 */
	private void initData() {
		//初始化头像
		mBitmapUtils.display(mUserHeadImg, HomeFragment.encodeUrl(mData.getHeadImgPath()),config);
		//初始化昵称
		if(!StringUtil.isNull(mData.getNickName())){
			mUserNameTv.setText(R.string.edit_nick_name_hint);
		}else{
			mUserNameTv.setText(mData.getNickName());
		}
		
		//初始化等级
		if(!StringUtil.isNull(mUserLevel)){
			mOpenAccountHint.setVisibility(View.VISIBLE);
			mUserLevelKeyTv.setVisibility(View.GONE);
			mUserLevelTv.setVisibility(View.GONE);
		}else{
			mOpenAccountHint.setVisibility(View.GONE);
			mUserLevelKeyTv.setVisibility(View.VISIBLE);
			mUserLevelTv.setVisibility(View.VISIBLE);
			mUserLevelTv.setText(mUserLevel);
		}
		
		//实名认证状态
		if(!StringUtil.isNull(mData.getAuth())){
			mRealNameStatus.setText("未开户");
			mAuth="未开户";
		}else{
			mRealNameStatus.setText(mData.getAuth());
			mAuth=mData.getAuth();
		}
		
		//绑定银行卡状态
		if(!StringUtil.isNull(mData.getCard())){
			mBankCardStatus.setText("未绑卡");
		}else{
			mBankCardStatus.setText(mData.getCard());
		}
		
		//自动签约状态
		if(StringUtil.isNull(mData.getCard()) && StringUtil.isNull(mData.getCard())){
			if(mData.getAutoSign().equals("已开启") && mData.getAutoTransferSign().equals("已开启")){
				mSignmentStatus.setText("已开启");
			}else{
				mSignmentStatus.setText("未开启");
			}
		}else{
			mSignmentStatus.setText("未开启");
		}
		
		// Cached for the safe-center click, which forwards these values as intent extras.
		mUserPhone = mData.getPhone();
		mCertificationPhone = mData.getCertificationPhone();
		mUserDealPwStatus = mData.getHasTradePassword();
		//保存用户电话号码和认证手机号码
		MyConfig.putSharePre(mActivity, "commen", "phone", mUserPhone);
		MyConfig.putSharePre(mActivity, "commen", "certificationPhone", mCertificationPhone);
		// Only this call stores auth in preferences; the cleared phone entry is written back here
		// on the next successful load.
		MyConfig.putSharePre(mActivity, "commen", "auth", mData.getAuth());
	}
	
	class InitInfoCallback implements ObserverCallBack2{
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			// The body is parsed twice: once with JSONObject to check "code", then with Gson into
			// the bean only when code is "SUCCESS".
			Gson gson  = new Gson();
			Log.e("我的账户--->" + responseInfo.result);
			if(responseInfo.result != null){
				Message msg = mHandler.obtainMessage();
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if(codeObject.getString("code").equals("SUCCESS")){
						// JSONObject.get throws JSONException when "data" is absent; that is
						// caught below, so no message is sent and the screen keeps its current
						// values.
						if(codeObject.get("data") != null){
							mBean = gson.fromJson(responseInfo.result, UserAccountBean.class);
							msg.what = INIT_DATA;
							msg.obj =mBean.getData();
							mHandler.sendMessage(msg);
						}
					}else{
						// Any code other than "SUCCESS" sends the server "message" text, which
						// mHandler shows as a toast-style message.
						msg.what=ERROR_CODE;
						msg.obj = codeObject.getString("message");
						mHandler.sendMessage(msg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Network failures are ignored, so the screen keeps whatever it showed before.
		 */
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			
		}

		@Override
		public void back(String data, int url) {
			
		}
	}
	
	class QuitLoginCallback implements ObserverCallBack2{
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if(responseInfo != null){
				try {
					Message msg = mHandler.obtainMessage();
					JSONObject mJson=new JSONObject(responseInfo.result);
					// On success the global login flags are cleared and the shared user-info
					// fragment's balance text is reset to "0.00" before the cleanup message is
					// sent.
					if(mJson.getString("code").equals("SUCCESS")){
						msg.what=QUIT_LOGIN;
						Constant.isLogin=false;
						Constant.isLogOut=true;
						if(UserInfoFragment.getInstance()!=null){
							UserInfoFragment.getInstance().mRemains="0.00";
						}
					}else{
						msg.what=ERROR_CODE;
						msg.obj=mJson.getString("message");
					}
					// Exactly one message is sent per parsed reply, either QUIT_LOGIN or
					// ERROR_CODE; a reply that fails to parse sends nothing.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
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
	 * All UI and preference changes that come from the network replies go through this Handler,
	 * which runs them on the looper it was created on.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				mData = (UserAccountBean.Data)msg.obj;
				initData();
				break;
			case QUIT_LOGIN:
				// The logout flag is written to the "common" store, while the cookie, phone and
				// finger entries below go to "commen".
				MyConfig.putSharePre(mActivity, "common", "has_loginout", "1");
				// Logging out also turns off the gesture lock, erases its stored password and
				// turns trace display back on, so the next user starts without a gesture.
				GestureSettings.setUseGesture(false);
				GestureSettings.clearGesturePassword();
				GestureSettings.setShowGestureTrace(true);
				MyConfig.putSharePre(mActivity, "commen", "cookie", null);
				MyConfig.putSharePre(mActivity, "commen", "phone", null);
				MyConfig.putSharePre(mActivity, "commen", "finger", 0);
				mActivity.finish();
				break;
			case ERROR_CODE:
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The reply is handled by mInitInfoCallback, which must already be created, so initView has to
	 * run before this call.
	 */
	private void requestData(){
		AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/baseinfo.lahtml", 
				mInitInfoCallback, -256, null, false, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// initView must come before requestData because the request hands over mInitInfoCallback,
		// which initView creates.
		initView();
		requestData();
	}
	
	/**
	 * 未开户时返回2，否则返回0
	 */
	private int getStreamMode(){
		int streamMode = 0;
		//实名认证状态为未开户
		if(mRealNameStatus.getText().toString().equals("未开户")){
			streamMode = 2;
		}
		return streamMode;
	}
	
	@OnClick({R.id.back,R.id.id_user_center_layout,R.id.realname_auth,R.id.user_bankcard,R.id.user_signment,
		R.id.user_safe_center,R.id.id_quit_login})
	@Override
	public void onClick(View v) {
		Intent intent =null;
		switch (v.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.id_user_center_layout:
			intent = new Intent(getActivity(),UserBaseInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.realname_auth:
			intent = new Intent(getActivity(),UserInfo_UserCount_Detail_Activity.class);
			// Because this compares the visible text, a non-opened account goes to key 4 with type
			// 0 (the opening flow), and any other status goes to key 5.
			if(mRealNameStatus.getText().toString().equals("未开户")){
				intent.putExtra("key", 4);
				intent.putExtra("type", 0);
			}else{
				intent.putExtra("key", 5);
			}
			startActivity(intent);
			break;
		case R.id.user_bankcard:
			int streamMode = getStreamMode();
			// With mode 0 the user goes straight to the bound-card screen; with mode 2 ("未开户") the
			// same activity opens key 4 with type 0, streamMode 2, streamEndPoint 1 and from 5.
			if(streamMode ==0){
				intent = new Intent(mActivity,UserInfo_UserCount_Detail_Activity.class);
				intent.putExtra("key", UserInfo_UserCount_Detail_Activity.BOUND_BANKCARD);
			}else if(streamMode ==1 || streamMode==2){
				intent = new Intent(mActivity,UserInfo_UserCount_Detail_Activity.class);
				intent.putExtra("key", 4);
				intent.putExtra("type", 0);
				intent.putExtra("streamMode", streamMode);
				intent.putExtra("streamEndPoint", 1);
				intent.putExtra("from", 5);
			}
			startActivity(intent);
			break;
		case R.id.user_signment:
			intent=new Intent(getActivity(),AccountContractActivity.class);
			// isAuth carries mAuth, which is null if the base info has not loaded yet.
			intent.putExtra("where", 1);
			intent.putExtra("isAuth", mAuth);
			startActivity(intent);
			break;
		case R.id.user_safe_center:
			intent = new Intent(getActivity(),SafeCenterActivity.class);
			intent.putExtra("user_phone", mUserPhone);
			intent.putExtra("bind_phone", mCertificationPhone);
			intent.putExtra("user_trade_pw", mUserDealPwStatus);
			intent.putExtra("user_auth", mAuth);
			startActivity(intent);
			break;
		case R.id.id_quit_login:
			final AlertDialog ad = new AlertDialog(mActivity);
			ad.setMessage("是否确认退出?");
			ad.setPositiveButton("是", new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					ad.dismiss();
					// Logout is sent only after the user confirms with the positive button; the
					// reply goes to mQuitLoginCallback.
					AnsynHttpUtilsRequest.requestByPost(mActivity, "/logout.lahtml",
							mQuitLoginCallback, -249, null, false,true);
				}
			});
			ad.setNegativeButton("否", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
			break;
		}
	}
}
