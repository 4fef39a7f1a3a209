/*
 * Binds evaluation entities to list rows. Each row shows service category, info text, seller,
 * amount paid, creation time, and the reply with its replier name. Rows are inflated once with
 * their views cached in a ViewHolder tag, and every field is rewritten on each bind.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyEntityEvaluation;

import java.util.List;

/**
 * 我的评价
 */
public class MyEvaluationListViewAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<MyEntityEvaluation> list = null;
	
	public MyEvaluationListViewAdapter(Context context, List<MyEntityEvaluation> list){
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
		// The position doubles as the item id, so ids change when entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = this.inflater.inflate(R.layout.item_my_list_evaluation, null);
			holder = new ViewHolder();
			holder.service_category = (TextView)convertView.findViewById(R.id.my_eva_service_category);
			holder.info = (TextView)convertView.findViewById(R.id.myeva_info);
			holder.seller = (TextView)convertView.findViewById(R.id.myeva_seller);
			holder.actual_payments = (TextView)convertView.findViewById(R.id.tv_order_price);
			holder.create_time = (TextView)convertView.findViewById(R.id.my_eva_create_time);
			holder.textView_reply=(TextView)convertView.findViewById(R.id.textView_reply);
			holder.textView_replyName=(TextView)convertView.findViewById(R.id.textView_replyName);
			convertView.setTag(holder);
		}else holder = (ViewHolder) convertView.getTag();
		holder.create_time.setText(this.list.get(position).getCreate_time());
		holder.service_category.setText(this.list.get(position).getService_category());
		holder.seller.setText(this.list.get(position).getSeller());
		// The amount gets a "￥" prefix; for example "120" shows as "￥120", and a null amount would
		// show as "￥null".
		holder.actual_payments.setText("￥" + this.list.get(position).getActual_payments());
		holder.info.setText(list.get(position).getInfo());
		// The reply fields are set on every bind, even when there is no reply, so a recycled row
		// never shows another entry's reply.
		holder.textView_reply.setText(list.get(position).getReply());
		holder.textView_replyName.setText(list.get(position).getReplyName());
		return convertView;
	}
	class ViewHolder{
		TextView service_category;
		TextView info;
		TextView seller;
		TextView actual_payments;
		TextView create_time;
		TextView textView_reply;
		TextView textView_replyName;
		
	}

}
