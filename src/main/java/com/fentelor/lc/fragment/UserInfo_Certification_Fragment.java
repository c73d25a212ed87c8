/*
 * Shows HTML from the "result" argument in a WebView and turns certain navigations into a
 * certification result for a listener given to the constructor. URLs containing "seqno=" or
 * "android_recharge_success" go to the listener and pop this fragment; any other URL is loaded in
 * the same WebView. The back button marks the flow as interrupted, reports an empty result when
 * "from" is "1", and pops immediately. The title and listener are set only by the parameterized
 * constructor, so the no-argument constructor leaves both null.
 */
package com.fentelor.lc.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.util.Log;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserInfo_Certification_Fragment extends Fragment implements View.OnClickListener {

	@ViewInject(R.id.webView1)
	public WebView webView1;

	/**
	 * Receives the intercepted URL, or an empty string on back, together with the interrupt flag.
	 */
	private Userinfo_AccountCertificationFragment.CertificationResultListener mCertificationResultListener;

	private String title;
	private View mView;
	private String mType;
	private String result;
	
	private int resultCode;
	
	/**
     *是否已经中断这个H5操作 ,通过返回按钮主动中断
     */
    private boolean bHasInterrupt = false;
    
    /**
     * 是否已经处理完这个结果，防止非人为情况下的推进，导致重复处理
     */
    private boolean bHasTurned = false;
	
	/**
	 * Only title and listener are kept; pageFrom and context are not stored.
	 */
	public UserInfo_Certification_Fragment(String title,int pageFrom, Userinfo_AccountCertificationFragment.CertificationResultListener certificationResultListener,Context context) {
		this.title = title;
		this.mCertificationResultListener = certificationResultListener;
	}

	public UserInfo_Certification_Fragment() {
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 初始隐藏软键盘，弹出时调整页面大小
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mView = inflater.inflate(R.layout.fragment_certification_result_layout, null);
        ViewUtils.inject(this, mView);
        
        // result and mType stay null when there are no arguments; result is then passed to
        // Html.fromHtml in initView.
        if(getArguments() != null){
            result = getArguments().getString("result");
            mType = getArguments().getString("from");
        }

        initView();
        return mView;
    }

	public void initView() {
        ((TextView) mView.findViewById(R.id.title_layout).findViewById(R.id.title_text)).setText(title);
        ((ImageButton) mView.findViewById(R.id.title_layout).findViewById(R.id.back)).setOnClickListener(this);
        
        webView1.getSettings().setJavaScriptEnabled(true);
        // The custom client intercepts every navigation of the page, including those started by
        // its scripts.
        webView1.setWebViewClient(new InnerWebviewClient());

        String mimeType = "text/html";  
        String encoding = "UTF-8";
        // Html.fromHtml turns the string into plain text: it drops real tags and decodes entities.
        // Only entity-encoded markup reaches the WebView as markup, so "&lt;form&gt;" becomes
        // "<form>".
        webView1.loadDataWithBaseURL(null, Html.fromHtml(result).toString(), mimeType, encoding, null);
    }

    public void goResult() {
    }

    /**
     * webView显示结果的点击事件
     */
    @Override
    @OnClick({R.id.back, R.id.result_bt})
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.back:
        	// The flag is set before the listener call so that the listener receives true, and
        	// later intercepted URLs will not pop the back stack.
        	bHasInterrupt = true;
        	if(mType.equals("1")){
    			mCertificationResultListener.getCertificationResult("",bHasInterrupt);
    		}
            getFragmentManager().popBackStackImmediate();
            break;
        case R.id.result_bt:
            if (resultCode == 1) {
                getActivity().finish();
            } else if (resultCode == 2) {
                getFragmentManager().popBackStackImmediate();
            }
            break;
        }
    }
    
    class InnerWebviewClient extends WebViewClient 
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) 
        {	       
           super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
        { 
			super.onReceivedError(view, errorCode, description, failingUrl);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
        {
			// 证书错误时取消加载
			super.onReceivedSslError(view, handler, error);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
           // The listener is called for each seqno URL until a pop succeeds; only then does
           // bHasTurned block repeats.
           if(url.contains("seqno=")){
        	   if (!bHasTurned) {
        		   mCertificationResultListener.getCertificationResult(url,bHasInterrupt);
                   // Pops only if the fragment is still attached (non-null manager) and the back
                   // stack has an entry.
                   if (!bHasInterrupt && (getFragmentManager() != null) && (getFragmentManager().getBackStackEntryCount()>=1)) {
                	   getFragmentManager().popBackStack();
                	   bHasTurned = true;
                   }
			}
        	   
           }else if(url.contains("android_recharge_success")){
        	   // This branch has no bHasTurned guard, so every matching URL reaches the listener.
        	   mCertificationResultListener.getCertificationResult(url,bHasInterrupt);
           	if (!bHasInterrupt && (getFragmentManager() != null) && (getFragmentManager().getBackStackEntryCount()>=1)) {
           		getFragmentManager().popBackStack();
           	}
          }else{
           	// Loading the URL here and returning true keeps all navigation inside this WebView.
           	view.loadUrl(url);
          }           
           Log.e("推进Url-->"+url);
           return true;
        
       } 
    }
}
