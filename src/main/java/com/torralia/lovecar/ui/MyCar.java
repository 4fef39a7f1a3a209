/*
 * Lists the member's cars. onCreate binds an adapter to listCar, registers for "ExitAppCar" and
 * fetches the list. A successful reply replaces listCar's contents in place and notifies the
 * adapter. The receiver stays registered for the whole life of the activity, so an instance in the
 * background still closes when the broadcast arrives.
 */
package com.torralia.lovecar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyCarEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.adapter.MyCarListAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车：会员的车辆列表（设为默认、删除、编辑）。
 * 设默认或修改后会新开一个本页面并广播 ExitAppCar，旧页面收到后关闭。
 */
public class MyCar extends BaseActivity {
	private ListView list_maycar;
	/**
	 * Shared with the adapter, which is given this same list. It must be changed in place, not
	 * reassigned, or the adapter would keep showing the old list.
	 */
	private List<MyCarEntity> listCar = new ArrayList<MyCarEntity>();
	private MyCarListAdapter adapter;

	private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car);
		list_maycar = (ListView) findViewById(R.id.list_maycar);
		adapter = new MyCarListAdapter(this, listCar, this);
		list_maycar.setAdapter(adapter);
		registerReceiver(exitReceiver, new IntentFilter("ExitAppCar"));
		getCarList();
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in onCreate before the activity is torn down.
		unregisterReceiver(exitReceiver);
		super.onDestroy();
	}

	/**
	 * 获取会员的车辆列表
	 */
	private void getCarList() {
		// Empty when no user id has been saved, and it is still sent as uid.
		String uid = getSharedPreferences("user_id", MODE_PRIVATE).getString("user_id", "");
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		String url = "http://autoservice.example/index.php?m=MyCar&a=carList";
		new AsyncHttpClient().get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject Result = new JSONObject(new String(responseBody)).getJSONObject("Result");
					if (!"Success".equals(Result.getString("Status"))) {
						showToast(MyCar.this, Result.getString("Message"));
						return;
					}
					JSONArray ListInfo = Result.getJSONArray("ListInfo");
					// Cleared only after a "Success" status, so a failed request keeps the rows
					// already shown.
					listCar.clear();
					for (int i = 0; i < ListInfo.length(); i++) {
						JSONObject car = ListInfo.getJSONObject(i);
						// The argument order must match the MyCarEntity constructor. Every key
						// must be present, because getString throws JSONException for a missing
						// one.
						listCar.add(new MyCarEntity(car.getString("id"), car.getString("mid"),
								car.getString("selected"), car.getString("brand"), car.getString("series"),
								car.getString("type"), car.getString("carBrand"), car.getString("carSeries"),
								car.getString("carType"), car.getString("color"), car.getString("buy_time"),
								car.getString("mileage"), car.getString("license_plate"),
								car.getString("safe_ompany"), car.getString("safe_type"), car.getString("money"),
								car.getString("safe_start_time"), car.getString("safe_end_time")));
					}
					// Without this call the ListView keeps showing the old rows, even though
					// listCar has changed.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					Log.e("tag", "carList", e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showToast(MyCar.this, "网络异常！");
			}
		});
	}
}
