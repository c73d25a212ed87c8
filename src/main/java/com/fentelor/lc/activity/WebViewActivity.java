/*
 * Hosts a full-screen WebView that shows either a caller-supplied URL or one of several fixed rule
 * and agreement pages, chosen by the integer "page" extra. onCreate first copies all intent extras
 * into fields. It then calls initView to set up the WebView, title bar and reload button, and
 * finally loadPage to resolve and load the URL, so the fields must be set before those calls. For
 * a logged-in user whose target is the HTTPS site host, cookies are synced through MyConfig before
 * every load, including in-page navigations caught by the inner client. The isError flag is shared
 * by the client callbacks and the reload button to hide or show the view.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

@ContentView(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.webView1)
	private WebView mWebView;
	@ViewInject(R.id.webtitle)
	private RelativeLayout titleLayout;
	/**
	 * When false, initView hides the whole title layout; it defaults to true when the extra is
	 * absent.
	 */
	public boolean hasTitle = true;
	public boolean isSplash = false;
	public String title;
	public String outUrl;
	public String TAG = "WebViewActivity";
	/**
	 * Set by onReceivedError and read in onPageFinished to hide the WebView; only the reload
	 * button clears it.
	 */
	boolean isError = false;
	@ViewInject(R.id.id_reload_btn)
	Button id_reload_btn;
	/**
	 * Selects the URL in loadPage: 0 and 9 use outUrl, 1 to 8 and 11 use fixed pages, and any
	 * other value leaves the URL empty.
	 */
	public int pageAdd;
	public String requestLocation;
	private String transferId;
	private boolean bParseHtml;
	
	public static final int ACHEIVE_DATA = 10;
	
	/**
	 * Values for the "page" extra, each matching a case in loadPage.
	 */
	public static int GET_CASH_RULE=1;
	
	public static int COUPON_USER=2;
	
	public static int REGIST_PROTOCAL =3 ;
	public static int SINA_PAY_PROTOCAL =4;
	/**
	 * 汇钱袋协议
	 */
	public static int HUI_SERVER_PROTOCAL = 5;
	/**
	 * 存钱罐协议
	 */
	public static int MONEY_BOX_SERVER_PROTOCAL = 6;
	public static int USER_COUNT_UPDATE_CONSIDERBOOK = 7;
	public static int SIGN_RULE = 8;
	public static int OUT_LINE = 9;
	
	public static int BUND_BANKCARD= 11;
	
	/**
	 * These feed the share dialog; parseHtml fills mMemo and mShortShareUrl, and mLogo is never
	 * assigned in this class.
	 */
	private String mMemo;
	private String mShortShareUrl;
	private String mLogo;
	
	public boolean needBackBasePage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		ShareSDK.initSDK(this);
		// Missing extras fall back to defaults: page 0, which loads outUrl directly, hasTitle
		// true, and false or null for the rest.
		pageAdd = this.getIntent().getIntExtra("page", 0);
		outUrl = this.getIntent().getStringExtra("url");
		Log.e("url" + " == " + outUrl);
		hasTitle = this.getIntent().getBooleanExtra("hasTitle", true);
		title = this.getIntent().getStringExtra("title");
		isSplash = this.getIntent().getBooleanExtra("splash", false);
		bParseHtml = this.getIntent().getBooleanExtra("parseHtml", false);
		transferId = this.getIntent().getStringExtra("transferId");
		needBackBasePage = this.getIntent().getBooleanExtra(
				"need_back", false);
		// initView runs before loadPage so the WebViewClient is installed before the first load
		// and its callbacks see that load.
		initView();
		loadPage();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}	
	
	public void initView() {
		WebSettings websettings = mWebView.getSettings();
		if (websettings != null) {
			// JavaScript, DOM storage and databases are enabled for the hosted pages, while
			// LOAD_NO_CACHE makes every load come from the network.
			websettings.setJavaScriptEnabled(true);
			websettings.setBuiltInZoomControls(true);
			websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			websettings.setAllowFileAccess(true);
			websettings.setAppCacheEnabled(true);
			websettings.setDomStorageEnabled(true);
			websettings.setDatabaseEnabled(true);
		}
		mWebView.setWebViewClient(new InnerWebviewClient());
		
		if (hasTitle) {
			// A null or empty title falls back to a fixed app slogan; a supplied title goes
			// through MyConfig.replaceChar first.
			if(title != null && !title.equals("")) {
				((TextView) titleLayout.findViewById(R.id.title_text)).setText(MyConfig.replaceChar(title));
			} else {
				((TextView) titleLayout.findViewById(R.id.title_text)).setText("金票理财-您手边的理财专家");
			}
			((ImageButton) titleLayout.findViewById(R.id.back))
					.setOnClickListener(WebViewActivity.this);
			
		} else {
			titleLayout.setVisibility(View.GONE);
		}
			
		id_reload_btn.setOnClickListener(this);
		// Copies the bundled share_img.png asset to external storage as local_share.png once,
		// because checkFileExists skips the copy on later launches; an unreadable asset only
		// prints the stack trace.
		try {
			if (!checkFileExists()) {
				saveImageToGallery(
						this,
						BitmapFactory.decodeStream(getAssets().open(
								"share_img.png")));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void loadPage(){
		String url = "";
		switch (pageAdd) {
		case 0:
			url = outUrl;
			break;
		case 1:
			url = "https://m.finance.example/pageslc/self/withdrawRule.html?fromMode=a";
			break;
		case 2:
			url = "https://m.finance.example/pageslc/self/couponUseRule.html?fromMode=a";
			break;
		case 3:
			url = "https://m.finance.example/pageslc/security/registerAgreement.html?fromMode=a";
			break;
		case 4:
			url = "https://m.finance.example/pageslc/agreement/sinaQuickAgreement.html?fromMode=a";
			break;
		case 5:
			url = "https://m.finance.example/pageslc/agreement/sinaFundAgreement.html?fromMode=a";
			break;
		case 6:
			url = "https://m.finance.example/pageslc/agreement/savingPotAgreement.html?fromMode=a";
			break;
		case 7:
			url = "https://m.finance.example/pageslc/agreement/accountUpgradeAgreement.html?fromMode=a";
			break;
			
		case 8:
			url = "https://m.finance.example/pageslc/self/signRule.html?fromMode=a";
			break;
		case 9:
			// Page 9 keeps the empty URL when outUrl is null or empty, whereas case 0 passes
			// outUrl through even when it is null.
			if(outUrl != null && !outUrl.equals(""))
				url = outUrl;
			break;
		case 11:
			url = "https://m.finance.example/pageslc/self/bankIntroduce.html?fromMode=a";
			break;
		default:
			break;
		}
		
		Log.e("login" + " == " + Constant.isLogin);
		if(Constant.isLogin && isSiteHost(url))
		{
			MyConfig.synCookies(this, url);
		}
		
		mWebView.loadUrl(url);
		
	}

	private static boolean isSiteHost(String url) {
		// A null URL returns early. Uri.parse of an empty string gives a null scheme, and
		// equalsIgnoreCase(null) returns false, so malformed input yields false rather than
		// throwing.
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		return "https".equalsIgnoreCase(uri.getScheme())
				&& "m.finance.example".equalsIgnoreCase(uri.getHost());
	}
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.back:
			finish();
			break;
			case R.id.id_reload_btn:
				// Clearing isError before reload lets onPageFinished show the view again if the
				// reload succeeds.
				isError = false;
				mWebView.reload();
			break;
			case R.id.share_bt:
			// Passes title, mMemo and outUrl along with the short URL and logo; unless parseHtml
			// has run, mMemo and mShortShareUrl may still be null.
			MyConfig.OnkeyShare(this, null, true, title, mMemo, outUrl, mShortShareUrl,mLogo,bParseHtml);
				break;
			}
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
		
		/**
		 * Deletes the WebView cache databases and the webviewCache folder under the app cache
		 * directory; a failure on the databases is only printed.
		 */
		public void clearWebViewCache(){
			
		    //清理Webview缓存数据库
		    try {
		        deleteDatabase("webview.db");
		        deleteDatabase("webviewCache.db");
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		    
		    //WebView 缓存文件
		    File appCacheDir = new File(getCacheDir().getAbsolutePath()+"/webviewCache");               
		    
		    if(appCacheDir.exists()){
		        deleteFile(appCacheDir);
		    }
		}
		
		/**
		 * Deletes recursively: files are removed directly, directories are emptied depth-first,
		 * and the closing delete then removes the directory itself; a path that does not exist is
		 * ignored.
		 */
		public void deleteFile(File file) {
			   
			   if (file.exists()) {
			    if (file.isFile()) {
			     file.delete();
			    }else if(file.isDirectory()){
			     File files[] = file.listFiles();
			     for (int i = 0; i < files.length; i++) {
			      this.deleteFile(files[i]);
			     }
			    }
			    file.delete();
			   }
			  }
		
		class InnerWebviewClient extends WebViewClient
		{
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Visibility follows isError at the end of every load, so one failed request keeps
				// the page hidden until reload resets the flag.
				if(isError)
					view.setVisibility(View.GONE);
				else {
					view.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void
					onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isError = true;
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Reaching a recharge-success, withdraw-success or account page closes this
				// activity instead of loading that page, returning the user to the caller.
				if(url.contains("recharge-success.html") 
						|| url.contains("withdraw-success.html") 
						|| url.contains("/self/myAccount.html") ) {
					finish();
				} else {
					// Agreement pages get a fixed title that replaces the one set in initView.
					if(url.contains("prdAgreementDyr"))
						((TextView) titleLayout.findViewById(R.id.title_text)).setText("协议");
					if(Constant.isLogin && isSiteHost(url)) {
						MyConfig.synCookies(WebViewActivity.this, url);
					}
					// Returning true after loading the URL here keeps navigation inside this
					// WebView and lets cookies be synced before each hop within the site.
					view.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				CookieManager cookieManager = CookieManager.getInstance();
				String CookieStr = cookieManager.getCookie(url);
				// only whether a cookie is present is logged, never its value
				Log.e("true cookie" + " is  == " + (CookieStr != null ? "[set]" : null));
			}
			
		}

		/**
		 * Runs parseHtml off the main thread, because Jsoup fetches the page over the network; any
		 * failure is only printed, and the share fields are left as they were.
		 */
		class ParseHtmlThread extends Thread{
			@Override
			public void run() {
				try {
					parseHtml(outUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
		private void parseHtml(String url) throws Exception{
			// Fetches the page with a 5000 ms timeout and reads the elements with ids title,
			// introduce and linkUrl. A missing or empty element falls back to a fixed slogan, a
			// fixed blurb or outUrl, in that order.
			Document doc = Jsoup.parse(new URL(url), 5000);
			Element eleTitle;
			Element elelinkUrl;
			Element eleIntroduce;
			eleTitle = doc.getElementById("title");
			elelinkUrl = doc.getElementById("linkUrl");
			eleIntroduce = doc.getElementById("introduce");
			if(eleTitle != null && !eleTitle.text().equals(""))
			{
				title = eleTitle.text();
			}
			else {
				title = "金票通-您手边的理财专家";
			}
			if(eleIntroduce != null && !eleIntroduce.text().equals(""))
			{
				mMemo = eleIntroduce.text();
			}
			else {
				mMemo = "专业的国资票据平台，银行承兑汇票！年化收益率最高达15%！立刻加入！";
			} 
			
			if(elelinkUrl != null && !elelinkUrl.text().equals(""))
			{
				mShortShareUrl = elelinkUrl.text();
			}
			else {
				mShortShareUrl = outUrl;
			}
			
		}
		
		public boolean checkFileExists() {
		      // Checks the same app folder and file name that saveImageToGallery writes to.
		      File file = new File(Environment.getExternalStorageDirectory().getPath()
		              + "/" + getString(R.string.app_local_file_directory) + "/local_share.png");
		      return file.exists();
		}

		/**
		 * Writes the bitmap as PNG, where the quality value has no effect because the format is
		 * lossless. It then inserts the file into MediaStore and broadcasts a media scan so
		 * gallery apps see it. A write failure is only printed, and the gallery steps still run.
		 */
		private void saveImageToGallery(Context context, Bitmap bmp) {
			// 首先保存图片

			File appDir = new File(Environment.getExternalStorageDirectory(), context
					.getResources().getString(R.string.app_local_file_directory));
			if (!appDir.exists()) {
				// mkdir creates only the last path level, under the external storage root.
				appDir.mkdir();
			}
			String fileName = "local_share.png";
			File file = new File(appDir, fileName);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 其次把文件插入到系统图库
			try {
				MediaStore.Images.Media.insertImage(context.getContentResolver(),
						file.getAbsolutePath(), fileName, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// 最后通知图库更新
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.parse("file://" + file.getAbsolutePath())));

		}

}
