/*
 * Binds delivery addresses to rows that show a name, a phone number and a full address line. Each
 * row tap reports its position back to the caller through the listener supplied by the selecting
 * activity, and that caller maps the position onto its own list.
 */
package com.velvidex;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.bean.DeliveryAddrBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.SelectDeliveryAddrActivity;

import java.util.List;

public class UserAddressAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Receives the tapped row's position, which is an index into mList.
	 */
	private SelectDeliveryAddrActivity.AddrClickListener mAddrClickListener;
	private List<DeliveryAddrBean.Data> mList;
	private LayoutInflater mInflater;
	
	public UserAddressAdapter(Context context,SelectDeliveryAddrActivity.AddrClickListener addrClickListener,List<DeliveryAddrBean.Data> list){
		this.mContext = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(mContext);
		this.mAddrClickListener = addrClickListener;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The row's three text views and its tap area are looked up once per inflated view, then
		// reused through the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.select_delivery_addr_item, null);
			viewHolder.userAddrLayout = (RelativeLayout) convertView.findViewById(R.id.id_select_basic_info_layout);
			viewHolder.userName = (TextView)convertView.findViewById(R.id.id_select_delivery_name_tv);
			viewHolder.userPhone = (TextView) convertView.findViewById(R.id.id_select_delivery_phone_tv);
			viewHolder.userAddress = (TextView) convertView.findViewById(R.id.id_select_delivery_address_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Html.fromHtml(...).toString() turns entities into characters and drops tags, so the row
		// shows plain text.
		viewHolder.userName.setText(Html.fromHtml(mList.get(position).getName()).toString());
		viewHolder.userPhone.setText(Html.fromHtml(mList.get(position).getPhone()).toString());
		// defaultStatus "1" marks the default address; equals is called on the field, so it must
		// not be null.
		if(mList.get(position).getDefaultStatus().equals("1")){
			// The line is province, city, area and detail address followed by the postcode in
			// brackets. The default prefix is six characters, so the span from 0 to 6 colours
			// exactly "[默认地址]".
			SpannableStringBuilder mBuilder = new SpannableStringBuilder(Html.fromHtml("[默认地址]"+mList.get(position).getProvince()+mList.get(position).getCity()+mList.get(position).getArea()+mList.get(position).getDetailAddress()+"("+mList.get(position).getPost()+")").toString());
			ForegroundColorSpan mColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_for_button));
			// With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the prefix is
			// not coloured.
			mBuilder.setSpan(mColorSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.userAddress.setText(mBuilder);
		}else{
			viewHolder.userAddress.setText(Html.fromHtml(mList.get(position).getProvince() + mList.get(position).getCity() + mList.get(position).getArea() + mList.get(position).getDetailAddress()+"("+mList.get(position).getPost()+")").toString());
		}
		// The listener is replaced on each bind, so a recycled row reports the position it
		// currently shows.
		viewHolder.userAddrLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mAddrClickListener.selectItem(position);
			}});
		return convertView;
	}
	class ViewHolder{
		RelativeLayout userAddrLayout;
		TextView userName;
		TextView userPhone;
		TextView userAddress;
	}

}
