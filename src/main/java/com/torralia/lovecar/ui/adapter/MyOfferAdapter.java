/*
 * Binds offer entities to list rows showing phone, service category, creation time, description
 * and car type. A status image appears only when the offer's status is nonzero. Views are cached
 * in a static ViewHolder through the row tag. Diagnostic lines go to the log under the tag "tag".
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyOfferEntity;

import java.util.List;

/**
 * 我的报价
 */
public class MyOfferAdapter extends BaseAdapter {

	private Context context;
	private List<MyOfferEntity> list;
	private LayoutInflater inflater;

	public MyOfferAdapter(Context context, List<MyOfferEntity> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		// Reads list.size(), so passing a null list throws in the constructor.
		Log.i("tag", "msg)" + list.size());
	}

	@Override
	public int getCount() {
		// Yields the list size, which is 0 for an empty list.
		return list.size() != 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Log.i("tag", "*****");
		ViewHolder holder = null;
		if (convertView == null) {
			Log.i("tag", "*****");
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_myoffer, null);

			holder.tv_service_category = (TextView) convertView
					.findViewById(R.id.tv_service_category);
			holder.tv_create_time = (TextView) convertView
					.findViewById(R.id.tv_create_time);
			holder.tv_service_goods = (TextView) convertView
					.findViewById(R.id.tv_service_goods);
			holder.text_myoffer_phone = (TextView) convertView
					.findViewById(R.id.text_myoffer_phone);
			holder.text_maoffer_cartype = (TextView) convertView
					.findViewById(R.id.text_maoffer_cartype);
			holder.status = (ImageView) convertView
					.findViewById(R.id.imageView_qiqueren);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			Log.i("tag", "*****");
		}
		Log.i("tag", "*****" + list.size() + "||" + position);
		MyOfferEntity mEntity = list.get(position);

		holder.text_myoffer_phone.setText(mEntity.getPhone());
		holder.tv_service_category.setText(mEntity.getService_category());
		holder.tv_create_time.setText(mEntity.getCreate_time());
		holder.tv_service_goods.setText(mEntity.getText_description());
		// Brand and series are concatenated with no separator; for example "A" and "B" show as
		// "AB".
		holder.text_maoffer_cartype.setText(mEntity.getBrand()+mEntity.getSeries());
		
		
		int status = mEntity.getStatus();
		// The status image is reset to GONE on every bind, so a recycled row that showed it hides
		// it again for status 0.
		holder.status.setTag("");
		holder.status.setVisibility(View.GONE);
		Log.i("tag", status+"{{{}}}"+position);
		// Any nonzero status shows the image; for example 1 and 2 both show it, and 0 leaves it
		// hidden.
		if (status != 0) {
			Log.i("tag", status+"{{{}}}"+position);
			holder.status.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	 /**
	  * Being static, the holder keeps no reference to an adapter instance.
	  */
	 static class ViewHolder {
		TextView text_myoffer_phone;
		TextView tv_service_category;//服务类别
		TextView tv_create_time;//创建时间
		TextView tv_service_goods;//商品描述
		TextView text_maoffer_cartype;//车型
		ImageView status;
	}

}
