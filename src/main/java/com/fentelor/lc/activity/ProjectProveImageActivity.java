/*
 * Shows a grid of captioned proof images for a product and opens a swipeable full-screen viewer
 * when a cell is tapped. onCreate injects the views and then calls initData, which sends a GET
 * with the intent's productNo. The callback parses the JSON "data" array into listImageAndText and
 * posts message 1, so mHandler builds the grid on the main thread. A tap calls showBigImg, which
 * creates the dot indicators and the MatrixImageView pages on first use and then moves the pager
 * to the tapped index. The page-change callbacks keep the dots, the caption and old_page in step,
 * and MyAdapter hands out the prebuilt page views by position.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.gridview.ImageAndText;
import com.fentelor.lc.gridview.ImageAndTextListAdapter;
import com.fentelor.lc.gridview.IncludeImageViewPager;
import com.fentelor.lc.gridview.MatrixImageView;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目证明示例图
 *
 */
@ContentView(R.layout.activity_event)
public class ProjectProveImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	/**
	 * Assigned at the end of onCreate; getInstance returns it, or constructs a new instance if
	 * onCreate has not yet assigned it.
	 */
	private static ProjectProveImageActivity mActivity = null;
	/**
	 * These three fields are filled by ViewUtils.inject in onCreate and are null until then.
	 */
	@ViewInject(R.id.project_img_title)  private RelativeLayout project_prove_title;
	/**
	 * Overlay that holds the pager and caption; showBigImg makes it visible, and onClick or
	 * hideBigImgDiv hides it again.
	 */
	@ViewInject(R.id.bigimagediv)  RelativeLayout bigimagediv;
	@ViewInject(R.id.bigimgtitle) TextView bigimgtitle;
	
	private GridView gridview;
	private ImageAndTextListAdapter adapter;
	/**
	 * Replaced on every successful response; the grid, dots, pages and captions all index into it
	 * by position.
	 */
	private List<ImageAndText> listImageAndText;
	private IncludeImageViewPager viewPager;
	/**
	 * One dot per image, built on the first showBigImg and never rebuilt, so its length is the
	 * list size at that moment.
	 */
	private ImageView[] tips;  
    /**
     * One page view per image, reused each time the pager instantiates or destroys a position.
     */
    private MatrixImageView[] mImageViews;
    private TextView[] imgtitles;
    /**
     * Last page index seen by the page listeners; it starts at 0.
     */
    private int old_page;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initView, which dereferences project_prove_title.
		ViewUtils.inject(this);
		initView();
		initData();
		mActivity = this;
	}
	
	   public static ProjectProveImageActivity getInstance() {
	        if(mActivity == null){
	        	mActivity = new ProjectProveImageActivity();
	        }
	        return mActivity;
	    }
	private void initView(){
		((TextView)project_prove_title.findViewById(R.id.title_text)).setText("项目证明");
		// The pager has no @ViewInject annotation, so it is looked up here by id.
		this.viewPager = (IncludeImageViewPager)this.findViewById(R.id.viewPager);
	}
	
	@Override
	@OnClick({R.id.back,R.id.bigimagediv,R.id.viewPager})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.bigimagediv:
			bigimagediv.setVisibility(View.GONE);
			break;
		case R.id.viewPager:
			bigimagediv.setVisibility(View.GONE);
			break;
		case R.id.back: finish();break;
		}
	}
	public void hideBigImgDiv(){
		// The null check covers calls made before onCreate has injected the views.
		if(bigimagediv!=null) bigimagediv.setVisibility(View.GONE);
	}
	private void initData(){
		Map<String,String> params = new HashMap<String,String>();
		params.put("productNo", getIntent().getStringExtra("productNo"));	
		// Tag -256 is how onSuccess recognises this response; other tags take the default branch.
		AnsynHttpUtilsRequest.requestByGet(this,"/product/project-certify.lahtml",callbackData, -256, params, false, true);
	}
	
	private void setImgView(){
		gridview = (GridView) findViewById(R.id.gridView1);        
        // Runs only from handler case 1, after listImageAndText has been filled.
        adapter = new ImageAndTextListAdapter(this,listImageAndText,gridview);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                		// The grid position equals the list index, so it can be passed straight
                		// through.
                		showBigImg(position);

                }
        });
	}
	/**
	 * Turns each response into a message code for mHandler: 1 when the list is ready, 2 when there
	 * is no list, 999 on failure with the error text in obj.
	 */
	private ObserverCallBack2 callbackData = new ObserverCallBack2(){
			@Override
			public void back(String json, int url) {
			}
	
			@Override
			public void onSuccess(ResponseInfo<String> result, int url) {
				Message msg = new Message();
				switch (url) {
					case -256:
							if (result != null) {
							try {
								JSONObject mJson =  new JSONObject(result.result);
								// The array is read unless code is SUCCESS and data is null. For
								// example, SUCCESS with an array builds the list and sends 1,
								// while SUCCESS with null data sends 2.
								if(!mJson.getString("code").equals("SUCCESS") || !mJson.isNull("data")){
									JSONArray dataArry = mJson.getJSONArray("data");
									listImageAndText = new ArrayList<ImageAndText>();
									// Each element must carry "path" and "remark" strings;
									// otherwise getString throws, the catch logs it, and no
									// message is sent.
									for(int i=0;i<dataArry.length();i++){
										ImageAndText iat = new ImageAndText(((JSONObject)dataArry.get(i)).getString("path"),
												((JSONObject)dataArry.get(i)).getString("remark"));
										listImageAndText.add(iat);
									}
									msg.what = 1;
								}else msg.what = 2;
								mHandler.sendMessage(msg);
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					default:
							// This sends what = 0, which the handler ignores.
							msg = new Message();
							mHandler.sendMessage(msg);
						break;
					}
			}
			@Override
			public void onFailure(HttpException error, String message, int url) {
				Message msg = new Message();
				msg.what = 999;
				msg.obj = message;
				mHandler.sendMessage(msg);
			}
			
	};
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only codes 1 and 999 have effects; 2 and 0 fall through.
			switch(msg.what){
			case 1: 
				setImgView();
				break;
			case 999: 
					MyConfig.showMsg(ProjectProveImageActivity.this, msg.obj.toString());
					break;

			}
		}
	};
	
	private void showBigImg(int cindex){
		ViewGroup group = (ViewGroup)this.findViewById(R.id.viewGroup);  
        // Dot 0 starts selected whatever cindex is. setCurrentItem below fires onPageSelected when
        // the index changes, and that moves the highlight.
        if(tips==null){ //设置底部下面导航点  
	         tips = new ImageView[listImageAndText.size()];  
	         for(int i=0; i< tips.length; i++){  
	             ImageView imageView = new ImageView(this);  
	             imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));  
	             tips[i] = imageView;  
	             if(i == 0){  
	                 tips[i].setImageResource(R.drawable.xuanzhong_point);  
	             }else{  
	                 tips[i].setImageResource(R.drawable.weixuan_point);  
	             }  
	               
	             LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(  
	                                        ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	             layoutParams.leftMargin = 5;  
	             layoutParams.rightMargin = 5;  
	             // The margin params passed here are the ones the dot keeps inside the group, not
	             // the 10x10 params set above.
	             group.addView(imageView, layoutParams);  
	         }  
        }
        
        // The adapter and listener are attached only on this first pass, sized to the list at that
        // moment.
        if(mImageViews==null){  
            mImageViews = new MatrixImageView[listImageAndText.size()];  
            for(int i=0; i<mImageViews.length; i++){  
                MatrixImageView imgView = new MatrixImageView(this);  
                mImageViews[i] = imgView;  
            }  
            viewPager.setAdapter(new MyAdapter());  
            viewPager.setOnPageChangeListener(this); 
        } 
        viewPager .setCurrentItem(cindex);
        // The caption is also set here because onPageSelected does not fire when the pager is
        // already on cindex.
        bigimgtitle.setText(listImageAndText.get(cindex).getText());
        bigimagediv.setVisibility(View.VISIBLE);
	}
	 @Override  
     public void onPageScrollStateChanged(int arg0) {  
           
     }  
     @Override  
     public void onPageScrolled(int arg0, float arg1, int arg2) {  
    	    // arg0 is the leftmost visible page. When it differs from old_page, that page's zoom
    	    // is reset.
    	    if (old_page != arg0) {//arrive the new item
    	    	MatrixImageView matrixView = this.mImageViews[arg0];
    	    	matrixView.onNarrowImage();
                old_page = arg0;
            }
     }  
     @Override  
     public void onPageSelected(int cindex) {  
    	 // Recording the page here stops onPageScrolled from resetting this page again.
    	 old_page = cindex;
         setImageBackground(cindex);  
         bigimgtitle.setText(listImageAndText.get(cindex).getText());
     }  
     /**
      * Highlights the dot at selectItems, clears every other dot, and shows the selected image's
      * caption.
      */
     private void setImageBackground(int selectItems){  
         for(int i=0; i<tips.length; i++){  
             if(i == selectItems){  
                 tips[i].setImageResource(R.drawable.xuanzhong_point);  
                 bigimgtitle.setText(listImageAndText.get(i).getText());
             }else{  
                 tips[i].setImageResource(R.drawable.weixuan_point);  
             }  
         }  
     }
	
	//适配器  
    public class MyAdapter extends PagerAdapter{  
          
    	/**
    	 * Created on the first instantiateItem call, then shared by all pages.
    	 */
    	private BitmapUtils bitmapUtils;
    	/**
    	 * Updated by the pager through setPrimaryItem and read through getPrimaryItem.
    	 */
    	private MatrixImageView mCurrentView;
        @Override  
        public int getCount() {  
            return listImageAndText.size();  
        }  
      
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) {  
            // Identity comparison works because instantiateItem returns the page view itself.
            return arg0 == arg1;  
        }  
  
        @Override  
        public void destroyItem(View container, int position,  
                Object object) { 
        	
        	// The zoom is reset before removal, so the same view reappears at normal scale when
        	// the pager recreates this position.
        	MatrixImageView matrixView = mImageViews[position];
        	matrixView.onNarrowImage();
            ((IncludeImageViewPager)container).removeView(mImageViews[position]); 

        }
        
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mCurrentView = (MatrixImageView) object;

        }
        
        public MatrixImageView getPrimaryItem() {
            return mCurrentView;
        }
  
        @Override  
        public Object instantiateItem(View container, int position) { 
        	if(bitmapUtils==null){
        		bitmapUtils = new BitmapUtils(ProjectProveImageActivity.this);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.activity_default_img);
                // A failed load shows the default image, and reads time out after 10000 ms.
                bitmapUtils.configDefaultReadTimeout(10000);
        	}
        	// The image loads by URL into the reused view for this position, and that same view is
        	// returned as the page key.
        	bitmapUtils.display(mImageViews[position], listImageAndText.get(position).getImageUrl());
            ((IncludeImageViewPager)container).addView(mImageViews[position]);  
            return mImageViews[position];  
        }
    }

}
