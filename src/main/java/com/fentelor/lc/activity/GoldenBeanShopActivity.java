/*
 * Shows the gold-bean shop screen: a banner carousel, the user's bean balance or a login button,
 * and up to three grids of goods (virtual, physical, coupons). Each onResume fires three GET
 * requests: banner, login state with balance, and goods. Each response has its own callback class
 * that checks the JSON code, maps the body to a bean with Gson and posts a message to mHandler.
 * The handler's switch on message codes fills the banner, the balance and the grids, and shows or
 * hides each goods section with its title and separator views. The login flag set by the balance
 * response is passed to every goods adapter and decides whether the exchange-record entry opens
 * the records or the login screen.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.ADInfo;
import com.fentelor.bean.BannerBean;
import com.fentelor.bean.ShopGoldBean;
import com.fentelor.bean.ShopItemBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.ImageCycleView;
import com.fentelor.lc.widget.ReboundScrollView;
import com.velvidex.CouponsItemAdapter;
import com.velvidex.DummyItemAdapter;
import com.velvidex.RealItemAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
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
 * 金豆商城,金币兑换商品主页面
 */
@SuppressWarnings("deprecation")
@ContentView(R.layout.activity_goldenbean_shop)
public class GoldenBeanShopActivity extends BaseActivity implements View.OnClickListener
{

	@ViewInject(R.id.back)
	private ImageButton mBackBtn; // 返回

	@ViewInject(R.id.data_view)
	private ReboundScrollView mReboundScrollView;

	@ViewInject(R.id.id_shop_banner)
	private ImageCycleView mShopBanner; // 为你推荐 广告
	
	@ViewInject(R.id.id_shop_enter_layout)
	private LinearLayout mGotoEnterLayout;

	@ViewInject(R.id.id_shop_login_btn)
	private Button mLoginBtn; // 登录按钮

	@ViewInject(R.id.id_shop_goldenbean_count)
	private TextView mBeanCount; // 金豆个数

	@ViewInject(R.id.id_shop_get_goldenbean)
	private TextView mGoEarnGoldBean; // 获取金豆

	@ViewInject(R.id.id_shop_exchange_record)
	private TextView mExchangeRecordTv; // 兑换记录

	@ViewInject(R.id.id_virtual_commodities)
	private TextView mVirtualCommoditiesTv; //虚拟商品

	@ViewInject(R.id.id_virtual_items)
	private GridView mVirtualGridView;
	
	@ViewInject(R.id.id_physical_commodities)
	private TextView mPhysicalCommoditiesTv; //实物商品

	@ViewInject(R.id.id_physical_items)
	private GridView mPhysicalGridView;
	
	@ViewInject(R.id.id_coupons_commodities)
	private TextView mCouponsCommoditiesTv; //优惠券商品

	@ViewInject(R.id.id_coupons_items)
	private GridView mCouponsGridView;

	@ViewInject(R.id.title_text)
	private TextView mTitle;

	/**
	 * mView0, mView1 and mView2 are toggled together with the coupon, physical and virtual
	 * sections respectively, as are line4, line2 and line1; line3 and line5 are not toggled in
	 * this class.
	 */
	@ViewInject(R.id.view0)
	private View mView0;
	
	@ViewInject(R.id.view1)
	private View mView1;
	
	@ViewInject(R.id.view2)
	private View mView2;
	
	@ViewInject(R.id.line1)
	private View mLine1;
	
	@ViewInject(R.id.line2)
	private View mLine2;
	
	@ViewInject(R.id.line3)
	private View mLine3;
	
	@ViewInject(R.id.line4)
	private View mLine4;
	
	@ViewInject(R.id.line5)
	private View mLine5;
	
	/**
	 * The three endpoints requested on every resume; the goods list, the login state with bean
	 * count, and the banner each have their own callback below.
	 */
	private final static String GOLDBEAN_SHOP_ITEM_URL = "/exchange/exchange-all-prds.lahtml"; // 商品字段

	private final static String GOLDBEAN_SHOP_COUNT_URL = "/exchange/exchange-init.lahtml"; // 判断是否登录

	private final static String GOLDBEAN_SHOP_BANNER_URL = "/exchange/banner.lahtml";

	/**
	 * Message codes for mHandler: the callbacks pick one per outcome and handleMessage switches on
	 * it, so the values must stay distinct.
	 */
	private final static int INIT_BANNER = 1;

	private final static int INIT_BEANS = 2;

	private final static int INIT_DUMMY = 3;

	private final static int INIT_REAL = 4;

