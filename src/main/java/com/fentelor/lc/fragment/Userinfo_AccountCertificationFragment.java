/*
 * Drives the account-opening verification form: the user enters name, ID number, bank card, phone
 * and an SMS code, picks bank, province, city and sub-branch from wheel pickers or a sub-branch
 * activity, and submits. Network replies arrive in the ObserverCallBack2 inner classes, which only
 * parse JSON and post a message code to mHandler, and mHandler does all the UI work. Submitting
 * first runs a bank-card status check; submission follows only when that check reports success. A
 * separate path polls the verification status by sequence number and, on success or a pending
 * result, navigates according to mFrom. All requests share the mParams map, so each caller either
 * clears it or deliberately adds to what is already there.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.bean.BankModel;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ChangeInvestActivity;
import com.fentelor.lc.activity.Redeem_Ylb_Activity;
import com.fentelor.lc.activity.SelectBankActivity;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.activity.UserLevelActivity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.CodeTimeCountUtil;
import com.fentelor.lc.util.JsonHelper;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
import com.fentelor.lc.widget.OnWheelChangedListener;
import com.fentelor.lc.widget.WheelView;
import com.velvidex.ArrayWheelAdapter;
import com.velvidex.CityModel;
import com.velvidex.ProvinceModel;
import com.velvidex.XmlParserHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：开户认证界面
 */
