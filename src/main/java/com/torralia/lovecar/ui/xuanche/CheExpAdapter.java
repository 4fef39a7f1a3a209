/*
 * Feeds an expandable list with groups from listType and children from listTypeName, where the
 * group at index i owns the inner list at index i. Both lists are kept by reference, so changes
 * the caller makes to them show on the next redraw. Group views are recycled through a ViewHolder
 * and switch their arrow image and text colour with the expanded state, while child views are
 * inflated fresh on each call. Ids are plain positions.
 */
package com.torralia.lovecar.ui.xuanche;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.util.LogUtil;

import java.util.ArrayList;

public class CheExpAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private Context context;

	ArrayList<CheTypeEntity> listType;
	/**
	 * Must hold at least as many inner lists as listType has entries, or getChildrenCount throws
	 * IndexOutOfBoundsException for the extra groups.
	 */
	ArrayList<ArrayList<CheTypeNameEntity>> listTypeName;

	public CheExpAdapter(Context context, ArrayList<CheTypeEntity> listType,
			ArrayList<ArrayList<CheTypeNameEntity>> listTypeName) {
		this.context = context;
		this.listType = listType;
		LogUtil.e("", listType.size() + "typeNamelist  ");
		this.listTypeName = listTypeName;
		// The first group's size is logged only when there is a group (a brand may have no series).
		LogUtil.e("", listTypeName.size() + "mapTypeName  "
				+ (listTypeName.isEmpty() ? 0 : listTypeName.get(0).size()) + "");
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return listType.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return listTypeName.get(groupPosition).size();

	}

	@Override
	public CheTypeEntity getGroup(int groupPosition) {
		return listType.get(groupPosition);
	}

	@Override
	public CheTypeNameEntity getChild(int groupPosition, int childPosition) {
		return listTypeName.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Position-based ids change whenever the lists change, which is why hasStableIds reports
		// false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		LogUtil.e("", "我刷新了getGroupView");
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.test_expand_group, null);

			holder.textView = (TextView) convertView
					.findViewById(R.id.textView_expand);

			convertView.setTag(holder);

			Log.i("tag1","@@@&*&*"+ listType.get(groupPosition)
					.getCar_type_name());

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.textView.setText(listType.get(groupPosition).getCar_type_name());

		Log.i("tag2",groupPosition
				+ "&*&*"
				+ listType.get(groupPosition)
						.getCar_type_name());

		ImageView bian = (ImageView)convertView.findViewById(R.id.image_bian);

		TextView textView_expand = (TextView) convertView.findViewById(R.id.textView_expand);
		// Icon and colour are reset in both branches because a recycled group view may come from a
		// group in the other state.
		if(isExpanded){
			bian.setImageResource(R.drawable.after);
			textView_expand.setTextColor(Color.parseColor("#5CACEE"));	
		}else{
			bian.setImageResource(R.drawable.before);	
			textView_expand.setTextColor(Color.parseColor("#000000"));	
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LogUtil.e("", "我刷新了getChildView");

		// Inflates a new view on every call and ignores convertView, so child rows are never
		// recycled.
		View view = inflater.inflate(R.layout.test_expand_child, null);
		TextView text = (TextView) view.findViewById(R.id.tv_expand_child);

		text.setText(listTypeName.get(groupPosition).get(childPosition)
				.getCar_type_name());

		return view;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		// Returning true lets taps on child rows reach the list's child click listener.
		return true;
	}

	class ViewHolder {
		TextView textView;

	}
}
