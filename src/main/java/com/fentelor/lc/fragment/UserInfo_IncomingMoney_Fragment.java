/*
 * Fetches the user's expected earnings from the server and shows them in the header row of a
 * pull-to-refresh list. The fragment lifecycle calls onAttach first, which stores the activity,
 * and then onCreateView, which inflates the layout and calls initView to wire up the views. After
 * that, onStart sends a GET request that shows a dialog, and every pull-to-refresh sends the same
 * request without one. The nested callback parses the response and posts one of four message codes
 * to a Handler. The Handler then switches between the list and the reload layout and fills in the
 * amount fields.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.IncomingMoneyBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting activity must be a UserInfo_Detail_Activity. Its finish method closes the screen
 * from the back button.
 */
public class UserInfo_IncomingMoney_Fragment extends Fragment implements View.OnClickListener {
    /**
     * This is a relative path, and it is passed as the URL argument to requestByGet.
     */
    private static final String INCOMING_MONEY = "/self/plan-earning.lahtml"; //预期收入赚
    private UserInfo_Detail_Activity mActivity;
    private View mView;
    /**
     * These are Handler message codes. The code 0 (INCOMING_MONEY_REQUEST) is also passed as the
     * request type in requestData.
     */
    private static final int NO_DATA = 1;
    private static final int REQUEST_FAIL = 2;
    private static final int INCOMING_MONEY_REQUEST = 0;
    private IncomingMoneyCallback mIncomingMoneyCallback;
    private PullToRefreshListView mIncomingMoneyListView;
    private View mReloadDataView;
    private Button mReloadBtn;
    private static final int TIME_OUT = 3;
    private ImageButton mBackBtn;

