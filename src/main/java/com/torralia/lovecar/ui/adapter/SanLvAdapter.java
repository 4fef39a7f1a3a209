/*
 * Lists strings in item rows, colors the one equal to the first entry of saveData, and draws every
 * other row black.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;

import java.util.ArrayList;

public class SanLvAdapter extends MyBaseAdapter<String>{

	/**
	 * Kept by reference. Only its first element is compared, and a null or empty list means no row
	 * is highlighted.
	 */
	ArrayList<String> saveData;
	public SanLvAdapter(Context context,ArrayList<String> saveData) {
		super(context);
		this.saveData=saveData;
	}

	@Override
	public View getMyview(int position, View convertView, ViewGroup parent) {
		HolderView holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item, null);
			holder=new HolderView(convertView);
			convertView.setTag(holder);
		}else{
			holder=(HolderView) convertView.getTag();
		}
		String sanlvcontent=list.get(position);
		// For example, saveData ["A"] colors the row "A" and draws "B" black. The else branch
		// resets any color a recycled row carries, and list entries must be non-null for equals.
		if(saveData!=null && saveData.size()>0 && sanlvcontent.equals(saveData.get(0))){
			holder.tv_sanlvcontent.setTextColor(Color.parseColor("#14A1F1"));
		}else{
			holder.tv_sanlvcontent.setTextColor(Color.BLACK);
		}
		holder.tv_sanlvcontent.setText(list.get(position));
		return convertView;
	}
	class HolderView{
		TextView tv_sanlvcontent;
		public HolderView(View v){
			tv_sanlvcontent=(TextView) v.findViewById(R.id.tv_sanlvcontent);
		}
	}

}
