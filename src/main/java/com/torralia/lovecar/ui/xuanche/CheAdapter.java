/*
 * Renders a list of CheEntity rows, each showing its start word and car type name, and highlights
 * at most one row. The highlighted row is the one whose position equals selectedId, which
 * setSelectedPosition sets. That row gets a white background and every other row gets gray.
 */
package com.torralia.lovecar.ui.xuanche;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;

public class CheAdapter extends MyBaseAdapter<CheEntity> {
	/**
	 * -1 matches no list position, so no row is highlighted until setSelectedPosition is called.
	 */
	public int selectedId = -1;

	public CheAdapter(Context context) {
		super(context);

	}

	/**
	 * Only stores the position; rows show the new highlight the next time they are drawn.
	 */
	public void setSelectedPosition(int position) {
		selectedId = position;

	}

	@Override
	public View getMyview(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_listview_main, null);

			holder.textView_start_word = (TextView) convertView
					.findViewById(R.id.textView_start_word);
			holder.textView_car_type_name = (TextView) convertView
					.findViewById(R.id.textView_car_type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView_start_word.setText(list.get(position).getStart_word());
		holder.textView_car_type_name.setText(list.get(position)
				.getCar_type_name());
		// Both branches set the colour because a recycled view keeps the background of the row it
		// last showed.
		if (selectedId == position) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.parseColor("#D4D4D4"));
		}
		return convertView;
	}

	class ViewHolder {

		private TextView textView_start_word;
		private TextView textView_car_type_name;
	}

}
