/*
 * Shows a pull-to-refresh list of products under a fixed header, loaded page by page from one
 * server URL. The initial load, pull-down refresh and pull-up paging each send a GET with a page
 * parameter, and each has its own callback. Each callback checks the JSON "code" and "data" fields
 * and posts a message to mHandler, and the shown list changes only in handleMessage. There,
 * initData turns a product page into mDataList, inserting one separator label before the first
 * sold-out product. The last non-empty initial response is cached on disk for offline display.
 */
package com.fentelor.lc.fragment;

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
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.BaseFragment;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.DiskCacheUtil;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.velvidex.DyrDebtTransferAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DyrDebtTransfer_fragment extends BaseFragment implements View.OnClickListener {


    private View mMainView;//当前view
    private View mHeadView;//头布局view
    private View mFootView;//加载更多view
    private PullToRefreshListView mListView;//listview
    private DyrDebtTransferAdapter mAdapter;//适配器
    /**
     * Mixes ProductsBean.Data items with the separator String, which is why it is typed
     * List<Object>. The adapter holds this same list, so it is only cleared and refilled, never
     * replaced.
     */
    private List<Object> mDataList;//装载所有数据
    /**
     * Holds the separator label that initData adds, not products. It is passed to the adapter too
     * and is emptied whenever the list is rebuilt from page 1 or found empty.
     */
    private List<String> mLine; //装载已售罄产品
    /**
     * The page currently being converted. handleMessage replaces it with each response's data list
     * before calling initData.
     */
    private List<ProductsBean.Data> mProductList;//装载开始销售的产品
    private ProductsBean mProductBean;

    private  MainActivity mActivity;
    /**
     * Set once the separator has been placed in mDataList, so later pages appended by load-more do
     * not get a second one.
     */
    private boolean isShowSoldout = false;
    private static final String SELLOUT = "8";//已售馨
    private static final String FINISH_SELLOUT = "9";//已完成售馨
    /**
     * Message codes for mHandler. The first three also serve as the request ids passed to
     * requestByGet for the initial, refresh and load-more requests.
     */
    private static final int INIT_HY_PRODUCT = 0;//初始化数据
    private static final int UPDATE_HY_PRODUCT = 1;//刷新数据
    private static final int LOAD_MROE_HY_PRODUCT = 2;//加载更多数据
    private static final int NO_DATA = 3;//返回成功，没有数据更新UI
    private static final int REQUEST_FAIL = 4;//返回缺省更新UI
    private static final int NOT_LOAD_MORE_HY = 5;//没有更多数据
    private static final int TIME_OUT = 6;

    /**
     * Pull-down resets this to 1. Pull-up increments it before the request. It stays advanced
     * when that page comes back empty, and is rolled back when the request fails.
     */
    private  int mPage = 1;//页数

    private LinearLayout mLayout;//显示view

    protected boolean isCreate;//测试是否创建成功

    private InitProductCallback mCallback;
    private UpdateProductCallback mCallback2;
    private LoadMoreCallback mCallback3;

    private Map<String, String> mParams;//请求参数
    private ListView mFootListview;//加载更多listview

	/**
	 * 汇赢缓存文件夹
	 */
	private static final String HJ_LIST_DIRECTORY = "dyrTrans";

	/**
	 * 汇赢文件名
	 */
	private static final String HJ_CACHE_FILE = "dyrTrans_cache_file";

	/**
	 * 汇赢产品列表URL地址
	 */
	private static final String HJ_PRODUCT_URL = "/product/dyrTrans.lahtml";

	public DyrDebtTransfer_fragment() {
	}

	/**
	 * Keeps the host activity. With the no-argument constructor, mActivity stays null until
	 * onCreateView takes it from getActivity.
	 */
	public DyrDebtTransfer_fragment(MainActivity mainActivity) {
		this.mActivity = mainActivity;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainActivity here, or the cast throws.
        if (mActivity == null) {
            mActivity = (MainActivity) getActivity();
        }
        mMainView = inflater.inflate(R.layout.product_fragment_huiyin, null);
        initView();
        // isCreate is set before RefreshUI so that lazyLoad may run from now on, and creating the
        // view always starts a load or a cache replay.
        isCreate = true;
        RefreshUI();
        return mMainView;
    }

	/**
	 * Online, this requests page 1 and restarts paging there. Offline, it replays the JSON cached
	 * by the last non-empty initial load. A missing or empty cache leaves the list as it is.
	 * isShowSoldout is reset so that the rebuilt list gets its separator again.
	 */
	public void RefreshUI() {
		Log.e("加载了汇企数据");
		if (BaseActivity.isNetworkAvailable(mActivity)) {
			isShowSoldout = false;
			mPage = 1;
			requestData(mPage);
		} else {
			isShowSoldout = false;
			try {
				String result = DiskCacheUtil.readFromDiskCache(mActivity, HJ_LIST_DIRECTORY, HJ_CACHE_FILE);
				if (result != null && !result.equals("")) {
					parseJsonData(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
     * 初始化view
     */
    private void initView() {
        mListView = (PullToRefreshListView) mMainView.findViewById(R.id.id_product_listview);
        mCallback = new InitProductCallback();
        mCallback2 = new UpdateProductCallback();//刷新数据
        mCallback3 = new LoadMoreCallback();//加载更多
        mDataList = new ArrayList<>();//产品数据
        mLine = new ArrayList<>();//已售罄数据
        mProductList = new ArrayList<>();//在售数据 已售馨数据
        AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // The header holds the display layout and is added to the inner ListView, so it scrolls
        // with the items and shifts adapter positions by one in list callbacks.
        mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.transfer_product_display_dyr_layout, null);
        mHeadView.setLayoutParams(mParams);
       //暂时没有点击事件
        ListView lv = mListView.getRefreshableView();
        lv.setSelector(new ColorDrawable(android.R.color.transparent));
        lv.addHeaderView(mHeadView);//添加展示布局
        mLayout = (LinearLayout) mHeadView.findViewById(R.id.id_display_layout);
        mLayout.setOnClickListener(this);

        //pulllistview配置
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) addresses the pull-up (end) loader and (true, false)
        // the pull-down (start) loader, and each gets its pull, refreshing and release labels.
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
        // Pull-down always restarts from page 1 through updateData. Pull-up advances mPage first
        // and asks loadMoreData for that page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //更新数据
                mPage = 1;
                updateData(mPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载数据
                mPage++;
                loadMoreData(mPage);
            }
        });

        //加载更多view
        AbsListView.LayoutParams mParams2 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.footer_earns_detail_layout, null);
        mFootView.setLayoutParams(mParams2);
        // The same inner ListView as lv, kept under this name for adding and removing the
        // end-of-list footer.
        mFootListview = mListView.getRefreshableView();

        //配置adpater
        mAdapter = new DyrDebtTransferAdapter(mActivity, mDataList, mLine,3);
        mListView.setAdapter(mAdapter);
    }


	/**
	 * 解析json数据
	 *
	 */
	private void parseJsonData(String result) throws JSONException {
		Gson gson = new Gson();
		// Used for the cached JSON. Only a "code" of SUCCESS with a non-empty "data" array posts
		// INIT_HY_PRODUCT, and anything else leaves the list unchanged. Malformed JSON throws to
		// RefreshUI, which prints it.
		JSONObject codeObject = new JSONObject(result);
		if (codeObject.getString("code").equals("SUCCESS")) {
			mProductBean = gson.fromJson(result, ProductsBean.class);
			JSONArray dataArray = codeObject.getJSONArray("data");
			if (dataArray.length() == 0 || dataArray == null) {
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = INIT_HY_PRODUCT;
				msg.obj = mProductBean.getData();
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
     * 请求Http
     */
    private void requestData(int page) {
        // A fresh map each time. updateData and loadMoreData reuse this field by clearing it.
        mParams = new HashMap();
        mParams.put("page", String.valueOf(page));

        //初始化数据 传递
        AnsynHttpUtilsRequest.requestByGet(mActivity, HJ_PRODUCT_URL, mCallback, INIT_HY_PRODUCT, mParams, false, true);
    }

    /**
     * 请求下拉数据
     */
    private void updateData(int page) {
        // The same request as requestData, but it is answered by UpdateProductCallback under the
        // UPDATE id.
        if (mParams != null) {
            //更新传递参数
            mParams.clear();
        } else {
            mParams = new HashMap();
        }
        mParams.put("page", String.valueOf(page));

        //刷新数据
        AnsynHttpUtilsRequest.requestByGet(mActivity, HJ_PRODUCT_URL, mCallback2, UPDATE_HY_PRODUCT, mParams, false, false);
    }

    /**
     * 请求加载更多数据
     */
    private void loadMoreData(int page) {
        // Answered by LoadMoreCallback, which rolls mPage back when this page fails.
        if (mParams != null) {
            //更新传递参数
            mParams.clear();
        } else {
            mParams = new HashMap();
        }
        mParams.put("page", String.valueOf(page));

        //加载更多数据
        AnsynHttpUtilsRequest.requestByGet(mActivity, HJ_PRODUCT_URL, mCallback3, LOAD_MROE_HY_PRODUCT, mParams, false, false);

    }

    /**
     * 初始化数据源
     */
    private void initData() {
        //拼接数据
        for (int i = 0; i < mProductList.size(); i++) {
            //插入已售罄标记
            if (!isShowSoldout && (mProductList.get(i).getSellingFlag().equals(SELLOUT) || mProductList.get(i).getSellingFlag().equals(FINISH_SELLOUT))) {
                // Example: flags A, A, 8, 9 (A being any other flag) give mDataList = [pA, pA,
                // label, p8, p9]. A later load-more page with flags 9, 9 appends [p9, p9] with no
                // second label, because isShowSoldout is already true. If page 1 had no sold-out
                // item and page 2 starts with 8, the label lands at the page boundary.
                mLine.add("以下为已售罄产品");
                mDataList.addAll(mLine);
                isShowSoldout = true;
            }
            mDataList.add(mProductList.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

	@Override
	protected void lazyLoad() {
		// Runs only after onCreateView has finished and while the fragment is visible. It always
		// requests page 1 and restarts paging there.
		if (isCreate && isVisible) {
			isShowSoldout = false;
			// Offline nothing is requested here, though isShowSoldout has still been reset.
			if (BaseActivity.isNetworkAvailable(mActivity)) {
				mPage = 1;
				// Turns pull-up back on and drops the end footer in case an earlier empty page
				// left them that way.
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				mFootListview.removeFooterView(mFootView);
				requestData(1);
			}
		}
	}

	/**
	 * Every visible change to the list goes through this handler. It is bound to the Looper of the
	 * thread that constructs the fragment.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case INIT_HY_PRODUCT:
                    // The old page list is emptied before it is swapped for msg.obj. isShowSoldout
                    // keeps the false value that RefreshUI or lazyLoad set before the request, so
                    // the rebuild can place the separator again.
                    mProductList.clear();
                    mDataList.clear();
                    mLine.clear();
                    mProductList = (List<ProductsBean.Data>) msg.obj;
                    //转换数据
                    initData();
                    mAdapter.notifyDataSetChanged();
                    break;
                case UPDATE_HY_PRODUCT:
                    // A refresh restarts paging and the separator, turns pull-up back on and
                    // removes the end footer.
                    isShowSoldout = false;
                    mPage = 1;
                    mProductList.clear();
                    mDataList.clear();
                    mLine.clear();
                    mProductList = (List<ProductsBean.Data>) msg.obj;
                    //转换数据
                    initData();
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    if (mFootView != null) {
                        mFootListview.removeFooterView(mFootView);
                    }
                    if (mAdapter == null) {
                        //新建adapter
                        mAdapter = new DyrDebtTransferAdapter(mActivity, mDataList, mLine,2);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    break;
                case LOAD_MROE_HY_PRODUCT:
                    // mDataList is not cleared here: only the new page is converted and appended,
                    // so mDataList grows by one page per pull-up.
                    mProductList = (List<ProductsBean.Data>) msg.obj;
                    if (mFootView != null) {
                        mFootListview.removeFooterView(mFootView);
                    }
                    initData();
                    if (mAdapter == null) {
                        //新建adapter
                        mAdapter = new DyrDebtTransferAdapter(mActivity, mDataList, mLine,2);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    break;
                // Empties the shown list but not mProductList, and leaves only pull-down enabled
                // so paging cannot go on past an empty result.
                case NO_DATA:
                    //没有数据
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
                    mListView.onRefreshComplete();
                    // The message text is the server's "code" value, not a localized string.
                    MyConfig.showMsg(mActivity,msg.obj.toString());
                    break;
                case NOT_LOAD_MORE_HY:
                    mListView.onRefreshComplete();
                    // Shows the end-of-list footer and turns off pull-up. A later pull-down goes
                    // through UPDATE_HY_PRODUCT, which removes the footer and turns pull-up back
                    // on, as lazyLoad does.
                    mFootListview.addFooterView(mFootView);
                    mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    break;
                // Used both for network failures and for unparseable responses, and only the
                // generic server-error string is shown.
                case TIME_OUT:
                    mListView.onRefreshComplete();
                    MyConfig.showMsg(mActivity,mActivity.getResources().getString(R.string.server_error));
                    break;

                default:
                    break;
            }
        }
    };



    /**
     * 初始化数据回调，
     */
    class InitProductCallback implements ObserverCallBack2 {
        @Override
        public void back(String data, int url) {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int url) {
            Gson gson = new Gson();
            if (responseInfo.result != null) {
                try {
                    JSONObject codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						Log.i("Init hq product :" +(String)responseInfo.result);
						mProductBean = gson.fromJson(responseInfo.result, ProductsBean.class);
						JSONArray dataArray = codeObject.getJSONArray("data");
						if (dataArray.length() == 0 || dataArray == null) {
							mHandler.sendEmptyMessage(NO_DATA);
						} else {
							// Only the initial load is cached, and only when it is non-empty;
							// refresh and load-more responses are never written.
							DiskCacheUtil.writeToDiskCache(mActivity,responseInfo.result,HJ_LIST_DIRECTORY,HJ_CACHE_FILE);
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
                    // Any parse or cache error is only printed. No message is posted, so the list
                    // keeps its previous contents.
                    e.printStackTrace();
                }
            }


        }

        @Override
        public void onFailure(HttpException error, String msg, int url) {
            // Only exception code 1001 produces a message. Other failures are printed without any
            // UI change.
            if (error.getExceptionCode() == 1001) {
                mHandler.sendEmptyMessage(TIME_OUT);
            }
            error.printStackTrace();
        }
    }

    /**
     * 加载更多数据回调
     *
     *
     */
    class LoadMoreCallback implements ObserverCallBack2 {
        @Override
        public void back(String data, int url) {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int url) {
            Gson gson = new Gson();
            if (responseInfo.result != null) {
                try {
                    JSONObject codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						Log.i("Load more hy product :" +(String)responseInfo.result);
						mProductBean = gson.fromJson(responseInfo.result, ProductsBean.class);
						JSONArray dataArray = codeObject.getJSONArray("data");
						if (dataArray.length() == 0 || dataArray == null) {
							mHandler.sendEmptyMessage(NOT_LOAD_MORE_HY);
						} else {
							Message msg = mHandler.obtainMessage();
							msg.what = LOAD_MROE_HY_PRODUCT;
							msg.obj = mProductBean.getData();
							mHandler.sendMessage(msg);
						}
					} else {
						// Rolls back the page that pull-up advanced, so the next pull-up asks for
						// the same page again.
						mPage--;
						Message msg = mHandler.obtainMessage();
						msg.what = REQUEST_FAIL;
						msg.obj = codeObject.getString("code");
						mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // Malformed JSON also rolls the page back, and TIME_OUT ends the pull-up
                    // spinner.
                    e.printStackTrace();
                    mPage--;
                    mHandler.sendEmptyMessage(TIME_OUT);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int url) {
            mPage--;
            mHandler.sendEmptyMessage(TIME_OUT);
            error.printStackTrace();
        }
    }

    /**
     * 刷新数据回调
     *
     *
     */
    class UpdateProductCallback implements ObserverCallBack2 {
        @Override
        public void back(String data, int url) {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int url) {
            Gson gson = new Gson();
            if (responseInfo.result != null) {
                try {
                    JSONObject codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						Log.i("Update hy product :" +(String)responseInfo.result);
						mProductBean = gson.fromJson(responseInfo.result, ProductsBean.class);
						JSONArray dataArray = codeObject.getJSONArray("data");
						// An empty refresh clears the shown list through NO_DATA rather than
						// keeping the old items.
						if (dataArray.length() == 0 || dataArray == null) {
							mHandler.sendEmptyMessage(NO_DATA);
						} else {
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
                    // TIME_OUT also ends the pull-down spinner that the refresh started.
                    mHandler.sendEmptyMessage(TIME_OUT);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int url) {
            mHandler.sendEmptyMessage(TIME_OUT);
            error.printStackTrace();
        }
    }


}
