/*
 * Binds each MyOrder in the inherited list to an item_myorder row. getMyview inflates a row only
 * when the ListView offers none to recycle, keeps its child views in a HoldView stored as the
 * row's tag, then writes the order's fields and category icon into them. The list and inflater it
 * reads come from MyBaseAdapter.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyOrder;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;

/**
 * 我的订单适配器
 *
 */
public class MyOrderAdapter extends MyBaseAdapter<MyOrder> {

	public MyOrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyview(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			// With a null parent, the layout root's layout_ attributes are not turned into
			// LayoutParams, and the row is not attached here; the ListView attaches the returned
			// view.
			convertView = inflater.inflate(R.layout.item_myorder, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			// A recycled row already carries the HoldView set when it was inflated, so
			// findViewById runs only once per row view.
			holdView = (HoldView) convertView.getTag();
		}
		MyOrder order = list.get(position);
		holdView.tv_create_time.setText(order.getCreate_time());
		// Plain concatenation: a price of "88" shows "￥88", and a null price shows "￥null".
		holdView.tv_order_price.setText("￥" + order.getPrice());
		holdView.tv_bussname.setText(order.getSeller());
		holdView.tv_service_goods.setText(order.getService_goods());
		holdView.tv_status.setText(order.getStatus());
		holdView.tv_service_category.setText(order.getService_category());
		// Any other category shows the layout's default icon, whatever the recycled row showed.
		if ("空调清洗".equalsIgnoreCase(order.getService_category())) {
			// Matching ignores case, and a null category fails both tests and takes the last
			// branch.
			holdView.iv_service_category.setImageResource(R.drawable.iv_baoyang);
		} else if ("更换配件".equalsIgnoreCase(order.getService_category())) {
			holdView.iv_service_category.setImageResource(R.drawable.iv_repair);
		} else {
			holdView.iv_service_category.setImageResource(R.drawable.iv_baoyang);
		}

		return convertView;
	}

	// 找到各个view
	class HoldView {
		public TextView tv_create_time, tv_order_price, tv_service_goods,
				tv_bussname, tv_status, tv_service_category, tv_appraise;
		public ImageView iv_buss, iv_service_category;

		/**
		 * Each child is looked up once per inflated row; getMyview only reads these references
		 * afterward.
		 */
		public HoldView(View view) {
			tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
			tv_order_price = (TextView) view.findViewById(R.id.tv_order_price);
			tv_service_goods = (TextView) view
					.findViewById(R.id.tv_service_goods);
			tv_bussname = (TextView) view.findViewById(R.id.tv_bussname);
			tv_status = (TextView) view.findViewById(R.id.tv_status);
			tv_service_category = (TextView) view
					.findViewById(R.id.tv_service_category);
			iv_service_category = (ImageView) view
					.findViewById(R.id.iv_service_category);
			iv_buss = (ImageView) view.findViewById(R.id.iv_buss);
		}

	}

}
