/*
 * Shows an HTML string passed in the intent's result extra in a WebView and acts on the URLs the
 * page then loads. Title, order number, type, pt, date and the isAuto mode also come from the
 * intent. InnerWebviewClient's onPageStarted checks each starting URL. Payment, recharge and
 * withdraw result pages open the matching result screen, and those pages, the account page, the
 * password and withdraw callbacks and the mode's cancel callbacks all finish this activity. Once
 * its flag field is set, later recharge and withdraw pages open no result screen.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.widget.CustomProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.auto_sign_web_page_layout)
public class AntoSignWebPageActivity extends  BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.webView1)
	public WebView webView1;
	
	public CustomProgressDialog progressDialog;
	String result;
	private String title;
	public String orderNo;
	public int type;
	private String pt;
	private String date;
	/**
	 * Chooses which cancel callback URLs close the screen in onPageStarted.
	 */
	public boolean isfromAutoSign;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		result = getIntent().getStringExtra("result");
		title = getIntent().getStringExtra("title");
		orderNo = getIntent().getStringExtra("orderNo");
		type = getIntent().getIntExtra("type", 0);
		pt = getIntent().getStringExtra("pt");
		date = getIntent().getStringExtra("date");
		isfromAutoSign = getIntent().getBooleanExtra("isAuto", false);
		initView();
	}
	
	public void initView(){
		// The dialog is shown here and dismissed just before loading; the title and back button
		// below are found inside the header view rather than injected.
		progressDialog  = CustomProgressDialog.show(this);

		(( TextView)findViewById(R.id.id_account_contract).findViewById(R.id.title_text)).setText(title);
		(( ImageButton)findViewById(R.id.id_account_contract).findViewById(R.id.back)).setOnClickListener(this);
		
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.getSettings().setBuiltInZoomControls(true);
		webView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView1.getSettings().setAllowFileAccess(true);
		webView1.getSettings().setAppCacheEnabled(true);
		webView1.getSettings().setDomStorageEnabled(true);
		webView1.getSettings().setDatabaseEnabled(true);
		webView1.setWebViewClient(new InnerWebviewClient());
		
		
		progressDialog.dismiss();
		// With a null base URL, WebView uses about:blank as the page's origin.
		String mimeType = "text/html";
		String encoding = "UTF-8";
		// Html.fromHtml(...).toString() keeps text with entities decoded, so escaped markup such
		// as "&lt;form&gt;" becomes real markup here.
		webView1.loadDataWithBaseURL(null, Html.fromHtml(result).toString(), mimeType, encoding,null);
		
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}
	}

	/**
	 * Lets the inner WebViewClient close the activity.
	 */
	public void finishActivity(){
		finish();
	}
	
	
	class InnerWebviewClient extends WebViewClient {
		/**
		 * Set to 1 by a tender-cancel URL or by any matched result URL, and never reset for the
		 * life of this client.
		 */
		int flag = 0;

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			Log.i("url == "+url);
			// Because flag is set first, a URL that also names a recharge or withdraw success page
			// opens no result screen.
			if (url.contains("callback/tender-cancel")) {
				flag = 1;
			}
			
			if (url.contains("recharge-success.html")||url.contains("withdraw-success.html")||url.contains("callback/password")|| url.contains("callback/withdraw")||url.contains("/self/myAccount.html")||url.contains("paymentResult.html")||url.contains("recharge-success.html")) {
				// Payment results open PayResultActivity with state 1 and the order data, whatever
				// flag holds.
				if(url.contains("paymentResult.html")){
					Intent intent = new Intent(AntoSignWebPageActivity.this, PayResultActivity.class);
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("state",1);
					intent.putExtra("type",type);
					intent.putExtra("pt",pt);
					startActivity(intent);
				}
				if(url.contains("recharge-success.html") && flag != 1){
					// The trade number is the text between the first and second '=', so
					// ...recharge-success.html?no=ABC gives ABC.
					String[] parts = url.split("="); 
					String outTradeNo = parts[1]; 
					Intent intent = new Intent(AntoSignWebPageActivity.this, SinaPay_Result_Activity.class);
					intent.putExtra("no", outTradeNo);
					intent.putExtra("title", "充值");
					if(date != null){
						intent.putExtra("date", date);
					}
					startActivity(intent);
					finishActivity();
				}
				// Withdraw success opens the same result screen, but without a trade number.
				if(url.contains("withdraw-success.html") && flag != 1){
					Intent intent = new Intent(AntoSignWebPageActivity.this, SinaPay_Result_Activity.class);
					if(date != null){
						intent.putExtra("date", date);
					}
					intent.putExtra("title", "提现");
					startActivity(intent);
					finishActivity();
				}
				// Every URL matched above finishes the activity, whether or not a result screen
				// was opened.
				flag = 1;
				AntoSignWebPageActivity.this.finish();
			}
			
			
			// Besides the URLs above, the cancel callback finishes the activity: in auto-sign mode
			// the two sign-cancel callbacks, otherwise tender-cancel. Other pages, the supplied
			// HTML's first among them, stay open.
			if (isfromAutoSign) {
				if (url.contains("callback/auto-tender-sign-cancel")
						|| url.contains("callback/auto-transfer-sign-cancel")) {
					flag = 1;
					AntoSignWebPageActivity.this.finish();
				}
			} else if (url.contains("callback/tender-cancel")) {
				flag = 1;
				AntoSignWebPageActivity.this.finish();
			}
			
			if (!progressDialog.isShowing()) {
			}
		}

		/**
		 * Load errors get only the default handling; no message is shown here.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Default handling cancels the load on certificate errors
			super.onReceivedSslError(view, handler, error);
		};

		/**
		 * The default result lets the WebView load each link itself, so navigations still go
		 * through onPageStarted for routing.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		};
	}

}
