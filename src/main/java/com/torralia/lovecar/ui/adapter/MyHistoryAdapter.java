/*
 * Renders MyHistory records as rows showing creation time, seller, service category, service
 * goods, price and mileage. It fills getMyview, which MyBaseAdapter declares, and reads the
 * inflater and list fields that this base class provides. The child views are looked up once, in
 * HoldView's constructor, and reused through the view tag.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyHistory;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;

public class MyHistoryAdapter extends MyBaseAdapter<MyHistory>{
	private ListView listView;

	public MyHistoryAdapter(Context context) {
		super(context);
	}

	/**
	 * Builds a HoldView only for a freshly inflated row; a recycled row reuses the holder stored
	 * in its tag.
	 */
	@Override
	public View getMyview(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView==null){
			convertView=inflater.inflate(R.layout.item_myhistory, null);
			holdView=new HoldView(convertView);
			convertView.setTag(holdView);
		}else {
			holdView=(HoldView) convertView.getTag();
		}
		
		MyHistory bean = list.get(position);
		holdView.tv_create_time.setText(bean.getCreate_time());
		holdView.tv_bussname.setText(bean.getSeller());
		holdView.tv_service_category.setText(bean.getService_category());
		holdView.tv_service_goods.setText(bean.getService_goods());
		// The price gets a "￥" prefix; for example 35 shows as "￥35".
		holdView.tv_order_price.setText("￥"+bean.getPrice());
		holdView.tv_mileage.setText(bean.getMileage());
		
		return convertView;
	}
	/**
	 * Holds the row's child views, found once in the constructor. The two image views are looked
	 * up but are not bound in getMyview.
	 */
	class HoldView{
		public TextView tv_create_time;
		public TextView tv_mileage;
		public TextView tv_order_price;
		public TextView tv_service_goods;
		public TextView tv_bussname;
		public TextView tv_service_category;
		public ImageView iv_service_category;
		public ImageView iv_buss;
		public 	HoldView(View v) {
			tv_create_time=(TextView) v.findViewById(R.id.tv_create_time);
			tv_mileage=(TextView) v.findViewById(R.id.tv_mileage);
			tv_order_price=(TextView) v.findViewById(R.id.tv_order_price);
			tv_service_goods=(TextView) v.findViewById(R.id.tv_service_goods);
			tv_bussname=(TextView) v.findViewById(R.id.tv_bussname);
			tv_service_category=(TextView) v.findViewById(R.id.tv_service_category);
			iv_service_category=(ImageView) v.findViewById(R.id.iv_service_category);
			iv_buss=(ImageView) v.findViewById(R.id.iv_buss);
		}
	}

}
