/*
 * onCreate reads the extras, fills the form, loads the region list and builds the popup with its
 * three wheels, in that order, because the wheels use the loaded names and start on the region
 * taken from the extras. The province and city wheels drive the wheels below them through
 * onChanged, and confirm copies the three picked names into mProvince, mCity and mArea. saveAddr
 * checks the fields, posts them, and passes the outcome to mHandler.
 */
package com.fentelor.lc.activity;

import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.util.StringUtil;
import com.fentelor.lc.widget.OnWheelChangedListener;
import com.fentelor.lc.widget.WheelView;
import com.velvidex.ArrayWheelAdapter;
import com.velvidex.CityModel;
import com.velvidex.DistrictModel;
import com.velvidex.ProvinceModel;
import com.velvidex.XmlParserHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增/修改收货地址. Extra "from" 0 adds an address, 1 edits the one named by "addr_id"; the
 * "addr_*" extras fill the form. Province, city and district are picked on three wheels from the
 * assets list. After a save the address lists reload (bNeedUpdate), and an add made from the
 * exchange flow ("from_where" 0) also closes the screens registered with MyConfig.
 */
@ContentView(R.layout.activity_edit_delivery_addr)
public class EditOrModifyAddrActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

	private static final String ADD_ADDR_URL = "/self/receipt-address-add.lahtml";
	private static final String UPDATE_ADDR_URL = "/self/receipt-address-update.lahtml";
	/**
	 * Message codes for mHandler: SAVE_SUCCESS carries nothing, and SAVE_FAILED carries the text
	 * to show in obj.
	 */
	private static final int SAVE_SUCCESS = 0;
	private static final int SAVE_FAILED = 1;

	/**
	 * Read by ManageUserAddrActivity on resume: while true it fetches the address list again. It
	 * starts true, so the list loads when first shown, and a save sets it again.
	 */
	public static boolean bNeedUpdate = true;

	@ViewInject(R.id.back)
	private View mBackBtn;
	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.id_add_delivery_name)
	private EditText mNameEt;
	@ViewInject(R.id.id_add_delivery_phone)
	private EditText mPhoneEt;
	@ViewInject(R.id.id_add_delivery_postcode)
	private EditText mPostcodeEt;
	@ViewInject(R.id.id_addr)
	private View mAddrLayout;
	@ViewInject(R.id.id_addr_tv)
	private TextView mAddrTv;
	@ViewInject(R.id.id_addr_detail_et)
	private EditText mDetailEt;
	@ViewInject(R.id.id_default_addr_cb)
	private CheckBox mDefaultCb;
	@ViewInject(R.id.id_save_addr_btn)
	private View mSaveBtn;

	private View mRootView;
	private PopupWindow mPopupWindow;
	private WheelView mProvinceWheel;
	private WheelView mCityWheel;
	private WheelView mAreaWheel;

	/**
	 * Only 1 selects an edit, since the title and the request test mFrom == 1; closing the
	 * exchange flow tests mFrom == 0.
	 */
	private int mFrom;
	private int mFromWhere;
	private String mAddrId;
	private String mProvince = "";
	private String mCity = "";
	private String mArea = "";

	/**
	 * If the asset cannot be read, these stay empty and every wheel shows nothing.
	 */
	private List<ProvinceModel> mProvinceList = new ArrayList<ProvinceModel>();
	private String[] mProvinceDatas = new String[0];
	/**
	 * Reused for each save and cleared first, so no key from an earlier attempt reaches the next
	 * request.
	 */
	private Map<String, String> mParams = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, which reads the injected views.
		ViewUtils.inject(this);
		mFrom = getIntent().getIntExtra("from", 0);
		// Only the add buttons pass it; an edit is never from the exchange flow.
		mFromWhere = getIntent().getIntExtra("from_where", 1);
		mAddrId = getIntent().getStringExtra("addr_id");
		// initView sets mProvince, mCity and mArea before initPopupWindow looks them up, and
		// initProvinceDatas must fill mProvinceDatas before the province wheel is built from it.
		initView();
		initProvinceDatas();
		initPopupWindow();
	}

	private void initView() {
		mTitle.setText(mFrom == 1 ? "修改收货地址" : "新增收货地址");
		mNameEt.setText(textExtra("addr_name"));
		mPhoneEt.setText(textExtra("addr_phone"));
		mPostcodeEt.setText(textExtra("addr_postcode"));
		mDetailEt.setText(textExtra("addr_details"));
		mProvince = textExtra("addr_province");
		mCity = textExtra("addr_city");
		mArea = textExtra("addr_area");
		showArea();
		String status = getIntent().getStringExtra("addr_status");
		// Any status other than "0" counts as default, so a missing status leaves the box
		// unchecked.
		mDefaultCb.setChecked(status != null && !status.equals("0"));
	}

	/** Extras arrive as the server sent them, entities and all. */
	private String textExtra(String key) {
		String value = getIntent().getStringExtra(key);
		// An absent extra gives an empty string, so callers never get null and the form fields
		// start blank.
		return value == null ? "" : Html.fromHtml(value).toString();
	}

	private void showArea() {
		mAddrTv.setText(mProvince + " " + mCity + " " + mArea);
	}

	/** Reads the province/city/district list from assets; on failure the wheels stay empty. */
	private void initProvinceDatas() {
		AssetManager assets = getAssets();
		try {
			// The list is read from the handler only after parse returns; any failure, including a
			// missing asset, is caught and leaves mProvinceList unchanged.
			InputStream input = assets.open("province_data.xml");
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			mProvinceList = handler.getDataList();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The names array matches mProvinceList index for index; the province wheel's current item
		// selects both the name here and the ProvinceModel in currentProvince.
		mProvinceDatas = new String[mProvinceList.size()];
		for (int i = 0; i < mProvinceList.size(); i++) {
			mProvinceDatas[i] = mProvinceList.get(i).getName();
		}
	}

	private void initPopupWindow() {
		mRootView = findViewById(android.R.id.content);
		View popView = LayoutInflater.from(this).inflate(R.layout.select_area_popwindow, null);
		mProvinceWheel = (WheelView) popView.findViewById(R.id.id_province_wheelview);
		mCityWheel = (WheelView) popView.findViewById(R.id.id_city_wheelview);
		mAreaWheel = (WheelView) popView.findViewById(R.id.id_area_wheelview);
		popView.findViewById(R.id.id_cancel_btn).setOnClickListener(this);
		popView.findViewById(R.id.id_confirm_btn).setOnClickListener(this);
		// The last argument makes the popup focusable so it takes touches and Back; with a
		// background set, setOutsideTouchable lets a tap outside dismiss it.
		mPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setOutsideTouchable(true);

		mProvinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		mProvinceWheel.setVisibleItems(5);
		mCityWheel.setVisibleItems(5);
		mAreaWheel.setVisibleItems(5);
		// The wheels start on the address being edited, when the list holds it.
		int p = indexOf(mProvinceDatas, mProvince);
		mProvinceWheel.setCurrentItem(p < 0 ? 0 : p);
		// updateCities resets the city and district wheels to their first rows, so the city is
		// looked up only afterwards, among the cities of the province now shown.
		updateCities();
		int c = indexOf(cityNames(), mCity);
		// Greater than 0 rather than at least 0: index 0 is where updateCities already left the
		// wheel, so -1 and 0 both keep the first city and its districts.
		if (c > 0) {
			mCityWheel.setCurrentItem(c);
			updateAreas();
		}
		int a = indexOf(areaNames(), mArea);
		if (a > 0) {
			mAreaWheel.setCurrentItem(a);
		}
		// The listeners are added only after the wheels are placed, so the placing above cannot
		// trigger onChanged. The district wheel gets none, since nothing depends on it until
		// confirm reads it.
		mProvinceWheel.addChangingListener(this);
		mCityWheel.addChangingListener(this);
	}

	/**
	 * Linear search with equals that returns -1 when the value is absent, including for an empty
	 * array; value may be null, but the items may not.
	 */
	private static int indexOf(String[] items, String value) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private ProvinceModel currentProvince() {
		int i = mProvinceWheel.getCurrentItem();
		// An empty list has no province at item 0, and returning null makes cityNames and
		// areaNames return empty arrays.
		return i < mProvinceList.size() ? mProvinceList.get(i) : null;
	}

	private CityModel currentCity() {
		ProvinceModel province = currentProvince();
		if (province == null) {
			return null;
		}
		int i = mCityWheel.getCurrentItem();
		return i < province.getCityList().size() ? province.getCityList().get(i) : null;
	}

	private String[] cityNames() {
		ProvinceModel province = currentProvince();
		if (province == null) {
			return new String[0];
		}
		List<CityModel> cities = province.getCityList();
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.get(i).getName();
		}
		return names;
	}

	private String[] areaNames() {
		CityModel city = currentCity();
		if (city == null) {
			return new String[0];
		}
		List<DistrictModel> areas = city.getDistrictList();
		String[] names = new String[areas.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = areas.get(i).getName();
		}
		return names;
	}

	/** A new province shows its cities from the first one. */
	private void updateCities() {
		mCityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cityNames()));
		mCityWheel.setCurrentItem(0);
		updateAreas();
	}

	/** A new city shows its districts from the first one. */
	private void updateAreas() {
		mAreaWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, areaNames()));
		mAreaWheel.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvinceWheel) {
			updateCities();
		} else if (wheel == mCityWheel) {
			updateAreas();
		}
	}

	@Override
	@OnClick({ R.id.back, R.id.id_addr, R.id.id_save_addr_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.id_addr:
			mPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.id_cancel_btn:
			mPopupWindow.dismiss();
			break;
		case R.id.id_confirm_btn:
			// Names come from the same arrays that fed the wheels, so each index matches its name;
			// an empty array gives "" instead of an out-of-range read.
			String[] provinces = mProvinceDatas;
			String[] cities = cityNames();
			String[] areas = areaNames();
			mProvince = provinces.length == 0 ? "" : provinces[mProvinceWheel.getCurrentItem()];
			mCity = cities.length == 0 ? "" : cities[mCityWheel.getCurrentItem()];
			mArea = areas.length == 0 ? "" : areas[mAreaWheel.getCurrentItem()];
			showArea();
			mPopupWindow.dismiss();
			break;
		case R.id.id_save_addr_btn:
			saveAddr();
			break;
		default:
			break;
		}
	}

	private void saveAddr() {
		// The checks below stop at the first failure with one message, so only one problem is
		// reported per tap.
		String name = mNameEt.getText().toString().trim();
		String phone = mPhoneEt.getText().toString().trim();
		String post = mPostcodeEt.getText().toString().trim();
		String detail = mDetailEt.getText().toString().trim();
		if (StringUtil.isEmpty(name)) {
			MyConfig.showMsg(this, "请输入收货人姓名");
			return;
		}
		// Exactly eleven digits starting with 1; spaces, dashes or a country prefix fail.
		if (!phone.matches("^1\\d{10}$")) {
			MyConfig.showMsg(this, "请输入正确的手机号");
			return;
		}
		// Exactly six digits; the input was trimmed, so spaces at the ends pass but spaces inside
		// fail.
		if (!post.matches("^\\d{6}$")) {
			MyConfig.showMsg(this, "请输入正确的邮政编码");
			return;
		}
		// A district is not required: an empty mArea passes and is sent as an empty string.
		if (StringUtil.isEmpty(mProvince) || StringUtil.isEmpty(mCity)) {
			MyConfig.showMsg(this, "请选择所在地区");
			return;
		}
		if (StringUtil.isEmpty(detail)) {
			MyConfig.showMsg(this, "请输入详细地址");
			return;
		}
		mParams.clear();
		mParams.put("name", name);
		mParams.put("phone", phone);
		mParams.put("post", post);
		mParams.put("province", mProvince);
		mParams.put("city", mCity);
		mParams.put("area", mArea);
		mParams.put("detailAddress", detail);
		// Sent as "1" or "0", the same codes initView reads back from addr_status.
		mParams.put("defaultStatus", mDefaultCb.isChecked() ? "1" : "0");
		if (mFrom == 1) {
			mParams.put("id", mAddrId);
			// The 0 comes back as type in mCallback; both requests use it, and the callback does
			// not read it.
			AnsynHttpUtilsRequest.requestByPost(this, UPDATE_ADDR_URL, mCallback, 0, mParams, false, true);
		} else {
			AnsynHttpUtilsRequest.requestByPost(this, ADD_ADDR_URL, mCallback, 0, mParams, false, true);
		}
	}

	private ObserverCallBack2 mCallback = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("保存收货地址->" + responseInfo.result);
			// A null body is dropped with no message, and the screen stays as it is.
			if (responseInfo.result == null) {
				return;
			}
			try {
				JSONObject codeObject = new JSONObject(responseInfo.result);
				// Any code other than SUCCESS passes the server's message on; a reply lacking code
				// or message throws JSONException, which is only printed, so nothing is shown.
				if (codeObject.getString("code").equals("SUCCESS")) {
					mHandler.sendEmptyMessage(SAVE_SUCCESS);
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(SAVE_FAILED, codeObject.getString("message")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			mHandler.sendMessage(mHandler.obtainMessage(SAVE_FAILED, msg));
		}

		@Override
		public void back(String data, int url) {
		}
	};

	/**
	 * Created while the activity is constructed, so it runs on the main thread's looper, where
	 * views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SAVE_SUCCESS:
				bNeedUpdate = true;
				MyConfig.showMsg(EditOrModifyAddrActivity.this, "保存成功");
				// SelectDeliveryAddrActivity registers itself before opening an add from the
				// exchange flow; it closes too, so the exchange page reloads its address.
				if (mFrom == 0 && mFromWhere == 0) {
					// Only an add from the exchange flow closes the registered screens; an edit,
					// or an add from the address list, closes just this one.
					MyConfig.finishAcitities();
				}
				finish();
				break;
			case SAVE_FAILED:
				// A failure without text, such as a null msg from onFailure, shows nothing.
				if (msg.obj != null) {
					MyConfig.showMsg(EditOrModifyAddrActivity.this, msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	};
}
