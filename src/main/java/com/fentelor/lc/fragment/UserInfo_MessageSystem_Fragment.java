/*
 * Shows the user's system messages in a pull-to-refresh list, loaded page by page from the
 * messages endpoint. getData and the two pull listeners send the same GET request to the shared
 * callback. The callback parses the JSON reply into a MessageBean and hands it to mHandler with a
 * code from 1 to 4. The handler replaces the list for a first page, appends later pages, and ends
 * the refresh spinner. page, isLoading and messageList are shared by all of these, and the adapter
 * reads messageList directly, so whatever list the field holds is what the view shows after
 * notifyDataSetChanged.
 */
package com.fentelor.lc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentelor.bean.MessageBean;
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
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo_MessageSystem_Fragment extends Fragment {
	private View mView;
	@ViewInject(R.id.listView1)
	public PullToRefreshListView mSystemMessageList;
	public ListView lv;
	/**
	 * Set only by a pull-down before its request. It is cleared by handler code 3 (on page 1), by
	 * code 4 and by the refresh branch of setData. setData also uses it to tell a pull-down reply
	 * from a first load.
	 */
	public boolean isLoading = false;
	/**
	 * Next page to request. onStart and pull-down reset it to 1, and each reply with a non-empty
	 * data array raises it by one, e.g. 1 -> 2 after the first page, so the next pull-up asks for
	 * page 2.
	 */
	public int page = 1;
	@ViewInject(R.id.no_data)
	public RelativeLayout noDataLayout;
	private ImageView noDataImg;
	private TextView noDataTv;
	/**
	 * When true, each request also sends systemDiv=0 and the empty-state text names history
	 * messages.
	 */
	private boolean accessHistory = false;
	/**
	 * Read directly by SystemMessageAdapter.getCount and getView, so reassigning this field
	 * changes what the adapter shows.
	 */
	public List<MessageBean.data> messageList;
	public SystemMessageAdapter systemMessageAdapter;

	public UserInfo_MessageSystem_Fragment() {
	}

	@SuppressLint("ValidFragment")
	public UserInfo_MessageSystem_Fragment(boolean accessHistory) {
		this.accessHistory = accessHistory;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("oncreate_ProduceFragment");
		mView = inflater.inflate(R.layout.userinfo_message_system_layout, null);
		// Injection fills noDataLayout and mSystemMessageList, so it must run before the
		// findViewById calls below. initView then needs noDataImg and noDataTv.
		ViewUtils.inject(this, mView);
		noDataImg = (ImageView) noDataLayout.findViewById(R.id.no_data_img);
		noDataTv = (TextView) noDataLayout.findViewById(R.id.id_no_data_tv);
		initView();
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start reloads from the first page, so returning to the fragment drops pages added
		// by pull-up.
		page = 1;
		getData();
	}

	public void getData() {
		// A fresh empty list plus a notify empties the visible rows while the request is pending,
		// because an existing adapter now reads this new list.
		messageList = new ArrayList<>();
		if (systemMessageAdapter != null) {
			systemMessageAdapter.notifyDataSetChanged();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("type", "1");
		if (accessHistory) {
			params.put("systemDiv", "0");
		}
		AnsynHttpUtilsRequest.requestByGet(getActivity(), "/self/messages.lahtml",
				callback, -254, params, false, true);
	}

	/**
	 * back and onSuccess parse a reply in the same way, but back runs the raw text through
	 * MyConfig.replaceChar before Gson and onSuccess does not. Handler codes: 1 is a first page
	 * with data, 2 a later page with data, 3 an empty data array, 4 a non-SUCCESS code or a failed
	 * request.
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {

		@Override
		public void back(String responseInfo, int type) {
			try {
				if (responseInfo != null) {
					JSONObject json = new JSONObject(responseInfo);
					Message msg = new Message();
					if (json.getString("code").equals("SUCCESS")) {
						JSONArray messages = json.getJSONArray("data");
						if (messages != null && messages.length() > 0) {
							Gson gson = new Gson();
							MessageBean messageList = new MessageBean();
							messageList = gson.fromJson(
									MyConfig.replaceChar(responseInfo),
									MessageBean.class);
							// The page value before the increment picks the code, so page 1
							// becomes a replace (1) and any later page an append (2).
							if (page == 1) {
								msg.what = 1;
							}else{
								msg.what = 2;
							}
							page++;
							Bundle bundle = new Bundle();
							bundle.putParcelable("message", messageList);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else {
							msg.what = 3;
							mHandler.sendMessage(msg);
						}
					} else {
						// On 4, handleMessage only closes the spinner and clears isLoading for a
						// non-SUCCESS reply.
						msg.what = 4;
						mHandler.sendMessage(msg);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.e("message->" + responseInfo.result);
			try {
				if (responseInfo.result != null) {
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					if (json.getString("code").equals("SUCCESS")) {
						JSONArray messages = json.getJSONArray("data");
						if (messages != null && messages.length() > 0) {
							Gson gson = new Gson();
							MessageBean messageList = new MessageBean();
							messageList = gson.fromJson(
									responseInfo.result,
									MessageBean.class);
							if (page == 1) {
								msg.what = 1;
							}else{
								msg.what = 2;
							}
							page++;
							Bundle bundle = new Bundle();
							bundle.putParcelable("message", messageList);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else {
							msg.what = 3;
							mHandler.sendMessage(msg);
						}
					} else {
						msg.what = 4;
						mHandler.sendMessage(msg);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// A transport failure is handled exactly like a non-SUCCESS reply.
			mHandler.sendEmptyMessage(4);
		}
		
	};
	
	
	
	

	/**
	 * Created with the looper of the thread that builds the fragment. The callback posts here so
	 * that list and view changes run on that thread.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.i("callback");
				MessageBean messages = new MessageBean();
				messages = msg.getData().getParcelable("message");
				setData(messages);
				break;
			case 2:
				MessageBean message = new MessageBean();
				message = msg.getData().getParcelable("message");
				flushData(message);
				break;
			case 3:
				// An empty reply for a later page only ends the spinner. For page 1 (e.g. no
				// messages at all) it also clears isLoading and shows the empty-state layout.
				if (page > 1) {
					mSystemMessageList.onRefreshComplete();
				} else {
					mSystemMessageList.onRefreshComplete();
					isLoading = false;
					noDataLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				mSystemMessageList.onRefreshComplete();
				isLoading = false;
				break;
			}
		};
	};

	/**
	 * Appends a later page to the current list and uses the adapter built by an earlier setData.
	 * It leaves isLoading alone because pull-up never sets it.
	 */
	public void flushData(MessageBean message) {
		if (message != null) {
			messageList.addAll(message.getData());
			systemMessageAdapter.notifyDataSetChanged();
			mSystemMessageList.onRefreshComplete();
		}
	}

	public void setData(MessageBean message) {
		if (message != null) {
			noDataLayout.setVisibility(View.GONE);
			try {
				// When isLoading is false this is a first load, so a new adapter is built;
				// otherwise a pull-down reply reuses the existing adapter (building it if the first
				// load had none).
				if (!isLoading) {// 不是下拉刷新
					Log.i("hislist .....");
					// The bean's list becomes the data before the adapter is built, since getCount
					// reads messageList.
					messageList = message.getData();
					systemMessageAdapter = new SystemMessageAdapter(getActivity());
					mSystemMessageList.setAdapter(systemMessageAdapter);
				} else {
					mSystemMessageList.onRefreshComplete();
					messageList.clear();
					messageList = message.getData();
					if (systemMessageAdapter == null) {
						systemMessageAdapter = new SystemMessageAdapter(getActivity());
						mSystemMessageList.setAdapter(systemMessageAdapter);
					}
					systemMessageAdapter.notifyDataSetChanged();
					isLoading = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


		}

	}

	/**
	 * Holds no data of its own: every call reads the outer messageList, so setData and flushData
	 * only need notifyDataSetChanged after changing it.
	 */
	public class SystemMessageAdapter extends BaseAdapter {
		private LayoutInflater lInflater;

		public SystemMessageAdapter(Context context) {
			lInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int arg0, View contentView, ViewGroup arg2) {
			ViewHolderActive holderActive;
			// A recycled row already carries its ViewHolderActive in its tag, so child views are
			// looked up only when a row is first inflated.
			if (contentView == null) {
				holderActive = new ViewHolderActive();
				contentView = lInflater.inflate(
						R.layout.userinfo_systemmessage_item_withtitle_layout, null);
				holderActive.headImg = (ImageView) contentView
						.findViewById(R.id.head_img);
				holderActive.title = (TextView) contentView
						.findViewById(R.id.message_title);
				holderActive.content = (TextView) contentView
						.findViewById(R.id.system_message);
				holderActive.time = (TextView) contentView
						.findViewById(R.id.message_time);
				contentView.setTag(holderActive);
			} else {
				holderActive = (ViewHolderActive) contentView.getTag();
			}
			// A null or empty title is set to blank text so that a recycled row does not keep an
			// earlier item's title. Content passes through MyConfig.replaceChar, while the date is
			// shown as given.
			if(messageList.get(arg0).getTitle() != null && !messageList.get(arg0).getTitle().equals("")){
				holderActive.title.setText(MyConfig.replaceChar(messageList
						.get(arg0).getTitle()));
			}else{
				holderActive.title.setText("");
			}
			holderActive.content.setText(MyConfig.replaceChar(messageList.get(arg0)
					.getContent()));
			holderActive.time.setText(messageList.get(arg0).getCreateDate());
			return contentView;
		}

	}

	private class ViewHolderActive {
		ImageView headImg;
		TextView title;
		TextView content;
		TextView time;
	}

	public void initView() {
		noDataImg.setImageResource(R.drawable.news_null_img);
		// The empty-state text differs between the history view and the current-messages view.
		if (accessHistory) {
			noDataTv.setText("无历史消息");
		} else {
			noDataTv.setText("暂无消息");
		}

		mSystemMessageList
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down always resets to page 1, even when the request below is skipped
				// because another pull-down is still pending.
				page = 1;
				if (!isLoading) {
					// This flag keeps a second pull-down from starting while one is pending, and
					// the reply handling clears it; pull-up never sets it.
					isLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", page + "");
					params.put("type", "1");
					if (accessHistory) {
						params.put("systemDiv", "0");
					}
					AnsynHttpUtilsRequest.requestByGet(getActivity(),
							"/self/messages.lahtml", callback,
							-254, params, false, false);
				}
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up sends the current page, which the last non-empty reply already advanced.
				// It is blocked only while a pull-down is pending.
				if (!isLoading) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", page + "");
					params.put("type", "1");
					if (accessHistory) {
						params.put("systemDiv", "0");
					}
					AnsynHttpUtilsRequest.requestByGet(getActivity(),
							"/self/messages.lahtml", callback,
							-254, params, false, false);
				}
			}

		});
		// BOTH enables the header pull-down and the footer pull-up.
		mSystemMessageList.setMode(PullToRefreshBase.Mode.BOTH);
		// getLoadingLayoutProxy(false, true) targets the footer labels, and (true, false) further
		// down targets the header labels.
		mSystemMessageList
		.getLoadingLayoutProxy(false, true)
		.setPullLabel(getText(R.string.pull_up));
		mSystemMessageList
		.getLoadingLayoutProxy(false, true)
		.setRefreshingLabel(
				getText(R.string.loading));
		mSystemMessageList
		.getLoadingLayoutProxy(false, true)
		.setReleaseLabel(getText(R.string.give_up));
		mSystemMessageList
		.getLoadingLayoutProxy(true, false)
		.setPullLabel(getText(R.string.pull_down));
		mSystemMessageList
		.getLoadingLayoutProxy(true, false)
		.setRefreshingLabel(
				getText(R.string.loading));
		mSystemMessageList
		.getLoadingLayoutProxy(true, false)
		.setReleaseLabel(getText(R.string.give_up));
		lv = mSystemMessageList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
	}

}
