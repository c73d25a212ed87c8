/*
 * Shows a user's investment records as a tab strip above a swipeable pager of fragments, with a
 * drop-down filter that swaps the whole set of tabs and pages for each product. onStart reads the
 * isFromInvest extra and calls initView, which builds the title bar, the filter popup, the tabs
 * (initTabHost), the underline cursor (initCursor) and the pager (initJazzyPager), in that order.
 * A tab click goes through onTabChanged into setTabSelectedState, which cross-fades that tab's two
 * layouts and moves the pager; a swipe goes back through onPageSelected into tabHost.setCurrentTab
 * and initCurrentItem, which slides the cursor. A filter choice in onClick reruns initTabHost,
 * initCursor and flusJazzPager with matching codes, and all of them share tabViews, mFragmentList,
 * currentItem and the width fields.
 */
package com.fentelor.lc.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.fentelor.jazzyviewpager.JazzyViewPager;
import com.fentelor.lc.R;
import com.fentelor.lc.fragment.UserInfo_InvestRecord_All_Fragment;
import com.fentelor.lc.fragment.UserInfo_InvestRecord_DaiQiXi_Fragment;
import com.fentelor.lc.fragment.UserInfo_InvestRecord_Over_Fragment;
import com.fentelor.lc.fragment.UserInfo_InvestRecord_YiQiXi_Fragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投资记录界面
 */
