/*
 * Shows a pull-to-refresh list of investment records fetched from one endpoint with statusType 4
 * and the fragment's productType, one page at a time. onStart resets the page counter, installs
 * the pull listeners and sends the first request. The shared callback parses each JSON response,
 * advances page and posts a numbered message to mHandler, which builds the adapter, appends a
 * page, shows the empty view or ends the refresh. The listeners, callback and handler all share
 * page, isLoading and overList, and the adapter reads overList through the outer field on every
 * call.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentelor.pulltorefresh.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.InvestRecord;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.UserInfo_Invest_Record_Activity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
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
 * The lint check for a fragment with a non-default constructor is suppressed; productType survives
 * re-creation through the saved state instead of the constructor.
 */
@SuppressLint("ValidFragment")
public class UserInfo_InvestRecord_Over_Fragment extends Fragment {
    private View mView;
    /**
     * Only pull-down sets this true, and only setData or message 4 clears it; while it is true,
     * both pull gestures send nothing, and setData treats the next first-page result as a refresh.
     */
    private boolean isLoading = false;
    /**
     * Holds the next page to request. Example: the first load runs with page 1, and its non-empty
     * result moves page to 2; a pull-up then sends page=2, and data in that reply moves it to 3.
     */
    private int page = 1;
    private UserInfo_Invest_Record_Activity mActivity;
    /**
     * initView and setData replace this list with a new one, and flushData appends to it, so any
     * code holding an old reference will not see later pages.
     */
    public List<InvestRecord.data> overList;
    public InvestRecordListAdapter mInvestRecordAdapter;
    public int productType;//产品类型
    @ViewInject(R.id.listView1)
    private PullToRefreshListView investRecord_Dai_List;
    @ViewInject(R.id.novalue_layout)
    private RelativeLayout nullDataView;

    /**
     * The framework re-creates fragments through this no-argument constructor, so after a restore
     * productType comes from the saved state.
     */
    public UserInfo_InvestRecord_Over_Fragment() {
    }

