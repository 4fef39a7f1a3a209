/*
 * Adds nothing of its own: it passes the list and context to QingXiAdapter and draws each cell the
 * same way.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;

import com.torralia.lovecar.model.entity.FuWuEntity;

import java.util.List;

/**
 * 保养菜单的服务子项网格，与QingXiAdapter相同
 */
public class NQingXiAdapter extends QingXiAdapter {

	public NQingXiAdapter(List<FuWuEntity> list, Context context) {
		super(list, context);
	}
}
