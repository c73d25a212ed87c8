/*
 * Shows the transfer-record screen. It hosts one MyDyrTransferRecord fragment in R.id.content and
 * offers a drop-down filter popup of six buttons under the title bar. A filter click highlights
 * its button, forwards a status from 0 to 5 to the fragment through
 * MyDyrTransferRecord.getInstance().flushData, and closes the popup. Closing the popup restores
 * the right label and hides the dim overlay. The reload button sends a GET request whose callback
 * posts message codes to mHandler, which toggles the no-network view and may hide the month
 * filter.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.MyDyrTransferRecord;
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
 * Acts as its own click listener for the title bar and the reload button, and as the dismiss
 * listener of the filter popup.
 */
public class DyrTransferRecord_Activity extends BaseActivity implements View.OnClickListener,PopupWindow.OnDismissListener {
	
	/**
	 * Holds the last instance to run onCreate and is returned by getInstanse; it stays null until
	 * then, and nothing in this class clears it.
	 */
	public static DyrTransferRecord_Activity mInvestRecordActivity;
	private View mPopView;
    private PopupWindow mPopupWindow;
    private TextView mRightText;
    private TextView dyrTransferRecordTv;//鼎邮富单一月债权转让记录
    private View mTitle;
    /**
     * Page selector read from the entertainment extra; onCreate replaces 0 with pt, and initView
     * passes this value plus one as the fragment's page argument.
     */
    private int mEntertainment = 0;
    
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    public View mOverView;
    public Button reloadButton;
    /**
     * Set by changeRightTVState: 1 for index 1, and 2 for indexes 0, 2 and 3.
     */
    public int popFlag = 0;
    /**
     * Last index given to changeRightTVState, stored even when the index matches no case.
     */
    public int indexFlag = 0;
    /**
     * isAuth, typt and isFrom are static, so each new onCreate overwrites them for every other
     * user of the class.
     */
    public static String isAuth;
    public static int typt;
    public int pt;
  //从理财产品界面进入
	public static boolean isFrom = false;
	
	public static DyrTransferRecord_Activity getInstanse(){
        return mInvestRecordActivity;
    }
	/**
	 * Read from the extra spelled fromProcut; when true, both back paths open MainActivity instead
	 * of only finishing.
	 */
	public boolean formProduct = false;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.invest_record_activity_);	
		typt = getIntent().getIntExtra("type", 0);
		pt = getIntent().getIntExtra("pt", 0);
		formProduct = getIntent().getBooleanExtra("fromProcut", false);
		isFrom = getIntent().getBooleanExtra("isFrom", false);
		mInvestRecordActivity = this;
		fragmentManager = getSupportFragmentManager();
		productFragment = new ProduceFragment();
		if(getIntent() != null) {
			isAuth = getIntent().getStringExtra("isAuth");
			mEntertainment = getIntent().getIntExtra("entertainment", 0);
		}
        // With no entertainment extra and pt=3, mEntertainment becomes 3 and the fragment gets
        // page 4; a nonzero entertainment extra wins over pt.
        if (mEntertainment == 0 && pt != 0) {
			mEntertainment = pt;
		}
		initView();

	}

	/**
	 * Bound to the thread that builds the activity, which is the main thread, so the view changes
	 * below are allowed; what 1001 shows the no-network view, and every other code hides it before
	 * the switch runs.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what != 1001){
				 no_net_view.setVisibility(View.GONE);
				
			}else{//网络异常处理
				 no_net_view.setVisibility(View.VISIBLE);
			}
			switch(msg.what){
			case 0://不存在易联宝者直接隐藏--有易联宝则显示
					// Only the current popup's month button is hidden; initPopView inflates a new
					// popup view with new buttons, so a later call replaces this one.
					btMonth.setVisibility(View.INVISIBLE);
					btMonth.setClickable(false);
				break;
			case 1:
				// Shows the failure text that onFailure put in msg.obj.
				MyConfig.showMsg(DyrTransferRecord_Activity.this, msg.obj.toString());
				break;
				default:break;
			}
		};
	};
	
    /**
     * Each filter button highlights itself and then sends a status, and the two numbers differ:
     * month highlights index 3 but sends status 4, while huiyin highlights 4 and sends 2.
     */
    public View.OnClickListener topButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
            case R.id.all:
                changeTopButton(1);
                changePageData(0);
                break;
            case R.id.dayday:
                changeTopButton(2);
                changePageData(1);
                break;
            case R.id.huiyin:
                changeTopButton(4);
                changePageData(2);
                break;
            case R.id.huiju:
                changeTopButton(5);
                changePageData(3);
                break;
            case R.id.month:
                changeTopButton(3);
                changePageData(4);
                break;
            case R.id.out:
                changeTopButton(6);
                changePageData(5);
                break;
            default:break;
            }
            // Closing the popup fires onDismiss, which puts back the filter label and hides the
            // overlay.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    };
    
    
	/**
	 * These record fragments are hidden by hideFragments when set; initView assigns only
	 * investRecordAllFragment.
	 */
	Fragment investRecordAllFragment;
	Fragment investRecordJinRiChenFragment;
	Fragment investRecordHuiYinFragment;
	Fragment investRecordHuiQIFragment;
	Fragment investRecordYueLiBaoFragment;
	
	private Button btAll;
	private Button btDay;
	private Button btMonth;
	private Button btHuiyin;
	private Button btHuiju;
	private Button btOut;
	/**
	 * Shown for network failure code 1001 and hidden for any other handler message.
	 */
	View no_net_view;
