/*
 * Shows a paged list of the user's fund income and expense records, loaded from the server, with
 * pull-down to reload and pull-up to load the next page. onStart rebuilds the lists and the
 * pull-to-refresh wiring, then requests page 1 through getInData. The HTTP callback turns each
 * reply into a numbered message for mHandler, which either replaces the shown rows through a set
 * method or appends them through a flush method. Rows end up in listTotal, the only list the
 * adapter reads. page1 holds the next page to ask for, and isLogding lets one pull request run at
 * a time.
 */
package com.fentelor.lc.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.FundDetail;
import com.fentelor.lc.R;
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
import org.json.JSONObject;

/**
 * Listens for clicks on the title bar and reload button, and for popup dismissal, which restores
 * the mask view and the right title text.
 */
public class UserInfo_InAwardDetail_Fragment extends Fragment implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	@ViewInject(R.id.zhezhaoview)
	private View mBlack;
	@ViewInject(R.id.award_title)
	private View mTitle;
	private View mView;

	private PullToRefreshListView mAwardList;
	public AwardDetailAdapter mAwardDetailAdapter;
	private int flag = 0;
	/**
	 * Next page number to request. The success callback raises it after each non-empty page, so
	 * after page 1 loads it is 2.
	 */
	private int page1 = 1;
	private boolean isLogding = false;
	@ViewInject(R.id.all)
	private Button btAll;
	@ViewInject(R.id.in)
	private Button btIn;
	@ViewInject(R.id.out)
	private Button btOut;
	private int mont = 1;
	/**
	 * When true, requests add systemDiv=0 and the empty-state text reads as history instead of
	 * current records.
	 */
	private boolean accessHistory = false;
	@ViewInject(R.id.no_data)
	private RelativeLayout nullDataView;

	public UserInfo_InAwardDetail_Fragment() {
	}

	/**
	 * Only this constructor sets accessHistory; the no-argument one leaves it false.
	 */
	public UserInfo_InAwardDetail_Fragment(boolean accessHistory) {
		this.accessHistory = accessHistory;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.userinfo_award_detail, null);
		ViewUtils.inject(this, mView);
		return mView;
	}

	/**
	 * Runs initView before the request, because the callback's results are written into the lists
	 * that initView creates. page1 goes back to 1, so each restart reloads from the first page.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initView();
		this.page1 = 1;
		getInData();
	}

	/**
	 * Sends a GET for the page in page1 with type 1. The reply comes back to callback under the
	 * tag -256, which onSuccess switches on.
	 */
	public void getInData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + this.page1);
		params.put("type", "" + 1);
		if (accessHistory)
			params.put("systemDiv", 0 + "");

		AnsynHttpUtilsRequest.requestByGet(getActivity(), "/self/fund-detail.lahtml", callback,
				-256, params, false, false);

	}

	/**
	 * Turns server replies into handler codes: 3 for a first page, 4 for a later page, 7 for an
	 * empty data array, 8 for a failed code or parse error, 0 for a request failure with its
	 * message, and 1001 for that exception code.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int url) {

			Log.e("收支明细" + responseInfo.result);

			JSONObject json;
			Message msg = new Message();

			switch (url) {
			case -256:
				try {
					if (responseInfo.result != null) {

						json = new JSONObject(responseInfo.result);
						// Other codes and unparsable bodies send 8, which only ends the pull. A
						// null result sends nothing, so isLogding can stay true and block later
						// pulls.
						if (json.getString("code").equals("SUCCESS")) {
							JSONArray jsons = json.getJSONArray("data");
							// An empty array means there is nothing more to show; case 7 then
							// decides between end of list and no records at all.
							if (jsons != null && jsons.length() > 0) {
								Gson gson = new Gson();
								FundDetail fund = new FundDetail();
								// The whole reply body is parsed into FundDetail, not just the
								// data array, and it is passed to the handler as a Parcelable.
								fund = gson.fromJson(responseInfo.result, FundDetail.class);
								// Example: a pull-down resets page1 to 1, so its reply is code 3
								// (replace rows). The next pull-up asks for page 2, and its reply
								// is code 4 (append rows).
								if (page1 == 1) {
									msg.what = 3;
								} else {
									msg.what = 4;
								}
								// Raised before the message is handled, so the handler sees the
								// page number that will be requested next.
								page1++;
								Bundle bundle = new Bundle();
								bundle.putParcelable("fund", fund);
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							} else {

								msg.what = 7;
								mHandler.sendMessage(msg);

							}
						} else {
							mHandler.sendEmptyMessage(8);
						}
					}
					break;

				} catch (Exception e) {
					mHandler.sendEmptyMessage(8);
					break;
				}
			default:
				break;

			}

		}

		@Override
		public void back(String data, int tag) {

		}

		// Code 1001 shows the no-network view. Any other failure passes the library's message text
		// on, and the handler shows it.
		@Override
		public void onFailure(HttpException error, String msg, int url) {
			if (error.getExceptionCode() == 1001) {
				mHandler.sendEmptyMessage(1001);
			} else {
				Message msg2 = new Message();
				msg2.what = 0;
				msg2.obj = msg;
				mHandler.sendMessage(msg2);
			}

		}

	};

	/**
	 * With a pull in progress it completes the refresh and swaps in the new list. On a first load
	 * it copies the rows into listTotal and attaches a new adapter.
	 */
	public void setAllData(List<FundDetail.data> list) {
		if (list != null) {
			if (isLogding) {
				mAwardList.onRefreshComplete();
				listAll.clear();
				listAll = list;
				if (mAwardDetailAdapter != null)
					mAwardDetailAdapter.notifyDataSetChanged();
				isLogding = false;
			} else if (first) {
				listAll = list;
				for (int i = 0; i < listAll.size(); i++) {
					listTotal.add(listAll.get(i));
				}
				mAwardDetailAdapter = new AwardDetailAdapter(getActivity());
				mAwardList.setAdapter(mAwardDetailAdapter);
			}
		}
	}

	/**
	 * Example: a pull-down returns 10 rows, so isLogding is true, and listTotal is cleared and
	 * refilled with those 10. On the first load from onStart isLogding is false, so the rows are
	 * copied and the adapter is created here.
	 */
	public void setInData(List<FundDetail.data> list) {
		if (list != null) {
			if (isLogding) {
				mAwardList.onRefreshComplete();
				listIn.clear();
				listIn = list;
				listTotal.clear();
				listTotal.addAll(list);
				if (mAwardDetailAdapter != null)
					mAwardDetailAdapter.notifyDataSetChanged();
				isLogding = false;
			} else if (first) {
				listIn = list;
				for (int i = 0; i < listIn.size(); i++) {
					listTotal.add(listIn.get(i));
				}
				mAwardDetailAdapter = new AwardDetailAdapter(getActivity());
				mAwardList.setAdapter(mAwardDetailAdapter);
			}

		}
	}

	/**
	 * Only stores the rows in listOut. listTotal is not touched, so the adapter shows nothing new
	 * from this list.
	 */
	public void setOutData(List<FundDetail.data> list) {
		if (list != null) {
			if (isLogding) {
				mAwardList.onRefreshComplete();
				listOut.clear();
				listOut = list;
				if (mAwardDetailAdapter != null)
					mAwardDetailAdapter.notifyDataSetChanged();
				isLogding = false;
			} else {
				listOut = list;
			}

		}
	}

	/**
	 * Decides whether a set method that runs outside a pull creates and attaches the adapter.
	 */
	public boolean first = true;

	private List<FundDetail.data> listAll;
	private List<FundDetail.data> listIn;
	private List<FundDetail.data> listOut;
	/**
	 * The rows the adapter shows. The set and flush methods fill it, and initView empties it on
	 * every onStart.
	 */
	private List<FundDetail.data> listTotal;

	/**
	 * Appends a later page. The rows reach listTotal only once an adapter exists, and the refresh
	 * indicator is stopped in either case.
	 */
	public void flushAllData(FundDetail fund) {
		Log.i("flushAllData.....");
		isLogding = false;
		listAll.addAll(fund.getData());
		if (mAwardDetailAdapter != null) {
			for (int i = 0; i < fund.getData().size(); i++) {
				listTotal.add(fund.getData().get(i));
			}
			mAwardDetailAdapter.notifyDataSetChanged();
		}
		mAwardList.onRefreshComplete();

	}

	/**
	 * Handles code 4. The new page is added to both listIn and listTotal, so a pull-up grows the
	 * visible list by that page's size.
	 */
	public void flushInData(FundDetail fund) {
		isLogding = false;
		listIn.addAll(fund.getData());
		if (mAwardDetailAdapter != null) {
			for (int i = 0; i < fund.getData().size(); i++) {
				listTotal.add(fund.getData().get(i));
			}
			mAwardDetailAdapter.notifyDataSetChanged();
		}
		mAwardList.onRefreshComplete();
	}

	public void flushOutData(FundDetail fund) {
		isLogding = false;
		listOut.addAll(fund.getData());
		if (mAwardDetailAdapter != null) {
			for (int i = 0; i < fund.getData().size(); i++) {
				listTotal.add(fund.getData().get(i));
			}
			mAwardDetailAdapter.notifyDataSetChanged();
		}
		mAwardList.onRefreshComplete();
	}

	/**
	 * Caches the three row TextViews so a recycled row is not searched again with findViewById.
	 */
	public class ViewHolder {
		private TextView item_title;
		private TextView item_time;
		private TextView item_state;

	}

	/**
	 * Renders listTotal, reading the fragment's field directly, so notifyDataSetChanged is enough
	 * after that list changes.
	 */
	public class AwardDetailAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public AwardDetailAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listTotal.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses contentView when the ListView passes one in and takes its holder from the tag.
		 * Only new rows are inflated.
		 */
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder = null;
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = mLayoutInflater.inflate(R.layout.userinfo_award_item_layout, null);
				holder.item_title = (TextView) contentView.findViewById(R.id.item_title);
				holder.item_state = (TextView) contentView.findViewById(R.id.item_state);
				holder.item_time = (TextView) contentView.findViewById(R.id.item_time);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			holder.item_title.setText(listTotal.get(position).getMemo());
			// The state text joins the record's plus or minus flag and its formatted amount into
			// one string.
			holder.item_state
					.setText(listTotal.get(position).getMinusPlusFlag() + listTotal.get(position).getFormattedAmount());
			holder.item_time.setText(listTotal.get(position).getFormattedInTime());
			return contentView;
		}

	}

	/**
	 * Builds new empty lists each time it runs, so anything shown before a restart is dropped
	 * until page 1 loads again.
	 */
	public void initView() {
		listAll = new ArrayList<FundDetail.data>();
		listIn = new ArrayList<FundDetail.data>();
		listOut = new ArrayList<FundDetail.data>();
		listTotal = new ArrayList<FundDetail.data>();

		mBlack = mView.findViewById(R.id.zhezhaoview);
		// The reload button sits inside the no-network view, so it is looked up through that view.
		reloadButton = (Button) mView.findViewById(R.id.no_net_view).findViewById(R.id.id_reload_btn);
		reloadButton.setOnClickListener(this);

		mAwardList = (PullToRefreshListView) mView.findViewById(R.id.award_list);

		((TextView) mTitle.findViewById(R.id.title_text)).setText(R.string.out_in_detail);
		((ImageView) mTitle.findViewById(R.id.back)).setOnClickListener(this);

		mRightText = (TextView) mTitle.findViewById(R.id.title_text_right);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText("历史记录");

		mRightText.setOnClickListener(this);

		lv = mAwardList.getRefreshableView();
		// A transparent selector hides the highlight when a row is pressed.
		lv.setSelector(new ColorDrawable(android.R.color.transparent));

		mAwardList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// page1 is reset before isLogding is checked, so a pull-down always makes the next
				// request ask for page 1.
				page1 = 1;
				Log.i("下拉刷新..." + isLogding);
				// isLogding allows one request at a time. It is cleared by the set/flush methods,
				// by case 7 and by the failure cases 0, 1001 and 8.
				if (!isLogding) {
					isLogding = true;
					getInData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLogding) {
					isLogding = true;
					getInData();
				}

			}
		});
		// BOTH turns on the header for pull-down and the footer for pull-up; each leads to its own
		// listener method.
		mAwardList.setMode(PullToRefreshBase.Mode.BOTH);

		// The (false, true) proxy is the footer that loads more; the (true, false) calls below set
		// the header.
		mAwardList.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));
		mAwardList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));
		mAwardList.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));

		mAwardList.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));
		mAwardList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));
		mAwardList.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));

	}

	ListView lv;
	private TextView mRightText;
	@ViewInject(R.id.no_net_view)
	View no_net_view;
	public Button reloadButton;


	/**
	 * Runs the UI side of every reply code. It first toggles the no-network view, then switches on
	 * the same code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any code except 1001 hides the no-network view, so a later successful reply clears
			// an earlier offline screen.
			if(msg.what!=1001){
				no_net_view.setVisibility(View.GONE);
			}else{
				no_net_view.setVisibility(View.VISIBLE);
				mAwardList.onRefreshComplete();
				isLogding = false;
			}
			switch (msg.what) {
			// Stops the spinner, clears the pull flag and shows the failure text passed as
			// msg.obj.
			case 0:
				mAwardList.onRefreshComplete();
				isLogding = false;
				MyConfig.showMsg(getActivity(), msg.obj.toString());
				break;
			case 8:
				mAwardList.onRefreshComplete();
				isLogding = false;
				break;
			case 1:
				FundDetail fundall = new FundDetail();
				fundall = (FundDetail) msg.getData().getParcelable("fund");
				setAllData(fundall.getData());
				break;
			case 2:
				Log.i("add ALL Data....");
				FundDetail fundAll = new FundDetail();
				fundAll = (FundDetail) msg.getData().getParcelable("fund");
				flushAllData(fundAll);
				break;
			// A first page goes to setInData, which replaces the rows.
			case 3:
				FundDetail fundIn = new FundDetail();
				fundIn = (FundDetail) msg.getData().getParcelable("fund");
				setInData(fundIn.getData());
				break;
			// A later page goes to flushInData, which appends to the rows.
			case 4:
				FundDetail FlushfundIn = new FundDetail();
				FlushfundIn = (FundDetail) msg.getData().getParcelable("fund");
				flushInData(FlushfundIn);
				break;

			case 5:
				FundDetail fundOut = new FundDetail();
				fundOut = (FundDetail) msg.getData().getParcelable("fund");
				setOutData(fundOut.getData());
				break;
			case 6:
				FundDetail FlushfundOut = new FundDetail();
				FlushfundOut = (FundDetail) msg.getData().getParcelable("fund");
				flushOutData(FlushfundOut);
				break;
			// If page1 is above 1, earlier pages loaded and this is just the end of the list.
			// Otherwise no records exist, so the list is hidden and the empty view is shown.
			case 7:
				//判断有没有更多内容
				if(page1>1){
					mAwardList.onRefreshComplete();
					isLogding = false;
				}else{
					mAwardList.setVisibility(View.GONE);
					nullDataView.setVisibility(View.VISIBLE);
					if(accessHistory)
						((TextView)nullDataView.findViewById(R.id.id_no_data_tv)).setText("无历史明细");
					else
						((TextView)nullDataView.findViewById(R.id.id_no_data_tv)).setText("暂时还没收支明细");
					
				}
				
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
	}

	/**
	 * Hides the dark mask over the content and sets the right title text to 筛选.
	 */
	@Override
	public void onDismiss() {
		mBlack.setVisibility(View.GONE);
		mRightText.setText("筛选");

	}
	/**
	 * Changes the alpha of the whole activity window, so it dims everything behind a popup, not
	 * just this fragment.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

}
