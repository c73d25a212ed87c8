/*
 * Shows the result of a payment operation on a result screen. onCreate reads the "date" and
 * "title" extras. With a date, it fills in a fixed withdrawal-submitted message and an arrival
 * notice at once. Without one, it queries the recharge result by the "no" extra and fills in the
 * status when the reply arrives. Both paths end in initView, which picks the icon and texts from
 * resultCode and the two message fields, so those must be set before it runs.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.userinfo_result_fragment_layout)
public class SinaPay_Result_Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Selects the branch in initView: 1 shows the success or in-progress layout, 2 the failure
	 * layout. It stays 0 until a path sets it, and at 0 initView only sets the title and back
	 * listener.
	 */
	private int resultCode;
	/**
	 * Starts as an empty string, so initView can call equals and isNotEmpty on it before any reply
	 * arrives.
	 */
	private String mResultMsg = "";
	private String mResultNoticeMsg = "";
	@ViewInject(R.id.result_img)
	private ImageView resultImg;
	@ViewInject(R.id.result_text)
	private TextView resultText;
	@ViewInject(R.id.result_notic)
	private TextView resultNotic;
	@ViewInject(R.id.result_bt)
	private Button mFinishBtn;
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	private String date;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// A present date marks the withdrawal path; a missing one means a recharge whose result
		// must be fetched.
		date=getIntent().getStringExtra("date");
		title=getIntent().getStringExtra("title");
		if(date==null){
			requestResult(getIntent().getStringExtra("no"));
		}else{
			resultCode = 1;
			mResultMsg ="提现申请已提交，等待银行处理";
			mResultNoticeMsg ="预计"+date+"到账，实际以银行到账为准";
		}
		// On the query path resultCode is still 0 here, so the result views stay untouched until
		// Callback calls initView again.
		initView();
	}

	// 查询充值结果
		public void requestResult(String no) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("outTradeNo", no);
			AnsynHttpUtilsRequest.requestByGet(this, "/self/recharge-res.lahtml",
					Callback, -254, params, false, true);
		}

	private ObserverCallBack2 Callback = new ObserverCallBack2() {

		@Override
		public void back(String data, int url) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo.result != null) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					Log.e("Result"+responseInfo.result);
					// Only a code of SUCCESS updates the screen; any other code or a parse error
					// leaves it unchanged. data.Status becomes the main text, and the value 处理中
					// makes initView show the processing icon instead of the success icon.
					if (json.getString("code").equals("SUCCESS")) {
						resultCode = 1;
						JSONObject data = json.getJSONObject("data");
						mResultMsg = data.getString("Status");
						if (date != null) {
							resultNotic.setText("预计" + date+ "到账，实际以银行到账为准");
						}
						initView();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			Log.i("result == " + msg);
		}

	};

	public void initView() {
		TextView titleContentTv = (TextView) findViewById(R.id.title_layout).findViewById(R.id.title_text);
		titleContentTv.setText(title);
		((ImageButton) findViewById(R.id.title_layout).findViewById(R.id.back)).setOnClickListener(SinaPay_Result_Activity.this);
		switch (resultCode) {
		case 1:// 成功
			if(mResultMsg.equals("处理中")){
				resultImg.setImageResource(R.drawable.icon_chuli);
			}else{
				resultImg.setImageResource(R.drawable.result_success);
			}
			resultText.setText(mResultMsg);
			// On the query path mResultNoticeMsg stays empty, so the notice line is hidden.
			if (StringUtil.isNotEmpty(mResultNoticeMsg)) {
				resultNotic.setText(mResultNoticeMsg);
			} else {
				resultNotic.setVisibility(View.GONE);
			}
			break;
		case 2:// 失败
			resultImg.setImageResource(R.drawable.result_false);
			resultText.setText(mResultMsg);
			resultNotic.setVisibility(View.VISIBLE);
			resultNotic.setText(mResultNoticeMsg);
			break;
		default:
			break;
		}
	}

	@OnClick({ R.id.result_bt,R.id.back })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.result_bt:
			// Also closes the detail screen so the user does not return to it; the null check
			// covers the case where no instance is held.
			if(UserInfo_Detail_Activity.getInstanse()!=null){
				UserInfo_Detail_Activity.getInstanse().finish();
			}
			finish();
			break;
		case R.id.back:
			finish();
			break;
	
		default:
			break;
		}
	}

}
