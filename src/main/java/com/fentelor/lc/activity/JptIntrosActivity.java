/*
 * Presents a two-page swipeable screen: page 0 is a WebViewFragment showing a fixed web page and
 * page 1 is a QualificationFragment, both handed to MyFragmentPagerAdapter. Two tab labels above
 * the pager mirror the current page: the active label gets web_text_color and shows its underline,
 * the other gets home_message_text_color and hides its underline. Tapping a label calls
 * setCurrentItem, and swiping fires onPageSelected, so both paths apply the same styling.
 * ViewUtils.inject must run before initView, because every view field is filled by that injection.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentelor.jazzyviewpager.MyFragmentPagerAdapter;
import com.fentelor.lc.R;
import com.fentelor.lc.fragment.QualificationFragment;
import com.fentelor.lc.fragment.WebViewFragment;
import com.fentelor.lc.home.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 公司简介
 */
@ContentView(R.layout.activity_company_intros_layout)
public class JptIntrosActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pager hosting the two fragments; its adapter is set once in initView.
     */
    @ViewInject(R.id.id_jpt_intros_pager)
    private ViewPager mPager;

    @ViewInject(R.id.id_intros_tag)
    private TextView mIntrosTagTv;

    @ViewInject(R.id.id_honor_tag)
    private TextView mHonorTagTv;

    @ViewInject(R.id.back)
    private ImageButton mBackBtn;

    @ViewInject(R.id.title_text)
    private TextView mTitle;

    @ViewInject(R.id.id_intros_line)
    private View mIntrosLine;

    @ViewInject(R.id.id_honor_line)
    private View mHonorLine;

    private MyFragmentPagerAdapter mAdapter;

    private Fragment mIntrosFragment;
    private Fragment mHonorFragment;

    private ArrayList<Fragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @ViewInject field and wires the @OnClick handler; initView dereferences
        // mTitle and mPager, so it must come after this call.
        ViewUtils.inject(this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on each resume, replacing any earlier listener; only onPageSelected does
        // work, restyling the tabs when a swipe changes the page.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Index 0 is the intro page and any other index the honor page, matching the
                // insertion order in initView.
                if (0 == arg0) {
                    // 公司简介
                    mIntrosTagTv.setTextColor(getResources().getColor(R.color.web_text_color));
                    mIntrosLine.setVisibility(View.VISIBLE);
                    mHonorTagTv.setTextColor(getResources().getColor(R.color.home_message_text_color));
                    mHonorLine.setVisibility(View.INVISIBLE);
                    // The pager already shows this page when this callback fires, so this call
                    // only re-selects it.
                    mPager.setCurrentItem(0);
                } else {
                    // 资质荣誉
                    mIntrosTagTv.setTextColor(getResources().getColor(R.color.home_message_text_color));
                    mIntrosLine.setVisibility(View.INVISIBLE);
                    mHonorTagTv.setTextColor(getResources().getColor(R.color.web_text_color));
                    mHonorLine.setVisibility(View.VISIBLE);
                    mPager.setCurrentItem(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 初始化UI
     */
    private void initView() {
        mTitle.setText("公司简介");

        mFragments = new ArrayList<>();
        mFragments.clear();

        // 公司简介
        mIntrosFragment = new WebViewFragment("https://m.finance-app.example/pageslc/more/about.html?fromMode=a");

        // 资质荣誉
        mHonorFragment = new QualificationFragment();

        // Add order fixes the page indexes, intro at 0 and honor at 1, which onPageSelected and
        // onClick hard-code.
        mFragments.add(mIntrosFragment);
        mFragments.add(mHonorFragment);

        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mPager.setAdapter(mAdapter);
    }

    @Override
    @OnClick({R.id.id_intros_tag, R.id.id_honor_tag, R.id.back})
    public void onClick(View v) {
        switch (v.getId()) {
            // Applies the same styling as onPageSelected; when the page actually changes,
            // setCurrentItem also fires onPageSelected, which repeats it.
            case R.id.id_intros_tag:
                // 公司简介
                mIntrosTagTv.setTextColor(getResources().getColor(R.color.web_text_color));
                mIntrosLine.setVisibility(View.VISIBLE);
                mHonorTagTv.setTextColor(getResources().getColor(R.color.home_message_text_color));
                mHonorLine.setVisibility(View.INVISIBLE);
                mPager.setCurrentItem(0);
                break;
            case R.id.id_honor_tag:
                // 资质荣誉
                mIntrosTagTv.setTextColor(getResources().getColor(R.color.home_message_text_color));
                mIntrosLine.setVisibility(View.INVISIBLE);
                mHonorTagTv.setTextColor(getResources().getColor(R.color.web_text_color));
                mHonorLine.setVisibility(View.VISIBLE);
                mPager.setCurrentItem(1);
                break;
            // The back button closes this screen.
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

}
