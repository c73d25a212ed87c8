/*
 * Shows the user's investment-record screen. onCreate copies intent extras into fields, and
 * initView adds an InvestRecordAllFragment to R.id.content. A right-hand title text opens a
 * PopupWindow of filter buttons below the title bar, with an overlay view shown while it is open.
 * changeRightTVState(index) chooses which popup layout is built and sets popFlag, and each filter
 * button turns popFlag into a status code. changePageData then passes that status to the fragment
 * singleton for indexFlag. A reload button calls getYLBState, whose callback posts codes to
 * mHandler, which toggles the no-network view and the month button.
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
import com.fentelor.lc.fragment.InvestRecordAllFragment;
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

public class UserInfo_InvestRecord_Activity extends BaseActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener {

	private TextView mRightText;
	private PopupWindow mPopupWindow;
	private View mPopView, mTitle;
	private Button btAll, btDay, btMonth, btHuiyin, btHuiju;
	/**
	 * Starting tab taken from the "entertainment" extra, falling back to pt when that is 0, and
	 * passed to the fragment as page + 1.
	 */
	private int mEntertainment = 0;
	/**
	 * Static, so it keeps the last value read by any instance of this activity.
	 */
	public static String isAuth;

	public FragmentManager fragmentManager;
	public View mOverView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.invest_record_activity_);
		// typt, isFrom and mInvestRecordActivity are static, so every read sees the values from
		// the most recently created instance.
		typt = getIntent().getIntExtra("type", 0);
		pt = getIntent().getIntExtra("pt", 0);
		formProduct = getIntent().getBooleanExtra("fromProcut", false);
		isFrom = getIntent().getBooleanExtra("isFrom",false);
		statusType = getIntent().getStringExtra("statusType");
		mInvestRecordActivity = this;
		fragmentManager = getSupportFragmentManager();
		productFragment = new ProduceFragment();

		if (getIntent() != null) {
			isAuth = getIntent().getStringExtra("isAuth");
			mEntertainment = getIntent().getIntExtra("entertainment", 0);
		}
		// Example: entertainment extra 0 and pt 2 gives mEntertainment 2, so the fragment receives
		// page 3.
		if (mEntertainment == 0 && pt != 0) {
			mEntertainment = pt;
		}

		initView();
	}

	private String getString(String string) {
		return null;
	}

	/**
	 * 投资记录默认选项 页面传递过来选项值
	 */
	public static int typt;
	public int pt;
	public static boolean isFrom = false;

	public static UserInfo_InvestRecord_Activity mInvestRecordActivity;

	public static UserInfo_InvestRecord_Activity getInstanse() {
		return mInvestRecordActivity;
	}

	public String statusType;
	/**
	 * 1 while the two-line popup from initPopView is in use, 2 for the single-line popup;
	 * topButtonClickListener uses it to map buttons to status codes.
	 */
	public  int popFlag = 0;

	public void hideButton() {
		mRightText.setVisibility(View.INVISIBLE);
	}
	public void showButton(){
		mRightText.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds mPopView on every call, so an open selection is lost and initPopBt highlights "all"
	 * again; index 1 gives the two-line layout and popFlag 1, indices 0, 2 and 3 give the
	 * single-line one, and other values change only indexFlag.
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

	/**
	 * 0标识对应不同的界面
	 */
	public int indexFlag = 0;

	/**
	 * Runs however the popup closes (button, outside tap or back), restoring the title text and
	 * hiding the overlay that showInvestSelector made visible.
	 */
	@Override
	public void onDismiss() {
		mRightText.setText("筛选");
		mOverView.setVisibility(View.GONE);
	}

	/**
	 * Only pages 0, 1 and 3 are refreshed; page 2 and other values fall through with no call. Each
	 * case relies on that fragment's static getInstanse returning a live instance.
	 */
	public void changePageData(int page, int status) {
		switch (page) {
		case 0:
			InvestRecordDyrFragment.getInstanse().flushData(status);
			break;
		case 1:
			InvestRecordOverFragment.getInstanse().flushData(status);
			break;

		case 3:
			InvestRecordDaiQiXiFragment.getInstanse().flushData(status);
			break;

		}
	}

	public boolean formProduct = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed (true); other keys get the superclass result.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (formProduct) {
				Intent intent = new Intent(this, MainActivity.class);
				// Sets the static goUserPage flag on MainActivity before starting it.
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

	private TextView dyrTransferRecordTv;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Leaving with formProduct writes mpage 2 under "commen" in shared preferences before
			// starting MainActivity; otherwise tabClick(0) is called on the ProduceFragment
			// created in onCreate.
			if (formProduct) {
				Intent intent = new Intent(this, MainActivity.class);
				MyConfig.putSharePre(this, "commen", "mpage", 2);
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

		case R.id.id_reload_btn:
			getYLBState();
			break;
		case R.id.dyr_transfer_record:
			Intent dyrIntent =new Intent(this,DyrTransferRecord_Activity.class);
			
			startActivity(dyrIntent);
			break;
		}
	}

	private Fragment productFragment;

	/**
	 * 初始化控件
	 */
	public void initView() {

		((TextView) findViewById(R.id.invest_title).findViewById(R.id.title_text))
				.setText("投资记录");
		((ImageView) findViewById(R.id.invest_title).findViewById(R.id.back))
				.setOnClickListener(this);

		mRightText = (TextView) findViewById(R.id.invest_title).findViewById(
				R.id.title_text_right);
		dyrTransferRecordTv =(TextView) findViewById(R.id.invest_title).findViewById(
				R.id.dyr_transfer_record);
		// mRightText opens the filter popup; dyrTransferRecordTv starts
		// DyrTransferRecord_Activity.
		mRightText.setOnClickListener(this);
		dyrTransferRecordTv.setOnClickListener(this);
		
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText("筛选");
		// Builds the two-line popup before any changeRightTVState call, so btMonth and btHuiju are
		// bound before initPopView2 can run.
		initPopView();
		mTitle = findViewById(R.id.invest_title);

		mOverView = findViewById(R.id.over_view);

		// 如果没有网络，显示空白页面
		no_net_view = findViewById(R.id.no_net_view);
		reloadButton = (Button) findViewById(R.id.no_net_view).findViewById(
				R.id.id_reload_btn);
		reloadButton.setOnClickListener(this);

		// A restored screen gets its fragment back from the fragment manager.
		if (fragmentManager.findFragmentById(R.id.content) != null) {
			return;
		}
		// The transaction is kept in a field; on first creation every fragment field is still
		// null, so hideFragments hides nothing.
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);

		investRecordAllFragment = new InvestRecordAllFragment();
		Bundle bundle = new Bundle();
		// The fragment gets the 1-based page, the raw pt and the statusType extra, which may be
		// null.
		bundle.putInt("page", mEntertainment + 1);
		bundle.putInt("pt", pt);
		bundle.putString("type", statusType);
		investRecordAllFragment.setArguments(bundle);
		transaction.add(R.id.content, investRecordAllFragment);

		transaction.commit();

	}

	/**
	 * Inflates the layout with five filter buttons and wires all five to topButtonClickListener.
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
	 * Rebinds only all, dayday and huiyin; btMonth and btHuiju keep pointing at buttons from the
	 * last two-line layout, so changeTopButton and initPopBt never hit null.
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
	 * Builds a new PopupWindow around the current mPopView on every call. Because it is focusable
	 * and outside-touchable, tapping outside dismisses it, which then runs onDismiss.
	 */
	public void showInvestSelector() {
		mRightText.setText("收起");
		mOverView.setVisibility(View.VISIBLE);
		mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAsDropDown(mTitle);
	}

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

	public FragmentTransaction transaction;
	Fragment investRecordAllFragment;
	Fragment investRecordJinRiChenFragment;
	Fragment investRecordHuiYinFragment;
	Fragment investRecordHuiQIFragment;
	Fragment investRecordYueLiBaoFragment;

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void changeTopButton(int type) {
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
		switch (type) {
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
		}

	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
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
	 * Status mapping: all always sends 0 and huiju 3; with popFlag 1, dayday sends 1 and month or
	 * huiyin 2; otherwise dayday sends 2 and month or huiyin 3. The popup is then dismissed.
	 */
	public View.OnClickListener topButtonClickListener = new View.OnClickListener() {

		@SuppressLint("InlinedApi")
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {

			switch (v.getId()) {// 筛选弹窗中按钮的点击事件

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

	View no_net_view;
	public Button reloadButton;

	/**
	 * Any message other than 1001 hides the no-network view. Message 0 also hides and disables the
	 * month button, message 1 shows msg.obj as text, and the 123 sent on success only clears the
	 * no-network view.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1001 表示没有网络
			if (msg.what == 1001) {
				no_net_view.setVisibility(View.VISIBLE);
			} else {
				no_net_view.setVisibility(View.GONE);
			}

			switch (msg.what) {

			case 0:
				btMonth.setVisibility(View.INVISIBLE);
				btMonth.setClickable(false);
				break;
			case 1:
				MyConfig.showMsg(UserInfo_InvestRecord_Activity.this,
						msg.obj.toString());
				break;

			}
		}
	};

	/**
	 * GET request with request code -256 whose result goes to callback.
	 */
	public void getYLBState() {
		AnsynHttpUtilsRequest.requestByGet(UserInfo_InvestRecord_Activity.this,
				"/self/has-ylb.lahtml", callback,
				-256, null, false, true);
	}

	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int requestCode) {
			if (responseInfo.result != null) {
				try {
					Log.i("result====" + responseInfo.result);
					JSONObject json = new JSONObject(responseInfo.result);

					// Only code "SUCCESS" posts a message: data "0" hides the month button, any
					// other data sends 123. Other codes post nothing, and JSON errors are printed
					// and ignored.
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
		public void onFailure(HttpException error, String s, int requestCode) {
			// Exception code 1001 shows the no-network view; other failures send message 1
			// carrying the text s.
			if (error.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(1001);
			} else {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = s;
				mHandler.sendMessage(msg);
			}

		}

		@Override
		public void back(String community, int requestCode) {

		}
	};
}
