/*
 * Shows a paged, pull-to-refresh list of exchange records of the kind named by recordType(),
 * fetched by GET from INIT_URL with "page" and "type" parameters. Resume and pull-down request
 * page 1 through InitAllRecordsCallback, and pull-up requests the next page through
 * LoadMoreAllRecordsCallback. Both callbacks parse the JSON reply and post a message to mHandler,
 * which replaces or extends the list and toggles the footer, the empty layout and the pull mode.
 * mPage is shared state: it is reset to 1 for a fresh load, raised before each load-more and
 * lowered again when that request fails.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.ExchangeRecordsBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ExchangeRecordsActivity;
import com.fentelor.lc.activity.GoldenBeanShopActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.velvidex.ExchangeRecordsAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * recordType() is protected, so a subclass can reuse the whole paging flow for another record type
 * by overriding only that method.
 */
public class RealExchangeRecordsFragment extends Fragment implements View.OnClickListener{
	
	// 真实张兑换的数据解析类
	private ExchangeRecordsBean mExchangeRecordsBean;
	// 集合，真实张的兑换记录的数据
	private ArrayList<ExchangeRecordsBean.Data> mExchangeRecordsData;
	// 数据源
	private ArrayList<ExchangeRecordsBean.Data> mDatas;
	// 初始化获取真实张兑换记录的回调函数
	private InitAllRecordsCallback mCallback;
	// 底部加载更多数据真实张兑换记录的回调
	private LoadMoreAllRecordsCallback mCallback2;
	private View mView;
	/**
	 * The ListView inside mDataListView; the "no more data" footer is added to and removed from
	 * this inner list.
	 */
	private ListView lv;
	// 请求数据的Map集合
	private Map<String, String> mParams;
	
	// 所在的兑换记录Activity
	private ExchangeRecordsActivity mActivity;
	/**
	 * Filled by ViewUtils.inject in onCreateView and null before it, so initView must run after
	 * the injection.
	 */
	@ViewInject(R.id.id_exchange_records_list)
	private PullToRefreshListView mDataListView;
	/**
	 * A new adapter is built on every INIT_DATA; LOAD_MORE_DATA only builds one when none exists
	 * yet.
	 */
	private ExchangeRecordsAdapter mAdapter;
	// 请求的初始路径
	private static final String INIT_URL = "/exchange/record-list.lahtml";
	// 请求真实张的兑换记录的页数
	private int mPage = 1;
	// 保存底部更多的view
	private View mFootView;
	// 初始化数据
	private static final int INIT_DATA = 0;
	// 下拉刷新的值
	private static final int REFRESH_DATA = 1;
	// 底部加载更多数据
	private static final int LOAD_MORE_DATA = 2;
	// 没有数据的值
	private static final int NO_DATA = 3;
	// 没有更多数据默认
	private static final int NO_MORE_DATA = 4;
	// 服务器出错
	private static final int SERVER_ERROR = 5;
	
