/*
 * Shows a five-page swipeable guide built from pre-inflated layouts. The adapter adds and removes
 * the stored page views themselves, so each view is its own page key. Only the enter area on the
 * fifth page has a click handler; it opens gesture unlock when a gesture password must be
 * confirmed, or the main screen otherwise, and finishes the guide either way.
 */
package com.fentelor.lc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fentelor.lc.R;
import com.fentelor.lc.gesture.GestureSettings;
import com.fentelor.lc.gesture.UnlockGesturePasswordActivity;
import com.fentelor.lc.home.MainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends Activity implements View.OnClickListener {

    /**
     * Holds pages 1 to 5 in display order; the adapter reads size and entries from this list.
     */
    private ArrayList<View> pageViews;
    @ViewInject(R.id.guidePages)
    ViewPager viewPager;
    public View page;
    private RelativeLayout mEnterLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initView();
    }

    /**
     * 初始化viewpager
     */
    public void initView() {
        LayoutInflater inflater = getLayoutInflater();
        // The fifth page is inflated on its own so its enter area can be wired to onClick before
        // it joins the list.
        page = inflater.inflate(R.layout.guide_layout_page5, null);
        mEnterLayout = (RelativeLayout) page.findViewById(R.id.id_enter_layout);
        mEnterLayout.setOnClickListener(this);

        pageViews = new ArrayList<View>();
        pageViews.add(inflater.inflate(R.layout.guide_layout_page1, null));
        pageViews.add(inflater.inflate(R.layout.guide_layout_page2, null));
        pageViews.add(inflater.inflate(R.layout.guide_layout_page3, null));
        pageViews.add(inflater.inflate(R.layout.guide_layout_page4, null));
        pageViews.add(page);
        // The adapter must be set after pageViews is filled, because getCount reads the list.
        viewPager.setAdapter(GuidePageAdapter);
    }

    public PagerAdapter GuidePageAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page matches its key only by identity, since instantiateItem returns the view
            // itself.
            return (arg0 == arg1);
        }

        // Adds the stored view for this position to the pager and returns that same view as the
        // key.
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        // Removes the stored view, so it can be added again when the user swipes back.
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }
    };

    /**
     * Fires only from the fifth page's enter area. The choice of screen rests on GestureSettings,
     * and the guide is finished after either start.
     */
    @Override
    public void onClick(View arg0) {
        /*
		 * 需要验证手势密码时进入解锁界面，否则进入主页
		 */
        if (GestureSettings.isNeedConfirmGesturePassword()){
            Intent intent = new Intent(this,UnlockGesturePasswordActivity.class);
            startActivity(intent);
            finish();
        }else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

}
