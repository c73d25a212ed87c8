/*
 * Shows a pull-to-refresh list of products fetched page by page from one GET endpoint. Building
 * the view or becoming visible requests page 1, pulling down requests page 1 again and pulling up
 * requests the next page, each through its own callback class. The callbacks parse the JSON and
 * post a message to mHandler. The handler rebuilds or extends mDataList, which the adapter shares,
 * and then ends the refresh animation. mPage and isShowSoldout carry paging and sold-out label
 * state from one request to the next.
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
import com.fentelor.bean.RRJBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.BaseFragment;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.velvidex.RrjProductAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Produce_rrj_Fragment extends BaseFragment implements View.OnClickListener {

	public MainActivity mActivity;
	private View mView;
	private Map<String, String> mParams;

	private RRJBean mRRJBean;
	private PullToRefreshListView mListView;

	/**
	 * Holds only the most recent page of products; each handled message replaces the reference.
	 */
	private List<RRJBean.Data> mProductList;
	/**
	 * Holds at most one label string, because initData only adds to it while isShowSoldout is
	 * false; the adapter receives the same list.
	 */
	private List<String> mLine;
	/**
	 * Mixes RRJBean.Data items and label strings in display order; the adapter keeps this exact
	 * reference, so the list is cleared and appended in place and never reassigned.
	 */
	private List<Object> mDataList;

	private RrjProductAdapter mAdapter;
	private View mHeadView;
	private LinearLayout mLayout;
	private static final String RRJ_INIT_URL = "/product/jrc.lahtml";
	private static final String SELLOUT = "8";//已售罄
	private static final String FINISH_SELLOUT = "9";//售罄完成
	private InitProductCallback mCallback;
	private UpdateProductCallback mCallback2;
	private LoadMoreCallback mCallback3;

	/**
	 * Message codes the callbacks send to mHandler, one case each in handleMessage.
	 */
	private static final int INIT_RRJ_PRODUCT = 0;
	private static final int UPDATE_RRJ_PRODUCT = 1;
	private static final int LOAD_MROE_RRJ_PRODUCT = 2;
	private static final int NO_DATA = 3;
	private static final int REQUEST_FAIL = 4;
	private static final int NOT_LOAD_MORE_RRJ = 5;
	private static final int TIME_OUT = 6;

	/**
	 * Becomes true once the sold-out label has been inserted and stays true across load-more
	 * pages, so the label appears once per list; RefreshUI, lazyLoad and page-1 updates reset it.
	 */
	private boolean isShowSoldout = false;
	private ListView mFootListview;
	private View mFootView;
	/**
	 * Page number of the latest request; starts at 1.
	 */
	private int mPage = 1;

	/**
	 * Set in onCreateView and returned by getInstanse, so it points at the fragment whose view was
	 * created last.
	 */
	public static Produce_rrj_Fragment mRRJFragment;
	/**
	 * Set only after initView has created mParams and the callbacks; lazyLoad checks it so no
	 * request is made before then.
	 */
	protected boolean isCreate;

	public Produce_rrj_Fragment() {
		super();
	}

	public Produce_rrj_Fragment(MainActivity activity) {
		super();
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the no-argument constructor was used, the activity comes from getActivity and is
		// cast to MainActivity.
		if (mActivity == null) {
			mActivity = (MainActivity) getActivity();
		}
		mView = inflater.inflate(R.layout.product_fragment_huiyin, null);
		initView();
		isCreate = true;
		mRRJFragment = this;
		// Must follow initView, because requestData uses mParams and mCallback, which initView
		// creates.
		RefreshUI();

		return mView;
	}

	public static Produce_rrj_Fragment getInstanse() {
		return mRRJFragment;
	}

	/**
	 * 初始化布局,设置listview的属性
	 */
	private void initView() {
		mListView = (PullToRefreshListView) mView.findViewById(R.id.id_product_listview);
		mParams = new HashMap<String, String>();

		mCallback = new InitProductCallback();
		mCallback2 = new UpdateProductCallback();
		mCallback3 = new LoadMoreCallback();

		mLine = new ArrayList<String>();
		mProductList = new ArrayList<RRJBean.Data>();
		mDataList = new ArrayList<Object>();

		AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.product_display_rrj_layout, null);
		mHeadView.setLayoutParams(headerLayoutParams);
		ListView lv = mListView.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));// 取消 ListView 的选中背景
		// The header is added before setAdapter at the end of this method; on older Android
		// versions ListView rejects a header added after an adapter is set.
		lv.addHeaderView(mHeadView);
		mLayout = (LinearLayout) mHeadView.findViewById(R.id.id_display_layout);
		mLayout.setOnClickListener(this);
		
		// 设置刷新模式
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) proxy sets labels for the pull-up end, and the (true, false) proxy
		// sets them for the pull-down end.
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

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新回调
																				// 刷新item 数据
				mPage = 1;
				updateData(mPage);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉刷新回调
																				// 加载更多数据
				mPage++;
				loadMoreData(mPage);
			}
		});

		// 设置足部
		AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		// Inflated here but attached only when a load-more request returns no items.
		mFootView = LayoutInflater.from(mActivity).inflate(R.layout.footer_earns_detail_layout, null);
		mFootView.setLayoutParams(footerLayoutParams);
		// Same ListView as lv above.
		mFootListview = mListView.getRefreshableView();

		mAdapter = new RrjProductAdapter(mActivity, mDataList, mLine);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 初始请求数据
	 */
	private void requestData(int page) {
		// mParams is not cleared here, but "page" is its only key, so the put overwrites any
		// earlier value.
		mParams.put("page", String.valueOf(page));
		// Uses the same URL and arguments as updateData and loadMoreData, except for the callback
		// and a final flag of true.
		AnsynHttpUtilsRequest.requestByGet(mActivity, RRJ_INIT_URL, mCallback, 1, mParams, false, true);
	}

	/**
	 * 更新数据
	 */
	private void updateData(int page) {
		if (mParams != null) {
			mParams.clear();
		} else {
			mParams = new HashMap<String, String>();
		}
		mParams.put("page", String.valueOf(page));
		AnsynHttpUtilsRequest.requestByGet(mActivity, RRJ_INIT_URL, mCallback2, 1, mParams, false, false);

	}

	/**
	 * 加载更多数据
	 */
	private void loadMoreData(int page) {
		if (mParams != null) {
			mParams.clear();
		} else {
			mParams = new HashMap<String, String>();
		}
		mParams.put("page", String.valueOf(page));
		AnsynHttpUtilsRequest.requestByGet(mActivity, RRJ_INIT_URL, mCallback3, 1, mParams, false, false);

	}

	/*
	 * 网络判断以及更新UI,供Activity调用
	 */
	public void RefreshUI() {
		Log.e("加载了月利宝数据");
		// When offline, no request is sent and the list keeps its current contents.
		if (BaseActivity.isNetworkAvailable(mActivity)) {
			isShowSoldout = false;
			requestData(mPage);
		}
	}

	/**
	 * Appends each product of mProductList to mDataList and inserts the label before the first
	 * product whose flag is SELLOUT or FINISH_SELLOUT; for flags 1, 1, 8, 2 the result is p0, p1,
	 * label, p2, p3. No flag is checked after that point.
	 */
	private void initData() {
		for (int i = 0; i < mProductList.size(); i++) {
			if (!isShowSoldout
					&& (mProductList.get(i).getSellingFlag().equals(SELLOUT) || mProductList.get(i)
							.getSellingFlag().equals(FINISH_SELLOUT))) {
				mLine.add(getActivity().getResources().getString(R.string.review_sellout));
				// mLine holds only the label at this point, so addAll appends exactly one entry.
				mDataList.addAll(mLine);
				isShowSoldout = true;
			}
			mDataList.add(mProductList.get(i));
		}
	}

	/**
	 * 解析初次加载网络请求数据
	 * 
	 * @param jsonData
	 * @throws JSONException
	 */
	private void parseJsonData(String jsonData) throws JSONException {

		Gson gson = new Gson();
		JSONObject codeObject = new JSONObject(jsonData);
		String code = codeObject.getString("code");
		if (code.equals("SUCCESS")) {
			mRRJBean = gson.fromJson(jsonData, RRJBean.class);
			JSONArray dataArray = codeObject.getJSONArray("data");
			if (dataArray.length() == 0 || dataArray == null) {

			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = INIT_RRJ_PRODUCT;
				msg.obj = mRRJBean.getData();
				mHandler.sendMessage(msg);
			}
		}
	}
	
	

	@Override
	protected void lazyLoad() {
		if (isCreate && isVisible) {// Fragment视图已经渲染完成了,数据也加载好了,用户可以看见了,再加载!
			isShowSoldout = false;
			if (BaseActivity.isNetworkAvailable(mActivity)) {
				requestData(1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.id_display_layout:
			break;

		default:
			break;
		}
	}

	class InitProductCallback implements ObserverCallBack2 {
		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			// A null result, or a JSONException, sends no message, so the list is left unchanged.
			if (responseInfo.result != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					String code = codeObject.getString("code");
					if (code.equals("SUCCESS")) {
						Log.e("Init rrj product :" + responseInfo.result);
						mRRJBean = gson.fromJson(responseInfo.result, RRJBean.class);
						JSONArray dataArray = codeObject.getJSONArray("data");
						// An empty data array sends NO_DATA, which only ends the refresh and
						// leaves the list unchanged.
						if (dataArray.length() == 0 || dataArray == null) {
							mHandler.sendEmptyMessage(NO_DATA);
						} else {
							Message msg = mHandler.obtainMessage();
							msg.what = INIT_RRJ_PRODUCT;
							msg.obj = mRRJBean.getData();
							mHandler.sendMessage(msg);
						}
					} else {
						// For a code other than SUCCESS, the code string itself is what
						// REQUEST_FAIL shows to the user.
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
			// Only exception code 1001 produces a message; any other failure is only printed.
			if (error.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(TIME_OUT);
			}
			error.printStackTrace();
		}

	}

	class UpdateProductCallback implements ObserverCallBack2 {
		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			if (responseInfo.result != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					String code = codeObject.getString("code");
					if (code.equals("SUCCESS")) {
						Log.i("Update ylb product :" + responseInfo.result);
						mRRJBean = gson.fromJson(responseInfo.result, RRJBean.class);
						JSONArray dataArray = codeObject.getJSONArray("data");
						if (dataArray.length() == 0 || dataArray == null) {
							mHandler.sendEmptyMessage(NO_DATA);
						} else {
							Message msg = mHandler.obtainMessage();
							msg.what = UPDATE_RRJ_PRODUCT;
							msg.obj = mRRJBean.getData();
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
		public void onFailure(HttpException error, String msg, int type) {
			// Every update failure shows the server error text and ends the pull-down animation.
			mHandler.sendEmptyMessage(TIME_OUT);
			error.printStackTrace();
		}

	}

	class LoadMoreCallback implements ObserverCallBack2 {
		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			if (responseInfo.result != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					String code = codeObject.getString("code");
					if (code.equals("SUCCESS")) {
						Log.i("Load more ylb product :" + responseInfo.result);
						mRRJBean = gson.fromJson(responseInfo.result, RRJBean.class);
						JSONArray dataArray = codeObject.getJSONArray("data");
						if (dataArray.length() == 0 || dataArray == null) {
							// An empty page marks the end of the data and triggers the footer and
							// pull-down-only mode.
							mHandler.sendEmptyMessage(NOT_LOAD_MORE_RRJ);
						} else {
							Message msg = mHandler.obtainMessage();
							msg.what = LOAD_MROE_RRJ_PRODUCT;
							msg.obj = mRRJBean.getData();
							mHandler.sendMessage(msg);
						}
					} else {
						// Undoes the increment from onPullUpToRefresh so that a retry requests the
						// same page.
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
			mPage--;
			mHandler.sendEmptyMessage(TIME_OUT);
			error.printStackTrace();
		}

	}

	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that
	 * constructs the fragment; every change to the lists and views happens in handleMessage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_RRJ_PRODUCT:
				// Cleared in place because the adapter holds mDataList and mLine; clearing
				// mProductList empties the previous page list before the new one replaces it.
				mProductList.clear();
				mDataList.clear();
				mLine.clear();
				mProductList = (List<RRJBean.Data>) msg.obj;
				initData();
				mAdapter.notifyDataSetChanged();
				break;
			case UPDATE_RRJ_PRODUCT:
				// A successful page-1 refresh resets paging and the label flag, removes the end
				// footer and restores BOTH mode, which undoes NOT_LOAD_MORE_RRJ.
				isShowSoldout = false;
				mPage = 1;
				mProductList.clear();
				mDataList.clear();
				mLine.clear();
				mProductList = (List<RRJBean.Data>) msg.obj;
				initData();
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				if (mFootView != null) {
					mFootListview.removeFooterView(mFootView);
				}

				// Guards notifyDataSetChanged below from a null adapter.
				if(mAdapter == null){
					mAdapter = new RrjProductAdapter(mActivity, mDataList, mLine);
				}
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				break;
			case LOAD_MROE_RRJ_PRODUCT:
				// mDataList is not cleared, so the new page is appended after the existing rows,
				// and isShowSoldout is kept so a label already shown is not repeated.
				mProductList = (List<RRJBean.Data>) msg.obj;
				if (mFootView != null) {
					mFootListview.removeFooterView(mFootView);
				}
				initData();
				
				if(mAdapter == null){
					mAdapter = new RrjProductAdapter(mActivity, mDataList, mLine);
				}
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				break;
			case NO_DATA:
				mListView.onRefreshComplete();
				break;
			case REQUEST_FAIL:
				mListView.onRefreshComplete();
				// msg.obj is the server's code string set by the callback.
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;
			case NOT_LOAD_MORE_RRJ:
				mListView.onRefreshComplete();
				// The footer marks the end of the list, and pull-up is disabled until a pull-down
				// refresh re-enables it.
				mFootListview.addFooterView(mFootView);
				mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				break;
			case TIME_OUT:
				// Ends any pull in progress before showing the server error text.
				mListView.onRefreshComplete();
				MyConfig
						.showMsg(mActivity, mActivity.getResources()
								.getString(R.string.server_error));
				break;
			default:
				break;
			}

		}
	};

}
