/*
 * Hosts the app's four bottom tabs, each a fragment created on first selection and afterwards only
 * hidden or shown in one container, plus overlays for a lucky bag, a new-year bag and a server
 * maintenance banner. Every tab change goes through one RadioGroup listener, so code here and
 * elsewhere switches tabs by calling performClick on a radio button. Network callbacks parse
 * replies into fields and post a message to mHandler, whose handleMessage then changes the views.
 * Static flags such as FLG, pageIndex and goUserPage carry navigation state to other classes, and
 * the SharedPreferences key mpage, read in onResume, picks a tab to restore.
 */
package com.fentelor.lc.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.HomeFragment;
import com.fentelor.lc.fragment.MoreInfoFragment;
import com.fentelor.lc.fragment.ProduceFragment;
import com.fentelor.lc.fragment.TabClickListener;
import com.fentelor.lc.fragment.UserInfoFragment;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.version.VersionManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the version check callback, though onChecked ignores the result, and as click listener
 * for both bag overlays.
 */
public class MainActivity extends BaseActivity implements VersionManager.Callback,View.OnClickListener{

	private VersionManager versionManager;

	/**
	 * Starts at zero, so the first back press always finds a gap above 2000 ms and only shows the
	 * toast.
	 */
	private long mExitTime;//上次按返回键的时间

	private RadioGroup radioGroup;//the radio group 
	public FragmentManager fragmentManager ;//Fragment administration
	/**
	 * Replaced by a fresh transaction on every tab change, so it refers to the most recent one.
	 */
	public FragmentTransaction transaction;
	private boolean mIsEnterDailyMoney = false;
	private boolean mIsEnterYLB = false;
	private boolean mIsEnterHY = false;
	private boolean mIsEnterHQ = false;
	private boolean mIsEnterZQ = false;
	
	public boolean startMethodFlag=false;
	/**
	 * Set true in onCreate and false in onDestroy, so it reports whether an instance is currently
	 * created.
	 */
	public static boolean FLG = false;
	/**
	 * 是否跳转我的产品详情页的标识，true，是；false，不是
	 */
	public static boolean goProductDetail = false;
	/**
	 * 
	 *是否跳转我的页面的标识，true，是；false，不是
	 */
	public static boolean goUserPage = false;
	/**
	 * Filled in onStart from the cpage extra: "0", "1" and "2" map directly, and any other
	 * non-null value maps to 3.
	 */
	public static int pageIndex = 0;
	
	/**
	 * This class only ever resets it to false, in onStart and onResume.
	 */
	public static boolean formHomePage = false;
	
	//四个fragment
	Fragment homeFragment;
	Fragment moreFragment;
	Fragment productFragment;
	Fragment userFragment;
	
	/**
	 * Screen height in pixels, refreshed on every onStart and read through getHeight.
	 */
	private int mHeight;
	
