/*
 * Shows the signed-in user's transferable debt orders in a pull-to-refresh list and lets the user
 * start a transfer for one of them. Every list request goes to the same endpoint with a page and
 * time range, and `callback` turns each reply into a numbered message for `mHandler`. The handler
 * then replaces the rows through `setData`, appends them through `flushData`, or switches to the
 * empty view. The fields `page`, `isLoading`, `timeRange` and `recordList` are shared across these
 * steps, and the adapter reads `recordList` directly. A row's button calls `checkTransferAble`,
 * and `flushCallBack` opens the transfer screen from that reply.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.fentelor.bean.DebtTransferAbleBen;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.ApplicationForTransferActivity;
import com.fentelor.lc.activity.MyDebtLimitActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the fragment also has a constructor that takes arguments.
 */
@SuppressLint("ValidFragment")
public class MyDebtLimitApplicationFragment extends Fragment
{
	/**
	 * Set in onAttach by a cast, so the host must be a MyDebtLimitActivity. Every request and the
	 * adapter use it as their context, so no request may run before attach.
	 */
	private MyDebtLimitActivity mActivity;
	
	/**
	 * Filled by ViewUtils.inject in onCreateView and null before that. The handler null-checks
	 * these views only in cases 1 and 3.
	 */
	@ViewInject(R.id.listView1) private PullToRefreshListView DebtTransferAbleBenList;
	@ViewInject(R.id.novalue_layout) private RelativeLayout nullDataView;
	
	public  ListView lv;
	public  View mView;
	public  View mFootView;
	
    public DebtTransferAbleBenListAdapter mDebtTransferAbleBenAdapter;

    /**
     * Next page to request. Full reloads reset it to 1, and the callback adds one after each
     * non-empty page. For example, after the first page loads it is 2, so a pull-up asks for page
     * 2.
     */
    public int page = 1;
    /**
     * Set before a reload and cleared by setData and by handler cases 3, 4 and 6. Pull-down and
     * pull-up skip their request while it is set, and setData also reads it to pick between
     * reusing and recreating the adapter.
     */
    public boolean isLoading = false;
    /**
     * Sent only by flushPositionData. The no-arg constructor leaves it at "0".
     */
    public String productType = "0";
    /**
     * When non-zero, getRequestData marks a load in progress before reloading and then resets the
     * flag to 0.
     */
    public int changeInvestShowFlag = 0;
    
    /**
     * onResume reloads one page when this is true and then clears it. The page is derived from
     * position, ten rows per page: position 23 gives 23/10 + 1 = 3.
     */
    private boolean needFlush = false;
    private int position = 0;
    public  Context context;
    
    /**
     * Range of the last reload, kept so that pull-up requests for later pages use the same range.
     */
    public String  timeRange;
    
	 //可转让列表
    public List<DebtTransferAbleBen.data> recordList;
    /**
     * Last page requested by flushPositionData, after the clamp to at least 1.
     */
    public int flushPage;
    
    /**
     * Receives the rows from flushPositionData replies through handler case 666. It is kept apart
     * from recordList, which the adapter shows.
     */
    public List<DebtTransferAbleBen.data> recordList2;
    /**
     * Holds the most recently created view instance. getInstance returns null until onCreateView
     * has run.
     */
    public static MyDebtLimitApplicationFragment investAllFragment;
    
	/**
	 * No-arg form used when the framework recreates the fragment. productType stays "0" and
	 * context stays null.
	 */
	public MyDebtLimitApplicationFragment()
    {
    }

	/**
	 * Lets the creator pick the productType that flushPositionData sends.
	 */
	public MyDebtLimitApplicationFragment(String productType, Context context)
    {
		this.productType = productType;
	    this.context = context;
    }
	
	
	/**
	 * Injection has to come before initView, because initView configures the injected list view.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.my_debt_base2_layout, null);
		ViewUtils.inject(this, mView);
		investAllFragment=this;
		initView();
		return mView;
	}
	
	
	/**
	 * 按时间范围从第一页重新加载列表
	 */
	public void RefreshData(int status){
		
         // Resetting page makes the reply count as a first page, so it goes to handler case 1.
         // Setting isLoading makes setData reuse the existing adapter. For example, status 2
         // stores timeRange "2", so later pull-ups keep asking for range 2.
         page=1; 
         isLoading = true;
	     timeRange = status+"";
	     Map<String, String> params = new HashMap<String, String>();
	     params.put("page", ""+page);
	     params.put("timeRange", status+"");
	     Log.i("status == " + status);
	     // Request code -254 tags list requests. `callback` never reads the code.
	     AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/transferables.lahtml", callback, -254, params, false, true);
	   		
	}
	
