/*
 * Lets the user bind an e-mail address or replace one that is already bound. The "adrr" intent
 * extra picks the mode, which sets the heading, the hint and the server path to post to. A captcha
 * image is fetched on a background AsyncTask when the screen opens and again each time the image
 * is tapped. The submit button is enabled only while the address and captcha fields both hold
 * text. Submitting posts both values through AnsynHttpUtilsRequest, and callbackData parses the
 * JSON reply; worker code and callbacks report back through mHandler, while clickingBtnFlg blocks
 * a second post until the first answers.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.HttpRequestUtil;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MapData;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.Network;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@ContentView(value = R.layout.set_e_mail_activity)
public class SetEMailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.button1)
	Button registstep1Buttom;
	@ViewInject(R.id.code_img)
	ImageView code_img;
	@ViewInject(R.id.username)
	EditText username;
	@ViewInject(R.id.request_code)
	EditText request_code;
	@ViewInject(R.id.codeline)
	View line;
	@ViewInject(R.id.mail_add)
	TextView mail_add;

	/**
	 * Captcha endpoint built on Constant.SERVICE_URL; DownAuthImg fetches it with a plain GET
	 * carrying the saved cookie, not through AnsynHttpUtilsRequest.
	 */
	private String imageauth_url = com.fentelor.lc.http.Constant.SERVICE_URL + "/captcha.ahtml";

	/**
	 * Set just before a post is sent and cleared in onSuccess for type -0x100 and in onFailure, so
	 * submit taps while a request is outstanding do nothing.
	 */
	private boolean clickingBtnFlg = false;// true,执行请求中。false,可执行调用请求
	/**
	 * Third condition in checkBtnEnabled; it starts true and is not reassigned in this class, so
	 * the two text fields alone decide the button state.
	 */
	private boolean xieyicheckFlg = true;
	/**
	 * Previously bound address from the "adrr" extra; null selects set mode and non-null selects
	 * change mode in initView.
	 */
	private String addr = null;
	/**
	 * Server path chosen by initView from the mode and posted to by registAction.
	 */
	private String requestUrl = null;
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the UI
	 * thread and it can touch widgets for DownAuthImg and callbackData; what 999 shows msg.obj as
	 * text, what 1 empties both inputs, and any other value is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				username.setText("");
				request_code.setText("");
				break;
			case 999:
				MyConfig.showMsg(SetEMailActivity.this, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields and applies the @ContentView layout, and must come before
		// initView, which dereferences those fields.
		ViewUtils.inject(this);
		addr = getIntent().getStringExtra("adrr");
		initView();
	}

	public void initView() {
		((ImageButton) findViewById(R.id.regist_title).findViewById(R.id.back))
				.setOnClickListener(this);
		code_img.setOnClickListener(this);
		registstep1Buttom.setOnClickListener(this);
		// Change mode shows the old address and posts to mailUdp.lahtml; set mode hides that label
		// and posts to setmail.lahtml.
		if (addr != null) {
			// 修改邮箱
			mail_add.setText("原绑定邮箱：" + addr);
			mail_add.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.regist_title).findViewById(
					R.id.title_text)).setText(R.string.title_mail_);
			requestUrl = "/self/mailUdp.lahtml";
			username.setHint("请输入新的邮箱地址");
		} else {
			// 设置邮箱
			((TextView) findViewById(R.id.regist_title).findViewById(
					R.id.title_text)).setText(R.string.title_mail);
			mail_add.setVisibility(View.GONE);
			requestUrl = "/self/setmail.lahtml";
		}
		// 下载图像验证码
		new DownAuthImg(code_img, imageauth_url).execute();

		// One watcher serves both inputs and recomputes the button state after every edit, so
		// clearing either field disables submit again.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkBtnEnabled();
			}
		};
		username.addTextChangedListener(watcher);

		request_code.addTextChangedListener(watcher);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			registAction();
			break;
		case R.id.back:
			this.finish();
			break;
		// Each tap starts a new download whose result replaces the image shown.
		case R.id.code_img:
			// 下载图像验证码
			new DownAuthImg(code_img, imageauth_url).execute();
			break;
		case R.id.textView1:
			Drawable drawable_arrowup = getResources().getDrawable(
					R.drawable.blue_arrowup);
			drawable_arrowup.setBounds(0, 0,
					drawable_arrowup.getMinimumWidth(),
					drawable_arrowup.getMinimumHeight());
			line.setVisibility(View.VISIBLE);
			break;
		case R.id.regist_rule: // 协议条款
			// Passes the extras ShareWebviewActivity reads in onCreate: webview_title for its
			// heading, webview_share_title for sharing, and webview_share_url as the page it
			// loads.
			Intent changeIntent = new Intent(this, ShareWebviewActivity.class);
			changeIntent.putExtra("webview_title", "协议");
			changeIntent.putExtra("webview_share_title", "协议");
			changeIntent.putExtra("webview_share_url", "https://m.app.example/pageslc/security/registerAgreement.html?fromMode=a");
			startActivity(changeIntent);
			break;
		default:
			break;
		}
	}

	/** 设置邮箱成功时弹出 提示 */
	public void showDialog(String message) {
		// Builds a one-button dialog whose message embeds the data string of a SUCCESS reply; its
		// button dismisses the dialog and finishes this activity.
		final AlertDialogWithOnekey mAlertDialogWithOnekey = new AlertDialogWithOnekey(
				this);
		mAlertDialogWithOnekey.setMessage("认证邮件已成功发送至\n"+message+",请激活!");
		mAlertDialogWithOnekey.setPositiveButton("我知道了",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAlertDialogWithOnekey.dismiss();
						finish();
					}
				});
	}

	/**
	 * 检查提交按钮是否可用，并且随着用户输入相关内容的改变而切换
	 */
	private void checkBtnEnabled() {
		String userName = username.getText().toString();
		String requestcode = request_code.getText().toString();
		if (StringUtil.isNotEmpty(userName)
				&& StringUtil.isNotEmpty(requestcode) && xieyicheckFlg) {
			registstep1Buttom.setEnabled(true);
		} else {
			registstep1Buttom.setEnabled(false);
		}
	}

	private Map<String, String> advregistParams;

	/** 提交邮箱设置请求 */
	private void registAction() {
		String userName = username.getText().toString();
		String requestcode = request_code.getText().toString();
		// Repeats the empty checks of checkBtnEnabled and reports only the first missing field,
		// address before captcha.
		if (StringUtil.isEmpty(userName)) {
			MyConfig.showMsg(this, "邮箱地址不能为空");
		} else if (StringUtil.isEmpty(requestcode)) {
			MyConfig.showMsg(this, "验证码不能为空");
		} else {
			if (!clickingBtnFlg) {
				// 上次请求已经返回，因此再变更标记并发起请求
				clickingBtnFlg = true;
				// 准备接口所需要提交的表单内容
				Map<String, String> params = new HashMap<String, String>();
				params.put("address", userName);
				params.put("authCode", requestcode);
				// The map returned by MapData.addData replaces the local form and is what gets
				// posted; the -0x100 passed with it returns as type in callbackData, where it
				// selects the branch that parses this reply.
				params = new MapData().addData(params, this);
				// 发起请求
				AnsynHttpUtilsRequest.requestByPost(this, requestUrl,
						callbackData, -0x100, params, false, true);
			}
		}
	}

	/**
	 * Downloads the captcha on a worker thread and sets it into the ImageView on the UI thread;
	 * doInBackground never touches widgets and sends its errors through mHandler instead.
	 */
	public class DownAuthImg extends AsyncTask<Void, Void, Bitmap> {
		private String url;
		private ImageView imageView;
		/**
		 * Held as a field so the finally block can close whatever stream was opened, even when
		 * decoding throws.
		 */
		private InputStream is;

		public DownAuthImg(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			try {
				// When Network.checkNetWorkType returns 0 no request is made: a what-999 message
				// is queued and null is returned, and onPostExecute then shows an empty image.
				if (Network.checkNetWorkType(SetEMailActivity.this) == 0) {
					Message msg_error = new Message();
					msg_error.what = 999;
					msg_error.obj = "网络不给力";
					mHandler.sendMessage(msg_error);
					return null;
				}
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet request = new HttpGet(url);
				// 添加cookie
				request.setHeader("cookie", MyConfig.getSharePreStr(
						SetEMailActivity.this, "commen", "cookie"));
				// The cookie saved under commen/cookie in shared preferences goes out with the
				// request, together with the clienttype header.
				request.setHeader("clienttype", "app-android");

				SSLSocketFactory
						.getSocketFactory()
						.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				HttpResponse response = httpClient.execute(request);

				// Runs after execute, so the cookie store of the client handed to
				// HttpRequestUtil.setCookie already holds what the captcha response set.
				HttpRequestUtil.setCookie(httpClient, SetEMailActivity.this);

				is = response.getEntity().getContent();
				// decodeStream returns null instead of throwing when the body is not an image, so
				// that case also ends with an empty ImageView.
				bitmap = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				// Any failure while connecting, reading or decoding lands here; bitmap stays null
				// and the connection error text goes to the handler.
				Message msg_error = new Message();
				msg_error.what = 999;
				msg_error.obj = "服务器连接不上，请稍后再试";
				mHandler.sendMessage(msg_error);
			} finally {
				if (is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}

		// 图片下载完毕后调用
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread; a null result clears the image, and tapping the image starts
			// a retry.
			imageView.setImageBitmap(result);
		}
	}

	/**
	 * Receives every request this activity posts; type tells the replies apart, and only -0x100 is
	 * parsed.
	 */
	private ObserverCallBack2 callbackData = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			switch (type) {
			case -0x100:
				// Cleared before parsing, so a malformed reply that throws still unlocks the
				// submit button.
				clickingBtnFlg = false;
				if (responseInfo != null) {
					try {
						Log.i("result == " + responseInfo.result);
						Message msg = new Message();
						JSONObject mJson = new JSONObject(responseInfo.result);
						// SUCCESS opens the confirmation dialog with the returned data, E0181 and
						// E0182 show fixed texts, and any other code shows the server's message
						// field.
						if (mJson.getString("code").equals("SUCCESS")) {
							// 弹框提示 mJson.getString("data")
							showDialog(mJson.getString("data"));
						} else if (mJson.getString("code").equals("E0181")) {
							// 邮箱地址错误
							MyConfig.showMsg(SetEMailActivity.this, "邮箱格式错误");
						} else if (mJson.getString("code").equals("E0182")) {
							// 请输入验证码
							MyConfig.showMsg(SetEMailActivity.this, "请输入图像验证码");
						} else {
							// 错误提示
							msg.what = 999;
							msg.obj = mJson.getString("message");
						}
						// Sent on every branch; after SUCCESS, E0181 or E0182 msg keeps what 0 and
						// the handler ignores it, so only the last branch displays anything this
						// way.
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				// A reply of any other type queues an empty message, which the handler's default
				// case drops.
				Message msg = new Message();
				mHandler.sendMessage(msg);
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Unlocks submit for a failed request of any type and shows the failure text supplied
			// by the library.
			clickingBtnFlg = false;
			// 错误提示
			Message msg1 = new Message();
			msg1.what = 999;
			msg1.obj = msg;
			mHandler.sendMessage(msg1);
		}

		@Override
		public void back(String data, int requestCode) {
		}
	};
}
