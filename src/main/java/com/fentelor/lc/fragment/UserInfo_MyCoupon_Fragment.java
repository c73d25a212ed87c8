/*
 * Shows a pull-to-refresh, paged list of coupons of one type, fetched by GET from
 * "/self/coupons-by-type.lahtml" with "type" and "page" parameters. onStart wires the list through
 * initView and requests the current page. The shared callback checks the JSON reply, parses it
 * into a CouponBean and posts a Message code to mHandler. The handler then calls setData for page
 * one, flushData for later pages, or shows the empty, no-network or error state. page, isLoading
 * and couponList are state shared by the request code, the handler and the adapter, and views must
 * be injected in onCreateView before initView touches them.
 */
package com.fentelor.lc.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.CouponBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ShareWebviewActivity;
import com.fentelor.lc.application.JptApplication;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1001. 没有网络
 */
public class UserInfo_MyCoupon_Fragment extends Fragment implements View.OnClickListener{
	
	public View mView;
	@ViewInject(R.id.coupon_list)
	public PullToRefreshListView mCouponList;
	public MyCouponListAdapter mCouponListAdapter;
	@ViewInject(R.id.no_data)
	public RelativeLayout noDataLayout;
	/**
	 * Only a pull-down sets this to true. Failures, a page-one empty reply (what=3), what=4 and
	 * the refresh branch of setData clear it. Pull-up reads it but never sets it.
	 */
	public boolean isLoading = false;
	public ListView lv;
	/**
	 * Next page to request. It starts at 1, a pull-down resets it to 1, and each reply with a
	 * non-empty coupon array increments it. Since onStart sends the current value, a repeat
	 * onStart after page reached 2 requests page 2, and that result is appended.
	 */
	public int page=1;
	@ViewInject(R.id.no_net_view)
	public View no_net_view;
	/**
	 * Backing list read by the adapter on every call; setData replaces this reference with the
	 * bean's list, while flushData and case 3 change the list in place.
	 */
	public List<CouponBean.data.coupons> couponList = new ArrayList<CouponBean.data.coupons>();
	/**
	 * Sent as type+"", so an unset type goes out as the text "null".
	 */
	private String type;
	
