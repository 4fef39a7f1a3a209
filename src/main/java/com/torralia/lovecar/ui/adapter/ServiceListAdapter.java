/*
 * Shows each Service's name in an lv_item_servicelist row, recycling rows through a HoldView
 * stored in the tag.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.Service;
import com.torralia.lovecar.ui.MyListView;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;

/**
 * 项目服务适配器
 *
 */
public class ServiceListAdapter extends MyBaseAdapter<Service> {

	private MyListView listView;

	public ServiceListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyview(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_servicelist, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		Service service = list.get(position);
		// Only the name is written per row; the other views keep the content they were inflated
		// with.
		holdView.tv_service_item.setText(service.getName());
		return convertView;
	}

	class HoldView {
		public TextView tv_service_item, tv_yuanjia, tv_xianjia;
		public ImageView imageView;
		/**
		 * Looks up the row's views once per inflated row. tv_yuanjia's strike-through is set here,
		 * so it stays when the row is recycled.
		 */
		public HoldView(View view) {
			tv_service_item = (TextView) view.findViewById(R.id.tv_service_item);
			tv_yuanjia = (TextView) view.findViewById(R.id.tv_yuanjia);
			tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tv_xianjia = (TextView) view.findViewById(R.id.tv_xianjia);
			imageView=(ImageView) view.findViewById(R.id.right_arrow_iv);
		}
	}

}