//	  0->产品主页
    private Fragment productFragment;
	/**
	 * 初始化标题控件
	 */
	public void initView(){
		// Title views are looked up inside the invest_title container, so these ids resolve within
		// that bar.
		TextView title_text = (TextView) findViewById(R.id.invest_title).findViewById(R.id.title_text);
		title_text.setText("转让记录");
		ImageView back =((ImageView) findViewById(R.id.invest_title).findViewById(R.id.back));
		
		back.setOnClickListener(this);
		mRightText = (TextView)findViewById(R.id.invest_title).findViewById(R.id.title_text_right);
		dyrTransferRecordTv = (TextView)findViewById(R.id.invest_title).findViewById(R.id.dyr_transfer_record);
		mRightText.setOnClickListener(this);
		dyrTransferRecordTv.setOnClickListener(this);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText("筛选");
      // Builds the popup content before the fragment is added, so the filter buttons exist before
      // any click can reach them.
      initPopView();
       mTitle = (View) findViewById(R.id.invest_title);
       mOverView = (View) findViewById(R.id.over_view);
       
       no_net_view = (View) findViewById(R.id.no_net_view);
       reloadButton = (Button) findViewById(R.id.no_net_view).findViewById(R.id.id_reload_btn);
       reloadButton.setOnClickListener(this);
       
       
		// A restored screen gets its fragment back from the fragment manager.
		if (fragmentManager.findFragmentById(R.id.content) != null) {
			return;
		}
		// On a fresh start, one record fragment is added with the page and pt values in its
		// arguments bundle, which Android keeps when it re-creates the fragment.
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		investRecordAllFragment = new MyDyrTransferRecord(null, this);
		Bundle bundle = new Bundle();
		bundle.putInt("page", mEntertainment + 1);
		bundle.putInt("pt", pt);
		investRecordAllFragment.setArguments(bundle);
		transaction.add(R.id.content, investRecordAllFragment);
		transaction.commit();
	}
	 /**
	  * Inflates a fresh popup view, rebinds all six buttons and resets the highlight to the all
	  * button. Calling it again drops any earlier selection and any hidden month button, but an
	  * existing mPopupWindow keeps the old view until showInvestSelector builds a new one.
	  */
	 public void initPopView() {
		 mPopView = getLayoutInflater().inflate(R.layout.dyr_mydebt_transefer_popwindow_layout, null);
	        btAll = (Button) mPopView.findViewById(R.id.all);
	        btDay = (Button) mPopView.findViewById(R.id.dayday);
	        btMonth = (Button) mPopView.findViewById(R.id.month);
	        btHuiyin = (Button) mPopView.findViewById(R.id.huiyin);
	        btHuiju = (Button) mPopView.findViewById(R.id.huiju);
	        btOut = (Button) mPopView.findViewById(R.id.out);
	        btAll.setOnClickListener(topButtonClickListener);
	        btDay.setOnClickListener(topButtonClickListener);
	        btMonth.setOnClickListener(topButtonClickListener);
	        btHuiyin.setOnClickListener(topButtonClickListener);
	        btHuiju.setOnClickListener(topButtonClickListener);
	        btOut.setOnClickListener(topButtonClickListener);
	        initPopBt();
	 }
	
	

	 /**
	  * 网络请求回调处理
	  */
	public ObserverCallBack2 callback = new ObserverCallBack2(){

		@Override
		public void back(String data, int url) {
		}

		// Code SUCCESS with data "0" sends 0, which hides the month filter; SUCCESS with any other
		// data sends 123, which only hides the no-network view. Any other code sends nothing, and
		// a missing key or a non-JSON body throws JSONException, which is printed and dropped.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
				if(responseInfo.result != null){
					try {
						com.fentelor.lc.util.Log.i("result====" + responseInfo.result);
						JSONObject json = new JSONObject(responseInfo.result);
						if(json.getString("code").equals("SUCCESS")){
							if(json.getString("data").equals("0")){
								mHandler.sendEmptyMessage(0);
							}else{
								mHandler.sendEmptyMessage(123);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		}

		// Error code 1001 becomes the no-network message; any other failure becomes what 1
		// carrying msg, which the handler shows as text.
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			if(error.getExceptionCode()==1001){//无网络处理
				mHandler.sendEmptyMessage(1001);
			}else{
				Message msg1 = new Message();
				msg1.what = 1;
				msg1.obj = msg;
				mHandler.sendMessage(msg1);
			}
		}
		
	};
	/**
	 * INVISIBLE keeps the label's space in the title bar, so the layout does not shift.
	 */
	public void hideButton() {
	    mRightText.setVisibility(View.INVISIBLE);
	}
	public void showButton() {
        mRightText.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Takes a tab index from 0 to 3: only 0 shows the record label, only 2 hides the filter label,
	 * and only 1 rebuilds the popup through initPopView, resetting its selection to all. Other
	 * values change nothing but indexFlag.
	 */
	public void changeRightTVState(int index) {
	    indexFlag = index;
	    switch (index) {
        case 0:
            dyrTransferRecordTv.setVisibility(View.VISIBLE);
            showButton();
            popFlag = 2;
            com.fentelor.lc.util.Log.i("popFlag = 2");
            break;
        case 1:
            dyrTransferRecordTv.setVisibility(View.INVISIBLE);
            showButton();
            initPopView();
            popFlag = 1;
            com.fentelor.lc.util.Log.i("popFlag = 1");
            break;
        case 2:
            dyrTransferRecordTv.setVisibility(View.INVISIBLE);
            hideButton();
            popFlag = 2;
            com.fentelor.lc.util.Log.i("popFlag = 2");
            break;
        case 3:
            dyrTransferRecordTv.setVisibility(View.INVISIBLE);
            showButton();
            popFlag = 2;
            com.fentelor.lc.util.Log.i("popFlag = 2");
            break;

        default:
            break;
        }
    }
	/**
	 * Pairs with showInvestSelector and undoes its label and overlay change, whether the popup
	 * closed from a filter click or an outside touch.
	 */
	@Override
	public void onDismiss() {
		mRightText.setText("筛选");
		mOverView.setVisibility(View.GONE);
	}
	/**
	 * Relies on MyDyrTransferRecord.getInstance() returning the fragment added in initView; the
	 * status from 0 to 5 comes from the filter buttons.
	 */
	public void changePageData(int status) {
        MyDyrTransferRecord.getInstance().flushData(status);
        
    }
	
	/**
	 * 监听手机物理按键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true; all other keys go to the superclass.
		boolean returnValue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(formProduct){
				Intent intent = new Intent(DyrTransferRecord_Activity.this, MainActivity.class);
				// Static flag set before MainActivity starts, so that activity can read it.
				MainActivity.goUserPage = true;
				startActivity(intent);
				finish();
			}else{
				finish();
			}
			
			break;
		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		return returnValue;
	}
	/**
	 * The title back button differs from the hardware back key. With fromProcut it stores 2 under
	 * mpage in the commen preferences instead of setting MainActivity.goUserPage. Otherwise it
	 * calls tabClick(0) on the ProduceFragment created in onCreate before finishing.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
		    if(formProduct){
                Intent intent = new Intent(DyrTransferRecord_Activity.this, MainActivity.class);
                MyConfig.putSharePre(this, "commen", "mpage", 2);
                startActivity(intent);
                finish();
            }else{
               ((TabClickListener)productFragment).tabClick(0);
                finish();
            }
			break;
		case R.id.title_text_right:
			showInvestSelector();
			break;
		case R.id.id_reload_btn:
			getYLBState();
			break;
		}
	}
	/**
	 * 判断投资者是否开通易联宝
	 */
	public void getYLBState(){
		// Replies arrive in callback, and mHandler applies the results; the reload button calls
		// this to retry.
		AnsynHttpUtilsRequest.requestByGet(this, "/self/has-ylb.lahtml", callback, -256, null, false, true);
	}
    /**
     * Builds a new PopupWindow on every open, anchored below the title bar. Being focusable and
     * outside-touchable lets a touch outside it or the back key close it. The background drawable
     * is set because outside-touch dismissal needs one on older Android releases.
     */
    public void showInvestSelector() {
        mRightText.setText("收起");
        mOverView.setVisibility(View.VISIBLE);
        mPopupWindow = new PopupWindow(mPopView,WindowManager.LayoutParams.MATCH_PARENT ,WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        mPopupWindow.setOnDismissListener(this);
        mPopupWindow.showAsDropDown(mTitle);
    }
    /**
     * 隐藏所有Fragment
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction){
		// Only fragments already created are hidden, since hide needs a non-null fragment.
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
     * Resets all six buttons to unchecked with grey text, then highlights index 1 to 6 in the
     * order all, day, month, huiyin, huiju, out; any other index leaves all six unchecked.
     */
    @SuppressLint("NewApi")
    public void changeTopButton(int index) {
        btAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
        btDay.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
        btMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
        btHuiyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
        btHuiju.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
        btOut.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
        btAll.setTextColor(Color.parseColor("#333333"));
        btDay.setTextColor(Color.parseColor("#333333"));
        btMonth.setTextColor(Color.parseColor("#333333"));
        btHuiyin.setTextColor(Color.parseColor("#333333"));
        btHuiju.setTextColor(Color.parseColor("#333333"));
        btOut.setTextColor(Color.parseColor("#333333"));
        switch (index) {
        case 1:
            btAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_press));
            btAll.setTextColor(Color.parseColor("#ffffff"));
            break;
        case 2:
            btDay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_press));
            btDay.setTextColor(Color.parseColor("#ffffff"));
            break;
        case 3:
            btMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_press));
            btMonth.setTextColor(Color.parseColor("#ffffff"));
            break;
        case 4:
            btHuiyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_press));
            btHuiyin.setTextColor(Color.parseColor("#ffffff"));
            break;
        case 5:
            btHuiju.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_press));
            btHuiju.setTextColor(Color.parseColor("#ffffff"));
            break;
        case 6:
            btOut.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_press));
            btOut.setTextColor(Color.parseColor("#ffffff"));
            break;

        default:
            break;
        }
    }
    
    /**
     * Gives the same end state as changeTopButton(1), with all highlighted and the other five
     * unchecked; it runs each time the popup view is freshly inflated.
     */
    @SuppressLint("NewApi")
    public void initPopBt() {
        btAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_press));
        btDay.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
        btMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
        btHuiyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
        btHuiju.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
        btOut.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
        btAll.setTextColor(Color.parseColor("#ffffff"));
        btDay.setTextColor(Color.parseColor("#333333"));
        btMonth.setTextColor(Color.parseColor("#333333"));
        btHuiyin.setTextColor(Color.parseColor("#333333"));
        btHuiju.setTextColor(Color.parseColor("#333333"));
        btOut.setTextColor(Color.parseColor("#333333"));
    }
}
