/*
 * Shows a pull-to-refresh list of products fetched page by page from HJ_PRODUCT_URL. With no
 * network it falls back to a disk-cached copy of the first page. Three callback classes handle the
 * first load, the pull-down refresh and the pull-up load-more: each one parses the JSON, checks
 * that "code" is "SUCCESS", and posts a message to mHandler. In handleMessage, and in the initData
 * it calls, the shared lists mProductList, mDataList and mLine are rebuilt or extended before the
 * adapter is notified. mPage holds the page last asked for, and a failed load-more rolls it back
 * by one.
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
 * Also serves as the click listener for the header's display layout, which is the only view it
 * handles.
 */
public class Product_Dyr_fragment extends BaseFragment implements View.OnClickListener{

    /**
     * Built in initView over mDataList and mLine, and notified after every change to them in
     * mHandler.
     */
    private ProductAdapter mAdapter;

    /**
     * mFootView is only attached to the list when a load-more page comes back empty, and is
     * removed again on refresh or lazyLoad.
     */
    private View mMainView,mHeadView,mFootView;

    private LinearLayout mLayout;

    /**
     * Rows in display order: product items plus the divider string from mLine, hence the Object
     * element type.
     */
    private List<Object> mDataList;
    private List<String> mLine;
    /**
     * Holds the products of the latest page only; each handler message replaces it, and initData
     * copies it onto mDataList.
     */
    private List<ProductsBean.Data> mProductList;

    /**
     * Set once initData has inserted the sold-out divider, so later sold-out items, including
     * those on later pages, get no second divider.
     */
    private boolean isShowSoldout=false;

    private PullToRefreshListView mListView;
    /**
     * The same ListView as mListView.getRefreshableView(), kept for adding and removing the
     * footer.
     */
    private ListView mFootListview;
    private MainActivity mActivity;

    private ProductsBean mProductBean;

    /**
     * Shared by all three request methods; requestData makes a new map, while the other two clear
     * and refill it.
     */
    private Map<String, String> mParams;
    /**
     * Starts at 1, is raised before each pull-up request and lowered again when that request
     * fails.
     */
    private int mPage = 1;
    private InitProductCallback mCallback;
    private UpdateProductCallback mCallback2;
    private LoadMoreCallback mCallback3;
    /**
     * lazyLoad returns early until onCreateView has set this.
     */
    protected boolean isCreate;//界面是否已经创建完成

    private static final String HJ_PRODUCT_URL = "/product/dyr.lahtml";
    /**
     * These codes serve both as the request id passed to requestByGet and as msg.what values for
     * mHandler.
     */
    private static final int INIT_HY_PRODUCT = 0;
    private static final int UPDATE_HY_PRODUCT = 1;
    private static final int LOAD_MROE_HY_PRODUCT = 2;
    private static final int NO_DATA = 3;
    private static final int REQUEST_FAIL = 4;
    private static final int NOT_LOAD_MORE_HY = 5;
    private static final int TIME_OUT = 6;
    /**
     * initData treats a product as sold out when its sellingFlag equals either of these two
     * values.
     */
    private static final String FINISH_SELLOUT = "9";
    private static final String SELLOUT = "8";
    /**
     * Directory and file name under which DiskCacheUtil keeps the raw JSON of the last non-empty
     * first page.
     */
    private static final String HJ_CACHE_FILE="dyr_cache_file";
    private static final String HJ_LIST_DIRECTORY="dyr";

    /**
     * Android re-creates fragments through a public no-argument constructor; in that case
     * onCreateView takes the activity from getActivity().
     */
    public Product_Dyr_fragment() {
    }

    public Product_Dyr_fragment(MainActivity ma) {
        mActivity=ma;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the one-argument constructor sets mActivity, so this covers fragments built the
        // other way.
        if (mActivity == null) {
            mActivity = (MainActivity) getActivity();
        }
        mMainView=inflater.inflate(R.layout.product_fragment_huiyin , null);
        // initView must run before RefreshUI, since the request and handler paths use mListView,
        // the lists and the adapter it creates.
        initView();
        isCreate=true;
        RefreshUI();
        return mMainView;
    }

