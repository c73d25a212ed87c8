/*
 * First step of binding a bank card. The page loads the bank list and the holder's real name from
 * the server, and the province and city list from assets. The user picks a bank and a city through
 * dialogs; the card number and phone are then validated and the bind request is posted. One
 * callback serves all three requests, told apart by their type codes, and passes results to
 * mHandler, which updates views or moves the host on to step two. The posted parameters are kept
 * in mBindParams, so the success reply can add its ticket and hand the whole set on.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentelor.bean.BankModel;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.BoundCardActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvidex.CityModel;
import com.velvidex.ProvinceModel;
import com.velvidex.XmlParserHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;

/**
 * @Description 绑定银行卡 第一步: bank, card number, province and city of the account and the bank's
 *              phone; the server sends the SMS code and answers a ticket, and step two takes them.
 */
public class UserInfo_BundBankCard_Fragment extends Fragment implements View.OnClickListener {

	private static final String BANKS_URL = "/banks.lahtml";
	private static final String REALNAME_INFO_URL = "/realname-info.lahtml";
	private static final String BIND_CARD_URL = "/self/bind-bankcard.lahtml";
	/**
	 * Message codes from callbackData to mHandler.
	 */
	private static final int BANK_LIST = 1;
	private static final int REAL_NAME = 2;
	private static final int SMS_SENT = 3;
	private static final int ERROR_RESULT = 999;

	/**
	 * Set in onAttach. The host activity must be a BoundCardActivity, or the cast there throws.
	 */
	private BoundCardActivity mActivity;
	private View rootView;

	/** 持卡人 */
	@ViewInject(R.id.card_name) TextView mCardName;
	/** 开户银行 */
	@ViewInject(R.id.bank_name_) TextView mBankName;
	/** 银行卡号 */
	@ViewInject(R.id.card_no) EditText mCardNo;
	/** 开户省市 */
	@ViewInject(R.id.city_name) TextView mCityName;
	/** 银行预留手机号 */
	@ViewInject(R.id.cellphone_no) EditText mPhone;
	@ViewInject(R.id.btn_next) Button mNextBtn;

	private List<BankModel> mBanks = new ArrayList<BankModel>();
	/**
	 * Null until a bank is chosen; sendBindRequest refuses to go on without it.
	 */
	private BankModel mBank;
	private List<ProvinceModel> mProvinceList = new ArrayList<ProvinceModel>();
	/**
	 * mProvince and mCity are set together, and only when a city is picked, so cancelling after
	 * choosing a province keeps the previous pair.
	 */
	private String mProvince;
	private String mCity;
	/** What the last bind request sent; step two sends it again with the ticket. */
	private Map<String, String> mBindParams;

	/** The fragment last made; UserInfo_Result_Fragment reaches it here. */
	private static UserInfo_BundBankCard_Fragment instance;
	/** Set once a web page has handed over its seqno (UserInfo_Result_Fragment). */
	public boolean refreshFlag;

	public UserInfo_BundBankCard_Fragment() {
		// Every construction overwrites instance, so getInstance returns the newest fragment, or
		// null before any has been made.
		instance = this;
	}

	public static UserInfo_BundBankCard_Fragment getInstance() {
		return instance;
	}

