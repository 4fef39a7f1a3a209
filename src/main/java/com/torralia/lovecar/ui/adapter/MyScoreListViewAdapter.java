/*
 * Adapts a caller-owned List of MyEntity for a ListView. getCount, getItem and getItemId all index
 * the same list, and getView recycles item_listview_score rows through a ViewHolder kept in each
 * row's tag before copying five text fields of the entry into them.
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
import com.torralia.lovecar.model.entity.MyEntity;

import java.util.List;

public class MyScoreListViewAdapter extends BaseAdapter{
	private Context context=null;
	private LayoutInflater inflater=null;
	private List<MyEntity> list=null;
	
	/**
	 * The list reference is kept, not copied, so later edits to the caller's list show once the
	 * ListView is told to refresh.
	 */
	public MyScoreListViewAdapter(Context context, List<MyEntity> list) {
		this.context=context;
		this.list=list;
		this.inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView does not ask getView or getItem for any
		// position.
		if(list!=null){
			return list.size();
		}
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an entry only while the list
		// order is unchanged.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_listview_score,null);
			holder=new ViewHolder();
			holder.order_num=(TextView)convertView.findViewById(R.id.textView_score_order_num);
			holder.service_name=(TextView)convertView.findViewById(R.id.textView_score_service_name);
			holder.seller=(TextView)convertView.findViewById(R.id.textView_score_seller);
			holder.operation=(TextView)convertView.findViewById(R.id.textView_score_operation);
			holder.create_time=(TextView)convertView.findViewById(R.id.textView_score_create_time);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.create_time.setText(list.get(position).getCreate_time());
		holder.order_num.setText(list.get(position).getOrder_num());
		holder.seller.setText(list.get(position).getSeller());
		holder.operation.setText(list.get(position).getOperation());
		holder.service_name.setText(list.get(position).getService_name());
		
		// Logs the service name under the tag "tag" for every row bound.
		Log.i("tag", list.get(position).getService_name()+"^&*()");
		return convertView;
		 
	}
	
	class ViewHolder{
		TextView order_num;
		TextView service_name;
		TextView seller;
		TextView operation;
		TextView create_time;
	}

}
