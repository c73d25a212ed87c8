/*
 * Hosts a history-detail screen that shows one AwardRecordBaseFragment in the content container,
 * with a filter popup that drops down under the title bar. onCreate copies intent extras (type,
 * pt, statusType, entertainment, isAuth and the return flags) into fields, then initView wires up
 * the title views, builds the popup and adds the fragment. changeRightTVState picks the popup
 * layout and sets popFlag and indexFlag. topButtonClickListener combines those two flags into a
 * filter code for changePageData. getYLBState sends a permission request whose callback posts
 * messages to mHandler, which toggles the no-network view and can hide the month button.
 */
package com.fentelor.lc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.AwardRecordBaseFragment;
import com.fentelor.lc.fragment.InvestRecordDaiQiXiFragment;
import com.fentelor.lc.fragment.InvestRecordDyrFragment;
import com.fentelor.lc.fragment.InvestRecordOverFragment;
import com.fentelor.lc.fragment.ProduceFragment;
import com.fentelor.lc.fragment.TabClickListener;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户投资记录类别选择界面
 */
public class UserInfo_AwardDetail_Before_Activity extends BaseActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener {
	// Fragment
	public FragmentManager fragmentManager;
	public FragmentTransaction transaction;
	// 定义投资记录界面的fragment
	Fragment investRecordAllFragment, investRecordJinRiChenFragment,
			investRecordYueLiBaoFragment, investRecordHuiYinFragment, investRecordHuiQIFragment;

	/**
	 * Created in onCreate and only used as a TabClickListener when the title back button is
	 * pressed on the non-product path.
	 */
	private Fragment productFragment;
	private View mTitle;
	private Button btAll, btDay, btMonth, btHuiyin, btHuiju;
	private View mPopView;
	private PopupWindow mPopupWindow;
	private TextView mRightText, dyrTransferRecordTv;
	/**
	 * Page index taken from the "entertainment" extra; the fragment receives it as a 1-based
	 * "page" argument.
	 */
	private int mEntertainment = 0;
	public View mOverView;
	/**
	 * Set to 1 while the two-line popup from initPopView is current and 2 for the single-line one;
	 * the filter listener reads it to choose a filter code.
	 */
	public int popFlag = 0;
	/**
	 * Last index given to changeRightTVState; changePageData uses it to pick which fragment to
	 * refresh.
	 */
	public int indexFlag = 0;
	// 页面布局
	View no_net_view;
	// 重新加载按钮
	public Button reloadButton;
	public int pt;
	public String statusType;
	/**
	 * Static, so the value read in the latest onCreate stays visible after that instance is gone.
	 */
	public static boolean isFrom=false;

	/**
	 * 用户是否有年化理财查询权限
	 */
	public static String isAuth;

	/**
	 * Overwritten in every onCreate, so getInstanse returns the most recently created instance, or
	 * null before the first one.
	 */
	public static UserInfo_AwardDetail_Before_Activity mInvestRecordActivity;

	public static UserInfo_AwardDetail_Before_Activity getInstanse() {
		return mInvestRecordActivity;
	}

