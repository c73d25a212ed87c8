/*
 * Hosts a ViewPager of investment-record sub-fragments under four tab labels, with an ImageView
 * underline that slides between quarter-screen slots. onAttach stores the host activity, and
 * onCreateView reads the "page", "type" and "pt" arguments, then initView measures the screen,
 * wires the tab labels to page indexes and fills the pager. A nonzero "page" argument selects a
 * tab by simulating its click. Each page change goes through MyOnPageChangeListener, which
 * animates the underline from the previous slot (currentItem) to the new one and calls
 * changeTextColor, which recolours the tabs and tells the host activity the new index.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.jazzyviewpager.MyFragmentPagerAdapter;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_InvestRecord_Activity;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 投资记录全部页面
 * 
 * 
 * 
 */
public class InvestRecordAllFragment extends Fragment {

  /**
   * Number of tab slots; the screen width divided by it gives one slot's width, e.g. 1080 px gives
   * 270.
   */
  public static final int num = 4;
  /**
   * Last selected page; onPageSelected reads it as the underline's start slot before overwriting
   * it.
   */
  private int              currentItem          = 0;
  /**
   * Never reassigned, so the initial animation in initView always ends at x 0, the first slot.
   */
  private int              offset              = 0;
  /**
   * Set to width in InitWidth, which makes it the second slot's x position.
   */
  private int              position_one;
  Resources                resources;
  private UserInfo_InvestRecord_Activity           mActivity;
  /**
   * From the "page" argument; values 1 to 4 pick a tab label to click, 0 leaves page 0.
   */
  public int               mEntertainment;
  private ImageView        ivBottomLine;
  /** Tab显示内容TextView */
  private TextView tvTabRRJ, tvTabYLB,tvTabDYR, tvTabHQ;
  public LinearLayout      tabTitlePage;
  int width;
  @ViewInject(R.id.buy_time)
  private TextView         buyTimeTV;
  @ViewInject(R.id.daoqi_ri)
  private TextView         arrivelTimeTV;
  public int               type                = 0;
  /**
   * From the "pt" argument; the value 3 forces the four-page layout.
   */
  public int pt =0;

  @ViewInject(R.id.vPager)
  private ViewPager        mPager;

  private ArrayList<Fragment> fragmentsList;

  private View             mView;
  public String statusType;
  @ViewInject(R.id.sort_layout)
  private LinearLayout     sortLayout;

