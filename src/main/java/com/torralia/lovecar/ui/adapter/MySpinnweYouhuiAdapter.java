package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyEntity;

import java.util.List;

/**
 * 优惠券下拉框：名称和面值
 */
public class MySpinnweYouhuiAdapter extends BaseAdapter {

	private List<MyEntity> list;
	private LayoutInflater inflater;

	public MySpinnweYouhuiAdapter(List<MyEntity> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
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
		holder.worth.setText(coupon.getWorth() > 0 ? coupon.getWorth() + "元" : "");
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView worth;
	}
}
