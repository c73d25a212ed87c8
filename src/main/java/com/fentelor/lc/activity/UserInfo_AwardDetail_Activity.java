/*
 * Hosts a record-list screen whose single content fragment is built from launch extras and which
 * lets the user filter that list through a drop-down popup of buttons. onCreate reads the extras,
 * keeps itself in a static field, then initView wires the title bar, the no-network view and the
 * popup, and adds the fragment. changeRightTVState picks the popup layout and sets popFlag and
 * indexFlag, and topButtonClickListener later uses both to turn a button press into a status sent
 * to a page fragment. A separate request path (getYLBState, callback, mHandler) sends a GET
 * request, posts handler codes, and shows or hides the no-network view and the month button from
 * the result.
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
 * The activity is its own click listener for the title bar and reload button, and its own popup
 * dismiss listener so the title label and overlay are restored whenever the popup closes.
 */
public class UserInfo_AwardDetail_Activity extends BaseActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener {
	/**
	 * Overlay made visible in showInvestSelector while the popup is open and hidden again in
	 * onDismiss.
	 */
	public View mOverView;
	private View mTitle;

	private Button btAll;
	private Button btDay;
	private Button btMonth;
	private Button btHuiyin;
	private Button btHuiju;

	private TextView mRightText;
	private TextView dyrTransferRecordTv;
	private PopupWindow mPopupWindow;
	/**
	 * Starting page offset from the "entertainment" extra; initView passes it to the fragment as
	 * mEntertainment + 1.
	 */
	private int mEntertainment = 0;
	/**
	 * 1 while the five-button popup is loaded and 2 while the single-line popup is loaded; the
	 * popup listener uses it to choose the status number for each button.
	 */
	public int popFlag = 0;
	/**
	 * Page index last given to changeRightTVState, used by changePageData to pick which fragment
	 * to refresh.
	 */
	public int indexFlag = 0;
	public boolean formProduct = false;

	/**
	 * Static reference set in onCreate to the most recently created instance; getInstanse returns
	 * null until one has been created.
	 */
	public static UserInfo_AwardDetail_Activity mInvestRecordActivity;

	public static UserInfo_AwardDetail_Activity getInstanse() {
		return mInvestRecordActivity;
	}