	/**
	 * Called whenever the product, user or more tab is selected, so it must be registered through
	 * setCloseWindowListener before then.
	 */
	private HomeFragment.CloseWindowListener mCloseWindowListener; 
	

	
	@Override
	public void onChecked(int result) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FLG = false;
	};

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("=======onPause");
		// Keeps a pending update dialog from outliving the screen.
		versionManager.dismissUpdateDialog();
		
		// Zeroing both keys means onResume restores a tab only if another screen writes mpage
		// between this pause and the next resume.
		MyConfig.putSharePre(MainActivity.this, "commen", "mpage", 0);
		MyConfig.putSharePre(MainActivity.this, "commen", "ppage", 0);
		// Same reset as the close button in onClick, so a half-opened new-year bag never survives
		// leaving the screen.
		mNewYearBagLayout.setVisibility(View.GONE);
		mCloseBagImg.setVisibility(View.GONE);
		mAmount = "";
		mUnit = "";
		mOpenBagImg.setVisibility(View.GONE);
		mAwardTv.setText("");
		mUnitTv.setText("");
		mAwardDetailLayout.setVisibility(View.GONE);
		mHasOpenedTv.setVisibility(View.GONE);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("=======onStart");
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		int height = metric.heightPixels;
		setHeight(height);

		// cpage is read only inside the page check, so an intent carrying cpage without page
		// leaves pageIndex unchanged.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			if(bundle.getString("page")!=null){
				if(bundle.getString("page").equals("product")){
					goProductDetail = true;
				}else if(bundle.getString("page").equals("user")){
					goUserPage = true;
				}
			
				if(bundle.getString("cpage")!=null){
					if(bundle.getString("cpage").equals("0")){
						pageIndex = 0;
					}else if(bundle.getString("cpage").equals("1")){
						pageIndex = 1;
					}else if(bundle.getString("cpage").equals("2")){
						pageIndex = 2;
					}else{
						pageIndex = 3;
					}
				}
			}
			
		}
		formHomePage = false;
	
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("=======onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("=======onRestart");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("=======onCreate");
		setContentView(R.layout.activity_main);

		// Each callback is created once and reused for every request of its kind.
		mCallback = new OpenBagCallback();
		mCallback3 = new OpenNewYearBagCallback();
		
		mFrameLayout = (FrameLayout) findViewById(R.id.content);
		mServerLayout = (RelativeLayout) findViewById(R.id.id_server_status_layout);
		mServerHint = (TextView) findViewById(R.id.id_server_content);
		
		mLuckyBagLayout = (RelativeLayout) findViewById(R.id.id_lucky_bag_layout);
		mLuckyBagImg = (ImageView) findViewById(R.id.lucky_bag_level_img);
		mLuckyBagLayout.setOnClickListener(this);
		mLuckyBagImg.setOnClickListener(this);
		
		mNewYearBagLayout = (RelativeLayout) findViewById(R.id.id_new_year_bag_layout);
		mCloseBagImg = (ImageView) findViewById(R.id.close_new_year_bag);
		mOpenBagImg = (ImageView) findViewById(R.id.open_new_year_bag);
		mAwardDetailLayout = (RelativeLayout) findViewById(R.id.id_hint_layout);
		mAwardTv = (TextView) findViewById(R.id.id_award_tv);
		mUnitTv = (TextView) findViewById(R.id.id_unit_tv);
		mHasOpenedTv = (TextView) findViewById(R.id.id_opened_hint_tv);
		mCloseBagImg.setOnClickListener(this);
		mOpenBagImg.setOnClickListener(this);
		
		fragmentManager = getSupportFragmentManager();
		
		FLG = true;
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@SuppressLint("CommitTransaction") 
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Hides every existing fragment first, then adds or shows the chosen one, so
				// exactly one tab fragment stays visible per commit.
				transaction = fragmentManager.beginTransaction();
				hideFragments(transaction);
				switch(checkedId){
				case R.id.radio0:
					Constant.isClick = false;
					if(homeFragment == null){
						homeFragment = new HomeFragment();
						// 将fragment容器视图的id、需要替换或者添加的fragment传递进去
						transaction.add(R.id.content, homeFragment);
					}else{
						transaction.show(homeFragment);
						
						// HomeFragment is refreshed through its static instance, and only when no
						// logout is pending.
						if(!Constant.isLogOut){
							
							HomeFragment.getInstance().refreshUI();
						}
						
						
					}
					
					break;
				case R.id.radio1:
					Constant.isClick = false;
					if(productFragment == null){
						productFragment = new ProduceFragment();
						transaction.add(R.id.content, productFragment);
					}else{
						transaction.show(productFragment);
					}
					((HomeFragment) homeFragment).dismissHomePageMc();
					mCloseWindowListener.closeWindow();
					break;
				case R.id.radio2:
					Constant.isClick = true;
					if(userFragment == null){
						// The user tab gets the listener so it can ask this activity to pop the
						// lucky bag or new-year bag.
						userFragment = new UserInfoFragment(mDisplayLuckyBagListener);
						transaction.add(R.id.content, userFragment);
					}else{
						transaction.show(userFragment);
						UserInfoFragment.getInstance().flushData();
					}
					((HomeFragment) homeFragment).dismissHomePageMc();
					mCloseWindowListener.closeWindow();
					break;
				case R.id.radio3:
					Constant.isClick = false;
					if(moreFragment == null){
						moreFragment = new MoreInfoFragment();
						transaction.add(R.id.content, moreFragment);
					}else{
						transaction.show(moreFragment);
					}
					((HomeFragment) homeFragment).dismissHomePageMc();
					mCloseWindowListener.closeWindow();
					break;
				default:
					break;
				}
				// Allowing state loss lets a tab switch triggered from onResume or onNewIntent
				// commit even after the state was saved, at the cost that such a change can be
				// dropped on restore.
				transaction.commitAllowingStateLoss();// 提交一个事务

			}
			
		});
		((RadioButton) radioGroup.findViewById(R.id.radio0)).performClick();
		
		// Created after the tabs; onResume uses it for the version check and onPause dismisses its
		// dialog.
		versionManager = new VersionManager(this);
		
	}

	
		/**
		 * Registers this activity as the callback before the check starts, so the result reaches
		 * onChecked.
		 */
		private void checkVersion(){
			versionManager.setCallback(this);
			versionManager.setVersionContentUrl("https://m.finance.example/appVersionInfo.lapp");
			versionManager.checkVersion();
		}
		
		//隐藏Fragment
		private void hideFragments(FragmentTransaction transaction) {
			// Each fragment is null until its tab is first chosen, hence a separate check for
			// each.
			if(homeFragment != null){
				transaction.hide(homeFragment);
			}
			if(productFragment != null){
				transaction.hide(productFragment);
			}
			if(userFragment != null){
				transaction.hide(userFragment);
			}
			if(moreFragment != null){
				transaction.hide(moreFragment);
			}
		}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.i("=========>>>onResume");
		
		
		// A new callback per resume, so the maintenance banner is re-evaluated each time the
		// screen returns.
		mCallback2 = new ServerStatusCallback();
		AnsynHttpUtilsRequest.requestByGet(this, Constant.SERVICE_URL + SERVER_DOWN_URL, mCallback2, 0,
				null, false, true, true);
		 
		// A pending logout forces the home tab once; the flag is cleared right after so later
		// resumes keep the current tab.
		if(Constant.isLogOut){
			((RadioButton) radioGroup.findViewById(R.id.radio0)).performClick();
		}
		Constant.isLogOut = false;
		
		formHomePage = false;
		// No new check while an update is applying or downloading.
		if(!VersionManager.bIsUpdate && !VersionManager.isDownloading)
			checkVersion();
		
		// Value 1 selects the product tab, 2 the user tab; 0 and any other value leave the current
		// tab alone.
		switch (MyConfig.getSharePreInt(MainActivity.this, "commen", "mpage")) {
		case 0:
			break;
		case 1:
			((RadioButton) radioGroup.findViewById(R.id.radio1)).performClick();
			break;
		case 2:
			((RadioButton) radioGroup.findViewById(R.id.radio2)).performClick();
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		Log.i("--->"+resultCode+"||requestcode"+requestCode);
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent lets later getIntent calls, such as the one in jump, read
		// the new extras.
		setIntent(intent);
		((RadioButton) radioGroup.findViewById(R.id.radio0)).performClick();
	
	}
	
	/**
	 * Returns true only when the page extra equals "product", after switching to the product tab;
	 * a missing page or other values return false.
	 */
	public boolean jump(){
		boolean isJump = false;
		Intent intent = getIntent();
		if(intent!=null){ 
			Bundle bundle = intent.getExtras();
			if(bundle!=null && bundle.getString("page")!=null){
				if(bundle.getString("page").equals("product")){
					((RadioButton) radioGroup.findViewById(R.id.radio1)).performClick();
					isJump = true;
				}
			}else{
				Log.i("=getStringExtra========>>>null");
			}
		}else{
			Log.i("=========>>>null");
		}
		return isJump;
	}
	
	/**
	 * 弹出福袋
	 * @param level  福袋等级
	 */
	public void displayLuckBag(String level) {
		// Stored for openLuckyBag, which picks the opened image from it; the overlay first shows
		// the closed bag.
		mLevel = level;
		mLuckyBagLayout.setVisibility(View.VISIBLE);
		mLuckyBagImg.setBackground(getResources().getDrawable(R.drawable.open_lucky_bag));
	}
	
	/**
	 * Levels "V1" to "V5" pick an image, any other level keeps the current one; either way message
	 * 1 closes the overlay 3000 ms later.
	 */
	public void openLuckyBag(){
		switch (mLevel) {
		case "V1":
			mLuckyBagImg.setBackground(getResources().getDrawable(R.drawable.lucky_bag_1));
			break;
		case "V2":
			mLuckyBagImg.setBackground(getResources().getDrawable(R.drawable.lucky_bag_2));
			break;
		case "V3":
			mLuckyBagImg.setBackground(getResources().getDrawable(R.drawable.lucky_bag_3));
			break;
		case "V4":
			mLuckyBagImg.setBackground(getResources().getDrawable(R.drawable.lucky_bag_4));
			break;
		case "V5":
			mLuckyBagImg.setBackground(getResources().getDrawable(R.drawable.lucky_bag_5));
			break;
		}
		mHandler.sendEmptyMessageDelayed(1, 3000);
	}
	
	public void closeLuckyBag(){
		mLuckyBagLayout.setVisibility(View.GONE);
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
				flag = true;
			} else {
				MyConfig.removeCookie(this);
				MyConfig.putSharePre(MainActivity.this, "commen", "mpage", 0);
				MyConfig.putSharePre(MainActivity.this, "commen", "ppage", 0);
				finish();
				System.exit(0);
			}
		} else {
			// Other keys get the default handling; back presses return true and are consumed here.
			return super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Switches to the product tab, which creates productFragment if needed, then tells it to show
	 * inner tab 0; the cast requires ProduceFragment to implement TabClickListener.
	 */
	public void EnterDailyMoney(){
		mIsEnterDailyMoney = true;
		((RadioButton) radioGroup.findViewById(R.id.radio1)).performClick();
		mIsEnterDailyMoney = false;
		TabClickListener t = (TabClickListener) productFragment;
		t.tabClick(0);
	}
	/**
	 * Same as EnterDailyMoney but selects inner tab 1.
	 */
	public void EnterYLBList(){
		mIsEnterYLB = true;
		((RadioButton) radioGroup.findViewById(R.id.radio1)).performClick();
		mIsEnterYLB = false;

		TabClickListener t = (TabClickListener) productFragment;
		t.tabClick(1);
	}
	/**
	 * Selects inner tab 2 of the product tab.
	 */
	public void EnterHQList(){
		mIsEnterHQ = true;
		((RadioButton) radioGroup.findViewById(R.id.radio1)).performClick();
		mIsEnterHQ = false;
		
		TabClickListener t = (TabClickListener) productFragment;
		t.tabClick(2);
	}
	/**
	 * Selects inner tab 3 of the product tab.
	 */
	public void EnterHYList(){
		mIsEnterHY = true;
		((RadioButton) radioGroup.findViewById(R.id.radio1)).performClick();
		mIsEnterHY = false;
		
		TabClickListener t = (TabClickListener) productFragment;
		t.tabClick(3);
	}
	/**
	 * Selects inner tab 4 of the product tab.
	 */
	public void EnterZQList(){
		mIsEnterZQ = true;
		((RadioButton) radioGroup.findViewById(R.id.radio1)).performClick();
		mIsEnterZQ = false;
		
		TabClickListener t = (TabClickListener) productFragment;
		t.tabClick(4);
	}
	
	public void setHeight(int height){
		mHeight = height;
	}
	
	public int getHeight(){
		return mHeight;
	}
	
	public void setCloseWindowListener(HomeFragment.CloseWindowListener listener){
		mCloseWindowListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// Tapping either the bag image or its surrounding layout sends the same open request; the
		// reply arrives in OpenBagCallback.
		switch(v.getId()){
		case R.id.lucky_bag_level_img:
		case R.id.id_lucky_bag_layout:
			AnsynHttpUtilsRequest.requestByGet(this, OPEN_LUCKY_BAG_URL, mCallback, -254, null, false, false);
			break;
		case R.id.close_new_year_bag:
			// Clears the amount and unit as well as hiding views, so the next opening cannot show
			// stale text.
			mNewYearBagLayout.setVisibility(View.GONE);
			mCloseBagImg.setVisibility(View.GONE);
			mAmount = "";
			mUnit = "";
			mOpenBagImg.setVisibility(View.GONE);
			mAwardTv.setText("");
			mUnitTv.setText("");
			mAwardDetailLayout.setVisibility(View.GONE);
			mHasOpenedTv.setVisibility(View.GONE);
			break;
		case R.id.open_new_year_bag:
			// The reply arrives in OpenNewYearBagCallback, which fills the award fields before
			// message 3 shows them.
			AnsynHttpUtilsRequest.requestByGet(this, OPEN_NEW_YEAR_BAG_URL, mCallback3, -254, null, false, true);
			break;
		}
	}
	
	/**
	 * Handed to UserInfoFragment; for the new-year bag, status "0" hides it, "1" shows it with the
	 * open button, and any other value changes nothing.
	 */
	private DisplayLuckyBagListener mDisplayLuckyBagListener = new DisplayLuckyBagListener(){

		@Override
		public void popLuckyBag(String level) {
			displayLuckBag(level);
		}

		@Override
		public void popNewYearBag(String status) {
			if("0".equals(status)){
				mNewYearBagLayout.setVisibility(View.GONE);
			}else if("1".equals(status)){
				mNewYearBagLayout.setVisibility(View.VISIBLE);
				mOpenBagImg.setVisibility(View.VISIBLE);
			}
		}
		
	};
	
	/**
	 * Lets a fragment request the bag overlays without touching this activity's views.
	 */
	public interface DisplayLuckyBagListener{
		public void popNewYearBag(String status);
		public void popLuckyBag(String level); 
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler(){
		// Message codes: 1 closes the lucky bag, 2 opens it, 3 shows the new-year result, and the
		// two server codes toggle the maintenance banner.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				closeLuckyBag();
				break;
			case 2:
				openLuckyBag();
				break;
			case 3:
				mOpenBagImg.setVisibility(View.GONE);
				mCloseBagImg.setVisibility(View.VISIBLE);
				// Per the status comment in OpenNewYearBagCallback, "0" means already opened and
				// shows only the hint, while "1" shows the amount followed by a space and then the
				// unit.
				if(mOpenStatus.equals("0")){
					mAwardDetailLayout.setVisibility(View.GONE);
					mHasOpenedTv.setVisibility(View.VISIBLE);
				}else if(mOpenStatus.equals("1")){
					mHasOpenedTv.setVisibility(View.GONE);
					mAwardDetailLayout.setVisibility(View.VISIBLE);
					mAwardTv.setText(mAmount + " ");
					mUnitTv.setText(mUnit);
				}
				break;
			case SERVER_STATUS_OPEN:
				mServerLayout.setVisibility(View.GONE);
				break;
			case SERVER_STATUS_CLOSE:
				mServerLayout.setVisibility(View.VISIBLE);
				mServerHint.setText(mServerContent);
				break;
			}
		};
	};
	
	/**
	 * A maintenance value of "1" shows the banner with the server message, "0" hides it, and any
	 * other value leaves it as it was.
	 */
	class ServerStatusCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result != null) {
				try {
					// With org.json a missing key makes getString throw, which is caught below; so
					// if "message" is absent while maintenance is "1", no banner message is
					// posted.
					JSONObject o = new JSONObject(responseInfo.result);
					if (o.getString("maintenance") != null) {
						mServerStatus = o.getString("maintenance");
						if(mServerStatus.equals("1")){
							if(o.getString("message") != null){
								mServerContent = o.getString("message");
							}
							mHandler.sendEmptyMessage(SERVER_STATUS_CLOSE);
						}else if(mServerStatus.equals("0")){
							mHandler.sendEmptyMessage(SERVER_STATUS_OPEN);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Failures are ignored, so the banner keeps whatever state it last had.
		 */
		@Override
		public void onFailure(HttpException error, String msg, int type) {
		}

		@Override
		public void back(String data, int url) {
		}
	}
	
	private OpenBagCallback mCallback;

	private static final String OPEN_LUCKY_BAG_URL = "/activity/sendLuckybagGift.lahtml";
	private FrameLayout mFrameLayout;
	private RelativeLayout mServerLayout;
	/**
	 * Only a code of "SUCCESS" posts message 2 to reveal the bag level; any other code is silently
	 * ignored.
	 */
	class OpenBagCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("开启福袋--->"+responseInfo.result);
			try {
				JSONObject obj = new JSONObject(responseInfo.result);
				if(obj.getString("code").equals("SUCCESS")){
					mHandler.sendEmptyMessage(2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
		}

		@Override
		public void back(String data, int url) {
		}

	}
	
	private RelativeLayout mLuckyBagLayout;
	private ImageView mLuckyBagImg;
	private String mLevel;
	private ServerStatusCallback mCallback2;

	private static final String SERVER_DOWN_URL = "/maintenancestatus.lahtml";

	/**
	 * Message codes chosen apart from 1 to 3 so mHandler can tell banner updates from bag updates.
	 */
	private static final int SERVER_STATUS_OPEN = 23;

	private static final int SERVER_STATUS_CLOSE = 24;

	private TextView mServerHint;

	private String mServerContent;

	private String mServerStatus;

	private static final String OPEN_NEW_YEAR_BAG_URL = "/activity/getIntegrationInfo.lahtml";

	private RelativeLayout mNewYearBagLayout;

	private OpenNewYearBagCallback mCallback3;

	private ImageView mCloseBagImg;

	private ImageView mOpenBagImg;

	private TextView mAwardTv;

	private TextView mUnitTv;

	private TextView mHasOpenedTv;

	private RelativeLayout mAwardDetailLayout;

	private String mAmount;

	private String mUnit;

	private String mOpenStatus;
	/**
	 * On "SUCCESS" stores amount, unit and status before posting message 3, so the handler reads
	 * complete values; any other code shows the server's message instead.
	 */
	class OpenNewYearBagCallback implements ObserverCallBack2{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("开启新春福袋--->"+responseInfo.result);
			try {
				JSONObject object = new JSONObject(responseInfo.result);
				if(object.getString("code").equals("SUCCESS")){
					JSONObject data = object.getJSONObject("data");
					mAmount = data.getString("amount");//奖励的金额
					mUnit = data.getString("unit");
					mOpenStatus = data.getString("status");//是否开启，0已开启，1未开启
					mHandler.sendEmptyMessage(3);
				}else {
					MyConfig.showMsg(MainActivity.this, object.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
		}

		@Override
		public void back(String data, int url) {
		}
		
	}

}
