/*
 * Fills a placeholder screen whose single button hands the user to a separate companion app. If
 * that package is installed, the button calls "/token.ajhtml", and the callback launches the
 * companion's main activity whether the call succeeds or fails. Otherwise it shows a message and
 * starts a download through VersionManager. jump adds the session cookie only when the user is
 * logged in and the signatures match.
 */
package com.fentelor.lc.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fentelor.lc.R;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.Constant;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.version.VersionManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class NullP2PFinanceFragment  extends Fragment implements View.OnClickListener {
	private View mView;
	@ViewInject(R.id.id_invest_null_btn)
	private Button mOpenAppBtn;
	private MainActivity mActivity;
	
	
	/**
	 * Used when Android recreates the fragment; onCreateView then takes the activity from
	 * getActivity().
	 */
	public NullP2PFinanceFragment() {
	}

	public NullP2PFinanceFragment(MainActivity activity) {
		mActivity=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mActivity == null){
			mActivity = (MainActivity) getActivity();
		}
		mView = inflater.inflate(R.layout.p2p_invest_null_layout, null);
		ViewUtils.inject(this,mView);
		return mView;
	}
	/**
	 * Bound to the button by the xUtils injection in onCreateView.
	 */
	@OnClick(R.id.id_invest_null_btn)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_invest_null_btn:
				if(MyConfig.checkApkExist(getActivity(),"com.fentelor")){
					// The reply body is never read; both outcomes call jump, so the request only
					// runs before the launch.
					AnsynHttpUtilsRequest.requestByGet(getActivity(), "/token.ajhtml", callback, -256, null, false,true);
				}else{
					MyConfig.showMsg(mActivity, "正在下载示例应用");
					new VersionManager(mActivity).updateNow("https://m.lender.example/downLoadApp.do");
				}

			break;

			default:
			break;
		}
	
	}
	
	private ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("准备接口调用成功");
			jump();
			

		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Log.e("准备接口调用onFailure功");
			jump();
		}

		@Override
		public void back(String data, int url) {

		}
	};
	
	
	public void jump(){
		// The reply can arrive after the fragment has left its activity, when getActivity() would
		// return null.
		if (!isAdded()) {
			return;
		}
		
		String packageName = "com.fentelor";
        String activity = "com.fentelor.home.MainActivity";
        // Uses an explicit component, so startActivity throws ActivityNotFoundException if the
        // companion was removed after the install check.
        ComponentName component = new ComponentName(packageName, activity);
        Intent intent = new Intent();
        intent.setComponent(component);
        // The session cookie goes only to an app signed with this app's own certificate.
        if(Constant.isLogin && getActivity().getPackageManager().checkSignatures(getActivity().getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH) {
            intent.putExtra("cookie", MyConfig.getCookie(getActivity()));
        }

        startActivity(intent);
		
		
	}



	


}
