/*
 * Adapts a caller-owned list of MyResponseOrderEntity for a ListView. getView recycles
 * item_list_response rows through a ViewHolder kept in each row's tag, copies the order's texts
 * into it and picks the category icon. getCount, getItem and getItemId all index the same list,
 * which must be non-null.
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
import com.torralia.lovecar.model.entity.MyResponseOrderEntity;

import java.util.List;

/**
 * 抢单适配器
 *
 */
public class ResponseOrderAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private List<MyResponseOrderEntity> list = null;

	/**
	 * The list reference is kept as given, so the caller's later changes show once the ListView
	 * refreshes.
	 */
	public ResponseOrderAdapter(Context context, List<MyResponseOrderEntity> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Both branches yield the size, so this returns list.size(), which is 0 for an empty list.
		return list.size() != 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position stands in as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_response, null);
			holder = new ViewHolder();
			// The status text goes into the view with id tv_appraise.
			holder.status = (TextView) convertView
					.findViewById(R.id.tv_appraise);
			holder.create_time = (TextView) convertView
					.findViewById(R.id.tv_create_time);
			holder.service_goods = (TextView) convertView
					.findViewById(R.id.tv_service_goods);
			holder.service_category = (TextView) convertView
					.findViewById(R.id.tv_service_category);
			holder.book_time = (TextView) convertView
					.findViewById(R.id.text_bookTime);
			holder.name = (TextView) convertView.findViewById(R.id.text_name);
			holder.address = (TextView) convertView
					.findViewById(R.id.text_address);

			holder.service_categoryIco = (ImageView) convertView
					.findViewById(R.id.iv_service_category);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the ViewHolder set when it was inflated, so findViewById runs
			// only once per row view.
			holder = (ViewHolder) convertView.getTag();
		}

		MyResponseOrderEntity rOrderEntity = list.get(position);
		holder.create_time.setText(rOrderEntity.getCreate_time());
		holder.address.setText(rOrderEntity.getAddress());
		holder.book_time.setText(rOrderEntity.getBooked_time());
		holder.name.setText(rOrderEntity.getName());
		holder.service_category.setText(rOrderEntity.getService_category());
		holder.service_goods.setText(rOrderEntity.getService_goods());
		// The category is compared with equals, so matching is case-sensitive and a null category
		// takes the else branch below.
		String category = rOrderEntity.getService_category();
		holder.status.setText(rOrderEntity.getStatus());
		// Any category but 更换配件 shows the layout's default icon, whatever the recycled row showed.
		if ("更换配件".equals(category)) {
			holder.service_categoryIco.setImageResource(R.drawable.iv_repair);
		} else {
			holder.service_categoryIco.setImageResource(R.drawable.iv_baoyang);
		}
		if ("小保养".equals(category)) {
			holder.service_categoryIco.setImageResource(R.drawable.iv_baoyang);
		}
		return convertView;
	}

	class ViewHolder {
		TextView status;// 服务状态
		TextView create_time;// 创建时间
		TextView service_goods;// 服务项目
		TextView service_category;// 服务类别
		TextView book_time;// 预约时间
		TextView name;// 客户姓名
		TextView address;// 客户地址

		ImageView service_categoryIco;// 服务类型图标
	}

}
