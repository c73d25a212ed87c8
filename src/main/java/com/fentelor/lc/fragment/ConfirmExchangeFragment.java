/*
 * Shows a screen for confirming an exchange of an item for beans. It loads the item's details and,
 * for physical goods, the user's delivery addresses, then posts the exchange request. onCreateView
 * reads the goods id, count, bean total and physical flag from the arguments. initView creates the
 * three callbacks before requestData fires the detail request, and onResume fetches addresses.
 * Each callback parses the JSON reply and posts a message to mHandler, which fills the views
 * through initData, picks an address, or swaps in a result fragment. Fields set by initData
 * (mItemType, mUserChangeType) decide which parameters goToConfirm sends and which input the
 * watcher and click handler accept.
 */
package com.fentelor.lc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.bean.DeliveryAddrBean;
import com.fentelor.bean.ExchangeDetailBean;
import com.fentelor.bean.ExchangeInfo;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.SelectDeliveryAddrActivity;
import com.fentelor.lc.activity.ShopItemDetailActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmExchangeFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Set in onAttach by a cast, so attaching this fragment to any other activity throws
	 * ClassCastException there.
	 */
	private ShopItemDetailActivity mActivity;
	private View mView ; 
	
	@ViewInject(R.id.title_text)
	private TextView mTitle ; 
	
	@ViewInject(R.id.id_shop_exchange_name)
	private TextView  mItemName ; 
	
	@ViewInject(R.id.id_shop_exchange_goldenbean)
	private TextView  mItemCostBean ; 
	
	@ViewInject(R.id.id_shop_details_exchange_btn)
	private Button mConfirmExchangeBtn ;
	
	@ViewInject(R.id.id_shop_exchange_phone_cost_layout)
	private LinearLayout mExchangeBillLayout ; 
	
	@ViewInject(R.id.id_shop_exchange_Real_layout)
	private LinearLayout mExchangeRealLayout ; 
	
	@ViewInject(R.id.id_exchange_virtual_hint)
	private TextView mExchangeHint ; 
	
	@ViewInject(R.id.back)
	private ImageButton mBackBtn ;
	
	@ViewInject(R.id.id_shop_exchange_recevier_cellphone)
	private ClearEditText mPhoneEditText ;
	
	@ViewInject(R.id.id_delivery_name_tv)
	private TextView mDefaultName ;
	
	@ViewInject(R.id.id_delivery_phone_tv)
	private TextView mDefaultPhone ;
	
	@ViewInject(R.id.id_delivery_address_tv)
	private TextView mDefaultAddr ;
	
	@ViewInject(R.id.id_shop_exchange_recevier_remark)
	private ClearEditText mReceiverRemark ;
	
	@ViewInject(R.id.id_has_address_layout)
	private RelativeLayout mHasAddrLayout ; 
	
	@ViewInject(R.id.id_null_address_layout)
	private RelativeLayout mNullAddrLayout ; 
	
	@ViewInject(R.id.id_shop_exchange_count)
	private TextView mItemCount ;
	
	private DeliveryAddrBean mAddrBean ; 
	
	private ExchangeInfo mExchangeInfo ; 
	
	private List<DeliveryAddrBean.Data> mAddressList ; 
	
	private ExchangeDetailBean mExchangeDetailBean ; 
	
	/**
	 * Item detail from the init response, stored by the INIT_DATA message just before initData
	 * reads it.
	 */
	private ExchangeDetailBean.Data mData2 ; 
	
	private Map<String, String> mParams ; 
	
	private ExchangeInfo.Data mData ; 

	private GetUserAllAddrCallback mCallback3 ;
	
	/**是否是实物商品**/ 
	private boolean bIsRealGoods ; 
	
	/**
	 * Item quantity from the arguments, sent as "count" when loading details and as
	 * "exchangeCount" when confirming.
	 */
	private int mCount ; 
	
	private int mSumBeans ;
	
	private ConfirmExchangeCallback mCallback ; 
	
	private ConfirmExchangeProcessCallback mCallback2 ; 
	
	/**
	 * Set by initData: 1 for goods type "1" with category "1", 2 for type "1" with categories 2 to
	 * 8, and 3 for goods type "2". goToConfirm adds extra parameters only for 2 and 3.
	 */
	private int mItemType ; 
	
	/**
	 * Selects the input rule: 0 needs 11 characters, 1 (category "5") needs 19 characters and the
	 * "100011" prefix, and 2 (category "6") needs 16 characters and a leading "9".
	 */
	private int mUserChangeType = 0 ; 
	
	/**标志用户的默认收货地址状态，如果用户有默认收货地址，则为true；用户没有收货地址的话，则为false**/
	private boolean bHasAddr = false ; 
	
	private String mRemark = "" ;
	
	private String mProductName ; 
	/**
	 * mName, mPhone, mAddress and mPostCode are the delivery values sent for physical goods; they
	 * are filled from the address list or from the chosen-address result.
	 */
	private String mName = "" ; 
	private String mPhone = "" ; 
	private String mAddress = "" ; 
	private String mPostCode = "" ; 
	private String mRechargePhone = "" ;
	private String mUserInputNum ; 
	private String mGoodType ;
	private String mAddressId = "" ;
	private String mGoodsId ;
	
	private Fragment mResultFragment ; 
	
	
	/**是否刷新收货地址的标识**/
	private boolean bNeedFlush = true ; 
	
	private boolean bUserHasAddr = false ; 
	
	/**这个标志主要保证从收货地址列表中选到收货地址后，不会被再次重新初始化数据入收货地址列表的第一个收货地址**/
	private boolean bHasFind = false;
	
	/**这个标志主要保证，已经手动选取过收货地址后，就不会再重新请求收货地址列表**/
	private boolean bHasChoosed = false ; 


	/**
	 * Relative request paths handed to AnsynHttpUtilsRequest, one for each of the three requests.
	 */
	private static final String INIT_DATA_URL = "/exchange/confirm-exchange-init.lahtml";
	
	private static final String CONFIRM_EXCHANGE_URL = "/exchange/exchange-process.lahtml";

	private static final String USER_DELIVERY_ADDR_URL = "/self/receipt-address-all.lahtml";
	
	/**
	 * Distinct message codes that the callbacks post and mHandler switches on.
	 */
	private static final int INIT_DATA = 0 ; 
	private static final int SUCCESS_RESULT = 1 ; 
	private static final int FAILURE_RESULT = 2 ; 
	private static final int NO_DATA = 3 ; 
	private static final int HAS_ADDRESS = 4 ;
	private static final int HAS_NO_ADDRESS = 5 ; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root layout params from the XML are not applied.
		mView = inflater.inflate(R.layout.shop_exchange_details_layout, null);
		// Fills the @ViewInject fields and binds the @OnClick ids, so it must run before initView
		// touches any view.
		ViewUtils.inject(this,mView);
		// Without arguments, mGoodsId stays null and mCount stays 0, because the getInt default of
		// 1 only applies when a Bundle exists.
		if(getArguments() != null){
			mGoodsId = getArguments().getString("goodsId");
			mCount = getArguments().getInt("count", 1);
			mSumBeans = getArguments().getInt("sum_beans",0);
			mGoodType = getArguments().getString("goodType");
			bIsRealGoods = getArguments().getBoolean("is_real_goods",false);
		}
		Log.e("是否是实物--->"+bIsRealGoods);
		initView();
		// Must follow initView, since requestData passes mCallback, which initView creates.
		requestData(true);
		return mView;
	}
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (ShopItemDetailActivity) activity ; 
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		// When the selection activity returns, onActivityResult runs before onResume. That lets a
		// chosen address set bHasChoosed in time to skip this refetch. Otherwise, physical goods
		// reload the list on every resume.
		if(!bHasChoosed){
			/**需要刷新时才请求收货地址**/
			if(bNeedFlush){
				/**实物商品才去请求收货地址**/
				if(bIsRealGoods)
					AnsynHttpUtilsRequest.requestByGet(mActivity, USER_DELIVERY_ADDR_URL, mCallback3, 0, null, false, true);
			}
		}
	}



	private void initView(){
		mCallback = new ConfirmExchangeCallback();
		mCallback2 = new ConfirmExchangeProcessCallback();
		mCallback3 = new GetUserAllAddrCallback();
		mTitle.setText("确认兑换");
		mItemCount.setText(new StringBuilder().append(mCount).toString());
		mItemCostBean.setText(new StringBuilder().append(mSumBeans).append("金豆").toString());
		// From here on, the confirm button's enabled state follows the length of the typed number.
		mPhoneEditText.addTextChangedListener(rechargeWatcher);
	}
	
	private void initData(){
		// Needs mData2 to be set, so it runs only from the INIT_DATA message. getGoodType and
		// getGoodCategory must be non-null, because equals is called on them.
		mItemName.setText(mData2.getGoodDetail().getGoodName());
		//将商品的名称存入全局变量
		mProductName = mData2.getGoodDetail().getGoodName();
		if(mData2.getGoodDetail().getGoodType().equals("1")){
			if(mData2.getGoodDetail().getGoodCategory().equals("1")){
				// This category needs no input, so the button is enabled at once.
				mItemType = 1 ;
				mExchangeBillLayout.setVisibility(View.GONE) ;
				mExchangeRealLayout.setVisibility(View.GONE) ;
				mConfirmExchangeBtn.setEnabled(true);
				mConfirmExchangeBtn.setClickable(true);
			}else if(mData2.getGoodDetail().getGoodCategory().equals("2")||
					mData2.getGoodDetail().getGoodCategory().equals("3")||
					mData2.getGoodDetail().getGoodCategory().equals("4")||
					mData2.getGoodDetail().getGoodCategory().equals("7")||
					mData2.getGoodDetail().getGoodCategory().equals("8")){
				mItemType = 2 ; 
				mUserChangeType = 0 ; 
				mExchangeBillLayout.setVisibility(View.VISIBLE) ;
				mExchangeRealLayout.setVisibility(View.GONE) ;
				// The 11-character cap matches the watcher's exact length of 11 for
				// mUserChangeType 0.
				mPhoneEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
				mPhoneEditText.setHint(mActivity.getResources().getString(R.string.shop_exchange_phonenumber_hint));
				// A snapshot of the current text; later typing does not update it, and goToConfirm
				// reads the edit text itself.
				mRechargePhone = mPhoneEditText.getText().toString() ; 
				// The parse succeeds because this branch is only reached for categories "2", "3",
				// "4", "7" and "8".
				switch (Integer.valueOf(mData2.getGoodDetail().getGoodCategory())) {
				
					case 2:
						//话费
						mExchangeHint.setText(mActivity.getResources().getString(R.string.tel_fare_hint));
						break;
					case 3:
						//流量
						mExchangeHint.setText(mActivity.getResources().getString(R.string.liu_liang_hint));
						break;
					case 4:
						//京东卡
						mExchangeHint.setText(mActivity.getResources().getString(R.string.jingdong_hint));
						break;
					case 7:
						//爱奇艺
						mExchangeHint.setText(mActivity.getResources().getString(R.string.ai_qiyi_hint));
						break;
					case 8:
						//优酷
						mExchangeHint.setText(mActivity.getResources().getString(R.string.youku_hint));
						break;
				}
			}else if(mData2.getGoodDetail().getGoodCategory().equals("5")){
				//石化
				mItemType = 2 ; 
				mUserChangeType = 1 ; 
				mExchangeBillLayout.setVisibility(View.VISIBLE) ;
				mExchangeRealLayout.setVisibility(View.GONE) ;
				// mUserChangeType is already 1 when this clear fires the watcher. The empty text
				// fails the 19-character rule, so the button is disabled until a full card number
				// is typed.
				mPhoneEditText.setText("");
				mPhoneEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(19)});
				mExchangeHint.setText(mActivity.getResources().getString(R.string.shihua_hint));
				mPhoneEditText.setHint(mActivity.getResources().getString(R.string.shop_exchange_shihuacard_hint));
				mRechargePhone = mPhoneEditText.getText().toString() ; 
			}else if(mData2.getGoodDetail().getGoodCategory().equals("6")){
				//石油
				mItemType = 2 ; 
				mUserChangeType = 2 ; 
				mExchangeBillLayout.setVisibility(View.VISIBLE) ;
				mExchangeRealLayout.setVisibility(View.GONE) ;
				mPhoneEditText.setText("");
				mPhoneEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
				mExchangeHint.setText(mActivity.getResources().getString(R.string.shiyou_hint));
				mPhoneEditText.setHint(mActivity.getResources().getString(R.string.shop_exchange_shiyoucard_hint));
				mRechargePhone = mPhoneEditText.getText().toString() ; 
			}
		}else if(mData2.getGoodDetail().getGoodType().equals("2")){
			//实物
			mItemType = 3 ;
			mUserChangeType = 0 ; 
			// The button state for physical goods is left to the address messages: HAS_ADDRESS
			// enables it and HAS_NO_ADDRESS disables it.
			mExchangeRealLayout.setVisibility(View.VISIBLE);
			mExchangeBillLayout.setVisibility(View.GONE) ;
		}
		
	}
	
	/**
	 * Builds a new parameter map on each call; for example, an mCount of 3 is sent as "3". The
	 * flag controls whether a progress indicator is requested.
	 */
	private void requestData(boolean bNeedProgressFlag) {
		mParams = new HashMap<String, String>();
		mParams.clear();
		mParams.put("goodsId", mGoodsId);
		mParams.put("count", new StringBuilder(String.valueOf(mCount)).toString());
		AnsynHttpUtilsRequest.requestByGet(mActivity, INIT_DATA_URL, mCallback, 0, mParams, false, bNeedProgressFlag);
	}
	
	private void goToConfirm(boolean bNeedProgressFlag){
		/**用户填写的备注**/
		mRemark =mReceiverRemark.getText().toString() ;
		mParams = new HashMap<String, String>();
		mParams.clear();
		// The parameter keys here ("goodId", "exchangeCount") differ from the ones requestData
		// uses ("goodsId", "count").
		mParams.put("goodId", mGoodsId);
		mParams.put("exchangeCount", new StringBuilder(String.valueOf(mCount)).toString());
		// Item type 1 sends only the id and count.
		switch (mItemType) {
			case 2:
				// Type 2 sends whatever was typed, whether a phone or a card number, under the
				// same key.
				mParams.put("prepaidPhoneNo", mPhoneEditText.getText().toString());
				break;
			case 3:
				/**
				 * 需要传入的参数
				 * 		收货人电话
				 * 		收货人姓名
				 * 		收货地址
				 * 		邮政编码
				 * 		备注(可空)
				 * **/
				mParams.put("receivePhoneNo", mPhone);
				mParams.put("receiveUser", mName);
				mParams.put("address", mAddress);
				mParams.put("memo", mReceiverRemark.getText().toString());
				mParams.put("postCode", mPostCode);
				break;
			
		}
		// Sent as a POST; the reply goes to mCallback2.
		AnsynHttpUtilsRequest.requestByPost(mActivity, CONFIRM_EXCHANGE_URL, mCallback2, 0, mParams,false, bNeedProgressFlag);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 (Activity.RESULT_FIRST_USER) only requests a reload. Any other code,
		// including RESULT_CANCELED (0), is treated as a choice and stops further automatic
		// reloads.
		if(resultCode == 1){
			bNeedFlush = true ;
		}else{
			bNeedFlush = false ; 	
			bHasChoosed = true ;
			if(data != null){
				if(data.getStringExtra("choose_name") != null){
					mDefaultName.setText(data.getStringExtra("choose_name").toString());
					mName = data.getStringExtra("choose_name");
				}
				if(data.getStringExtra("choose_phone") != null){
					mDefaultPhone.setText(data.getStringExtra("choose_phone").toString());
					mPhone = data.getStringExtra("choose_phone");
				}
				// The address and the postcode update only together. If either extra is missing,
				// the previous address stays.
				if((data.getStringExtra("choose_address") != null) && (data.getStringExtra("choose_post") != null)){
					// Shows the address with the postcode in brackets; for example, "Street 5" and
					// "123456" give "Street 5(123456)". mAddress keeps the address without the
					// postcode.
					mDefaultAddr.setText(new StringBuilder().append(data.getStringExtra("choose_address").toString()).append("(").append(data.getStringExtra("choose_post")).append(")").toString());
					mAddress = data.getStringExtra("choose_address");
					mPostCode = data.getStringExtra("choose_post");
				}
			}
		}
	}
	
	@OnClick({R.id.back,R.id.id_null_address_layout,R.id.id_shop_details_exchange_btn,R.id.id_has_address_layout})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				mActivity.getSupportFragmentManager().popBackStack();
				break;
			
			case R.id.id_shop_details_exchange_btn:
				// Read for every item type. For types 1 and 3 the field is hidden and goToConfirm
				// ignores it.
				mUserInputNum = mPhoneEditText.getText().toString() ; 
				// The prefix checks apply after the watcher has already enforced the exact length.
				// A failure shows a message and sends nothing; for example, a 16-digit number
				// starting with "8" is rejected.
				if(mUserChangeType == 2){
					/**表示石油**/
					if(!mUserInputNum.startsWith("9")){
						MyConfig.showMsg(mActivity, "卡号错误");
						break ;
					}else{
						goToConfirm(true);
					}
				}else if(mUserChangeType == 1){
					/**表示石化**/
					if(!mUserInputNum.startsWith("100011")){
						MyConfig.showMsg(mActivity, "卡号错误");
						break ;
					}else{
						goToConfirm(true);
					}
				}else{
					goToConfirm(true);
				}
				break ;
				
			case R.id.id_null_address_layout:
				/**没有收货地址，则直接进入“添加收货地址”界面一条收货地址**/
				Intent intent2 = new Intent(mActivity, SelectDeliveryAddrActivity.class);
				intent2.putExtra("has_addr", false);
				bUserHasAddr = false ; 
				startActivity(intent2);
				break ;
			case R.id.id_has_address_layout:
				/**有收货地址，则直接进入“收货地址列表”界面**/
				Intent intent3 = new Intent(mActivity,SelectDeliveryAddrActivity.class);
				intent3.putExtra("has_addr", true);
				bUserHasAddr = true ; 
				// Request code 0; the chosen address comes back through onActivityResult.
				startActivityForResult(intent3, 0);
				break ;
		}
	}
	
	/**
	 * Enables the button only when the length matches exactly: 11, 16 or 19 for mUserChangeType 0,
	 * 2 or 1. For example, 18 digits for a type-1 card keep it disabled.
	 */
	private TextWatcher rechargeWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(mUserChangeType == 0){
				if(!s.toString().equals("")&&s.toString().length() == 11){
					mConfirmExchangeBtn.setClickable(true);
					mConfirmExchangeBtn.setEnabled(true);
				}else{
					mConfirmExchangeBtn.setClickable(false);
					mConfirmExchangeBtn.setEnabled(false);
				}
			}
			else if(mUserChangeType == 2){
				if(!s.toString().equals("")&&s.toString().length() == 16){
					mConfirmExchangeBtn.setClickable(true);
					mConfirmExchangeBtn.setEnabled(true);
				}else{
					mConfirmExchangeBtn.setClickable(false);
					mConfirmExchangeBtn.setEnabled(false);
				}
			}
			else if(mUserChangeType == 1){
				if(!s.toString().equals("")&&s.toString().length() == 19){
					mConfirmExchangeBtn.setClickable(true);
					mConfirmExchangeBtn.setEnabled(true);
				}else{
					mConfirmExchangeBtn.setClickable(false);
					mConfirmExchangeBtn.setEnabled(false);
				}
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * Every callback result reaches the views through this handler, keyed by the message codes
	 * above.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				mData2 = (ExchangeDetailBean.Data) msg.obj ; 
				initData();
				break ;
			case SUCCESS_RESULT:
				/**申请兑换成功，跳转到兑换成功界面**/
				mResultFragment = new ShopExchangeResultFragment() ; 
				Bundle mBundle = new Bundle(); 
				mBundle.putString("product_name", mProductName);
				mBundle.putString("goods_id", mGoodsId);
				mBundle.putInt("goods_type", mItemType);
				mBundle.putBoolean("is_real_good", bIsRealGoods);
				mResultFragment.setArguments(mBundle);
				// commitAllowingStateLoss lets the replace run even after the activity has saved
				// its state; the transaction is then lost if that state is restored.
				mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container, mResultFragment).commitAllowingStateLoss();
				break;
			case FAILURE_RESULT:
				/**申请兑换失败**/
				String errorMsg = (String) msg.obj ; 
				MyConfig.showMsg(mActivity, errorMsg);
				break ; 
			case NO_DATA:
				/**网络出错**/
				MyConfig.showMsg(mActivity, getResources().getString(R.string.server_error));
				break ; 
			// Enables the confirm button and fills the delivery fields. It uses the address whose
			// id equals mAddressId, or else the first one. get(0) is reached only with a non-empty
			// list, because the callback posts HAS_ADDRESS only when "data" has entries.
			case HAS_ADDRESS:
				/**有收货地址情况**/
				Log.e("有收货地址") ; 
				bHasAddr = true ;
				mAddressList = (List<com.fentelor.bean.DeliveryAddrBean.Data>) msg.obj;
				mHasAddrLayout.setVisibility(View.VISIBLE);
				mNullAddrLayout.setVisibility(View.GONE);
				mConfirmExchangeBtn.setClickable(true);
				mConfirmExchangeBtn.setEnabled(true);
				for(int i = 0 ; i < mAddressList.size() ; i ++){
					if(!mAddressList.get(i).getId().equals(mAddressId)){
						bHasFind = false ; 
						continue ; 
					}else{
						bHasFind = true ; 
						// The labels show Html.fromHtml text, while mName, mPhone and mAddress
						// keep the raw values that goToConfirm sends. For example, a name
						// "A&amp;B" is shown as "A&B" but sent as "A&amp;B".
						mDefaultName.setText(Html.fromHtml(mAddressList.get(i).getName()).toString());
						mName = mAddressList.get(i).getName() ;
						mDefaultPhone.setText(Html.fromHtml(mAddressList.get(i).getPhone()).toString());
						mPhone = mAddressList.get(i).getPhone() ;
						mDefaultAddr.setText(Html.fromHtml(new StringBuilder()
						.append(mAddressList.get(i).getProvince())
						.append(mAddressList.get(i).getCity())
						.append(mAddressList.get(i).getArea())
						.append(mAddressList.get(i).getDetailAddress())
						.append("(").append(mAddressList.get(i).getPost()).append(")").toString()).toString());
						// Joins the province, city, area and detail text with no separators. For
						// example, "P", "C", "A", "D" with post "1" are shown as "PCAD(1)", while
						// mAddress holds "PCAD" and mPostCode holds "1".
						mAddress = new StringBuilder()
						.append(mAddressList.get(i).getProvince())
						.append(mAddressList.get(i).getCity())
						.append(mAddressList.get(i).getArea())
						.append(mAddressList.get(i).getDetailAddress()).toString() ;
						mPostCode = mAddressList.get(i).getPost();
						break;
					}
				}
				// Falls back to the first address in the list.
				if(!bHasFind){
					mDefaultName.setText(Html.fromHtml(mAddressList.get(0).getName()).toString());
					mName = mAddressList.get(0).getName() ;
					mDefaultPhone.setText(Html.fromHtml(mAddressList.get(0).getPhone()).toString());
					mPhone = mAddressList.get(0).getPhone() ;
					mDefaultAddr.setText(Html.fromHtml(new StringBuilder()
					.append(mAddressList.get(0).getProvince())
					.append(mAddressList.get(0).getCity())
					.append(mAddressList.get(0).getArea())
					.append(mAddressList.get(0).getDetailAddress())
					.append("(").append(mAddressList.get(0).getPost()).append(")").toString()).toString());
					mAddress = new StringBuilder()
					.append(mAddressList.get(0).getProvince())
					.append(mAddressList.get(0).getCity())
					.append(mAddressList.get(0).getArea())
					.append(mAddressList.get(0).getDetailAddress()).toString();
					mPostCode = mAddressList.get(0).getPost();
				}
				break;
			case HAS_NO_ADDRESS:
				/**无收货地址情况**/
				Log.e("无收货地址");
				// Disables the button, so physical goods cannot be confirmed until an address
				// exists.
				bHasAddr = false ; 
				mHasAddrLayout.setVisibility(View.GONE);
				mNullAddrLayout.setVisibility(View.VISIBLE);
				mConfirmExchangeBtn.setClickable(false);
				mConfirmExchangeBtn.setEnabled(false);
				break ; 
			}
		}
	};

	/**用户收货地址料表的相应回调**/
	class GetUserAllAddrCallback implements ObserverCallBack2{
		
		@Override
		public void back(String data, int url) {
			
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {

			// Shows the library's failure text directly.
			MyConfig.showMsg(mActivity, msg);

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			
			Log.e("收货地址->" + responseInfo.result);

			Gson gson = new Gson();

			// Parses the reply twice. The JSONObject checks "code" and the length of "data", and
			// Gson builds the typed list. Any code other than "SUCCESS" does nothing, and a
			// missing key throws JSONException, which is only logged.
			if(responseInfo.result != null){
				try {
					
					JSONObject mJsonObject = new JSONObject(responseInfo.result) ; 
					
					String mString = mJsonObject.getString("code") ; 
					
					if(mString.equals("SUCCESS")){
						/**如果成功的话，就解析数据**/
						mAddrBean = gson.fromJson(responseInfo.result, DeliveryAddrBean.class);
						
						Message mMessage = mHandler.obtainMessage();
						
						JSONArray mJsonArr = mJsonObject.getJSONArray("data");
						
						// An empty array posts HAS_NO_ADDRESS, so the HAS_ADDRESS handler never
						// sees an empty list.
						if(mJsonArr.length() == 0){
							
							mHandler.sendEmptyMessage(HAS_NO_ADDRESS);
							
						}else{

							mMessage.what = HAS_ADDRESS ; 
							mMessage.obj = mAddrBean.getData() ; 
							mHandler.sendMessage(mMessage) ;
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**兑换商品信息的回调**/
	class ConfirmExchangeCallback implements ObserverCallBack2{
		
		@Override
		public void back(String data, int url) {
		
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			error.printStackTrace();
			// Only this exception code produces the server-error message; other failures show
			// nothing.
			if(error.getExceptionCode() == 1001){
				mHandler.sendEmptyMessage(NO_DATA);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Gson mGson = new Gson();
			Log.e("用户信息" + responseInfo.result);
			if(responseInfo.result != null){
				try {
					JSONObject mObject = new JSONObject(responseInfo.result) ;
					//判断兑换商品的返回码
					String mCode = mObject.getString("code");
					// Any other code leaves the item views unfilled.
					if(mCode.equals("SUCCESS")){
						mExchangeDetailBean = mGson.fromJson(responseInfo.result, ExchangeDetailBean.class);
						Message message = mHandler.obtainMessage();
						message.what = INIT_DATA ; 
						message.obj = mExchangeDetailBean.getData();
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**确认兑换申请的回调**/
	private class ConfirmExchangeProcessCallback implements ObserverCallBack2{

		@Override
		public void back(String data, int url) {
			
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			error.printStackTrace();
			// Exception code 1001 shows the generic server-error string; any other failure shows
			// the library's message.
			if(error.getExceptionCode() == 1001){
				mHandler.sendEmptyMessage(NO_DATA);
			}else{
				MyConfig.showMsg(mActivity, msg);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {

			Log.e(responseInfo.result);

			if(responseInfo.result != null){

				JSONObject mObject ;
				try {
					mObject = new JSONObject(responseInfo.result);
					String mCode = mObject.getString("code");
					// On success, an empty SUCCESS_RESULT message is posted. Otherwise, the
					// server's "message" goes out as FAILURE_RESULT; if that key is missing,
					// getString throws, and the JSONException is only logged.
					if(mCode.equals("SUCCESS")){
						/**成功的话跳转到兑换结果界面**/
						Message msg = mHandler.obtainMessage();
						msg.what = SUCCESS_RESULT ;
						mHandler.sendEmptyMessage(SUCCESS_RESULT);
					}else{
						/**失败的情况**/
						Message msg = mHandler.obtainMessage();
						msg.what = FAILURE_RESULT ; 
						msg.obj = mObject.getString("message") ; 
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