	// 是否总资产查看的,或者是首页转来的
	public boolean formProduct = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_record_activity_);
		Intent intent = getIntent();
		// Static field written here, so it is shared across instances like isFrom.
		typt = intent.getIntExtra("type", 0);
		pt = intent.getIntExtra("pt", 0);
		formProduct = intent.getBooleanExtra("fromProcut", false);
		isFrom= intent.getBooleanExtra("isFrom", false);
		statusType = intent.getStringExtra("statusType");
		mInvestRecordActivity = this;
		fragmentManager = this.getSupportFragmentManager();
		productFragment = new ProduceFragment();
		if (getIntent() != null) {
			isAuth = getIntent().getStringExtra("isAuth");
			mEntertainment = getIntent().getIntExtra("entertainment", 0);
		}
		// pt is the fallback only when no entertainment extra was given, e.g. entertainment absent
		// and pt=3 gives mEntertainment=3 and a fragment page of 4.
		if (mEntertainment == 0 && pt != 0) {
			mEntertainment = pt;
		}
		initView();

	}

	private String getString(String string) {
		return null;
	}

	public void hideButton() {
		mRightText.setVisibility(View.INVISIBLE);
	}

	public void showButton() {
		mRightText.setVisibility(View.VISIBLE);
	}

	/**
	 * Each listed case re-inflates mPopView, so the next showInvestSelector shows a fresh layout
	 * with "all" selected. Case 0 also shows the transfer-record link, and case 2 hides the filter
	 * text. Any index other than 0 to 3 only updates indexFlag.
	 */
	public void changeRightTVState(int i) {
		indexFlag = i;
		switch (i) {
			case 0:
				dyrTransferRecordTv.setVisibility(View.VISIBLE);
				showButton();
				initPopView2();
				popFlag = 2;
				Log.i("popFlag = 2");
				break;
			case 1:
				dyrTransferRecordTv.setVisibility(View.INVISIBLE);
				showButton();
				initPopView();
				popFlag = 1;
				Log.i("popFlag = 1");
				break;
			case 2:
				dyrTransferRecordTv.setVisibility(View.INVISIBLE);
				hideButton();
				initPopView2();
				popFlag = 2;
				Log.i("popFlag = 2");
				break;
			case 3:
				dyrTransferRecordTv.setVisibility(View.INVISIBLE);
				showButton();
				initPopView2();
				popFlag = 2;
				Log.i("popFlag = 2");
				break;
		}
	}

	@Override
	public void onDismiss() {
		// Undoes showInvestSelector: restores the filter label and hides the dimming overlay.
		mRightText.setText("筛选");
		mOverView.setVisibility(View.GONE);
	}

	/**
	 * Indexes 0, 1 and 3 forward the filter code to that fragment's static instance; any other
	 * index does nothing. The instance must already exist when this runs.
	 */
	public void changePageData(int pageIndex, int ls) {
		switch (pageIndex) {
			case 0:
				InvestRecordDyrFragment.getInstanse().flushData(ls);
				break;
			case 1:
				InvestRecordOverFragment.getInstanse().flushData(ls);
				break;

			case 3:
				InvestRecordDaiQiXiFragment.getInstanse().flushData(ls);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (formProduct) {
				Intent intent = new Intent(UserInfo_AwardDetail_Before_Activity.this,
						MainActivity.class);
				MainActivity.goUserPage = true;
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			// The title back arrow asks MainActivity for a page by storing "mpage"=2 in the
			// "commen" preferences, whereas the back key sets MainActivity.goUserPage instead.
			case R.id.back:
				if (formProduct) {
					intent = new Intent(UserInfo_AwardDetail_Before_Activity.this,
							MainActivity.class);
					MyConfig.putSharePre(UserInfo_AwardDetail_Before_Activity.this,
							"commen", "mpage", 2);
					startActivity(intent);
					finish();
				} else {
					((TabClickListener) productFragment).tabClick(0);
					finish();
				}
				break;
			case R.id.title_text_right:
				showInvestSelector();
				break;
			case R.id.dyr_transfer_record:
				intent = new Intent(UserInfo_AwardDetail_Before_Activity.this,
						DyrTransferRecord_Activity.class);
				startActivity(intent);
				break;
			// Reloading repeats the permission request; mHandler hides the no-network view on any
			// outcome except message 1001.
			case R.id.id_reload_btn:
				getYLBState();
				break;

		}
	}

	public void initView() {
		((TextView) findViewById(R.id.invest_title).findViewById(
				R.id.title_text)).setText("历史明细");
		((ImageView) findViewById(R.id.invest_title).findViewById(R.id.back))
				.setOnClickListener(this);
		mRightText = (TextView) findViewById(R.id.invest_title).findViewById(
				R.id.title_text_right);
		dyrTransferRecordTv = (TextView) findViewById(R.id.invest_title)
				.findViewById(R.id.dyr_transfer_record);
		mRightText.setOnClickListener(this);
		dyrTransferRecordTv.setOnClickListener(this);
		mRightText.setVisibility(View.INVISIBLE);
		mRightText.setText("历史明细");

		// Builds the two-line popup up front, so mPopView exists even if changeRightTVState is
		// never called.
		initPopView();

		mTitle = findViewById(R.id.invest_title);
		mOverView = findViewById(R.id.over_view);

		no_net_view = findViewById(R.id.no_net_view);
		reloadButton = (Button) findViewById(R.id.no_net_view)
				.findViewById(R.id.id_reload_btn);
		reloadButton.setOnClickListener(this);

		// A restored screen gets its fragment back from the fragment manager.
		if (fragmentManager.findFragmentById(R.id.content) != null) {
			return;
		}
		transaction = fragmentManager.beginTransaction();
		// On a fresh create all fragment fields are still null, so this hides nothing here.
		hideFragments(transaction);
		investRecordAllFragment = new AwardRecordBaseFragment(true);
		Bundle b = new Bundle();
		// Converts the 0-based mEntertainment into the 1-based page the fragment expects, e.g. 0
		// becomes 1.
		b.putInt("page", mEntertainment + 1);
		b.putInt("pt", pt);
		b.putString("type", statusType);
		investRecordAllFragment.setArguments(b);
		transaction.add(R.id.content, investRecordAllFragment);
		transaction.commit();
	}

	public void initPopView() {
		mPopView = getLayoutInflater().inflate(
				R.layout.userinfo_investrecord_popwindow_layout, null);
		btAll = (Button) mPopView.findViewById(R.id.all);
		btDay = (Button) mPopView.findViewById(R.id.dayday);
		btMonth = (Button) mPopView.findViewById(R.id.month);
		btHuiyin = (Button) mPopView.findViewById(R.id.huiyin);
		btHuiju = (Button) mPopView.findViewById(R.id.huiju);

		btAll.setOnClickListener(topButtonClickListener);
		btDay.setOnClickListener(topButtonClickListener);
		btMonth.setOnClickListener(topButtonClickListener);
		btHuiyin.setOnClickListener(topButtonClickListener);
		btHuiju.setOnClickListener(topButtonClickListener);
		initPopBt();
	}

	/**
	 * 单行筛选框：全部/一天/汇银
	 */
	public void initPopView2() {
		mPopView = getLayoutInflater().inflate(
				R.layout.userinfo_investrecord_popwindow_singleline_layout, null);
		btAll = (Button) mPopView.findViewById(R.id.all);
		btDay = (Button) mPopView.findViewById(R.id.dayday);
		btHuiyin = (Button) mPopView.findViewById(R.id.huiyin);

		btAll.setOnClickListener(topButtonClickListener);
		btDay.setOnClickListener(topButtonClickListener);
		btHuiyin.setOnClickListener(topButtonClickListener);
		initPopBt();
	}

	public static int typt;
	/**
	 * Maps each button to a highlight index from 1 to 5 and a filter code. "all" always sends 0
	 * and "huiju" always sends 3. "dayday" sends 1 under popFlag 1 and 2 otherwise. "month" and
	 * "huiyin" send 2 under popFlag 1 and 3 otherwise. Dismissing the popup afterwards fires
	 * onDismiss, which restores the title.
	 */
	public View.OnClickListener topButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
				case R.id.all:
					changeTopButton(1);
					changePageData(indexFlag, 0);
					break;
				case R.id.dayday:
					changeTopButton(2);
					if (popFlag == 1) {
						changePageData(indexFlag, 1);
					} else {
						changePageData(indexFlag, 2);
					}
					break;
				case R.id.month:
					changeTopButton(3);
					if (popFlag == 1) {
						changePageData(indexFlag, 2);
					} else {
						changePageData(indexFlag, 3);
					}
					break;
				case R.id.huiyin:
					changeTopButton(4);
					if (popFlag == 1) {
						changePageData(indexFlag, 2);
					} else {
						changePageData(indexFlag, 3);
					}
					break;
				case R.id.huiju:
					changeTopButton(5);
					changePageData(indexFlag, 3);
					break;
			}
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
		}
	};

	/**
	 * 获取用户是否有年化理财权限
	 */
	public void getYLBState() {
		// The response is handled by callback below, which reports its outcome to mHandler.
		AnsynHttpUtilsRequest.requestByGet(this,
				"/self/has-ylb.lahtml", callback, -256, null, false, true);
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message other than 1001 hides the no-network view, including 0, 1 and 123.
			if (msg.what != 1001) {
				no_net_view.setVisibility(View.GONE);
			} else {
				no_net_view.setVisibility(View.VISIBLE);
			}
			switch (msg.what) {
				// 用户没有年化理财权限，隐藏年化理财tab
				case 0:
					// INVISIBLE keeps the button's space in the popup layout, and disabling clicks
					// stops the hidden button from firing.
					btMonth.setVisibility(View.INVISIBLE);
					btMonth.setClickable(false);
					break;
				case 1:
					MyConfig.showMsg(UserInfo_AwardDetail_Before_Activity.this,
							msg.obj.toString());
					break;
			}
		};
	};

	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int logtype) {
			// Only a "SUCCESS" code triggers a message: data "0" sends 0 to hide the month button,
			// and any other data sends 123, which only hides the no-network view. Other codes send
			// nothing. A missing key or malformed JSON throws JSONException, which is printed and
			// ignored.
			if (responseInfo.result != null) {

				try {
					Log.i("result====" + responseInfo.result);
					JSONObject jO = new JSONObject(responseInfo.result);
					// 是否有年化理财权限
					if (jO.getString("code").equals("SUCCESS")) {
						/*
						 * "data":1是有，0是没；
						 */
						if (jO.getString("data").equals("0")) {
							mHandler.sendEmptyMessage(0);
						} else {
							mHandler.sendEmptyMessage(123);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String errMsg, int logtype) {
			// Exception code 1001 shows the no-network view. Any other failure sends message 1
			// carrying errMsg, which mHandler displays through MyConfig.showMsg.
			if (error.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(1001);
			} else {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = errMsg;
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void back(String response, int logtype) {

		}
	};

	/**
	 * A new PopupWindow is built on each call around the current mPopView, at full width and
	 * wrapped height. Focusable with outside touch enabled lets a tap outside or the back key
	 * dismiss it. The background drawable is needed so that outside-touch dismissal works on older
	 * platform versions.
	 */
	public void showInvestSelector() {
		mRightText.setText("收起");
		mOverView.setVisibility(View.VISIBLE);
		mPopupWindow = new PopupWindow(mPopView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// 半透明黑色背景
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setOnDismissListener(this);
		// Anchored below the title bar, so the popup drops down over the content.
		mPopupWindow.showAsDropDown(mTitle);
	}

	/**
	 * 隐藏fragment, 相当于移除界面，同时保存数据;同一个fragment再次显示时数据相关是有保留
	 *
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// 如果不为空，就先隐藏起来
		if (investRecordAllFragment != null) {
			// Each fragment is hidden only if it exists, so this can run before any fragment has
			// been created.
			transaction.hide(investRecordAllFragment);
		}
		if (investRecordJinRiChenFragment != null) {
			transaction.hide(investRecordJinRiChenFragment);
		}
		if (investRecordHuiYinFragment != null) {
			transaction.hide(investRecordHuiYinFragment);
		}
		if(investRecordHuiQIFragment != null){
			transaction.hide(investRecordHuiQIFragment);
		}
		if (investRecordYueLiBaoFragment != null) {
			transaction.hide(investRecordYueLiBaoFragment);
		}
	}
	/**
	 * 选择到的项sele是背景色，未选择项unsele是背景色
	 *
	 * @param flag
	 */
	@SuppressLint("NewApi")
	public void changeTopButton(int flag) {
		// Resets all five buttons to the unchecked look first, then highlights only the chosen
		// one. A flag outside 1 to 5 leaves every button unchecked.
		btAll.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		btDay.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		btMonth.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		btHuiyin.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		btHuiju.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));

		btAll.setTextColor(Color.parseColor("#333333"));
		btDay.setTextColor(Color.parseColor("#333333"));
		btMonth.setTextColor(Color.parseColor("#333333"));
		btHuiyin.setTextColor(Color.parseColor("#333333"));
		btHuiju.setTextColor(Color.parseColor("#333333"));

		switch (flag) {
			case 1:// 点击全部
				btAll.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_sign_press));
				btAll.setTextColor(Color.parseColor("#ffffff"));
				break;
			case 2:// 点击一天

				btDay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_sign_press));
				btDay.setTextColor(Color.parseColor("#ffffff"));
				break;
			case 3:// 点击一月
				btMonth.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_sign_press));
				btMonth.setTextColor(Color.parseColor("#ffffff"));
				break;
			case 4:// 点击汇银
				btHuiyin.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_sign_press));
				btHuiyin.setTextColor(Color.parseColor("#ffffff"));
				break;
			case 5:// 点击汇聚
				btHuiju.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_sign_press));
				btHuiju.setTextColor(Color.parseColor("#ffffff"));
				break;

		}
	}

	/**
	 * 点击开始设置为背景色全部，未选择项unseleable为背景色
	 */
	@SuppressLint("NewApi")
	public void initPopBt() {
		// Same visual state as changeTopButton(1): "all" is highlighted and every other button is
		// unchecked, matching the filter code 0 a freshly built popup implies.
		btAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_press));
		btDay.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
		btMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
		btHuiyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
		btHuiju.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));

		btAll.setTextColor(Color.parseColor("#ffffff"));
		btDay.setTextColor(Color.parseColor("#333333"));
		btMonth.setTextColor(Color.parseColor("#333333"));
		btHuiyin.setTextColor(Color.parseColor("#333333"));
		btHuiju.setTextColor(Color.parseColor("#333333"));

	}

}