	@Override 
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		mActivity = (MyDebtLimitActivity) activity;
	}
	
	
	
     /**
	 * 返回当前实例
	 */
	public static MyDebtLimitApplicationFragment getInstance(){
		
		return investAllFragment;
	}
	
	/**
	 * 初始化PullToRefreshListView
	 */
	public void initView()
	{
		// Inflated once here. Handler case 5 attaches it when a later page comes back empty.
		mFootView = LayoutInflater.from(mActivity).inflate(R.layout.footer_earns_detail_layout, null);
		DebtTransferAbleBenList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// page is reset even when a load is already running, in which case no request is
				// sent.
				page = 1;
				if(!isLoading)
				{
					isLoading = true;
					timeRange = "0";
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", ""+page);
					params.put("timeRange", "0");
					AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/transferables.lahtml", callback, -254, params, false, false);
				}
			}
			
			@Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Sends the current page, as advanced by the callback, together with the stored
				// range. isLoading is left unchanged.
				if(!isLoading)
				{
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", ""+page);
					params.put("timeRange", timeRange);
					AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/transferables.lahtml", callback, -254, params, false, false);
				}
			}
		});

		// Enables both pulls. The proxy argument pairs are (false, true) for the bottom pull-up
		// labels and (true, false) for the top pull-down labels.
		DebtTransferAbleBenList.setMode(PullToRefreshBase.Mode.BOTH);
		DebtTransferAbleBenList.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));
		DebtTransferAbleBenList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));
		DebtTransferAbleBenList.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));
		
		DebtTransferAbleBenList.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));
		DebtTransferAbleBenList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));
		DebtTransferAbleBenList.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));
		
		lv = DebtTransferAbleBenList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
	}
	
	
	public void getRequestData()
	{
		// A non-zero flag makes the reload go through setData's reuse branch, because isLoading is
		// true when the reply arrives.
		if(changeInvestShowFlag != 0)
		{
			isLoading = true;
		    getData();
			changeInvestShowFlag = 0;
		}else{
			getData();
		}
	}
	
	@Override public void onResume()
	{
		super.onResume();
		
       // Every resume reloads the first page with range "0", so the list is fetched whenever the
       // fragment becomes visible again.
       getData();

		if(needFlush)
		{
			flushPositionData(position/10 +1);
			needFlush = false;
		}
    }
	
	
    /**
	 * 可转让列表请求回调
	 */
 public ObserverCallBack2 callback = new ObserverCallBack2()
    {
		// Message codes sent to mHandler: 1 is a first page with rows, 2 is a later page with
		// rows, 3 is an empty first page, 5 is an empty later page, 4 is a non-SUCCESS code and 6
		// is a null body.
		@Override public void onSuccess(ResponseInfo<String> responseInfo, int requestCode)
		{
			try
			{
				/**
				 * 添加日志
				 */
				Log.i("可转列表::" + responseInfo.result);
				
				if(responseInfo.result != null)
				{
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();

					// If "code" or "data" is missing, a JSONException jumps to the catch below,
					// and no message is sent at all.
					if (json.getString("code").equals("SUCCESS")) 
					{
						JSONArray jsons = json.getJSONArray("data");
						if (jsons != null && jsons.length() > 0) 
						{
							Gson gson = new Gson();
							DebtTransferAbleBen recordList = new DebtTransferAbleBen();
							// The array check above only gates this step. Gson then maps the whole
							// body, not just the array, into the bean.
							recordList = gson.fromJson(responseInfo.result, DebtTransferAbleBen.class);

							// Chosen by the page that was just requested. For example, page 1
							// gives what 1 and then page becomes 2, and page 2 gives what 2 and
							// then page becomes 3.
							if (page == 1) 
							{
								msg.what = 1;
							} else
							{
								msg.what = 2;
							}
							page++;

							Bundle bundle = new Bundle();
							// The bean crosses the handler inside a Bundle, which requires
							// DebtTransferAbleBen to be Parcelable.
							bundle.putParcelable("record", recordList);
							msg.setData(bundle);
							mHandler.sendMessage(msg);

						}else if(page == 1)
						{
								msg.what = 3;
								mHandler.sendMessage(msg);
						} else 
						{
							msg.what = 5;
							mHandler.sendMessage(msg);
						}
					}else
					{
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				}else
				{
					mHandler.sendEmptyMessage(6);
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}

		@Override public void onFailure(HttpException error, String msg, int requestCode)
		{
			Log.i("error == " + msg);
			// Only an HTTP 500 switches to the empty view. Other failures end the refresh.
			if(error.getExceptionCode() == 500)
			{
				mHandler.sendEmptyMessage(3);
			}else
			{
				mHandler.sendEmptyMessage(6);
			}
		}

		@Override public void back(String data, int requestCode) {}
    };
    
	public Handler mHandler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{ 
			// A page-1 reply shows the list and hides the empty view, then replaces all rows.
			case 1: 
				{
					if(DebtTransferAbleBenList != null && nullDataView != null)
					{
						DebtTransferAbleBenList.setVisibility(View.VISIBLE);
						nullDataView.setVisibility(View.INVISIBLE);
					}
					
					DebtTransferAbleBen records = new DebtTransferAbleBen();
					records = msg.getData().getParcelable("record");
					setData(records);
					break;
				}
			// Appends a later page to the rows already shown.
			case 2:
				{
					DebtTransferAbleBen record = new DebtTransferAbleBen();
					record = msg.getData().getParcelable("record");
					flushData(record);
					break;
				}
			// Hides the list and shows the empty view. isLoading is cleared even if the views are
			// not yet injected.
			case 3: 
			     Log.i("case 3...");
			     if(DebtTransferAbleBenList != null && nullDataView != null)
			     {
				    DebtTransferAbleBenList.setVisibility(View.INVISIBLE);
				    nullDataView.setVisibility(View.VISIBLE);
				    DebtTransferAbleBenList.onRefreshComplete();
			     }
			     isLoading = false;
			     break;
			case 5: 
				// Adds the footer only while exactly one footer is present, so repeated empty
				// pages add it once. This case leaves isLoading as it was.
				if (lv.getFooterViewsCount() == 1)
				{
					lv.addFooterView(mFootView);
				}
				DebtTransferAbleBenList.onRefreshComplete();
				break;
			case 4:
			case 6:
				DebtTransferAbleBenList.onRefreshComplete();
				isLoading = false;
			    break;	
			// Stores rows from flushPositionData without touching the visible list.
			case 666:
				
				 DebtTransferAbleBen flushRecord = new DebtTransferAbleBen();
				 flushRecord = msg.getData().getParcelable("record");
				 recordList2 = flushRecord.getData();
			    break;
			}
		}
	};

	public void jumpTransferPage(String orderNo,String pid) 
	{
		Intent intent = new Intent(mActivity, ApplicationForTransferActivity.class);
		// The extra keys "order_no" and "p_id" are what the transfer screen receives.
		intent.putExtra("order_no",orderNo);
		intent.putExtra("p_id",pid);
		startActivity(intent);
		
	}

	public void flushPositionData(int page)
	{
		// Clamps bad input: a page of 0 or less becomes 1.
		if(page < 1)
		{
			page = 1;
		}
		flushPage=page;
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", ""+page);
		params.put("productType", productType);
		params.put("statusType", "0");
		
		// Filters by productType and statusType instead of timeRange. Code -256 sends the reply to
		// the -256 branch of flushCallBack.
		AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/transferables.lahtml", flushCallBack, -256, params, false, false);
	}
	public void getData()
	{
		Map<String, String> params = new HashMap<String, String>();
		// Always the first page with range "0". isLoading is not set here, so on a reply setData
		// builds a new adapter unless a load was already marked in progress.
		page=1;
		timeRange = "0";
	    params.put("page", ""+page);
        params.put("timeRange", "0");
        
	    AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/transferables.lahtml", callback, -254, params, false, true);

	}

    public ObserverCallBack2 flushCallBack = new ObserverCallBack2()
    {
		@Override public void onSuccess(ResponseInfo<String> responseInfo, int requestCode)
		{
			try
			{
				if(responseInfo.result != null)
				{
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					if (json.getString("code").equals("SUCCESS"))
					{
						// requestCode tells the two requests that share this callback apart: -256
						// comes from flushPositionData and -255 from checkTransferAble.
						switch(requestCode)
						{
						case -256:
							JSONArray jsons = json.getJSONArray("data");
							if (jsons != null && jsons.length() > 0)
							{
								Gson gson = new Gson();
								DebtTransferAbleBen recordList = new DebtTransferAbleBen();
								recordList = gson.fromJson(responseInfo.result, DebtTransferAbleBen.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("record", recordList);
								msg.what = 666;
								msg.setData(bundle);
								mHandler.sendMessage(msg);

							} else 
							{
								// Tests the list's shared page field, not flushPage, to choose
								// between the empty view and the footer.
								if(page == 1)
								{
									msg.what = 3;
									mHandler.sendMessage(msg);
								}else
								{
									msg.what = 5;
									mHandler.sendMessage(msg);
								}
							}
							break;
							
						case -255:
							 // Reads data.model.orderNo and data.model.productId from the detail
							 // reply and opens the transfer screen with them. A missing key throws
							 // and is caught below, so no screen opens.
							 JSONObject model =json.getJSONObject("data").getJSONObject("model");
						     String order = model.getString("orderNo");
						     String pid = model.getString("productId");
							 jumpTransferPage(order,pid);
						     break;
						}
						
					}else 
					{
						// E0173 shows a message through MyConfig.showMsg and posts nothing. Any
						// other non-SUCCESS code ends the refresh through case 4.
						if(json.getString("code").equals("E0173"))
						{					
							MyConfig.showMsg(mActivity, "转让中,不可重复申请");
						}else
						{
							   msg.what = 4;
							   mHandler.sendMessage(msg);	  
						}
					}
				}else
				{
					mHandler.sendEmptyMessage(6);
				}
				
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}

		// Failures of both -255 and -256 requests are ignored, so no handler message is sent.
		@Override public void onFailure(HttpException error, String msg, int requestCode){}
		@Override public void back(String data, int requestCode){}
    };

	
    /**
	 * 初始化转让列表
	 */
	public void setData(DebtTransferAbleBen records)
	{
		if(records != null)
		{
			// isLoading separates a refresh from a fresh load. When set and an adapter exists, the
			// existing list and adapter are reused and only need a notify; otherwise a new adapter
			// is created and attached.
			if(isLoading && mDebtTransferAbleBenAdapter != null)
			{
				DebtTransferAbleBenList.onRefreshComplete();	
			    isLoading = false;
				recordList.clear();
			    recordList = records.getData();
			    // The adapter reads the recordList field on each call, so assigning the field and
			    // then notifying is enough to show the new rows.
			    mDebtTransferAbleBenAdapter.notifyDataSetChanged();
			}else
			{
				DebtTransferAbleBenList.onRefreshComplete();
			    isLoading = false;
			    recordList = records.getData();
				// A fresh adapter is built whenever no load was marked in progress, even if an
				// adapter already exists.
				mDebtTransferAbleBenAdapter = new DebtTransferAbleBenListAdapter(mActivity);
				DebtTransferAbleBenList.setAdapter(mDebtTransferAbleBenAdapter);			
			}
		}
	}
	
	/**
	 * Keeps the views looked up once per inflated row, so recycled rows skip findViewById. getView
	 * fills only some of these fields.
	 */
	public class ViewHolder
	{
	    public TextView title, status;
		public TextView debt_value;
		public TextView invest_amount;
		public TextView invest_amount_value;
		public TextView bill_create_time_value;
		public TextView bill_award_percent;
		public TextView bill_award_percent_value;
		public TextView bill_daoqi_;
		public TextView bill_daoqi_value_;
		public TextView bill_qixi;
		public TextView bill_qixi_value;
		public TextView yuji_daozhangri;
		public TextView yuji_daozhangri_;
		public TextView bill_no_name;
		public TextView bill_no_value;
		public TextView bill_total;
		public TextView bill_total_value;
		public TextView bill_daoqi;
		public TextView bill_daoqi_value;
		public TextView bill_kaifang;
		public TextView bill_kaifang_value;
		public TextView bill_yuji;
		public TextView bill_yuji_value;
	    public Button check_assets;
		
	    public TextView debtTv;
	    public Button bill_callback, bill_change_invest, check_protocal;
	    public ImageView iconQuan;
	}
	
	/**
	 * 追加下一页数据
	 * @param record
	 */
	public void flushData(DebtTransferAbleBen record)
	{

		if(record !=null)
			{	
			
				// Requires recordList and the adapter from an earlier case 1. Case 2 only occurs
				// for page 2 or later, and page moves past 1 only after a non-empty first-page
				// reply has posted case 1.
				recordList.addAll(record.getData());
				mDebtTransferAbleBenAdapter.notifyDataSetChanged();
				DebtTransferAbleBenList.onRefreshComplete();  
			}
		
	}
	
	public class DebtTransferAbleBenListAdapter extends BaseAdapter
	{
      private LayoutInflater mLayoutInflater;

      public DebtTransferAbleBenListAdapter(Context context)
      {
    	mLayoutInflater = LayoutInflater.from(context);
      }
     
	  @Override public int getCount()
	  {
		 // Reads the shared field on every call, so whatever list setData or flushData last set is
		 // what the view shows.
		 return  recordList.size();
	  }

	  @Override public Object getItem(int position)
	  {
		 return null;
	  }

	  @Override public long getItemId(int position)
	  {
		  return 0;
	  }

	  @Override public View getView(int position, View convertView, ViewGroup parent)
	  {
	    ViewHolder mHolder;
	    MyListener myListener;
	    if(convertView == null)
	    {
		   convertView = mLayoutInflater.inflate(R.layout.userinfo_transferable_item_layout, null);
		   mHolder = new ViewHolder();
		   // A new listener is built on every call, including for recycled rows, so the button
		   // always carries the position it is currently showing.
		   myListener = new MyListener(position);
		   mHolder.title = (TextView) convertView.findViewById(R.id.item_title);
		   mHolder.status = (TextView) convertView.findViewById(R.id.item_type);
		   mHolder.bill_create_time_value = (TextView) convertView.findViewById(R.id.bill_create_time_value);
		   mHolder.bill_award_percent = (TextView) convertView.findViewById(R.id.bill_award_percent);
		   mHolder.bill_award_percent_value = (TextView) convertView.findViewById(R.id.bill_award_percent_value);
		   
		   mHolder.bill_daoqi_ = (TextView) convertView.findViewById(R.id.bill_daoqi_);
		   mHolder.bill_daoqi_value_ = (TextView) convertView.findViewById(R.id.bill_daoqi_value_);
		   mHolder.bill_qixi = (TextView) convertView.findViewById(R.id.bill_qixi);
		   mHolder.bill_qixi_value = (TextView) convertView.findViewById(R.id.bill_qixi_value);
		   
		   mHolder.check_assets = (Button)convertView.findViewById(R.id.check_assets);
		   mHolder.debt_value = (TextView)convertView.findViewById(R.id.debt_value);
		   
		   convertView.setTag(mHolder);
	    }else
	    {
		  mHolder = (ViewHolder) convertView.getTag();
		  myListener = new MyListener(position);
	    }
	    
	    //设置数据
	    mHolder.title.setText(recordList.get(position).getProductName());
	    mHolder.status.setText(recordList.get(position).getStatusName());
	    mHolder.bill_create_time_value.setText(recordList.get(position).getOrderTimeStr());
	    mHolder.bill_award_percent_value.setText(recordList.get(position).getAnnualizedYield() + "%");
	    mHolder.bill_qixi_value.setText("￥" + recordList.get(position).getEarningsMoney());
	    mHolder.bill_daoqi_value_.setText(recordList.get(position).getBillsMaturityDate());
	    
		// The money string is parsed exactly and then grouped with two decimals: "1234567.5" shows
		// as ￥1,234,567.50 and "0.5" as ￥.50. A non-numeric string throws NumberFormatException.
		BigDecimal moneyValue = new BigDecimal(recordList.get(position).getMoney());
		DecimalFormat bigDecimal = new DecimalFormat("###,###.00");
		mHolder.debt_value.setText("￥" + bigDecimal.format(moneyValue));
	    mHolder.check_assets.setOnClickListener(myListener);
	    
	    return	convertView;
	  }
	}

	/**
	* 查询是否曾经申请过债权转让
	* @param orderNo
	*/
	public void checkTransferAble(String orderNo)
	{
	 Map<String, String> params = new HashMap<String, String>();
	 params.put("orderNo", ""+orderNo);
	 // Code -255 routes the reply to flushCallBack, which opens the transfer screen on success.
	 AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/transferApply-detail.lahtml", flushCallBack, -255, params, false, true);
 
	}

	public class MyListener implements View.OnClickListener
	{
		int position;
		Intent intent;
		public MyListener(int position)
		{
			this.position = position;
		}

		@Override public void onClick(View view)
		{
			switch(view.getId())
			{
				// Only the check_assets button is handled. It looks up the row's order number by
				// the stored position at click time.
				case R.id.check_assets:
				  checkTransferAble(recordList.get(position).getOrderNo());
				  break;	
			}
		}
	}
}
