/*
 * Shows one or two images, read from local file paths, in a swipeable pager with a page counter.
 * onCreate reads the paths and a start mode from the launching intent, then addView builds one
 * page per non-null path, attaches the shared adapter and sets the counter. The adapter serves the
 * views held in pageViews, so that list must be filled before setAdapter is called. A page
 * listener keeps the counter text in step with swiping.
 */
package com.fentelor.lc.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.Log;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.polites.android.GestureImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * 显示图片Activity
 *
 */
@ContentView(R.layout.image_switch)
public class ImageSwitcherActivity extends BaseActivity {
	
	/**
	 * File paths from the intent extras "img1" and "img2"; a null path means that page is not
	 * built at all.
	 */
	public String url1;
	public String url2;
	private ArrayList<View> pageViews;		//引导图片资源  
	private View view1,view2;
	@ViewInject(R.id.viewPager)
	private ViewPager viewPage;
	@ViewInject(R.id.back)
	private ImageButton back;
	@ViewInject(R.id.state)
	private TextView stateTv;
	/**
	 * Start mode from the extra "fromeMode", defaulting to 1; the value 2 asks to open on the
	 * second page.
	 */
	public int state;
	public GestureImageView imgView1;											//引导页面图片
	public ImageView imgView2;										//引导页面图片
	/**
	 * Total page count, 1 or 2, used as the denominator of the counter text.
	 */
	private int pages;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		url1 = getIntent().getStringExtra("img1");		
		url2 = getIntent().getStringExtra("img2");	
		state = getIntent().getIntExtra("fromeMode", 1);			
		addView();
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
	}
	
	public void addView(){
		LayoutInflater inflater = getLayoutInflater();  
		pageViews = new ArrayList<View>();  
		if(url1!=null){
			view1 = inflater.inflate(R.layout.guide_layout_page4, null);
			imgView1 = (GestureImageView) view1.findViewById(R.id.imageView1);  
			// getDiskBitmap yields null for a missing or unreadable file, and the page then shows
			// no image.
			imgView1.setImageBitmap(getDiskBitmap(url1));
			pageViews.add(view1);
		}
		if(url2!=null){
			view2 = inflater.inflate(R.layout.guide_layout_page5, null);
			imgView2 = (GestureImageView) view2.findViewById(R.id.imageView1);  
			imgView2.setImageBitmap(getDiskBitmap(url2));
			pageViews.add(view2);
		}
		viewPage.setAdapter(GuidePageAdapter); 
		Log.i("state == "+state+"||url1 == "+url1);
		// The counter starts at page one: both paths give "1/2", a single path gives "1/1".
		if(url1!=null&&url2!=null){
			stateTv.setText("1/2");
			pages=2;
		}else{
			stateTv.setText("1/1");
			pages=1;
		}
		// Mode 2 moves to index 1 and shows "2/2" straight away instead of waiting for a page
		// change.
		if(state==2&&url1!=null){
			viewPage.setCurrentItem(1);
			stateTv.setText("2/2");
		}
		viewPage.setOnPageChangeListener(new  ViewPager.OnPageChangeListener() {  
            @Override  
            public void onPageSelected(int position) {  
            	// Positions are zero-based, so selecting position 1 with pages 2 shows "2/2".
            	stateTv.setText((position+1)+"/"+pages);
            }  
              
            @Override  
            public void onPageScrolled(int arg0, float arg1, int arg2) {    
            }  
              
            @Override  
            public void onPageScrollStateChanged(int sstate) {  
                Log.i("onPageScrollStateChanged == "+sstate);
            }  
        });  
	}
	
	
	/**
	 * Each page's key object is its own view, which is why isViewFromObject compares by identity.
	 */
	public PagerAdapter GuidePageAdapter = new PagerAdapter(){

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

		// Adds the prebuilt page view to the pager and returns that same view as the page key.
		@Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(pageViews.get(position));
            return pageViews.get(position);
        }
        
        // Only detaches the view; pageViews keeps it, so it can be added again when the page comes
        // back.
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }
        // The PagerAdapter default answers POSITION_UNCHANGED, so existing pages keep their place
        // after notifyDataSetChanged.
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
};
	
	/**
	 * 按路径读取图片
	 */
	private Bitmap getDiskBitmap(String pathString) {
		// Returns null when the path does not exist, when decoding fails, or when any exception is
		// thrown on the way.
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
			}
		} catch (Exception e) {
		}
		return bitmap;
	}
}
