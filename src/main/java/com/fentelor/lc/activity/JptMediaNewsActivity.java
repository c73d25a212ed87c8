/*
 * Shows a paged list of media reports with an optional headline banner above it, inside a
 * pull-to-refresh list that supports both pulling down and pulling up. The first load or a
 * pull-down requests page 1 through InitJptNewsCallback, and a pull-up requests the next page
 * through LoadMoreNewsCallback. Both callbacks read the JSON response twice, once as a JSONObject
 * for key checks and once with Gson into MediaReportBean, then post a message code to mHandler,
 * which alone changes the list, header, footer and refresh mode. mPage is shared state that is
 * reset, advanced and, after a failed page load, rolled back around these requests.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.MediaReportBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.velvidex.MediaNewsAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体报道
 */
@ContentView(R.layout.activity_jpt_media_news_layout)
public class JptMediaNewsActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Relative path handed to AnsynHttpUtilsRequest for both the first-page and the load-more
     * request; only the page parameter differs.
     */
    private static final String JPT_MEDIA_NEWS_URL = "/media/mtbd.lahtml";

    /**
     * Message codes posted by the two callbacks to mHandler; TIME_OUT is also posted for a
     * non-SUCCESS code or unparseable JSON, not only on network failure.
     */
    private static final int INIT_DATA = 0;
    private static final int UPDATE_DATA = 1;
    private static final int LOAD_MORE_DATA = 2;
    private static final int NO_MORE_DATA = 3;
    private static final int NO_DATA = 4;
    private static final int HAS_HEADLINE = 5;
    private static final int HAS_NOT_HEADLINE = 6;
    private static final int TIME_OUT = 7;

    @ViewInject(R.id.back)
    private ImageButton mBackBtn;

    @ViewInject(R.id.title_text)
    private TextView mTitle;

    @ViewInject(R.id.id_jpt_media_news_listview)
    private PullToRefreshListView mNewsListview;

    /**
     * Callback for page 1 (first load and pull-down); mCallback2 handles the pull-up pages.
     */
    private InitJptNewsCallback mCallback;

    private LoadMoreNewsCallback mCallback2;

    private BitmapUtils mBitmapUtils;

    private BitmapDisplayConfig mConfig;

    private MediaNewsAdapter mAdapter;

    private ListView mListView;

    /**
     * Holds only the latest page from the server, while mDataList accumulates every shown row and
     * backs the adapter.
     */
    private List<MediaReportBean.Data.NewsList> mNewsLists;

    private List<MediaReportBean.Data.NewsList> mDataList;

    private MediaReportBean mMediaBean;

    private MediaReportBean.Data.Headline mHeadline;

    /**
     * Id of the current headline, set by HAS_HEADLINE and used to build the detail link when the
     * banner is tapped.
     */
    private String mHeadlineId;

    private ImageView mHeaderImg;

    private TextView mHeaderTv;

    private RelativeLayout mHeaderLayout;

    private View headerView;
    private View footerView;

    /**
     * Current page number: starts at 1, is reset to 1 on pull-down, is incremented before each
     * pull-up request and is decremented if that request fails.
     */
    private int mPage = 1;

    /**
     * Reused for every request and cleared first, so each request carries only the page parameter.
     */
    private Map<String, String> mParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        initView();
        // The first load shows the progress dialog and goes through InitJptNewsCallback, just like
        // a pull-down.
        updateData(mPage, true);
    }

    private void initView() {
        mTitle.setText("媒体报道");
        mCallback = new InitJptNewsCallback();
        mCallback2 = new LoadMoreNewsCallback();

        mBitmapUtils = new BitmapUtils(this);
        mConfig = new BitmapDisplayConfig();
        mConfig.setLoadingDrawable(getResources().getDrawable(
                R.drawable.activity_default_img));
        mConfig.setLoadFailedDrawable(getResources().getDrawable(
                R.drawable.activity_default_img));

        // BOTH enables pull-down refresh and pull-up loading; NO_MORE_DATA and NO_DATA later
        // narrow it to pull-down only, and INIT_DATA restores it.
        mNewsListview.setMode(PullToRefreshBase.Mode.BOTH);

        AbsListView.LayoutParams mHeaderParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView = LayoutInflater.from(this).inflate(
                R.layout.header_jpt_news_layout, null);
        headerView.setLayoutParams(mHeaderParams);
        mHeaderImg = (ImageView) headerView
                .findViewById(R.id.id_header_jpt_news_img);
        mHeaderTv = (TextView) headerView
                .findViewById(R.id.id_header_jpt_news_tv);
        mHeaderLayout = (RelativeLayout) headerView
                .findViewById(R.id.id_header_jpt_news_layout);
        mHeaderLayout.setOnClickListener(this);

        AbsListView.LayoutParams mFooterParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // Footer marks the end of the list; only NO_MORE_DATA adds it, and it is removed again
        // when new data arrives.
        footerView = LayoutInflater.from(this).inflate(
                R.layout.footer_earns_detail_layout, null);
        footerView.setLayoutParams(mFooterParams);

        mListView = mNewsListview.getRefreshableView();
        mListView.setSelector(new ColorDrawable(
                android.R.color.transparent));
        // The header is added here, before any adapter is set, because older ListView versions
        // reject addHeaderView after setAdapter.
        mListView.addHeaderView(headerView);
        mNewsLists = new ArrayList<>();
        mDataList = new ArrayList<>();

        mNewsListview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mPage = 1;
                        updateData(mPage, true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Advances the page before requesting: after page 2, a pull-up asks for
                        // page 3, and if that fails mPage goes back to 2 so the next pull-up
                        // retries page 3.
                        mPage++;
                        loadMoreData(mPage);
                    }
                });
    }

    private void updateData(int page, boolean isShowDialog) {
        mParams.clear();
        mParams.put("page", page + "");
        AnsynHttpUtilsRequest.requestByGet(this, JPT_MEDIA_NEWS_URL,
                mCallback, 0, mParams, false, isShowDialog);
    }

    private void loadMoreData(int page) {
        mParams.clear();
        mParams.put("page", page + "");
        AnsynHttpUtilsRequest.requestByGet(this, JPT_MEDIA_NEWS_URL,
                mCallback2, 0, mParams, false, true);
    }

    /**
     * Created with the activity's fields, so it is bound to the thread that builds the activity
     * and runs all list and header updates there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_DATA:
                    // A refresh replaces everything: rows are cleared, the footer is removed,
                    // pull-up is re-enabled and a new adapter is built over mDataList.
                    mNewsLists.clear();
                    mDataList.clear();
                    if (footerView != null) {
                        mListView.removeFooterView(footerView);
                    }
                    mNewsListview.setMode(PullToRefreshBase.Mode.BOTH);
                    // mNewsLists is pointed at the list from the message, and mDataList receives
                    // its elements, so a later clear of mNewsLists leaves the adapter's rows
                    // intact.
                    mNewsLists = (List<MediaReportBean.Data.NewsList>) msg.obj;
                    mDataList.addAll(mNewsLists);
                    mAdapter = new MediaNewsAdapter(
                            JptMediaNewsActivity.this, mDataList);
                    mNewsListview.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                    mNewsListview.onRefreshComplete();
                    break;
                case LOAD_MORE_DATA:
                    if (footerView != null) {
                        mListView.removeFooterView(footerView);
                    }
                    mNewsLists.clear();
                    mNewsLists = (List<MediaReportBean.Data.NewsList>) msg.obj;
                    // Appends the new page to the rows already shown; the existing adapter is only
                    // notified, not rebuilt.
                    mDataList.addAll(mNewsLists);
                    mAdapter.notifyDataSetChanged();

                    mNewsListview.onRefreshComplete();
                    break;
                case NO_MORE_DATA:
                    mNewsListview.onRefreshComplete();
                    // Shows the end-of-list footer and disables pull-up, so no further pages are
                    // requested until a pull-down re-enables it.
                    mListView.addFooterView(footerView);
                    mNewsListview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    break;
                case TIME_OUT:
                    mNewsListview.onRefreshComplete();
                    break;
                case NO_DATA:
                    mDataList.clear();
                    try {
                        // mAdapter is still null if no INIT_DATA has arrived yet; the resulting
                        // exception is caught here.
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mNewsListview.onRefreshComplete();
                    mNewsListview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    break;
                case HAS_HEADLINE:
                    mHeadline = (MediaReportBean.Data.Headline) msg.obj;
                    mHeadlineId = mHeadline.getId();
                    // The title arrives as HTML and is converted to plain text; the cover image
                    // loads through mBitmapUtils with the default drawable as both placeholder and
                    // failure image.
                    mHeaderTv.setText(Html.fromHtml(
                            mHeadline.getNewsTitle()).toString());
                    mBitmapUtils.display(mHeaderImg, mHeadline.getCoverImg(),
                            mConfig);
                    break;
                case HAS_NOT_HEADLINE:
                    // The banner is removed only when page 1 has no headline; no code path in this
                    // class adds it back.
                    if (mPage == 1) {
                        mListView.removeHeaderView(headerView);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @OnClick({R.id.back, R.id.id_header_jpt_news_layout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.id_header_jpt_news_layout:
                Intent detailIntent = new Intent(JptMediaNewsActivity.this, WebViewActivity.class);
                detailIntent.putExtra("title", "详情");
                // The headline id from the last HAS_HEADLINE message selects the detail page,
                // which opens in WebViewActivity with a fixed title.
                detailIntent.putExtra("url", "https://m.finance-app.example/pageslc/more/mediaReportDetail.html?id=" + mHeadlineId + "&fromMode=a");
                startActivity(detailIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Handles first-page and refresh responses. The headline message is posted before INIT_DATA,
     * so the header is set before the list is rebuilt. Any other code or an unreadable response
     * posts TIME_OUT.
     */
    class InitJptNewsCallback implements ObserverCallBack2 {

        @Override
        public void onSuccess(ResponseInfo<String> data, int type) {
            Log.e("媒體報道--->" + data.result);
            Gson gson = new Gson();
            // When the result is null, no message is posted, so the refresh indicator is left as
            // it is.
            if (data.result != null) {
                try {
                    JSONObject dataObject = new JSONObject(data.result);
                    // Gson fills mMediaBean for the typed headline and list, while dataObject
                    // serves only the presence checks below.
                    mMediaBean = gson.fromJson(data.result, MediaReportBean.class);
                    if (dataObject.getString("code").equals("SUCCESS")) {
                        // JSONObject.get throws JSONException when the key is absent, and the
                        // catch below turns that into TIME_OUT.
                        if (dataObject.get("data") != null) {
                            JSONObject dataObject1 = dataObject.getJSONObject("data");
                            // The headline is optional, and its absence posts HAS_NOT_HEADLINE;
                            // INIT_DATA follows only when a newsList key exists, otherwise nothing
                            // more is posted.
                            if (dataObject1.has("headline")) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = HAS_HEADLINE;
                                msg.obj = mMediaBean.getData().getHeadline();
                                mHandler.sendMessage(msg);
                            } else {
                                mHandler.sendEmptyMessage(HAS_NOT_HEADLINE);
                            }

                            if (dataObject1.has("newsList")) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = INIT_DATA;
                                msg.obj = mMediaBean.getData().getNewsList();
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            mHandler.sendEmptyMessage(NO_DATA);
                        }
                    } else {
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
            // Shows the error text and completes the refresh; mPage is left alone because this
            // callback only ever serves page 1.
            MyConfig.showMsg(JptMediaNewsActivity.this, msg);
            mHandler.sendEmptyMessage(TIME_OUT);
        }

        @Override
        public void back(String data, int url) {
        }
    }

    class LoadMoreNewsCallback implements ObserverCallBack2 {

        @Override
        public void onSuccess(ResponseInfo<String> data, int type) {
            if (data.result != null) {
                Gson gson = new Gson();
                try {
                    JSONObject dataObject = new JSONObject(data.result);
                    mMediaBean = gson.fromJson(data.result, MediaReportBean.class);

                    if (dataObject.getString("code").equals("SUCCESS")) {
                        if (dataObject.get("data") != null) {
                            JSONObject dataObject1 = dataObject.getJSONObject("data");
                            // An empty newsList array, such as page 4 when only three pages exist,
                            // posts NO_MORE_DATA; a non-empty one is appended through
                            // LOAD_MORE_DATA.
                            if (dataObject1.get("newsList") != null) {
                                if (dataObject1.getJSONArray("newsList").length() != 0) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = LOAD_MORE_DATA;
                                    msg.obj = mMediaBean.getData().getNewsList();
                                    mHandler.sendMessage(msg);
                                } else {
                                    mHandler.sendEmptyMessage(NO_MORE_DATA);
                                }
                            } else {
                                mHandler.sendEmptyMessage(NO_MORE_DATA);
                            }
                        } else {
                            mHandler.sendEmptyMessage(NO_DATA);
                        }
                    } else {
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
            MyConfig.showMsg(JptMediaNewsActivity.this, msg);
            // Rolls back the increment made before the request, so the next pull-up asks for the
            // same page again.
            mPage--;
            mHandler.sendEmptyMessage(TIME_OUT);
        }

        @Override
        public void back(String data, int url) {
        }
    }
}
