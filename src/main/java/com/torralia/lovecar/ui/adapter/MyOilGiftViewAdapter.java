/*
 * Binds MyEntity records to oil-card rows. Each row shows the expiry text and the worth, built as
 * an HTML snippet and rendered as styled text. Views are cached in a ViewHolder tag and rebound on
 * each call.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyEntity;

import java.util.List;

/**
 * 我的油卡Adapter
 */
public class MyOilGiftViewAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<MyEntity> list = null;
	
	public MyOilGiftViewAdapter(Context context, List<MyEntity> list){
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = this.inflater.inflate(R.layout.item_my_oilgift_list, null);
			holder = new ViewHolder();
			holder.usePeriod = (TextView)convertView.findViewById(R.id.expire_date);
			holder.text_gift_worth = (TextView)convertView.findViewById(R.id.gift_worth);
			holder.image_coupons = (ImageView)convertView.findViewById(R.id.image_coupons);
			convertView.setTag(holder);
		}else holder = (ViewHolder) convertView.getTag();
		holder.usePeriod.setText(this.list.get(position).getUsePeriod());
		
		// Builds "¥ worth 元" with the number in bold between the currency sign and the unit,
		// separated by &nbsp; entities. For example, a worth of 200 renders as "¥ 200 元".
		String html = "<span style=\"font-size:24px;color:#FFFFFF;\">¥&nbsp;</span>" +
						"<strong><span style=\"font-size:36px;color:#FFFFFF;\">"+ this.list.get(position).getWorth() +"</span></strong>" +
						"<span style=\"font-size:24px;color:#FFFFFF;\">&nbsp;元</span>";
		
		// Html.fromHtml turns the markup into a Spanned so the TextView shows the formatting
		// rather than the tags.
		holder.text_gift_worth.setText(Html.fromHtml(html));
		
		return convertView;
	}
	class ViewHolder{
		TextView usePeriod;
		TextView text_gift_worth;
		ImageView image_coupons;
	}
}
