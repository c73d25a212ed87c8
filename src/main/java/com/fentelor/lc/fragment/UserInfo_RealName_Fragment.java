/*
 * Collects a full name and ID number and submits them for real-name verification. onCreateView
 * reads the page and ppap arguments. onStart wires the title, the optional right-hand title
 * button, the text watchers and the submit button. The submit POST reports back through
 * callbackData, which posts message 1 on success or 999 with the server message. The handler then
 * picks the next screen from ppap and isFromVipPage; in the remaining case the host must be a
 * UserInfo_UserCount_Detail_Activity.
 */
package com.fentelor.lc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.activity.UserLevelActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfo_RealName_Fragment extends Fragment implements View.OnClickListener {

	@ViewInject(R.id.real_name_edit)
	public ClearEditText mNameEdit;
	private TextView top_right_btn;
	private int type=0;
	@ViewInject(R.id.id_edit)
	public ClearEditText mIdEdit;
	@ViewInject(R.id.result_bt)
	public Button mNextButton;
	public View mView;

	/**
	 * Set from the "page" argument; when true, both back and a successful submit open
	 * UserLevelActivity before the host finishes.
	 */
	public boolean isFromVipPage = false ;

	/**
	 * Set from the "ppap" argument; a value of 1 makes a successful submit just finish the host,
	 * and it is checked before isFromVipPage.
	 */
	public int ppap=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.userinfo_realname_fragment_layout, null);
		ViewUtils.inject(this,mView);
		// getArguments is used without a null check, so this fragment has to be created with an
		// arguments bundle.
		isFromVipPage=getArguments().getBoolean("page");
		ppap=getArguments().getInt("ppap");
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		initView();
	}

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					// The response can arrive after the fragment is detached, when getActivity
					// returns null; navigation is then skipped.
					if(getActivity()==null){
						break;
					}
					if(ppap==1){
						getActivity().finish();
					}else {
						if(isFromVipPage){
							Intent intent = new Intent(getActivity(),UserLevelActivity.class);
							startActivity(intent);
							getActivity().finish();

						}else{
							// The cast assumes this host type; any other activity would throw
							// ClassCastException here.
							UserInfo_UserCount_Detail_Activity parent = (UserInfo_UserCount_Detail_Activity)getActivity();
							parent.changeFragmentForAuthStream(1);
						}
					}

					break;
				case 999:
					if(getActivity()!=null){
						MyConfig.showMsg(getActivity(), msg.obj.toString());
					}
					break;
				default:
					break;
			}
		}
	};


	public void initView(){
		TextView mTxt = (TextView) mView.findViewById(R.id.real_title).findViewById(R.id.title_text);
		mTxt.setText(R.string.title_realname_auth);
		((ImageButton) mView.findViewById(R.id.real_title).findViewById(R.id.back)).setOnClickListener(this);
		// Type 1 makes the right-hand title text visible with R.string.jump; tapping it finishes
		// the host without submitting.
		type=getArguments().getInt("type",0);
		if(type==1){
			top_right_btn = (TextView)mView.findViewById(R.id.real_title).findViewById(R.id.title_text_right);
			top_right_btn.setText(R.string.jump);
			top_right_btn.setVisibility(View.VISIBLE);
			top_right_btn.setOnClickListener(this);
		}
		// Both fields share one watcher, so an edit in either one re-evaluates the submit button.
		mNameEdit.addTextChangedListener(textWatcher);
		mIdEdit.addTextChangedListener(textWatcher);
		mNextButton.setOnClickListener(this);
	}
	private TextWatcher textWatcher = new TextWatcher(){
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			setBtnEnable();
		}
		@Override
		public void afterTextChanged(Editable s) {}
	};

	/**
	 * Submit is enabled only while both fields are non-empty according to StringUtil.isNotEmpty;
	 * no format check is made before sending.
	 */
	private void setBtnEnable(){
		String name=mNameEdit.getText().toString();
		String id=mIdEdit.getText().toString();
		if(StringUtil.isNotEmpty(name)&&StringUtil.isNotEmpty(id)){
			mNextButton.setEnabled(true);
		}else{
			mNextButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if(isFromVipPage){
				Intent intent = new Intent(getActivity(),UserLevelActivity.class);
				startActivity(intent);
			}
			getActivity().finish();
			break;
		case R.id.result_bt:
			// Sends the untrimmed text of both fields as fullName and idNumber; the reply comes
			// back to callbackData as type -252.
			Map<String, String> params = new HashMap<String, String>();
			params.put("fullName", mNameEdit.getText().toString());
			params.put("idNumber", mIdEdit.getText().toString());
			AnsynHttpUtilsRequest.requestByPost(getActivity(), "/realname-auth.lahtml", callbackData, -252, params, false, true);
			break;

		case  R.id.title_text_right:
			getActivity().finish();
			break;
		default:
			break;
		}

	}

	public boolean idCheck(String IdNumber) {
		boolean bResult = false;
		String newIdNumber = "";
		if (!((IdNumber.length() == 15) || (IdNumber.length() == 18))) {
			return bResult;
		}
		if (IdNumber.length() == 18) {
			IdNumber.substring(0, 17);
		} else if (IdNumber.length() == 15) {
			new StringBuilder(IdNumber.substring(0, 6)).append("19").append(IdNumber.substring(6, 15)).toString();
		} else if (!Util.isNumeric(newIdNumber)) {
			return bResult;
		}
		bResult = true;
		return bResult;
	}

	private ObserverCallBack2 callbackData = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			switch (type) {
			case -252:
				if(responseInfo!=null){
					try {

						Message msg = new Message();
						JSONObject mJson = new JSONObject(responseInfo.result);
						if(mJson.getString("code").equals("SUCCESS")){
							msg.what = 1;
						}else{
							msg.what = 999;
							msg.obj = mJson.getString("message");
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Unknown types post a message with what 0, which the handler ignores.
			default:
				Message msg = new Message();
				mHandler.sendMessage(msg);
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Message msg2 = new Message();
			msg2.what = 999;
			msg2.obj = msg;
			mHandler.sendMessage(msg2);
		}

		@Override
		public void back(String data, int url) {

		}

	};
}
