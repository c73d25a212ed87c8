/*
 * Shows the signed-in user's invited friends in a pull-to-refresh list, loading them page by page
 * from INVITED_FRIEND_URL. Each request goes out through AnsynHttpUtilsRequest with one of three
 * callbacks, for the first load, the pull-down refresh or the pull-up load-more. Each callback
 * parses the JSON and posts a message code to mInvitedHandler, and only that handler changes the
 * views and mDataList. The adapter reads mDataList directly, and tapping a row opens the
 * reward-record fragment for that friend's customer id. mPage and mPageMap are shared by all three
 * request paths, so only one request should be in flight at a time.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.InvitedFriendBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_InviteFrients_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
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
 * 被邀请人
 */
public class UserInfo_FriendsInvited_Fragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in onAttach, which runs before onCreateView. It serves as the Context for inflation,
     * requests, toasts and fragment transactions.
     */
    private UserInfo_InviteFrients_Activity mActivity;

    // 加载你邀请的朋友
    private static final String INVITED_FRIEND_URL = "/self/referral-user.lahtml";
    /**
     * Message codes posted to mInvitedHandler. INVITED_FRIEND is also the type argument passed
     * with every request.
     */
    private static final int INVITED_FRIEND = 0;
    private static final int UPDATE_INVITED_FRIENRD = 1;
    private static final int LOADMORE_INVITED_FRIEND = 2;
    private static final int NO_MORE_DATA = 3;
    private static final int NO_DATA = 4;
    private static final int REQUEST_FAIL = 5;
    /**
     * One callback per request kind. Each differs only in the message code it posts on success.
     */
    private InitInviteFriendCallback mCallback;
    private UpdateFriendCallback mCallback2;
    private LoadMoreFriendCallback mCallback3;
    private PullToRefreshListView mListView;
    /**
     * The inner ListView of mListView. Footers belong to it, so the footer is added to and removed
     * from this view.
     */
    private ListView mFootListView;
    private MyCouponListAdapter mAdapter;
    /**
     * A hint row appended below the data once a load-more returns an empty page.
     */
    private View mFootView;
    private BitmapUtils mBitmapUtils;
    private BitmapDisplayConfig config;

    /**
     * Holds the most recently parsed response, overwritten by every successful callback.
     */
    private InvitedFriendBean mInvitedFriendBean;
    /**
     * Query parameters for every request. The only key ever put is "page".
     */
    private Map<String, String> mPageMap;
    private View mView;
    private View mNoDataView;
    private TextView mNoDataHintView;
    /**
     * mFriendList is the last page received. mDataList holds the rows the adapter shows and
     * onItemClick indexes, so it only changes inside the handler.
     */
    private List<InvitedFriendBean.Data> mFriendList;
    private List<InvitedFriendBean.Data> mDataList;
    /**
     * The 1-based page last requested. A pull-up raises it before the request, and a failed
     * load-more lowers it again.
     */
    private int mPage = 1;

    //加载请求失败视图
    private View mReloadDataView;
    private Button mReloadBtn;
    /**
     * Posted by the failure callbacks. The handler answers it by showing the reload layout.
     */
    private static final int TIME_OUT = 6;

    // 邀请奖励记录
    private static final String IF_NORMAL = "if_normal";
    private static final String CUSTOMER_ID = "customer_id";
    /**
     * One instance, created in initView and reused for every row click.
     */
    private UserInfo_InvitedRewardRecord_Fragment mRecordFragment;
    private int mCustomerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("oncreate_ProduceFragment");
        mView = inflater
                .inflate(R.layout.userinfo_friend_fragment_layout, null);
        // initView looks up its views inside mView, so the layout has to be inflated first.
        initView();
        return mView;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is hosted by any other activity.
        mActivity = (UserInfo_InviteFrients_Activity) activity;
    }

    /**
     * Runs every time the fragment starts, so the list is reloaded from page 1 through the
     * first-load callback and its rows are replaced.
     */
    @Override
    public void onStart() {
        super.onStart();
        //获取你邀请的好友信息
        requestData(1);
    }

    public void initView() {
        // Creates the collections and callbacks that requestData uses. onStart runs after
        // onCreateView, so they exist before the first request.
        mPageMap = new HashMap<String, String>();
        mCallback = new InitInviteFriendCallback();
        mCallback2 = new UpdateFriendCallback();
        mCallback3 = new LoadMoreFriendCallback();
        mDataList = new ArrayList<InvitedFriendBean.Data>();
        mFriendList = new ArrayList<InvitedFriendBean.Data>();
        mAdapter = new MyCouponListAdapter(mActivity);
        mNoDataView = LayoutInflater.from(mActivity).inflate(
                R.layout.no_data_layout, null);
        mNoDataHintView = (TextView) mNoDataView
                .findViewById(R.id.id_no_data_tv);

        //重新加载获取数据视图
        mReloadDataView = mView.findViewById(R.id.id_reload_layout);
        mReloadBtn = (Button) mView.findViewById(R.id.id_reload_btn);
        // The reload button restarts from page 1 after a TIME_OUT.
        mReloadBtn.setOnClickListener(this);

        ((TextView) mView.findViewById(R.id.friend_title).findViewById(
                R.id.title_text)).setText(getActivity().getResources()
                .getString(R.string.invited_people));
        ((ImageView) mView.findViewById(R.id.friend_title).findViewById(
                R.id.back)).setOnClickListener(this);
        mListView = (PullToRefreshListView) mView
                .findViewById(R.id.message_list);
        // BOTH turns on pull-down and pull-up. The NO_MORE_DATA and NO_DATA cases narrow it to
        // pull-down only, and a successful refresh sets BOTH again.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) addresses only the end (pull-up) loading layout. The
        // (true, false) calls below set the start (pull-down) labels.
        mListView
                .getLoadingLayoutProxy(false, true)
                .setPullLabel(
                        getActivity().getResources()
                                .getString(R.string.pull_up));
        mListView
                .getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(
                        getActivity().getResources()
                                .getString(R.string.loading));
        mListView
                .getLoadingLayoutProxy(false, true)
                .setReleaseLabel(
                        getActivity().getResources().getString(R.string.give_up));
        mListView
                .getLoadingLayoutProxy(true, false)
                .setPullLabel(
                        getActivity().getResources().getString(
                                R.string.pull_down));
        mListView
                .getLoadingLayoutProxy(true, false)
                .setRefreshingLabel(
                        getActivity().getResources()
                                .getString(R.string.loading));
        mListView
                .getLoadingLayoutProxy(true, false)
                .setReleaseLabel(
                        getActivity().getResources().getString(R.string.give_up));

        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 下拉刷新时，更新页码为1
                        mPage = 1;
                        updateData(mPage);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 加载更多时，页码加一
                        mPage++;
                        // mPage was already incremented. For example, after page 2 a pull-up asks
                        // for page 3, and if that fails LoadMoreFriendCallback sets mPage back to
                        // 2.
                        loadMoreData(mPage);
                    }
                });
        //点击item,查看邀请奖励记录
        mListView.setOnItemClickListener(this);

        // Rows of a ListView need AbsListView.LayoutParams. The footer fills the list's width and
        // wraps its height.
        AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mFootView = LayoutInflater.from(mActivity).inflate(
                R.layout.footer_earns_detail_layout, null);
        mFootView.setLayoutParams(footerLayoutParams);
        mFootListView = mListView.getRefreshableView();

        mNoDataHintView.setText(mActivity.getResources().getString(
                R.string.invited_people_hint));
        // The adapter has no list of its own. Any change to mDataList must be followed by
        // notifyDataSetChanged on the handler's thread.
        mListView.setAdapter(mAdapter);
        mRecordFragment = new UserInfo_InvitedRewardRecord_Fragment();

        // The loading and failed drawables both use the default head image. The cache is cleared
        // at the end of initView, so avatars are fetched again each time the view is built.
        mBitmapUtils = new BitmapUtils(mActivity);
        // 加载中和加载出错的时候，显示默认图片
        config = new BitmapDisplayConfig();
        config
                .setLoadingDrawable(getActivity().getResources().getDrawable(
                        R.drawable.default_head_img));
        config
                .setLoadFailedDrawable(getActivity().getResources().getDrawable(
                        R.drawable.default_head_img));
        // 清除缓存图片
        mBitmapUtils.clearCache();
    }

    //获取你邀请的好友信息
    private void requestData(int page) {
        Log.i("异步请求数据");
        // The map is not cleared here. put replaces the previous "page" value, so requestData(1)
        // after page 3 sends page=1.
        mPage = page;
        mPageMap.put("page", String.valueOf(mPage));
        // Results go to mCallback. The last boolean is true here, while the refresh and load-more
        // requests pass false.
        AnsynHttpUtilsRequest.requestByGet(mActivity, INVITED_FRIEND_URL,
                mCallback, INVITED_FRIEND, mPageMap, false, true);
    }

    private void updateData(int page) {
        // Clears the parameters, or recreates the map if it is null, before the page is set.
        if (mPageMap != null) {
            mPageMap.clear();
        } else {
            mPageMap = new HashMap<String, String>();
        }
        mPage = page;
        mPageMap.put("page", String.valueOf(mPage));
        // Same URL as the first load, but mCallback2 posts UPDATE_INVITED_FRIENRD, which also
        // removes the footer and turns both pull modes back on.
        AnsynHttpUtilsRequest.requestByGet(mActivity, INVITED_FRIEND_URL,
                mCallback2, INVITED_FRIEND, mPageMap, false, false);
    }

    private void loadMoreData(int page) {
        if (mPageMap != null) {
            mPageMap.clear();
        } else {
            mPageMap = new HashMap<String, String>();
        }
        mPage = page;
        mPageMap.put("page", String.valueOf(mPage));
        // mCallback3 posts LOADMORE_INVITED_FRIEND, which appends the page to the rows instead of
        // replacing them.
        AnsynHttpUtilsRequest.requestByGet(mActivity, INVITED_FRIEND_URL,
                mCallback3, INVITED_FRIEND, mPageMap, false, false);
    }

    @Override
    public void onClick(View v) {
        // The back icon finishes the host activity. The reload button repeats the first load from
        // page 1.
        switch (v.getId()) {
            case R.id.back:
                mActivity.finish();
                break;
            case R.id.id_reload_btn:
                requestData(1);
                break;
            default:
                break;
        }

    }

    /**
     * Handles the response to requestData, sent from onStart and from the reload button.
     */
    class InitInviteFriendCallback implements ObserverCallBack2 {

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Only exception code 1001 posts TIME_OUT. Any other failure is only printed, and the
            // views stay as they were.
            if (error.getExceptionCode() == 1001) {
                mInvitedHandler.sendEmptyMessage(TIME_OUT);
            }
            error.printStackTrace();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Gson gson = new Gson();
            // A null body posts nothing.
            if (responseInfo.result != null) {
                Log.i("Init data :" + responseInfo.result);
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);
                    // The raw JSONObject decides success and emptiness, while Gson maps the same
                    // body into the bean whose list is sent. A malformed body, or one without
                    // "code" or "data", throws JSONException, which is printed, and no message is
                    // posted.
                    if (json.getString("code").equals("SUCCESS")) {
                        mInvitedFriendBean = gson.fromJson(
                                responseInfo.result,
                                InvitedFriendBean.class);
                        JSONArray jsonArray = json.getJSONArray("data");
                        // A non-empty "data" array shows the rows. An empty one posts NO_DATA,
                        // which shows the empty view.
                        if (jsonArray.length() != 0 && jsonArray != null) {
                            Message msg = mInvitedHandler.obtainMessage();
                            msg.what = INVITED_FRIEND;
                            msg.obj = mInvitedFriendBean.getData();
                            mInvitedHandler.sendMessage(msg);
                        } else {
                            Message msg = mInvitedHandler.obtainMessage();
                            msg.what = NO_DATA;
                            mInvitedHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = mInvitedHandler.obtainMessage();
                        msg.what = REQUEST_FAIL;
                        // The server's "message" text becomes the obj, and the REQUEST_FAIL case
                        // shows it as a toast.
                        msg.obj = json.getString("message");
                        mInvitedHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Required by ObserverCallBack2. Nothing here calls it, and it does nothing.
         */
        @Override
        public void back(String data, int url) {
        }
    }

    /**
     * Handles the pull-down refresh response.
     */
    class UpdateFriendCallback implements ObserverCallBack2 {

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Both branches post TIME_OUT, so every refresh failure ends the refresh animation and
            // shows the reload layout.
            if (error.getExceptionCode() == 1001) {
                mInvitedHandler.sendEmptyMessage(TIME_OUT);
            } else {
                mInvitedHandler.sendEmptyMessage(TIME_OUT);
            }
            error.printStackTrace();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Gson gson = new Gson();
            if (responseInfo.result != null) {
                Log.i("Update data :" + responseInfo.result);
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);
                    if (json.getString("code").equals("SUCCESS")) {
                        mInvitedFriendBean = gson.fromJson(
                                responseInfo.result,
                                InvitedFriendBean.class);
                        JSONArray jsonArray = json.getJSONArray("data");
                        if (jsonArray.length() != 0 && jsonArray != null) {
                            Message msg = mInvitedHandler.obtainMessage();
                            msg.what = UPDATE_INVITED_FRIENRD;
                            msg.obj = mInvitedFriendBean.getData();
                            mInvitedHandler.sendMessage(msg);
                        } else {
                            Message msg = mInvitedHandler.obtainMessage();
                            msg.what = NO_DATA;
                            // The message is attached, but the NO_DATA case in the handler does
                            // not read msg.obj.
                            msg.obj = mInvitedFriendBean.getMessage();
                            mInvitedHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = mInvitedHandler.obtainMessage();
                        msg.what = REQUEST_FAIL;
                        msg.obj = json.getString("message");
                        mInvitedHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void back(String data, int url) {
        }
    }

    /**
     * Handles the pull-up load-more response.
     */
    class LoadMoreFriendCallback implements ObserverCallBack2 {
        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Undoes the increment made before the request, so the next pull-up asks for the same
            // page again.
            mPage--;
            if (error.getExceptionCode() == 1001) {
                mInvitedHandler.sendEmptyMessage(TIME_OUT);
            } else {
                mInvitedHandler.sendEmptyMessage(TIME_OUT);
            }
            error.printStackTrace();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Gson gson = new Gson();
            if (responseInfo.result != null) {
                Log.i("Load more data :" + responseInfo.result);
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);
                    if (json.getString("code").equals("SUCCESS")) {
                        mInvitedFriendBean = gson.fromJson(
                                responseInfo.result,
                                InvitedFriendBean.class);
                        JSONArray jsonArray = json.getJSONArray("data");
                        if (jsonArray.length() != 0 && jsonArray != null) {
                            Message msg = mInvitedHandler.obtainMessage();
                            msg.what = LOADMORE_INVITED_FRIEND;
                            msg.obj = mInvitedFriendBean.getData();
                            mInvitedHandler.sendMessage(msg);
                        } else {
                            Message msg = mInvitedHandler.obtainMessage();
                            // An empty page means the end of the list. No rows are appended, and
                            // the handler disables pull-up.
                            msg.what = NO_MORE_DATA;
                            mInvitedHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = mInvitedHandler.obtainMessage();
                        msg.what = REQUEST_FAIL;
                        msg.obj = json.getString("message");
                        mInvitedHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void back(String data, int url) {
        }
    }

    /**
     * A Handler built with no Looper binds to the thread that creates the fragment. All view and
     * mDataList changes happen in handleMessage on that thread.
     */
    private Handler mInvitedHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INVITED_FRIEND:
                    //如果有数据，显示数据布局
                    mListView.setVisibility(View.VISIBLE);
                    mReloadDataView.setVisibility(View.INVISIBLE);
                    // Replaces the rows with the first page. It does not remove the footer or
                    // reset the pull mode.
                    mDataList.clear();
                    mFriendList = (List<InvitedFriendBean.Data>) msg.obj;
                    mDataList.addAll(mFriendList);
                    mAdapter.notifyDataSetChanged();
                    break;
                case UPDATE_INVITED_FRIENRD:
                    //如果有数据，显示数据布局
                    mListView.setVisibility(View.VISIBLE);
                    mReloadDataView.setVisibility(View.INVISIBLE);
                    try {
                        if (mFootView != null) {
                            // Takes away the end-of-list footer so the list again ends with data
                            // rows. Any exception in this block is only printed.
                            mFootListView.removeFooterView(mFootView);
                        }
                        // 设置上下拉刷新，已经有数据
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);

                        // A refresh replaces all rows with page 1.
                        mDataList.clear();
                        mFriendList = (List<InvitedFriendBean.Data>) msg.obj;
                        mDataList.addAll(mFriendList);
                        mAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case LOADMORE_INVITED_FRIEND:
                    //如果有数据，显示数据布局
                    mListView.setVisibility(View.VISIBLE);
                    mReloadDataView.setVisibility(View.INVISIBLE);
                    try {
                        if (mFootView != null) {
                            mFootListView.removeFooterView(mFootView);
                        }
                        mFriendList = (List<InvitedFriendBean.Data>) msg.obj;
                        // Appends without clearing. For example, 10 shown rows plus a page of 10
                        // gives 20.
                        mDataList.addAll(mFriendList);
                        mAdapter.notifyDataSetChanged();
                        // Hides the loading indicator started by the pull gesture.
                        mListView.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NO_MORE_DATA:
                    // 没有更多数据,去掉上拉刷新事件
                    mListView.setVisibility(View.VISIBLE);
                    mReloadDataView.setVisibility(View.INVISIBLE);
                    mListView.onRefreshComplete();
                    // Pull-up is switched off on the next line, so this branch is not reached
                    // again until a refresh turns both modes back on.
                    mFootListView.addFooterView(mFootView);
                    mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    break;
                case NO_DATA:
                    mListView.setVisibility(View.VISIBLE);
                    mReloadDataView.setVisibility(View.INVISIBLE);
                    mListView.onRefreshComplete();
                    // With nothing to page through, only pull-down stays active. The empty view
                    // then shows the invited-people hint set in initView.
                    mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    // 没有数据,设置空视图
                    mListView.setEmptyView(mNoDataView);
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_FAIL:
                    mListView.setVisibility(View.VISIBLE);
                    mReloadDataView.setVisibility(View.INVISIBLE);
                    // The rows shown so far are kept. Only the refresh indicator stops, and the
                    // server message is shown as a toast.
                    mListView.onRefreshComplete();
                    // 请求数据失败
                    MyConfig.showMsg(mActivity, msg.obj.toString());
                    break;
                case TIME_OUT:
                    //如果超时，显示重新加载数据布局
                    mListView.setVisibility(View.INVISIBLE);
                    mReloadDataView.setVisibility(View.VISIBLE);
                    mListView.onRefreshComplete();
                    // Empties the list behind the reload layout. Rows come back only through the
                    // reload button or a later start.
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the reward-record screen for the tapped friend.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 列表头占一个位置，底部提示视图不对应数据
        if (position - 1 < 0 || position - 1 >= mDataList.size()) {
            return;
        }
        // List positions are shifted by one from mDataList. Position 1 maps to index 0, and
        // position 0 or any position past the last row returns early above.
        mCustomerId = mDataList.get(position - 1).getCustomerId();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IF_NORMAL, true);
        bundle.putInt(CUSTOMER_ID, mCustomerId);
        // The same fragment instance gets new arguments on every click. It is added over
        // R.id.container and placed on the back stack, so Back returns to this list.
        mRecordFragment.setArguments(bundle);
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(R.id.container, mRecordFragment).addToBackStack(null)
                .commit();
    }

    /**
     * Binds mDataList entries to rows showing nickname, time and avatar.
     */
    private class MyCouponListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyCouponListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads mDataList on each call, so the count follows the handler's changes after
            // notifyDataSetChanged.
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position. onItemClick indexes mDataList by position rather
            // than by id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.userinfo_invite_item_layout, null);
                holder.nickName = (TextView) convertView
                        .findViewById(R.id.item_name);
                holder.centificateTime = (TextView) convertView
                        .findViewById(R.id.item_time);
                holder.headImageView = (CircleImageView) convertView
                        .findViewById(R.id.invite_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nickName.setText(mDataList.get(position).getNickName());
            holder.centificateTime.setText(mDataList.get(position)
                    .getCertificationTime());
            // A null or empty head image clears any recycled drawable and sets the default head
            // image as the background.
            if (mDataList.get(position).getHeadImage() == null
                    || mDataList.get(position).getHeadImage().equals("")) {
                holder.headImageView.setImageDrawable(null);
                holder.headImageView
                        .setBackground(getActivity().getResources()
                                .getDrawable(R.drawable.default_head_img));
            } else {
                // The URL goes through HomeFragment.encodeUrl first. config shows the default head
                // image while loading and if loading fails.
                mBitmapUtils
                        .display(holder.headImageView, HomeFragment
                                .encodeUrl(mDataList.get(position)
                                        .getHeadImage()), config);
            }
            return convertView;
        }

    }

    /**
     * Holds one row's subviews, stored in the row's tag by getView.
     */
    class ViewHolder {
        TextView nickName;
        TextView centificateTime;
        CircleImageView headImageView;
    }

}
