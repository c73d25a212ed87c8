/*
 * Lets the user request a large withdrawal of principal and earnings. On every resume it fetches
 * balances and limits with a GET tagged -256. The callback stores them in the shared params map
 * and posts message 1, so the handler fills in the labels on the main thread. Two text watchers
 * keep the inputs numeric and enable the next button while either field holds a nonzero value. The
 * next button runs redeemAction, which checks the amounts against params. Confirming then POSTs
 * them under tag -252, and a SUCCESS reply posts message 2, which opens Redeem_Activity.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.ClearEditText;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.AlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 大额转出
 */
@ContentView(R.layout.activity_large_transfer_out)
public class LargeTransferOutActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.id_redeem_date_tv)
	private TextView mDateTextView;												//预计处理日
	@ViewInject(R.id.editText1)
	private ClearEditText mEditText1;											//输入框1对应本金
	@ViewInject(R.id.editText2)
	private ClearEditText mEditText2;											//输入框2对应收益
	@ViewInject(R.id.id_confirm_btn)
	private Button mConfirmBtn;													//提交按钮
	@ViewInject(R.id.id_can_turn_out_value1)
	private TextView mCanTurnOutAmount;											//可转出本金
	@ViewInject(R.id.id_can_turn_out_value2)
	private TextView mCanTurnOutProfit;											//可转出收益
	@ViewInject(R.id.button1)
	private Button nextButton;													//下一步
	@ViewInject(R.id.money)														//大额转出余额
	TextView money;
	@ViewInject(R.id.textnotice)
	TextView notice;	
	private AlertDialog ad ;
	/**
	 * Filled by the -256 response and read by the handler and redeemAction; it is separate from
	 * the local maps of the same name that carry request parameters.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();			//大额转出申请需要参数
	/**
	 * Maximum digits after the decimal point in the earnings field; the length filter uses
	 * limit+9, i.e. 11 characters.
	 */
	private int limit = 2;	 													//小数位数限制
	private boolean  bHasRealValue1; // 真实数字1
	private boolean  bHasRealValue2; // 真实数字2
	/**
	 * A non-empty value blocks every submit in redeemAction; it is set when the check request
	 * fails or returns a non-SUCCESS code.
	 */
	private String errMsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		initView();
		MyConfig.addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before refetching so an error from an earlier visit does not block submission if
		// the new check succeeds.
		errMsg = "";
		initData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the fields fires their watchers, which re-evaluate the next button for empty
		// input.
		mEditText1.setText("");
		mEditText2.setText("");
	}
	
	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		// The -256 tag is how callbackData recognises this response; no query parameters are sent.
		AnsynHttpUtilsRequest.requestByGet(this,"/jrc-large-redeem/check.lahtml",callbackData,-256,params,false,true);
	}
	
	@SuppressWarnings("deprecation")
	public void initView(){
		((TextView)findViewById(R.id.redeem_title).findViewById(R.id.title_text)).setText(R.string.title_redeem_apply_large);
		((ImageButton)findViewById(R.id.redeem_title).findViewById(R.id.back)).setOnClickListener(this);
		// The principal field gets only dot-trimming and button toggling; the earnings field also
		// goes through inputLimitDecimal for length and decimal limits.
		mEditText1.addTextChangedListener(mNewTextWatcher2);			//加载TextWatcher监听器
		mEditText2.addTextChangedListener(new NewTextWatcher(mEditText2));	
		
	}
	private NewTextWatcher2 mNewTextWatcher2 = new NewTextWatcher2();
	class NewTextWatcher2 implements TextWatcher {


	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    }

	    @Override

	    public void onTextChanged(CharSequence s, int start, int before, int count) {

	        // "." is excluded because Float.valueOf would throw on it; an empty field or a value
	        // of zero counts as no input.
	        if (!mEditText1.getText().toString().equals("") && !mEditText1.getText().toString().equals(".") && Float.valueOf(mEditText1.getText().toString()) != 0) {

	        bHasRealValue1 = true;

	        } else {

	            bHasRealValue1  = false;

	        }

	        if (!mEditText2.getText().toString().equals("") && Float.valueOf(mEditText2.getText().toString()) != 0) {

	            bHasRealValue1 = true;

	        } else {

	            bHasRealValue2  = false;

	        }

	        // One real value in either field is enough to enable the next button.
	        if (bHasRealValue1 || bHasRealValue2) {

	        nextButton.setClickable(true);

	        nextButton.setEnabled(true);

	        } else {

	            nextButton.setClickable(false);

	            nextButton.setEnabled(false);

	        }

	    }

	    @Override

	    public void afterTextChanged(Editable s) {

	        if(s == null || s.length() == 0)
				return;

			String str = s == null ? null : s.toString();

			final int maxIndex = str.length();

			// Drops a second decimal point as it is typed, e.g. "1.2." has "1.2" before the last
			// character, so it becomes "1.2".
			if(str.endsWith(".") && str.substring(0, maxIndex - 1).contains(".")){ // delete

				// the last '.'
				
				s.delete(maxIndex - 1, maxIndex);

			}

	    }

	}

	
	/**
	 * TextWatcher监听器内部类
	 */
	class NewTextWatcher implements TextWatcher{
		
		private EditText editText;

		public NewTextWatcher(EditText editText) { //输入框的构造函数
			this.editText=editText;

		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every edit to the earnings field is normalised here, before afterTextChanged runs.
			inputLimitDecimal(s,editText);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {		// 检查输入有几个小数点，多于一个, 就删除对应最后一个

	        if(s == null || s.length() == 0)
			return;

			String str = s == null ? null : s.toString();

			final int maxIndex = str.length();

			if(str.endsWith(".") && str.substring(0, maxIndex - 1).contains(".")){ // delete

				// the last '.'

				s.delete(maxIndex - 1, maxIndex);

			}
		}
	}
	
	
	/**
	 * 限制输入框小数位
	 * @param s
	 * @param edittext
	 */
	private void inputLimitDecimal(CharSequence s,EditText edittext) {
		// Once a point is present the field is capped at 11 characters; without a point, integer
		// input longer than 8 characters is cut back, e.g. "123456789" becomes "12345678".
		if(s.toString().contains(".")){
			edittext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(limit+9)});
		}else if(s.toString().length()>=9){
			if(!(String.valueOf(s.toString().charAt(8)).equals("."))){
				s = s.toString().subSequence(0,8);
				edittext.setText(s);
				edittext.setSelection(s.length());
			}
		}
		
		// A leading point empties the field instead of being read as a fraction.
		if (s.toString().trim().startsWith(".")) {
			s = "";
			edittext.setText(s);
		} else if (s.toString().trim().endsWith(".")) {
		    nextButton.setClickable(false);
	        nextButton.setEnabled(false);
		    
		} else {
		    // 首先判断输入框有值
		    if (!mEditText1.getText().toString().equals("") && !mEditText1.getText().toString().equals(".") && Float.valueOf(mEditText1.getText().toString()) != 0) {
		         bHasRealValue1 = true;

		    } else {
		         bHasRealValue1  = false;

		    }

		    if (!mEditText2.getText().toString().equals("") && Float.valueOf(mEditText2.getText().toString()) != 0) {
		         bHasRealValue1 = true;

		    } else {
		         bHasRealValue2  = false;

		    }

		    if (bHasRealValue1 || bHasRealValue2) {
		        nextButton.setClickable(true);

		        nextButton.setEnabled(true);

		    } else {
		        nextButton.setClickable(false);

		        nextButton.setEnabled(false);

		     }
			if(s.toString().contains(".")){
				// Trims extra decimals, e.g. "3.14159": the point is at index 1, and 7-1-1=5 > 2,
				// so the text becomes subSequence(0,4) = "3.14".
				if (s.length() - 1 - s.toString().indexOf(".") > limit) {
				s = s.toString().subSequence(0,s.toString().indexOf(".") + limit+1);
				edittext.setText(s);
				edittext.setSelection(s.length());
				}
			} 
			// A leading zero may only be followed by a point, e.g. "05" is reset to "0", and
			// returning skips any further checks.
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					edittext.setText(s.subSequence(0, 1));
					edittext.setSelection(1);
					return;
				}
			}
		}
	}
	
	@Override
	@OnClick({R.id.back, R.id.button1, R.id.id_can_turn_out_value1,
			R.id.id_can_turn_out_value2, R.id.editText1})
	public void onClick(View view){
		// The value labels and the principal field are also bound here, but they fall through to
		// default and do nothing.
		switch (view.getId()) {
		case R.id.back:										//后退按钮
			finish();
			break;
		case R.id.button1:
			redeemAction();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shared by the check request and the submit request; the int argument is the tag that each
	 * request was sent with.
	 */
	private ObserverCallBack2 callbackData = new ObserverCallBack2() {
		@Override
		public void back(String data, int url) {
		}
		@Override
		public void onFailure(HttpException error, String msg, int url) {
			MyConfig.showMsg(LargeTransferOutActivity.this, msg);
			// Only a failed check stores its message, so redeemAction keeps refusing until the
			// next successful resume.
			if (url == -256) {
				errMsg = msg;
			}
			Message msgr = new Message();
			msgr.what = 999;
			msgr.obj = msg;
			mHandler.sendMessage(msgr);
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> response, int url) {
			Message msgr = new Message();
			switch (url) {
			case -256://大额转出申请
				if(response!=null){
					try{
						JSONObject mJson=new JSONObject(response.result);
						msgr.what = 1;
						// A non-SUCCESS code still goes on to parse data; if any key is missing,
						// the exception is only printed and message 1 is never sent.
						if(!mJson.getString("code").equals("SUCCESS")){
							errMsg = mJson.getString("message");
						}
						JSONObject dataJson = mJson.getJSONObject("data");
						JSONObject redeemParamJson = dataJson.getJSONObject("redeemParam");
						params.put("amount", dataJson.get("amount"));
						params.put("profit", dataJson.get("profit"));
						params.put("id", redeemParamJson.get("id"));
						params.put("freeRedeemCntMonth", redeemParamJson.get("freeRedeemCntMonth"));
						// The monthly large-withdrawal count is stored under the key redeemCntDay,
						// and the handler reads that key for the notice.
						params.put("redeemCntDay", redeemParamJson.get("freeLargeRedeemCntMonth"));
						params.put("limitAmountDay", redeemParamJson.get("limitAmountDay"));
						// The per-transaction cap comes from the data object's largeRedeem field,
						// not from redeemParam.
						params.put("limitAmountEveryTime", dataJson.get("largeRedeem"));
						params.put("redeemFee", redeemParamJson.get("redeemFee"));
						params.put("reachDate", dataJson.getString("expectDay"));
						mHandler.sendMessage(msgr);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				break;
			case -252://大额转出--提交
				Log.e(response.result);
				if(response!=null){
					try{
						JSONObject mJson=new JSONObject(response.result);
						// The data string returned on success becomes the notice text that the
						// handler passes to Redeem_Activity.
						if(mJson.getString("code").equals("SUCCESS")){
							msgr.what = 2;
							msgr.obj = mJson.getString("data");
						}else{
							msgr.what = 999;
							msgr.obj = mJson.getString("message");
						}
						mHandler.sendMessage(msgr);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				break;
			default:
				// Any other tag posts an empty message whose what is 0, which the handler ignores.
				msgr = new Message();
				mHandler.sendMessage(msgr);
				break;
			}
		}
	};
	
	/**
	 * Created on the main thread during activity construction, so handleMessage runs there and can
	 * touch views.
	 */
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg){
        	switch(msg.what){
	        	case 1:			//大额转出申请
	        		// "%,.2f" adds grouping separators and two decimals, e.g. 12345.6 is shown as
	        		// "12,345.60".
	        		notice.setText("大额转出额度：每月"+params.get("redeemCntDay").toString()+"次，单次限额"+String.format("%,.2f",new BigDecimal(params.get("limitAmountEveryTime").toString()))+"元");
	        		mCanTurnOutAmount.setText(String.format("%,.2f",new BigDecimal(params.get("amount").toString())) + "元");
	        		mCanTurnOutProfit.setHint(String.format("%,.2f",new BigDecimal(params.get("profit").toString())) + "元");
	        		mDateTextView.setText("预计处理日："+params.get("reachDate").toString());
	           		break;
	        	case 2:
	        		String noticeMsg = msg.obj.toString();						//成功提交后下一步方向
	        		Intent intent = new Intent(LargeTransferOutActivity.this, Redeem_Activity.class);
					intent.putExtra("fromLargePage", true);
					intent.putExtra("msg", noticeMsg);
					startActivity(intent);
					break;
	        	case 999:
	        		MyConfig.showMsg(LargeTransferOutActivity.this, msg.obj.toString());
	        		break;
	        	default:
	        		break;
	        }
        }

    };
	
	/*
	 * 大额转出申请
	 */
	private void redeemAction(){
		// The params entries exist only after a successful check; this guard and the flow of
		// resume keep the lookups below from reading missing keys.
		if (StringUtil.isNotEmpty(errMsg)) {
			MyConfig.showMsg(this, errMsg);
		} else {
			// 校验本金+收益不为0
			BigDecimal amount = new BigDecimal(0);
			BigDecimal profit = new BigDecimal(0);
			// An empty field counts as zero; the principal field also treats a lone "." as zero so
			// that BigDecimal does not throw.
			if (StringUtil.isNotEmpty(mEditText1.getText().toString()) && !mEditText1.getText().toString().equals(".")) {
				amount = new BigDecimal(mEditText1.getText().toString());
			}
			if (StringUtil.isNotEmpty(mEditText2.getText().toString())) {
				profit = new BigDecimal(mEditText2.getText().toString());
			}
			if (amount.compareTo(BigDecimal.ZERO) == 0 && profit.compareTo(BigDecimal.ZERO) == 0) {
				MyConfig.showMsg(this, R.string.redeem_error_msg4);
				return;
			}
			// 校验本金+收益大于单次限制
			else if (amount.add(profit).compareTo(new BigDecimal(params.get("limitAmountEveryTime").toString())) > 0) {
				MyConfig.showMsg(this, R.string.redeem_error_msg3);
			}
			// 校验本金大于总本金
			else if (amount.compareTo(new BigDecimal(params.get("amount").toString())) > 0) {
				MyConfig.showMsg(this, R.string.redeem_error_msg1);
			}
			// 校验收益大于总收益
			else if (profit.compareTo(new BigDecimal(params.get("profit").toString())) > 0) {
				MyConfig.showMsg(this, R.string.redeem_error_msg2);
			}
			else{
				showBackDialog();
			}
		}
	}
	
	private void sendRedeemApplyRequest() {
		Map<String, String> params = new HashMap<String, String>();
		// The raw field text is sent unchanged, so an empty earnings field is posted as an empty
		// string.
		params.put("amount" ,mEditText1.getText().toString());
		params.put("profit" ,mEditText2.getText().toString());
		AnsynHttpUtilsRequest.requestByPost(this,"/jrc-large-redeem/redeem.lahtml",callbackData,-252,params,false,true);
	}
	
	/**
	 * Builds the confirmation dialog; "是" submits the request and then dismisses, while "否" only
	 * dismisses.
	 */
	public void showBackDialog(){
		ad=new AlertDialog(this);
		ad.setMessage("是否确认转出日日金？");
		ad.setPositiveButton("是", new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				sendRedeemApplyRequest();
				ad.dismiss();
			}});
		ad.setNegativeButton("否",  new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				ad.dismiss();
			}});
	}
}
