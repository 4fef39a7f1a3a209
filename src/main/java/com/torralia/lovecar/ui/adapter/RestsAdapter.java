/*
 * Lists Beauty filter options by name in item_carbeauty rows, recycling each row's TextView
 * through a ViewHolder in its tag. It also keeps a selected position that callers set through
 * setSelectedPosition.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.Beauty;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;

/**
 * 筛选项适配器
 *
 */
public class RestsAdapter extends MyBaseAdapter<Beauty> {

	/**
	 * Public and -1 until setSelectedPosition stores a position; row drawing in getMyview does not
	 * depend on it.
	 */
	public int selectedId = -1;

	public RestsAdapter(Context context) {
		super(context);
	}

	class ViewHolder {
		private TextView tv_beauty;
	}

	public void setSelectedPosition(int position) {
		selectedId = position;
	}

	@Override
	public View getMyview(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_carbeauty, null);
			holder.tv_beauty=((TextView) convertView
					.findViewById(R.id.tv_beauty));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_beauty.setText(list.get(position).getName());
		return convertView;
	}

}
