/*
 * Grid adapter for FuWuEntity items: the constructor copies the given list into the base adapter's
 * list, and getMyview shows each item's getNameChild in a single TextView. That TextView is kept
 * in the cell's tag, so recycled cells skip findViewById.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;
import com.torralia.lovecar.model.entity.FuWuEntity;

import java.util.List;

/**
 * 服务子项网格，每格显示子项名称
 */
public class QingXiAdapter extends MyBaseAdapter<FuWuEntity> {

	public QingXiAdapter(List<FuWuEntity> list, Context context) {
		super(context);
		this.list.addAll(list);
	}

	@Override
	public View getMyview(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_decorate_new, null);
			name = (TextView) convertView.findViewById(R.id.tv_decorate);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(list.get(position).getNameChild());
		return convertView;
	}
}
