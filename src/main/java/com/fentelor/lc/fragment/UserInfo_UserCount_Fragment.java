/*
 * Shows and edits the signed-in user's account settings: profile fields, trade and login
 * passwords, gesture lock, delivery address, e-mail, bank card and avatar. Server calls go through
 * AnsynHttpUtilsRequest with a negative type code, and callbackData uses that code to parse the
 * JSON reply into a Message for mHandler, which updates the views. Turning the gesture lock off or
 * changing it opens a login-password popup, and confirmPassWordMode tells the handler what to do
 * once the password checks out. A new avatar goes from the camera or gallery to a crop app, is
 * saved as a PNG, and is then uploaded. isUpdateData decides whether onResume reloads the base
 * info.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.AccountContractActivity;
import com.fentelor.lc.activity.AutoSign_MsmCode_Activity;
import com.fentelor.lc.activity.ManageUserAddrActivity;
import com.fentelor.lc.activity.ModifyPhoneAcitivity;
import com.fentelor.lc.activity.SetEMailActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.gesture.CreateGesturePasswordActivity;
import com.fentelor.lc.gesture.GestureSettings;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.AlertDialog;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
import com.fentelor.lc.widget.AlertDialogWithOnekeyAndPic;
import com.fentelor.lc.widget.CircleImageView;
import com.fentelor.lc.widget.ReboundScrollView;
import com.fentelor.lc.widget.SwitchButton;
import com.velvidex.CropOption;
import com.velvidex.CropOptionAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for both clicks and dismissals, because the password popup and the avatar-source popup
 * share the onDismiss reset below.
 */
public class UserInfo_UserCount_Fragment extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener {
	@ViewInject(R.id.account_no)
	private TextView account_no;
	@ViewInject(R.id.realname_status)
	private TextView realname_status;
	@ViewInject(R.id.email_status)
	private TextView email_status;
	@ViewInject(R.id.nick_name)
	private TextView nick_name;
	@ViewInject(R.id.account_contract_status)
	private TextView mContractStatus;
	@ViewInject(R.id.bound_bank_status)
	private TextView bound_bank_status;
	@ViewInject(R.id.auto_state)
	private TextView auto_state;
	/**
	 * Injected from the password popup view rather than the main layout, so it holds the login
	 * password typed into the confirmation dialog.
	 */
	@ViewInject(R.id.password_input_area)
	EditText password_input_area;
	@ViewInject(R.id.deal_psw_textview)
	private TextView deal_psw_textview;
	/**
	 * The handler swaps data_layout and no_net_view: message 1001 shows the no-network view, and
	 * any other message shows the data again.
	 */
	@ViewInject(R.id.data_view)
	ReboundScrollView data_layout;
	@ViewInject(R.id.no_net_View)
	View no_net_view;
	@ViewInject(R.id.id_header_layout)// 头像布局
	private RelativeLayout mHeadLayout;
	@ViewInject(R.id.user_head)
	private CircleImageView mHeadView;

	@ViewInject(R.id.modify_gesture_pw)
	private RelativeLayout mModifyGesturePw;
	@ViewInject(R.id.gesture_pw)
	private RelativeLayout mGesturePw;
	@ViewInject(R.id.display_gesture_pw)
	private RelativeLayout mDisplayGesturePw;
	@ViewInject(R.id.display_gesture_passwd_btn)
	SwitchButton gesture_passwd_SwitchBtn;
	@ViewInject(R.id.edit_psw)
	private RelativeLayout mItemEPsw;
	@ViewInject(R.id.nick_item)
	private RelativeLayout mItemNick;
	@ViewInject(R.id.user_bankcard)
	private RelativeLayout mUserBankCard;
	@ViewInject(R.id.edit_deal_psw)
	private RelativeLayout mItemEDPsw;
	/**
	 * Login-password confirmation popup, used both for turning the gesture lock off and for
	 * changing the gesture password; confirmPassWordMode records which one opened it.
	 */
	private PopupWindow mPopupWindow;

	private View mPopView;
	private AlertDialogWithOnekeyAndPic aler;
	@ViewInject(R.id.id_modify_phone)
	private RelativeLayout mModifyPhoneNumber;
	@ViewInject(R.id.id_account_contract_layout)
	private RelativeLayout mAccountContractLayout;// 自动投标和自动签约布局 
	@ViewInject(R.id.delivery_status)
	private TextView mDeliveryStatusTv;
	@ViewInject(R.id.go_set_delivery_addr_layout)
	private RelativeLayout mGotoSetAddrLayout;// 配送地址布局
	