	/**
	 * The seqNo argument is not stored; only the flag changes.
	 */
	public void refreshFlag(String seqNo) {
		refreshFlag = true;
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BANK_LIST:
					// Replaces the list that selectBank offers; until this arrives, a tap on the
					// bank row does nothing.
					mBanks = (List<BankModel>) msg.obj;
					break;
				case REAL_NAME:
					// The name goes through Html.fromHtml, so any markup in it is rendered rather
					// than shown as text.
					mCardName.setText(Html.fromHtml(msg.obj.toString()));
					break;
				case SMS_SENT:
					// Step two shows where the code went and takes it with the ticket.
					mActivity.changePage(BoundCardActivity.BIND_CARD_STEP2, (Map<String, String>) msg.obj);
					break;
				case ERROR_RESULT:
					if (msg.obj != null) {
						MyConfig.showMsg(mActivity, msg.obj.toString());
					}
					break;
			}
		}
	};

	/**
	 * The int type tells the replies apart: -250 the bank list, -251 the account name, -252 the
	 * SMS send of the binding.
	 */
	private ObserverCallBack2 callbackData = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			if (responseInfo == null || responseInfo.result == null) {
				return;
			}
			Log.e("绑定银行卡--->" + responseInfo.result);
			try {
				JSONObject mJson = new JSONObject(responseInfo.result);
				boolean success = mJson.getString("code").equals("SUCCESS");
				switch (type) {
					case -250:
						// Failures of the bank list and name requests are dropped without a
						// message; only the bind reply shows its error.
						if (success) {
							List<BankModel> banks = new Gson().fromJson(mJson.getJSONArray("data").toString(),
									new TypeToken<List<BankModel>>() {}.getType());
							mHandler.sendMessage(mHandler.obtainMessage(BANK_LIST, banks));
						}
						break;
					case -251:
						if (success) {
							mHandler.sendMessage(mHandler.obtainMessage(REAL_NAME,
									mJson.getJSONObject("data").getString("name")));
						}
						break;
					case -252:
						if (success) {
							// A copy of mBindParams, so the ticket is added only to what step two
							// receives: bankCode, bankAccountNo, province, city, phone and ticket.
							Map<String, String> map = new HashMap<String, String>(mBindParams);
							map.put("ticket", mJson.getString("data"));
							mHandler.sendMessage(mHandler.obtainMessage(SMS_SENT, map));
						} else {
							mHandler.sendMessage(mHandler.obtainMessage(ERROR_RESULT, mJson.getString("message")));
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			mHandler.sendMessage(mHandler.obtainMessage(ERROR_RESULT, msg));
		}

		@Override
		public void back(String data, int type) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_bound_card_step1, null);
		ViewUtils.inject(this, rootView);
		initView();
		initProvinceDatas();
		// mActivity is already set here, because onAttach runs before onCreateView.
		AnsynHttpUtilsRequest.requestByGet(mActivity, BANKS_URL, callbackData, -250, null, false, true);
		AnsynHttpUtilsRequest.requestByGet(mActivity, REALNAME_INFO_URL, callbackData, -251, null, false, false);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BoundCardActivity) activity;
	}

	public void initView() {
		((TextView) rootView.findViewById(R.id.boundcard_title).findViewById(
				R.id.title_text)).setText(R.string.add_bank_card);// 添加银行卡
		rootView.findViewById(R.id.boundcard_title).findViewById(R.id.back).setOnClickListener(this);// 返回
		rootView.findViewById(R.id.bank_name_layout).setOnClickListener(this);
		rootView.findViewById(R.id.city_layout).setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
	}

	/** Provinces and cities of the account, from the assets list; on failure the list stays empty. */
	private void initProvinceDatas() {
		try {
			InputStream input = mActivity.getAssets().open("province_data.xml");
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			mProvinceList = handler.getDataList();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				mActivity.finish();
				break;
			case R.id.bank_name_layout:
				selectBank();
				break;
			case R.id.city_layout:
				selectProvince();
				break;
			case R.id.btn_next:
				sendBindRequest();
				break;
		}
	}

	private void selectBank() {
		if (mBanks.isEmpty()) {
			return;
		}
		// names[i] lines up with mBanks.get(i), so the tapped index maps straight back to its
		// bank.
		final String[] names = new String[mBanks.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = mBanks.get(i).getBank();
		}
		new AlertDialog.Builder(mActivity).setTitle(R.string.please_select_bank)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBank = mBanks.get(which);
						mBankName.setText(names[which]);
					}
				}).show();
	}

	/** The province first, then one of its cities. */
	private void selectProvince() {
		if (mProvinceList.isEmpty()) {
			return;
		}
		String[] names = new String[mProvinceList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = mProvinceList.get(i).getName();
		}
		new AlertDialog.Builder(mActivity).setTitle(R.string.please_select_pricity)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectCity(mProvinceList.get(which));
					}
				}).show();
	}

	private void selectCity(final ProvinceModel province) {
		final List<CityModel> cities = province.getCityList();
		// A province without cities gives a dialog with no items.
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.get(i).getName();
		}
		new AlertDialog.Builder(mActivity).setTitle(R.string.please_select_city)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mProvince = province.getName();
						mCity = cities.get(which).getName();
						mCityName.setText(mProvince + " " + mCity);
					}
				}).show();
	}

	private void sendBindRequest() {
		String cardNo = mCardNo.getText().toString().trim();
		String phone = mPhone.getText().toString().trim();
		// The checks run in screen order and stop at the first problem, each with its own toast:
		// bank, card number, province and city, then phone.
		if (mBank == null) {
			MyConfig.showMsg(mActivity, R.string.please_select_bank);
			return;
		}
		// The card number must be 12 to 19 digits and nothing else: 1234567890123456 passes, and
		// the same digits with spaces fail.
		if (!cardNo.matches("^\\d{12,19}$")) {
			MyConfig.showMsg(mActivity, R.string.please_input_bank_no);
			return;
		}
		if (StringUtil.isEmpty(mProvince) || StringUtil.isEmpty(mCity)) {
			MyConfig.showMsg(mActivity, R.string.please_select_pricity);
			return;
		}
		// The phone must be 11 digits starting with 1: 12345678901 passes and 22345678901 fails.
		if (!phone.matches("^1\\d{10}$")) {
			MyConfig.showMsg(mActivity, R.string.please_input_cellphone_no);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// mBindParams is assigned before the map is filled; it is the same object that gets
		// posted, so the reply handler copies the values sent by the latest tap.
		mBindParams = params;
		params.put("bankCode", mBank.getBankCode());
		params.put("bankAccountNo", cardNo);
		params.put("province", mProvince);
		params.put("city", mCity);
		params.put("phone", phone);
		AnsynHttpUtilsRequest.requestByPost(mActivity, BIND_CARD_URL, callbackData, -252, params, false, true);
	}
}
