/*
 * Shows a paged list of virtual-voucher exchange records, with pull-to-refresh at the top and
 * load-more at the bottom. requestData and loadMoreData send the same GET with a page number, and
 * they differ only in their callback. InitAllRecordsCallback and LoadMoreAllRecordsCallback parse
 * the JSON reply and post a message to mHandler. mHandler then updates the list, footer, empty
 * layout and pull mode. mPage is shared by onResume, the refresh listener and the error branch,
 * and always names the page of the last request sent.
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
 * 虚拟券兑换记录
 * */

public class VirtualExchangeRecordsFragment extends Fragment implements View.OnClickListener{
	// 初始化数据
	private static final int INIT_DATA = 0;
	// 刷新数据
	private static final int REFRESH_DATA = 1;
	// 加载更多
	private static final int LOAD_MORE_DATA = 2;
	// 首次加载数据为空
	private static final int NO_DATA = 3;
	// 前几次加载过数据,但是点击加载更多时，返回数据为空
	private static final int NO_MORE_DATA = 4;
	// 服务器异常
	private static final int SERVER_ERROR = 5;
	
	// 兑换记录接口
	private static final String INIT_URL = "/exchange/record-list.lahtml";
	
	/**
	 * Current page: reset to 1 by onResume and pull-down, raised by pull-up before its request,
	 * lowered again only when a load-more request fails.
	 */
	private int mPage = 1;
	private View mView;
	@ViewInject(R.id.id_exchange_records_list)
	private PullToRefreshListView mDataListView;
	private InitAllRecordsCallback mCallback;
	private LoadMoreAllRecordsCallback mCallback2;
	private Map<String, String> mParams;
	private ExchangeRecordsBean mExchangeRecordsBean;
	/**
	 * mExchangeRecordsData holds only the rows of the latest reply, while mDatas gathers every
	 * page shown and is the list the adapter reads.
	 */
	private ArrayList<ExchangeRecordsBean.Data> mExchangeRecordsData;
	private ArrayList<ExchangeRecordsBean.Data> mDatas;
	/**
	 * Inflated apart from mView and made the list's empty view in initView; mNullRecordsLayout and
	 * mGoExchangeBtn live inside it.
	 */
	private View mNullDataView;
	private ExchangeRecordsActivity mActivity;
	private ListView lv;
	private ExchangeRecordsAdapter mAdapter;
	/**
	 * Footer that marks the end of the records: added on NO_MORE_DATA and removed again on
	 * INIT_DATA or LOAD_MORE_DATA.
	 */
	private View mFootView;
	// 空数据页面
	private RelativeLayout mNullRecordsLayout;
	// 去兑换按钮
	private Button mGoExchangeBtn;
	
