/*
 * Shows a pull-to-refresh list of products fetched page by page from HJ_PRODUCT_URL. There are
 * three request kinds (first load, pull-down refresh and pull-up load more), and each has its own
 * callback object. Each callback parses the JSON reply and posts a message to mHandler. Only the
 * handler clears and refills mDataList and mLine, which the adapter was built from, and then calls
 * notifyDataSetChanged. mPage holds the last requested page, and isShowSoldout makes sure only one
 * sold-out divider goes into the rows. When offline, the last non-empty first-page reply is read
 * back from disk cache.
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

public class Product_huiju_fragment extends BaseFragment implements View.OnClickListener{

    /**
     * Set only after initView has run, so lazyLoad cannot touch mListView or mFootListview before
     * they exist.
     */
    protected boolean isCreate;
    /**
     * Each code serves both as a Handler message what and as the type argument passed to
     * requestByGet.
     */
    private static final int INIT_HY_PRODUCT = 0;
    private static final int UPDATE_HY_PRODUCT = 1;
    private static final int LOAD_MROE_HY_PRODUCT = 2;
    private static final int NO_DATA             = 3;
    private static final int REQUEST_FAIL        = 4;
    private static final int NOT_LOAD_MORE_HY    = 5;
    private static final int TIME_OUT            = 6;
    /**
     * The cache is written only by InitProductCallback, and only for a SUCCESS reply with
     * non-empty data. RefreshUI reads it back when the network is unavailable.
     */
    private static final String HJ_LIST_DIRECTORY="huiju";
    private static final String HJ_CACHE_FILE="huiju_cache_file";
    private static final String HJ_PRODUCT_URL = "/product/hq.lahtml";
    /**
     * Hard-coded values of getSellingFlag(). initData compares against them to decide where the
     * sold-out divider goes.
     */
    private static final String FINISH_SELLOUT = "9";
    private static final String SELLOUT        = "8";//售罄


    private MainActivity mActivity;
    /**
     * This is the same ListView that mListView.getRefreshableView() returns. The footer is added
     * to it and removed from it through this reference.
     */
    private ListView               mFootListview;
    private View                   mMainView;
    private View                   mHeadView;
    private View                   mFootView;
    /**
     * Rows in display order, holding ProductsBean.Data items and divider strings taken from mLine.
     */
    private List<Object>           mDataList;
    private List<String>           mLine;
    /**
     * Holds only the most recently received page. Each handler case replaces it with the message's
     * list before initData appends it to mDataList.
     */
    private List<ProductsBean.Data> mProductList;
    /**
     * Reused across requests and cleared before each refill, so only the page parameter is ever
     * sent.
     */
    private Map<String, String>      mParams;
    private ProductsBean             mProductBean;
    private PullToRefreshListView    mListView;
    private InitProductCallback      mCallback;
    private UpdateProductCallback    mCallback2;
    private LoadMoreCallback         mCallback3;
    private ProductAdapter           mAdapter;
    /**
     * Becomes true once the divider has been inserted, so sold-out items on later pages add no
     * second divider. It is reset to false before every first-page load.
     */
    private boolean isShowSoldout = false;
    private int mPage = 1;
    private LinearLayout          mLayout;//回聚介绍

    /**
     * The framework re-creates fragments through a no-argument constructor. In that case mActivity
     * is filled in by onCreateView.
     */
    public Product_huiju_fragment() {
    }

    public Product_huiju_fragment(MainActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Falls back to the host activity. The cast throws if the host is not a MainActivity.
        if (mActivity == null) {
            mActivity = (MainActivity) getActivity();
        }
        mMainView = inflater.inflate(R.layout.product_fragment_huiyin,null);
        // initView must run before RefreshUI, because the offline path posts INIT_HY_PRODUCT right
        // away and the handler needs the lists and adapter that initView creates.
        initView();
        isCreate = true;
        RefreshUI();
        return mMainView;
    }

    /**
     * Online, requests page 1 and restarts paging there. Offline, shows the cached response; an
     * absent or empty cache leaves the list unchanged.
     */
    public void RefreshUI()
    {
        Log.e("加载了汇企数据");
        if(BaseActivity.isNetworkAvailable(mActivity)){
            isShowSoldout = false;
            mPage = 1;
            // The reply arrives in InitProductCallback. Rows are replaced only when the server
            // returns SUCCESS with non-empty data.
            requestData(mPage);
        }
        else {
            isShowSoldout = false;
            try {
                String result= DiskCacheUtil.readFromDiskCache(mActivity, HJ_LIST_DIRECTORY, HJ_CACHE_FILE);

                // A cache hit is parsed exactly like a network reply. Any read or parse exception
                // is printed and the list stays as it was.
                if (result!=null&&!result.equals("")) {//使用缓存
                    parseJsonData(result);//使用会集缓冲

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 初始化控件
     */
    private void initView() {
        mListView = (PullToRefreshListView) mMainView
                .findViewById(R.id.id_product_listview);
        //回调接口初始化
        mCallback = new InitProductCallback();
        mCallback2 = new UpdateProductCallback();
        mCallback3 = new LoadMoreCallback();
        //数据源集合初始化
        mDataList = new ArrayList<Object>();
        mLine = new ArrayList<String>();
        mProductList = new ArrayList<ProductsBean.Data>();
        //ListView头部title初始化
        AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.product_display_huiju_layout,null);
        mHeadView.setLayoutParams(headerLayoutParams);
        // The header is added before setAdapter at the end of this method, which ListView required
        // before API 19.
        ListView lv = mListView.getRefreshableView();
        lv.setSelector(new ColorDrawable(android.R.color.transparent));
        lv.addHeaderView(mHeadView);


        mLayout= (LinearLayout) mHeadView.findViewById(R.id.id_display_layout);
        mLayout.setOnClickListener(this);  //回聚介绍
        //ListView更新提示设置
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The arguments (false, true) address only the end (pull-up) loading layout, and (true,
        // false) only the start (pull-down) layout.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getActivity().getResources().getString(R.string.pull_up));
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getActivity().getResources().getString(R.string.loading));
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getActivity().getResources().getString(R.string.give_up));
        mListView.getLoadingLayoutProxy(true, false).setPullLabel(
                getActivity().getResources().getString(R.string.pull_down));
        mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                getActivity().getResources().getString(R.string.loading));
        mListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
                getActivity().getResources().getString(R.string.give_up));
        //ListView刷新监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts at page 1, and the UPDATE_HY_PRODUCT handler sets
                // mPage to 1 again.
                mPage = 1;
                updateData(mPage);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, and LoadMoreCallback decrements it on a
                // non-SUCCESS code or a failure. Example: with page 2 shown, a pull-up asks for 3;
                // if that fails mPage goes back to 2, so the next pull-up asks for 3 again.
                mPage++;
                loadMoreData(mPage);
            }
        });

        //更多按钮的设置,默认无更多项内容
        AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        // Inflated here but not attached. Only NOT_LOAD_MORE_HY adds it, as the end-of-list
        // marker.
        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.footer_earns_detail_layout, null);
        mFootView.setLayoutParams(footerLayoutParams);
        mFootListview = mListView.getRefreshableView();
        //初始化数据并给ListView设置适配器
        mAdapter = new ProductAdapter(mActivity, mDataList,mLine,2);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Json数据解析与显示
     * @param jsonData
     * @throws JSONException
     */
    private void parseJsonData(String jsonData) throws JSONException {
        Gson gson = new Gson();
        JSONObject codeObject = new JSONObject(jsonData);
        // getString throws JSONException when "code" is absent. RefreshUI catches and prints it.
        if (codeObject.getString("code").equals("SUCCESS")) {
            // Unlike InitProductCallback, this path does not write the cache, because the data
            // came from the cache.
            mProductBean = gson.fromJson(jsonData, ProductsBean.class);
            JSONArray dataArray = codeObject.getJSONArray("data");
            if(dataArray.length() != 0 && dataArray != null){
                Message msg = mHandler.obtainMessage();
                msg.what = INIT_HY_PRODUCT;
                msg.obj  = mProductBean.getData();
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * ListView数据的初始化
     * @param page
     */
    private void requestData(int page){

        // A new map is made on every call, unlike updateData and loadMoreData, which clear and
        // reuse it.
        mParams = new HashMap<String, String>();
        mParams.put("page", page+"");
        AnsynHttpUtilsRequest.requestByGet(mActivity, HJ_PRODUCT_URL, mCallback,
                INIT_HY_PRODUCT, mParams, false, true);
    }

    /**
     * ListView下拉数据更新
     * @param page
     */
    private void updateData(int page){
        if(mParams != null){
            mParams.clear();
        }else{
            mParams = new HashMap<String, String>();
        }
        mParams.put("page", page+"");
        //向服务器发送请求
        AnsynHttpUtilsRequest.requestByGet(mActivity, HJ_PRODUCT_URL, mCallback2,
                UPDATE_HY_PRODUCT, mParams, false, false);
    }

    /**
     * ListView上拉加载更多数据
     * @param page
     */
    private void loadMoreData(int page){
        if(mParams != null){
            mParams.clear();
        }else{
            mParams = new HashMap<String, String>();
        }
        mParams.put("page", page+"");
        AnsynHttpUtilsRequest.requestByGet(mActivity, HJ_PRODUCT_URL, mCallback3,
                LOAD_MROE_HY_PRODUCT, mParams, false, false);
    }

    /**
     * 产品列表数据源更新
     */
    private void initData(){
        // Appends mProductList to mDataList in order. Before the first item whose flag is SELLOUT
        // or FINISH_SELLOUT, while isShowSoldout is false, it puts the divider text into mLine and
        // appends mLine's contents. Example: flags 1, 1, 8, 9 give the rows item, item, divider,
        // item, item.
        for(int i = 0; i < mProductList.size(); i++){
            // getSellingFlag() must be non-null for every item checked before the divider is
            // placed, since equals is called on it.
            if(!isShowSoldout && (mProductList.get(i).getSellingFlag().equals(SELLOUT) || mProductList.get(i).getSellingFlag().equals(FINISH_SELLOUT))){
                mLine.add("以下为已售罄产品");
                mDataList.addAll(mLine);
                isShowSoldout = true;
            }
            mDataList.add(mProductList.get(i));
        }
    }


    @Override
    public void onClick(View v) {
        // Only the header's introduction layout is handled. It opens ShareWebviewActivity with a
        // title, share title and share URL as extras.
        switch (v.getId()) {
            case R.id.id_display_layout:
                Intent intent = new Intent(mActivity, ShareWebviewActivity.class);
                intent.putExtra("webview_title", "产品介绍");
                intent.putExtra("webview_share_title", "产品介绍");
                intent.putExtra("webview_share_url", "https://m.finance.example/pageslc/product/productHqIntroduce.html?fromMode=a&type=4");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // Runs only once the view exists and the fragment is visible (isVisible comes from
        // BaseFragment). Offline it does nothing, unlike RefreshUI, which falls back to the cache.
        if (!isCreate){
            return;
        }
        if (!isVisible){
            return;
        }
        isShowSoldout = false;
        if(BaseActivity.isNetworkAvailable(mActivity)){
            mPage = 1;
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            // Undoes what NOT_LOAD_MORE_HY may have done, since a new first page means more pages
            // may follow. Removing a footer that was never added is harmless for ListView.
            mFootListview.removeFooterView(mFootView);
            requestData(1);
        }
    }

    /**
     * All changes to the shared lists and the adapter go through these cases, so the lists change
     * in only one place, in the order messages arrive.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case INIT_HY_PRODUCT:
                    // mDataList and mLine are cleared in place because the adapter was built from
                    // them. mProductList is cleared and then replaced by the message's list. This
                    // case does not reset isShowSoldout; RefreshUI and lazyLoad reset it before
                    // they request.
                    mProductList.clear();
                    mDataList.clear();
                    mLine.clear();
                    mProductList =(List<ProductsBean.Data>) msg.obj;
                    initData();
                    mAdapter.notifyDataSetChanged();
                    break;

                case UPDATE_HY_PRODUCT:
                    // The reset lets the divider be inserted again into the fresh list. Pull-up is
                    // re-enabled and the end footer removed, because the list has restarted at
                    // page 1.
                    isShowSoldout = false;
                    mPage = 1;
                    mProductList.clear();
                    mDataList.clear();
                    mLine.clear();
                    mProductList = (List<ProductsBean.Data>) msg.obj;
                    initData();
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    if(mFootView!= null){
                        mFootListview.removeFooterView(mFootView);
                    }
                    if(mAdapter==null){
                        mAdapter = new ProductAdapter(mActivity, mDataList,mLine,2);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    break;

                case LOAD_MROE_HY_PRODUCT:
                    // Rows are appended without clearing. A divider is added here only if no
                    // earlier page placed one.
                    mProductList = (List<ProductsBean.Data>) msg.obj;
                    if(mFootView!= null){
                        mFootListview.removeFooterView(mFootView);
                    }
                    initData();
                    if(mAdapter==null){
                        mAdapter = new ProductAdapter(mActivity, mDataList,mLine,2);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    break;

                case NO_DATA:
                    // Empties the visible rows and allows only pull-down. The try block keeps a
                    // notify exception from stopping the indicator reset below.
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

                case REQUEST_FAIL:
                    // Shows the server's non-SUCCESS code string itself as the message.
                    MyConfig.showMsg(mActivity, msg.obj.toString());
                    mListView.onRefreshComplete();
                    break;

                // An empty next page shows the footer and disables pull-up. UPDATE_HY_PRODUCT and
                // lazyLoad re-enable pull-up and remove the footer.
                case NOT_LOAD_MORE_HY:
                    // Completes the pull-up spinner before the footer is added and pull-up is
                    // disabled.
                    mListView.onRefreshComplete();
                    mFootListview.addFooterView(mFootView);
                    mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    break;

                case TIME_OUT:
                    // Every callback failure routed here shows the same generic server error text.
                    mListView.onRefreshComplete();
                    MyConfig.showMsg(mActivity, mActivity.getResources().getString(R.string.server_error));
                    break;
            }
        };
    };



    /**
     * Handles the first-page request. A SUCCESS reply with data is cached and posted as
     * INIT_HY_PRODUCT, an empty one as NO_DATA, and any other code as REQUEST_FAIL. The catch
     * takes any Exception, so Gson errors are printed too.
     */
    class InitProductCallback implements ObserverCallBack2 {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Gson gson = new Gson();
            if (responseInfo.result != null) {
                try {
                    JSONObject codeObject = new JSONObject(
                            (String) responseInfo.result);
                    if (codeObject.getString("code".toString()).equals("SUCCESS")) {
                        Log.i("Init hq product :" + (String) responseInfo.result);
                        mProductBean = gson.fromJson(
                                (String) responseInfo.result, ProductsBean.class);

                        JSONArray dataArray = codeObject.getJSONArray("data");
                        if(dataArray.length() == 0 || dataArray == null ){
                            mHandler.sendEmptyMessage(NO_DATA);
                        }else {
                            // The cache is written before the message is posted. This is the only
                            // cache write, so the file holds the last non-empty first page.
                            DiskCacheUtil.writeToDiskCache(mActivity,(String) responseInfo.result,HJ_LIST_DIRECTORY,HJ_CACHE_FILE);
                            Message msg = mHandler.obtainMessage();
                            msg.what = INIT_HY_PRODUCT;
                            msg.obj = mProductBean.getData();
                            mHandler.sendMessage(msg);
                        }

                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = REQUEST_FAIL;
                        msg.obj = codeObject.getString("code");
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


        @Override
        public void onFailure(HttpException error, String msg,  int type) {
            // Only exception code 1001 sends a message. Any other failure is only printed.
            if(error.getExceptionCode() == 1001){
                mHandler.sendEmptyMessage(TIME_OUT);
            }
            error.printStackTrace();
        }

        @Override
        public void back(String data,  int type) {

        }

    }

    /**
     * Handles pull-down refresh. The parsing is the same as InitProductCallback, but there is no
     * cache write, and only JSONException is caught.
     */
    class UpdateProductCallback implements ObserverCallBack2 {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo,
                              int type) {
            Gson gson = new Gson();
            if (responseInfo.result != null) {
                try {
                    JSONObject codeObject = new JSONObject(
                            (String) responseInfo.result);
                    if (codeObject.getString("code".toString()).equals("SUCCESS")) {
                        Log.i("Update hy product :" + (String) responseInfo.result);
                        mProductBean = gson.fromJson(
                                (String) responseInfo.result, ProductsBean.class);

                        JSONArray dataArray = codeObject.getJSONArray("data");
                        if(dataArray.length() == 0 || dataArray == null ){
                            mHandler.sendEmptyMessage(NO_DATA);
                        }else{
                            Message msg = mHandler.obtainMessage();
                            msg.what = UPDATE_HY_PRODUCT;
                            msg.obj = mProductBean.getData();
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = REQUEST_FAIL;
                        msg.obj = codeObject.getString("code");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(HttpException error, String msg,
                              int type) {
            // Both branches send TIME_OUT, so every refresh failure ends the spinner and shows the
            // server error text.
            if(error.getExceptionCode() == 1001){
                mHandler.sendEmptyMessage(TIME_OUT);
            } else {
                mHandler.sendEmptyMessage(TIME_OUT);
            }
            error.printStackTrace();
        }

        @Override
        public void back(String data, int type) {

        }

    }

    /**
     * Handles pull-up paging. An empty page sends NOT_LOAD_MORE_HY instead of NO_DATA, so the rows
     * already shown are kept.
     */
    class LoadMoreCallback implements ObserverCallBack2 {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Gson gson = new Gson();
            if (responseInfo.result != null) {
                try {
                    JSONObject codeObject = new JSONObject(
                            (String) responseInfo.result);
                    if (codeObject.getString("code".toString()).equals("SUCCESS")) {
                        Log.i("Load more hy product :" + (String) responseInfo.result);
                        mProductBean = gson.fromJson(
                                (String) responseInfo.result, ProductsBean.class);
                        JSONArray dataArray = codeObject.getJSONArray("data");
                        if(dataArray.length() == 0 || dataArray == null ){
                            mHandler.sendEmptyMessage(NOT_LOAD_MORE_HY);
                        }else{
                            Message msg = mHandler.obtainMessage();
                            msg.what = LOAD_MROE_HY_PRODUCT;
                            msg.obj = mProductBean.getData();
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        // Rolls back the increment from onPullUpToRefresh, so the same page is
                        // requested again next time.
                        mPage--;
                        Message msg = mHandler.obtainMessage();
                        msg.what = REQUEST_FAIL;
                        msg.obj = codeObject.getString("code");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Rolls back the page for any HTTP failure before the spinner is ended through
            // TIME_OUT.
            mPage--;
            if(error.getExceptionCode() == 1001){
                mHandler.sendEmptyMessage(TIME_OUT);
            } else {
                mHandler.sendEmptyMessage(TIME_OUT);
            }
            error.printStackTrace();
        }

        @Override
        public void back(String data,int type) {

        }

    }
}
