/*
 * Shows one URL in a WebView. The URL reaches the fragment through its arguments bundle, which the
 * one-argument constructor fills. onCreateView inflates the layout, injects the annotated WebView,
 * switches on JavaScript and DOM storage, and then loads the URL. The installed client loads every
 * followed link into this same view.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentelor.lc.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * A page of a pager that shows one web page; links open in the same view.
 */
@SuppressLint("ValidFragment")
public class WebViewFragment extends Fragment {

	/**
	 * Filled by ViewUtils.inject in onCreateView, so the field stays null until the view has been
	 * created.
	 */
	@ViewInject(R.id.id_fragment_webview)
	private WebView mWebView;

	private View mView;
	/**
	 * Set by the constructor, then overwritten from the arguments whenever they exist, which
	 * covers a fragment the system re-created with the no-argument constructor.
	 */
	private String mUrl;

	public WebViewFragment() {
	}

	/** The url is kept in the arguments too, so a re-created fragment loads it again. */
	public WebViewFragment(String url) {
		this.mUrl = url;
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so no layout params from the container are
		// applied.
		mView = inflater.inflate(R.layout.fragment_webview_layout, null);
		if (getArguments() != null) {
			mUrl = getArguments().getString("url");
		}
		// Has to run before mWebView is used on the next line, because the field stays null until
		// injection fills it.
		ViewUtils.inject(this, mView);
		WebSettings websettings = mWebView.getSettings();
		if (websettings != null) {
			websettings.setJavaScriptEnabled(true);
			websettings.setDomStorageEnabled(true);
		}
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every navigation inside this
				// WebView rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// If the arguments carried no "url" and no constructor value was set, mUrl is null here.
		mWebView.loadUrl(mUrl);
		return mView;
	}
}
