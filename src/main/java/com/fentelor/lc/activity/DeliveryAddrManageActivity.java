/*
 * Holds the delivery-address screen. ViewUtils.inject binds the title, back button, add button,
 * pull-to-refresh list and empty-address layout, and onResume calls requestData every time the
 * screen comes to the front. A Handler switching on INIT_DATA and NO_DATA and a
 * DeliveryAddrCallback implementing ObserverCallBack2 are the entry points for messages and HTTP
 * callbacks.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.ObserverCallBack2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.delivery_list_layout)
public class DeliveryAddrManageActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.title_text)
	private TextView mTitleTv;
	@ViewInject(R.id.back)
	private ImageButton mBackBtn;
	@ViewInject(R.id.id_add_delivery_btn)
	private Button mAddAddrBtn;
	@ViewInject(R.id.id_delivery_listview)
	private PullToRefreshListView mAddrListView;
	@ViewInject(R.id.id_null_address_layout)
	private RelativeLayout mNullAddrLayout; // 无地址布局
	// 回调接口
	private DeliveryAddrCallback mCallback;
	/**
	 * Message code the Handler matches in its INIT_DATA case.
	 */
	private static final int INIT_DATA = 0;
	/**
	 * Message code the Handler matches in its NO_DATA case.
	 */
	private static final int NO_DATA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including when returning from another screen, not only after
		// onCreate.
		requestData();
	}

	private void initView() {
		mTitleTv.setText("收货地址");
		// Created once here and kept for the life of the activity.
		mCallback = new DeliveryAddrCallback();
	}

	private void requestData() {

	}

	/**
	 * Only the back button is bound here; the add button has no binding.
	 */
	@OnClick({ R.id.back })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field on the UI thread while the activity is constructed, so the no-argument
	 * Handler uses the main looper and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				break;
			case NO_DATA:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * An inner, non-static class, so it can reach the activity's fields and mHandler.
	 */
	class DeliveryAddrCallback implements ObserverCallBack2 {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {

		}

		@Override
		public void back(String data, int url) {

		}
	}
}
