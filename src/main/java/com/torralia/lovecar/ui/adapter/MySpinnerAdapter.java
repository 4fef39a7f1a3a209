package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brileza.user.R;

import java.util.List;
import java.util.Map;

/**
 * 车险公司下拉框，每项是{id, insurance}
 */
public class MySpinnerAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public MySpinnerAdapter(List<Map<String, Object>> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_spinner, null);
			name = (TextView) convertView.findViewById(R.id.textView_spinner);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(String.valueOf(list.get(position).get("insurance")));
		return convertView;
	}
}
