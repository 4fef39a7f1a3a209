/*
 * Binds each DianLi item's name into a one-text row, reusing rows through a ViewHolder stored in
 * the view tag. It uses the same item_decorate layout and tv_decorate id as the decorate list.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.DianLi;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;

public class DianLiAdapter extends MyBaseAdapter<DianLi> {
	// 记录此时选中的position
	public int selectedId = -1;
	
	public DianLiAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Stores the chosen position in selectedId, which starts at -1 to mean that no row has been
	 * chosen yet.
	 */
	public void setSelectedPosition(int position) {
		selectedId = position;
	}

	@Override
	public View getMyview(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_decorate, null);
			holder.tv_decorate = (TextView) convertView.findViewById(R.id.tv_decorate);
			convertView.setTag(holder);		
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is rewritten on every bind, so a recycled row always shows the current item
		// rather than the one it held before.
		holder.tv_decorate.setText(list.get(position).getName());
		return convertView;
	}
	
	class ViewHolder {
		private TextView tv_decorate;
	}

}
