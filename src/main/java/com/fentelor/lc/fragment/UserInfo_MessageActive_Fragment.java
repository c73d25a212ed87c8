/*
 * Shows a paged list of messages requested with type 2 from /self/messages.lahtml in a
 * pull-to-refresh list, drawing each row in one of four layouts. getData, run from onStart, and
 * the pull-down and pull-up listeners send GET requests whose answers reach callback. callback
 * parses the JSON and posts a numbered Message to mHandler, which hands a first page to setData
 * and a later page to flushData, or ends the refresh and shows the empty or no-more notice. page,
 * isLoading and messageList are shared by all these steps, and the adapter reads messageList
 * directly rather than holding its own copy.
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

public class UserInfo_MessageActive_Fragment extends Fragment{

	@ViewInject(R.id.message_list) public PullToRefreshListView mMessageList;
	
	/**
	 * Set in onAttach and used as the context for requests, screen sizing, toasts and the web view
	 * intent, so onAttach has to run before onCreateView.
	 */
	private UserInfo_Message_Activity mActivity; 
	public MyMessageListAdapter mMessageActiveAdapter;
	/**
	 * True only while a pull-down request is in flight; it blocks a second pull-down or a pull-up
	 * until setData, or handler case 3 or 4, clears it.
	 */
	public boolean isLoading = false;
	/**
	 * Next page to request: reset to 1 by onStart and pull-down, and advanced by callback after
	 * each page that has rows.
	 */
	public int page = 1;  
	public ListView lv;
	/**
	 * Pixel height for the picture in image rows, computed once in onCreateView and applied in
	 * getView.
	 */
	private int eachHeight = 0;
	@ViewInject(R.id.no_data) public RelativeLayout noDataLayout;
	private View mView;
	/**
	 * Rows the adapter draws; getData, setData and flushData replace or extend it, and the
	 * adapter's count and views follow it.
	 */
	public List<MessageBean.data> messageList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("UserInfo_MessageActive_Fragment");
		mView = inflater.inflate(R.layout.userinfo_message_fragment_layout, null);
		// Fills the @ViewInject fields from mView; it has to come before initView, which uses
		// mMessageList.
		ViewUtils.inject(this,mView);
		/***	 根据屏幕宽度设置 图片控件的宽高 */
		int eachWidth = (int) (MyConfig.getScreenWith(mActivity)-10*MyConfig.getScreenDensity(mActivity)*2);
		// Keeps a 518:286 ratio for the image width, which is the screen width less 10dp on each
		// side; e.g. 1080px wide at density 3 gives 1080-60=1020, and 1020*286/518 truncates to
		// 563.
		eachHeight = eachWidth*286/518;
		initView();
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast makes UserInfo_Message_Activity the only usable host; any other activity throws
		// ClassCastException here.
		mActivity = (UserInfo_Message_Activity) activity; 
	}
	

	@Override
	public void onStart() {
		super.onStart();
		Log.i("UserInfo_MessageActive_Fragment");
		// Each time the fragment starts again, the list is reloaded from page 1 instead of
		// resuming the earlier paging.
		page = 1;
		getData();
	}
	
	/**
	 * Swaps in an empty list and notifies the adapter so old rows vanish while the first page is
	 * requested; the answer comes back through callback and mHandler.
	 */
	public void getData(){
		messageList = new ArrayList<MessageBean.data>();
		if(mMessageActiveAdapter!=null) mMessageActiveAdapter.notifyDataSetChanged();
		mMessageList.setOnItemClickListener(listener);
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", ""+page);
		params.put("type", "2");
		params.put("platformType", "3");
		AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/messages.lahtml", callback,
				-254, params, false, true);
	}
	
	/**
	 * Appends a later page to the rows already shown and ends the pull-up animation; a null bean
	 * leaves the list and the refresh state untouched.
	 */
	public void flushData(MessageBean mBean){
		if(mBean!=null){
			messageList.addAll(mBean.getData());
			mMessageActiveAdapter.notifyDataSetChanged();
			mMessageList.onRefreshComplete();
		}
	}
	
	/**
	 * Shows a first page, either the one from getData or one from a pull-down refresh, and hides
	 * the no-data panel; a null bean changes nothing.
	 */
	public void setData(MessageBean mBean){
		if(mBean!=null){
			noDataLayout.setVisibility(View.GONE);
			try{
				// When isLoading is false this is the first load, so a new adapter is attached. A
				// pull-down refresh instead swaps the rows into the existing adapter (creating it
				// if the first load had none).
				if(!isLoading){
					Log.i("hislist .....");
					messageList = mBean.getData();
					mMessageActiveAdapter = new MyMessageListAdapter(mActivity);
					mMessageList.setAdapter(mMessageActiveAdapter);
				}else{
					mMessageList.onRefreshComplete();
					messageList.clear();
					messageList = mBean.getData();
					if(mMessageActiveAdapter == null){
						mMessageActiveAdapter = new MyMessageListAdapter(mActivity);
						mMessageList.setAdapter(mMessageActiveAdapter);
					}
					mMessageActiveAdapter.notifyDataSetChanged();
					// Clears the pull-down flag only here, after the new rows are shown, so a
					// later pull can start.
					isLoading = false;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	
	public void initView(){
		/**	设置刷新列表  */
		mMessageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1, so the answer is routed as a first page to
				// setData.
				page = 1;
				Log.i("\ufffd\ufffd\ufffd\ufffd\u02e2\ufffd\ufffd..."+isLoading);
				if(!isLoading){
					isLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", ""+page);
					params.put("type", "2");
					params.put("platformType", "3");
					AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/messages.lahtml", callback,
							-254, params, false, false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd....");
				// Pull-up leaves isLoading as it is and asks for the current page, which callback
				// already advanced past the last page loaded; e.g. after page 1 arrives page is 2,
				// so this requests page 2.
				if(!isLoading){
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", ""+page);
					params.put("type", "2");
					params.put("platformType", "3");
					Log.i("page=="+page);
					AnsynHttpUtilsRequest.requestByGet(mActivity, "/self/messages.lahtml", callback,
							-254, params, false, false);
				}
			}
		});
		
		/**  在同一监听中  */
		mMessageList.setMode(PullToRefreshBase.Mode.BOTH);
		/** 改变刷新文字  */
		mMessageList.getLoadingLayoutProxy(false, true).setPullLabel(getText(R.string.pull_up));
		mMessageList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getText(R.string.loading));
		mMessageList.getLoadingLayoutProxy(false, true).setReleaseLabel(getText(R.string.give_up));
		mMessageList.getLoadingLayoutProxy(true, false).setPullLabel(getText(R.string.pull_down));
		mMessageList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getText(R.string.loading));
		mMessageList.getLoadingLayoutProxy(true, false).setReleaseLabel(getText(R.string.give_up));
		lv = mMessageList.getRefreshableView();
		lv.setSelector(new ColorDrawable(android.R.color.transparent));
	}

	
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {
			// One is subtracted from the reported position to index messageList, so the first row
			// the list reports is not taken as a message.
			Log.i("position =="+position+"||||url=="+messageList.get(position-1).getUrl());
			String url = messageList.get(position-1).getUrl();
			String title = messageList.get(position-1).getTitle();
			// Only rows with a non-empty url open WebViewActivity; other rows do nothing when
			// tapped.
			if(url!=null && !url.equals("")){
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("page", WebViewActivity.OUT_LINE);
				intent.putExtra("url", url); 
				intent.putExtra("hasTitle", true);
				intent.putExtra("title", title);
				intent.putExtra("memo", messageList.get(position-1).getContent());
				intent.putExtra("logo", messageList.get(position-1).getLogo());
				intent.putExtra("shortShareUrl", messageList.get(position-1).getShortShareUrl());
				startActivity(intent);
			}
		}
	};

	
	/**
	 * Draws messageList in four row layouts, picked per row by getItemViewType, and reuses
	 * recycled views through holders stored as tags.
	 */
	private class MyMessageListAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
		public final int     TYPE_ONE = 0;
		public final int     TYPE_TWO = 1;
		public final int     TYPE_THREE = 2;
		public final int     TYPE_FOUR = 3;
		public final int     TYPECOUNT = 4;
		
		
		public MyMessageListAdapter(Context context) {
			super();
			mInflater = LayoutInflater.from(context);
		}
		
		
			@Override
		public int getCount() {
			return messageList.size();
			}
			
			@Override
			public int getItemViewType(int position) {
				// Picks the layout in this order: type "1" gives TYPE_ONE, then an imageName
				// longer than one character gives TYPE_TWO, then a url longer than one character
				// gives TYPE_THREE, otherwise TYPE_FOUR; e.g. type "2", imageName "" and a url
				// gives TYPE_THREE.
				return messageList.get(position).getType().equals("1")?TYPE_ONE:messageList.get(position).getImageName()!=null&&messageList.get(position).getImageName().length()>1?TYPE_TWO:messageList.get(position).getUrl()!=null&&messageList.get(position).getUrl().length()>1?TYPE_THREE:TYPE_FOUR;
			}
			
			@Override
			public int getViewTypeCount() {
				// Has to match the four values getItemViewType can return, so the list only hands
				// back a recycled view of the same type and the tag casts in getView hold.
				return TYPECOUNT;
			}
		
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}

		@SuppressWarnings("deprecation")
			@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// Only the holder for this row's type is set; the other three stay null.
			ViewHolderActive holderActive = null;
			ViewHolderPublic holderPublic = null;
			ViewHolderSystem holderSystem = null;
			ViewHolderAll holderAll = null;
			
			int TYPE_THIS = getItemViewType(position);
			// A new view gets its layout inflated and a holder tagged on; a recycled view already
			// carries the holder for this type.
			if(contentView==null) {
				Log.i("contentView!=null + TYPE==="+TYPE_THIS);
				switch (TYPE_THIS) {
				
				case TYPE_ONE:  /** 带标题的系统消息  */
					holderActive = new ViewHolderActive();
					contentView = mInflater.inflate(R.layout.userinfo_systemmessage_item_withtitle_layout, null);
					holderActive.headImg = (ImageView) contentView.findViewById(R.id.head_img);
					holderActive.title = (TextView) contentView.findViewById(R.id.message_title);
					holderActive.content = (TextView) contentView.findViewById(R.id.system_message);
					holderActive.time = (TextView) contentView.findViewById(R.id.message_time);
					contentView.setTag(holderActive);
					break;
				case TYPE_TWO: /** 带图片的消息 */
					holderPublic = new ViewHolderPublic();
					contentView = mInflater.inflate(R.layout.userinfo_message_activitymessage_fragment_layout, null);
					holderPublic.title = (TextView) contentView.findViewById(R.id.message_title);
					holderPublic.date = (TextView) contentView.findViewById(R.id.date);
					holderPublic.contentImg = (ImageView) contentView.findViewById(R.id.message_content_img);
					holderPublic.content = (TextView) contentView.findViewById(R.id.messaege_content);
					contentView.setTag(holderPublic);
					break;
				
				case TYPE_THREE:  /** 公共消息  */
					holderSystem = new ViewHolderSystem();
					contentView = mInflater.inflate(R.layout.userinfo_message_publicmessageitem_layout, null);
					holderSystem.date = (TextView) contentView.findViewById(R.id.date);
					holderSystem.title = (TextView) contentView.findViewById(R.id.message_title);
					holderSystem.content = (TextView) contentView.findViewById(R.id.messaege_content);
					contentView.setTag(holderSystem);
					break;
				case TYPE_FOUR:
					holderAll  = new ViewHolderAll();
					contentView = mInflater.inflate(R.layout.userinfo_systemmessage_item_layout, null);
					holderAll.time = (TextView) contentView.findViewById(R.id.message_time);
					holderAll.headImg = (ImageView) contentView.findViewById(R.id.head_img);
					holderAll.content = (TextView) contentView.findViewById(R.id.system_message);
					contentView.setTag(holderAll);
					break;

				default:
					break;
				}
			} else {
				switch (TYPE_THIS) {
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
			
			// Fills the holder's views from the row's bean; every text goes through
			// MyConfig.replaceChar first.
			switch (TYPE_THIS) {
			case TYPE_ONE:
				holderActive.title.setText(MyConfig.replaceChar(messageList.get(position).getTitle()));
				holderActive.content.setText(MyConfig.replaceChar(messageList.get(position).getContent()));
				holderActive.time.setText(MyConfig.replaceChar(messageList.get(position).getCreateDate()));
				break;
			case TYPE_TWO:
				BitmapUtils  bitmapUtils = new BitmapUtils(mActivity);
				holderPublic.date.setText(MyConfig.replaceChar(messageList.get(position).getCreateDate()));
				holderPublic.title.setText(MyConfig.replaceChar(messageList.get(position).getTitle()));
				holderPublic.content.setText(MyConfig.replaceChar(messageList.get(position).getContent()));
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holderPublic.contentImg.getLayoutParams();
				// Gives the image the height worked out in onCreateView, so every picture row has
				// the same proportions.
				params.height = eachHeight;
				holderPublic.contentImg.setLayoutParams(params);
				// Loads the picture from imageName with xUtils BitmapUtils, using a new instance
				// on each bind.
				bitmapUtils.display(holderPublic.contentImg, messageList.get(position).getImageName());
				break;
				
			case TYPE_THREE:
				holderSystem.date.setText(MyConfig.replaceChar(messageList.get(position).getCreateDate()));
				holderSystem.title.setText(MyConfig.replaceChar(messageList.get(position).getTitle()));
				holderSystem.content.setText(MyConfig.replaceChar(messageList.get(position).getContent()));
				// Public messages are cut to four lines of content.
				holderSystem.content.setMaxLines(4);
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
	 * Holder for TYPE_ONE rows: icon, time, title and content.
	 */
	private class ViewHolderActive {
		ImageView headImg;
		TextView  time;
		TextView  title;
		TextView  content;
	}
	
	/**
	 * Holder for TYPE_TWO rows with a picture.
	 */
	private class  ViewHolderPublic {
		TextView groupDate;
		TextView  date;
		TextView  title;
		ImageView contentImg;
		TextView  content;
	}
	
	/**
	 * Holder for TYPE_THREE rows: date, title and content.
	 */
	private class ViewHolderSystem {
		TextView  date;
		TextView  title;
		TextView  content;
	}
	
	/**
	 * Holder for TYPE_FOUR rows: icon, time and content.
	 */
	private class ViewHolderAll {
		ImageView headImg;
		TextView  time;
		TextView content;
	}
	
	
	/**
	 * Shared by every request in this fragment; it turns each answer into a message code for
	 * mHandler: 1 first page, 2 later page, 3 no rows, 4 error or failure.
	 */
	public ObserverCallBack2 callback  = new ObserverCallBack2(){
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo,
				int url) {
			try {
				if(responseInfo.result!=null){
					Log.i("result == "+responseInfo.result);
					JSONObject json  = new JSONObject(responseInfo.result);
					Message msg = new Message();
					// Responses whose code is not SUCCESS post what 4, which only ends the refresh.
					if(json.getString("code").equals("SUCCESS")){
						JSONArray jsArr = json.getJSONArray("data");
						if(jsArr!=null&&jsArr.length()>0){
							Gson gson = new Gson();
							MessageBean mFrinedList = new MessageBean();
							mFrinedList = gson.fromJson(responseInfo.result, MessageBean.class);
							// page is read before it is advanced, so it decides whether the rows
							// replace the list (what 1) or extend it (what 2).
							if(page==1)	msg.what = 1;
							else
								msg.what = 2;
								
							// Advanced only when rows came back; e.g. a first load at page 1 posts
							// what 1 and leaves page at 2 for the next pull-up.
							page++;
							Bundle bundle = new Bundle();
							bundle.putParcelable("message", mFrinedList);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}else{
							// An empty or missing data array posts what 3, which mHandler reads as
							// no more rows or as no messages, depending on page.
							msg.what = 3;
							mHandler.sendMessage(msg);
						}
					}else{
						mHandler.sendEmptyMessage(4);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(4);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg,
				int url) {
			// A failed request only ends the refresh and clears isLoading; the rows already shown
			// stay.
			mHandler.sendEmptyMessage(4);
		}
		
		@Override
		public void back(String data, int url) {
		}	

	};
	

	/**
	 * Handles the message codes posted by callback and makes the list changes for them here rather
	 * than inside callback.
	 */
	public Handler mHandler = new Handler(){
		
		@Override 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.i("callback");
				MessageBean mBean = new MessageBean();
				mBean = msg.getData().getParcelable("message");
				setData(mBean);
				break;
			case 2:
				MessageBean mBean2 = new MessageBean();
				mBean2 = msg.getData().getParcelable("message");
				flushData(mBean2);
				break;
			case 3:
				// page above 1 means at least one page has loaded, so an empty answer only means
				// no more rows and the list stays.
				if(page>1){
					mMessageList.onRefreshComplete();
					MyConfig.showMsg(mActivity, R.string.data_no_more);
				}else{
					mMessageList.onRefreshComplete();
					isLoading = false;
					// With nothing loaded yet, the no-data panel is shown with the no-messages
					// text.
					noDataLayout.setVisibility(View.VISIBLE);
					TextView tv =  (TextView) noDataLayout.findViewById(R.id.id_no_data_tv);
					tv.setText(R.string.no_act_message);
				}
				break;
			case 4:
				// Code 4 covers a non-SUCCESS code, bad JSON and network failure; all of them only
				// stop the refresh and clear the pull-down flag.
				mMessageList.onRefreshComplete();
				isLoading = false;
				break;
			default:
				
				break;
			}
		}
	};

}
