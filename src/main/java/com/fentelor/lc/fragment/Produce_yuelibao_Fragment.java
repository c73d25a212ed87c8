/*
 * Shows a paged, pull-to-refresh list of YLBBean products with a clickable introduction header and
 * an end-of-list footer. Three request paths share one GET endpoint and the page counter mPage:
 * the first load (RefreshUI or lazyLoad) goes through InitProductCallback, pull-down through
 * UpdateProductCallback and pull-up through LoadMoreCallback. Each callback parses the JSON reply
 * and posts a message to mHandler, which rebuilds or extends mDataList through initData and tells
 * the adapter to redraw. A successful first load with data is written to a disk cache, which
 * RefreshUI reads back when there is no network. initView must run before any request, since it
 * creates the parameter map, callbacks, lists and adapter.
 */
package com.fentelor.lc.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.YLBBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.BaseFragment;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.DiskCacheUtil;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.velvidex.YlbProductAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月利宝产品
 */
public class Produce_yuelibao_Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Relative path handed to AnsynHttpUtilsRequest.requestByGet; every request adds a single
     * "page" parameter to it.
     */
    private static final String YLB_INIT_URL = "/product/ylb.lahtml";
    private static final String YLB_CACHE_FILE = "yuelibao_cache_file";
    private static final String YLB_LIST_DIRECTORY = "yuelibao";
    /**
     * Message codes for mHandler; each callback posts exactly one of these per reply it handles.
     */
    private static final int INIT_YLB_PRODUCT = 0;
    private static final int UPDATE_YLB_PRODUCT = 1;
    private static final int LOAD_MROE_YLB_PRODUCT = 2;
    private static final int NO_DATA = 3;
    private static final int REQUEST_FAIL = 4;
    private static final int NOT_LOAD_MORE_YLB = 5;
    private static final int TIME_OUT = 6;
    /**
     * initData treats a product whose sellingFlag equals SELLOUT or FINISH_SELLOUT as sold out.
     */
    private static final String SELLOUT = "8";   //已售完的状态
    private static final String FINISH_SELLOUT = "9";
    private LinearLayout mLayout;
    public MainActivity mActivity;
    /**
     * Holds the separator label strings that initData inserts; it is given to the adapter together
     * with mDataList.
     */
    private List<String> mLine;
    private Map<String, String> mParams;
    private View mHeadView, mView, mFootView;
    /**
     * Holds only the page most recently received; each handler message replaces it rather than
     * appending to it.
     */
    private List<YLBBean.Data> mProductList;
    /**
     * The rows the adapter displays, in order: YLBBean.Data objects mixed with separator strings
     * taken from mLine.
     */
    private List<Object> mDataList;
    private YlbProductAdapter mAdapter;
    private PullToRefreshListView mListView;
    private InitProductCallback mCallback;
    private UpdateProductCallback mCallback2;
    private LoadMoreCallback mCallback3;
    private YLBBean mYlbBean;
    private ListView mFootListview;//添加FootView的Listview
    /**
     * Set in onCreateView to the most recently created instance, so getInstanse returns null until
     * a view has been built.
     */
    public static Produce_yuelibao_Fragment mYLBFragment;
    /**
     * True once the sold-out separator has been inserted; it is reset before every reload from
     * page 1, and load-more never resets it, so later pages add no second separator.
     */
    private boolean isShowSoldout = false;
    /**
     * Raised before a pull-up request and lowered again by LoadMoreCallback on failure, so the
     * next pull-up asks for the same page again.
     */
    private int mPage = 1;  //请求页数
    /**
     * Set after the view is built; lazyLoad checks it so it never requests before initView has
     * run.
     */
    protected boolean isCreate;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment; the HTTP callbacks post here instead of touching the list views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_YLB_PRODUCT:   //更新月利宝产品
                    // Clearing all three lists before initData makes the refreshed page 1 replace
                    // the old rows, and resetting isShowSoldout lets the separator be placed
                    // again.
                    isShowSoldout = false;
                    mPage = 1;
                    mProductList.clear();
                    mDataList.clear();
                    mLine.clear();
                    mProductList = (List<YLBBean.Data>) msg.obj;
                    initData();
                    // Pull-up may have been switched off by NOT_LOAD_MORE_YLB; a refresh switches
                    // it back on.
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    if (null != mFootView) {
                        mFootListview.removeFooterView(mFootView);
                    }
                    if (null == mAdapter) {
                        mAdapter = new YlbProductAdapter(mActivity, mDataList, mLine);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    break;
                case TIME_OUT:  //连接超时处理
                    mListView.onRefreshComplete();
                    MyConfig.showMsg(mActivity, mActivity.getResources().getString(R.string.server_error));
                    break;
                // Same reset as UPDATE_YLB_PRODUCT, but isShowSoldout is reset by the callers
                // before the request and the refresh indicator is not touched.
                case INIT_YLB_PRODUCT:  //初始化月利宝产品列表
                    mProductList.clear();
                    mDataList.clear();
                    mLine.clear();
                    mProductList = (List<YLBBean.Data>) msg.obj;
                    initData();
                    mPage = 1;
                    // Drops the end-of-list footer in case an earlier load-more attached it;
                    // removeFooterView simply returns false when the footer is not attached.
                    mFootListview.removeFooterView(mFootView);
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    mAdapter.notifyDataSetChanged();
                    break;
                // mDataList and mLine are not cleared here, so initData appends the new page after
                // the existing rows.
                case LOAD_MROE_YLB_PRODUCT:  //获取更多月利宝产品列表
                    mProductList = (List<YLBBean.Data>) msg.obj;
                    if (null != mFootView) {
                        mFootListview.removeFooterView(mFootView);
                    }
                    initData();

                    if(null == mAdapter){
                        mAdapter = new YlbProductAdapter(mActivity, mDataList, mLine);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    break;
                // An empty first page or refresh leaves the current rows as they are and only
                // stops the indicator.
                case NO_DATA:  //返回产品列表为空
                    mListView.onRefreshComplete();
                    break;
                // msg.obj holds the server's "code" string, shown to the user as a message.
                case REQUEST_FAIL: //请求返回异常值
                    mListView.onRefreshComplete();
                    MyConfig.showMsg(mActivity, msg.obj.toString());
                    break;
                // An empty page means the end: the footer is shown and pull-up is turned off.
                // mPage keeps the empty page number until the list is reloaded from page 1.
                case NOT_LOAD_MORE_YLB:  //没有更多月利宝产品
                    mListView.onRefreshComplete();
                    mFootListview.addFooterView(mFootView);
                    mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static access to the last instance created by onCreateView.
     */
    public static Produce_yuelibao_Fragment getInstanse() {
        return mYLBFragment;
    }

    //初始化月利宝记录
    private void initView() {
        // The lists are created before the adapter below, which is given mDataList and mLine.
        mListView = (PullToRefreshListView) mView.findViewById(R.id.id_product_listview);
        mParams = new HashMap<String, String>();
        mCallback = new InitProductCallback();
        mCallback2 = new UpdateProductCallback();
        mCallback3 = new LoadMoreCallback();

        mLine = new ArrayList<String>();
        mProductList = new ArrayList<YLBBean.Data>();
        mDataList = new ArrayList<Object>();

        AbsListView.LayoutParams head_listly = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.product_display_ylb_layout, null);
        mHeadView.setLayoutParams(head_listly);

        // The header goes on the inner ListView and is added before setAdapter is called at the
        // end of this method.
        ListView lv = mListView.getRefreshableView();
        lv.setSelector(new ColorDrawable(android.R.color.transparent));
        lv.addHeaderView(mHeadView);
        //头部产品介绍入口
        mLayout = (LinearLayout)mHeadView.findViewById(R.id.id_display_layout);
        mLayout.setOnClickListener(this);

        //获取上拉下拉设置
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) sets the labels for the bottom (pull-up) indicator,
        // and (true, false) those for the top (pull-down) indicator.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(getActivity().getResources().getString(R.string.pull_up));
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getActivity().getResources().getString(R.string.give_up));
        mListView.getLoadingLayoutProxy(true, false).setPullLabel(getActivity().getResources().getString(R.string.pull_down));
        mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
        mListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getActivity().getResources().getString(R.string.give_up));
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1, whatever page load-more had reached.
                mPage = 1;
                updateData(mPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with mPage at 2 this asks for page 3; if that request fails,
                // LoadMoreCallback puts mPage back to 2.
                mPage++;
                loadMoreData(mPage);
            }
        });

        AbsListView.LayoutParams foot_listly = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.footer_earns_detail_layout, null);
        mFootView.setLayoutParams(foot_listly);
        // The same inner ListView as lv; mHandler attaches and detaches the footer on it.
        mFootListview = mListView.getRefreshableView();

        // The handler changes these same list objects and then calls notifyDataSetChanged, which
        // is how new rows reach the screen.
        mAdapter = new YlbProductAdapter(mActivity, mDataList, mLine);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 初始化Fragment
     */
    public Produce_yuelibao_Fragment() {
    }

    /**
     * Stores the activity up front; onCreateView falls back to getActivity when the no-argument
     * constructor was used.
     */
    public Produce_yuelibao_Fragment(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mActivity) mActivity = (MainActivity) getActivity();
        mView = inflater.inflate(R.layout.product_fragment_huiyin, null);
        initView();
        isCreate = true;
        mYLBFragment = this;
        // Called only after initView, because RefreshUI relies on mParams, the callbacks and the
        // lists that initView creates.
        RefreshUI();
        return mView;
    }

    /**
     * 初次请求数据
     */
    private void requestData(int pageIndex) {
        // mParams is not cleared here, but since only the "page" key is ever put, the new value
        // overwrites the old one.
        mParams.put("page", String.valueOf(pageIndex));
        AnsynHttpUtilsRequest.requestByGet(mActivity, YLB_INIT_URL, mCallback, 1, mParams, false, true);
    }

    //下拉刷新更新列表
    private void updateData(int pageIndex) {
        // mParams normally exists from initView; the else branch only covers a call before it.
        if (null != mParams) {
            mParams.clear();
        } else {
            mParams = new HashMap<String, String>();
        }
        mParams.put("page", String.valueOf(pageIndex));
        AnsynHttpUtilsRequest.requestByGet(mActivity, YLB_INIT_URL, mCallback2, 1, mParams, false, false);
    }

    //加载更多列表
    private void loadMoreData(int pageIndex) {
        if (null != mParams) {
            mParams.clear();
        } else {
            mParams = new HashMap<String, String>();
        }
        mParams.put("page", String.valueOf(pageIndex));
        AnsynHttpUtilsRequest.requestByGet(mActivity, YLB_INIT_URL, mCallback3, 1, mParams, false, false);
    }

    //更新列表
    public void RefreshUI() {
        Log.e("加载了月利宝数据");
        // Online, requests page 1; offline, replays the cached JSON through parseJsonData. A
        // missing cache or unreadable JSON is only printed and leaves the list unchanged.
        if (BaseActivity.isNetworkAvailable(mActivity)) {
            isShowSoldout = false;
            requestData(1);
        } else {
            //无网络状态，加载缓存数据
            isShowSoldout = false;
            try {
                String result = DiskCacheUtil.readFromDiskCache(mActivity, YLB_LIST_DIRECTORY, YLB_CACHE_FILE);
                parseJsonData(result);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, with isShowSoldout false and products flagged "1", "8", "9", the rows become
     * product 0, the separator label, product 1, product 2. Every product must have a non-null
     * sellingFlag, since equals is called on it.
     */
    private void initData(){
        /**
         *   将产品加入mDataList；遇到第一个售完的产品时，
         *   先在其前面插入一次售完分隔行（存于mLine），isShowSoldout记录是否已插入
         */
        for (int i = 0; i < mProductList.size(); i++) {
            //售完产品的处理
            if (!isShowSoldout &&
                    (mProductList.get(i).getSellingFlag().equals(SELLOUT) ||
                            mProductList.get(i).getSellingFlag().equals(FINISH_SELLOUT))) {
                mLine.add(getActivity().getResources().getString(R.string.review_sellout));
                mDataList.addAll(mLine);
                isShowSoldout = true;
            }
            mDataList.add(mProductList.get(i));
        }
    }

    /**
     * 解析返回值数据
     * @throws JSONException
     */
    private void parseJsonData(String jsonData) throws JSONException {
        // Used only for cached data: a SUCCESS code with a non-empty data array posts
        // INIT_YLB_PRODUCT, and any other content posts nothing. A missing "code" key throws
        // JSONException, which RefreshUI catches.
        Gson gson = new Gson();
        JSONObject codeObject = new JSONObject(jsonData);
        if (codeObject.getString("code").equals("SUCCESS")) {
            mYlbBean = gson.fromJson(jsonData, YLBBean.class);
            JSONArray dataArray = codeObject.getJSONArray("data");
            if (dataArray.length() != 0 && dataArray != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = INIT_YLB_PRODUCT;
                msg.obj = mYlbBean.getData();
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void lazyLoad() {
        if (isCreate && isVisible) {
            isShowSoldout = false;
            if (BaseActivity.isNetworkAvailable(mActivity)) {
                requestData(1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_display_layout:
                //展示月利宝介绍信息
                Intent intent = new Intent(mActivity, ShareWebviewActivity.class);
                intent.putExtra("webview_title", "产品介绍");
                intent.putExtra("webview_share_title", "产品介绍");
                intent.putExtra("webview_share_url",
                        "https://m.finance-app.example/pageslc/product/productYlbIntroduce.html?fromMode=a&type=2");
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    //初始化月利宝数据
    class InitProductCallback implements ObserverCallBack2 {
        /**
         * Not used by this flow; results arrive through onSuccess and onFailure.
         */
        @Override
        public void back(String data, int url) {
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Only exception code 1001 produces a message (TIME_OUT); other failures are just
            // printed, and the refresh indicator is not stopped here.
            if (error.getExceptionCode() == 1001) {
                mHandler.sendEmptyMessage(TIME_OUT);
            }
            error.printStackTrace();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Gson gson = new Gson();
            // A null body is ignored and no message is posted.
            if (null != responseInfo.result) {
                try {
                    JSONObject codeObject = new JSONObject(responseInfo.result);
                    if (codeObject.getString("code").equals("SUCCESS")) {
                        Log.i("Init ylb product :" + responseInfo.result);
                        mYlbBean = gson.fromJson(responseInfo.result, YLBBean.class);
                        JSONArray dataArray = codeObject.getJSONArray("data");
                        if (dataArray.length() != 0 && dataArray != null) {
                            //写入缓存文件
                            try {
                                // Only replies that have data are cached, and a failed write is
                                // printed without stopping the list from being shown.
                                DiskCacheUtil.writeToDiskCache(mActivity, responseInfo.result, YLB_LIST_DIRECTORY, YLB_CACHE_FILE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Message msg = mHandler.obtainMessage();
                            msg.what = INIT_YLB_PRODUCT;
                            msg.obj = mYlbBean.getData();
                            mHandler.sendMessage(msg);
                        } else {  //没有数据
                            mHandler.sendEmptyMessage(NO_DATA);
                        }
                    } else {  //服务器返回码错误
                        Message msg = mHandler.obtainMessage();
                        msg.what = REQUEST_FAIL;
                        // The non-SUCCESS code string travels as msg.obj so the handler can show
                        // it.
                        msg.obj = codeObject.getString("code");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed, and no handler message is posted.
                    e.printStackTrace();
                }
            }
        }
    }

    //上拉加载更多月利宝
    class LoadMoreCallback implements ObserverCallBack2 {
        @Override
        public void back(String data, int url) {
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Undoes the mPage++ from onPullUpToRefresh so the same page is requested on the next
            // pull-up.
            mPage--;
            if (error.getExceptionCode() == 1001) {
                mHandler.sendEmptyMessage(TIME_OUT);
            } else {
                mListView.onRefreshComplete();
            }
            error.printStackTrace();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Gson gson = new Gson();
            if (null != responseInfo.result) {
                try {
                    JSONObject codeObject = new JSONObject(responseInfo.result);
                    if (codeObject.getString("code").equals("SUCCESS")) {
                        Log.i("Load more ylb product :" + responseInfo.result);
                        mYlbBean = gson.fromJson(responseInfo.result, YLBBean.class);
                        JSONArray dataArray = codeObject.getJSONArray("data");
                        // An empty data array means the server has no further page, which switches
                        // the list into its end-of-list state.
                        if (dataArray.length() != 0 && dataArray != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = LOAD_MROE_YLB_PRODUCT;
                            msg.obj = mYlbBean.getData();
                            mHandler.sendMessage(msg);
                        } else {  //没有数据
                            mHandler.sendEmptyMessage(NOT_LOAD_MORE_YLB);
                        }
                    } else {  //服务器返回码错误
                        // A server-side failure also hands the page number back, just like a
                        // network failure does.
                        mPage--;
                        Message msg = mHandler.obtainMessage();
                        msg.what = REQUEST_FAIL;
                        msg.obj = codeObject.getString("code");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // No handler message follows a parse error, so the indicator is stopped here
                    // and the page number is handed back.
                    mPage--;
                    mListView.onRefreshComplete();
                    e.printStackTrace();
                }
            }
        }
    }

    //更新列表
    class UpdateProductCallback implements ObserverCallBack2 {
        @Override
        public void back(String data, int url) {
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Same failure handling as LoadMoreCallback, minus the page adjustment, since
            // pull-down always asks for page 1.
            if (error.getExceptionCode() == 1001) {
                mHandler.sendEmptyMessage(TIME_OUT);
            } else {
                mListView.onRefreshComplete();
            }
            error.printStackTrace();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Gson gson = new Gson();
            if (null != responseInfo.result) {
                try {
                    JSONObject codeObject = new JSONObject(responseInfo.result);
                    if (codeObject.getString("code").equals("SUCCESS")) {
                        Log.i("Update ylb product :" + responseInfo.result);
                        mYlbBean = gson.fromJson(responseInfo.result, YLBBean.class);
                        JSONArray dataArray = codeObject.getJSONArray("data");
                        // Data goes to UPDATE_YLB_PRODUCT, which replaces all rows; an empty page
                        // posts NO_DATA and keeps the old rows.
                        if (dataArray.length() != 0 && dataArray != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = UPDATE_YLB_PRODUCT;
                            msg.obj = mYlbBean.getData();
                            mHandler.sendMessage(msg);
                        } else {  //没有数据
                            mHandler.sendEmptyMessage(NO_DATA);
                        }
                    } else {  //服务器返回码错误
                        Message msg = mHandler.obtainMessage();
                        msg.what = REQUEST_FAIL;
                        msg.obj = codeObject.getString("code");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; no handler message is posted.
                    e.printStackTrace();
                }
            }
        }
    }
}
