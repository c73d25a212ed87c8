/*
 * Shows media news rows with an optional source logo, an optional source name, a publish time and
 * a title. The logo image is fetched and set by xUtils BitmapUtils from the logo string. Tapping a
 * row opens WebViewActivity with a fixed title and a detail page address that carries the item's
 * id. All fields are read fresh from mList on each bind.
 */
package com.velvidex;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.bean.MediaReportBean;
import com.fentelor.lc.R;
import com.fentelor.lc.activity.WebViewActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MediaNewsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MediaReportBean.Data.NewsList> mList;
	private BitmapUtils mBitmapUtils;

	public MediaNewsAdapter(Context context, List<MediaReportBean.Data.NewsList> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);

		// One BitmapUtils per adapter; display() loads the image for a URL asynchronously and sets
		// it into the ImageView.
		mBitmapUtils = new BitmapUtils(mContext);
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_jpt_news_layout, null);

			holder.fromImg = (ImageView) convertView.findViewById(R.id.id_jpt_news_from_img);
			holder.fromTv = (TextView) convertView.findViewById(R.id.id_jpt_news_from_tv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.id_jpt_news_time_tv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.id_jpt_news_memo_tv);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.id_jpt_news_item_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 媒体来源logo
		if (mList.get(position).getNewsOriginLogo() != null && !mList.get(position).getNewsOriginLogo().equals("")) {
			holder.fromImg.setVisibility(View.VISIBLE);
			// fromHtml decodes entities in the stored URL before loading, e.g. "&amp;" becomes
			// "&".
			mBitmapUtils.display(holder.fromImg, Html.fromHtml(mList.get(position).getNewsOriginLogo()).toString());
		} else {
			holder.fromImg.setVisibility(View.GONE);
		}
		// 媒体来源
		if (mList.get(position).getNewsOrigin() != null && !mList.get(position).getNewsOrigin().equals("")) {
			holder.fromTv.setVisibility(View.VISIBLE);
			holder.fromTv.setText(Html.fromHtml(mList.get(position).getNewsOrigin()).toString());
		} else {
			holder.fromTv.setVisibility(View.GONE);
		}
		// 发布时间
		holder.dateTv.setText(Html.fromHtml(mList.get(position).getDispPublishTime()).toString());
		// 标题
		holder.titleTv.setText(Html.fromHtml(mList.get(position).getNewsTitle()).toString());

		// Reassigned on every bind so a recycled row opens the detail page for its current item.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("title", "详情");
				// The item id and a fixed fromMode parameter are appended to the page address as
				// query parameters.
				intent.putExtra("url", "https://m.finance-portal.example/pageslc/more/mediaReportDetail.html?id=" + mList.get(position).getId() + "&fromMode=a");
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView fromImg;
		TextView fromTv;
		TextView dateTv;
		TextView titleTv;
		RelativeLayout itemLayout;
	}
}
