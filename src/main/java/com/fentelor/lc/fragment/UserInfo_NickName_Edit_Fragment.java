/*
 * Lets the user edit their nickname and send it to the server. A text watcher keeps the save
 * button enabled only while the trimmed text is non-empty. Saving posts the name with its spaces
 * removed as request type -256. On a SUCCESS code the callback closes the host activity; otherwise
 * the server's message, or the failure text, goes to the handler as what 1, which shows it.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfo_NickName_Edit_Fragment extends Fragment implements View.OnClickListener{
	private View mView;
	@ViewInject(R.id.nickname_edit)
	private EditText nickname_edit;
	@ViewInject(R.id.save_nickname_btn)
	private Button save_nickname_btn;
	/**
	 * Set in onAttach, which runs before onCreateView, so the click and callback code can use it;
	 * attaching to any other activity type throws ClassCastException at the cast.
	 */
	private UserInfo_UserCount_Detail_Activity mActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.userinfo_nickname_fragment_layout, null);
		ViewUtils.inject(this, mView);
		initView();
		return mView;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (UserInfo_UserCount_Detail_Activity)activity;
	}



	public void initView(){
		((TextView)mView.findViewById(R.id.nick_title).findViewById(R.id.title_text)).setText(R.string.title_nickname);
		((ImageView)mView.findViewById(R.id.nick_title).findViewById(R.id.back)).setOnClickListener(this);
		save_nickname_btn.setOnClickListener(this);
		nickname_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setBtnEnable();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The arguments must carry a nickName string. An empty one leaves the field blank and
		// anything else prefills it; the setBtnEnable call below then sets the button for that
		// initial text.
		if(!getArguments().getString("nickName").equals("")){
			nickname_edit.setText(getArguments().getString("nickName"));
		}
		setBtnEnable();
	}
	
	private void setBtnEnable(){
		// Trimmed, so a name of only spaces such as "   " leaves the button disabled.
		String name=nickname_edit.getText().toString().trim();
		if(StringUtil.isNotEmpty(name)){
			save_nickname_btn.setEnabled(true);
		}else{
			save_nickname_btn.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.save_nickname_btn:
			if(StringUtil.isEmpty(nickname_edit.getText().toString())){
				mActivity.finish();
			}else{
				Map<String,String> params=new HashMap<String,String>();
				// Every space is dropped, not only those at the ends: "a b c " is sent as "abc".
				params.put("nickName", nickname_edit.getText().toString().replace(" ", ""));
				AnsynHttpUtilsRequest.requestByPost(mActivity, "/self/update-nickname.lahtml", callbackData, -256, params, false, true);
			}
			break;
		default:
			break;
		}
	}
private Handler mHandler=new Handler(){
		
		// Only what 1 shows anything, using the text in msg.obj; any other value is ignored.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case 1:
				MyConfig.showMsg(mActivity,msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};

	private ObserverCallBack2 callbackData=new ObserverCallBack2(){
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			
			switch (type) {
			case -256://修改昵称
				if(responseInfo!=null){
					try {
						// On SUCCESS the activity finishes and this still-empty message (what 0)
						// is sent anyway, which the handler ignores. Otherwise what 1 carries the
						// server's message text. A body that is not JSON, or has no code field,
						// lands in the catch and nothing is shown.
						Message msg=new Message();
						JSONObject mJson=new JSONObject(responseInfo.result);
						if(mJson.getString("code").equals("SUCCESS")){
							mActivity.finish();
						}else{
							msg.what=1;
							msg.obj=mJson.getString("message");
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			// Any other request type sends an empty message, which the handler ignores.
			default:Message msg=new Message();
			mHandler.sendMessage(msg);
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Failures take the same what 1 path, so the library's failure text is shown to the
			// user.
			Message errorMsg=new Message();
			errorMsg.what=1;
			errorMsg.obj=msg;
			mHandler.sendMessage(errorMsg);
		}

		@Override
		public void back(String data, int url) {
			
		}
	};
}
