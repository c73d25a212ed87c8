/*
 * Shows the outcome of a recharge: a title and a result code, where 1 is success and 2 is failure,
 * decide the image, the texts and what the finish button does. The title and code come through the
 * constructor and are kept across recreation through onSaveInstanceState and onCreate. The message
 * texts are read from the fragment arguments each time the view is built. For any code other than
 * 1 or 2, the image and texts keep their layout defaults and the finish button does nothing. The
 * host must be a RechargeVertifyActivity.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.RechargeVertifyActivity;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * The lint check is suppressed because of the two-argument constructor. When the system rebuilds
 * the fragment it uses the empty constructor, and title and resultCode then come back from the
 * saved state.
 */
@SuppressLint("ValidFragment")
public class Recharge_Result_Fragment extends Fragment implements View.OnClickListener {

	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.result_img)
	private ImageView resultImg;
	@ViewInject(R.id.result_text)
	private TextView resultText;
	@ViewInject(R.id.result_notic)
	private TextView resultNotic;
	@ViewInject(R.id.result_bt)
	private Button mFinishBtn;
	/**
	 * Both texts stay empty when no arguments were set. Bundle.getString returns null for a key
	 * that is missing from the arguments.
	 */
	private String mResultMsg = "";
	private String mResultNoticeMsg = "";
	private RechargeVertifyActivity mActivity;
	private View mView;
	private String title;
	private int resultCode;

	public Recharge_Result_Fragment(String title,int result) {
		this.title=title;
		this.resultCode=result;
	}

	public Recharge_Result_Fragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Values restored here override the field defaults of a fragment rebuilt through the empty
		// constructor.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			resultCode = savedInstanceState.getInt("result_code");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putInt("result_code", resultCode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("oncreate_ResultFragment");
		mView =inflater.inflate(R.layout.userinfo_result_fragment_layout, null);
		ViewUtils.inject(this, mView);
		// Arguments are read on every view creation, so the texts follow whatever Bundle the
		// fragment currently holds.
		if (getArguments() != null) {
			mResultMsg = getArguments().getString("result_msg");
			mResultNoticeMsg = getArguments().getString("result_notice_msg");
		}
		initView();
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException for any other host activity.
		mActivity = (RechargeVertifyActivity) activity;
	}
	
	public void initView(){
		((TextView)mView.findViewById(R.id.title_layout).findViewById(R.id.title_text)).setText(title);
		((ImageButton)mView.findViewById(R.id.title_layout).findViewById(R.id.back)).setOnClickListener(this);
		// Case 1 hides the notice line; case 2 shows it with mResultNoticeMsg under the failure
		// image.
		switch (resultCode) {
		case 1:
			resultImg.setImageResource(R.drawable.result_success);
			resultText.setText(mResultMsg);
			resultNotic.setVisibility(View.GONE);
			break;
		case 2:
			resultImg.setImageResource(R.drawable.result_false);
			resultText.setText(mResultMsg);
			resultNotic.setVisibility(View.VISIBLE);
			resultNotic.setText(mResultNoticeMsg);
			break;
		}
	}

	@Override
	@OnClick({ R.id.back, R.id.result_bt })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.result_bt:
			// On success, MyConfig.finishAcitities() is called instead of finishing only this
			// activity. On failure, only the host activity is closed, so the user returns to the
			// screen before it.
			if(resultCode ==1){
				MyConfig.finishAcitities();
			}else if(resultCode ==2){
				mActivity.finish();
			}
			break;
		}
	}

}
