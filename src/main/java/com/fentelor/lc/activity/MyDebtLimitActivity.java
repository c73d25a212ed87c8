/*
 * Hosts a two-page ViewPager that switches between a debt-transfer application list and a
 * transfer-record list, with a sliding underline and a filter popup. Tab clicks and swipes both go
 * through MyOnPageChangeListener. It sets indexFlag, moves the underline and rebuilds the popup
 * for that page. Popup button clicks first restyle the buttons, then send a status code to the
 * fragment that indexFlag names. A static field exposes the live instance, so other classes can
 * call showTransferRecordTabPage.
 */
package com.fentelor.lc.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.jazzyviewpager.MyFragmentPagerAdapter;
import com.fentelor.lc.R;
import com.fentelor.lc.fragment.MyDebtLimitApplicationFragment;
import com.fentelor.lc.fragment.MyDebtLimitTranseferRecord;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

@ContentView(R.layout.activity_debt_limit_transfer)
public class MyDebtLimitActivity extends BaseActivity implements View.OnClickListener,
		PopupWindow.OnDismissListener {
	@ViewInject(R.id.vPager)
	private ViewPager mPager;

	/**
	 * Current page, 0 for the application list and 1 for the record list. It is written only in
	 * onPageSelected. It selects which popup layout is built, how button positions map to status
	 * codes, and whether bt1M exists.
	 */
	public int indexFlag = 0;
	/**
	 * Cleared in onDestroy only when it still points at this instance, so a newer instance is not
	 * wiped out by an older one being destroyed.
	 */
	private static MyDebtLimitActivity mActivity = null;
	private ArrayList<Fragment> fragmentsList;
	@ViewInject(R.id.curser)
	private ImageView ivBottomLine;
	/**
	 * Starting x for the underline under the first tab; nothing here changes it from 0.
	 */
	private int offset = 0;
	/**
	 * Half the screen width; used both as the underline width and as the distance it slides
	 * between tabs.
	 */
	private int width = 0;
	private int position_one = 0;

	@ViewInject(R.id.project_img_title)
	private RelativeLayout project_prove_title;
	private TextView mRightText;
	private View mTitle;
	@ViewInject(R.id.rongyu)
	private TextView tabRongYu;
	@ViewInject(R.id.zhengshu)
	private TextView tabZizhi;
	@ViewInject(R.id.over_view)
	public View mOverView;
	@ViewInject(R.id.bigimgtitle)
	TextView bigimgtitle;
	/**
	 * These are filled by initPopView or initPopView2 from whichever popup layout is current. bt1M
	 * is assigned only by initPopView2, so code that touches it checks indexFlag == 1 first.
	 */
	private Button btAll, bt1M, bt3M, bt6M, bt9M, bt12M;
	private View mPopView;
	private PopupWindow mPopupWindow;

	/**
	 * Shared by the buttons of both popup layouts. Each click highlights the button by its
	 * position, then maps it to a status code for the current page. On page 0 the five buttons
	 * give 0, 2, 3, 4, 5, so status 1 is never sent. On page 1 the six buttons give 0 through 5.
	 * For example, huiju gives 4 on page 0 and 3 on page 1.
	 */
	public View.OnClickListener topButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all:
				changeTopButton(1);
				changePageData(indexFlag, 0);
				break;
			case R.id.dayday:
				changeTopButton(2);
				if (indexFlag == 0) {
					changePageData(indexFlag, 2);
				} else {
					changePageData(indexFlag, 1);

				}
				break;
			case R.id.huiyin:
				changeTopButton(3);
				if (indexFlag == 0) {
					changePageData(indexFlag, 3);
				} else {
					changePageData(indexFlag, 2);

				}
				break;
			case R.id.huiju:
				changeTopButton(4);
				if (indexFlag == 0) {
					changePageData(indexFlag, 4);
				} else {
					changePageData(indexFlag, 3);

				}
				break;
			case R.id.month:
				changeTopButton(5);
				if (indexFlag == 0) {
					changePageData(indexFlag, 5);
				} else {
					changePageData(indexFlag, 4);

				}
				break;
			case R.id.out:
				changeTopButton(6);
				changePageData(indexFlag, 5);
				break;
			}
			// The popup field is null until the selector has been opened once, hence the check
			// before dismissing.
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
		}
	};

	/**
	 * Page shown before the latest selection. onPageSelected compares against it to decide whether
	 * the underline must slide and in which direction.
	 */
	private int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to run before initView, since initView dereferences the @ViewInject
		// fields.
		ViewUtils.inject(this);
		mActivity = this;

		initView();
	}

	/**
	 * Returns the most recently created instance; the field is set in onCreate and cleared in
	 * onDestroy.
	 */
	public static MyDebtLimitActivity getInstance() {
		return mActivity;
	}

	/**
	 * Sizes the underline before the pager and its listener exist, then builds the page-0 popup.
	 * The first-tab colour is set by hand because onPageSelected does not fire for the initial
	 * page.
	 */
	private void initView() {
		((TextView) project_prove_title.findViewById(R.id.title_text))
				.setText("我的债权转让");
		InitWidth();
		InitViewPager();
		// Slides the underline from x = width to x = 0, so it ends under the first tab. For a 1080
		// px screen, that is from 540 to 0 over 300 ms. Fill-after keeps it at the end point.
		TranslateAnimation animation = new TranslateAnimation(position_one,
				offset, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
		tabZizhi.setOnClickListener(new MyOnClickListener(0));
		tabRongYu.setOnClickListener(new MyOnClickListener(1));

		mTitle = (View) findViewById(R.id.project_img_title);
		// The right-hand title text acts as the filter toggle. It is wired here and also listed in
		// the @OnClick annotation, and both paths reach onClick.
		mRightText = (TextView) findViewById(R.id.project_img_title).findViewById(R.id.title_text_right);
		mRightText.setOnClickListener(this);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText("筛选");

		initPopView();

		tabZizhi.setTextColor(Color.parseColor("#faa200"));
	}

	/**
	 * Switching to page 1 fires onPageSelected, which sets indexFlag and builds the six-button
	 * popup. The record fragment is then asked to reload, but only if its static instance exists
	 * yet.
	 */
	public void showTransferRecordTabPage() {
		mPager.setCurrentItem(1);
		if (MyDebtLimitTranseferRecord.getInstance() != null) {
			MyDebtLimitTranseferRecord.getInstance().getData();
		}
	}

	/**
	 * Builds the five-button popup for page 0. Each page change inflates a fresh view, so any
	 * earlier filter highlight is dropped and "all" is highlighted again by initPopBt.
	 */
	public void initPopView() {
		mPopView = getLayoutInflater().inflate(
				R.layout.userinfo_mydebt_transefer_popwindow_layout, null);
		btAll = (Button) mPopView.findViewById(R.id.all);
		bt3M = (Button) mPopView.findViewById(R.id.dayday);
		bt6M = (Button) mPopView.findViewById(R.id.huiyin);
		bt9M = (Button) mPopView.findViewById(R.id.huiju);
		bt12M = (Button) mPopView.findViewById(R.id.month);
		btAll.setOnClickListener(topButtonClickListener);
		bt3M.setOnClickListener(topButtonClickListener);
		bt6M.setOnClickListener(topButtonClickListener);
		bt9M.setOnClickListener(topButtonClickListener);
		bt12M.setOnClickListener(topButtonClickListener);
		initPopBt();
	}

	/**
	 * Builds the six-button popup for page 1. Here bt1M through bt12M are shifted one position
	 * compared with initPopView, with bt12M on the out button.
	 */
	public void initPopView2() {
		mPopView = getLayoutInflater().inflate(
				R.layout.userinfo_mydebt_transefer_popwindow_layout2, null);
		btAll = (Button) mPopView.findViewById(R.id.all);
		bt1M = (Button) mPopView.findViewById(R.id.dayday);
		bt3M = (Button) mPopView.findViewById(R.id.huiyin);
		bt6M = (Button) mPopView.findViewById(R.id.huiju);
		bt9M = (Button) mPopView.findViewById(R.id.month);
		bt12M = (Button) mPopView.findViewById(R.id.out);
		btAll.setOnClickListener(topButtonClickListener);
		bt1M.setOnClickListener(topButtonClickListener);
		bt3M.setOnClickListener(topButtonClickListener);
		bt6M.setOnClickListener(topButtonClickListener);
		bt9M.setOnClickListener(topButtonClickListener);
		bt12M.setOnClickListener(topButtonClickListener);
		initPopBt();
	}

	/**
	 * Builds a new PopupWindow around the current popup view on every open and drops it below the
	 * title bar. It shows the overlay view, and onDismiss undoes both the overlay and the title
	 * text change.
	 */
	public void showInvestSelector() {
		mRightText.setText("收起");
		mOverView.setVisibility(View.VISIBLE);
		mPopupWindow = new PopupWindow(mPopView,
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAsDropDown(mTitle);
	}

	/**
	 * Routes a status code to the fragment for the given page through that fragment's static
	 * getInstance. Indexes other than 0 and 1 do nothing.
	 */
	public void changePageData(int index, int status) {
		switch (index) {
		case 0:
			MyDebtLimitApplicationFragment.getInstance().RefreshData(status);
			break;

		case 1:
			MyDebtLimitTranseferRecord.getInstance().RefreshData(status);
			break;
		}
	}

	private void InitWidth() {
		// Each tab takes half the screen, so the underline width and its travel are both screenW /
		// 2, with integer division.
		int screenW = (int) MyConfig.getScreenWith(this);

		width = screenW / 2;

		position_one = width;

		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) ivBottomLine
				.getLayoutParams();
		rl.width = width;
		ivBottomLine.setLayoutParams(rl);
	}

	private void InitViewPager() {
		Log.e("MyDebtLimitTransferRecord--====>>>");
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		// The order in the list sets page indexes: the application fragment is page 0 and the
		// record fragment is page 1. indexFlag, MyOnClickListener and changePageData all rely on
		// this order.
		Fragment jinFra = new MyDebtLimitApplicationFragment(null, this);
		Fragment yueFra = new MyDebtLimitTranseferRecord(null, this);

		fragmentsList.add(jinFra);
		fragmentsList.add(yueFra);

		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * Tab header click handler that only moves the pager; all page-dependent state is then updated
	 * by MyOnPageChangeListener.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * Resets both tab labels to the inactive colour, then colours only the selected one. Any index
	 * other than 0 or 1 leaves both inactive.
	 */
	public void changeTextColor(int index) {
		tabZizhi.setTextColor(Color.parseColor("#4a4e56"));
		tabRongYu.setTextColor(Color.parseColor("#4a4e56"));

		switch (index) {
		case 0:
			tabZizhi.setTextColor(Color.parseColor("#faa200"));
			break;
		case 1:
			tabRongYu.setTextColor(Color.parseColor("#faa200"));
			break;
		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// The animation is created only when the page actually changes between 0 and 1.
			// Reselecting the same page leaves it null, so the underline stays put.
			Animation animation = null;

			switch (position) {
			case 0:
				if (currentItem == 1) {
					animation = new TranslateAnimation(width, 0, 0, 0);
				}
				indexFlag = 0;
				initPopView();
				break;
			case 1:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, width, 0, 0);
				}
				indexFlag = 1;
				initPopView2();

				break;
			}
			// Must be updated after the switch, because the switch compares the new position
			// against the previous value.
			currentItem = position;
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}

			changeTextColor(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * Only back and the right title text trigger an action. Clicks from bigimgtitle and out reach
	 * the default branch and do nothing here.
	 */
	@OnClick({ R.id.back, R.id.bigimgtitle, R.id.title_text_right, R.id.out })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.title_text_right:
			showInvestSelector();
			break;
		default:
			break;
		}
	}

	/**
	 * Only messages with what 999 are acted on: their obj text is handed to MyConfig.showMsg. Any
	 * other message is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:
				MyConfig.showMsg(MyDebtLimitActivity.this,
						msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs however the popup closes, whether by a filter button or an outside touch. It restores
	 * the title text and hides the overlay shown by showInvestSelector.
	 */
	@Override
	public void onDismiss() {
		mRightText.setText("筛选");
		mOverView.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("NewApi")
	public void initPopBt() {
		btAll.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_sign_press));
		if (indexFlag == 1) {
			bt1M.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.radio_unchecked));
		}
		bt3M.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		bt6M.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		bt9M.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		bt12M.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));

		btAll.setTextColor(Color.parseColor("#ffffff"));
		if (indexFlag == 1) {
			bt1M.setTextColor(Color.parseColor("#333333"));
		}
		bt3M.setTextColor(Color.parseColor("#333333"));
		bt6M.setTextColor(Color.parseColor("#333333"));
		bt9M.setTextColor(Color.parseColor("#333333"));
		bt12M.setTextColor(Color.parseColor("#333333"));
	}

	@SuppressLint("NewApi")
	public void changeTopButton(int index) {
		btAll.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		if (indexFlag == 1) {
			bt1M.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.radio_unchecked));
		}
		bt3M.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		bt6M.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		bt9M.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		bt12M.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));

		btAll.setTextColor(Color.parseColor("#333333"));
		if (indexFlag == 1) {
			bt1M.setTextColor(Color.parseColor("#333333"));
		}
		bt3M.setTextColor(Color.parseColor("#333333"));
		bt6M.setTextColor(Color.parseColor("#333333"));
		bt9M.setTextColor(Color.parseColor("#333333"));
		bt12M.setTextColor(Color.parseColor("#333333"));

		switch (index) {
		case 1:
			btAll.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_sign_press));
			btAll.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 2:

			if (indexFlag == 0) {
				bt3M.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_sign_press));
				bt3M.setTextColor(Color.parseColor("#ffffff"));
			} else {
				bt1M.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_sign_press));
				bt1M.setTextColor(Color.parseColor("#ffffff"));

			}
			break;
		case 3:
			if (indexFlag == 0) {
				bt6M.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_sign_press));
				bt6M.setTextColor(Color.parseColor("#ffffff"));
			} else {
				bt3M.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_sign_press));
				bt3M.setTextColor(Color.parseColor("#ffffff"));

			}
			break;
		case 4:
			if (indexFlag == 0) {
				bt9M.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_sign_press));
				bt9M.setTextColor(Color.parseColor("#ffffff"));
			} else {
				bt6M.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_sign_press));
				bt6M.setTextColor(Color.parseColor("#ffffff"));

			}
			break;
		case 5:
			if (indexFlag == 0) {
				bt12M.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_sign_press));
				bt12M.setTextColor(Color.parseColor("#ffffff"));
			} else {
				bt9M.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_sign_press));
				bt9M.setTextColor(Color.parseColor("#ffffff"));

			}
			break;
		case 6:
			bt12M.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_sign_press));
			bt12M.setTextColor(Color.parseColor("#ffffff"));
			break;
		}

	}

}
