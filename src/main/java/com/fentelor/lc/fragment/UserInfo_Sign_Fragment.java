/*
 * Runs a daily sign-in screen inside UserInfo_Detail_Activity. It loads the user's sign-in state
 * and a banner list from the server, and lets the user sign in for today or make up a missed day.
 * Each onResume sizes the banner, configures the shared ImageLoader and calls initData, which
 * starts two asynchronous requests. callbackData and ShopBannerCallback turn the replies into
 * Messages for mHandler, and mHandler alone updates the views. Request tags -256, -252 and -251
 * become handler codes -1, -2 and -3, and server-side errors become code 1 carrying the error
 * text. Tapping a banner item opens a screen chosen by its appPage value, or a sharing web view.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.ADInfo;
import com.fentelor.bean.BannerBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.DebtTransferListActivity;
import com.fentelor.lc.activity.GoldenBeanShopActivity;
import com.fentelor.lc.activity.GrowUpMissionActivity;
import com.fentelor.lc.activity.HomeActivityAreaActivity;
import com.fentelor.lc.activity.LoginActivity;
import com.fentelor.lc.activity.PlatformNoticActivity;
import com.fentelor.lc.activity.Product_Detail_Activity;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_Message_Activity;
import com.fentelor.lc.activity.UserLevelActivity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.activity.Ylb_Product_Detail_Activity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.ImageCycleView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * All clicks from the title bar, reload button and both sign buttons arrive in onClick; fields
 * marked ViewInject stay null until ViewUtils.inject runs in onCreateView.
 */
public class UserInfo_Sign_Fragment extends Fragment implements View.OnClickListener{
	/**
	 * Banner list path; initData requests it with parameter type "3" and tag 0, and
	 * ShopBannerCallback ignores the tag.
	 */
	private static final String GOLDBEAN_SHOP_BANNER_URL = "/self/getSignBanner.lahtml";
	private View rootView;
	/**
	 * Set in onAttach by a cast, so hosting this fragment in any other activity throws
	 * ClassCastException there; used as the context for requests, preferences and intents.
	 */
	private UserInfo_Detail_Activity mActivity;
	private TextView top_right_btn;
	@ViewInject(R.id.golden_pean_value)
	TextView golden_pean_value;
	
	@ViewInject(R.id.sign_days_value)
	TextView sign_days_value;
	@ViewInject(R.id.sign_add)
	Button sign_add;
	@ViewInject(R.id.sign_today)
	Button sign_today;
	
	@ViewInject(R.id.sign_img)
	ImageView sign_img;
	
	@ViewInject(R.id.sign_1)
	TextView notice1;
	
	@ViewInject(R.id.text_notic)
	TextView notice2;

	/**
	 * Shown or hidden on every message mHandler receives, depending only on msg.what.
	 */
	@ViewInject(R.id.no_net_view)
	View no_net_view;
	private int integrationCount;  // 金豆总数
	/**
	 * setDispType reads this for its type 1 text, so handler cases -1 and -2 assign it before
	 * calling setDispType.
	 */
	private int todayIntegration; // 今日领取的金豆总数
	
	@ViewInject(R.id.id_reload_btn)
	Button reload_btn;
	
    @ViewInject(R.id.id_sign_banner)
    private ImageCycleView mBanner;
    private BannerBean mBannerBean;
    private List<BannerBean.Data> mBannerList;
    private ShopBannerCallback mCallback2;
    /**
     * Banner height in pixels, recomputed on every onResume from the current screen width.
     */
    public int eachHeight;
    
