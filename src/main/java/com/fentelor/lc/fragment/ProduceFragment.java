/*
 * Shows a three-page ViewPager of finance product fragments (web finance, P2P finance, transfer
 * area) under a tab header whose text colour and underline follow the selected page. Outside
 * callers pick a page through tabClick; before the view exists the choice is stored in flags that
 * initView applies once the pager is built. onStart picks a page from shared preferences, or a
 * default on first entry. It also sends an HTTP GET whose callback parses a transfer count and
 * posts it to a Handler. The Handler then draws a badge on the transfer-area tab.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.jazzyviewpager.MyFragmentPagerAdapter;
import com.fentelor.lc.R;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.Util;
import com.fentelor.lc.widget.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab indices 0 to 2 open the web finance page with child 0, 1 or 2, index 3 opens the P2P page
 * and index 4 opens the transfer page.
 */
public class ProduceFragment extends Fragment implements TabClickListener{
	
	/**
	 * 理财产品类型标签页导航 
	 */
	private RelativeLayout mWebFinanceLayout; 
	private RelativeLayout mP2PFinanceLayout; 
	private RelativeLayout mTransferAreaLayout; 
	
	private TextView mWebFinanceTv;
	private TextView mP2PFinanceTv;
	private TextView mTransferAreaTv;
	
	private View mWebFinanceLine;
	private View mP2PFinanceLine;
	private View mDebtTransferAreaLine;
	
	private View mView;
	@ViewInject(R.id.vPager)
	private ViewPager mPager;	//页卡内容
	
	/**
	 * Set only by InitWidth as screen width divided by num; a 1080-pixel-wide screen gives 270.
	 */
	int width;// 动画图片宽度
	public static final int num = 4;
	
	private ArrayList<Fragment> fragmentsList;
	public Fragment mWebFinanceFragment;
	public Fragment mP2PFinanceFragment;
	public Fragment mTransferAreaFragment;
	public Fragment mNullP2PFinanceFragment;

	private ImageView ivBottomLine;
	/**
	 * Pending-tab flags set by tabClick while mHasCreate is false and read by initView after the
	 * pager exists.
	 */
	private boolean mTabFirst = false;
	private boolean mTabSec = false;
	private boolean mTabThird = false;
	private boolean mTabFourth = false;
	private boolean mTabFifth = false;
	
	private BadgeView mCountBadgeView;
	
	private MainActivity mActivity;
	private float mDensity;
	private int mTransferCount;
	
	/**
	 * Set at the start of initView; tabClick uses it to choose between moving the pager now and
	 * storing a pending flag.
	 */
	private boolean mHasCreate = false;
	/**
	 * Assigned at the end of onCreateView, so getInstance returns null until a view has been
	 * created once.
	 */
	public static ProduceFragment mProduceFragment;
	
	/**
	 * When true, the next onStart clears it and skips the default page selection.
	 */
	public boolean continueBuy = false;
	
	/**
	 * tabClick clears bIsFirstIn and sets bIsFromHome, which stops onStart from forcing the web
	 * finance tab.
	 */
	private boolean bIsFirstIn = true;
	private boolean bIsFromHome = false;
	
