/*
 * Splash screen that shows a startup ad and then moves on after a delay. onCreate records whether
 * this is the first launch and schedules mHandler message 0 in 3 seconds. onResume sizes the ad
 * and fetches its image, link and page name. handler then loads the image and, when a link exists,
 * makes a tap open a web page and cancel the pending move. Message 0 routes to the guide on first
 * launch, otherwise to the gesture-unlock or main screen; onRestart posts it again so the flow
 * continues after the ad page.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.HomeFragment;
import com.fentelor.lc.gesture.GestureSettings;
import com.fentelor.lc.gesture.UnlockGesturePasswordActivity;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	public boolean isFirst;
	public ImageView adImage;
	String imgUrl;
	String linkUrl;
	String pageName;
	BitmapUtils bitmapUtils;
	/**
	 * Ad height in pixels, computed in onResume and applied by handler.
	 */
	private int eachHeight=0;
	@Override
	protected void onRestart() {
		super.onRestart();
		// A tap on the ad removed message 0, so on return it is posted again at once, unless one
		// is still queued.
		if (!mHandler.hasMessages(0)) {
			mHandler.sendEmptyMessage(0);
		}
	}

	// 屏蔽返回键
	@Override
	public void onBackPressed(){
		
	}
	
	
	public boolean isSplash=false;
	
	@Override
	protected void onResume() {
		super.onResume();

		// Width is the screen minus a 10 dp margin on each side, and the height keeps a 640:900
		// ratio. For example, a 1080 px screen at density 3 gives 1080 − 60 = 1020 px wide and
		// 1020·900/640 = 1434 px high after integer division.
		int imageWidth=(int)(MyConfig.getScreenWith(SplashActivity.this)-(MyConfig.getScreenDensity(SplashActivity.this)*10*2));
		eachHeight=(imageWidth*900)/640;

		String url = "/home/startpage.lahtml";
		// Runs on every resume, so the ad data is fetched again after returning from the web page.
		AnsynHttpUtilsRequest.requestByGet(this, url, callback, -254, null, false, false);
	}

	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void back(String data, int url) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			JSONObject datas;
			try {
				Log.i("=="+responseInfo.result);
				if(responseInfo.result!=null){
					// A missing key throws JSONException and skips the handler, so no ad is shown;
					// the 3-second move still happens.
					datas = new JSONObject(responseInfo.result).getJSONObject("data");
					imgUrl = datas.getString("imageName");
					linkUrl = datas.getString("url");
					pageName = datas.getString("pageName");
					handler.sendEmptyMessage(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {

		}

	};

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// imgUrl stays null until a successful reply, and then the image is skipped.
			if (imgUrl != null) {
				FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams) adImage.getLayoutParams();
				layoutParams.height =eachHeight;
				adImage.setLayoutParams(layoutParams);
				
				bitmapUtils = new BitmapUtils(SplashActivity.this);
				bitmapUtils.display(adImage, HomeFragment.encodeUrl(imgUrl));
			}
			// 广告图点击跳转
			if (linkUrl != null && !linkUrl.equals("")) {
				adImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {	
						isSplash=true;
						Intent intent = new Intent(SplashActivity.this,
								ShareWebviewActivity.class);
						intent.putExtra("webview_title", pageName);
						intent.putExtra("webview_share_title", pageName);
						intent.putExtra("webview_share_url", linkUrl);
						startActivity(intent);		
						// Cancels the pending automatic move so the splash waits behind the web
						// page; onRestart posts it again on return.
						SplashActivity.this.mHandler.removeMessages(0);
					}
				});

			}
		}

	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (isFirst) { // the first launch goes through the guide
					// Message 1 opens the guide on the next pass of the handler.
					sendEmptyMessage(1);
					break;
				}
				// After the first launch, a required gesture password is confirmed before the main
				// screen opens.
				if (GestureSettings.isNeedConfirmGesturePassword()) {
					Intent intent = new Intent(SplashActivity.this, UnlockGesturePasswordActivity.class);
					startActivity(intent);
					SplashActivity.this.overridePendingTransition(R.anim.homepage_anim_out, R.anim.homepage_anim_in);
					// Finishing removes the splash from the back stack, so Back cannot return to
					// it.
					finish();
				} else {
					Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(intent);
					SplashActivity.this.overridePendingTransition(R.anim.homepage_anim_out, R.anim.homepage_anim_in);
					finish();
				}
				break;

			case 1:
				Intent intents = new Intent(SplashActivity.this, GuideActivity.class);
				startActivity(intents);
				SplashActivity.this.overridePendingTransition(R.anim.homepage_anim_out, R.anim.homepage_anim_in);
				finish();
				break;
			default:
				
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		adImage = (ImageView) findViewById(R.id.ad_page);

		// Must run before message 0 is handled, since that message reads isFirst.
		isFirst = isFirstEnter(this,this.getClass().getName());
		mHandler.sendEmptyMessageDelayed(0, 3000);

	}
	
	/**
	 * 判断是否是第一次开启应用
	 * 
	 * @param context
	 * @param className
	 * @return 如果是第一次启动，则返回true，否则返回false
	 */
	private boolean isFirstEnter(Context context, String className) {
		// In the "phone" preferences file, "firststart" defaults to true. The first call sets it
		// to false and commits, so only that call returns true.
		preferences = this.getSharedPreferences(
				"phone", Context.MODE_PRIVATE);
		// A null context or empty class name returns false without touching the flag.
		if (context == null || className == null
				|| "".equalsIgnoreCase(className))
			return false;
		if (preferences.getBoolean("firststart", true)) {
			editor = preferences.edit();
			editor.putBoolean("firststart", false);
			editor.commit();
			return true;
		}
		return false;
	}
}