	private final static int NO_DUMMYS = 5;

	private final static int NO_REALS = 6;
	
	private final static int NO_DATA = 7;
	
	private final static int INIT_COUPONS = 8;
	
	private final static int NO_COUPONS = 9;

	/**
	 * ADInfo entries built from the banner data; the click listener looks entries up by position
	 * in this list, so it must keep the same order as the images handed to mShopBanner.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();

	private ShopInitCallback mCallback;

	private ShopBannerCallback mCallback2;

	private ShopGoldbeanCallback mCallback3;

	private Map<String, String> mBannerMap;

	private BannerBean mBannerBean;

	private List<BannerBean.Data> mBannerList; // ImgList

	private List<ShopItemBean.Data.DummyGoods> mDummyList; // 虚拟商品Bean

	private List<ShopItemBean.Data.RealGoods> mRealList; // 实物商品Bean

	private List<ShopItemBean.Data.CouponGoods> mCouponList; // 优惠券商品Bean

	private ShopItemBean mItemBean; // 商品Bean

	private ShopGoldBean mBean; // 金币Bean

	private ShopGoldBean.Data mBeanData; // 金币Bean.data

	/**
	 * Set only while handling INIT_BEANS: true when the server's isLogin is "0", false when it is
	 * "1"; any other value leaves it unchanged.
	 */
	private boolean bIsLogin = false; // 是否登录标志

	private DummyItemAdapter mVirtualItemAdapter;

	private RealItemAdapter mRealItemAdapter;

	private CouponsItemAdapter mCouponsItemAdapter;

	private DecimalFormat mDecimalFormat;

	/**
	 * Banner height in pixels, computed once in initData from the screen width.
	 */
	public int eachHeight; // 每个广告的高度~~~

