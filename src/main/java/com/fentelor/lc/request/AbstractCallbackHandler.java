/*
 * Base request handler bound to an Activity that can show a progress dialog when a request starts
 * and hides it on success or failure. JsonObjectRequestProvider calls showProgressDialog before
 * queueing, so subclasses that override onSuccess or onFailed must call super for the dialog to be
 * dismissed. On connection, server or timeout errors it may finish the Activity. dealAuthority
 * turns the authority code of a parsed reply into an Intent carrying a page URL.
 */
package com.fentelor.lc.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fentelor.lc.util.Logger;
import com.fentelor.lc.util.ResponseCommInfo;
import com.fentelor.lc.widget.CustomProgressDialog;

import org.json.JSONObject;

public abstract class AbstractCallbackHandler implements RequestCallbackHandler {
	private Activity context;
	private CustomProgressDialog progressDialog;
	private boolean isShowProgressbar;
	private boolean isNeedFinishSelf;
	
	/**
	 * Defaults to showing the dialog and finishing the Activity on network errors.
	 */
	public AbstractCallbackHandler(Activity context) {
		this(context, true, true);
	}
	
	public AbstractCallbackHandler(Activity context, boolean isShowProgressbar, boolean isNeedFinishSelf) {
		this.context = context;
		this.isShowProgressbar = isShowProgressbar;
		this.isNeedFinishSelf = isNeedFinishSelf;
	}

	public Activity getContext() {
		return context;
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		hideProgressDialog();
	}
	
	/**
	 * Returns an empty Intent for code "1", or for code "3" without quick pay. Code "2" gives an
	 * Intent with extra fromPage, and code "3" with quick pay gives one with gotoUrl. Any other
	 * code, including null, returns null.
	 */
	public Intent dealAuthority(ResponseCommInfo responseData, boolean isQuickPay) {
		Intent intent =new Intent();
		Bundle bundle = new Bundle();
		if(!"1".equals(responseData.getAuthorityCode())) {
			if("2".equals(responseData.getAuthorityCode())) {
				String pageFrom = responseData.getUrl();
				bundle.putString("fromPage", pageFrom);
				intent.putExtras(bundle);
			} else if("3".equals(responseData.getAuthorityCode())) {
				if(isQuickPay){
					String gotoUrl = responseData.getUrl();
					bundle.putString("gotoUrl", gotoUrl);
					intent.putExtras(bundle);
				}
			} else {
				intent=null;
			}
		}
		return intent;
	}

	@Override
	public void onFailed(VolleyError error) {
		hideProgressDialog();
		
		Logger.v("****** error:" + error);
		// Any other VolleyError subtype only hides the dialog and is logged.
		if(error instanceof NoConnectionError) {
			//	无网络连接异常 NoConnectionError 
			showError();
		} else if(error instanceof ServerError) {
			//	服务端运行时异常
			showError();
		} else if(error instanceof TimeoutError) {
			//	超时异常 TimeoutError
			showError();
		}
	}
	
	private void showError() {
		Logger.v("start NetworkErrorActivity");
		// The Activity is finished only when the handler was built with isNeedFinishSelf true.
		if(isNeedFinishSelf) {
			context.finish();
		}
	}
	
	public void showProgressDialog() {
		if(isShowProgressbar) {			
			progressDialog = CustomProgressDialog.show(context);
		}
	}
	private void hideProgressDialog() {
		Logger.v("hideProgressDialog:" + (isShowProgressbar && progressDialog!=null));
		// progressDialog stays null if showProgressDialog never ran, so this skips dismissing a
		// dialog that was never shown.
		if(isShowProgressbar && progressDialog!=null) {			
			progressDialog.dismiss();
		}
	}
}
