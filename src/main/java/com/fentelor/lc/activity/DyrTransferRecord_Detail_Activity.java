/*
 * Shows the transfer details for one order: the activity hosts a MyDyrTransferRecord_Detail
 * fragment built from the orderNo extra, under a title bar whose right-hand filter button opens a
 * popup of filter buttons. changeRightTVState picks which popup layout is inflated and sets
 * popFlag and indexFlag. A click in the popup highlights one button through changeTopButton, maps
 * the button and popFlag to a status number, and passes it with indexFlag to changePageData, which
 * asks one of three record fragments to reload. Opening and dismissing the popup toggle the filter
 * text and the dimming overlay together. The reload button on the no-network view queries the
 * server, and the reply reaches the views only through mHandler.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.InvestRecordDaiQiXiFragment;
import com.fentelor.lc.fragment.InvestRecordOverFragment;
import com.fentelor.lc.fragment.InvestRecordYiQiXiFragment;
import com.fentelor.lc.fragment.MyDyrTransferRecord_Detail;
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
 * TODO<转让详情>
 */
public class DyrTransferRecord_Detail_Activity extends BaseActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener {

	/**
	 * Dimming overlay under the filter popup; made visible in showInvestSelector and hidden again
	 * in onDismiss.
	 */
	public View mOverView;

	private TextView mRightText, dyrTransferRecordTv;// 筛选按钮

	private Button btAll, btDay, btHuiju, btHuiyin, btMonth;

	/**
	 * Set to the newest instance in onCreate and returned by getInstanse, so other classes can
	 * reach this activity without a reference; it is never cleared in this class.
	 */
	public static DyrTransferRecord_Detail_Activity mInvestRecordActivity; // 用于标识

	private PopupWindow mPopupWindow;// 浮动View

	private View mPopView;// 浮动弹出框布局View

	/**
	 * Read from the entertainment extra in onCreate; 0 when the extra is missing.
	 */
	private int mEntertainment = 0;
	public int popFlag = 0; // 区分 浮动弹出框是否是第一种（多种筛选的弹框）

	public int indexFlag = 0; // 当前页面索引

	/**
	 * When true, leaving this screen by the back key or the back button opens MainActivity instead
	 * of only finishing.
	 */
	public boolean formProduct = false;

	public static DyrTransferRecord_Detail_Activity getInstanse() {
		return mInvestRecordActivity;
	}

	public static boolean isFrom = false;

	public static int typt;

	private String orderNo;

	/**
	 * Used in onCreate as the fallback for mEntertainment, but only when the extra gives 0 and pt
	 * is nonzero.
	 */
	public int pt;