@ContentView(R.layout.activity_user_info__invest__record_)
public class UserInfo_Invest_Record_Activity extends BaseActivity implements View.OnClickListener,
        PopupWindow.OnDismissListener{

    /**
     * Static, so it is shared by every instance of this screen and read through getInstance.
     */
    public static UserInfo_Invest_Record_Activity mUserInfoInvestRecordActivity;

    /**
     * The one list that initFragment fills and returns, so each TabFragmentAdapter built from it
     * holds this same object; clearing it here also empties the list the current adapter reads.
     */
    public  ArrayList<Fragment> mFragmentList;


    /**
     * Static product code: the "all" filter sets it to 0 and the 安心赚长期 filter sets it to 2, while
     * the other filters leave whatever value it already had.
     */
    public static int ProduceType = 0;

    //标题栏
    private View mTitle;
    //筛选按钮
    private TextView mRightText;
    /**
     * Both the popup and its inflated content are rebuilt by initView on every onStart, so the
     * button fields below always point into the newest popup.
     */
    private PopupWindow mPopupWindow;
    private View mPopView;

    /**
     * The five filter buttons inside the popup; after any filter click exactly one has the checked
     * background and white text, and the rest are unchecked with dark grey text.
     */
    private Button btAll;
    private Button btDay;   //天天鑫
    private Button btMonth; //月月升
    private Button btHuiyin;//汇银理财
    private Button btHuiju; //安心赚长期

    //透明View
    private View mOverView;
    //TabHost
    @ViewInject(android.R.id.tabhost)
    public TabHost tabHost;

    @ViewInject(R.id.cursor)
    private ImageView cursor;// 动画图片
    /**
     * Pixel shift applied to the cursor image matrix by initCursor; with a 1080-pixel screen and
     * bmWidth 0 it is (270 - 0) / 3 = 90 in four-tab mode.
     */
    private int offSet;// 动画图片偏移量
    /**
     * Set from cursor.getWidth() at the end of initCursor, so the offSet formula in that method
     * uses the value stored by the previous call (0 on the first call).
     */
    private int bmWidth;// 动画图片宽度
    /**
     * Index of the tab the cursor currently sits under; initCurrentItem reads it as the animation
     * start and then overwrites it with the new index.
     */
    private int currentItem = 0;// 当前页卡编号
    /**
     * Last cursor animation built; initCurrentItem returns it even when no branch assigns a new
     * one.
     */
    private Animation animation;
    /**
     * One third of the screen width in pixels, the cursor step when three tabs are shown.
     */
    private float width;
    /**
     * One quarter of the screen width in pixels, the cursor step when four tabs are shown.
     */
    private float width4;

    //滑动页卡
    @ViewInject(R.id.jazzyPager)
    private JazzyViewPager jazzyPager;
    //适配器
    private TabFragmentAdapter mTabFragment;
    /**
     * True when the launching intent carried isFromInvest = true; initView then preselects the 月月升
     * filter.
     */
    private boolean isFromInvestment;
    /**
     * Entry i holds the "normal" and "selected" layouts of tab i, which are cross-faded by alpha
     * to show selection.
     */
    List<Map<String, View>> tabViews = new ArrayList<Map<String, View>>();
    List<Map<String, View>> tabViews1 = new ArrayList<Map<String, View>>();
    List<Map<String, View>> tabViews2 = new ArrayList<Map<String, View>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the xUtils annotations: it sets the layout from @ContentView, fills the
        // @ViewInject fields such as tabHost, cursor and jazzyPager, and binds the @OnClick
        // handler. It must run before onStart calls initView, which uses those fields.
        ViewUtils.inject(this);
        // Holds the most recently created instance for getInstance(), and it is overwritten on
        // each onCreate and cleared when that instance is destroyed.
        mUserInfoInvestRecordActivity=this;
    }

    /**
     * Returns null before any instance is created and after the latest one is destroyed.
     */
    public static UserInfo_Invest_Record_Activity getInstance(){
        return mUserInfoInvestRecordActivity;
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only while it still points at this instance, so destroying an older
        // instance does not erase the reference held by a newer one.
        if (mUserInfoInvestRecordActivity == this) {
            mUserInfoInvestRecordActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //判断是否从【投资详情界面】跳到【投资记录界面】
        if(getIntent()!=null){
            this.isFromInvestment = getIntent().getBooleanExtra("isFromInvest", false);
        }
        // Runs on every onStart, not just once, so returning to this screen rebuilds the popup,
        // tabs, cursor and pager and resets the filter to "all" (or to 月月升 when the extra is set).
        initView();
    }

    /**
     * POP Button的初始化
     */
    @SuppressLint("NewApi")
    public void initPopBt(){
        // Resets the popup to its default look, with "all" checked (white text) and the other four
        // unchecked (dark grey text).
        btAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
        btDay.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
        btMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
        btHuiyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
        btHuiju.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));

        btAll.setTextColor(Color.parseColor("#ffffff"));
        btDay.setTextColor(Color.parseColor("#333333"));
        btMonth.setTextColor(Color.parseColor("#333333"));
        btHuiyin.setTextColor(Color.parseColor("#333333"));
        btHuiju.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    @OnClick(R.id.title_text_right)
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            // Each filter case follows the same order: restyle the buttons, rebuild the tabs,
            // reset the cursor, refill the pager with the matching fragment set, then close the
            // popup. Here "all" gives four tabs, quarter-width cursor and pager set 0.
            case R.id.all://全部
                ProduceType=0;

                initPopBt();

                initTabHost(4);
                initCursor(1);
                flusJazzPager(0);
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.dayday://天天艺
                btAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                btDay.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
                btMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                btHuiyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                btHuiju.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));

                btAll.setTextColor(Color.parseColor("#333333"));
                btDay.setTextColor(Color.parseColor("#ffffff"));
                btMonth.setTextColor(Color.parseColor("#333333"));
                btHuiyin.setTextColor(Color.parseColor("#333333"));
                btHuiju.setTextColor(Color.parseColor("#333333"));

                // Tab layout 1 gives four tabs with only the first labelled, while pager set 4
                // holds a single fragment.
                initTabHost(1);
                initCursor(1);
                flusJazzPager(4);

                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.huiyin://汇银理财
                btAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                btDay.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                btMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                btHuiyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
                btHuiju.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));

                btAll.setTextColor(Color.parseColor("#333333"));
                btDay.setTextColor(Color.parseColor("#333333"));
                btMonth.setTextColor(Color.parseColor("#333333"));
                btHuiyin.setTextColor(Color.parseColor("#ffffff"));
                btHuiju.setTextColor(Color.parseColor("#333333"));

                // Three tabs with a third-width cursor, matching the three fragments of pager set
                // 1.
                initTabHost(3);
                initCursor(3);
                flusJazzPager(1);

                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.huiju://安心赚长期
                btAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                btDay.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                btMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                btHuiyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                btHuiju.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));

                btAll.setTextColor(Color.parseColor("#333333"));
                btDay.setTextColor(Color.parseColor("#333333"));
                btMonth.setTextColor(Color.parseColor("#333333"));
                btHuiyin.setTextColor(Color.parseColor("#333333"));
                btHuiju.setTextColor(Color.parseColor("#ffffff"));

                // Same three-tab layout as 汇银理财, but pager set 2 passes 2 to the fragment
                // constructors.
                ProduceType=2;
                initTabHost(3);
                initCursor(3);
                flusJazzPager(2);
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.month://月月升
                btAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                btDay.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                btMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked));
                btHuiyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));
                btHuiju.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked));

                btAll.setTextColor(Color.parseColor("#333333"));
                btDay.setTextColor(Color.parseColor("#333333"));
                btMonth.setTextColor(Color.parseColor("#ffffff"));
                btHuiyin.setTextColor(Color.parseColor("#333333"));
                btHuiju.setTextColor(Color.parseColor("#333333"));

                // Four labelled tabs with a quarter-width cursor and pager set 5, which holds all
                // four fragment kinds built with argument 5.
                initTabHost(4);
                initCursor(1);
                flusJazzPager(5);
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.title_text_right: // 筛选
                // Shows the see-through overlay under the title, switches the label to "收起", and
                // opens the popup just below the title bar; onDismiss reverses the first two
                // steps.
                mOverView.setVisibility(View.VISIBLE);
                mRightText.setText("收起");
                mPopupWindow.showAsDropDown(mTitle);
                break;
            default:
                break;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // onStart has already run initView, so tabViews holds at least four entries and index 3 is
        // readable even while only three tabs are shown; this re-syncs the tab highlight and pager
        // page to the current tab.
        setTabSelectedState(tabHost.getCurrentTab(),4);

    }

    public void initView() {

        // TabHost must be set up before addTab when it is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();

        // 标题栏
        ((TextView)findViewById(R.id.message_title).findViewById(R.id.title_text)).setText("投资记录");
        ((ImageView)findViewById(R.id.message_title).findViewById(R.id.back)).setOnClickListener(this);
        mRightText = (TextView)findViewById(R.id.message_title).findViewById(R.id.title_text_right);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("筛选");

        // The popup layout is inflated without a parent, so the five buttons below are looked up
        // in mPopView and not in the activity's own views.
        mPopView = getLayoutInflater().inflate(R.layout.userinfo_investrecord_popwindow_layout, null);

        //透明背景
        mOverView = findViewById(R.id.over_view);
        //标题栏
        mTitle = findViewById(R.id.message_title);

        btAll = (Button)mPopView.findViewById(R.id.all);
        btDay = (Button)mPopView.findViewById(R.id.dayday);
        btMonth = (Button)mPopView.findViewById(R.id.month);
        btHuiyin = (Button)mPopView.findViewById(R.id.huiyin);
        btHuiju = (Button)mPopView.findViewById(R.id.huiju);

        btAll.setOnClickListener(this);
        btDay.setOnClickListener(this);
        btMonth.setOnClickListener(this);
        btHuiyin.setOnClickListener(this);
        btHuiju.setOnClickListener(this);

        // Full-width, content-height popup created focusable; with outside touch enabled, a tap
        // outside closes it and triggers onDismiss.
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Semi-transparent black background behind the filter buttons.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        mPopupWindow.setOnDismissListener(this);

        // Tabs must exist before initJazzyPager, because its slide callback and
        // setTabSelectedState index into the tabViews entries that createTab fills.
        initTabHost(0);
        initCursor(0);

        initJazzyPager();

        initPopBt();
        // performClick runs the 月月升 case of onClick, which rebuilds tabs and pages; selecting tab
        // 2 afterwards fires onTabChanged, which moves the pager to page 2.
        if(isFromInvestment){
            //初始化标题选项卡位置为【月月升】
            this.btMonth.performClick();
            tabHost.setCurrentTab(2);//进行中
        }
    }

    /**
     * Inflates one tab indicator holding two overlaid label layouts, "normal" fully visible and
     * "selected" fully transparent, and records them in tabViews under tableIndex.
     */
    private View createTab(final String tableLabelText, final int tableIndex) {
        Log.i("createTab");

        View v = LayoutInflater.from(this).inflate(R.layout.message_tabwidget_layout, null);
        TextView normalTV = (TextView) v.findViewById(R.id.normalTV);
        TextView selectedTV = (TextView) v.findViewById(R.id.selectedTV);
        normalTV.setText(tableLabelText);
        selectedTV.setText(tableLabelText);

        View normalLayout = v.findViewById(R.id.normalLayout);
        normalLayout.setAlpha(1);

        View selectedLayout = v.findViewById(R.id.selectedLayout);
        selectedLayout.setAlpha(0);

        Map<String,View> map = new HashMap<String,View>();
        map.put("normal",normalLayout);
        map.put("selected",selectedLayout);

        // Replacing an existing slot keeps tabViews indexed by tab position across rebuilds; slots
        // above the current tab count keep the layouts from an earlier build.
        if (tableIndex < tabViews.size()) {
            tabViews.set(tableIndex, map);
        } else {
            tabViews.add(map);
        }
        return v;
    }

    /**
     * 初始化动画图层
     */
    private void initJazzyPager() {
        Log.i("initJazzyPager");
        jazzyPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);

        //初始化fragment适配器
        if (mFragmentList != null) {
            mFragmentList.clear();
        }
        mTabFragment = new TabFragmentAdapter(getSupportFragmentManager(), initFragment(0));
        jazzyPager.setAdapter(mTabFragment);
        jazzyPager.setPageMargin(30);
        jazzyPager.setFadeEnabled(true);
        // Keeps up to three pages on each side of the current one alive, so with four or fewer
        // pages none is destroyed while swiping.
        jazzyPager.setOffscreenPageLimit(3);
        // During a drag, fades the selected layout of the tab at position in by positionOffset (0
        // to 1) and fades its normal layout out by the same amount.
        jazzyPager.setSlideCallBack(new JazzyViewPager.SlideCallback() {
            @Override
            public void callBack(int position, float positionOffset) {
                Map<String, View> map = tabViews.get(position);
                ViewHelper.setAlpha(map.get("selected"), positionOffset);
                ViewHelper.setAlpha(map.get("normal"), (1-positionOffset));
            }
        });

        //ViewPager滑动事件
        jazzyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Syncs the tab strip with the swiped page; if the tab changes, onTabChanged calls
                // back into the pager with the same index, and the round trip stops there because
                // both already show that page.
                tabHost.setCurrentTab(arg0);

                Log.i("position==" + arg0 + "currentItem==" + currentItem);

                // Flag 0 selects the quarter-width steps in initCurrentItem, for the four-tab
                // start layout.
                animation = initCurrentItem(arg0, 0);
                if (animation != null) {
                    animation.setDuration(150);
                    // Fill-after keeps the cursor at the animation's end position once the 150 ms
                    // slide finishes.
                    animation.setFillAfter(true);
                    cursor.setAnimation(animation);
                }
            }

        });
    }

    /**
     * 设置页卡切换效果
     * @param position
     * @param numberOfTabs
     */

    private void setTabSelectedState(int position,int numberOfTabs) {

        // Loops only over the first numberOfTabs entries: the tab at position gets its selected
        // layout opaque, every other tab gets its normal layout. With count 1 only tab 0 is
        // touched.
        for (int i = 0; i < numberOfTabs; i++) {

            if(i == position){
                tabViews.get(i).get("normal").setAlpha(0);
                tabViews.get(i).get("selected").setAlpha(1);
            }else{
                tabViews.get(i).get("normal").setAlpha(1);
                tabViews.get(i).get("selected").setAlpha(0);
            }

        }
        // Jumps without a smooth scroll, so a tab click shows the page at once.
        jazzyPager.setCurrentItem(position,false);
        jazzyPager.getCurrentItem();

    };

    @Override
    public void onDismiss() {
        // Runs however the popup closes, whether from a filter button or a tap outside, and
        // restores the overlay and the "筛选" label.
        mOverView.setVisibility(View.GONE);
        mRightText.setText("筛选");
    }

    /**
     * adapter 把fragmentlist和他的生命周期联系了起来
     *
     */
    private class TabFragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * The same ArrayList object as mFragmentList, so its size and contents change whenever
         * that field is cleared or refilled.
         */
        private ArrayList<Fragment> listFragments;

        public TabFragmentAdapter(FragmentManager fragmentManager,
                                  ArrayList<Fragment> list)

        {
            super(fragmentManager);
            this.listFragments = list;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int arg0) {

            // Returns the prebuilt fragment at that index instead of creating one, so the adapter
            // can only show pages that initFragment put in the list.
            return listFragments.get(arg0);
        }

        @Override
        public int getCount() {

            // Page count follows the shared list: 4, 3 or 1 depending on the initFragment flag.
            return listFragments.size();
        }

    }

    /*
     * 定义TabHost的标题栏（也就是键）
     */
    public void initTabHost(int tag){

        // Tag 0 and tag 4 build the same four labelled tabs; tag 1 builds four tabs with only the
        // first labelled and a listener that highlights index 0 only; tag 3 builds three tabs. Any
        // other tag leaves the tabs unchanged.
        switch (tag){
            case 0:
                // Each case first resets to tab 0 and removes all tabs, then re-adds them with
                // indicators from createTab.
                tabHost.setCurrentTab(0);
                tabHost.clearAllTabs();

                tabHost.addTab(tabHost
										.newTabSpec("0")
										.setIndicator(createTab("全部", 0))
										.setContent(android.R.id.tabcontent));

                tabHost.addTab(tabHost
                        .newTabSpec("1")
                        .setIndicator(createTab("待起息", 1))
                        .setContent(android.R.id.tabcontent));
                tabHost.addTab(tabHost
                        .newTabSpec("2")
                        .setIndicator(createTab("已起息", 2))
                        .setContent(android.R.id.tabcontent));
                tabHost.addTab(tabHost
                        .newTabSpec("3")
                        .setIndicator(createTab("已结束",3))
                        .setContent(android.R.id.tabcontent));
								
								
                // Each spec tag is the tab's index as text, so parsing it gives the position used
                // for highlighting and for the pager page.
                tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(final String tabId) {

                        int position = Integer.parseInt(tabId);
                        Log.i("tabId==" + tabId);

                        setTabSelectedState(position,4);//当前点击的选项卡切换到中间//

                        // The real page content lives in the pager, so the TabHost content frame
                        // is hidden after each switch.
                        tabHost.getTabContentView().setVisibility(View.GONE);
                    }
                });

                tabHost.setCurrentTab(0);

                break;
            case 1:
                tabHost.setCurrentTab(0);
                tabHost.clearAllTabs();

                tabHost.addTab(tabHost
										.newTabSpec("0")
										.setIndicator(createTab("全部", 0))
										.setContent(android.R.id.tabcontent));

                tabHost.addTab(tabHost
                        .newTabSpec("1")
                        .setIndicator(createTab("", 1))
                        .setContent(android.R.id.tabcontent));
                tabHost.addTab(tabHost
                        .newTabSpec("2")
                        .setIndicator(createTab("", 2))
                        .setContent(android.R.id.tabcontent));
                tabHost.addTab(tabHost
                        .newTabSpec("3")
                        .setIndicator(createTab("", 3))
                        .setContent(android.R.id.tabcontent));

                tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(final String tabId) {
                        Log.i("tabId==" + tabId);

                        int position = Integer.parseInt(tabId);

                        // Only tab 0 is included in the highlight loop here, matching the single
                        // labelled tab and the one-page pager of this layout.
                        setTabSelectedState(position,1);//当前点击的选项卡切换到中间//

                        tabHost.getTabContentView().setVisibility(View.GONE);
                    }
                });

                tabHost.setCurrentTab(0);
                break;
            case 3:
                tabHost.setCurrentTab(0);
                tabHost.clearAllTabs();

                Log.i("tabView size=="+tabViews.size());

                tabHost.addTab(tabHost
										.newTabSpec("0")
										.setIndicator(createTab("全部", 0))
										.setContent(android.R.id.tabcontent));
                tabHost.addTab(tabHost
                        .newTabSpec("1")
                        .setIndicator(createTab("已起息", 1))
                        .setContent(android.R.id.tabcontent));
                tabHost.addTab(tabHost
                        .newTabSpec("2")
                        .setIndicator(createTab("已结束", 2))
                        .setContent(android.R.id.tabcontent));

                tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(final String tabId) {
                        Log.i("tabId==" + tabId);

                        int position = Integer.parseInt(tabId);

                        // Highlights over three tabs, matching the three fragments the pager holds
                        // for this layout.
                        setTabSelectedState(position,3);//当前点击的选项卡切换到中间//

                        tabHost.getTabContentView().setVisibility(View.GONE);
                    }
                });

                tabHost.setCurrentTab(0);
                break;
            case 4:
                tabHost.setCurrentTab(0);
                tabHost.clearAllTabs();

                Log.i("tabView size==" + tabViews.size());

                tabHost.addTab(tabHost.newTabSpec("0").setIndicator(createTab("全部", 0)).setContent(android.R.id.tabcontent));
                tabHost.addTab(tabHost.newTabSpec("1").setIndicator(createTab("待起息", 1)).setContent(android.R.id.tabcontent));
                tabHost.addTab(tabHost.newTabSpec("2").setIndicator(createTab("已起息", 2)).setContent(android.R.id.tabcontent));
                tabHost.addTab(tabHost.newTabSpec("3").setIndicator(createTab("已结束", 3)).setContent(android.R.id.tabcontent));

                tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(final String tabId) {

                        int position = Integer.parseInt(tabId);

                        setTabSelectedState(position,4);//当前点击的选项卡切换到中间//
                        tabHost.getTabContentView().setVisibility(View.GONE);
                    }


                });

                tabHost.setCurrentTab(0);
                break;
        }

    }

    /**
     * 根据页卡数目初始化cursor下划线图片长度和起始位置
     * @param flag
     */
    public void initCursor(int flag) {
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenW = dm.widthPixels;

        // Flags 0 and 1 mean four tabs, so the cursor is a quarter of the screen wide; any other
        // flag means three tabs and a third. The cursor is 1 dp tall in both cases.
        if(flag==0||flag==1){ //id=4
            cursor.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels/4, Util.dp2px(UserInfo_Invest_Record_Activity.this, 1)));
            offSet = (screenW/4 - bmWidth)/3;
        }else{//id=3
            cursor.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels/3, Util.dp2px(UserInfo_Invest_Record_Activity.this, 1)));
            // Three-tab shift; with a 1080-pixel screen and bmWidth 0 it is (1080 - 0) / 6 = 180.
            offSet = (screenW - bmWidth*3)/6;
        }

        // getWidth reports the last laid-out width, so this reads the cursor size from before the
        // new layout params take effect.
        bmWidth = cursor.getWidth();// 获取图片宽度
        // Integer division happens before the float conversion; on a 1080-pixel screen width
        // becomes 360 and width4 270.
        width = dm.widthPixels/3;
        width4 = dm.widthPixels/4;

        Matrix matrix = new Matrix();
        // Moves the cursor image right by offSet inside its view, setting the starting position of
        // the underline.
        matrix.postTranslate(offSet, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置

    }

    public void initAnmation(){

    }

    /**
     * 选项卡改变后的指示器动画
     * @param tag
     */
    public Animation initCurrentItem(int tag,int flag){

        if(flag == 0){

            switch (tag) {
                case 0://全部
                    if (currentItem == 1) {
                        animation = new TranslateAnimation(width4, 0, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(width4*2, 0, 0, 0);
                    }else if (currentItem == 3) {
                        animation = new TranslateAnimation(width4*3, 0, 0, 0);
                    }
                    break;
                case 1://第二
                    if (currentItem == 0) {
                        animation = new TranslateAnimation(0, width4, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(width4*2, width4, 0, 0);
                    }else if (currentItem == 3) {
                        animation = new TranslateAnimation(width4*3, width4, 0, 0);
                    }
                    break;
                case 2://第三
                    if (currentItem == 3) {
                        animation = new TranslateAnimation(width4*3, width4*2, 0, 0);
                    } else if (currentItem == 1) {
                        animation = new TranslateAnimation(width4, width4*2, 0, 0);
                    }else if (currentItem == 0) {
                        animation = new TranslateAnimation(0, width4*2, 0, 0);
                    }
                    break;
                case 3://第四
                    Log.i("==============="+currentItem);
                    if (currentItem == 0) {
                        animation = new TranslateAnimation(0, width4*3, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(width4*2, width4*3, 0, 0);
                    }else if (currentItem == 1) {
                        animation = new TranslateAnimation(width4, width4*3, 0, 0);
                    }
                    break;
            }
        }else if(flag == 3){
            // Three-tab branch: indices 0 to 2 with 360-pixel steps on a 1080-pixel screen, so
            // going from tab 0 to tab 2 slides from 0 to 720.
            switch (tag) {
                case 0://第一
                    if (currentItem == 1) {
                        animation = new TranslateAnimation(width, 0, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(width*2, 0, 0, 0);
                    }
                    break;
                case 1://第二
                    if (currentItem == 0) {
                        animation = new TranslateAnimation(0, width, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(width*2, width, 0, 0);
                    }
                    break;
                case 2://第三
                    if (currentItem == 0) {
                        animation = new TranslateAnimation(0, width*2, 0, 0);
                    } else if (currentItem == 1) {
                        animation = new TranslateAnimation(width, width*2, 0, 0);
                    }
                    break;
            }
        }else{
            switch (tag) {
                case 0://全部
                    if (currentItem == 1) {
                        animation = new TranslateAnimation(width4, 0, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(width4*2, 0, 0, 0);
                    }else if (currentItem == 3) {
                        animation = new TranslateAnimation(width4*3, 0, 0, 0);
                    }
                    break;
                case 1://第二
                    if (currentItem == 0) {
                        animation = new TranslateAnimation(0, width4, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(width4*2, width4, 0, 0);
                    }else if (currentItem == 3) {
                        animation = new TranslateAnimation(width4*3, width4, 0, 0);
                    }
                    break;
                case 2://第三
                    if (currentItem == 3) {
                        animation = new TranslateAnimation(width4*3, width4*2, 0, 0);
                    } else if (currentItem == 1) {
                        animation = new TranslateAnimation(width4, width4*2, 0, 0);
                    }else if (currentItem == 0) {
                        animation = new TranslateAnimation(0, width4*2, 0, 0);
                    }
                    break;
                case 3://第四
                    if (currentItem == 0) {
                        animation = new TranslateAnimation(0, width4*3, 0, 0);
                    } else if (currentItem == 2) {
                        animation = new TranslateAnimation(width4*2, width4*3, 0, 0);
                    }else if (currentItem == 1) {
                        animation = new TranslateAnimation(width4, width4*3, 0, 0);
                    }
                    break;
            }
        }
        // Stored only after the animation is chosen, so the next call starts from this tab.
        currentItem = tag;
        return animation;
    }

    /**
     * 初始化碎片
     * @param flag
     * @return
     */
    public ArrayList<Fragment> initFragment(int flag){

        // Creates the shared list once; later calls append to it, so callers clear it first.
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<Fragment>();
        }
        // Flags 0 and 5 give four fragments (all, 待起息, 已起息, 已结束), flags 1 and 2 leave out 待起息 and
        // give three, flag 4 gives only the "all" fragment, and any other flag adds nothing. Each
        // fragment receives the flag as its constructor argument.
        if(flag==0){
            UserInfo_InvestRecord_All_Fragment all1 = new UserInfo_InvestRecord_All_Fragment(0);
            UserInfo_InvestRecord_DaiQiXi_Fragment all2 = new UserInfo_InvestRecord_DaiQiXi_Fragment(0);
            UserInfo_InvestRecord_YiQiXi_Fragment all3 = new UserInfo_InvestRecord_YiQiXi_Fragment(0);
            UserInfo_InvestRecord_Over_Fragment all4 = new UserInfo_InvestRecord_Over_Fragment(0);

            mFragmentList.add(all1);
            mFragmentList.add(all2);
            mFragmentList.add(all3);
            mFragmentList.add(all4);

        }else if(flag ==1){
            UserInfo_InvestRecord_All_Fragment all1 = new UserInfo_InvestRecord_All_Fragment(1);
            UserInfo_InvestRecord_YiQiXi_Fragment all3 = new UserInfo_InvestRecord_YiQiXi_Fragment(1);
            UserInfo_InvestRecord_Over_Fragment all4 = new UserInfo_InvestRecord_Over_Fragment(1);

            mFragmentList.add(all1);
            mFragmentList.add(all3);
            mFragmentList.add(all4);
        }else if(flag ==2){
            UserInfo_InvestRecord_All_Fragment all1 = new UserInfo_InvestRecord_All_Fragment(2);
            UserInfo_InvestRecord_YiQiXi_Fragment all3 = new UserInfo_InvestRecord_YiQiXi_Fragment(2);
            UserInfo_InvestRecord_Over_Fragment all4 = new UserInfo_InvestRecord_Over_Fragment(2);

            mFragmentList.add(all1);
            mFragmentList.add(all3);
            mFragmentList.add(all4);
        }else if(flag==4){
            UserInfo_InvestRecord_All_Fragment all1 = new UserInfo_InvestRecord_All_Fragment(4);

            mFragmentList.add(all1);
        }else if(flag==5){
            UserInfo_InvestRecord_All_Fragment all1 = new UserInfo_InvestRecord_All_Fragment(5);
            UserInfo_InvestRecord_DaiQiXi_Fragment all2 = new UserInfo_InvestRecord_DaiQiXi_Fragment(5);
            UserInfo_InvestRecord_YiQiXi_Fragment all3 = new UserInfo_InvestRecord_YiQiXi_Fragment(5);
            UserInfo_InvestRecord_Over_Fragment all4 = new UserInfo_InvestRecord_Over_Fragment(5);

            mFragmentList.add(all1);
            mFragmentList.add(all2);
            mFragmentList.add(all3);
            mFragmentList.add(all4);
        }
        return mFragmentList;
    }

    /**
     * 对JazzyPager进行重填充
     * @param flag
     */
    public void flusJazzPager(int flag){

        // Each case rebuilds the pager the same way: drop the old page views, empty and refill the
        // shared list, attach a new adapter, jump to page 0, and set a fresh page listener. The
        // cursor flag it passes to initCurrentItem (4, 3, 3, 1, 4) only decides quarter or third
        // steps. Any other flag leaves the pager unchanged.
        switch (flag){
            case 0:
                // 全部，ProduceType=0
                jazzyPager.removeAllViewsInLayout();
                // Must happen before initFragment, which appends to this same list, or the old
                // pages would stay ahead of the new ones.
                mFragmentList.clear();

                TabFragmentAdapter tabFA = new TabFragmentAdapter(getSupportFragmentManager(), initFragment(0));
                jazzyPager.setAdapter(tabFA);

                // Starts on the first page, matching the tab that initTabHost has just selected.
                jazzyPager.setCurrentItem(0);

                jazzyPager.setPageMargin(30);
                jazzyPager.setFadeEnabled(true);
                jazzyPager.setOffscreenPageLimit(3);
                jazzyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        tabHost.setCurrentTab(arg0);
                        // Flag 4 selects the quarter-width steps, matching the four tabs set up
                        // for the "all" filter.
                        animation = initCurrentItem(arg0, 4);
                        if (animation != null) {
                            animation.setDuration(150);
                            animation.setFillAfter(true);
                            cursor.setAnimation(animation);
                        }

                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                });
                break;
            case 1:
                // 汇银理财
                jazzyPager.removeAllViewsInLayout();
                mFragmentList.clear();
                TabFragmentAdapter tfa = new TabFragmentAdapter(getSupportFragmentManager(), initFragment(1));

                jazzyPager.setAdapter(tfa);
                jazzyPager.setCurrentItem(0);

                jazzyPager.setPageMargin(30);
                jazzyPager.setFadeEnabled(true);
                jazzyPager.setOffscreenPageLimit(3);
                jazzyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        tabHost.setCurrentTab(arg0);
                        // Flag 3 selects the third-width steps for this three-page set.
                        animation = initCurrentItem(arg0, 3);
                        if (animation != null) {
                            animation.setDuration(150);
                            animation.setFillAfter(true);
                            cursor.setAnimation(animation);
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                });
                break;
            case 2:
                // 安心赚长期，ProduceType=2
                jazzyPager.removeAllViewsInLayout();
                mFragmentList.clear();
                TabFragmentAdapter tabfa = new TabFragmentAdapter(getSupportFragmentManager(), initFragment(2));
                jazzyPager.setAdapter(tabfa);
                jazzyPager.setCurrentItem(0);

                jazzyPager.setPageMargin(30);
                jazzyPager.setFadeEnabled(true);
                jazzyPager.setOffscreenPageLimit(3);
                jazzyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        tabHost.setCurrentTab(arg0);
                        animation = initCurrentItem(arg0, 3);
                        if (animation != null) {
                            animation.setDuration(150);
                            animation.setFillAfter(true);
                            cursor.setAnimation(animation);
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                });
                break;
            case 4:
                // 天天艺
                //调用 removeAllViewsInLayout()
                // 来移除viewpager中的所有界面。
                jazzyPager.removeAllViewsInLayout();
                mFragmentList.clear();
                TabFragmentAdapter tf = new TabFragmentAdapter(
                        getSupportFragmentManager(), initFragment(4));
                jazzyPager.setAdapter(tf);
                jazzyPager.setCurrentItem(0);

                jazzyPager.setPageMargin(30);
                jazzyPager.setFadeEnabled(true);
                jazzyPager.setOffscreenPageLimit(3);
                jazzyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        tabHost.setCurrentTab(arg0);
                        // Flag 1 selects the quarter-width branch of initCurrentItem.
                        animation = initCurrentItem(arg0, 1);
                        if (animation != null) {
                            animation.setDuration(150);
                            animation.setFillAfter(true);
                            cursor.setAnimation(animation);
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                });
                break;
            case 5:
                // 月月升
                jazzyPager.removeAllViewsInLayout();
                mFragmentList.clear();
                TabFragmentAdapter ta = new TabFragmentAdapter(getSupportFragmentManager(), initFragment(5));
                jazzyPager.setAdapter(ta);
                jazzyPager.setCurrentItem(0);

                jazzyPager.setPageMargin(30);
                jazzyPager.setFadeEnabled(true);
                jazzyPager.setOffscreenPageLimit(3);
                jazzyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        tabHost.setCurrentTab(arg0);
                        // Flag 4 selects the quarter-width steps, matching the four tabs of the
                        // 月月升 layout.
                        animation = initCurrentItem(arg0, 4);
                        if (animation != null) {
                            animation.setDuration(150);
                            animation.setFillAfter(true);
                            cursor.setAnimation(animation);
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                });
                break;
        }
    }
}
