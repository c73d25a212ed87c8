/*
 * Shows the user's total earnings, fetched from a server endpoint, in a header view above a
 * pull-to-refresh list. onAttach stores the host activity, and onCreateView inflates the layout
 * and wires every view through initView. onStart makes the first request with a loading dialog and
 * registers pull-to-refresh, which requests again without one. AllEarnCallback checks the JSON
 * response and posts a result code to mAllEarnHandler, which fills the amounts or switches to the
 * no-data, error or reload state. Clicking a header row opens the earnings-details activity with a
 * title extra, and the reload button repeats the request.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.AllEarnBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.activity.UserInfo_Earning_Details_Acitivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益详细界面
 */
public class UserInfo_AllEarn_Fragment extends Fragment implements
		View.OnClickListener {
	private ArrayAdapter mAdapter;
	private View mView, mLine,mReloadView;
	private Button mRelaodBtn;
	private ImageButton mBackBtn;
	private TextView mTitle, mAllEarnTv, mJRCTv, mYLBTv, mHQTv,
			mHYTv, mDyrTv, mHintTextView;
	/**
	 * These are message codes for mAllEarnHandler; ALL_EARN_REQUEST is also passed to requestByGet
	 * as the request type.
	 */
	private static final int ALL_EARN_REQUEST = 0, NO_DATA = 1, REQUEST_FAIL = 2,TIME_OUT=3;
	private static final String ALL_EARN_URL = "/self/total-earning.lahtml";
	private AllEarnBean mAllEarnBean;
	private AllEarnBean.Data mAllEarnData;
	private TextView mAllEarnTitle;
	private View mHeaderView;
	private View mNoDataView;
	private RelativeLayout mJRCLayout, mYLBLayout, mHYLayout, mHQLayout,dyr_layout;
	/**
	 * This is set in onAttach, which runs before onCreateView, so initView can already use it as a
	 * Context.
	 */
	private UserInfo_Detail_Activity mActivity;
	private AllEarnCallback mAllEarnCallback;
	private PullToRefreshListView mAllEarnsListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("oncreate_ProduceFragment");

			// The view is inflated with a null parent, so the root's XML layout params are not
			// applied until the fragment manager adds it to the container.
			mView = inflater.inflate(R.layout.userinfo_ydayearn_fragment_layout,
					null);
		// initView needs mView to be assigned first, because every lookup goes through it or
		// through the header inflated from mActivity.
		initView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (UserInfo_Detail_Activity) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs every time the fragment becomes visible again, so the data is requested
		// again and the refresh listener is replaced each time.
		requestData(true);
		mAllEarnsListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull-to-refresh request passes false, so no loading dialog covers the
						// list while its own spinner shows.
						requestData(false);
					}
				});
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		mAllEarnCallback = new AllEarnCallback();
		mAllEarnsListView = (PullToRefreshListView) mView
				.findViewById(R.id.id_all_earns_listview);
		mTitle = (TextView) mView.findViewById(R.id.title_text);
		mTitle.setText(getActivity().getResources().getString(R.string.all_earn));
		// The result is cast through ImageView to ImageButton; this only succeeds at runtime if
		// the view with id back is an ImageButton.
		mBackBtn = (ImageButton) (ImageView) mView.findViewById(R.id.back);
		mBackBtn.setOnClickListener(this);
		mNoDataView = LayoutInflater.from(mActivity).inflate(
				R.layout.no_data_layout, null);
		mHintTextView = (TextView) mNoDataView
				.findViewById(R.id.id_no_data_tv);
		// The header is inflated without a parent, so it is given AbsListView params explicitly to
		// fill the list's width.
		AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		mHeaderView = LayoutInflater.from(mActivity).inflate(
				R.layout.item_headview_all_earns, null);
		mHeaderView.setLayoutParams(headerLayoutParams);
		ListView lv = mAllEarnsListView.getRefreshableView();
		// The header is added before setAdapter is called below, which older ListView versions
		// require.
		lv.addHeaderView(mHeaderView);

		mLine = (View) mHeaderView.findViewById(R.id.line);
		mAllEarnTitle = (TextView) mHeaderView.findViewById(R.id.textView1);
		mAllEarnTitle.setText(getString(R.string.self_title));
		mAllEarnTv = (TextView) mHeaderView.findViewById(R.id.self_money);
		mJRCTv = (TextView) mHeaderView.findViewById(R.id.id_jinricheng_money);
		mYLBTv = (TextView) mHeaderView.findViewById(R.id.id_yuelibao_money);
		mHQTv = (TextView) mHeaderView.findViewById(R.id.id_huiqi_money);
		mDyrTv=(TextView)mHeaderView.findViewById(R.id.id_dyr_money);
		mHYTv = (TextView) mHeaderView.findViewById(R.id.id_huiyin_money);
		mJRCLayout = (RelativeLayout) mHeaderView.findViewById(R.id.jinricheng);
		dyr_layout=(RelativeLayout)mHeaderView.findViewById(R.id.dyr_layout);
		mYLBLayout = (RelativeLayout) mHeaderView.findViewById(R.id.yuelibao);
		mHYLayout = (RelativeLayout) mHeaderView.findViewById(R.id.huiyin);
		mHQLayout = (RelativeLayout) mHeaderView.findViewById(R.id.huiqi);
		mRelaodBtn=(Button)mView.findViewById(R.id.id_reload_btn);
		mJRCLayout.setOnClickListener(this);
		mYLBLayout.setOnClickListener(this);
		mHYLayout.setOnClickListener(this);
		mHQLayout.setOnClickListener(this);
		dyr_layout.setOnClickListener(this);
		// The yue row has no field and only needs its click listener.
		mHeaderView.findViewById(R.id.yue).setOnClickListener(this);
		mRelaodBtn.setOnClickListener(this);
		mReloadView=mView.findViewById(R.id.reload_layout);
		mAdapter = new ArrayAdapter(mActivity,
				android.R.layout.simple_list_item_single_choice);
		mAllEarnsListView.setAdapter(mAdapter);
	}

	/**
	 * 请求总收益
	 * 
	 * @param isShowDialog
	 *            是否显示加载对话框
	 */
	public void requestData(boolean isShowDialog) {
		AnsynHttpUtilsRequest.requestByGet(mActivity, ALL_EARN_URL,
				mAllEarnCallback, ALL_EARN_REQUEST, null, false,isShowDialog);
	}

	@Override
	public void onClick(View arg0) {
		// Every earnings row opens the same details activity, and only the title extra differs
		// between them.
		switch (arg0.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.jinricheng:
			Intent jrcIntent = new Intent(mActivity,
					UserInfo_Earning_Details_Acitivity.class);
			jrcIntent.putExtra("title", getActivity().getResources()
					.getString(R.string.self_jinricheng));
			startActivity(jrcIntent);
			break;
		case R.id.dyr_layout:
			Intent dyrIntent = new Intent(mActivity,
					UserInfo_Earning_Details_Acitivity.class);
			dyrIntent.putExtra("title", getActivity().getResources()
					.getString(R.string.self_dyr));
			startActivity(dyrIntent);
			break;
		case R.id.yuelibao:
			Intent ylbIntent = new Intent(mActivity,
					UserInfo_Earning_Details_Acitivity.class);
			ylbIntent.putExtra("title", getActivity().getResources()
					.getString(R.string.self_yuelibao));
			startActivity(ylbIntent);
			break;
		case R.id.huiyin:
			Intent hyIntent = new Intent(mActivity,
					UserInfo_Earning_Details_Acitivity.class);
			hyIntent.putExtra("title", getActivity().getResources()
					.getString(R.string.self_huiyinzhongtong));
			startActivity(hyIntent);
			break;
		case R.id.huiqi:
			Intent hqIntent = new Intent(mActivity,
					UserInfo_Earning_Details_Acitivity.class);
			hqIntent.putExtra("title", getActivity().getResources()
					.getString(R.string.self_huiqizhongtong));
			startActivity(hqIntent);
			break;
		case R.id.yue:
			Intent yeIntent = new Intent(mActivity,
					UserInfo_Earning_Details_Acitivity.class);
			yeIntent.putExtra("title", getActivity().getResources()
					.getString(R.string.self_yueshouyi));
			startActivity(yeIntent);
			break;
		case R.id.id_reload_btn:
			requestData(true);
			break;

		}

	}

	/**
	 * This is an inner, non-static class, so its callbacks reach the fragment's fields and
	 * mAllEarnHandler directly.
	 */
	class AllEarnCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			Log.i("Init all earn data" + responseInfo.result);
			try {

				JSONObject codeObject = new JSONObject(responseInfo.result);
				// If the code key is missing, getString throws and control reaches the catch
				// below, where nothing is posted to the handler.
				if (codeObject.getString("code").equals("SUCCESS")) {
					mAllEarnBean = gson.fromJson(responseInfo.result,
							AllEarnBean.class);
					// Throws JSONException when the "data" key is missing
					codeObject.get("data");
					// isNull is true for an explicit JSON null, so a response with "data": null
					// goes to NO_DATA instead of passing a null Data object to the handler.
					if (!codeObject.isNull("data")) {
						Message msg = mAllEarnHandler.obtainMessage();
						msg.what = ALL_EARN_REQUEST;
						msg.obj = mAllEarnBean.getData();
						mAllEarnHandler.sendMessage(msg);
					} else {
						mAllEarnHandler.sendEmptyMessage(NO_DATA);
					}

				} else {
					// No text is attached here, so the handler ends the refresh without showing a
					// message.
					Message msg = mAllEarnHandler.obtainMessage();
					msg.what = REQUEST_FAIL;
					mAllEarnHandler.sendMessage(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Only exception code 1001 is mapped to TIME_OUT and shows the reload layout. Any
			// other failure is sent as REQUEST_FAIL, which ends the refresh and shows the message.
			if(error.getExceptionCode()==1001){
				mAllEarnHandler.sendEmptyMessage(TIME_OUT);
			} else {
				// The failure text becomes msg.obj, which the REQUEST_FAIL case passes to
				// MyConfig.showMsg.
				mAllEarnHandler.obtainMessage(REQUEST_FAIL, msg).sendToTarget();
			}
			error.printStackTrace();
		}

		@Override
		public void back(String data, int url) {

		}

	}

	/**
	 * The handler is created during field initialization; the callbacks only post messages to it,
	 * and it is the one that touches the views.
	 */
	private Handler mAllEarnHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ALL_EARN_REQUEST:
				// A success hides the reload layout and shows the list again, undoing the TIME_OUT
				// state.
				mReloadView.setVisibility(View.INVISIBLE);
				mAllEarnsListView.setVisibility(View.VISIBLE);
				mAllEarnData = (AllEarnBean.Data) msg.obj;
				// Each getter's string is set on its own row: the net sum goes in the header
				// total, and jrc, hy, hq, ylb and dyr go in the matching rows.
				mAllEarnTv.setText(mAllEarnData.getNetSum());
				mJRCTv.setText(mAllEarnData.getJrc());
				mHYTv.setText(mAllEarnData.getHy());
				mHQTv.setText(mAllEarnData.getHq());
				mYLBTv.setText(mAllEarnData.getYlb());
				mDyrTv.setText(mAllEarnData.getDyr());
				mAllEarnsListView.onRefreshComplete();
				break;
			case REQUEST_FAIL:
				mAllEarnsListView.onRefreshComplete();
				// Only failures from onFailure carry text; a non-SUCCESS code arrives with a null
				// obj.
				if (msg.obj != null) {
					MyConfig.showMsg(mActivity, msg.obj.toString());
				}
				break;
			case NO_DATA:
				mAllEarnsListView.onRefreshComplete();
				// The server-error string is shown as the list's empty view when the response has
				// no data.
				mHintTextView.setText(getActivity().getResources().getString(R.string.server_error));
				mAllEarnsListView.setEmptyView(mHintTextView);
				break;
			// On a timeout the list is made invisible and the reload layout is shown; its button
			// calls requestData(true), and a success switches the two back.
			case TIME_OUT:
				mAllEarnsListView.onRefreshComplete();
				mReloadView.setVisibility(View.VISIBLE);
				mAllEarnsListView.setVisibility(View.INVISIBLE);
			}
		};
	};

}