    public UserInfo_InvestRecord_Over_Fragment(int productType) {
        this.productType = productType;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same key is read back in onCreateView.
        outState.putInt("productType", productType);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // If the key is absent, the current value is kept.
            productType = savedInstanceState.getInt("productType", productType);
        }
        mView = inflater.inflate(R.layout.user_info__invest__record_over, null);
        // Fills the @ViewInject fields from mView; the list and empty view stay null until this
        // runs, and initView in onStart relies on them.
        ViewUtils.inject(this, mView);
        return mView;
    }

    @Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException for any other host activity; mActivity is the
        // context for every request and for the adapter.
        mActivity = (UserInfo_Invest_Record_Activity) activity;
    }

    @Override
	public void onStart() {
        super.onStart();
        // This runs on every start. initView replaces overList with a new empty list, page is
        // reset, and getData then requests the first page again.
        page = 1;
        // initView must come before getData so that overList exists and the listeners are set
        // before any response or gesture arrives.
        initView();
        getData();
    }

    public void initView() {
        overList=new ArrayList<InvestRecord.data>();
        //设置下拉刷新监听
        investRecord_Dai_List.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新
                // page is reset before the isLoading check, so it becomes 1 even if this pull
                // sends nothing.
                page = 1;
                if (!isLoading) {
                    // With isLoading set, the first-page reply goes down setData's refresh branch,
                    // which swaps the list and reuses the existing adapter.
                    isLoading = true;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", page+"");
                    params.put("statusType", "4");
                    params.put("productType", productType+"");
                    AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/investment-record.lahtml", callback, -254, params, false, false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { // 上拉加载
                // Pull-up leaves isLoading unchanged and sends the current page, which the last
                // non-empty reply already advanced to the first page not yet shown.
                if (!isLoading) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("page", page+"");
                    params.put("statusType", "4");
                    params.put("productType", productType+"");
                    AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/investment-record.lahtml", callback, -254, params, false, false);
                }
            }
        });
        // 设置模式，当拉到头时展开
        investRecord_Dai_List.setMode(PullToRefreshBase.Mode.BOTH);
        // 初始化刷新尾的内容
        ILoadingLayout endLabels = investRecord_Dai_List.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getText(R.string.pull_up));
        endLabels.setRefreshingLabel(getText(R.string.loading));
        endLabels.setReleaseLabel(getText(R.string.give_up));
        // 初始化刷新头的内容
        ILoadingLayout startLabels = investRecord_Dai_List.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getText(R.string.pull_down));
        startLabels.setRefreshingLabel(getText(R.string.loading));
        startLabels.setReleaseLabel(getText(R.string.give_up));
    }

    /**
     * 获取投资记录列表
     */
    public void getData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("productType", productType+"");
        // Unlike the pull requests, this sends no page parameter and passes true as the last
        // argument.
        params.put("statusType", "4");
        AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/investment-record.lahtml", callback, -254, params, false, true);
    }

    /**
     * Runs for message 2; a null records leaves both the list and the refresh indicator as they
     * are.
     */
    public void flushData(InvestRecord records) {
        if(records!=null){
            overList.addAll(records.getData());
            mInvestRecordAdapter.notifyDataSetChanged();
            investRecord_Dai_List.onRefreshComplete();
        }
    }

    public void setData(InvestRecord records) {
        if (records!=null) {
            // When isLoading is true, this is the reply to a pull-down, so the adapter already
            // exists; assigning overList works because getCount and getView read the field on each
            // call.
            if(isLoading){
                investRecord_Dai_List.onRefreshComplete();
                isLoading = false;
                overList.clear();
                overList = records.getData();
                mInvestRecordAdapter.notifyDataSetChanged();
            }else
            {
                // Only this first-load branch creates the adapter, and flushData and the refresh
                // branch both call it.
                overList = records.getData();
                // 设置列表适配器
                mInvestRecordAdapter = new InvestRecordListAdapter(mActivity);
                investRecord_Dai_List.setAdapter(mInvestRecordAdapter);
            }
        }
    }

    public class InvestRecordListAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;//初始化时传入

        public InvestRecordListAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The adapter reads the outer field each time rather than keeping its own list, so a
            // list swapped in by setData shows up after notifyDataSetChanged.
            return overList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder mHolder;
            // Recycled rows keep their TextViews in the tag, so findViewById runs only once per
            // new row.
            if (contentView == null) {
                contentView = mLayoutInflater.inflate(R.layout.userinfo_invest_record_item_layout, null);
                mHolder = new ViewHolder();
                mHolder.title = (TextView) contentView.findViewById(R.id.item_title);
                mHolder.status = (TextView)contentView.findViewById(R.id.item_type);
                mHolder.bill_create_time_value = (TextView) contentView.findViewById(R.id.bill_create_time_value);
                mHolder.bill_no_value = (TextView) contentView.findViewById(R.id.bill_no_value);
                mHolder.bill_award_percent_value = (TextView) contentView.findViewById(R.id.bill_award_percent_value);
                mHolder.bill_total_value = (TextView) contentView.findViewById(R.id.bill_total_value);
                contentView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) contentView.getTag();
            }
            mHolder.title.setText(overList.get(position).getproductName());
            mHolder.status.setText(overList.get(position).getStatus());
            mHolder.bill_no_value.setText(overList.get(position).getOrderNo());
            mHolder.bill_total_value.setText(overList.get(position).getFormattedEarningsMoney());
            // A percent sign follows the formatted yield.
            mHolder.bill_award_percent_value.setText(overList.get(position).getFormattedAnnualizedYield()+"%");
            mHolder.bill_create_time_value.setText(overList.get(position).getFormattedCreateTime());
            return contentView;
        }
    }

    public class ViewHolder {
		public TextView title;
        public TextView status;
		public TextView bill_create_time_value;//时间
        public TextView bill_no_value;//单号
        public TextView bill_award_percent_value;//比率
        public TextView bill_total_value;//总额
    }

    public ObserverCallBack2 callback = new ObserverCallBack2() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo,int t) {
            // One Message is built per response, and at most one branch below sends it.
            Message msg = new Message();
            try{
                if (responseInfo.result != null) {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // A missing code or data key throws JSONException; the catch below only prints
                    // it, and no message is posted.
                    if (json.getString("code").equals("SUCCESS")) {
                        JSONArray jsons = json.getJSONArray("data");
                        if (jsons != null && jsons.length() > 0) {
                            Gson gson = new Gson();
                            InvestRecord recordList = new InvestRecord();
                            // Gson maps the whole response body, not just the data array, onto
                            // InvestRecord, so the empty instance made on the line above is
                            // replaced.
                            recordList = gson.fromJson(responseInfo.result,InvestRecord.class);
                            // page is 1 on the first load and after a pull-down, so the reply
                            // becomes message 1 (setData); any other page becomes message 2
                            // (flushData).
                            if(page==1){
                                msg.what=1;
                            }else{
                                msg.what=2;
                            }
                            // page advances only after a non-empty result, so every later request
                            // asks for the page after the last one that held data.
                            page++;
                            Bundle bundle = new Bundle();
                            // The record travels in the Bundle as a Parcelable, and the handler
                            // reads it back under the same key.
                            bundle.putParcelable("record", recordList);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        } else {
                            // An empty array on page 1 shows the empty view. On a later page,
                            // message 5 ends the refresh and leaves page alone, so the next
                            // pull-up asks for the same page again.
                            if(page==1){
                                msg.what=3;//返回列表为空
                                mHandler.sendMessage(msg);
                            }else{
                                msg.what=5;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }else{
                        // A code other than SUCCESS sends 4, which ends the refresh.
                        msg.what=4;
                        mHandler.sendMessage(msg);
                    }
                }
            } catch(JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg,int t) {
            // HTTP 500 on the first load shows the empty view; any other failure ends the refresh.
            if(error.getExceptionCode()==500 && page==1 && !isLoading){
                mHandler.sendEmptyMessage(3);//服务器抛出异常
            }else{
                mHandler.sendEmptyMessage(4);
            }
        }

        @Override
        public void back(String data,int t) {
            // This parses a raw body string the same way onSuccess parses responseInfo.result,
            // with the same message codes and the same page handling.
            Message msg = new Message();
            try {
                // After the string "500" sends message 3, execution goes on to the parsing below,
                // where new JSONObject("500") throws JSONException, which is caught.
                if ("500".equals(data)) {//服务器抛出异常情况
                    mHandler.sendEmptyMessage(3);
                }
                if (data != null) {
                    JSONObject json = new JSONObject(data);
                    if (json.getString("code").equals("SUCCESS")) {
                        JSONArray jsons = json.getJSONArray("data");
                        if (jsons != null && jsons.length() > 0) {
                            Gson gson = new Gson();
                            InvestRecord recordList = new InvestRecord();
                            recordList = gson.fromJson(data, InvestRecord.class);
                            if(page==1){
                                msg.what=1;
                            }else{
                                msg.what=2;
                            }
                            page++;
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("record", recordList);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        } else {
                            if(page==1){
                                msg.what=3;//返回列表为空
                                mHandler.sendMessage(msg);
                            }else{
                                msg.what=5;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }else{
                        msg.what=4;
                        mHandler.sendMessage(msg);
                    }
                }
            } catch(JSONException e){
                e.printStackTrace();
            }
        }
    };

    /**
     * This no-argument Handler uses the Looper of the thread that creates the fragment, so the
     * callbacks change the list and adapter only through messages handled here.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message codes are: 1 = first page, 2 = next page, 3 = empty first page or server
            // error, 4 = failed request, 5 = empty later page. The callbacks here never send 6.
            switch (msg.what) {
                case 1://首次加载
                    InvestRecord records = new InvestRecord();
                    // The Parcelable read from the bundle replaces the empty instance made above;
                    // setData ignores a null.
                    records = msg.getData().getParcelable("record");
                    setData(records);
                    break;
                case 2://加载更多
                    InvestRecord record = new InvestRecord();
                    record = msg.getData().getParcelable("record");
                    flushData(record);
                    break;
                case 3://服务器抛出异常,或返回列表为空
                    // The list is hidden and the no-data layout is shown in its place.
                    investRecord_Dai_List.setVisibility(View.GONE);
                    nullDataView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    investRecord_Dai_List.onRefreshComplete();
                    // Clearing isLoading lets the next pull-down or pull-up send a request again.
                    isLoading = false;
                    break;
                case 5:
                    // Only the refresh indicator is stopped; isLoading and page keep their values.
                    investRecord_Dai_List.onRefreshComplete();
                    break;
                case 6:
                    investRecord_Dai_List.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };
}