	/**
	 * Set to 1 in onResume when no gesture password exists yet, so that unchecking the switch
	 * there does not open the password popup from the switch listener.
	 */
	public int changeBtStateFlag = 0;
	private UserInfo_Detail_Activity mActivity;
	private SwitchButton mGestureBtn;
	private SwitchButton mDisPlayGestureBtn;// 显示手势轨迹SwitchButton

	private String hasTradePassword;
	private String isAuth;
	private String phone;
	private BitmapUtils mBitmapUtils;
	private BitmapDisplayConfig config;

	/**
	 * Holds the most recently created view's fragment, so getInstance returns null until
	 * onCreateView has run.
	 */
	public static UserInfo_UserCount_Fragment mUserCountFragment;

	/**
	 * 0 means no pending confirmation, 1 means turning the gesture lock off and 2 means changing
	 * the gesture password; onDismiss resets it to 0.
	 */
	private int confirmPassWordMode = 0;
	/**
	 * Navigation clicks set this true so that the page reloads on return, and each image result
	 * sets it false so that coming back from the camera, gallery or crop app does not reload.
	 */
	private boolean isUpdateData = true;// 从二级修改信息页面返回到此处时需要刷新数据
	/**
	 * Filled only when the server reports a bound e-mail, and passed to SetEMailActivity as
	 * "adrr".
	 */
	private String emailAdrr = null;// 邮箱
	private boolean bHasAddr = false;// 是否有配送地址
	
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them, and
	 * CROP_FROM_CAMERA is used for every crop, whatever the image source.
	 */
	private final static int PICK_FROM_CAMERA = 1;
	private final static int CROP_FROM_CAMERA = 2;
	private final static int PICK_FROM_FILE = 3;
	/**
	 * Relative path appended to the upload host in setCropImg.
	 */
	private final static String UPLOAD_HEAD_IMAGE_URL = "/self/upload-headImg.lahtml";

	private int fingerPrintSecuFlag = 0;
	private PopupWindow mSelectedWindow;
	private View mSelectHeadView;
	private Button mCancelBtn,mSelectPhotoBtn,mTakePhotoBtn;
	private boolean hasHardWareSupport = false;
	private String investingMoney = null;
	/**
	 * Location of the image to crop: the camera output file, or the gallery URI after
	 * PICK_FROM_FILE.
	 */
	private Uri imgUri;
	private CancellationSignal mCancellationSignal = new CancellationSignal();
	private boolean cancelFlag = false;
	private boolean confirmeFlag = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both the main layout and the popup layout are injected into this fragment, so fields and
		// @OnClick ids from either view resolve to this instance.
		mView = inflater.inflate(R.layout.userinfo_usercount_fragment_layout, null);
		ViewUtils.inject(this, mView);
		mPopView = inflater.inflate(R.layout.dialog_password_confirm, null);
		ViewUtils.inject(this, mPopView);
		mUserCountFragment = this;
		// getArguments must be non-null here, or this call throws; "invest" may be absent and is
		// then null.
		investingMoney = getArguments().getString("invest");
		// The popup is created focusable so its EditText can take keyboard input.
		mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// This second call replaces the mode set just above, so the popup resizes for the
		// keyboard.
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mSelectHeadView = inflater.inflate(R.layout.selected_headview_layout, null);
		mSelectedWindow = new PopupWindow(mSelectHeadView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mSelectedWindow.setFocusable(true);
		mSelectedWindow.setTouchable(true);
		mSelectedWindow.setOutsideTouchable(true);
		// Sharing the dismiss listener means closing the avatar picker also clears the password
		// field and confirmPassWordMode.
		mSelectedWindow.setOnDismissListener(this);
		// Must run after mView and mSelectHeadView are inflated, since initView and its helpers
		// look up views in both.
		initView();
		return mView;
	}

	public static UserInfo_UserCount_Fragment getInstance() {
		return mUserCountFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a UserInfo_Detail_Activity, or this cast throws; onAttach runs before
		// onCreateView, so initView can use mActivity.
		mActivity = (UserInfo_Detail_Activity) activity;
	}