    /**
     * Online it asks for page 1 through InitProductCallback; offline it feeds the cached JSON to
     * parseJsonData, which posts the same INIT message.
     */
    public void RefreshUI(){
        Log.e("加载了汇企数据");
        if (BaseActivity.isNetworkAvailable(mActivity)) {
            isShowSoldout=false;
            mPage = 1;
            requestData(mPage);
        }else{
            isShowSoldout=false;
            try {
                String result = DiskCacheUtil.readFromDiskCache(mActivity,HJ_LIST_DIRECTORY, HJ_CACHE_FILE);
                // With a missing or empty cache the list stays as it is; read and parse errors are
                // printed and swallowed here.
                if (result != null && !result.equals("")) {
                    parseJsonData(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the callbacks and lists before the adapter that uses them, and adds the header
     * before setAdapter at the end.
     */
    private void initView() {
        mListView=(PullToRefreshListView) mMainView.findViewById(R.id.id_product_listview);
        mCallback=new InitProductCallback();
        mCallback2=new UpdateProductCallback();
        mCallback3=new LoadMoreCallback();

        mDataList=new ArrayList<Object>();
        mLine=new ArrayList<String>();
        mProductList=new ArrayList<ProductsBean.Data>();
        AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeadView=LayoutInflater.from(mActivity).inflate(R.layout.product_display_dyr_layout,null);
        mHeadView.setLayoutParams(headerLayoutParams);
        ListView lv=mListView.getRefreshableView();
        // A transparent selector, so tapping a row shows no highlight.
        lv.setSelector(new ColorDrawable(android.R.color.transparent));
        lv.addHeaderView(mHeadView);
        mLayout=(LinearLayout) mHeadView.findViewById(R.id.id_display_layout);
        // Clicks on this layout go to onClick, which opens the product introduction page.
        mLayout.setOnClickListener(this);

        // BOTH enables pull-down for refresh and pull-up for load-more; NO_DATA and
        // NOT_LOAD_MORE_HY later narrow it to pull-down only.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) sets the labels of the bottom (pull-up) end; the
        // (true, false) calls below set the top end.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(getActivity().getResources().getString(R.string.pull_up));
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getActivity().getResources().getString(R.string.give_up));
        mListView.getLoadingLayoutProxy(true, false).setPullLabel(getActivity().getResources().getString(R.string.pull_down));
        mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
        mListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getActivity().getResources().getString(R.string.give_up));
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh always restarts from page 1, and the UPDATE handler replaces the whole
                // list.
                mPage = 1;
                updateData(mPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request; for example, on page 2 this asks for page
                // 3, and a failure in LoadMoreCallback brings mPage back to 2.
                mPage += 1;
                loadMoreData(mPage);
            }
        });

        AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated here but attached only by the NOT_LOAD_MORE_HY case.
        mFootView=LayoutInflater.from(mActivity).inflate(R.layout.footer_earns_detail_layout, null);
        mFootView.setLayoutParams(footerLayoutParams);
        mFootListview = mListView.getRefreshableView();

        mAdapter=new ProductAdapter(mActivity,mDataList,mLine,3);
        mListView.setAdapter(mAdapter);
    }



    /**
     * Used only for cached JSON. It posts INIT only when code is SUCCESS and data is non-empty,
     * and otherwise posts nothing. A missing "code" or "data" key throws JSONException to
     * RefreshUI.
     */
    private void parseJsonData(String result) throws JSONException {
        Gson gson=new Gson();
        JSONObject jb=new JSONObject(result);
        if (jb.getString("code").equals("SUCCESS")) {
            // Gson builds the bean from the same string that JSONObject checks; the handler gets
            // the bean's data list.
            mProductBean=gson.fromJson(result, ProductsBean.class);
            JSONArray jr=jb.getJSONArray("data");
            if (jr.length()!=0&&jr!=null) {
                Message msg = mHandler.obtainMessage();
                msg.what=INIT_HY_PRODUCT;
                msg.obj=mProductBean.getData();
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 请求汇赢数据，缓存
     * @param page
     */
    private void requestData(int page) {
        // Asks for the given page with the INIT request id, so the reply goes to
        // InitProductCallback.
        mParams=new HashMap<String, String>();
        mParams.put("page", String.valueOf(page));
        AnsynHttpUtilsRequest.requestByGet(mActivity,HJ_PRODUCT_URL,mCallback,INIT_HY_PRODUCT,mParams, false,true);
    }

    /**
     * 刷新最新数据
     * @param page
     */
    private void updateData(int page) {
        // Reuses the shared map so that only the new page value is sent.
        if (mParams!=null) {
            mParams.clear();
        }else{
            mParams=new HashMap<String, String>();
        }
        mParams.put("page", String.valueOf(page));
        AnsynHttpUtilsRequest.requestByGet(mActivity, HJ_PRODUCT_URL, mCallback2, UPDATE_HY_PRODUCT, mParams, false, false);
    }

    /**
     * 加载更多数据
     * @param page
     */
    private void loadMoreData(int page) {
        if (mParams!=null) {
            mParams.clear();
        }else{
            mParams=new HashMap<String, String>();
        }
        mParams.put("page", String.valueOf(page));
        AnsynHttpUtilsRequest.requestByGet(mActivity, HJ_PRODUCT_URL, mCallback3, LOAD_MROE_HY_PRODUCT, mParams, false, false);
    }

    /**
     * Handles replies to requestData. The raw response is cached only when data is non-empty, so
     * offline display shows the last non-empty first page. A null result posts nothing, and any
     * exception, including a failed cache write, is printed and dropped.
     */
    class InitProductCallback implements ObserverCallBack2{

        @Override
        public void onSuccess(ResponseInfo<String> objects, int url) {
            Gson gson=new Gson();
            if (objects.result!=null) {
                JSONObject jb;
                try {
                    jb = new JSONObject(objects.result);
                    if (jb.getString("code").equals("SUCCESS")) {
                        Log.i("Init hq product :"+objects.result);
                        mProductBean=gson.fromJson(objects.result, ProductsBean.class);
                        JSONArray jr=jb.getJSONArray("data");
                        if (jr.length()==0||jr==null) {
                            mHandler.sendEmptyMessage(NO_DATA);
                        }else{
                            // The cache is written before the message is posted; the handler runs
                            // later, from its queue.
                            DiskCacheUtil.writeToDiskCache(mActivity, objects.result,HJ_LIST_DIRECTORY,HJ_CACHE_FILE);
                            Message msg = mHandler.obtainMessage();
                            msg.what=INIT_HY_PRODUCT;
                            msg.obj=mProductBean.getData();
                            mHandler.sendMessage(msg);
                        }
                    }else{
                        // The server's code string itself becomes the message that REQUEST_FAIL
                        // shows.
                        Message msg=mHandler.obtainMessage();
                        msg.what=REQUEST_FAIL;
                        msg.obj=jb.getString("code");
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int url) {
            // 1001: request timed out
            if (error.getExceptionCode()==1001) {
                mHandler.sendEmptyMessage(TIME_OUT);
            }
            error.printStackTrace();
        }

        @Override
        public void back(String objects, int url) {

        }

    }

    /**
     * Same checks as InitProductCallback, but it does not write the cache and it posts UPDATE. Any
     * HTTP failure, whatever its code, posts TIME_OUT.
     */
    class UpdateProductCallback implements ObserverCallBack2{

        @Override
        public void onSuccess(ResponseInfo<String> objects, int url) {
            Gson gson=new Gson();
            if (objects.result!=null) {
                JSONObject jb;
                try {
                    jb = new JSONObject(objects.result);
                    if (jb.getString("code").equals("SUCCESS")) {
                        Log.i("Update hy product :"+objects.result);
                        mProductBean=gson.fromJson(objects.result, ProductsBean.class);
                        JSONArray jr=jb.getJSONArray("data");
                        // An empty refresh clears the shown list through NO_DATA rather than
                        // keeping the old rows.
                        if (jr.length()==0||jr==null) {
                            mHandler.sendEmptyMessage(NO_DATA);
                        }else{
                            Message msg = mHandler.obtainMessage();
                            msg.what=UPDATE_HY_PRODUCT;
                            msg.obj=mProductBean.getData();
                            mHandler.sendMessage(msg);
                        }
                    }else{
                        Message msg=mHandler.obtainMessage();
                        msg.what=REQUEST_FAIL;
                        msg.obj=jb.getString("code");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int url) {
            mHandler.sendEmptyMessage(TIME_OUT);
            error.printStackTrace();
        }

        @Override
        public void back(String objects, int url) {

        }
    }

    /**
     * Empty data posts NOT_LOAD_MORE_HY, which marks the end of the list. A non-SUCCESS code or a
     * failed request lowers mPage, so the next pull-up asks for the same page again.
     */
    class LoadMoreCallback implements ObserverCallBack2{

        @Override
        public void onSuccess(ResponseInfo<String> objects, int url) {
            Gson gson=new Gson();
            if (objects.result!=null) {
                JSONObject jb;
                try {
                    jb = new JSONObject(objects.result);
                    if (jb.getString("code").equals("SUCCESS")) {
                        Log.i("Load more hy product :"+objects.result);
                        mProductBean=gson.fromJson(objects.result, ProductsBean.class);
                        JSONArray jr=jb.getJSONArray("data");
                        // mPage is not lowered here; pull-up is switched off until a refresh or
                        // lazyLoad sets the page back to 1.
                        if (jr.length()==0||jr==null) {
                            mHandler.sendEmptyMessage(NOT_LOAD_MORE_HY);
                        }else{
                            Message msg = mHandler.obtainMessage();
                            msg.what=LOAD_MROE_HY_PRODUCT;
                            msg.obj=mProductBean.getData();
                            mHandler.sendMessage(msg);
                        }
                    }else{
                        mPage--;
                        Message msg=mHandler.obtainMessage();
                        msg.what=REQUEST_FAIL;
                        msg.obj=jb.getString("code");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int url) {
            mPage--;
            mHandler.sendEmptyMessage(TIME_OUT);
            error.printStackTrace();
        }

        @Override
        public void back(String objects, int url) {

        }
    }

    /**
     * Appends each product in mProductList to mDataList, inserting the divider before the first
     * sold-out one. For example, with flags [x, 8, 9] and isShowSoldout false, the rows added are
     * p0, the divider, p1 and p2.
     */
    private void initData() {
        for (int i = 0; i < mProductList.size(); i++) {
            if (!isShowSoldout) {
                if (mProductList.get(i).getSellingFlag().equals(SELLOUT)||mProductList.get(i).getSellingFlag().equals(FINISH_SELLOUT)) {
                    mLine.add("以下为已售罄产品");
                    // The divider is added to mLine, and then mLine's contents go into mDataList
                    // just before the current product.
                    mDataList.addAll(mLine);
                    isShowSoldout=true;
                }
            }
            mDataList.add(mProductList.get(i));
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only the header's display layout is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.id_display_layout:
                // Opens ShareWebviewActivity with a page title, a share title and a share URL.
                Intent intent = new Intent(mActivity, ShareWebviewActivity.class);
                intent.putExtra("webview_title","产品介绍");
                intent.putExtra("webview_share_title","产品介绍");
                intent.putExtra("webview_share_url", "https://m.lender.example/pageslc/product/itemDyrIntroduce.html?fromMode=a");
                startActivity(intent);
                break;
        }
    }

    /**
     * Apart from initView creating them, mProductList, mDataList and mLine change only here and in
     * initData, which is called from here.
     */
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Rebuilds from scratch, but does not reset isShowSoldout; RefreshUI and lazyLoad
                // reset it before asking for page 1. It also leaves the refresh state and mode
                // alone.
                case INIT_HY_PRODUCT:
                    // This clears the list object from the previous message before mProductList is
                    // pointed at the new page's list.
                    mProductList.clear();
                    mDataList.clear();
                    mLine.clear();
                    mProductList=(List<ProductsBean.Data>) msg.obj;
                    initData();
                    mAdapter.notifyDataSetChanged();
                    break;
                // A refresh resets the divider flag and the page, rebuilds the rows, turns pull-up
                // back on and takes off any end-of-list footer.
                case UPDATE_HY_PRODUCT:
                    isShowSoldout=false;
                    mPage = 1;
                    mProductList.clear();
                    mDataList.clear();
                    mLine.clear();
                    mProductList=(List<ProductsBean.Data>) msg.obj;
                    initData();
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    if (mFootView!=null) {
                        mFootListview.removeFooterView(mFootView);
                    }
                    if (mAdapter == null) {
                        mAdapter=new ProductAdapter(mActivity, mDataList,mLine,2);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    break;
                // mDataList is not cleared, so the new page is appended after the rows already
                // shown; for example, 10 rows plus a page of 10 gives 20.
                case LOAD_MROE_HY_PRODUCT:
                    mProductList = (List<ProductsBean.Data>) msg.obj;
                    if (mFootView!=null) {
                        mFootListview.removeFooterView(mFootView);
                    }
                    initData();
                    if (mAdapter == null) {
                        mAdapter=new ProductAdapter(mActivity, mDataList,mLine,2);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    break;

                // Clears what is shown but not mProductList, and allows only pull-down since no
                // page exists to load after.
                case NO_DATA:
                    mDataList.clear();
                    mLine.clear();
                    try {
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    mListView.onRefreshComplete();
                    break;
                case NOT_LOAD_MORE_HY:
                    mListView.onRefreshComplete();
                    // The footer marks the end of the list. Switching to pull-down only keeps it
                    // from being added a second time, until UPDATE or lazyLoad removes it.
                    mFootListview.addFooterView(mFootView);
                    mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    break;

                // The list is left as it was, and the server's code string is shown as the
                // message.
                case REQUEST_FAIL:
                    mListView.onRefreshComplete();
                    MyConfig.showMsg(mActivity, msg.obj.toString());
                    break;
                case TIME_OUT:
                    // A failed request ends the refresh spinner and shows the server error.
                    mListView.onRefreshComplete();
                    MyConfig.showMsg(mActivity, mActivity.getResources().getString(R.string.server_error));
                    break;
            }
        }
    };

    @Override
    protected void lazyLoad() {
        // Runs only once the views exist and the fragment is visible. It always asks for page 1
        // and resets mPage to match, and with no network it does nothing.
        if (!isCreate || !isVisible) {
            return;
        }
        // Reset even with no network, although only the online branch then asks for new data.
        isShowSoldout=false;
        if (BaseActivity.isNetworkAvailable(mActivity)) {
            mPage = 1;
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            // Removes an end-of-list footer that an earlier empty load-more may have left in
            // place.
            mFootListview.removeFooterView(mFootView);
            requestData(1);
        }
    }

}
