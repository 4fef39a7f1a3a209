/*
 * Binds coupon entities to grid cells that show the worth and the use period. The size of the
 * worth picks which one of four range images is visible. It also sets the worth's text size and
 * top padding, so larger amounts get smaller text.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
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
 * 我的优惠券
 */
public class MyCouponsGridViewAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<MyEntity> list = null;
	
	public MyCouponsGridViewAdapter(Context context, List<MyEntity> list){
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list yields an empty grid instead of an exception.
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
			convertView = this.inflater.inflate(R.layout.item_gridview_coupons, null);
			holder = new ViewHolder();
			holder.worth = (TextView)convertView.findViewById(R.id.text_coupons_worth);
			holder.usePeriod = (TextView)convertView.findViewById(R.id.text_coupons_usePeriod);
			holder.image_coupons = (ImageView)convertView.findViewById(R.id.image_coupons_1);
			holder.image_coupons2 = (ImageView)convertView.findViewById(R.id.image_coupons_2);
			holder.image_coupons3 = (ImageView)convertView.findViewById(R.id.image_coupons_3);
			holder.image_coupons4 = (ImageView)convertView.findViewById(R.id.image_coupons_4);
			convertView.setTag(holder);
		}else holder = (ViewHolder) convertView.getTag();
		// The worth is an int and is turned into a String before setText, because setText(int)
		// would treat it as a string resource id.
		int worth = this.list.get(position).getWorth();
		holder.worth.setText(worth+"");
		holder.usePeriod.setText(this.list.get(position).getUsePeriod());
		// A recycled cell hides the range image of its earlier coupon.
		holder.image_coupons.setVisibility(View.GONE);
		holder.image_coupons2.setVisibility(View.GONE);
		holder.image_coupons3.setVisibility(View.GONE);
		holder.image_coupons4.setVisibility(View.GONE);
		// Ranges: below 10 shows image 1 at size 70; 10 to 99 shows image 2 at size 70; 100 to 999
		// shows image 3 at size 50; 1000 and above shows image 4 at size 40 with top padding 25.
		// For example, 250 shows image 3 at size 50. A negative worth takes the first branch.
		// Every branch sets size and padding, so recycled cells never keep the previous cell's
		// values.
		if(worth < 10){
			holder.image_coupons.setVisibility(View.VISIBLE);
			holder.worth.setTextSize(70);
			holder.worth.setPadding(0, 10, 0, 0);
		} else
		if(worth >= 10 && worth < 100){
			holder.image_coupons2.setVisibility(View.VISIBLE);
			holder.worth.setTextSize(70);
			holder.worth.setPadding(0, 10, 0, 0);
		} else
		if(worth >= 100 && worth <1000){
			holder.image_coupons3.setVisibility(View.VISIBLE);
			holder.worth.setTextSize(50);
			holder.worth.setPadding(0, 10, 0, 0);
		} else
		if(worth >= 1000){
			holder.image_coupons4.setVisibility(View.VISIBLE);
			holder.worth.setTextSize(40);
			holder.worth.setPadding(0, 25, 0, 0);
		}
		return convertView;
	}
	class ViewHolder{
		TextView worth;
		TextView usePeriod;
		ImageView image_coupons;
		ImageView image_coupons2;
		ImageView image_coupons3;
		ImageView image_coupons4;
		
		TextView status;
	}

}
