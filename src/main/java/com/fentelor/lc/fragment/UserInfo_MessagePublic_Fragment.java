/*
 * Shows a paged list of public messages fetched from the server, with pull-down to reload the
 * first page and pull-up to fetch the next one. onStart and both pull gestures send the same GET
 * request through AnsynHttpUtilsRequest. The shared callback parses the JSON reply and posts a
 * code to mHandler, which replaces the list (setData), appends to it (flushData), shows the
 * no-data layout or just ends the refresh. The fields messageList, page and isLoading are shared
 * by all of these paths, and the adapter reads messageList directly on every call. Tapping a row
 * that has a URL opens it in WebViewActivity.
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

public class UserInfo_MessagePublic_Fragment extends Fragment{

	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is already
	 * non-null when screen metrics, requests and the adapter's inflater use it.
	 */
	private UserInfo_Message_Activity mActivity;
	private View mView;
	@ViewInject(R.id.public_messages)
	public PullToRefreshListView mMessageList;
	/**
	 * Replaced rather than only mutated, by getData and setData. The adapter reads this field on
	 * every call, so a new list shows after notifyDataSetChanged.
	 */
	public List<MessageBean.data> messageList;
	/**
	 * True only while a pull-down reload is in flight. It is cleared by setData or by handler code
	 * 4, and it blocks a second pull-down or a pull-up meanwhile.
	 */
	public boolean isLoading = false;
	/**
	 * Number of the next page to request. It returns to 1 on start or pull-down and advances only
	 * when a non-empty page arrives.
	 */
	public int page = 1;
	/**
	 * Pixel height given to each message image in getView, computed once the view exists.
	 */
	private int eachHeight = 0;
	public ListView lv;
	@ViewInject(R.id.no_data)//没有数据显示
	public RelativeLayout noDataLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("UserInfo_MessageActive_Fragment");
		mView = inflater.inflate(R.layout.userinfo_message_public_layout, null);
		ViewUtils.inject(this, mView);
		// Screen width minus 10dp on each side, with the width scaled by 286/518. For example, a
		// 1080px screen at density 3 gives 1080 - 60 = 1020, and 1020 * 286 / 518 = 563 in integer
		// division.
		int eachWidth = (int)(MyConfig.getScreenWith(mActivity) - 10*MyConfig.getScreenDensity(mActivity)*2);
		eachHeight = (eachWidth * 286) / 518;
		initView();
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
		// Every time the fragment starts, the list reloads from the first page instead of keeping
		// earlier pages.
		page = 1;
		getData();
	}
	/**
	 * listView每一项的点击事件
	 */
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?>  arg0, View view, int position, long arg3) {
			// The reported position is one past the data index, so the first message row maps to
			// index 0 of messageList.
			Log.i("position ==" + position + "||||url==" + messageList.get(position-1).getUrl());
			String url = messageList.get(position-1).getUrl();
			String title = messageList.get(position-1).getTitle();
			// Rows without a URL do nothing on tap. The other extras pass the title, text, logo
			// and short share link for display and sharing.
			if(url!=null&&!url.equals("")) {
				Intent intent = new Intent(mActivity,WebViewActivity.class);
				intent.putExtra("page", WebViewActivity.OUT_LINE);
				intent.putExtra("url", url);
				intent.putExtra("hasTitle", true);
				intent.putExtra("title", title);
				intent.putExtra("memo", messageList.get(position-1).getContent());
				intent.putExtra("logo", messageList.get(position-1).getLogo());
				intent.putExtra("shortShareUrl", messageList.get(position-1).getShortShareUrl());
				UserInfo_MessagePublic_Fragment.this.startActivity(intent);
			}
		}
	};
	public void getData(){
		// Starts from an empty list and notifies any existing adapter, so old rows vanish until
		// the reply arrives.
		messageList = new ArrayList<MessageBean.data>();
		if(mMessageActiveAdapter != null){
			mMessageActiveAdapter.notifyDataSetChanged();
		}
		mMessageList.setOnItemClickListener(listener);
		Map<String,String> params = new HashMap<String, String>();
		params.put("page",""+page);
		params.put("type", "3");
		params.put("platformType", "3");
		// Asks for page 'page' with the same fixed type and platformType values that the pull
		// handlers send. Results arrive in callback.
		AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/messages.lahtml", callback, -254, params, false,true);
	}
	
	public void flushData(MessageBean message){
		if(message != null){
			messageList.addAll(message.getData());
			mMessageActiveAdapter.notifyDataSetChanged();
			mMessageList.onRefreshComplete();
		}
	}
	public ObserverCallBack2 callback = new ObserverCallBack2() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo,int type) {
			try {
				Log.i(responseInfo.result);
				if(responseInfo.result != null){
					JSONObject json = new JSONObject(responseInfo.result);
					Message msg = new Message();
					// A code other than SUCCESS posts what = 4, which only ends the refresh, so
					// neither the list nor the no-data layout changes.
					if(json.getString("code").equals("SUCCESS")){
						JSONArray messages= json.getJSONArray("data");
						if(messages != null && messages.length() > 0 ){
							Gson gson = new Gson();
							// This local MessageBean shadows the messageList field. The field is
							// not touched here; the parsed bean travels to the handler inside the
							// Bundle.
							MessageBean messageList = new MessageBean();
							messageList = gson.fromJson(responseInfo.result, MessageBean.class);
							// Code 1 replaces the list and code 2 appends to it. For example, the
							// first load asks for page 1, posts 1 and moves page to 2; the next
							// pull-up asks for page 2, posts 2 and moves page to 3.
							if(page == 1){
								msg.what = 1;
							}else{
								msg.what = 2;
							}
							page++;
							
							Bundle bundle = new Bundle();
							bundle.putParcelable("message", messageList);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}else{
							// An empty data array posts code 3 and leaves page unchanged.
							msg.what = 3;
							mHandler.sendMessage(msg);
						}
					}else{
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
			// A failed request ends the refresh indicator and clears isLoading, the same as a
			// non-SUCCESS reply.
			mHandler.sendEmptyMessage(4);
			
		}
		@Override
		public void back(String data, int url) {
			
		}
	};
	/**
	 * hold处理msg
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// First page: setData replaces the rows and clears the no-data layout.
			case 1:
				Log.i("callback");
				MessageBean messages = new MessageBean();
				messages = msg.getData().getParcelable("message");
				setData(messages);
				break;
			// Later pages: flushData appends the bean's data to the current list.
			case 2://加载数据
				MessageBean message = new MessageBean();
				message = msg.getData().getParcelable("message");
				flushData(message);
				break;
			case 3:
				// An empty later page only stops the footer spinner. An empty first page also
				// clears isLoading and shows the no-data layout with its message text.
				if(page > 1){
					mMessageList.onRefreshComplete();
				}else{
					mMessageList.onRefreshComplete();
					isLoading = false;
					noDataLayout.setVisibility(View.VISIBLE);
					TextView tv = (TextView) noDataLayout.findViewById(R.id.id_no_data_tv);
					tv.setText(R.string.no_public_message);
				}
				break;
			case 4:
				// Ending the refresh and clearing isLoading lets the next pull gesture send a
				// request again.
				mMessageList.onRefreshComplete();
				isLoading = false;
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Created only in setData. flushData calls it without a check, so appending relies on a first
	 * page having been shown before.
	 */
	public MyMessageListAdapter mMessageActiveAdapter;
	/**
	 * 设置数据
	 * @param message
	 */
	public void setData(MessageBean message){
		if(message != null){
			// Data arrived, so any earlier no-data notice is hidden before the rows are bound.
			noDataLayout.setVisibility(View.GONE);
			try {
				// isLoading is set only by pull-down. When it is false this is the first load,
				// which creates and attaches the adapter. When it is true the list is replaced (the
				// adapter created if the first load had none) and the flag is cleared.
				if(!isLoading){
					Log.i("hislist .....");
					messageList = message.getData();
					mMessageActiveAdapter = new MyMessageListAdapter(mActivity);
					mMessageList.setAdapter(mMessageActiveAdapter);
				}else{
					mMessageList.onRefreshComplete();
					messageList.clear();
					messageList = message.getData();
					if(mMessageActiveAdapter == null){
						mMessageActiveAdapter = new MyMessageListAdapter(mActivity);
						mMessageList.setAdapter(mMessageActiveAdapter);
					}
					mMessageActiveAdapter.notifyDataSetChanged();
					isLoading = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 初始化view视图
	 */
	public void initView(){
		// Both directions share callback. Which branch the reply takes depends on page at the
		// moment the reply is parsed.
		mMessageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page is reset even if a reload is already running, so the reply that returns
				// next counts as the first page.
				page = 1;
				if(!isLoading){
					isLoading = true;
					Map<String,String> params = new HashMap<String, String>();
					params.put("page",""+page);
					params.put("type", "3");
					params.put("platformType", "3");
					AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/messages.lahtml", callback, -254, params, false,false);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up reads isLoading but never sets it, so several pull-ups can overlap. Each
				// one requests the current value of page.
				if(!isLoading){
					Map<String,String> params = new HashMap<String, String>();
					params.put("page",""+page);
					params.put("type", "3");
					params.put("platformType", "3");
					Log.i("page=="+page);
					AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/messages.lahtml", callback, -254, params, false,false);
				}
			}
		});
		// BOTH enables the header (pull-down) and the footer (pull-up).
		// getLoadingLayoutProxy(false, true) labels only the footer, and (true, false) only the
		// header.
		mMessageList.setMode(PullToRefreshBase.Mode.BOTH);
		mMessageList.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));
		mMessageList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));
		mMessageList.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));
		mMessageList.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));
		mMessageList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));;
		mMessageList.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));
		// The inner ListView gets a transparent selector so tapped rows show no highlight.
		lv = mMessageList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
	}
	/**
	 * 我的消息列表适配器
	 */
	private class MyMessageListAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;
		/**
		 * Builds rows straight from the outer messageList and picks one of four layouts per
		 * message.
		 */
		public MyMessageListAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * The view type values must stay within 0..TYPECOUNT-1, because ListView uses them to
		 * index its recycle pools.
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
			// The checks run in order, and the first match wins. Type "1" always gets TYPE_ONE;
			// otherwise an image name longer than one character gets TYPE_TWO; otherwise a URL
			// longer than one character gets TYPE_THREE; anything else gets TYPE_FOUR.
			return messageList.get(position).getType().equals("1")? TYPE_ONE : 
				(messageList.get(position).getImageName()!=null && messageList.get(position).getImageName().length()>1) ? TYPE_TWO : 
					(messageList.get(position).getUrl()!=null&&messageList.get(position).getUrl().length()>1) ? TYPE_THREE : TYPE_FOUR;
		}
		
		@Override
		public int getViewTypeCount() {
			return TYPECOUNT;
		}

		@Override
		public Object getItem(int position) {
			// Always null. The click listener reads messageList directly instead of using getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolderActive holderActive = null;
			ViewHolderPublic holderPublic = null;
			ViewHolderSystem holderSystem = null;
			ViewHolderAll holderAll = null;
			int type = getItemViewType(position);
			// A new row inflates the layout for its type and stores the matching holder as its
			// tag. ListView recycles views only among rows of the same view type, so the casts in
			// the else branch match the tag.
			if(contentView == null){
				Log.i("contentView!=null + TYPE===" + type);
				switch (type) {
				case TYPE_ONE:
					holderActive = new ViewHolderActive();
					contentView = mInflater.inflate(R.layout.userinfo_systemmessage_item_withtitle_layout, null);
					holderActive.headImg = (ImageView) contentView.findViewById(R.id.head_img);
					holderActive.title = (TextView) contentView.findViewById(R.id.message_title);
					holderActive.content = (TextView) contentView.findViewById(R.id.system_message);
					holderActive.time = (TextView) contentView.findViewById(R.id.message_time);
					contentView.setTag(holderActive);
					break;
				case TYPE_TWO:
					holderPublic = new ViewHolderPublic();
					contentView = mInflater.inflate(R.layout.userinfo_message_activitymessage_fragment_layout, null);
					holderPublic.title = (TextView) contentView.findViewById(R.id.message_title);
					holderPublic.date = (TextView) contentView.findViewById(R.id.date);
					holderPublic.contentImg = (ImageView) contentView.findViewById(R.id.message_content_img);
					holderPublic.content = (TextView) contentView.findViewById(R.id.messaege_content);
					contentView.setTag(holderPublic);
					break;
				case TYPE_THREE:
					holderSystem = new ViewHolderSystem();
					contentView = mInflater.inflate(R.layout.userinfo_message_publicmessageitem_layout, null);
					holderSystem.date = (TextView) contentView.findViewById(R.id.date);
					holderSystem.title = (TextView) contentView.findViewById(R.id.message_title);
					holderSystem.content = (TextView) contentView.findViewById(R.id.messaege_content);
					contentView.setTag(holderSystem);
					break;
				case TYPE_FOUR:
					holderAll = new ViewHolderAll();
					contentView = mInflater.inflate(R.layout.userinfo_systemmessage_item_layout, null);
					holderAll.time = (TextView) contentView.findViewById(R.id.message_time);
					holderAll.headImg = (ImageView) contentView.findViewById(R.id.head_img);
					holderAll.content = (TextView) contentView.findViewById(R.id.system_message);
					contentView.setTag(holderAll);
					break;
				default:
					break;
				}
			}else{
				switch (type) {
				case TYPE_ONE:
					holderActive = (ViewHolderActive) contentView.getTag();
					break;
				case TYPE_TWO:
					holderPublic = (ViewHolderPublic) contentView.getTag();
					break;
				case TYPE_THREE:
					holderSystem = (ViewHolderSystem) contentView.getTag();
					break;
				case TYPE_FOUR:
					holderAll = (ViewHolderAll) contentView.getTag();
					break;
				default:
					break;
				}
			}
			switch (type) {
			case TYPE_ONE:
					holderActive.title.setText(MyConfig.replaceChar(messageList.get(position).getTitle()));
					holderActive.content.setText(MyConfig.replaceChar(messageList.get(position).getContent()));
					holderActive.time.setText(MyConfig.replaceChar(messageList.get(position).getCreateDate()));
				break;
			case TYPE_TWO:
				BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
					holderPublic.date.setText(MyConfig.replaceChar(messageList.get(position).getCreateDate()));
					holderPublic.title.setText(MyConfig.replaceChar(messageList.get(position).getTitle()));
					holderPublic.content.setText(MyConfig.replaceChar(messageList.get(position).getContent()));
					// The image keeps the height computed in onCreateView, so every picture gets
					// the same 518:286 box whatever its source size.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holderPublic.contentImg.getLayoutParams();
					params.height = eachHeight;
					holderPublic.contentImg.setLayoutParams(params);
					bitmapUtils.display(holderPublic.contentImg, messageList.get(position).getImageName());
				break;
			case TYPE_THREE:
					holderSystem.date.setText(MyConfig.replaceChar(messageList.get(position).getCreateDate()));
					holderSystem.title.setText(MyConfig.replaceChar(messageList.get(position).getTitle()));
					holderSystem.content.setText(MyConfig.replaceChar(messageList.get(position).getContent()));
				break;
			case TYPE_FOUR:
					holderAll.time.setText(MyConfig.replaceChar(messageList.get(position).getCreateDate()));
					holderAll.content.setText(MyConfig.replaceChar(messageList.get(position).getContent()));
					
				break;
			default:
				break;
			}
			return contentView;
		}
		
	}
	/**
	 * The four holders cache the child views of their layouts, one holder per view type, so that
	 * recycled rows skip findViewById.
	 */
	private class ViewHolderActive{
		ImageView headImg;
		TextView title;
		TextView content;
		TextView time;
	}
	private class ViewHolderPublic{
		TextView date;
		TextView title;
		ImageView contentImg;
		TextView content;
	}
	private class ViewHolderSystem{
		TextView date;
		TextView title;
		TextView content;
	}
	private class ViewHolderAll{
		ImageView headImg;
		TextView time;
		TextView content;
	}
}