	/**
	 * The no-argument Handler is bound to the looper of the thread that builds the fragment, so
	 * the callbacks' messages are applied there in arrival order.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			// A fresh first page drops the end footer, hides the empty layout and turns pull-up
			// back on, because NO_DATA or NO_MORE_DATA may have switched it off.
			case INIT_DATA:
				if(null != mFootView){
					lv.removeFooterView(mFootView);
				}
				mNullRecordsLayout.setVisibility(View.GONE);
				mDataListView.setMode(PullToRefreshBase.Mode.BOTH);
				// Clearing mExchangeRecordsData empties the previous reply's list before the field
				// points at the new one. mDatas is cleared so that page 1 replaces the earlier
				// rows rather than adding to them.
				mExchangeRecordsData.clear();
				mDatas.clear();
				mExchangeRecordsData = (ArrayList<ExchangeRecordsBean.Data>) msg.obj;
				mDatas.addAll(mExchangeRecordsData);
				// A new adapter is built over mDatas on each first page. For example, 10 rows then
				// 10 more from page 2 give 20, and a pull-down brings that back to page 1's 10.
				mAdapter = new ExchangeRecordsAdapter(mActivity, mDatas, lv);
				mDataListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mDataListView.onRefreshComplete();
				break;
				
			case SERVER_ERROR:
				MyConfig.showMsg(mActivity, msg.obj.toString());
				// arg1 is LOAD_MORE_DATA when a load-more request failed, so its page is not counted.
				if(msg.arg1 == LOAD_MORE_DATA && mPage > 1){
					mPage--;
				}
				mDataListView.onRefreshComplete();
			break;

			// LOAD_MORE_DATA appends to mDatas and reuses mAdapter, creating it first if no
			// INIT_DATA has done so yet.
			case LOAD_MORE_DATA:
				if(null != mFootView){
					lv.removeFooterView(mFootView);
				}
				mExchangeRecordsData = (ArrayList<ExchangeRecordsBean.Data>) msg.obj;
				mDatas.addAll(mExchangeRecordsData);
				if(null == mAdapter){
					mAdapter = new ExchangeRecordsAdapter(mActivity, mDatas, lv);
					mDataListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
				mDataListView.onRefreshComplete();
				break;
				
				
			// An empty load-more reply shows the footer and allows only pull-down. mPage keeps the
			// empty page's number until a pull-down or onResume resets it to 1.
			case NO_MORE_DATA:
				if(null != mFootView){
					lv.addFooterView(mFootView);
				}
				mDataListView.onRefreshComplete();
				mDataListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				break;
				
			// An empty first page shows the empty layout. Pull-up is switched off so no page 2 is
			// asked for.
			case NO_DATA:
				mDataListView.onRefreshComplete();
				mNullRecordsLayout.setVisibility(View.VISIBLE);
				mDataListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				break;
				
			default:
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// ViewUtils.inject fills the @ViewInject fields from mView, so initView can use
		// mDataListView only after this call.
		mView = inflater.inflate(R.layout.exchange_records_fragment, null);
		ViewUtils.inject(this, mView);
		mNullDataView = inflater.inflate(R.layout.null_exchange_records_layout, null);
		mNullRecordsLayout = (RelativeLayout) mNullDataView.findViewById(R.id.id_null_records_layout);
		mGoExchangeBtn = (Button) mNullDataView.findViewById(R.id.id_go_exchange_btn);
		mGoExchangeBtn.setOnClickListener(this);
		initView();
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// The host must be an ExchangeRecordsActivity, or the cast throws. onAttach runs before
		// onCreateView, so mActivity is set when initView inflates the footer.
		mActivity = (ExchangeRecordsActivity) activity;
	}
	
	/**
	 * This requests page 1 with a progress dialog; mPage goes back to 1 here and on
	 * pull-down.
	 */
	public void onResume() {
		super.onResume();
		mPage = 1;
		requestData(mPage, true);
	}
	
	// 初始化列表数据
	private void initView(){
		mCallback = new InitAllRecordsCallback();
		mCallback2 = new LoadMoreAllRecordsCallback();
		mExchangeRecordsBean = new ExchangeRecordsBean();
		mExchangeRecordsData = new ArrayList<ExchangeRecordsBean.Data>();
		mDatas = new ArrayList<ExchangeRecordsBean.Data>();
		lv = mDataListView.getRefreshableView();
		
		// The transparent selector stops rows from showing a highlight when pressed.
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
		mDataListView.setMode(PullToRefreshBase.Mode.BOTH); 
		// getLoadingLayoutProxy(false, true) reaches the bottom (pull-up) loading layout, and
		// (true, false) below reaches the top (pull-down) one.
		mDataListView.getLoadingLayoutProxy(false, true).setPullLabel(getActivity().getResources().getString(R.string.pull_up));
		mDataListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
		mDataListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getActivity().getResources().getString(R.string.give_up));
		
