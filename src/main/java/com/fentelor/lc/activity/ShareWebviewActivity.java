/*
 * Shows a web page in a WebView with a share button, taking the page address and the starting
 * share title, text, logo and short link from intent extras. The page loads only when the network
 * check passes; otherwise, or after a load error, a no-network panel with a reload button replaces
 * it. Each finished page starts a worker that fetches the long URL with Jsoup and replaces the
 * share fields with the text of the title, introduce and linkUrl elements. Links to some app pages
 * open native screens, and page scripts can start a share through the myObj bridge.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.Network;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
* 功能: Webview 网页页面(分享)
*/
@ContentView(R.layout.activity_share_webview_layout)
public class ShareWebviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by the JavaScriptObject constructor to the activity passed in.
     */
    private Context mContext;
    private String mWebviewTitle;
    private String mShareTitle;
    /**
     * Short link handed to sharing; it starts as webview_share_short_url and parseHtml may replace
     * it with the text of the linkUrl element.
     */
    private String mShortShareUrl;
    /**
     * Page loaded on start and on reload, the address parseHtml fetches, and the long link handed
     * to sharing.
     */
    private String mLongShareUrl;
    private String mShareContent;
    private String mShareLogo;
    /**
     * Set by onReceivedError and cleared only by the reload button; while it is true, every
     * finished page hides the WebView.
     */
    private boolean bIsNetError = false;
    /**
     * Comes from the need_back extra and is false when that extra is absent.
     */
    public boolean needBackBasePage = false;
    
    @ViewInject(R.id.id_share_webview)
    private WebView mShareWebView;

    @ViewInject(R.id.back)
    private ImageButton mBackBtn;

    @ViewInject(R.id.title_text)
    private TextView mWebviewTv;

    @ViewInject(R.id.no_net_View)
    private RelativeLayout noNetLayout;

    @ViewInject(R.id.id_reload_btn)
    private Button mWebviewReloadBtn;

    @ViewInject(R.id.share_bt)
    private Button mWebviewShareBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.inject(this);
        
        // Any missing extra leaves its field null.
        if (getIntent() != null) {
            mWebviewTitle = getIntent().getStringExtra("webview_title");
            mShareTitle = getIntent().getStringExtra("webview_share_title");
            mShareContent = getIntent().getStringExtra("webview_share_content");
            mShareLogo = getIntent().getStringExtra("webview_share_logo");
            mLongShareUrl = getIntent().getStringExtra("webview_share_url");
            mShortShareUrl = getIntent().getStringExtra("webview_share_short_url");
            needBackBasePage = getIntent().getBooleanExtra("need_back", false);
        }
        
        Log.i( "url == " + mLongShareUrl);
        
        initView();
        
        // When Network.checkNetWork is false the panel is shown at once, and nothing loads until
        // the reload button finds a network.
        if (!Network.checkNetWork(this)) {
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            noNetLayout.setVisibility(View.GONE);
            loadUrl(mLongShareUrl);
        }
    }
    
    private void initView() {
        mWebviewTv.setText(mWebviewTitle);
        mWebviewShareBtn.setVisibility(View.VISIBLE);
        
        try {
            // The share_img.png asset is copied to external storage only when local_share.png is
            // absent, so the file is written once and not on every open.
            if (!checkFileExists()) {
                saveImageToGallery(ShareWebviewActivity.this, BitmapFactory.decodeStream(getAssets().open("share_img.png")));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        WebSettings websettings = mShareWebView.getSettings();

        if (websettings != null) {
            websettings.setJavaScriptEnabled(true);
            // Exposes JavaScriptObject to page scripts as the global myObj; this relies on the
            // JavaScript switch set just above.
            mShareWebView.addJavascriptInterface(new JavaScriptObject(this), "myObj");
            
            // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache, while DOM
            // storage and databases stay available to page scripts.
            websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            websettings.setAllowFileAccess(true);
            
            websettings.setAppCacheEnabled(true);
            websettings.setDomStorageEnabled(true);
            websettings.setDatabaseEnabled(true);
        }
        mShareWebView.setWebViewClient(new InnerWebviewClient());
    }
    
    class InnerWebviewClient extends WebViewClient {
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After a load error the WebView is hidden so that only the no-network panel remains;
            // otherwise it is made visible again.
            if (bIsNetError) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            
            // A new thread starts on every finished load, including followed links, and each one
            // fetches mLongShareUrl rather than the url just loaded.
            new Thread(new ParseHtmlRunnale()).start();
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error instead of proceeding with it.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            
            // Setting the flag here is what makes the next onPageFinished hide the WebView.
            bIsNetError = true;
            noNetLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Substring checks run in order; a match starts a native screen and finishes this
            // activity, and the two MainActivity cases differ only in the mpage value, 1 or 2,
            // written to the commen preferences first.
            if (url.contains("product/product.html")) {//首页投资
                Intent mainIntent = new Intent(ShareWebviewActivity.this, MainActivity.class);
                MyConfig.putSharePre(ShareWebviewActivity.this, "commen", "mpage",1);
                startActivity(mainIntent);
            	finish();
            } else if (url.contains("myAccountIndex.html")) {//查看收益
                Intent mainIntent = new Intent(ShareWebviewActivity.this, MainActivity.class);
                MyConfig.putSharePre(ShareWebviewActivity.this, "commen", "mpage",2);
                startActivity(mainIntent);
            	finish();
            } else if (url.contains("product/experienceDetail.html")) {//体验金详情
            	Intent expIntent = new Intent(ShareWebviewActivity.this, ExperienceMoneyActivity.class);
            	startActivity(expIntent);
            	finish();
            } else if (url.contains("security/regist.html")) {//注册
                Intent registIntent = new Intent(ShareWebviewActivity.this, RegistActivity.class);
                startActivity(registIntent);
                finish();
            } else {
                view.loadUrl(url);
            }
            // Returning true for every URL means the WebView never navigates on its own; the else
            // branch loads unmatched URLs explicitly.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }
    
    private void loadUrl(String url) {
        // Cookies are synced before loadUrl so that the first request already carries them; when
        // Constant.isLogin is false the page loads without syncing.
        if (Constant.isLogin) {//App 登录后 Webview 与App 同步 Cookie
            MyConfig.synCookies(this, url);
        }
        mShareWebView.loadUrl(url);
    }
    
    private void parseHtml(String url) throws Exception {
        // Makes its own network request with a 10000 ms timeout; a failure propagates to
        // ParseHtmlRunnale, which prints it and leaves the share fields unchanged.
        Document document = Jsoup.parse(new URL(url), 10000);
        Element titleElement = document.getElementById("title");
        Element linkElement = document.getElementById("linkUrl");
        Element interduceElement = document.getElementById("introduce");

        // A missing or empty element keeps the current value, so intent extras remain the
        // fallback; these fields are written on the worker thread and read on the UI thread by the
        // share button.
        if (titleElement != null && !titleElement.text().equals("")) {
            mShareTitle = titleElement.text();
        }
        if (interduceElement != null && !interduceElement.text().equals("")) {
            mShareContent = interduceElement.text();
        }
        if (linkElement != null && !linkElement.text().equals("")) {
            mShortShareUrl = linkElement.text();
        }
    }
    
    public class JavaScriptObject {

        public JavaScriptObject(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void shareClickBtn(String shareLongUrl, String shareTitle, String shareContent) {
            // The long URL is passed as both the long and the short link and no logo is given,
            // unlike the share button, which uses the stored fields.
            MyConfig.OnkeyShare(ShareWebviewActivity.this, null, false, shareTitle, shareContent, shareLongUrl, shareLongUrl, null, true);
        }
    }
    
    private boolean checkFileExists() {
        // Must build the same path as saveImageToGallery: the app_local_file_directory string
        // under external storage, then local_share.png.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_local_file_directory) + "/local_share.png");
        return file.exists();
    }
    
    private void saveImageToGallery(Context context, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_local_file_directory));
        if (!appDir.exists()) {
            // mkdir creates only the last directory level; if it fails, the FileOutputStream below
            // throws FileNotFoundException, which is caught and printed.
            appDir.mkdir();
        }
        String fileName = "local_share.png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 has no effect for PNG, which is lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }  
        try {
            // Inserts the saved file into MediaStore under the same name, and the broadcast below
            // asks the media scanner to index the file's own path.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
            file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
    }

    /**
     * xUtils binds these three ids to onClick during ViewUtils.inject, so no listeners are set by
     * hand.
     */
    @OnClick({ R.id.back, R.id.id_reload_btn, R.id.share_bt })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.id_reload_btn:
                // The error flag is cleared even when the network check fails, but then the panel
                // stays up and nothing loads until a later tap succeeds.
                bIsNetError = false;
                if (Network.checkNetWork(this)) {
                    noNetLayout.setVisibility(View.GONE);
                    loadUrl(mLongShareUrl);
                }
                break;
            case R.id.share_bt:
                // Uses the stored share fields, which hold the intent values or null until
                // parseHtml replaces them.
                MyConfig.OnkeyShare(ShareWebviewActivity.this, null, false, mShareTitle, mShareContent, mLongShareUrl, mShortShareUrl, mShareLogo, true);
                break;
            default:
                break;
        }
    }

    /**
     * Runs parseHtml on a plain Thread and prints any exception instead of letting it escape.
     */
    class ParseHtmlRunnale implements Runnable {
        @Override
        public void run() {
            try {
                parseHtml(mLongShareUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