	/**
	 * Created with the no-argument constructor, so it is bound to the thread that builds the
	 * activity; callbacks hand their parsed data over as Message.obj, and all view updates happen
	 * in handleMessage.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			super.handleMessage(msg);

			switch (msg.what)
			{

			case INIT_BANNER: // banner

				// Both lists are emptied so that a repeated resume rebuilds the carousel instead
				// of appending to it; mBannerList is then replaced by the list carried in the
				// message.
				mBannerList.clear();
				infos.clear();

				mBannerList = (List<BannerBean.Data>) msg.obj;

				for (int i = 0; i < mBannerList.size(); i++)
				{

					ADInfo info = new ADInfo();

					info.setUrl(mBannerList.get(i).getImageName());
					info.setName(mBannerList.get(i).getBannerName());
					info.setLogo(mBannerList.get(i).getLogo());
					info.setMemo(mBannerList.get(i).getMemo());
					info.setShortShareUrl(mBannerList.get(i).getShortShareUrl());

					// A null or empty link is stored as "" so the click listener can treat it as
					// having no target and ignore the tap.
					if (mBannerList.get(i).getUrl() != null
							&& !mBannerList.get(i).getUrl().equals(""))
					{

						info.setContent(mBannerList.get(i).getUrl());

					}

					else
					{

						info.setContent("");

					}

					infos.add(info);

				}
				// setting viewpager adapter
				mShopBanner.setImageResources(infos, mImageCycleViewListener);
				break;

			case INIT_BEANS:
				mBeanData = (ShopGoldBean.Data) msg.obj;

				// Here "0" means logged in, so the balance replaces the login button. For example,
				// a count of "12345" is shown as "12,345金豆".
				if (mBeanData.getIsLogin().equals("0"))
				{

					mLoginBtn.setVisibility(View.GONE);
					mBeanCount.setVisibility(View.VISIBLE);
					// A count of "0" is written directly instead of going through Double.valueOf
					// and the formatter.
					if (mBeanData.getIntegrationCount().equals("0"))
					{

						mBeanCount.setText("0金豆");

					}
					else
					{

						mBeanCount.setText(mDecimalFormat.format(Double
								.valueOf(mBeanData.getIntegrationCount()))
								+ "金豆");

					}

					bIsLogin = true;

				}

				else if (mBeanData.getIsLogin().equals("1"))
				{

					mBeanCount.setVisibility(View.GONE);
					mLoginBtn.setVisibility(View.VISIBLE);
					bIsLogin = false;

				}

				break;

			case INIT_DUMMY:

				// The adapter is built from this list and the current bIsLogin, so it reflects
				// whichever login response has already been handled; INIT_BEANS does not rebuild
				// the grids.
				mDummyList = (List<ShopItemBean.Data.DummyGoods>) msg.obj;
				loadDummyGoods();
				mVirtualCommoditiesTv.setVisibility(View.VISIBLE);
				mVirtualGridView.setVisibility(View.VISIBLE);
				mLine1.setVisibility(View.VISIBLE);
				mView2.setVisibility(View.VISIBLE);
				break;

			case INIT_REAL:

				mRealList = (List<ShopItemBean.Data.RealGoods>) msg.obj;
				loadRealGoods();
				mPhysicalCommoditiesTv.setVisibility(View.VISIBLE);
				mPhysicalGridView.setVisibility(View.VISIBLE);
				mLine2.setVisibility(View.VISIBLE);
				mView1.setVisibility(View.VISIBLE);
				break;

			// NO_* codes are sent only when the key is missing from the response data. A present
			// but empty array sends nothing, which leaves the section as it was.
			case NO_DUMMYS:

				mVirtualCommoditiesTv.setVisibility(View.GONE);
				mVirtualGridView.setVisibility(View.GONE);
				mLine1.setVisibility(View.GONE);
				mView2.setVisibility(View.GONE);
				break;

			case NO_REALS:

				mPhysicalCommoditiesTv.setVisibility(View.GONE);
				mPhysicalGridView.setVisibility(View.GONE);
				mLine2.setVisibility(View.GONE);
				mView1.setVisibility(View.GONE);
				break;
				
			// Any of the three callbacks can send this on exception code 1001, so one failed
			// refresh can show the message up to three times.
			case NO_DATA:

				MyConfig.showMsg(GoldenBeanShopActivity.this, getResources()
								.getString(R.string.server_error));
				break;
				
			case INIT_COUPONS:

				mCouponList = (List<ShopItemBean.Data.CouponGoods>) msg.obj;
				loadCoupons();
				mCouponsCommoditiesTv.setVisibility(View.VISIBLE);
				mCouponsGridView.setVisibility(View.VISIBLE);
				mLine4.setVisibility(View.VISIBLE);
				mView0.setVisibility(View.VISIBLE);
				break;
				
			case NO_COUPONS:

				mCouponsCommoditiesTv.setVisibility(View.GONE);
				mCouponsGridView.setVisibility(View.GONE);
				mLine4.setVisibility(View.GONE);
				mView0.setVisibility(View.GONE);
				break;

			default:
				break;

			}

		}

	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Injection must run before initData, which writes to mTitle and mShopBanner.
		ViewUtils.inject(this);

		// This is a grouped integer pattern with no fraction digits: 1234567 becomes "1,234,567".
		mDecimalFormat = new DecimalFormat("###,##0");

		initData();

	}

	@Override
	protected void onResume()
	{

		super.onResume();
		// Requesting here rather than in onCreate refreshes the banner, balance and goods each
		// time the screen returns to the foreground, for example after logging in from it.
		requestData(true);

		// The grids lose focusability and the scroll view takes focus, so focus rests on the
		// scroll view rather than on a grid when the page is shown.
		mCouponsGridView.setFocusable(false);
		mPhysicalGridView.setFocusable(false);
		mVirtualGridView.setFocusable(false);

		mReboundScrollView.setFocusable(true);
		mReboundScrollView.setFocusableInTouchMode(true);
		mReboundScrollView.requestFocus();

	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();

	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{

		mCallback = new ShopInitCallback();

		mCallback2 = new ShopBannerCallback();

		mCallback3 = new ShopGoldbeanCallback();

		mBannerMap = new HashMap<String, String>();

		mBannerList = new ArrayList<BannerBean.Data>();

		mDummyList = new ArrayList<ShopItemBean.Data.DummyGoods>();

		mRealList = new ArrayList<ShopItemBean.Data.RealGoods>();
		
		mCouponList = new ArrayList<ShopItemBean.Data.CouponGoods>();

		mTitle.setText("金豆商城");

		// The width is the screen width minus 40dp on each side, and the height keeps a 640:340
		// ratio. For example, 1080px at density 3 gives 1080 - 240 = 840, then 840 * 340 / 640 =
		// 446 after integer division.
		int eachWidth = (int) (MyConfig.getScreenWith(this) - 2 * (40 * MyConfig
				.getScreenDensity(this))); // 每个广告页的宽度
		eachHeight = (eachWidth * 340) / 640;

		// The image loader is configured here, before any banner data arrives and asks it to
		// display images.
		configImageLoader();

		LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mShopBanner.setLayoutParams(bannerLayoutParams);
		// The height is set after setLayoutParams, so the WRAP_CONTENT height is replaced by the
		// computed banner height.
		mShopBanner.getLayoutParams().height = eachHeight;

	}

	/**
	 * 请求接口网络数据
	 */
	private void requestData(boolean isShowDialog)
	{

		// The map is reused across resumes, so it is cleared first and only the type parameter is
		// sent.
		mBannerMap.clear();
		mBannerMap.put("type", "3"); // 金豆商城广告类型为3

		// The three requests are started back to back; nothing here waits for one response before
		// sending the next request.
		AnsynHttpUtilsRequest.requestByGet(GoldenBeanShopActivity.this,
				GOLDBEAN_SHOP_BANNER_URL, mCallback2, 0,
				mBannerMap, false, isShowDialog);

		AnsynHttpUtilsRequest.requestByGet(GoldenBeanShopActivity.this,
				GOLDBEAN_SHOP_COUNT_URL, mCallback3, 0, null,
				false, isShowDialog);

		AnsynHttpUtilsRequest.requestByGet(GoldenBeanShopActivity.this,
				GOLDBEAN_SHOP_ITEM_URL, mCallback, 0, null,
				false, isShowDialog);

	}

