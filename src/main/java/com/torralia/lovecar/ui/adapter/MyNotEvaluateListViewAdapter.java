/*
 * Binds MyEntity records to list rows showing creation time, service category, service goods,
 * seller, payment amount and appraise text. A row is inflated once and its views are cached in a
 * ViewHolder tag. Each bind rewrites all six fields, so recycled rows show only the current
 * record.
 */
package com.torralia.lovecar.ui.adapter;

import android.app.Activity;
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
 * 我的待评价
 */
public class MyNotEvaluateListViewAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<MyEntity> list = null;
	private Activity activity;
	
	public MyNotEvaluateListViewAdapter(Context context, List<MyEntity> list){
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
		// The position doubles as the item id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = this.inflater.inflate(R.layout.item_listview_notevaluate, null);
			holder = new ViewHolder();
			holder.service_category = (TextView)convertView.findViewById(R.id.textView_notEva_service_category);
			holder.service_goods = (TextView)convertView.findViewById(R.id.textView_service_goods);
			holder.seller = (TextView)convertView.findViewById(R.id.textView_notEva_seller);
			holder.actual_payments = (TextView)convertView.findViewById(R.id.textView_notEva_actual_payments);
			holder.appraise = (TextView)convertView.findViewById(R.id.textView_noteva_appraise);
			holder.create_time = (TextView)convertView.findViewById(R.id.textView_noteva_create_time);
			convertView.setTag(holder);
		}else holder = (ViewHolder) convertView.getTag();
		holder.create_time.setText(this.list.get(position).getCreate_time());
		holder.service_category.setText(this.list.get(position).getService_category());
		holder.seller.setText(this.list.get(position).getSeller());
		// The payment is shown as returned, with no currency prefix added.
		holder.actual_payments.setText(this.list.get(position).getActual_payments());
		holder.service_goods.setText(this.list.get(position).getService_goods());
		// The appraise text is set on every bind, so a recycled row never keeps the previous
		// record's text.
		holder.appraise.setText(this.list.get(position).getAppraise());
		return convertView;
	}
	class ViewHolder{
		TextView service_category;
		TextView service_goods;
		TextView seller;
		TextView actual_payments;
		TextView create_time;
		TextView appraise;
		
	}
	
}