	public String getInvestingMoney() {
		return investingMoney;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no gesture password stored, both gesture rows are hidden and the switch is
		// unchecked. The flag is set first so that this programmatic uncheck skips the
		// confirmation popup.
		if (GestureSettings.isFirstTimeGesturePasswordSet()) {
			changeBtStateFlag = 1;
			mDisplayGesturePw.setVisibility(View.GONE);
			mModifyGesturePw.setVisibility(View.GONE);
			mGestureBtn.setChecked(false);
		} else {
			changeBtStateFlag = 0;
		}
		// isUpdateData starts true and only image results turn it off, so most resumes refetch
		// /self/baseinfo and refresh every status label.
		if (isUpdateData) {
			Map<String, String> params = new HashMap<String, String>();
			// Type -256 routes the reply to the base-info branch of callbackData, which posts
			// message -1 on success.
			AnsynHttpUtilsRequest.requestByGet(mActivity,
					"/self/baseinfo.lahtml", callbackData, -256, params,
					false, true);
		}

	}

	public void initView() {
		((TextView) mView.findViewById(R.id.title_layout).findViewById(R.id.title_text)).setText(R.string.title_my_account);
		mModifyGesturePw.setOnClickListener(this);
		mGestureBtn = (SwitchButton) mView.findViewById(R.id.gesture_passwd_btn);
		mDisPlayGestureBtn = (SwitchButton) mView.findViewById(R.id.display_gesture_passwd_btn);
		mBitmapUtils = new BitmapUtils(mActivity);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.default_head_img));
		config.setLoadFailedDrawable(getActivity().getResources().getDrawable(R.drawable.default_head_img));
		// Clearing the cache makes the next display call fetch the avatar again instead of reusing
		// an old copy.
		mBitmapUtils.clearCache();
		initGesture();
		initSelectPhotoView();
	}
	/**
	 * Issues the same base-info GET as onResume and the reload button, with type -256.
	 */
	private void requestInitData() {
		Map<String, String> params = new HashMap<String, String>();
		AnsynHttpUtilsRequest.requestByGet(mActivity,
				"/self/baseinfo.lahtml", callbackData, -256, params,
				false, true);
	}
	/**
	 * 初始化选择头像界面
	 */
	private void initSelectPhotoView() {
		mSelectPhotoBtn = (Button) mSelectHeadView.findViewById(R.id.id_select_from_photos);
		mTakePhotoBtn = (Button) mSelectHeadView.findViewById(R.id.id_take_photos);
		mCancelBtn = (Button) mSelectHeadView.findViewById(R.id.id_cancel_select);
		mSelectPhotoBtn.setOnClickListener(this);
		mTakePhotoBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);

	}
	/**
	 * Syncs both switches and the visibility of the gesture rows with GestureSettings, then
	 * installs the listeners; the reload button calls it again.
	 */
	private void initGesture() {
		mGestureBtn.setChecked(GestureSettings.isUseGesture());
		mDisPlayGestureBtn.setChecked(GestureSettings.isShowGestureTrace());
		mModifyGesturePw.setVisibility(mGestureBtn.isChecked() ? View.VISIBLE : View.GONE);
		mDisplayGesturePw.setVisibility(mGestureBtn.isChecked() ? View.VISIBLE : View.GONE);
		Integer.parseInt(MyConfig.getPhoneFrameWork(mActivity).substring(0, 1));
		mGestureBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the lock on saves the setting at once and opens the creation screen only
				// when no gesture password exists yet.
				if (isChecked) {
					if (GestureSettings.isFirstTimeGesturePasswordSet()) {
						Intent intent = new Intent(mActivity, CreateGesturePasswordActivity.class);
						startActivity(intent);
					}
					mDisplayGesturePw.setVisibility(View.VISIBLE);
					mModifyGesturePw.setVisibility(View.VISIBLE);
					GestureSettings.setUseGesture(mGestureBtn.isChecked());
				} else {
					// Turning the lock off saves nothing here: the change is stored in handler
					// case 2 after the password checks out, and Cancel re-checks the switch.
					confirmPassWordMode = 1;
					if (changeBtStateFlag != 1)
						mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
				}
			}
		});
		mDisPlayGestureBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GestureSettings.setShowGestureTrace(mDisPlayGestureBtn.isChecked());
			}
		});
	}
	/**
	 * These ids are bound by xUtils from both injected views; modify_gesture_pw gets this listener
	 * through setOnClickListener in initView instead.
	 */
	@OnClick({R.id.back, R.id.realname_auth,
		R.id.user_bankcard, R.id.cancel, R.id.ok,
		R.id.id_reload_btn, R.id.id_cancel_select, R.id.id_select_from_photos,
		R.id.id_take_photos, R.id.edit_psw, R.id.id_header_layout,
		R.id.nick_item, R.id.id_account_contract_layout,
		R.id.id_modify_phone, R.id.edit_deal_psw,R.id.go_set_email_layout,
		R.id.go_set_delivery_addr_layout,R.id.quite_login})
	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		Intent mIntent1 = null;
		switch (v.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		// The Yes button posts /logout with type -249; on success the handler's case 1 clears
		// local login state and closes the activity.
		case R.id.quite_login:
			final AlertDialog ad = new AlertDialog(mActivity);
			ad.setMessage("是否确认退出?");
			ad.setPositiveButton("是", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ad.dismiss();
					Map<String, String> params = new HashMap<String, String>();
					AnsynHttpUtilsRequest.requestByPost(mActivity, "/logout.lahtml", callbackData, -249, params, false, true);
				}
			});
			ad.setNegativeButton("否", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
			break;
		case R.id.go_set_delivery_addr_layout://邮寄地址
			isUpdateData = true;
			mIntent = new Intent(mActivity,
					ManageUserAddrActivity.class);
			mIntent.putExtra("from_where", 1);
			startActivity(mIntent);
			break;
		case R.id.go_set_email_layout://设置邮箱地址
			isUpdateData = true;
			mIntent = new Intent(mActivity, SetEMailActivity.class);
			mIntent.putExtra("adrr", emailAdrr);
			startActivity(mIntent);
			break;
		case R.id.edit_deal_psw:// 修改交易密码
			isUpdateData = true;
			isUpdateData = true;
			// isAuth is null until the first base-info response arrives. Null or "0" blocks the
			// trade-password page and shows a prompt instead.
			if (isAuth == null || isAuth.equals("0")) {
				MyConfig.showMsg(mActivity, "请您先开户认证");
				break;
			}
			mIntent = new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
			mIntent.putExtra("psw_title", deal_psw_textview.getText());
			mIntent.putExtra("key", UserInfo_UserCount_Detail_Activity.SET_DEAL_PSW);
			startActivity(mIntent);
			break;
		case R.id.id_modify_phone://修改手机号码
			mIntent = new Intent(mActivity, ModifyPhoneAcitivity.class);
			mIntent.putExtra("cur_phone", phone);
			startActivity(mIntent);
			break;
		case R.id.id_account_contract_layout://自动投标
			mIntent = new Intent(getActivity(), AccountContractActivity.class);
			mIntent.putExtra("where", 1);
			mIntent.putExtra("isAuth", isAuth);
			startActivity(mIntent);
			break;
		case R.id.nick_item:// 修改昵称
			isUpdateData = true;
			mIntent = new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
			mIntent.putExtra("key", UserInfo_UserCount_Detail_Activity.NICK_NAME);
			// The label shows the hint text when the user has no nickname, so an empty nickname is
			// passed instead of the hint.
			if (nick_name.getText().toString().equals(getText(R.string.edit_nick_name_hint).toString())) {
				mIntent.putExtra("nickName", "");
			} else {
				mIntent.putExtra("nickName", nick_name.getText().toString());
			}
			startActivity(mIntent);
			break;
		case R.id.id_header_layout:// 修改头像
			mSelectedWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.edit_psw:// 修改密码
			isUpdateData = true;
			mIntent = new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
			mIntent.putExtra("key", UserInfo_UserCount_Detail_Activity.EDIT_PSW);
			startActivity(mIntent);
			break;
		case R.id.id_take_photos:// 照相
			// The camera writes the full-size photo to a file named avatar_<millis>.jpg in
			// external storage, and doCrop later crops imgUri.
			mIntent1 = new Intent("android.media.action.IMAGE_CAPTURE");
			imgUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
					, "avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
			mIntent1.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
			startActivityForResult(mIntent1, PICK_FROM_CAMERA);// 启动照相程序
			mSelectedWindow.dismiss();
			break;
		case R.id.id_select_from_photos:// 图库中选取
			mIntent1 = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(mIntent1, PICK_FROM_FILE);
			mSelectedWindow.dismiss();
			break;
		case R.id.id_cancel_select:// 取消选取
			mSelectedWindow.dismiss();
			break;
		// Reloads the base info and re-syncs the gesture switches; a successful reply also hides
		// the no-network view.
		case R.id.id_reload_btn:// 重新加载数据
			Map<String, String> params = new HashMap<String, String>();
			AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/baseinfo.lahtml", callbackData, -256, params, false, true);
			initGesture();
			break;
		case R.id.cancel:
			// In mode 1 the user had unchecked the switch, so re-checking it fires the switch
			// listener, which restores the rows and saves the lock as on.
			if (confirmPassWordMode == 1) {
				mGestureBtn.setChecked(true);
			}
			mPopupWindow.dismiss();
			break;
		case R.id.ok:
			// The password is checked on the server with type -254; message 2 then carries out the
			// action chosen by confirmPassWordMode.
			checkLoginPassWord();
			break;
		case R.id.user_bankcard:// 登录绑定银行卡界面
			isUpdateData = true;
			// getStreamMode only returns 0 or 2, so a user whose status label shows the not-opened
			// text gets the key-4 intent with stream extras, and any other user gets
			// BOUND_BANKCARD.
			int streamMode = getStreamMode();
			if (streamMode == 0) {
				mIntent = new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
				mIntent.putExtra("key", UserInfo_UserCount_Detail_Activity.BOUND_BANKCARD);
			} else if (streamMode == 1 || streamMode == 2) {
				mIntent = new Intent(mActivity, UserInfo_UserCount_Detail_Activity.class);
				mIntent.putExtra("key", 4);
				mIntent.putExtra("type", 0);
				mIntent.putExtra("streamMode", streamMode);
				mIntent.putExtra("streamEndPoint", 1);
				mIntent.putExtra("from", 5);
			}
			startActivity(mIntent);
			break;
		case R.id.modify_gesture_pw:// 修改手势密码
			// Mode 2 means that after the password is confirmed, handler case 2 opens
			// CreateGesturePasswordActivity.
			confirmPassWordMode = 2;
			mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
			break;
		case R.id.realname_auth:// 实名认证
			isUpdateData = true;
			mIntent = new Intent(getActivity(), UserInfo_UserCount_Detail_Activity.class);
			// Compares the displayed status text, so the result depends on the label set from the
			// "auth" field of the base info.
			if (realname_status.getText().toString().equals("未开户")) {
				mIntent.putExtra("key", 4);
				mIntent.putExtra("type", 0);
			} else {
				mIntent.putExtra("key", 5);
			}
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * hasTradePassword must already be set by a base-info response. "1" leads through message 5 to
	 * the modify-password URL, and any other value leads through message 6 to the set-password
	 * URL.
	 */
	private void requestHasPasswrod() {
		if (hasTradePassword.equals("1")) {
			mHandler.sendEmptyMessage(5);
		} else {
			mHandler.sendEmptyMessage(6);
		}
	}

	private void checkLoginPassWord() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("password", password_input_area.getText().toString());
		AnsynHttpUtilsRequest.requestByPost(mActivity,
				"/check-login-password.lahtml", callbackData, -254,
				params, false, true);

	}

	/**
	 * Runs on the thread that created the fragment, so callbackData can post from its callbacks
	 * and the views are changed here; JSON errors are only logged.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != 1001) {
				data_layout.setVisibility(View.VISIBLE);
				no_net_view.setVisibility(View.GONE);
			}
			try {
				switch (msg.what) {
				case -1:
					// msg.obj is the "data" string taken from the -256 reply.
					JSONObject json = new JSONObject(msg.obj.toString());
					// getString returns the text "null" for a JSON null, so that text means the
					// user has no nickname and the hint is shown.
					if (json.getString("nickName").equals("null")) {
						nick_name.setText(R.string.edit_nick_name_hint);
					} else {
						nick_name.setText(json.getString("nickName"));
					}
					// The address is shown and kept only when isEmailBind is not "0"; a missing
					// "email" key also shows the not-set text.
					if (json.has("email")) {// isEmailBind 0:未绑定 1:已绑定
						if (json.getString("isEmailBind").equals("0")) {
							email_status.setText("未设置");
						} else {
							email_status.setText(json.getString("email"));
							emailAdrr = json.getString("email");
						}
					} else {//未设置
						email_status.setText("未设置");
					}
					// Masks the middle of the number: for "13812345678", characters 0–2 and from
					// index 7 give "138****5678".
					account_no.setText(json.getString("phone").substring(0, 3) + "****"
							+ json.getString("phone").substring(7));
					phone = json.getString("phone");
					realname_status.setText(json.getString("auth"));
					bound_bank_status.setText(json.getString("card"));
					hasTradePassword = json.getString("hasTradePassword");
					isAuth = json.getString("isAuth");
					// An empty path leaves the current image; otherwise the cache is cleared and
					// the encoded URL is loaded with the default-avatar placeholders.
					if (json.getString("headImgPath").length() != 0) {
						mBitmapUtils.clearCache();
						mBitmapUtils.display(mHeadView,
								HomeFragment.encodeUrl(json.getString("headImgPath")), config);
					}
					// 配送地址
					if (json.has("receiptAddressCount")) {//0:未设置 其他：条数
						if (json.getString("receiptAddressCount").equals("0")) {
							mDeliveryStatusTv.setText("未设置");
							bHasAddr = false;
						} else {
							bHasAddr = true;
							mDeliveryStatusTv.setText(json.getString("receiptAddressCount") + "条");
						}
					} else {// 未设置
						mDeliveryStatusTv.setText("未设置");
					}
					if (hasTradePassword.equals("1")) {
						deal_psw_textview.setText(R.string.title_edit_deal_password);
					} else {
						deal_psw_textview.setText(R.string.title_set_deal_password);
					}
					// Shows on only when both auto-sign flags report on; if either key is missing,
					// the label keeps its previous text.
					if (json.has("autoSign") && json.has("autoTransferSign")) {
						if (json.getString("autoSign").equals("已开启") && json.getString("autoTransferSign").equals("已开启")) {
							mContractStatus.setText("已开启");
						} else {
							mContractStatus.setText("未开启");
						}
					}
					break;
				case 1:// 退出登录
					// Logout resets the gesture settings, clears the stored cookie and phone, and
					// zeroes the fingerprint flag before closing the activity.
					GestureSettings.setUseGesture(false);
					GestureSettings.clearGesturePassword();
					GestureSettings.setShowGestureTrace(true);
					MyConfig.putSharePre(mActivity, "commen", "cookie", null);
					MyConfig.putSharePre(mActivity, "commen", "phone", null);
					MyConfig.putSharePre(mActivity, "commen", "finger", 0);
					mActivity.finish();
					break;
				case 2:// 确认验证密码
					// Mode 1 deletes the gesture password and saves the switch state, which is off
					// at this point; mode 2 opens the creation screen.
					if (confirmPassWordMode == 1) {
						mDisplayGesturePw.setVisibility(View.GONE);
						mModifyGesturePw.setVisibility(View.GONE);
						GestureSettings.clearGesturePassword();
						GestureSettings.setUseGesture(mGestureBtn.isChecked());
					} else if (confirmPassWordMode == 2) {
						Intent intent = new Intent(mActivity, CreateGesturePasswordActivity.class);
						startActivity(intent);
					}
					mPopupWindow.dismiss();
					break;
				case 3:// 关闭自动投标确认
					// Asks for confirmation, then opens the SMS-code screen with type 1 and the
					// stored phone number.
					final AlertDialog ald = new AlertDialog(mActivity);
					ald.setMessage("关闭自动投标功能将会影响您的投资操作，请确定是否关闭自动投标服务");
					ald.setPositiveButton("是", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ald.dismiss();
							Intent mIntent = new Intent(mActivity, AutoSign_MsmCode_Activity.class);
							mIntent.putExtra("type", 1);
							mIntent.putExtra("phone", phone);
							startActivity(mIntent);
						}
					});
					ald.setNegativeButton("否", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ald.dismiss();
						}
					});
					break;
				case 4:
					// msg.obj is shown in a dialog with a single OK button.
					final AlertDialogWithOnekey al = new AlertDialogWithOnekey(mActivity);
					al.setMessage(msg.obj.toString());
					al.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							al.dismiss();
						}
					});
					break;
				case 5:
					requestHasPasswrodStep2();
					break;
				case 6:
					requestHasPasswrodStep3();
					break;
				case 7:
					// The URL from the -253 reply opens in the web view, titled for changing the
					// trade password; case 8 does the same for setting it.
					String url = msg.obj.toString();
					Intent mIntent1 = new Intent(getActivity(), WebViewActivity.class);
					mIntent1.putExtra("url", url);
					mIntent1.putExtra("title", "修改交易密码");
					startActivity(mIntent1);
					break;
				case 8:
					String urls = msg.obj.toString();
					mIntent1 = new Intent(getActivity(), WebViewActivity.class);
					mIntent1.putExtra("url", urls);
					mIntent1.putExtra("title", "设置交易密码");
					startActivity(mIntent1);
					break;
				case 999:
					MyConfig.showMsg(mActivity, msg.obj.toString());
					break;
				case 1000:
					MyConfig.showMsg(mActivity, msg.obj.toString());
					break;
				// Only the network-failure code shows the no-network view; the check at the top of
				// handleMessage keeps it from being hidden again.
				case 1001:
					data_layout.setVisibility(View.GONE);
					no_net_view.setVisibility(View.VISIBLE);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Maps each request type to a handler message: -254 to 2 or 1000, -256 to -1 or 999, and -249
	 * to 1 or 999. Replies to -253 and -248 post 7 or 8, or show the server message directly.
	 */
	private ObserverCallBack2 callbackData = new ObserverCallBack2() {
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			switch (type) {
			case -254:
				if (responseInfo != null) {
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject((String) responseInfo.result);
						// Only code "SUCCESS" counts as a correct password; otherwise the server's
						// message is shown as a toast.
						if (mJson.getString("code").equals("SUCCESS")) {
							msg.what = 2;

						} else {
							msg.what = 1000;
							msg.obj = mJson.getString("message");
						}

						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case -256:
				if (responseInfo != null) {
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject((String) responseInfo.result);
						if (mJson.getString("code").equals("SUCCESS")) {
							Log.e("UserCountInfo-->" + (String) responseInfo.result);
							msg.what = -1;
							msg.obj = mJson.getString("data");
						} else {
							msg.what = 999;
							msg.obj = mJson.getString("message");
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case -249:
				if (responseInfo != null) {
					try {
						Message msg = new Message();
						JSONObject mJson = new JSONObject((String) responseInfo.result);
						if (mJson.getString("code").equals("SUCCESS")) {
							msg.what = 1;
							// Global login flags are cleared and any open UserInfoFragment's
							// balance is reset to "0.00" before the handler finishes the logout.
							Constant.isLogin = false;
							Constant.isLogOut = true;
							if (UserInfoFragment.getInstance() != null) {
								UserInfoFragment.getInstance().mRemains = "0.00";
							}
						} else {
							msg.what = 999;
							msg.obj = mJson.getString("message");
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case -253:
				if (responseInfo.result != null) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// If a successful reply has no "data", the web view is opened with an
						// empty URL.
						String url = "";
						if (json.getString("code").equals("SUCCESS")) {
							if (json.has("data")) {
								url = json.getString("data");
							}
							Message msg = new Message();
							msg.obj = url;
							msg.what = 7;
							mHandler.sendMessage(msg);
						} else {
							MyConfig.showMsg(getActivity(), json.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case -248:
				if (responseInfo.result != null) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						String url = "";
						if (json.getString("code").equals("SUCCESS")) {
							if (json.has("data")) {
								url = json.getString("data");
							}
							Message msg = new Message();
							msg.obj = url;
							msg.what = 8;
							mHandler.sendMessage(msg);
						} else {
							MyConfig.showMsg(getActivity(), json.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}

		// Exception code 1001 switches to the no-network view; any other failure shows msg as a
		// toast through message 999.
		public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg, int type) {
			if (error.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(1001);
			} else {
				Message msg1 = new Message();
				msg1.what = 999;
				msg1.obj = msg;
				mHandler.sendMessage(msg1);
			}
		};
	};

	/**
	 * Type -253 sends the reply to the branch that opens the modify-password web page.
	 */
	private void requestHasPasswrodStep2() {
		AnsynHttpUtilsRequest.requestByGet(getActivity(),
				"/self/modify-password.lahtml", callbackData, -253,
				null, false, false);
	}

	/**
	 * Type -248 sends the reply to the branch that opens the set-password web page.
	 */
	private void requestHasPasswrodStep3() {
		AnsynHttpUtilsRequest.requestByGet(getActivity(),
				"/self/set-password.lahtml", callbackData, -248,
				null, false, false);
	}

	private View mView;

	/**
	 * Called when either popup closes, so the next confirmation starts with an empty field and no
	 * pending mode.
	 */
	@Override
	public void onDismiss() {
		confirmPassWordMode = 0;
		password_input_area.setText("");
	}

	/**
	 * Returns 2 when the real-name label shows the not-opened text, and 0 otherwise.
	 */
	private int getStreamMode() {
		int streamMode = 0;
		if (realname_status.getText().toString().equals("未开户")) {
			streamMode = 2;
		}
		return streamMode;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so imgUri and isUpdateData keep their values.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PICK_FROM_CAMERA:// 照相获图
			// The camera result carries no data; doCrop works from imgUri, which was set before
			// the camera started.
			isUpdateData = false;
			doCrop();
			Log.e("PICK_FROM_CAMERA");
			break;
		case CROP_FROM_CAMERA:// 切割图像
			isUpdateData = false;
			if (data != null) {
				setCropImg(data);
			}
			Log.e("CROP_FROM_CAMERA");
			break;
		case PICK_FROM_FILE:// 图库选取
			isUpdateData = false;
			// Replaces the camera file URI with the chosen gallery item before cropping.
			imgUri = data.getData();
			doCrop();
			Log.e("PICK_FROM_FILE");
			break;
		}
	}

	/**
	 * If no app handles the crop action, a toast is shown. If one app does, it is launched
	 * directly. If several do, the user picks one, and cancelling deletes the camera file behind
	 * imgUri.
	 */
	private void doCrop() {
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
		// Apps are looked up with only the MIME type set; the data URI and crop extras are added
		// once at least one handler exists.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		List<ResolveInfo> list = mActivity.getPackageManager().queryIntentActivities(intent, 0);

		int size = list.size();
		if (size == 0) {
			Toast.makeText(mActivity, "can't find crop app", Toast.LENGTH_SHORT).show();
			return;
		} else {
			intent.setData(imgUri);

			intent.putExtra("crop", "true");
			// Asks for a 177×177 square crop with the bitmap returned in the result extras
			// ("return-data"), which setCropImg reads under "data".
			intent.putExtra("outputX", 177);
			intent.putExtra("outputY", 177);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			// A single crop app is launched directly by its component name, with no chooser.
			if (size == 1) {
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);
				i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
				startActivityForResult(i, CROP_FROM_CAMERA);
			} else {
				for (ResolveInfo res : list) {
					final CropOption co = new CropOption();
					co.title = mActivity.getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
					co.icon = mActivity.getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
					// Each option gets its own copy of the crop intent, aimed at that app's
					// component.
					co.appIntent = new Intent(intent);
					co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
					cropOptions.add(co);
				}
				CropOptionAdapter adapter = new CropOptionAdapter(mActivity, cropOptions);
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
				builder.setTitle("选择进行裁剪的App");
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						startActivityForResult(cropOptions.get(item).appIntent, CROP_FROM_CAMERA);
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (imgUri != null) {
							if ("file".equals(imgUri.getScheme())) {
								new File(imgUri.getPath()).delete();
							}
							imgUri = null;
						}
					}
				});
				android.app.AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	/**
	 * Saves the cropped bitmap as a PNG and uploads it as multipart "image" with the cookie and
	 * client-type headers. The avatar view changes only after a successful upload.
	 */
	private void setCropImg(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			final Bitmap bitmap = bundle.getParcelable("data");
			Log.e("Bitmap 1" + bitmap.toString());
			mHeadView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			File headImgFile = saveHeadImageToGallery(mActivity, bitmap);
			try {
				// The limit is 1 * 1024 * 1024 = 1,048,576 bytes; a larger file is not uploaded
				// and the user is told it exceeds 1M.
				if (getFileSize(headImgFile) > 1 * 1024 * 1024) {
					MyConfig.showMsg(mActivity, "图片大小超过1M");
				} else {
					// The upload client uses a 60,000 ms timeout.
					final HttpUtils httpUtils = new HttpUtils(60 * 1000);
					RequestParams requestParams = new RequestParams();
					requestParams.addHeader("clienttype", "app-android");
					requestParams.addHeader("cookie", MyConfig.getCookie(JptApplication.ctx()));
					requestParams.addBodyParameter("image", headImgFile, "image/png");
					httpUtils.send(HttpRequest.HttpMethod.POST, "https://m.platform.example" + UPLOAD_HEAD_IMAGE_URL,
							requestParams, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error, String msg) {
									MyConfig.showMsg(mActivity, "头像上传失败，请重试");
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									mHeadView.setImageBitmap(null);
									mHeadView.setImageBitmap(bitmap);
									MyConfig.showMsg(mActivity, "头像上传成功");
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Writes the bitmap at PNG quality 100 to a folder in external storage, named with a
	 * yyyyMMddHHmmss timestamp, then adds it to the media store and requests a media scan. The
	 * File is returned even when writing failed.
	 */
	private File saveHeadImageToGallery(Context context, Bitmap bmp) {
		File appDir = new File(Environment.getExternalStorageDirectory(), context.getResources()
				.getString(R.string.file_directory));
		if (!appDir.exists()) {
			// mkdir creates only this last folder level, so it needs the external storage root to
			// exist.
			appDir.mkdir();
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String fileName = formatter.format(curDate);
		File file = new File(appDir, fileName + ".png");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
					fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
				+ file.getAbsolutePath())));
		return file;
	}

	/**
	 * For an existing file this returns available(), which for a FileInputStream that has just
	 * been opened is its byte length; a missing file is created empty and 0 is returned.
	 */
	private long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			size = fis.available();
		} else {
			file.createNewFile();
		}
		return size;
	}
}