	/**
	 * NO_DATA has no case in the handler's switch; it only changes the no-network view's
	 * visibility.
	 */
	private static final int NO_DATA = 0X07;
	private static final int INIT_BANNER = 0X02;
	/**
	 * Rebuilt on each INIT_BANNER message; the click listener indexes it by position, so it must
	 * match the images the banner was given.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	private MainActivity mParentActivity;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_reload_btn:
			initData();
			break;
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.sign_add:
			Map<String, String> map = new HashMap<String, String>();
			// Make-up sign-in with an empty body; tag -251 routes the reply to handler case -3.
			AnsynHttpUtilsRequest.requestByPost(mActivity, "/self/rep-sign.lahtml", callbackData, -251, map, false , true);
			break;
		case R.id.sign_today:
	        Map<String, String> today_map = new HashMap<String, String>();
			// Today's sign-in; tag -252 routes the reply to handler case -2, which redraws counts
			// and the sign image.
			AnsynHttpUtilsRequest.requestByPost(mActivity, "/self/sign.lahtml", callbackData, -252, today_map, false , true);
			break;
		case R.id.title_text_right:
			 // The rule page opens in WebViewActivity with the rule string as its title.
			 Intent intent = new Intent(mActivity, WebViewActivity.class);
	         intent.putExtra("title", getText(R.string.rule));
	         intent.putExtra("url", "https://m.finance-app.example/pageslc/self/signRule.html?fromMode=a");
	         startActivity(intent);
			break;

		default:
			break;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not resolved
		// against a container.
		rootView = inflater.inflate(R.layout.userinfo_sign_fragment, null);
		// Must run before initView, which sets listeners on the injected buttons; without it those
		// fields are null and initView throws.
		ViewUtils.inject(this,rootView);
		initView();
		return rootView;
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (UserInfo_Detail_Activity) activity;
	}
	
	/**
	 * The two requests run independently and their replies may arrive in either order; each reply
	 * updates only its own views through mHandler.
	 */
	private void initData() {
		//初始化签到信息
		AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/sign-info.lahtml", callbackData, -256, null, false , true);
		
		//获取banner 信息
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "3");
        AnsynHttpUtilsRequest.requestByGet(mActivity, GOLDBEAN_SHOP_BANNER_URL, mCallback2, 0, params, false,true);
		
	}

	/**
	 * Creates the banner callback and list that initData and the handler use, so it must run
	 * before the first onResume; title-bar views are looked up inside the sign_title container.
	 */
	public void initView()
	{
		mParentActivity = new MainActivity();
		
		mCallback2 = new ShopBannerCallback();
		
		mBannerList = new ArrayList<BannerBean.Data>();
		
		TextView title_text = (TextView)rootView.findViewById(R.id.sign_title).findViewById(R.id.title_text);
		title_text.setText(R.string.sign);
		ImageButton class_back_btn = (ImageButton)rootView.findViewById(R.id.sign_title).findViewById(R.id.back);
		class_back_btn.setOnClickListener(this);

		top_right_btn = (TextView)rootView.findViewById(R.id.sign_title).findViewById(R.id.title_text_right);
		top_right_btn.setText(R.string.rule);
		top_right_btn.setVisibility(View.VISIBLE);
		top_right_btn.setOnClickListener(this);
		
		reload_btn.setOnClickListener(this);
		sign_add.setOnClickListener(this);
		sign_today.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Screen width minus 40 density-scaled units on each side, e.g. 1080 px at density 3 gives
		// 1080 - 240 = 840.
		int eachWidth = (int)(MyConfig.getScreenWith(mActivity)-MyConfig.getScreenDensity(mActivity)*40*2);
	    // Keeps a 640:170 aspect ratio with integer division: 840*170/640 = 142800/640 = 223 px.
	    eachHeight = eachWidth*170/640;
	    
		// Reinitialises the ImageLoader singleton before initData can deliver banner images that
		// displayImage will load.
		configImageLoader();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mBanner.setLayoutParams(params);
		// The fixed height replaces the WRAP_CONTENT just set; only the width stays MATCH_PARENT.
		mBanner.getLayoutParams().height = eachHeight;
		
		// Runs on every resume, so returning from another screen refreshes sign-in state and
		// banner.
		initData();
	}
	/**
	 * Parses the banner reply on the callback and hands the data to mHandler; the view is not
	 * touched here.
	 */
	class ShopBannerCallback implements ObserverCallBack2 {
		@Override
		public void back(String data, int url) {
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Gson gson = new Gson();
			try {
				Log.e("Goldbean shop banner:" + responseInfo.result);
				JSONObject codeObject = new JSONObject((String) responseInfo.result);
				// getString throws JSONException when "code" is absent; the catch below swallows
				// it and nothing is posted.
				if(codeObject.getString("code").equals("SUCCESS"))
				{
					// The same text is parsed twice: Gson builds the typed bean for the handler,
					// and the JSONObject only checks that "data" exists and is non-empty.
					mBannerBean = gson.fromJson(responseInfo.result, BannerBean.class);
					if(codeObject.has("data")) {
						JSONArray array = codeObject.getJSONArray("data");
						// An empty "data" array posts nothing, so the banner keeps whatever images
						// it already had.
						if(array.length() !=0 && array != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = INIT_BANNER;
							// The handler casts this list back to List<BannerBean.Data> under
							// INIT_BANNER.
							msg.obj = mBannerBean.getData();
							mHandler.sendMessage(msg);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			error.printStackTrace();

			// Only exception code 1001 (no network) posts NO_DATA. The handler has no case for it, so
			// it just shows the no-network view, as the sign-info failure does, and the banner keeps
			// its current images.
			if (error.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(NO_DATA);
			}
		}
	}
	/**
	 * Configures a default banner image for loading, empty URLs and failures, memory and disk
	 * caching, MD5-named disk files, last-in-first-out loading and worker threads two steps below
	 * normal priority.
	 */
	private void configImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.banner_default_img)
				.showImageForEmptyUri(R.drawable.banner_default_img)
				.showImageOnFail(R.drawable.banner_default_img).cacheInMemory(true).cacheOnDisc(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mActivity).defaultDisplayImageOptions(options)
						.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
						.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Sets up the library's process-wide singleton, which the banner's displayImage callback
		// uses.
		ImageLoader.getInstance().init(config);
	}
	 /**
	  * Created in a field initialiser, so it is bound to the looper of the thread that constructs
	  * the fragment; the callbacks post here instead of touching views.
	  */
	 private Handler mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// 0x3E9, which onFailure forwards for that exception code, and NO_DATA, which the
				// banner's failure posts for it, show the no-network view. Every other message hides
				// it, including what values that match no case below, such as 0.
				if(msg.what != 0X3E9 && msg.what != NO_DATA){
					no_net_view.setVisibility(View.GONE);
				}else {
					no_net_view.setVisibility(View.VISIBLE);
				}
				switch (msg.what) {
				case INIT_BANNER:
					// The old list is cleared and then replaced by the list in msg.obj; infos is
					// rebuilt from scratch so positions line up with the new data.
					mBannerList.clear();
					infos.clear();
					mBannerList = (List<BannerBean.Data>) msg.obj;
					for (int i = 0; i < mBannerList.size(); i++) {
						ADInfo info = new ADInfo();
						info.setUrl(mBannerList.get(i).getImageName());
						info.setName(mBannerList.get(i).getBannerName());
						info.setLogo(mBannerList.get(i).getLogo());
						info.setMemo(mBannerList.get(i).getMemo());
						info.setShortShareUrl(mBannerList.get(i).getShortShareUrl());
						info.setAppPage(mBannerList.get(i).getAppPage());
						info.setProductNo(mBannerList.get(i).getProductNo());
						info.setProductType(mBannerList.get(i).getProductType());
						// A null or empty URL is stored as "" so the click handler can test
						// content with equals("") without a null check.
						if(mBannerList.get(i).getUrl() != null &&  !mBannerList.get(i).getUrl().equals(""))
						{
							info.setContent(mBannerList.get(i).getUrl());
						}else {
							info.setContent("");
						}
						infos.add(info);
						
					}

					mBanner.setImageResources(infos, mImageCycleViewListener);
					break;
				// Shows the server's error message or the request's failure text.
				case 1:
					MyConfig.showMsg(mActivity, msg.obj.toString());
					break;
				// Successful make-up: the data string is shown as the day count and the make-up
				// button is disabled.
				case -3:
					sign_days_value.setText(msg.obj.toString()+"天");
					sign_add.setEnabled(false);
					break;
				// Successful sign-in today. For example, isBigSign 1 yields signType 3 and the
				// streak-bonus display; any other value yields type 1.
				case -2:
					try {
						JSONObject json2 = new JSONObject(msg.obj.toString());
						todayIntegration = json2.getInt("integration");
						integrationCount = json2.getInt("integrationCount");
										
						golden_pean_value.setText(integrationCount+"个");
						
						sign_days_value.setText(json2.getString("signDays")+"天");
						
						int isBigSign = json2.getInt("isBigSign");
						int signType = 1;
						if(isBigSign == 1) {
							signType = 3;
						}
						// A missing key throws before this call, so views set above keep their new
						// values while the image and notices stay unchanged.
						setDispType(signType, json2.getString("signDays"));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
				// Initial sign-in state. signType comes straight from the server, so only 0, 1 and
				// 3 change the display.
				case  -1://签到信息
					JSONObject json = null;
					try {
						json = new JSONObject(msg.obj.toString());
						golden_pean_value.setText(json.getString("integrationCount")+"个");
						
						sign_days_value.setText(json.getString("signDays")+"天");
						
						integrationCount = json.getInt("integrationCount");
						
						int signType = json.getInt("signType");
						
						todayIntegration =  json.getInt("todayIntegration");
						
						Log.i("sign...."+signType+"repSignDay...."+json.getString("repSignDay"));
						
						setDispType(signType, json.getString("signDays"));
						// org.json returns "null" for a JSON null, so the make-up button is
						// disabled when the server sends null or the text "null", and enabled
						// otherwise.
						if(json.getString("repSignDay").equals("null")) {
							sign_add.setEnabled(false);
						}else {
							sign_add.setEnabled(true);
						}
				
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				}
				
			}
		};
		/**
		 * Routes a banner tap by the tapped item's appPage string, or by its link when appPage is
		 * null.
		 */
		private ImageCycleView.ImageCycleViewListener mImageCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

			@Override
			public void onImageClick(ADInfo info, int postion, View imageView) {
				Intent intent = new Intent();
				if(infos.get(postion).getAppPage() != null)
				{
					String appPage = infos.get(postion).getAppPage();
					// A non-numeric appPage throws NumberFormatException here, which is not
					// caught.
					switch (Integer.valueOf(appPage)) {
					case 1://小伙伴领钱
						// enterProductPage takes 0, 1 or 2 in these branches; cases 1, 3 and 4
						// pass 0, 2 and 1.
						enterProductPage(0);
						break;
					case 2://回款中
						
						mParentActivity.EnterHYList();
						break;
					case 3://活期
						
						enterProductPage(2);
						break;
					case 4://月利宝
						enterProductPage(1);
						break;
					case 5:// 具体某一个产品
						if(infos.get(postion).getProductType() != null)
						{
							// productType 1 or 2 opens the product detail screen, 4 opens product
							// page 0, and 5 opens the other detail screen; productId is added only
							// when productNo is non-null.
							switch (Integer.valueOf(infos.get(postion).getProductType())) {
							case 1:
							case 2:
								intent = new Intent(getActivity(), Product_Detail_Activity.class);
								if(infos.get(postion).getProductNo() != null)
								{
									intent.putExtra("productId", infos.get(postion).getProductNo());
								}
								startActivity(intent);
								break;
							case 4:
								enterProductPage(0);
								break;
							case 5://月利宝
								intent = new Intent(getActivity(), Ylb_Product_Detail_Activity.class);
								if(infos.get(postion).getProductNo() != null)
								{
									intent.putExtra("productId", infos.get(postion).getProductNo());
								}
								startActivity(intent);
								break;
							default:
								break;
							}
						}
						break;
					case 6:// APP下载活动区
						intent = new Intent(getActivity(), HomeActivityAreaActivity.class);
						startActivity(intent);
						break;
					case 7:// 安全保障
						intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", "https://m.finance-app.example/pageslc/more/security.html?fromMode=a");
						intent.putExtra("title", getString(R.string.title_safe_guard));
						startActivity(intent);
						break;
					case 8:// 券管理
						// Cases 8 to 11 send a logged-out user to LoginActivity; otherwise
						// FragmentKey 10, 13 or 5 tells UserInfo_Detail_Activity which page to
						// show.
						if (!Constant.isLogin) {
							intent = new Intent(getActivity(), LoginActivity.class);
						} else {
							intent = new Intent(getActivity(), UserInfo_Detail_Activity.class);
							intent.putExtra("FragmentKey", 10);
						}
						startActivity(intent);
						break;
					case 9:// 优惠记录
						if (!Constant.isLogin) {
							intent = new Intent(getActivity(), LoginActivity.class);
						} else {
							intent = new Intent(getActivity(), UserInfo_Detail_Activity.class);
							intent.putExtra("FragmentKey", 13);
						}
						startActivity(intent);
						break;
					case 10:// 站内信
						if (!Constant.isLogin) {
							intent = new Intent(getActivity(), LoginActivity.class);
						} else {
							intent = new Intent(getActivity(), UserInfo_Message_Activity.class);
						}
						startActivity(intent);
						break;
					case 11:// 银行卡管理
						if (!Constant.isLogin) {
							intent = new Intent(getActivity(), LoginActivity.class);
						} else {
							intent = new Intent(getActivity(), UserInfo_Detail_Activity.class);
							intent.putExtra("FragmentKey", 5);
						}
						startActivity(intent);
						break;
					case 12://平台公告
						intent = new Intent(getActivity(), PlatformNoticActivity.class);
						startActivity(intent);
						break;
					case 13://VIP介绍
						intent = new Intent(getActivity(), UserLevelActivity.class);
						startActivity(intent);
						break;
					case 14://金豆商城
						intent = new Intent(getActivity(), GoldenBeanShopActivity.class);
						startActivity(intent);
						break;
					case 15://成长任务
						intent = new Intent(getActivity(), GrowUpMissionActivity.class);
						startActivity(intent);
						break;
					case 16://债权转让
						intent = new Intent(getActivity(), DebtTransferListActivity.class);
						startActivity(intent);
						break;
					default:
						break;
					}
				}else {
					// An item with neither appPage nor URL has content "", so the tap does
					// nothing.
					if (!infos.get(postion).getContent().equals("")) {
						intent.setClass(getActivity(), ShareWebviewActivity.class);
						// Name and memo pass through formatString, so HTML markup is removed; logo
						// and URLs are passed unchanged.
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
			public void displayImage(String imageURL, ImageView imageView) {
				ImageLoader.getInstance().displayImage(imageURL, imageView);
			}
		};
	 /**
	  * Turns sign-in replies into handler messages, choosing the code by the request tag.
	  */
	 private ObserverCallBack2 callbackData = new ObserverCallBack2() {

	        public void back(String data, int url) {

	        }

	        @Override
	        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
	            switch (type) {
					case -256: //初始化签到
						if (responseInfo != null) {
							try {
								Message msg = new Message();
                                // A parse error or a missing "code", "data" or "message" key lands
                                // in the catch, so no message is sent and the screen keeps its
                                // state.
                                JSONObject mJson = new JSONObject(responseInfo.result);
                                String returnCode = mJson.getString("code");
                                if (returnCode.equals("SUCCESS")) {   
                                	msg.what = -1;
                                    msg.obj = mJson.getString("data");
                                }else {
                                	msg.what = 1;
                                    msg.obj = mJson.getString("message");
								}
                                mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
						
					case -252:
						if (responseInfo != null) {
							try {
								Message msg = new Message();
                                JSONObject mJson = new JSONObject(responseInfo.result);
                                String returnCode = mJson.getString("code");
                                if (returnCode.equals("SUCCESS")) {   
                                	msg.what = -2;
                                    msg.obj = mJson.getString("data");
                                }else {
                                	msg.what = 1;
                                    msg.obj = mJson.getString("message");
								}
                                mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					case -251:
						if (responseInfo != null) {
							try {
								Message msg = new Message();
                                JSONObject mJson = new JSONObject(responseInfo.result);
                                String returnCode = mJson.getString("code");
                                if (returnCode.equals("SUCCESS")) {   
                                	msg.what = -3;
                                    msg.obj = mJson.getString("data");
                                }else {
                                	msg.what = 1;
                                    msg.obj = mJson.getString("message");
								}
                                mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					

					// Any other tag posts an empty message (what 0), which only hides the
					// no-network view.
					default:
						Message msg = new Message();
	                    mHandler.sendMessage(msg);
						break;
				}
	        }

	        @Override
	        public void onFailure(HttpException error, String msg, int type) {
	        	// 0x3E9 equals 1001, the same code ShopBannerCallback tests, and is forwarded as
	        	// its own message code; every other failure shows the failure text through case 1.
	        	if (error.getExceptionCode() == 0x3E9)
	        	{
	        		mHandler.sendEmptyMessage(0x3E9);
	        	} else {
		            Message msg1 = new Message();
		            msg1.what = 1;
		            msg1.obj = msg;
		            mHandler.sendMessage(msg1);
	        	}
	        }

	    };
	    /**
	     * Returns "" for null; otherwise parses the text as HTML and keeps only the visible text,
	     * so "A&amp;B" becomes "A&B".
	     */
	    private String formatString(String source) {
			if (source != null) {
				return Html.fromHtml(source).toString();
			} else {
				return "";
			}
		}

	    /**
	     * Opens the main screen on its product tab at web finance page "page", through the
	     * "mpage" and "ppage" requests that the main screen reads on resume and its product tab
	     * on start.
	     */
	    private void enterProductPage(int page) {
	    	// Both preferences are written before startActivity, so they are in place by the time
	    	// MainActivity reads them.
	    	MyConfig.putSharePre(mActivity, "commen", "mpage", 1);
	    	MyConfig.putSharePre(mActivity, "commen", "ppage", page);
	    	startActivity(new Intent(mActivity, MainActivity.class));
	    }

	    /**
	     * Sets the sign image, both notices and the sign-today button for types 0, 1 and 3; any
	     * other type leaves them as they were.
	     */
	    private void setDispType(int signType, String signDays) {
	    	switch (signType) {
			case 1://正常签到信息   
				sign_img.setImageResource(R.drawable.sign_2);
				String s2 = "<span>今日<font color='#fa5528'>成功签到</font>，已领取"+todayIntegration+"个金豆</span>";
				notice1.setText(Html.fromHtml(s2));
				notice2.setText(R.string.sign_notice_msg3);
				// Disabling the button keeps a second sign-in from being sent from this screen
				// once today is recorded.
				sign_today.setEnabled(false);
				break;
			case 3://连续签到信息
				sign_img.setImageResource(R.drawable.sign_3);
				// The streak notice text is fixed and does not vary with signDays or the reply.
				String s4 = "<span>亲，您已经连续<font color='#fa5528'>签到8天</font></span>";
				notice1.setText(Html.fromHtml(s4));
				String s6 = "<span>特地送上<font color='#fa5528'>100金豆</font>奖励哦！</span>";
	            notice2.setText(Html.fromHtml(s6));
	            sign_today.setEnabled(false);
				break;
			case 0: //未签到
				sign_img.setImageResource(R.drawable.sign_1);
		        notice1.setText(R.string.sign_notice_msg1);
		        notice2.setText(R.string.sign_notice_msg2);
		        // Only the unsigned state re-enables sign-in for today.
		        sign_today.setEnabled(true);
				break;

			default:
				break;
			}
	    }
}
