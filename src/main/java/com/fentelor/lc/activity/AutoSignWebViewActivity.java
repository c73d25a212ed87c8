/*
 * Shows an agreement page in a WebView and, when the user confirms, asks the server to start
 * automatic signing, then hands the returned data to AntoSignWebPageActivity. onCreate reads the
 * "contract_type" and "title" extras, injects the views, sets up the WebView and loads one of two
 * pages. The value "0" selects the tender variant, and any other value, including a missing extra,
 * selects the transfer variant. requestAutoSignPage makes the same choice for its server path. Its
 * callback either opens the next screen and finishes this one, or shows the server's message.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动签约或者转让协议
 */
@ContentView(R.layout.auto_sign_web_view)
public class AutoSignWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Begun once in onCreate and used again only inside callback, where it is given slide
     * animations before the next activity starts.
     */
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    /**
     * Read once in onCreate: "0" means tender, and anything else, null included, means transfer.
     * Both loadPage and requestAutoSignPage branch on it.
     */
    private String contract_type;
    /**
     * Not shown on this screen: the title bar text is fixed in initView, and this value is only
     * forwarded to the next activity.
     */
    private String title;

    @ViewInject(R.id.webView1)
    private WebView mWebView;//网页
    @ViewInject(R.id.id_reload_btn)
    Button id_reload_btn;
    @ViewInject(R.id.webtitle)
    private RelativeLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields, so it must run before initView, which dereferences
        // titleLayout and mWebView.
        ViewUtils.inject(this);
        // The constant-first "0".equals checks later stay null-safe when this extra is absent.
        contract_type = getIntent().getStringExtra("contract_type");
        title = getIntent().getStringExtra("title");
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        initView();
        loadPage();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void initView() {
        ((TextView) titleLayout.findViewById(R.id.title_text)).setText("协议");
        // Setting a WebViewClient keeps page navigation inside this WebView instead of handing
        // links to a browser.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new InnerWebviewClient());
    }

    /**
     * 加载页面
     */
    public void loadPage() {
        // For example, contract_type "0" loads the tender page, while "1" or null loads the
        // transfer page.
        String url = "0".equals(contract_type)
                ? "https://m.app-host.example/pageslc/self/autoTenderSignForApp.html"
                : "https://m.app-host.example/pageslc/self/autoTransferSignForApp.html";
        Log.i("url == " + url);
        mWebView.loadUrl(url);
    }


    @OnClick({R.id.back, R.id.auto_confirm})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.auto_confirm:
                requestAutoSignPage();
                break;
        }
    }

    public void requestAutoSignPage() {
        // Like loadPage, a missing "contract_type"
        // extra selects the transfer request.
        String URL = ("0".equals(contract_type)) ? "/self/auto-tender-sign.lahtml" : "/self/auto-transfer-sign.lahtml";

        Map<String, String> params = new HashMap<String, String>();
        params.put("modeInfo", "1");
        // A GET request with modeInfo=1, whose result arrives in callback's onSuccess.
        AnsynHttpUtilsRequest.requestByGet(this, URL, callback,
                -254, params, false, true);
    }

    /**
     * 签约请求回调
     */
    public ObserverCallBack2 callback = new ObserverCallBack2() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, int inf) {
            Log.i(" 页面 result == " + responseInfo.result);
            try {
                JSONObject json = new JSONObject(responseInfo.result);
                // If the response has no "code" key, getString throws, and the catch below only
                // prints the trace.
                if (json.getString("code").equals("SUCCESS")) {
                    mFragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    Intent nextIntent = new Intent(AutoSignWebViewActivity.this, AntoSignWebPageActivity.class);
                    // The server's "data" string travels as the "result" extra; isAuto=true is
                    // passed along with the forwarded title.
                    nextIntent.putExtra("result", json.getString("data"));
                    nextIntent.putExtra("title", title);
                    nextIntent.putExtra("isAuto", true);
                    startActivity(nextIntent);
                    // Finishing here means Back from the next screen skips this page.
                    AutoSignWebViewActivity.this.finish();
                } else {
                    // A non-SUCCESS reply without a "message" key gives the user no feedback.
                    if (json.has("message"))
                        MyConfig.showMsg(AutoSignWebViewActivity.this, json.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(HttpException error, String msg, int inf) {
            MyConfig.showMsg(AutoSignWebViewActivity.this, msg);
        }

        @Override
        public void back(String root, int inf) {

        }
    };

    /**
     * WebViewClient就是帮助WebView处理各种通知、请求事件的。
     * 比如：onPageStarted、onPageFinished、onLoadResource、onReceivedError等等
     */
    class InnerWebviewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(""+url);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * 证书错误时不继续加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load, so a page with a certificate error stays blank.
            handler.cancel();
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
