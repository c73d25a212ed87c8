/*
 * Shows the user's messages in a paged pull-to-refresh list, fetched by GET from
 * "/self/messages.lahtml". onCreateView injects the views, wires the pull and click listeners,
 * works out the image-row height and requests the first page. Every reply goes through callback,
 * which parses the JSON, advances page and posts a numbered code to mHandler. The handler replaces
 * the list (setData), appends to it (flushData) or just ends the refresh. messageList, page and
 * isLoading are shared by the listeners, the callback, the handler and the adapter, which reads
 * messageList directly to build one of four row layouts per item.
 */
package com.fentelor.lc.fragment;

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
import android.widget.AdapterView;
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
import com.fentelor.lc.activity.UserInfo_Message_Activity;
import com.fentelor.lc.activity.WebViewActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.util.MyConfig;
import com.lidroid.xutils.BitmapUtils;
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

public class UserInfo_MessageAll_Fragment extends Fragment {
	private View mView;
	/**
	 * Assigned in onAttach by a cast, so the host activity has to be a UserInfo_Message_Activity
	 * or attaching throws ClassCastException.
	 */
	private UserInfo_Message_Activity mActivity;
	@ViewInject(R.id.allmessages)
	public PullToRefreshListView mAllMessageList;
	/**
	 * setData replaces this reference with the bean's own list, flushData appends to it and
	 * getData resets it to an empty list; the adapter and the click listener index it directly.
	 */
	public List<MessageBean.data> messageList;
	public MyMessageListAdapter mMessageListAdapter;
	@ViewInject(R.id.no_data)
	public RelativeLayout noDataLayout;
	public ListView lv;
	/**
	 * Set to true only by the pull-down listener. Handler codes 3, 4 and 5 clear it, as does the
	 * pull-down branch of setData; while it is true, further pull gestures send no request.
	 */
	public boolean isLoading = false;
	/**
	 * Next page to request: starts at 1, goes up by one after each non-empty successful reply, and
	 * a pull-down resets it to 1.
	 */
	public int page = 1;
	/**
	 * Pixel height given to the image view of TYPE_TWO rows, set once in onCreateView before any
	 * row is bound.
	 */
	private int eachHeight = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("oncreate_AllMessageFragment");
		mView = inflater
				.inflate(R.layout.userinfo_message_all_layout, null);
		// Must run before initView, because initView dereferences the injected mAllMessageList.
		ViewUtils.inject(this, mView); // 注入view和事件
		initView();
		// Screen width minus a 10-density-unit margin on each side. For example, width 1080 at
		// density 3 gives 1080 - 60 = 1020.
		int eachWidth = (int) (MyConfig.getScreenWith(mActivity) - 2
				* MyConfig.getScreenDensity(mActivity) * 10);
		// Keeps a 518:286 aspect ratio with integer division, so 1020 * 286 / 518 = 291720 / 518 =
		// 563 px.
		eachHeight = eachWidth * 286 / 518;
		getData();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (UserInfo_Message_Activity) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("onAllMessageFragment start...");
	}

	public void initView() {
		mAllMessageList.setOnItemClickListener(listener);
		// 上拉下拉监听
		mAllMessageList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// 下拉
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// page is reset before the isLoading check, so it drops to 1 even when
						// this pull sends no request.
						page = 1;
						if (!isLoading) {
							isLoading = true;
							Map<String, String> params = new HashMap<String, String>();
							params.put("page", page + "");
							params.put("platformType", "3");
							// Unlike getData, no "type" parameter is sent; the same callback and
							// request type -254 handle every request.
							AnsynHttpUtilsRequest.requestByGet(mActivity,
									"/self/messages.lahtml", callback,
									-254, params, false, false);
						}
					}

					// 上拉
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Requests the current page, which the callback has already moved one past
						// the last page it loaded.
						if (!isLoading) {

							Map<String, String> params = new HashMap<String, String>();
							params.put("page", page + "");
							params.put("platformType", "3");
							Log.i("page==" + page);
							AnsynHttpUtilsRequest.requestByGet(mActivity,
									"/self/messages.lahtml", callback,
									-254, params, false, false);
						}
					}
				});
		mAllMessageList.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新模式（上下都刷新Mode.BOTH）
		// 设置上拉时的提示
		mAllMessageList.getLoadingLayoutProxy(false, true).setPullLabel(
				getText(R.string.pull_up));
		mAllMessageList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getText(R.string.loading));
		mAllMessageList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getText(R.string.give_up));
		// 设置下拉时的提示
		mAllMessageList.getLoadingLayoutProxy(true, false).setPullLabel(
				getText(R.string.pull_down));
		mAllMessageList.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getText(R.string.loading));
		mAllMessageList.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getText(R.string.give_up));
		lv = mAllMessageList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
	}

	/**
	 * 获取数据
	 */
	public void getData() {
		// The list is emptied before the first request, so the adapter never sees stale items from
		// an earlier view.
		messageList = new ArrayList<MessageBean.data>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("type", "0");
		params.put("platformType", "3");
		AnsynHttpUtilsRequest.requestByGet(mActivity,
				"/self/messages.lahtml", callback, -254, params,
				false, true);
	}

	/**
	 * 点击监听
	 */
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions are offset by one because the pull-to-refresh list places its own header
			// row at position 0 of the ListView.
			Log.i("position ==" + position + "||||url=="
					+ messageList.get(position - 1).getUrl());
			String url = messageList.get(position - 1).getUrl();
			String title = messageList.get(position - 1).getTitle();
			// Only items with a non-empty URL open the web view; tapping any other item does
			// nothing.
			if (url != null && !url.equals("")) {
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("page", WebViewActivity.OUT_LINE);
				intent.putExtra("url", url);
				intent.putExtra("hasTitle", true);
				intent.putExtra("title", title);
				intent.putExtra("memo", messageList.get(position - 1).getContent());
				intent.putExtra("logo", messageList.get(position - 1).getLogo());
				intent.putExtra("shortShareUrl", messageList.get(position - 1).getShortShareUrl());
				startActivity(intent);
			}
		}
	};
	/**
	 * 接口返回回调
	 */
	public ObserverCallBack2 callback = new ObserverCallBack2() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			Log.i("all fragment result == " + (String) responseInfo.result);
			try {
				// A body without "code" is not parsed and sends code 5. A null body sends nothing,
				// so the spinner and isLoading stay as they were.
				if (responseInfo.result != null
						&& responseInfo.result.contains("code")) {
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					// getString throws JSONException when "code" is missing; the catch below
					// swallows it and no message reaches the handler.
					if (json.getString("code").equals("SUCCESS")) {
						JSONArray messages = json.getJSONArray("data");
						if (messages != null && messages.length() > 0) {
							Gson gson = new Gson();
							// This local shadows the field. The whole body is mapped onto
							// MessageBean and passed to the handler as a Parcelable in the
							// message's Bundle.
							MessageBean messageList = new MessageBean();
							messageList = gson.fromJson(responseInfo.result,
									MessageBean.class);
							// The code depends on page before it is incremented. The first load or
							// a pull-down asks for page 1, giving code 1 (replace) and page 2. A
							// later pull-up then gives code 2 (append) and page 3.
							if (page == 1) {
								msg.what = 1;
							} else {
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
						// Any code other than SUCCESS ends the refresh without touching the list.
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				} else {
					if (responseInfo.result != null) {
						mHandler.sendEmptyMessage(5);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int type) {
			// Network failure is treated the same as an unparseable reply.
			mHandler.sendEmptyMessage(5);
		}

		@Override
		public void back(String data, int url) {
		}
	};

	/**
	 * Handler处理
	 */
	public Handler mHandler = new Handler() {
		// Created with no Looper argument, so it runs on the thread that constructed the fragment;
		// all list and view changes happen here rather than in the callback.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				MessageBean messages = new MessageBean();
				messages = msg.getData().getParcelable("message");
				setData(messages);
				break;
			case 2:
				MessageBean message = new MessageBean();
				message = msg.getData().getParcelable("message");
				flushData(message);
				break;
			// 无更多数据
			case 3:
				// After at least one page has loaded, an empty reply only stops the spinner. On
				// the first page it also shows the empty-state text.
				isLoading = false;
				if (page > 1) {
					mAllMessageList.onRefreshComplete();
				} else {
					mAllMessageList.onRefreshComplete();
					noDataLayout.setVisibility(View.VISIBLE);
					TextView noTextView = (TextView) noDataLayout
							.findViewById(R.id.id_no_data_tv);
					noTextView.setText(R.string.no_all_message);
				}
				break;
			// 接口返回非正常值
			case 4:
				isLoading = false;
				// Codes 4 and 5 leave the current items in place and only reset the loading state.
				mAllMessageList.onRefreshComplete();
				break;
			// 接口未正常返回
			case 5:
				isLoading = false;
				mAllMessageList.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 初次进入设置数据
	 * 
	 * @param message
	 */
	public void setData(MessageBean message) {
		// A null bean is ignored, which leaves isLoading and the refresh spinner unchanged.
		if (message !=null) {
			try {
				Log.i("isLoading==" + isLoading);
				// isLoading is false on the first load, which builds and attaches the adapter. It
				// is true after a pull-down, which reuses the existing adapter (creating it if the
				// first load had none) and clears the flag.
				if (!isLoading) {
					Log.i("hislist .....");
					messageList = message.getData();
					mMessageListAdapter = new MyMessageListAdapter(mActivity);
					mAllMessageList.setAdapter(mMessageListAdapter);
				} else {
					mAllMessageList.onRefreshComplete();
					// The old list is emptied before the field is pointed at the new one. The
					// adapter reads the field on each call, so notifyDataSetChanged picks up the
					// new items.
					messageList.clear();
					messageList = message.getData();
					if (mMessageListAdapter == null) {
						// Hides the empty-state layout that code 3 shows when the first page came
						// back empty.
						noDataLayout.setVisibility(View.GONE);
						mMessageListAdapter = new MyMessageListAdapter(mActivity);
						mAllMessageList.setAdapter(mMessageListAdapter);
					}
					mMessageListAdapter.notifyDataSetChanged();
					isLoading = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 再次进入刷新数据
	 * 
	 * @param message
	 */
	public void flushData(MessageBean message) {
		if (message !=null) {
			// Relies on setData having already created the adapter, since page must be above 1 for
			// code 2 to be sent.
			messageList.addAll(message.getData());
			mMessageListAdapter.notifyDataSetChanged();
			mAllMessageList.onRefreshComplete();
		}
	}

	/**
	 * 
	 * 类: MyMessageListAdapter <br/>
	 * 功能: 消息列表适配器 <br/>
	 */
	private class MyMessageListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyMessageListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The values must stay in the range 0 to TYPECOUNT - 1, because ListView uses them as
		 * indexes into its recycle pools.
		 */
		public final int TYPE_ONE = 0;
		public final int TYPE_TWO = 1;
		public final int TYPE_THREE = 2;
		public final int TYPE_FOUR = 3;
		public final int TYPECOUNT = 4;

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Checks run in order: type "1" wins, then an image name longer than one character,
			// then a URL longer than one character. For example, type "2" with image "a.jpg" gives
			// TYPE_TWO, while image "x" with a long URL gives TYPE_THREE.
			if (messageList.get(position).getType().equals("1")) {
				return TYPE_ONE;
			}
			else if (messageList.get(position).getImageName()!=null && messageList.get(position).getImageName().length()>1) {
				return TYPE_TWO;
			}
			else if (messageList.get(position).getUrl() !=null && messageList.get(position).getUrl().length()>1) {
				return TYPE_THREE;
			}
			else {
				return TYPE_FOUR;
			}
		}

		@Override
		public int getViewTypeCount() {
			return TYPECOUNT;
		}

		@Override
		public Object getItem(int position) {
			// Rows are bound from messageList by position, so getItem and getItemId are never used
			// for data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolderActive viewHolderActive = null;
			ViewHolderPublic viewHolderPublic = null;
			ViewHolderSystem viewHolderSystem = null;
			ViewHolderAll viewHolderAll = null;
			// Worked out once and used to choose the layout, the holder cast and the binding.
			// Because getViewTypeCount reports four types, a recycled view always comes back with
			// a tag of the matching holder class.
			int TYPE = getItemViewType(position);

			if (contentView == null) {
				Log.i("contentView!=null + TYPE===" + TYPE);
				switch (TYPE) {
				case TYPE_ONE:
					viewHolderActive = new ViewHolderActive();
					contentView = mInflater
							.inflate(
									R.layout.userinfo_systemmessage_item_withtitle_layout,
									null);
					viewHolderActive.headImg = (ImageView) contentView
							.findViewById(R.id.head_img);
					viewHolderActive.title = (TextView) contentView
							.findViewById(R.id.message_title);
					viewHolderActive.content = (TextView) contentView
							.findViewById(R.id.system_message);
					viewHolderActive.time = (TextView) contentView
							.findViewById(R.id.message_time);
					contentView.setTag(viewHolderActive);
					break;
				case TYPE_TWO:
					viewHolderPublic = new ViewHolderPublic();
					contentView = mInflater
							.inflate(
									R.layout.userinfo_message_activitymessage_fragment_layout,
									null);
					viewHolderPublic.title = (TextView) contentView.findViewById(R.id.message_title);
					viewHolderPublic.date = (TextView) contentView.findViewById(R.id.date);
					viewHolderPublic.contentImg = (ImageView) contentView.findViewById(R.id.message_content_img);
					viewHolderPublic.content = (TextView) contentView.findViewById(R.id.messaege_content);
					contentView.setTag(viewHolderPublic);
					break;
				case TYPE_THREE:
					viewHolderSystem = new ViewHolderSystem();
					contentView = mInflater
							.inflate(
									R.layout.userinfo_message_publicmessageitem_layout,
									null);
					viewHolderSystem.date = (TextView) contentView.findViewById(R.id.date);
					viewHolderSystem.title = (TextView) contentView
							.findViewById(R.id.message_title);
					viewHolderSystem.content = (TextView) contentView
							.findViewById(R.id.messaege_content);
					contentView.setTag(viewHolderSystem);
					break;
				case TYPE_FOUR:
					viewHolderAll = new ViewHolderAll();
					contentView = mInflater
							.inflate(
									R.layout.userinfo_systemmessage_item_layout,
									null);
					viewHolderAll.time = (TextView) contentView
							.findViewById(R.id.message_time);
					viewHolderAll.headImg = (ImageView) contentView
							.findViewById(R.id.head_img);
					viewHolderAll.content = (TextView) contentView
							.findViewById(R.id.system_message);
					contentView.setTag(viewHolderAll);
					break;
				default:
					break;
				}
			} else {
				switch (TYPE) {
				case TYPE_ONE:
					viewHolderActive = (ViewHolderActive) contentView.getTag();
					break;
				case TYPE_THREE:
					viewHolderSystem = (ViewHolderSystem) contentView.getTag();
					break;
				case TYPE_FOUR:
					viewHolderAll = (ViewHolderAll) contentView.getTag();
					break;
				case TYPE_TWO:
					viewHolderPublic = (ViewHolderPublic) contentView.getTag();
					break;
				default:
					break;
				}
			}

			switch (TYPE) {
			case TYPE_ONE: 
				viewHolderActive
						.title
						.setText(MyConfig
								.replaceChar(messageList
										.get(position)
										.getTitle()));
				viewHolderActive
						.content
						.setText(MyConfig
								.replaceChar(messageList
										.get(position)
										.getContent()));
				viewHolderActive.time
						.setText(MyConfig
								.replaceChar(messageList
										.get(position)
										.getCreateDate()));
				break;
			case TYPE_TWO:		
				// A new BitmapUtils is built on every bind of an image row.
				BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
				viewHolderPublic
						.date
						.setText(MyConfig
								.replaceChar(messageList
										.get(position)
										.getCreateDate()));
				viewHolderPublic
						.title
						.setText(MyConfig
								.replaceChar(messageList
										.get(position)
										.getTitle()));
				viewHolderPublic
						.content
						.setText(MyConfig
								.replaceChar(messageList
										.get(position)
										.getContent()));
				// The cast requires the image's parent in that layout to be a RelativeLayout; the
				// height is fixed to eachHeight so every image keeps the 518:286 frame.
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) viewHolderPublic.contentImg
						.getLayoutParams();
				params.height = eachHeight;
				viewHolderPublic.contentImg
						.setLayoutParams(params);
				// Loads the picture named by getImageName into the row's image view.
				bitmapUtils.display(
						viewHolderPublic.contentImg,
						messageList.get(position).getImageName());
				break;
			case TYPE_THREE:
				viewHolderSystem
						.date
						.setText(MyConfig
								.replaceChar(messageList
										.get(position)
										.getCreateDate()));
				viewHolderSystem
						.title
						.setText(MyConfig
								.replaceChar(messageList
										.get(position)
										.getTitle()));
				viewHolderSystem
						.content
						.setText(MyConfig
								.replaceChar(messageList
										.get(position)
										.getContent()));
				break;
			case TYPE_FOUR:		
				viewHolderAll.time
						.setText(MyConfig
								.replaceChar(messageList
										.get(position)
										.getCreateDate()));
				viewHolderAll
						.content
						.setText(MyConfig
								.replaceChar(messageList
										.get(position)
										.getContent()));
				break;
			default:
				break;
			}
			return contentView;
		}
	}

	/**
	 * Holder for TYPE_FOUR rows, which show only time and content.
	 */
	private class ViewHolderAll {
		ImageView headImg;
		TextView content;
		TextView time;
	}

	/**
	 * Holder for TYPE_TWO rows, whose image is sized by eachHeight.
	 */
	private class ViewHolderPublic {
		TextView title;
		TextView date;
		ImageView contentImg;
		TextView content;
	}
	
	/**
	 * Holder for TYPE_THREE rows, which show date, title and content.
	 */
	private class ViewHolderSystem {
		TextView title;
		TextView date;
		TextView content;
	}

	/**
	 * Holder for TYPE_ONE rows, which show title, content and time.
	 */
	private class ViewHolderActive {
		ImageView headImg;
		TextView title;
		TextView content;
		TextView time;
	}

}
