/*
 * Shows an HTML page passed in through the fragment arguments inside a WebView, then routes each
 * link the page follows. The title and resultCode come from the two-argument constructor and are
 * kept across recreation through the saved instance state. The HTML text, order number and type
 * come from getArguments(). InnerWebviewClient catches every navigation: the safety-center link
 * opens an activity, and the withdraw and add-bank-card links close this fragment. The
 * add-bank-card link also hands its seqno to the bank-card fragment. The tender-cancel link opens
 * the payment result screen, and any other link loads in place.
 */
package com.fentelor.lc.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.activity.PayResultActivity;
import com.fentelor.lc.activity.SafeCenterActivity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.AlertDialog;
import com.fentelor.lc.widget.CustomProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserInfo_Result_Fragment extends Fragment implements OnClickListener{
	private View mView;
	@ViewInject(R.id.webView1)
	public WebView webView1;
	public CustomProgressDialog progressDialog;
	String result;
	public int type;
	public String orderNo;
	public AlertDialog ad;
	public String seqNo, extra = null, mSeqNo;
	private int resultCode;
	private String title;
	private boolean alreadyClose = false;

	/**
	 * When the platform recreates the fragment it uses the no-argument constructor, so title and
	 * resultCode stay null and 0 until onCreate reads them back from the saved state.
	 */
	public UserInfo_Result_Fragment(String title,int result){
		this.title = title;
		this.resultCode = result;
	}

	public UserInfo_Result_Fragment(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			resultCode = savedInstanceState.getInt("resultCode");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putInt("resultCode", resultCode);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("oncreate_ResultFragment");
		// ADJUST_RESIZE shrinks the window so page inputs stay above the keyboard, and
		// STATE_HIDDEN keeps the keyboard closed when the page opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mView = inflater.inflate(R.layout.userinfo_result_fragment_layout, null);
		// Injection has to run before initView because webView1 is only filled in by this call.
		ViewUtils.inject(this, mView);
		if(getArguments()!= null){
			result = getArguments().getString("result");
			orderNo = getArguments().getString(
					"orderNo");
			type = getArguments().getInt(
					"type");
		}
		initView();
		return mView;
	}


	   public void initView(){
		   // The dialog is dismissed again just before loading, so the first spinner seen comes
		   // from onPageStarted while the client's flag is still 0.
		   progressDialog = CustomProgressDialog.show(getActivity());
		   ((TextView)mView.findViewById(R.id.title_layout).findViewById(R.id.title_text)).setText(title);
		   
		   ((ImageButton)mView.findViewById(R.id.title_layout).findViewById(R.id.back)).setOnClickListener(this);

		   if (webView1.getSettings() != null) {
			   webView1.getSettings().setJavaScriptEnabled(true);
		   }

		   webView1.setWebViewClient(new InnerWebviewClient());
		   String mimeType="text/html"; 
		   String encoding="UTF-8";
		   progressDialog.dismiss();
		   // The arguments hold escaped markup, and Html.fromHtml(...).toString() turns it back
		   // into page text, for example "&lt;form&gt;" becomes "<form>". That text is then loaded
		   // with no base URL.
		   webView1.loadDataWithBaseURL(null,  Html.fromHtml(result).toString(),mimeType ,encoding, null); 
		   
		   
	   }
	   
		/**
		 * Starts the result screen with state 1 through the activity held by
		 * ConfirmInvestActivity.getInstance(), then finishes that activity so back does not return
		 * to the confirm step.
		 */
		public void goResult(){
			Intent intent = new Intent(JptApplication.ctx(),
					PayResultActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("orderNo", orderNo);
			intent.putExtra("state", 1);
			ConfirmInvestActivity.getInstance().startActivity(intent);
			ConfirmInvestActivity.getInstance().finish();
		}

	@OnClick({R.id.result_bt,R.id.back})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.result_bt:
			// A resultCode of 1 closes the whole activity and 2 pops only this fragment. Any other
			// value, including the default 0, does nothing.
			if (resultCode==1) {
				getActivity().finish();
			} else if (resultCode==2) {
				this.getFragmentManager().popBackStackImmediate();
				
			}
			break;
		case R.id.back:
			// Titles containing 支付 ask for confirmation before leaving. Other titles pop at once
			// and set alreadyClose, so a later add-bank-card callback will not pop a second time.
			if (title.contains("支付")) {
				showBackDialog();
			} else {
				this.getFragmentManager().popBackStackImmediate();
				alreadyClose = true;
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Returns the text after "seqno=", dropping one trailing "&": "...?seqno=123&" gives "123",
	 * and "...?seqno=123" gives "123". Without "seqno=" it returns the previous mSeqNo unchanged.
	 */
	private String formatSeqNo(String seqNo) {
		if (seqNo.contains("seqno=")){
			if (seqNo.endsWith("&")){
				mSeqNo = seqNo.substring(seqNo.indexOf("seqno=")+6, seqNo.length()-1);
			} else {
				mSeqNo = seqNo.substring(seqNo.indexOf("seqno=")+6, seqNo.length());
			}
		}

		return mSeqNo;
	}
	public void showBackDialog() {
		ad = new AlertDialog(getActivity());
		ad.setMessage("是否放弃投资?");
		ad.setPositiveButton("继续投资", new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		ad.setNegativeButton("放弃", new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				getActivity().finish();
			}
		});
	}

	public void backToMainPage(){
		Intent intent = new Intent(JptApplication.ctx(),MainActivity.class);
		startActivity(intent);
	}
	/**
	 * flag starts at 0 and becomes 1 once a finished page closes a showing spinner or the cancel
	 * callback starts. After that, onPageStarted never shows the spinner again.
	 */
	class InnerWebviewClient extends WebViewClient{
		int flag = 0;
		 @Override   
         public void onPageFinished(WebView view,String url)   
         {   
             super.onPageFinished(view,url);   
             if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					flag = 1;
				}
         }

		 @Override
		 public void onPageStarted(WebView view,String url,Bitmap favicon){
			 super.onPageStarted(view, url, favicon);
			 // The cancel callback jumps straight to the result screen, and flag=1 keeps the
			 // spinner from opening over it.
			 if (url.contains("callback/tender-cancel")) {
				 flag = 1;
				 goResult();
			 }
			 if (!progressDialog.isShowing() && flag==0) {
				 progressDialog.show();

			 }
		 }

		 @Override
		 public void onReceivedError(WebView view,int errorCode,String description,String failingUrl){
			 super.onReceivedError(view, errorCode, description, failingUrl);
		 }

		@Override
		public void onReceivedSslError(WebView webView,
				SslErrorHandler handler, SslError sslError) {

			// cancel() stops the load on any certificate error, so the page is not shown.
			handler.cancel();

		}  	

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("url == " + url);
			// This method always returns true, so the WebView never navigates by itself. Every URL
			// is either handled here or loaded again through view.loadUrl.
			if(url.contains("self/safetyCenter.html")){
				Intent intent =new Intent(getActivity(),SafeCenterActivity.class);
				intent.putExtra("user_phone", MyConfig.getSharePreStr(getActivity(), "commen", "phone"));
				intent.putExtra("user_auth", MyConfig.getSharePreStr(getActivity(), "commen", "auth"));
				intent.putExtra("bind_phone", MyConfig.getSharePreStr(getActivity(), "commen", "certificationPhone"));
				intent.putExtra("jx", true);
				startActivity(intent);
			} else {
				// Errors from popping while the fragment manager is in an unusable state are
				// swallowed, so navigation still goes on.
				if(url.contains("withdraw.html")){
					try{
						if(!getActivity().isFinishing()){
							getFragmentManager().popBackStackImmediate();
						}
					}catch(Exception e){
					}
				}
				// Copies the session cookies for these site URLs into the WebView through
				// MyConfig.synCookies.
				if(url.contains("callback/reset-password")||url.contains("m.jplicai")||url.contains("m.jinpiaotong")){
					MyConfig.synCookies(getActivity(), url);
				}
				Log.i("url == " + url);
				// callback/withdraw is consumed with no further action. addBankCard passes its
				// seqno to the bank-card fragment and pops this one only while that fragment's
				// refreshFlag is false and the user has not already backed out.
				if (url.contains("callback/withdraw") || url.contains("pages/self/addBankCard.html")) {
					if(url.contains("pages/self/addBankCard.html")){
						if (!UserInfo_BundBankCard_Fragment.getInstance().refreshFlag && !alreadyClose) {
							UserInfo_BundBankCard_Fragment.getInstance().refreshFlag(formatSeqNo(url));
							try{
								if(!getActivity().isFinishing()){
									getFragmentManager().popBackStackImmediate();
								}
							}catch(Exception e){
							}
						}
					}
				} else {
					view.loadUrl(url);
				}
			}
			return true;
		}


	}
	
}
