/*
 * Shows the recharge amounts offered for a fuel top-up as single-text rows, each prefixed with the
 * yuan sign. The row whose position equals select_index gets the selected background and white
 * text, and every other row gets the unselected background and orange text. Because select_index
 * is an int field, it starts at 0, so the first row is highlighted until a caller changes it.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.AddOilType;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;

/**
 * 加油充值金额选择列表的适配器
 * 
 * 
 */
public class AddOilOptionListAdapter extends MyBaseAdapter<AddOilType> {
	
	// 对那个进行了选中
	public int select_index;

	public AddOilOptionListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyview(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.addoil_priceoption_item,
					null);
			holder.oilPriceTextView = (TextView) convertView
					.findViewById(R.id.addoilprice_TextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches reset the background and the colour, so a recycled row never keeps an
		// earlier highlight. A new select_index shows only when rows are bound again.
		if (select_index == position) {
			holder.oilPriceTextView
					.setBackgroundResource(R.drawable.new_oderlist_select);
			holder.oilPriceTextView.setTextColor(Color.WHITE);
		} else {
			holder.oilPriceTextView
					.setBackgroundResource(R.drawable.new_oderlist_unselect);
			holder.oilPriceTextView.setTextColor(Color.parseColor("#F96800"));
		}

		holder.oilPriceTextView.setText("￥" + list.get(position).getRecharge_amount());

		return convertView;
	}

	class ViewHolder {
		private TextView oilPriceTextView;
	}

}
