/*
 * Shows the about screen: the installed version name, an update badge, a hotline text fetched from
 * the server, and links to the intro, live and report screens. Each resume sends two GET requests.
 * The version check's callback sets the badge and the bCanUpdate flag, and the company-info
 * callback fills the hotline. Tapping the version row starts a VersionManager check only while
 * bCanUpdate is true, so it depends on the latest version response having arrived and reported a
 * newer build.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MapData;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.version.VersionManager;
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

@ContentView(R.layout.more_about_jpt_layout)
public class AboutUsActivity extends BaseActivity implements View.OnClickListener, VersionManager.Callback {
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	// 关于我们
	@ViewInject(R.id.more_about_jpt)
	private TextView mAboutJptTv;
	@ViewInject(R.id.jpt_live)
	private TextView mAliveTv;
	@ViewInject(R.id.jpt_report)
	private TextView mReportTv;
	// 新版本图标
	@ViewInject(R.id.id_jpt_version_img)
	private ImageView mVersionNewImg;
	// 版本（整个布局）
	@ViewInject(R.id.id_jpt_version_layout)
	private RelativeLayout mVersionUpdateLayout;
	// 当前版本
	@ViewInject(R.id.id_jpt_version_value)
	private TextView mVersionValueTv;
	// 热线
	@ViewInject(R.id.id_hotline_key)
	private TextView mHotLine;
	private static final int INIT_DATA = 0;

	private CompanyInfoCallback mCallback;

	private VersionManager versionManager;
	/**
	 * Relative path of the version-info request sent from getVersionInfo.
	 */
	String url = "/appVersionInfo.lapp";

	private boolean bCanUpdate = false;

	/**
	 * Compares the server's obj.version with the installed version code. Server 12 against
	 * installed 11 shows the badge and allows updating, while 11 or lower hides it. A JSON error
	 * leaves both the badge and the flag as they were.
	 */
	public ObserverCallBack2 callbackData = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			Log.e("是否有更新--->" + responseInfo.result);
			if (responseInfo.result != null) {
				try {
					JSONObject mJSONObject = new JSONObject(responseInfo.result);
					JSONObject mInnerObject = mJSONObject.getJSONObject("obj");
					int nVersionNew = Integer.parseInt(mInnerObject.getString("version"));
					if (nVersionNew > MyConfig.getVersionCode(AboutUsActivity.this)) {
						mVersionNewImg.setVisibility(View.VISIBLE);
						bCanUpdate = true;
					} else {
						mVersionNewImg.setVisibility(View.GONE);
						bCanUpdate = false;
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {

		}

		@Override
		public void back(String data, int url) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initView, since it fills the view fields that initView writes
		// to.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		mTitle.setText("关于示例理财");
		mVersionValueTv.setText("V" + MyConfig.getVersionName(this));
		mCallback = new CompanyInfoCallback();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate refreshes the badge and hotline each time the
		// screen comes back to the front.
		getVersionInfo();
	}

	private void getVersionInfo() {
		Map<String, String> params = new HashMap<String, String>();
		// The installed version code goes in as currentVersion, and the map returned by
		// MapData.addData is what gets sent.
		params.put("currentVersion", "" + MyConfig.getVersionCode(this));
		params = new MapData().addData(params, this);
		// 版本更新提示
		AnsynHttpUtilsRequest.requestByGet(this, url, callbackData, -256, params, false, true);
		// 获取公司信息（热线）
		AnsynHttpUtilsRequest.requestByGet(this, "/get-companyInfo.lahtml", mCallback, -256, null, false, true);
	}

	/**
	 * Builds a fresh VersionManager on each call and hands the check to it; its results come back
	 * through onChecked.
	 */
	public void checkVersion() {
		versionManager = new VersionManager(this);
		versionManager.setCallback(this);
		versionManager.setVersionContentUrl("https://m.finance-app.example/appVersionInfo.lapp");
		versionManager.checkVersion();
	}

	@Override
	@OnClick({ R.id.back, R.id.id_jpt_version_layout, R.id.more_about_jpt, R.id.jpt_live, R.id.jpt_report })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// 新版本更新
		case R.id.id_jpt_version_layout:
			// Unless the last version response reported a newer build, the tap does nothing.
			if (bCanUpdate)
				checkVersion();
			break;
		case R.id.more_about_jpt:
			Intent intent = new Intent(AboutUsActivity.this, JptIntrosActivity.class);
			startActivity(intent);
			break;
		case R.id.jpt_live:
			intent = new Intent(AboutUsActivity.this, PlayerActivity.class);
			startActivity(intent);
			break;
		case R.id.jpt_report:
			startActivity(new Intent(this, JPTHonnerActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * When code is SUCCESS, fills the hotline from the data field and turns each literal pair of
	 * characters \ and n into a line break, so a\nb shows as two lines. Other codes, JSON errors
	 * and failures leave the text unchanged.
	 */
	class CompanyInfoCallback implements ObserverCallBack2 {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			if (responseInfo.result != null) {
				try {
					JSONObject mJSONObject = new JSONObject(responseInfo.result);
					if (mJSONObject.getString("code").equals("SUCCESS")) {
						mHotLine.setText(mJSONObject.getString("data").replace("\\n", "\n"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int url) {
		}

		@Override
		public void back(String data, int url) {
		}
	}

	/**
	 * Empty, so results reported by the VersionManager check change nothing on this screen.
	 */
	@Override
	public void onChecked(int resultCode) {

	}

}
