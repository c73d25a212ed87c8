/*
 * Shows an HTML page passed in the "data" argument inside a WebView, titled from the "pswTitle"
 * argument or a default string, with a back button that finishes the host activity. onAttach
 * stores the host activity before onCreateView runs. initView then configures the WebView and
 * installs InnerWebviewClient, and only after that does initData load the HTML, so the client also
 * receives the first page load. The client shows the shared progress dialog on the first page
 * start, hides it when a page finishes, and closes both this screen and the SMS step screen once
 * navigation reaches a callback URL.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ChangeDealPswSmsActivity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.widget.CustomProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserInfo_Set_Deal_Password_Fragment extends Fragment implements View.OnClickListener {
	private View mView;
	private UserInfo_UserCount_Detail_Activity mActivity;
	@ViewInject(R.id.webView1)
	public WebView webView1;
	private String data;
	public CustomProgressDialog progressDialog;
	public String title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() must return a bundle here; the fragment is expected to be created with
		// "data" and optionally "pswTitle".
		mView = inflater.inflate(R.layout.userinfo_set_pay_password_fragment_layout, null);
		ViewUtils.inject(this,mView);
		data = getArguments().getString("data");
		title = getArguments().getString("pswTitle");

		initView();
		initData();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires this fragment to be hosted by UserInfo_UserCount_Detail_Activity; any
		// other host throws ClassCastException here.
		mActivity = (UserInfo_UserCount_Detail_Activity) activity;
	}

	public void initData() {
		if(data!=null){
			String mimeType = "text/html";
			String encoding = "UTF-8";
			// With a null base and history URL the HTML is shown as an inline document; when
			// "data" is null nothing is loaded and the WebView stays empty.
			webView1.loadDataWithBaseURL(null, data, mimeType, encoding, null);
		}
	}

	public void initView() {
		// The dialog is shown and then dismissed at the end of this method; InnerWebviewClient
		// shows the same instance again when the page actually starts loading.
		progressDialog=CustomProgressDialog.show(mActivity);
		if(title!=null){
			((TextView)mView.findViewById(R.id.set_pay_password_title).findViewById(R.id.title_text)).setText(title);
		}else{
			((TextView)mView.findViewById(R.id.set_pay_password_title).findViewById(R.id.title_text)).setText(R.string.title_set_deal_password);
		}
		((ImageView)mView.findViewById(R.id.set_pay_password_title).findViewById(R.id.back)).setOnClickListener(this);
		
		webView1.getSettings().setJavaScriptEnabled(true);

		webView1.getSettings().setSavePassword(false); 

		webView1.getSettings().setSaveFormData(false); 

		webView1.getSettings().setSupportZoom(false);

		webView1.getSettings().setBuiltInZoomControls(true);

		webView1.setWebViewClient(new InnerWebviewClient());
		progressDialog.dismiss();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		default:
			break;
		}
	}
	
	
	class InnerWebviewClient extends WebViewClient{
		/**
		 * Stays 0 until the first page finishes, then becomes 1, so the progress dialog appears
		 * only for the initial load and not for later navigations.
		 */
		int flag=0;
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if(flag==0){
				progressDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(progressDialog!=null){
				progressDialog.dismiss();
				flag=1;
			}
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Cancelling makes the WebView abort any load whose certificate check fails instead of
			// continuing.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Both branches return true, so the WebView never follows a link on its own; a URL
			// without "/callback/password" is loaded explicitly into the same view.
			if(url.contains("/callback/password")){
				// Ends the flow by closing the SMS step screen through its static instance and
				// then this screen; getInstance() must be non-null at this point.
				ChangeDealPswSmsActivity.getInstance().finish();
				mActivity.finish();
			}else{
				view.loadUrl(url);
			}
			return true;
		}
	}
}