	/**
	 * 生成ImageLoader
	 */
	private void configImageLoader()
	{

		// The banner placeholder is shown while loading, for an empty URI and on failure; images
		// are cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.banner_default_img)
				.showImageForEmptyUri(R.drawable.banner_default_img)
				.showImageOnFail(R.drawable.banner_default_img)
				.cacheInMemory(true).cacheOnDisc(true).build();

		// LIFO processing loads the most recently requested image first, and disk cache files are
		// named by MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(options).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		// Configures the shared ImageLoader singleton that displayImage in the banner listener
		// uses.
		ImageLoader.getInstance().init(config);

	}

	/**
	 * 加载Coupons Items
	 */
	private void loadCoupons()
	{

		// Each load builds a new adapter over the current list. The resize must follow setAdapter
		// because setGridViewHeight reads the adapter back from the grid.
		mCouponsItemAdapter = new CouponsItemAdapter(GoldenBeanShopActivity.this,
				mCouponList, bIsLogin);

		mCouponsGridView.setAdapter(mCouponsItemAdapter);

		setGridViewHeight(mCouponsGridView);
		
	}
	
	/**
	 * 加载dummy Items
	 */
	private void loadDummyGoods()
	{

		mVirtualItemAdapter = new DummyItemAdapter(
				GoldenBeanShopActivity.this, mDummyList, bIsLogin);

		mVirtualGridView.setAdapter(mVirtualItemAdapter);

		setGridViewHeight(mVirtualGridView);
		
	}

	/**
	 * 加载real Items
	 */
	private void loadRealGoods()
	{

		mRealItemAdapter = new RealItemAdapter(GoldenBeanShopActivity.this,
				mRealList, bIsLogin);

		mPhysicalGridView.setAdapter(mRealItemAdapter);

		setGridViewHeight(mPhysicalGridView);
		
	}

	/**
	 * 设置GridView自适应高度
	 */
	private void setGridViewHeight(GridView gridView)
	{

		// The height is rows times the height of the first item measured without constraints. For
		// example, 7 items in 3 columns give ceil(7 / 3.0) = 3 rows, and with a 200px item the
		// grid becomes 600px. Doubles keep the division from being truncated before ceil.
		ListAdapter listAdapter = gridView.getAdapter();

		if (listAdapter != null)
		{

			double closestCeilingNumber = 0;
			int totalHeight = 0;
			double everyItemCount = listAdapter.getCount();
			double horizentalNumber = gridView.getNumColumns();

			closestCeilingNumber = Math.ceil(everyItemCount / horizentalNumber);

			// Only the first item is measured, so every row is taken to be as tall as that item.
			View oneItem = listAdapter.getView(0, null, gridView);

			if (oneItem != null)
			{

				oneItem.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// A measure spec of 0 is UNSPECIFIED with size 0, so the item reports its natural
				// size.
				oneItem.measure(0, 0);
				int height = oneItem.getMeasuredHeight();
				totalHeight = (int) closestCeilingNumber * height;
				ViewGroup.LayoutParams lp = gridView.getLayoutParams();
				lp.height = totalHeight;
				gridView.setLayoutParams(lp);

			}

		}

	}