	@ViewInject(R.id.id_reload_btn)
	Button reload_btn;//重新加载
	/**
	 * Leaves type unset; onCreateView reads it from the arguments if any exist.
	 */
	public UserInfo_MyCoupon_Fragment(){
			}
	/**
	 * type is kept in the arguments too: a fragment that Android re-creates with the empty
	 * constructor reads it back in onCreateView.
	 */
	public UserInfo_MyCoupon_Fragment(String type){
		this.type=type;
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params come from the container that later
		// holds it.
		mView = inflater.inflate(R.layout.userinfo_mycoupon_fragment_layout, null);
		ViewUtils.inject(UserInfo_MyCoupon_Fragment.this, mView);
		// Arguments take priority over the field, so a fragment re-created through the empty
		// constructor still gets its type back.
		if (getArguments() != null) {
			type = getArguments().getString("type");
		}
		return mView;
		
	}
	@Override
	public void onStart() {
		super.onStart();
		// initView runs on every onStart, so the listeners and labels are set again each time the
		// fragment becomes visible.
		initView();
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type+"");
		params.put("page", page+"");
		AnsynHttpUtilsRequest.requestByGet(getActivity(),
				"/self/coupons-by-type.lahtml", callback,
				-254, params,false,true);
	}
	
	public void initView(){
		Log.i("initView....");
		
		reload_btn.setOnClickListener(this);
		mCouponList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset happens even if a load is already running and the request below is
				// skipped.
				page=1;
				Log.i("下拉刷新..."+isLoading);
				if(!isLoading){
					isLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					params.put("type", type+"");
					params.put("page", page+"");
					AnsynHttpUtilsRequest.requestByGet(getActivity(),
							"/self/coupons-by-type.lahtml", callback,
							-254, params,false,false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i("上拉加载....");
				// No isLoading = true here, so repeated pull-ups are not blocked by this flag
				// while a page request is pending.
				if(!isLoading){
					Map<String, String> params = new HashMap<String, String>();
					params.put("type", type+"");
					params.put("page", page+"");
					Log.i("page=="+page);
					AnsynHttpUtilsRequest.requestByGet(getActivity(),
							"/self/coupons-by-type.lahtml", callback,
							-254, params,false,false);
				}
			}
		});
		// BOTH enables the header and the footer; getLoadingLayoutProxy(start, end) picks which
		// set of labels each call below changes.
		mCouponList.setMode(PullToRefreshBase.Mode.BOTH);
		mCouponList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		mCouponList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mCouponList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
		mCouponList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		mCouponList.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		mCouponList.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");
		lv = mCouponList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	
	}
	@Override
	public void onClick(View v) {
		// initView registers this listener only on reload_btn.
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.id_reload_btn://重新加载
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", type+"");
			params.put("page", page+"");
			// Reloads the same page value the failed request used, with the same flags as onStart.
			AnsynHttpUtilsRequest.requestByGet(getActivity(),
					"/self/coupons-by-type.lahtml", callback,
					-254, params,false,true);
			//请求网络get
			break;
		case R.id.title_text_right:
			Intent intent = new Intent(getActivity(),ShareWebviewActivity.class);
			intent.putExtra("webview_title", "规则");
			intent.putExtra("webview_share_title", "规则");
			intent.putExtra("webview_share_url", "https://m.coupons.example/pageslc/self/couponUseRule.html?fromMode=a");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns each outcome into a Message code for mHandler: 1 is page-one data, 2 is a later page,
	 * 3 is an empty coupon array, 4 is a non-SUCCESS code, bad JSON or no body, 1001 is the
	 * no-network failure, and 999 is any other failure with errorMsg as obj.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {
		
		@Override
		public void onFailure(HttpException error, String errorMsg, int requestCode) {
			isLoading = false;
			// Per the class comment, exception code 1001 means no network.
			if (1001 == error.getExceptionCode()) {
				mHandler.sendEmptyMessage(1001);
			} else {
				Message msg=new Message();
				msg.what=999;
				msg.obj=errorMsg;
				mHandler.sendMessage(msg);
			}
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.i("result == " + (String) responseInfo.result);
			JSONObject jsonData;
			try {
				// A null body sends what=4, which only ends the pull.
				if (responseInfo.result != null) {
					jsonData = new JSONObject((String) responseInfo.result);
					Message msg=new Message();
					// A missing "code", "data" or "coupons" key throws JSONException, which is
					// caught below and sent as what=4.
					if (jsonData.getString("code").equals("SUCCESS")) {
						 JSONArray json = jsonData.getJSONObject("data").getJSONArray("coupons");
						 if(json!=null &&json.length()>0){
							 
						 
						Gson gsonToken = new Gson();
						CouponBean couponList = new CouponBean();
						 // The body is parsed twice: org.json decides the case, then Gson builds
						 // the CouponBean that travels to the handler as a Parcelable in the
						 // message Bundle.
						 couponList=gsonToken.fromJson(responseInfo.result, CouponBean.class);
						 // The page value at reply time picks replace or append. For example, page
						 // 1 gives what=1 and page becomes 2; a pull-up then requests 2, gets
						 // what=2, and page becomes 3.
						 if(page==1){
							 msg.what=1;
							 
						 }else{
							 msg.what=2;
						 }
						 page++;
						 Bundle bundle=new Bundle();
						 bundle.putParcelable("coupon", couponList);
						 msg.setData(bundle);
						 
						 mHandler.sendMessage(msg);
					}else {
						//暂无优惠券。
						msg.what=3;
						mHandler.sendMessage(msg);
					}
					}else {
						//请求成功，code错误
						msg.what=4;
						mHandler.sendMessage(msg);
					}
				}else{
					mHandler.sendEmptyMessage(4);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(4);
			}
		}

		@Override
		public void back(String data, int url) {
		}
	};
	
	public Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message other than 1001 hides the no-network view. The failures 1001 and 999, and
			// what=4 (a reply that is not SUCCESS, fails to parse or has no body), end the pull.
			if(msg.what==1001){
				no_net_view.setVisibility(View.VISIBLE);
				mCouponList.onRefreshComplete();
			}else{
				no_net_view.setVisibility(View.GONE);
			}
			switch (msg.what) {
			case 1:
				CouponBean conpon=new CouponBean();
				conpon=(CouponBean) msg.getData().getParcelable("coupon");
				setData(conpon);
				
				break;
			case 2:
				CouponBean conpon2=new CouponBean();
				conpon2=(CouponBean) msg.getData().getParcelable("coupon");
				flushData(conpon2);
				break;
			case 3:
				// An empty array after page one only ends the pull and keeps the list. On page one
				// it empties the list and shows the no-data layout.
				if (page > 1) {
					mCouponList.onRefreshComplete();

				} else {
					mCouponList.onRefreshComplete();
					isLoading = false;
					// clear() changes the list object the adapter reads, so notifyDataSetChanged
					// shows an empty list.
					couponList.clear();
					if (mCouponListAdapter != null) {
						mCouponListAdapter.notifyDataSetChanged();
					}
					noDataLayout.setVisibility(View.VISIBLE);
					TextView tv=(TextView)noDataLayout.findViewById(R.id.id_no_data_tv);
					tv.setText(R.string.no_coupon);
				}
				break;
			case 4:
				mCouponList.onRefreshComplete();
				isLoading = false;
				break;
			case 999:
				mCouponList.onRefreshComplete();
				// errorMsg from onFailure, shown through MyConfig.showMsg.
				MyConfig.showMsg(getActivity(), msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Shows page-one results. A null bean changes nothing, and the pull indicator is not completed
	 * either.
	 */
	public void setData(CouponBean conpon){
		if(conpon!=null){
			noDataLayout.setVisibility(View.GONE);
			// isLoading is true only after a pull-down, which refreshes the existing adapter in
			// place (building it if the first load had none). Otherwise, as on the first load from
			// onStart, a new adapter is built and attached.
			if(!isLoading){
				couponList = conpon.getData().getCoupons();
				mCouponListAdapter = new MyCouponListAdapter(JptApplication.ctx());
				mCouponList.setAdapter(mCouponListAdapter);
			}else {
				mCouponList.onRefreshComplete();
				// The old list is emptied before the field is pointed at the new one, and the
				// adapter picks up the new list through the field.
				couponList.clear();
					couponList = conpon.getData().getCoupons();
					if(mCouponListAdapter == null){
						mCouponListAdapter = new MyCouponListAdapter(JptApplication.ctx());
						mCouponList.setAdapter(mCouponListAdapter);
					}
					mCouponListAdapter.notifyDataSetChanged();
					isLoading = false;
				}
		}
	}
	/**
	 * Appends a later page and ends the pull; it uses mCouponListAdapter, which setData creates
	 * when page one loads.
	 */
	public void flushData(CouponBean conpon){
		if(conpon!=null){
			couponList.addAll(conpon.getData().getCoupons());
			mCouponListAdapter.notifyDataSetChanged();
			mCouponList.onRefreshComplete();
		}
	}
	
	/**
	 * Reads the outer couponList field on each call, so reassigning that field in setData needs
	 * only notifyDataSetChanged, not a new adapter.
	 */
	private class MyCouponListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyCouponListAdapter(Context context) {   
            this.mInflater = LayoutInflater.from(context);   
        }
		
		@Override
		public int getCount() {
			return couponList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, so every branch below sets each icon, visibility and colour again
			// to avoid keeping the state of the row the view showed before.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.userinfo_mycoupon_item_layout, null);
				holder = new ViewHolder();
				holder.couponAmount = (TextView) convertView.findViewById(R.id.coupon_amount);
				holder.couponDesc1 = (TextView) convertView.findViewById(R.id.coupon_descr1);
				holder.couponDesc2 = (TextView) convertView.findViewById(R.id.coupon_descr2);
				holder.couponDate = (TextView) convertView.findViewById(R.id.coupon_datevalue);
				holder.coupon_fvalue=(TextView)convertView.findViewById(R.id.coupon_fvalue);
				holder.coverView = (ImageView) convertView.findViewById(R.id.cover_view);
				holder.coverType = (ImageView) convertView.findViewById(R.id.cover_type);
				holder.coupon_content=(TextView)convertView.findViewById(R.id.coupon_content);
				holder.coverUse = (ImageView) convertView.findViewById(R.id.cover_use);
				holder.coupon_percent=(TextView)convertView.findViewById(R.id.coupon_percent);
				holder.status=(TextView)convertView.findViewById(R.id.status);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Log.i(couponList.get(position).getDenomination());
			// Formatted amount by default; the coupon_jiaxi branch later writes the raw
			// denomination instead.
			holder.couponAmount.setText(MyConfig.formatNumberWithDecimalWithoutZero2(couponList.get(position).getDenomination()));
			holder.coupon_fvalue.setText(couponList.get(position).getSource());
			holder.couponDate.setText(couponList.get(position).getValidity());
			holder.couponDesc2.setText("投资定期满:"+couponList.get(position).getProductLimitDays()+"天");
			holder.status.setText(couponList.get(position).getDaysRemaining());
			holder.couponDesc1.setText("投资金额满:"+MyConfig.formatNumberWithDecimalWithoutZero2(couponList.get(position).getLimit())+"元可使用");
			// Three branches by type: coupon_xianjin, coupon_jiaxi, or anything else. In each, a
			// status of coupon_guoqi or coupon_inuse switches to the matching _p icon.
			if(couponList.get(position).getType().equals(getText(R.string.coupon_xianjin))){
				holder.coverType.setImageResource(R.drawable.icon_xianjinquan);
				if(couponList.get(position).getStatus().equals(getText(R.string.coupon_guoqi)) ||couponList.get(position).getStatus().equals(getText(R.string.coupon_inuse)) ){
					holder.coverType.setImageResource(R.drawable.icon_xianjinquan_p);  
				}
				holder.coupon_content.setVisibility(View.VISIBLE);
				holder.coupon_percent.setVisibility(View.INVISIBLE);
			}else if(couponList.get(position).getType().equals(getText(R.string.coupon_jiaxi))){
				holder.coverType.setImageResource(R.drawable.icon_jiaxiquan);
				if(couponList.get(position).getStatus().equals(getText(R.string.coupon_guoqi))||couponList.get(position).getStatus().equals(getText(R.string.coupon_inuse)) ){
					holder.coverType.setImageResource(R.drawable.icon_jiaxiquan_p);  
				}
				// This type shows coupon_percent instead of coupon_content, and desc1 states the
				// upper limit rather than the minimum amount.
				holder.coupon_content.setVisibility(View.INVISIBLE);
				holder.coupon_percent.setVisibility(View.VISIBLE);
				holder.couponDesc1.setText(MyConfig.formatNumberWithDecimalWithoutZero2(couponList.get(position).getUpper())+"元以下可使用");
				holder.couponAmount.setText(couponList.get(position).getDenomination());
			}else{
				holder.coverType.setImageResource(R.drawable.icon_benjinquan);
				if(couponList.get(position).getStatus().equals(getText(R.string.coupon_guoqi))||couponList.get(position).getStatus().equals(getText(R.string.coupon_inuse)) ){
					holder.coverType.setImageResource(R.drawable.icon_benjinquan_p);  
				}
				holder.coupon_content.setVisibility(View.VISIBLE);
				holder.coupon_percent.setVisibility(View.INVISIBLE);
			}
			
			// coverView shows only for coupon_guoqi and coverUse only for coupon_inuse. Either
			// status greys the texts with #b0b0b0; otherwise amounts use #fa5528 and descriptions
			// use #999999.
			if(couponList.get(position).getStatus().equals(getText(R.string.coupon_guoqi))){
				holder.coverView.setVisibility(android.view.View.VISIBLE);  
			}else{
				holder.coverView.setVisibility(android.view.View.GONE);  
			}
			if(couponList.get(position).getStatus().equals(getText(R.string.coupon_inuse))){
			holder.coverUse.setVisibility(android.view.View.VISIBLE);  
			}else{
			holder.coverUse.setVisibility(android.view.View.GONE);  
			}
			if(couponList.get(position).getStatus().equals(getText(R.string.coupon_guoqi))||couponList.get(position).getStatus().equals(getText(R.string.coupon_inuse))){
			    holder.couponAmount.setTextColor(Color.parseColor("#b0b0b0"));  
			    holder.coupon_content.setTextColor(Color.parseColor("#b0b0b0"));  
			    holder.couponDesc2.setTextColor(Color.parseColor("#b0b0b0"));  
			    holder.couponDesc1.setTextColor(Color.parseColor("#b0b0b0"));  
			    holder.coupon_percent.setTextColor(Color.parseColor("#b0b0b0"));  
				}else{
			    holder.couponAmount.setTextColor(Color.parseColor("#fa5528"));  
			    holder.coupon_content.setTextColor(Color.parseColor("#fa5528"));  
			    holder.couponDesc2.setTextColor(Color.parseColor("#999999"));  
			    holder.couponDesc1.setTextColor(Color.parseColor("#999999"));  
			    holder.coupon_percent.setTextColor(Color.parseColor("#fa5528"));  
				}
			
			
			return convertView;
		}
	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		TextView couponAmount; // 优惠券数量
		TextView couponDesc1; // 优惠券简介1   金额满:50元可使用
		TextView couponDesc2; // 优惠券简介2   定期满：50天可使用
		TextView couponDate; // 优惠券有效期
		TextView coupon_fvalue;//来源
		ImageView coverView;
		ImageView coverType;
		ImageView coverUse;//已使用
		TextView coupon_content;
		TextView coupon_percent;//加息浮层百分比
		TextView status;//状态
	}
	
}
