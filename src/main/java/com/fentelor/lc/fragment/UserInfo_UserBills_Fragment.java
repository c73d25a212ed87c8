/*
 * Shows the user's bill entries as a paged list that the user can filter by type, with rows
 * grouped under group-key headers. Any tab, popup button or reload click sets mCurrentType, resets
 * mPage to 1 and calls requestData, which routes the reply to InitCallback; pulling up raises
 * mPage and calls requestLoadMoreData, which routes it to LoadMoreCallback. Both callbacks parse
 * the JSON and post a Message to mBillsHandler, whose cases update mDataList, the footer, the
 * empty and reload views, and the pull mode. initData flattens each page into mDataList, mixing
 * String headers with copied Data rows, and MyBillsAdapter renders that list. initView creates the
 * params map and callbacks, so it must run before any request; the fragment lifecycle (onAttach,
 * onCreateView, then onStart) keeps that order.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_UserBills_Activity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.velvidex.MyBillsAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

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

public class UserInfo_UserBills_Fragment extends Fragment implements View.OnClickListener,
        PopupWindow.OnDismissListener {

    /**
     * Path passed to requestByGet for both the first-page and the load-more request; only the type
     * and page parameters differ between calls.
     */
    private static final String MYBILLS_URL = "/self/bill.lahtml";
    /**
     * Set by a cast in onAttach, so the host activity must be a UserInfo_Detail_Activity or
     * attaching throws ClassCastException; initView uses it before onStart can send any request.
     */
    private UserInfo_Detail_Activity mActivity;
    private View mView;
    /**
     * Content of the filter PopupWindow; holds the five filter buttons that initView looks up and
     * that initButton restyles.
     */
    private View mPopView;
    // 帐单明细列表
    private PullToRefreshListView mBillListview;
    /**
     * Inner ListView of mBillListview, obtained in initView; the footer is added to it and removed
     * from it directly.
     */
    private ListView lv;

    /**
     * One map reused for every request; "type" and "page" are overwritten on each call, so no
     * stale values carry over between queries.
     */
    private Map<String, String> mParamsMap;
    /**
     * Not appended to: each handler case either clears it or replaces the reference with the list
     * from the latest response, and initData reads only that page.
     */
    private List<MyBillsBean.Data> mBillsList;

    // 无数据时显示的视图
    private View mNodataView;
    private TextView mNoDataHintView;
    private View mFootView;
    /**
     * Two callbacks exist so that first-page and load-more replies post different handler codes:
     * replace versus append.
     */
    private InitCallback mCallback;
    private LoadMoreCallback mCallback2;
    /**
     * Written by both request methods and read later in the INIT_MYBILLS case; only pull-down
     * refresh sets it to true, since only then is a refresh animation running that needs
     * onRefreshComplete.
     */
    private boolean isFlash;
    private MyBillsBean myBillsBean;
    /**
     * Page numbers start at 1. A new query resets the page to 1 and pull-up raises it by one. A
     * load-more failure other than code 1001 lowers it by one, so the same page is asked for
     * again.
     */
    private int mPage = 1;
    private MyBillsAdapter mAdapter;
    private TextView mTitleTextView;
    private ImageButton mBackButton;
    private Button mAllBtn;
    private Button mRechargeBtn;
    private Button mWithDrawalBtn;
    private Button mBuyBtn;
    private Button mExpiredBtn;
    private TextView mSelectTextView;
    private PopupWindow mPopupWindow;
    private RelativeLayout tabAll;
    private RelativeLayout tabRecharge;
    private RelativeLayout tabBuy;
    private RelativeLayout tabGetCash;
    private RelativeLayout tabExpire;
    private TextView tabAllTv;
    private TextView tabRechargeTv;
    private TextView tabBuyTv;
    private TextView tabGetCashTv;
    private TextView tabExpireTv;
    private View tabAllLine;
    private View tabRechargeLine;
    private View tabBuyLine;
    private View tabGetCashLine;
    private View tabExpireLine;

    /**
     * Overlay view that onDismiss hides whenever the filter popup closes.
     */
    private View mAlphaView;

    /**
     * Made visible only by the onFailure handlers on exception code 1001; most handler cases hide
     * it again, but TIME_OUT leaves it as it is.
     */
    private View mReloadView;

    private Button mReloadBtn; // 联网重新加载的按钮
    /**
     * Collects every group key seen across the pages loaded so far and is shared with the adapter;
     * it is cleared only on INIT_MYBILLS and TIME_OUT.
     */
    private Set<String> mMonthSet;
    /**
     * Backing list shared by reference with MyBillsAdapter; it holds String group headers and
     * MyBillsAdapter Data rows in display order, so changes appear after notifyDataSetChanged.
     */
    private List<Object> mDataList;

    // 用来判断，要不要重复显示月份
    private String mLastGroupKey = "";
    // 当前查询的类型
    private int mCurrentType = 0;

    // 参数 isFromProduct 为 true 时，返回键回到主界面
    private boolean bFromProduct = false;

    /**
     * Runs each time the fragment becomes visible, including the return from the history activity,
     * so any chosen filter and loaded pages are discarded and the "all" list is reloaded from page
     * 1 with a dialog.
     */
    @Override
    public void onStart() {
        super.onStart();

        mCurrentType = 0;
        mPage = 1;
        requestData(0, mPage, false, true);
        changeTextColor(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts are inflated here with no parent; the popup view must exist before initView
        // looks up its buttons.
        mView = inflater.inflate(R.layout.fragment_user_info_mybills_layout, null);
        mPopView = inflater.inflate(R.layout.userinfo_mybills_popwindow_layout, null);

        // When "isFromProduct" is true, the back button returns to MainActivity instead of just
        // finishing the host.
        if (getArguments() != null) {
            bFromProduct = getArguments().getBoolean("isFromProduct", false);
        }

        initView();

        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (UserInfo_Detail_Activity) activity;
    }

    /**
     * 获取我的账单数据请求
     *  @param type 账单类型
     *  @param page 页数
     * @param isFlash 是否刷新
     * @param isShowDialog 是否显示dialog
     */
    private void requestData(int type, int page, boolean isFlash, boolean isShowDialog) {
        // Stored in a field rather than passed along, because the handler reads it later when the
        // asynchronous reply arrives.
        this.isFlash = isFlash;

        mParamsMap.put("type", String.valueOf(type));
        mParamsMap.put("page", String.valueOf(page));

        // Request tag 0 and mCallback mark this as a first-page load, so a successful reply
        // replaces the list. Neither callback branches on the tag it receives.
        AnsynHttpUtilsRequest.requestByGet(mActivity, MYBILLS_URL, mCallback, 0, mParamsMap, false, isShowDialog);
    }

    /**
     * Same request as requestData but tagged 1 and routed to LoadMoreCallback, so results are
     * appended after the current rows instead of replacing them.
     */
    private void requestLoadMoreData(int type, int page, boolean isFlash, boolean isShowDialog) {
        this.isFlash = isFlash;
        mParamsMap.put("type", String.valueOf(type));
        mParamsMap.put("page", String.valueOf(page));
        AnsynHttpUtilsRequest.requestByGet(mActivity, MYBILLS_URL, mCallback2, 1, mParamsMap, false, isShowDialog);
    }

    // 初始化界面控件
    public void initView() {
        mBillListview = (PullToRefreshListView) mView.findViewById(R.id.id_my_bills_listview);
        mTitleTextView = (TextView) mView.findViewById(R.id.title_text);
        mTitleTextView.setText(getActivity().getResources().getString(R.string.my_bills));

        // 返回键的布局实例
        mBackButton = (ImageButton) mView.findViewById(R.id.back);
        mBackButton.setOnClickListener(this);
        // 标题栏右侧的历史账单入口
        mSelectTextView = (TextView) mView.findViewById(R.id.title_text_right);
        mSelectTextView.setText("历史账单");
        mSelectTextView.setVisibility(View.VISIBLE);
        mSelectTextView.setClickable(true);
        mSelectTextView.setOnClickListener(this);

        // The five filter buttons live in the popup view, not in mView, so they are found through
        // mPopView.
        mAllBtn = (Button) mPopView.findViewById(R.id.id_all);
        mRechargeBtn = (Button) mPopView.findViewById(R.id.id_recharge);
        mWithDrawalBtn = (Button) mPopView.findViewById(R.id.id_withdrawal);
        mBuyBtn = (Button) mPopView.findViewById(R.id.id_buy);
        mExpiredBtn = (Button) mPopView.findViewById(R.id.id_expired);
        mAllBtn.setOnClickListener(this);

        mRechargeBtn.setOnClickListener(this);
        mWithDrawalBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
        mExpiredBtn.setOnClickListener(this);

        // tab标签
        tabAll = (RelativeLayout) mView.findViewById(R.id.tab_all);
        tabRecharge = (RelativeLayout) mView.findViewById(R.id.tab_recharge);
        tabBuy = (RelativeLayout) mView.findViewById(R.id.tab_buy);
        tabGetCash = (RelativeLayout) mView.findViewById(R.id.tab_getcash);
        tabExpire = (RelativeLayout) mView.findViewById(R.id.tab_expire);

        tabAllTv = (TextView) mView.findViewById(R.id.tab_all_text);
        tabRechargeTv = (TextView) mView.findViewById(R.id.tab_recharge_text);
        tabBuyTv = (TextView) mView.findViewById(R.id.tab_buy_text);
        tabGetCashTv = (TextView) mView.findViewById(R.id.tab_getcash_text);
        tabExpireTv = (TextView) mView.findViewById(R.id.tab_expire_text);

        tabAllLine = mView.findViewById(R.id.tab_all_line);
        tabRechargeLine = mView.findViewById(R.id.tab_recharge_line);
        tabBuyLine = mView.findViewById(R.id.tab_buy_line);
        tabGetCashLine = mView.findViewById(R.id.tab_getcash_line);
        tabExpireLine = mView.findViewById(R.id.tab_expire_line);

        tabAll.setOnClickListener(this);
        tabRecharge.setOnClickListener(this);
        tabBuy.setOnClickListener(this);
        tabGetCash.setOnClickListener(this);
        tabExpire.setOnClickListener(this);

        // 没有数据对象的初始化
        mNodataView = LayoutInflater.from(mActivity).inflate(R.layout.no_data_layout, null);
        mNoDataHintView = (TextView) mNodataView.findViewById(R.id.id_no_data_tv);

        // 重新加载和刷新按钮的布局
        mReloadView = mView.findViewById(R.id.id_reload_layout);
        mReloadBtn = (Button) mView.findViewById(R.id.id_reload_btn);

        // 设置重新加载按钮的点击事件
        mReloadBtn.setOnClickListener(this);
        // 筛选的弹框的实例化对象
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup, which on
        // older platform versions only works when a background is present; dismissal then calls
        // onDismiss.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));

        mPopupWindow.setOnDismissListener(this);

        mAlphaView = mView.findViewById(R.id.zhezhaoview);

        // 初始化
        mCallback = new InitCallback();
        mCallback2 = new LoadMoreCallback();
        mParamsMap = new HashMap<String, String>();
        mBillsList = new ArrayList<MyBillsBean.Data>();
        mMonthSet = new LinkedHashSet<String>();
        mDataList = new ArrayList<Object>();

        lv = mBillListview.getRefreshableView();
        AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // The footer is only inflated here; it is added in the LOAD_MORE_NO_DATA case and removed
        // again at the start of each INIT_MYBILLS or LOAD_MORE_MYBILLS case.
        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.footer_earns_detail_layout, null);
        mFootView.setLayoutParams(footerLayoutParams);

        // BOTH allows pull-down refresh and pull-up loading; the handler drops to
        // PULL_DOWN_TO_REFRESH when no more pages are expected, and restores BOTH on the next
        // successful page.
        mBillListview.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) sets the labels of the bottom (pull-up) indicator,
        // and the (true, false) calls below set the top (pull-down) one.
        mBillListview.getLoadingLayoutProxy(false, true).setPullLabel(
                getActivity().getResources().getString(R.string.pull_up));
        mBillListview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getActivity().getResources().getString(R.string.loading));
        mBillListview.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getActivity().getResources().getString(R.string.give_up));

        mBillListview.getLoadingLayoutProxy(true, false).setPullLabel(
                getActivity().getResources().getString(R.string.pull_down));
        mBillListview.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                getActivity().getResources().getString(R.string.loading));
        mBillListview.getLoadingLayoutProxy(true, false).setReleaseLabel(
                getActivity().getResources().getString(R.string.give_up));
        // Pull-down restarts at page 1 with isFlash true and no dialog; pull-up asks for the next
        // page of the same type with no dialog.
        mBillListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                mPage = 1;
                requestData(mCurrentType, mPage, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                mPage++;
                requestLoadMoreData(mCurrentType, mPage, false, false);
            }
        });
        mNoDataHintView.setText(mActivity.getResources().getString(R.string.no_bills_record));
        mBillListview.setEmptyView(mNodataView);

        // Created with the same mDataList and mMonthSet references, but attached to the list only
        // in the INIT_MYBILLS case.
        mAdapter = new MyBillsAdapter(mActivity, mDataList, mMonthSet);
    }

    // 针对处理提示信息的handler函数
    private Handler mBillsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 初始化或下拉刷新后的列表数据
                case INIT_MYBILLS:
                    // A successful first page always shows the list and hides the reload view,
                    // even if an earlier timeout had swapped them.
                    mReloadView.setVisibility(View.INVISIBLE);
                    mBillListview.setVisibility(View.VISIBLE);
                    if (mNodataView != null)
                        mNodataView.setVisibility(View.GONE);

                    // Removes any "no more data" footer left by a previous query before fresh
                    // results are shown.
                    if (mFootView != null) {
                        lv.removeFooterView(mFootView);
                    }

                    // 每次都清空数据
                    mBillsList.clear();
                    mDataList.clear();
                    mMonthSet.clear();

                    // 查询的类型需要重新设置的
                    mLastGroupKey = "";


                    // Replaces the list reference with the response data; initData then appends
                    // that page's headers and rows to the now-empty mDataList.
                    mBillsList = (List<MyBillsBean.Data>) msg.obj;
                    initData();


                    // The adapter is set again on each first page, which also returns the list to
                    // its top.
                    mBillListview.setAdapter(mAdapter);

                    // Restores pull-up loading in case an earlier NO_DATA, failure or last page
                    // reduced the mode to pull-down only.
                    mBillListview.setMode(PullToRefreshBase.Mode.BOTH);

                    // Tab, reload and onStart requests pass isFlash false, because no pull
                    // animation is running for them.
                    if (isFlash) {
                        mBillListview.onRefreshComplete();
                    }
                    break;

                // 上拉加载更多数据
                case LOAD_MORE_MYBILLS:

                    mReloadView.setVisibility(View.INVISIBLE);
                    mBillListview.setVisibility(View.VISIBLE);
                    if (mNodataView != null)
                        mNodataView.setVisibility(View.GONE);

                    if (mFootView != null) {
                        lv.removeFooterView(mFootView);
                    }

                    // Nothing is cleared here, so initData appends after the existing rows and
                    // mLastGroupKey continues from the previous page.
                    mBillsList = (List<MyBillsBean.Data>) msg.obj;
                    initData();

                    try {
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    mBillListview.setMode(PullToRefreshBase.Mode.BOTH);
                    // Ends the pull-up indicator that started this request.
                    mBillListview.onRefreshComplete();
                    break;

                // 无数据场景
                case NO_DATA:

                    mReloadView.setVisibility(View.INVISIBLE);
                    mBillListview.setVisibility(View.VISIBLE);

                    // Only mDataList is emptied; mMonthSet and mLastGroupKey keep their values.
                    // This is the only case that does not hide mNodataView, so the no-bills hint
                    // can appear.
                    mDataList.clear();
                    try {
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mAdapter.notifyDataSetChanged();

                    // 表示没有更多数据了
                    mBillListview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    mBillListview.onRefreshComplete();
                    break;

                // 请求失败
                case REQUEST_FAIL:

                    mReloadView.setVisibility(View.INVISIBLE);
                    mBillListview.setVisibility(View.VISIBLE);
                    if (mNodataView != null)
                        mNodataView.setVisibility(View.GONE);
                    // msg.obj is the server's "message" string or the HTTP failure text; for a
                    // null failure text String.valueOf makes it "null".
                    MyConfig.showMsg(mActivity, msg.obj.toString());

                    // Rows already shown are kept; only pull-up is disabled until a later
                    // successful first page restores BOTH.
                    mBillListview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    mBillListview.onRefreshComplete();

                    break;

                // 请求超时提醒
                case TIME_OUT:

                    // onFailure has already hidden the list and shown the reload view before
                    // sending this message, so this case only drops the data and resets grouping.
                    if (mNodataView != null)
                        mNodataView.setVisibility(View.GONE);

                    mBillsList.clear();
                    mDataList.clear();
                    mMonthSet.clear();

                    // 查询的类型需要重新设置的
                    mLastGroupKey = "";

                    mAdapter.notifyDataSetChanged();
                    mBillListview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    mBillListview.onRefreshComplete();

                    break;

                // An empty next page means the end of the list: the footer is added to say so, and
                // pull-up is turned off until a new first page loads.
                case LOAD_MORE_NO_DATA:
                    if (mFootView != null) {
                        lv.addFooterView(mFootView);
                    }
                    mReloadView.setVisibility(View.INVISIBLE);
                    mBillListview.setVisibility(View.VISIBLE);
                    mBillListview.onRefreshComplete();
                    mBillListview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    break;
            }
        }
    };

    // 数据填充list显示
    private void initData() {

        // A LinkedHashSet keeps the group keys of this page in order of first appearance, which
        // sets the order of the headers.
        Set<String> monthSet = new LinkedHashSet<String>();

        monthSet.clear();

        for (int i = 0; i < mBillsList.size(); i++) {
            monthSet.add(mBillsList.get(i).getGroup());
        }

        Iterator<String> iterator = monthSet.iterator();
        // Example: rows with groups [A, A, B] and mLastGroupKey "" add "A", row1, row2, "B", row3
        // and leave mLastGroupKey = "B". A next page [B, C] then adds row, "C", row, without a
        // second "B" header.
        while (iterator.hasNext()) {

            String groupKey = iterator.next();

            // 与上一页最后的月份相同时不再重复添加月份标题
            if (!mLastGroupKey.equals(groupKey))
                mDataList.add(groupKey);

            // Each pass scans the whole page, so rows are regrouped under their key even if the
            // server interleaves groups. Within a group, rows keep the server order.
            for (int j = 0; j < mBillsList.size(); j++) {
                if (groupKey.equals(mBillsList.get(j).getGroup())) {
                    // Each row is copied into a new Data with only five fields, and the memo is
                    // converted from HTML to plain text with Html.fromHtml(...).toString(). The
                    // group field is not copied, because the header string carries it.
                    MyBillsBean.Data billsbean = new MyBillsBean.Data();
                    billsbean.setMinusPlusFlag(mBillsList.get(j).getMinusPlusFlag());
                    billsbean.setAmount(mBillsList.get(j).getAmount());

                    billsbean.setMemo(Html.fromHtml(mBillsList.get(j).getMemo()).toString());
                    billsbean.setStatus(mBillsList.get(j).getStatus());
                    billsbean.setFormattedInTime(mBillsList.get(j).getFormattedInTime());

                    mDataList.add(billsbean);
                }
            }
            // Updated per group, so after the loop it holds the key of the last header group on
            // this page.
            mLastGroupKey = groupKey;
        }

        // 记录已出现的月份
        mMonthSet.addAll(monthSet);
    }

    // 点击监听的处理
    @Override
    public void onClick(View v) {
        // Tabs and popup buttons share one mapping from highlight index to type code: 0 to 0, 1 to
        // 3 (recharge), 2 to 2 (withdrawal), 3 to 1 (buy), 4 to 4 (expired). Each new selection
        // restarts at page 1 with a dialog.
        switch (v.getId()) {
            // 界面退出的操作
            case R.id.back:
                // When opened from a product, back writes 2 under "mpage" in the "commen"
                // preferences, starts MainActivity and finishes the host; otherwise it only
                // finishes the host.
                if (bFromProduct) {
                    Intent intent = new Intent(mActivity, MainActivity.class);

                    MyConfig.putSharePre(mActivity, "commen", "mpage", 2);

                    startActivity(intent);

                    mActivity.finish();
                } else
                    mActivity.finish();

                break;

            // 全部
            case R.id.tab_all:
                changeTextColor(0);
                mCurrentType = 0;
                mPage = 1;

                requestData(mCurrentType, mPage, false, true);
                break;

            // 充值
            case R.id.tab_recharge:
                changeTextColor(1);
                mCurrentType = 3;
                mPage = 1;

                requestData(mCurrentType, mPage, false, true);
                break;

            // 提现
            case R.id.tab_getcash:
                changeTextColor(2);
                mCurrentType = 2;
                mPage = 1;

                requestData(mCurrentType, mPage, false, true);
                break;

            // 购买
            case R.id.tab_buy:
                changeTextColor(3);
                mCurrentType = 1;
                mPage = 1;

                requestData(mCurrentType, mPage, false, true);
                break;

            // 到期
            case R.id.tab_expire:
                changeTextColor(4);
                mCurrentType = 4;
                mPage = 1;

                requestData(mCurrentType, mPage, false, true);
                break;

            // 网络连接重新加载的点击事件
            case R.id.id_reload_btn:
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;

            // 历史账单的点击事件
            case R.id.title_text_right:
                // Opens the history screen; on return, onStart reloads the "all" list from page 1.
                Intent intent = new Intent(getActivity(), UserInfo_UserBills_Activity.class);
                startActivity(intent);
                break;

            // 全部选中按钮
            case R.id.id_all:
                // Dismissing the popup calls onDismiss, which hides the overlay and sets the right
                // title text to the filter string before the request is sent.
                mPopupWindow.dismiss();
                initButton(0);
                mCurrentType = 0;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;

            // 充值按钮
            case R.id.id_recharge:
                mPopupWindow.dismiss();
                initButton(1);
                mCurrentType = 3;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;

            // 提现按钮
            case R.id.id_withdrawal:
                mPopupWindow.dismiss();
                initButton(2);
                mCurrentType = 2;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;

            // 购买按钮
            case R.id.id_buy:
                mPopupWindow.dismiss();
                initButton(3);
                mCurrentType = 1;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;

            // 到期按钮
            case R.id.id_expired:
                mPopupWindow.dismiss();
                initButton(4);
                mCurrentType = 4;
                mPage = 1;
                requestData(mCurrentType, mPage, false, true);
                break;
        }
    }

    /**
     * Gives the selected popup button the btn_sign_press background and white text, and sets the
     * other four to radio_unchecked with the normal font color. An index outside 0 to 4 changes
     * nothing.
     */
    private void initButton(int index) {
        switch (index) {
            case 0:
                mAllBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_sign_press));
                mAllBtn.setTextColor(getActivity().getResources().getColor(R.color.white_background_color));

                mRechargeBtn
                        .setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mRechargeBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mWithDrawalBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.drawable.radio_unchecked));
                mWithDrawalBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mExpiredBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mExpiredBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mBuyBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mBuyBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                break;

            case 1:
                mRechargeBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_sign_press));
                mRechargeBtn.setTextColor(getActivity().getResources().getColor(R.color.white_background_color));

                mAllBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mAllBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mWithDrawalBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.drawable.radio_unchecked));
                mWithDrawalBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mExpiredBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mExpiredBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mBuyBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mBuyBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));
                break;

            case 2:
                mWithDrawalBtn
                        .setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_sign_press));
                mWithDrawalBtn.setTextColor(getActivity().getResources().getColor(R.color.white_background_color));

                mRechargeBtn
                        .setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mRechargeBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mAllBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mAllBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mExpiredBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mExpiredBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mBuyBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mBuyBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                break;

            case 3:
                mBuyBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_sign_press));
                mBuyBtn.setTextColor(getActivity().getResources().getColor(R.color.white_background_color));

                mWithDrawalBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.drawable.radio_unchecked));
                mWithDrawalBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mRechargeBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mRechargeBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mAllBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mAllBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mExpiredBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mExpiredBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));
                break;

            case 4:
                mExpiredBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_sign_press));
                mExpiredBtn.setTextColor(getActivity().getResources().getColor(R.color.white_background_color));

                mBuyBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mBuyBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mWithDrawalBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.drawable.radio_unchecked));
                mWithDrawalBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mRechargeBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mRechargeBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));

                mAllBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.radio_unchecked));
                mAllBtn.setTextColor(getActivity().getResources().getColor(R.color.normal_font_color));
                break;
        }
    }

    /**
     * Resets all five tabs to the unselected color with hidden underlines, then highlights only
     * the tab at index; an index outside 0 to 4 leaves every tab unselected.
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
        }
    }

    // 初始化数据的回调函数接口
    class InitCallback implements ObserverCallBack2 {

        @Override
        public void back(String data, int url) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {

            // The body is parsed twice: as a JSONObject to read "code" and the size of "data", and
            // with Gson into MyBillsBean for the typed rows that go into the message.
            Gson gson = new Gson();
            Log.i("Init data :" + responseInfo.result);
            JSONObject codeObject;
			try {
				// A missing "code" or a "data" value that is not an array throws JSONException; it
				// is caught and printed, so no message is posted and the list is left as it was.
				codeObject = new JSONObject(responseInfo.result);
			
			if (codeObject.getString("code").equals("SUCCESS")) {
				myBillsBean = gson.fromJson(responseInfo.result, MyBillsBean.class);
				JSONArray array = codeObject.getJSONArray("data");
				// A non-empty array posts INIT_MYBILLS with the Gson-parsed rows; an empty array
				// posts NO_DATA.
				if (array.length() != 0 && array != null) {
					Message msg = mBillsHandler.obtainMessage();
					msg.what = INIT_MYBILLS;
					msg.obj = myBillsBean.getData();
					mBillsHandler.sendMessage(msg);
				}else {
					// 无数据场景处理，表示没有更多数据了
					mBillsHandler.sendEmptyMessage(NO_DATA);
				}
			} else {
				// Any code other than "SUCCESS" posts REQUEST_FAIL with the server's "message"
				// field as the text to show.
				Message msg = mBillsHandler.obtainMessage();
				msg.what = REQUEST_FAIL;
				msg.obj = codeObject.getString("message");
				mBillsHandler.sendMessage(msg);
			}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Only exception code 1001 switches to the reload view; other failures are reported
            // as REQUEST_FAIL.
            if (error.getExceptionCode() == 1001) {
                // These view changes are made directly in the callback before TIME_OUT is posted,
                // so the reload view is already showing when the handler empties the data.
                mBillListview.setVisibility(View.INVISIBLE);

                mReloadView.setVisibility(View.VISIBLE);
                mBillsHandler.sendEmptyMessage(TIME_OUT);
            } else {
                mBillsHandler.obtainMessage(REQUEST_FAIL, String.valueOf(msg)).sendToTarget();
            }
            error.printStackTrace();
        }
    }

    /**
     * Handles load-more replies with the same parsing as InitCallback; results go to the append
     * case, and an empty array ends paging.
     */
    class LoadMoreCallback implements ObserverCallBack2 {

        @Override
        public void back(String data, int url) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {

            Gson gson = new Gson();
            Log.i("Load more data :" + responseInfo.result);
            JSONObject codeObject;
			try {
				codeObject = new JSONObject(responseInfo.result);
			
			if (codeObject.getString("code").equals("SUCCESS")) {
				myBillsBean = gson.fromJson(responseInfo.result, MyBillsBean.class);
				JSONArray array = codeObject.getJSONArray("data");
				if (array.length() != 0 && array != null) {
					Message msg = mBillsHandler.obtainMessage();
					msg.what = LOAD_MORE_MYBILLS;
					msg.obj = myBillsBean.getData();
					mBillsHandler.sendMessage(msg);
				} else {
					// An empty next page posts LOAD_MORE_NO_DATA, which adds the footer and
					// disables pull-up.
					mBillsHandler.sendEmptyMessage(LOAD_MORE_NO_DATA);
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

        @Override
        public void onFailure(HttpException error, String msg, int type) {
        	// Code 1001 shows the reload view and posts TIME_OUT. The reload button later restarts
        	// from page 1, so mPage is not adjusted here.
        	if (error.getExceptionCode() == 1001) {
                mBillListview.setVisibility(View.INVISIBLE);

                mReloadView.setVisibility(View.VISIBLE);
                mBillsHandler.sendEmptyMessage(TIME_OUT);
            } else {
                // Example: a failed request for page 3 returns mPage to 2, so the next pull-up
                // asks for page 3 again.
                mPage--;
                mBillsHandler.obtainMessage(REQUEST_FAIL, String.valueOf(msg)).sendToTarget();
            }
            error.printStackTrace();

        }
    }

    // 常量初始化
    private static final int INIT_MYBILLS = 0;

    private static final int LOAD_MORE_MYBILLS = 1;
    private static final int NO_DATA = 3;
    private static final int REQUEST_FAIL = 4;
    private static final int TIME_OUT = 5;

    private static final int LOAD_MORE_NO_DATA = 6;

    /**
     * Called whenever the popup closes, whether by a filter button or by an outside touch; it
     * hides the overlay and sets the right title text to R.string.filter.
     */
    @Override
    public void onDismiss() {
        mAlphaView.setVisibility(View.GONE);
        mSelectTextView.setText(getActivity().getResources().getString(R.string.filter));
    }
}