	/**
	 * These statics are overwritten by each onCreate, so they hold the extras of the latest
	 * launch, not of a particular instance.
	 */
	public static String isAuth;
	private View mPopView;
	public String statusType;
	public static boolean isFrom = false;
	public static int typt;
	public int pt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_record_activity_);
		typt = this.getIntent().getIntExtra("type", 0);
		pt = this.getIntent().getIntExtra("pt", 0);
		formProduct = getIntent().getBooleanExtra("fromProcut", false);
		isFrom = this.getIntent().getBooleanExtra("isFrom", false);
		statusType = this.getIntent().getStringExtra("statusType");

		mInvestRecordActivity = this;
		fragmentManager = getSupportFragmentManager();
		productFragment = new ProduceFragment();

		if (getIntent() != null) {
			isAuth = getIntent().getStringExtra("isAuth");
			mEntertainment = getIntent().getIntExtra("entertainment", 0);
		}
		// Falls back to the "pt" extra when no "entertainment" value came in; e.g. entertainment
		// absent and pt = 2 gives mEntertainment = 2, so the fragment gets page 3.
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
	 * Index 0 and 3 keep the right label visible with the single-line popup, 1 uses the
	 * five-button popup (popFlag 1), and 2 hides the right label; only index 0 shows the
	 * transfer-record link. Any other index only updates indexFlag.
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
		// Restores the label that showInvestSelector replaced, so the label and overlay return to
		// their closed state.
		mRightText.setText("历史明细");
		mOverView.setVisibility(View.GONE);
	}

	/**
	 * Calls flushData on the fragment found through that fragment class's static getInstanse for
	 * pages 0, 1 and 3; page 2 and any other value refresh nothing.
	 */
	public void changePageData(int page, int status) {
		switch (page) {
		case 0:
			InvestRecordDyrFragment.getInstanse().flushData(status);
			break;
		case 3:
			InvestRecordDaiQiXiFragment.getInstanse().flushData(status);
			break;
		case 1:
			InvestRecordOverFragment.getInstanse().flushData(status);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back consumes the event; when launched from a product screen it sets
		// MainActivity.goUserPage before reopening MainActivity, otherwise it just finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (formProduct) {
				Intent intent = new Intent(this, MainActivity.class);
				MainActivity.goUserPage = true;
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (formProduct) {
				Intent intent = new Intent(this, MainActivity.class);
				// Unlike the hardware back key, the title back button records page 2 in shared
				// preferences under "commen"/"mpage" instead of setting the static flag.
				MyConfig.putSharePre(this, "commen", "mpage", 2);
				startActivity(intent);
				finish();
			} else {
				// productFragment is the ProduceFragment created in onCreate and is never added to
				// a transaction here; the cast requires it to implement TabClickListener.
				TabClickListener userinfoFragment = (TabClickListener) productFragment;
				userinfoFragment.tabClick(0);
				finish();
			}
			break;
		case R.id.title_text_right:
			Intent intent = new Intent(this,
					UserInfo_AwardDetail_Before_Activity.class);
			startActivity(intent);
			break;
		case R.id.id_reload_btn:// 重新加载
			// Repeats the GET request; its result decides, via mHandler, whether the no-network
			// view stays shown.
			getYLBState();
			break;
		case R.id.dyr_transfer_record:
			Intent dyrIntent = new Intent(this, DyrTransferRecord_Activity.class);
			startActivity(dyrIntent);
			break;
		}
	}

	public void initView() {
		((TextView) findViewById(R.id.invest_title)
				.findViewById(R.id.title_text)).setText("收支明细");
		((ImageView) findViewById(R.id.invest_title).findViewById(R.id.back))
				.setOnClickListener(this);
		mRightText = (TextView) findViewById(R.id.invest_title).findViewById(
				R.id.title_text_right);

		dyrTransferRecordTv = (TextView) findViewById(R.id.invest_title)
				.findViewById(R.id.dyr_transfer_record);
		mRightText.setOnClickListener(this);
		dyrTransferRecordTv.setOnClickListener(this);

		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText("历史明细");

		// Must run before anything calls changeTopButton or initPopBt, since it assigns all five
		// popup button fields those methods use.
		initPopView();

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
		// Only reached on a fresh start; the fragment receives page (mEntertainment + 1), pt and
		// the statusType string as arguments.
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		investRecordAllFragment = new AwardRecordBaseFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("page", mEntertainment + 1);
		bundle.putInt("pt", pt);
		bundle.putString("type", statusType);
		investRecordAllFragment.setArguments(bundle);
		transaction.add(R.id.content, investRecordAllFragment);
		transaction.commit();
	}

	Fragment investRecordAllFragment;
	Fragment investRecordJinRiChenFragment;
	Fragment investRecordHuiYinFragment;
	Fragment investRecordHuiQIFragment;
	Fragment investRecordYueLiBaoFragment;
	public FragmentManager fragmentManager;
	public FragmentTransaction transaction;
	private Fragment productFragment;

	/**
	 * Inflates a new five-button popup view each call; the popup is created from the latest view
	 * only when showInvestSelector runs.
	 */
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
	 * Rebinds only three fields, so btMonth and btHuiju still point at buttons from the last
	 * five-button layout, which changeTopButton and initPopBt still restyle.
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

	/**
	 * Highlights the pressed button and sends its status to the page in indexFlag; e.g. with
	 * popFlag 1 the day button sends status 1, with popFlag 2 it sends 2, and "all" always sends
	 * 0.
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
			// Dismissing triggers onDismiss, which restores the title label and hides the overlay.
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
		}
	};

	View no_net_view;

	/* 显示选择PopView */
	public void showInvestSelector() {
		// Builds a new PopupWindow from the current mPopView on each call, shown directly under
		// the title bar.
		mRightText.setText("收起");
		mOverView.setVisibility(View.VISIBLE);
		mPopupWindow = new PopupWindow(mPopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it on older
		// Android versions.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAsDropDown(mTitle);
	}

	/**
	 * Hides whichever of the five fragment fields are already set, leaving null ones alone.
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
	 * Resets all five buttons to the unchecked look and grey text, then highlights only the button
	 * for index 1 to 5; any other index leaves them all unchecked.
	 */
	@SuppressLint("NewApi")
	public void changeTopButton(int btnIndex) {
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

		switch (btnIndex) {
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
	 * Restores the default selection with "all" highlighted, applied each time a popup view is
	 * inflated.
	 */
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

	/**
	 * Code 1001 shows the no-network view and every other code hides it; code 0 also hides and
	 * disables the month button, and code 1 shows msg.obj as a message.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what != 1001) {
				no_net_view.setVisibility(View.GONE);
			} else {
				no_net_view.setVisibility(View.VISIBLE);
			}
			switch (msg.what) {
			case 0:
				btMonth.setVisibility(View.INVISIBLE);
				btMonth.setClickable(false);
				break;
			case 1:
				MyConfig.showMsg(UserInfo_AwardDetail_Activity.this, msg.obj
						.toString());
				break;
			}
		};
	};

	public ObserverCallBack2 callback = new ObserverCallBack2() {
		@Override
		public void back(String result, int tag) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int tag) {

			if (responseInfo.result != null) {

				try {
					Log.i("result====" + responseInfo.result);

					JSONObject json = new JSONObject(responseInfo.result);
					// Only a "SUCCESS" code posts anything: data "0" posts 0 to hide the month
					// button, any other data posts 123, which only hides the no-network view; a
					// parse error is printed and nothing is posted.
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
		}

		@Override
		public void onFailure(HttpException error, String msg, int tag) {

			// Exception code 1001 is forwarded as the same handler code to show the no-network
			// view; any other failure posts code 1 carrying the error text.
			if (error.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(1001);
			} else {
				Message msg1 = new Message();
				msg1.what = 1;
				msg1.obj = msg;
				mHandler.sendMessage(msg1);
			}
		}
	};

	public Button reloadButton;

	/**
	 * Sends a GET to the relative path with tag -256; results arrive through callback and are
	 * applied on the main thread through mHandler.
	 */
	public void getYLBState() {
		AnsynHttpUtilsRequest.requestByGet(this, "/self/has-ylb.lahtml",
				callback, -256, null, false, true);
	}
}