	// 这里显示的是为空的界面
	private View mNullDataView;
	// 为空数据的布局的组件
	private RelativeLayout mNullRecordsLayout;
	// 跳转到兑换页面的按钮
	private Button mGoExchangeBtn;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.exchange_records_fragment, null);
		ViewUtils.inject(this, mView);
		// The empty-state layout is inflated on its own and later handed to the list through
		// setEmptyView in initView.
		mNullDataView = inflater.inflate(R.layout.null_exchange_records_layout, null);
		mNullRecordsLayout = (RelativeLayout) mNullDataView.findViewById(R.id.id_null_records_layout);
		mGoExchangeBtn = (Button) mNullDataView.findViewById(R.id.id_go_exchange_btn);
		// The "go exchange" button in the empty layout is handled by this fragment's onClick.
		mGoExchangeBtn.setOnClickListener(this);
		initView();
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException for any other host activity. onAttach runs before
		// onCreateView, so mActivity is already set when initView inflates the footer from it.
		mActivity = (ExchangeRecordsActivity) activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume with a loading dialog. It restarts paging at page 1, and the
		// result replaces the list.
		mPage = 1;
		requestData(mPage, true);
	}

	/**
	 * 初始化界面
	 */
	private void initView(){
		mCallback = new InitAllRecordsCallback();
		mCallback2 = new LoadMoreAllRecordsCallback();
		
		mExchangeRecordsBean = new ExchangeRecordsBean();
		mExchangeRecordsData = new ArrayList<ExchangeRecordsBean.Data>();
		mDatas = new ArrayList<ExchangeRecordsBean.Data>();
		// 获取ListView对象
		lv = mDataListView.getRefreshableView();
		// 设置透明的列表选择器
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
		// BOTH enables pull-down refresh and pull-up load-more. NO_DATA and NO_MORE_DATA narrow
		// this to pull-down only, and INIT_DATA sets BOTH again.
		mDataListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The proxy for (false, true) sets the labels of the bottom, pull-up indicator; the calls
		// with (true, false) below set those of the top one.
		mDataListView.getLoadingLayoutProxy(false, true).setPullLabel(getActivity().getResources().getString(R.string.pull_up));
		mDataListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
		mDataListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getActivity().getResources().getString(R.string.give_up));

		mDataListView.getLoadingLayoutProxy(true, false).setPullLabel(
				getActivity().getResources().getString(R.string.pull_down));
		mDataListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
		mDataListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getActivity().getResources().getString(R.string.give_up));
		AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		// The footer is inflated once and reused: NO_MORE_DATA adds it, and both data cases remove
		// it first.
		mFootView = LayoutInflater.from(mActivity).inflate(R.layout.footer_earns_detail_layout, null);
		mFootView.setLayoutParams(footerLayoutParams);
		mDataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage = 1;
				// Pull-down uses the same path as the first load, but without the dialog, so its
				// result replaces the list.
				requestData(mPage, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter advances before the request. It stays advanced when the page comes
				// back empty, and is rolled back when the request fails.
				mPage++;
				loadMoreData(mPage, false);
			}
		});
		// 没有数据的布局
		mDataListView.setEmptyView(mNullDataView);
	}
	
	/**
	 * 初始化加载数据
	 * 
	 * @param page
	 */
	private void requestData(int page, boolean isShowDialog) {
		mParams = new HashMap<String, String>();
		mParams.clear();
		mParams.put("page", String.valueOf(page));
		mParams.put("type", recordType());
		// The reply goes to mCallback, so it replaces the list rather than appending to it.
		AnsynHttpUtilsRequest.requestByGet(mActivity, INIT_URL, mCallback, 0, mParams, false,
				isShowDialog);
	}

	/** The "type" of records this list asks for: 2, the real goods. */
	protected String recordType() {
		return "2";
	}

	/**
	 * 底部加载更多数据
	 * 
	 * @param page
	 */
	private void loadMoreData(int page, boolean isShowDialog) {
		mParams = new HashMap<String, String>();
		mParams.clear();
		mParams.put("page", String.valueOf(page));
		mParams.put("type", recordType());
		// This request is the same as in requestData. The only difference is mCallback2, whose
		// results are appended and which rolls mPage back on failure.
		AnsynHttpUtilsRequest.requestByGet(mActivity, INIT_URL, mCallback2, 0, mParams, false,
				isShowDialog);
	}

	/**
	 * 请求数据的回调
	 */
	class InitAllRecordsCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			Log.e("Real -->" + responseInfo.result);
			// If the result is null, no message is posted at all.
			if (responseInfo.result != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					// getString throws JSONException when "code" is missing, and that exception is
					// reported as SERVER_ERROR by the catch below.
					if (codeObject.getString("code").equals("SUCCESS")) {
						// org.json's getJSONArray throws JSONException when "data" is missing or
						// not an array. That case, and any code other than "SUCCESS", post
						// SERVER_ERROR.
						if (codeObject.getJSONArray("data") == null || codeObject.getJSONArray("data").length() == 0) {
							mHandler.sendEmptyMessage(NO_DATA);
						} else {
							// The whole reply is parsed into the bean. Its data list travels as
							// msg.obj, and the handler casts it to ArrayList.
							mExchangeRecordsBean = gson.fromJson(responseInfo.result, ExchangeRecordsBean.class);
							Message msg = mHandler.obtainMessage();
							msg.what = INIT_DATA;
							msg.obj = mExchangeRecordsBean.getData();
							mHandler.sendMessage(msg);
						}
					} else {
						postError(codeObject.getString("code"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// String.valueOf turns a null exception message into "null", so msg.obj is
					// never null when the handler calls toString on it.
					postError(String.valueOf(e.getMessage()));
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Message errorMsg = mHandler.obtainMessage();
			errorMsg.what = SERVER_ERROR;
			errorMsg.obj = msg;
			mHandler.sendMessage(errorMsg);
		}

		@Override
		public void back(String data, int url) {
		}

	}
	
	/**
	 * 底部加载更多数据的回调
	 */
	class LoadMoreAllRecordsCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			Log.e("Real--->" + responseInfo.result);
			if (responseInfo.result != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						if (codeObject.getJSONArray("data") == null || codeObject.getJSONArray("data").length() == 0) {
							mHandler.sendEmptyMessage(NO_MORE_DATA);
						} else {
							mExchangeRecordsBean = gson.fromJson(responseInfo.result, ExchangeRecordsBean.class);
							Message msg = mHandler.obtainMessage();
							msg.what = LOAD_MORE_DATA;
							msg.obj = mExchangeRecordsBean.getData();
							mHandler.sendMessage(msg);
						}
					} else {
						// Undoes the increment from onPullUpToRefresh so the next pull-up asks for
						// the same page again. For example, mPage goes from 2 to 3, page 3 fails,
						// mPage returns to 2, and the next pull-up requests 3 again.
						mPage--;
						postError(codeObject.getString("code"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mPage--;
					postError(String.valueOf(e.getMessage()));
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			mPage--;
			Message errorMsg = mHandler.obtainMessage();
			errorMsg.what = SERVER_ERROR;
			errorMsg.obj = msg;
			mHandler.sendMessage(errorMsg);
		}

		@Override
		public void back(String data, int url) {
		}

	}
	
	/**
	 * 消息处理
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				if (mFootView != null) {
					// The footer from an earlier NO_MORE_DATA is removed, since a fresh first page
					// may have more pages after it.
					lv.removeFooterView(mFootView);
				}
				mNullRecordsLayout.setVisibility(View.GONE);
				mDataListView.setMode(PullToRefreshBase.Mode.BOTH);
				// 清除数据源数据
				mExchangeRecordsData.clear();
				mDatas.clear();
				// 初始化数据
				mExchangeRecordsData = (ArrayList<ExchangeRecordsBean.Data>) msg.obj;
				mDatas.addAll(mExchangeRecordsData);
				// 设置adapter
				mAdapter = new ExchangeRecordsAdapter(mActivity, mDatas, lv);
				mDataListView.setAdapter(mAdapter);
				// 刷新适配器
				mAdapter.notifyDataSetChanged();
				mDataListView.onRefreshComplete();
				break;
			case LOAD_MORE_DATA:
				// 底部加载掉更多数据
				// 这里先移除底部的view话
				if (mFootView != null) {
					lv.removeFooterView(mFootView);
				}
				mExchangeRecordsData = (ArrayList<ExchangeRecordsBean.Data>) msg.obj;
				// Appends to the same mDatas given to the adapter, so
				// notifyDataSetChanged is enough to show the new rows.
				mDatas.addAll(mExchangeRecordsData);
				// Covers a load-more reply arriving before any first page has built the adapter.
				if (mAdapter == null) {
					mAdapter = new ExchangeRecordsAdapter(mActivity, mDatas, lv);
					mDataListView.setAdapter(mAdapter);
				}
				// 数据改变
				mAdapter.notifyDataSetChanged();
				mDataListView.onRefreshComplete();
				break;
			case NO_DATA:
				// mDatas and the adapter are left unchanged here. Only the empty layout is shown,
				// and pull-up is turned off.
				mDataListView.onRefreshComplete();
				mNullRecordsLayout.setVisibility(View.VISIBLE);
				mDataListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				break;
			case NO_MORE_DATA:
				// 这里显示没有更多数据了
				if (mFootView != null) {
					lv.addFooterView(mFootView);
				}
				mDataListView.onRefreshComplete();
				// Pull-up stays off until a pull-down or resume brings back INIT_DATA, which
				// restores BOTH.
				mDataListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				break;
			case SERVER_ERROR:
				// msg.obj is the failure text, or the server's code of a non-SUCCESS reply.
				MyConfig.showMsg(mActivity, msg.obj.toString());
				// onRefreshComplete ends the pull indicator; the list contents are left unchanged.
				mDataListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Posts the same SERVER_ERROR message that onFailure builds, with the given text as msg.obj.
	 */
	private void postError(String text) {
		Message errorMsg = mHandler.obtainMessage();
		errorMsg.what = SERVER_ERROR;
		errorMsg.obj = text;
		mHandler.sendMessage(errorMsg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_go_exchange_btn:
			// The static flag on the host activity decides the target. When it is set, the button
			// opens the golden bean shop; otherwise it closes the records screen.
			if (ExchangeRecordsActivity.bIsFromGoldbean) {
				Intent intent = new Intent(mActivity, GoldenBeanShopActivity.class);
				startActivity(intent);
			} else {
				mActivity.finish();
			}
			break;
		}
	}
	
}
