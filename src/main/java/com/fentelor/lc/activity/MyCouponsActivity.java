/*
 * Shows the user's coupons in three swipeable pages, one per tab, with a sliding underline and a
 * highlighted tab label marking the current page. onCreate injects the views, then initView sizes
 * the underline, builds the pager and wires the tab clicks. Tapping a tab only moves the pager,
 * and the page-change listener then slides the underline and recolours the labels, so both kinds
 * of navigation share one path. A static field exposes the live instance to other classes through
 * getInstance. The title bar's right-hand text opens a web page with the usage rules.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.jazzyviewpager.MyFragmentPagerAdapter;
import com.fentelor.lc.R;
import com.fentelor.lc.fragment.UserInfo_MyCoupon_Fragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

@ContentView(R.layout.activity_my_coupons)
public class MyCouponsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the most recently created instance; it is null before onCreate and after that instance
     * is destroyed.
     */
    private static MyCouponsActivity mActivity = null;
    @ViewInject(R.id.project_img_title)
    private RelativeLayout project_prove_title;
    @ViewInject(R.id.bigimgtitle)
    TextView bigimgtitle;
    // 页卡标题
    @ViewInject(R.id.zhengshu)
    private TextView tabZizhi;
    @ViewInject(R.id.rongyu)
    private TextView tabRongYu;
    @ViewInject(R.id.guoqi)
    private TextView guoqi;
    // 页卡内容
    @ViewInject(R.id.vPager)
    private ViewPager mPager;
    // Tab页面列表
    private ArrayList<Fragment> fragmentsList;
    // 动画图片
    @ViewInject(R.id.curser)
    private ImageView ivBottomLine;
    // 动画图片偏移量
    private int offset = 0;
    // 动画图片宽度
    private int width = 0;
    private int position_one = 0;
    // 当前页卡编号
    private int currentItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, because initView reads the injected views and would
        // hit null fields otherwise.
        ViewUtils.inject(this);
        initView();
        mActivity = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance that has
        // already replaced it is not wiped out.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }


    public static MyCouponsActivity getInstance() {
        return mActivity;
    }

    private void initView() {
        TextView tv=(TextView) project_prove_title.findViewById(R.id.title_text);
        tv.setText(R.string.coupon);
        // The width must be computed before the initial animation below, which uses position_one
        // as its start.
        InitWidth();
        InitViewPager();
        // 添加水线
        TranslateAnimation animation = new TranslateAnimation(position_one, offset, 0, 0);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        ivBottomLine.startAnimation(animation);
        tabZizhi.setOnClickListener(new MyOnClickListener(0));
        tabRongYu.setOnClickListener(new MyOnClickListener(1));
        guoqi.setOnClickListener(new MyOnClickListener(2));
        ((TextView) findViewById(R.id.project_img_title).findViewById(R.id.title_text_right)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.project_img_title).findViewById(R.id.title_text_right)).setText(R.string.how_use);
        ((TextView) findViewById(R.id.project_img_title).findViewById(R.id.title_text_right)).setOnClickListener(this);

    }

    /**
     * 初始化动画
     */
    private void InitWidth() {
        // Each of the three tabs gets one third of the screen width; for example, a 1080 px screen
        // gives width and position_one of 360.
        int screenW = (int) MyConfig.getScreenWith(MyCouponsActivity.this);
        width = screenW / 3;// 动画图片宽度
        position_one = width;
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) ivBottomLine.getLayoutParams();
        rl.width = width;
        ivBottomLine.setLayoutParams(rl);
    }

    /**
     * 选项页切换VIewPager
     */
    private void InitViewPager() {
        // The pager is looked up again here, which replaces the injected reference with the same
        // view from the current layout.
        mPager = (ViewPager) findViewById(R.id.vPager);
        fragmentsList = new ArrayList<Fragment>();
        // Each fragment receives a string argument from "1" to "3", and its list position becomes
        // its page and tab index 0 to 2.
        Fragment jinFra = new UserInfo_MyCoupon_Fragment("1");
        Fragment yueFra = new UserInfo_MyCoupon_Fragment("2");
        Fragment yuFra = new UserInfo_MyCoupon_Fragment("3");
        fragmentsList.add(jinFra);
        fragmentsList.add(yueFra);
        fragmentsList.add(yuFra);
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The first tab is highlighted here because the listener is not called for the page shown
        // at start-up.
        tabZizhi.setTextColor(Color.parseColor("#faa200"));
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            // Builds an animation from the old tab's offset (currentItem * width) to the new one
            // (arg0 * width); for example, with width 360, moving from page 0 to page 2 animates
            // from 0 to 720.
            switch (arg0) {
                case 0:
                    if (currentItem == 1) {
                        animation = new TranslateAnimation(width, 0, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(2 * width, 0, 0, 0);
                    } else if (currentItem == 3) {
                        animation = new TranslateAnimation(3 * width, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currentItem == 0) {
                        animation = new TranslateAnimation(0, width, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(2 * width, width, 0, 0);
                    } else if (currentItem == 3) {
                        animation = new TranslateAnimation(3 * width, width, 0, 0);
                    }
                    break;
                case 2:
                    if (currentItem == 3) {
                        animation = new TranslateAnimation(3 * width, 2 * width, 0, 0);
                    } else if (currentItem == 1) {
                        animation = new TranslateAnimation(width, 2 * width, 0, 0);
                    } else if (currentItem == 0) {
                        animation = new TranslateAnimation(0, 2 * width, 0, 0);
                    }
                    break;
                case 3:
                    if (currentItem == 0) {
                        animation = new TranslateAnimation(0, 3 * width, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(2 * width, 3 * width, 0, 0);
                    } else if (currentItem == 1) {
                        animation = new TranslateAnimation(width, 3 * width, 0, 0);
                    }
                    break;
            }
            // currentItem is updated only after the start offset has been read, so the next change
            // starts from this page.
            currentItem = arg0;
            // The animation stays null when the old and new index match, so no movement is
            // started.
            if (null != animation) {
                // Fill-after keeps the line at the new offset, which the next animation assumes as
                // its start.
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                ivBottomLine.startAnimation(animation);
            }
            changeTextColor(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    public void changeTextColor(int index) {
        // All three labels are reset to the default colour first, so only one stays highlighted;
        // an index outside 0 to 2 leaves all three in the default colour.
        tabZizhi.setTextColor(Color.parseColor("#4a4e56"));
        tabRongYu.setTextColor(Color.parseColor("#4a4e56"));
        guoqi.setTextColor(Color.parseColor("#4a4e56"));
        switch (index) {
            case 0:
                tabZizhi.setTextColor(Color.parseColor("#faa200"));
                break;
            case 1:
                tabRongYu.setTextColor(Color.parseColor("#faa200"));
                break;
            case 2:
                guoqi.setTextColor(Color.parseColor("#faa200"));
                break;
        }
    }

    /**
     * 头部点击事件
     *
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    /**
     * On message code 999, shows msg.obj's text through MyConfig.showMsg; the message's obj must
     * be non-null because toString is called on it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 999:
                    MyConfig.showMsg(MyCouponsActivity.this, msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    @OnClick({R.id.back, R.id.rongyu, R.id.zhengshu})
    public void onClick(View arg0) {
        // Clicks from the tab ids fall into default and do nothing here; R.id.title_text_right
        // reaches this method through the setOnClickListener(this) call in initView.
        switch (arg0.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
            case R.id.title_text_right:{
                // Opens WebViewActivity with a title extra and the URL of the coupon rules page.
                Intent intent=new Intent(MyCouponsActivity.this,WebViewActivity.class);
                intent.putExtra("title", "规则");
                intent.putExtra("url","https://m.coupon-site.example/pageslc/self/couponUseRule.html?fromMode=a");
                startActivity(intent);
            }
                break;

        }
    }


}
