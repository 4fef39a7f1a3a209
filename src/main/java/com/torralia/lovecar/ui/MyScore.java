/*
 * Shows the user's points history. onCreate binds the list view and calls getData. getData
 * requests the integral log for UserActivity.userId, builds one MyEntity per "ListInfo" entry, and
 * sets a new MyScoreListViewAdapter once the whole array has been parsed.
 */
package com.torralia.lovecar.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.adapter.MyScoreListViewAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyScore extends BaseActivity {

	private ListView mListViewScore;
	private List<MyEntity> mListScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score);
		mListViewScore = (ListView) findViewById(R.id.listView_myScore);
		getData();

	}

	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// A fresh list on each call, so the rows never pile up across loads.
		mListScore = new ArrayList<MyEntity>();
		RequestParams params = new RequestParams();
		params.put("id", UserActivity.userId);
		String url = "http://carcare.example/index.php?m=MemberCenter&a=integralLog";
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				try {
					// The Status field is not checked here. If "ListInfo" is missing, getJSONArray
					// throws, the catch logs it, and no adapter is ever set.
					JSONObject jsonObject = new JSONObject(json)
							.getJSONObject("Result");
					JSONArray jsonArray = jsonObject.getJSONArray("ListInfo");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						// get(...).toString() accepts a number or a string for each field. A
						// missing key throws and aborts the whole parse.
						String id = object.get("id").toString();
						String order_num = object.get("order_num").toString();
						String seller = object.get("seller").toString();
						String service_name = object.get("service_name")
								.toString();
						String operation = object.get("operation").toString();
						String create_time = object.get("create_time")
								.toString();
						// service_name is passed before seller, the reverse of the order in which
						// they are read above.
						MyEntity myEntity = new MyEntity(id, order_num,
								service_name, seller, operation, create_time);
						mListScore.add(myEntity);
					}
					// The adapter is attached only after every row has parsed, so a bad entry
					// partway through leaves the list blank rather than partly filled.
					mListViewScore
							.setAdapter(new MyScoreListViewAdapter(
									getApplicationContext(), mListScore));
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
}
