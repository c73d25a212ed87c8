/*
 * Shows the outcome of a redeem request and sends the user on from there. The title and result
 * code come through the constructor and are saved in the instance state, so they are restored when
 * the no-argument constructor recreates the fragment. The message texts and the origin flag come
 * from the arguments. Result code 1 shows the success image and 2 the failure image, and the
 * buttons either finish the activity or pop the back stack depending on the flag and the code.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.fentelor.lc.activity.Redeem_Activity;
import com.fentelor.lc.activity.UserInfo_Detail_Activity;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/*
 * 赎回申请结果的提示页面
 */
@SuppressLint("ValidFragment")
public class Reedem_Result_Fragment extends Fragment implements android.view.View.OnClickListener {

    private View mView;
    private String mResultMsg = "";
    private String mResultNoticeMsg = "";
    private Redeem_Activity mActivity;
    
    /**
     * Read from the argument key "isFromLagrePage"; when true, both buttons leave the activity
     * instead of popping the back stack.
     */
    private boolean bIsFromLargePage;
    
    private String date = "";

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
	 * 1 means success and 2 failure; any other value leaves the image and texts as the layout
	 * defines them.
	 */
	private int resultCode;
	private String title;
    
    public Reedem_Result_Fragment(String title,int result){
    	this.title = title;
    	this.resultCode = result;
    }
    
    /**
     * Used when the system recreates the fragment; title and resultCode then come back from
     * savedInstanceState.
     */
    public Reedem_Result_Fragment(){
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		// These keys must match the ones read in onCreateView.
		outState.putInt("result_code", resultCode);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("oncreate_ResultFragment");
		if(savedInstanceState != null){
			title = savedInstanceState.getString("title");
			// If the key is missing, the current resultCode is kept.
			resultCode = savedInstanceState.getInt("result_code", resultCode);
		}
		mView = inflater.inflate(R.layout.reedem_result_layout, null);
		ViewUtils.inject(this, mView);
		// Arguments are optional; without them the messages stay empty and the flag stays false.
		if(getArguments() != null){
	        mResultMsg = getArguments().getString("result_msg");
	        mResultNoticeMsg = getArguments().getString("result_notice_msg");
	        date = getArguments().getString("date");
	        bIsFromLargePage = getArguments().getBoolean("isFromLagrePage",false);
        }
		initView();
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (Redeem_Activity)activity;
	}

	public void initView(){
		View titleLayoutView = mView.findViewById(R.id.title_layout);
		TextView titleTextView = (TextView)titleLayoutView.findViewById(R.id.title_text);
		titleTextView.setText(title);
		
		ImageButton imageButton = (ImageButton)titleLayoutView.findViewById(R.id.back);
		imageButton.setOnClickListener(this);
		
		switch (resultCode) {
		case 1:
			resultImg.setImageResource(R.drawable.result_success);
			resultText.setText(mResultMsg);
			// On success an empty notice is hidden, while on failure the notice is always shown,
			// even when empty.
			if(StringUtil.isNotEmpty(mResultNoticeMsg)){
				resultNotic.setText(mResultNoticeMsg);
			}else{
				resultNotic.setVisibility(View.GONE);
			}
			
			break;
		case 2:
			resultImg.setImageResource(R.drawable.result_false);
			resultText.setText(mResultMsg);
			resultNotic.setVisibility(View.VISIBLE);
			resultNotic.setText(mResultNoticeMsg);
			break;

		default:
			break;
		}
	}
	
	@OnClick({R.id.back,R.id.result_bt})
	public void onClick(View clickView){
		Intent intent;
		switch (clickView.getId()) {
		
		case R.id.back:
			if(bIsFromLargePage){
				mActivity.finish();
			}else{
				getFragmentManager().popBackStackImmediate();
			}
			break;
		case R.id.result_bt:
			// This path opens the same detail screen as a success, then closes the activities
			// through MyConfig.finishAcitities; the return skips the resultCode branch.
			if(bIsFromLargePage){
				intent = new Intent(mActivity, UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 14);
				intent.putExtra("isFromProduct", true);
				startActivity(intent);
				MyConfig.finishAcitities();
				return;
			}
			// Success opens the detail screen and finishes only this activity; failure returns to
			// the previous fragment on the back stack.
			if(resultCode == 1){
				intent = new Intent(mActivity, UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 14);
				intent.putExtra("isFromProduct", true);
				startActivity(intent);
				mActivity.finish();
			}else if(resultCode == 2){
				getFragmentManager().popBackStackImmediate();
			}
			break;
		default:
			break;
		}
	}


}
