/*
 * Shows a paged list of debt-transfer products in a pull-to-refresh list that has a fixed header
 * view. Pulling down requests page 1 through one callback, and pulling up requests the next page
 * through another. Each callback parses the JSON reply and posts a message to a Handler, which
 * replaces or appends to the backing list and refreshes the adapter. When a load-more reply's
 * "code" is not "SUCCESS", the handler adds a footer and allows only pull-down until a later
 * page-1 load restores both directions. The first request is sent from onCreateView, and lazyLoad
 * repeats it once the fragment is created, visible and online.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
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
import com.fentelor.bean.DebtBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.BaseFragment;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.velvidex.DebtTransferAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DebtTransferListFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Every request goes to this path with a single "page" parameter.
	 */
	private static final String INIT_URL= "/zqzr/products.lahtml";
	/**
	 * Message codes the callbacks post to mHandler; TIME_OUT only ends the refresh animation,
	 * whatever the cause.
	 */
	private static final int UPDATE_DATA = 0 ;
	private static final int LOAD_MORE_DATA = 1;
	private static final int NO_MORE_DATA = 2 ;
	private static final int TIME_OUT = 3 ;
	private String mFromPage;
	@ViewInject(R.id.id_debt_transfer_listview)
	private PullToRefreshListView mListView;
	private View mView;
	private View mHeadView;
	private View mFootView;
	private Activity mActivity;
	/**
	 * Holds the page most recently received, as handed over in the message.
	 */
	private List<DebtBean.Data> mDebtList;
	/**
	 * The adapter is bound to this list object, so it is only cleared and refilled, never
	 * reassigned.
	 */
	private List<DebtBean.Data> mDataList;
	private DebtTransferAdapter mAdapter;
	private UpdateDataObserverCallback mCallback;
	private LoadMoreDataObserverCallback mCallback2;
	/**
	 * Page of the latest request: pull-down resets it to 1, pull-up pre-increments it, and a
	 * load-more failure steps it back, so a failed page 2 leaves 1 and the next pull-up asks for 2
	 * again.
	 */
	private int mPage = 1;
	/**
	 * One map is shared by both request methods and is cleared before each use.
	 */
	private Map<String, String> mParams = new HashMap<String, String>();
	private LinearLayout mLayout;
	private DebtBean mDebtBean;
	private ListView mFootListview;

	/**
	 * Set in onCreateView so lazyLoad can tell whether the views and lists exist yet.
	 */
	protected boolean isCreate;

	/**
	 * Applies on the UI the results the two callbacks post.
	 */
	private Handler mHandler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case UPDATE_DATA:
				mDebtList.clear();
				mDataList.clear();
				// Copying into mDataList rather than swapping lists keeps the adapter's reference
				// valid.
				mDebtList = (List<DebtBean.Data>) msg.obj;
				mDataList.addAll(mDebtList);
				// initView nulls the adapter, so it is built on the first delivered page.
				if(mAdapter == null){
					mAdapter = new DebtTransferAdapter(mActivity, mDataList, 0);
					mListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
				// Undoes NO_MORE_DATA: the footer is removed and pull-up is enabled again.
				mFootListview.removeFooterView(mFootView);
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				mListView.onRefreshComplete();


				break;
			case LOAD_MORE_DATA:

				// Appends without clearing mDataList, so 10 rows from page 1 plus 10 from page 2
				// show 20.
				mDebtList.clear();
				mDebtList = (List<DebtBean.Data>) msg.obj;
				mDataList.addAll(mDebtList);
				if(mAdapter == null){
					mAdapter = new DebtTransferAdapter(mActivity, mDataList, 0);
					mListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				break;

			case NO_MORE_DATA:
				mListView.onRefreshComplete();
				// The footer marks the end of the list, and pull-up is disabled until a page-1
				// load succeeds.
				mFootListview.addFooterView(mFootView);
				mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

				break;
			case TIME_OUT:
				mListView.onRefreshComplete();
				
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_debt_transfer_list, null);
		// Fills mListView from its annotation; initView reads it, so this must run first.
		ViewUtils.inject(this,mView);
		if(getArguments() != null){
			// Reads the argument under the key "fromePage" as spelled.
			mFromPage = getArguments().getString("fromePage");
		}
		isCreate= true;
		mActivity = getActivity();
		initView();
		// The initial load passes isShow true, unlike the pull-down refresh.
		updateData(1,true);
		return mView;
	}

	private void initView(){

		mCallback = new UpdateDataObserverCallback();
		mCallback2 = new LoadMoreDataObserverCallback();
		mDebtList= new ArrayList<DebtBean.Data>();
		mDataList= new ArrayList<DebtBean.Data>();
		mAdapter = null;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.product_display_zqzr_layout, null);
		mHeadView.setLayoutParams(params);
		// The header is added before any adapter is set on the inner ListView.
		ListView lv = mListView.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
		lv.addHeaderView(mHeadView);

		mLayout = (LinearLayout) mHeadView.findViewById(R.id.id_display_layout);
		mLayout.setOnClickListener(this);

		// 加载更多
		AbsListView.LayoutParams footParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		mFootView = LayoutInflater.from(mActivity).inflate(R.layout.footer_earns_detail_layout,null);
		mFootView.setLayoutParams(footParams);
		// Same inner ListView as lv, kept so the handler can add and remove the footer.
		mFootListview = mListView.getRefreshableView();

		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Proxy (false, true) sets the pull-up end's labels; (true, false) below sets the
		// pull-down end's.
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(getActivity().getResources().getString(R.string.pull_up));
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getActivity().getResources().getString(R.string.give_up));
		mListView.getLoadingLayoutProxy(true, false).setPullLabel(getActivity().getResources().getString(R.string.pull_down));
		mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
		mListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getActivity().getResources().getString(R.string.give_up));
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// A pull-down always restarts from page 1, discarding the paging position.
				mPage = 1;
				updateData(mPage, false);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Increments before requesting; LoadMoreDataObserverCallback.onFailure undoes it.
				loadMoreData(++mPage);
			}
		});
	}


	private void updateData(int page, boolean isShow) {
		mParams.clear();
		mParams.put("page", String.valueOf(page) );
		AnsynHttpUtilsRequest.requestByGet(mActivity, INIT_URL, mCallback, 0, mParams, false, isShow);
	}

	private void loadMoreData(int page) {

		mParams.clear();
		mParams.put("page", String.valueOf(page) );
		AnsynHttpUtilsRequest.requestByGet(mActivity, INIT_URL, mCallback2, 0, mParams, false, false);

	}

	/**
	 * Handles first-page loads; a response whose "code" is not "SUCCESS" posts TIME_OUT.
	 */
	class UpdateDataObserverCallback implements ObserverCallBack2{

		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			Gson gson = new Gson();

			
			Log.e("债券列表加载数据--->"+responseInfo.result);
			
			// A JSON body without "code" throws JSONException, which is printed and posts TIME_OUT.
			if(responseInfo.result!=null){
				JSONObject object;

				try {
					object = new JSONObject(responseInfo.result);
					String code  =object.getString("code");

					if(code.equals("SUCCESS")){

						// The whole body is parsed again into DebtBean once the code check has
						// passed.
						mDebtBean = gson.fromJson(responseInfo.result , DebtBean.class);

						Message msg=mHandler.obtainMessage();
						msg.what=UPDATE_DATA;
						// The handler casts this to List<DebtBean.Data>.
						msg.obj= mDebtBean.getData();
						mHandler.sendMessage(msg);
					}else {
						mHandler.sendEmptyMessage(TIME_OUT);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(TIME_OUT);
				}

			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			MyConfig.showMsg(mActivity, msg);
			// Every failure shows the message and posts TIME_OUT to stop the refresh indicator.
			mHandler.sendEmptyMessage(TIME_OUT);
			error.printStackTrace();
		}
	}

	/**
	 * Handles next-page loads; a non-"SUCCESS" code is read as the end of the pages and posts
	 * NO_MORE_DATA.
	 */
	class LoadMoreDataObserverCallback implements ObserverCallBack2{

		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			Gson gson = new Gson();

			Log.e("债券列表加载更多数据--->"+responseInfo.result);

			if(responseInfo.result!=null){
				JSONObject object;

				try {
					object = new JSONObject(responseInfo.result);
					String code  =object.getString("code");

					if(code.equals("SUCCESS")){

						// The parsed page is sent with LOAD_MORE_DATA, which appends it to the
						// shown rows.
						mDebtBean = gson.fromJson(responseInfo.result , DebtBean.class);

						Message msg=mHandler.obtainMessage();
						msg.what=LOAD_MORE_DATA;
						msg.obj= mDebtBean.getData();
						mHandler.sendMessage(msg);
					}else {
						mHandler.sendEmptyMessage(NO_MORE_DATA);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			MyConfig.showMsg(mActivity, msg);
			// Rolls back the pre-increment from onPullUpToRefresh so the same page is retried.
			mPage--;
			mHandler.sendEmptyMessage(TIME_OUT);
			error.printStackTrace();
		}
	}
	

	@Override
	@OnClick(R.id.id_display_layout)
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.id_display_layout:

			break;

		}
	}

	@Override
	protected void lazyLoad() {
		// Skips the reload until onCreateView has run and the base class's isVisible flag is set,
		// and also when no network is available; otherwise it reloads page 1 with isShow true.
		if(!isCreate || !isVisible){
			return;
		}

		if(!BaseActivity.isNetworkAvailable(mActivity)){
			return;
		}

		updateData(1, true);
	}

}