public class Userinfo_AccountCertificationFragment extends Fragment 
											implements View.OnClickListener, 
											PopupWindow.OnDismissListener, 
											OnWheelChangedListener 
											{
	
	/**
	 * Relative endpoint paths handed to AnsynHttpUtilsRequest; the bank list path is written
	 * inline in requestBankList.
	 */
	private static final String GET_CERTIFICATION_INFO = "/realname-info.lahtml";
	private final static String ACCOUNT_CERTIFICATION_URL = "/realname-auth.lahtml";
	private final static String CHECK_CERTIFICATION_URL = "/self/get-verifiedStatus.lahtml";
	private final static String CHECK_BANK_STATUS_URL = "/getBankHitnMessage.lahtml";
	//获取支持银行提示信息
	private static final String CHECK_SUPPORT_BANKS_URL = "/get-support-banks.lahtml";
	/**
	 * Message codes for mHandler. Callbacks post one of these, with any server text in msg.obj, so
	 * that views are touched only inside handleMessage.
	 */
	private static final int SUCCESS_RESULT = 0;
	private static final int ERROR_RESULT = 1;
	private static final int SERVER_ERROR = 2;
	private static final int INIT_BANK_LIST = 3;
	private static final int CHECK_CERTIFICATION_RESULT = 4;
	private static final int CHECK_CERTIFICAITION_SUCCESS = 5;
	private static final int CHECK_CERTIFICATION_FAILED = 6;
	private static final int CHECK_CERTIFICATION_WAITING = 7;
	private static final int BANK_STUTAS_OK = 8;
	private static final int BANK_STUTAS_BAD = 9;
	private static final int BAN_INPUT_ERROR = 10;
	private static final int HAS_SUPPORT_BANK = 11;
	private static final int HAS_NOT_SUPPORT_BANK = 12;
	private static final int SMS_SEND_SUCCESS = 13;
	private static final int CHANGE_CERTIFICAT_NAME_STATUS=14;
	/**
	 * Response handlers for the form's requests; initView creates all five before the first
	 * request is sent.
	 */
	private AccountCertificateCallback mCallback;
	private BankListCallback mCallback2;
	private CheckResultCallback mCallback3;
	private CheckBankStatusCallback mCallback4;
	//支持银行提示回调
	private CheckSupportBankCallback mCallback5;
	/**
	 * Selects what the popup's OK button commits: 1 province, 2 city, 3 bank. It is set when a
	 * picker layout is tapped, and any other value commits nothing.
	 */
	private int mClickFlg;
	/**
	 * The character lengths of these titles fix the span offsets used in formatAgreement. Changing
	 * the wording without recomputing those offsets would make the links cover the wrong text.
	 */
	private static final String THIRD_PARTY_AGREEMENT = "《江西银行网络交易资金账户服务三方协议》";
	private static final String USER_LICENSE_AGREEMENT = "《用户授权协议》";
	private View mView;
	//popwindow布局View
	private View mPopView;
	private PopupWindow mPopupWindow;
	/**
	 * Wheel data. mProvinceDatas comes from the bundled XML, and mBankDatas is rebuilt from each
	 * bank-list response.
	 */
	private String[] mProvinceDatas;
	private String[] mBankDatas;
	private String mCurProvince;
	private String mCurCity;
	private String mCurBank;
	private String mSubBankName;
	/**
	 * Province name to its city names, filled by initProvinceDatas and read by updateCities and
	 * updateAreas.
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * Bank name to its full model; the sub-branch picker reads the bank code from here for the
	 * bank currently selected.
	 */
	private Map<String, BankModel> mbanksMap = new HashMap<String, BankModel>();
	private UserInfo_UserCount_Detail_Activity mActivity;
	/**
	 * One request-parameter map shared by every request that takes parameters. Because it is
	 * reused, the contents depend on which call ran last.
	 */
	private HashMap<String, String> mParams;
	@ViewInject(R.id.id_account_certification_name) private EditText mName;
	@ViewInject(R.id.id_account_certification_id) private ClearEditText mId;
	@ViewInject(R.id.id_account_certification_cardId) private EditText mCardId;
	@ViewInject(R.id.id_account_certification_phone) private EditText mPhone;
	@ViewInject(R.id.auth_code) private EditText auth_code;
	@ViewInject(R.id.id_select_bank_et) private TextView mSelectBankEt;
	@ViewInject(R.id.id_arrow_right_5) private ImageView mBankNumberHint;
	@ViewInject(R.id.id_select_city_layout) private RelativeLayout mSelectCityLayout;
	@ViewInject(R.id.id_select_sub_bank_et) private TextView mSelectSubBankEt;
	@ViewInject(R.id.id_select_bank_layout) private RelativeLayout mSelectBankLayout;
	@ViewInject(R.id.id_select_cities_et) private TextView mSelectCityEt;
	@ViewInject(R.id.id_select_province_et) private TextView mSelectProvinceEt;
	@ViewInject(R.id.id_select_province_layout) private RelativeLayout mSelectProviceLayout;
	@ViewInject(R.id.id_sub_bank_layout) private RelativeLayout mSelectSubBankLayout;
	@ViewInject(R.id.id_bank_number_et) private EditText mBankNumberEt;
	@ViewInject(R.id.id_account_certification_confirm) private Button mConfirmBtn;
	@ViewInject(R.id.back) private ImageButton mBackBtn;
	@ViewInject(R.id.title_text) private TextView mTitle;
	@ViewInject(R.id.title_text_right) private TextView mSubTitle;
	@ViewInject(R.id.id_account_certification_check) private ImageView mCheckBtn;
	@ViewInject(R.id.id_account_certification_authorized) private TextView mAuthorized;
	@ViewInject(R.id.id_select_bank_wv) private WheelView mSelectBankView;
	@ViewInject(R.id.id_select_province_wv) private WheelView mSelectProvinceView;
	@ViewInject(R.id.id_select_city_wv) private WheelView mSelectCityView;
	@ViewInject(R.id.zhezhaoview)private View zhezhao;
	@ViewInject(R.id.ok) private Button mSelectBtn;
	@ViewInject(R.id.id_certification_result_layout) private RelativeLayout mCertificationResultLayout;
	//认证结果提示语
	@ViewInject(R.id.id_certificaiton_result_hint) private TextView mCertificationHint;
	@ViewInject(R.id.id_bank_status_hint) private TextView mBankStatusHint;
	@ViewInject(R.id.id_support_bank_hint_layout) private LinearLayout mSupportBankLayout;
	@ViewInject(R.id.id_support_bank_hint)private TextView mSupportBankTv;
	@ViewInject(R.id.id_has_auth_name) private TextView hasAuthName;
	//保存请求返回的姓名
	private String authName;
	//保存请求返回的身份证号
	private String authNo;
	@ViewInject(R.id.id_has_auth_id) private TextView hasAuthid;
	@ViewInject(R.id.smsauth_Btn) private Button smsauth_Btn;
	private CodeTimeCountUtil timeCountUtil;
	/**
	 * Snapshot of the form taken when confirm is pressed; goToCerticate sends these values, not
	 * the live text.
	 */
	private String mNameStr, mIdStr, mCardIdStr, mPhoneStr, mBankCode;
	private String mSmsCode;
	private SmsCodeTatcher mSmsCodeWatcher;
	// 记录用户是否选中协议
	private boolean mIsSelected = false;
	// 记录用户在四个输入框中是否增删过字符
	private boolean mNameEdited = false;
	private boolean mIdEdited = false;
	private boolean mCardEdited = false;
	private boolean mPhoneEdited = false;
	private NameTextWatcher mNameTextWatcher;
	private IdTextWatcher mIdTextWatcher;
	private CardTextWatcher mCardTextWatcher;
	private PhoneTextWatcher mPhoneTextWatcher;
	private BankNameTextWatcher mBankNameTextWatcher;
	private BankCodeTextWatcher mBankCodeTextWatcher;
	private CitiesTextWatcher mCitiesTextWatcher;
	private SubBankTextWatcher mSubBankTextWatcher;
	//保存短信验证码申请返回的授权码
	private String lastSrvAuthCode;
	/**
	 * Set by the bank, city and bank-number watchers; the confirm-button condition reads none of
	 * them.
	 */
	private boolean mBankEdited = false;
	private boolean mCityEdited = false;
	private boolean mBankNumEdited = false;
	/**
	 * Entry context from the "from" argument, default 0; it chooses where to go once verification
	 * succeeds or is pending.
	 */
	private int mFrom;
	private String mReturnResult;
	/**
	 * Sequence number cut out of the verification result URL by formatSeqNo and sent with each
	 * status poll.
	 */
	private String mSeqNo;
	private String isFromVipPage;
	private SpannableString mAgreeMent = new SpannableString("我已阅读并同意" + THIRD_PARTY_AGREEMENT + "和" + USER_LICENSE_AGREEMENT);
	/**
	 * Compiled in onCreateView to match a string made only of CJK ideographs in the range
	 * 4E00–9FA5.
	 */
	private Pattern pattern;
	private Matcher mMatcher;


	
	private String mProductName;
	private String mOrderNo;
	/**
	 * Last committed picker values; an empty string means nothing has been committed yet, so the
	 * first selection never clears dependent fields.
	 */
	private String mOriginBank = "";
	private String mOriginProvince = "";
	private String mOriginCity = "";
	/**
	 * bHasWait limits the pending-status retry to one, and bClickConfirmBtn marks that the next
	 * bank-status reply should also submit the form.
	 */
	private boolean bIsInterrupt;
	private boolean bHasWait = false;
	private boolean bClickConfirmBtn = false;

	/**
	 * 认证结果回调接口，实现接口的业务回调
	 */
	private CertificationResultListener mCertificationResultListener = new CertificationResultListener() {
		@Override
		public void getCertificationResult(String result, boolean isInterrupt) {
			// An interrupted flow waits 2 s and marks bHasWait, so a still-pending reply goes
			// straight to the waiting branch without another 3 s retry.
			bIsInterrupt = isInterrupt;
			formatSeqNo(result);
			if (!bIsInterrupt) {
				//未中断,延迟1S检查认证结果
				mHandler.sendEmptyMessageDelayed(CHECK_CERTIFICATION_RESULT,1000);
			} else {
				//已中断,延迟2S检查认证结果
				bHasWait = true;
				mHandler.sendEmptyMessageDelayed(CHECK_CERTIFICATION_RESULT,
						2000);
			}
		}
	};

	/**
	 * 解析返回的URl信息
	 * @param result
	 */
	private void formatSeqNo(String result) {
		// Takes everything after "seqno=" to the end, dropping one trailing '&'. For example,
		// "a?x=1&seqno=987&" gives "987". A string without "seqno=" leaves mSeqNo unchanged.
		if(result.contains("seqno=")){
			if (result.endsWith("&")) {
				mSeqNo = result.substring(result.indexOf("seqno=") + 6, result.length() - 1);
			} else {
				mSeqNo = result.substring(result.indexOf("seqno=") + 6, result.length());
			}
		}
	}

	/**
	 * Handles the final verification POST. It posts SUCCESS_RESULT when code is "SUCCESS", and
	 * otherwise posts ERROR_RESULT carrying the server message.
	 */
	class AccountCertificateCallback implements ObserverCallBack2 {

		@Override
		public void onFailure(HttpException error, String msg, int type) {
            MyConfig.showMsg(mActivity, msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("Result" + responseInfo.result);
			try {
				Message msg = mHandler.obtainMessage();
				JSONObject codeObject = new JSONObject(responseInfo.result);
				// A reply without a "code" key throws JSONException here, which is only printed,
				// so no message is posted.
				if (codeObject.getString("code").equals("SUCCESS")) {
					msg.what = SUCCESS_RESULT; // 成功
				} else {
					msg.what = ERROR_RESULT; // 失败
					msg.obj = codeObject.getString("message");
				}
				mHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


        @Override
        public void back(String data, int url) {}
	}
	
	/**
	 * Interprets a status poll. data "1" means verified and "0" means still pending; any other
	 * data value, or any non-SUCCESS code, is reported as failed with the server message. Network
	 * failures are ignored.
	 */
	class CheckResultCallback implements ObserverCallBack2 {

		@Override
		public void onFailure(HttpException error, String msg, int type) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("认证结果--->" + responseInfo.result);
			if (responseInfo.result != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						if (codeObject.getString("data").equals("1")) {
							/**
							 * success = 1,代表认证成功
							 */
							mHandler.sendEmptyMessage(CHECK_CERTIFICAITION_SUCCESS);
						}
						 else if (codeObject.getString("data").equals("0")) {
							// 3秒后再次检查
							if (!bHasWait) {
								// The first pending reply schedules one more poll after 3 s.
								// Because bHasWait is then true, a second pending reply posts
								// CHECK_CERTIFICATION_WAITING instead of looping.
								mHandler.sendEmptyMessageDelayed( CHECK_CERTIFICATION_RESULT, 3000);
								bHasWait = true;
							} else {
								mHandler.sendEmptyMessage(CHECK_CERTIFICATION_WAITING);
							}
						} else {
							Message msg = mHandler.obtainMessage();
							msg.what = CHECK_CERTIFICATION_FAILED; // 开户认证失败
							msg.obj = codeObject.getString("message");
							mHandler.sendMessage(msg);
						}
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = CHECK_CERTIFICATION_FAILED; // 开户认证失败
						msg.obj = codeObject.getString("message");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

        @Override
        public void back(String data, int url) {}
	}
	
	
	/**
	 * Bank-card status check. With code SUCCESS, a "data" field holds warning text for the card,
	 * and its absence means the card is fine. Any other code is treated as bad input.
	 */
	class CheckBankStatusCallback implements ObserverCallBack2{
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			MyConfig.showMsg(mActivity, msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("开户银行状态信息--->" + responseInfo.result);
			if (responseInfo.result != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if(codeObject.getString("code").equals("SUCCESS")){
						if(codeObject.has("data")){
							Message msg = mHandler.obtainMessage();
							// BANK_STUTAS_BAD still lets a pending submission go ahead; it only
							// shows the warning text.
							msg.what = BANK_STUTAS_BAD; // 银行状态
							msg.obj = codeObject.getString("data").toString();
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendEmptyMessage(BANK_STUTAS_OK);
						}
					}else{
						// An input error posts BAN_INPUT_ERROR, whose handler never calls
						// goToCerticate, so a pending submit does not proceed.
						Message msg = mHandler.obtainMessage();
						msg.what = BAN_INPUT_ERROR; // 银行卡输入错误
						msg.obj = codeObject.getString("message");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}


        @Override
        public void back(String data, int url) {}
	}


	
	/**
	 * Fills the bank wheel. For every element of "data" it stores the bank name in mBankDatas and
	 * the whole model in mbanksMap under that name.
	 */
	class BankListCallback implements ObserverCallBack2 {

		@Override
		public void onFailure(HttpException error, String msg,int type) {
			MyConfig.showMsg(mActivity, msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			try {
				JSONObject mJson = new JSONObject(responseInfo.result);
				if (mJson.getString("code").equals("SUCCESS")) {
					if (mJson.has("data")) {
						JSONArray jsonArray = mJson.getJSONArray("data");
						// The array is sized to the reply, replacing any earlier list.
						mBankDatas = new String[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jobj = (JSONObject) jsonArray.get(i);
							BankModel banktmp = JsonHelper.jsonToBean(jobj,
									BankModel.class);
							mBankDatas[i] = banktmp.getBank();
							// Two entries with the same bank name leave both names in the wheel,
							// but the map keeps only the later model.
							mbanksMap.put(banktmp.getBank(), banktmp);
						}

						// Defaults the current bank to the first entry, so pressing OK without
						// scrolling commits that bank.
						mCurBank = mBankDatas[0];
						mHandler.sendEmptyMessage(INIT_BANK_LIST);
					}
				} else {
					MyConfig.showMsg(mActivity, mJson.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


        @Override
        public void back(String data, int url) {}
	}
	
	/**
	 * Called from INIT_BANK_LIST, after mBankDatas has been rebuilt, so the wheel shows the fresh
	 * list with seven rows visible.
	 */
	private void setBankDataList() {
		mSelectBankView.setViewAdapter(new ArrayWheelAdapter<String>(mActivity,
				mBankDatas));
		mSelectBankView.setVisibleItems(7);
	}

	/**
	 * 获取支持银行的提示信息
	 */
	class CheckSupportBankCallback implements ObserverCallBack2{
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if(codeObject.getString("code").equals("SUCCESS")){
						// A missing "data" key makes get throw JSONException, which is printed;
						// only a present, non-empty value shows the hint layout.
						if((codeObject.get("data") != null) && (!codeObject.getString("data").equals(""))){
							Message msg = mHandler.obtainMessage();
							msg.what = HAS_SUPPORT_BANK; // 支持银行提示
							msg.obj = codeObject.getString("data");
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendEmptyMessage(HAS_NOT_SUPPORT_BANK);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

        @Override
        public void back(String data, int url) {}
	}
	
	
	/**
	 * Processes every callback result and timed poll. Each case reads msg.obj only for the codes
	 * whose senders set it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCCESS_RESULT: {
					MyConfig.showMsg(mActivity, "开户认证成功");
					// A direct SUCCESS reply closes the host activity without using the mFrom
					// navigation that the polling path uses.
					getActivity().finish();
                    break;
				}
				case ERROR_RESULT: {
					MyConfig.showMsg(JptApplication.ctx(), msg.obj.toString());
					// After a rejected submission, the saved certification info is fetched again.
					// If a name comes back, the name and ID inputs are swapped for read-only
					// labels.
					AnsynHttpUtilsRequest.requestByGet(mActivity,GET_CERTIFICATION_INFO, certificationInfoCallBack,0, null, false, true);
					break;
				}
				case SERVER_ERROR: {
					break;
				}
				case INIT_BANK_LIST: {
					setBankDataList();
					break;
				}
				// 检查认证结果
				case CHECK_CERTIFICATION_RESULT: {
					// Polls with whatever mSeqNo holds; formatSeqNo must have run first for the
					// number to belong to this attempt.
					checkCertificationResult(mSeqNo);
					break;
				}
				// 开户认证成功
				case CHECK_CERTIFICAITION_SUCCESS: {
					MyConfig.showMsg(JptApplication.ctx(), "认证成功");
					// Marks the user as verified in a static field of UserInfoFragment, which
					// other screens can read.
					UserInfoFragment.isAuth = "1";
					// mFrom 1 adds the application fragment into R.id.container, 2 and 3 open the
					// redeem and change-investment screens with whichever extras are non-null, 4
					// closes, 5 opens bank-card binding, and any other value lets the host
					// activity pick the next fragment.
					if (mFrom == 1) {
						// 1,返回到申请页面
						/* 开启事务,获得Fragment管理者 */
						ApplyFor_Fragment afff = new ApplyFor_Fragment();// 创建子Fragment对象
						mActivity.getSupportFragmentManager().beginTransaction() // 生成fragmentTransaction对象
								.add(R.id.container, afff).commit();
					} else if (mFrom == 2) {
						//2,跳转到优享赎回页面
						Intent intent = new Intent(mActivity, Redeem_Ylb_Activity.class);
						if (mProductName != null) {
							intent.putExtra("productName", mProductName);
						}
						if (mOrderNo != null) {
							intent.putExtra("orderNo", mOrderNo);
						}
						startActivity(intent);
					} else if (mFrom == 3) {
						//3,跳转到变更债权页面
						Intent intent = new Intent(mActivity, ChangeInvestActivity.class);
						if (mOrderNo != null) {
							intent.putExtra("orderNo", mOrderNo);
						}
						startActivity(intent);
					} else if(mFrom == 4){
						//4,关闭当前页面
						mActivity.finish();
					} else if(mFrom == 5){
						//5,跳转到绑定银行卡页面
						Intent intent = new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
						intent.putExtra("key",UserInfo_UserCount_Detail_Activity.BOUND_BANKCARD);
						startActivity(intent);
						getActivity().finish();
					} else {
						mActivity.changeFragmentForAuthStream(mFrom);
					}
					break;
				}
				// 开户认证失败
				case CHECK_CERTIFICATION_FAILED: {
					MyConfig.showMsg(JptApplication.ctx(), "认证失败");
					break;
				}
               // 认证结果仍在处理中
				case CHECK_CERTIFICATION_WAITING: {
					// A pending result is treated like success for navigation and the verified
					// flag, but there is no mFrom 5 branch, so 5 falls through to the host
					// activity.
					UserInfoFragment.isAuth = "1";
					if (mFrom == 1) {
						// 1,返回到申请页面
						/* 开启事务,获得Fragment管理者 */
						ApplyFor_Fragment afff = new ApplyFor_Fragment();// 创建子Fragment对象
						// 生成fragmentTransaction对象
						mActivity.getSupportFragmentManager().beginTransaction().add(R.id.container, afff)
								.commit();
					} else if (mFrom == 2) {
						//2,跳转到优享赎回页面
						Intent intent = new Intent(mActivity, Redeem_Ylb_Activity.class);
						if (mProductName != null) {
							intent.putExtra("productName", mProductName);
						}
						if (mOrderNo != null) {
							intent.putExtra("orderNo", mOrderNo);
						}
						startActivity(intent);
					} else if (mFrom == 3) {
						//3,跳转到变更债权页面
						Intent intent = new Intent(mActivity, ChangeInvestActivity.class);
						if (mOrderNo != null) {
							intent.putExtra("orderNo", mOrderNo);
						}
						startActivity(intent);
					} else if(mFrom == 4){
						//4,关闭当前页面
						mActivity.finish();
					} else {
						mActivity.changeFragmentForAuthStream(mFrom);
					}
					break;
				}
				case BANK_STUTAS_OK:
					
					mBankStatusHint.setVisibility(View.GONE);
					// The bank-status reply doubles as the go-ahead for a pending submit. The flag
					// is cleared after goToCerticate so that a later focus-loss check only updates
					// the hint.
					if(bClickConfirmBtn){
						goToCerticate();
						bClickConfirmBtn = false;
					}
					break;
				case BANK_STUTAS_BAD:
					String msgBs = msg.obj.toString();
					mBankStatusHint.setText(msgBs);
					mBankStatusHint.setVisibility(View.VISIBLE);
					if(bClickConfirmBtn){
						goToCerticate();
						bClickConfirmBtn = false;
					}
					break;
				case BAN_INPUT_ERROR:
					String msgError = msg.obj.toString();
					MyConfig.showMsg(mActivity, msgError);
					mBankStatusHint.setVisibility(View.GONE);
					break;
				case HAS_SUPPORT_BANK:
					mSupportBankLayout.setVisibility(View.VISIBLE);
					String bankHint = msg.obj.toString();
					mSupportBankTv.setText(bankHint);
					break;
				case HAS_NOT_SUPPORT_BANK:
					mSupportBankLayout.setVisibility(View.GONE);
					break;
				case SMS_SEND_SUCCESS:
					MyConfig.showMsg(getActivity(), "已发送");
					// Runs only after the SMS request succeeded, which is when the countdown
					// starts on the SMS button.
					timeCountUtil.start();
					break;
				case CHANGE_CERTIFICAT_NAME_STATUS:
					//显示已认证用户姓名和身份证号
					hasAuthName.setText(authName);
					hasAuthName.setVisibility(View.VISIBLE);
					mName.setVisibility(View.GONE);
					// The submit values are preset from the server. Both edited flags are forced
					// true because the hidden inputs will never fire their watchers again.
					mNameStr = authName;
					mIdStr = authNo;
					hasAuthid.setText(authNo);
					hasAuthid.setVisibility(View.VISIBLE);
					mId.setVisibility(View.GONE);
					mNameEdited = true;
					mIdEdited = true;
					break;
			}
		}
	};

	/**
	 * Clears the shared map first so that no earlier parameters are sent with the poll.
	 */
	private void checkCertificationResult(String seqNo) {
		mParams.clear();
		mParams.put("seqno", seqNo);
		AnsynHttpUtilsRequest.requestByGet(mActivity, CHECK_CERTIFICATION_URL, mCallback3,0, mParams, false, true);
	}
	
	/**
	 * Clears the shared map and sends the card number with the model value. Callers pass "3",
	 * which is the value the flow uses for the account-opening card.
	 */
	private void checkBankStatus(String cardNo,String model){
		mParams.clear();
		mParams.put("cardNo", cardNo);
		//fromModel			3为开户的卡
		mParams.put("fromModel", model);
		AnsynHttpUtilsRequest.requestByGet(mActivity, CHECK_BANK_STATUS_URL, mCallback4, 0, mParams, false, false);
	}


	/**
	 * The fragment must be attached to UserInfo_UserCount_Detail_Activity before this runs,
	 * because initView and the adapters use mActivity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.userinfo_account_certification_layout, null);
		// Injection runs once on the main layout and once on the popup layout, so each annotated
		// field is bound from whichever layout holds its id.
		ViewUtils.inject(this, mView);
		pattern = Pattern.compile("^[\u4e00-\u9fa5]*$");
		mPopView = inflater.inflate(
				R.layout.user_account_certification_popwindow, null);
		ViewUtils.inject(this, mPopView);
		mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// Popup background with alpha 0x55 on black; an outside touch dismisses it and triggers
		// onDismiss, which hides the overlay.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// setSoftInputMode stores a single value, so this second call replaces the first and the
		// popup resizes for the keyboard.
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// initView runs before the arguments are read, so nothing in it may depend on mFrom or the
		// product and order extras.
		initView();
		if (getArguments() != null) {
			mFrom = getArguments().getInt("from", 0);
			mProductName = getArguments().getString("productName");
			mOrderNo = getArguments().getString("orderNo");
			isFromVipPage = getArguments().getString("vip");
		}
		// Starts the three independent GET requests whose callbacks fill the bank wheel, the
		// support hint and the saved name and ID.
		requestBankList();
		return mView;
	}
	@Override 
	public void onAttach(Activity activity) { 
	    super.onAttach(activity); 
	   	// A different host activity would throw ClassCastException here.
	   	mActivity = (UserInfo_UserCount_Detail_Activity)activity;
	}
    @Override
    public void onResume() {
        super.onResume();
        // Leaving a non-empty card field runs the status check only to update the hint; no
        // submission follows unless confirm has set bClickConfirmBtn.
        mCardId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus && !StringUtil.isEmpty(mCardId.getText().toString())){
                    checkBankStatus(mCardId.getText().toString(), "3");
                }
            }
        });
    }
    private void initView() {
		// Builds the shared map and callbacks, attaches the watchers, then loads province data
		// before initSelectionData, which reads mProvinceDatas.
		mParams = new HashMap<String, String>();
		mCallback = new AccountCertificateCallback();
		mCallback2 = new BankListCallback();
		mCallback3 = new CheckResultCallback();
		mCallback4 = new CheckBankStatusCallback();
		mCallback5 = new CheckSupportBankCallback();
		mTitle.setText(JptApplication.ctx().getString(R.string.account_certification));
		mSubTitle.setVisibility(View.VISIBLE);
		mSubTitle.setText(JptApplication.ctx().getString(R.string.account_certification_explain));
		mConfirmBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mSubTitle.setOnClickListener(this);
		mCheckBtn.setOnClickListener(this);

		mNameTextWatcher = new NameTextWatcher();
		mIdTextWatcher = new IdTextWatcher();
		mCardTextWatcher = new CardTextWatcher();
		mPhoneTextWatcher = new PhoneTextWatcher();
		mBankNameTextWatcher = new BankNameTextWatcher();
		mCitiesTextWatcher = new CitiesTextWatcher();
		mBankCodeTextWatcher = new BankCodeTextWatcher();
		mSubBankTextWatcher = new SubBankTextWatcher();
		mSmsCodeWatcher = new SmsCodeTatcher();

		mName.addTextChangedListener(mNameTextWatcher);
		mId.addTextChangedListener(mIdTextWatcher);
		mCardId.addTextChangedListener(mCardTextWatcher);
		mPhone.addTextChangedListener(mPhoneTextWatcher);
		mSelectBankEt.addTextChangedListener(mBankNameTextWatcher);
		mSelectCityEt.addTextChangedListener(mCitiesTextWatcher);
		mBankNumberEt.addTextChangedListener(mBankCodeTextWatcher);
		mSelectSubBankEt.addTextChangedListener(mSubBankTextWatcher);
		auth_code.addTextChangedListener(mSmsCodeWatcher);
		// Confirm starts disabled, and only the watchers and the agreement toggle can enable it.
		mConfirmBtn.setClickable(false);
		mConfirmBtn.setEnabled(false);
		// 添加change事件
		mSelectBankView.addChangingListener(this);
		// 添加change事件
		mSelectProvinceView.addChangingListener(this);
		// 添加change事件
		mSelectCityView.addChangingListener(this);

		formatAgreement();
		initProvinceDatas();
		initSelectionData();
		// Countdown helper bound to the SMS button with 60000 and 1000 ms arguments; it is started
		// in SMS_SEND_SUCCESS.
		timeCountUtil = new CodeTimeCountUtil(getActivity(), 60000, 1000, smsauth_Btn);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Drops any scheduled poll so that it does not fire while the fragment is paused; it is
		// not rescheduled on resume.
		if(mHandler.hasMessages(CHECK_CERTIFICATION_RESULT)){
			mHandler.removeMessages(CHECK_CERTIFICATION_RESULT);
		}
	}

	/**
	 * 初始化省市选择器数据及选择器
	 */
	private void initSelectionData() {
		// Relies on initProvinceDatas having filled mProvinceDatas; the city wheel is then filled
		// through updateCities.
		mSelectProvinceView.setViewAdapter(new ArrayWheelAdapter<String>(
				mActivity, mProvinceDatas));
		// 设置可见条目数量
		mSelectProvinceView.setVisibleItems(7);
		mSelectCityView.setVisibleItems(7);
		updateCities();
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		// Re-reads the province at the wheel position and rebuilds the city wheel from the map,
		// resetting it to the first city.
		int pCurrent = mSelectProvinceView.getCurrentItem();
		mCurProvince = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurProvince);
		// A province with no map entry gets a one-item list holding an empty string.
		if (cities == null) {
			cities = new String[] { "" };
		}
		mSelectCityView.setViewAdapter(new ArrayWheelAdapter<String>(mActivity,
				cities));
		mSelectCityView.setCurrentItem(0);
		// Refreshes mCurCity for the reset position, so the values committed by OK always match
		// the visible wheels.
		updateAreas();
	}

	/**
	 * 根据市WheelView的选择，更新当前城市
	 */
	private void updateAreas() {
		// Indexes the map entry of the current province directly with the city wheel position.
		int pCurrent = mSelectCityView.getCurrentItem();
		mCurCity = mCitisDatasMap.get(mCurProvince)[pCurrent];
	}
	
	/**
	 * 根据银行WheelView的选择，更新当前银行
	 */
	private void updateCurrentBank(){
		// Tracks the bank wheel so that OK with flag 3 commits the visible bank.
		int pCurrent = mSelectBankView.getCurrentItem();
		mCurBank = mBankDatas[pCurrent];
	}

	/**
	 * 格式化协议文字
	 */
	private void formatAgreement() {
		
		// The prefix "我已阅读并同意" is 7 characters and the first title is 20, so it covers [7, 27).
		// "和" sits at 27, and the second title runs from 28 to the end.
		String agreement = "我已阅读并同意"+THIRD_PARTY_AGREEMENT+"和"+USER_LICENSE_AGREEMENT;
		SpannableString spannableString = new SpannableString(agreement);
		// First span opens the first agreement page in WebViewActivity.
		spannableString.setSpan(new MyClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("title", "协议");
				intent.putExtra("url", "https://m.finance-app.example/pageslc/agreement/autoAuthAgreement.html?fromMode=a");
				startActivity(intent);
			}
		}, 7, 27,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Second span opens the user authorization agreement page.
		spannableString.setSpan(new MyClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("title", "协议");
				intent.putExtra("url", "https://m.finance-app.example/pageslc/agreement/userAuthAgreement.html?fromMode=a");
				startActivity(intent);
			}
		}, 28, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAuthorized.setText(spannableString);
		// Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
		mAuthorized.setMovementMethod(LinkMovementMethod.getInstance());
		// Transparent highlight stops the span from flashing a background colour when pressed.
		mAuthorized.setHighlightColor(Color.TRANSPARENT);
	}
	
	/**
	 * 提交认证信息
	 */
	private void goToCerticate(){
		// mParams is not cleared here, so the cardNo and fromModel left by the preceding
		// bank-status check are posted along with these fields.
		mParams.put("fullName", mNameStr);
		mParams.put("idNumber", mIdStr);
		mParams.put("bankCardNo", mCardIdStr);
		mParams.put("bankPhone", mPhoneStr);
		mParams.put("lastSrvAuthCode", lastSrvAuthCode);
		mParams.put("smsCode", mSmsCode);
		// lastSrvAuthCode comes from the SMS reply and stays null if no code was requested or none
		// was returned.
		AnsynHttpUtilsRequest.requestByPost(mActivity, ACCOUNT_CERTIFICATION_URL, mCallback, 1,mParams, false, true);
	}
	
	/**
	 * 加载支持银行提示及已认证信息
	 */
	private void requestBankList() {
		// Loads the bank list, the supported-bank hint and any saved certification info; the
		// responses may arrive in any order.
		AnsynHttpUtilsRequest.requestByGet(mActivity, "/banks.lahtml", mCallback2, 0, null, false, false);
		AnsynHttpUtilsRequest.requestByGet(mActivity, CHECK_SUPPORT_BANKS_URL,mCallback5, 0, null, false, true);
		AnsynHttpUtilsRequest.requestByGet(mActivity, GET_CERTIFICATION_INFO, certificationInfoCallBack, 0, null, false,true);

	}
	
	/**
	 * Loads the stored name and ID number. A non-empty name that is not the literal string "null"
	 * switches the form to read-only labels via CHANGE_CERTIFICAT_NAME_STATUS.
	 */
	private  ObserverCallBack2 certificationInfoCallBack = new ObserverCallBack2() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Log.e("result == certification info received");
            if(responseInfo.result != null){
                try {
                    JSONObject codeObject = new JSONObject(responseInfo.result);
                    if (codeObject.getString("code").equals("SUCCESS")) {
                        // A "data" value that is not a JSON object throws JSONException in
                        // getJSONObject, which is caught and only printed.
                        if(codeObject.get("data") != null && !codeObject.getString("data").equals("")){
                            JSONObject data = codeObject.getJSONObject("data");
                            authName = data.getString("name");
                            authNo = data.getString("no");
                            if(!StringUtil.isEmpty(authName) && !authName.equals("null")){
                                Message msg = mHandler.obtainMessage();
                                msg.what = CHANGE_CERTIFICAT_NAME_STATUS;
                                mHandler.sendMessage(msg);
                            }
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
	 * 按钮点击事件处理
	 */
	@Override
	@OnClick({2131296969, 2131297999, 2131298003, 2131298007, 2131298011, 2131298017, 2131298023, 2131296656})
	public void onClick(View v) {
		// Dispatches every registered click. The picker layouts open the shared popup, OK commits
		// the chosen value, and confirm validates and then starts the bank check.
		switch (v.getId()) {
			case R.id.back: {// 返回事件
				// With a non-null "vip" argument, the back button acts only when it equals "1";
				// any other value leaves the screen open.
				if (isFromVipPage != null) {
					if (isFromVipPage.equals("1")) {
						Intent i  = new Intent(mActivity, UserLevelActivity.class);
						startActivity(i);
						mActivity.finish();
					}
				} else {
					mActivity.finish();
				}
				break;
			}
			case R.id.smsauth_Btn:
				// The phone is read as typed; no length check is made before requesting the SMS
				// code.
				String mSmsPhone = null;
				if (mPhone.getText() != null) {
					mSmsPhone = mPhone.getText().toString();
				}
				MyConfig.showMsg(getActivity(), "发送验证码");
				Map<String,String> params = new HashMap<String,String>();
				params.put("type", "1");
				params.put("reqType", "1");
				params.put("phone", mSmsPhone);
				// Posted with request type -254, and the reply is handled by msCallback.
				AnsynHttpUtilsRequest.requestByPost(getActivity(),"/jx-sms-apply.lahtml",msCallback, -254, params, false, true);

				break;
			case R.id.ok: {// 完成选择
				// Committing a value that differs from the last committed one clears the
				// sub-branch and bank number, because those depend on bank and location.
				switch (mClickFlg) {
				case 1:
					mSelectProvinceEt.setText(mCurProvince);
					mSelectCityEt.setText(mCurCity);
					// A new province also forgets the committed bank and city, so the next bank or
					// city choice is treated as a first selection.
					if(!mOriginProvince.equals("")){
						if(!compareSelections(mCurProvince, mOriginProvince)){
							mSelectSubBankEt.setText("");
							mBankNumberEt.setText("");
							mOriginBank = "";
							mOriginCity = "";
						}
					}
					mOriginProvince = mCurProvince;
					break;
				case 2:
					mSelectCityEt.setText(mCurCity);
					if(!mOriginCity.equals("")){
						if(!compareSelections(mCurCity, mOriginCity)){
							mSelectSubBankEt.setText("");
							mBankNumberEt.setText("");
						}
					}
					mOriginCity = mCurCity;
					break;
				case 3:
					mSelectBankEt.setText(mCurBank);
					// A new bank forgets the committed province and city for the same reason.
					if(!mOriginBank.equals("")){
						if(!compareSelections(mCurBank, mOriginBank)){
							mSelectSubBankEt.setText("");
							mBankNumberEt.setText("");
							mOriginProvince = "";
							mOriginCity = "";
						}
					}
					mOriginBank = mCurBank;
					break;
				default:
					break;
				}
				// Dismissing runs onDismiss, which hides the overlay.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
				break;
			}
			case R.id.title_text_right:
			case R.id.id_support_bank_hint: {
				Intent intent = new Intent(mActivity, ShareWebviewActivity.class);
				intent.putExtra("webview_title", "说明");
				intent.putExtra("webview_share_title", "说明");
				intent.putExtra("webview_share_url", "https://m.finance-app.example/pageslc/security/openAuthIntroduce.html?mode=1&fromMode=a");
				startActivity(intent);
				break;
			}
			case R.id.id_select_bank_layout: {// 选择银行
				mClickFlg = 3;
				zhezhao.setVisibility(View.VISIBLE);
				mSelectProvinceView.setVisibility(View.GONE);
				mSelectBankView.setVisibility(View.VISIBLE);
				mSelectCityView.setVisibility(View.GONE);
				mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
				break;
			}
			case R.id.id_select_province_layout: {// 选择省份
				mClickFlg = 1;
				zhezhao.setVisibility(View.VISIBLE);
				mSelectProvinceView.setVisibility(View.VISIBLE);
				mSelectBankView.setVisibility(View.GONE);
				mSelectCityView.setVisibility(View.GONE);
				mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
				break;
			}
			case R.id.id_select_city_layout: {// 选择城市
				// Province must be chosen before the city picker is offered.
				if(mSelectProvinceEt.getText().equals("")){
					MyConfig.showMsg(mActivity, "请先选择开户省份");
					break;
				}
				mClickFlg = 2;
				zhezhao.setVisibility(View.VISIBLE);
				mSelectProvinceView.setVisibility(View.GONE);
				mSelectBankView.setVisibility(View.GONE);
				mSelectCityView.setVisibility(View.VISIBLE);
				mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
				break;
			}
			case R.id.id_sub_bank_layout: {// 选择支行
				if(mSelectBankEt.getText().equals("")){
					MyConfig.showMsg(mActivity, "请先选择银行");
					break;
				}
				if(mSelectCityEt.getText().equals("")){
					MyConfig.showMsg(mActivity, "请先选择开户城市");
					break;
				}
				int requestCode = 1;
				Intent i = new Intent(mActivity, SelectBankActivity.class);
				i.putExtra("province", mCurProvince);
				i.putExtra("city", mCurCity);
				// The bank code comes from the model of mCurBank in mbanksMap, which the bank-list
				// reply filled.
				i.putExtra("bankCode", mbanksMap.get(mCurBank).getBankCode());
				startActivityForResult(i, requestCode);
				break;
			}
			case R.id.id_arrow_right_5: {// 银行卡账号提示
				showBankNumberHitDialog(mActivity.getResources().getString(R.string.bank_number_hint));
				break;
			}
			case R.id.id_account_certification_confirm: {// 完成信息补全,提交
				// 获取输入信息
				mNameStr = mName.getText().toString();
				// An empty name input falls back to the saved name, but only when a saved ID
				// number exists.
				if(StringUtil.isEmpty(mNameStr) && (!StringUtil.isEmpty(authNo))){
					mNameStr = authName;
				}

				mIdStr = mId.getText().toString();
				mCardIdStr = mCardId.getText().toString();
				mPhoneStr = mPhone.getText().toString();

				// For example, a name containing a Latin letter fails find, shows the message and
				// stops the submit.
				mMatcher = pattern.matcher(mNameStr);
				mSmsCode = auth_code.getText().toString();
				// 检查输入信息的合法性
				if (!mMatcher.find() ) {
					MyConfig.showMsg(mActivity, "姓名请输入汉字");
					return;
				} else {
					// The ID falls back the same way. The length check then accepts 15 to 18
					// characters, so 16 passes and 14 fails.
					if(StringUtil.isEmpty(mIdStr) && (!StringUtil.isEmpty(authNo))){
						mIdStr = authNo;
					}
					if (!(mIdStr.length() >= 15 && mIdStr.length() <= 18)) {
						MyConfig.showMsg(mActivity, "身份证位数不正确");
						return;
					} else {
						// Only the length is checked: any 11-character string passes.
						if (mPhoneStr.length() != 11) {
							MyConfig.showMsg(mActivity, "手机号格式不正确");
							return;
						} else {// 先检查银行卡状态,再提交认证
							// The submit itself waits for the status reply, and BANK_STUTAS_OK or
							// BANK_STUTAS_BAD then calls goToCerticate.
							bClickConfirmBtn = true;
							checkBankStatus(mCardId.getText().toString(), "3");
						}
					}
				}
				break;
			}
			case R.id.id_account_certification_check: {// 选择按钮
				// Toggles agreement acceptance and its icon; the gate here does not include
				// smscodeAviable.
				if (!mIsSelected) {
					mIsSelected = true;
					mCheckBtn.setImageResource(R.drawable.icon_protocol_checked);
				} else {
					mIsSelected = false;
					mCheckBtn.setImageResource(R.drawable.icon_protocol_default);
				}
				// 检查四项输入框是否都有输入，协议是否被选中
				if (mNameEdited && mIdEdited && mCardEdited && mPhoneEdited&& mIsSelected) {
					mConfirmBtn.setClickable(true);
					mConfirmBtn.setEnabled(true);
				} else {
					mConfirmBtn.setClickable(false);
					mConfirmBtn.setEnabled(false);
				}
				break;
			}
			case R.id.id_account_certification_authorized: {// 协议
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("title", "协议");
				intent.putExtra("url", "https://m.finance-app.example/pageslc/agreement/autoAuthAgreement.html?fromMode=a");
				startActivity(intent);
				break;
			}
		}
	}

    /**
     * Result from SelectBankActivity. HTML in both extras is reduced to plain text before display,
     * and a null intent clears both fields.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
            if(data.getStringExtra("bankCode")!=null){

                // Setting the number here also fires BankCodeTextWatcher, which re-evaluates the
                // confirm button.
                mBankCode = Html.fromHtml(data.getStringExtra("bankCode")).toString();
                mBankNumberEt.setText(mBankCode);
            }
            if(data.getStringExtra("bankName")!=null){

                mSubBankName = Html.fromHtml(data.getStringExtra("bankName")).toString();
                mSelectSubBankEt.setText(mSubBankName);
            }

        }else{
        	// A cancelled or empty result clears both fields; the emptied sub-branch text makes
        	// the number field focusable again.
        	mBankNumberEt.setText("");
            mSelectSubBankEt.setText("");
        }
    };
    
    /**
     * Tracks the bank number field. Unlike the field watchers below, its gate also requires an
     * entered SMS code.
     */
    class BankCodeTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An empty string clears the flag, so deleting all text disables confirm again.
			if (!s.toString().equals("")) {
				mBankNumEdited = true;
			} else {
				mBankNumEdited = false;
			}
			// 修改确定按钮的按钮状态
			if (mNameEdited && mIdEdited && mCardEdited && mPhoneEdited
					&& mIsSelected&& smscodeAviable) {
				mConfirmBtn.setClickable(true);
				mConfirmBtn.setEnabled(true);
			} else {
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
			}
		}
	}
    
    /** class SmsCodeTatcher 短信验证码输入监控 */
    private boolean smscodeAviable = false;//短信验证码是否输入
	/**
	 * Tracks whether any SMS code has been typed and re-evaluates the confirm button with the SMS
	 * requirement included.
	 */
	class SmsCodeTatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Any single character counts as entered; the code's length is not checked.
			if(s.length() > 0){
				smscodeAviable = true;
			}else{
				smscodeAviable = false;
			}
			Log.e("mNameEdited:"+mNameEdited+"||mIdEdited:"+mIdEdited+"||mCardEdited:"+mCardEdited+"||mPhoneEdited:"+mPhoneEdited+"||mIsSelected:"+mIsSelected+"||smscodeAviable:"+smscodeAviable);
			// 修改确定按钮的按钮状态
			if (mNameEdited && mIdEdited && mCardEdited && mPhoneEdited && mIsSelected && smscodeAviable) {
				mConfirmBtn.setClickable(true);
				mConfirmBtn.setEnabled(true);
			} else {
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
			}
		}
	}

     //短信验证码发送回调
		public ObserverCallBack2 msCallback = new ObserverCallBack2()
		{
			// On code SUCCESS it keeps the server's lastSrvAuthCode, if present, for the submit,
			// and triggers the countdown. Failures are ignored.
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int type)
			{
	            if(responseInfo.result != null){
	            	Log.e("respons == sms apply response received");
	            	try {
						JSONObject json = new JSONObject(responseInfo.result);
						if(json.getString("code").equals("SUCCESS")){
							JSONObject data = json.getJSONObject("data");
							// The old lastSrvAuthCode is kept when the reply has no new one.
							if (data.has("lastSrvAuthCode")) {
								lastSrvAuthCode = data.getString("lastSrvAuthCode");
							}
							mHandler.sendEmptyMessage(SMS_SEND_SUCCESS);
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
	 * Once a sub-branch is set, its bank number comes from the picker, so manual editing of the
	 * number field is blocked; clearing the sub-branch allows typing again.
	 */
	class SubBankTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			if(!s.toString().equals("")){
				mBankNumberEt.setFocusable(false);
				mBankNumberEt.setFocusableInTouchMode(false);
			}else{
				mBankNumberEt.setFocusable(true);
				mBankNumberEt.setFocusableInTouchMode(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
    
	/**
	 * Records whether a city is shown and re-evaluates the confirm button without the SMS-code
	 * requirement.
	 */
	class CitiesTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
								   int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
						   int count) {
			if (!s.toString().equals("")) {
				mCityEdited = true;
			} else {
				mCityEdited = false;
			}
			// 修改确定按钮的按钮状态
			if (mNameEdited && mIdEdited && mCardEdited && mPhoneEdited
					&& mIsSelected) {
				mConfirmBtn.setClickable(true);
				mConfirmBtn.setEnabled(true);
			} else {
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
			}
		}
	}
	
	/** class BankNameTextWatcher 银行名称监控 */
	class BankNameTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
								   int after) {
		}

		/**
		 * Records whether a bank is shown and applies the same gate as the city watcher.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
						   int count) {
			if (!s.toString().equals("")) {
				mBankEdited = true;
			} else {
				mBankEdited = false;
			}
			// 修改确定按钮的按钮状态
			if (mNameEdited && mIdEdited && mCardEdited && mPhoneEdited
					&& mIsSelected) {
				mConfirmBtn.setClickable(true);
				mConfirmBtn.setEnabled(true);
			} else {
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
			}
		}
	}

	/** class PhoneTextWatcher 手机号输入监控 */
	class PhoneTextWatcher implements TextWatcher {
		
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
								   int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
						   int count) {
			// A non-empty phone also enables the SMS button, and an empty one disables it.
			if (!s.toString().equals("")&&(s.length()>0)) {
				mPhoneEdited = true;
				checkSendSmsBtn(true);
			} else {
				mPhoneEdited = false;
				checkSendSmsBtn(false);
			}
			// 修改确定按钮的按钮状态
			if (mNameEdited && mIdEdited && mCardEdited && mPhoneEdited
					&& mIsSelected) {
				mConfirmBtn.setClickable(true);
				mConfirmBtn.setEnabled(true);
			} else {
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
			}
		}
	}

	/** class NameTextWatcher 姓名输入监控 */
	class NameTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
								   int after) {
		}

		/**
		 * Both the flag and the gate are recomputed on every keystroke.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
						   int count) {
			if (!s.toString().equals("")) {
				mNameEdited = true;
			} else {
				mNameEdited = false;
			}

			// 修改确定按钮的按钮状态
			if (mNameEdited && mIdEdited && mCardEdited && mPhoneEdited
					&& mIsSelected) {
				mConfirmBtn.setClickable(true);
				mConfirmBtn.setEnabled(true);
			} else {
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
			}
		}
	}

	/** class IdTextWatcher 身份证输入监控 */
	class IdTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
								   int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
						   int count) {
			// Flags a non-empty ID; when the saved info hides this input, the flag is forced true
			// instead.
			if (!s.toString().equals("")) {
				mIdEdited = true;
			} else {
				mIdEdited = false;
			}
			// 修改确定按钮的按钮状态
			if (mNameEdited && mIdEdited && mCardEdited && mPhoneEdited
					&& mIsSelected) {
				mConfirmBtn.setClickable(true);
				mConfirmBtn.setEnabled(true);
			} else {
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
			}
		}
	}

	/** class CardTextWatcher 银行卡号输入监控 */
	class CardTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
								   int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
						   int count) {
			// Emptying the card also hides the status hint of the previous card.
			if (!s.toString().equals("")) {
				mCardEdited = true;
			} else {
				mCardEdited = false;
				mBankStatusHint.setVisibility(View.GONE);
			}
			// 修改确定按钮的按钮状态
			if (mNameEdited && mIdEdited && mCardEdited && mPhoneEdited
					&& mIsSelected) {
				mConfirmBtn.setClickable(true);
				mConfirmBtn.setEnabled(true);
			} else {
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setEnabled(false);
			}
		}
	}

	/** 协议点击监听 */
	abstract class MyClickableSpan extends ClickableSpan {
		/**
		 * Base for the agreement links: it colours them with the account_certification colour and
		 * removes the underline, leaving onClick to each span.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(getActivity().getResources().getColor(R.color.account_certification));
			ds.setUnderlineText(false);
		}
		@Override 
		public abstract void onClick(View widget);
	}

	/**
	 * Hides the overlay however the popup closes, whether by OK or an outside touch.
	 */
	@Override
	public void onDismiss() {
		zhezhao.setVisibility(View.GONE);
	}

	/**
	 * 解析省市的XML数据
	 */
	private void initProvinceDatas()
	{
		// Parses the bundled province XML once, defaulting mCurProvince and mCurCity to the first
		// entries, then fills the province array and the city map.
		List<ProvinceModel> provinceList = null;
		// A second call does nothing once mProvinceDatas is set.
		if (mProvinceDatas == null)
		{
			AssetManager assets = mActivity.getAssets();
			try
			{
				InputStream input = assets.open("province_data.xml");
				// 创建一个解析xml的工厂对象
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// 解析xml
				SAXParser parser = spf.newSAXParser();
				XmlParserHandler handler = new XmlParserHandler();
				parser.parse(input, handler);
				input.close();
				// 获取解析出来的数据，初始化默认选中的省、市
				provinceList = handler.getDataList();
				if(null != provinceList && !provinceList.isEmpty()){
					mCurProvince = provinceList.get(0).getName();
					List<CityModel> cityList = provinceList.get(0).getCityList();
					if(null != cityList && !cityList.isEmpty()){
						mCurCity = cityList.get(0).getName();
					}
				}
				// If the handler returns null, the size call throws, and the catch below stops the
				// whole load.
				mProvinceDatas = new String[provinceList.size()];
				for (int i = 0; i < provinceList.size(); i++)
				{
					// 遍历所有省的数据
					mProvinceDatas[i] = provinceList.get(i).getName();
					List<CityModel> cityList = provinceList.get(i).getCityList();
					String[] cityNames = new String[cityList.size()];
					for (int j = 0; j < cityList.size(); j++)
					{
						// 遍历省下面的所有市的数据
						cityNames[j] = cityList.get(j).getName();
					}
					mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
				}
			} catch (Throwable e)
			{
				// Any failure, including a missing asset or bad XML, is printed and leaves the
				// province array as far as it was filled.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each wheel refreshes only its own current value. The province wheel cascades into the city
	 * wheel, so the city follows the province.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mSelectProvinceView) {
			updateCities();
		} else if (wheel == mSelectCityView) {
			updateAreas();
		}else if (wheel == mSelectBankView){
			updateCurrentBank();
		}
	}
	
	/**
	 * 判断传递进来的两个选择是否一致
	 * @param curBankName
	 * @param originBankName
	 * @return
	 */
	private boolean compareSelections(String curBankName,String originBankName) {
		// Plain equality; the first argument must not be null.
		return curBankName.equals(originBankName) ? true : false;
	}
	
	/**
	 * 显示银行卡账号的对话框
	 * 
	 * @param hint
	 */
	private void showBankNumberHitDialog(String hint) {
		// Builds a one-button alert with the given text, and the button dismisses it.
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(mActivity);
		al.setMessage(hint);
		al.setPositiveButton("我知道了", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				al.dismiss();
			}
		});
	}
	
	/**
	 * 检查短信验证码按钮
	 * @param isSeven
	 */
	private void checkSendSmsBtn(boolean isSeven) {
		// True makes the SMS button clickable with the enabled look; false makes it unclickable
		// with the dark look.
		if(isSeven){
			smsauth_Btn.setClickable(true);
			smsauth_Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_send_sms_en));
			smsauth_Btn.setTextColor(getResources().getColor(R.color.debt_match_select));
		} else {
			smsauth_Btn.setClickable(false);
			smsauth_Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_black));
			smsauth_Btn.setTextColor(getResources().getColor(R.color.moreblack_color));
		}
	}

	/**
	 * Reports a finished verification URL and whether the flow was interrupted; the implementation
	 * above extracts the sequence number and schedules the first poll.
	 */
	interface CertificationResultListener {
		void getCertificationResult(String result, boolean isInterrupt);
	}

}
