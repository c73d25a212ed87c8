/*
 * Shows the outcome of a payment by asking the server once for the order's status and switching
 * the result screen to match. With state 1, onCreate picks an endpoint from the payment type,
 * shows a progress dialog and posts message 2 three seconds later. The handler then calls
 * getResultData, whose callback fills shared fields (resultState, productName, bLevelUp,
 * mNextGrade, pType, mTip) and posts message 0 so flushView redraws. flushView chooses a button
 * layout and may show a level-up banner that message 3 hides; clicks route onward using pType and
 * mTip.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.PayFragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MapData;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.CustomProgressDialog;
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

@ContentView(R.layout.activity_pay_result)
public class PayResultActivity extends BaseActivity implements android.view.View.OnClickListener{
	@ViewInject(R.id.result_img)	
	public ImageView resultImg;
	@ViewInject(R.id.result_message)
	public TextView resultMessage;
	
	@ViewInject(R.id.fail_text_layout)
	public LinearLayout resultNoticFailLayout;
	@ViewInject(R.id.frameLayout1)
	public FrameLayout frameLayout1;
	@ViewInject(R.id.fail_notic_layout)
	public FrameLayout fail_notic_layout;
	@ViewInject(R.id.suc_text_layout)
	public LinearLayout resultNoticSucLayout;
	@ViewInject(R.id.result_notic)
	public TextView result_notic;
	
	@ViewInject(R.id.fail_button_layout)
	public LinearLayout buttonTypeFailLayout;
	@ViewInject(R.id.success_button_layout)
	public LinearLayout buttonTypeSucLayout;
	
	@ViewInject(R.id.ok_button)
	public Button okButton;//确定按钮
	@ViewInject(R.id.continue_button)
	public Button continueGo;//继续投资
	@ViewInject(R.id.go_count_button)
	public Button goCountButton;//查看账户
	
	@ViewInject(R.id.id_level_up_layout)
	private RelativeLayout mLevelUpLayout;
	@ViewInject(R.id.id_level_img)
	private ImageView mLevelUpImg;
	@ViewInject(R.id.id_tips_layout)
	private RelativeLayout mTipsLayout;
	@ViewInject(R.id.shengou_content)
	private TextView shengouContent;
	@ViewInject(R.id.shengou_tips)
	private ImageView shengouTips;
	
	
	public String orderNo;//订单号
	public String productName; //产品名字
	public String resultState;// 支付结果

	
	public int state;//1为需要进行查询结果  0 为已知结果
	/**
	 * Payment type from the intent; compared with PayFragment constants to choose requestUrl and
	 * forwarded as the "type" extra to the invest record screen.
	 */
	public int type;
	public String errorMessage;//错误结果信息
	public CustomProgressDialog progressDialog;//弹出框
	public String resultMessageStr = "";
	public String resultNoticStr = "";
	public String requestUrl;	
	/**
	 * Set from upLevelFlg in the reply: true only when it equals "1"; a reply without the flag
	 * leaves the previous value.
	 */
	private boolean bLevelUp = false;
	private String mNextGrade;
	/**
	 * Plain text of the reply's tip, reset to "" when absent; a non-empty tip fills the tips panel
	 * and also sends the account button to the detail screen instead of the record list.
	 */
	private String mTip = "";
	/**
	 * ptDiv from the reply; in onClick the values 2, 4, 5 and 6 pick product tabs and record
	 * filters, anything else keeps the defaults.
	 */
	private int pType = 0;
	
	/**
	 * Fields change and a redraw is posted only when the reply's code is "SUCCESS"; other codes, a
	 * null body or a JSONException (for example a missing status) leave the screen untouched.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2(){

		@Override
		public void onSuccess(ResponseInfo<String> objResponse, int what) {
			JSONObject jsonObject;
			try {
				if(objResponse.result != null){
					Log.e("result == " + objResponse.result);
					jsonObject = new JSONObject(objResponse.result);
					String msgObject = jsonObject.getString("code");
					if("SUCCESS".equals(msgObject)){
						JSONObject date = jsonObject.getJSONObject("data");
						resultState = date.getString("status");
						if(date.has("message")){
							productName = date.getString("message");
						}
						if(date.has("upLevelFlg")){
							if(date.getString("upLevelFlg").equals("1")){
								bLevelUp =  true;
							}else{
								bLevelUp = false;
							}
						}
						
						if(date.has("ptDiv")){
							pType =  date.getInt("ptDiv");
						}
							
						if(date.has("grade")){
							mNextGrade = date.getString("grade");
						}
						
						if(date.has("tip")){
							// Html.fromHtml turns the tip's markup and entities into plain text
							// before it is shown.
							mTip = Html.fromHtml(date.getString("tip")).toString();
						}else{
							mTip = "";
						}
						
						// The redraw goes through mHandler so flushView runs on the thread that
						// created the handler.
						mHandler.sendEmptyMessage(0);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			
		}
		@Override
		public void onFailure(HttpException objException, String err, int what) {
			com.fentelor.lc.util.Log.i("===" + err);
			objException.printStackTrace();
		
		}
		@Override
		public void back(String result, int what) {
			
		}
		
	};
	/**
	 * Message 0 redraws from the fetched fields, 2 ends the initial wait and fetches, 3 hides the
	 * level-up banner.
	 */
	public Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:	
				flushView();
				break;
			// progressDialog exists only when state is 1, which is also the only case that posts
			// message 2.
			case 2:
				if(progressDialog.isShowing())
					progressDialog.dismiss();
				getResultData();
			break;
			case 3:
				mLevelUpLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// A missing state extra gives 0, so no query is made and no redraw happens.
		state = getIntent().getIntExtra("state", 0);
		type = getIntent().getIntExtra("type", 0);
		orderNo = getIntent().getStringExtra("orderNo");
		if(getIntent().getStringExtra("errorMsg") != null){
			errorMessage = getIntent().getStringExtra("errorMsg");
		}
		initView();
		
		// Any type that matches none of the four PayFragment constants falls back to the last
		// endpoint.
		if(type == PayFragment.JINRICHENG_PAY){
			requestUrl = "/jrc-pay/result.lahtml";
		}
		else if(type == PayFragment.DINGQI){
			requestUrl = "/pay/result.lahtml";
		} else if(type == PayFragment.ZQZR_PAY){
			requestUrl = "/transfer/result.lahtml";
		}  else if(type == PayFragment.DYR){
			requestUrl = "/dyr-trans-pay/result.lahtml";
		}else{
			requestUrl = "/ylb-pay/result.lahtml";
		}
		// Waits 3000 ms before the first query instead of querying at once.
		if(state == 1){//启动查询结果的加载框   延迟查询状态
			progressDialog = CustomProgressDialog.show(this);
			mHandler.sendEmptyMessageDelayed(2, 3000);
		}

	}

	//数据请求
	public void getResultData(){
		// Sends orderNo plus whatever MapData.addData returns, with request code -256; the reply
		// arrives in callback.
		Map<String, String> mParams = new HashMap<>();
		mParams.put("orderNo", orderNo);
		mParams = new MapData().addData(mParams, this);
		AnsynHttpUtilsRequest.requestByGet(this, requestUrl, callback, -256, mParams, false, true);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * Status text is compared exactly; any value other than the three known strings is handled as
	 * failure and shows productName, which holds the reply's message, as the error text.
	 */
	public void flushView() {
		resultImg.setVisibility(View.VISIBLE);
		resultNoticFailLayout.setVisibility(View.VISIBLE);
		frameLayout1.setVisibility(View.VISIBLE);
		fail_notic_layout.setVisibility(View.VISIBLE);
		if(resultState.equals("处理中")){
			resultImg.setImageResource(R.drawable.icon_chuli);
			resultMessage.setText("支付处理中");
			result_notic.setText("请到我的账单中查询处理结果");
			TextView title = (TextView) findViewById(R.id.pay_result_title).findViewById(R.id.title_text);
			title.setText("支付处理中");
			changeButtonLayout(1);
		}else if(resultState.equals("申请中")){
			resultImg.setImageResource(R.drawable.icon_chuli);
			resultMessage.setText("申购处理中");
			result_notic.setText(replaceChar(productName));
			TextView title = (TextView) findViewById(R.id.pay_result_title).findViewById(R.id.title_text);
			title.setText("申购处理中");
			if (!StringUtil.isEmpty(mTip)) {
				shengouContent.setText(mTip);
				mTipsLayout.setVisibility(View.VISIBLE);
			} else {
				mTipsLayout.setVisibility(View.INVISIBLE);
			}
			changeButtonLayout(2);
		}else if(resultState.equals("支付成功")){
			resultImg.setImageResource(R.drawable.result_success);		
			resultMessage.setText("您已成功投资");
			result_notic.setText(replaceChar(productName));
			TextView title = (TextView) findViewById(R.id.pay_result_title).findViewById(R.id.title_text);
			title.setText("支付成功");
			changeButtonLayout(2);
		}
		else{
			resultImg.setImageResource(R.drawable.result_false);
			resultMessage.setText(productName);
			TextView title = (TextView) findViewById(R.id.pay_result_title).findViewById(R.id.title_text);
			title.setText("支付失败");
			changeButtonLayout(3);
		}
		
		// Grades outside "1" to "5" keep the current image but still show the banner, which
		// message 3 hides 3000 ms later.
		if (bLevelUp) {
			if (mNextGrade.equals("1")) {
				mLevelUpImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_vip1));
			} else if (mNextGrade.equals("2")) {
				mLevelUpImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_vip2));
			} else if (mNextGrade.equals("3")) {
				mLevelUpImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_vip3));
			} else if (mNextGrade.equals("4")) {
				mLevelUpImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_vip4));
			} else if (mNextGrade.equals("5")) {
				mLevelUpImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_vip5));
			}
			
			mLevelUpLayout.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(3, 3000);
		}else{
			mLevelUpLayout.setVisibility(View.GONE);
		}
		
		
	}
	/**
	 * Unescapes only &quot;, e.g. `a &quot;b&quot;` becomes `a "b"`. A null input gives "".
	 */
	public  String replaceChar(String str) {
		String result = "";
		if (str != null) {
			String str1 = "&quot;";
			result = str.replace(str1, "\"");
		}
		return result;

	}
	//改变按钮和文本布局
	public void changeButtonLayout(int type){
		switch(type){
			case 1:			
				resultNoticSucLayout.setVisibility(View.VISIBLE);
				resultNoticFailLayout.setVisibility(View.GONE);
				buttonTypeSucLayout.setVisibility(View.GONE);
				buttonTypeFailLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				resultNoticSucLayout.setVisibility(View.VISIBLE);
				resultNoticFailLayout.setVisibility(View.GONE);
				buttonTypeSucLayout.setVisibility(View.VISIBLE);
				buttonTypeFailLayout.setVisibility(View.GONE);
				break;
			case 3:
				resultImg.setVisibility(View.VISIBLE);
				frameLayout1.setVisibility(View.VISIBLE);
				fail_notic_layout.setVisibility(View.VISIBLE);
				
				resultNoticSucLayout.setVisibility(View.GONE);
				resultNoticFailLayout.setVisibility(View.VISIBLE);			
				buttonTypeSucLayout.setVisibility(View.GONE);
				buttonTypeFailLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	//初始化View
	public void initView(){
		// The back button sits inside the included title bar, so it is found through that view and
		// bound by hand; the OnClick annotation covers only the three result buttons.
		ImageButton backBtn = (ImageButton) findViewById(R.id.pay_result_title).findViewById(R.id.back);
		backBtn.setOnClickListener(this);
	}
	@OnClick({R.id.ok_button,R.id.continue_button,R.id.go_count_button})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:
			finish();
			break;
		case R.id.go_count_button:
			// Without a tip, pType maps to the record list's pt tab: 2 gives 1, 4 gives 2, 5 gives
			// 3, and 6 or any other value gives 0.
			if (StringUtil.isEmpty(mTip)) {
				int payType = 0;
				switch (pType) {
				case 2://zrzq
					payType = 1;
					break;
				case 4:
					payType = 2;
					break;
				case 5://jrc
					payType = 3;
					break;
				case 6:
					payType = 0;
					break;
				default:
					break;
				}
				Intent intent = new Intent(this, UserInfo_InvestRecord_Activity.class);
				intent.putExtra("type", type);
				intent.putExtra("pt", payType);
				intent.putExtra("fromProcut", true);
				intent.putExtra("isFrom", true);
				startActivity(intent);
				
			} else {
				Intent intent = new Intent(this, UserInfo_Detail_Activity.class);
				intent.putExtra("FragmentKey", 14);
				intent.putExtra("isFromProduct", true);
				startActivity(intent);
			}
			
			// Finishing removes this result screen, so back from the next screen does not return
			// here.
			finish();
			break;
		case R.id.continue_button://继续投资
			Intent mainIntent = new Intent(this, MainActivity.class);
			Bundle bundle = new Bundle();
			boolean jumpTransferFlage = false;
			// pType picks the product sub-page and stores a matching ppage in the "commen"
			// preferences, e.g. 4 gives cpage "3" and ppage 2; other values send MainActivity an
			// empty bundle.
			switch (pType) {
			case 2://zrzq
				bundle.putString("page", "product");
				bundle.putString("cpage","2");
				MyConfig.putSharePre(this, "commen", "ppage", 1);
				break;
			case 4://special
				bundle.putString("page", "product");
				bundle.putString("cpage","3");
				MyConfig.putSharePre(this, "commen", "ppage", 2);
				break;
			case 5://jrc
				bundle.putString("page", "product");
				bundle.putString("cpage", "4");
				MyConfig.putSharePre(this, "commen", "ppage", 3);
				break;
			case 6:
				bundle.putString("page", "product");
				bundle.putString("cpage", "1");
				MyConfig.putSharePre(this, "commen", "ppage", 0);
				break;
			default:
				break;
			}
			mainIntent.putExtras(bundle);
			// mpage 1 is stored on every continue click, whatever pType is.
			MyConfig.putSharePre(this, "commen", "mpage", 1);
			if(!jumpTransferFlage){
				startActivity(mainIntent);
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
