/*
 * Home screen that sends each tile tap to the next screen, choosing between a service screen and a
 * car-picking screen by whether a car has already been chosen. Each tap reads the "car_model"
 * preferences, records the chosen service in the static state field for the screens opened next,
 * and passes the saved car name in a bundle.
 */
package com.torralia.lovecar.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.brileza.user.R;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.ui.tabhost.CleanPriceList;

/**
 * 首页：加油、保养、美容装饰、维修、洗车 和 广告。
 */
public class MainPageActivity extends BaseActivity implements OnClickListener {
	/** The service the user chose on the home page: 0 maintenance, 2 repair, 3 beauty. */
	public static int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_mainpageactivity);
		findViewById(R.id.top_pager_rl).setOnClickListener(this);
		findViewById(R.id.addoil_imageView).setOnClickListener(this);
		findViewById(R.id.baoyangimageView).setOnClickListener(this);
		findViewById(R.id.zhuangshi_imageView).setOnClickListener(this);
		findViewById(R.id.weixiu_imageView).setOnClickListener(this);
		findViewById(R.id.xiche_imageView).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Preferences are read on every tap rather than once in onCreate, so a car picked on
		// another screen is seen when the user comes back here.
		SharedPreferences sp = getSharedPreferences("car_model", MODE_PRIVATE);
		boolean isSelectOK = sp.getBoolean("isSelectOK", false);
		Bundle bundle = new Bundle();
		bundle.putString("car", sp.getString("car", ""));
		// Oil and wash ignore isSelectOK and state, and open their screens directly without the
		// car bundle.
		switch (v.getId()) {
		case R.id.top_pager_rl:
			state = 0;
			// The banner opens the same menu as maintenance, adds a "guanggao" key, and does so
			// even when no car is selected.
			bundle.putString("guanggao", "guanggao");
			openActivity(MenuActivity.class, bundle);
			break;
		case R.id.addoil_imageView:
			openActivity(AddOilActivity.class);
			break;
		case R.id.baoyangimageView:
			state = 0;
			if (isSelectOK) {
				openActivity(MenuActivity.class, bundle);
			} else {
				openActivity(ChooseActivity.class);
			}
			break;
		case R.id.zhuangshi_imageView:
			state = 3;
			if (isSelectOK) {
				openActivity(CarBeautyActivity.class, bundle);
			} else {
				openActivity(SelectCarActivity.class);
			}
			break;
		case R.id.weixiu_imageView:
			state = 2;
			if (isSelectOK) {
				openActivity(CarDetail.class);
			} else {
				openActivity(CarRepairSelectWindow.class);
			}
			break;
		case R.id.xiche_imageView:
			openActivity(CleanPriceList.class);
			break;
		}
	}
}
