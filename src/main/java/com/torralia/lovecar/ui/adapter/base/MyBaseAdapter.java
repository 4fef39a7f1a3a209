package com.torralia.lovecar.ui.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base for list adapters: holds the items in one list that is never replaced, so getData and
 * getAdapterData return the live list and changes through it show after update().
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter{

	protected ArrayList<T> list = new ArrayList<T>();
	protected Context context;
	protected LayoutInflater inflater;
	public abstract View getMyview(int position, View convertView,
			ViewGroup parent);
	
	public MyBaseAdapter(Context context) {

		this.context = context;
		inflater = LayoutInflater.from(context);
			
	}

	public ArrayList<T> getData() {
		
		return list;
	}
	public ArrayList<T> getAdapterData() {
			
			return list;
		}



	/**
	 * 添加数据 靠后
	 */
	public void appendData(T t, boolean isClearOld) {
		// A null item is ignored and, when isClearOld is set, the old data is kept too.
		if(t != null) {
			if(isClearOld)
				list.clear();
			list.add(t);
		}
	}
	/** 
	 * 批量添加数据 靠后
	 */
	public void appendData(ArrayList<T> t, boolean isClearOld) {
		if(t != null) {
			if(isClearOld)
				list.clear();
			list.addAll(t);
		}
	}
	/** 
	 * 添加数据 靠前
	 */
	public void appendDataTop(T t, boolean isClearOld) {
		if(t != null) {
			if(isClearOld)
				list.clear();
			list.add(0, t);
		}
	}
	/** 
	 * 批量添加数据 靠前
	 */
	public void appendDataTop(ArrayList<T> t, boolean isClearOld) {
		if(t != null) {
			if(isClearOld)
				list.clear();
			list.addAll(0, t);
		}
	}
	@Override
	public int getCount() {
		return list == null?0:list.size();
	}

	@Override
	public T getItem(int position) {
		// A negative position is not caught here and throws from list.get; any position past the
		// end returns null.
		return (list != null && position<=list.size()-1)?list.get(position):null;
	}

	/**
	 * 更新
	 */
	public void update() {
		// The append and clear methods never notify the view, so callers must call this after
		// changing data.
		notifyDataSetChanged();
	}
	
	public void clear(){
		list.clear();
	}
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever items are added at the top or removed.
		return position; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getMyview(position, convertView, parent);
	}
	

}
