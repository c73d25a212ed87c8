/*
 * Shows the list of operation reports fetched over HTTP and opens a tapped report in a web view
 * screen. Each onResume issues a GET. The callback parses the JSON, decodes a ReportBean with
 * Gson, wraps it in a Message and posts it to mHandler, whose handleMessage passes it to setData.
 * setData stores the bean's list in the shared recordList field and attaches a new adapter that
 * reads from that field. onItemClick reads the same list, shifting positions by one for the
 * pull-to-refresh header.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.running_report_layout)
public class RunningReportActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * This relative path is passed as-is to requestByGet in requestData.
	 */
	private final static String BASE_INFO_URL = "/more/operation-report-list.lahtml";// 获取运营报告列表
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;

	@ViewInject(R.id.listView1)
	private PullToRefreshListView investRecordList;

	public ListView lv;

	public InvestRecordListAdapter mInvestRecordAdapter;

	/**
	 * Set only by setData. Both the adapter and onItemClick read it, so it stays null until the
	 * first non-empty successful response arrives.
	 */
	public List<ReportBean.data> recordList;

	public boolean isLoading = false;
	/**
	 * Starts at 1 and goes up by one on each non-empty response; it decides between the first-page
	 * and later-page message codes.
	 */
	public int page = 1;

	private ObserverCallBack2 mCallback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			// A null body does nothing, and the list keeps what it showed before.
			if (responseInfo.result != null) {
				Log.i("result == " + responseInfo.result);
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					// getString throws JSONException when code is absent, and the catch below only
					// prints it.
					if (json.getString("code").equals("SUCCESS")) {
						JSONArray jsons = json.getJSONArray("data");
						// An empty data array sends code 3 on the first page and 5 afterwards,
						// with no bundle attached, so the handler reads a null bean.
						if (null == jsons || jsons.length() <= 0) {
							if (page == 1) {
								msg.what = 3;
								mHandler.sendMessage(msg);
							} else {
								msg.what = 5;
								mHandler.sendMessage(msg);
							}
						} else {
							Gson gson = new Gson();
							ReportBean _InvestList = new ReportBean();
							// The whole response text is decoded, so the bean's data list maps
							// onto the top-level data array.
							_InvestList = gson.fromJson(responseInfo.result,
									ReportBean.class);
							// what is 1 for the first page and 2 for later ones, but handleMessage
							// ignores it and calls setData for every code.
							if (page == 1) {
								msg.what = 1;
							} else {
								msg.what = 2;
							}
							// Incremented before posting. After one non-empty response, the next
							// non-empty one is reported with what set to 2.
							page++;
							Bundle bundle = new Bundle();
							// Stored under the key record, which handleMessage reads back.
							bundle.putParcelable("record", _InvestList);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					} else {
						// A code other than SUCCESS shows the server's message text and leaves the
						// list unchanged; a missing message field throws and is caught below.
						MyConfig.showMsg(RunningReportActivity.this,
								json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {

		}

		@Override
		public void back(String data, int url) {

		}
	};

	/**
	 * Built with no Looper argument while the activity is being constructed, so it is bound to
	 * that thread's looper, and handleMessage and setData run there.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			ReportBean _InvestList = new ReportBean();
			// Yields null when the message carries no record, as with codes 3 and 5, and setData
			// then ignores it.
			_InvestList = (ReportBean) msg.getData().getParcelable("record");
			setData(_InvestList);

		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * <p>
	 * 功能标题：初始化控件列表
	 */
	private void initView() {
		View mContract = findViewById(R.id.id_account_contract);
		((TextView) mContract.findViewById(R.id.title_text))
				.setText("运营报告");
		investRecordList.setOnItemClickListener(this);
		lv = investRecordList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Because the request is made in onResume, the list is fetched again each time the screen
		// returns to the foreground, for example after a report is closed.
		requestData();
	}

	/**
	 * <p>
	 * 功能标题：请求数据
	 */
	private void requestData() {

		AnsynHttpUtilsRequest.requestByGet(this, BASE_INFO_URL, mCallback, 0,
				null, false, true);
	}

	/**
	 * <p>
	 * 功能标题：添加列表信息
	 */
	public void setData(ReportBean _InvestList) {

		if (_InvestList != null) {
			// Replaces recordList outright and builds a fresh adapter instead of appending, so
			// each response shows only its own items.
			recordList = _InvestList.getData();
			mInvestRecordAdapter = new InvestRecordListAdapter(this);
			investRecordList.setAdapter(mInvestRecordAdapter);
		}
	}

	@OnClick({ R.id.back, R.id.id_home_activity_item_button, R.id.title_text })
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * <p>
	 * 功能标题：数据适配器
	 */
	public class InvestRecordListAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;
		private BitmapUtils bitmap;

		public InvestRecordListAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
			bitmap = new BitmapUtils(context);
		}

		@Override
		public int getCount() {

			// Reads the activity's recordList directly; this is only reached after setData has
			// assigned it.
			return recordList.size();
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(final int arg0, View contentView, ViewGroup arg2) {

			ViewHolder mHolder;
			// Recycled rows reuse the ViewHolder kept in their tag, so findViewById runs only when
			// a row is first inflated.
			if (contentView == null) {
				contentView = mLayoutInflater.inflate(
						R.layout.item_running_report_layout, null);
				mHolder = new ViewHolder();
				mHolder.img = (ImageView) contentView
						.findViewById(R.id.id_home_activity_img);
				mHolder.text = (TextView) contentView.findViewById(R.id.content);
				contentView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) contentView.getTag();
			}
			// The imageName value is passed straight to BitmapUtils.display as the image source
			// for the row.
			bitmap.display(mHolder.img, recordList.get(arg0).getImageName());
			mHolder.text.setText(recordList.get(arg0).getTitle());
			return contentView;

		}

	}

	class ViewHolder {

		private ImageView img;
		private TextView text;

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 列表带有下拉刷新头部，位置需减一
		if (recordList.size() > arg2 - 1) {
			// For example, with the header at position 0, tapping the first report gives arg2 = 1
			// and index 0. The size check rejects positions past the last report.
			Intent intent = new Intent(RunningReportActivity.this,
					ShareWebviewActivity.class);
			intent.putExtra("webview_share_url", recordList.get(arg2 - 1)
					.getUrl());
			intent.putExtra("webview_title", recordList.get(arg2 - 1)
					.getTitle());
			intent.putExtra("webview_share_title", recordList
					.get(arg2 - 1).getTitle());
			// Share content and logo extras are added only when they are non-empty, so the web
			// view screen finds them absent instead of blank.
			if (!StringUtil.isEmpty(recordList.get(arg2 - 1).getDescribe())) {
				intent.putExtra("webview_share_content", recordList.get(
						arg2 - 1).getDescribe());
			}
			if (!StringUtil.isEmpty(recordList.get(arg2 - 1).getLogo())) {
				intent.putExtra("webview_share_logo", recordList.get(
						arg2 - 1).getLogo());
			}
			// With no URL, nothing opens and the built intent is dropped.
			if (!StringUtil.isEmpty(recordList.get(arg2 - 1).getUrl())) {
				startActivity(intent);
			}

		}

	}

	@SuppressWarnings("unused")
	class ReportBean implements Parcelable {
		private List<data> data;

		public List<data> getData() {
			return data;
		}

		public void setData(List<data> data) {
			this.data = data;
		}

		/**
		 * One report row. title and url drive the list row and the web view, while describe and
		 * logo feed the share extras.
		 */
		class data {
			private String describe;
			private int id;
			private String imageName;
			private String logo;
			private String title;
			private String url;

			public String getDescribe() {
				return describe;
			}

			public void setDescribe(String describe) {
				this.describe = describe;
			}

			public String getLogo() {
				return logo;
			}

			public void setLogo(String logo) {
				this.logo = logo;
			}

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getImageName() {
				return imageName;
			}

			public void setImageName(String imageName) {
				this.imageName = imageName;
			}

		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel arg0, int arg1) {

		}
	}
}
