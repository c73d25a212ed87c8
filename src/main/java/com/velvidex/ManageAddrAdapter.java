/*
 * Lists delivery addresses from mList and lets the user edit, delete or mark one as default.
 * Editing starts EditOrModifyAddrActivity with the row's fields as extras. Deleting goes through a
 * confirmation dialog. Delete and set-default both send a GET through AnsynHttpUtilsRequest, using
 * the shared mParams and the single AddrModifyCallback. The bIsDelete flag, set just before each
 * request, tells the callback which kind answered. A confirmed delete is posted to mHandler, which
 * shows a message and passes mDeletePos to DeleteItemListener.deleteAddr. Any non-SUCCESS reply
 * shows the server's message. Set-default changes the list locally before the request is sent.
 */
package com.velvidex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.bean.DeliveryAddrBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.EditOrModifyAddrActivity;
import com.fentelor.lc.activity.ManageUserAddrActivity;
import com.fentelor.lc.http.AnsynHttpUtilsRequest;
import com.fentelor.lc.http.ObserverCallBack2;
import com.fentelor.lc.util.MyConfig;
import com.fentelor.lc.widget.AlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageAddrAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<DeliveryAddrBean.Data> mList;
	/**
	 * Supplied by the owning activity; called only after the server confirms a deletion.
	 */
	private ManageUserAddrActivity.DeleteItemListener mDeleteItemListener;
	/**
	 * Message codes handled by mHandler: a confirmed deletion or a server-side error carrying its
	 * message in obj.
	 */
	private static final int MODIFY_SUCCESS = 0;
	private static final int MODIFY_FAILED = 1;

	private static final String SET_ADDR_TO_DEFAULT_URL = "/self/receipt-address-updateDefaultStatus.lahtml";
	private static final String DELETE_ADDR__URL = "/self/receipt-address-delete.lahtml";

	/**
	 * True when the latest request was a delete, false after a set-default; the callback only
	 * reports success for deletes. Only the kind of the most recent request is kept.
	 */
	private boolean bIsDelete = false;

	/**
	 * The row the confirmed delete refers to, handed to the listener when the server answers
	 * SUCCESS.
	 */
	private int mDeletePos = 0;

	private AddrModifyCallback mCallback;
	/**
	 * Shared by both request kinds and cleared before each, so it only ever carries the single id
	 * parameter.
	 */
	private Map<String, String> mParams;

	private AlertDialog ad;
	private Map<Integer, Boolean> mStatus = new HashMap<Integer, Boolean>();

	public Map<Integer, Boolean> getStatus() {
		return mStatus;
	}

	public void setStatus(Map<Integer, Boolean> status) {
		this.mStatus = status;
	}

	public ManageAddrAdapter(Context context, ManageUserAddrActivity.DeleteItemListener deleteItemListener, List<DeliveryAddrBean.Data> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
		mDeleteItemListener = deleteItemListener;
		mCallback = new AddrModifyCallback();
		mParams = new HashMap<String, String>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds the confirmation dialog for the given row; confirming sends the delete request for
	 * that row's address id.
	 */
	public void showBackDialog(final int position) {
		ad = new AlertDialog(mContext);
		ad.setMessage("确定删除该地址吗？");
		ad.setPositiveButton("确定", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Set before sending so the callback treats a SUCCESS reply as a deletion.
				bIsDelete = true;
				mParams.clear();
				mParams.put("id", mList.get(position).getId());
				AnsynHttpUtilsRequest.requestByGet(mContext, DELETE_ADDR__URL, mCallback,
						0, mParams, false, true);
				// Recorded for mHandler, which passes it to deleteAddr once the server confirms.
				mDeletePos = position;
				ad.dismiss();
			}
		});
		ad.setNegativeButton("取消", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ad.dismiss();
			}
		});
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.manage_delivery_address_item, null);
			holder = new ViewHolder();

			holder.deliveryNameTv = (TextView) convertView.findViewById(R.id.id_delivery_name_tv);
			holder.deliveryPhoneTv = (TextView) convertView.findViewById(R.id.id_delivery_phone_tv);
			holder.deliveryAddressTv = (TextView) convertView.findViewById(R.id.id_delivery_address_tv);
			holder.defaultSettingBtn = (Button) convertView.findViewById(R.id.id_default_select_btn);
			holder.defaultSettingTv = (TextView) convertView.findViewById(R.id.id_default_select_tv);
			holder.editDeliveryAddrLayout = (RelativeLayout) convertView.findViewById(R.id.id_edit_delivery_layout);
			holder.deleteDeliveryAddrLayout = (RelativeLayout) convertView
					.findViewById(R.id.id_delete_delivery_layout);
			holder.defaultDeliveryLayout = (RelativeLayout) convertView.findViewById(R.id.id_default_select_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Button defaultCheckBtn = holder.defaultSettingBtn;
		final TextView defaultCheckTv = holder.defaultSettingTv;

		// Html.fromHtml(...).toString() turns markup and entities in server strings into plain
		// text before display.
		holder.deliveryNameTv.setText(Html.fromHtml(mList.get(position).getName()).toString());
		holder.deliveryPhoneTv.setText(Html.fromHtml(mList.get(position).getPhone()).toString());
		// Province, city, area and detail are joined with no separator and the postcode is
		// appended in parentheses, e.g. "ABC12 Street(100000)".
		holder.deliveryAddressTv.setText(Html
				.fromHtml(mList.get(position).getProvince() + mList.get(position).getCity()
						+ mList.get(position).getArea() + mList.get(position).getDetailAddress() + "("
						+ mList.get(position).getPost() + ")")
				.toString());

		// "0" means not default; any other value shows the default icon and label. Both branches
		// set the icon because rows are recycled.
		if (mList.get(position).getDefaultStatus().equals("0")) {
			holder.defaultSettingBtn.setBackground(mContext.getResources().getDrawable(R.drawable.icon_default_addr));
			holder.defaultSettingTv.setText("设为默认");
		} else {
			holder.defaultSettingBtn.setBackground(mContext.getResources().getDrawable(R.drawable.icon_choose_addr));
			holder.defaultSettingTv.setText("默认地址");
		}
		holder.editDeliveryAddrLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extras carry every displayed field plus the default status, with from set to
				// 1.
				Intent intent = new Intent(mContext, EditOrModifyAddrActivity.class);
				intent.putExtra("from", 1);
				intent.putExtra("addr_id", mList.get(position).getId());
				intent.putExtra("addr_name", mList.get(position).getName());
				intent.putExtra("addr_phone", mList.get(position).getPhone());
				intent.putExtra("addr_postcode", mList.get(position).getPost());
				intent.putExtra("addr_details", mList.get(position).getDetailAddress());
				intent.putExtra("addr_province", mList.get(position).getProvince());
				intent.putExtra("addr_city", mList.get(position).getCity());
				intent.putExtra("addr_area", mList.get(position).getArea());
				intent.putExtra("addr_status", mList.get(position).getDefaultStatus());
				mContext.startActivity(intent);
			}
		});

		holder.deleteDeliveryAddrLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showBackDialog(position);
			}
		});
				
		holder.defaultSettingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks this as a set-default request, so a SUCCESS reply produces no message and
				// no row removal.
				bIsDelete = false;
				// Clears every entry and then flags this one, so exactly one address is default
				// locally before the server answers. A failure reply only shows its message and
				// leaves this local state as it is.
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setDefaultStatus("0");
				}
				mList.get(position).setDefaultStatus("1");
				defaultCheckBtn.setBackground(mContext.getResources().getDrawable(R.drawable.icon_choose_addr));
				defaultCheckTv.setText("默认地址");
				// Rebinds all rows so the previous default row loses its icon, not just the tapped
				// one.
				ManageAddrAdapter.this.notifyDataSetChanged();

				mParams.clear();
				mParams.put("id", mList.get(position).getId());
				AnsynHttpUtilsRequest.requestByGet(mContext, SET_ADDR_TO_DEFAULT_URL, mCallback,
						0, mParams, false, true);

			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView deliveryNameTv;
		TextView deliveryPhoneTv;
		TextView deliveryAddressTv;
		RelativeLayout editDeliveryAddrLayout;
		RelativeLayout deleteDeliveryAddrLayout;
		RelativeLayout defaultDeliveryLayout;
		Button defaultSettingBtn;
		TextView defaultSettingTv;
	}

	/**
	 * Single callback shared by delete and set-default; it tells them apart only through
	 * bIsDelete.
	 */
	class AddrModifyCallback implements ObserverCallBack2 {

		@Override
		public void back(String data, int url) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo, int type) {
			// Parses the body as JSON and compares its "code" field with "SUCCESS". Otherwise it
			// forwards "message" through mHandler. A JSONException is only printed, so the user
			// sees nothing.
			if (responseInfo != null) {
				try {
					JSONObject codeObject = new JSONObject(responseInfo.result);
					if (codeObject.getString("code").equals("SUCCESS")) {
						if (bIsDelete) {
							mHandler.sendEmptyMessage(MODIFY_SUCCESS);
						}
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = MODIFY_FAILED;
						msg.obj = codeObject.getString("message");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Transport failures show the library's message directly and never reach mHandler.
		 */
		@Override
		public void onFailure(HttpException error, String msg, int type) {
			MyConfig.showMsg(mContext, msg);
		}

	}

	/**
	 * Created without a Looper argument, so it handles messages on the Looper of the thread that
	 * constructs the adapter.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MODIFY_SUCCESS:
				MyConfig.showMsg(mContext, "已删除");
				// Hands the stored position to the activity, which owns removal from the list.
				mDeleteItemListener.deleteAddr(mDeletePos);
				break;
			case MODIFY_FAILED:
				MyConfig.showMsg(mContext, msg.obj.toString());
				break;
			}
		}

	};

}
