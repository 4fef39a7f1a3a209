/*
 * Spinner adapter for coupons: the constructor copies the given MyEntity list into the base list,
 * and getMyview fills a name and a worth TextView for each row through a ViewHolder stored in the
 * row's tag.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;
import com.torralia.lovecar.model.entity.MyEntity;

import java.util.List;

/**
 * 优惠券下拉框：名称和面值
 */
public class MySpinnerYouhuiAdapter extends MyBaseAdapter<MyEntity> {

	public MySpinnerYouhuiAdapter(List<MyEntity> list, Context context) {
		super(context);
		this.list.addAll(list);
	}

	@Override
	public View getMyview(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_spinner1, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.textView_spinner);
			holder.worth = (TextView) convertView.findViewById(R.id.textView_worth);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyEntity coupon = list.get(position);
		// 券名在status里；提示项面值为0，不显示
		holder.name.setText(coupon.getStatus());
		// A worth of 5 shows 5元; a worth of zero or less shows nothing.
		holder.worth.setText(coupon.getWorth() > 0 ? coupon.getWorth() + "元" : "");
		return convertView;
	}

	/**
	 * Caches both row views so a reused row skips findViewById.
	 */
	class ViewHolder {
		TextView name;
		TextView worth;
	}
}
