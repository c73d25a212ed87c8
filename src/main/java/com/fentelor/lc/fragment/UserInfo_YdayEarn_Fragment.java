/*
 * Shows the yesterday-earnings screen, which only sets its title and finishes the host activity
 * when the back button is pressed. onAttach stores the host before onCreateView inflates the
 * layout and wires the title bar.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.util.Log;

public class UserInfo_YdayEarn_Fragment extends Fragment implements OnClickListener {
	private UserInfo_Detail_Activity mActivity;
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("oncreate_ProduceFragment");
		mView = inflater.inflate(R.layout.userinfo_ydayearn_fragment_layout, null);
		initView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be UserInfo_Detail_Activity; any other activity makes this cast throw.
		mActivity = (UserInfo_Detail_Activity) activity;
	}
	
	/**
	 * Reads mView, so it can run only after the layout has been inflated in onCreateView.
	 */
	public void initView() {
		// 初始化标题
		((TextView) mView.findViewById(R.id.title_layout).findViewById(R.id.title_text)).setText(R.string.yearsday_eran);
		((ImageView) mView.findViewById(R.id.title_layout).findViewById(R.id.back)).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			Log.i("back===========================back");
			// Back finishes the whole host activity rather than popping this fragment.
			mActivity.finish();
			break;
		default:
			break;
		}
	}

}