  @ViewInject(R.id.change_out)
  private TextView         changeOutTV;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.invest_record_all_fragment_layout, null);
    // The target here is the host activity; mPager, sortLayout and changeOutTV are assigned later
    // by findViewById instead.
    ViewUtils.inject(mActivity, mView);
    tabTitlePage =(LinearLayout)mView.findViewById(R.id.tab_page_title);
    type = UserInfo_InvestRecord_Activity.typt;
    // getArguments must be non-null here, otherwise these calls throw NullPointerException.
    mEntertainment = getArguments().getInt("page");
    statusType = getArguments().getString("type");
    pt = getArguments().getInt("pt");
    // Must precede the clicks below, since the tab views and listeners are created inside it.
    initView();
    if (mEntertainment == 0){
    }else
      switch (mEntertainment) {
      case 1:
        tvTabDYR.performClick();
        break;
      case 2:
        tvTabHQ.performClick();
        break;
      case 3:
        tvTabRRJ.performClick();
        break;
      case 4:
        tvTabYLB.performClick();
        break;
      default:
        break;
      }
    return mView;
  }



  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Stored here because InitWidth later needs it for screen metrics; the cast fails for any
    // other host activity.
    mActivity = (UserInfo_InvestRecord_Activity) activity;
  }

  public void initView() {
    // InitTextView runs before InitViewPager because the latter colours tvTabDYR.
    resources = getActivity().getResources();
    InitWidth(mView);
    InitTextView(mView);
    InitViewPager(mView);
    sortLayout = (LinearLayout) mView.findViewById(R.id.sort_layout);
    changeOutTV = (TextView) mView.findViewById(R.id.change_out);
    // Slides the underline from the second slot (x = width) to the first (x 0); fillAfter keeps it
    // there.
    TranslateAnimation animation = new TranslateAnimation(position_one, offset, 0,0);
    animation.setFillAfter(true);
    animation.setDuration(300);
    ivBottomLine.startAnimation(animation);
  }

  /**
   * 初始化Viewpager页
   * 
   * @param parentView 
   */
  private void InitViewPager(View parentView) {
    mPager = (ViewPager) parentView.findViewById(R.id.vPager);
    fragmentsList = new ArrayList<Fragment>();
    Fragment jinFra=new InvestRecord_AllFragment("0");
    Fragment yueFra= new InvestRecordDaiQiXiFragment("0");
    Fragment huiYFra= new InvestRecordYiQiXiFragment("0");
    Fragment dyrFra= new InvestRecordDyrFragment("6",true,statusType);
     Fragment huiJFra= new InvestRecordOverFragment("2",true);
    // The static isFrom flag or pt 3 selects four pages whose order matches the tab indexes 0 to
    // 3; otherwise a single page is shown with the tab row hidden.
    if(UserInfo_InvestRecord_Activity.isFrom||pt==3){
        tabTitlePage.setVisibility(View.VISIBLE);
        fragmentsList.add(dyrFra);
        fragmentsList.add(huiJFra);
        fragmentsList.add(jinFra);
        fragmentsList.add(yueFra);
        // The index passed matches the page shown first: 0 in the four-page case, 2 in the
        // single-page case.
        UserInfo_InvestRecord_Activity.getInstanse().changeRightTVState(0);
        UserInfo_InvestRecord_Activity.getInstanse().showButton();
    }else{
        tabTitlePage.setVisibility(View.GONE);
        fragmentsList.add(huiYFra);
        UserInfo_InvestRecord_Activity.getInstanse().changeRightTVState(2);
        UserInfo_InvestRecord_Activity.getInstanse().showButton();
    }
    // Uses the child fragment manager so the pages are nested inside this fragment.
    MyFragmentPagerAdapter adapter =
        new MyFragmentPagerAdapter(getChildFragmentManager(),
        		fragmentsList);
    
    
    mPager.setAdapter(adapter);
    mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    Log.i("type == " + type + "|| pt == " + pt);
    mPager.setCurrentItem(0);
    tvTabDYR.setTextColor(Color.parseColor("#faa200"));
  }

  /**
   * 初始化头标
   * 
   * @param parentView 
   */
  private void InitTextView(View parentView) {
    tvTabRRJ = (TextView) parentView.findViewById(R.id.tv_tab_1);
    tvTabYLB = (TextView) parentView.findViewById(R.id.tv_tab_2);

    tvTabDYR = (TextView) parentView.findViewById(R.id.tv_tab_3);
    tvTabHQ = (TextView) parentView.findViewById(R.id.tv_tab_4);
    // Listener indexes follow page order rather than id order: tab_3 to 0, tab_4 to 1, tab_1 to 2,
    // tab_2 to 3.
    tvTabDYR.setOnClickListener(new MyOnClickListener(0));
    tvTabHQ.setOnClickListener(new MyOnClickListener(1));
    tvTabRRJ.setOnClickListener(new MyOnClickListener(2));
    tvTabYLB.setOnClickListener(new MyOnClickListener(3));

  }

  public class MyOnClickListener implements View.OnClickListener {
    private int index = 0;

    public MyOnClickListener(int position) {
      Log.e(" MyOnClickListener  arg0 == " + position);
      index = position;
    }

    @Override
    public void onClick(View v) {
      Log.e(" onClick  arg0 == " + index);
      mPager.setCurrentItem(index);
    }
  }

  /**
   * 动画初始化
   * 
   * @param parentView 
   */
  private void InitWidth(View parentView) {

    ivBottomLine = (ImageView) parentView.findViewById(R.id.cursor);
    DisplayMetrics dm = new DisplayMetrics();
    mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

    int screenW = dm.widthPixels;
    // Integer division drops any remainder, e.g. 1081 / 4 gives 270.
    width = screenW / num;
    position_one = width;
    ivBottomLine.setLayoutParams(new FrameLayout.LayoutParams(
        dm.widthPixels / num, Util.dp2px(mActivity, 1)));

  }

  /**
   * 页卡切换监听
   */
  public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageSelected(int position) {
      // Stays null when the position equals currentItem or lies outside 0 to 3, so no animation
      // runs.
      Animation animation = null;
      Log.e(" onPageSelected  arg0 == " + position);
      switch (position) {
      case 0:
        if (currentItem == 1) {
          // Each case moves from currentItem * width to position * width, e.g. from page 2 to page
          // 0 with width 270: x 540 to 0.
          animation = new TranslateAnimation(width, 0, 0, 0);

        } else if (currentItem == 2) {
          animation = new TranslateAnimation(width * 2, 0, 0, 0);
        } else if (currentItem == 3) {
          animation = new TranslateAnimation(width * 3, 0, 0, 0);
        }
        break;
      case 1:
        if (currentItem == 0) {
          animation = new TranslateAnimation(0, width, 0, 0);

        } else if (currentItem == 2) {
          animation =
              new TranslateAnimation(2 * width, width, 0, 0);
        } else if (currentItem == 3) {
          animation =
              new TranslateAnimation(width * 3, width, 0, 0);
        }
        break;
      case 2:
        if (currentItem == 3) {
          animation = new TranslateAnimation(width * 3, 2 * width, 0, 0);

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
      default:
        break;
      }
      // Saved before the animation starts, so the next selection starts from this slot.
      currentItem = position;
      if(animation!=null){
    	  // A TranslateAnimation moves only the drawing, not the layout position, which is why
    	  // every start x is rebuilt from currentItem.
    	  animation.setFillAfter(true);// True:图片停在动画结束位置
    	  animation.setDuration(300);
    	  ivBottomLine.startAnimation(animation);
      }
      changeTextColor(position);
    }

    @Override
    public void onPageScrolled(int arg0,
        float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
  }
  

  /**
   * Index 0 hides the sort row and any other shows it; indexes 2 and 3 use the first label text
   * and the rest use the second. sortLayout is set in initView, so this must run after
   * onCreateView.
   */
  public void changeSortLayoutVisible(int index) {
    if (index == 0) {
      sortLayout.setVisibility(View.GONE);
    } else {
      sortLayout.setVisibility(View.VISIBLE);
    }

    if (index == 2 || index == 3) {
      changeOutTV.setText("预期年化收益率");
    } else {
      changeOutTV.setText("转出");
    }
  }

  /**
   * tab栏切换字体颜色变化
   * 
   * @param index 
   */
  public void changeTextColor(int index) {
    // All four tabs are reset to grey first, so exactly one is orange for indexes 0 to 3 and none
    // for any other.
    Log.e(" changeTextColor  index == " + index);
    // The host activity is told on every page change, through its static getInstanse accessor.
    UserInfo_InvestRecord_Activity.getInstanse().changeRightTVState(index);
    tvTabRRJ.setTextColor(Color.parseColor("#4a4e56"));
    tvTabYLB.setTextColor(Color.parseColor("#4a4e56"));
    tvTabDYR.setTextColor(Color.parseColor("#4a4e56"));
    tvTabHQ.setTextColor(Color.parseColor("#4a4e56"));
    switch (index) {
    case 0:
      tvTabDYR.setTextColor(Color.parseColor("#faa200"));
      break;
    case 1:
      tvTabHQ.setTextColor(Color.parseColor("#faa200"));
      break;
    case 2:
      tvTabRRJ.setTextColor(Color.parseColor("#faa200"));
      break;
    case 3:
      tvTabYLB.setTextColor(Color.parseColor("#faa200"));

      break;
    default:
      break;
    }

  }

}