	/**
	 * Listener given to the banner: a tap opens a web page, and image display is delegated to
	 * ImageLoader.
	 */
	private ImageCycleView.ImageCycleViewListener mImageCycleViewListener = new ImageCycleView.ImageCycleViewListener()
	{

		@Override
		public void onImageClick(ADInfo info, int postion, View imageView)
		{

			Intent intent = new Intent();

			// Taps on banners whose link was stored as "" do nothing.
			if (infos.get(postion).getContent() != null
					&& !infos.get(postion).getContent().equals(""))
			{

				intent.setClass(GoldenBeanShopActivity.this,
						ShareWebviewActivity.class);
				// The title and share text go through formatString to strip HTML; the logo and
				// URLs are passed unchanged.
				intent.putExtra("webview_title",
						formatString(infos.get(postion).getName()));
				intent.putExtra("webview_share_title",
						formatString(infos.get(postion).getName()));
				intent.putExtra("webview_share_content",
						formatString(infos.get(postion).getMemo()));
				intent.putExtra("webview_share_logo",
						infos.get(postion).getLogo());
				intent.putExtra("webview_share_url",
						infos.get(postion).getContent());
				intent.putExtra("webview_share_short_url",
						infos.get(postion).getShortShareUrl());
				startActivity(intent);

			}

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView)
		{

			ImageLoader.getInstance().displayImage(imageURL, imageView);

		}

	};

	/**
	 * 过滤特殊字符串
	 */
	private String formatString(String s)
	{

		// Turns HTML markup into plain text, so "A&amp;B" becomes "A&B"; null becomes "".
		String fromS;

		if (s != null)
		{

			fromS = Html.fromHtml(s).toString();

		}

		else
		{

			fromS = "";

		}

		return fromS;

	}

	/**
	 * Reads the banner body twice: once with org.json to check the code and data, and once with
	 * Gson to get the typed list sent as INIT_BANNER.
	 */
	class ShopBannerCallback implements ObserverCallBack2
	{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url)
		{

			Message msg;
			Gson gson = new Gson();
			JSONObject json;
			try
			{

				json = new JSONObject(responseInfo.result);
				JSONArray array3;

				// A code other than SUCCESS, or a missing or empty data array, sends no message,
				// which leaves the carousel as it was.
				if (json.getString("code").equals("SUCCESS"))
				{

					mBannerBean = gson.fromJson(responseInfo.result,
							BannerBean.class);

					if (json.has("data"))
					{

						array3 = json.getJSONArray("data");

						if (array3.length() != 0 && array3 != null)
						{

							msg = mHandler.obtainMessage();
							msg.what = INIT_BANNER;
							msg.obj = mBannerBean.getData();
							mHandler.sendMessage(msg);

						}

					}

				}

			}

			catch (JSONException e)
			{

				// A malformed body is only logged, and no message is sent.
				e.printStackTrace();

			}

		}

		@Override
		public void onFailure(HttpException error, String arg1, int url)
		{

			// Every failure is logged, but only exception code 1001 shows the server error
			// message.
			error.printStackTrace();

			// 当数据返回失败的时候，及时提示
			if (error.getExceptionCode() == 1001)
			{

				mHandler.sendEmptyMessage(NO_DATA);

			}

		}

