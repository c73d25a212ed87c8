/*
 * Collects a feedback message and a contact value, posts them to the server, and closes the host
 * activity once the server answers with code SUCCESS. onCreateView injects the annotated views,
 * then intView attaches a text watcher that keeps the submit button enabled only while the message
 * is non-empty and refreshes a character counter. Network results arrive in callbackData and are
 * passed as Messages to mHandler, which finishes the activity (what 1) or shows the failure text
 * (what 999). Going back with text entered builds a yes/no dialog instead of finishing at once.
 */
package com.fentelor.lc.fragment;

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
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.AlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈界面
 * 
 * 
 */
public class FeedBack_Fragment extends Fragment implements View.OnClickListener {
	private View mView;
	/**
	 * Filled by ViewUtils.inject in onCreateView, so the view fields are null before that call.
	 */
	@ViewInject(R.id.feedback_msg)
	EditText feedback_msg;
	@ViewInject(R.id.phoneNo_or_email)
	EditText phoneNo_or_email;
	@ViewInject(R.id.feedbackBtn)
	Button feedbackBtn;
	@ViewInject(R.id.inputCount)
	TextView inputCount;
	/**
	 * Kept as a field so the anonymous yes/no listeners can reach and dismiss the same dialog.
	 */
	private AlertDialog alertDialog;

	/**
	 * xUtils binds both the back view and feedbackBtn to this method through the annotation when
	 * inject runs.
	 */
	@Override
	@OnClick({ R.id.back, R.id.feedbackBtn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// A non-empty message leads to the confirmation dialog, where "yes" dismisses it and
			// finishes the activity; an empty message finishes directly.
			if (!StringUtil.isEmpty(feedback_msg.getText().toString())) {
				alertDialog = new AlertDialog(getActivity());
				alertDialog.setMessage(R.string.giveup_suggest_msg);
				alertDialog.setNegativeButton(getString(R.string.no),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
				alertDialog.setPositiveButton(getString(R.string.yes),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								alertDialog.dismiss();
								getActivity().finish();
							}
						});
			} else {
				getActivity().finish();
			}
			break;
		case R.id.feedbackBtn:
			// With no break this case falls into default, which only breaks, so nothing else runs.
			submitInputData();

		default:
			break;
		}

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_feedback, null);
		// Injection must happen before intView, which uses feedback_msg, feedbackBtn and the title
		// view.
		ViewUtils.inject(this, mView);
		intView();
		return mView;
	}

	private void submitInputData() {
		Map<String, String> params = new HashMap<String, String>();
		// The contact field is sent exactly as typed, empty or not; only the message is checked,
		// by the button state.
		params.put("person", phoneNo_or_email.getText().toString());
		params.put("content", feedback_msg.getText().toString());
		// The reply is delivered to callbackData.
		AnsynHttpUtilsRequest.requestByPost(getActivity(), "/more/suggest.lahtml",
				callbackData, -256, params, false, true);
	}

	private void intView() {

		TextView tx = (TextView) mView.findViewById(R.id.feedback_title)
				.findViewById(R.id.title_text);
		tx.setText(R.string.title_feedback);
		feedback_msg.addTextChangedListener(mTextWatcher);
		// Run once at setup because the watcher fires only on later edits, so an empty field
		// starts with the button disabled.
		checkBtnEnabled();
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			checkBtnEnabled();
			setinputcount();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Shows the current String length over a fixed 300, e.g. 42 characters gives "42/300"; the
	 * limit is not enforced here.
	 */
	private void setinputcount() {
		inputCount.setText(feedback_msg.getText().toString().length() + "/"
				+ 300);
	}

	private void checkBtnEnabled() {
		String msginfo = feedback_msg.getText().toString();
		if (StringUtil.isEmpty(msginfo))
			feedbackBtn.setEnabled(false);
		else
			feedbackBtn.setEnabled(true);
	}

	/**
	 * Callbacks post here so that finishing or showing a message runs on this handler's looper
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getActivity().finish();
				break;
			case 999:
				MyConfig.showMsg(getActivity(), msg.obj.toString());
				break;
			}
		}
	};

	private ObserverCallBack2 callbackData = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			Message msg = new Message();
			try {
				JSONObject obj = new JSONObject(responseInfo.result);
				// A missing "code" key throws JSONException, caught below; any value other than
				// SUCCESS sends nothing, so the screen stays open silently.
				if (obj.get("code").equals("SUCCESS")) {
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {
			// The library's failure text is carried in obj and shown by the handler's 999 case.
			Message msg1 = new Message();
			msg1.what = 999;
			msg1.obj = msg;
			mHandler.sendMessage(msg1);
		}

		@Override
		public void back(String data, int url) {

		}
	};
}
