/*
 * Lets the user pick a bank branch for a given province, city and bank code, all read from the
 * intent. Each resume fetches the branch list. The HTTP callback parses the JSON and posts the
 * bean through a Bundle to mHandler, which calls setData to install the list adapter. Two lists
 * are kept: bankListData holds the full response, and bankListData_ holds the displayed subset
 * after keyword filtering; the adapter and the row click both index bankListData_. Picking a row
 * stores the branch name and code in shared preferences and in the result intent, then finishes
 * with result 1. Leaving without a pick writes "0" to both preference keys.
 */
package com.fentelor.lc.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.lc.R;
import com.fentelor.lc.fragment.ClearEditText;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.select_bank)
public class SelectBankActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * These defaults are replaced in onCreate by the intent extras. getStringExtra gives null for
	 * a missing extra, and that null is then sent as the request parameter.
	 */
	public String province ="北京市";
	public String city = "北京市";
	public String bankCode = "ICBC";
	public String keyWords ;	
	public ListView lv;
	public InvestRecordListAdapter mInvestRecordAdapter;	
	public boolean isLoading = false;		
	/**
	 * In onSuccess, page 1 makes a non-empty response post what=1 and an empty one post 3. For any
	 * other page, an empty response posts 5 and a non-empty one leaves what at 0, which the
	 * handler ignores.
	 */
	public int page = 1;
	public boolean needFlush = false;		
	public int selectedItem = 999;	
	/**
	 * Set only by a row click; onKeyDown and onClick check it to decide whether to clear the
	 * stored branch.
	 */
	public boolean clickFlag = false ;// 是否已选择支行
	
	
	@ViewInject(R.id.no_data)
	public ImageView noDataImg; //暂无数据布局
	@ViewInject(R.id.no_data_text)
	public TextView noDataText;	
	
	
	@ViewInject(R.id.banklist)
	public PullToRefreshListView bankList; //开户支行列表
	@ViewInject(R.id.keyword_search)
	public ClearEditText bankText;//关键词输入
	@ViewInject(R.id.search_button)
	public Button searchButton; //搜索按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		this.province = getIntent().getStringExtra("province");
		this.city = getIntent().getStringExtra("city");
		this.bankCode = getIntent().getStringExtra("bankCode");
		initView();
	}	
	
	/**
	 * 无数据提示层显示
	 * @param flag
	 */
	public void noDataViewVisialbe(boolean flag){
		// The list goes INVISIBLE and keeps its layout space, while the hint views use GONE and
		// give theirs up.
		if(flag){
			bankList.setVisibility(View.INVISIBLE);
			noDataImg.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.VISIBLE);			
		}else{
			bankList.setVisibility(View.VISIBLE);
			noDataImg.setVisibility(View.GONE);
			noDataText.setVisibility(View.GONE);				
		}
	}
	
	/**
	 * 初始化布局
	 */
	private void initView() {
		// The title text and back button both sit inside the included header view, so they are
		// looked up within it.
		TextView titleText  = (TextView) findViewById(R.id.id_account_contract).findViewById(R.id.title_text);
		titleText.setText("选择开户支行");
		ImageView back = (ImageView) findViewById(R.id.id_account_contract).findViewById(R.id.back);
		back.setOnClickListener(this);
		
		bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,	long arg3) {
				
				clickFlag = true ;
				// The click position is reduced by one before indexing bankListData_, so position
				// 1 maps to index 0, the first branch shown. This relies on the pull-to-refresh
				// list placing one row ahead of the data.
				MyConfig.putSharePre(SelectBankActivity.this, "commen", "bankName", bankListData_.get(arg2 -1).getBranchbankname());
				MyConfig.putSharePre(SelectBankActivity.this, "commen", "bankNo", bankListData_.get(arg2 -1).getUnitedbankcode());
				// This overwrites the incoming "bankCode" extra (the bank code) with the branch's
				// united bank code, so the caller reads the chosen branch code under the same key.
				getIntent().putExtra("bankName", bankListData_.get(arg2 -1).getBranchbankname());
				getIntent().putExtra("bankCode", bankListData_.get(arg2 -1).getUnitedbankcode());
				setResult(1, getIntent());
				finish();	
			}
		});
		
		/**
		 * 根据输入关键词进行筛选
		 */
		bankText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				
				// Filtering runs only after setData has filled both lists. Typing before the
				// response arrives falls through to the no-data view.
				if(bankText.getText()!= null && bankListData_ != null && bankListData != null){
					Log.i("输入 == "+bankText.getText().toString());
					bankListData_ = getNewData(bankText.getText().toString());
					Log.i("size == "+bankListData_.size());
					if(bankListData_.size() > 0){
						Log.i("name == "+bankListData_.get(0).getBranchbankname());
					}					
				}				
				
				if(bankListData_ != null){
					if(bankListData_.size() > 0){
						noDataViewVisialbe(false);
						// The adapter exists whenever bankListData_ is non-null, because only
						// setData assigns a list before filtering and it always creates the
						// adapter.
						mInvestRecordAdapter.notifyDataSetChanged();
					}else{
						noDataViewVisialbe(true);
					}					
				}else{
					noDataViewVisialbe(true);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}
	
	/**
	 * 获取搜索后的信息列表
	 * @param input_info
	 * @return
	 */
	public List<bankCodeBean.data> getNewData(String input_info){
		// Each call rebuilds from the full list, so deleting characters widens the result again.
		// Matching is a plain substring test, and an empty input matches every branch, which
		// restores the full list. The matches are copies holding only name and code, so
		// bankListData itself is never altered.
		bankListData_ =  new ArrayList<bankCodeBean.data>();
		for(int i = 0 ; i < bankListData.size() ; i ++ ){
			bankCodeBean.data obj = bankListData.get(i);
			if(obj.getBranchbankname().contains(input_info)){
				Log.i("相同的名称== "+obj.getBranchbankname());
				bankCodeBean bean = new bankCodeBean();
				
				// data is a non-static inner class, so each copy needs an enclosing bankCodeBean
				// instance.
				bankCodeBean.data bean_obj = bean.new data();
				bean_obj.setBranchbankname(obj.getBranchbankname());
				bean_obj.setUnitedbankcode(obj.getUnitedbankcode());
				bankListData_.add(bean_obj);
			}			
		}
		Log.i("size == "+bankListData_.size());
		if(bankListData_.size() > 0){
			Log.i("name == "+bankListData_.get(0).getBranchbankname());
		}
		return bankListData_;		
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume re-requests, and each success calls setData. That resets bankListData_ to
		// the full list even if keyword text is still in the box.
		requestData();
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("province", province);
		params.put("city", city);
		params.put("bankCode", bankCode);
		AnsynHttpUtilsRequest.requestByGet(this, "/self/unitbankcodes.lahtml", mCallback, -254, params, false, true);
	}
	
	/**
	 * Full list from the last response; it is the source for every filter pass.
	 */
	private List<bankCodeBean.data> bankListData ;
	/**
	 * Displayed list. It starts as the same reference as bankListData and is replaced by a new
	 * list on each filter.
	 */
	private List<bankCodeBean.data> bankListData_ ;
	
	/**
	 * A null bean leaves both lists as they were, but a fresh adapter is still attached.
	 */
	public void setData(bankCodeBean bankList){
		Log.i("set data");
		if(bankList != null){
			bankListData = bankList.getData();
			bankListData_ = bankList.getData();
		}
		mInvestRecordAdapter = new InvestRecordListAdapter(SelectBankActivity.this);
		this.bankList.setAdapter(mInvestRecordAdapter);
	}
	
	/**
	 * On a SUCCESS code, a non-empty data array is parsed into a bean and posted. An empty array
	 * posts 3 (page 1), and a non-SUCCESS code posts 4. A missing code or data key throws
	 * JSONException, which is only printed, so nothing is posted. onFailure does nothing.
	 */
	public ObserverCallBack2 mCallback = new ObserverCallBack2() {
		
		@Override
		public void onFailure(HttpException error, String msg, int url) {
			
		}
		
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {
			Object m =  responseInfo.result;
			try {
				if(m!= null) {
					if (responseInfo.result != null) {
						Log.i(responseInfo.result);
						JSONObject obj = new JSONObject(responseInfo.result);
						Message msg = new Message();
						if (obj.getString("code").equals("SUCCESS")) {

							JSONArray array = obj.getJSONArray("data");
							if(array != null && array.length() > 0) {
								Gson gson = new Gson();
								bankCodeBean banklist = new bankCodeBean();
								 // Gson parses the text after Html.fromHtml, so HTML entities in
								 // branch names are decoded and tags are dropped before mapping.
								 banklist = gson.fromJson(
										Html.fromHtml(responseInfo.result).toString(),
										bankCodeBean.class);								
								if (page == 1) {
									msg.what = 1;
								}
								Bundle bundle = new Bundle();
								bundle.putParcelable("record", banklist);
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							}else {
								if (page == 1)
									 msg.what = 3;
								else
									msg.what = 5;
								mHandler.sendMessage(msg);
							}
						} else {

							msg.what = 4;
							mHandler.sendMessage(msg);
						}	
					} else {
						mHandler.sendEmptyMessage(6);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		public void back(String a, int url) {
			
		}
	};

	/**
	 * 对获取的列表数据进行处理
	 */
	public Handler mHandler = new Handler() {
		// Only messages 1 and 3 have an effect. Codes 4, 5 and 6 from the callback fall into
		// default and are ignored.
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);		
			
			switch (msg.what) {
			case 1:
				bankCodeBean banklist =   msg.getData().getParcelable("record");
				setData(banklist);
				
				break;
			case 3:
				noDataViewVisialbe(true);
				break;
			default:
				break;
			}
		};
	};
	
	public class InvestRecordListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		/**
		 * 999 marks "nothing highlighted"; selectItem redraws only when the position actually
		 * changes.
		 */
		private int mSelect = 999;

		public InvestRecordListAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		public void selectItem(int position) {
			if (position != mSelect) {
				mSelect = position;
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			// The count reads bankListData_ live, so reassigning it during filtering and then
			// calling notifyDataSetChanged updates the rows.
			return bankListData_.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;

			// A view is inflated only when there is none to recycle, and its holder is kept in the
			// tag so findViewById runs once per view.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.bankname_list_item, null);
				mHolder = new ViewHolder();

				mHolder.bankName = (TextView) convertView
						.findViewById(R.id.bank_name);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			

			mHolder.bankName.setText(bankListData_
					.get(position).getBranchbankname());

			// Only the row matching mSelect gets the highlight colour. Both other branches set the
			// same grey, which resets recycled views.
			if (mSelect == position && mSelect != 999) {
				mHolder.bankName.setTextColor(Color.parseColor("#FA5528"));
			} else if (mSelect == 999) {
				mHolder.bankName.setTextColor(Color.parseColor("#4a4e56"));
			} else {
				mHolder.bankName.setTextColor(Color.parseColor("#4a4e56"));
			}
			return convertView;
		}
	};

	public class ViewHolder {

		public TextView bankName;
	}
	
	/**
	 * Gson fills data from the response's "data" array. Each element carries unitedbankcode and
	 * branchbankname.
	 */
	class bankCodeBean implements Parcelable{
		public List<data> data;
		class data{
			public String unitedbankcode;
			public String branchbankname;
			public String getUnitedbankcode() {
				return unitedbankcode;
			}
			public void setUnitedbankcode(String unitedbankcode) {
				this.unitedbankcode = unitedbankcode;
			}
			public String getBranchbankname() {
				return branchbankname;
			}
			public void setBranchbankname(String branchbankname) {
				this.branchbankname = branchbankname;
			}
					}
		public List<data> getData() {
			return data;
		}
		public void setData(List<data> data) {
			this.data = data;
		}
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			
		}
	}
	
	/*
	 * 返回键监听实现
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed here, returning true; every other key goes to the superclass.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(!clickFlag){
			// With no branch picked, both stored keys are overwritten with "0" before finishing.
			MyConfig.putSharePre(this, "commen", "bankName", "0");
			MyConfig.putSharePre(this, "commen", "bankNo", "0");
			finish();
			}else{
				finish();	
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
		
	}

	/**
	 * The header back image also gets this listener in initView, so it behaves exactly like the
	 * back key.
	 */
	@OnClick({R.id.back})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if(!clickFlag){
				MyConfig.putSharePre(this, "commen", "bankName", "0");
				MyConfig.putSharePre(this, "commen", "bankNo", "0");
				finish();
				}else{
					finish();	
				}
			break;
		default:
			break;
		}
	}
	
}