    private IncomingMoneyBean mIncomingMoneyBean;
    private IncomingMoneyBean.Data mData;
    private TextView mTitle;
    private RelativeLayout mJRCLayout;
    private LinearLayout mYELayout;
    private RelativeLayout mYLBLayout;
    private TextView mYLBTv;
    private TextView mAllEarnTv;
    private ImageView mArrow1;
    private ImageView mArrow2;
    private ImageView mArrow3;
    private ImageView mArrow4;
    private ImageView mArrow8;
    private TextView mHQTv;
    private TextView mHYTv;
    private TextView mDyrTv;
    private View mHeaderView;
    private View mLine;
    private View mLine1;
    private View mLine2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // initView reads every view from mView, so mView has to be assigned before initView is
        // called.
        mView = inflater.inflate(R.layout.userinfo_earndetail_fragment_layout, null);
        initView();
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any other activity type. initView builds its
        // header inflater from mActivity, so it relies on onAttach having run first.
        mActivity = (UserInfo_Detail_Activity) activity;
    }

    private void initView() {
        mIncomingMoneyCallback = new IncomingMoneyCallback();
        mIncomingMoneyListView = (PullToRefreshListView) mView.findViewById(R.id
                .id_incoming_money_listview);
        mTitle = (TextView) mView.findViewById(R.id.title_text);
        mTitle.setText(getActivity().getResources().getString(R.string.wait_money));
        mBackBtn = (ImageButton) mView.findViewById(R.id.back);
        mBackBtn.setOnClickListener(this);
        mReloadDataView = mView.findViewById(R.id.id_reload_layout);
        mReloadBtn = (Button) mView.findViewById(R.id.id_reload_btn);
        mReloadBtn.setOnClickListener(this);

        // The header is inflated with a null parent, so it has no list layout params of its own.
        // These params make it fill the list width and wrap its height.
        AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams
                (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams
                        .WRAP_CONTENT);
        mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout
                .item_headview_all_earns, null);
        mHeaderView.setLayoutParams(headerLayoutParams);
        ListView lv = mIncomingMoneyListView.getRefreshableView();
        // The header goes on the inner ListView, not the pull-to-refresh wrapper. The earnings
        // rows therefore scroll with the list.
        lv.addHeaderView(mHeaderView);
        mJRCLayout = (RelativeLayout) mHeaderView.findViewById(R.id.jinricheng);
        mYELayout = (LinearLayout) mHeaderView.findViewById(R.id.yue);
        mYLBLayout = (RelativeLayout) mHeaderView.findViewById(R.id.yuelibao);

        // The header layout is shared, so the divider, two sections and every arrow are hidden.
        // Only the amount rows stay visible here.
        View line = mHeaderView.findViewById(R.id.line12);
        line.setVisibility(View.GONE);
        mJRCLayout.setVisibility(View.GONE);
        mYELayout.setVisibility(View.GONE);
        mLine2 = mHeaderView.findViewById(R.id.line);

        mArrow1 = (ImageView) mHeaderView.findViewById(R.id.id_arrow_right1);
        mArrow2 = (ImageView) mHeaderView.findViewById(R.id.id_arrow_right2);
        mArrow3 = (ImageView) mHeaderView.findViewById(R.id.id_arrow_right3);
        mArrow4 = (ImageView) mHeaderView.findViewById(R.id.id_arrow_right4);
        mArrow8 = (ImageView) mHeaderView.findViewById(R.id.id_arrow_right8);
        mArrow1.setVisibility(View.GONE);
        mArrow2.setVisibility(View.GONE);
        mArrow3.setVisibility(View.GONE);
        mArrow4.setVisibility(View.GONE);
        mArrow8.setVisibility(View.GONE);
        mAllEarnTv = (TextView) mHeaderView.findViewById(R.id.self_money);
        mYLBTv = (TextView) mHeaderView.findViewById(R.id.id_yuelibao_money);
        mHQTv = (TextView) mHeaderView.findViewById(R.id.id_huiqi_money);
        mHYTv = (TextView) mHeaderView.findViewById(R.id.id_huiyin_money);
        mDyrTv = (TextView) mHeaderView.findViewById(R.id.id_dyr_money);
    }

    /**
     * isShowDialog is true for the first load and for reload clicks, and false for
     * pull-to-refresh, where the pull indicator already shows progress.
     */
    private void requestData(boolean isShowDialog) {
        AnsynHttpUtilsRequest.requestByGet(mActivity, INCOMING_MONEY,
                mIncomingMoneyCallback, INCOMING_MONEY_REQUEST, null,
                false, isShowDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The data is fetched each time the fragment starts, so returning to the screen shows
        // fresh numbers.
        requestData(true);
        mIncomingMoneyListView.setOnRefreshListener(new PullToRefreshBase
                .OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                mActivity.finish();
                break;
            case R.id.id_reload_btn:
                // The reload button only appears after a TIME_OUT message. Clicking it repeats the
                // first-load request with the dialog.
                requestData(true);
                break;
            default:
                break;
        }
    }

    /**
     * The Handler is bound to the looper of the thread that builds the fragment. The callback
     * posts its results here, so all view changes happen on that thread.
     */
    private Handler mIncomingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //获取到数据
                case INCOMING_MONEY_REQUEST:
                    mIncomingMoneyListView.setVisibility(View.VISIBLE);
                    mReloadDataView.setVisibility(View.INVISIBLE);
                    // A ListView draws its header views only once it has an adapter. This
                    // ArrayAdapter has no items, so the header is the only visible content.
                    mIncomingMoneyListView.setAdapter(new ArrayAdapter<String>
                            (mActivity, android.R.layout
                                    .simple_list_item_single_choice));
                    mData = (IncomingMoneyBean.Data) msg.obj;
                    // Each setText is guarded by a null check. When a field is missing, its text
                    // view keeps its layout default or the previous value.
                    if (mData.getSum() != null) {
                    mAllEarnTv.setText(mData.getNetsum());}
                    if (mData.getYlb() != null) {
                    mYLBTv.setText(mData.getYlb());}
                    if (mData.getHy() != null) {
                    mHYTv.setText(mData.getHy());}
                    mDyrTv.setText(mData.getDyr());
                    if (mData.getHq() != null) {
                    mHQTv.setText(mData.getHq());}
                    // This ends the pull-to-refresh animation started by onRefresh. Without it,
                    // the indicator would keep spinning.
                    mIncomingMoneyListView.onRefreshComplete();
                    break;
                case NO_DATA:
                    // A SUCCESS response with no data changes nothing except the visibility and
                    // the refresh state. The earlier amounts stay on screen.
                    mIncomingMoneyListView.setVisibility(View.VISIBLE);
                    mReloadDataView.setVisibility(View.INVISIBLE);
                    mIncomingMoneyListView.onRefreshComplete();
                    break;
                case REQUEST_FAIL:
                    mIncomingMoneyListView.setVisibility(View.VISIBLE);
                    mReloadDataView.setVisibility(View.INVISIBLE);
                    // msg.obj holds the server's message string, which onSuccess puts there for
                    // any code other than SUCCESS.
                    MyConfig.showMsg(mActivity, msg.obj.toString());
                    break;
                case TIME_OUT:
                    // The list is hidden and the reload layout takes its place, so the user can
                    // retry with mReloadBtn.
                    mIncomingMoneyListView.setVisibility(View.INVISIBLE);
                    mReloadDataView.setVisibility(View.VISIBLE);
                    mIncomingMoneyListView.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * This callback turns a raw HTTP result into a Handler message. It is created once in initView
     * and reused for every request.
     */
    class IncomingMoneyCallback implements ObserverCallBack2 {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int type) {
            Gson gson = new Gson();
            Log.i("Init data :" + responseInfo.result);
            try {
                // The body is parsed twice. JSONObject reads code and data first, and Gson maps
                // the whole body into IncomingMoneyBean only when the code is SUCCESS.
                JSONObject codeObject = new JSONObject(responseInfo.result);
                String code = codeObject.getString("code");
                if (code.equals("SUCCESS")) {
                    mIncomingMoneyBean = gson.fromJson(responseInfo
                            .result, IncomingMoneyBean.class);
                    // isNull is true both when data is absent and when it is JSON null. For
                    // example, {"code":"SUCCESS"} leads to NO_DATA.
                    if (!codeObject.isNull("data")) {
                        Message msg = new Message();
                        msg.what = INCOMING_MONEY_REQUEST;
                        msg.obj = mIncomingMoneyBean.getData();
                        mIncomingHandler.sendMessage(msg);
                    } else {
                        mIncomingHandler.sendEmptyMessage(NO_DATA);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = REQUEST_FAIL;
                    // getString throws JSONException if message is absent. That case lands in the
                    // catch below, and no message is sent.
                    msg.obj = codeObject.getString("message");
                    mIncomingHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg, int type) {
            // Only exception code 1001 switches to the reload layout. Every other failure is
            // printed and the UI stays as it is.
            if (error.getExceptionCode() == 1001) {
                mIncomingHandler.sendEmptyMessage(TIME_OUT);
            }
            error.printStackTrace();
        }

        @Override
        public void back(String data, int url) {

        }
    }
}
