/*
 * Shows the detail page for a trial-fund product and routes the user from it to registration, the
 * trial investment screen or a share page. Each time the screen resumes it sends two GET requests
 * that share one callback, tagged 0 for the detail and 1 for the recommendation list. The callback
 * parses the JSON and posts messages to mHandler, which fills in the views, chooses the buy-button
 * text and starts or hides the rolling list. initData sets bIsLogin, bIsExped and mStatus, and
 * checkExpStatus and the buy click both read them. A buy click before the detail arrives sees
 * bIsLogin still false and opens registration.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentelor.bean.ExpBean;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
import com.fentelor.lc.widget.VerticalRollingTextView;
import com.velvidex.DataSetAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体验金详情页
 */
@ContentView(R.layout.activity_experience_money_layout)
public class ExperienceMoneyActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.back)
    private ImageButton mBackBtn;

    @ViewInject(R.id.title_text)
    private TextView mTitle;

    @ViewInject(R.id.buy)
    private Button mBuyBtn;

    @ViewInject(R.id.share_bt)
    private Button mShareBtn;

    @ViewInject(R.id.annualized)
    private TextView mRateTv;

    @ViewInject(R.id.id_days_tv)
    private TextView mDaysTv;

    // 年化利率或奖励金提示布局
    @ViewInject(R.id.id_rate_hint_layout)
    private RelativeLayout mRateHintLayout;

    // 底部提示
    @ViewInject(R.id.id_experience_hint)
    private TextView mExperienceHint;

    // 推荐记录滚动
    @ViewInject(R.id.id_award_recoed_key)
    private ImageView mAwardRecordIcon;

    @ViewInject(R.id.id_award_recoed_value)
    private VerticalRollingTextView mAwardRecordView;

    @ViewInject(R.id.id_award_record_layout)
    private RelativeLayout mAwardRecordLayout;

    // 活动说明
    @ViewInject(R.id.id_experience_intros_webview)
    private WebView mIntrosWebview;

    // 购买提示文字
    @ViewInject(R.id.buy_tips)
    private TextView mBuyTips;

    // 体验金详情实体类
    private ExpBean mExpBean;

    private ExpBean.Data mExpData;

    /**
     * Relative endpoint for the trial-fund detail, sent with request tag 0 so the callback parses
     * its reply as an ExpBean.
     */
    private static final String EXP_AMOUNT_DETAIL_URL = "/experienceGold/getExperienceGold.lahtml";

    /**
     * The three message codes only need to be distinct within mHandler.
     */
    private static final int INIT_EXP_DETAIL = 0;

    private static final int HAS_RECOMMEND_LIST = 7;

    private static final int HAS_NOT_RECOMMEND_LIST = 8;

    /**
     * True only when the last detail reply carried a non-null custId; it starts as false.
     */
    private boolean bIsLogin;

    /**
     * Copied from the detail's own-flag and read only when bIsLogin is true.
     */
    private boolean bIsExped;

    /**
     * Compared against "0" only when the user is logged in and bIsExped is true.
     */
    private String mStatus; // 立即体验：0；其他：立即推荐


    private BitmapUtils mBitmapUtils;

    // 回调
    private ExpAmountCallback mCallback;

    private WebSettings mSettings;

    /**
     * Set by the callback just before HAS_RECOMMEND_LIST is sent, so the handler always reads the
     * list from the same reply.
     */
    private List<String> mRecommendList;

    /**
     * Read from the "from" intent extra, which defaults to 0 when absent.
     */
    private int mFrom;  // 0时返回直接关闭页面，否则返回首页

    /**
     * Created with the constructing thread's looper, which for an Activity is the main thread, so
     * every view update from the callback goes through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_EXP_DETAIL:
                    // 展示体验金详情
                    mExpData = (ExpBean.Data) msg.obj;
                    initData(mExpData);
                    break;

                case HAS_RECOMMEND_LIST:
                    // The adapter wraps mRecommendList and shows each string unchanged.
                    mAwardRecordView.setDataSetAdapter(new DataSetAdapter<String>(mRecommendList) {
                        @Override
                        protected String text(String s) {
                            return s;
                        }
                    });
                    // Rolling starts on each resume that returns a non-empty list and stops in
                    // onPause.
                    mAwardRecordView.run();

                    break;

                case HAS_NOT_RECOMMEND_LIST:
                    // 隐藏滚动布局
                    mAwardRecordLayout.setVisibility(View.GONE);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before initView, because initView and the click routing use the
        // injected fields.
        ViewUtils.inject(this);
        MyConfig.addActivity(this);

        if (getIntent() != null) {
            mFrom = getIntent().getIntExtra("from", 0);
        }

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requests run on every resume rather than once, so the login state and button text
        // refresh after the user returns from registration or another page.
        requestData();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the rolling text while the screen is not visible.
        mAwardRecordView.stop();
    }

    private void initView() {
        mTitle.setText("新手体验标");

        // 初始化回调
        mCallback = new ExpAmountCallback();

        // 实例化BitmapUtils（用于请求图片）
        mBitmapUtils = new BitmapUtils(this);

        // webview
        mSettings = mIntrosWebview.getSettings();
        // JavaScript is enabled for the intro page, which loads only once in onCreate and is not
        // reloaded on resume.
        mSettings.setJavaScriptEnabled(true);

        mShareBtn.setVisibility(View.VISIBLE);


        mIntrosWebview.loadUrl("https://m.fundapp.example/pageslc/product/experienceIntroForApp.html");
    }

    /**
     * Both requests pass the same callback, and the last integer (0 or 1) comes back as the url
     * argument of onSuccess to pick the parser.
     */
    private void requestData() {
        // 请求接口(获取体验金详情)
        AnsynHttpUtilsRequest.requestByGet(this, EXP_AMOUNT_DETAIL_URL, mCallback, 0, null, false, true);

        AnsynHttpUtilsRequest.requestByGet(this, "/getRecommendReward.lahtml", mCallback, 1, null, false, true);
    }

    /**
     * Runs on the main thread from mHandler, fills the rate, term and icon, then stores the three
     * state fields before checkExpStatus reads them.
     */
    private void initData(ExpBean.Data expData) {
        // 设置年化收益
        mRateTv.setText(expData.getAnnualizedYield());
        // 设置投资期限
        mDaysTv.setText(expData.getInvestmentTerm());
        // 设置推荐记录图标
        mBitmapUtils.display(mAwardRecordIcon, expData.getRecommendIconApp());

        // A missing custId is treated as logged out, and any non-null value counts as logged in.
        if (expData.getCustId() != null) {
            bIsLogin = true;
        } else {
            bIsLogin = false;
        }

        bIsExped = expData.isCustOwnFlg();

        mStatus = expData.getStatus();

        // The button text must be chosen after mStatus is set, because checkExpStatus reads the
        // field rather than a parameter.
        checkExpStatus(bIsLogin, bIsExped);
    }

    /**
     * 检测体验金用户状态
     * @param isLogin
     * @param isExped
     */
    private void checkExpStatus(boolean isLogin, boolean isExped) {
        // Logged out gives the claim text, logged in with the flag and status "0" gives the
        // try-now text, and every other logged-in case gives the recommend text.
        if (!isLogin) {
            mBuyBtn.setText("马上领取");
            mBuyTips.setText("送28888元体验投资，收益白拿！");
        } else {
            if (isExped) {
                // 若status为0，则显示立即体验，否则显示立即推荐
                if (mStatus.equals("0")) {
                    mBuyBtn.setText("立即体验");
                    mBuyTips.setText("可用体验金28888元，马上体验收益白拿！");
                } else {
                    mBuyBtn.setText("立即推荐");
                    mBuyTips.setText("推荐好友，获更多现金福利！");
                }
            } else {
                mBuyBtn.setText("立即推荐");
                mBuyTips.setText("推荐好友，获更多现金福利！");
            }
        }
    }

    /**
     * 年化利率提示
     * @param hintText
     */
    private void showHasInvestDialog(String hintText) {
        // Builds a one-button dialog with the given message, and the button only dismisses it.
        final AlertDialogWithOnekey al = new AlertDialogWithOnekey(this);
        //al 设置
        al.setMessage(hintText);
        al.setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                al.dismiss();
            }
        });
    }

    // 点击事件
    @OnClick({R.id.id_award_record_layout, R.id.id_rate_hint_layout,R.id.buy, R.id.back, R.id.share_bt})
    @Override
    public void onClick(View v) {
        // Click targets are bound through the OnClick annotation, and the interface implementation
        // gives them one entry point.
        switch (v.getId()) {
            // 点击查看推荐奖活动详情
            case R.id.id_award_record_layout:
                Intent intent = new Intent(ExperienceMoneyActivity.this, ShareWebviewActivity.class);
                intent.putExtra("webview_title", "推荐有礼");
                intent.putExtra("webview_share_title", "推荐有礼");
                intent.putExtra("webview_share_url", "https://m.fundapp.example/activity/recommend-activity.ljhtml?fromMode=a");

                startActivity(intent);
                break;

            // 点击提示年化收益提示
            case R.id.id_rate_hint_layout:
                showHasInvestDialog(getString(R.string.fature_rate_hint));
                break;

            // 点击购买按钮
            case R.id.buy:
                // Mirrors the checkExpStatus decision so the action matches the button text. For
                // example, logged in with the flag set and status "1" leads to the share webview.
                if (!bIsLogin) {
                    // 未登录，跳转到注册页进行注册
                    intent = new Intent(ExperienceMoneyActivity.this, RegistActivity.class);
                } else {
                    // 已登录
                    if (bIsExped) {
                        // 已拥有体验金
                        if (mStatus.equals("0")) {
                            // 可体验，跳进体验页
                            intent = new Intent(ExperienceMoneyActivity.this, InvestExperienceActivity.class);

                        } else {
                            // 只能推荐，跳进通用分享页
                            intent = new Intent(ExperienceMoneyActivity.this, ShareWebviewActivity.class);
                            intent.putExtra("webview_title", "推荐有礼");
                            intent.putExtra("webview_share_title", "推荐有礼");
                            intent.putExtra("webview_share_url", "https://m.fundapp.example/activity/recommend-activity.ljhtml?fromMode=a");
                        }
                    } else {
                        // 未拥有体验金，直接跳进分享页
                        intent = new Intent(ExperienceMoneyActivity.this, ShareWebviewActivity.class);
                        intent.putExtra("webview_title", "推荐有礼");
                        intent.putExtra("webview_share_title", "推荐有礼");
                        intent.putExtra("webview_share_url", "https://m.fundapp.example/activity/recommend-activity.ljhtml?fromMode=a");
                    }

                }

                // Every branch above assigns intent, so startActivity always gets the one chosen
                // for the current state.
                startActivity(intent);
                break;

            case R.id.back:
                // With mFrom 0 the page just closes, and otherwise it opens MainActivity before
                // closing so back leads to the home screen.
                if (mFrom == 0) {
                    finish();
                } else {
                    intent = new Intent(ExperienceMoneyActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;

            // 分享按钮
            case R.id.share_bt:
                 // Passes fixed share title, text and page URLs, and does not depend on the detail
                 // data.
                 MyConfig.OnkeyShare(ExperienceMoneyActivity.this, null, true, "您的账户有￥28888.00体验金到账，点击查看详情", "星河金融，国资入股票据理财平台，送新人豪华见面礼，588元红包注册即有！再送28888元体验金白拿收益！",
                        "https://m.fundapp.example/pageslc/product/experienceDetail.html", "https://m.fundapp.example/pageslc/product/experienceDetail.html",
                        null, false);
                break;
        }

    }

    /**
     * Runs the parsing for both requests and hands the results to mHandler instead of touching
     * views directly.
     */
    class ExpAmountCallback implements ObserverCallBack2 {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int url) {
            Log.e("体验金详情--->" + responseInfo.result);

            Gson gson = new Gson();
            JSONObject codeObject;
            // A null body sends no message, so the views keep whatever they last showed.
            if (responseInfo.result != null) {
                switch (url) {
                    case 0:
                        try {
                            codeObject = new JSONObject(responseInfo.result);
                            // Only a "SUCCESS" code is processed, and other codes are ignored. A
                            // missing "code" key throws a JSONException, which is caught below.
                            if (codeObject.getString("code").equals("SUCCESS")) {
                                // 体验金详情解析
                                mExpBean = gson.fromJson(responseInfo.result, ExpBean.class);
                                Message msg = mHandler.obtainMessage();
                                msg.what = INIT_EXP_DETAIL;
                                // Only the data part of the bean travels in msg.obj, while the
                                // whole bean stays in mExpBean.
                                msg.obj = mExpBean.getData();

                                mHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    // 推荐奖励列表
                    case 1:
                        try {
                            codeObject = new JSONObject(responseInfo.result);
                            if (codeObject.getString("code").equals("SUCCESS")) {
                                // getJSONArray throws a JSONException when "data" is absent or not
                                // an array, so neither handler message is sent and the list stays
                                // as it was.
                                JSONArray array = codeObject.getJSONArray("data");
                                if (array != null && array.length() != 0) {
                                    // Gson turns the JSON array into a string list. For example,
                                    // ["a","b"] gives two rolling entries.
                                    mRecommendList = gson.fromJson(array.toString(), new TypeToken<List<String>>(){}.getType());
                                    mHandler.sendEmptyMessage(HAS_RECOMMEND_LIST);
                                } else {
                                    // An empty array hides the record layout. It is never shown
                                    // again on later resumes, because no code path sets it back to
                                    // visible.
                                    mHandler.sendEmptyMessage(HAS_NOT_RECOMMEND_LIST);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        }

        /**
         * Failures send no message, so the screen keeps its previous or default content.
         */
        @Override
        public void onFailure(HttpException error, String msg, int url) {

        }

        @Override
        public void back(String data, int url) {

        }
    }
}
