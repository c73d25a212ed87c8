/*
 * Shows a pull-to-refresh list of products, fetched page by page with GET requests to one path,
 * and falls back to a cached reply on disk when there is no network. Each of the three request
 * kinds (initial load, pull-down refresh, pull-up load more) has its own callback. Each callback
 * checks the reply's "code" field for "SUCCESS", parses the reply with Gson and posts a message to
 * mHandler. The handler rebuilds or appends to mDataList and mLine, the lists the ProductAdapter
 * reads, then notifies the adapter. mPage and isShowSoldout are shared by all these paths, and
 * initView must run before any reply is handled because it creates the lists, the adapter and the
 * footer view.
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
import com.fentelor.bean.ProductsBean;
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
import com.velvidex.ProductAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: Product_huiyin_fragment
 * @Description:汇盈产品列表
 */
public class Product_huiyin_fragment extends BaseFragment implements View.OnClickListener {
    private View mMainView;
    private MainActivity mActivity;
    /**
     * Message codes for mHandler; the three request codes are also passed as the type argument of
     * each GET request.
     */
    private static final int   INIT_HY_PRODUCT = 0;       //初始化数据
    private static final int   UPDATE_HY_PRODUCT = 1;     //刷新数据
    private static final int   LOAD_MROE_HY_PRODUCT = 2;  //加载更多
    private static final int   NO_DATA = 3;           //无数据
    private static final int   REQUEST_FAIL = 4;       //请求失败
    private static final int   NOT_LOAD_MORE_HY = 5;        //不能加载更多
    private static final int   TIME_OUT = 6;            //连接超时


    /**
     * Request path shared by the initial, refresh and load-more requests; only the "page"
     * parameter differs between them.
     */
    private static final String HY_PRODUCT_URL = "/product/hy.lahtml";

    /**
     * Written only by InitProductCallback when a successful reply has a non-empty "data" array,
     * and read back by RefreshUI when offline.
     */
    private static final String HY_CACHE_FILE = "huiyin_cache_file";   //huiyin产品缓存文件名，
    private static final String HY_LIST_DIRECTORY = "huiyin";          //huiyin产品文件缓存的文件夹

    /**
     * Set once the view is built; lazyLoad does nothing until then.
     */
    protected boolean isCreate;
    private PullToRefreshListView mListView;
    /**
     * One callback object per request kind, so each reply is routed to the matching handler
     * message.
     */
    private InitProductCallback mCallback;
    private UpdateProductCallback mCallback2;
    private LoadMoreCallback mCallback3;
    /**
     * Query parameters; updateData and loadMoreData clear and reuse this map, while requestData
     * replaces it with a new one.
     */
    private Map<String, String> mParams;
    /**
     * Products of the latest reply only; the handler swaps this reference for each reply, while
     * mDataList accumulates rows across load-more pages.
     */
    private List<ProductsBean.Data> mProductList;
    /**
     * Rows handed to the adapter, with product beans mixed with sold-out label strings. The
     * adapter was given this very list, so it is changed in place and never reassigned.
     */
    private List<Object> mDataList;
    /**
     * Receives the sold-out label when initData inserts it; shared with the adapter like mDataList
     * and likewise changed only in place.
     */
    private List<String> mLine;
    private ProductAdapter mAdapter;
    private ProductsBean mProductBean;
    /**
     * Page of the latest request. Pull-down sets it to 1, and pull-up increments it before the
     * request is sent and steps it back when that request fails.
     */
    private int mPage = 1;
    private LinearLayout mLayout;
    private View mFootView;
    private ListView mFootListview;
    private View mHeadView;
    /**
     * Set in onCreateView to the most recently created instance, so getInstanse returns null
     * before any view has been built.
     */
    public static Product_huiyin_fragment mHuiyin_fragment;
    /**
     * sellingFlag values that initData treats as sold out.
     */
    private static final String SELLOUT = "8";          //售罄
    private static final String FINISH_SELLOUT = "9";    //卖完
    /**
     * True once the sold-out label has been inserted into the current list, so later pages don't
     * insert it again; reset whenever the list is rebuilt from page 1.
     */
    private boolean isShowSoldout = false;


