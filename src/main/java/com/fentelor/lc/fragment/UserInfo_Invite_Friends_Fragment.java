/*
 * Shows a user's referral page: how many friends they invited, their invite code, a QR image and
 * an activity description, with actions to copy the code, save the QR image, open the activity
 * details, open the invited and gift lists, and share. onAttach keeps the host activity,
 * onCreateView inflates the layout, injects the annotated views and sizes the QR image, and
 * onStart runs initView and then requestData. requestData sends two GET requests whose callbacks
 * parse the JSON reply and post a typed Message to mInvitedCountHandler. The handler fills the
 * views and the fields that onClick later reads: invite code, QR bitmap, share title, content and
 * URL.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;

import com.google.gson.Gson;
import com.fentelor.bean.InvitedFriendCountBean;
import com.fentelor.bean.InvitedFriendQR;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_InviteFrients_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo_Invite_Friends_Fragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Relative paths handed to AnsynHttpUtilsRequest.requestByGet; the first returns the
	 * invited-friend count, the second the invite code, QR image and activity text.
	 */
	private static final String INVITE_FRIEND_COUNT_URL = "/self/referral-user-count.lahtml";
	private static final String QR_CODE_URL = "/self/recommend-info.lahtml";
	@ViewInject(R.id.invite_button)
	public Button inviteShareButton;
	
	
	private UserInfo_Detail_Activity mActivity;
	private View mView;
	/**
	 * The first two codes are passed as the request type and also used as Message.what; the last
	 * three are only Message.what values for mInvitedCountHandler.
	 */
	private final static int INVITED_FRIEND_COUNT = 1;
	private final static int INVITED_QR_DOC = 2;
	private final static int NO_DATA = 3;
	private final static int REQUEST_FAIL = 4;
	private final static int TIME_OUT = 5;
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.left_click)
	private RelativeLayout mInvited;
	@ViewInject(R.id.right_click)
	private RelativeLayout mMyGifts;
	@ViewInject(R.id.friends_amount)
	private TextView mCountTv;
	@ViewInject(R.id.id_QR_code)
	private ImageView mQRImageView;
	@ViewInject(R.id.id_introduce)
	private TextView mIntroduceTv;
	@ViewInject(R.id.id_introduce_detail)
	private LinearLayout mDetailLayout;
	private InitFriendCountCallback mCallback;
	private InitQRDocCallback mCallback2;
	private InvitedFriendCountBean mCountBean;
	private InvitedFriendQR mQRBean;
	private InvitedFriendQR.Data.Doc mDoc;
	private String mQRDocContent;
	@ViewInject(R.id.id_copy_qr_code)
	private Button mCopyQRBtn;
	@ViewInject(R.id.id_save_qr_btn)
	private Button mSaveQRImageBtn;
	@ViewInject(R.id.id_time_out_layout)
	private RelativeLayout mReloadLayout;
	@ViewInject(R.id.id_reload_btn)
	private Button mReloadBtn;
	@ViewInject(R.id.id_invited_code)
	private TextView mInvitedCodeTv;
	private String mInvitedCode;
	private int mInvitedCount;
	private String mQRCode;
	private byte[] mDecode = null;
	private Bitmap mQRBitmap = null;
	private ClipboardManager mClipboardManager;
	private String mActivityName;
	/**
	 * Side length in pixels of the square QR image; computed in onCreateView and applied when the
	 * QR reply arrives.
	 */
	private int eachHeight = 0;
	private String mActivityUrl;
	/**
	 * Set only by the invited-list and gift-list clicks, launched after onClick's switch and then
	 * cleared.
	 */
	private Intent intent;
	public String qrUrlString;
	private String mShareTitle;
	private String mShareContent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("oncreate_ProduceFragment");
		mView = inflater.inflate(R.layout.userinfo_invite_friendsl_fragment_layout, null);
		// ShareSDK is initialised here, before any share dialog can be opened from this fragment.
		ShareSDK.initSDK(mActivity);
		// Must run after inflation and before any @ViewInject field is read; it also binds the
		// @OnClick ids to onClick.
		ViewUtils.inject(this, mView);
		// The margin is 10 * 12 * density pixels. For example, width 1080 and density 3 give 1080
		// - 360 = 720, and eachHeight = 720 * 130 / 160 = 585.
		int eachWidth = (int) (MyConfig.getScreenWith(mActivity) - 10*MyConfig.getScreenDensity(mActivity)*12);
		eachHeight = eachWidth*130/160;
		return mView;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a UserInfo_Detail_Activity, or the cast throws ClassCastException.
		this.mActivity = (UserInfo_Detail_Activity) activity;
	}
	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the fragment becomes visible again, so the views are set up and
		// both requests are sent again each time.
		initView();
		requestData();
	}
	public void initView(){
		// Kept for copyCode, which puts the invite code on the clipboard.
		mClipboardManager = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		((TextView)mView.findViewById(R.id.friends_title).findViewById(R.id.title_text)).setText(getActivity().getResources().getString(R.string.invite_friends));
		((ImageButton)mView.findViewById(R.id.friends_title).findViewById(R.id.back)).setOnClickListener(this);
		((TextView)mView.findViewById(R.id.friends_title).findViewById(R.id.title_text_right)).setText(getActivity().getResources().getString(R.string.rules));
		mCallback = new InitFriendCountCallback();
		mCallback2 = new InitQRDocCallback();
		try {
			// The bundled asset share_img.png is decoded and passed to MyConfig.saveImageToGallery
			// only when share.png is absent; an IOException from opening the asset is only logged.
			boolean result = checkFileExists();
			if(!result)MyConfig.saveImageToGallery(mActivity, BitmapFactory.decodeStream(mActivity.getAssets().open("share_img.png")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void requestData(){
		// The two requests run independently and may answer in either order; both post to the same
		// handler.
		AnsynHttpUtilsRequest.requestByGet(mActivity,INVITE_FRIEND_COUNT_URL,mCallback,INVITED_FRIEND_COUNT,null,false,false);//请求用户累计推荐人数
		AnsynHttpUtilsRequest.requestByGet(mActivity, QR_CODE_URL, mCallback2,INVITED_QR_DOC,null,false,true);
	}
	/**
	 * Writes bmp as a PNG into a folder under external storage named by R.string.file_directory,
	 * with the file name from R.string.qr_name, so each save overwrites the previous file. It then
	 * adds the file to the system media store and broadcasts a media scan so the gallery lists it.
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp) {   
	       // 首先保存图片   
	       File appDir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.file_directory)); 
	       // mkdir creates only the last folder level, so the external storage root must already
	       // exist.
	       if (!appDir.exists()) {   
	           appDir.mkdir();   
	       }   
	       String fileName = context.getResources().getString(R.string.qr_name); 
	       File file = new File(appDir, fileName);   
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
	       // 其次把文件插入到系统图库   
	       try {   
	           // insertImage takes the saved file path and registers the image under fileName as
	           // its title.
	           MediaStore.Images.Media.insertImage(context.getContentResolver(),   
	                    file.getAbsolutePath(), fileName, null);   
	       } catch (FileNotFoundException e) {   
	           e.printStackTrace();   
	       }   
	       // 最后通知图库更新   
	       context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   
	               Uri.parse("file://" + file.getAbsolutePath()))); 
	   }
	private void copyCode(String code){
		mClipboardManager.setText(code);
	}
	@OnClick({R.id.back,R.id.id_reload_btn,R.id.left_click,R.id.right_click,
		R.id.id_save_qr_btn,R.id.id_copy_qr_code,R.id.id_introduce,R.id.id_introduce_detail,R.id.invite_button})
	@Override
	public void onClick(View v) {
		// The list cases only prepare the field intent, which is started after the switch with a
		// slide animation; the introduce cases start their own local intent at once.
		switch (v.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.id_reload_btn://重新加载
			requestData();
			break;
		case R.id.left_click:
			intent = new Intent(mActivity, UserInfo_InviteFrients_Activity.class);
			// The extra tells UserInfo_InviteFrients_Activity which list to show, invited friends
			// or gifts.
			intent.putExtra("InviteFrient_key", UserInfo_InviteFrients_Activity.INVITED_FRIENDS);
			break;
		case R.id.right_click:
			intent = new Intent(mActivity, UserInfo_InviteFrients_Activity.class);
			intent.putExtra("InviteFrient_key", UserInfo_InviteFrients_Activity.MY_GIFTS);
			break;
		case R.id.id_save_qr_btn://保存二维码图片
			// mQRBitmap stays null until the QR reply has been handled, so nothing is written
			// before that.
			if(mQRBitmap!=null)UserInfo_Invite_Friends_Fragment.saveImageToGallery(mActivity,mQRBitmap);
			MyConfig.showMsg(mActivity,getResources().getString(R.string.save_qr_success));
			break;
		case R.id.id_copy_qr_code://复制邀请码
			// mInvitedCode is null until the QR reply arrives; until then a tap neither copies nor
			// shows a hint.
			if(mInvitedCode!=null){
				copyCode(mInvitedCode);
				MyConfig.showMsg(mActivity,getResources().getString(R.string.copy_hint));
			}
		break;
		case R.id.id_introduce://活动介绍
		case R.id.id_introduce_detail:
			// This local shadows the field intent, so the block after the switch sees the field
			// still null and does not start the activity a second time.
			final Intent intent = new Intent();
			intent.setClass(mActivity, ShareWebviewActivity.class);
			intent.putExtra("webview_title", mActivityName);
			intent.putExtra("webview_share_title", mActivityName);
			intent.putExtra("webview_share_url", mActivityUrl);
			startActivity(intent);
			break;
		case R.id.invite_button://分享
			// Uses the share title, content and URL set by the QR reply; before that reply they
			// are null.
			MyConfig.OnkeyShare(mActivity, null, false, mShareTitle, mShareContent, qrUrlString, qrUrlString, null, true);
			break;
		default:
			break;
		}
		// Clearing the field after the launch stops a later click that sets no intent, such as
		// reload, from starting the same screen again.
		if(intent!=null){
			startActivity(intent);
			mActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			intent = null;
		}
	}
	
	 /**
	  * Handles the count reply. When code is SUCCESS and data is not JSON null it posts
	  * INVITED_FRIEND_COUNT carrying mCountBean.getData(), which the handler casts to Integer. A
	  * null data posts NO_DATA, and any other code posts REQUEST_FAIL with the server message.
	  */
	 class InitFriendCountCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			Log.i("Init data :"+responseInfo.result);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(responseInfo.result);
				if(jsonObject.getString("code").equals("SUCCESS")){//成功获得数据
					mCountBean = gson.fromJson(responseInfo.result, InvitedFriendCountBean.class);
					// The result is discarded, but get throws JSONException when the "data" key is
					// missing, which ends onSuccess without any message; so the NO_DATA branch is
					// reached only for an explicit JSON null.
					jsonObject.get("data");
					if(!jsonObject.isNull("data")){
						Message msg = mInvitedCountHandler.obtainMessage();
						msg.what = INVITED_FRIEND_COUNT;
						msg.obj = mCountBean.getData();
						mInvitedCountHandler.sendMessage(msg);
					}else{
						mInvitedCountHandler.sendEmptyMessage(NO_DATA);
					}
				}else{//请求失败
					Message msg = mInvitedCountHandler.obtainMessage();
					msg.what = REQUEST_FAIL;
					msg.obj = jsonObject.getString("message");
					mInvitedCountHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				// A malformed body or a missing "code" or "message" field lands here; the
				// exception is logged and the views stay as they were.
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Only exception code 1001 is treated as a timeout and shows the reload layout; other
			// failures are only logged.
			if(error.getExceptionCode()==1001){//超时
				mInvitedCountHandler.sendEmptyMessage(TIME_OUT);
			}
			error.printStackTrace();
		}
		@Override
		public void back(String data, int url) {
			
		}
		
	}
	 
	 /**
	  * Follows the same reply protocol as InitFriendCountCallback, but the INVITED_QR_DOC message
	  * carries the whole InvitedFriendQR bean.
	  */
	 class InitQRDocCallback implements ObserverCallBack2{

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int type) {
				Gson gson = new Gson();
				Log.i("Init doc data :"+responseInfo.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					if(jsonObject.getString("code").equals("SUCCESS")){
						mQRBean = gson.fromJson(responseInfo.result, InvitedFriendQR.class);
						jsonObject.get("data");
						if(!jsonObject.isNull("data")){
							Message msg = mInvitedCountHandler.obtainMessage();
							msg.what = INVITED_QR_DOC;
							msg.obj = mQRBean;
							mInvitedCountHandler.sendMessage(msg);
						}else{
							mInvitedCountHandler.sendEmptyMessage(NO_DATA);
						}
					}else{
						Message msg = mInvitedCountHandler.obtainMessage();
						msg.what = REQUEST_FAIL;
						msg.obj = jsonObject.getString("message");
						mInvitedCountHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg, int type) {
				if(error.getExceptionCode()==1001){//超时
					mInvitedCountHandler.sendEmptyMessage(TIME_OUT);
				}
				error.printStackTrace();
			}
			@Override
			public void back(String data, int url) {
				
			}
			
		}
	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
	 * and every view update from the two callbacks goes through it.
	 */
	private Handler mInvitedCountHandler = new Handler(){

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INVITED_FRIEND_COUNT:
				mInvitedCount = (Integer) msg.obj;
				// A count of 0 leaves whatever text the layout already shows.
				if(mInvitedCount!=0){
					mCountTv.setText(String.valueOf(mInvitedCount));
				}
				mReloadLayout.setVisibility(View.GONE);
				break;
			case INVITED_QR_DOC:
				mQRBean = (InvitedFriendQR) msg.obj;
				mInvitedCode = mQRBean.getData().getCode();//邀请码
				mInvitedCodeTv.setText(mInvitedCode);
				mDoc = mQRBean.getData().getDoc();
				mQRDocContent = mDoc.getContent();
				mIntroduceTv.setText(mQRDocContent);
				mQRCode = mQRBean.getData().getQr();//二维码
				// The qr field holds a Base64-encoded image; decodeByteArray returns null if the
				// bytes are not a supported image format.
				mDecode = Base64.decode(mQRCode, Base64.DEFAULT);
				mQRBitmap = BitmapFactory.decodeByteArray(mDecode, 0, mDecode.length);
				Drawable drawable = new BitmapDrawable(mQRBitmap);
				// The cast requires the QR view's parent to be a RelativeLayout; width and height
				// are both set to eachHeight, for example 585, giving a square.
				RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) mQRImageView.getLayoutParams();
				params.height = eachHeight;
				params.width = eachHeight;
				mQRImageView.setLayoutParams(params);
				mQRImageView.setBackgroundDrawable(drawable);
				// Html.fromHtml turns markup and entities into plain text, so "a &amp; b" becomes
				// "a & b" before the value is used for sharing.
				qrUrlString = Html.fromHtml(mQRBean.getData().getDoc().getQrUrl()).toString();
				mShareTitle = Html.fromHtml(mQRBean.getData().getDoc().getActivityName()).toString();
				mShareContent = Html.fromHtml(mQRBean.getData().getDoc().getContent()).toString();
				Log.i("$$$"+qrUrlString);
				Log.i("%%%"+mQRBean.getData().getDoc().getQrUrl());
				// The details row is shown only for a non-empty URL; otherwise it is hidden and
				// the description text stops responding to taps.
				if(mQRBean.getData().getDoc().getUrl()!=null && !mQRBean.getData().getDoc().getUrl().equals("")){
					mActivityUrl = mQRBean.getData().getDoc().getUrl();
					mDetailLayout.setVisibility(View.VISIBLE);
				}else{
					mDetailLayout.setVisibility(View.GONE);
					mIntroduceTv.setClickable(false);
				}
				// A missing or empty activity name falls back to R.string.activity_detail, which
				// becomes the web view title.
				if(mQRBean.getData().getDoc().getActivityName()!=null&&!mQRBean.getData().getDoc().getActivityName().equals("")){
					mActivityName =  mQRBean.getData().getDoc().getActivityName();
				}else{
					mActivityName = mActivity.getResources().getString(R.string.activity_detail);
				}
				mReloadLayout.setVisibility(View.GONE);
				break;
			case NO_DATA:
				mReloadLayout.setVisibility(View.VISIBLE);
				break;
			case REQUEST_FAIL:
				// Shows the server's message text and hides the reload layout.
				MyConfig.showMsg(mActivity, msg.obj.toString());
				mReloadLayout.setVisibility(View.GONE);
				break;
			// Shows the reload layout; its button calls requestData to send both requests again.
			case TIME_OUT:
				mReloadLayout.setVisibility(View.VISIBLE);
			default:
				break;
			}
		}
		
	};
	/**
	 * 分享功能
	 * 
	 * @param context
	 *            上下文环境
	 * @param platformToShare
	 *            指定直接分享平台名称，一旦设置了平台，则进入指定平台的编辑页面，若不
	 *            设置则进入全平台九宫格分享页面
	 * @param showContentEdit
	 *            是否显示编辑页
	 */
	public void showShare(Context context, final String platformToShare,
			boolean showContentEdit) {
		// Builds a share dialog; setSilent(!showContentEdit) skips the edit page, and a null
		// platformToShare shows the grid of all platforms instead of one platform's editor.
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(!showContentEdit);
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		// When no QR reply has set qrUrlString, a fixed default is stored in the field and kept
		// for later shares.
		if (qrUrlString == null) {
			qrUrlString = "http://www.sample-finance.example";
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(mShareTitle);
		oks.setTitleUrl(qrUrlString);
		oks.setUrl(qrUrlString);
		oks.setText(mShareContent);
		// Every platform gets this fixed image path under external storage unless the callback
		// below replaces it.
		oks.setImagePath(Environment.getExternalStorageDirectory().getPath()+"/jplicai_local_file/local_share.png");// 确保SDcard下面存在此张图片
		// 去自定义不同平台的字段内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// 短信：正文后附链接，不带图片
				if (platform.getName().equals(ShortMessage.NAME)) {
					StringBuilder builder = new StringBuilder();
					builder.append(mShareContent);
					builder.append(qrUrlString);
					paramsToShare.setImagePath(null);
					paramsToShare.setText(builder.toString());
				} else if(platform.getName().equals(SinaWeibo.NAME)) {
					String shareContent = mShareContent+qrUrlString;
					paramsToShare.setImagePath(Environment.getExternalStorageDirectory().getPath()+"/jplicai/share.png");//此处需本地图片
					paramsToShare.setText(shareContent);
					paramsToShare.setUrl(null);
				}
            }
        });
		oks.show(context);
	}
	/**
	 * initView uses this check to decide whether to save the bundled asset image.
	 */
	public boolean checkFileExists() {//检查分享图片是否存在
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/jplicai/share.png");
		return file.exists();
	}
	
}
