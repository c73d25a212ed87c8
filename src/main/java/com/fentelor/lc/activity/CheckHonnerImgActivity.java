/*
 * Shows a swipeable gallery of full-size images bundled under assets. The "type" extra picks one
 * of two fixed path lists, and the "position" extra picks the page to open on. initView first
 * builds one dot ImageView per image in tipsBox. It then binds a PagerAdapter that creates a
 * MatrixImageView for each page and loads that page's path through BitmapUtils, and registers a
 * page listener that calls setImageBackground so the dot for the selected page is highlighted. The
 * static flag is 1 from onCreate until onDestroy.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentelor.lc.R;
import com.fentelor.lc.gridview.MatrixImageView;
import com.fentelor.lc.home.BaseActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 浏览证照图片
 *
 */
@ContentView(R.layout.check_honner_img2)
public class CheckHonnerImgActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	/**
	 * 当前页面是否显示
	 */
	public static int flag = 0;
	/**
	 * Index of the page shown first, read from the "position" extra (default 0); it is also the
	 * dot highlighted first.
	 */
	int position;
	/**
	 * Any value other than 0 takes the honor-list branch in initView.
	 */
	int type;  //如果0是浏览证照图片，如果1是浏览荣誉资质图片
	// 显示滑动点的集合
	private ImageView[] tips;
	@ViewInject(R.id.viewpager1)
	private ViewPager viewPager;
	// 图片数量
	int size = 0;
	//加载的图片url
	private  String[] uriList = null;
	
	/**
	 * Five paths used when type is 0; the length must stay equal to the size of 5 set in initView.
	 */
	private String[] zZhaoList={
			"assets/img_big/img_zhizhao2.jpg",
			"assets/img_big/img_zhizhao.jpg",
			"assets/img_big/img_kaihu.png",
			"assets/img_big/jpt_web_soft.jpg",
			"assets/img_big/jpt_soft.jpg"
		};
	/**
	 * Eight paths used for any other type; the length must stay equal to the size of 8 set in
	 * initView.
	 */
	private String[] honnerList={
			"assets/img_big/img_h1.png",
			"assets/img_big/img_h2.png",
			"assets/img_big/img_h3.png",
			"assets/img_big/img_h4.png",
			"assets/img_big/img_h5.png",
			"assets/img_big/img_h6.png",
			"assets/img_big/img_h7.png",
			"assets/img_big/img_h8.png"
		};
	
	@ViewInject(R.id.tipsBox)
	LinearLayout tipsBox;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		position = getIntent().getIntExtra("position", 0);
		type = getIntent().getIntExtra("type", 0);
		// Set only after the extras are read; onDestroy puts it back to 0, so other code can read
		// it to tell whether this viewer is open.
		flag=1;
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag=0;
	}
	public void initView() {
		if(type==0){
			// size gives the dot count while the adapter count comes from uriList.length, and
			// setImageBackground indexes tips by page number, so the two must agree.
			size = 5;
			uriList=zZhaoList;
		}else{
			size = 8;
			uriList=honnerList;
		}
		tips = new ImageView[size];
		for (int i = 0; i < tips.length; i++) {
			ImageView img = new ImageView(this);
			// These params are replaced by the LinearLayout params passed to addView below.
			img.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = img;
			// Both branches set the same unselected background; the highlight comes from
			// setImageResource in setImageBackground.
			if (i == 0) {
				img.setBackgroundResource(R.drawable.weixuan_point);
			} else {
				img.setBackgroundResource(R.drawable.weixuan_point);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 5;
			params.rightMargin = 5;
			tipsBox.addView(img,params);
		}
		//绑定适配器
		PagerAdapter adapter =new PagerAdapter() {
			// Created once per adapter and shared by every page it builds.
			BitmapUtils bitmapUtils = new BitmapUtils(CheckHonnerImgActivity.this);

			@Override
			public int getCount() {
				return uriList.length;
			}
			@Override
			public boolean isViewFromObject(View   view,   Object    obj)    {
				// Pages are keyed by the view itself, which is why instantiateItem returns the
				// MatrixImageView it adds.
				return view == obj;
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// ViewPager keeps only pages near the current one, and this removes a page that
				// has moved out of that range.
				container.removeView((View) object);
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				MatrixImageView imgView = new MatrixImageView(CheckHonnerImgActivity.this);
				bitmapUtils.display(imgView, uriList[position]);
				container.addView(imgView);
				return imgView;
			}
		};
		viewPager.setAdapter(adapter);
		//默认选择几张位置切换几张图
		viewPager.setCurrentItem(position);
		// The page listener is registered only after setCurrentItem, so the first dot is
		// highlighted here directly.
		setImageBackground(position);
		
        //设置监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setImageBackground(position);
			}
			@Override            
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int state) {}        
		});
	}
	
	@Override
	public void onPageSelected(int position) {}
	
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {}
	
	// 设置选中的tip的背景
	private void setImageBackground(int selectItems) {
		// For example, with 5 dots and selectItems 2, dot 2 gets the selected drawable and dots 0,
		// 1, 3 and 4 get the unselected one.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setImageResource(R.drawable.xuanzhong_point);
			} else {
				tips[i].setImageResource(R.drawable.weixuan_point);
			}
		}
	}
	
}
