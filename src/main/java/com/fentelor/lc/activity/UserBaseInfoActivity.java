/*
 * Shows and edits the signed-in user's profile: avatar, nickname, masked phone, email and address
 * count. Each onResume rebuilds the views and sends a GET for the profile. InitInfoCallback parses
 * the reply and posts the data to mHandler, which applies it on the main thread through initData.
 * Tapping the avatar row opens a popup to pick a gallery photo or take one. onActivityResult then
 * sends the image to a crop app, and setCropImg saves the cropped bitmap as a PNG and POSTs it as
 * the new avatar.
 */
package com.fentelor.lc.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fentelor.bean.UserAccountBean;
import com.fentelor.lc.R;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.fragment.HomeFragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.CircleImageView;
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
import com.lidroid.xutils.view.annotation.ContentView;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound by xUtils from this layout, and onClick is registered for the listed ids through
 * the OnClick annotation. The same method also handles the popup's three buttons, which
 * initSelectPhotoView wires by hand.
 */
@ContentView(R.layout.activity_user_baseinfo_layout)
public class UserBaseInfoActivity extends BaseActivity implements View.OnClickListener,PopupWindow.OnDismissListener{

	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.title_text)
	private TextView mTitle;

	@ViewInject(R.id.id_user_head_img)
	private CircleImageView mUserHeadImg;
	@ViewInject(R.id.id_user_head_layout)
	private RelativeLayout mUserHeadLayout;

	@ViewInject(R.id.id_user_nickname_layout)
	private RelativeLayout mNickNameLayout;
	@ViewInject(R.id.id_nick_account_value)
	private TextView mUserAccountTv;
	
	@ViewInject(R.id.id_user_mailbox_layout)
	private RelativeLayout mMailBoxLayout;
	@ViewInject(R.id.id_mailbox_value)
	private TextView mUserMailTv;

	@ViewInject(R.id.id_user_address_layout)
	private RelativeLayout mUserAddressLayout;
	@ViewInject(R.id.id_address_value) 
	private TextView mUserAddressTv;

	@ViewInject(R.id.id_nick_name_value)
	private TextView mNickNameTv;

	/**
	 * Full-screen popup offering gallery, camera or cancel; it is rebuilt on every initView call.
	 */
	private PopupWindow mSelectedWindow;

	private Button mSelectPhotoBtn;
	private Button mTakePhotoBtn;
	private Button mCancelBtn;

	/**
	 * Whole parsed profile reply; mData holds only its data part and is set by mHandler before
	 * initData reads it.
	 */
	private UserAccountBean mBean;
	private UserAccountBean.Data mData;

	private View mSelectHeadView;
	private View mView;

	private BitmapUtils mBitmapUtils;
	private BitmapDisplayConfig config;

	/**
	 * Receives the profile request's result on whatever thread the HTTP helper uses, so it hands
	 * results to mHandler instead of touching views.
	 */
	private InitInfoCallback mInitInfoCallback;

	private boolean bHasAddr;
	/**
	 * Email shown on screen, passed to the email screen as the "adrr" extra; it stays null unless
	 * initData takes the branch that displays an address.
	 */
	private String mUserEmail;

	/**
	 * What codes for mHandler messages; they share values with the request codes below but are
	 * never compared with them.
	 */
	private static final int INIT_DATA = 1;
	private static final int ERROR_CODE = 2;
	/**
	 * Request codes for onActivityResult. Camera and gallery results both lead to doCrop, and
	 * every crop app is started with CROP_FROM_CAMERA, whichever source the image came from.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;
	/**
	 * Path appended to Constant.SERVICE_URL for the multipart avatar upload.
	 */
	private static final String UPLOAD_HEAD_IMAGE_URL = "/self/upload-headImg.lahtml";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mView = LayoutInflater.from(this).inflate(R.layout.activity_user_baseinfo_layout, null);
	}

	/**
	 * Rebuilding and refetching here, not in onCreate, refreshes the profile whenever the user
	 * returns from the nickname, email or address screens started from onClick.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initView();
		requestData();
	}

	private void initView(){
		mTitle.setText("个人信息");

		mInitInfoCallback = new InitInfoCallback();

		mBitmapUtils = new BitmapUtils(this);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_user_head));
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.icon_user_head));
		// Clearing the cache means a changed avatar at the same path is fetched again, not shown
		// from a stale copy.
		mBitmapUtils.clearCache();
		
		mSelectHeadView = LayoutInflater.from(this).inflate(R.layout.selected_headview_layout, null);
		// The popup takes focus and closes on an outside touch; onDismiss is the listener, and its
		// body is empty.
		mSelectedWindow = new PopupWindow(mSelectHeadView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		mSelectedWindow.setFocusable(true);
		mSelectedWindow.setTouchable(true);
		mSelectedWindow.setOutsideTouchable(true);
		mSelectedWindow.setOnDismissListener(this);
		  
		initSelectPhotoView();
	}


	/*发送请求*/
	private void requestData(){
		// GET for the profile. Its result reaches mInitInfoCallback, which must be set before this
		// call; initView runs first in onResume for that reason.
		AnsynHttpUtilsRequest.requestByGet(this, "/self/baseinfo.lahtml", mInitInfoCallback, 
				-256,null, false, true);
	}


	/*初始化界面数据*/
	private void initData(){
		mBitmapUtils.clearCache();
		// The loading and failure drawables come from config, so a missing or broken avatar URL
		// shows the default head icon.
		mBitmapUtils.display(mUserHeadImg,HomeFragment.encodeUrl(mData.getHeadImgPath()), config);


		if(!StringUtil.isNull(mData.getNickName())){
			mNickNameTv.setText(R.string.edit_nick_name_hint);
		}else{
			mNickNameTv.setText(mData.getNickName());
		}

		if(!StringUtil.isNull(mData.getMaskedPhone())){
			mUserAccountTv.setText("");
		}else {
			mUserAccountTv.setText(mData.getMaskedPhone());
		}


		if(StringUtil.isNull(mData.getEmail())){
			if(mData.getIsEmailBind().equals("0")){
				mUserMailTv.setText("未设置");
			}else{
				mUserMailTv.setText(mData.getEmail());
				mUserEmail = mData.getEmail();
			}
		}else{
			mUserMailTv.setText("未设置");
		}

		if(StringUtil.isNull(mData.getReceiptAddressCount())){
			if(mData.getReceiptAddressCount().equals("0")){
				mUserAddressTv.setText("未设置");
				bHasAddr = false;
			}else{
				bHasAddr = true;
				mUserAddressTv.setText(mData.getReceiptAddressCount() + "条");
			}
		}else{
			mUserAddressTv.setText("未设置");
		}

	}

	/**
	 * 初始化selectphoto
	 */
	private void initSelectPhotoView(){
		// These buttons live in the popup's own view, not the activity layout, so the ViewInject
		// fields cannot bind them.
		mSelectPhotoBtn = (Button) mSelectHeadView.findViewById(R.id.id_select_from_photos);
		mTakePhotoBtn = (Button) mSelectHeadView.findViewById(R.id.id_take_photos);
		mCancelBtn = (Button) mSelectHeadView.findViewById(R.id.id_cancel_select);

		mSelectPhotoBtn.setOnClickListener(this);
		mTakePhotoBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	@Override
	@OnClick({R.id.back,R.id.id_user_head_layout,R.id.id_user_nickname_layout,R.id.id_user_address_layout,
		R.id.id_user_mailbox_layout,R.id.id_cancel_select,R.id.id_select_from_photos,R.id.id_take_photos}) 
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		case R.id.id_user_head_layout:
			// The tapped row is the parent passed to showAtLocation. The popup fills the
			// screen and is anchored at the bottom.
			mSelectedWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;

		case R.id.id_user_nickname_layout:
			intent = new Intent(this,UserInfo_UserCount_Detail_Activity.class);
			intent.putExtra("key", UserInfo_UserCount_Detail_Activity.NICK_NAME);
			// When the label still shows the hint text, the editor gets an empty nickname, not the
			// hint itself.
			if(mNickNameTv.getText().toString().equals(getText(R.string.edit_nick_name_hint).toString())){
				intent.putExtra("nickName", "");
			}else{
				intent.putExtra("nickName", mNickNameTv.getText().toString());
			}
			startActivity(intent);
			break;

		case R.id.id_user_mailbox_layout:
			intent = new Intent(this, SetEMailActivity.class);
			intent.putExtra("adrr", mUserEmail);
			startActivity(intent);
			break;

		case R.id.id_user_address_layout:
			intent = new Intent(this, ManageUserAddrActivity.class);
			// "from_where" = 1 tells the address screen which caller opened it; only the value is
			// set here.
			intent.putExtra("from_where", 1);
			startActivity(intent);
			break;

		case R.id.id_cancel_select:
			mSelectedWindow.dismiss();
			break;

		case R.id.id_select_from_photos:
			// Gallery pick; the chosen image's content Uri comes back in the result Intent and
			// replaces imgUri in onActivityResult.
			intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PICK_FROM_FILE);
			mSelectedWindow.dismiss(); 
			break;

		case R.id.id_take_photos:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// The camera writes a full-size JPEG to this file named by the current millisecond,
			// e.g. avatar_ followed by the millis and ".jpg". The result Intent does not carry it,
			// so imgUri must be kept for doCrop.
			imgUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "avatar_"
					+ String.valueOf(System.currentTimeMillis()) + ".jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
			// Recording the camera file separately lets the crop cancel handler tell a photo this
			// screen created from a gallery image it must not delete.
			cameraUri = imgUri;
			startActivityForResult(intent, PICK_FROM_CAMERA);
			mSelectedWindow.dismiss();
			break;

		default:
			break;
		}
	}

	private Uri imgUri;
	/** The file the camera was asked to write; the only image a cancelled crop deletes. */
	private Uri cameraUri;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick, capture or crop returns another result code and is ignored here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_CAMERA:
				doCrop();
				Log.e("PICK_FROM_CAMERA");
				break;

			case PICK_FROM_FILE:
				// A gallery result's Uri replaces imgUri, so cameraUri no longer matches and a
				// cancelled crop keeps the user's photo.
				imgUri = data.getData();
				doCrop();
				Log.e("PICK_FROM_FILE");
				break;

			case CROP_FROM_CAMERA:
				// Only a crop result whose Intent carries the bitmap can be applied; setCropImg
				// reads it from the extras.
				if (data != null) {
					setCropImg(data);
				}
				Log.e("CROP_FROM_CAMERA");
				break;
			}
		}
	}


	/**
	 * Finds every activity that handles the crop action for images. With one match it starts that
	 * activity directly; with several it asks the user to choose. Either way the crop result
	 * returns under CROP_FROM_CAMERA.
	 */
	private void doCrop() {
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

		int size = list.size();
		if (size == 0) {
			Toast.makeText(this, "can't find crop app", Toast.LENGTH_SHORT).show();

		} else {
			// Source image from the camera file or the gallery pick; it is set only after at least
			// one crop app is found.
			intent.setData(imgUri);
			intent.putExtra("crop", "true");
			intent.putExtra("outputX", 177);
			intent.putExtra("outputY", 177);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			// return-data asks the crop app to put the 177x177 square bitmap in the result extras
			// under "data". setCropImg reads it from there rather than from a file.
			intent.putExtra("return-data", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

			// A single match is started with an explicit component, so no chooser dialog appears.
			if (size == 1) {
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);
				i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
				startActivityForResult(i, CROP_FROM_CAMERA);

			} else {
				// Each option gets its own copy of the crop Intent fixed to one app's component,
				// plus that app's label and icon for the list adapter.
				for (ResolveInfo res : list) {
					CropOption co = new CropOption();
					co.title = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
					co.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
					co.appIntent = new Intent(intent);
					co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
					cropOptions.add(co);
				}

				CropOptionAdapter adapter = new CropOptionAdapter(this, cropOptions);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("选择进行裁剪的App");
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						startActivityForResult(cropOptions.get(item).appIntent, CROP_FROM_CAMERA);
					}
				});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

						// Cancelling the chooser deletes a captured camera file; a picked
						// gallery photo is kept. imgUri is then cleared so a later cancel does
						// not delete it again.
						if (imgUri != null) {
							if (imgUri.equals(cameraUri)) {
								new File(imgUri.getPath()).delete();
							}
							imgUri = null;
						}
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	/**
	 * 
	 * @catalog 裁剪完后,处理图片  
	 * @param picdata   
	 */
	private void setCropImg(Intent picdata) {
		// Reads the bitmap from the extras and saves it to a PNG file. If the file is at most 1
		// MiB it is uploaded, and the avatar view is updated only when the upload succeeds.
		Bundle bundle = picdata.getExtras();

		if (bundle != null) {
			final Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
			if (bitmap == null) {
				return;
			}
			Log.e("Bitmap 1" +bitmap.toString());
			mUserHeadImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// A null file means the PNG could not be written; the user sees the upload-failed
			// message and nothing is sent.
			final File headImgFile = saveHeadImageToGallery(UserBaseInfoActivity.this, bitmap);
			if (headImgFile == null) {
				MyConfig.showMsg(UserBaseInfoActivity.this, "头像上传失败，请重试");
				return;
			}
			
			try {
				// 1048576 bytes is 1024 × 1024, i.e. 1 MiB; a larger file is reported and not
				// uploaded.
				if(getFileSize(headImgFile)>1048576L){
					MyConfig.showMsg(UserBaseInfoActivity.this, "图片大小超过1M");
				}else{
					/*文件上传*/
					HttpUtils HTTP_UTILS = new HttpUtils(60000);
					// The client type and session cookie go with the upload so the server can
					// identify the signed-in user; the 60000 passed to HttpUtils is its timeout in
					// milliseconds.
					RequestParams mRequestParams = new RequestParams();
					mRequestParams.addHeader("clienttype", "app-android");
					mRequestParams.addHeader("cookie", MyConfig.getCookie(JptApplication.ctx()));
					// The file is sent in the "image" part as image/png, matching the PNG format
					// saveHeadImageToGallery writes.
					mRequestParams.addBodyParameter("image", headImgFile,"image/png");

					// Full URL is the service base from Constant plus UPLOAD_HEAD_IMAGE_URL.
					HTTP_UTILS.send(HttpRequest.HttpMethod.POST, com.fentelor.lc.http.Constant.SERVICE_URL+UPLOAD_HEAD_IMAGE_URL, 
							mRequestParams, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException httpException, String msg) {
							MyConfig.showMsg(UserBaseInfoActivity.this, "头像上传失败，请重试");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The new bitmap is shown only after the server accepts it, so a
							// failed upload leaves the old avatar visible.
							mUserHeadImg.setImageBitmap(null);
							mUserHeadImg.setImageBitmap(bitmap);
							MyConfig.showMsg(UserBaseInfoActivity.this, "头像上传成功");
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @catalog 将图片保存到sdcard
	 * @param context
	 * @param bmp   
	 * @return File  
	 */
	private File saveHeadImageToGallery(Context context, Bitmap bmp) {
		// Target folder is named by a string resource under external storage root; mkdir creates
		// only that last level.
		File appDir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.file_directory));
		if (!appDir.exists()) {
			appDir.mkdir();
		}    
		// Name is the current time to the second plus ".png". Two saves in the same second get the
		// same name, and the later one overwrites the file.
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
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			// Also adds a copy to the media store's image collection. A failure here is only
			// logged, and the saved file is still returned.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}    
		// Asks the media scanner to index the new file so gallery apps list it.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));     
		return file; 
	}
	/**
	 * Size as reported by available() on a new stream. If the file is missing it is created empty
	 * and 0 is returned.
	 */
	private long getFileSize(File file) throws Exception {  
		long size = 0;  
		if (file.exists()){  
			FileInputStream fis = new FileInputStream(file);  
			size = fis.available();  
		}else{  
			file.createNewFile();  
		}   
		return size;  
	}



	/**
	 * Handles the profile reply. The JSON is parsed once with JSONObject to test "code", then
	 * again with Gson into UserAccountBean.
	 */
	class InitInfoCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			// A null result sends no message, so the screen keeps whatever it showed before.
			if (responseInfo.result != null) {
				Log.e("个人中心--->"+responseInfo.result);
				Message msg = mHandler.obtainMessage();
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					// Only code "SUCCESS" leads to INIT_DATA; any other code posts ERROR_CODE with
					// the server's "message". A reply without "code" raises JSONException, which
					// is only logged.
					if(codeObject.getString("code").equals("SUCCESS")){
						if(codeObject.get("data") != null){
							mBean = gson.fromJson(responseInfo.result,UserAccountBean.class);
							msg.what = INIT_DATA;
							msg.obj = mBean.getData();
							mHandler.sendMessage(msg);
						}
					}else{
						msg.what = ERROR_CODE;
						msg.obj = codeObject.getString("message");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Network failures post ERROR_CODE with the library's message.
			Message errmsg = mHandler.obtainMessage();
			errmsg.what = ERROR_CODE;
			errmsg.obj = msg;
			mHandler.sendMessage(errmsg);
		}

		@Override
		public void back(String data, int url) {
		}

	}

	/**
	 * Created on the activity's thread, so messages from InitInfoCallback are handled on the main
	 * thread; only INIT_DATA has a case here.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				// mData must be set before initData runs, because initData reads every field from
				// it.
				mData = (UserAccountBean.Data) msg.obj;
				initData();
				break;
			}
		}
	};

	@Override
	public void onDismiss() {
	}



}