		mDataListView.getLoadingLayoutProxy(true, false).setPullLabel(getActivity().getResources().getString(R.string.pull_down));
		mDataListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
		mDataListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getActivity().getResources().getString(R.string.give_up));
		
		AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		mFootView = LayoutInflater.from(mActivity).inflate(R.layout.footer_earns_detail_layout, null);
		mFootView.setLayoutParams(footerLayoutParams);
		
		mDataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage = 1;
				requestData(mPage, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request. If it fails, SERVER_ERROR reads arg1 and
				// takes it back, so a retry asks for the same page.
				mPage++;
				loadMoreData(mPage, false);
			}
		});
		// The library shows mNullDataView in place of the list whenever the adapter has no rows.
		mDataListView.setEmptyView(mNullDataView);
	}
	
	/**
	 * 首次加载数据
	 * 
	 * @param page 页数
	 * 
	 * */
	private void requestData(int page, boolean isShowDialog){
		// The reply goes to mCallback, which can only lead to INIT_DATA, NO_DATA or SERVER_ERROR
		// without arg1, so page 1 never changes mPage on failure.
		mParams = new HashMap<String, String>();
		mParams.clear();
		mParams.put("type", "1");
		mParams.put("page",String.valueOf(page));
		AnsynHttpUtilsRequest.requestByGet(mActivity, INIT_URL, mCallback, 0, mParams, false,isShowDialog);
	}
	
	/**
	 * 加载更多数据
	 * @param page 页数
	 * 
	 * */
	private void loadMoreData(int page, boolean isShowDialog){
		mParams = new HashMap<String, String>();
		mParams.clear();
		mParams.put("type", "1");
		mParams.put("page",String.valueOf(page));
		// This matches requestData except for mCallback2, whose replies append rows instead of
		// replacing them.
		AnsynHttpUtilsRequest.requestByGet(mActivity, INIT_URL, mCallback2, 0, mParams, false,isShowDialog);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_go_exchange_btn:
			// The static flag on ExchangeRecordsActivity picks the action: it opens the
			// golden-bean shop, or else closes the records screen.
			if (ExchangeRecordsActivity.bIsFromGoldbean) {
				Intent intent = new Intent(mActivity, GoldenBeanShopActivity.class);
				startActivity(intent);
			}else{
				mActivity.finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 首次加载所有兑换记录
	 * */
	class InitAllRecordsCallback implements ObserverCallBack2 {

		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			Log.e("Virtual -->" + responseInfo.result);
			if(null != responseInfo.result){
				JSONObject codeObject;
				try {
					codeObject = new JSONObject(responseInfo.result);
					// Only a "SUCCESS" code posts a message. Other codes, and JSON errors caught
					// below, post nothing to mHandler.
					if(codeObject.getString("code").equals("SUCCESS")){
						// An empty "data" array counts as no records. A missing "data" key makes
						// getJSONArray throw JSONException, which the catch below handles.
						if(codeObject.getJSONArray("data") == null || codeObject.getJSONArray("data").length() == 0)
						{
							mHandler.sendEmptyMessage(NO_DATA);
						}
						else{
							// Gson parses the whole reply again into the bean, and the bean's data
							// list is what the handler receives.
							mExchangeRecordsBean = gson.fromJson(responseInfo.result, ExchangeRecordsBean.class);	
							Message msg = mHandler.obtainMessage();
							msg.what = INIT_DATA;
							msg.obj = mExchangeRecordsBean.getData();
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {	
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// arg1 stays 0 here, so the SERVER_ERROR branch only shows the message and ends the
			// refresh, leaving mPage alone.
			Message errorMsg = mHandler.obtainMessage();
			errorMsg.what = SERVER_ERROR;
			errorMsg.obj = msg;
			mHandler.sendMessage(errorMsg);
		}
		
	}
	
	/**
	 * 加载更多兑换记录
	 * */
	class LoadMoreAllRecordsCallback implements ObserverCallBack2 {

		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			Log.e("Virtual--->" + responseInfo.result);
			if(null != responseInfo.result){
				JSONObject codeObject;
				try {
					codeObject = new JSONObject(responseInfo.result);
					if(codeObject.getString("code").equals("SUCCESS")){
						// For example, with pages 1–2 loaded, a pull-up asks for page 3. An empty
						// reply leads to NO_MORE_DATA, and mPage stays 3.
						if(codeObject.getJSONArray("data")==null || codeObject.getJSONArray("data").length() == 0)
						{
							mHandler.sendEmptyMessage(NO_MORE_DATA);
						}
						else{
							mExchangeRecordsBean = gson.fromJson(responseInfo.result, ExchangeRecordsBean.class);	
							Message msg = mHandler.obtainMessage();
							msg.what = LOAD_MORE_DATA;
							msg.obj = mExchangeRecordsBean.getData();
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Message errorMsg = mHandler.obtainMessage();
			errorMsg.what = SERVER_ERROR;
			errorMsg.obj = msg;
			// This tag tells SERVER_ERROR to undo the pull-up's increment, as long as mPage is
			// above 1.
			errorMsg.arg1 = LOAD_MORE_DATA;
			mHandler.sendMessage(errorMsg);
		}
		
	}
}
