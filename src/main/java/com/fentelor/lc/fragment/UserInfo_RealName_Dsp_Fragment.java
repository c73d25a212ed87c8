/*
 * Shows the user's verified real name and a masked ID number as read-only text. onStart calls
 * initView, which sets the title, wires the back button and sends a GET of type -252. The callback
 * stores the returned name and number in fields and posts message 1. The handler then writes them
 * into the two text views on the handler's thread. Server errors and transport failures both post
 * message 999, whose text is shown through MyConfig.showMsg.
 */
package com.fentelor.lc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfo_RealName_Dsp_Fragment extends Fragment implements View.OnClickListener {

	@ViewInject(R.id.real_name_edit)
	public TextView mNameEdit;
	@ViewInject(R.id.id_edit)
	public TextView mIdEdit;
	@ViewInject(R.id.result_bt)
	public Button mNextButton;
	public View mView;
	private String name;
	private String id;
	//如果此Fragment是从Home页跳转过来的就为true
	private boolean bIsFromHome = false;




	/**
	 * Back finishes the host first. If the fragment was opened from the home page, it then starts
	 * the detail activity with FragmentKey 5, so the user lands there rather than on the previous
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			if(bIsFromHome){
				Intent intent = new Intent(getActivity(),UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 5);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.userinfo_realname_dsp_fragment_layout, null);
		ViewUtils.inject(this,mView);
		// Arguments are optional here; without them bIsFromHome stays false.
		if(getArguments()!=null){
			bIsFromHome = getArguments().getBoolean("isFromHome",false);
		}
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs on every onStart, so coming back to the fragment registers the listener again
		// and fetches the data again.
		initView();
	}

	/**
	 * Receives what the network callback posts, so view updates happen on the thread that owns
	 * this handler. The callback sets name and id before it sends message 1, so they are filled
	 * when case 1 runs.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					mNameEdit.setText(name);
					String modifiedNo=getFormattedNumber(id);
					mIdEdit.setText(modifiedNo);
					break;
				case 999:
					MyConfig.showMsg(getActivity(), msg.obj.toString());
					break;
				default:
					break;
			}
		}
	};

	public void initView(){
		TextView mTxt = (TextView) mView.findViewById(R.id.real_title).findViewById(R.id.title_text);
		mTxt.setText("实名认证");
		((ImageButton) mView.findViewById(R.id.real_title).findViewById(R.id.back)).setOnClickListener(this);
		Map<String, String> params = new HashMap<String, String>();
		AnsynHttpUtilsRequest.requestByGet(getActivity(),
				"/realname-info.lahtml", callbackData, -252, params, false,
				true);
	}
	/**
	 * Keeps the first six characters, writes eight asterisks in place of indexes 6 to 13, and
	 * keeps everything from index 14 on. An 18-character number becomes 6 characters, then 8
	 * asterisks, then the last 4. A number shorter than 14 characters makes substring throw.
	 */
	private String getFormattedNumber(String number){
		StringBuilder sb=new StringBuilder();
		sb.append(number.substring(0, 6));
		for (int i = 6; i < 14; i++) {
			sb.append("*");
		}
		sb.append(number.substring(14));
		return sb.toString();
	}
	private ObserverCallBack2 callbackData = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			// Only type -252 is parsed; any other type posts an empty message whose what of 0 the
			// handler ignores.
			switch (type) {
				case -252:
					if(responseInfo!=null){
						try {

							Message msg = new Message();
							JSONObject mJson = new JSONObject(responseInfo.result);
							if(mJson.getString("code").equals("SUCCESS")){
								msg.what = 1;
								JSONObject jsonData = mJson.getJSONObject("data");
								name = jsonData.getString("name");
								id =jsonData.getString("no");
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