    public Product_huiyin_fragment() {
    }

    /**
     * Stores the activity directly; the no-argument constructor leaves it null and onCreateView
     * fills it from getActivity.
     */
    public Product_huiyin_fragment(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity == null) {
            mActivity = (MainActivity) getActivity();
        }
        mMainView = inflater.inflate(R.layout.product_fragment_huiyin, null);
        // initView has to run before RefreshUI, because the request or cached reply that RefreshUI
        // starts ends in mHandler, which uses the lists, adapter and footer created there.
        initView();
        isCreate = true;
        mHuiyin_fragment = this;
        RefreshUI();
        return mMainView;
    }

    /**
     * Returns the instance registered in onCreateView, or null if none has been created yet.
     */
    public static Product_huiyin_fragment getInstanse() {
        return mHuiyin_fragment;
    }

    /**
     * 刷新数据
     */
    public void RefreshUI() {
        // 有网络时请求数据，否则从缓存中取数据
        if(BaseActivity.isNetworkAvailable(mActivity)){
            // Both branches rebuild the list from its first row, so the sold-out label must be
            // allowed to appear again.
            isShowSoldout = false;
            // Restarts at page 1, since the reply replaces the whole list.
            mPage = 1;
            requestData(mPage);
        }else {
            isShowSoldout = false;
            // Offline path: the cached reply goes through parseJsonData, which posts
            // INIT_HY_PRODUCT like a fresh reply would; any exception from reading or parsing is
            // printed and the current list stays as it is.
            try {
                String result = DiskCacheUtil.readFromDiskCache(mActivity,HY_LIST_DIRECTORY, HY_CACHE_FILE);
                parseJsonData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the list: a clickable header, pull labels for both ends, the refresh listener, the
     * no-more-data footer and the adapter over mDataList and mLine.
     */
    private void initView() {
        mListView = (PullToRefreshListView) mMainView.findViewById(R.id.id_product_listview);
        mCallback = new InitProductCallback();
        mCallback2 = new UpdateProductCallback();
        mCallback3 = new LoadMoreCallback();
        mDataList = new ArrayList<Object>();
        mLine = new ArrayList<>();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and height of its content.
        AbsListView.LayoutParams headerLayout = new AbsListView.LayoutParams(-1, -2);
        mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.product_display_huiyin_layout, null);
        mHeadView.setLayoutParams(headerLayout);
        ListView lv = mListView.getRefreshableView();
        lv.setSelector(new ColorDrawable(android.R.color.transparent)); //设置点击效果
        // The header is added before setAdapter below, which older ListView versions require.
        lv.addHeaderView(mHeadView);
        mLayout = (LinearLayout) mHeadView.findViewById(R.id.id_display_layout);
        mLayout.setOnClickListener(this);
        //设置上拉下拉开关
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy sets the labels of the bottom end, used for pull-up; the (true,
        // false) proxy below sets the top end, used for pull-down.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(getActivity().getResources().getString(R.string.pull_up));
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getActivity().getResources().getString(R.string.give_up));
        mListView.getLoadingLayoutProxy(true, false).setPullLabel(getActivity().getResources().getString(R.string.pull_down));
        mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
        mListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getActivity().getResources().getString(R.string.give_up));

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down re-fetches page 1, and the UPDATE_HY_PRODUCT handler then replaces the
                // whole list.
                mPage = 1;
                updateData(mPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request so it names the page being fetched, e.g. from 2
                // to 3; LoadMoreCallback steps it back to 2 if that request fails.
                mPage++;
                loadMoreData(mPage);
            }
        });

        //没有更多数据时显示的底部视图
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, -2);
        // Footer shown only after an empty load-more reply; refresh, lazyLoad and a further
        // load-more remove it again.
        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.footer_earns_detail_layout, null);
        mFootView.setLayoutParams(layoutParams);
        // The same ListView the header was added to, kept for adding and removing the footer.
        mFootListview = mListView.getRefreshableView();
        // Starts empty so that the first clear in the handler has a list to work on.
        mProductList = new ArrayList<>();
        mAdapter = new ProductAdapter(mActivity, mDataList, mLine, 1);
        mListView.setAdapter(mAdapter);

    }

    /**
     * Handles a cached reply: on "SUCCESS" with a non-empty "data" array it posts INIT_HY_PRODUCT
     * with the Gson-parsed products. An empty array or another code posts nothing and leaves the
     * list as it was; a missing "code" or "data" key throws JSONException to the caller.
     */
    private void parseJsonData(String result) throws JSONException {
        Gson gson = new Gson();
        JSONObject object = new JSONObject(result);
        if (object.getString("code").equals("SUCCESS")) {
            mProductBean = gson.fromJson(result, ProductsBean.class);
            JSONArray dataArray = object.getJSONArray("data");
            if (dataArray.length() == 0 || dataArray == null) {
                return;
            } else {
                Message message = mHandler.obtainMessage();
                message.what = INIT_HY_PRODUCT;
                message.obj = mProductBean.getData();
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Initial load, whose replies reach InitProductCallback, the only callback that updates the
     * disk cache.
     */
    private void requestData(int page) {
        mParams = new HashMap<String, String>();
        mParams.put("page", String.valueOf(page));
        AnsynHttpUtilsRequest.requestByGet(mActivity, HY_PRODUCT_URL, mCallback, INIT_HY_PRODUCT, mParams, false, true);
    }

    /**
     * Pull-down refresh; the map is cleared so that "page" is its only parameter, and replies
     * reach UpdateProductCallback.
     */
    private void updateData(int page) {
        if (mParams != null) {
            mParams.clear();
        } else {
            mParams = new HashMap<String, String>();
        }
        mParams.put("page", String.valueOf(page));
        AnsynHttpUtilsRequest.requestByGet(mActivity, HY_PRODUCT_URL, mCallback2, UPDATE_HY_PRODUCT, mParams, false, false);
    }

    /**
     * Pull-up load more, with the same single "page" parameter, routed to LoadMoreCallback.
     */
    private void loadMoreData(int page) {
        if (mParams != null) {
            mParams.clear();
        } else {
            mParams = new HashMap<String, String>();
        }
        mParams.put("page", String.valueOf(page));
        AnsynHttpUtilsRequest.requestByGet(mActivity, HY_PRODUCT_URL, mCallback3, LOAD_MROE_HY_PRODUCT, mParams, false, false);
    }

    // 数据处理，在第一个售罄产品前插入"售罄"标签
    private void initData() {
        // Appends the current page's products to mDataList and puts the label before the first
        // product whose flag is "8" or "9". For flags "1", "8", "9" the rows become product,
        // label, product, product. Once isShowSoldout is true, later pages append no label.
        for (int i = 0; i < mProductList.size(); i++) {
            if (!isShowSoldout && (mProductList.get(i).getSellingFlag().equals(SELLOUT) || mProductList.get(i).getSellingFlag().equals(FINISH_SELLOUT))) {
                // The label is recorded in mLine, which the adapter also reads, and then copied
                // into the rows.
                mLine.add(getActivity().getResources().getString(R.string.review_sellout));
                mDataList.addAll(mLine);
                isShowSoldout = true;
            }
            mDataList.add(mProductList.get(i));
        }
    }

    /**
     * Reloads page 1 only when the fragment is both created and visible (isVisible comes from
     * BaseFragment) and a network is available; offline it keeps whatever is shown. Pull-up is
     * re-enabled and the footer removed first, since an earlier empty load-more may have disabled
     * pull-up and added the footer.
     */
    @Override
    protected void lazyLoad() {
        if (!isCreate || !isVisible) {
            return;
        } else {
            isShowSoldout = false;
            if(BaseActivity.isNetworkAvailable(mActivity)){
                mPage = 1;
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                // removeFooterView simply returns false when the footer isn't attached.
                mFootListview.removeFooterView(mFootView);
                requestData(1);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only the header's display layout is registered with this listener; it opens the product
        // introduction page in ShareWebviewActivity, with title and share extras.
        switch (v.getId()) {
            case R.id.id_display_layout:
                Intent intent = new Intent(mActivity, ShareWebviewActivity.class);
                intent.putExtra("webview_title", "产品介绍");
                intent.putExtra("webview_share_title", "产品介绍");
                intent.putExtra("webview_share_url", "https://m.finance-app.example/pageslc/product/productHyIntroduce.html?fromMode=a&type=3");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //初始化
    class InitProductCallback implements ObserverCallBack2 {

        public InitProductCallback() {
        }

        /**
         * A null result is ignored without posting a message. On "SUCCESS", a non-empty "data"
         * array is cached to disk and posted as INIT_HY_PRODUCT, and an empty one posts NO_DATA.
         * Any other code is posted as REQUEST_FAIL with the code as text. Any exception is only
         * printed.
         */
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Gson gson = new Gson();
            if (responseInfo.result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getString("code").equals("SUCCESS")) {
                        Log.i("Init hy product :" + responseInfo.result);
                        mProductBean = gson.fromJson(responseInfo.result, ProductsBean.class);
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        if (dataArray.length() == 0 || dataArray == null) {
                            mHandler.sendEmptyMessage(NO_DATA);

                        } else {
                            DiskCacheUtil.writeToDiskCache(mActivity,responseInfo.result,HY_LIST_DIRECTORY,HY_CACHE_FILE);
                            Message message = mHandler.obtainMessage();
                            message.what = INIT_HY_PRODUCT;
                            message.obj = mProductBean.getData();
                            mHandler.sendMessage(message);
                        }
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.what = REQUEST_FAIL;
                        message.obj = jsonObject.getString("code");
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Only exception code 1001 posts TIME_OUT; other failures are printed and leave the
            // list unchanged.
            if(error.getExceptionCode() == 1001){
                mHandler.sendEmptyMessage(TIME_OUT);
            }
            error.printStackTrace();
        }

        @Override
        public void back(String data, int url) {

        }
    }

    //更新
    class UpdateProductCallback implements ObserverCallBack2 {

        public UpdateProductCallback() {
        }

        /**
         * Works like the initial callback but doesn't cache, and a JSONException posts TIME_OUT so
         * that the handler ends the pull-down indicator. Empty data posts NO_DATA, which clears
         * the list.
         */
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Gson gson = new Gson();
            if (responseInfo.result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getString("code").equals("SUCCESS")) {
                        Log.i("Update hy product :" + responseInfo.result);
                        mProductBean = gson.fromJson(responseInfo.result, ProductsBean.class);
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        if (dataArray.length() == 0 || dataArray == null) {
                            mHandler.sendEmptyMessage(NO_DATA);
                        } else {
                            Message message = mHandler.obtainMessage();
                            message.what = UPDATE_HY_PRODUCT;
                            message.obj = mProductBean.getData();
                            mHandler.sendMessage(message);
                        }
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.what = REQUEST_FAIL;
                        message.obj = jsonObject.getString("code");
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(TIME_OUT);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Every failure posts TIME_OUT, which ends the refresh animation and shows the server
            // error message.
            mHandler.sendEmptyMessage(TIME_OUT);
            error.printStackTrace();
        }

        @Override
        public void back(String data, int url) {

        }
    }

    //加载更多
    class LoadMoreCallback implements ObserverCallBack2 {

        public LoadMoreCallback() {
        }

        /**
         * Empty "data" posts NOT_LOAD_MORE_HY and keeps mPage at the empty page; pull-up is
         * disabled then, and the next pull-down resets mPage to 1.
         */
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Gson gson = new Gson();
            if (responseInfo.result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getString("code").equals("SUCCESS")) {
                        Log.i("Load more hy product :" + responseInfo.result);
                        mProductBean = gson.fromJson(responseInfo.result, ProductsBean.class);
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        if (dataArray.length() == 0 || dataArray == null) {
                            mHandler.sendEmptyMessage(NOT_LOAD_MORE_HY);
                        } else {
                            Message message = mHandler.obtainMessage();
                            message.what = LOAD_MROE_HY_PRODUCT;
                            message.obj = mProductBean.getData();
                            mHandler.sendMessage(message);
                        }
                    } else {
                        // The failed page is stepped back, e.g. 3 returns to 2, so the next
                        // pull-up asks for page 3 again.
                        mPage--;
                        Message message = mHandler.obtainMessage();
                        message.what = REQUEST_FAIL;
                        message.obj = jsonObject.getString("code");
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mPage--;
                    mHandler.sendEmptyMessage(TIME_OUT);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Same rollback for network failures, so a retried pull-up requests the same page.
            mPage--;
            mHandler.sendEmptyMessage(TIME_OUT);
            error.printStackTrace();
        }

        @Override
        public void back(String data, int url) {

        }
    }

    //处理数据
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that constructed the fragment, since Handler() binds to
        // it; every change to the adapter's lists happens here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_HY_PRODUCT: //初始化数据
                    // The old product list is cleared before its reference is replaced by the
                    // reply's list; mDataList and mLine are emptied in place so the adapter sees
                    // the change.
                    mProductList.clear();
                    mDataList.clear();
                    mLine.clear();
                    mProductList = (List<ProductsBean.Data>) msg.obj;
                    // Doesn't end a refresh or change the pull mode; lazyLoad sets the mode before
                    // its own request.
                    initData();
                    mAdapter.notifyDataSetChanged();
                    break;
                case UPDATE_HY_PRODUCT:    //更新数据
                    // Starts over at page 1: the label may appear again, pull-up is re-enabled and
                    // the no-more-data footer is removed.
                    isShowSoldout = false;
                    mPage = 1;
                    mProductList.clear();
                    mDataList.clear();
                    mLine.clear();
                    mProductList = (List<ProductsBean.Data>) msg.obj;
                    initData();
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    if (mFootView != null) {
                        mFootListview.removeFooterView(mFootView);
                    }
                    if (mAdapter == null) {
                        mAdapter = new ProductAdapter(mActivity, mDataList, mLine, 1);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    break;
                case LOAD_MROE_HY_PRODUCT:   //加载更多
                    // Unlike the cases above, mDataList isn't cleared, so initData appends this
                    // page below the earlier rows; e.g. 10 rows plus a page of 10 products gives
                    // 20 rows, plus the label if this page holds the first sold-out product.
                    mProductList = (List<ProductsBean.Data>) msg.obj;
                    if (mFootView != null) {
                        mFootListview.removeFooterView(mFootView);
                    }
                    initData();
                    if (mAdapter == null) {
                        mAdapter = new ProductAdapter(mActivity, mDataList, mLine, 1);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    break;
                case NO_DATA:             //处理无数据，改为仅下拉刷新
                    // Clears the shown rows but not mProductList, then limits the list to
                    // pull-down so no load-more follows an empty first page.
                    mDataList.clear();
                    mLine.clear();
                    try {
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mListView.onRefreshComplete();
                    mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    break;
                case REQUEST_FAIL:
                    mListView.onRefreshComplete();
                    // Shows the server's non-success code string as the message.
                    MyConfig.showMsg(mActivity, msg.obj.toString());
                    break;
                case NOT_LOAD_MORE_HY:
                    mListView.onRefreshComplete();
                    // Pull-up is disabled right after this, so no further empty load-more reply
                    // can arrive until a pull-down rebuild or lazyLoad has removed the footer
                    // again.
                    mFootListview.addFooterView(mFootView);
                    mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    break;
                case TIME_OUT:
                    mListView.onRefreshComplete();
                    // Shown alike for network failures, timeouts and unparsable replies.
                    MyConfig.showMsg(mActivity, mActivity.getResources().getString(R.string.server_error));
                    break;
                default:
                    break;
            }
        }
    };
}
