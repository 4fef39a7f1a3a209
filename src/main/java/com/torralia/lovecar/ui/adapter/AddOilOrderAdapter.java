/*
 * Lists fuel recharge orders, one inflated row per AddoilOrderBean, showing creation time,
 * recharge amount, paid amount, discount and an order-type label. The type string comes from the
 * constructor and is the same on every row. Rows are recycled through a ViewHolder kept in the
 * view tag, so each field is rewritten on every bind.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.AddoilOrderBean;

import java.util.List;

/**
 * 加油订单的列表适配器
 * 
 * 
 */
public class AddOilOrderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<AddoilOrderBean> list;
	private String type;

	/**
	 * Keeps the caller's list reference, so later changes to that list appear once the list
	 * redraws. list.size() is called here, so the list must not be null at construction.
	 */
	public AddOilOrderAdapter(Context context, List<AddoilOrderBean> list,
			String type) {
		super();
		this.context = context;
		this.list = list;
		this.type = type;
		inflater = LayoutInflater.from(context);

		Log.i("tag", "msg)" + list.size());

	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not stay tied to an order when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Log.i("tag", "*****");
		if (convertView == null) {
			Log.i("tag", "*****");
			convertView = inflater.inflate(R.layout.addoil_order_item, null);
			holder = new ViewHolder();
			holder.tv_create_time = (TextView) convertView
					.findViewById(R.id.tv_create_time);
			holder.recharge_amount_textView = (TextView) convertView
					.findViewById(R.id.recharge_amount_textView);
			holder.zhekou_textView = (TextView) convertView
					.findViewById(R.id.zhekou_textView);
			holder.type_textView = (TextView) convertView
					.findViewById(R.id.type_textView);
			holder.pay_amount_textView = (TextView) convertView
					.findViewById(R.id.pay_amount_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			Log.i("tag", "*****");
		}

		holder.tv_create_time.setText(list.get(position).getCreate_time());
		holder.recharge_amount_textView.setText("充值金额："
				+ list.get(position).getRecharge_amount() + "元");
		holder.pay_amount_textView
				.setText(list.get(position).getPay_amount() + "元");

		// 两位数的折扣，如 "85" 显示为 8.5折
		String zhekou = list.get(position).getDiscount();
		// Only a two-character discount is parsed and divided by ten: "85" becomes 8.5 and shows
		// as 8.5折. Null or any other length shows 0.0折, and two non-numeric characters make
		// parseFloat throw.
		Float result = 0.0f;
		if (zhekou != null && zhekou.length() == 2) {
			Float zhekounum = Float.parseFloat(zhekou);
			result = zhekounum / 10.0f;
		}
		holder.zhekou_textView.setText(String.valueOf(result) + "折");
		// Every row shows the same constructor-supplied type.
		holder.type_textView.setText(type);

		Log.i("tag", "*****" + list.size() + "||" + position);

		return convertView;
	}

	static class ViewHolder {
		TextView tv_create_time; // 订单时间
		TextView pay_amount_textView;// 支付金额
		TextView zhekou_textView; // 折扣
		TextView type_textView; // 订单类型
		TextView recharge_amount_textView; // 金额
	}
}
