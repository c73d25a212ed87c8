/*
 * Builds the home screen: a pull-to-refresh list of recommended products, whose header holds a
 * banner carousel, a one-line notice, a swipeable activity pager and a grid of up to six theme
 * cells. A full-screen advert is layered on top through WindowManager, and a push-message dialog
 * can also be built. onStart fires GET requests whose callbacks parse the JSON and post coded
 * Messages to MainHandler, and the handler makes the view changes. Flags shared between the
 * handler, the scroll listener and the click paths decide the icon colours and whether the advert
 * may be re-added. The order matters: onAttach stores the host, onCreateView calls initialize and
 * then initADwindow, and onStart fetches the WindowManager that the advert code uses.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.ADInfo;
import com.fentelor.bean.BannerBean;
import com.fentelor.bean.ComplexInfoBean;
import com.fentelor.bean.Recommend;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.DebtTransferListActivity;
import com.fentelor.lc.activity.ExperienceMoneyActivity;
import com.fentelor.lc.activity.GoldenBeanShopActivity;
import com.fentelor.lc.activity.GrowUpMissionActivity;
import com.fentelor.lc.activity.HomeActivityAreaActivity;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.activity.PlatformNoticActivity;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.activity.Rrj_Product_Detail_Activity;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_Message_Activity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.activity.UserLevelActivity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.activity.Ylb_Product_Detail_Activity;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.version.VersionManager;
import com.fentelor.lc.widget.BadgeView;
import com.fentelor.lc.widget.FinanceProgressBar;
import com.fentelor.lc.widget.ImageCycleView;
import com.fentelor.lc.widget.LoopViewPager;
import com.fentelor.lc.widget.PushMsgDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Implements OnClickListener so that one onClick switch serves the title icons, the notice bar,
 * the six theme cells, the advert image and the advert close button. Each of those views registers
 * this fragment as its listener.
 */
public class HomeFragment extends Fragment implements OnClickListener {

	/**
	 * Pull-to-refresh wrapper. lv holds its inner ListView, which carries the header and footer
	 * views and the scroll listener.
	 */
	private PullToRefreshListView mListView;
	/**homepage list view's adapter*/
	private HomePageListViewAdapter mAdapter;
	/**view pager's adapter*/
	private ActivityPageAdapter mPagerAdapter;
	/**view pager*/
	private LoopViewPager mViewPager;
	/**list view*/
	private ListView lv;

	private RelativeLayout mSiginLayout,mMsgLayout;
	private TextView mHomeTitle;
	/**
	 * mTitleBarLine is made visible only once the list has scrolled at least one title-bar height,
	 * and is hidden again at the very top.
	 */
	private View mView,mFirstLine,mSecLine,mThirdLine,mFourthLine,mTitleBarLine;

	private ImageView mSigninImg,mMessageImg;

	/**
	 * Returned by getInstance. It is set in onCreateView, so it is null until a view has been
	 * created and then points at the latest created instance.
	 */
	public static HomeFragment mHomeFragment;
	/**message is exist*/
	private RelativeLayout mHomeMessageLayout;
	/**activities layout*/
	private LinearLayout mFirstActivityLayout,mSecActivityLayout,mThirdActivityLayout,mFourthActivityLayout,mFifthActivityLayout,mSixthActivityLayout;
	private TableLayout mThemeLayout;
	private TableRow mFirstActivityRow,mSecActivityRow;
	/**banner's ImageView set*/
	private ImageCycleView mBanner;
	/**bitmap tools*/
	private BitmapUtils mUtils,mBitmapUtils;
	private ImageView mFirstThemeIcon,mSecThemeIcon,mThirdThemeIcon,mFourthThemeIcon,mFifthThemeIcon,mSixthThemeIcon;
	private DecimalFormat mIntDecimalFormat;
	private TextView mFirstActivityTv,mSecActivityTv,mThirdActivityTv,mFourthActivityTv,mFifthActivityTv,mSixthActivityTv;

	/**list view data */
	private List<Recommend.Data> mList;
	/**
	 * Banner entries from the latest INIT_BANNER message. The handler rebuilds infos from this
	 * list each time one arrives.
	 */
	private List<BannerBean.Data> mBannerList;
	
	/**
	 * Activity pager data. Each HAS_ACTIVITY message replaces it, and initActivityLayout copies
	 * its size into mActivitySize, which the pager adapter reports as its count.
	 */
	private List<ComplexInfoBean.Data.Activity> mActivityData;
	
	/**
	 * Theme cells in server order, where entry i drives cell i+1. EnterIntoThemes reads the same
	 * list again on click, so it must match what initThemeLayout last drew.
	 */
	private List<ComplexInfoBean.Data.Theme> mThemeData;
	/**
	 * Only element 0 is shown; initMessageLayout copies its title, id and summary into the notice
	 * fields.
	 */
	private List<ComplexInfoBean.Data.Message> mMessageData;
	/**banner url */
	private Map<String, String> mBannerMap;
	/**homepage recommend bean data*/
	private Recommend mRecommendBean;
	/**ad image*/
	private ImageView mAdImageView;
	/**activity number*/
	private int mActivitySize;
	/**close ad btn*/
	private Button mPopCloseBtn;
	/**ad view */
	private View mADView;

	/**complex info bean*/
	private ComplexInfoBean mComplexInfoBean;
	/**client main activity*/
	private MainActivity mParentActivity;
	private BannerBean mBannerBean;
	private PushMsgDialog mPushMsgDialog;
	private ComplexInfoBean.Data.AppPushMessage mAppPushMessage;
	private ComplexInfoBean.Data mComplexInfoData;
	/**
	 * Fetched in onStart and used to add or remove mADView as an overlay window. params is rebuilt
	 * each time the advert is shown.
	 */
	private WindowManager mWindowManager;
	private LayoutParams params;
	private LayoutParams mMcParams;
	
	private ComplexInfoBean.Data.Advertisement mAdvertisementData;
	/**
	 * mAdId and mCurTime hold the id and yyyyMMdd day string of the last advert shown. The same
	 * values are written to preferences so the next run can skip an advert already seen that day.
	 */
	private String mAdId;//广告id
	private String mCurTime;

	/**
	 * Screen density, passed to each new BadgeView built in initThemeLayout.
	 */
	private float mDensity;
	/**
	 * Recreated on each initThemeLayout call and then attached to the icon of the theme titled
	 * 转让专区, if the list has one.
	 */
	private BadgeView counterBadge;
	/**
	 * Relative endpoint paths, passed to AnsynHttpUtilsRequest. BANNER_URL and
	 * HOMEPAGE_COMPLEX_INFO are sent with the type=3 map from requestData.
	 */
	private static final String HOMEPAGE_RECOMMEND_URL = "/home/products.lahtml";
	private static final String BANNER_URL = "/home/banners.lahtml";
	private static final String HOMEPAGE_COMPLEX_INFO = "/home/customizeInfo.lahtml";
	/** init banner data code */
	private static final int INIT_BANNER = 1;
	/** init recommend data code */
	private static final int INIT_RECOMMEND = 0;
	private static final int NO_DATA = 3;
	private static final int REQUEST_FAIL = 4;
	private static final int TIME_OUT = 5;
	/**
	 * Handled by only ending the refresh animation; no further products are fetched.
	 */
	private static final int LOAD_MORE = 7;
	/**
	 * Posted by UploadContactsCallback on success. The handler then writes upload_contacts=1 to
	 * the "contacts" preferences.
	 */
	private static final int UPLOAD_USER_CONTACTS = 16;
	/**有公告*/
	private static final int HAS_MESSAGE = 8;
	private static final int HAS_NOT_MESSAGE = 9;
	
	private static final int HAS_ACTIVITY = 10;
	private static final int HAS_NOT_ACTIVITY = 11;
	private static final int HAS_THEME = 12;
	private static final int HAS_NOT_THEME = 13;
	private static final int HAS_ADVERTISEMENT = 14;
	private static final int HAS_NOT_ADVERTISEMENT = 15;
	
	/**
	 * Push and advert codes come from ComplexInfoCallback. HAS_NOT_APP_PUSH_MESSAGE has an empty
	 * handler case.
	 */
	private static final int HAS_APP_PUSH_MESSAGE = 17;
	private static final int HAS_NOT_APP_PUSH_MESSAGE = 18;


	/**
	 * Sign-in and unread codes are posted both by ComplexInfoCallback and by UserInfoCallback.
	 * Whichever message the handler takes last sets the icon.
	 */
	private static final int HAS_SIGNED = 19;
	private static final int HAS_NOT_SIGNED = 20;


	private static final int HAS_UNREAD_NEWS = 21;
	private static final int HAS_NOT_UNREAD_NEWS = 22;

	/**initialize banner data callback */
	private InitBannerCallback mCallback;
	/**initialize homepage data */
	private InitRecommendCallback mCallback2;
	/**initialize homepage complex data*/
	private ComplexInfoCallback mCallback3;
	
	/**
	 * Serves the assets-info request sent from onResume and from updateData.
	 */
	private UserInfoCallback mCallback5;
	
	/**
	 * Set by UserInfoCallback from the account's auth text. Case 11 of the banner and theme routes
	 * uses it to choose between the account page and the account-opening flow.
	 */
	private boolean bIsAuth;
	/**screen width*/
	private int screenWidth;
	/**screen height*/
	private int screenHeight;
	/**list item height*/
	public int eachHeight;
	/**
	 * The banner click listener indexes this list by position, so it must stay in step with what
	 * mBanner.setImageResources last received.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();

	/**
	 * Set when the advert overlay is removed by the user or the host. While true, the handler will
	 * not add the overlay again; a pull-down refresh clears it.
	 */
	private boolean mHasCloseAD = false;
	
	/**
	 * True once an INIT_RECOMMEND message installed the list adapter. INIT_BANNER installs an
	 * adapter itself while this is false, so the header can appear before the product list
	 * arrives.
	 */
	private boolean hasListData = false ;
	
	/**
	 * Set when a complex-info response holds appPushMessage. It makes the advert message wait one
	 * second so the push dialog comes first.
	 */
	private boolean bHasPushMsg = false;
	
	/**
	 * Measured title-bar height, refreshed before every draw. It stays 0 until the first layout,
	 * and the scroll listener does nothing while it is 0.
	 */
	private int mTitleBarHeight = 0;
	
	private RelativeLayout mTitleBarLayout;
	
	private boolean bIsSigninOrHasMsg = false;
	
	/**
	 * bHasSignin and bHasUnread record the current badge states. The scroll listener reads them to
	 * pick the black or white variant of each icon as the bar fades.
	 */
	private boolean bHasSignin = false;
	
	private boolean bHasUnread = false;

	private TextView mHomeNews;//首页公告内容
	/**公告的第一条信息的Id*/
	private String mNewsId;
	private String mHotNewsTitle;
	private String mSummery;
	/**
	 * Values of a product's ptdiv field as switched on in getView: 1 and 2, 4, 6, and 7.
	 * JIE_RI_TAG, WEI_FEN_TAG, XIN_SHOU_TAG and HUO_DONG_TAG are instead codes of the type field
	 * that picks the tag image. Equal numbers across the two groups never clash, because each
	 * group is compared only with its own field.
	 */
	private static final int Ding_DYR_TAG = 6;
	private static final int JIE_RI_TAG = 4;
	private static final int HUI_YIN_TAG = 1;
	private static final int HUI_QI_TAG = 2;
	private static final int HUO_QI_TAG = 4;
	private static final int XIN_SHOU_TAG = 3;
	private static final int WEI_FEN_TAG = 2;
    private static final int HUO_DONG_TAG = 1;
    private static final int TI_YAN_JIN_TAG = 7;
    
    /**
     * sellingFlag values: "1" shows the progress layout, "2" shows the waiting label, and "8" or
     * "9" show the sold-out label.
     */
    private static final String WAITSELL = "2";
	private static final String SELLOUT = "8";
	private static final String FINISH_SELLOUT = "9";
	private static final String SHOW_PROGRESS = "1";
	
	/**
	 * Starts as "0" and is replaced only when a complex-info response carries transferProductCount.
	 */
	private String mTransferProductCount = "0";
	
	/**
	 * App-page codes captured by initThemeLayout for cells one to six. onClick passes them to
	 * EnterIntoThemes together with the cell's index.
	 */
	private String mFirstAppPage;
	private String mSecAppPage;
	private String mThirdAppPage;
	private String mFourthAppPage;
	private String mFifthAppPage;
	private String mSixthAppPage;


	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		// The host must be MainActivity: the cast throws otherwise. Its Enter*List methods,
		// getHeight and setCloseWindowListener are all used below.
		mParentActivity = (MainActivity) activity;
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Returns the static instance set in onCreateView, or null before any view was created.
	 */
	public static HomeFragment getInstance(){
		return mHomeFragment;
	}
	
