/*
 * Shows the user's bill history as a pull-to-refresh list, filtered by transaction type, fetched
 * page by page from one GET endpoint and grouped under month headers. onStart, tab clicks, the
 * reload button and pull-down all call requestData with page 1, and InitCallback then posts a
 * message that makes mBillsHandler replace the list. Pull-up raises mPage and calls
 * requestLoadMoreData, and LoadMoreCallback posts a message that makes the handler append. The
 * handler does all list changes on the main thread, resetting or keeping the shared collections
 * and mLastGroupKey, and initData flattens each page into month-key strings and bill objects for
 * MyBillsAdapter.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.MyBillsBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.velvidex.MyBillsAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * My bills activity
 */
@ContentView(R.layout.fragment_user_info_mybills_layout)
public class UserInfo_UserBills_Activity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Handler message codes. They must stay distinct from INIT_MYBILLS (0) and LOAD_MORE_MYBILLS
     * (1), because one switch in mBillsHandler dispatches all six values.
     */
    private static final int REQUEST_FAIL = 4;  //请求失败
    private static final int TIME_OUT = 5;      //访问超时
    private static final int NO_DATA = 3;       //返回的数据为空
    private static final int LOAD_MORE_NO_DATA = 6;        //加载更多时，返回的数据为空
    /**
     * Used both as the request code for the replace request and as the handler's replace-list
     * message code; InitCallback sends the literal 0 for it.
     */
    private static final int INIT_MYBILLS = 0;      //初始化请求类型
    /**
     * Used both as the request code for paging and as the handler's append message code.
     */
    private static final int LOAD_MORE_MYBILLS = 1; //加载更多类型
    /**
     * Path passed to requestByGet by both the replace and the load-more requests; only the
     * callback differs between them.
     */
    private static final String MYBILLS_URL = "/self/bill.lahtml";  //我的账单URL
    private PullToRefreshListView mBillListview;    //账单PullToRefreshListView
    private ListView lv;    //账单listview
    /**
     * Holds only the latest response page, replaced by the message's list each time; initData
     * reads just this page, so earlier pages live only in mDataList.
     */
    private List<MyBillsBean.Data> mBillsList;  //账单原始数据集合
    /**
     * The same instance is handed to mAdapter in initView, and the handler clears or appends to it
     * in place so the adapter sees the changes; reassigning this field would leave the adapter on
     * the old list.
     */
    private List<Object> mDataList;  //分类完成的数据集合
    /**
     * Also handed to the adapter; accumulates every month key seen across appended pages, and
     * LinkedHashSet keeps first-seen order.
     */
    private Set<String> mMonthSet;     //月份set集合
    private TextView mTitleTextView;    //标题textview
    private TextView mSelectTextView;   //筛选TextView
    private ImageButton mBackButton;    //返回Button
    private Button mRechargeBtn;    //充值Btn
    private Button mWithDrawalBtn;  //提款Btn
    private Button mBuyBtn; //购买Btn
    private Button mExpiredBtn; //到期Btn
    private Button mReloadBtn;    //重新加载Btn
    private RelativeLayout tabAll;  //全部Tab
    private RelativeLayout tabRecharge;  //充值Tab
    private RelativeLayout tabBuy;      //购买Tab
    private RelativeLayout tabGetCash;  //提现Tab
    private RelativeLayout tabExpire;   //到期Tab
    private TextView tabAllTv;  //全部Tab
    private TextView tabRechargeTv;  //充值Tab
    private TextView tabBuyTv;      //购买Tab
    private TextView tabGetCashTv;  //提现Tab
    private TextView tabExpireTv;   //到期Tab
    private View tabAllLine;  //全部Tab
    private View tabRechargeLine;  //充值Tab
    private View tabBuyLine;      //购买Tab
    private View tabGetCashLine;  //提现Tab
    private View tabExpireLine;   //到期Tab
    private TextView mNoDataHintView;   //无交易记录TextView
    /**
     * 1 means the first page. Pull-up increments it before requesting, and a non-1001 load-more
     * failure decrements it again so the same page is retried.
     */
    private int mPage = 1;  //当前页数，初始值为1
    /**
     * Month key of the last header emitted into mDataList; lets a page that continues the previous
     * page's month skip a duplicate header. Reset to "" on every replace or timeout.
     */
    private String mLastGroupKey = "";   //根据月份分类，当前月份key，初始值为""
    private MyBillsAdapter mAdapter;    //账单Adapter
    private View mFootView; //制定listview的FootView
    private MyBillsBean myBillsBean;    //我的账单Bean对象
    private InitCallback mCallback;     //初始化回调
    private LoadMoreCallback mCallback2;    //上拉加载更多回调
    private Map<String, String> mParamsMap; //请求参数Map
    private View mNodataView;   //没有数据时，显示的layout
    private View mReloadView;   //重新加载的layout
    /**
     * Server type code of the active filter, not the tab position: 0 all, 1 buy, 2 withdraw, 3
     * recharge, 4 expire. For example the recharge tab highlights position 1 but sends type 3.
     */
    private int mCurrentType = 0; //默认值是0
    /**
     * When true, the back button routes to MainActivity instead of only finishing.
     */
    private boolean bFromProduct = false;
    private View mAlphaView;    //遮罩层
    /**
     * Set by every request; the replace branch calls onRefreshComplete only when this is true,
     * that is, for pull-down refreshes.
     */
    private boolean isFlash;    //是否下拉刷新

    @Override
    public void onStart() {
        // Runs on every return to the foreground, so any chosen filter and paging are discarded:
        // type 0, page 1, a reload with the dialog flag on, and the All tab highlighted.
        super.onStart();
        //进入界面，加载全部
        mCurrentType = 0;
        mPage = 1;
        requestData(0, mPage, false, true);
        changeTextColor(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils inject applies the @ContentView layout; it must precede initView, whose
        // findViewById calls need that layout. onCreate finishing before onStart also guarantees
        // mParamsMap and the callbacks exist for the first request.
        ViewUtils.inject(this);
        initView();
    }

    /**
     * Replace request. Tab, reload and onStart calls pass isShowDialog true and flash false;
     * pull-down passes the opposite.
     */
    private void requestData(int type, int page, boolean flash, boolean isShowDialog) {
        this.isFlash = flash;
        // Writes into the shared mParamsMap, so each request overwrites the previous type and page
        // rather than building fresh parameters.
        mParamsMap.put("type", String.valueOf(type));    //请求账单的类型，全部为0，投资为1，提现为2，充值为3，到期为4
        mParamsMap.put("page", String.valueOf(page));
        mParamsMap.put("systemDiv", "0");
        AnsynHttpUtilsRequest.requestByGet(this, MYBILLS_URL, mCallback, INIT_MYBILLS, mParamsMap, false, isShowDialog);
    }

    /**
     * Identical parameters to requestData; only mCallback2 and LOAD_MORE_MYBILLS differ, so which
     * method is called, not the page number, decides whether the handler appends or replaces.
     */
    private void requestLoadMoreData(int type, int page, boolean flash, boolean isShowDialog) {
        this.isFlash = flash;
        mParamsMap.put("type", String.valueOf(type));    //请求账单的类型，全部为0，投资为1，提现为2，充值为3，到期为4
        mParamsMap.put("page", String.valueOf(page));
        mParamsMap.put("systemDiv", "0");
        AnsynHttpUtilsRequest.requestByGet(this, MYBILLS_URL, mCallback2, LOAD_MORE_MYBILLS, mParamsMap, false, isShowDialog);
    }

    /***
     * 初始化控件
     */

    public void initView() {
        mBillListview = (PullToRefreshListView) findViewById(R.id.id_my_bills_listview);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mTitleTextView.setText(getResources().getString(R.string.my_bills));
        mBackButton = (ImageButton) findViewById(R.id.back);
        mBackButton.setOnClickListener(this);
        mSelectTextView = (TextView) findViewById(R.id.title_text_right);
        mTitleTextView.setText("历史账单");
        mSelectTextView.setVisibility(View.GONE);
        mSelectTextView.setClickable(true);
        mSelectTextView.setOnClickListener(this);

        tabAll = (RelativeLayout) findViewById(R.id.tab_all);
        tabRecharge = (RelativeLayout) findViewById(R.id.tab_recharge);
        tabBuy = (RelativeLayout) findViewById(R.id.tab_buy);
        tabGetCash = (RelativeLayout) findViewById(R.id.tab_getcash);
        tabExpire = (RelativeLayout) findViewById(R.id.tab_expire);

        tabAllTv = (TextView) findViewById(R.id.tab_all_text);
        tabRechargeTv = (TextView) findViewById(R.id.tab_recharge_text);
        tabBuyTv = (TextView) findViewById(R.id.tab_buy_text);
        tabGetCashTv = (TextView) findViewById(R.id.tab_getcash_text);
        tabExpireTv = (TextView) findViewById(R.id.tab_expire_text);

        tabAllLine = (View) findViewById(R.id.tab_all_line);
        tabRechargeLine = (View) findViewById(R.id.tab_recharge_line);
        tabBuyLine = (View) findViewById(R.id.tab_buy_line);
        tabGetCashLine = (View) findViewById(R.id.tab_getcash_line);
        tabExpireLine = (View) findViewById(R.id.tab_expire_line);

        tabAll.setOnClickListener(this);
        tabRecharge.setOnClickListener(this);
        tabBuy.setOnClickListener(this);
        tabGetCash.setOnClickListener(this);
        tabExpire.setOnClickListener(this);

        // Inflated with no parent because it is only used as the list's empty view further down.
        mNodataView = LayoutInflater.from(this).inflate(R.layout.no_data_layout, null);
        mNoDataHintView = (TextView) mNodataView.findViewById(R.id.id_no_data_tv);

        // Reload layout from the content view; the failure callbacks show it in place of the list.
        mReloadView = this.findViewById(R.id.id_reload_layout);
        mReloadBtn = (Button) this.findViewById(R.id.id_reload_btn);
        mReloadBtn.setOnClickListener(this);

        // Mask view; onDismiss hides it again.
        mAlphaView = findViewById(R.id.zhezhaoview);

        // The callbacks and collections are created here, before onStart issues the first request
        // that uses them.
        mCallback = new InitCallback();
        mCallback2 = new LoadMoreCallback();
        mParamsMap = new HashMap<String, String>();
        mBillsList = new ArrayList<MyBillsBean.Data>();
        mMonthSet = new LinkedHashSet<String>();
        mDataList = new ArrayList<Object>();
        lv = mBillListview.getRefreshableView();
        // Footer inflated once. The handler adds it only on LOAD_MORE_NO_DATA as an end-of-list
        // marker and removes it before any new data is shown.
        mFootView = LayoutInflater.from(this).inflate(R.layout.footer_earns_detail_layout, null, false);
        AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mFootView.setLayoutParams(footerLayoutParams);
        // BOTH enables pull-down and pull-up. The handler drops to PULL_DOWN_TO_REFRESH on end of
        // data or errors, which blocks further paging until a successful replace sets BOTH again.
        mBillListview.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy targets the pull-up loading layout; the (true, false) block
        // below targets the pull-down one.
        mBillListview.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_up));
        mBillListview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.loading));
        mBillListview.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.give_up));

        mBillListview.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.pull_down));
        mBillListview.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getString(R.string.loading));
        mBillListview.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getString(R.string.give_up));
        mBillListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 with flash true and no dialog, so the replace
                // branch ends the refresh animation.
                mPage = 1;
                requestData(mCurrentType, mPage, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page is advanced before the request; LoadMoreCallback rolls it back on a
                // non-1001 failure.
                mPage += 1;
                requestLoadMoreData(mCurrentType, mPage, false, false);
            }
        });
        mNoDataHintView.setText("无历史账单");
        // The list shows mNodataView by itself whenever the adapter reports no rows, for example
        // after NO_DATA clears mDataList.
        mBillListview.setEmptyView(mNodataView);
        // Built over the shared mDataList and mMonthSet, so it must be created after them; it is
        // only attached by setAdapter in the replace branch.
        mAdapter = new MyBillsAdapter(UserInfo_UserBills_Activity.this, mDataList, mMonthSet);
    }

    /**
     * 初始化数据，将其按月份分类
     */
    private void initData() {
        // Groups one page by month. For example, if the previous page ended in group A and this
        // page holds bills A1, B1, A2, then monthSet is {A, B}; A matches mLastGroupKey, so no
        // header is added and A1 and A2 are appended; then header B and B1 are appended, and
        // mLastGroupKey becomes B. Bills are regrouped by key, so an out-of-order bill moves next
        // to its group's other bills.
        Set<String> monthSet = new LinkedHashSet<String>();
        monthSet.clear();
        for (int i = 0; i < mBillsList.size(); i++) {
            monthSet.add(mBillsList.get(i).getGroup());
        }
        Iterator<String> iterator = monthSet.iterator();
        while (iterator.hasNext()) {
            String groupKey = iterator.next();
            // Only the first group of a page can equal the previous page's last group, since
            // monthSet holds each key once.
            if (!mLastGroupKey.equals(groupKey)) {
                mDataList.add(groupKey);
            }
            for (int j = 0; j < mBillsList.size(); j++) {

                if (groupKey.equals(mBillsList.get(j).getGroup())) {
                    // Copies five display fields into a new Data object rather than reusing the
                    // parsed one.
                    MyBillsBean.Data billsbean = new MyBillsBean.Data();
                    billsbean.setMinusPlusFlag(mBillsList.get(j).getMinusPlusFlag()); //收支标识
                    billsbean.setAmount(mBillsList.get(j).getAmount());     //金额
                    // Html.fromHtml turns any markup in the memo into plain text before display.
                    billsbean.setMemo(Html.fromHtml(mBillsList.get(j).getMemo()).toString());          //描述
                    billsbean.setStatus(mBillsList.get(j).getStatus());     //显示状态
                    billsbean.setFormattedInTime(mBillsList.get(j).getFormattedInTime());       //时间格式
                    mDataList.add(billsbean);
                }
            }
            mLastGroupKey = groupKey;
        }
        // Adds every key on this page, including a continued month that got no new header.
        mMonthSet.addAll(monthSet);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Before returning to MainActivity, stores 2 under "mpage" in the "commen"
                // preferences, then finishes this screen in both branches.
                if (bFromProduct) {
                    Intent intent = new Intent(UserInfo_UserBills_Activity.this, MainActivity.class);
                    MyConfig.putSharePre(UserInfo_UserBills_Activity.this, "commen", "mpage", 2);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.tab_all:
                // Tab cases pass the tab's visual position to changeTextColor but send the server
                // type code, so the two numbers differ for recharge, withdraw and buy.
                changeTextColor(0);
                mCurrentType = 0;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;
            case R.id.tab_recharge:
                changeTextColor(1);
                mCurrentType = 3;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;
            case R.id.tab_getcash:
                changeTextColor(2);
                mCurrentType = 2;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;
            case R.id.tab_buy:
                changeTextColor(3);
                mCurrentType = 1;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;
            case R.id.tab_expire:
                changeTextColor(4);
                mCurrentType = 4;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;
            case R.id.id_reload_btn:
                // Reload keeps the current filter and restarts at page 1.
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;
            case R.id.id_all:
                // The id_* cases mirror the tabs with the same type codes but highlight through
                // initButton instead.
                initButton(0);
                mCurrentType = 0;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;
            case R.id.id_recharge:
                initButton(1);
                mCurrentType = 3;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;
            case R.id.id_withdrawal:
                initButton(2);
                mCurrentType = 2;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;
            case R.id.id_buy:
                initButton(3);
                mCurrentType = 1;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;
            case R.id.id_expired:
                initButton(4);
                mCurrentType = 4;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;
            default:
                break;
        }

    }

    /**
     * Resets all five tabs to grey text with hidden underlines, then highlights one. Index is the
     * visual tab position: 0 all, 1 recharge, 2 withdraw, 3 buy, 4 expire. Any other value leaves
     * every tab unselected.
     */
    public void changeTextColor(int index) {
        tabAllTv.setTextColor(Color.parseColor("#4a4e56"));
        tabBuyTv.setTextColor(Color.parseColor("#4a4e56"));
        tabGetCashTv.setTextColor(Color.parseColor("#4a4e56"));
        tabExpireTv.setTextColor(Color.parseColor("#4a4e56"));
        tabRechargeTv.setTextColor(Color.parseColor("#4a4e56"));

        tabAllLine.setVisibility(View.INVISIBLE);
        tabBuyLine.setVisibility(View.INVISIBLE);
        tabExpireLine.setVisibility(View.INVISIBLE);
        tabRechargeLine.setVisibility(View.INVISIBLE);
        tabGetCashLine.setVisibility(View.INVISIBLE);

        switch (index) {
            case 0:
                tabAllTv.setTextColor(Color.parseColor("#faa200"));
                tabAllLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                tabRechargeTv.setTextColor(Color.parseColor("#faa200"));
                tabRechargeLine.setVisibility(View.VISIBLE);
                break;
            case 2:
                tabGetCashTv.setTextColor(Color.parseColor("#faa200"));
                tabGetCashLine.setVisibility(View.VISIBLE);
                break;
            case 3:
                tabBuyTv.setTextColor(Color.parseColor("#faa200"));
                tabBuyLine.setVisibility(View.VISIBLE);
                break;
            case 4:
                tabExpireTv.setTextColor(Color.parseColor("#faa200"));
                tabExpireLine.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * 选中类型
     *
     * @param index 全部：0、充值：1、提款：2、购买：3、到期：4
     */
    private void initButton(int index) {
        // Each case sets all four buttons explicitly, so the result does not depend on the
        // previous selection. Index 0 leaves all four unchecked because there is no button for
        // All; other values change nothing.
        switch (index) {
            case 0:
                mRechargeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mRechargeBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                mWithDrawalBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mWithDrawalBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                mExpiredBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mExpiredBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                mBuyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mBuyBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                break;
            case 1:
                mRechargeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
                mRechargeBtn.setTextColor(getResources().getColor(R.color.white_background_color));
                mWithDrawalBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mWithDrawalBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                mExpiredBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mExpiredBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                mBuyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mBuyBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                break;
            case 2:
                mWithDrawalBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
                mWithDrawalBtn.setTextColor(getResources().getColor(R.color.white_background_color));
                mRechargeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mRechargeBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                mExpiredBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mExpiredBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                mBuyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mBuyBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                break;
            case 3:
                mBuyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
                mBuyBtn.setTextColor(getResources().getColor(R.color.white_background_color));
                mWithDrawalBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mWithDrawalBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                mRechargeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mRechargeBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                mExpiredBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mExpiredBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                break;
            case 4:
                mExpiredBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
                mExpiredBtn.setTextColor(getResources().getColor(R.color.white_background_color));
                mBuyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mBuyBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                mWithDrawalBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mWithDrawalBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                mRechargeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                mRechargeBtn.setTextColor(getResources().getColor(R.color.normal_font_color));
                break;
            default:
                break;
        }
    }

    /**
     * 初始化回调
     */
    class InitCallback implements ObserverCallBack2 {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            {
                // The body is parsed twice: as a JSONObject for the code and the data array, and
                // by Gson into MyBillsBean for the list the handler uses.
                Gson gson = new Gson();
                Log.i("Init data :" + responseInfo.result);
                try {
                    JSONObject codeObject = new JSONObject(responseInfo.result);
                    // Only the exact code "SUCCESS" counts. Any other code sends the server's
                    // "message" text to the handler as a REQUEST_FAIL toast.
                    if (codeObject.getString("code").equals("SUCCESS")) {
                        myBillsBean = gson.fromJson(responseInfo.result, MyBillsBean.class);
                        //如果为null或者长度为0，显示“无历史账单”
                        JSONArray array = codeObject.getJSONArray("data");
                        if (array.length() == 0 || array == null) {
                            // An empty data array is sent as NO_DATA, so the empty view shows
                            // instead of a stale list.
                            mBillsHandler.sendEmptyMessage(NO_DATA);
                        } else {
                            Message msg = mBillsHandler.obtainMessage();
                            // 0 is INIT_MYBILLS, the replace branch of the handler.
                            msg.what = 0;
                            msg.obj = myBillsBean.getData();
                            mBillsHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = mBillsHandler.obtainMessage();
                        msg.what = REQUEST_FAIL;
                        msg.obj = codeObject.getString("message");
                        mBillsHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // A body without code or data, or that is not JSON, is only printed; no
                    // message is sent and the list stays unchanged.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Exception code 1001 and every other failure swap the list for the reload layout.
            if (error.getExceptionCode() == 1001) {
                // Visibility is changed directly here; the TIME_OUT message then clears all list
                // data and state.
                mBillListview.setVisibility(View.INVISIBLE);
                mReloadView.setVisibility(View.VISIBLE);
                mBillsHandler.sendEmptyMessage(TIME_OUT);
            } else {
                mBillListview.setVisibility(View.INVISIBLE);
                mReloadView.setVisibility(View.VISIBLE);
                mBillsHandler.sendEmptyMessage(TIME_OUT);
            }
            error.printStackTrace();
        }

        @Override
        public void back(String data, int url) {
        }

    }

    /**
     * 上拉加载更多回调
     */
    class LoadMoreCallback implements ObserverCallBack2 {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            {
                // Same parsing as InitCallback, but results go to the append and end-of-list
                // branches instead.
                Gson gson = new Gson();
                Log.i("Load more data :" + responseInfo.result);
                try {
                    JSONObject codeObject = new JSONObject(responseInfo.result);
                    if (codeObject.getString("code").equals("SUCCESS")) {
                        myBillsBean = gson.fromJson(responseInfo.result, MyBillsBean.class);
                        //如果为null或者长度为0，显示底部提示
                        JSONArray array = codeObject.getJSONArray("data");
                        if (array.length() == 0 || array == null) {
                            // An empty page means the list is complete; the handler adds the
                            // footer and disables pull-up.
                            mBillsHandler.sendEmptyMessage(LOAD_MORE_NO_DATA);
                        } else {
                            Message msg = mBillsHandler.obtainMessage();
                            msg.what = LOAD_MORE_MYBILLS;
                            msg.obj = myBillsBean.getData();
                            mBillsHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = mBillsHandler.obtainMessage();
                        msg.what = REQUEST_FAIL;
                        msg.obj = codeObject.getString("message");
                        mBillsHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Code 1001 is handled like an initial failure: reload layout shown and everything
            // cleared. Other failures keep the list and undo the page increment, so the next
            // pull-up asks for the same page again.
            if (error.getExceptionCode() == 1001) {
                mBillListview.setVisibility(View.INVISIBLE);
                mReloadView.setVisibility(View.VISIBLE);
                mBillsHandler.sendEmptyMessage(TIME_OUT);
            } else {
                mPage -= 1;
                mBillListview.onRefreshComplete();
            }
            error.printStackTrace();
        }

        @Override
        public void back(String data, int url) {
        }

    }

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread's looper; every list and adapter change goes through here.
     */
    private Handler mBillsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Replace: all collections and mLastGroupKey are cleared before initData so
                // headers start fresh. setAdapter reattaches the adapter, and mode BOTH re-enables
                // pull-up after an earlier end-of-list.
                case INIT_MYBILLS:
                    mReloadView.setVisibility(View.INVISIBLE);
                    mBillListview.setVisibility(View.VISIBLE);
                    if (mNodataView != null) {
                        mNodataView.setVisibility(View.GONE);
                    }
                    if (mFootView != null) {
                        // Removing the footer here keeps the end-of-list marker from surviving
                        // into a new result set.
                        lv.removeFooterView(mFootView);
                    }
                    mBillsList.clear();
                    mDataList.clear();
                    mMonthSet.clear();
                    mLastGroupKey = "";
                    mBillsList = (List<MyBillsBean.Data>) msg.obj;
                    initData();
                    mBillListview.setAdapter(mAdapter);
                    mBillListview.setMode(PullToRefreshBase.Mode.BOTH);
                    if (isFlash) {
                        mBillListview.onRefreshComplete();
                    }
                    break;
                // Append: keeps mDataList, mMonthSet and mLastGroupKey so initData continues the
                // existing grouping, and refreshes the attached adapter instead of setting it
                // again.
                case LOAD_MORE_MYBILLS:
                    mReloadView.setVisibility(View.INVISIBLE);
                    mBillListview.setVisibility(View.VISIBLE);
                    if (mNodataView != null) {
                        mNodataView.setVisibility(View.GONE);
                    }
                    if (mFootView != null) {
                        lv.removeFooterView(mFootView);
                    }
                    mBillsList = (List<MyBillsBean.Data>) msg.obj;
                    initData();
                    try {
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mBillListview.setMode(PullToRefreshBase.Mode.BOTH);
                    mBillListview.onRefreshComplete();
                    break;
                // Emptying mDataList makes the empty view appear. mMonthSet and mLastGroupKey keep
                // their values until the next replace or timeout, and pull-up is disabled so no
                // page after an empty one is requested.
                case NO_DATA:
                    mReloadView.setVisibility(View.INVISIBLE);
                    mBillListview.setVisibility(View.VISIBLE);
                    mDataList.clear();
                    try {
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mAdapter.notifyDataSetChanged();
                    mBillListview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    mBillListview.onRefreshComplete();

                    break;
                // Shows the server's message as a toast and leaves the current list in place, with
                // pull-up disabled.
                case REQUEST_FAIL:
                    //弹窗提示
                    mReloadView.setVisibility(View.INVISIBLE);
                    mBillListview.setVisibility(View.VISIBLE);
                    if (mNodataView != null) {
                        mNodataView.setVisibility(View.GONE);
                    }
                    MyConfig.showMsg(UserInfo_UserBills_Activity.this, msg.obj.toString());
                    mBillListview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    mBillListview.onRefreshComplete();
                    break;
                // The reload layout was already made visible by onFailure; this clears every
                // collection and the group key so a retry starts from scratch.
                case TIME_OUT:
                    if (mNodataView != null) {
                        mNodataView.setVisibility(View.GONE);
                    }
                    mBillsList.clear();
                    mDataList.clear();
                    mMonthSet.clear();
                    mLastGroupKey = "";
                    mAdapter.notifyDataSetChanged();
                    mBillListview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    mBillListview.onRefreshComplete();
                    break;
                case LOAD_MORE_NO_DATA:
                    if (mFootView != null) {
                        // Added at most once per result set: pull-up is disabled just below, and
                        // only a replace, which removes the footer, restores BOTH.
                        lv.addFooterView(mFootView);
                    }
                    mReloadView.setVisibility(View.INVISIBLE);
                    mBillListview.setVisibility(View.VISIBLE);
                    //代表数据已经加载完毕
                    mBillListview.onRefreshComplete();
                    mBillListview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDismiss() {
        // Hides the mask and puts the filter label back when the popup closes.
        mAlphaView.setVisibility(View.GONE);
        mSelectTextView.setText(getResources().getString(R.string.filter));
    }

}