	/**
	 * Set from the isAuth extra in each onCreate; being static, it holds the value from the most
	 * recently created instance.
	 */
	public static String isAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_record_activity_);
		// orderNo must be read before initView, which passes it to the detail fragment.
		orderNo = getIntent().getStringExtra("orderNo");
		mInvestRecordActivity = this;
		// fragmentManager has to be set before initView, which uses it to look for a restored
		// fragment and to add the detail fragment; productFragment is only used by the back button
		// branch of onClick.
		fragmentManager = getSupportFragmentManager();
		productFragment = new ProduceFragment();
		if (getIntent() != null) {
			isAuth = getIntent().getStringExtra("isAuth");

			mEntertainment = getIntent().getIntExtra("entertainment", 0);
		}
		// A missing or zero entertainment extra falls back to pt only when pt is nonzero;
		// otherwise it stays 0.
		if (mEntertainment == 0) {
			if (pt != 0) {
				mEntertainment = pt;
			}

		}

		initView();
	}

	public void hideButton() {
		mRightText.setVisibility(View.INVISIBLE);
	}

	public void showButton() {
		mRightText.setVisibility(View.VISIBLE);
	}

	/**
	 * Called with the index of the visible page. Index 1 gets the five-button popup and popFlag 1;
	 * indexes 0, 2 and 3 get the single-line popup and popFlag 2, and only index 0 shows
	 * dyrTransferRecordTv. Any other index only updates indexFlag. Each call inflates a new popup
	 * view, so the selection resets to the all button through initPopBt.
	 */
	public void changeRightTVState(int index) {
		indexFlag = index;

		switch (index) {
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

		// Page 2 hides the filter button, so its popup can't be opened from the title bar.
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

		default:
			break;
		}
	}

	/**
	 * Runs whenever the popup closes, after a filter click or an outside touch, and undoes what
	 * showInvestSelector changed on the title text and overlay.
	 */
	@Override
	public void onDismiss() {
		mRightText.setText("筛选");
		mOverView.setVisibility(View.GONE);
	}

	// 通知当前显示的fragment重新加载数据
	public void changePageData(int page, int status) {
		// Pages 1 to 3 reach their fragment through its static getInstanse; page 0 and any other
		// value change nothing, so a filter click while indexFlag is 0 reloads no data.
		switch (page) {
		case 1:
			InvestRecordDaiQiXiFragment.getInstanse().flushData(status);
			break;
		case 2:
			InvestRecordYiQiXiFragment.getInstanse().flushData(status);
			break;
		case 3:
			InvestRecordOverFragment.getInstanse().flushData(status);
			break;

		default:
			break;
		}
	}

	public Button reloadButton;
	public FragmentManager fragmentManager;
	public FragmentTransaction transaction;
	Fragment investRecordAllFragment;
	Fragment investRecordJinRiChenFragment, investRecordHuiYinFragment,
			investRecordHuiQIFragment, investRecordYueLiBaoFragment;
	View no_net_view;

	private Fragment productFragment;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed in both branches, so super handles only other keys.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (formProduct) {
				Intent intent = new Intent(this, MainActivity.class);
				// The static flag is set before startActivity, so it is already true when
				// MainActivity is launched.
				MainActivity.goUserPage = true;
				startActivity(intent);
				finish();
			} else {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text_right:// 筛选按钮
			showInvestSelector();
			break;
		case R.id.back:// 返回按钮
			if (formProduct) {
				Intent intent = new Intent(this, MainActivity.class);
				// Unlike the back key path, which sets MainActivity.goUserPage, this path stores 2
				// under mpage in the commen preferences before launching MainActivity.
				MyConfig.putSharePre(this, "commen", "mpage", 2);
				startActivity(intent);
				finish();
			} else {
				// Casts the ProduceFragment created in onCreate and calls tabClick(0) on it before
				// finishing.
				TabClickListener fragment = (TabClickListener) productFragment;
				fragment.tabClick(0);
				this.finish();
			}
			break;
		// Retry button on the no-network view; the reply arrives through callback and then
		// mHandler.
		case R.id.id_reload_btn:
			getYLBState();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化View
	 */
	public void initView() {
		((TextView) findViewById(R.id.invest_title).findViewById(R.id.title_text))
				.setText("转让详情");
		((ImageView) findViewById(R.id.invest_title).findViewById(R.id.back))
				.setOnClickListener(this);
		mRightText = (TextView) findViewById(R.id.invest_title).findViewById(
				R.id.title_text_right);
		dyrTransferRecordTv = (TextView) findViewById(R.id.invest_title)
				.findViewById(R.id.dyr_transfer_record);
		mRightText.setOnClickListener(this);
		dyrTransferRecordTv.setOnClickListener(this);
		// The filter button starts hidden and appears only after changeRightTVState selects a page
		// other than 2.
		mRightText.setVisibility(View.INVISIBLE);
		mRightText.setText("筛选");
		// The five-button layout must be inflated here first. initPopView2 rebinds only btAll,
		// btDay and btHuiyin, so btMonth and btHuiju keep pointing at the buttons from this
		// layout, and initPopBt and changeTopButton would fail on null without them.
		initPopView();
		// mTitle is the anchor under which showInvestSelector drops the popup.
		mTitle = findViewById(R.id.invest_title);
		mOverView = findViewById(R.id.over_view);

		no_net_view = findViewById(R.id.no_net_view);
		reloadButton = (Button) findViewById(R.id.no_net_view).findViewById(
				R.id.id_reload_btn);
		reloadButton.setOnClickListener(this);

		// A restored screen gets its fragment back from the fragment manager.
		if (fragmentManager.findFragmentById(R.id.content) != null) {
			return;
		}
		// On a fresh start the fragment fields are still null, so hideFragments hides nothing
		// before the detail fragment is added to R.id.content.
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		investRecordAllFragment = new MyDyrTransferRecord_Detail(orderNo, this);
		transaction.add(R.id.content, investRecordAllFragment);
		transaction.commit();
	}

	/**
	 * TODO<初始化浮动View>
	 */
	public void initPopView() {
		// Five-button layout used when popFlag is 1. Each call replaces mPopView, and the change
		// shows only in the next PopupWindow that showInvestSelector creates.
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
	 * Single-line layout for popFlag 2, binding only the all, dayday and huiyin buttons.
	 */
	public void initPopView2() {
		mPopView = getLayoutInflater().inflate(
				R.layout.userinfo_investrecord_popwindow_singleline_layout,
				null);
		btAll = (Button) mPopView.findViewById(R.id.all);
		btDay = (Button) mPopView.findViewById(R.id.dayday);
		btHuiyin = (Button) mPopView.findViewById(R.id.huiyin);
		btAll.setOnClickListener(topButtonClickListener);
		btDay.setOnClickListener(topButtonClickListener);
		btHuiyin.setOnClickListener(topButtonClickListener);
		initPopBt();
	}

	/**
	 * Requests the server state with request type -256; callback handles the reply.
	 */
	public void getYLBState() {
		com.fentelor.lc.http.AnsynHttpUtilsRequest.requestByGet(this,
				"/self/has-ylb.lahtml", callback, -256, null, false, true);
	}

	/**
	 * Applies network results to the views in handleMessage: every message except 1001 hides the
	 * no-network view, and 1001 shows it.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1001) {
				no_net_view.setVisibility(View.GONE);
			} else {
				no_net_view.setVisibility(View.VISIBLE);
			}
			switch (msg.what) {
			// The server answered data 0, so the month button is hidden and made unclickable.
			case 0:
				btMonth.setVisibility(View.INVISIBLE);
				btMonth.setClickable(false);

				break;
			// Any other successful data value only hides the no-network view.
			case 123:

				break;
			// msg.obj carries the failure text set in onFailure.
			case 1:

				MyConfig.showMsg(DyrTransferRecord_Detail_Activity.this,
						msg.obj.toString());
				break;

			default:
				break;
			}
		};
	};

	private View mTitle;

	public ObserverCallBack2 callback = new ObserverCallBack2() {
		public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo,
				int type) {
			if (responseInfo.result != null) {
				try {
					Log.i("result====" + responseInfo.result);
					JSONObject json = new JSONObject(responseInfo.result);
					// A code other than SUCCESS sends no message, so the no-network view keeps its
					// current state. Example: code SUCCESS with data 0 sends message 0 and hides
					// the month button; with data 1 it sends 123.
					if (json.getString("code").equals("SUCCESS")) {
						if (json.getString("data").equals("0")) {
							mHandler.sendEmptyMessage(0);
						} else {
							mHandler.sendEmptyMessage(123);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Error code 1001 becomes message 1001, which shows the no-network view; any other
			// failure becomes message 1 carrying msg for display.
			if (error.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(1001);
			} else {
				Message msg1 = new Message();
				msg1.what = 1;
				msg1.obj = msg;
				mHandler.sendMessage(msg1);

			}

		};

		@Override
		public void back(String data, int type) {

		}
	};

	/**
	 * TODO<弹出试窗口>
	 */
	public void showInvestSelector() {
		// Each call builds a new PopupWindow around the current mPopView, after switching the
		// title text to 收起 and showing the overlay.
		mRightText.setText("收起");
		mOverView.setVisibility(View.VISIBLE);
		mPopupWindow = new PopupWindow(mPopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		// Focusable and outside-touchable with a background set, so a touch outside closes the
		// popup and onDismiss restores the title text and overlay.
		mPopupWindow.setOutsideTouchable(true);
		// 0x55000000 is translucent black: alpha 0x55 over RGB 0.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAsDropDown(mTitle);
	}

	/**
	 * Hides, in the given transaction, every record fragment field that is not null; the caller
	 * commits the transaction.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (investRecordAllFragment != null) {
			transaction.hide(investRecordAllFragment);
		}
		if (investRecordJinRiChenFragment != null) {
			transaction.hide(investRecordJinRiChenFragment);
		}
		if (investRecordHuiYinFragment != null) {
			transaction.hide(investRecordHuiYinFragment);
		}
		if (investRecordHuiQIFragment != null) {
			transaction.hide(investRecordHuiQIFragment);
		}
		if (investRecordYueLiBaoFragment != null) {
			transaction.hide(investRecordYueLiBaoFragment);
		}
	}

	/**
	 * 浮动弹出框
	 * 
	 * @param index
	 */
	@SuppressLint("NewApi")
	public void changeTopButton(int index) {
		// Every button is first reset to the unchecked background and grey text. Then only the
		// button for index 1 (all), 2 (dayday), 3 (month), 4 (huiyin) or 5 (huiju) is highlighted;
		// any other index leaves all unchecked.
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
		switch (index) {
		case 1:
			btAll.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_sign_press));
			btAll.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 2:
			btDay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_sign_press));
			btDay.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 3:
			btMonth.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_sign_press));
			btMonth.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 4:
			btHuiyin.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_sign_press));
			btHuiyin.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 5:
			btHuiju.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_sign_press));
			btHuiju.setTextColor(Color.parseColor("#ffffff"));
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the clicked button to a status for changePageData by popFlag. With popFlag 1: all 0,
	 * dayday 1, month 2, huiyin 2, huiju 3. With popFlag 2: all 0, dayday 2, month 3, huiyin 3,
	 * huiju 3.
	 */
	public View.OnClickListener topButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all:// 全部
				changeTopButton(1);
				changePageData(indexFlag, 0);
				break;
			case R.id.dayday:// 天天盈
				changeTopButton(2);
				if (popFlag == 1) {
					changePageData(indexFlag, 1);
				} else {
					changePageData(indexFlag, 2);
				}
				break;
			case R.id.month:// 月月盈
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
			case R.id.huiju:// 惠聚盈
				changeTopButton(5);
				changePageData(indexFlag, 3);
				break;

			default:
				break;
			}
			// Dismissing here triggers onDismiss, so the title text and overlay reset after every
			// filter click.
			if (mPopupWindow != null)
				mPopupWindow.dismiss();
		}
	};

	@SuppressLint("NewApi")
	public void initPopBt() {
		btAll.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_sign_press));
		btDay.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		btMonth.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		btHuiyin.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		btHuiju.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.radio_unchecked));
		btAll.setTextColor(Color.parseColor("#ffffff"));
		btDay.setTextColor(Color.parseColor("#333333"));
		btMonth.setTextColor(Color.parseColor("#333333"));
		btHuiyin.setTextColor(Color.parseColor("#333333"));
		btHuiju.setTextColor(Color.parseColor("#333333"));
	}

}