	/**
	 * getParent is non-null only while mADView is attached to the window manager. The check avoids
	 * removeView on a detached view, which throws. Setting mHasCloseAD keeps a later advert
	 * message from re-adding it.
	 */
	public void dismissHomePageMc(){
		if(mADView.getParent()!=null){
			mWindowManager.removeView(mADView);
			mHasCloseAD = true;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// First-run marker: when it is absent it is stored as "0". The first HAS_ADVERTISEMENT
		// message that finds "0" flips it to "1" and shows the advert without the once-per-day
		// check.
		if(MyConfig.getSharePreStr(mParentActivity, "common", "isFirstLogin")==null){
			MyConfig.putSharePre(mParentActivity, "common", "isFirstLogin", "0");
		}
		mView = inflater.inflate(R.layout.home_fragment_layout, null);
		// The title-bar views are looked up before initialize, which attaches a pre-draw listener
		// to mTitleBarLayout and would fail if it were still null.
		mTitleBarLayout = (RelativeLayout) mView.findViewById(R.id.id_title_bar);
		mTitleBarLine = (View) mView.findViewById(R.id.id_title_bar_line);
		mHomeTitle = (TextView) mView.findViewById(R.id.id_homepage_title);
		mSigninImg = (ImageView) mView.findViewById(R.id.id_signin_img);
		mMessageImg = (ImageView) mView.findViewById(R.id.id_msg_img);
		
		mSiginLayout = (RelativeLayout) mView.findViewById(R.id.id_signin_layout);
		mMsgLayout = (RelativeLayout) mView.findViewById(R.id.id_message_layout);
		mSiginLayout.setOnClickListener(this);
		mMsgLayout.setOnClickListener(this);
		

		// initialize builds the list, header and callbacks. initADwindow then inflates the advert
		// overlay, which the close listener registered in initialize refers to.
		initialize();
		initADwindow();
		
		mHomeFragment = this;
		// The states listener is a field initialised when the fragment is constructed, so it
		// already exists here, and mListView was assigned inside initialize.
		mListView.setPullToRefreshListviewStatesListener(mPullToRefreshListviewStatesListener);
		
		return mView;
	}

	/**hide the title bar while the list is being pulled to refresh*/
	private PullToRefreshBase.PullToRefreshListviewStatesListener mPullToRefreshListviewStatesListener = new PullToRefreshBase.PullToRefreshListviewStatesListener() {
		@Override
		public void onPullToRefresh() {
			mTitleBarLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onReleaseToRefresh() {
			mTitleBarLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onRefreshing() {
			mTitleBarLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onReset() {
			mTitleBarLayout.setVisibility(View.VISIBLE);
		}
	};


	@Override
	public void onStart() {
		
		super.onStart();
		// Runs on every start, so coming back to this screen fetches banners, complex info and
		// products again.
		requestData();
		configImageLoader();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
		
		// mBitmapUtils and mConfig serve the activity pager; both its loading and failure
		// placeholders use activity_default_img.
		mBitmapUtils = new BitmapUtils(mParentActivity);
		mConfig = new BitmapDisplayConfig();
		mConfig.setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.activity_default_img));
		mConfig.setLoadFailedDrawable(getActivity().getResources().getDrawable(R.drawable.activity_default_img));
		
		// The banner is screen width minus two 10dp margins, with height = width × 340 / 640. For
		// example, 1080 px at density 3 gives 1080 − 60 = 1020 wide and 1020 × 340 / 640 = 541
		// tall (integer division).
		int eachWidth = (int) ((MyConfig.getScreenWith(mParentActivity))-(10 * MyConfig.getScreenDensity(mParentActivity))*2);
		eachHeight = eachWidth * 340/640;
		// screenWidth and screenHeight are read by initActivityLayout, which uses a fixed negative
		// page margin on a 480×800 screen.
		screenWidth = mParentActivity.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = mParentActivity.getWindowManager().getDefaultDisplay().getHeight();
		mDensity = MyConfig.getScreenDensity(mParentActivity);
		
		LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		mBanner.setLayoutParams(bannerLayoutParams);
		// The layout params are replaced first, so the height assignment that follows applies to
		// the new params object.
		mBanner.getLayoutParams().height = eachHeight;
		
		// The advert code in MainHandler, dismissHomePageMc and mCloseListener all rely on this
		// being set before they run.
		mWindowManager = (WindowManager) mParentActivity.getSystemService(getActivity().WINDOW_SERVICE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		// Fades the title bar in as the list scrolls. top is how far the first visible child has
		// moved up. At 0 the bar is transparent, with white icons and no divider line. Between 0
		// and the bar height, alpha grows in proportion and the icons turn black. At the bar
		// height or more, the bar is fully opaque and the line shows.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View sview = lv.getChildAt(0);
				if (sview != null) {
					int top = -sview.getTop();
					if(mTitleBarHeight!=0){
						
						if(top>0&&top<mTitleBarHeight){
							// Example: with a bar height of 150 and top = 60, alphaScale is 0.4
							// and alphaValue is 102. The background and the title text both get
							// alpha 102.
							float alphaScale = (float)top/(float)mTitleBarHeight;
							float alphaValue = 255*alphaScale;
							// mutate() gives the bar its own drawable state, so the alpha change
							// does not spread to other views sharing the same background resource.
							mTitleBarLayout.getBackground().mutate().setAlpha((int)alphaValue);
							mHomeTitle.setTextColor(Color.argb((int)alphaValue, 0, 0, 0));
							if(bHasSignin){
								mSigninImg.setBackgroundResource(R.drawable.icon_has_signin_black);
							}else{
								mSigninImg.setBackgroundResource(R.drawable.icon_signin_black);
							}
							if(bHasUnread){
								mMessageImg.setBackgroundResource(R.drawable.icon_has_msg_black);
							}else{
								mMessageImg.setBackgroundResource(R.drawable.icon_msg_black);
							}
						}
						
						if(top>=mTitleBarHeight){
							mTitleBarLayout.getBackground().mutate().setAlpha(255);
							mHomeTitle.setAlpha(255);
							mHomeTitle.setTextColor(Color.argb(255, 0, 0, 0));
							mTitleBarLine.setVisibility(View.VISIBLE);
							if(bHasSignin){
								mSigninImg.setBackgroundResource(R.drawable.icon_has_signin_black);
							}else{
								mSigninImg.setBackgroundResource(R.drawable.icon_signin_black);
							}
							if(bHasUnread){
								mMessageImg.setBackgroundResource(R.drawable.icon_has_msg_black);
							}else{
								mMessageImg.setBackgroundResource(R.drawable.icon_msg_black);
							}
						}else if(top==0){
							mTitleBarLayout.getBackground().mutate().setAlpha(0);
							mHomeTitle.setTextColor(Color.argb(0, 0, 0, 0));
							mTitleBarLine.setVisibility(View.INVISIBLE);
							if(bHasSignin){
								mSigninImg.setBackgroundResource(R.drawable.icon_has_signin_white);
							}else{
								mSigninImg.setBackgroundResource(R.drawable.icon_signin_white);
							}
							if(bHasUnread){
								mMessageImg.setBackgroundResource(R.drawable.icon_has_msg_white);
							}else{
								mMessageImg.setBackgroundResource(R.drawable.icon_msg_white);
							}
						}
					}
				}
			}
		});
		
		// Only pull-down refresh is enabled. The end-side loading layout is blanked and loses its
		// icon, while the start-side labels come from string resources.
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("");
		mListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
		mListView.getLoadingLayoutProxy(true, false).setPullLabel(getActivity().getResources().getString(R.string.pull_down));
		mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
		mListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getActivity().getResources().getString(R.string.give_up));
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//刷新界面执行的操作
				mHasCloseAD = false;
				updateData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//加载更多界面执行的操作
				mMainHandler.sendEmptyMessage(LOAD_MORE);
			}
		});
		
		//进入首页后重新获取用户信息
		if(BaseActivity.isNetworkAvailable(mParentActivity)){
			// Re-reads the user's assets info on every resume, which sets the login flag, the auth
			// flag and the badges. The type argument is not read by UserInfoCallback.
			AnsynHttpUtilsRequest.requestByGet(mParentActivity, "/self/assetsinfo.lahtml", mCallback5, -254, null, false, true);
		}
	}

	/**
	 * Placeholder config for activity pager images; it is built in onStart, not here.
	 */
	private BitmapDisplayConfig mConfig;
	@SuppressWarnings({ "deprecation" })
	private void initialize() {
		mIntDecimalFormat = new DecimalFormat("###,###,###");

		// The lists start empty rather than null, so the adapter's getCount works before any
		// response arrives.
		mList = new ArrayList<Recommend.Data>();
		mBannerList = new ArrayList<BannerBean.Data>();
		mActivityData = new ArrayList<ComplexInfoBean.Data.Activity>();
		
		
		// One callback object per endpoint, created once and reused by every requestData and
		// updateData call.
		mCallback = new InitBannerCallback();
		mCallback2 = new InitRecommendCallback();
		mCallback3 = new ComplexInfoCallback();
		mCallback5 = new UserInfoCallback();
		
		mListView = (PullToRefreshListView) mView.findViewById(R.id.id_listview);
		mUtils = new BitmapUtils(mParentActivity);
		//add footer view
		AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		// The footer is added to lv first; the header is added further down, after all its child
		// views are looked up.
		View footView = LayoutInflater.from(mParentActivity).inflate(R.layout.homepage_list_footview, null);
		footView.setLayoutParams(footerLayoutParams);
		lv = mListView.getRefreshableView();
		lv.addFooterView(footView);
		//add header view
		AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		View headView = LayoutInflater.from(mParentActivity).inflate(R.layout.homepage_list_headview, null);
		headView.setLayoutParams(headerLayoutParams);
		mBanner = (ImageCycleView) headView.findViewById(R.id.ad_view);
		mHomeMessageLayout = (RelativeLayout) headView.findViewById(R.id.id_homepage_message_layout);
		mHomeNews = (TextView) headView.findViewById(R.id.id_home_news);
		mHomeMessageLayout.setOnClickListener(this);
		
		mThemeLayout = (TableLayout) headView.findViewById(R.id.id_home_activity_layout);
		mFirstActivityRow = (TableRow) headView.findViewById(R.id.id_home_activity_firstrow);
		mSecActivityRow = (TableRow) headView.findViewById(R.id.id_home_activity_secondrow);
		// The pre-draw listener runs before every frame and stores the bar's current height.
		// Returning true lets the draw go ahead.
		ViewTreeObserver vto = mTitleBarLayout.getViewTreeObserver(); 
	    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
	        @Override
	        public boolean onPreDraw() {
	            mTitleBarHeight = mTitleBarLayout.getHeight();
	            return true;
	        }
	    });
	    
		
		mFirstActivityLayout = (LinearLayout) headView.findViewById(R.id.id_home_activity_first);
		mSecActivityLayout = (LinearLayout) headView.findViewById(R.id.id_home_activity_sec);
		mThirdActivityLayout = (LinearLayout) headView.findViewById(R.id.id_home_activity_third);
		mFourthActivityLayout =(LinearLayout) headView.findViewById(R.id.id_home_activity_fourth);
		mFifthActivityLayout = (LinearLayout) headView.findViewById(R.id.id_home_activity_fifth);
		mSixthActivityLayout = (LinearLayout) headView.findViewById(R.id.id_home_activity_sixth);
	
		mFirstActivityLayout.setOnClickListener(this);
		mSecActivityLayout.setOnClickListener(this);
		mThirdActivityLayout.setOnClickListener(this);
		mFourthActivityLayout.setOnClickListener(this);
		mFifthActivityLayout.setOnClickListener(this);
		mSixthActivityLayout.setOnClickListener(this);
		
		// Unread dots for the six theme cells. initThemeLayout shows a dot only when that theme's
		// readFlg is "1".
		mFirstDot = (ImageView) headView.findViewById(R.id.id_first_dot);
		mSecDot = (ImageView) headView.findViewById(R.id.id_sec_dot);
		mThirdDot = (ImageView) headView.findViewById(R.id.id_third_dot);
		mFourthDot = (ImageView) headView.findViewById(R.id.id_fourth_dot);
		mFifthDot = (ImageView) headView.findViewById(R.id.id_fifth_dot);
		mSixthDot = (ImageView) headView.findViewById(R.id.id_sixth_dot);
		
		mFirstActivityTv = (TextView) headView.findViewById(R.id.id_first_activity);
		mSecActivityTv = (TextView) headView.findViewById(R.id.id_sec_activity);
		mThirdActivityTv = (TextView) headView.findViewById(R.id.id_third_activity);
		mFourthActivityTv = (TextView) headView.findViewById(R.id.id_fourth_activity);
		mFifthActivityTv = (TextView) headView.findViewById(R.id.id_fifth_activity);
		mSixthActivityTv = (TextView) headView.findViewById(R.id.id_sixth_activity);
		
		mFirstThemeIcon = (ImageView) headView.findViewById(R.id.id_first_icon);
		mSecThemeIcon = (ImageView) headView.findViewById(R.id.id_sec_icon);
		mThirdThemeIcon = (ImageView) headView.findViewById(R.id.id_third_icon);
		mFourthThemeIcon = (ImageView) headView.findViewById(R.id.id_fourth_icon);
		mFifthThemeIcon = (ImageView) headView.findViewById(R.id.id_fifth_icon);
		mSixthThemeIcon = (ImageView) headView.findViewById(R.id.id_sixth_icon);
		
		mFirstLine = (View) headView.findViewById(R.id.id_home_activity_line1);
		mSecLine = (View) headView.findViewById(R.id.id_home_activity_line2);
		mThirdLine = (View) headView.findViewById(R.id.id_home_activity_line3);
		mFourthLine = (View) headView.findViewById(R.id.id_home_activity_line4);
		
		// Icon containers of the six cells. The transfer-count badge is attached to the container
		// at the matching theme's index.
		mFirstIconLayout = (RelativeLayout) headView.findViewById(R.id.id_first_icon_layout);
		mSecIconLayout = (RelativeLayout) headView.findViewById(R.id.id_sec_icon_layout);
		mThirdIconLayout = (RelativeLayout) headView.findViewById(R.id.id_third_icon_layout);
		mForthIconLayout = (RelativeLayout) headView.findViewById(R.id.id_forth_icon_layout);
		mFifthIconLayout = (RelativeLayout) headView.findViewById(R.id.id_fifth_icon_layout);
		mSixthIconLayout = (RelativeLayout) headView.findViewById(R.id.id_sixth_icon_layout);
		
		mViewPager = (LoopViewPager) headView.findViewById(R.id.id_activities_pager);
		
		lv = mListView.getRefreshableView();
		// Adding the header after all its views are found keeps banner, notice, pager and theme
		// grid inside the list, so they scroll with the products.
		lv.addHeaderView(headView);
		
		mHomeMessageLayout = (RelativeLayout) headView.findViewById(R.id.id_homepage_message_layout);
		mHomeNews = (TextView) headView.findViewById(R.id.id_home_news);
		
		// Hands the host a listener whose closeWindow removes the advert overlay and sets
		// mHasCloseAD, the same as the close button.
		mParentActivity.setCloseWindowListener(mCloseListener);
	}
	
	/**
	 * Same removal as dismissHomePageMc: it removes the view only while attached, then blocks
	 * re-adding until a pull-down refresh.
	 */
	public CloseWindowListener mCloseListener = new CloseWindowListener() {
		@Override
		public void closeWindow() {
			if(mADView.getParent()!=null){
				mWindowManager.removeView(mADView);
				mHasCloseAD = true;
			}
		}
	};
	
	/**
	 * Inflates the overlay once. The same view object is added to and removed from the window
	 * manager as adverts come and go.
	 */
	private void initADwindow(){

		mADView = LayoutInflater.from(mParentActivity).inflate(R.layout.popwindow_home_ad, null);
		mAdImageView = (ImageView) mADView.findViewById(R.id.id_home_ad_img);
		mPopCloseBtn = (Button) mADView.findViewById(R.id.id_ad_close_btn);
		mPopCloseBtn.setOnClickListener(this);
		mAdImageView.setOnClickListener(this);
		
		// The listener returns false, so touches go on to the advert image and close button and
		// their clicks still fire.
		mADView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				int x = (int)event.getX();
				int y = (int)event.getY();
				
				Rect rect = new Rect();
				mADView.getGlobalVisibleRect(rect);
				
				rect.contains(x, y);
				
				return false;
			}
		});
	}
	/**初始化数据请求*/
	private void requestData() {
		// The type=3 map is sent with the complex-info request as well as the banner request.
		mBannerMap = new HashMap<String, String>();
		mBannerMap.put("type", "3");//请求轮播图
		// The three requests answer in any order. The handler copes with banners arriving before
		// products by installing an adapter over the still-empty product list.
		AnsynHttpUtilsRequest.requestByGet(mParentActivity, BANNER_URL, mCallback,INIT_BANNER, mBannerMap, false,true);
		AnsynHttpUtilsRequest.requestByGet(mParentActivity, HOMEPAGE_COMPLEX_INFO, mCallback3,INIT_RECOMMEND, mBannerMap, false,true);
		AnsynHttpUtilsRequest.requestByGet(mParentActivity, HOMEPAGE_RECOMMEND_URL, mCallback2,INIT_RECOMMEND, null, false, false);
	}
	
	/**
	 * Same requests as requestData, but with the final flag false for the banner and complex-info
	 * calls. It also refetches assets info, so the badges refresh on a pull-down.
	 */
	private void updateData(){
		mBannerMap = new HashMap<String, String>();
		mBannerMap.put("type", "3");//请求轮播图
		AnsynHttpUtilsRequest.requestByGet(mParentActivity, BANNER_URL, mCallback,INIT_BANNER, mBannerMap, false,false);
		AnsynHttpUtilsRequest.requestByGet(mParentActivity, HOMEPAGE_COMPLEX_INFO, mCallback3,INIT_RECOMMEND, mBannerMap, false,false);
		AnsynHttpUtilsRequest.requestByGet(mParentActivity, HOMEPAGE_RECOMMEND_URL, mCallback2,INIT_RECOMMEND, null, false, false);
		AnsynHttpUtilsRequest.requestByGet(mParentActivity, "/self/assetsinfo.lahtml", mCallback5, -254, null, false, false);
	}
	
	/**Initialize banner data callback function */
	class InitBannerCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			if(MyConfig.isNumeric(responseInfo.result)){
				mMainHandler.sendEmptyMessage(TIME_OUT);
			}else{
				Log.i("Init banner data" + responseInfo.result);
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					// init banner data
					if (codeObject.getString("code").equals("SUCCESS")) {
						mBannerBean = gson.fromJson(responseInfo.result,
								BannerBean.class);
						// A SUCCESS reply without a data key posts nothing at all.
						if (codeObject.has("data")) {
							JSONArray array = codeObject.getJSONArray("data");
							if (array.length() == 0
									|| array == null) { // if no data
								mMainHandler.sendEmptyMessage(NO_DATA);
							} else {
								Message msg = mMainHandler.obtainMessage();
								msg.what = INIT_BANNER;
								msg.obj = mBannerBean.getData();
								mMainHandler.sendMessage(msg);
							}
						}
					} else {
						Message msg = mMainHandler.obtainMessage();
						msg.what = REQUEST_FAIL;
						msg.obj = codeObject.getString("code");
						mMainHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Only exception code 1001 posts NO_DATA and its toast. Other HTTP failures are just
			// logged.
			if (error.getExceptionCode() == 1001) {// Connection failed.
				mMainHandler.sendEmptyMessage(NO_DATA);
			}
			error.printStackTrace();
		}

		@Override
		public void back(String data, int url) {
		}

	}
	
	/**
	 * Routes a tapped banner. A numeric appPage wins and picks a native screen, 1 to 16. Codes 8
	 * to 11 send a logged-out user to LoginActivity instead. Without an appPage, a banner with a
	 * non-empty content URL opens the share web view, and one with empty content does nothing.
	 */
	private ImageCycleView.ImageCycleViewListener mImageCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int postion, View imageView) {
			Intent intent = new Intent();
			if(infos.get(postion).getAppPage()!=null){
				String appPage =infos.get(postion).getAppPage();
				switch(Integer.valueOf(appPage)){
				case 1://日日盈
					mParentActivity.EnterDailyMoney();
					break;
				case 2://慧盈
					mParentActivity.EnterHYList();
					break;
				case 3://活期宝
					mParentActivity.EnterHQList();
					break;
				case 4://盈乐宝
					mParentActivity.EnterYLBList();
					break;
				case 5:
					// Code 5 routes by productType: 1 or 2 open the product detail, 4 the daily
					// product list, and 5 the Ylb detail. Other types do nothing.
					if(infos.get(postion).getProductType()!=null){
						switch(Integer.valueOf(infos.get(postion).getProductType())){
						case 1:
						case 2:
							intent = new Intent(mParentActivity,Product_Detail_Activity.class);
							if(infos.get(postion).getProductNo()!=null) intent.putExtra("productId", infos.get(postion).getProductNo());
							mParentActivity.startActivity(intent);
							break;
						case 4://日日盈
							mParentActivity.EnterDailyMoney();
							break;
						case 5://盈乐宝
							intent = new Intent(mParentActivity,Ylb_Product_Detail_Activity.class);
							if(infos.get(postion).getProductNo()!=null) intent.putExtra("productId", infos.get(postion).getProductNo());
							mParentActivity.startActivity(intent);
							break;
						}
					}
					break;
				case 6:
					intent = new Intent(mParentActivity, HomeActivityAreaActivity.class);
					startActivity(intent);
					break;
				case 7:// 安全保障
					intent = new Intent(mParentActivity, WebViewActivity.class);
					intent.putExtra("url",
							"https://m.finance.example/pageslc/more/security.html?fromMode=a");
					intent.putExtra("title", getString(R.string.title_safe_guard));
					startActivity(intent);
					break;
				case 8:
					if (!Constant.isLogin) {
						intent = new Intent(mParentActivity, LoginActivity.class);
					} else {
						intent = new Intent(mParentActivity,
								UserInfo_Detail_Activity.class);
						intent.putExtra("FragmentKey", 10);
					}
					startActivity(intent);
					break;
				case 9:
					if (!Constant.isLogin) {
						intent = new Intent(mParentActivity, LoginActivity.class);
					} else {
						intent = new Intent(mParentActivity,
								UserInfo_Detail_Activity.class);
						intent.putExtra("FragmentKey", 13);
					}
					startActivity(intent);
					break;
					
				case 10://站内消息
					if (!Constant.isLogin) {
						intent = new Intent(mParentActivity, LoginActivity.class);
					} else {
						intent = new Intent(mParentActivity, UserInfo_Message_Activity.class);
					}
					startActivity(intent);
					break;
				
				// Code 11 goes to LoginActivity when logged out. Otherwise it opens the account
				// page (FragmentKey 5) when bIsAuth is true, or the account-opening flow with its
				// fixed extras.
				case 11:
					if(!Constant.isLogin){
						intent = new Intent(mParentActivity,LoginActivity.class);
					}else{
						if(bIsAuth ){//已开户
							intent = new Intent(mParentActivity,UserInfo_Detail_Activity.class);
							intent.putExtra("FragmentKey", 5);
						}else{//未开户
							intent = new Intent(getActivity(),UserInfo_UserCount_Detail_Activity.class);
							intent.putExtra("key", 4);
							intent.putExtra("type", 0);
							intent.putExtra("streamMode", 0);
							intent.putExtra("streamEndPoint", 1);
							intent.putExtra("isFromHome", true);
						}
					}
					startActivity(intent);
					break;
					
				case 12://跳转到公告界面
					intent = new Intent(mParentActivity, PlatformNoticActivity.class);
					startActivity(intent);
					break;
					
				case 13://跳转到等级界面
					intent = new Intent(mParentActivity, UserLevelActivity.class);
					startActivity(intent);
					break;
				
				case 14://跳转到金豆商城
					intent = new Intent(mParentActivity, GoldenBeanShopActivity.class);
					startActivity(intent);
					break;
				
				case 15://跳转到成长之路界面
					intent = new Intent(mParentActivity, GrowUpMissionActivity.class);
					startActivity(intent);
					break;
				case 16://转让区界面
					intent = new Intent(mParentActivity,DebtTransferListActivity.class);
					startActivity(intent);
					break;
				}
			}else{
				// content is set to "" in INIT_BANNER whenever the banner has no URL, so this test
				// is what makes such banners inert.
				if(!infos.get(postion).getContent().equals("")){
					intent.setClass(mParentActivity, ShareWebviewActivity.class);
					intent.putExtra("webview_title", formatString(infos.get(postion).getName()));
					intent.putExtra("webview_share_title", formatString(infos.get(postion).getName()));
					intent.putExtra("webview_share_content", formatString(infos.get(postion).getMemo()));
					intent.putExtra("webview_share_logo", infos.get(postion).getLogo());
					intent.putExtra("webview_share_url", infos.get(postion).getContent());
					intent.putExtra("webview_share_short_url", infos.get(postion).getShortShareUrl());
					startActivity(intent);
				}
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView){
			// Uses the global ImageLoader that configImageLoader set up with the banner
			// placeholder image.
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};

	// Request hot product infos callback function
	class InitRecommendCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			Log.e("Init homepage recommended data"+ responseInfo.result);
			try {
				JSONObject codeObject = new JSONObject(responseInfo.result);
				if (codeObject.getString("code").equals("SUCCESS")) {
					mRecommendBean = gson.fromJson(responseInfo.result,
							Recommend.class);
					if (codeObject.has("data")) {
						JSONArray array = codeObject.getJSONArray("data");
						if (array == null || array.length() == 0) { // 若没有数据
							Message msg = mMainHandler.obtainMessage();
							msg.what = NO_DATA;
							msg.obj = mBannerBean.getMessage();
							mMainHandler.sendMessage(msg);
						} else {
							Message msg = mMainHandler.obtainMessage();
							msg.what = INIT_RECOMMEND;
							msg.obj = mRecommendBean.getData();
							mMainHandler.sendMessage(msg);
						}
					}
				} else {
					Message msg = mMainHandler.obtainMessage();
					msg.what = REQUEST_FAIL;
					msg.obj = codeObject.getString("code");
					mMainHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Clearing the flag makes the next INIT_BANNER install an adapter, so the header still
			// shows when products failed to load.
			hasListData = false;
			error.printStackTrace();
			if (error.getExceptionCode() == 1001) {// 连接失败
				mMainHandler.sendEmptyMessage(NO_DATA);
			}
		}

		@Override
		public void back(String data, int url) {
		}
	}
	
	/**homepage complex info (messages, activities, themes, push message, advertisement) callback*/
	class ComplexInfoCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.i("二期综合信息" + responseInfo.result);
			// Uses this class's own isNumeric, so an all-digit body becomes TIME_OUT.
			if(isNumeric(responseInfo.result)){
				mMainHandler.sendEmptyMessage(TIME_OUT);
			}else{
				Gson gson = new Gson();
				try {
					if(responseInfo.result != null && !responseInfo.result.equals("")){
						JSONObject codeObject = new JSONObject(responseInfo.result);
						mComplexInfoBean = gson.fromJson(responseInfo.result, ComplexInfoBean.class);
						// getJSONObject("data") throws when data is missing or is not an object.
						// The catch only logs it, so no section message is sent.
						if(codeObject.getString("code").equals("SUCCESS") && codeObject.getJSONObject("data") != null){
							JSONObject dataObject = codeObject.getJSONObject("data");
							mComplexInfoData = mComplexInfoBean.getData();
							if(dataObject.has("messages")){
								if(dataObject.getJSONArray("messages") != null){
									JSONArray messageArray = dataObject.getJSONArray("messages");
									if(messageArray.length() != 0){
										Message msg = mMainHandler.obtainMessage();
										msg.what = HAS_MESSAGE;
										msg.obj = mComplexInfoData.getMessages();
										mMainHandler.sendMessage(msg);
									}
								}
							}else{
								mMainHandler.sendEmptyMessage(HAS_NOT_MESSAGE);
							}
							if(dataObject.has("activityList")){
								if(dataObject.getJSONArray("activityList") != null){
									JSONArray activityArray = dataObject.getJSONArray("activityList");
									if(activityArray.length() != 0){
										Message msg = mMainHandler.obtainMessage();
										msg.what = HAS_ACTIVITY;
										msg.obj = mComplexInfoData.getActivityList();
										mMainHandler.sendMessage(msg);
									}
								}
							}else{
								mMainHandler.sendEmptyMessage(HAS_NOT_ACTIVITY);
							}
							if(dataObject.has("themes")){
								JSONArray themeArray = dataObject.getJSONArray("themes");
								if(dataObject.getJSONArray("themes") != null && themeArray.length() != 0){
									Message msg = mMainHandler.obtainMessage();
									msg.what = HAS_THEME;
									msg.obj = mComplexInfoData.getThemes();
									mMainHandler.sendMessage(msg);
								}
							}else{
								mMainHandler.sendEmptyMessage(HAS_NOT_THEME);
							}
							// When the reply has an appPushMessage object, its message is posted
							// and bHasPushMsg is set before the advert section is read. The advert
							// branch below relies on that order to choose its delay.
							if(dataObject.has("appPushMessage")){
								if(dataObject.getJSONObject("appPushMessage") != null){
									Message msg = mMainHandler.obtainMessage();
									msg.what = HAS_APP_PUSH_MESSAGE;
									msg.obj = mComplexInfoData.getAppPushMessage();
									mMainHandler.sendMessage(msg);
									bHasPushMsg = true;
								}else{
									bHasPushMsg = false;
									mMainHandler.sendEmptyMessage(HAS_NOT_APP_PUSH_MESSAGE);
								}
							}
							if(dataObject.has("advertise")){
								if(dataObject.getJSONObject("advertise") != null){
									Message msg = mMainHandler.obtainMessage();
									msg.what = HAS_ADVERTISEMENT;
									msg.obj = mComplexInfoData.getAdvertise();
									// show the ad after the push message dialog
									if(bHasPushMsg){
										mMainHandler.sendMessageDelayed(msg, 1000L);
									}else{
										mMainHandler.sendMessage(msg);
									}
								}
							}else{
								mMainHandler.sendEmptyMessage(HAS_NOT_ADVERTISEMENT);
							}
							// "0" clears the unread badge, and any other value sets it. When the
							// key is absent, the badge is left as it was.
							if(dataObject.has("hasUnreadMessage")){
								if(dataObject.getString("hasUnreadMessage").equals("0")){
									mMainHandler.sendEmptyMessage(HAS_NOT_UNREAD_NEWS);
								}else{
									mMainHandler.sendEmptyMessage(HAS_UNREAD_NEWS);
								}
							}
							if(dataObject.has("isSigned")){
								if(dataObject.getString("isSigned").equals("0")){
									mMainHandler.sendEmptyMessage(HAS_NOT_SIGNED);
								}else{
									mMainHandler.sendEmptyMessage(HAS_SIGNED);
								}
							}
							// A non-"0" count is kept for the badge, and "0" resets it.
							// initThemeLayout reads this field when it handles HAS_THEME.
							if(dataObject.has("transferProductCount")){
								if(!dataObject.getString("transferProductCount").equals("0")
										&& dataObject.getString("transferProductCount") != null){
									mTransferProductCount = dataObject.getString("transferProductCount");
								}else{
									mTransferProductCount = "0";
								}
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
			error.printStackTrace();
			if (error.getExceptionCode() == 1001) {// 连接失败
				mMainHandler.sendEmptyMessage(NO_DATA);
			}
		}

		@Override
		public void back(String data, int url) {
		}
	}
	
	/**
	 * Posts UPLOAD_USER_CONTACTS only for a SUCCESS reply. Failures and other codes change
	 * nothing.
	 */
	class UploadContactsCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			try {
				if(new JSONObject(responseInfo.result).getString("code").equals("SUCCESS")){
					mMainHandler.sendEmptyMessage(UPLOAD_USER_CONTACTS);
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
	
	/**
	 * Reads the assets-info reply. SUCCESS marks the user logged in globally and sets bIsAuth and
	 * the unread and signed badges from data. Any other code marks the user logged out.
	 */
	class UserInfoCallback implements ObserverCallBack2 {

		@Override
		public void onFailure(HttpException exception, String content, int code) {
			// A failed request resets both icons to their plain state, with no sign-in or unread
			// mark.
			mMainHandler.sendEmptyMessage(HAS_NOT_SIGNED);
			mMainHandler.sendEmptyMessage(HAS_NOT_UNREAD_NEWS);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("BaseInfo--->"+responseInfo.result);
			Object res = responseInfo.result;
			if(res!=null){
				try{
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if(codeObject.getString("code").equals("SUCCESS")){
						Constant.isLogin = true;
					if(codeObject.getJSONObject("data") != null ){
						JSONObject dataObject = codeObject.getJSONObject("data");
						// Only the two exact auth texts change bIsAuth. Any other text leaves the
						// previous value.
						if(dataObject.getString("auth") != null){
							if(dataObject.getString("auth").equals("已开户")){//已开户
								bIsAuth = true;
							}else if(dataObject.getString("auth").equals("未开户")){//未开户
								bIsAuth = false;
							}
						}
						if(dataObject.has("hasUnread")){
							if(dataObject.getString("hasUnread").equals("0")){//没有
								mMainHandler.sendEmptyMessage(HAS_NOT_UNREAD_NEWS);
							}else{//有
								mMainHandler.sendEmptyMessage(HAS_UNREAD_NEWS);
							}
						}
						
						if(dataObject.has("isSigned")){
							if(dataObject.getString("isSigned").equals("0")){
								mMainHandler.sendEmptyMessage(HAS_NOT_SIGNED);
							}else{
								mMainHandler.sendEmptyMessage(HAS_SIGNED);
							}
						}
						
					}
					}else{
						Constant.isLogin = false;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}

		@Override
		public void back(String data, int url) {
		}
	}
	/**
	 * Builds the dialog with the given plain-text content. Both buttons store the message id under
	 * push_msg_id, which is what stops the handler from offering the same message again. "查看"
	 * opens the message URL in the share web view, passing that URL as both the full and the short
	 * link.
	 */
	private void showPushMsgDialog(String content) throws Exception{
		if(mParentActivity==null){
			mPushMsgDialog = new PushMsgDialog(new MainActivity());
		}else{
			mPushMsgDialog = new PushMsgDialog(mParentActivity);
		}
		
		mPushMsgDialog.setTitle("推送消息");
		mPushMsgDialog.setMessage(content);
		mPushMsgDialog.setPositiveButton("忽略", new OnClickListener() { 
	        @Override
			public void onClick(View arg0) {
	        	MyConfig.putSharePre(mParentActivity,"common", "push_msg_id",mAppPushMessage.getId());
	        	mPushMsgDialog.dismiss();
	        }
	   
	    });
		
		mPushMsgDialog.setNegativeButton("查看", new OnClickListener() { 
	        @Override
			public void onClick(View arg0) {
	        	MyConfig.putSharePre(mParentActivity,"common", "push_msg_id",mAppPushMessage.getId());
	        	Intent intent = new Intent(mParentActivity, ShareWebviewActivity.class);
				intent.putExtra("webview_title", formatString(mAppPushMessage.getTitle()));
				intent.putExtra("webview_share_title", formatString(mAppPushMessage.getTitle()));
				intent.putExtra("webview_share_content", formatString(mAppPushMessage.getContent()));
				intent.putExtra("webview_share_logo", mAppPushMessage.getLogo());
				intent.putExtra("webview_share_url",mAppPushMessage.getUrl());
				intent.putExtra("webview_share_short_url", mAppPushMessage.getUrl());
	        	mPushMsgDialog.dismiss();
	        	startActivity(intent);
	        }
	    });
		
	}
	
	/**
	 * Created with the fragment, so the Handler binds to the looper of the thread that constructs
	 * the fragment. All view updates from the callbacks go through it.
	 */
	private MainHandler mMainHandler = new MainHandler();
	@SuppressLint("HandlerLeak")
	class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPLOAD_USER_CONTACTS:
				MyConfig.putSharePre(mParentActivity, "contacts", "upload_contacts", "1");
				break;
			case INIT_RECOMMEND:
				// Each product list replaces mList and gets a fresh adapter instead of
				// notifyDataSetChanged. hasListData stops INIT_BANNER from swapping in an adapter
				// later.
				hasListData = true;
				// init homepage data
				mList = (List<Recommend.Data>) msg.obj;
				mAdapter = new HomePageListViewAdapter();
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
				break;
			case LOAD_MORE:
				mListView.onRefreshComplete();
				break;
			case INIT_BANNER:
				// The old banner data is cleared first. Each new entry is then copied field by
				// field into an ADInfo, skipping null fields, so infos lines up with the banner
				// positions.
				mBannerList.clear();
				infos.clear();
				if(hasListData == false ){
					mAdapter = new HomePageListViewAdapter();
					mListView.setAdapter(mAdapter);
				}
				mBannerList = (List<BannerBean.Data>) msg.obj;
				for (int i = 0; i < mBannerList.size(); i++) {
					ADInfo info = new ADInfo();
					if (mBannerList.get(i).getImageName() != null) {
						info.setUrl(mBannerList.get(i).getImageName());
					}
					if (mBannerList.get(i).getBannerName() != null) {
						info.setName(mBannerList.get(i).getBannerName());
					}
					if (mBannerList.get(i).getLogo() != null) {
						info.setLogo(mBannerList.get(i).getLogo());
					}
					if (mBannerList.get(i).getMemo() != null) {
						info.setMemo(mBannerList.get(i).getMemo());
					}
					if (mBannerList.get(i).getShortShareUrl() != null) {
						info.setShortShareUrl(mBannerList.get(i).getShortShareUrl());
					}
					if (mBannerList.get(i).getAppPage() != null) {
						info.setAppPage(mBannerList.get(i).getAppPage());
					}
					if (mBannerList.get(i).getProductNo() != null) {
						info.setProductNo(mBannerList.get(i).getProductNo());
					}
					if (mBannerList.get(i).getProductType() != null) {
						info.setProductType(mBannerList.get(i).getProductType());
					}
					if(mBannerList.get(i).getUrl() != null && !mBannerList.get(i).getUrl().equals("")){
						info.setContent(mBannerList.get(i).getUrl());
					}else{
						info.setContent("");
					}
					infos.add(info);
				}
				mBanner.setImageResources(infos, mImageCycleViewListener);
				mListView.onRefreshComplete();
				break;
			// A timed-out reply empties the product list. The adapter, if one exists, then redraws
			// it as empty.
			case TIME_OUT:
				mListView.onRefreshComplete();
				mList.clear();
				if(mAdapter!=null){
					mAdapter.notifyDataSetChanged();
				}
				break;
			case NO_DATA:
				mListView.onRefreshComplete();
				MyConfig.showMsg(mParentActivity, "网络不给力");
				break;
			case REQUEST_FAIL:
				mListView.onRefreshComplete();
				// The toast shows the raw code string from the server reply.
				MyConfig.showMsg(mParentActivity, msg.obj.toString());
				break;
			case HAS_MESSAGE:
				mHomeMessageLayout.setVisibility(View.VISIBLE);
				mMessageData = (List<ComplexInfoBean.Data.Message>) msg.obj;
				initMessageLayout();
				break;
			case HAS_NOT_MESSAGE:
				mHomeMessageLayout.setVisibility(View.GONE);
				break;
			case HAS_ACTIVITY:
				mViewPager.setVisibility(View.VISIBLE);
				mActivityData.clear();
				// clear() empties the list object the pager adapter was reading before it is
				// swapped for the new one. initActivityLayout then builds a new adapter over it.
				mActivityData = (List<ComplexInfoBean.Data.Activity>) msg.obj;
				initActivityLayout();
				
				break;
			case HAS_NOT_ACTIVITY:
				mViewPager.setVisibility(View.GONE);
				break;
			case HAS_THEME:
				mThemeLayout.setVisibility(View.VISIBLE);
				mThemeData = (List<ComplexInfoBean.Data.Theme>) msg.obj;
				try {
					initThemeLayout();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case HAS_NOT_THEME:
				mThemeLayout.setVisibility(View.GONE);
				break;
			case HAS_ADVERTISEMENT:
				// First-run path: when isFirstLogin is "0" it is set to "1", and the advert is
				// shown without comparing it with the last shown id or day. display_detail=1 is
				// also written under the "commen" preferences name.
				if((MyConfig.getSharePreStr(mParentActivity, "common", "isFirstLogin")!=null)&&(MyConfig.getSharePreStr(mParentActivity, "common", "isFirstLogin").equals("0"))){
					MyConfig.putSharePre(mParentActivity, "common", "isFirstLogin", "1");

					MyConfig.putSharePre(getActivity(),"commen","display_detail","1");

					if(!mHasCloseAD){
						mAdvertisementData = (ComplexInfoBean.Data.Advertisement) msg.obj;
						mAdId = mAdvertisementData.getId();
						mCurTime = getCurrentTime();
						
						MyConfig.putSharePre(mParentActivity, "common", "advertiseId", mAdId);
						MyConfig.putSharePre(mParentActivity, "common", "currentTime", mCurTime);
						// The image URL goes through encodeUrl so that non-ASCII or space
						// characters in the path are percent-encoded before loading.
						mUtils.display(mAdImageView, encodeUrl(mAdvertisementData.getImage()));
						// The panel sits over the app. FLAG_NOT_TOUCH_MODAL passes touches outside
						// the panel to the windows behind, and WATCH_OUTSIDE_TOUCH reports them.
						// The height comes from MainActivity.getHeight and the width matches the
						// screen.
						params = new LayoutParams();
			              params.type = LayoutParams.TYPE_APPLICATION_PANEL;
			              params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
			              | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
			              | LayoutParams.FLAG_ALT_FOCUSABLE_IM;
			              params.format = PixelFormat.TRANSLUCENT;
			              params.width = LayoutParams.MATCH_PARENT;
			              params.height = mParentActivity.getHeight();
			              params.gravity = Gravity.CENTER;
						// 显示广告
			              try {
			            	  // An exception from addView, such as when the view is already
			            	  // attached, is only logged.
			            	  mWindowManager.addView(mADView, params);
						} catch (Exception e) {
							 e.printStackTrace();
						}
					}
				}else{

					mAdvertisementData = (ComplexInfoBean.Data.Advertisement) msg.obj;
					
					// show the ad at most once a day for the same ad id
					if(!MyConfig.getSharePreStr(mParentActivity, "common", "advertiseId").equals(mAdvertisementData.getId())||
							!MyConfig.getSharePreStr(mParentActivity, "common", "currentTime").equals(getCurrentTime())){
						
						// Shown when the advert id differs from the stored one or the stored day
						// string is not today's. For example, the same id already stored today is
						// skipped, while a new id shows the same day. Showing it stores the new id
						// and day.
						if(!mHasCloseAD){
							
							mAdvertisementData = (ComplexInfoBean.Data.Advertisement) msg.obj;
							mAdId = mAdvertisementData.getId();
							mCurTime = getCurrentTime();
							
							MyConfig.putSharePre(mParentActivity, "common", "advertiseId", mAdId);
							MyConfig.putSharePre(mParentActivity, "common", "currentTime", mCurTime);
							mUtils.display(mAdImageView, encodeUrl(mAdvertisementData.getImage()));
							params = new LayoutParams();
				              params.type = LayoutParams.TYPE_APPLICATION_PANEL;
				              params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				              | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				              | LayoutParams.FLAG_ALT_FOCUSABLE_IM;
				              params.format = PixelFormat.TRANSLUCENT;
				              params.width = LayoutParams.MATCH_PARENT;
				              params.height = mParentActivity.getHeight();
				              params.gravity = Gravity.CENTER;
				            //显示广告
				              try {
				            	
								mWindowManager.addView(mADView, params);
							} catch (Exception e) {
								 e.printStackTrace();
							}
						}
					}
				}
				
				
				break;
			case HAS_NOT_ADVERTISEMENT:
				// Removes the overlay only when it is attached. mHasCloseAD is left unchanged
				// here.
				if(mADView.getParent()!=null){
					mWindowManager.removeView(mADView);
				}
				break;
			case HAS_SIGNED://签到信息为真  有签到
				// Each sign-in and unread case sets its flag and the white icon variant. The
				// scroll listener swaps in the black one on the next scroll past the top.
				bHasSignin = true;
				mSigninImg.setBackground(mParentActivity.getResources().getDrawable(R.drawable.icon_has_signin_white));
				break;
			case HAS_NOT_SIGNED://签到信息为假  没有签到
				bHasSignin = false;
				mSigninImg.setBackground(mParentActivity.getResources().getDrawable(R.drawable.icon_signin_white));
				break;
			case HAS_UNREAD_NEWS:
				bHasUnread = true;
				mMessageImg.setBackground(mParentActivity.getResources().getDrawable(R.drawable.icon_has_msg_white));
				break;
			case HAS_NOT_UNREAD_NEWS:
				bHasUnread = false;
				mMessageImg.setBackground(mParentActivity.getResources().getDrawable(R.drawable.icon_msg_white));
				break;
			case HAS_APP_PUSH_MESSAGE://有推送消息
				mAppPushMessage = (ComplexInfoBean.Data.AppPushMessage) msg.obj;
				// A message is offered when no id is stored yet, or when the stored id differs
				// from this message's id. Its HTML content is flattened to plain text first.
				if(MyConfig.getSharePreStr(mParentActivity, "common", "push_msg_id")==null){
					String pushMsg = Html.fromHtml(mAppPushMessage.getContent()).toString();
					try {
						showPushMsgDialog(pushMsg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					if(!MyConfig.getSharePreStr(mParentActivity, "common", "push_msg_id").equals(mAppPushMessage.getId())){
						String pushMsg = Html.fromHtml(mAppPushMessage.getContent()).toString();
						try {
							showPushMsgDialog(pushMsg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case HAS_NOT_APP_PUSH_MESSAGE:
				break;
			}
		}
	};
	
	/**
	 * HAS_MESSAGE is posted only for a non-empty array, so element 0 exists here.
	 */
	private void initMessageLayout(){
		mHotNewsTitle = formatString(mMessageData.get(0).getTitle());
		mHomeNews.setText(mHotNewsTitle);
		mNewsId = mMessageData.get(0).getId();
		mSummery = mMessageData.get(0).getSummary();
	}	
	
	/**
	 * Re-sends the three initial requests. Unlike a pull-down refresh, it does not refetch assets
	 * info.
	 */
	public void refreshUI(){
		requestData();
	}
	
	/**
	 * Fills the theme grid from mThemeData. One to three themes show only the first row; any other
	 * count shows both rows. Each count's branch fills cells 0..n-1 with title, icon, app page and
	 * unread dot, and sets unused cells in a shown row INVISIBLE so the grid keeps its spacing.
	 * Then it places the transfer-count badge.
	 */
	private void initThemeLayout() throws UnsupportedEncodingException {
		
		counterBadge = new BadgeView(mParentActivity,mDensity);
		int activityCount = mThemeData.size();

		// Example: 2 themes show only row one, with the third cell INVISIBLE. 5 themes show both
		// rows, with the sixth cell INVISIBLE.
		if(activityCount>0&&activityCount<=3){
			mFirstActivityRow.setVisibility(View.VISIBLE);
			mSecActivityRow.setVisibility(View.GONE);
		}else {
			mFirstActivityRow.setVisibility(View.VISIBLE);
			mSecActivityRow.setVisibility(View.VISIBLE);
		}

		if(activityCount == 1){
			mFirstActivityLayout.setVisibility(View.VISIBLE);
			mSecActivityLayout.setVisibility(View.INVISIBLE);
			mThirdActivityLayout.setVisibility(View.INVISIBLE);
			mFirstActivityTv.setText(formatString(mThemeData.get(0).getTitle()));
			mUtils.display(mFirstThemeIcon, encodeUrl(mThemeData.get(0).getImage()));
			mFirstAppPage = mThemeData.get(0).getAppPage();
			// The dot shows only for readFlg "1", and only while the fragment is attached. Any
			// other value, or null, hides it.
			if(mThemeData.get(0).getReadFlg()!=null){
				if(mThemeData.get(0).getReadFlg().equals("1")){
					if(isAdded()){
						mFirstDot.setVisibility(View.VISIBLE);
						mFirstDot.setTranslationX(-8);
				    	mFirstDot.setTranslationY(10);
					}
				}else{
					mFirstDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mFirstDot.setVisibility(View.INVISIBLE);
				
			}
			
			// With a non-zero count, every theme titled 转让专区 gets the badge on its icon container.
			// Counts above 9 read "9+": "12" shows "9+" and "3" shows "3". A count of "0" hides
			// the badge.
			if(!mTransferProductCount.equals("0")){
				for(int i = 0; i < activityCount; i++){
					if(mThemeData.get(i).getTitle().equals("转让专区")){
						counterBadge.setVisibility(View.VISIBLE);
						if(Integer.valueOf(mTransferProductCount)>9){
							counterBadge.setBadgeCount("9+");
						}else{
							counterBadge.setBadgeCount(mTransferProductCount);
						}
						counterBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
						// The loop index selects the container: index 0 is the first cell's icon
						// layout, and so on up to index 5 for the sixth.
						if(i == 0){
							counterBadge.setTargetView(mFirstIconLayout); //设置显示到对应的view 上  
						}else if(i == 1){
							counterBadge.setTargetView(mSecIconLayout); 
						}else if(i == 2){
							counterBadge.setTargetView(mThirdIconLayout); 
						}else if(i == 3){
							counterBadge.setTargetView(mForthIconLayout); 
						}else if(i == 4){
							counterBadge.setTargetView(mFifthIconLayout); 
						}else if(i == 5){
							counterBadge.setTargetView(mSixthIconLayout); 
						}
						counterBadge.setTranslationX(-8);
						counterBadge.setTranslationY(8);
					}
				}
			}else{
				counterBadge.setVisibility(View.GONE);
			}
			
		}else if(activityCount == 2){
			// Two themes: mFirstLine divides cells one and two, and cell three stays INVISIBLE.
			mFirstActivityLayout.setVisibility(View.VISIBLE);
			mSecActivityLayout.setVisibility(View.VISIBLE);
			mThirdActivityLayout.setVisibility(View.INVISIBLE);
			mFirstLine.setVisibility(View.VISIBLE);
			
			mFirstActivityTv.setText(formatString(mThemeData.get(0).getTitle()));
			mUtils.display(mFirstThemeIcon, encodeUrl(mThemeData.get(0).getImage()));
			mFirstAppPage = mThemeData.get(0).getAppPage();
			if(mThemeData.get(0).getReadFlg()!=null){
				if(mThemeData.get(0).getReadFlg().equals("1")){
					if(isAdded()){
						mFirstDot.setVisibility(View.VISIBLE);
						mFirstDot.setTranslationX(-8);
				    	mFirstDot.setTranslationY(10);
					}
				}else{
					mFirstDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mFirstDot.setVisibility(View.INVISIBLE);
				
			}
			
			mSecActivityTv.setText(formatString(mThemeData.get(1).getTitle()));
			mUtils.display(mSecThemeIcon, encodeUrl(mThemeData.get(1).getImage()));
			mSecAppPage = mThemeData.get(1).getAppPage();
			if(mThemeData.get(1).getReadFlg()!=null){
				if(mThemeData.get(1).getReadFlg().equals("1")){
					if(isAdded()){
						mSecDot.setVisibility(View.VISIBLE);
						mSecDot.setTranslationX(-8);
				    	mSecDot.setTranslationY(10);
					}
				}else{
					mSecDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mSecDot.setVisibility(View.INVISIBLE);
				
			}
			if(!mTransferProductCount.equals("0")){
				for(int i = 0; i < activityCount; i++){
					if(mThemeData.get(i).getTitle().equals("转让专区")){
						counterBadge.setVisibility(View.VISIBLE);
						if(Integer.valueOf(mTransferProductCount)>9){
							counterBadge.setBadgeCount("9+");
						}else{
							counterBadge.setBadgeCount(mTransferProductCount);
						}
						counterBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
						if(i == 0){
							counterBadge.setTargetView(mFirstIconLayout); //设置显示到对应的view 上  
						}else if(i == 1){
							counterBadge.setTargetView(mSecIconLayout); 
						}else if(i == 2){
							counterBadge.setTargetView(mThirdIconLayout); 
						}else if(i == 3){
							counterBadge.setTargetView(mForthIconLayout); 
						}else if(i == 4){
							counterBadge.setTargetView(mFifthIconLayout); 
						}else if(i == 5){
							counterBadge.setTargetView(mSixthIconLayout); 
						}
						counterBadge.setTranslationX(-8);
						counterBadge.setTranslationY(8);
					}
				}
			}else{
				counterBadge.setVisibility(View.GONE);
			}
			
		}else if(activityCount == 3){
			// Three themes fill the first row, with mFirstLine and mSecLine between the cells.
			mFirstActivityLayout.setVisibility(View.VISIBLE);
			mSecActivityLayout.setVisibility(View.VISIBLE);
			mThirdActivityLayout.setVisibility(View.VISIBLE);
			mFirstLine.setVisibility(View.VISIBLE);
			mSecLine.setVisibility(View.VISIBLE);
			
			mFirstActivityTv.setText(formatString(mThemeData.get(0).getTitle()));
			mUtils.display(mFirstThemeIcon, encodeUrl(mThemeData.get(0).getImage()));
			mFirstAppPage = mThemeData.get(0).getAppPage();
			if(mThemeData.get(0).getReadFlg()!=null){
				if(mThemeData.get(0).getReadFlg().equals("1")){
					if(isAdded()){
						mFirstDot.setVisibility(View.VISIBLE);
						mFirstDot.setTranslationX(-8);
				    	mFirstDot.setTranslationY(10);
					}
					
				}else{
					mFirstDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mFirstDot.setVisibility(View.INVISIBLE);
				
			}
			
			mSecActivityTv.setText(formatString(mThemeData.get(1).getTitle()));
			mUtils.display(mSecThemeIcon, encodeUrl(mThemeData.get(1).getImage()));
			mSecAppPage = mThemeData.get(1).getAppPage();
			if(mThemeData.get(1).getReadFlg()!=null){
				if(mThemeData.get(1).getReadFlg().equals("1")){
					if(isAdded()){
						mSecDot.setVisibility(View.VISIBLE);
						mSecDot.setTranslationX(-8);
						mSecDot.setTranslationY(10);
					}
					
				}else{
					mSecDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mSecDot.setVisibility(View.INVISIBLE);
				
			}
			
			mThirdActivityTv.setText(formatString(mThemeData.get(2).getTitle()));
			mUtils.display(mThirdThemeIcon, encodeUrl(mThemeData.get(2).getImage()));
			mThirdAppPage = mThemeData.get(2).getAppPage();
			if(mThemeData.get(2).getReadFlg()!=null){
				if(mThemeData.get(2).getReadFlg().equals("1")){
					if(isAdded()){
						mThirdDot.setVisibility(View.VISIBLE);
						mThirdDot.setTranslationX(-8);
				    	mThirdDot.setTranslationY(10);
					}
					
				}else{
					mThirdDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mThirdDot.setVisibility(View.INVISIBLE);
				
			}
			
			if(!mTransferProductCount.equals("0")){
				for(int i = 0; i < activityCount; i++){
					if(mThemeData.get(i).getTitle().equals("转让专区")){
						counterBadge.setVisibility(View.VISIBLE);
						if(Integer.valueOf(mTransferProductCount)>9){
							counterBadge.setBadgeCount("9+");
						}else{
							counterBadge.setBadgeCount(mTransferProductCount);
						}
						counterBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
						if(i == 0){
							counterBadge.setTargetView(mFirstIconLayout); //设置显示到对应的view 上  
						}else if(i == 1){
							counterBadge.setTargetView(mSecIconLayout); 
						}else if(i == 2){
							counterBadge.setTargetView(mThirdIconLayout); 
						}else if(i == 3){
							counterBadge.setTargetView(mForthIconLayout); 
						}else if(i == 4){
							counterBadge.setTargetView(mFifthIconLayout); 
						}else if(i == 5){
							counterBadge.setTargetView(mSixthIconLayout); 
						}
						counterBadge.setTranslationX(-8);
						counterBadge.setTranslationY(8);
					}
				}
			}else{
				counterBadge.setVisibility(View.GONE);
			}
			
		}else if(activityCount == 4){
			// Four themes: the first row is full, and in the second row only cell four shows, with
			// cells five and six INVISIBLE.
			mFirstActivityLayout.setVisibility(View.VISIBLE);
			mSecActivityLayout.setVisibility(View.VISIBLE);
			mThirdActivityLayout.setVisibility(View.VISIBLE);
			mFourthActivityLayout.setVisibility(View.VISIBLE);
			mFifthActivityLayout.setVisibility(View.INVISIBLE);
			mSixthActivityLayout.setVisibility(View.INVISIBLE);
			mFirstLine.setVisibility(View.VISIBLE);
			mSecLine.setVisibility(View.VISIBLE);
			
			mFirstActivityTv.setText(formatString(mThemeData.get(0).getTitle()));
			mUtils.display(mFirstThemeIcon, encodeUrl(mThemeData.get(0).getImage()));
			mFirstAppPage = mThemeData.get(0).getAppPage();
			if(mThemeData.get(0).getReadFlg()!=null){
				if(mThemeData.get(0).getReadFlg().equals("1")){
					if(isAdded()){
						mFirstDot.setVisibility(View.VISIBLE);
						mFirstDot.setTranslationX(-8);
				    	mFirstDot.setTranslationY(10);
					}
					
				}else{
					mFirstDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mFirstDot.setVisibility(View.INVISIBLE);
				
			}
			
			mSecActivityTv.setText(formatString(mThemeData.get(1).getTitle()));
			mUtils.display(mSecThemeIcon, encodeUrl(mThemeData.get(1).getImage()));
			mSecAppPage = mThemeData.get(1).getAppPage();
			if(mThemeData.get(1).getReadFlg()!=null){
				if(mThemeData.get(1).getReadFlg().equals("1")){
					if(isAdded()){
						mSecDot.setVisibility(View.VISIBLE);
						mSecDot.setTranslationX(-8);
						mSecDot.setTranslationY(10);
					}
					
				}else{
					mSecDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mSecDot.setVisibility(View.INVISIBLE);
				
			}
			
			mThirdActivityTv.setText(formatString(mThemeData.get(2).getTitle()));
			mUtils.display(mThirdThemeIcon, encodeUrl(mThemeData.get(2).getImage()));
			mThirdAppPage = mThemeData.get(2).getAppPage();
			if(mThemeData.get(2).getReadFlg()!=null){
				if(mThemeData.get(2).getReadFlg().equals("1")){
					if(isAdded()){
						mThirdDot.setVisibility(View.VISIBLE);
						mThirdDot.setTranslationX(-8);
				    	mThirdDot.setTranslationY(10);
					}
				}else{
					mThirdDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mThirdDot.setVisibility(View.INVISIBLE);
				
			}
			
			mFourthActivityTv.setText(formatString(mThemeData.get(3).getTitle()));
			mUtils.display(mFourthThemeIcon, encodeUrl(mThemeData.get(3).getImage()));
			mFourthAppPage = mThemeData.get(3).getAppPage();
			if(mThemeData.get(3).getReadFlg()!=null){
				if(mThemeData.get(3).getReadFlg().equals("1")){
					if(isAdded()){
						mFourthDot.setVisibility(View.VISIBLE);
						mFourthDot.setTranslationX(-8);
				    	mFourthDot.setTranslationY(10);
					}
					
				}else{
					mFourthDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mFourthDot.setVisibility(View.INVISIBLE);
				
			}
			
			if(!mTransferProductCount.equals("0")){
				for(int i = 0; i < activityCount; i++){
					if(mThemeData.get(i).getTitle().equals("转让专区")){
						counterBadge.setVisibility(View.VISIBLE);
						if(Integer.valueOf(mTransferProductCount)>9){
							counterBadge.setBadgeCount("9+");
						}else{
							counterBadge.setBadgeCount(mTransferProductCount);
						}
						counterBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
						if(i == 0){
							counterBadge.setTargetView(mFirstIconLayout); //设置显示到对应的view 上  
						}else if(i == 1){
							counterBadge.setTargetView(mSecIconLayout); 
						}else if(i == 2){
							counterBadge.setTargetView(mThirdIconLayout); 
						}else if(i == 3){
							counterBadge.setTargetView(mForthIconLayout); 
						}else if(i == 4){
							counterBadge.setTargetView(mFifthIconLayout); 
						}else if(i == 5){
							counterBadge.setTargetView(mSixthIconLayout); 
						}
						counterBadge.setTranslationX(-8);
						counterBadge.setTranslationY(8);
					}
				}
			}else{
				counterBadge.setVisibility(View.GONE);
			}
			
		}else if(activityCount == 5){
			// Five themes: only cell six is INVISIBLE. The first three divider lines are shown.
			mFirstActivityLayout.setVisibility(View.VISIBLE);
			mSecActivityLayout.setVisibility(View.VISIBLE);
			mThirdActivityLayout.setVisibility(View.VISIBLE);
			mFourthActivityLayout.setVisibility(View.VISIBLE);
			mFifthActivityLayout.setVisibility(View.VISIBLE);
			mSixthActivityLayout.setVisibility(View.INVISIBLE);
			mFirstLine.setVisibility(View.VISIBLE);
			mSecLine.setVisibility(View.VISIBLE);
			mThirdLine.setVisibility(View.VISIBLE);
			
			mFirstActivityTv.setText(formatString(mThemeData.get(0).getTitle()));
			mUtils.display(mFirstThemeIcon, encodeUrl(mThemeData.get(0).getImage()));
			mFirstAppPage = mThemeData.get(0).getAppPage();
			if(mThemeData.get(0).getReadFlg()!=null){
				if(mThemeData.get(0).getReadFlg().equals("1")){
					if(isAdded()){
						mFirstDot.setVisibility(View.VISIBLE);
						mFirstDot.setTranslationX(-8);
				    	mFirstDot.setTranslationY(10);
					}
				}else{
					mFirstDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mFirstDot.setVisibility(View.INVISIBLE);
				
			}
			
			mSecActivityTv.setText(formatString(mThemeData.get(1).getTitle()));
			mUtils.display(mSecThemeIcon, encodeUrl(mThemeData.get(1).getImage()));
			mSecAppPage = mThemeData.get(1).getAppPage();
			if(mThemeData.get(1).getReadFlg()!=null){
				if(mThemeData.get(1).getReadFlg().equals("1")){
					if(isAdded()){
						mSecDot.setVisibility(View.VISIBLE);
						mSecDot.setTranslationX(-8);
						mSecDot.setTranslationY(10);
					}
				}else{
					mSecDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mSecDot.setVisibility(View.INVISIBLE);
				
			}
			
			mThirdActivityTv.setText(formatString(mThemeData.get(2).getTitle()));
			mUtils.display(mThirdThemeIcon, encodeUrl(mThemeData.get(2).getImage()));
			mThirdAppPage = mThemeData.get(2).getAppPage();
			if(mThemeData.get(2).getReadFlg()!=null){
				if(mThemeData.get(2).getReadFlg().equals("1")){
					if(isAdded()){
						mThirdDot.setVisibility(View.VISIBLE);
						mThirdDot.setTranslationX(-8);
				    	mThirdDot.setTranslationY(10);
					}
				}else{
					mThirdDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mThirdDot.setVisibility(View.INVISIBLE);
				
			}
			
			mFourthActivityTv.setText(formatString(mThemeData.get(3).getTitle()));
			mUtils.display(mFourthThemeIcon, encodeUrl(mThemeData.get(3).getImage()));
			mFourthAppPage = mThemeData.get(3).getAppPage();
			if(mThemeData.get(3).getReadFlg()!=null){
				if(mThemeData.get(3).getReadFlg().equals("1")){
					if(isAdded()){
						mFourthDot.setVisibility(View.VISIBLE);
						mFourthDot.setTranslationX(-8);
				    	mFourthDot.setTranslationY(10);
					}
				}else{
					mFourthDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mFourthDot.setVisibility(View.INVISIBLE);
				
			}
			
			mFifthActivityTv.setText(formatString(mThemeData.get(4).getTitle()));
			mUtils.display(mFifthThemeIcon, encodeUrl(mThemeData.get(4).getImage()));
			mFifthAppPage = mThemeData.get(4).getAppPage();
			if(mThemeData.get(4).getReadFlg()!=null){
				if(mThemeData.get(4).getReadFlg().equals("1")){
					if(isAdded()){
						mFifthDot.setVisibility(View.VISIBLE);
						mFifthDot.setTranslationX(-8);
				    	mFifthDot.setTranslationY(10);
					}
				}else{
					mFifthDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mFifthDot.setVisibility(View.INVISIBLE);
				
			}
			
			if(!mTransferProductCount.equals("0")){
				for(int i = 0; i < activityCount; i++){
					if(mThemeData.get(i).getTitle().equals("转让专区")){
						counterBadge.setVisibility(View.VISIBLE);
						if(Integer.valueOf(mTransferProductCount)>9){
							counterBadge.setBadgeCount("9+");
						}else{
							counterBadge.setBadgeCount(mTransferProductCount);
						}
						counterBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
						if(i == 0){
							counterBadge.setTargetView(mFirstIconLayout); //设置显示到对应的view 上  
						}else if(i == 1){
							counterBadge.setTargetView(mSecIconLayout); 
						}else if(i == 2){
							counterBadge.setTargetView(mThirdIconLayout); 
						}else if(i == 3){
							counterBadge.setTargetView(mForthIconLayout); 
						}else if(i == 4){
							counterBadge.setTargetView(mFifthIconLayout); 
						}else if(i == 5){
							counterBadge.setTargetView(mSixthIconLayout); 
						}
						counterBadge.setTranslationX(-8);
						counterBadge.setTranslationY(8);
					}
				}
			}else{
				counterBadge.setVisibility(View.GONE);
			}
			
			
		}else if(activityCount == 6){
			// Six themes fill both rows, with all four divider lines visible.
			mFirstActivityLayout.setVisibility(View.VISIBLE);
			mSecActivityLayout.setVisibility(View.VISIBLE);
			mThirdActivityLayout.setVisibility(View.VISIBLE);
			mFourthActivityLayout.setVisibility(View.VISIBLE);
			mFifthActivityLayout.setVisibility(View.VISIBLE);
			mSixthActivityLayout.setVisibility(View.VISIBLE);
			mFirstLine.setVisibility(View.VISIBLE);
			mSecLine.setVisibility(View.VISIBLE);
			mThirdLine.setVisibility(View.VISIBLE);
			mFourthLine.setVisibility(View.VISIBLE);
			
			mFirstActivityTv.setText(formatString(mThemeData.get(0).getTitle()));
			mUtils.display(mFirstThemeIcon, encodeUrl(mThemeData.get(0).getImage()));
			mFirstAppPage = mThemeData.get(0).getAppPage();
			if(mThemeData.get(0).getReadFlg()!=null){
				if(mThemeData.get(0).getReadFlg().equals("1")){
					if(isAdded()){
						mFirstDot.setVisibility(View.VISIBLE);
						mFirstDot.setTranslationX(-8);
				    	mFirstDot.setTranslationY(10);
					}
				}else{
					mFirstDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mFirstDot.setVisibility(View.INVISIBLE);
				
			}
			
			mSecActivityTv.setText(formatString(mThemeData.get(1).getTitle()));
			mUtils.display(mSecThemeIcon, encodeUrl(mThemeData.get(1).getImage()));
			mSecAppPage = mThemeData.get(1).getAppPage();
			if(mThemeData.get(1).getReadFlg()!=null){
				if(mThemeData.get(1).getReadFlg().equals("1")){
					if(isAdded()){
						mSecDot.setVisibility(View.VISIBLE);
						mSecDot.setTranslationX(-8);
						mSecDot.setTranslationY(10);
					}
				}else{
					mSecDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mSecDot.setVisibility(View.INVISIBLE);
				
			}
			
			mThirdActivityTv.setText(formatString(mThemeData.get(2).getTitle()));
			mUtils.display(mThirdThemeIcon, encodeUrl(mThemeData.get(2).getImage()));
			mThirdAppPage = mThemeData.get(2).getAppPage();
			if(mThemeData.get(2).getReadFlg()!=null){
				if(mThemeData.get(2).getReadFlg().equals("1")){
					if(isAdded()){
						mThirdDot.setVisibility(View.VISIBLE);
						mThirdDot.setTranslationX(-8);
				    	mThirdDot.setTranslationY(10);
					}
				}else{
					mThirdDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mThirdDot.setVisibility(View.INVISIBLE);
				
			}
			
			mFourthActivityTv.setText(formatString(mThemeData.get(3).getTitle()));
			mUtils.display(mFourthThemeIcon, encodeUrl(mThemeData.get(3).getImage()));
			mFourthAppPage = mThemeData.get(3).getAppPage();
			if(mThemeData.get(3).getReadFlg()!=null){
				if(mThemeData.get(3).getReadFlg().equals("1")){
					if(isAdded()){
						mFourthDot.setVisibility(View.VISIBLE);
						mFourthDot.setTranslationX(-8);
				    	mFourthDot.setTranslationY(10);
					}
				}else{
					mFourthDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mFourthDot.setVisibility(View.INVISIBLE);
				
			}
			
			mFifthActivityTv.setText(formatString(mThemeData.get(4).getTitle()));
			mUtils.display(mFifthThemeIcon, encodeUrl(mThemeData.get(4).getImage()));
			mFifthAppPage = mThemeData.get(4).getAppPage();
			if(mThemeData.get(4).getReadFlg()!=null){
				if(mThemeData.get(4).getReadFlg().equals("1")){
					if(isAdded()){
						mFifthDot.setVisibility(View.VISIBLE);
						mFifthDot.setTranslationX(-8);
				    	mFifthDot.setTranslationY(10);
					}
				}else{
					mFifthDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mFifthDot.setVisibility(View.INVISIBLE);
				
			}
			
			mSixthActivityTv.setText(formatString(mThemeData.get(5).getTitle()));
			mUtils.display(mSixthThemeIcon, encodeUrl(mThemeData.get(5).getImage()));
			mSixthAppPage = mThemeData.get(5).getAppPage();
			if(mThemeData.get(5).getReadFlg()!=null){
				if(mThemeData.get(5).getReadFlg().equals("1")){
					if(isAdded()){
						mSixthDot.setVisibility(View.VISIBLE);
						mSixthDot.setTranslationX(-8);
				    	mSixthDot.setTranslationY(10);
					}
				}else{
					mSixthDot.setVisibility(View.INVISIBLE);
				}
			}else{
				mSixthDot.setVisibility(View.INVISIBLE);
				
			}
			if(!mTransferProductCount.equals("0")){
				for(int i = 0; i < activityCount; i++){
					if(mThemeData.get(i).getTitle().equals("转让专区")){
						counterBadge.setVisibility(View.VISIBLE);
						if(Integer.valueOf(mTransferProductCount)>9){
							counterBadge.setBadgeCount("9+");
						}else{
							counterBadge.setBadgeCount(mTransferProductCount);
						}
						counterBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
						if(i == 0){
							counterBadge.setTargetView(mFirstIconLayout); //设置显示到对应的view 上  
						}else if(i == 1){
							counterBadge.setTargetView(mSecIconLayout); 
						}else if(i == 2){
							counterBadge.setTargetView(mThirdIconLayout); 
						}else if(i == 3){
							counterBadge.setTargetView(mForthIconLayout); 
						}else if(i == 4){
							counterBadge.setTargetView(mFifthIconLayout); 
						}else if(i == 5){
							counterBadge.setTargetView(mSixthIconLayout); 
						}
						counterBadge.setTranslationX(-8);
						counterBadge.setTranslationY(8);
					}
				}
			}else{
				counterBadge.setVisibility(View.GONE);
			}
			
		}
	}
	/**
	 * url中文转码
	 */
	public static String encodeUrl(String url) {
		// Percent-encodes everything except unreserved characters and those listed in the allowed
		// set, so URL structure survives. For example, "a b.png" becomes "a%20b.png", while ":",
		// "/", "?", "&" and "=" stay as they are.
		return Uri.encode(url, "-![.:/,%?&=]");
	}
	
	/**initialize view pager data*/
	private void initActivityLayout(){
		// Snapshots the list size for the adapter's getCount and installs a new adapter on each
		// call. With at least one activity, two pages are kept alive on each side of the current
		// one.
		mActivitySize = mActivityData.size();
		mPagerAdapter = new ActivityPageAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setNestedpParent((ViewGroup) mViewPager.getParent());
		if(mActivitySize>0){
			mViewPager.setOffscreenPageLimit(2);
		}
		// Uses a fixed −125 px margin on a 480×800 screen, so neighbouring pages overlap and peek
		// in. Other screens take the home_page_margin dimension.
		if(screenWidth==480&&screenHeight==800){
			mViewPager.setPageMargin(-125);
		}else{
			mViewPager.setPageMargin((int) mParentActivity.getResources().getDimension(R.dimen.home_page_margin));
		}
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Asks the list's parent chain not to intercept, so horizontal swipes on the pager
				// are not taken as list scrolls. onPageScrolled repeats the request while a page
				// moves.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**open the homepage theme at the given section*/
	private void EnterIntoThemes(String appPage,int section){
		// A theme with a non-empty URL opens the share web view, with "?fromMode=a" appended to
		// that URL. Only themes with an empty URL fall through to the numeric app-page switch.
		if(mThemeData.get(section).getUrl().length()!=0){
			Intent intent = new Intent(mParentActivity, ShareWebviewActivity.class);
			intent.putExtra("webview_title", formatString(mThemeData.get(section).getTitle()));
			intent.putExtra("webview_share_title", formatString(mThemeData.get(section).getTitle()));
			intent.putExtra("webview_share_url", mThemeData.get(section).getUrl()+"?fromMode=a");
			startActivity(intent);
		}else{
			// appPage codes 1 to 15 match the banner routes. Here 16 opens the host's transfer
			// list, 17 and 18 repeat the lists of 3 and 2, and 19 launches another app. Other
			// codes do nothing.
			switch(Integer.valueOf(appPage)){
			case 1://日日盈
				mParentActivity.EnterDailyMoney();
				break;
			case 2://慧盈
				mParentActivity.EnterHYList();
				break;
			case 3://活期宝
				mParentActivity.EnterHQList();
				break;
			case 4://盈乐宝
				mParentActivity.EnterYLBList();
				break;
			case 5:
				// Unlike the banner route, productType and productNo are used here without a null
				// check.
				switch(Integer.valueOf(mThemeData.get(section).getProductType())){
				case 1:
				case 2:
					Intent intent = new Intent(mParentActivity,Product_Detail_Activity.class);
					intent.putExtra("productId", mThemeData.get(section).getProductNo());
					mParentActivity.startActivity(intent);
					break;
				case 4://日日盈
					mParentActivity.EnterDailyMoney();
					break;
				case 5://盈乐宝
					intent = new Intent(mParentActivity,Ylb_Product_Detail_Activity.class);
					intent.putExtra("productId", mThemeData.get(section).getProductNo());
					mParentActivity.startActivity(intent);
					break;
				}
				break;
			case 6:
				Intent intent = new Intent(mParentActivity, HomeActivityAreaActivity.class);
				startActivity(intent);
				break;
			case 7:// 安全保障
				intent = new Intent(mParentActivity, WebViewActivity.class);
				intent.putExtra("url",
						"https://m.finance.example/pageslc/more/security.html?fromMode=a");
				intent.putExtra(
						"title",
						getString(R.string.title_safe_guard));
				startActivity(intent);
				break;
			case 8:
				if (!Constant.isLogin) {
					intent = new Intent(mParentActivity, LoginActivity.class);
				} else {
					intent = new Intent(mParentActivity,UserInfo_Detail_Activity.class);
					intent.putExtra("FragmentKey", 10);
				}
				startActivity(intent);
				break;
			case 9:
				if (!Constant.isLogin) {
					intent = new Intent(mParentActivity, LoginActivity.class);
				} else {
					intent = new Intent(mParentActivity,UserInfo_Detail_Activity.class);
					intent.putExtra("FragmentKey", 13);
				}
				startActivity(intent);
				break;
			case 10://站内消息
				if (!Constant.isLogin) {
					intent = new Intent(mParentActivity, LoginActivity.class);
				} else {
					intent = new Intent(mParentActivity, UserInfo_Message_Activity.class);
				}
				startActivity(intent);
				break;
			
			case 11:
				if(!Constant.isLogin){
					intent = new Intent(mParentActivity,LoginActivity.class);
				}else{
					if(bIsAuth ){//已开户
						intent = new Intent(mParentActivity,UserInfo_Detail_Activity.class);
						intent.putExtra("FragmentKey", 5);
					}else{//未开户
						intent = new Intent(getActivity(),UserInfo_UserCount_Detail_Activity.class);
						intent.putExtra("key", 4);
						intent.putExtra("type", 0);
						intent.putExtra("streamMode", 0);
						intent.putExtra("streamEndPoint", 1);
						intent.putExtra("isFromHome", true);
					}
				}
				startActivity(intent);
				break;
				
			case 12://跳转到公告界面
				intent = new Intent(mParentActivity, PlatformNoticActivity.class);
				startActivity(intent);
				break;
				
			case 13://跳转到等级界面
				intent = new Intent(mParentActivity, UserLevelActivity.class);
				startActivity(intent);
				break;
			
			case 14://跳转到金豆商城
				intent = new Intent(mParentActivity, GoldenBeanShopActivity.class);
				startActivity(intent);
				break;
			
			case 15://跳转到成长之路界面
				intent = new Intent(mParentActivity, GrowUpMissionActivity.class);
				startActivity(intent);
				break;
			case 16://转让专区
				mParentActivity.EnterZQList();
				break;
				
			case 17: 
				// 活期宝
                mParentActivity.EnterHQList();
                break;
                
            case 18: // 慧盈
                mParentActivity.EnterHYList();
                break;
            case 19:
                // Code 19 starts the main activity of a separately installed package, passing the
                // cookie when logged in. When the package is missing, it shows a toast and asks
                // VersionManager to download the app at once.
                if(MyConfig.checkApkExist(mParentActivity, "com.fentelor")){
                    String packageName = "com.fentelor";
                    String activity = "com.fentelor.home.MainActivity";
                    ComponentName component = new ComponentName(packageName, activity);
                    intent = new Intent();
                    intent.setComponent(component);
                    if(Constant.isLogin){
                        intent.putExtra("cookie", MyConfig.getCookie(getActivity()));
                    }
                    startActivity(intent);
                }else{
                    MyConfig.showMsg(mParentActivity, "正在下载金票通");
                    VersionManager mVersionManager = new VersionManager(mParentActivity);
                    mVersionManager.updateNow("https://m.finance.example/downLoadApp.do");
                }
                break;
            default:
            	break;
			}
		}
	}
	
	/**
	 * Opens pager item index in the share web view, passing its title, description, logo and full
	 * and short URLs as extras.
	 */
	private void enterWebview(int index){
		Intent intent = new Intent(mParentActivity, ShareWebviewActivity.class);
		intent.putExtra("webview_title", formatString(mActivityData.get(index).getTitle()));
		intent.putExtra("webview_share_title", formatString(mActivityData.get(index).getTitle()));
		intent.putExtra("webview_share_content", formatString(mActivityData.get(index).getDesp()));
		intent.putExtra("webview_share_logo", mActivityData.get(index).getLogo());
		intent.putExtra("webview_share_url", mActivityData.get(index).getUrl());
		intent.putExtra("webview_share_short_url", mActivityData.get(index).getShortShareUrl());
		startActivity(intent);
	}
	
	/**
	 * Implemented by mCloseListener and given to MainActivity through setCloseWindowListener.
	 */
	public interface CloseWindowListener{
		void closeWindow();
	}
	
	/**view pager adapter*/
	class ActivityPageAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			// Reports the size captured in initActivityLayout, not the live list, so the data must
			// only change through that method.
			return mActivitySize;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((ImageView)object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView item = new ImageView(mParentActivity);
			// Loads through mBitmapUtils with mConfig, so pages show activity_default_img while
			// loading and on failure.
			mBitmapUtils.display(item, mActivityData.get(position).getImage(), mConfig);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					enterWebview(position);
				}
			});
			container.addView(item);
			return item;
		}
	}
	
	/**homepage listview adapter*/
	class HomePageListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();  
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			NormaItemHolder normalItemHolder = null;

			// A new row inflates the layout and caches every child view in the holder. A recycled
			// row takes the holder from its tag.
			if (convertView == null) {
				normalItemHolder = new NormaItemHolder();
				convertView = LayoutInflater.from(mParentActivity).inflate(
						R.layout.finanace_product_item_layout, null);
				normalItemHolder.financeItemLayout = (RelativeLayout) convertView.findViewById(R.id.id_finance_item_layout);
				normalItemHolder.financeItemContentLayout = (RelativeLayout) convertView.findViewById(R.id.id_finance_item_content);
				normalItemHolder.financeItemProductName = (TextView) convertView
						.findViewById(R.id.id_finance_item_name);
				normalItemHolder.financeItemProductTag = (ImageView) convertView.findViewById(R.id.id_finance_item_tag);
				normalItemHolder.financeItemProductRate = (TextView) convertView.findViewById(R.id.id_finance_item_rate_tv);
				normalItemHolder.financeItemSubRateLayout = (RelativeLayout) convertView.findViewById(R.id.id_finance_item_sub_rate_layout);
				normalItemHolder.financeItemProductSubRate = (TextView) convertView.findViewById(R.id.id_id_finance_item_sub_rate_tv);
				normalItemHolder.financeItemProductDays= (TextView) convertView.findViewById(R.id.id_finance_item_days_tv);
				normalItemHolder.financeItemProductDaysHint = (TextView) convertView.findViewById(R.id.id_finance_item_days_hint);
				normalItemHolder.financeItemProductProgress = (TextView) convertView.findViewById(R.id.id_finance_item_progress_tv);
				normalItemHolder.financeItemProductRRJSymbol = (TextView) convertView.findViewById(R.id.id_finance_item_days_symbol);
				normalItemHolder.financeItemProductProgessLayout = (RelativeLayout) convertView.findViewById(R.id.id_finance_item_progress_status_layout);
				normalItemHolder.financeItemProductProgressStatus = (TextView) convertView.findViewById(R.id.id_finance_item_progress_status);
				normalItemHolder.financeItemProductProgressBar = (FinanceProgressBar) convertView.findViewById(R.id.id_finance_item_progressbar);
				normalItemHolder.financeItemProductFooter = (TextView) convertView.findViewById(R.id.id_finance_item_footer_tv);
				normalItemHolder.financeItemRecommendTag = (ImageView) convertView.findViewById(R.id.id_recommend_tag);
				normalItemHolder.financeItemTailTag = (TextView) convertView.findViewById(R.id.id_finance_item_tailtag_tv);
				normalItemHolder.financeItemHyProductFooter = (TextView) convertView.findViewById(R.id.id_hy_finance_item_footer_tv);
				//体验金
				normalItemHolder.experieceItemContentLayout = (RelativeLayout) convertView.findViewById(R.id.id_experience_money_layout);
				normalItemHolder.experieceItemRate = (TextView) convertView.findViewById(R.id.id_experience_money_rate);
				normalItemHolder.experieceItemDay = (TextView) convertView.findViewById(R.id.id_experience_money_days_tv);
				normalItemHolder.experienceItemFooter = (TextView) convertView.findViewById(R.id.id_experience_money_footer_tv);
				normalItemHolder.id_finance_item_tag1 = (ImageView) convertView.findViewById(R.id.id_finance_item_tag1);
				convertView.setTag(normalItemHolder);	
			} else {
				normalItemHolder = (NormaItemHolder) convertView.getTag();
			}
			
			// The tail tag and the transfer image show only where a branch below turns them on.
			normalItemHolder.financeItemTailTag.setVisibility(View.GONE);
			normalItemHolder.id_finance_item_tag1.setVisibility(View.GONE);
			// A null ptdiv skips the whole block, so the row keeps whatever a recycled view last
			// showed apart from the two reset views.
			if(mList.get(position).getPtdiv()!=null){
				switch(Integer.valueOf(mList.get(position).getPtdiv())){
				case HUI_YIN_TAG:
				case HUI_QI_TAG:
					normalItemHolder.financeItemContentLayout.setVisibility(View.VISIBLE);
					normalItemHolder.experieceItemContentLayout.setVisibility(View.GONE);
					//项目名
					if(mList.get(position).getTitle()!=null){
						normalItemHolder.financeItemProductName.setText(Html.fromHtml(mList.get(position).getTitle()).toString());
					}
					//项目利率
					if(mList.get(position).getRate()!=null){
						normalItemHolder.financeItemProductRate.setText(mList.get(position).getRate());
					}
					//项目加息
					if(mList.get(position).getSubRate()!=null && mList.get(position).getSubRate().length()>=1 && Float.valueOf(mList.get(position).getSubRate())!=0.0f){
						normalItemHolder.financeItemSubRateLayout.setVisibility(View.VISIBLE);
						normalItemHolder.financeItemProductSubRate.setText(mList.get(position).getSubRate());
					}else{
						normalItemHolder.financeItemSubRateLayout.setVisibility(View.INVISIBLE);
					}
					//项目期限
					if(mList.get(position).getDays()!=null){
						normalItemHolder.financeItemProductDays.setText(mList.get(position).getDays());
						normalItemHolder.financeItemProductRRJSymbol.setText("天");
					}
					normalItemHolder.financeItemProductDaysHint.setText("项目期限");
					
					
					//项目状态
					if(mList.get(position).getSellingFlag()!=null){
						if(mList.get(position).getSellingFlag().equals(SHOW_PROGRESS)){//显示进度
							normalItemHolder.financeItemProductProgressStatus.setVisibility(View.GONE);
							normalItemHolder.financeItemProductProgessLayout.setVisibility(View.VISIBLE);
							normalItemHolder.financeItemProductProgress.setText(mList.get(position).getProgress());
						}else if(mList.get(position).getSellingFlag().equals(WAITSELL)){//待售
							normalItemHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
							normalItemHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
							normalItemHolder.financeItemProductProgressStatus.setText("待售");
						}else if(mList.get(position).getSellingFlag().equals(SELLOUT)||mList.get(position).getSellingFlag().equals(FINISH_SELLOUT)){//售罄
							normalItemHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
							normalItemHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
							normalItemHolder.financeItemProductProgressStatus.setText("售罄");
						}
					}
					
					//进度
					if(mList.get(position).getProgress()!=null){
						// Progress must be an integer string; the bar is set to it and animated on
						// every bind.
						normalItemHolder.financeItemProductProgressBar.setNewProgress(Integer.valueOf(mList.get(position).getProgress()));
						normalItemHolder.financeItemProductProgressBar.startCustomedAnimation();
					}
					//标签
					normalItemHolder.financeItemProductFooter.setVisibility(View.GONE);
					normalItemHolder.experienceItemFooter.setVisibility(View.GONE);
					normalItemHolder.financeItemHyProductFooter.setVisibility(View.VISIBLE);
					// The footer is narrowed to 7 ems to leave room for a tail tag. It widens to
					// 50 ems when there is no tail tag.
					normalItemHolder.financeItemHyProductFooter.setEms(7);
					switch(Integer.valueOf(mList.get(position).getPtdiv())){
					case HUI_YIN_TAG:
						normalItemHolder.financeItemHyProductFooter.setText(mList.get(position).getBank());
						break;
					case HUI_QI_TAG:
						normalItemHolder.financeItemHyProductFooter.setText(mList.get(position).getGuaranteeType());
						if(mList.get(position).getTailedMarkMemo()!=null && !mList.get(position).getTailedMarkMemo().equals("")){
							normalItemHolder.financeItemTailTag.setVisibility(View.VISIBLE);
							normalItemHolder.financeItemTailTag.setText(Html.fromHtml(mList.get(position).getTailedMarkMemo()).toString());
						}else{
							normalItemHolder.financeItemTailTag.setVisibility(View.GONE);
							normalItemHolder.financeItemHyProductFooter.setEms(50);
						}
						break;
					}
					break;
				// Code 4: the days slot shows the minimum investment from getUnit followed by
				// "元起投", and the footer text is fixed.
				case HUO_QI_TAG:
					normalItemHolder.financeItemContentLayout.setVisibility(View.VISIBLE);
					normalItemHolder.experieceItemContentLayout.setVisibility(View.GONE);
					//项目名
					if(mList.get(position).getTitle()!=null){
						normalItemHolder.financeItemProductName.setText(Html.fromHtml(mList.get(position).getTitle()).toString());
					}
					//项目利率
					if(mList.get(position).getRate()!=null){
						normalItemHolder.financeItemProductRate.setText(mList.get(position).getRate());
					}
					//项目加息
					if(mList.get(position).getSubRate()!=null && mList.get(position).getSubRate().length()>=1 && Float.valueOf(mList.get(position).getSubRate())!=0.0f){
						normalItemHolder.financeItemSubRateLayout.setVisibility(View.VISIBLE);
						normalItemHolder.financeItemProductSubRate.setText(mList.get(position).getSubRate());
					}else{
						normalItemHolder.financeItemSubRateLayout.setVisibility(View.INVISIBLE);
					}
					normalItemHolder.financeItemProductDaysHint.setText("起投金额");
					//起投金额
					normalItemHolder.financeItemProductDays.setText(mList.get(position).getUnit());
					normalItemHolder.financeItemProductRRJSymbol.setText("元起投");
					//项目状态
					if(mList.get(position).getSellingFlag()!=null){
						if(mList.get(position).getSellingFlag().equals(SHOW_PROGRESS)){//显示进度
							normalItemHolder.financeItemProductProgressStatus.setVisibility(View.GONE);
							normalItemHolder.financeItemProductProgessLayout.setVisibility(View.VISIBLE);
							normalItemHolder.financeItemProductProgress.setText(mList.get(position).getProgress());
						}else if(mList.get(position).getSellingFlag().equals(WAITSELL)){//待售
							normalItemHolder.financeItemProductProgressStatus.setText("待售");
							normalItemHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
							normalItemHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
						}else if(mList.get(position).getSellingFlag().equals(SELLOUT)||mList.get(position).getSellingFlag().equals(FINISH_SELLOUT)){//售罄
							normalItemHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
							normalItemHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
							normalItemHolder.financeItemProductProgressStatus.setText("售罄");
						}
					}
					
					//进度
					if(mList.get(position).getProgress()!=null){
						normalItemHolder.financeItemProductProgressBar.setNewProgress(Integer.valueOf(mList.get(position).getProgress()));
						normalItemHolder.financeItemProductProgressBar.startCustomedAnimation();
					}
					//标签
					normalItemHolder.experienceItemFooter.setVisibility(View.GONE);
					normalItemHolder.financeItemHyProductFooter.setVisibility(View.GONE);
					normalItemHolder.financeItemProductFooter.setVisibility(View.VISIBLE);
					normalItemHolder.financeItemProductFooter.setText("期限灵活    优质票据资产    稳定收益");
					break;
				// Code 6: the fields match codes 1 and 2, with the guarantee type as footer. It
				// can also show a transfer-cycle image in the extra tag view.
				case Ding_DYR_TAG:
					normalItemHolder.financeItemContentLayout.setVisibility(View.VISIBLE);
					normalItemHolder.experieceItemContentLayout.setVisibility(View.GONE);
					//项目名
					if(mList.get(position).getTitle()!=null){
						normalItemHolder.financeItemProductName.setText(Html.fromHtml(mList.get(position).getTitle()).toString());
					}
					//项目利率
					if(mList.get(position).getRate()!=null){
						normalItemHolder.financeItemProductRate.setText(mList.get(position).getRate());
					}
					//项目加息
					if(mList.get(position).getSubRate()!=null && mList.get(position).getSubRate().length()>=1 && Float.valueOf(mList.get(position).getSubRate())!=0.0f){
						normalItemHolder.financeItemSubRateLayout.setVisibility(View.VISIBLE);
						normalItemHolder.financeItemProductSubRate.setText(mList.get(position).getSubRate());
					}else{
						normalItemHolder.financeItemSubRateLayout.setVisibility(View.INVISIBLE);
					}
					//项目期限
					if(mList.get(position).getDays()!=null){
						normalItemHolder.financeItemProductDays.setText(mList.get(position).getDays());
						normalItemHolder.financeItemProductRRJSymbol.setText("天");
					}
					normalItemHolder.financeItemProductDaysHint.setText("项目期限");
					
					//项目状态
					if(mList.get(position).getSellingFlag()!=null){
						if(mList.get(position).getSellingFlag().equals(SHOW_PROGRESS)){//显示进度
							normalItemHolder.financeItemProductProgressStatus.setVisibility(View.GONE);
							normalItemHolder.financeItemProductProgessLayout.setVisibility(View.VISIBLE);
							normalItemHolder.financeItemProductProgress.setText(mList.get(position).getProgress());
						}else if(mList.get(position).getSellingFlag().equals(WAITSELL)){//待售
							normalItemHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
							normalItemHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
							normalItemHolder.financeItemProductProgressStatus.setText("待售");
						}else if(mList.get(position).getSellingFlag().equals(SELLOUT)||mList.get(position).getSellingFlag().equals(FINISH_SELLOUT)){//售罄
							normalItemHolder.financeItemProductProgessLayout.setVisibility(View.GONE);
							normalItemHolder.financeItemProductProgressStatus.setVisibility(View.VISIBLE);
							normalItemHolder.financeItemProductProgressStatus.setText("售罄");
						}
					}

					//进度
					if(mList.get(position).getProgress()!=null){
						normalItemHolder.financeItemProductProgressBar.setNewProgress(Integer.valueOf(mList.get(position).getProgress()));
						normalItemHolder.financeItemProductProgressBar.startCustomedAnimation();
					}
					//标签
					normalItemHolder.financeItemProductFooter.setVisibility(View.GONE);
					normalItemHolder.experienceItemFooter.setVisibility(View.GONE);
					normalItemHolder.financeItemHyProductFooter.setVisibility(View.VISIBLE);
					normalItemHolder.financeItemHyProductFooter.setEms(7);
					normalItemHolder.financeItemHyProductFooter.setText(mList.get(position).getGuaranteeType());
					if(mList.get(position).getTailedMarkMemo()!=null && !mList.get(position).getTailedMarkMemo().equals("")){
						normalItemHolder.financeItemTailTag.setVisibility(View.VISIBLE);
						normalItemHolder.financeItemTailTag.setText(Html.fromHtml(mList.get(position).getTailedMarkMemo()).toString());
					}else{
						normalItemHolder.financeItemHyProductFooter.setEms(50);
						normalItemHolder.financeItemTailTag.setVisibility(View.GONE);
					}
					
					if(!StringUtil.isEmpty(mList.get(position).getTransferCycleDaysImgApp())){
						mUtils.clearCache();
						normalItemHolder.id_finance_item_tag1.setVisibility(View.VISIBLE);
						mUtils.display(normalItemHolder.id_finance_item_tag1, mList.get(position).getTransferCycleDaysImgApp());
					}else{
						normalItemHolder.id_finance_item_tag1.setVisibility(View.GONE);
					}
					break;
				// Code 7 hides the normal content block and shows the experience-money block, with
				// its own rate, days and footer.
				case TI_YAN_JIN_TAG://体验金
					normalItemHolder.financeItemContentLayout.setVisibility(View.GONE);
					normalItemHolder.experieceItemContentLayout.setVisibility(View.VISIBLE);
					normalItemHolder.financeItemProductName.setText(Html.fromHtml(mList.get(position).getTitle()).toString());
					normalItemHolder.experieceItemRate.setText(mList.get(position).getRate());
					normalItemHolder.experieceItemDay.setText(mList.get(position).getDays());
					normalItemHolder.financeItemProductFooter.setVisibility(View.GONE);
					normalItemHolder.financeItemHyProductFooter.setVisibility(View.GONE);
					normalItemHolder.experienceItemFooter.setVisibility(View.VISIBLE);
					break;
				}
			}
			
			// A server icon URL takes priority for the product tag. Without one, type "0" hides
			// the tag, types 1 to 4 pick a bundled image, and other values hide it. A null or
			// empty type leaves it as it was.
			if(mList.get(position).getProductIconImgForApp()!=null){
				normalItemHolder.financeItemProductTag.setVisibility(View.VISIBLE);
				mUtils.display(normalItemHolder.financeItemProductTag, mList.get(position).getProductIconImgForApp());
			}else{
				if(mList.get(position).getType()!=null&&!mList.get(position).getType().equals("")){
					if(mList.get(position).getType().equals("0")){
						normalItemHolder.financeItemProductTag.setVisibility(View.INVISIBLE);
					}else{
						normalItemHolder.financeItemProductTag.setVisibility(View.VISIBLE);
						switch(Integer.valueOf(mList.get(position).getType())){
						case XIN_SHOU_TAG:
							normalItemHolder.financeItemProductTag.setImageResource(R.drawable.xs1);
							break;
						case HUO_DONG_TAG:
							normalItemHolder.financeItemProductTag.setImageResource(R.drawable.hd1);
							break;
						case JIE_RI_TAG:
							normalItemHolder.financeItemProductTag.setImageResource(R.drawable.jr1);
							break;
						case WEI_FEN_TAG:
							normalItemHolder.financeItemProductTag.setImageResource(R.drawable.wf1);
							break;
						default:
							normalItemHolder.financeItemProductTag.setVisibility(View.INVISIBLE);
							break;
						}
					}
				}
			}
			
			// The recommend badge is a server image when a URL is given, otherwise INVISIBLE.
			// Tapping it opens a fixed referral page in the share web view.
			if(mList.get(position).getRecommendIconApp()!=null){
				normalItemHolder.financeItemRecommendTag.setVisibility(View.VISIBLE);
				mUtils.display(normalItemHolder.financeItemRecommendTag,mList.get(position).getRecommendIconApp());
			}else{
				normalItemHolder.financeItemRecommendTag.setVisibility(View.INVISIBLE);
			}
			normalItemHolder.financeItemRecommendTag.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mParentActivity,ShareWebviewActivity.class);
					intent.putExtra("webview_title", "推荐有礼");
					intent.putExtra("webview_share_title", "推荐有礼");
					intent.putExtra("webview_share_url", "https://m.finance.example/activity/recommend-activity.ljhtml?fromMode=a");
					startActivity(intent);
				}
			});
			// Row click: ptdiv "4" opens the daily product detail, and "7" opens the
			// experience-money page. Every other value opens the general detail with its
			// productType: 3 for "6", otherwise the number itself.
			normalItemHolder.financeItemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if(mList.get(position).getPtdiv().equals("4")){//日日盈
						intent.setClass(mParentActivity, Rrj_Product_Detail_Activity.class);
						intent.putExtra("productId", mList.get(position).getId());
						startActivity(intent);
					}else if(mList.get(position).getPtdiv().equals("7")){
						intent.setClass(mParentActivity, ExperienceMoneyActivity.class);
						intent.putExtra("from", 0);
						startActivity(intent);
					}else{
						intent.setClass(mParentActivity,Product_Detail_Activity.class);
						intent.putExtra("productName", mList.get(position).getTitle());
						intent.putExtra("productId", mList.get(position).getId());
						if(mList.get(position).getPtdiv().equals("6")){
							intent.putExtra("productType", 3);
						}else{
							intent.putExtra("productType", Integer.valueOf(mList.get(position).getPtdiv()));
						}
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		
		/**
		 * View cache stored as each row's tag, so getView avoids repeated findViewById calls on
		 * recycled rows.
		 */
		class NormaItemHolder {
			RelativeLayout financeItemContentLayout,financeItemLayout,experieceItemContentLayout;
			RelativeLayout financeItemProductProgessLayout,financeItemSubRateLayout;
			TextView financeItemProductName,financeItemProductRate,financeItemProductSubRate,
				    financeItemProductProgress,financeItemProductProgressStatus;
			TextView financeItemHyProductFooter;
			TextView financeItemTailTag;
			FinanceProgressBar financeItemProductProgressBar;
			TextView financeItemProductDays,financeItemProductRRJSymbol,financeItemProductDaysHint;
			ImageView financeItemProductTag,financeItemRecommendTag,id_finance_item_tag1;
			TextView financeItemProductFooter;
			TextView experieceItemRate;
			TextView experieceItemDay;
			TextView experienceItemFooter;
			
		}
	}
	
	/**
	 * Set in initialize. Dots mark unread themes, and the icon layouts are where the
	 * transfer-count badge attaches.
	 */
	private ImageView mFirstDot,mSecDot,mThirdDot,mFourthDot,mFifthDot,mSixthDot;
	private RelativeLayout mFirstIconLayout,mSecIconLayout,mThirdIconLayout,mForthIconLayout,mFifthIconLayout,mSixthIconLayout;
	
	/**get date info*/
	@SuppressLint("SimpleDateFormat") 
	public String getCurrentTime(){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		String date = sDateFormat.format(curDate);
		return date;
	}
	
	/**parse client home page list data*/
	private void parseJsonData(String jsonData) throws JSONException{
		Gson gson = new Gson();
		JSONObject codeObject = new JSONObject(jsonData);
		if (codeObject.getString("code").equals("SUCCESS")) {
			mRecommendBean = gson.fromJson(jsonData,Recommend.class);
			JSONArray array = codeObject.getJSONArray("data");
			if(array != null && array.length() != 0){
				Message msg = mMainHandler.obtainMessage();
				msg.what = INIT_RECOMMEND;
				msg.obj = mRecommendBean.getData();
				mMainHandler.sendMessage(msg);
			}
		}
	}
	
	/** initialize image loader for part of picture**/
	private void configImageLoader() {
		@SuppressWarnings("deprecation")
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.banner_default_img)
				.showImageForEmptyUri(R.drawable.banner_default_img)
				.showImageOnFail(R.drawable.banner_default_img).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Create global configuration and initialize ImageLoader with this configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mParentActivity).defaultDisplayImageOptions(options)  
				.threadPriority(Thread.NORM_PRIORITY - 2)  
				.denyCacheImageMultipleSizesInMemory()  
				.discCacheFileNameGenerator(new Md5FileNameGenerator())  
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}
	
	
	/**
	 * True when the whole string is made of ASCII digits; for example, "504" matches and a JSON
	 * object does not. The complex-info callback treats such a body as a timeout.
	 */
	public boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*"); 
		return pattern.matcher(str).matches();   
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * null becomes "". Otherwise tags are dropped and entities decoded, e.g. "<b>A&amp;B</b>"
	 * gives "A&B".
	 */
	private String formatString(String str){
		if(str!=null){
			return Html.fromHtml(str).toString();
		}else{
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent =null;
		switch(v.getId()){
		
		// Dismisses the push dialog held in mPushMsgDialog.
		case R.id.update_next_btn:
			mPushMsgDialog.dismiss();
			break;
			//签到
		case R.id.id_signin_layout:
			if (!Constant.isLogin) {
				intent = new Intent(mParentActivity, LoginActivity.class);
			} else {
				intent = new Intent(mParentActivity,UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 13);
			}
			startActivity(intent);
			break;
			//站内消息
		case R.id.id_message_layout:
			if (!Constant.isLogin) {
				intent = new Intent(mParentActivity, LoginActivity.class);
			} else {
				intent = new Intent(mParentActivity, UserInfo_Message_Activity.class);
			}
			startActivity(intent);
			break;
		// Opens the first notice's detail page, whose URL ends with infoId set to mNewsId. The
		// summary extra is added only when one was received.
		case R.id.id_homepage_message_layout:// 首页公告
			intent = new Intent(mParentActivity, ShareWebviewActivity.class);
			intent.putExtra("webview_title", "公告详情");
			intent.putExtra("webview_share_title", mHotNewsTitle);
			if(mSummery!=null) intent.putExtra("webview_share_content", Html.fromHtml(mSummery).toString());
			intent.putExtra("webview_share_url", "https://m.finance.example/pageslc/home/platInfo.html?fromMode=a&infoId="+mNewsId);
			startActivity(intent);
			break;
		case R.id.id_home_activity_first:
			EnterIntoThemes(mFirstAppPage,0);
			break;
		case R.id.id_home_activity_sec:
			EnterIntoThemes(mSecAppPage,1);
			break;
		case R.id.id_home_activity_third:
			EnterIntoThemes(mThirdAppPage,2);
			break;
		case R.id.id_home_activity_fourth:
			EnterIntoThemes(mFourthAppPage,3);
			break;
		case R.id.id_home_activity_fifth:
			EnterIntoThemes(mFifthAppPage,4);
			break;
		case R.id.id_home_activity_sixth:
			EnterIntoThemes(mSixthAppPage,5);
			break;
		// Tapping the advert removes the overlay first, then opens its URL in the share web view
		// when the URL is non-null and non-empty. Otherwise the tap only closes it.
		case R.id.id_home_ad_img:
			if(mADView.getParent()!=null){
				mWindowManager.removeView(mADView);
				mHasCloseAD = true;
			}
			if(!(mAdvertisementData.getUrl()==null)){
				if(!mAdvertisementData.getUrl().equals("")){
					intent = new Intent();
					intent.setClass(mParentActivity,ShareWebviewActivity.class);
					intent.putExtra("webview_title", formatString(mAdvertisementData.getTitle()));
					intent.putExtra("webview_share_title", formatString(mAdvertisementData.getTitle()));
					intent.putExtra("webview_share_url", mAdvertisementData.getUrl());
					startActivity(intent);
				}
			}
			break;
		// The close button removes the overlay and sets mHasCloseAD, so it stays away until a
		// pull-down refresh.
		case R.id.id_ad_close_btn:

			if(mADView.getParent()!=null){
				mWindowManager.removeView(mADView);
				mHasCloseAD = true;
			}
			break;
		}
	}
}
