/*
 * Shows one notice's detail. onCreate reads "news_id" and, when it is present, loads a detail page
 * for that id into the WebView. A second path fetches the notice as JSON through
 * getNoticDetailData, which the reload button calls when the network is up. That path stores the
 * bean in noticDetailObj and signals mhandler, which either renders the content via setDataForView
 * or reveals the no-news layout. onStart and the reload button show or hide the no-network layout
 * from Network.checkNetWork. The image getter and AsynTask pair cache notice images in external
 * storage and re-render the text view once a download completes.
 */
package com.fentelor.lc.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.Network;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_notic_detail)
public class NoticDetailActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.news_web)
	private WebView newsWebView;
	@ViewInject(R.id.news_text)
	private TextView newsTextView;
	
	/**
	 * Null when the intent has no "news_id"; then neither the WebView load nor a reload fetch
	 * happens.
	 */
	private String id = null;
	
	@ViewInject(R.id.no_net_view)
	private RelativeLayout noNetLayout;
	
	@ViewInject(R.id.no_news)
	private RelativeLayout noNewsLayout;
	
	/**
	 * Set only by the network callback; setDataForView and AsynTask read it.
	 */
	private NoticDeatailBean noticDetailObj;
	
	/**
	 * 设置字体
	 */
	public static final String CSS_STYLE = "<style>* {font-size:" + 26
                                          + "px;}p {color:#666666;}</style>";
	
	@ViewInject(R.id.notic_detail_title)
	private RelativeLayout noticDetailTitleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		id = getIntent().getStringExtra("news_id");
		initView();
	}
	
	private void initView(){
		((TextView)noticDetailTitleLayout.findViewById(R.id.title_text)).setText("公告详情");
		// The reload button inside the no-network layout and the title's back button both route to
		// this class's onClick.
		noNetLayout.findViewById(R.id.id_reload_btn).setOnClickListener(this);
		noticDetailTitleLayout.findViewById(R.id.back).setOnClickListener(this);
		if(id != null){
			// The notice id is appended as the page's infoId query parameter.
			String detailUrl = "https://m.finance-app.example/pageslc/home/platInfo.html?infoId=" + id;
			newsWebView.loadUrl(detailUrl);
		}
	}
	
	private void setDataForView(){
		if(noticDetailObj != null){
			// A plain substring test, so "img" anywhere in the content, even in text, selects the
			// WebView branch. The content is HTML-escaped, so two passes are needed:
			// "&lt;p&gt;hi&lt;/p&gt;" becomes "<p>hi</p>", then renders as "hi".
			if(!noticDetailObj.getContent().contains("img")){
				newsWebView.setVisibility(View.GONE);
				newsTextView.setVisibility(View.VISIBLE);
				newsTextView.setText(Html.fromHtml(Html.fromHtml(noticDetailObj.getContent()).toString()));
			}else{
				// This branch unescapes the content once into real HTML. It prefixes CSS_STYLE so
				// every element is 26px and paragraphs are grey, then hands the markup to the
				// WebView as a data string.
				String mimeType = "text/html";
				String encoding = "UTF-8";
				float fontSize = this.getResources().getDimension(R.dimen.news_text_size);
				newsWebView.getSettings().setSupportZoom(true);
				newsWebView.getSettings().setDefaultFontSize((int)fontSize);
				String text = CSS_STYLE + Html.fromHtml((noticDetailObj.getContent())).toString();
				newsWebView.loadDataWithBaseURL(null, text, mimeType, encoding, null);
			}
		}
	}
	/**
	 * Builds the image URL by appending the tag's source path to a fixed host and opens it with a
	 * blocking openStream. Any exception returns null, so Html shows no image for that tag.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Log.i("source---?>>>" + "https://m.finance-app.example" + source);
			Drawable drawable = null;
			URL url;
			try {
				url = new URL("https://m.finance-app.example" + source);
				Log.i("url---?>>>" + url);
				drawable = Drawable.createFromStream(url.openStream(), "");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Bounds are set to the intrinsic size because a new Drawable starts with empty bounds
			// and would draw nothing.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			Log.i("url---?>>>" + url);
			return drawable;
		}
	};
	
	//获取h5页面img标签中图片并添加到textView中
	public void setImageGetter( ){
		// Replaces the field with a cache-first getter keyed by the last path segment, so a source
		// of "/up/a/b.png" maps to "b.png" in the external storage root. When no file is found it
		// returns null and starts a download, and AsynTask re-renders afterwards.
		imgGetter = new Html.ImageGetter(){
			@Override
			public Drawable getDrawable(String source) {
				String[] slipe = source.split("/");
				Log.i(" === " + source);
				String filePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + slipe[slipe.length - 1];
				Drawable drawable=Drawable.createFromPath(filePath);
				if (drawable!=null) {
					Log.i("tag............正确");
					drawable.setBounds(0,0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
				}else{	
					Log.i("tag............错误");
					new AsynTask().execute(slipe[slipe.length - 1], source);
				}
				return drawable;
			}
		};
		// Makes link spans in the text view respond to taps.
		newsTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * 将图片下载到指定路径，并显示出来
	 *
	 */
	class AsynTask extends AsyncTask<String, String, Void>{
		@Override
		protected Void doInBackground(String... params) {
				// params[0] is the cache file name and params[1] the image's source path on the
				// host.
				String filePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+params[0];
				Log.i(filePath);
				File file=new File(filePath);
				if (!file.isFile()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					URL url = new URL("https://m.finance-app.example" + params[1]);
					Bitmap bit=BitmapFactory.decodeStream(url.openStream());
					if (bit != null) {
						FileOutputStream fos=new FileOutputStream(file);
						// Saves the downloaded image as PNG; the quality argument has no effect
						// for the lossless PNG format.
						bit.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						fos.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.i("确定吗。。。。。。。。。。。。。。。。。。。。");
			// onPostExecute runs on the UI thread, so the text view can be re-rendered here with
			// imgGetter once the file exists.
			newsTextView.setText(Html.fromHtml(Html.fromHtml(noticDetailObj.getContent(), imgGetter, null).toString()));
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Only toggles the no-network layout on each start; no request is made here.
		if(!Network.checkNetWork(this)){
			noNetLayout.setVisibility(View.VISIBLE);
		}else{
			noNetLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 网络请求-获取公告的详情数据 
	 * @param id
	 */
	private void getNoticDetailData(final String id){
		String url = "/media/ptggdetail.lahtml?id=" + id;
		// The request code -254 is not read by the callback.
		AnsynHttpUtilsRequest.requestByGet(this, url, callback, -254, null, false, false);
	}
	
	private ObserverCallBack2 callback = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int requestCode) {
			if (responseInfo.result != null) {
				JSONObject obj;
				try {
					obj = new JSONObject(responseInfo.result);
					// "SUCCESS" maps the "data" object onto NoticDeatailBean and posts 0; any
					// other code posts 999. A JSONException is only printed.
					if(obj.getString("code").equals("SUCCESS")){
						Gson gson = new Gson();
						noticDetailObj = new NoticDeatailBean();
						noticDetailObj = gson.fromJson(obj.getJSONObject("data").toString(), NoticDeatailBean.class);
						mhandler.sendEmptyMessage(0);
					}else{
						mhandler.sendEmptyMessage(999);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onFailure(HttpException error, String msg, int requestCode) {
			Log.i("error" + msg);
			// A failed request reveals the no-news layout; nothing in this class hides it again.
			mhandler.sendEmptyMessage(999);
		}
		
		@Override
		public void back(String msg, int requestCode) {
		}
	};
	
	/**
	 * 0 renders the loaded notice; 999 shows the no-news layout; other codes are ignored.
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					setDataForView();
					break;
				case 999:
					noNewsLayout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Gson fills these fields from the reply's "data" object, so the field names must match its
	 * JSON keys.
	 */
	class NoticDeatailBean{
		
		private String title;
		private String content;
		private String description;
		private String dispPublishTime;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getDispPublishTime() {
			return dispPublishTime;
		}
		public void setDispPublishTime(String dispPublishTime) {
			this.dispPublishTime = dispPublishTime;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.id_reload_btn:
			// Reload re-checks the network and fetches only when it is online and an id was
			// supplied.
			if(!Network.checkNetWork(this)){
				noNetLayout.setVisibility(View.VISIBLE);
			}else{
				noNetLayout.setVisibility(View.GONE);
				if(id != null){
					getNoticDetailData(id);
				}
			}
			break;
		default:
			break;
		}
	}
}
