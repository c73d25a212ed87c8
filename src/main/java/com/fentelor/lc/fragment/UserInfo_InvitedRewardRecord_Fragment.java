/*
 * Shows a paged list of invite reward records fetched by GET from one endpoint, either for the
 * current account or, when the arguments set "if_normal", for the customer id passed in
 * "customer_id". onStart loads page 1, a pull-down reloads page 1 and a pull-up asks for the next
 * page. Each request goes out with one of three callback objects, which parse the JSON reply and
 * post a message to mInvitedRecordHandler. The handler applies every reply to mDataList and the
 * list's views, and RewardAdapter reads mDataList directly. mPage and mParamMap are shared by all
 * request paths, so each path sets its own "page" before sending.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.InvitedRecordBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_InviteFrients_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists invite reward records. When the arguments flag "if_normal" is set,
 * the records of the given customer id are requested instead.
 */
public class UserInfo_InvitedRewardRecord_Fragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Argument keys read in onCreateView.
	 */
	private static final String CUSTOMER_ID = "customer_id";
	private static final String IF_NORMAL = "if_normal";
	/**
	 * Holds the last page of rows the handler received; mDataList is the list actually shown.
	 */
	private List<InvitedRecordBean.Data> mRewardList;
	/**
	 * Backing list of RewardAdapter. INIT and LOADMORE messages append to it and UPDATE replaces
	 * it. NO_DATA, TIME_OUT, onStart and onDestroyView clear it.
	 */
	private List<InvitedRecordBean.Data> mDataList;
	private PullToRefreshListView mRewardListview;
	private RewardAdapter mAdapter;
	private LinearLayout mInviteAwardHeadLayout;
	private InvitedRecordBean mInvitedRecordBean;
	private UserInfo_InviteFrients_Activity mActvity;
	private View mView;
	private TextView mTitleTv;
	private ImageButton mBackBtn;
	private Map<String, String> mParamMap;
	/**
	 * One callback per request kind: mCallback posts INIT or NO_DATA, mCallback2 posts UPDATE or
	 * NO_DATA, and mCallback3 posts LOADMORE or NO_MORE_DATA. All three can post REQUEST_FAIL and
	 * TIME_OUT.
	 */
	private InitRewardRecord mCallback;
	private UpdateRewardRecord mCallback2;
	private LoadmoreRewardRecord mCallback3;
	private static final String ALL_INVITED_REWARD_RECORD_URL = "/self/recommend-award.lahtml";
	/**
	 * Page last requested, starting at 1; a pull-up increments it before sending and a pull-down
	 * resets it to 1.
	 */
	private int mPage = 1;
	private View mNoDataView;
	private View mReloadDataView;
	private TextView mNoDataHintView;
	/**
	 * Footer added under the list once a load-more reply comes back empty, and removed again by
	 * the next refreshed or loaded page.
	 */
	private View mFootView;
	private ListView mFootListView;
	private boolean mIsNormal = false;
	private int mCid;
	private Button mReloadBtn;
	/**
	 * Written by formatTime and read right after it in getView, so each row's texts come from the
	 * call just before.
	 */
	private String mDate;
	private String mDay;
	/**
	 * Message codes for mInvitedRecordHandler; the first three also serve as the type argument of
	 * requestSpecifiedData.
	 */
	private static final int INIT_ALL_INVITED_REWARD_RECORD = 0, 
			UPDATE_INVITED_REWARD_RECORD= 1, 
			LOADMORE_INVITED_REWARD_RECORD = 2, 
			NO_MORE_DATA = 3, 
			NO_DATA = 4, 
			REQUEST_FAIL = 5,
			TIME_OUT = 6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.userinfo_my_reward_record_fragment_layout,
				null);
		// Missing keys read as 0 and false, so arguments without "if_normal" load the account's
		// own records.
		if (getArguments() != null) {
			Log.e("has aguments");
			mCid = getArguments().getInt(CUSTOMER_ID);
			mIsNormal = getArguments().getBoolean(IF_NORMAL);
		} else {
			Log.e("has not aguments");
			mIsNormal = false;
		}
		// initView creates mDataList and the adapter, so it must run before onStart, which clears
		// mDataList.
		initView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be UserInfo_InviteFrients_Activity or this cast throws. initView uses
		// mActvity to inflate views and read resources, which works because onAttach runs before
		// onCreateView.
		mActvity = (UserInfo_InviteFrients_Activity) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mIsNormal) {
			Log.e("requset specified data");
			// Clearing before asking for page 1 keeps the INIT reply, which appends, from
			// duplicating rows each time the fragment starts again.
			mDataList.clear();
			requestSpecifiedData(1, mCid, INIT_ALL_INVITED_REWARD_RECORD, true);
		} else {
			mDataList.clear();
			Log.e("requset data");
			requestData(1);
		}
	}

	public void initView() {
		mTitleTv = (TextView) mView.findViewById(R.id.title_text);
		mTitleTv.setText(getActivity().getResources().getString(
				R.string.invited_reward));
		mBackBtn = (ImageButton) mView.findViewById(R.id.back);
		mBackBtn.setOnClickListener(this);
		mNoDataView = LayoutInflater.from(mActvity).inflate(
				R.layout.no_data_layout, null);
		mReloadDataView = mView.findViewById(R.id.id_reload_layout);
		mNoDataHintView = (TextView) mNoDataView.findViewById(R.id.id_no_data_tv);
		mReloadBtn = (Button) mView.findViewById(R.id.id_reload_btn);
		mReloadBtn.setOnClickListener(this);
		mRewardListview = (PullToRefreshListView) mView
				.findViewById(R.id.reward_list);
		mRewardList = new ArrayList<InvitedRecordBean.Data>();
		mDataList = new ArrayList<InvitedRecordBean.Data>();
		mCallback = new InitRewardRecord();
		mCallback2 = new UpdateRewardRecord();
		mCallback3 = new LoadmoreRewardRecord();
		mParamMap = new HashMap<String, String>();

		AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		mFootView = LayoutInflater.from(mActvity).inflate(
				R.layout.footer_earns_detail_layout, null);
		mFootView.setLayoutParams(footerLayoutParams);

		// The header goes on the inner ListView before setAdapter, the order older ListView
		// versions require for header views.
		mFootListView = mRewardListview.getRefreshableView();
		AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		View headView = LayoutInflater.from(mActvity).inflate(
				R.layout.reward_records_title_layout, null);
		headView.setLayoutParams(headerLayoutParams);
		mFootListView.addHeaderView(headView);
		mInviteAwardHeadLayout = (LinearLayout) headView
				.findViewById(R.id.id_invite_reward_title);

		// Both pull directions start enabled; NO_MORE_DATA and NO_DATA switch to pull-down only,
		// and an UPDATE reply switches back.
		mRewardListview.setMode(PullToRefreshBase.Mode.BOTH);
		// getLoadingLayoutProxy(false, true) targets the pull-up indicator and (true, false) the
		// pull-down indicator, so each direction gets its own pull, loading and release labels.
		mRewardListview
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(getActivity().getResources().getString(
						R.string.pull_up));
		mRewardListview
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getActivity().getResources().getString(
								R.string.loading));
		mRewardListview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getActivity().getResources().getString(R.string.give_up));

		mRewardListview
				.getLoadingLayoutProxy(true, false)
				.setPullLabel(
						getActivity().getResources().getString(
								R.string.pull_down));
		mRewardListview
				.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(
						getActivity().getResources().getString(
								R.string.loading));
		mRewardListview.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getActivity().getResources().getString(R.string.give_up));

		mRewardListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPage = 1;
				if (mIsNormal) {
					requestSpecifiedData(mPage, mCid, UPDATE_INVITED_REWARD_RECORD, false);
				} else {
					updateData(mPage);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: after page 2 is shown, mPage becomes 3 and page 3 is requested. If it
				// comes back empty, mPage stays 3 until a pull-down resets it to 1.
				mPage++;
				if (mIsNormal) {
					requestSpecifiedData(mPage, mCid, LOADMORE_INVITED_REWARD_RECORD, false);
				} else {
					loadmoreData(mPage);
				}
			}
		});
		mNoDataHintView.setText(mActvity.getResources().getString(R.string.invited_reward_hint));
		mAdapter = new RewardAdapter(mActvity);
		mRewardListview.setAdapter(mAdapter);
	}

	private void requestData(int page) {
		mPage = page;
		// The map is not cleared here, so earlier entries stay and only "page" is overwritten.
		mParamMap.put("page", String.valueOf(mPage));
		// Every plain request sends type INIT_ALL_INVITED_REWARD_RECORD; the callback object, not
		// the type, decides which message is posted. The last argument is the slot
		// requestSpecifiedData fills from isShowDialog, and it is true only for this first load
		// and reload.
		AnsynHttpUtilsRequest.requestByGet(mActvity,
				ALL_INVITED_REWARD_RECORD_URL, mCallback,
				INIT_ALL_INVITED_REWARD_RECORD, mParamMap, false, true);
	}

	private void updateData(int page) {
		mPage = page;
		// Clearing drops earlier keys so only "page" is sent.
		if (mParamMap != null) {
			mParamMap.clear();
		} else {
			mParamMap = new HashMap<String, String>();
		}
		mParamMap.put("page", String.valueOf(mPage));
		AnsynHttpUtilsRequest.requestByGet(mActvity,
				ALL_INVITED_REWARD_RECORD_URL, mCallback2,
				INIT_ALL_INVITED_REWARD_RECORD, mParamMap, false, false);
	}

	private void loadmoreData(int page) {
		mPage = page;
		if (mParamMap != null) {
			mParamMap.clear();
		} else {
			mParamMap = new HashMap<String, String>();
		}
		mParamMap.put("page", String.valueOf(mPage));
		AnsynHttpUtilsRequest.requestByGet(mActvity,
				ALL_INVITED_REWARD_RECORD_URL, mCallback3,
				INIT_ALL_INVITED_REWARD_RECORD, mParamMap, false, false);
	}

	/**
	 * Picks the callback from type and sends "page" and "cid" together; a type other than the
	 * three handled codes sends nothing. The request type numbers passed here are 1, 1 and 2, not
	 * the 0 used by the plain requests.
	 */
	private void requestSpecifiedData(int page, int cid, int type,
			boolean isShowDialog) {
		mPage = page;
		mCid = cid;
		mParamMap.put("page", String.valueOf(mPage));
		mParamMap.put("cid", String.valueOf(mCid));
		switch (type) {
		case INIT_ALL_INVITED_REWARD_RECORD:
			AnsynHttpUtilsRequest.requestByGet(mActvity,
					ALL_INVITED_REWARD_RECORD_URL, mCallback, 1, mParamMap,
					false, isShowDialog);
			break;
		case UPDATE_INVITED_REWARD_RECORD:
			AnsynHttpUtilsRequest.requestByGet(mActvity,
					ALL_INVITED_REWARD_RECORD_URL, mCallback2, 1, mParamMap,
					false, isShowDialog);
			break;
		case LOADMORE_INVITED_REWARD_RECORD:
			AnsynHttpUtilsRequest.requestByGet(mActvity,
					ALL_INVITED_REWARD_RECORD_URL, mCallback3, 2, mParamMap,
					false, isShowDialog);
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Emptying the list when the view is destroyed lets a recreated view start without old
		// rows.
		mDataList.clear();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			// Back pops the back stack when it has entries; otherwise it closes the host activity.
			if (getFragmentManager().getBackStackEntryCount() != 0) {
				getFragmentManager().popBackStack();
			} else {
				mActvity.finish();
			}
			break;
		case R.id.id_reload_btn:
			// Reload asks for page 1 in the same mode as onStart, with its last argument true.
			if (mIsNormal) {
				requestSpecifiedData(1, mCid, INIT_ALL_INVITED_REWARD_RECORD, true);
			} else {
				requestData(1);
			}
			break;
		}
	}

	/**
	 * Handles first-page and reload replies. When "code" equals "SUCCESS", a non-empty "data"
	 * array posts the parsed rows as INIT and an empty one posts NO_DATA; any other code posts
	 * REQUEST_FAIL with the reply's message. A reply that is not JSON or lacks "code" or "data"
	 * only prints the stack trace and posts nothing.
	 */
	class InitRewardRecord implements ObserverCallBack2 {

		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			Log.e("Init invited reward" + responseInfo.result);
			try {
				JSONObject codeObject = new JSONObject(responseInfo.result);
				// The reply is parsed twice: with JSONObject for the checks and with Gson into
				// InvitedRecordBean for the rows.
				if (codeObject.getString("code").equals("SUCCESS")) {
					mInvitedRecordBean = gson.fromJson(responseInfo.result,
							InvitedRecordBean.class);
					JSONArray array = codeObject.getJSONArray("data");
					if (array.length() == 0 || array == null) {
						Message msg = mInvitedRecordHandler.obtainMessage();
						msg.what = NO_DATA;
						mInvitedRecordHandler.sendMessage(msg);
					} else {
						Message msg = mInvitedRecordHandler.obtainMessage();
						msg.what = INIT_ALL_INVITED_REWARD_RECORD;
						msg.obj = mInvitedRecordBean.getData();
						mInvitedRecordHandler.sendMessage(msg);
					}
				} else {
					mInvitedRecordBean = gson.fromJson(responseInfo.result,
							InvitedRecordBean.class);
					Message msg = mInvitedRecordHandler.obtainMessage();
					msg.what = REQUEST_FAIL;
					msg.obj = mInvitedRecordBean.getMessage();
					mInvitedRecordHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Only exception code 1001 becomes TIME_OUT, which shows the reload view; other
			// failures post no message.
			if (error.getExceptionCode() == 1001) {
				mInvitedRecordHandler.sendEmptyMessage(TIME_OUT);
			}
			error.printStackTrace();
		}
	}

	/**
	 * Same flow as InitRewardRecord but posts UPDATE, so the handler replaces the list. On a
	 * failed code it sends getCode() rather than getMessage() as the toast text.
	 */
	class UpdateRewardRecord implements ObserverCallBack2 {

		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			Log.i("Flush invited reward" + responseInfo.result);
			try {
				JSONObject codeObject = new JSONObject(responseInfo.result);
				if (codeObject.getString("code").equals("SUCCESS")) {
					mInvitedRecordBean = gson.fromJson(responseInfo.result,
							InvitedRecordBean.class);
					JSONArray array = codeObject.getJSONArray("data");
					if (array.length() == 0 || array == null) {
						mInvitedRecordHandler.sendEmptyMessage(NO_DATA);
					} else {
						Message msg = mInvitedRecordHandler.obtainMessage();
						msg.what = UPDATE_INVITED_REWARD_RECORD;
						msg.obj = mInvitedRecordBean.getData();
						mInvitedRecordHandler.sendMessage(msg);
					}
				} else {
					mInvitedRecordBean = gson.fromJson(responseInfo.result,
							InvitedRecordBean.class);
					Message msg = mInvitedRecordHandler.obtainMessage();
					msg.what = REQUEST_FAIL;
					msg.obj = mInvitedRecordBean.getCode();
					mInvitedRecordHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			if (error.getExceptionCode() == 1001) {
				mInvitedRecordHandler.sendEmptyMessage(TIME_OUT);
			}
			error.printStackTrace();
		}
	}

	/**
	 * Same flow for next-page replies, except that an empty "data" array posts NO_MORE_DATA
	 * instead of NO_DATA, so the rows already shown are kept.
	 */
	class LoadmoreRewardRecord implements ObserverCallBack2 {

		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson gson = new Gson();
			try {
				JSONObject codeObject = new JSONObject(responseInfo.result);
				Log.e("Load invited reward" + responseInfo.result);
				if (codeObject.getString("code").equals("SUCCESS")) {
					mInvitedRecordBean = gson.fromJson(responseInfo.result,
							InvitedRecordBean.class);
					JSONArray array = codeObject.getJSONArray("data");
					if (array.length() == 0 || array == null) {
						Message msg = mInvitedRecordHandler.obtainMessage();
						msg.what = NO_MORE_DATA;
						mInvitedRecordHandler.sendMessage(msg);
					} else {
						Message msg = mInvitedRecordHandler.obtainMessage();
						msg.what = LOADMORE_INVITED_REWARD_RECORD;
						msg.obj = mInvitedRecordBean.getData();
						mInvitedRecordHandler.sendMessage(msg);
					}
				} else {
					mInvitedRecordBean = gson.fromJson(responseInfo.result,
							InvitedRecordBean.class);
					Message msg = mInvitedRecordHandler.obtainMessage();
					msg.what = REQUEST_FAIL;
					msg.obj = mInvitedRecordBean.getMessage();
					mInvitedRecordHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			if (error.getExceptionCode() == 1001) {
				mInvitedRecordHandler.sendEmptyMessage(TIME_OUT);
			}
			error.printStackTrace();
		}
	}

	/**
	 * Caches a row's text views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView itemName, itemReason, itemPride, itemDay, itemDate;
	}

	public class RewardAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public RewardAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count is the size of mDataList, so each change the handler makes is followed
			// by notifyDataSetChanged.
			return mDataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mDataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View contentView, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			// Inflates and tags a new row only when no recycled view is offered.
			if (contentView == null) {
				viewHolder = new ViewHolder();
				contentView = mInflater.inflate(R.layout.invite_award_item_layout, null);
				viewHolder.itemName = (TextView) contentView
						.findViewById(R.id.id_invite_award_name);
				viewHolder.itemReason = (TextView) contentView
						.findViewById(R.id.id_invite_award_reason);
				viewHolder.itemPride = (TextView) contentView
						.findViewById(R.id.id_invite_award_pride);
				viewHolder.itemDay = (TextView) contentView
						.findViewById(R.id.id_invite_award_day);
				viewHolder.itemDate = (TextView) contentView
						.findViewById(R.id.id_invite_award_date);

				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			viewHolder.itemName.setText(mDataList.get(arg0).getName());
			viewHolder.itemReason.setText(mDataList.get(arg0).getReason());
			viewHolder.itemPride.setText(mDataList.get(arg0).getDetail());
			// Fills mDay and mDate from the record time; the next two lines show them.
			formatTime(mDataList.get(arg0).getTime());
			viewHolder.itemDay.setText(mDay);
			viewHolder.itemDate.setText(mDate);

			return contentView;
		}
	}

	// Splits the timestamp into its first ten characters (day) and the rest after the separator.
	private void formatTime(String time) {
		// For a 19-character value shaped like "YYYY-MM-DD hh:mm:ss", mDay gets characters 0–9 and
		// mDate gets characters 11–18; character 10 is skipped.
		mDay = time.substring(0, 10);
		mDate = time.substring(11);
	}

	public boolean isNumeric(String str) {
		// The pattern allows zero or more digits and matches() needs the whole string, so "123"
		// and the empty string give true and "12a" gives false.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * Built with the no-argument constructor, so messages run on the thread that created the
	 * fragment, where views may be changed.
	 */
	private Handler mInvitedRecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_ALL_INVITED_REWARD_RECORD:
				mRewardListview.setVisibility(View.VISIBLE);
				mReloadDataView.setVisibility(View.INVISIBLE);
				mInviteAwardHeadLayout.setVisibility(View.VISIBLE);
				// The first page is appended to mDataList, which onStart has already emptied.
				mRewardList = (List<InvitedRecordBean.Data>) msg.obj;
				mDataList.addAll(mRewardList);
				mAdapter.notifyDataSetChanged();
				mRewardListview.onRefreshComplete();
				break;
			case UPDATE_INVITED_REWARD_RECORD:
				mRewardListview.setVisibility(View.VISIBLE);
				mReloadDataView.setVisibility(View.INVISIBLE);
				mInviteAwardHeadLayout.setVisibility(View.VISIBLE);

				// A refreshed first page removes the "no more" footer and turns back on the
				// pull-up that NO_MORE_DATA turned off.
				if (mFootView != null) {
					mFootListView.removeFooterView(mFootView);
				}
				mRewardListview.setMode(PullToRefreshBase.Mode.BOTH);

				mRewardList = (List<InvitedRecordBean.Data>) msg.obj;
				mDataList.clear();
				mDataList.addAll(mRewardList);
				mAdapter.notifyDataSetChanged();
				mRewardListview.onRefreshComplete();
				break;
			case LOADMORE_INVITED_REWARD_RECORD:
				mRewardListview.setVisibility(View.VISIBLE);
				mReloadDataView.setVisibility(View.INVISIBLE);

				// LOADMORE leaves the header visibility as INIT or UPDATE set it.
				if (mFootView != null) {
					mFootListView.removeFooterView(mFootView);
				}

				mRewardList = (List<InvitedRecordBean.Data>) msg.obj;
				mDataList.addAll(mRewardList);
				mAdapter.notifyDataSetChanged();
				mRewardListview.onRefreshComplete();
				break;
			case NO_MORE_DATA:
				// Pull-up is disabled here, so no further page is requested until a pull-down.
				mRewardListview.onRefreshComplete();
				if (mFootView != null) {
					mFootListView.addFooterView(mFootView);
				}
				mRewardListview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				break;
			case NO_DATA:
				mRewardListview.setVisibility(View.VISIBLE);
				mReloadDataView.setVisibility(View.INVISIBLE);

				// setEmptyView shows the no-data layout with its hint, because mDataList is now
				// empty.
				mDataList.clear();
				mRewardListview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				mRewardListview.setEmptyView(mNoDataView);
				mAdapter.notifyDataSetChanged();
				mRewardListview.onRefreshComplete();
				break;
			case REQUEST_FAIL:
				mRewardListview.setVisibility(View.VISIBLE);
				mReloadDataView.setVisibility(View.INVISIBLE);

				mRewardListview.onRefreshComplete();
				// msg.obj holds the reply's message, or its code for a refresh, as set by the
				// posting callback.
				MyConfig.showMsg(mActvity, msg.obj.toString());
				break;
			case TIME_OUT:
				// Hides the list and shows the reload view, whose button reaches onClick with
				// id_reload_btn; the shown rows are dropped.
				mRewardListview.setVisibility(View.INVISIBLE);
				mReloadDataView.setVisibility(View.VISIBLE);
				mRewardListview.onRefreshComplete();
				mDataList.clear();
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
}