		@Override
		public void back(String arg0, int url)
		{

		}

	}

	/**
	 * Handles the goods response with one message per section: INIT_* with the typed Gson list
	 * when the array is non-empty, and NO_* when the key is absent.
	 */
	class ShopInitCallback implements ObserverCallBack2
	{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url)
		{

			Message msg;
			Gson gson = new Gson();
			JSONObject json;
			JSONArray array;
			try
			{

				Log.e("shop--->" + responseInfo.result);

				json = new JSONObject(responseInfo.result);
				// Gson parses the whole body before the code check. The org.json tree decides
				// which sections to send, and the Gson bean supplies the lists.
				mItemBean = gson.fromJson(responseInfo.result,
						ShopItemBean.class);

				if (json.getString("code").equals("SUCCESS"))
				{

					// getJSONObject throws JSONException when data is missing or is not an object,
					// which ends the whole parse in the catch below.
					JSONObject json2 = json.getJSONObject("data");

					if (json2 != null)
					{

						if (json2.has("dummyGoods")) // 虚拟商品
						{

							array = json2.getJSONArray("dummyGoods");

							// An empty array sends no message, so this section keeps its earlier
							// visibility and adapter.
							if (array.length() != 0)
							{

								msg = mHandler.obtainMessage();
								msg.what = INIT_DUMMY;
								msg.obj = mItemBean.getData().getDummyGoods();
								mHandler.sendMessage(msg);

							}

						}

						else
						{

							mHandler.sendEmptyMessage(NO_DUMMYS);

						}

						if (json2.has("realGoods")) // 实物商品
						{

							array = json2.getJSONArray("realGoods");

							if (array.length() != 0)
							{

								msg = mHandler.obtainMessage();
								msg.what = INIT_REAL;
								msg.obj = mItemBean.getData().getRealGoods();
								mHandler.sendMessage(msg);

							}

						}

						else
						{

							mHandler.sendEmptyMessage(NO_REALS);

						}

						if (json2.has("couponGoods")) // 优惠券商品
						{

							array = json2.getJSONArray("couponGoods");

							if (array.length() != 0)
							{

								msg = mHandler.obtainMessage();
								msg.what = INIT_COUPONS;
								msg.obj = mItemBean.getData().getCouponsGoods();
								mHandler.sendMessage(msg);

							}

						}

						else
						{

							mHandler.sendEmptyMessage(NO_COUPONS);

						}

					}

				}

			}

			catch (JSONException e)
			{

				e.printStackTrace();

			}

		}

		@Override
		public void onFailure(HttpException error, String arg1, int url)
		{

			error.printStackTrace();

			// 当数据返回失败的时候，及时提示
			if (error.getExceptionCode() == 1001)
			{

				mHandler.sendEmptyMessage(NO_DATA);

			}

		}

		@Override
		public void back(String arg0, int url)
		{

		}

	}

	/**
	 * 获得个人的积分
	 */
	class ShopGoldbeanCallback implements ObserverCallBack2
	{

		/**
		 * Only a non-null body with code SUCCESS produces an INIT_BEANS message; otherwise the
		 * balance area and bIsLogin stay as they were.
		 */
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url)
		{

			Message msg;
			Gson gson = new Gson();
			JSONObject json;

			// The raw body is logged before the null check.
			Log.e("Login state:" + responseInfo.result);

			if (responseInfo.result != null)
			{

				try
				{

					json = new JSONObject(responseInfo.result);

					if (json.getString("code").equals("SUCCESS"))
					{

						mBean = gson.fromJson(responseInfo.result,
								ShopGoldBean.class);

						msg = mHandler.obtainMessage();
						msg.what = INIT_BEANS;
						msg.obj = mBean.getData();
						mHandler.sendMessage(msg);

					}

				}

				catch (JSONException e)
				{

					e.printStackTrace();

				}

			}

		}

		@Override
		public void onFailure(HttpException error, String arg1, int url)
		{

			error.printStackTrace();

			// 当数据返回失败的时候，及时提示
			if (error.getExceptionCode() == 1001)
			{

				mHandler.sendEmptyMessage(NO_DATA);

			}

		}

		@Override
		public void back(String arg0, int url)
		{

		}

	}

	/**
	 * The annotation binds these five view ids to this method.
	 */
	@OnClick(
	{ R.id.id_shop_get_goldenbean, R.id.back, R.id.id_shop_login_btn,
			R.id.id_shop_goldenbean_count, R.id.id_shop_exchange_record })
	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{

		case R.id.back:
			finish();
			break;

		// Tapping the balance opens the detail screen with FragmentKey 12.
		case R.id.id_shop_goldenbean_count:

			Intent intent = new Intent(GoldenBeanShopActivity.this,
					UserInfo_Detail_Activity.class);
			intent.putExtra("FragmentKey", 12); // 金豆管理
			startActivity(intent);
			break;

		case R.id.id_shop_login_btn:

			intent = new Intent(GoldenBeanShopActivity.this,
					LoginActivity.class);
			// MainActivity.FLG is set to true before each launch of LoginActivity from this
			// screen.
			MainActivity.FLG = true;
			startActivity(intent);

			break;

		case R.id.id_shop_get_goldenbean:

			intent = new Intent();
			intent.setClass(GoldenBeanShopActivity.this,
					GrowUpMissionActivity.class);
			startActivity(intent);

			break;

		case R.id.id_shop_exchange_record:

			// Uses the flag from the last handled login response, so until one arrives the user is
			// sent to the login screen.
			if (bIsLogin)
			{

				intent = new Intent(GoldenBeanShopActivity.this,
						ExchangeRecordsActivity.class);
				startActivity(intent);

			}

			else
			{

				intent = new Intent(GoldenBeanShopActivity.this,
						LoginActivity.class);
				MainActivity.FLG = true;
				startActivity(intent);

			}

			break;

		default:
			break;

		}

	}

}
