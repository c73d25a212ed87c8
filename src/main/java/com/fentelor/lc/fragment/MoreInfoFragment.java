/*
 * Builds the More tab. Each row opens its own page: the two web rows pass a url and a title to
 * WebViewActivity, and the hotline row opens the dialer. On creation the company info is
 * requested. mCallback hands its text to mHandler, which shows the text and pulls out the first
 * run that looks like a phone number for dialling. Until that reply arrives, or if it fails, the
 * hotline row does nothing.
 */
package com.fentelor.lc.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.udesk.activity.UdeskChatActivity;

import com.fentelor.lc.R;
import com.fentelor.lc.activity.AboutUsActivity;
import com.fentelor.lc.activity.FeedBackActivity;
import com.fentelor.lc.activity.JPTHonnerActivity;
import com.fentelor.lc.activity.JptIntrosActivity;
import com.fentelor.lc.activity.JptMediaNewsActivity;
import com.fentelor.lc.activity.PlatformNoticActivity;
import com.fentelor.lc.activity.RunningReportActivity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多: the fourth tab of the main screen, with the entries to the platform's information pages,
 * feedback and customer service.
 */
public class MoreInfoFragment extends Fragment implements View.OnClickListener {

	private static final String COMPANY_INFO_URL = "/get-companyInfo.lahtml";
	private static final String SAFE_GUARD_URL = "https://m.finance.example/pageslc/more/security.html?fromMode=a";
	private static final String HELP_CENTER_URL = "https://m.finance.example/pageslc/more/helpCenter.html?fromMode=a";
	/**
	 * The only message code mHandler handles.
	 */
	private static final int HOTLINE = 0;

	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.id_hotline_tv)
	private TextView mHotlineTv;

	private View mView;
	/** The first phone number of the hotline text, dialled from its row. */
	private String mHotlineNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_more_info_layout, null);
		ViewUtils.inject(this, mView);
		mTitle.setText(R.string.more);
		// The request sends no parameters; only the hotline text and the dialled number depend on
		// this reply.
		AnsynHttpUtilsRequest.requestByGet(getActivity(), COMPANY_INFO_URL, mCallback, -256, null, false, false);
		return mView;
	}

	@Override
	@OnClick({ R.id.id_more_about_layout, R.id.id_more_intros_layout, R.id.id_more_honor_layout,
			R.id.id_more_media_layout, R.id.id_more_notice_layout, R.id.id_more_report_layout,
			R.id.id_more_safe_layout, R.id.help_center, R.id.feed_back, R.id.ai_kefu, R.id.cust_service_phone })
	public void onClick(View v) {
		// Stays null for an unknown id, or for a hotline tap before a number is known, and then
		// nothing is started.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.id_more_about_layout:// 关于我们
			intent = new Intent(getActivity(), AboutUsActivity.class);
			break;
		case R.id.id_more_intros_layout:// 公司简介
			intent = new Intent(getActivity(), JptIntrosActivity.class);
			break;
		case R.id.id_more_honor_layout:// 资质荣誉
			intent = new Intent(getActivity(), JPTHonnerActivity.class);
			break;
		case R.id.id_more_media_layout:// 媒体报道
			intent = new Intent(getActivity(), JptMediaNewsActivity.class);
			break;
		case R.id.id_more_notice_layout:// 平台公告
			intent = new Intent(getActivity(), PlatformNoticActivity.class);
			break;
		case R.id.id_more_report_layout:// 运营报告
			intent = new Intent(getActivity(), RunningReportActivity.class);
			break;
		case R.id.id_more_safe_layout:// 安全保障
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", SAFE_GUARD_URL);
			intent.putExtra("title", getString(R.string.title_safe_guard));
			break;
		case R.id.help_center:// 帮助中心
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", HELP_CENTER_URL);
			intent.putExtra("title", getString(R.string.more_help_center));
			break;
		case R.id.feed_back:// 意见反馈
			intent = new Intent(getActivity(), FeedBackActivity.class);
			break;
		case R.id.ai_kefu:// 在线客服
			intent = new Intent(getActivity(), UdeskChatActivity.class);
			break;
		case R.id.cust_service_phone:// 客服热线
			if (mHotlineNumber != null) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mHotlineNumber));
			}
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/** The company info's data is the hotline text, lines written as a literal backslash-n. */
	private ObserverCallBack2 mCallback = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			if (responseInfo.result == null) {
				return;
			}
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				// Only a SUCCESS reply updates the text; any other code, a failure or a parse
				// error leaves the layout's own hotline text in place.
				if (json.getString("code").equals("SUCCESS")) {
					mHandler.sendMessage(mHandler.obtainMessage(HOTLINE, json.getString("data").replace("\\n", "\n")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {
		}

		@Override
		public void back(String data, int url) {
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HOTLINE) {
				String hotline = msg.obj.toString();
				mHotlineTv.setText(hotline);
				// The pattern is a digit, five or more digits or hyphens, then a digit, so at
				// least seven characters. In "热线 123-4567，9:00-18:00" the first match is 123-4567,
				// and the time range fails because the colon breaks it.
				Matcher matcher = Pattern.compile("\\d[\\d-]{5,}\\d").matcher(hotline);
				// When nothing matches, the number is cleared and the row stops dialling.
				mHotlineNumber = matcher.find() ? matcher.group() : null;
			}
		}
	};
}
