/*
 * Lists the current user's service orders that are waiting for a response and opens the chosen
 * order's detail screen with that order's id. The user id is read from private preferences and
 * sent as a query parameter. A successful response with status "Success" replaces both the list
 * and its adapter, and the same request is sent again each time the activity restarts. Pressing
 * back returns to the main screen's third tab and broadcasts an exit action.
 */
package com.torralia.lovecar.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyResponseOrderEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.adapter.ResponseOrderAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待响应的工单
 * 
 */
public class ResponseOrder extends BaseActivity {
	private ListView mListResponseOrder;
	private String userId;
	private List<MyResponseOrderEntity> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_response_order);

		SharedPreferences sharedPreferences = getSharedPreferences("user_id",
				Activity.MODE_PRIVATE);
		// Falls back to an empty string when no id has been stored; the request is still sent with
		// that value.
		userId = sharedPreferences.getString("user_id", "");
		Log.i("tag", "Resonse|userId:" + userId);
		mListResponseOrder = (ListView) this.findViewById(R.id.list_resonseOrder);
		// Fetching starts before the click listener is attached, but mList is set only inside the
		// success callback.
		getData();

		mListResponseOrder.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Relies on mList holding the same entries the adapter shows, so the row position
				// matches the list index.
				bundle.putInt("id", mList.get(position).getId());
				Log.i("tag", position+"|||" + mList.get(position).getId());
				openActivity(MyOrderUndone.class, bundle);
			}
		});
	}

	private void getData() {
		AsyncHttpClient mHttpClient = new AsyncHttpClient();
		String url = "http://shop.example/index.php?m=Repair&a=waitResponse";
		RequestParams params = new RequestParams();
		params.put("id", userId);
		Log.i("tag", userId);
		mHttpClient.get(url, params, new AsyncHttpResponseHandler() {
			private ResponseOrderAdapter orderAdapter;

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				Log.i("tag", json);
				List<MyResponseOrderEntity> list = new ArrayList<MyResponseOrderEntity>();
				try {
					JSONObject jsonObject = new JSONObject(json)
							.getJSONObject("Result");
					String mstatus = jsonObject.getString("Status");
					// Any other status leaves the previous list and adapter in place; failures and
					// malformed JSON are ignored apart from a stack trace.
					if (mstatus.equals("Success")) {
						JSONArray array = jsonObject.getJSONArray("ListInfo");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							int id = object.getInt("id");
							String service_goods = object
									.getString("service_goods");
							String service_category = object
									.getString("service_category");
							String booked_time = object
									.getString("booked_time");
							String status = object.getString("status");
							String create_time = object.getString("create_time");
							String address = object.getString("address");
							String name = object.getString("name");
							MyResponseOrderEntity responseOrderEntity = new MyResponseOrderEntity(
									id, service_category, service_goods,
									status, create_time, booked_time, address,
									name);
							list.add(responseOrderEntity);
						}
						// Swapping in the new list and a new adapter together keeps positions used
						// by the click listener consistent with the rows shown.
						mList = list;
						orderAdapter = new ResponseOrderAdapter(
								getApplicationContext(), mList);
						mListResponseOrder.setAdapter(orderAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when the user returns from another screen, such as an order detail, so the list
		// is rebuilt from fresh data.
		getData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Bundle bundle = new Bundle();
		// Tab index 2 tells MainActivity which tab to show when this screen is left with back.
		bundle.putInt("currentTab", 2);
		openActivity(MainActivity.class, bundle);
		myExit();
	}

	/**
	 * Sends an "ExitApp" broadcast to any receivers registered for that action, then finishes this
	 * activity.
	 */
	protected void myExit() {
		Intent mIntent = new Intent();
		mIntent.setAction("ExitApp");
		sendBroadcast(mIntent);
		super.finish();
	}

}
