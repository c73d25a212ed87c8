/*
 * Shows the user's e-card number, bound bank card and account balance, and lets them add, sync or
 * unbind the card. onAttach keeps the host activity, onCreateView injects the views and sets up
 * fonts and the title bar, and onStart shows a mask and fires two GET requests: card info to
 * callbackData and balance to callback. Those callbacks parse the JSON replies, store results in
 * the fields bankcard, iscardBinded, customerName, cardId and tailNo, and post numbered Messages
 * to mHandler, which reads those fields to update the views. Unbind and sync requests go through
 * callbackData too, told apart by their msgWhat code (-254 unbind, -255 sync, -256 card info).
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.CustBankCardModel;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.BoundCardActivity;
import com.fentelor.lc.activity.UserInfo_UserCount_Detail_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.AlertDialog;
import com.fentelor.lc.widget.AlertDialogWithOnekey;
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
 * 我的银行卡Fragment
 */

public class UserInfo_BoundCard_Fragment extends Fragment implements
		View.OnClickListener,PopupWindow.OnDismissListener {

	/**
	 * Mask over the content; onStart shows it and handler case 1 hides it once card info has been
	 * applied.
	 */
	@ViewInject(R.id.zhezhao)
	private View overView;

	@ViewInject(R.id.id_confirm_btn)
	private Button mConfirmBtn;

	/**
	 * Password typed for unbinding; the confirm button sends its text as the "password" parameter.
	 */
	@ViewInject(R.id.gv)
	private EditText mGpView;

	/**
	 * Built by Gson from the whole "data" object of the card-info reply, and read only in handler
	 * case 1.
	 */
	private CustBankCardModel bankcard;

	private View mView;

	/**
	 * Set by a cast in onAttach, so the fragment only works inside that activity type;
	 * onCreateView already needs it for the font assets.
	 */
	private UserInfo_UserCount_Detail_Activity mActivity;

	@ViewInject(R.id.mycard)
	private RelativeLayout mycard;

	@ViewInject(R.id.bank_no)
	private TextView bank_no;

	@ViewInject(R.id.e_bank_no)
	public TextView eBankNo;

	@ViewInject(R.id.count_name_)
	public TextView count_name_;

	@ViewInject(R.id.bank_icon)
	private ImageView bankIcon;

	@ViewInject(R.id.bank_name)
	private TextView bank_name;

	@ViewInject(R.id.addBank)
	private RelativeLayout addBankCard;

	@ViewInject(R.id.update_bt)
	public Button updateBt;

	@ViewInject(R.id.balance_value)
	public TextView balance_value;

	@ViewInject(R.id.cancle_bind)
	private Button cancle_bind;

	@ViewInject(R.id.ecard_notic)
	private TextView ecard_notic;

	@ViewInject(R.id.money)
	TextView dealpasswordDspInfo;

	@ViewInject(R.id.id_notice_symbol)
	private ImageView mNoticeSymbol;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.userinfo_boundcard_fragment_layout,
				null);
		// Fills every @ViewInject field and binds the @OnClick ids; initView dereferences those
		// fields, so this must run first.
		ViewUtils.inject(this, mView);
		fontFace = Typeface.createFromAsset(mActivity.getAssets(),
				"fonts/8PINMATRIX.TTF");
		initView();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (UserInfo_UserCount_Detail_Activity) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the card and balance are reloaded each time the screen comes
		// back into view.
		initData();// 加载数据
		overView.setVisibility(View.VISIBLE);
	}

	/**
	 * Confirming sends the unbind request with a null password, so no "password" parameter is
	 * added.
	 */
	public void showBackDialog() {
		ad = new AlertDialog(mActivity);
		ad.setMessage("是否确认解绑银行卡?");
		ad.setPositiveButton("是", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				sendunBindCardRequest(null);
			}
		});
		ad.setNegativeButton("否", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	/**
	 * Kept as a field so the anonymous button listeners can dismiss the same dialog.
	 */
	AlertDialog ad;

	/**
	 * 加载银行卡信息和余额
	 */
	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		// Both requests pass -256; callbackData uses it to pick its card-info branch, while the
		// balance callback ignores the code.
		AnsynHttpUtilsRequest.requestByGet((UserInfo_UserCount_Detail_Activity) mActivity,
				"/self/get-bankcard.lahtml", callbackData,
				-256, params, false, true);

		AnsynHttpUtilsRequest.requestByGet(mActivity,
				"/self/balance.lahtml", callback,
				-256, null, false, false);

	}
	Typeface fontFace;
	private String inInvestStr;
	
	public void initView() {
		eBankNo.setTypeface(fontFace);
		bank_no.setTypeface(fontFace);
		// Stored invested amount as a string; handler case 3 compares it to "0.00" to decide
		// whether unbinding is allowed.
		inInvestStr = MyConfig.getSharePreStr(getActivity(), "commen", "invest");
		
		TextPaint tp = bank_no.getPaint();
		tp.setFakeBoldText(true);
		TextPaint tps = eBankNo.getPaint();
		tps.setFakeBoldText(true);
		((TextView) mView.findViewById(R.id.boundcard_titel).findViewById(
				R.id.title_text)).setText(R.string.my_bank_card);
		((ImageButton) mView.findViewById(R.id.boundcard_titel).findViewById(
				R.id.back)).setOnClickListener(this);

	}
	
	
	private void sendunBindCardRequest(String psw) {
		Map<String, String> params = new HashMap<String, String>();
		// cardId is 0 until handler case 1 or a sync reply sets it, so an early request sends "0".
		params.put("bankCardId", cardId + "");
		if (psw != null) {
			params.put("password", psw);
		}
		Log.i("cardId == " + cardId);
		// Code -254 routes the reply to the unbind branch of callbackData, and on success the
		// handler reloads everything.
		AnsynHttpUtilsRequest.requestByPost((UserInfo_UserCount_Detail_Activity) mActivity,
				"/self/unbind-bankcard.lahtml", callbackData,
				-254, params, false, true);
	}

	@Override
	@OnClick({ R.id.id_confirm_btn, R.id.button_unbund,
			R.id.forget_psw,R.id.addBank,R.id.cancle_bind,R.id.update_bt,R.id.id_notice_symbol})
	public void onClick(View v) {
		// The back button is wired by hand in initView; the other ids come through the @OnClick
		// annotation.
		switch (v.getId()) {
		case R.id.back:
			mActivity.finish();
			break;

		case R.id.id_confirm_btn:
			String psw = mGpView.getText().toString();
			sendunBindCardRequest(psw);
			break;
		case R.id.button_unbund:
			sendunBindCardRequest(null);
			break;
		case R.id.forget_psw:
			// 重置交易密码
			Intent intentResetPwd = new Intent(
					mActivity,UserInfo_UserCount_Detail_Activity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("key", UserInfo_UserCount_Detail_Activity.RESET_DEAL_PSW);
			intentResetPwd.putExtras(bundle);
			startActivity(intentResetPwd);
			break;
		case R.id.addBank:
			Intent intent = new Intent(mActivity,BoundCardActivity.class);
			intent.putExtra("frommode", 1);
			// Request code 666 is what onActivityResult checks to reload the card after binding.
			startActivityForResult(intent, 666);
			break;
		case R.id.cancle_bind:
			showBackDialog();
			break;
		case R.id.update_bt:
			updatBankCard();// 按钮同步
			break;
		case R.id.id_notice_symbol:
			showDialog(getActivity().getResources().getString(R.string.bank_card_info));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the resultCode, so a cancelled bind also refreshes the screen.
		if (requestCode == 666) {// 绑定银行卡返回
			initData();
		}
	}

	/**
	 * callback for balance request
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> response, int msgWhat) {
			Message msg = new Message();
			String left_money;
			try {
				// With a null body no message is posted and the balance view keeps its old text.
				if(response.result!=null){
					// The "data" value is passed on as text, unformatted, to handler case 3.
					left_money = new JSONObject(response.result).getString("data");
					msg.what = 3;
					Bundle bundle = new Bundle();
					bundle.putString("money", left_money);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onFailure(HttpException error, String msg, int msgWhat) {
			MyConfig.showMsg(mActivity, msg);
		}

		@Override
		public void back(String result, int msgWhat) {
		}
	};

	private String customerName;

	/**
	 * 查找绑定银行卡的信息
	 */
	private ObserverCallBack2 callbackData = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> response, int msgWhat) {
			Message msg = null;
			switch (msgWhat) {
			
			case -256:// 查找绑定银行卡的信息
				if (response != null) {
					try {

						Log.i("==" + (String) response.result);
						msg = new Message();
						JSONObject mJson = new JSONObject(response.result);
						// Any code other than "SUCCESS" becomes message 999 carrying the server's
						// "message" text.
						if (mJson.getString("code").equals("SUCCESS")) {
							if (mJson.has("data")) {
								JSONObject bankJson = mJson.getJSONObject("data");
								
								// The card counts as bound only when the "card" key is present in
								// data.
								if (bankJson.has("card")) {
									iscardBinded = true;
								}
								else {
									iscardBinded = false;
								}
								// getString throws if customerName is absent; the catch below then
								// drops the message, so the mask stays up.
								customerName = bankJson.getString("customerName");

								Gson gson = new Gson();
								bankcard = gson.fromJson(
										bankJson.toString(),
										CustBankCardModel.class);

							}
							// Also sent when SUCCESS has no "data", in which case the handler
							// redraws from the previous bankcard and iscardBinded.
							msg.what = 1;

						} else {
							msg.what = 999;
							msg.obj = mJson.getString("message");

						}
						mHandler.sendMessage(msg);

					} catch (Exception e) {
						// Any parse failure is only logged and no message reaches the handler.
						e.printStackTrace();
					}
				}
				break;
			case -254:// 解绑银行卡
				if (response != null) {
					try {
						msg = new Message();
						JSONObject mJson = new JSONObject(response.result);
						if (mJson.getString("code").equals("SUCCESS")) {
							// Message 2 makes the handler call initData, reloading card and
							// balance after the unbind.
							msg.what = 2;
						} else {
							msg.what = 999;
							msg.obj = mJson.getString("message");
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case -255:// 更新银行卡
				Log.i(response.result);

				if (response.result != null) {
					try {
						JSONObject json = new JSONObject(response.result);
						if (json.getString("code").equals("SUCCESS")) {
							JSONObject data = json.getJSONObject("data");
							if (data.has("cardId"))
								cardId = data.getString("cardId").length() > 0 ? Integer.parseInt(data
										.getString("cardId")) : 0;
							if (json.has("data")) {
								// Bound only when cardId is non-empty and not "0"; then tailNo
								// takes the returned bankAccountNo.
								if (!data.getString("cardId").equals("0")
										&& data.getString("cardId") != null
										&& data.getString("cardId").length() > 0) {
									tailNo = json.getJSONObject("data")
											.getString("bankAccountNo");
									iscardBinded = true;
								} else {
									iscardBinded = false;
								}
							}
							mHandler.sendEmptyMessage(4);
						} else {
							// Only failure codes containing "E00" are shown; other failure codes
							// leave the screen silent.
							if (json.getString("code").contains("E00")) {
								MyConfig.showMsg(mActivity,
										json.getString("message"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				// A Message with what 0 matches no handler case, so this branch changes nothing on
				// screen.
				msg = new Message();
				mHandler.sendMessage(msg);
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int msgWhat) {
			MyConfig.showMsg(mActivity, msg);
		}

		@Override
		public void back(String result, int msgWhat) {
		}

	};

	/**
	 * 更新布局
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The e-card number is shown whenever present, whether or not a bank card is
				// bound.
				if (bankcard != null && bankcard.geteCardNumber()!=null) {
					eBankNo.setText(formatString(bankcard.geteCardNumber()));
				}
				if (iscardBinded && bankcard != null) {
					addBankCard.setVisibility(View.GONE);
					mycard.setVisibility(View.VISIBLE);
					
					bank_no.setText(bankcard.getCard().getBankAccountNo());
					count_name_.setText(customerName);
				 	if(bankcard!=null){
						// Keeps cardId in step with the loaded card so a later unbind sends the
						// right id.
						cardId = Integer.valueOf(bankcard.getCard().getId());
					}
					if (bankcard.getCard().getBankIcon() != null) {
						bankIcon.setImageResource(getIconId(bankcard.getCard().getBankIcon()));
					}

				} else {
					// With no card, the add-card row replaces the card view and the balance is set
					// to "0.00"; a balance reply handled after this overwrites it, since the two
					// requests can finish in either order.
					addBankCard.setVisibility(View.VISIBLE);
					mycard.setVisibility(View.GONE);
					count_name_.setText(customerName);
					balance_value.setText("0.00");
				}
				// Hidden in both branches, so the mask lifts whether or not a card is bound.
				overView.setVisibility(View.GONE);
				;// 取消遮罩
				break;

			case 2:
				initData();
				break;
			case 3:
				if(msg.getData().getString("money")!= null)
				{
					String balance = msg.getData().getString("money");
					balance_value.setText(balance);
					// Unbinding is enabled only when both balance and invested amount are exactly
					// the string "0.00"; a reply of "0" or "0.0" leaves the button disabled.
					if(balance.equals("0.00") && "0.00".equals(inInvestStr))
					{
						cancle_bind.setBackgroundResource(R.color.web_text_color);
						ecard_notic.setText(mActivity.getResources().getText(R.string.ecard_notic2));
						cancle_bind.setClickable(true);
					}else{
						cancle_bind.setBackgroundResource(R.color.black_background_color);
						
						cancle_bind.setClickable(false);
						ecard_notic.setText(mActivity.getResources().getText(R.string.ecard_notic));
					}
					
				}
				
				break;
			case 4:
				// Case 4 comes only from a successful sync and shows tailNo rather than the number
				// from bankcard.
				if (iscardBinded) {
					addBankCard.setVisibility(View.GONE);
					mycard.setVisibility(View.VISIBLE);
					bank_no.setText(tailNo);
				} else {
					addBankCard.setVisibility(View.VISIBLE);
					mycard.setVisibility(View.GONE);
				}
				MyConfig.showMsg(mActivity, "更新成功");
				break;

			case 999:
				// msg.obj is the server message set by callbackData's failure branches.
				MyConfig.showMsg(mActivity, msg.obj.toString());
				break;

			}

		};
	};
	/**
	 * 同步后的银行卡号
	 */
	private String tailNo;
	/**
	 * 卡绑定状态
	 */
	private boolean iscardBinded;
	/**
	 * 银行卡id
	 */
	public int cardId;

	/**
	 * 同步当前银行卡
	 */
	public void updatBankCard() {

		// Code -255 routes the reply to the sync branch, which posts message 4 on success.
		AnsynHttpUtilsRequest.requestByPost(mActivity, "/self/synchronise-bankcard.lahtml",
				callbackData, -255, null,
				false, true);
	}

	private void showDialog(String hint) {
		// One-button dialog used for the bank-card info notice.
		final AlertDialogWithOnekey al = new AlertDialogWithOnekey(mActivity);
		al.setMessage(hint);
		al.setPositiveButton("我知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				al.dismiss();
			}
		});
	}

	@Override
	public void onDismiss() {
	}
	/**
	 * 
	 * @param iconName
	 * @return 图片id
	 */
	public int getIconId(String iconName){
	    // Drops the extension and adds "_lg": "card.png" becomes "card_lg", looked up as a
	    // drawable in the app package; getIdentifier returns 0 when no such drawable exists.
	    String[] s = iconName.split("\\.");
	    StringBuilder sb = new StringBuilder(s[0]);
	    sb = sb.append("_lg");
	    Resources resources = mActivity.getResources();
	    int indentify = resources.getIdentifier(mActivity.getPackageName()+":drawable/"+sb, null, null);
	    return indentify;
	}
    public String formatString(String arg){
    	StringBuffer sbf = new StringBuffer();
    	for(int i=0; i<arg.length();i++){
    		// After every fourth character the string resource kongge is appended: "12345678"
    		// gives "1234", separator, "5678", separator, so a length that is a multiple of four
    		// ends with a separator.
    		if((i+1)%4 == 0){
    			sbf.append(arg.charAt(i)).append(mActivity.getString(R.string.kongge));
    		}else{
    			sbf.append(arg.charAt(i));
    		}
    	}
    	return sbf.toString();
    }
}
