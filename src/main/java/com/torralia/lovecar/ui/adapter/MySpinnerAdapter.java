/*
 * Spinner adapter over maps of insurers: the constructor copies the given maps into the base
 * adapter's list, and getMyview shows each map's insurance value in one TextView that is kept in
 * the row's tag, so reused rows skip findViewById.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 车险公司下拉框，每项是{id, insurance}
 */
public class MySpinnerAdapter extends MyBaseAdapter<Map<String, Object>> {

	public MySpinnerAdapter(List<Map<String, Object>> list, Context context) {
		super(context);
		this.list.addAll(list);
	}

	@Override
	public View getMyview(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_spinner, null);
			name = (TextView) convertView.findViewById(R.id.textView_spinner);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		// String.valueOf shows the text null when a map has no insurance key.
		name.setText(String.valueOf(list.get(position).get("insurance")));
		return convertView;
	}
}