	Resources resources; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.produce_fragment_layout,null);
		ViewUtils.inject(getActivity(), mView); 
		initView();
		// On first entry the web finance child is preset to 2; onStart may still switch it to 0
		// afterwards.
		if(bIsFirstIn)
		{
			((WebFinanceFragment)mWebFinanceFragment).goToWhichFragment(2);
		}
		mProduceFragment = this;
		return mView;
	}
	
	public static ProduceFragment getInstance()
	{
		return mProduceFragment;
	}
	
	public void initView()
	{
		mHasCreate = true;
		resources = getActivity().getResources();
		// Created here because onStart, which runs after onCreateView, passes it to the count
		// request.
		mCountCallback = new CountCallback();
		InitTextView(mView);
		InitViewPager(mView);
		
		// If several flags are set, each block runs in turn, so the last one that is set decides
		// the page shown.
		if (mTabFirst) {
			mPager.setCurrentItem(0);
			((WebFinanceFragment)mWebFinanceFragment).goToWhichFragment(0);
			changeTextColor(0);

		}
		if (mTabSec) {
			mPager.setCurrentItem(0);
			((WebFinanceFragment)mWebFinanceFragment).goToWhichFragment(1);
			changeTextColor(0);

		}
		if (mTabThird) {
			mPager.setCurrentItem(0);
			((WebFinanceFragment)mWebFinanceFragment).goToWhichFragment(2);
			changeTextColor(0);

		}
		if (mTabFourth) {
			mPager.setCurrentItem(1);
			changeTextColor(1);

		}
		if (mTabFifth) {
			mPager.setCurrentItem(2);
			changeTextColor(2);

		}
	}
	
	/**
	 * Clicking the web finance tab moves the pager to page 0 and highlights it, then the P2P
	 * fragment refreshes if its instance exists.
	 */
	public void flush()
	{
		if(mWebFinanceLayout != null)
		{
			mWebFinanceLayout.performClick();
		}
		if(mP2PFinanceFragment != null && Product_huiyin_fragment.getInstanse() != null)
			Product_huiyin_fragment.getInstanse().RefreshUI();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The density is stored for the BadgeView that the Handler creates once the count arrives.
		mDensity = MyConfig.getScreenDensity(mActivity);
		// The response reaches CountCallback.onSuccess, which feeds the transfer badge.
		AnsynHttpUtilsRequest.requestByGet(mActivity, "/zqzr/transfering-prdcount.lahtml", mCountCallback, 0, null, false, true);
		// When the stored "mpage" equals 1, "ppage" chooses the page: values 0 to 3 open page 0
		// with that web finance child, for example 3 gives child 3, and 4 opens the transfer page;
		// any other value changes nothing.
		if(MyConfig.getSharePreInt(mActivity, "commen", "mpage")
				== 1)
		{
			int pPage = MyConfig.getSharePreInt(mActivity, "commen", "ppage");
			switch (pPage) {
			case 0:
				mPager.setCurrentItem(0);
				((WebFinanceFragment)mWebFinanceFragment).goToWhichFragment(0);
				changeTextColor(0);
				break;
			case 1:
				mPager.setCurrentItem(0);
				((WebFinanceFragment)mWebFinanceFragment).goToWhichFragment(1);
				changeTextColor(0);
				break;
			case 2:
				mPager.setCurrentItem(0);
				((WebFinanceFragment)mWebFinanceFragment).goToWhichFragment(2);
				changeTextColor(0);
				break;
			case 3:
				mPager.setCurrentItem(0);
				((WebFinanceFragment)mWebFinanceFragment).goToWhichFragment(3);
				changeTextColor(0);
				break;
			case 4:
				mPager.setCurrentItem(2);
				changeTextColor(2);
				break;
			default:
				break;
			}
		}
		else if(continueBuy)
		{
			continueBuy = false;
		}
		else if((!bIsFromHome) && bIsFirstIn)
		{
			mWebFinanceLayout.performClick();
			((WebFinanceFragment)mWebFinanceFragment).goToWhichFragment(0);
			bIsFirstIn = false;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast makes attaching to any activity other than MainActivity throw
		// ClassCastException.
		mActivity = (MainActivity) activity;
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager(View parentView) {
		mPager = (ViewPager) parentView.findViewById(R.id.vPager);

		// Each call rebuilds the list and fresh fragment instances.
		fragmentsList = new ArrayList<Fragment>();
		
		// The pager pages follow the tabs: 0 web finance, 1 P2P finance, 2 transfer area.
		mWebFinanceFragment = new WebFinanceFragment(mActivity);
		mP2PFinanceFragment = new Product_huiyin_fragment(mActivity);
		mTransferAreaFragment = new TransferAreaFragment(mActivity);
		mNullP2PFinanceFragment = new NullP2PFinanceFragment(mActivity);
		
		fragmentsList.add(mWebFinanceFragment);
		fragmentsList.add(mP2PFinanceFragment);
		fragmentsList.add(mTransferAreaFragment);

		// 给ViewPager设置适配器
		mPager.setAdapter(new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragmentsList));
		// Swiping reports the new page here, which keeps the header colours in sync.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
	}

	/**
	 * 初始化标题
	 */
	private void InitTextView(View parentView) 
	{
		/*
		 * 产品理财类型标签页
		 */
		mWebFinanceLayout = (RelativeLayout)parentView.findViewById(R.id.id_web_finance_tag) ;
		mP2PFinanceLayout = (RelativeLayout)parentView.findViewById(R.id.id_P2P_finance_tag) ;
		mTransferAreaLayout = (RelativeLayout)parentView.findViewById(R.id.id_transfer_area_tag) ;
		
		// Each listener's index is the pager position it opens.
		mWebFinanceLayout.setOnClickListener(new MyOnClickListener(0));
		mP2PFinanceLayout.setOnClickListener(new MyOnClickListener(1));
		mTransferAreaLayout.setOnClickListener(new MyOnClickListener(2));
		
		mWebFinanceTv = (TextView) parentView.findViewById(R.id.id_web_finance_key);
		mP2PFinanceTv = (TextView) parentView.findViewById(R.id.id_P2P_finance_key);
		mTransferAreaTv = (TextView) parentView.findViewById(R.id.id_transfer_area_key);
		
		mWebFinanceLine = (View) parentView.findViewById(R.id.id_web_finance_line) ;
		mP2PFinanceLine = (View) parentView.findViewById(R.id.id_P2P_finance_line) ;
		mDebtTransferAreaLine = (View) parentView.findViewById(R.id.id_transfer_area_line) ;
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) 
		{

		}

		@Override
		public void onPageSelected(int position) 
		{
			// Fires when the page actually changes, whether the user swiped or code set it.
			changeTextColor(position);

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
		
	}

	/**
	 * 初始化图片的位移像素
	 */
	private void InitWidth(View parentView) {
		ivBottomLine = (ImageView) parentView.findViewById(R.id.cursor);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Each tab slot is a quarter of the screen width.
		width = screenW / num;
		ivBottomLine.setLayoutParams(new FrameLayout.LayoutParams(
				dm.widthPixels / 4, Util.dp2px(getActivity(), 1)));
	}

	/**
	 * 改变颜色
	 */
	public void changeTextColor(int position) 
 	{

		//先把字体颜色全部置为未选择的颜色
		mWebFinanceTv.setTextColor(Color.parseColor("#4a4e56"));
		mP2PFinanceTv.setTextColor(Color.parseColor("#4a4e56"));
		mTransferAreaTv.setTextColor(Color.parseColor("#4a4e56"));
		
		//先把下划线都置为不可见
		mWebFinanceLine.setVisibility(View.INVISIBLE);
		mP2PFinanceLine.setVisibility(View.INVISIBLE);
		mDebtTransferAreaLine.setVisibility(View.INVISIBLE);

		switch (position) {
		case 0:
			mWebFinanceTv.setTextColor(Color.parseColor("#faa200") );
			mWebFinanceLine.setVisibility(View.VISIBLE) ;
			break;
		case 1:
			mP2PFinanceTv.setTextColor(Color.parseColor("#faa200") );
			mP2PFinanceLine.setVisibility(View.VISIBLE);
			break;
		case 2:
			mTransferAreaTv.setTextColor(Color.parseColor("#faa200") );
			mDebtTransferAreaLine.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener 
	{
		private int index = 0;

		public MyOnClickListener(int i) 
		{
			index = i;
		}

		@Override
		public void onClick(View v) 
		{

			mPager.setCurrentItem(index);
			
			// Called directly because ViewPager reports no page change when the same page is
			// clicked again.
			changeTextColor( index );

		}

	};
	private CountCallback mCountCallback;

	@Override
	public void tabClick(int tabIndex) 
	{
		
		// When the view exists, the pager moves without a direct colour call; onPageSelected
		// updates the header if the page changes.
		switch (tabIndex) {
		case 0:
			if (mHasCreate) {
				mPager.setCurrentItem(0);
				((WebFinanceFragment)mWebFinanceFragment).goToWhichFragment(0);
			} else {
				mTabFirst = true;
				bIsFirstIn = false;
			}
			// Set for every index from 0 to 4, so a later onStart skips its default web finance
			// selection.
			bIsFromHome = true;
			break;
		case 1:
			if (mHasCreate) {
				mPager.setCurrentItem(0);
				((WebFinanceFragment)mWebFinanceFragment).goToWhichFragment(1);
			} else {
				mTabSec = true;
				bIsFirstIn = false;
			}
			bIsFromHome = true;
			break;
		case 2:
			if (mHasCreate) {
				mPager.setCurrentItem(0);
				((WebFinanceFragment)mWebFinanceFragment).goToWhichFragment(2);
			} else {
				mTabThird = true;
				bIsFirstIn = false;
			}
			bIsFromHome = true;
			break;
		case 3:
			if (mHasCreate) {
				mPager.setCurrentItem(1);
			} else {
				mTabFourth = true;
				bIsFirstIn = false;
			}	
			bIsFromHome = true;
			break;
		case 4:
			if (mHasCreate) {
				mPager.setCurrentItem(2);
			} else {
				mTabFifth = true;
				bIsFirstIn = false;
			}
			bIsFromHome = true;
			break;
		default:
			break;
		}
	}
	
	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
	 * and the badge is built there.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch( msg.what )
			{
			case 1:
				// A new badge is made for each message: a count of 0 hides it, 5 shows "5", and 12
				// shows "9+", each placed at the top right of the transfer tab text.
				mCountBadgeView = new BadgeView(mActivity,mDensity);
				if(mTransferCount == 0)
				{
					mCountBadgeView.setVisibility(View.GONE);
				}
				else
				{
					if(mTransferCount > 9 )
					{
						mCountBadgeView.setBadgeCount("9+");
						mCountBadgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
						mCountBadgeView.setTargetView(mTransferAreaTv); 
					}
					else
					{
						mCountBadgeView.setBadgeCount(""+mTransferCount);
						mCountBadgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
						mCountBadgeView.setTargetView(mTransferAreaTv); 
					}
					
				}
				break;
			}
		}
	};
	
	class CountCallback implements ObserverCallBack2
	{
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type)
		{
			// The body is expected as {"data":{"allCnt":n}}. A missing key or invalid JSON throws
			// JSONException, which is printed, and then no message is sent, so the badge is not
			// redrawn.
			if( responseInfo.result != null )
			{
				try 
				{
					JSONObject object = new JSONObject(responseInfo.result);
					
					JSONObject dataObject = object.getJSONObject("data");
					mTransferCount = dataObject.getInt("allCnt");
					// mTransferCount is written before the message is sent, so the Handler reads
					// the new value.
					mHandler.sendEmptyMessage(1);
				} 
				catch (JSONException e)
				{
					
					e.printStackTrace();
				}
				
			}
			
		}

		@Override
		public void onFailure(HttpException error, String msg, int type)
		{
			
		}

		@Override
		public void back(String data, int url)
		{
			
		}
	}
}
